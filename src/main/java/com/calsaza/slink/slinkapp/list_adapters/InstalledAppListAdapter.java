/*
 * A RecyclerView adapter that shows installed apps and lets the user filter them by name. The
 * constructor sorts the given list in place by label, ignoring case, and keeps it as the full
 * list. filterData rebuilds the displayed list from the full list whenever the query changes.
 * Tapping a row passes the app's label and package name to the listener, if one is set.
 */
package com.calsaza.slink.slinkapp.list_adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledAppListAdapter extends RecyclerView.Adapter<InstalledAppListAdapter.ListRowHolder> {

    private Context context;
    private AppSelectionListener listener;

    /**
     * This holds the subset that matches queryText, and it is the only list that binding and the
     * item count read.
     */
    private List<ApplicationInfo> list = new ArrayList<>();   //displaying
    /**
     * This is the caller's own list, not a copy, so the sort in the constructor reorders the
     * caller's list too.
     */
    private List<ApplicationInfo> dataList = new ArrayList<>(); //mainlist

    private String queryText = "";

    public InstalledAppListAdapter(final Context context, List<ApplicationInfo> list) {
        this.context = context;
        this.dataList = list;
        Comparator<ApplicationInfo> comparator = new Comparator<ApplicationInfo>() {
            public int compare(ApplicationInfo o1, ApplicationInfo o2) {
                // The label is loaded afresh on every comparison, so sorting n apps loads about n
                // log n labels.
                return getAppName(context,o1).toLowerCase().compareTo(getAppName(context,o2).toLowerCase());
            }
        };
        Collections.sort(dataList, comparator);
        filterData();

    }

    public static String getAppName(Context context, ApplicationInfo info) {
        // The package name is kept as the result whenever loading the label throws.
        String appName = info.packageName;
        try {
            try {
                appName = info.loadLabel(context.getPackageManager()).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {


        }
        return appName;
    }

    public void setQueryText(String queryText) {
        // A null query would throw in filterData at isEmpty, so callers must pass an empty string
        // to clear the filter.
        this.queryText = queryText;
        filterData();

    }

    public void setListener(AppSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_for_app_list, parent, false);
        return new ListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListRowHolder holder, int position) {

        final ApplicationInfo info = list.get(position);

        try {
            // Any exception while loading the label or icon is printed, and the row keeps whatever
            // it showed from its last binding.
            final String appName = getAppName(context, info);
            final String appPackageName = info.packageName;
            holder.appNameTV.setText(appName);
            holder.iconIM.setImageDrawable(info.loadIcon(context.getPackageManager()));
            holder.itemView.setOnClickListener(null);
            // The name and package are captured at bind time, so a click reports the app that was
            // bound, even after the list is refiltered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.selectedApp(appName,appPackageName);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void filterData() {

        list.clear();
        notifyDataSetChanged();
        // An empty query shows every app in sorted order; otherwise the order of dataList is kept
        // among the matches.
        if (queryText.isEmpty()){
            list.addAll(dataList);
        } else {
            for (final ApplicationInfo info : dataList) {
                // The match is a case-insensitive substring test; for example, the query "cal"
                // matches both "Calculator" and "Local Notes". Prefixing an empty string turns a
                // null label into the text "null" instead of throwing.
                if ((""+getAppName(context,info)).toLowerCase().contains(queryText.toLowerCase())){
                    list.add(info);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface AppSelectionListener {

        public void selectedApp(String appName, String appPackageName);
    }

    public class ListRowHolder extends RecyclerView.ViewHolder {

        public ImageView iconIM;
        public TextView appNameTV;

        public ListRowHolder(View itemView) {
            super(itemView);
            iconIM = itemView.findViewById(R.id.imAppIcon);
            appNameTV = itemView.findViewById(R.id.tvAppName);
        }
    }
}
