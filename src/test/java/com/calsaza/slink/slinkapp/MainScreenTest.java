/*
 * Drives the main screen end to end under Robolectric: slinks are saved through the shared test
 * base, the main activity is started, and rows, menus, dialogs and the drawer are clicked while
 * assertions read back both the shown text and the database. Opening the add screen follows one
 * order each time: a click on the main screen queues an intent, main is paused, the add activity
 * is built from that intent, and main is resumed and idled before rows are checked. Row counts
 * include one row the list holds besides the saved slinks, and the first saved slink is read back
 * as id 2.
 */
package com.calsaza.slink.slinkapp;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.calsaza.slink.slinkapp.custom_views.SlinkLabelSpinner;
import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.slink_app.AppSharedPref;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.utility.DateTimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: edit, delete, mark attended, mute, labels, search and the copied URL.
 */
public class MainScreenTest extends AppTestBase {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Opens the row's menu and then looks for the entry inside the row's own view tree, so the
     * menu entries must be laid out within the row; the row is looked up again after the click
     * instead of reusing the first view.
     */
    private static View rowMenu(MainActivity activity, int position, int entry) {
        row(activity, position).findViewById(R.id.imMenuBtn).performClick();
        return row(activity, position).findViewById(entry);
    }

    /**
     * Reads the adapter's item count, so filters, deletes and undo show up here as soon as the
     * adapter holds them.
     */
    private static int rows(MainActivity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    @Test
    public void editFillsTheAddScreenAndUpdatesTheSameRow() {
        SLinkData data = slink("First note", "example.com", "Label 1");
        // A reminder one day ahead, so it is still in the future when the add screen shows it.
        long remindAt = System.currentTimeMillis() + DAY;
        data.setHasReminder(true);
        data.setTimestamp(remindAt);
        save(data);
        // Read back before editing, so its creation time can be compared once the edit is saved.
        SLinkData saved = new SLinkDatabase(app()).getSlinkDataFromQuery(2);
        ActivityController<MainActivity> main = startMain();

        rowMenu(main.get(), 0, R.id.tvEditSlink).performClick();
        // The edit entry only queues an intent; the add screen is built from it by hand, with main
        // paused as it would be while that screen covers it.
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        AddNewSlinkActivity add = Robolectric.buildActivity(AddNewSlinkActivity.class, edit).setup().get();
        idle();
        View screen = add.getWindow().getDecorView();
        assertEquals("example.com", text(screen, R.id.etUrl));
        assertEquals("First note", text(screen, R.id.etNotes));
        assertEquals("Label 1", ((SlinkLabelSpinner) add.findViewById(R.id.sprLabel)).getSelectedLabelData().id);
        assertTrue(((CheckBox) add.findViewById(R.id.cbReminder)).isChecked());
        // The shown date must match the picker dialog's own formatting of the same time.
        assertEquals(DateTimePickerDialog.getDateTimeString(remindAt), text(screen, R.id.tvDateTime));

        ((EditText) add.findViewById(R.id.etNotes)).setText("second note");
        frame();
        add.findViewById(R.id.btnAdd).performClick();
        // The edit path reports an update; the note typed as second note is saved with its first
        // letter capitalised, as the checks below show.
        assertEquals("Slink updated successfully!", ShadowToast.getTextOfLatestToast());
        // The list is only read after main resumes and the main looper idles.
        main.resume();
        idle();

        // Still two rows: the edit changed slink 2 in place rather than adding another.
        assertEquals(2, rows(main.get()));
        assertEquals("Second note", text(row(main.get(), 0), R.id.tvNote));
        SLinkData updated = new SLinkDatabase(app()).getSlinkDataFromQuery(2);
        assertEquals("Second note", updated.getNote());
        // The creation time is unchanged by the update.
        assertEquals(saved.getCreated_at(), updated.getCreated_at());
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndUndoBringsItBack() {
        save(slink("To delete", "example.com", "No label"));
        MainActivity activity = startMain().get();

        // Cancel is tried first, so the row count must stay at two.
        rowMenu(activity, 0, R.id.tvDeleteSlink).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals(2, rows(activity));

        // The second attempt confirms the delete.
        rowMenu(activity, 0, R.id.tvDeleteSlink).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Delete this Slink?", text(dialog, R.id.tvMessage));
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(1, rows(activity));
        // Only the list's other row is left.
        assertEquals("Learn how to use this app", text(row(activity, 0), R.id.tvNote));

        // Undo sits on the snackbar shown after the delete; its action view is found by the design
        // library's id.
        View undo = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Undo", ((android.widget.TextView) undo).getText().toString());
        undo.performClick();
        idle();
        // Undo puts the deleted slink back at the top.
        assertEquals(2, rows(activity));
        assertEquals("To delete", text(row(activity, 0), R.id.tvNote));
    }

    @Test
    public void tickingTheBoxFinishesTheSlinkAndLowersItsLabelCount() {
        save(slink("Attend me", "example.com", "Label 1"));
        MainActivity activity = startMain().get();
        // The drawer count for Label 1 includes this unattended slink.
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tvLabel1));

        ((CheckBox) row(activity, 0).findViewById(R.id.cbMarkAttended)).setChecked(true);
        idle();
        View row = row(activity, 0);
        assertEquals("Finished", text(row, R.id.tvStatus));
        // A slink attended moments ago reads 1m, so less than a minute still shows as one minute.
        assertEquals("Attended 1m ago", text(row, R.id.tvAttendeTime));
        // Once no unattended slink has Label 1 the count shows empty rather than 0.
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.tvLabel1));
        // The tick is written to the database, not only to the row.
        assertTrue(new SLinkDatabase(app()).getSlinkDataFromQuery(2).isRead());

        ((CheckBox) row(activity, 0).findViewById(R.id.cbMarkAttended)).setChecked(false);
        idle();
        // Unticking hides the status again and brings the count back.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tvStatus).getVisibility());
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tvLabel1));
    }

    @Test
    public void alarmIconSwitchesMutedAndActiveAndTheStateIsKept() {
        SLinkData data = slink("Remind me", "example.com", "No label");
        data.setHasReminder(true);
        data.setTimestamp(System.currentTimeMillis() + DAY);
        save(data);
        MainActivity activity = startMain().get();
        // A future reminder that is not muted shows as Active.
        assertEquals("Active", text(row(activity, 0), R.id.tvStatus));

        row(activity, 0).findViewById(R.id.imAlarmSelector).performClick();
        idle();
        assertEquals("Muted", text(row(activity, 0), R.id.tvStatus));
        row(activity, 0).findViewById(R.id.imAlarmSelector).performClick();
        idle();
        assertEquals("Active", text(row(activity, 0), R.id.tvStatus));
        // A third click leaves it muted for the reload below.
        row(activity, 0).findViewById(R.id.imAlarmSelector).performClick();
        idle();

        // A new activity reads the state from storage, so the mute must have been saved, not only
        // kept in the row.
        MainActivity reloaded = startMain().get();
        assertEquals("Muted", text(row(reloaded, 0), R.id.tvStatus));
    }

    @Test
    public void drawerFiltersByLabelRenamesItAndSwitchHidesFinished() {
        save(slink("Home task", "home.example", "Label 1"));
        SLinkData finished = slink("Work task", "work.example", "Label 2");
        finished.setRead(true);
        save(finished);
        ActivityController<MainActivity> main = startMain();
        MainActivity activity = main.get();
        // The two saved slinks plus the list's other row.
        assertEquals(3, rows(activity));

        // Choosing a label in the drawer filters the list to that label's slinks.
        activity.findViewById(R.id.tvLabel1).performClick();
        assertEquals(1, rows(activity));
        assertEquals("Home task", text(row(activity, 0), R.id.tvNote));
        EditText labelName = activity.findViewById(R.id.etLabelText);
        labelName.setText("Home");
        // The rename is saved on the keyboard's done action; no button is pressed.
        labelName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Label name updated!", ShadowToast.getTextOfLatestToast());

        // With Label 1 still selected, a new slink starts on that label, and the spinner's entry
        // at position 1 shows the new name.
        activity.findViewById(R.id.fabAddReminder).performClick();
        main.pause();
        AddNewSlinkActivity add = Robolectric.buildActivity(AddNewSlinkActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        SlinkLabelSpinner spinner = add.findViewById(R.id.sprLabel);
        assertEquals("Label 1", spinner.getSelectedLabelData().id);
        assertEquals("Home", text(spinner.getAdapter().getDropDownView(1, null, spinner), R.id.tvLabelName));
        main.resume();
        idle();

        // All labels brings every row back; the switch then hides the one slink marked read.
        activity.findViewById(R.id.tvAllLabel).performClick();
        assertEquals(3, rows(activity));
        ((Switch) activity.findViewById(R.id.swReminder)).setChecked(true);
        assertEquals(2, rows(activity));
    }

    @Test
    public void searchKeepsMatchingRowsAndCloseBringsAllBack() {
        // The installed app's label is what search matches and what the row shows for an app
        // slink.
        installApp("com.example.calendar", "Calendar Pro");
        save(slink("Groceries", "shop.example", "No label"));
        // A slink with no note, found only through its URL.
        save(slink(null, "news.example.org", "No label"));
        // A slink with neither note nor URL, found only through its app's label.
        SLinkData app = slink(null, null, "No label");
        app.setPackage_name("com.example.calendar");
        save(app);
        MainActivity activity = startMain().get();
        // Three saved slinks plus the list's other row.
        assertEquals(4, rows(activity));

        shadowOf(activity).clickMenuItem(R.id.search);
        EditText search = activity.findViewById(R.id.etSearch);
        assertTrue(search.isShown());
        // Matching ignores case.
        search.setText("GROCER");
        assertEquals(1, rows(activity));
        assertEquals("Groceries", text(row(activity, 0), R.id.tvNote));
        search.setText("news.example");
        assertEquals(1, rows(activity));
        // The app's label, not its package name, is matched, and the row shows it in the URL
        // field.
        search.setText("calendar pro");
        assertEquals(1, rows(activity));
        assertEquals("Calendar Pro", text(row(activity, 0), R.id.tvUrl));

        // Closing search clears the filter.
        activity.findViewById(R.id.tvClose).performClick();
        assertEquals(4, rows(activity));
    }

    @Test
    public void newIntentWithCopiedUrlOpensTheAddScreenWithIt() {
        ActivityController<MainActivity> main = startMain();
        // Without a copied URL a new intent starts nothing.
        main.newIntent(new Intent());
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Stores a URL as if copied, so the next new intent opens the add screen filled with it.
        AppSharedPref.setCopiedUrl(app(), "copied.example");
        main.newIntent(new Intent());
        AddNewSlinkActivity add = Robolectric.buildActivity(AddNewSlinkActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("copied.example", text(add.getWindow().getDecorView(), R.id.etUrl));
        // The copied URL is used once; the next new intent starts nothing.
        main.newIntent(new Intent());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
