/*
 * Runs the main screen of the links app: it asks SLinkDatabase for the full list, hands results to
 * SlinkListAdapter, and narrows what is shown by the drawer label chosen, the search text and an
 * unattended-only switch. Views are built in onPostCreate, after which the activity registers
 * itself as the database listener and requests all entries; each database callback is pushed to
 * the adapter on the UI thread. The listener is dropped in onPause and set again in onStart and
 * onResume. The selected label view is the shared state: its tag filters the adapter, and its id
 * picks the stored label name, colour and the label sent to the add screen. A battery-saver
 * prompt, drawer links and a double-BACK exit complete the screen.
 */
package com.calsaza.slink.slinkapp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.list_adapters.SlinkListAdapter;
import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.slink_app.AppSharedPref;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDBInterface;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.utility.ConfirmationDialoghelper;
import com.calsaza.slink.slinkapp.utility.DateTimePickerDialog;
import com.calsaza.slink.slinkapp.utility.SharedPrefUtil;
import com.calsaza.slink.slinkapp.utility.SlinkLabelPrefs;
import com.calsaza.slink.slinkapp.utility.ToastHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own SLinkDBInterface, so the callbacks further down are the only way list
 * data reaches the adapter; registration is switched on and off in the lifecycle methods.
 */
public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, SLinkDBInterface{

    /**
     * Static, so the pending-exit flag is shared by every instance of this activity; the first
     * BACK press sets it and a Handler clears it again after 2000 ms.
     */
    private static boolean doubleBackToExitPressedOnce = false;
    private View addReminderFAB, closeDrawerIM, manageLabelsTV,shareAppTV,settingAppTV,privacyPolicyTV,rateAppTV,dailyReminderSettingTV;
    private View.OnClickListener labelClickListener;
    private TextView dailyReminderStatusTV;
    private ViewGroup searchINC,toolbarINC;
    /**
     * labelNameET edits the name of whichever label is selected in the drawer; setSelection
     * disables it for the two fixed entries.
     */
    private EditText searchET,labelNameET;
    private TextView closeSearchTV,allLabelTV,labelNoTV,label1TV,label2TV,label3TV,label4TV,label5TV,label6TV,label7TV,label8TV;
    private ImageView searchIM;
    private DrawerLayout drawer;
    private RecyclerView slinkListRV;
    private Switch switchSW;
    private SlinkListAdapter slinkListAdapter;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private AlertDialog batterySaverDialog,appListDialog,dialog;
    private List<ApplicationInfo> appList;
    private Context context;
    private DateTimePickerDialog dateTimePickerDialog;
    private InputMethodManager inputMethodManager;
    private SLinkDatabase sLinkDatabase;
    /**
     * The label view last passed to setSelection. openAddNewSlinkActivity reads its id, so it must
     * be non-null before any add or edit screen opens; initializeUI guarantees this by selecting
     * allLabelTV.
     */
    private View currentLabel;
    private ConfirmationDialoghelper confirmationDialoghelper;
    private String mPackageName;
    private Long reminderTime = 0L;
    private static final String TAG = "TAGTEST";


    public MainActivity() {
        appList=new ArrayList<>();

    }

    /**
     * Only the layout and context are set here. Views are looked up in onPostCreate, which runs
     * after onStart, so onStart has to cope with views that are not bound yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

    }

    /**
     * Order matters: the database object must exist before initialize, and this activity is set as
     * listener before the full list is requested so the answer can reach it. The battery-saver
     * prompt is posted to the main thread one second later.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSlinkDatabase();
        initialize();
        sLinkDatabase.setsLinkDBInterface(this);
        sLinkDatabase.getAllSlinkList();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBatterySaverExists();
            }
        },1000);

        Log.d(TAG, "onPostCreate: ");
    }

    /**
     * Only delivered to an instance that already exists, so the views and currentLabel used by
     * checkIncomingUrl are already set up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIncomingUrl();
        Log.d(TAG, "onNewIntent: ");
    }


    /**
     * A null or empty stored URL does nothing. Otherwise a fresh SLinkData holding only that URL
     * opens the add screen, so a copied link becomes a prefilled new entry under the current
     * label.
     */
    private void checkIncomingUrl() {
        String url = AppSharedPref.getCopiedUrl(this);
        if (url != null && !url.isEmpty()) {
            SLinkData sLinkData = new SLinkData();
            sLinkData.setUrl(url);
            showAddReminderDialog(sLinkData);
        }
    }

    /**
     * Every drawer menu item just closes the drawer; the real drawer actions are click listeners
     * set in initializeOnClickListener.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * The framework can call setTitle before toolbar and context are assigned, hence the null
     * guard. Each TextView child of the toolbar gets the Roboto font from assets, and the typeface
     * is created again for every matching child.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (toolbar != null && context != null) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView) {
                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                    ((TextView) (toolbar.getChildAt(i))).setTypeface(myTypeface);
                }
            }
        }
    }

    /**
     * Focus is first taken off the label name field. An open drawer is then just closed. Otherwise
     * the first press sets the static flag and shows a toast, and a second press within 2000 ms
     * ends the whole task with finishAffinity on API 16 and up, or with finish below that. Drawer
     * click handlers call this method while the drawer is open, so they only close it and never
     * start the exit.
     */
    @Override
    public void onBackPressed() {

        if (labelNameET.hasFocus()) {
            labelNameET.clearFocus();
        }

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
                return;
            }

            doubleBackToExitPressedOnce = true;
            ToastHelper.getmInstance(getApplicationContext()).showShortToast("Please click BACK again to exit");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * On first launch onStart runs before onPostCreate, so initSlinkDatabase may create the
     * database here. dailyReminderStatusTV is still null at that point, and
     * checkDailyReminderStatus skips it until initialize runs. On later starts this call refreshes
     * the On/Off text.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initSlinkDatabase();
        sLinkDatabase.setsLinkDBInterface(this);

        checkDailyReminderStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSlinkDatabase();
        sLinkDatabase.setsLinkDBInterface(this);
    }

    /**
     * Detaches the listener so database callbacks stop reaching the activity while it is paused;
     * onStart and onResume attach it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        initSlinkDatabase();
        sLinkDatabase.setsLinkDBInterface(null);
    }

    /**
     * Dismisses every dialog that is still showing and tells the two helper-owned dialogs to
     * release themselves, so no dialog window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

        if(dateTimePickerDialog!=null){
            dateTimePickerDialog.destroyDialog();
        }

        if(appListDialog!=null && appListDialog.isShowing()){
            appListDialog.dismiss();
        }

        if (confirmationDialoghelper != null) {
            confirmationDialoghelper.destroyDialog();
        }

        if(batterySaverDialog!=null && batterySaverDialog.isShowing()){
            batterySaverDialog.dismiss();
        }
    }

    /**
     * Order matters: views must be bound before listeners are attached, and registerCallbacks uses
     * slinkListAdapter, which initializeUI creates.
     */
    private void initialize() {

        initializeUI();
        initializeOnClickListener();
        registerCallbacks();
        checkDailyReminderStatus();


    }

    /**
     * Binds every view and sets the starting state: the toolbar include is visible, the search
     * include hidden, and the drawer toggle synced. It ends with setSelection(allLabelTV), which
     * also calls into slinkListAdapter, so the adapter has to be created above that call.
     */
    private void initializeUI() {


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbarINC =  findViewById(R.id.incAppBar);
        searchINC =  findViewById(R.id.incSearch);
        toolbarINC.setVisibility(View.VISIBLE);
        searchINC.setVisibility(View.GONE);

        closeDrawerIM = findViewById(R.id.imCloseDrawer);
        searchET =  findViewById(R.id.etSearch);
        closeSearchTV =  findViewById(R.id.tvClose);
        searchIM =  findViewById(R.id.imSearch);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        addReminderFAB = findViewById(R.id.fabAddReminder);
        slinkListRV =  findViewById(R.id.rvList);
        switchSW =  findViewById(R.id.swReminder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        slinkListRV.setLayoutManager(layoutManager);

        // With change animations off, an item rebound in place is redrawn directly and does not
        // cross-fade.
        slinkListRV.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) slinkListRV.getItemAnimator()).setSupportsChangeAnimations(false);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip a full relayout for them.
        slinkListRV.setHasFixedSize(true);

        // Adapter callbacks: a tap opens SlinkBrowserActivity with the item under the extra
        // "slink", edit reuses the add screen with the item, delete asks for confirmation first
        // and ignores null items, and onItemUpdated reposts updateCounter with runOnUiThread
        // because it changes views.
        slinkListAdapter = new SlinkListAdapter(context,
                new SlinkListAdapter.SlinkListItemClickListener() {
                    @Override
                    public void onItemSelectedListener(SLinkData sLinkData) {
                        Intent resultIntent = new Intent(context, SlinkBrowserActivity.class);
                        resultIntent.putExtra("slink", sLinkData);
                        startActivity(resultIntent);
                    }

                    @Override
                    public void onItemEditClicked(SLinkData sLinkData) {
                        showAddReminderDialog(sLinkData);
                    }

                    @Override
                    public void onItemDeleteClicked(SLinkData sLinkData) {
                        if (sLinkData != null) {
                            deleteSlinkConfirmationDialog(sLinkData);
                        }
                    }

                    @Override
                    public void onItemUpdated() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCounter();
                            }
                        });
                    }
                });

        slinkListRV.setAdapter(slinkListAdapter);
        slinkListAdapter.setRecyclerView(slinkListRV);

        allLabelTV = findViewById(R.id.tvAllLabel);
        labelNoTV = findViewById(R.id.tvLabelNo);
        label1TV = findViewById(R.id.tvLabel1);
        label2TV = findViewById(R.id.tvLabel2);
        label3TV = findViewById(R.id.tvLabel3);
        label4TV = findViewById(R.id.tvLabel4);
        label5TV = findViewById(R.id.tvLabel5);
        label6TV = findViewById(R.id.tvLabel6);
        label7TV = findViewById(R.id.tvLabel7);
        label8TV = findViewById(R.id.tvLabel8);
        labelNameET = findViewById(R.id.etLabelText);

        // The tags are the keys shared with the adapter. setSelection passes a tag as the label
        // filter, and updateCounter reads counts from the adapter bundle by the same strings, so
        // any tag changed here must also match the adapter's keys.
        allLabelTV.setTag("All");
        labelNoTV.setTag("No label");
        label1TV.setTag("Label 1");
        label2TV.setTag("Label 2");
        label3TV.setTag("Label 3");
        label4TV.setTag("Label 4");
        label5TV.setTag("Label 5");
        label6TV.setTag("Label 6");
        label7TV.setTag("Label 7");
        label8TV.setTag("Label 8");
        setSelection(allLabelTV);

        manageLabelsTV = findViewById(R.id.tvManageLabels);
        shareAppTV = findViewById(R.id.tvShareApp);
        rateAppTV = findViewById(R.id.tvRateApp);
        settingAppTV = findViewById(R.id.tvSetting);
        privacyPolicyTV = findViewById(R.id.tvPrivacyPolicy);
        dailyReminderStatusTV = findViewById(R.id.tvDailyStatus);
        dailyReminderSettingTV = findViewById(R.id.tvDailySetting);
    }

    /**
     * The FAB opens the add screen with no data. All ten label views share a single listener that
     * routes to setSelection. Drawer entries that start another screen also call onBackPressed,
     * which closes the open drawer.
     */
    private void initializeOnClickListener() {

        addReminderFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddReminderDialog(null);
            }
        });


        labelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(v);
            }
        };

        allLabelTV.setOnClickListener(labelClickListener);
        labelNoTV.setOnClickListener(labelClickListener);
        label1TV.setOnClickListener(labelClickListener);
        label2TV.setOnClickListener(labelClickListener);
        label3TV.setOnClickListener(labelClickListener);
        label4TV.setOnClickListener(labelClickListener);
        label5TV.setOnClickListener(labelClickListener);
        label6TV.setOnClickListener(labelClickListener);
        label7TV.setOnClickListener(labelClickListener);
        label8TV.setOnClickListener(labelClickListener);


        // Runs on any editor action. The trimmed text is saved for the selected label id, e.g. "
        // Work " is stored as "Work", and focus is then cleared. With "All" or "No label"
        // selected, getSelectionID gives -1. Returning true consumes the action.
        labelNameET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();

                String labelText = labelNameET.getText().toString().trim();
                SlinkLabelPrefs.updateLableText(context, getSelectionID(), labelText);

                labelNameET.clearFocus();
                return true;
            }
        });

        // Calling onBackPressed first closes the drawer, and the label manager screen then opens
        // on top.
        manageLabelsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Intent intent = new Intent(MainActivity.this, ManageLabelActivity.class);
                startActivity(intent);
            }
        });

        dailyReminderSettingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                Intent intent = new Intent(MainActivity.this, DailyReminderSettingActivity.class);
                startActivity(intent);
            }
        });

        // Sends a plain-text share message through the system chooser, then closes the drawer.
        shareAppTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! I've been using Slink and it does wonders for me. Don't let important tasks get lost in your notes. For everything important, download Slink: https://share.example/app");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));

                onBackPressed();
            }
        });

        // rateApp starts the store listing, and onBackPressed then closes the drawer behind it.
        rateAppTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
                onBackPressed();
            }
        });

        settingAppTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, NotificationSettingActivity.class));
                onBackPressed();
            }
        });

        privacyPolicyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PrivacyPolicyActivity.class));
                onBackPressed();
            }
        });

        // hideSearchBar also empties the search field, which resets the adapter's keyword through
        // the TextWatcher.
        closeSearchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });

        closeDrawerIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * The switch limits the adapter to unattended items, and every search keystroke sends the
     * whole current text as the keyword. Both then schedule a layout animation so the filtered
     * list animates in.
     */
    private void registerCallbacks() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        switchSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                slinkListAdapter.setShowOnlyUnattnded(isChecked);
                slinkListRV.scheduleLayoutAnimation();
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                slinkListAdapter.setSearchKeyWord(s.toString());
                slinkListRV.scheduleLayoutAnimation();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Lazy creation shared by onStart, onPostCreate, onResume and onPause. One instance is kept
     * across all of them, so setting or clearing the listener always acts on the same object.
     */
    private void initSlinkDatabase() {
        if (sLinkDatabase == null) {
            sLinkDatabase = new SLinkDatabase(context);
        }
    }

    /**
     * Null data means a brand-new entry; non-null data is handed to the add screen to edit or
     * prefill.
     */
    private void showAddReminderDialog(SLinkData sLinkData) {
        openAddNewSlinkActivity(sLinkData);
    }

    /**
     * A single changed row is read again by id instead of reloading the whole list.
     */
    @Override
    public void onDatabaseUpdated(int id) {
        sLinkDatabase.getSlinkData(id);
    }

    /**
     * The row is given to the adapter on the UI thread. The null check covers a callback that
     * arrives before initializeUI has built the adapter.
     */
    @Override
    public void onDatabaseUpdated(final SLinkData sLinkData) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (slinkListAdapter != null) {
                        slinkListAdapter.addData(sLinkData);
                        slinkListRV.scheduleLayoutAnimation();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After an insert the whole list is requested again, rather than adding just one row.
     */
    @Override
    public void onDatabaseInserted() {
        sLinkDatabase.getAllSlinkList();
    }

    /**
     * Follows the single-row callback: the list goes to the adapter on the UI thread, and any
     * exception from posting is printed and dropped.
     */
    @Override
    public void onDatabaseUpdated(final ArrayList<SLinkData> list) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (slinkListAdapter != null) {
                        slinkListAdapter.addData(list);
                        slinkListRV.scheduleLayoutAnimation();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the view id of the selected numbered label, or -1 when "All" or "No label" is
     * selected, because getSelection only checks label1TV through label8TV.
     */
    private int getSelectionID() {
        View view = getSelection();
        return view == null ? -1 : view.getId();
    }


    /**
     * Checks label1TV through label8TV in order and returns the first one that is selected; gives
     * null when none of those eight is.
     */
    private View getSelection() {
        return label1TV.isSelected() ? label1TV : label2TV.isSelected() ? label2TV : label3TV.isSelected() ? label3TV :
                label4TV.isSelected() ? label4TV : label5TV.isSelected() ? label5TV : label6TV.isSelected() ? label6TV :
                        label7TV.isSelected() ? label7TV : label8TV.isSelected() ? label8TV : null;
    }

    /**
     * Input that is not a TextView is ignored. The method deselects all ten label views and
     * selects the given one, loads that view's stored name into the editor and colours it by label
     * id. It then passes the view's tag to the adapter as the filter and ends any rename still in
     * progress.
     */
    private void setSelection(View selectedView) {

        if (!(selectedView instanceof TextView)) {
            return;
        }

        currentLabel = selectedView;

        allLabelTV.setSelected(false);
        labelNoTV.setSelected(false);

        label1TV.setSelected(false);
        label2TV.setSelected(false);
        label3TV.setSelected(false);
        label4TV.setSelected(false);

        label5TV.setSelected(false);
        label6TV.setSelected(false);
        label7TV.setSelected(false);
        label8TV.setSelected(false);

        selectedView.setSelected(true);

        String labelText = SlinkLabelPrefs.getLabelText(this, selectedView.getId());
        labelNameET.setText(labelText);


        // The fixed "all" and "no label" entries cannot be renamed
        if (labelText != null && (labelText.equals("All reminders") || labelText.equals("No label"))) {
            labelNameET.setEnabled(false);
        } else {
            labelNameET.setEnabled(true);
        }

        // getLabelColor returns a colour resource id for the label view id, which
        // getResources().getColor turns into the text colour.
        labelNameET.setTextColor(getResources().getColor(SlinkLabelPrefs.getLabelColor(selectedView.getId())));

        // The adapter's label key is the tag string, not the view id; for example, tapping
        // label3TV filters by "Label 3".
        slinkListAdapter.setLabelID((String) selectedView.getTag());
        slinkListRV.scheduleLayoutAnimation();

        if (labelNameET.hasFocus()) {
            labelNameET.clearFocus();
        }
    }


    /**
     * Fills the eight numbered labels with counts from the adapter bundle. A missing key counts as
     * 0, and 0 clears the text: for example, {"Label 2": 3} shows "3" on label2TV and empties the
     * other seven. "All" and "No label" get no counter.
     */
    private void updateCounter() {
        Bundle data = slinkListAdapter.getUnreadCounts();

        int count = data.getInt((String) label1TV.getTag(), 0);
        label1TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label2TV.getTag(), 0);
        label2TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label3TV.getTag(), 0);
        label3TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label4TV.getTag(), 0);
        label4TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label5TV.getTag(), 0);
        label5TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label6TV.getTag(), 0);
        label6TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label7TV.getTag(), 0);
        label7TV.setText(count == 0 ? null : "" + count);

        count = data.getInt((String) label8TV.getTag(), 0);
        label8TV.setText(count == 0 ? null : "" + count);
    }

    /**
     * Toggles the soft input through the manager set in registerCallbacks; any exception,
     * including a null manager, is printed and ignored.
     */
    private void hideKeyboard() {
        try {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the store's market scheme first; if no activity handles it, the
     * ActivityNotFoundException branch opens the same listing as a web page.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * A single helper is created lazily and reused. Its listener is replaced on every call, so Yes
     * acts on the item just passed. Yes deletes by id and offers an undo snackbar; No does
     * nothing.
     */
    private void deleteSlinkConfirmationDialog(final SLinkData data) {


        if (confirmationDialoghelper == null) {
            confirmationDialoghelper = new ConfirmationDialoghelper(this);
        }


        confirmationDialoghelper.setListener(new ConfirmationDialoghelper.DialogClickListener() {
            @Override
            public void yesClicked() {
                sLinkDatabase.deleteData(data.getId());
                showDeleteSnackbar(data.getId());
            }

            @Override
            public void noClicked() {

            }
        });

        confirmationDialoghelper.showConfirmationDialog(
                "Delete this Slink?",
                "Yes",
                "No");
    }

    /**
     * Does nothing once the stored flag is set. Every branch calls createBatterySaverDialog with
     * the manufacturer, so the flag alone decides whether the dialog shows, and the manufacturer
     * only chooses what the OK button opens.
     */
    private void checkBatterySaverExists() {

        if (!SharedPrefUtil.isBatterySaverDialogShown(context)) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.equalsIgnoreCase("huawei")) {
                createBatterySaverDialog(manufacturer);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                createBatterySaverDialog(manufacturer);
            }else {
                createBatterySaverDialog(manufacturer);
            }
        }
    }

    /**
     * The flag is written in two places: the checkbox stores its checked state at once, and OK
     * always stores true. Cancel stores nothing, so unless the box was ticked the dialog comes
     * back on the next launch.
     */
    private void createBatterySaverDialog(final String manufacturer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View menuDialog = LayoutInflater.from(context).inflate(R.layout.dialog_for_battery_saver_settings, null);
        View confirmTV = menuDialog.findViewById(R.id.btnOk);
        View cancelTV = menuDialog.findViewById(R.id.btnCancel);
        CheckBox doNotShowCB = menuDialog.findViewById(R.id.cbDontShow);


        doNotShowCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Save the data in shared prefs.
                SharedPrefUtil.setBatterySaverDialogShown(context, isChecked);
            }
        });


        // For the two named manufacturers, OK opens their own settings screen. For any other, it
        // starts the first entry of SharedPrefUtil.POWERMANAGER_INTENTS that resolves, or the
        // general settings screen when none does. Any exception from starting these is swallowed.
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manufacturer.equalsIgnoreCase("huawei")) {
                    huaweiProtectedApps();
                } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                    xiomiBatterySaverSetting();
                } else {
                    try {
                        boolean flag = true;
                        for (Intent intent : SharedPrefUtil.POWERMANAGER_INTENTS) {
                            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                flag = false;
                                startActivity(intent);
                                break;
                            }
                        }
                        if (flag) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
                SharedPrefUtil.setBatterySaverDialogShown(context, true);
                batterySaverDialog.dismiss();
            }
        });


        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batterySaverDialog.dismiss();
            }
        });

        // Cancelable, so back or a tap outside closes it like Cancel, without touching the flag.
        batterySaverDialog = builder.setView(menuDialog).create();
        batterySaverDialog.setCancelable(true);
        batterySaverDialog.show();
    }

    /**
     * Only runs when the target activity resolves. It launches that activity through an "am start"
     * shell command and appends the user serial from getUserSerial on API 17 and up. IOException
     * is ignored, and the dialog is dismissed in every case.
     */
    private void huaweiProtectedApps() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        if (isCallable(intent)) {
            try {
                String cmd = "am start -n com.huawei.systemmanager/.optimize.process.ProtectActivity";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    cmd += " --user " + getUserSerial();
                }
                Runtime.getRuntime().exec(cmd);
            } catch (IOException ignored) {
            }
        }

        batterySaverDialog.dismiss();
    }

    /**
     * Reads the serial through reflection: Process.myUserHandle first, then getSerialNumberForUser
     * on the user service object. A null service, a null result or any reflective failure gives an
     * empty string.
     */
    private String getUserSerial() {
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (null == userManager){
            return "";
        } else {
            try {
                Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle",
                        (Class<?>[]) null);
                Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
                Method getSerialNumberForUser = userManager.getClass().getMethod(
                        "getSerialNumberForUser", myUserHandle.getClass());
                Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
                if (userSerial != null) {
                    return String.valueOf(userSerial);
                } else {
                    return "";
                }
            } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException
                    | IllegalAccessException ignored)
            {

            }
        }
        return "";
    }

    /**
     * Starts the explicit component only when it resolves; on a device without it, nothing
     * happens.
     */
    private void xiomiBatterySaverSetting() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        if (isCallable(intent))
            startActivity(intent);
    }

    /**
     * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY; an empty result
     * gives false.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * The null guard covers the first onStart, which runs before initializeUI binds the view; the
     * stored reminder setting picks "On" or "Off".
     */
    private void checkDailyReminderStatus() {
        if (dailyReminderStatusTV != null) {
            if (SharedPrefUtil.getSetDailyReminderTime(this, false, SharedPrefUtil.isEnabled)) {
                dailyReminderStatusTV.setText("On");
            } else {
                dailyReminderStatusTV.setText("Off");
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Only the search item is handled here; the call still goes on to super so other items keep
     * their default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.search) {
            showSearchBar();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Swaps the toolbar include for the search include, animated on API 19 and up. It clears the
     * text so the filter starts empty, focuses the field, shows the keyboard and hides the FAB
     * while searching.
     */
    private void showSearchBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(searchINC);
        }
        toolbarINC.setVisibility(View.GONE);
        searchINC.setVisibility(View.VISIBLE);
        searchET.setVisibility(View.VISIBLE);
        searchET.setText(null);
        searchET.requestFocus();
        closeSearchTV.setVisibility(View.VISIBLE);
        searchIM.setVisibility(View.VISIBLE);
        showSoftKeyboard();

        addReminderFAB.setVisibility(View.GONE);

    }

    /**
     * Reverses showSearchBar. Setting null text fires the TextWatcher with an empty string, which
     * resets the adapter's keyword; the keyboard is then hidden and the FAB returns.
     */
    private void hideSearchBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(searchINC);
        }

        toolbarINC.setVisibility(View.VISIBLE);
        searchINC.setVisibility(View.GONE);
        searchET.setVisibility(View.GONE);
        searchET.setText(null);
        closeSearchTV.setVisibility(View.GONE);
        searchIM.setVisibility(View.GONE);
        hideSoftKeyboard();

        addReminderFAB.setVisibility(View.VISIBLE);

    }

    /**
     * Asks for the keyboard on searchET with SHOW_IMPLICIT. showSearchBar requests focus for the
     * field just before calling this, and any exception is ignored.
     */
    public void showSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && searchET != null) {
                inputMethodManager.showSoftInput(searchET, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus; does nothing when no
     * view is focused.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The snackbar is anchored to the content root and lasts LENGTH_LONG; its undo action restores
     * the deleted row by the same id.
     */
    private void showDeleteSnackbar(final int id) {
        Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content),
                R.string.slink_deleted, Snackbar.LENGTH_LONG);

        mySnackbar.setAction(R.string.undo_string, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sLinkDatabase.restoreData(id);
            }
        });

        mySnackbar.show();
    }


    /**
     * Sends the data (null for a new entry) under "data" and the stored id of the current label
     * under "label", then plays the slide-up transition. currentLabel must not be null, which
     * setSelection(allLabelTV) in initializeUI ensures.
     */
    private void openAddNewSlinkActivity(SLinkData data) {
        Intent intent = new Intent(this, AddNewSlinkActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("label", SlinkLabelPrefs.getLabelId(this, currentLabel.getId()));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }


}
