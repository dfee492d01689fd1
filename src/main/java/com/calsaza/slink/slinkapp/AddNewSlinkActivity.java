/*
 * Screen for creating or editing one saved entry that points at a link, an installed app or a
 * gallery image, with an optional note, label and reminder. onCreate reads an optional existing
 * entry and label from the launching intent. initialize then wires the views and listeners, loads
 * the non-system app list, opens the database and fills the form from the existing entry. Form
 * state lives in fields (mPackageName, mImageUri, reminderTime) that the listeners update and the
 * save handler reads. Which of the three kinds is active is judged only by which icon is visible,
 * and saving validates, builds a fresh SLinkData and either updates or inserts it before closing.
 */
package com.calsaza.slink.slinkapp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TooltipCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaza.slink.slinkapp.custom_views.SlinkLabelSpinner;
import com.calsaza.slink.slinkapp.list_adapters.InstalledAppListAdapter;
import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.services.WebpageTitleFetcherService;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.utility.AppPermissionUtilities;
import com.calsaza.slink.slinkapp.utility.DateTimePickerDialog;
import com.calsaza.slink.slinkapp.utility.ImageSelector;
import com.calsaza.slink.slinkapp.utility.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddNewSlinkActivity extends AppCompatActivity {

    private View cancelBtn , saveBtn ;
    private TextView noteWordCountTV ;
    private EditText notesET;
    private View typeSwitcherLL, appIM, linkIM , imageIM ;
    private TextView chooserHelperTV , selectAppTV , selectImageTV ;
    private SlinkLabelSpinner labelSpinner ;
    private CheckBox addReminderCB ;
    private TextView dateTimeTV ;
    private Group reminderGr;
    private RadioButton noRepeatRB , dailyRB , weeklyRB , monthlyRB , yearlyRB ;
    private View helpIM ;

    /**
     * Cache of non-system apps, filled by getAllApps and reused for every app picker dialog,
     * because later calls see a non-empty list and skip the scan.
     */
    private List<ApplicationInfo> appList = new ArrayList<>();
    private AlertDialog appListDialog ;
    private InstalledAppListAdapter installedAppListAdapter ;
    private EditText urlET ;
    /**
     * Current app and image selection; null means nothing chosen, which save rejects when that
     * kind is visible and the note is empty. Both are reset to null whenever the kind is switched.
     */
    private String mPackageName = null , mImageUri = null ;
    private String currLabelID ;
    /**
     * Reminder time in epoch milliseconds; 0 means no time picked, and save refuses a checked
     * reminder whose time is 0 or already past.
     */
    private Long reminderTime = 0L ;
    /**
     * Kept as a field so onDestroy can tear down a picker that is still open.
     */
    private DateTimePickerDialog dateTimePickerDialog ;
    /**
     * Non-null when an existing entry was passed in for editing; save carries its id and creation
     * time over to the rebuilt entry.
     */
    private SLinkData sLinkData = null ;
    private SLinkDatabase  sLinkDatabase ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_slink);
        // Default label used when the intent has no label extra; initializeUI hands it to the
        // spinner, and populateData replaces it with the edited entry's own label.
        currLabelID = "No label" ;

        // retrieving data from previous activity
        Intent intent = getIntent();
        if (intent.hasExtra("data")){ sLinkData = intent.getParcelableExtra("data"); }
        if (intent.hasExtra("label")) { currLabelID = intent.getStringExtra("label"); }

        // The extras must be read before this call, since initializeUI consumes currLabelID and
        // populateData consumes sLinkData.
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // hiding the dialog if it is already shown
        if (appListDialog!= null && appListDialog.isShowing()){
            appListDialog.dismiss();
        }

        // we need to handle time picker dialog too if it is shown
        if (dateTimePickerDialog != null){
            dateTimePickerDialog.destroyDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing explicitly and then overriding the transition makes the screen leave with the
        // stay/slide_down animation; both cancel and a successful save exit through this method.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay , R.anim.slide_down);
    }

    // initializing necessary objects and views
    private void initialize(){
        // Views must be looked up before any listener is attached. Listeners are registered before
        // populateData so that filling the form fires the text watchers (font, remaining count)
        // and the reminder checkbox listener just as user input would.
        initializeUI();
        initializeOnClickListener();
        registerCallbacks();
        getAllApps();
        initSlinkDatabase();
        populateData();
    }

    // initializing UI components
    private void initializeUI() {
        // getting references
        cancelBtn = findViewById(R.id.btnCancel);
        saveBtn = findViewById(R.id.btnAdd);
        noteWordCountTV = findViewById(R.id.tvWordCount);
        notesET = findViewById(R.id.etNotes);
        chooserHelperTV = findViewById(R.id.tvLinkAppImg);
        typeSwitcherLL = findViewById(R.id.llLinkAppSwitcher);

        linkIM = findViewById(R.id.imLink);
        appIM = findViewById(R.id.imApp);
        imageIM = findViewById(R.id.imImage);
        urlET = findViewById(R.id.etUrl);
        selectAppTV = findViewById(R.id.tvSelectApp);
        selectImageTV =  findViewById(R.id.tvSelectImage);
        labelSpinner = findViewById(R.id.sprLabel);
        addReminderCB = findViewById(R.id.cbReminder);

        reminderGr = findViewById(R.id.grReminderOption);
        dateTimeTV = findViewById(R.id.tvDateTime);
        noRepeatRB = findViewById(R.id.rbNoRepeat);
        dailyRB = findViewById(R.id.rbDailyRepeat);
        weeklyRB = findViewById(R.id.rbWeeklyRepeat);
        monthlyRB = findViewById(R.id.rbMonthlyRepeat);
        yearlyRB = findViewById(R.id.rbYearlyRepeat);

        labelSpinner.setLabelId(currLabelID);

        // tooltip
        helpIM = findViewById(R.id.imHelp);
        TooltipCompat.setTooltipText(helpIM , getString(R.string.tooltip_text));
        // Tapping shows the same tooltip text as a long toast anchored at the top, offset 100
        // pixels down, in addition to the long-press tooltip.
        helpIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(AddNewSlinkActivity.this, getString(R.string.tooltip_text) , Toast.LENGTH_LONG );
                toast.setGravity(Gravity.TOP , 0 , 100);
                toast.show();
            }
        });
    }

    // Callbacks to handle user action
    private void initializeOnClickListener(){

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both inputs are trimmed, so text made only of spaces counts as empty.
                String url = urlET.getText().toString().trim() ;
                // A non-empty note makes the entry valid by itself; only when the note is empty
                // must the visible kind have its target: a picked app, a typed url or a chosen
                // image.
                String notes = notesET.getText().toString().trim() ;
                // validation : on save pressed
                // if note content is not present then data entered should be valid
                if (notes.isEmpty()){
                    // check which tab is active (link, app , image)
                    if (appIM.isShown()){
                        // now app needs to be selected
                        if (mPackageName == null){
                            ToastHelper.getmInstance(getApplicationContext()).showShortToast("Select an app to open.");
                            return;
                        }
                    }
                    // isShown is true only when the view and all its ancestors are visible, so the
                    // check that applies is the one whose icon the switcher or populateData left
                    // visible.
                    if ( linkIM.isShown()){
                      if (url.isEmpty()){
                          ToastHelper.getmInstance(getApplicationContext()).showShortToast("Enter url.");
                          return;
                      }
                    }
                    if (imageIM.isShown()){
                        // now image needs to be selected to the image uri
                        if (mImageUri == null){
                            ToastHelper.getmInstance(getApplicationContext()).showShortToast("Select image.");
                            return;
                        }

                    }
                }else {
                    // Upper-cases only the first character, using the default locale; "buy milk"
                    // becomes "Buy milk", and a one-character note such as "a" becomes "A" through
                    // the else branch.
                    String l = "" + notes.charAt(0) ;
                    l = l.toUpperCase() ;
                    if (notes.length() >= 2)
                    notes = l + notes.substring(1) ;
                    else notes = l ;
                }

                // read and store data from the UI
                SLinkData sData = new SLinkData();
                // Copies the edited entry's id onto the new object; the update-or-insert choice
                // below additionally requires that id to be non-zero.
                if (sLinkData != null){
                    sData.setId(sLinkData.getId());
                }

                if (addReminderCB.isChecked()){
                    // 0 means unset, and any time earlier than the current clock is refused, so
                    // the default of one minute ahead passes only if save is pressed within that
                    // minute.
                    if(reminderTime == 0){
                        ToastHelper.getmInstance(getApplicationContext()).showShortToast("Please select time.");
                        return;
                    }else if(reminderTime < System.currentTimeMillis()){
                        ToastHelper.getmInstance(getApplicationContext()).showShortToast("Please select future time.");
                        return;
                    }
                }

                if (addReminderCB.isChecked()){
                    sData.setTimestamp(reminderTime);
                    sData.setHasReminder(true);
                }

                // Repeat comes only from the radio buttons and is set whether or not the reminder
                // box is checked; with noRepeatRB checked none of these branches run, and repeat
                // and repeat_mode are never set on the new object.
                if (dailyRB.isChecked()){
                    sData.setRepeat(true);
                    // Daily and weekly store the interval in milliseconds: 86,400,000 for daily,
                    // and seven times that (604,800,000) for weekly.
                    sData.setRepeat_mode(SLinkData.daily_rm);
                }else if (weeklyRB.isChecked()){
                    sData.setRepeat(true) ;
                    sData.setRepeat_mode(SLinkData.weekly_rm);
                }else  if(monthlyRB.isChecked()){
                    sData.setRepeat(true);
                    // Monthly and yearly store the markers 1 and 2 instead of an interval.
                    // SLinkData's isMonthlyRepeat and isYearlyRepeat check the same markers when
                    // populateData restores the choice.
                    sData.setRepeat_mode(SLinkData.monthly_rm);
                }else if (yearlyRB.isChecked()){
                    sData.setRepeat(true);
                    sData.setRepeat_mode(SLinkData.yearly_rm);
                }

                sData.setNote(notes);
                // A non-empty url is stored and also passed to
                // WebpageTitleFetcherService.fetchTitleInService with this activity as context.
                if (!url.isEmpty()){
                    sData.setUrl(url);
                    WebpageTitleFetcherService.fetchTitleInService(AddNewSlinkActivity.this , url);
                }

                // App and image fields are written as they stand, possibly null; because switching
                // kinds cleared the other selections, only the current kind's target is normally
                // filled.
                sData.setPackage_name(mPackageName);
                sData.setImage_uri(mImageUri);
                sData.setLabel_id(labelSpinner.getSelectedLabelData().id);

                // store data in the database
                initSlinkDatabase();
                String msg = "Slink added successfully!" ;
                // An edit whose id is non-zero updates the stored row and keeps its original
                // creation time; a new entry, or an edited one with id 0, is inserted as a new
                // row.
                if (sLinkData != null && sLinkData.getId()!= 0){
                    sData.setCreated_at(sLinkData.getCreated_at());
                    msg = "Slink updated successfully!" ;
                    sLinkDatabase.updateData(sData);
                }else {
                    sLinkDatabase.insertData(sData);
                }

                ToastHelper.getmInstance(getApplicationContext()).showShortToast(msg);
                // Exits through onBackPressed so the close animation matches the cancel button.
                onBackPressed() ;

            }
        });

        typeSwitcherLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching kind discards every pending selection first, so a stale package, image
                // or url is never saved under a different kind.
                mPackageName = null;
                mImageUri = null ;
                urlET.setText(null);
                selectAppTV.setText(null);
                selectImageTV.setText(null);

                // Cycles link → app → image → link based on the icon currently visible; the final
                // else covers the image kind and any state where neither link nor app icon is
                // shown.
                if (linkIM.isShown()){
                    // make the highlighted image as app image
                    linkIM.setVisibility(View.GONE);
                    urlET.setVisibility(View.GONE);
                    appIM.setVisibility(View.VISIBLE);
                    selectAppTV.setVisibility(View.VISIBLE);
                    chooserHelperTV.setText("Select an app");
                    mPackageName = null;
                }else if (appIM.isShown()){
                    appIM.setVisibility(View.GONE);
                    selectAppTV.setVisibility(View.GONE);
                    imageIM.setVisibility(View.VISIBLE);
                    selectImageTV.setVisibility(View.VISIBLE);
                    chooserHelperTV.setText("Choose an image");
                }else {
                    imageIM.setVisibility(View.GONE);
                    selectImageTV.setVisibility(View.GONE);
                    linkIM.setVisibility(View.VISIBLE);
                    urlET.setVisibility(View.VISIBLE);
                    chooserHelperTV.setText("Add a link");
                }

            }
        });


        selectAppTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAllApps returns immediately once the list is filled, so the installed-package
                // scan happens at most once per activity instance.
                getAllApps();
                showAppListDialog(appList) ;
            }
        });

        selectImageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checking for permission
                if (AppPermissionUtilities.checkStoragePermission(AddNewSlinkActivity.this)){
                    // launching gallery to select image
                    ImageSelector.selectFromGallery(AddNewSlinkActivity.this);
                }
            }
        });

    }

    // register callbacks for UI components
    private void registerCallbacks(){

        notesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The counter shows characters remaining out of 50, not words: "hello" shows 45, and
            // text longer than 50 characters shows a negative number.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // updating the word count
                noteWordCountTV.setText(""+(50 - s.toString().length()));
                switchFont(notesET , s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        addReminderCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle drops any earlier pick. Checking seeds a time one minute ahead, for
                // example 10:00:30 becomes 10:01:30, and unchecking leaves 0, so no stale time
                // survives.
                reminderTime = 0L ;
                if (isChecked){
                    reminderGr.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();

                    long nextMinuteTime = calendar.getTimeInMillis() + 60 * 1000L ;
                    dateTimeTV.setText(DateTimePickerDialog.getDateTimeString(nextMinuteTime));
                    reminderTime = nextMinuteTime ;
                }else {
                    reminderGr.setVisibility(View.GONE);
                }
            }
        });

        dateTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The picker opens on the chosen reminder time, or on the current time when none
                 // is set.
                 long time = System.currentTimeMillis() ;
                 if (reminderTime != 0L){
                     time = reminderTime ;
                 }

                // A new picker is built on every tap and replaces the previous reference, so
                // onDestroy only tears down the most recent one.
                dateTimePickerDialog = new DateTimePickerDialog(AddNewSlinkActivity.this, new DateTimePickerDialog.DateTimePickerDialogListener() {
                    @Override
                    public void onDateTimeSelected(long timeInMillis, String time) {
                        dateTimeTV.setText(time);
                        // The millisecond value, not the displayed string, is what the save checks
                        // and stores.
                        reminderTime = timeInMillis ;
                    }

                    @Override
                    public void onNothingSelected() {

                    }

                } , time);

                dateTimePickerDialog.showDialog();

            }
        });

        urlET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                 // Also fires when the text is set in code, such as setText(null) on a kind
                 // switch, so the font always matches the empty or filled state.
                 switchFont(urlET , s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        selectAppTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Fires when the chosen app's name is set or cleared, switching between hint and
                 // normal font.
                 switchFont(selectAppTV , s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        selectImageTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the chosen file name is set or cleared, switching between hint and
                // normal font.
                switchFont(selectImageTV , s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    // initialize database connection
    private void initSlinkDatabase(){
        // Lazy creation: the helper is built once and then reused by every later call.
        if (sLinkDatabase == null){
            sLinkDatabase = new SLinkDatabase(this) ;
        }
    }

    /**
     * Fills the form from the edited entry. The kind is chosen by priority: package name first,
     * then image uri, otherwise link. A new entry only gets noRepeatRB checked.
     */
    private void populateData() {

        if (sLinkData != null){

            if (sLinkData.getPackage_name() != null){
                imageIM.setVisibility(View.GONE);
                selectImageTV.setVisibility(View.GONE);
                linkIM.setVisibility(View.GONE);
                urlET.setVisibility(View.GONE);

                appIM.setVisibility(View.VISIBLE);
                selectAppTV.setVisibility(View.VISIBLE);

                // getAppName returns null when the package can't be resolved, leaving the label
                // blank while mPackageName still holds the stored package.
                selectAppTV.setText(getAppName(sLinkData.getPackage_name()));
                mPackageName = sLinkData.getPackage_name();
            }else if(sLinkData.getImage_uri() != null){
                appIM.setVisibility(View.GONE);
                selectAppTV.setVisibility(View.GONE);
                linkIM.setVisibility(View.GONE);
                urlET.setVisibility(View.GONE);

                imageIM.setVisibility(View.VISIBLE);
                selectImageTV.setVisibility(View.VISIBLE);

                selectImageTV.setText(ImageSelector.getFileName(this , sLinkData.getImage_uri()));
                mImageUri = sLinkData.getImage_uri() ;
            }else {

                appIM.setVisibility(View.GONE);
                selectAppTV.setVisibility(View.GONE);
                imageIM.setVisibility(View.GONE);
                selectImageTV.setVisibility(View.GONE);

                linkIM.setVisibility(View.VISIBLE);
                urlET.setVisibility(View.VISIBLE);
                urlET.setText(sLinkData.getUrl());
            }

            labelSpinner.setLabelId(sLinkData.getLabel_id());
            notesET.setText(sLinkData.getNote());

            if (sLinkData.isHasReminder()){
                // Checking the box fires its listener, which sets reminderTime to one minute from
                // now; the two following lines overwrite that with the stored timestamp, so they
                // must stay after setChecked.
                addReminderCB.setChecked(true);
                dateTimeTV.setText(DateTimePickerDialog.getDateTimeString(sLinkData.getTimestamp()));
                reminderTime = sLinkData.getTimestamp() ;

                // If repeat is on but none of the four mode checks match, no radio button ends up
                // checked.
                if (sLinkData.isRepeat()){
                    if (sLinkData.isDailyRepeat()){
                        dailyRB.setChecked(true);
                    }else if (sLinkData.isWeeklyRepeat()){
                        weeklyRB.setChecked(true);
                    }else if (sLinkData.isMonthlyRepeat()){
                        monthlyRB.setChecked(true);
                    }else if (sLinkData.isYearlyRepeat()){
                        yearlyRB.setChecked(true);
                    }
                }else{
                    noRepeatRB.setChecked(true);
                }

            }else {
                noRepeatRB.setChecked(true);
            }

        }else {
            noRepeatRB.setChecked(true);
        }

    }

    // opens a dialog and shows a list of all the installed apps
    private void showAppListDialog(List<ApplicationInfo> appInfoList){
        // Prevents stacking a second dialog while one is showing; otherwise a fresh dialog and
        // adapter are built on every call over the cached list.
        if (appListDialog == null || !appListDialog.isShowing()){

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddNewSlinkActivity.this);
            // inflating the layout for the dialog
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_for_application_liist, null);
            final RecyclerView rvAppList = dialogView.findViewById(R.id.rvAppList);
            final EditText searchET = dialogView.findViewById(R.id.etSearch);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AddNewSlinkActivity.this);
            installedAppListAdapter = new InstalledAppListAdapter(AddNewSlinkActivity.this , appInfoList);

            // an edit text to search for apps in the list view
            searchET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // to implement the search query in the list
                    if (installedAppListAdapter != null){
                        // The query is trimmed and lower-cased before it reaches the adapter, e.g.
                        // " Maps " becomes "maps".
                        installedAppListAdapter.setQueryText(s.toString().trim().toLowerCase());
                    }
                }
            });

            installedAppListAdapter.setListener(new InstalledAppListAdapter.AppSelectionListener() {
                @Override
                public void selectedApp(String appName, String packageName) {
                    // appListDialog is assigned below before the dialog is shown, so it is already
                    // set by the time a row can be tapped here.
                    mPackageName = packageName;
                    if (selectAppTV != null){
                        selectAppTV.setText(appName);
                        appListDialog.dismiss();
                    }
                }
            });

            // finally initializing the rv views
            rvAppList.setLayoutManager(linearLayoutManager);
            rvAppList.setItemAnimator(new DefaultItemAnimator());
            rvAppList.setAdapter(installedAppListAdapter);

        dialogBuilder.setCancelable(true);

        appListDialog = dialogBuilder.setView(dialogView).create();
        appListDialog.show();
     }
    }

    // gives a list of all the app installed in the device
    private void getAllApps(){
        // Skips the scan once the list holds anything; if every installed app were a system app,
        // the list would stay empty and the scan would repeat on each call.
        if (appList.isEmpty()){
            // retrieving all the packages
            PackageManager pm = getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

            // keeping only the non-system packages
            for (ApplicationInfo applicationInfo : packages){
                // Only apps without the system flag are offered in the picker.
                if (isSystemPackage(applicationInfo))
                    continue;
                else appList.add(applicationInfo);
            }
        }
    }

    private boolean isSystemPackage(ApplicationInfo applicationInfo){
        // Tests the single FLAG_SYSTEM bit of the flags word; any other bits set in flags do not
        // affect the result.
        return ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    // get name of the application from package name
    private String getAppName(String packageName){
        // Returns null on any failure: a missing package prints its stack trace, and any other
        // Throwable is swallowed without output.
        ApplicationInfo applicationInfo = null ;
        String applicationName = null ;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            applicationName = applicationInfo.loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return applicationName ;
    }

    // retrieving the slected image from storage
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a successful gallery result updates the image; a cancelled pick keeps the previous
        // mImageUri and file name.
        if (requestCode == ImageSelector.SELECT_GALLERY){
            if (resultCode == RESULT_OK){
              mImageUri =  ImageSelector.onSelectFromGallery(this , data);
              selectImageTV.setText(ImageSelector.getFileName(this , mImageUri));
            }
        }
    }

    // handling callbacks on storage permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the storage permission is granted, the gallery opens straight away without a second
        // tap.
        if (requestCode == AppPermissionUtilities.STORAGE_PERMISSION){
            // Re-checks the current permission state rather than reading grantResults, then opens
            // the gallery or explains with a long toast why it can't.
            if (AppPermissionUtilities.hasStoragePermission(this)){
                 // launching gallery to select image
                ImageSelector.selectFromGallery(this);
            }else {
                ToastHelper.getmInstance(getApplicationContext()).showLongToast("Storage permission needed to access storage.");
            }
        }
    }

    private void switchFont(TextView tv , String text){
        // Empty text (the hint) is shown in Ubuntu Italic and entered text in Roboto Regular; the
        // typeface is loaded from assets again on every call.
        if (text.isEmpty()){
            tv.setTypeface(Typeface.createFromAsset(getAssets() , "fonts/Ubuntu-Italic.ttf"));
        }else {
            tv.setTypeface(Typeface.createFromAsset(getAssets() , "fonts/Roboto-Regular.ttf"));
        }
    }
}
