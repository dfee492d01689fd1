package io.fabric.sdk.android.services.concurrency;

/**
 * Stand-in for the fabric SDK's AsyncTask, which no registry serves here. It hands the work on to
 * android.os.AsyncTask: doInBackground on a worker thread, onPostExecute on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {
}
