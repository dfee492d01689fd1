package com.calsaza.slink.slinkapp;

import android.view.View;

import org.junit.Test;

/**
 * The app's start on its host here, Robolectric: AppController, then MainActivity from the
 * launcher, and the rows its list shows. Named so that the test run skips it; the README's start
 * command runs it.
 */
public class SlinkStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = startMain().get();
        int count = list(activity).getAdapter().getItemCount();
        System.out.println("Slink started: " + count + " slink(s)");
        for (int i = 0; i < count; i++) {
            View row = row(activity, i);
            System.out.println((i + 1) + ". " + text(row, R.id.tvNote) + " | " + text(row, R.id.tvTitle)
                    + " | " + text(row, R.id.tvUrl) + " | " + text(row, R.id.tvScheduledDate));
        }
    }
}
