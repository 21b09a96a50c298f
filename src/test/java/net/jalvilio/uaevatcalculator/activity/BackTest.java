/*
 * Checks MainActivity's two-press Back exit. The first press shows a warning toast. A second press
 * within two seconds shows a loaded interstitial ad, then a dialog whose button finishes the
 * activity. Without a loaded ad, the second press finishes at once. The last test also shows that
 * leaving resets CurrentScreen.section, so the next start opens the calculator.
 */
package net.jalvilio.uaevatcalculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.calculator.ui.CalculatorFragment;
import app.tracking.CurrentScreen;
import net.jalvilio.uaevatcalculator.R;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void oneBackOnlyWarnsAndTheWarningLastsTwoSeconds() {
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms runs past the two-second window, so the next press counts as a first press
        // again: no exit, the ad still loaded, and no dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(activity.interstitialAd.isAdLoaded());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackShowsTheAdThenTheDialogWhoseButtonFinishes() {
        activity.onBackPressed();
        activity.onBackPressed();
        // Showing the ad leaves it no longer loaded, and the activity does not finish until the
        // dialog's button is pressed.
        assertFalse(activity.interstitialAd.isAdLoaded());
        assertFalse(activity.isFinishing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString().startsWith("We show not more than 1 Ad"));
        dialog.findViewById(R.id.btn_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnAdTheSecondBackExitsAndTheNextStartOpensTheCalculator() {
        // A newly built ad that has not loaded, so the second press has nothing to show.
        activity.interstitialAd = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
        // Set to "video" to check that exiting resets it.
        CurrentScreen.section = "video";
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The new activity opens the calculator even though section was "video" before the exit.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CalculatorFragment);
    }
}
