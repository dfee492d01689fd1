/*
 * Fetches a web page's HTML title in the background and caches it in a private SharedPreferences
 * file keyed by url. Callers pass a url to fetchTitleInService, which queues it. onHandleWork
 * normalises it with formatUrl, and fetchURL downloads the body and stores the text between the
 * title tags. getWebpageTitle later looks the title up under the same normalised key, falling back
 * to the url itself when nothing is stored.
 */
package com.calsaza.slink.slinkapp.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class WebpageTitleFetcherService extends JobIntentService {

    /**
     * Distinct from SlinkIntentService's 1000, so the two JobIntentService queues do not clash.
     */
    private static final int JOB_ID = 2000;
    private static final String SHARED_PREF_NAME = "WEBPAGE_UTIL";

    public WebpageTitleFetcherService() {
        super();
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context,WebpageTitleFetcherService.class,JOB_ID,work);
    }

    public static void storeWebpageTitle(Context context, String url, String title){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(url,title);
        Log.d("TAGTEST", "storeWebpageTitle: \n"+url+"\n"+title);
        editor.apply();
    }

    public static String getWebpageTitle(Context context, String url){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        // The key is normalised with formatUrl, matching how fetchURL stored it; the default
        // returned is the caller's raw url, not the formatted one.
        return sharedPreferences.getString(formatUrl(url), url);
    }

    public static String formatUrl(String url) {
        if(url != null && !url.isEmpty()) {
            if (!url.startsWith("www.") && !url.startsWith("http"))
                url = "www." + url;
            if (!url.startsWith("http"))
                url = "http://" + url;
        }
        return url;
    }

    public static void fetchTitleInService(Context context, String url){
        Intent intent = new Intent();
        intent.setClass(context,WebpageTitleFetcherService.class);
        intent.putExtra("url",url);
        enqueueWork(context,intent);
    }

    private void fetchURL(String url) {
        InputStream response = null;
        try {
            URL u = new URL(url);
            response = u.openStream();
            Scanner s = new Scanner(response);
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            String respBody = s.useDelimiter("\\A").next();
            // Adding 7 skips the length of "<title>". Only lowercase tags are matched; if either
            // is missing, substring throws, the general catch logs it, and no title is stored.
            String title = respBody.substring(respBody.indexOf("<title>") + 7, respBody.indexOf("</title>"));
            storeWebpageTitle(getApplicationContext(), url, title);
        } catch (IOException ioe) {
            ioe .printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        finally {
            // The stream is closed here whether or not the fetch succeeded, and a failure to close
            // is only logged.
            if (response != null) try {
                response.close();
            } catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a worker thread for each enqueued intent and fetches the title
     * of the given url.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (intent.hasExtra("url")) {
            String url = intent.getStringExtra("url");
            fetchURL(formatUrl(url));
        }
    }
}
