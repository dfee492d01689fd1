/*
 * Exercises the add screen's two pickers: an installed-app chooser with a search box, and an image
 * chooser that first asks for storage permission. Each test opens the add screen from the main
 * screen's add button, switches tab, picks, saves, and then reads the saved slink and its row
 * back. The shared field ties the two helpers together, so the opening helper must run before the
 * saving one in every test.
 */
package com.calsaza.slink.slinkapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking an app or an image on the add screen.
 */
public class PickTest extends AppTestBase {

    /**
     * Set by openAddScreenOnTab and used by saveAndReturn to resume the main screen after saving.
     */
    private ActivityController<MainActivity> main;

    /**
     * Opens the add screen the way a user does and clicks the link and app switcher the given
     * number of times; the tests pass 1 before using the app picker and 2 before the image picker.
     */
    private AddNewSlinkActivity openAddScreenOnTab(int switches) {
        main = startMain();
        main.get().findViewById(R.id.fabAddReminder).performClick();
        main.pause();
        AddNewSlinkActivity add = Robolectric.buildActivity(AddNewSlinkActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        for (int i = 0; i < switches; i++) {
            add.findViewById(R.id.llLinkAppSwitcher).performClick();
        }
        return add;
    }

    /**
     * Saves, resumes main and idles so its list reloads, then reads the first saved slink, id 2,
     * from the database.
     */
    private SLinkData saveAndReturn(AddNewSlinkActivity add) {
        add.findViewById(R.id.btnAdd).performClick();
        main.resume();
        idle();
        return new SLinkDatabase(app()).getSlinkDataFromQuery(2);
    }

    @Test
    public void pickedAppIsSearchedChosenAndShownInItsRow() {
        installApp("com.example.alpha", "Alpha Notes");
        installApp("com.example.beta", "Beta Mail");
        AddNewSlinkActivity add = openAddScreenOnTab(1);

        add.findViewById(R.id.tvSelectApp).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView apps = dialog.findViewById(R.id.rvAppList);
        ((EditText) dialog.findViewById(R.id.etSearch)).setText("BETA");
        // The search ignores case and keeps only Beta Mail.
        assertEquals(1, apps.getAdapter().getItemCount());
        // A RecyclerView makes no view holders until measured and laid out, so without these two
        // calls the holder lookup below returns null.
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 1000);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Beta Mail", text(add.getWindow().getDecorView(), R.id.tvSelectApp));

        // The package name is stored, while the row shows the app's label.
        assertEquals("com.example.beta", saveAndReturn(add).getPackage_name());
        assertEquals("Beta Mail", text(row(main.get(), 0), R.id.tvUrl));
    }

    @Test
    public void pickedImageAfterPermissionShowsItsNameAndIsSaved() {
        AddNewSlinkActivity add = openAddScreenOnTab(2);
        add.findViewById(R.id.tvSelectImage).performClick();
        // Robolectric records a permission request as a started activity; 102 is the request code
        // the screen uses.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(add).getNextStartedActivity().getAction());
        assertEquals(102, shadowOf(add).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by hand, as the test's request gets no answer by itself.
        add.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(add).getNextStartedActivity();
        // After the grant the screen opens a chooser for any image type.
        assertEquals("image/*", picker.getType());

        Uri image = Uri.parse("content://com.example.gallery/photos/42");
        // A cursor whose only column is the display name, so the screen reads photo.jpg as the
        // file name; close does nothing so the screen may close it after reading.
        shadowOf(add.getContentResolver()).setCursor(image, new BaseCursor() {
            @Override
            public int getColumnIndex(String columnName) {
                return OpenableColumns.DISPLAY_NAME.equals(columnName) ? 0 : -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int columnIndex) {
                return "photo.jpg";
            }

            @Override
            public void close() {
            }
        });
        // Hands the image back as if chosen in the gallery.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("photo.jpg", text(add.getWindow().getDecorView(), R.id.tvSelectImage));

        // The URI is saved as given, and the row's image card becomes visible.
        assertEquals(image.toString(), saveAndReturn(add).getImage_uri());
        assertEquals(View.VISIBLE, row(main.get(), 0).findViewById(R.id.cvImage).getVisibility());
    }
}
