package com.calsaza.slink.slinkapp;

import android.content.Intent;

import com.calsaza.slink.slinkapp.models.SLinkData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a slink.
 */
public class BrowserTest extends AppTestBase {

    /**
     * Returns the intent the browser started, or null when it started none; the browser must be
     * finishing either way.
     */
    private static Intent open(SLinkData data) {
        SlinkBrowserActivity browser = Robolectric.buildActivity(SlinkBrowserActivity.class,
                new Intent(app(), SlinkBrowserActivity.class).putExtra("slink", data)).create().get();
        assertTrue(browser.isFinishing());
        return shadowOf(browser).getNextStartedActivity();
    }

    @Test
    public void tappingARowOpensItsUrl() {
        MainActivity activity = startMain().get();
        // Row 0 of a fresh database is the help slink.
        row(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlinkBrowserActivity.class.getName(), started.getComponent().getClassName());

        SlinkBrowserActivity browser = Robolectric.buildActivity(SlinkBrowserActivity.class, started).create().get();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.slinkhelp.example/slink", view.getDataString());
    }

    @Test
    public void appSlinkStartsTheAppAndAMissingAppSaysSo() {
        installApp("com.example.notes", "Notes");
        SLinkData app = slink(null, null, "No label");
        app.setPackage_name("com.example.notes");
        assertEquals("com.example.notes.Main", open(app).getComponent().getClassName());

        SLinkData link = slink(null, "example.com", "No label");
        assertEquals("http://www.example.com", open(link).getDataString());

        SLinkData image = slink(null, null, "No label");
        image.setImage_uri("content://media/external/images/media/7");
        Intent view = open(image);
        assertEquals("image/*", view.getType());
        assertEquals("content://media/external/images/media/7", view.getDataString());

        // An uninstalled package has no launch intent, so no activity starts.
        app.setPackage_name("com.example.missing");
        assertNull(open(app));
        assertEquals("Nothing can open this slink.", ShadowToast.getTextOfLatestToast());
    }
}
