package app.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calculator.ui.CalculatorFragment;
import net.jalvilio.uaevatcalculator.R;
import net.jalvilio.uaevatcalculator.activity.MainActivity;

/**
 * A View.OnClickListener for each ViewHolder in the History screen. This class
 * handles the Click event of each History item and replaces the History with a
 * Calculator screen having all input parameters populated from the clicked item.
 */
public class HistoryItemClickListener implements View.OnClickListener {

    public final HistoryAdapter.HistoryViewHolder holder;

    private final HistoryAdapter adapter;

    /**
     * Creates a listener given the ViewHolder
     * @param holder the clicked ViewHolder
     * @param adapter the adapter for the clicked ViewHolder
     */
    public HistoryItemClickListener(HistoryAdapter.HistoryViewHolder holder, HistoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Fragment calculatorFragment = new CalculatorFragment();

        Bundle bundle = new Bundle();
        // Values are copied from the displayed text, not from the HistoryItem. For example, "gst"
        // receives the formatted text, such as "TAX [5%]".
        bundle.putString("in", holder.inputView.getText().toString());
        bundle.putString("gstamt", holder.gstAmountView.getText().toString());
        bundle.putString("out", holder.outputView.getText().toString());
        bundle.putString("gst", holder.gstView.getText().toString());
        bundle.putString("cgst", holder.cgstView.getText().toString());
        bundle.putString("sgst", holder.sgstView.getText().toString());
        calculatorFragment.setArguments(bundle);

        // adapter.context must be a MainActivity; any other context throws ClassCastException
        // here.
        FragmentActivity activity = (MainActivity) adapter.context;
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        // The new fragment replaces whatever is currently in frame_layout, and it carries the
        // bundle built above.
        ft.replace(R.id.frame_layout, calculatorFragment);
        ft.commit();
    }
}
