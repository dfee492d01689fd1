/*
 * Checks that a URL saved through AddNewSlinkActivity ends up with its page title in
 * MainActivity's first row, using an HTTP server on the loopback address. The server answers /page
 * with a titled page and any other path with a page that has no title. After the add, a job with
 * id 2000 must be pending. The test then runs WebpageTitleFetcherService itself for that URL,
 * resumes MainActivity and reads the row. A URL whose page has no title must come back from
 * getWebpageTitle as the URL itself.
 */
package com.calsaza.slink.slinkapp;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calsaza.slink.slinkapp.services.WebpageTitleFetcherService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page title of a saved URL, from a page served on this machine.
 */
public class TitleFetchTest extends AppTestBase {

    @Test
    public void savedUrlGetsItsPageTitleInTheRow() throws Exception {
        // Port 0 lets the system pick a free port, and the URLs below read it back through
        // getAddress, so parallel runs do not clash.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = (exchange.getRequestURI().getPath().equals("/page")
                    ? "<html><head><title>Local Page</title></head><body></body></html>"
                    : "<html><body>No title</body></html>").getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, which is what the fixed-length
            // response needs.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(page);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            ActivityController<MainActivity> main = startMain();
            main.get().findViewById(R.id.fabAddReminder).performClick();
            main.pause();
            // AddNewSlinkActivity is built from the intent MainActivity started on the button
            // click, so it receives whatever extras that intent carries.
            AddNewSlinkActivity add = Robolectric.buildActivity(AddNewSlinkActivity.class,
                    shadowOf(main.get()).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.etUrl)).setText(url);
            add.findViewById(R.id.btnAdd).performClick();
            JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            assertNotNull(jobs.getPendingJob(2000));

            // The service is run directly with the saved URL as its "url" extra instead of waiting
            // for the pending job to fire.
            runWork(WebpageTitleFetcherService.class, new Intent().putExtra("url", url));
            main.resume();
            idle();
            assertEquals("Local Page", text(row(main.get(), 0), R.id.tvTitle));
            assertEquals(url, text(row(main.get(), 0), R.id.tvUrl));

            String untitled = "http://127.0.0.1:" + server.getAddress().getPort() + "/plain";
            runWork(WebpageTitleFetcherService.class, new Intent().putExtra("url", untitled));
            // The /plain page has no title element, so the expected title is the URL unchanged.
            assertEquals(untitled, WebpageTitleFetcherService.getWebpageTitle(app(), untitled));
        } finally {
            // The server is stopped in finally, with no delay, so a failed assertion does not
            // leave it running.
            server.stop(0);
        }
    }
}
