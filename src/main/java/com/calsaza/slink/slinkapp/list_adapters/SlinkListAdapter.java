/*
 * Adapter that shows saved link entries in a RecyclerView and lets the user mark them attended,
 * mute reminders, and open an edit/delete menu. It keeps two lists: dataList holds everything
 * passed to addData, and displayList holds what is on screen. filterData rebuilds displayList
 * whenever the data, search keyword, unattended toggle or label changes, in this order: search,
 * then read and label filters, then sort newest-created first. Row click handlers write changes to
 * SLinkDatabase, update the in-memory items, call back the SlinkListItemClickListener and rebind
 * the row. mExpandedPosition tracks the single row whose menu is open, and labelID is static, so
 * every instance shares it.
 */
package com.calsaza.slink.slinkapp.list_adapters;

import android.app.AlarmManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.R;
import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.services.WebpageTitleFetcherService;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.utility.AppPermissionUtilities;
import com.calsaza.slink.slinkapp.utility.DateTimePickerDialog;
import com.calsaza.slink.slinkapp.utility.ImageSelector;
import com.calsaza.slink.slinkapp.utility.SlinkGlideAppModule;
import com.calsaza.slink.slinkapp.utility.SlinkLabelPrefs;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SlinkListAdapter extends RecyclerView.Adapter<SlinkListAdapter.SlinkRowHolder> {

    private String TAG = "ULAdapter";
    /**
     * Rows the RecyclerView actually shows; every position passed to onBindViewHolder, getItemId
     * and getItemCount indexes this list, and only filterData rebuilds it.
     */
    private List<SLinkData> displayList = new ArrayList<>();
    /**
     * Full data set as last given to addData; the filters read from it but never remove from it.
     */
    private List<SLinkData> dataList = new ArrayList<>();
    private SlinkListItemClickListener listener;
    private Context context;
    /**
     * When true, filterData skips every item whose isRead is true.
     */
    private boolean showOnlyUnattnded = false;
    /**
     * Static, so a label chosen through one adapter instance applies to all of them; the value
     * "All" turns label filtering off.
     */
    private static String labelID = "All";
    /**
     * Kept trimmed and lowercased by setSearchKeyWord so getQueriedData can compare it against
     * lowercased fields; empty means no search filter.
     */
    private String searchKeyWord = "";
    /**
     * Adapter position of the one row whose edit/delete menu is open, or -1 for none; filterData
     * and each row action reset it.
     */
    private int mExpandedPosition = -1;
    /**
     * Lookup cache shared by getAppName (keyed by package name) and getImageName (keyed by image
     * uri); only successful lookups are stored, so failed ones are retried on every call.
     */
    private HashMap<String, String> nameMap = new HashMap<>();
    private RecyclerView recyclerView;

    public SlinkListAdapter(Context context, SlinkListItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Fixed pattern with Locale.US, so the month is always an English abbreviation;
     * Calendar.getInstance applies the device's default time zone.
     */
    public static String getDateTimeString(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String myFormat = "hh:mm a dd MMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        return sdf.format(calendar.getTime());
    }

    public String getSearchKeyWord() {
        return searchKeyWord;
    }

    /**
     * Normalises the keyword and refilters at once; a null argument throws NullPointerException at
     * trim.
     */
    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord.trim().toLowerCase();
        filterData();
    }

    /**
     * Countdown to a future timestamp; any past timestamp gives "0m", and an equal one gives a
     * zero duration, which getShortTime turns into "1m". Example: 90 minutes ahead gives "1h 30m".
     */
    public static String getSlinkTimeString(long timestamp) {
        long currTimestamp = System.currentTimeMillis();

        if (currTimestamp > timestamp) {
            return "0m";
        }

        long timeToNotify = timestamp - currTimestamp;

        return getShortTime(timeToNotify);
    }

    /**
     * Elapsed time since a past timestamp; a future timestamp falls back to an absolute date
     * string instead of a duration.
     */
    public static String getAttendedTimeString(long timestamp) {
        long currTimestamp = System.currentTimeMillis();

        if (currTimestamp < timestamp) {
            return getDateTimeString(timestamp);
        }

        long timeToNotify = currTimestamp - timestamp;

        return getShortTime(timeToNotify);
    }

    /**
     * Integer division truncates, and at most two units are kept. Example: 90,061,000 ms is more
     * than one day, so d = 1 and h = (90,061,000 - 86,400,000) / 3,600,000 = 1, giving "1d 1h".
     * The comparisons are strict, so exactly 24 hours gives "24h 0m", exactly one hour gives
     * "60m", and anything up to one minute gives "1m".
     */
    private static String getShortTime(long timeToNotify) {

        String s;
        if (timeToNotify > 24 * 3600 * 1000) { // days
            long d = timeToNotify / (24 * 3600 * 1000);
            long h = (timeToNotify - d * 24 * 3600 * 1000) / (3600 * 1000);
            s = d + "d " + h + "h";
        } else if (timeToNotify > 3600 * 1000) { // hours
            long h = timeToNotify / (3600 * 1000);
            long m = (timeToNotify - h * 3600 * 1000) / (60 * 1000);
            s = h + "h " + m + "m";
        } else if (timeToNotify > 60 * 1000) { // min
            long m = timeToNotify / (60 * 1000);
            s = m + "m";
        } else {
            s = "1m";
        }

        return s;
    }

    /**
     * Refilters straight away, so the list updates as soon as the toggle changes.
     */
    public void setShowOnlyUnattnded(boolean showOnlyUnattnded) {
        this.showOnlyUnattnded = showOnlyUnattnded;
        filterData();
    }

    @Override
    public SlinkRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params resolve.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_for_slink_list, parent, false);

        return new SlinkRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final SlinkRowHolder holder, final int position) {

        // Holders are recycled, so every view touched in any branch below is first reset to its
        // default here.
        final SLinkData data = displayList.get(position);

        // default
        holder.noteTV.setVisibility(View.GONE);
        holder.nextTimeTV.setVisibility(View.GONE);
        holder.repeatModeTV.setVisibility(View.GONE);
        holder.attendedTimeTV.setVisibility(View.GONE);
        holder.statusIM.setVisibility(View.GONE);
        holder.statusTV.setVisibility(View.GONE);
        holder.scheduledDateTV.setVisibility(View.GONE);
        holder.menuLL.setVisibility(View.GONE);
        holder.menuBtnIM.setSelected(false);
        holder.noteTV.setText(data.getNote());
        holder.imageCV.setVisibility(View.GONE);
        holder.selImageIM.setImageBitmap(null);
        holder.appUrlCL.setVisibility(View.GONE);
        holder.urlTitleTV.setVisibility(View.GONE);
        // The old listener is detached before the checkbox is reset, so that resetting or checking
        // the box while binding cannot trigger a previous row's database write.
        holder.markAttendedCB.setOnCheckedChangeListener(null);
        holder.markAttendedCB.setChecked(false);
        // Read items drop elevation to 2 below, so the default has to be restored for reused rows.
        holder.cardCV.setCardElevation(6);

        // The note text is always set but shown only when it is not blank.
        if (data.getNote() != null && !data.getNote().trim().isEmpty()) {
            holder.noteTV.setVisibility(View.VISIBLE);
        }

        // Status priority: an unread repeating entry, then a read entry, then an unread one-time
        // reminder; an entry matching none of these keeps the status views hidden.
        if (data.isRepeat() && !data.isRead()) {
            String repeatMode = "";

            // The daily and weekly intervals are matched against AlarmManager constants, and the
            // monthly and yearly ones against SLinkData constants; any other value leaves the
            // label as an empty string.
            if (data.getRepeat_mode() == AlarmManager.INTERVAL_DAY) {
                repeatMode = "Daily";
            } else if (data.getRepeat_mode() == AlarmManager.INTERVAL_DAY * 7) {
                repeatMode = "Weekly";
            } else if (data.getRepeat_mode() == SLinkData.monthly_rm) {
                repeatMode = "Monthly";
            } else if (data.getRepeat_mode() == SLinkData.yearly_rm) {
                repeatMode = "Yearly";
            }

            // While trigger_at is still ahead it drives the countdown; otherwise timestamp is
            // used, and that shows "0m" if it has also passed.
            if (data.getTrigger_at() > System.currentTimeMillis()) {
                holder.nextTimeTV.setText(context.getString(R.string.next_slink, getSlinkTimeString(data.getTrigger_at())));
            } else {
                holder.nextTimeTV.setText(context.getString(R.string.next_slink, getSlinkTimeString(data.getTimestamp())));
            }

            holder.repeatModeTV.setText(context.getString(R.string.reoccurring_slink, repeatMode));

            holder.nextTimeTV.setVisibility(View.VISIBLE);
            holder.repeatModeTV.setVisibility(View.VISIBLE);

            // The selector drawable uses the selected state for active and unselected for muted;
            // the statusIM click handler reads this state back to decide the toggle direction.
            holder.statusIM.setImageResource(R.drawable.alarm_icon_selector);

            if (data.isMuted()) {
                holder.statusIM.setSelected(false);
                holder.statusTV.setText("Muted Next");
            } else {
                holder.statusIM.setSelected(true);
                holder.statusTV.setText("Active");
            }

            holder.statusIM.setVisibility(View.VISIBLE);
            holder.statusTV.setVisibility(View.VISIBLE);

        } else if (data.isRead()) {

            // A read_at of 0 means no attend time was recorded, so the entry's timestamp is used
            // instead.
            if (data.getRead_at() == 0) {
                holder.attendedTimeTV.setText(context.getString(R.string.attended_on, getAttendedTimeString(data.getTimestamp()) + " ago"));
            } else {
                holder.attendedTimeTV.setText(context.getString(R.string.attended_on, getAttendedTimeString(data.getRead_at()) + " ago"));
            }

            holder.attendedTimeTV.setVisibility(View.VISIBLE);

            holder.statusIM.setImageResource(R.drawable.ic_checkmark);
            holder.statusTV.setText("Finished");

            holder.statusIM.setVisibility(View.VISIBLE);
            holder.statusTV.setVisibility(View.VISIBLE);

            // This cannot fire a database write because the checkbox listener was detached earlier
            // and is attached only further down.
            holder.markAttendedCB.setChecked(true);
            holder.cardCV.setCardElevation(2);

        } else if (data.isHasReminder() && !data.isRepeat() && !data.isRead()) {
            holder.statusIM.setImageResource(R.drawable.alarm_icon_selector);

            if (data.isMuted()) {
                holder.statusIM.setSelected(false);
                holder.statusTV.setText("Muted");
            } else {
                holder.statusIM.setSelected(true);
                holder.statusTV.setText("Active");
            }

            holder.statusIM.setVisibility(View.VISIBLE);
            holder.statusTV.setVisibility(View.VISIBLE);

        }

        holder.scheduledDateTV.setVisibility(View.VISIBLE);
        // Uses DateTimePickerDialog's formatter rather than getDateTimeString in this class.
        holder.scheduledDateTV.setText("Scheduled on: " + DateTimePickerDialog.getDateTimeString(data.getCreated_at()));

        // -1 means the label has no indicator; the bitmap is then cleared so a recycled row does
        // not keep another label's colour.
        int indicatorDrawableRes = SlinkLabelPrefs.getLabelIndicator(data.getLabel_id());

        if (indicatorDrawableRes == -1) {
            holder.colorLabelIM.setImageBitmap(null);
        } else {
            holder.colorLabelIM.setImageResource(indicatorDrawableRes);
        }

        // Only one attachment is shown per row, in this order: app package, then non-empty URL,
        // then image.
        if (data.getPackage_name() != null) {
            holder.appUrlCL.setVisibility(View.VISIBLE);
            holder.urlTitleTV.setVisibility(View.VISIBLE);

            holder.urlTitleTV.setText("Open the app below");
            // getAppName caches the name and falls back to the raw package name when the lookup
            // fails.
            holder.urlTV.setText(getAppName(context, data.getPackage_name()));

            holder.linkIM.setVisibility(View.GONE);
            holder.appIM.setVisibility(View.VISIBLE);

        } else if (data.getUrl() != null && !data.getUrl().isEmpty()) {
            holder.appUrlCL.setVisibility(View.VISIBLE);
            holder.urlTitleTV.setVisibility(View.VISIBLE);

            holder.urlTitleTV.setText(WebpageTitleFetcherService.getWebpageTitle(context, data.getUrl()));
            holder.urlTV.setText(data.getUrl());

            holder.appIM.setVisibility(View.GONE);
            holder.linkIM.setVisibility(View.VISIBLE);

        } else if (data.getImage_uri() != null) {
            holder.imageCV.setVisibility(View.VISIBLE);

            // Any exception from resolving the path or loading the image is only printed, so the
            // row still binds, with the image view left cleared from the reset above.
            try {

                Glide.with(context)
                        .setDefaultRequestOptions(SlinkGlideAppModule.getReqOptions())
                        .load(new File(ImageSelector
                                .getFilePath(context, Uri.parse(data.getImage_uri())))
                        )
                        .into(holder.selImageIM);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Toggling writes read state to the database and also clears mute there and in memory, so
        // an entry marked unread comes back unmuted; read_at is only stamped when checking.
        holder.markAttendedCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mExpandedPosition = -1;

                new SLinkDatabase(context).setRead(data.getId(), isChecked);
                new SLinkDatabase(context).setMuted(data.getId(), false);
                data.setRead(isChecked);
                data.setMuted(false);

                if (isChecked) {
                    data.setRead_at(System.currentTimeMillis());
                }

                // The entry in dataList that equals this item is updated too, in case it is a
                // different object from the one in displayList.
                if (dataList.contains(data)) {
                    dataList.get(dataList.indexOf(data)).setRead(isChecked);
                    dataList.get(dataList.indexOf(data)).setMuted(false);
                }

                if (listener != null) {
                    listener.onItemUpdated();
                }

                // Rebinds only this row; displayList is not refiltered, so a newly read item stays
                // visible under the unattended filter until the next filterData.
                notifyItemChanged(position);
            }
        });

        holder.itemView.setOnClickListener(null);

        // click listener on item view
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the row's menu is open, tapping the row body does nothing.
                if(holder.menuLL.isShown() || listener == null) {
                    return;
                }

                listener.onItemSelectedListener(data);
            }
        });

        // toggle mute state: an active (selected) alarm gets muted
        holder.statusIM.setOnClickListener(null);
        holder.statusIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unselected icon means muted, so the same line also unmutes it; the listener
                // is attached on every row even though the icon is visible only for reminders.
                boolean muted = holder.statusIM.isSelected();

                new SLinkDatabase(context).setMuted(data.getId(), muted);
                data.setMuted(muted);

                if (dataList.contains(data)) {
                    dataList.get(dataList.indexOf(data)).setMuted(muted);
                }

                if (listener != null) {
                    listener.onItemUpdated();
                }

                notifyItemChanged(position);
            }
        });

        // expand the change status menu
        final boolean isExpanded = position == mExpandedPosition;
        // Expansion is derived from mExpandedPosition on each bind, so a recycled holder never
        // carries over another row's open menu.
        holder.menuLL.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.itemView.setActivated(isExpanded);
        holder.menuBtnIM.setSelected(holder.itemView.isActivated());

        holder.menuBtnIM.setOnClickListener(null);
        holder.menuBtnIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the old and the new position are rebound, so opening one row's menu closes
                // the one that was open before.
                int lastItem = mExpandedPosition;
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(lastItem);
                notifyItemChanged(mExpandedPosition);
            }
        });

        holder.editTV.setOnClickListener(null);
        holder.editTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the index is cleared; this row is not rebound here, so the menu closes the
                // next time the row is bound.
                mExpandedPosition = -1;

                if (listener != null)
                    listener.onItemEditClicked(data);
                if (listener != null)
                    listener.onItemUpdated();
            }
        });

        holder.deleteTV.setOnClickListener(null);
        holder.deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The delete request is handed to the listener; the adapter does not remove the
                // item from either list itself.
                mExpandedPosition = -1;

                if (listener != null)
                    listener.onItemDeleteClicked(data);
                if (listener != null)
                    listener.onItemUpdated();
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Returns the model's database id for the row at this position in displayList.
        return displayList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    /**
     * Replaces the whole data set and refilters; a null list is ignored and then neither refilters
     * nor notifies the listener.
     */
    public void addData(List<SLinkData> list) {

        if (list != null) {
            dataList.clear();
            dataList.addAll(list);
            filterData();

            if (listener != null) {
                listener.onItemUpdated();
            }
        }
    }

    /**
     * Works as an upsert: an equal existing entry is removed and the new one is appended, and the
     * display order comes from the sort, not from list position.
     */
    public void addData(SLinkData sLinkData) {

        if (sLinkData != null) {

            if (dataList.contains(sLinkData)) {
                dataList.remove(sLinkData);
            }

            dataList.add(sLinkData);
            filterData();

            if (listener != null) {
                listener.onItemUpdated();
            }
        }
    }

    public String getLabelID() {
        return labelID;
    }

    public void setLabelID(String labelID) {
        // Assigned through the class name because the field is static, so every instance switches
        // label together.
        SlinkListAdapter.labelID = labelID;
        filterData();
    }

    private void filterData() {

        // Positions are about to change, so an open menu index would point at the wrong row.
        mExpandedPosition = -1;

        // This local list shadows the field and already has the search filter applied.
        List<SLinkData> dataList = getQueriedData();

        displayList.clear();

        int range = displayList.size() - 1;

        if (range > 0) {
            notifyItemRangeRemoved(0, range);
        } else {
            notifyDataSetChanged();
        }

        // When neither filter is active, the search result is copied straight across.
        if (showOnlyUnattnded || !labelID.equals("All")) {

            for (SLinkData data : dataList) {

                if (showOnlyUnattnded) {
                    if (data.isRead()) {
                        continue;
                    }
                }

                // Inside the loop, labelID is "All" only when the unattended filter alone is on.
                if (labelID.equals("All")) {
                    displayList.add(data);
                } else if (labelID.equals(data.getLabel_id())) {
                    displayList.add(data);
                }
            }
        } else {
            displayList.addAll(dataList);
        }

        Comparator<SLinkData> sLinkDataComparator = new Comparator<SLinkData>() {
            @Override
            public int compare(SLinkData o1, SLinkData o2) {
                // Arguments reversed to sort by created_at descending, newest first.
                return o2.getCreated_at().compareTo(o1.getCreated_at());
            }
        };

        Collections.sort(displayList, sLinkDataComparator);
        notifyDataSetChanged();
    }

    /**
     * Counts over displayList, so the result reflects the current search, label and unattended
     * filters.
     */
    public int getUnreadSlinkCount() {

        int count = 0;

        for (SLinkData data : displayList) {
            if (!data.isRead()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts over the full dataList, ignoring all filters, and keys each count by label id; for
     * example two unread items in label A and one in label B give A=2, B=1.
     */
    public Bundle getUnreadCounts() {

        Bundle bundle = new Bundle();

        for (SLinkData data : dataList) {
            if (!data.isRead()) {
                bundle.putInt(data.getLabel_id(), bundle.getInt(data.getLabel_id(), 0) + 1);
            }
        }

        return bundle;
    }

    /**
     * Checks fields in order: URL, note, package or app name, then image uri or file name. The
     * else-if chain adds each item at most once, and an empty keyword passes everything.
     */
    private List<SLinkData> getQueriedData() {
        List<SLinkData> out = new ArrayList<>();

        if (searchKeyWord.isEmpty()) {
            out.addAll(dataList);
        } else {
            for (SLinkData data : dataList) {
                if (data.getUrl() != null && data.getUrl().toLowerCase().contains(searchKeyWord)) {
                    out.add(data);
                } else if (data.getNote() != null && data.getNote().toLowerCase().contains(searchKeyWord)) {
                    out.add(data);
                } else if (data.getPackage_name() != null &&
                        (data.getPackage_name().toLowerCase().contains(searchKeyWord)
                                || getAppName(context, data.getPackage_name()).toLowerCase().contains(searchKeyWord))) {
                    out.add(data);
                } else if (data.getImage_uri() != null &&
                        (data.getImage_uri().toLowerCase().contains(searchKeyWord) || getImageName(context, data.getImage_uri()).toLowerCase().contains(searchKeyWord))) {
                    out.add(data);
                }
            }
        }

        return out;
    }

    /**
     * The first successful lookup is cached in nameMap; a failed lookup returns the package name
     * itself and is not cached.
     */
    private String getAppName(Context context, String packageName) {

        String appName;

        if (nameMap.containsKey(packageName)) {
            appName = nameMap.get(packageName);
        } else {
            appName = AppPermissionUtilities.getAppName(context, packageName);

            if (appName == null) {
                appName = packageName;
            } else {
                nameMap.put(packageName, appName);
            }
        }

        return appName;
    }

    /**
     * Same caching rule as getAppName in the shared nameMap, falling back to the raw uri string.
     */
    private String getImageName(Context context, String uri) {

        String imageName;

        if (nameMap.containsKey(uri)) {
            imageName = nameMap.get(uri);
        } else {
            imageName = ImageSelector.getFileName(context, uri);

            if (imageName == null) {
                imageName = uri;
            } else {
                nameMap.put(uri, imageName);
            }
        }

        return imageName;
    }

    /**
     * Looks up each child view once when the row layout is inflated, so binding does not repeat
     * findViewById.
     */
    public class SlinkRowHolder extends RecyclerView.ViewHolder {
        final TextView noteTV;
        final TextView repeatModeTV;
        final TextView nextTimeTV;
        final TextView attendedTimeTV;
        final TextView urlTV;
        final View linkIM;
        final TextView statusTV;
        final TextView scheduledDateTV;
        public final ImageView statusIM;
        final CheckBox markAttendedCB;
        final CardView cardCV;
        final ImageView selImageIM;
        final View imageCV;
        final ImageView menuBtnIM;
        public final View menuLL;
        final View editTV;
        final View deleteTV;
        final View appIM;
        final View appUrlCL;
        final TextView urlTitleTV;
        final ImageView colorLabelIM;

        SlinkRowHolder(final View itemView) {
            super(itemView);

            cardCV = itemView.findViewById(R.id.cvCard);
            noteTV = itemView.findViewById(R.id.tvNote);
            repeatModeTV = itemView.findViewById(R.id.tvRepeatMode);
            nextTimeTV = itemView.findViewById(R.id.tvNextTime);
            attendedTimeTV = itemView.findViewById(R.id.tvAttendeTime);
            urlTV = itemView.findViewById(R.id.tvUrl);
            urlTitleTV = itemView.findViewById(R.id.tvTitle);
            statusTV = itemView.findViewById(R.id.tvStatus);
            statusIM = itemView.findViewById(R.id.imAlarmSelector);
            selImageIM = itemView.findViewById(R.id.imImage);
            imageCV = itemView.findViewById(R.id.cvImage);
            scheduledDateTV = itemView.findViewById(R.id.tvScheduledDate);
            menuBtnIM = itemView.findViewById(R.id.imMenuBtn);
            menuLL = itemView.findViewById(R.id.llMenuExpand);
            editTV = itemView.findViewById(R.id.tvEditSlink);
            deleteTV = itemView.findViewById(R.id.tvDeleteSlink);
            markAttendedCB = itemView.findViewById(R.id.cbMarkAttended);
            appIM = itemView.findViewById(R.id.imApp);
            linkIM = itemView.findViewById(R.id.imLink);
            appUrlCL = itemView.findViewById(R.id.clAppUrl);
            colorLabelIM = itemView.findViewById(R.id.imColorLabel);
        }
    }

    /**
     * Host callbacks; onItemUpdated fires after data loads and after every attend, mute, edit or
     * delete action taken in a row.
     */
    public interface SlinkListItemClickListener {

        public void onItemSelectedListener(SLinkData data);
        public void onItemEditClicked(SLinkData data);
        public void onItemDeleteClicked(SLinkData data);
        public void onItemUpdated();
    }
}
