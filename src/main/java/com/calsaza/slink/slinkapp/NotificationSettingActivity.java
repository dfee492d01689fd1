/*
 * Lets the user pick a notification sound and turn vibration on or off, storing each choice
 * through AppSharedPref. The stored settings arrive as a Bundle and fill the vibrate checkbox, the
 * tone label and chosenRingtone before any listener is attached. Tapping the tone label opens the
 * system ringtone picker with chosenRingtone preselected. onActivityResult then stores either the
 * picked URI and its display name or a silent choice, and updates the label to match.
 */
package com.calsaza.slink.slinkapp;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.slink_app.AppSharedPref;

public class NotificationSettingActivity extends AppCompatActivity  {

    private TextView notiToneTV;
    private CheckBox vibrateCB;
    /**
     * String form of the chosen sound URI, or null when none is stored or the user picked silence.
     */
    private String chosenRingtone;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        initialize();
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initialize() {
        initializeUI();
        initializeOnClickListener();
        registerCallbacks();
    }

    private void initializeUI(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Sets the toolbar title, since the toolbar became the action bar two lines above.
        setTitle("Setting");
        notiToneTV = findViewById(R.id.tvTone);
        vibrateCB = findViewById(R.id.cbVibrate);
        Bundle notiSetting = AppSharedPref.getNotificationSoundSetting(getApplicationContext());
        // Vibration defaults to on and the tone name to blank when the Bundle lacks those keys.
        // The URI has no default, so chosenRingtone stays null when it is absent.
        vibrateCB.setChecked(notiSetting.getBoolean("vibrate", true));
        notiToneTV.setText(notiSetting.getString("noti_name", ""));
        chosenRingtone = notiSetting.getString("noti_uri");
    }

    private void initializeOnClickListener() {
        notiToneTV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ringtonChooserIntent();
                    }
                }
        );
        // Attached after the checkbox was set from storage, so opening the screen does not write
        // the vibrate setting back.
        vibrateCB.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSharedPref.setNotificationSetting(
                                getApplicationContext(),
                                AppSharedPref.TAG_VIBRATE_NOTI,
                                isChecked
                        );
                    }
                }
        );
    }

    private void registerCallbacks() {

    }

    private void ringtonChooserIntent(){
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Notification Sound");
        // With a null URI the picker opens with nothing preselected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                chosenRingtone == null ? null :Uri.parse(chosenRingtone));
        // Request code 5 is checked again in onActivityResult to recognise this picker's result.
        startActivityForResult(intent, 5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, and a cancelled picker, are ignored and leave the
        // stored sound unchanged.
        if(resultCode == Activity.RESULT_OK && requestCode == 5){
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The picker returns a null URI when the user picks the silent entry.
            if(uri != null){
                // Kept in memory so that reopening the picker preselects this sound without
                // reading preferences again.
                chosenRingtone = uri.toString();
                AppSharedPref.setNotificationSetting(getApplicationContext(),
                        AppSharedPref.TAG_NOTI_URI, uri.toString());
                String name = AppSharedPref.getRingtonName(getApplicationContext(), uri);
                AppSharedPref.setNotificationSetting(getApplicationContext(),
                        AppSharedPref.TAG_NOTI_NAME, name);
                notiToneTV.setText(name);
            }else{
                // Silence is stored as an empty URI with the display name "none", matching the
                // label shown below.
                AppSharedPref.setNotificationSetting(getApplicationContext(),
                        AppSharedPref.TAG_NOTI_URI, "");
                AppSharedPref.setNotificationSetting(getApplicationContext(),
                        AppSharedPref.TAG_NOTI_NAME, "none");
                notiToneTV.setText("none");
                chosenRingtone = null;
            }
        }

    }
}
