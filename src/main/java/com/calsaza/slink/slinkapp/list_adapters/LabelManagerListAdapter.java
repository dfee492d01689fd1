/*
 * An editable RecyclerView list of the user's custom labels, read from
 * SlinkLabelPrefs.getCustomLabelList. Each row shows a label's bullet and an EditText holding its
 * name. Pressing the keyboard action saves the trimmed text through
 * SlinkLabelPrefs.updateLableText, hides the keyboard and reloads the whole list from storage. The
 * clear button only reports the label id to the ItemClickListener; this adapter does no removal
 * itself. The keyboard is hidden only if setInputMethodManager has been called.
 */
package com.calsaza.slink.slinkapp.list_adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.R;
import com.calsaza.slink.slinkapp.models.LabelData;
import com.calsaza.slink.slinkapp.utility.SlinkLabelPrefs;

import java.util.ArrayList;
import java.util.List;

public class LabelManagerListAdapter extends RecyclerView.Adapter<LabelManagerListAdapter.LabelRowHolder> {

    private Context context;
    private String TAG = "ULAdapter";
    private ItemClickListener itemClickListener;
    private List<LabelData> displayList;
    private InputMethodManager inputMethodManager;

    public LabelManagerListAdapter(Context context) {
        this.context = context;
        this.displayList = new ArrayList<>();
        // Loading happens in the constructor, so the list is filled before any listener or input
        // manager is set.
        refreshList();

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInputMethodManager(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }


    @Override
    public LabelRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_for_label_manager, parent, false);
        return new LabelRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final LabelRowHolder holder, int position) {
        final LabelData data = displayList.get(position);
        // Recycled holders still carry listeners from an earlier row, so both are removed before
        // the new text is set and new listeners are attached.
        holder.clearTV.setOnClickListener(null);
        holder.labelTextET.setOnEditorActionListener(null);

        holder.bulletIM.setImageResource(data.bullet);
        holder.labelTextET.setText(data.name);

        // data.color is a colour resource id, which getColor resolves to an actual colour value.
        holder.labelTextET.setTextColor(context.getResources().getColor(data.color));

        holder.labelTextET.clearFocus();
        // The IME action button is labelled with the label's id, and the row position is used as
        // its action id.
        holder.labelTextET.setImeActionLabel(data.id, position);

        holder.clearTV.setVisibility(View.VISIBLE);
        // Every editor action saves the row, whatever its actionId, so an emptied field is stored
        // as an empty string.
        holder.labelTextET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                hideKeyboard(textView);
                // The text is read from the holder captured at bind time, and it is saved under
                // the id of the label bound then.
                String labelText = holder.labelTextET.getText().toString().trim();
                SlinkLabelPrefs.updateLableText(context, data.id, labelText);
                holder.labelTextET.clearFocus();
                // A full reload rebinds every row, which resets each field's focus and text to
                // what is stored.
                refreshList();
                return true;
            }
        });

        holder.clearTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onClearButtonClicked(data.id);
                }
            }
        });
    }

    private void refreshList() {
        // Clearing the list and notifying first makes the view drop every row before the stored
        // labels are added back.
        displayList.clear();
        notifyDataSetChanged();
        displayList.addAll(SlinkLabelPrefs.getCustomLabelList(context));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }


    private void hideKeyboard(View view) {
        try {
            if (inputMethodManager != null) {
                // When no manager has been set, nothing happens; any exception from the call is
                // swallowed, so saving still goes ahead.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }

    public class LabelRowHolder extends RecyclerView.ViewHolder {

        public final ImageView bulletIM;
        public final EditText labelTextET;
        public final TextView clearTV;


        public LabelRowHolder(View itemView) {
            super(itemView);
            bulletIM = itemView.findViewById(R.id.imBullet);
            labelTextET = itemView.findViewById(R.id.etLabelText);
            clearTV = itemView.findViewById(R.id.tvClear);
        }
    }

    public interface ItemClickListener {
        /**
         * This receives only the label id, and the caller is expected to change the stored labels.
         */
        public void onClearButtonClicked(String labelId);
    }
}
