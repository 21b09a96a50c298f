package app.tools;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Arrays;

import common.util.StringUtils;

/**
 * Fetches a video's title from YouTube's oEmbed endpoint on a background thread and shows it in
 * the two given TextViews.
 */
public class VideoTitleTask extends AsyncTask{
    public TextView video_title;
    public TextView m_date_author;
    public String videourl;
    public String title;
    public String dateAuthor;

    @Override
    public Object doInBackground(Object[] objects) {
        String[] params = Arrays.copyOf(objects, objects.length, String[].class);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The watch URL goes in as the url query parameter of the oEmbed request, and JSON output
        // is asked for.
        String url = "https://www.youtube.com/watch?v="+videourl;
        String api = "http://www.youtube.com/oembed?url=";
        String format = "&format=json";
        api =    StringUtils.join(api, url, format);
        String downloadText = "";
        HttpFetcher httpDownloader = new HttpFetcher();
        try {
            downloadText = httpDownloader.fetchUrl(api);

            // fetchUrl returns null on failure. That null throws here and lands in the catch, so
            // the title becomes "Video". An empty body instead leaves the title blank.
            if(downloadText.equals(""))
                return null;

        }
        catch(Exception ex) {
            title = "Video";
            return null;
        }
        try {
            JSONObject info = new JSONObject(downloadText);
            // A body that isn't JSON or has no "title" key leaves title unchanged.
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
        video_title.setText(title);
        m_date_author.setText(dateAuthor);
    }

    public VideoTitleTask(TextView title, TextView m_date, String videourl) {
        super();
        this.video_title =  title;
        m_date_author = m_date;
        this.videourl = videourl;
        this.title = "";
        this.dateAuthor = "";
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Both fields start as "", so this clears the views before the fetch.
        video_title.setText(title);
        m_date_author.setText(dateAuthor);
    }
}
