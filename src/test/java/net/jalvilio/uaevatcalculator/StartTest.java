/*
 * Checks that a plain start of MainActivity shows the calculator in frame_layout, checks the
 * calculator menu item, and leaves at least one FirebaseApp initialised.
 */
package net.jalvilio.uaevatcalculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calculator.ui.CalculatorFragment;
import net.jalvilio.uaevatcalculator.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheCalculatorWithFirebaseInitialised() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CalculatorFragment);
        assertTrue(activity.navigationView.getMenu().findItem(R.id.calculator).isChecked());
        // getApps is empty unless Firebase was initialised while the activity started.
        assertFalse(FirebaseApp.getApps(activity).isEmpty());
    }
}
