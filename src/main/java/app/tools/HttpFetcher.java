/*
 * Downloads a URL's body as text with a GET request. When any exception occurs it logs under tag
 * "c" and returns null. readStream does the line-by-line reading and closes the stream.
 */
package app.tools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpFetcher {
    /**
     * Each line is stored with a trailing newline, so the result ends with "\n" even when the
     * source does not. An IOException mid-read keeps the lines already read.
     */
    public final String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether reading finished or failed, so the caller
            // must not reuse it.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public String fetchUrl(String url) {
        try {
            // СОЗДАЕМ ОБЪЕКТ КЛАССА URL
            URL u = new URL(url);
            // СОЗДАЕМ ОБЪЕКТ КЛАССА HttpURLConnection
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            // УСТАНАВЛИВАЕМ МЕТОД ПЕРЕДАЧИ
            conn.setRequestMethod("GET");
            // For HTTP error statuses getInputStream throws IOException, so those responses also
            // come back as null.
            InputStream st = new BufferedInputStream(conn.getInputStream());
            return readStream(st);

        } catch (final MalformedURLException e) {

            Log.e("c", "MalformedURLException: " +  e.getMessage());
            return null;

        } catch (final ProtocolException e) {

            Log.e("c", "ProtocolException: " + e.getMessage());
            return null;

        } catch (final IOException e) {

            Log.e("c", "IOException: " +  e.getMessage());
            return null;

        }catch(Exception ex) {
            Log.e("c", "Exception: " +  ex.getMessage());
            return null;
        }
    }


}
