/*
 * Drives CalculatorFragment through its on-screen keys under Robolectric. The tests check what the
 * fragment displays, the expression it evaluates, the history rows it saves, its snackbar and
 * toast messages, and what copy and share hand to the system. Each test starts a fresh
 * MainActivity, whose frame_layout holds the calculator. Keys are pressed one at a time through
 * press, which drains the main looper after every click. Database checks read the helper held in
 * DatabaseHolder.
 */
package app.calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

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
public class CalculatorFragmentTest {

    private MainActivity activity;
    private CalculatorFragment calculator;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cast fails if frame_layout holds any fragment other than the calculator after start.
        calculator = (CalculatorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private void press(int... ids) {
        for (int id : ids) {
            // Ids are looked up inside the calculator's own view. Idling after each click lets
            // whatever the click posted finish before the next key is pressed.
            calculator.getView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Snackbars queue in one manager for the whole process, which holds a waiting one only weakly:
     * each is read once shown, then let time out, so the next one shows at once.
     */
    private String snackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = text(com.google.android.material.R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shown;
    }

    @Test
    public void keypadKeepsARunningTotalExpandsPercentAndClears() {
        // Cancel removes only the last key, the percent, so the display goes back to 50+10 while
        // the running total stays 60.
        press(R.id.five, R.id.zero, R.id.plus, R.id.one, R.id.zero, R.id.percent, R.id.cancel);
        assertEquals("50+10", text(R.id.display));
        assertEquals("60", text(R.id.displayRes2));

        // With the percent kept, equal gives 55: the 10 is taken as 10 percent of the 50 before
        // it, so 50 + 5.
        press(R.id.percent, R.id.equal);
        assertEquals("55", text(R.id.display));

        press(R.id.ac);
        assertEquals("", text(R.id.display));
        // AC empties the evaluated expression as well as the display.
        assertEquals("", calculator.evaluableExpression);
    }

    @Test
    public void keypadReplacesAnOperatorAndStartsADotWithZero() {
        // A leading dot becomes 0., and a second dot in the same number is ignored. Minus pressed
        // right after multiply replaces it, and double_zero adds two zeros. The display uses the
        // minus sign character while the evaluated expression keeps an ASCII hyphen.
        press(R.id.dot, R.id.five, R.id.dot, R.id.multiply, R.id.minus, R.id.double_zero, R.id.two);
        assertEquals("0.5\u2212002", text(R.id.display));
        assertEquals("0.5-002", calculator.evaluableExpression);

        // Plus followed by minus leaves only the minus, so the total is 2x3−1 = 5, and equal moves
        // that total onto the display.
        press(R.id.ac, R.id.two, R.id.multiply, R.id.three, R.id.plus, R.id.minus, R.id.one);
        assertEquals("2x3\u22121", text(R.id.display));
        assertEquals("5", text(R.id.displayRes2));
        press(R.id.equal);
        assertEquals("5", text(R.id.display));
    }

    @Test
    public void badExpressionShowsAMessage() {
        // An expression that ends in an operator cannot be evaluated, so equal shows a snackbar
        // instead of a result.
        press(R.id.five, R.id.divide, R.id.equal);
        assertEquals("Please enter correct values", snackbar());
    }

    @Test
    public void taxKeysAddAndRemoveTaxAndSaveARowEach() {
        // Adding 5 percent to 100 gives a tax of +5.00 and a total of 105.00. cgstResult shows
        // half of the tax, 2.50.
        press(R.id.one, R.id.zero, R.id.zero, R.id.addgst5);
        assertEquals("+5.00", text(R.id.displayRes1));
        assertEquals("105.00", text(R.id.displayRes2));
        assertEquals("2.50", text(R.id.cgstResult));

        // Removing 5 percent works back from the taxed total: 105 / 1.05 = 100, so the tax is
        // -5.00.
        press(R.id.ac, R.id.one, R.id.zero, R.id.five, R.id.subgst5);
        assertEquals("-5.00", text(R.id.displayRes1));
        assertEquals("100.00", text(R.id.displayRes2));

        // Each tax key saves one row. Ordering by the autoincrement id lists the rows in the order
        // they were made. Each row holds the input, the signed tax, the result, the rate and the
        // two halves of the tax.
        Cursor rows = DatabaseHolder.helper.getReadableDatabase().rawQuery(
                "SELECT input, gstamt, output, gst, cgst, sgst FROM historyTable ORDER BY id", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("100 +5.00 105.00 5.0 2.50 2.50", rows.getString(0) + " " + rows.getString(1) + " "
                + rows.getString(2) + " " + rows.getString(3) + " " + rows.getString(4) + " " + rows.getString(5));
        rows.moveToNext();
        assertEquals("105 -5.00 100.00", rows.getString(0) + " " + rows.getString(1) + " " + rows.getString(2));
        rows.close();
    }

    @Test
    public void taxKeyWithoutAnAmountShowsTheError() {
        // A tax key pressed with nothing entered shows gst_err_msg1.
        press(R.id.addgst18);
        assertEquals(activity.getString(R.string.gst_err_msg1), snackbar());

        // Dividing the taxed amount by zero leaves Infinity as the result. A tax key pressed on
        // that result gives the same error as an empty input.
        press(R.id.one, R.id.zero, R.id.zero, R.id.addgst5, R.id.divide, R.id.zero);
        assertEquals("Infinity", text(R.id.displayRes2));
        press(R.id.addgst5);
        assertEquals(activity.getString(R.string.gst_err_msg1), snackbar());
    }

    @Test
    public void copyPutsTheResultOnTheClipboardOnlyWhenThereIsOne() {
        // With nothing calculated, copy only shows a toast and puts nothing on the clipboard.
        press(R.id.copy);
        assertEquals("No results to copy", ShadowToast.getTextOfLatestToast());

        // The copied text shows that the addgst18 key applies 10 percent here: 100 +10.00 =
        // 110.00, followed by a fixed line and the app_link string.
        press(R.id.one, R.id.zero, R.id.zero, R.id.addgst18, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100 +10.00 TAX [10%] = 110.00\nCalculations done using UAE VAT Calculator\n"
                + activity.getString(R.string.app_link), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Result copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheResultThroughAChooser() {
        // Removing 28 percent: 200 / 1.28 = 156.25, so the tax is -43.75. Share starts a chooser
        // that wraps an ACTION_SEND intent whose text begins with that line.
        press(R.id.two, R.id.zero, R.id.zero, R.id.subgst28, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("200 -43.75 TAX [28%] = 156.25\n"));
    }
}
