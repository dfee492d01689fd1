/*
 * Drives the add screen from the main screen's add button and checks what it saves through the
 * main list. The first test renames a label, picks it, sets a reminder through the date and time
 * pickers and a weekly repeat, and then finds the new slink above the help slink and under its
 * label filter. The second test walks the save button through each kind of missing input and a
 * past reminder, and afterwards finds only the help slink listed.
 */
package com.calsaza.slink.slinkapp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.calsaza.slink.slinkapp.custom_views.SlinkLabelSpinner;
import com.calsaza.slink.slinkapp.utility.DateTimePickerDialog;
import com.calsaza.slink.slinkapp.utility.SlinkLabelPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a slink, with its label, reminder time and repeat; the toasts on bad input.
 */
public class AddSlinkTest extends AppTestBase {

    /**
     * Main is paused before the add screen is built, so resuming it later reloads the list, as
     * going back to it would.
     */
    private static AddNewSlinkActivity openAddScreen(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.fabAddReminder).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        AddNewSlinkActivity add = Robolectric.buildActivity(AddNewSlinkActivity.class, intent).setup().get();
        idle();
        return add;
    }

    @Test
    public void addedSlinkWithLabelAndPickedReminderIsListedFirst() {
        // Renaming the second label makes position 2 of the label dropdown read "Work".
        SlinkLabelPrefs.updateLableText(app(), "Label 2", "Work");
        ActivityController<MainActivity> main = startMain();
        AddNewSlinkActivity add = openAddScreen(main);

        ((EditText) add.findViewById(R.id.etUrl)).setText("example.com");
        ((EditText) add.findViewById(R.id.etNotes)).setText("read this");
        assertEquals("41", text(add.getWindow().getDecorView(), R.id.tvWordCount));

        SlinkLabelSpinner spinner = add.findViewById(R.id.sprLabel);
        assertEquals(9, spinner.getAdapter().getCount());
        assertEquals("No label", spinner.getSelectedLabelData().id);
        assertEquals("Work", text(spinner.getAdapter().getDropDownView(2, null, spinner), R.id.tvLabelName));
        spinner.setSelection(2);
        idle();

        // Taken before the box is checked, because the default reminder is expected at this moment
        // plus 60000 ms, one minute ahead.
        long checkedAt = System.currentTimeMillis();
        ((CheckBox) add.findViewById(R.id.cbReminder)).setChecked(true);
        // The date-time field appears only after a frame is drawn.
        frame();
        View dateTime = add.findViewById(R.id.tvDateTime);
        assertTrue(dateTime.isShown());
        String defaultTime = text(add.getWindow().getDecorView(), R.id.tvDateTime);
        assertEquals(DateTimePickerDialog.getDateTimeString(checkedAt + 60000), defaultTime);

        dateTime.performClick();
        // Cancelling the picker leaves the shown time as it was.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(defaultTime, text(add.getWindow().getDecorView(), R.id.tvDateTime));

        dateTime.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2030, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Setting the date opens the time picker as the next dialog.
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(10, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10:30 AM 15 Jan 2030", text(add.getWindow().getDecorView(), R.id.tvDateTime));
        ((RadioButton) add.findViewById(R.id.rbWeeklyRepeat)).setChecked(true);

        add.findViewById(R.id.btnAdd).performClick();
        assertEquals("Slink added successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        main.resume();
        idle();
        MainActivity activity = main.get();
        // The help slink plus the new one; the new one is row 0, and its note is shown
        // capitalised.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        View row = row(activity, 0);
        assertEquals("Read this", text(row, R.id.tvNote));
        assertEquals("example.com", text(row, R.id.tvUrl));
        assertEquals("Repeats Weekly", text(row, R.id.tvRepeatMode));
        assertEquals("Active", text(row, R.id.tvStatus));
        // Filtering by the second label leaves only the new slink.
        activity.findViewById(R.id.tvLabel2).performClick();
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void badInputShowsItsToastAndSavesNothing() {
        ActivityController<MainActivity> main = startMain();
        AddNewSlinkActivity add = openAddScreen(main);
        View save = add.findViewById(R.id.btnAdd);

        // Each save in this test must fail: first with no URL, then with nothing chosen after the
        // switcher moves to apps, and again after it moves to images.
        save.performClick();
        assertEquals("Enter url.", ShadowToast.getTextOfLatestToast());

        View switcher = add.findViewById(R.id.llLinkAppSwitcher);
        switcher.performClick();
        save.performClick();
        assertEquals("Select an app to open.", ShadowToast.getTextOfLatestToast());

        switcher.performClick();
        save.performClick();
        assertEquals("Select image.", ShadowToast.getTextOfLatestToast());

        // A third switch returns to the URL field, so only the past reminder is left wrong.
        switcher.performClick();
        ((EditText) add.findViewById(R.id.etUrl)).setText("example.com");
        ((CheckBox) add.findViewById(R.id.cbReminder)).setChecked(true);
        add.findViewById(R.id.tvDateTime).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date in 2020, with the time kept from the picker, makes the reminder a past moment.
        datePicker.updateDate(2020, 0, 15);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        save.performClick();
        assertEquals("Please select future time.", ShadowToast.getTextOfLatestToast());

        // The failed saves keep the screen open and add nothing to the database.
        assertFalse(add.isFinishing());
        main.resume();
        idle();
        assertEquals(1, list(main.get()).getAdapter().getItemCount());
    }
}
