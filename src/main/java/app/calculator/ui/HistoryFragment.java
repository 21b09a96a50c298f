/*
 * Shows the saved calculations. Each time the view is made, it puts a new history helper in
 * DatabaseHolder, attaches a HistoryAdapter built from the inflated view to HistoryAdapter's
 * static list, and loads the rows into it.
 */
package app.calculator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.adapter.HistoryAdapter;
import app.database.HistoryDatabaseHelper;
import app.shared.DatabaseHolder;
import net.jalvilio.uaevatcalculator.R;

/**
 * The list of saved calculations, shown over the calculator.
 */
public class HistoryFragment extends Fragment {

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The adapter reads the helper from DatabaseHolder, so it is replaced here before the
        // adapter is built and the rows are loaded.
        DatabaseHolder.helper = new HistoryDatabaseHelper(getContext());
        HistoryAdapter adapter = new HistoryAdapter(view);
        HistoryAdapter.recyclerView.setAdapter(adapter);
        // Runs only after the adapter is attached, so the rows it loads have a list to show in.
        HistoryAdapter.loadHistory();
        return view;
    }
}
