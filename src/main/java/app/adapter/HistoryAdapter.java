/*
 * Lists the saved calculations from the SQLite table "historyTable" in a RecyclerView. Swiping a
 * row deletes it, and the clear button deletes every row. The list, the RecyclerView and the
 * empty-state text are static fields, so they are shared through the class. The constructor sets
 * those fields, and the RecyclerView must also have its adapter set before loadHistory is called.
 * loadHistory rebuilds the list from the table, sorts it and refreshes the view, and the bind and
 * count callbacks read that same list.
 */
package app.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.shared.DatabaseHolder;
import common.util.StringUtils;

import net.jalvilio.uaevatcalculator.R;

/**
 * The RecyclerView Adapter for the History screen of the App.
 *
 */
public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Rows as last read by loadHistory, sorted by descending id. Swipes remove from this list
     * directly, and loadHistory replaces the list object with a new one.
     */
    public static List<HistoryItem> items;

    public static RecyclerView recyclerView;

    public static TextView emptyText;

    public LinearLayout historyLayout;

    /**
     * Collects the items removed by swipes, or by clear. Whether it is empty before a swipe
     * decides if that swipe brings the clear button back into view.
     */
    public List<HistoryItem> visibleItems;

    /**
     * Used for toasts and for font assets, and HistoryItemClickListener casts it to MainActivity.
     */
    public final Context context;

    /**
     * Creates the adapter and sets up the history list, its swipe handling and the clear button.
     */
    public HistoryAdapter(View view) {
        // Assigns the static field that loadHistory and the swipe callback later use.
        recyclerView = view.findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        LinearLayout layout = view.findViewById(R.id.history_layout);
        this.emptyText = view.findViewById(R.id.history_empty_textview);
        final ImageButton clearButton = layout.findViewById(R.id.clear_history_button);
        context = view.getContext();
        this.visibleItems = new ArrayList<>();
        // Drag flags are 0 and swipe flags are left and right, so rows can only be swiped.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof HistoryViewHolder) {
                    HistoryViewHolder vh = (HistoryViewHolder) viewHolder;
                    // Tilts the whole list from 0 to 10 degrees over 100 ms. The delayed runnable
                    // tilts it back from 10 to 0 after 200 ms.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(recyclerView, "rotationY", new float[]{0f, 10});
                    oa.setDuration(100);
                    oa.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator oa = ObjectAnimator.ofFloat(recyclerView, "rotationY", new float[]{10f, 0});
                            oa.setDuration(100);
                            oa.start();
                        }
                    }, 200);

                    // This runs before the swiped item is added. The clear button is therefore
                    // revealed only on the first swipe after visibleItems was last cleared,
                    // flipping its rotationX from 90 to 0.
                    if (visibleItems.size() == 0) {
                        clearButton.setRotationX(90);
                        clearButton.setVisibility(View.VISIBLE);
                        ObjectAnimator ob = ObjectAnimator.ofFloat(clearButton, "rotationX", new float[]{90f, 0});
                        ob.setDuration(100);
                        ob.start();
                    }
                    // Append the item to visibleItems and delete its row from the table before
                    // removing it from the list.
                    HistoryItem swiped = items.get(vh.getAdapterPosition());
                    visibleItems.add(swiped);
                    DatabaseHolder.helper.getWritableDatabase().delete("historyTable", "id = ?",
                            new String[]{String.valueOf(swiped.id)});
                    // getAdapterPosition is read again here and still matches the lookup above,
                    // because nothing has changed the adapter in between.
                    items.remove(vh.getAdapterPosition());

                    // A swipe deletes one row, so the toast shows "1" followed by the singular
                    // string.
                    String message = view.getContext().getString(R.string.toast_item_deleted);
                    Toast.makeText(view.getContext(), 1 + message, Toast.LENGTH_SHORT).show();
                    // Redraws every row, because the item was removed from the list without a
                    // per-item notification.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing loaded, a toast explains this, and neither the table nor the button
                // is touched.
                if (items.size() == 0) {
                    Toast noItemsToast = Toast.makeText(context, R.string.toast_no_items, Toast.LENGTH_SHORT);
                    noItemsToast.show();
                    return;
                }
                visibleItems.clear();
                visibleItems.addAll(items);
                // Flips the button from 0 to 90 degrees. It is hidden after 100 ms, which matches
                // the animation length, so it disappears once edge-on.
                ObjectAnimator oa = ObjectAnimator.ofFloat(clearButton, "rotationX", new float[]{0f, 90});
                oa.setDuration(100);
                oa.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearButton.setVisibility(View.GONE);
                    }
                }, 100);
                // The count is read before the table is cleared and reloaded, because loadHistory
                // leaves items empty afterwards. For example, 3 items give "3" followed by the
                // plural string, and 1 item gives "1" followed by the singular string.
                String message = items.size() == 1 ? context.getString(R.string.toast_item_deleted)
                        : context.getString(R.string.toast_items_deleted);
                Toast toast = Toast.makeText(context, items.size() + message, Toast.LENGTH_SHORT);
                toast.show();
                // A null where-clause deletes all rows.
                DatabaseHolder.helper.getWritableDatabase().delete("historyTable", null, null);
                // Reloads from the now-empty table, which shows the empty text and refreshes the
                // list.
                loadHistory();
            }
        });
    }

    /**
     * Load all calculations from the database.
     */
    public static void loadHistory() {
        // A new list object replaces the old one, so any other holders of the previous list are
        // not affected.
        items = new ArrayList<>();
        SQLiteDatabase db = DatabaseHolder.helper.getReadableDatabase();
        // Reads all columns with no ordering, and the order is fixed by the in-memory sort below.
        Cursor cursor = db.query("historyTable", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            // Column indexes are looked up again for each row, although they stay the same across
            // rows.
            int idColumn = cursor.getColumnIndex("id");
            int gstamtColumn = cursor.getColumnIndex("gstamt");
            int outputColumn = cursor.getColumnIndex("output");
            int inputColumn = cursor.getColumnIndex("input");
            int gstColumn = cursor.getColumnIndex("gst");
            int cgstColumn = cursor.getColumnIndex("cgst");
            int sgstColumn = cursor.getColumnIndex("sgst");

            int id = cursor.getInt(idColumn);
            String input = cursor.getString(inputColumn);
            String output = cursor.getString(outputColumn);
            String gstAmount = cursor.getString(gstamtColumn);
            String gst = cursor.getString(gstColumn);
            String cgst = cursor.getString(cgstColumn);
            String sgst = cursor.getString(sgstColumn);

            HistoryItem historyItem = new HistoryItem(id, input, gstAmount, output, gst, cgst, sgst);
            items.add(historyItem);
        }
        // Both the cursor and the database are closed before sorting and updating the UI.
        cursor.close();
        db.close();
        Collections.sort(items, new Comparator<HistoryItem>() {
            @Override
            public int compare(HistoryItem i1, HistoryItem i2) {
                // Sorts by descending id. For example, ids 2, 5 and 3 become 5, 3, 2.
                return i1.id > i2.id ? -1 : (i1.id < i2.id  ) ? 1 : 0;
            }
        });
        // emptyText and recyclerView must already have been set by the constructor, otherwise
        // these calls would fail.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates HistoryViewHolder instances.
        final HistoryViewHolder holder = (HistoryViewHolder) viewHolder;
        HistoryItem item = items.get(position);
        holder.inputView.setTextSize(20f);
        holder.inputView.setText(item.input);
        holder.gstAmountView.setTextSize(20f);
        holder.gstAmountView.setText(item.gstAmount);
        holder.outputView.setTextSize(20f);
        holder.outputView.setText(item.output);
        holder.cgstView.setTextSize(20f);
        holder.cgstView.setText(item.cgst);
        holder.sgstView.setTextSize(20f);
        holder.sgstView.setText(item.sgst);
        // Wraps the stored rate, so a gst value of "5" is shown as "TAX [5%]".
        holder.gstView.setText(StringUtils.newBuilder("TAX [").append(item.gst).append("%]").toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // items is null until loadHistory has run, so loadHistory must run before the list is laid
        // out.
        return items.size();
    }


    /**
     * The ViewHolder for this Adapter
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView amountLabel;
        public TextView totalLabel;
        public TextView inputView;
        public TextView gstAmountView;
        public TextView outputView;
        public TextView cgstView;
        public TextView sgstView;
        public TextView gstView;

        public HistoryViewHolder(View view) {
            super(view);
            inputView = view.findViewById(R.id.history_input);
            gstAmountView = view.findViewById(R.id.history_gstamt);
            outputView = view.findViewById(R.id.history_output);
            gstView = view.findViewById(R.id.history_gst);
            cgstView = view.findViewById(R.id.history_cgst);
            sgstView = view.findViewById(R.id.history_sgst);
            // This writes the adapter-level field, so after each bind it refers to the root view
            // of the most recently created holder.
            historyLayout = view.findViewById(R.id.viewholder_history);
            amountLabel = view.findViewById(R.id.label_amt);
            totalLabel = view.findViewById(R.id.label_total);

            // If loading the font fails, the exception is ignored and every view keeps its default
            // typeface.
            try {
                Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf");
                inputView.setTypeface(robotoLight);
                gstAmountView.setTypeface(robotoLight);
                outputView.setTypeface(robotoLight);
                gstView.setTypeface(robotoLight);
                cgstView.setTypeface(robotoLight);
                sgstView.setTypeface(robotoLight);
                amountLabel.setTypeface(robotoLight);
                totalLabel.setTypeface(robotoLight);
            } catch (Exception ignored) {
            }
            // Attached to this holder's own root view. The listener reads the text currently bound
            // in the holder, not a HistoryItem.
            historyLayout.setOnClickListener(new HistoryItemClickListener(this, HistoryAdapter.this));
        }
    }

    /**
     * The class represents a unique calculation
     */
    public static class HistoryItem {
        public int id;
        public String input;
        public String gstAmount;
        public String output;
        public String gst;
        public String cgst;
        public String sgst;

        public HistoryItem(int id, String input, String gstAmount, String output, String gst, String cgst, String sgst) {
            this.id = id;
            this.input = input;
            this.gstAmount = gstAmount;
            this.output = output;
            this.gst = gst;
            this.cgst = cgst;
            this.sgst = sgst;
        }
    }
}
