/*
 * Fetches a YouTube video's title through the oEmbed JSON endpoint on a background thread and
 * shows it in a TextView. The constructor sets title and dateAuthor to empty, and onPreExecute
 * shows those blanks. doInBackground fills title, and onPostExecute writes both fields to their
 * views on the UI thread.
 */
package app.tools;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Arrays;

import common.util.StringUtils;

public class VideoTitleTask extends AsyncTask{
    public TextView titleView;
    public TextView dateAuthorView;
    public String videoId;
    public String title;
    public String dateAuthor;

    @Override
    public Object doInBackground(Object[] objects) {
        String[] params = Arrays.copyOf(objects, objects.length, String[].class);
        // Lifts StrictMode restrictions for the worker thread running this task.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String url = "https://www.youtube.com/watch?v="+videoId;
        String api = "http://www.youtube.com/oembed?url=";
        String format = "&format=json";
        api =    StringUtils.join(api, url, format);
        // fetchUrl returns null on failure, so equals throws here and the catch sets the title to
        // "Video". An empty body returns early with the title still empty.
        String downloadText = "";
        HttpFetcher httpDownloader = new HttpFetcher();
        try {
            downloadText = httpDownloader.fetchUrl(api);

            if(downloadText.equals(""))
                return null;

        }
        catch(Exception ex) {
            title = "Video";
            return null;
        }
        try {
            // A body that is not JSON, or that lacks "title", leaves title as it was.
            JSONObject info = new JSONObject(downloadText);
            title = info.getString("title");

        }
        catch(Exception ex) {

        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Show the fetched title
        titleView.setText(title);
        dateAuthorView.setText(dateAuthor);
    }

    public VideoTitleTask(TextView titleView, TextView dateAuthorView, String videoId) {
        super();
        this.titleView =  titleView;
        this.dateAuthorView = dateAuthorView;
        this.videoId = videoId;
        this.title = "";
        this.dateAuthor = "";
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        titleView.setText(title);
        dateAuthorView.setText(dateAuthor);
    }
}
