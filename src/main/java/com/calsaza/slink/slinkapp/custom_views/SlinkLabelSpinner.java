/*
 * A spinner that lists the labels stored by SlinkLabelPrefs and keeps the chosen LabelData in a
 * field that callers read with getSelectedLabelData. Each constructor runs init, which loads the
 * labels, attaches the inner adapter and selects the first entry. From then on the item-selected
 * listener keeps the field in step with the user's choice. setLabelId picks a label by its id and
 * moves the spinner to it; that move fires the same listener, so both paths leave the field and
 * the shown row in agreement.
 */
package com.calsaza.slink.slinkapp.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.R;
import com.calsaza.slink.slinkapp.models.LabelData;
import com.calsaza.slink.slinkapp.utility.SlinkLabelPrefs;

import java.util.ArrayList;

public class SlinkLabelSpinner extends AppCompatSpinner {

    /**
     * Filled once in init and never reloaded, so labels saved later appear only in a newly built
     * spinner.
     */
    private ArrayList<LabelData> labelDatas = new ArrayList<>();
    /**
     * Holds the entry at the spinner's current position; it is set directly and again by the
     * listener, so it may briefly lead the visible row.
     */
    private LabelData selectedLabelData;

    public SlinkLabelSpinner(Context context) {
        super(context);
        init();
    }

    public SlinkLabelSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    public SlinkLabelSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public LabelData getSelectedLabelData() {
        return selectedLabelData;
    }

    public void setSelectedLabelData(LabelData selectedLabelData) {
        this.selectedLabelData = selectedLabelData;
    }

    private void init() {
        labelDatas.addAll(SlinkLabelPrefs.getLabelList(getContext()));
        setAdapter(new SpinnerAdapter());
        // The stored list must hold at least one label, because get(0) on an empty list throws and
        // the constructor would fail.
        setSelectedLabelData(labelDatas.get(0));
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter position indexes labelDatas directly, since getCount and getItem
                // read the same list.
                setSelectedLabelData(labelDatas.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    public void setLabelId(String labelID) {
        // The first label whose id equals labelID wins; with no match, or a null id, nothing
        // changes.
        for (final LabelData data : labelDatas) {
            if (data.id.equals(labelID)) {
                setSelectedLabelData(data);
                // The selection is posted to the view's message queue instead of being made at
                // once, and it passes false so the spinner does not animate.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // This uses the label's own position field, not its index in labelDatas,
                        // so the two must agree for the right row to show.
                        setSelection(data.position, false);
                    }
                });
                break;
            }
        }
    }

    class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

        @Override
        public int getCount() {
            return labelDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return labelDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids come from the hash of the id string, so equal ids always give the same item
            // id.
            return labelDatas.get(position).id.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call builds a fresh view.
            View view;

            // The entry whose id is "No label" is drawn as plain white text with no bullet;
            // padding is given in raw pixels.
            if (labelDatas.get(position).id.equals("No label")) {
                SlinkTextview textview = new SlinkTextview(getContext());
                view = textview;
                textview.setGravity(Gravity.CENTER_VERTICAL);
                textview.setTextColor(Color.WHITE);
                textview.setPadding(16, 16, 0, 16);
                textview.setText("No label");
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.row_for_label_spinner, parent, false);
                ImageView bulletIM = view.findViewById(R.id.imBullet);
                TextView textView = view.findViewById(R.id.tvLabelName);
                textView.setTextColor(Color.WHITE);

                bulletIM.setImageResource(labelDatas.get(position).bullet);

                // If a label has no name, its id is shown instead; for example, an entry with id
                // "work" and a null name reads "work".
                if (labelDatas.get(position).name == null) {
                    textView.setText(labelDatas.get(position).id);
                } else {
                    textView.setText(labelDatas.get(position).name);
                }

            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows keep the layout's own text colour, while the closed view above forces
            // white.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.row_for_label_spinner, parent, false);
            ImageView bulletIM = view.findViewById(R.id.imBullet);
            TextView textView = view.findViewById(R.id.tvLabelName);
            bulletIM.setImageResource(labelDatas.get(position).bullet);
            if (labelDatas.get(position).name == null) {
                textView.setText(labelDatas.get(position).id);
            } else {
                textView.setText(labelDatas.get(position).name);
            }
            return view;
        }
    }

}
