/*
 * Checks MainActivity's screenshot key in each state of the write-storage permission: already
 * granted, requested and then granted, and requested and then denied. Files are counted in the
 * UAEVATCalculator folder of external storage. Permission answers are delivered by calling
 * onRequestPermissionsResult with the last request Robolectric recorded.
 */
package app.calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import net.jalvilio.uaevatcalculator.R;
import net.jalvilio.uaevatcalculator.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The snackbar manager holds a waiting snackbar only weakly: this test's time out, so the next test's show at once. */
    @After
    public void letSnackbarsTimeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    private void pressScreenshot() {
        activity.findViewById(R.id.screenshot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int screenshots() {
        // list returns null while the folder does not exist yet, which counts as no screenshots.
        String[] files = new File(Environment.getExternalStorageDirectory(), "UAEVATCalculator").list();
        return files == null ? 0 : files.length;
    }

    /** Answers the last permission request through the activity, as the system does. */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fails the test unless the screenshot key asked for write access as the first requested
        // permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The recorded request code and permission names are sent back unchanged, with one result
        // for the single permission asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Snackbars queue in one manager for the whole process: an earlier test's one is dismissed first. */
    private String snackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void withThePermissionTheScreenshotIsWritten() {
        // With the permission already held, one press writes a file at once, without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pressScreenshot();
        assertEquals(1, screenshots());
        assertEquals("Screen captured successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGrantedRequestTakesTheScreenshot() {
        // Without the permission the press only asks for it, and nothing is written.
        pressScreenshot();
        assertEquals(0, screenshots());

        // The permission is granted before the answer is delivered, so the app's state matches a
        // granted result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, screenshots());
        String name = new File(Environment.getExternalStorageDirectory(), "UAEVATCalculator").list()[0];
        // The file name carries the capture time as year-month-day, then hour-minute-second.
        assertTrue(name, name.matches("Screenshot_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
    }

    @Test
    public void aDeniedRequestSaysSo() {
        pressScreenshot();
        // A denied answer shows a snackbar and writes no file.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Write permission request was denied.", snackbar());
        assertEquals(0, screenshots());
    }
}
