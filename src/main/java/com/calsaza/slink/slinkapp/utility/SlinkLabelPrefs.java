/*
 * Maps the fixed set of color-coded labels between view ids, color resources, bullet and
 * row-marker drawables, and the label id strings "All reminders", "No label" and "Label 1" to
 * "Label 8". The maps are filled once in the static block and never changed. User-chosen label
 * names live in the "label_data" shared preferences, keyed by label id. Most methods follow the
 * chain view id to color, color to label id, and label id to stored name; the list builders join
 * all of this into sorted LabelData objects.
 */
package com.calsaza.slink.slinkapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsaza.slink.slinkapp.R;
import com.calsaza.slink.slinkapp.models.LabelData;
import com.calsaza.slink.slinkapp.models.LabelIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SlinkLabelPrefs {
    private static HashMap<Integer, String> colorLabelIdMap = new HashMap<>();
    private static HashMap<Integer, Integer> viewIdColorMap = new HashMap<>();
    private static HashMap<Integer, Integer> bulletIdColorMap = new HashMap<>();
    private static HashMap<String, Integer> rowColorIndicator = new HashMap<>();
    private static ArrayList<LabelIndicator> labelIndicators = new ArrayList<>();

    static {
        colorLabelIdMap.put(R.color.colorBlack, "All reminders");
        colorLabelIdMap.put(R.color.colorLabelNo, "No label");
        colorLabelIdMap.put(R.color.colorLabel1, "Label 1");
        colorLabelIdMap.put(R.color.colorLabel2, "Label 2");
        colorLabelIdMap.put(R.color.colorLabel3, "Label 3");
        colorLabelIdMap.put(R.color.colorLabel4, "Label 4");
        colorLabelIdMap.put(R.color.colorLabel5, "Label 5");
        colorLabelIdMap.put(R.color.colorLabel6, "Label 6");
        colorLabelIdMap.put(R.color.colorLabel7, "Label 7");
        colorLabelIdMap.put(R.color.colorLabel8, "Label 8");

        bulletIdColorMap.put(R.color.colorBlack, R.drawable.label_all_inactive);
        bulletIdColorMap.put(R.color.colorLabelNo, R.drawable.label_no_inactive);
        bulletIdColorMap.put(R.color.colorLabel1, R.drawable.label1_inactive);
        bulletIdColorMap.put(R.color.colorLabel2, R.drawable.label2_inactive);
        bulletIdColorMap.put(R.color.colorLabel3, R.drawable.label3_inactive);
        bulletIdColorMap.put(R.color.colorLabel4, R.drawable.label4_inactive);
        bulletIdColorMap.put(R.color.colorLabel5, R.drawable.label5_inactive);
        bulletIdColorMap.put(R.color.colorLabel6, R.drawable.label6_inactive);
        bulletIdColorMap.put(R.color.colorLabel7, R.drawable.label7_inactive);
        bulletIdColorMap.put(R.color.colorLabel8, R.drawable.label8_inactive);

        viewIdColorMap.put(R.id.tvAllLabel, R.color.colorBlack);
        viewIdColorMap.put(R.id.tvLabelNo, R.color.colorLabelNo);
        viewIdColorMap.put(R.id.tvLabel1, R.color.colorLabel1);
        viewIdColorMap.put(R.id.tvLabel2, R.color.colorLabel2);
        viewIdColorMap.put(R.id.tvLabel3, R.color.colorLabel3);
        viewIdColorMap.put(R.id.tvLabel4, R.color.colorLabel4);
        viewIdColorMap.put(R.id.tvLabel5, R.color.colorLabel5);
        viewIdColorMap.put(R.id.tvLabel6, R.color.colorLabel6);
        viewIdColorMap.put(R.id.tvLabel7, R.color.colorLabel7);
        viewIdColorMap.put(R.id.tvLabel8, R.color.colorLabel8);

        // "No label" has no row marker. -1 means none here, which is also what getLabelIndicator
        // returns for unknown ids.
        rowColorIndicator.put("No label", -1);
        rowColorIndicator.put("Label 1", R.drawable.label1_tri);
        rowColorIndicator.put("Label 2", R.drawable.label2_tri);
        rowColorIndicator.put("Label 3", R.drawable.label3_tri);
        rowColorIndicator.put("Label 4", R.drawable.label4_tri);
        rowColorIndicator.put("Label 5", R.drawable.label5_tri);
        rowColorIndicator.put("Label 6", R.drawable.label6_tri);
        rowColorIndicator.put("Label 7", R.drawable.label7_tri);
        rowColorIndicator.put("Label 8", R.drawable.label8_tri);

    }

    private static final String defaultValue = "NA";

    /**
     * Takes a label view id. -1 changes nothing. Any other id must be one of the ten views in
     * viewIdColorMap, because an unmapped id unboxes null and throws.
     */
    public static void updateLableText(Context context, int labelResourceId, String labelName) {
        if (labelResourceId != -1) {
            int colorCode = viewIdColorMap.get(labelResourceId);
            String labelId = colorLabelIdMap.get(colorCode);
            updateLableText(context, labelId, labelName);
        }
    }

    /**
     * An empty name stores the label id itself, which getLabelText reads back as unnamed. For
     * example, saving "" for "Label 3" stores "Label 3", and a later read returns null. labelName
     * must not be null. apply writes in the background, and every call shows a confirmation toast.
     */
    public static void updateLableText(Context context, String labelId, String labelName) {
        SharedPreferences settings = context.getSharedPreferences("label_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (!labelName.isEmpty()) {
            editor.putString(labelId, labelName);
        } else {
            editor.putString(labelId, labelId);
        }
        editor.apply();
        ToastHelper.getmInstance(context).showShortToast("Label name updated!");
    }

    /**
     * Follows view id to color to label id to stored name, with the same precondition on id as
     * updateLableText.
     */
    public static String getLabelText(Context context, int id) {
        int colorCode = viewIdColorMap.get(id);
        String labelId = colorLabelIdMap.get(colorCode);
        return getLabelText(context, labelId);
    }

    public static String getLabelId(Context context, int id) {
        int colorCode = viewIdColorMap.get(id);
        return colorLabelIdMap.get(colorCode);
    }

    /**
     * A stored value equal to the id means the label was never named, so custom labels return null
     * in that case. "All reminders" and "No label" return their own id as their display name.
     */
    private static String getLabelText(Context context, String labelID) {
        SharedPreferences settings = context.getSharedPreferences("label_data", Context.MODE_PRIVATE);
        String labelName = settings.getString(labelID, labelID);
        if (labelName.equals(labelID) && !labelName.equals("All reminders") && !labelName.equals("No label")) {
            labelName = null;
        }
        return labelName;
    }

    public static int getLabelColor(int id) {
        return viewIdColorMap.get(id);
    }

    /**
     * Does a reverse lookup by scanning the map's values. "No label" and unknown ids both return
     * -1, even though "No label" does have a color in the map.
     */
    public static int getLabelColor(String labelID) {
        int colorCode = -1;
        if (!labelID.equals("No label")) {
            for (Integer entry : colorLabelIdMap.keySet()) {
                String label = colorLabelIdMap.get(entry);
                if (labelID.equals(label)) {
                    colorCode = entry;
                    break;
                }
            }
            return colorCode;
        }
        return colorCode;
    }

    /**
     * Returns a triangle drawable for "Label 1" to "Label 8" and -1 for anything else.
     */
    public static int getLabelIndicator(String labelID) {
        int colorCode = -1;
        if (rowColorIndicator.containsKey(labelID)) {
            colorCode = rowColorIndicator.get(labelID);
        }
        return colorCode;
    }

    /**
     * Builds every label except "All reminders", which is skipped because getLabelPosition has no
     * number for it. HashMap key order is arbitrary, so the final sort by LabelData's own ordering
     * decides what callers see. The name field is null for custom labels that were never named.
     */
    public static ArrayList<LabelData> getLabelList(Context context) {
        ArrayList<LabelData> labelDataArrayList = new ArrayList<>();
        for (Integer entry : colorLabelIdMap.keySet()) {
            if (entry != R.color.colorBlack) {
                String labelID = colorLabelIdMap.get(entry);
                int bullet = bulletIdColorMap.get(entry);
                LabelData labelData = new LabelData();
                labelData.id = labelID;
                labelData.color = entry;
                labelData.bullet = bullet;
                labelData.name = getLabelText(context, labelID);
                labelData.position = getLabelPosition(labelID);
                labelDataArrayList.add(labelData);
            }
        }

        Collections.sort(labelDataArrayList);
        return labelDataArrayList;
    }

    /**
     * Same as getLabelList but also leaves out "No label", so only Label 1 to 8 remain.
     */
    public static ArrayList<LabelData> getCustomLabelList(Context context) {
        ArrayList<LabelData> labelDataArrayList = new ArrayList<>();
        for (Integer entry : colorLabelIdMap.keySet()) {
            if (entry != R.color.colorBlack && entry != R.color.colorLabelNo) {
                String labelID = colorLabelIdMap.get(entry);
                int bullet = bulletIdColorMap.get(entry);
                LabelData labelData = new LabelData();
                labelData.id = labelID;
                labelData.color = entry;
                labelData.bullet = bullet;
                labelData.name = getLabelText(context, labelID);
                labelData.position = getLabelPosition(labelID);
                labelDataArrayList.add(labelData);
            }
        }

        Collections.sort(labelDataArrayList);
        return labelDataArrayList;
    }

    /**
     * Removes the word Label and parses the rest: "Label 7" becomes " 7", which trims to 7. "No
     * label" gives 0. Any other id, such as "All reminders", throws NumberFormatException.
     */
    private static int getLabelPosition(String labelName) {
        return labelName.equals("No label") ? 0 : Integer.parseInt(labelName.replace("Label", "").trim());
    }
}
