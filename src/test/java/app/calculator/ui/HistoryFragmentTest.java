/*
 * Tests the history screen end to end under Robolectric. Two calculations are saved from the
 * calculator, and the history key opens HistoryFragment. The tests then check the rows, tapping a
 * row, swiping one away, clearing them all, and Back. Rows are read from the RecyclerView after an
 * explicit layout. Removals are checked both in the adapter and in historyTable, through the
 * helper in DatabaseHolder.
 */
package app.calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.shared.DatabaseHolder;
import net.jalvilio.uaevatcalculator.R;
import net.jalvilio.uaevatcalculator.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void press(int... ids) {
        for (int id : ids) {
            // Ids are looked up in the whole activity, so keys on both the calculator and the
            // history screen can be pressed. Idling runs whatever each click posted.
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private RecyclerView saveTwoAndOpenHistory() {
        // Saves 100 with 5 percent, then, after AC, 200 with the addgst18 key, then opens history.
        press(R.id.one, R.id.zero, R.id.zero, R.id.addgst5, R.id.ac, R.id.two, R.id.zero, R.id.zero, R.id.addgst18, R.id.history);
        RecyclerView list = activity.findViewById(R.id.history_recycler_view);
        // An explicit measure and layout at 720 by 1000 pixels makes the list bind its rows, so
        // getChildCount and getChildAt see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsSavedCalculationsNewestFirstAndBackClosesIt() {
        RecyclerView list = saveTwoAndOpenHistory();
        assertTrue(shown() instanceof HistoryFragment);
        assertEquals(2, list.getChildCount());
        // The newest row comes first: the 200 calculation is row 0, and its label shows the saved
        // rate as 10.0.
        assertEquals("200", text(list.getChildAt(0), R.id.history_input));
        assertEquals("TAX [10.0%]", text(list.getChildAt(0), R.id.history_gst));
        // Row 1 is the older calculation, 100 plus 5 percent.
        assertEquals("105.00", text(list.getChildAt(1), R.id.history_output));
        assertEquals(View.GONE, activity.findViewById(R.id.history_empty_textview).getVisibility());

        // Back pops the history screen, which leaves the calculator with an empty back stack.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof CalculatorFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void tappingARowRestoresTheCalculator() {
        RecyclerView list = saveTwoAndOpenHistory();
        // Tapping the older row puts its input, label, tax, result and cgst share back on the
        // calculator, and leaves no back stack entry.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown() instanceof CalculatorFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("100", ((TextView) activity.findViewById(R.id.display)).getText().toString());
        assertEquals("TAX [5.0%]", ((TextView) activity.findViewById(R.id.displayResLabel1)).getText().toString());
        assertEquals("+5.00", ((TextView) activity.findViewById(R.id.displayRes1)).getText().toString());
        assertEquals("105.00", ((TextView) activity.findViewById(R.id.displayRes2)).getText().toString());
        assertEquals("2.50", ((TextView) activity.findViewById(R.id.cgstResult)).getText().toString());
    }

    @Test
    public void swipingTheSecondRowRemovesItFromTheListAndTheTable() {
        RecyclerView list = saveTwoAndOpenHistory();
        View row = list.getChildAt(1);
        // The gesture runs along the vertical middle of row 1.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The swipe goes right across almost the full 720-pixel width. It is a down at x 10, then
        // moves every 60 pixels from 40 to 700, each timed x/4 ms after the down, then an up at
        // 700, 200 ms after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 40; x <= 700; x += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + x / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 700, y, 0));
        // Two seconds let the swipe and removal animations finish before the list is laid out
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.layout(0, 0, 720, 1000);

        // The toast starts with the number of rows removed, here 1.
        assertEquals("1" + activity.getString(R.string.toast_item_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("200", text(list.getChildAt(0), R.id.history_input));
        // The row is gone from historyTable as well as from the adapter.
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHolder.helper.getReadableDatabase(), "historyTable"));
    }

    @Test
    public void clearDeletesEveryRowAndSaysSoWhenThereIsNothingLeft() {
        saveTwoAndOpenHistory();
        // Clearing two rows reports 2, shows the empty message and empties the table.
        press(R.id.clear_history_button);
        assertEquals("2" + activity.getString(R.string.toast_items_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_textview).getVisibility());
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseHolder.helper.getReadableDatabase(), "historyTable"));

        // A second clear with nothing left gives toast_no_items instead of a count of 0.
        press(R.id.clear_history_button);
        assertEquals(activity.getString(R.string.toast_no_items), ShadowToast.getTextOfLatestToast());
    }
}
