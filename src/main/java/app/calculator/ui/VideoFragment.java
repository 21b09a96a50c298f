/*
 * Builds the videos tab. It records the tab in CurrentScreen, then either shows the offline
 * message or adds one row per id in R.array.video_ids. Each row starts its own background task
 * that fills in the title and the date and author. A tap on a row opens that video's watch URL
 * through the system.
 */
package app.calculator.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Arrays;

import app.model.ListHolder;
import app.network.NetworkChecker;
import app.tools.VideoTitleTask;
import app.tracking.CurrentScreen;
import net.jalvilio.uaevatcalculator.R;

/**
 * The videos tab: one row per video id of R.array.video_ids, its title fetched over oEmbed.
 * Tapping a row opens the video.
 */
public class VideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before anything else, so even the offline view makes the next MainActivity start
        // open this tab.
        CurrentScreen.section = "video";
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // When offline, the fragment returns before adding rows, so no background fetch starts.
        if (!NetworkChecker.isOnline(getContext())) {
            view.findViewById(R.id.video_offline).setVisibility(View.VISIBLE);
            return view;
        }
        ListHolder videos = new ListHolder();
        videos.names.addAll(Arrays.asList(getResources().getStringArray(R.array.video_ids)));
        videos.count = videos.names.size();
        LinearLayout list = view.findViewById(R.id.video_list);
        for (int i = 0; i < videos.count; i++) {
            // Final so the click listener below can capture the id for its row.
            final String id = videos.names.get(i);
            View row = inflater.inflate(R.layout.video_row, list, false);
            TextView title = row.findViewById(R.id.video_title);
            TextView dateAuthor = row.findViewById(R.id.video_date_author);
            // One task per row, started before the row is added; its results reach the two text
            // views later, on the main thread.
            new VideoTitleTask(title, dateAuthor, id).execute();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id)));
                }
            });
            list.addView(row);
        }
        return view;
    }
}
