/*
 * Drives the drawer's manage labels, privacy policy, share and rate entries on the main screen.
 * The label test renames the first label and clears both the empty second label and the third,
 * which holds one saved slink. It then undoes the clear from the snackbar and checks the main list
 * count at each step. The other tests check the policy screen's title and text and the intents
 * that share and rate start.
 */
package com.calsaza.slink.slinkapp;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.utility.SlinkLabelPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing labels, the privacy policy, sharing and rating the app.
 */
public class DrawerScreensTest extends AppTestBase {

    /**
     * Measuring with zero specs leaves the size unlimited, and a 4000-pixel-tall layout binds each
     * row, so a holder exists for the position.
     */
    private static View labelRow(ManageLabelActivity manage, int position) {
        RecyclerView labels = manage.findViewById(R.id.rvList);
        labels.measure(0, 0);
        labels.layout(0, 0, 1080, 4000);
        return labels.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void manageLabelsRenamesAndClearsALabelWithUndo() {
        // Saved before main starts, so the list holds it beside the help slink.
        save(slink("Chore", "example.com", "Label 3"));
        ActivityController<MainActivity> main = startMain();
        main.get().findViewById(R.id.tvManageLabels).performClick();
        main.pause();
        ManageLabelActivity manage = Robolectric.buildActivity(ManageLabelActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals(8, ((RecyclerView) manage.findViewById(R.id.rvList)).getAdapter().getItemCount());

        EditText name = labelRow(manage, 0).findViewById(R.id.etLabelText);
        name.setText("Family");
        // Sending Done is what stores the new name for the first label's drawer entry.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Family", SlinkLabelPrefs.getLabelText(app(), R.id.tvLabel1));

        // The second label holds no slink, so confirming the clear deletes nothing and says so.
        labelRow(manage, 1).findViewById(R.id.tvClear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals("Nothing to delete", ShadowToast.getTextOfLatestToast());

        labelRow(manage, 2).findViewById(R.id.tvClear).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Clear all slinks under this label?", text(dialog, R.id.tvMessage));
        dialog.findViewById(R.id.btnOk).performClick();
        idle();
        // Main reloads on resume, leaving only the help slink after the clear.
        main.resume();
        idle();
        assertEquals(1, list(main.get()).getAdapter().getItemCount());
        // The snackbar's undo action restores the cleared slink, which shows once main reloads
        // again through pause and resume.
        manage.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        main.pause().resume();
        idle();
        assertEquals(2, list(main.get()).getAdapter().getItemCount());

        // Picking the first label in the drawer shows its new name.
        main.get().findViewById(R.id.tvLabel1).performClick();
        assertEquals("Family", text(main.get().getWindow().getDecorView(), R.id.etLabelText));
    }

    @Test
    public void privacyPolicyScreenShowsThePolicy() {
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Privacy Policy", policy.getSupportActionBar().getTitle().toString());
        assertTrue(((TextView) policy.findViewById(R.id.tvContent)).getText().toString()
                .contains("Information Collection and Use"));
    }

    @Test
    public void shareStartsAChooserAndRateTheStorePage() {
        MainActivity activity = startMain().get();
        activity.findViewById(R.id.tvShareApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The chooser wraps the send intent, whose text invites people to download Slink.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("download Slink"));

        activity.findViewById(R.id.tvRateApp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rating opens the store page for this app's package through the market scheme.
        assertEquals(Uri.parse("market://details?id=com.calsaza.slink.slinkapp"), rate.getData());
    }
}
