package ui.dialog;

import android.app.Dialog;
import android.view.View;

import net.jalvilio.uaevatcalculator.activity.MainActivity;

/**
 * A View.OnClickListener that dismisses the Dialog and shuts down the parent activity.
 */
public class DialogDismissListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    /**
     * Creates a new DialogDismissListener.
     * @param activity the activity to finish
     * @param dialog the dialog to dismiss
     */
    public DialogDismissListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismiss first so that the dialog's window is closed before the activity that owns it
        // starts finishing.
        dialog.dismiss();
        activity.finish();
    }
}
