/*
 * Tests the videos tab against a local HTTP server that answers oEmbed requests from
 * stubs/oembed/videos.tsv, and tests the offline case. Setup points the JVM's HTTP proxy
 * properties at that server, so the titles the rows fetch in the background come from it. Teardown
 * stops the server, clears the properties and resets CurrentScreen.section. That static value
 * outlives each activity and picks the tab the next MainActivity opens.
 */
package app.calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import app.tracking.CurrentScreen;
import net.jalvilio.uaevatcalculator.R;
import net.jalvilio.uaevatcalculator.activity.MainActivity;
import oembed.OEmbedStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private HttpServer oembed;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back from the
        // server's address.
        oembed = OEmbedStandIn.start(0, Paths.get("stubs/oembed/videos.tsv"));
        // The JDK sends plain HTTP connections through the host and port these properties name, so
        // the app's requests reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(oembed.getAddress().getPort()));
    }

    @After
    public void stop() {
        oembed.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Opening the videos tab leaves section at "video", which would make later tests start on
        // that tab.
        CurrentScreen.section = "calculator";
    }

    private static String title(LinearLayout list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_title)).getText().toString();
    }

    @Test
    public void videosTabListsTitlesFromOEmbedAndOpensAVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigationView.setSelectedItemId(R.id.videos);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof VideoFragment);

        LinearLayout list = activity.findViewById(R.id.video_list);
        // Four rows, one for each id in R.array.video_ids.
        assertEquals(4, list.getChildCount());
        // Titles come from background tasks that hand their results to the main looper. The test
        // sleeps and drains the looper, up to 100 times 50 ms, until the last row has a title.
        for (int i = 0; i < 100 && title(list, 3).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rows 1 and 2 carry the titles the server returns for their ids.
        assertEquals("UAE VAT in five minutes", title(list, 1));
        assertEquals("Claiming back input VAT", title(list, 2));
        assertEquals("Video", title(list, 3));

        // A click opens, through ACTION_VIEW, the watch URL built from that row's id.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=VATintro01a", open.getDataString());

        // A new activity built afterwards opens on the videos tab with its menu item checked,
        // because section still reads "video".
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof VideoFragment);
        assertTrue(recreated.navigationView.getMenu().findItem(R.id.videos).isChecked());

        // Selecting the calculator item swaps the fragment back.
        recreated.navigationView.setSelectedItemId(R.id.calculator);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CalculatorFragment);
    }

    @Test
    public void offlineShowsAMessageAndNoRows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fragment shows video_offline and returns before adding rows
        // or starting any fetch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigationView.setSelectedItemId(R.id.videos);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout list = activity.findViewById(R.id.video_list);
        // Only the single child the layout itself gives the list remains.
        assertEquals(1, list.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_offline).getVisibility());
    }
}
