/*
 * Shows the labels in a list. When a label's clear button is tapped, it asks for confirmation and
 * then deletes every slink that carries that label. The lookup of matching slink ids runs in a
 * background task, and its result comes back to the UI thread, where the deletes run and a
 * snackbar offers undo; undo restores the same ids. Setup waits until onPostCreate, and initialize
 * creates the input method manager, dialog helper and database before the UI, because the adapter
 * and the clear flow use them.
 */
package com.calsaza.slink.slinkapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calsaza.slink.slinkapp.list_adapters.LabelManagerListAdapter;
import com.calsaza.slink.slinkapp.sqlite_database.SLinkDatabase;
import com.calsaza.slink.slinkapp.utility.ConfirmationDialoghelper;
import com.calsaza.slink.slinkapp.utility.ToastHelper;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;

/**
 * Receives clear-button clicks from the list adapter, which gets this activity as its listener in
 * initializeUI.
 */
public class ManageLabelActivity extends AppCompatActivity implements LabelManagerListAdapter.ItemClickListener {

    private Context context;
    private Toolbar toolbar;
    private LabelManagerListAdapter adapter;
    private RecyclerView listRV;
    private static final String TAG = "TAGTEST";
    private InputMethodManager inputMethodManager;
    private ConfirmationDialoghelper confirmationDialoghelper;
    private SLinkDatabase sLinkDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_label);
        // Kept as a field so the initialization code and the adapter get this activity as their
        // context.
        context = this;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs all setup after onCreate has returned and the layout is in place.
        initialize();
    }


    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Handles the toolbar Up arrow the same way as the back key and returns true to mark it
     * handled, instead of moving to a parent activity.
     */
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the activity is destroyed before onPostCreate has run initialize.
        if(confirmationDialoghelper != null) {
            confirmationDialoghelper.destroyDialog();
        }
    }

    /**
     * The order matters: initializeUI hands inputMethodManager to the adapter, and the clear flow
     * uses the dialog helper and the database, so these are created first.
     */
    private void initialize() {
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        confirmationDialoghelper = new ConfirmationDialoghelper(this);
        sLinkDatabase = new SLinkDatabase(context);
        initializeUI();
        initializeOnClickListener();
        registerCallbacks();

    }

    private void initializeUI () {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Manage labels");
        listRV = findViewById(R.id.rvList);
        LinearLayoutManager layoutManager= new LinearLayoutManager(context);
        listRV.setLayoutManager(layoutManager);
        listRV.setItemAnimator(new DefaultItemAnimator());
        adapter = new LabelManagerListAdapter(context);
        adapter.setInputMethodManager(inputMethodManager);
        adapter.setItemClickListener(this);
        listRV.setAdapter(adapter);
    }

    private void initializeOnClickListener() {

    }

    private void registerCallbacks() {

    }

    /**
     * Deletes each id at once and keeps the final list for the undo action. For example, ids [3,
     * 7] call deleteData(3) and deleteData(7), and tapping undo while the long snackbar shows
     * calls restoreData(3) and restoreData(7). An empty list deletes nothing and shows a toast
     * instead.
     */
    private void showDeleteSnackbar (final ArrayList<Integer> ids) {
        if(ids.isEmpty()) {
            ToastHelper.getmInstance(getApplicationContext()).showShortToast("Nothing to delete");
        } else {
            for (int slinkId : ids) {
                sLinkDatabase.deleteData(slinkId);
            }
            Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content), R.string.slink_deleted, Snackbar.LENGTH_LONG);
            mySnackbar.setAction(R.string.undo_string, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int slinkId: ids) {
                        sLinkDatabase.restoreData(slinkId);
                    }
                }
            });
            mySnackbar.show();
        }
    }

    @Override
    public void onClearButtonClicked(final String labelID) {
        if(confirmationDialoghelper != null) {
            // Clearing the old listener first means that a confirmation clears only the label
            // tapped most recently.
            confirmationDialoghelper.setListener(null);
            confirmationDialoghelper.setListener(
                    new ConfirmationDialoghelper.DialogClickListener() {
                        @Override
                        public void yesClicked() {
                            // The label id is passed as the task's only parameter and read there
                            // as params[0].
                            new GetSlinkListWithLabelId(sLinkDatabase).execute(labelID);
                        }

                        @Override
                        public void noClicked() {

                        }
                    }
            );
            confirmationDialoghelper.showConfirmationDialog("Clear all slinks under this label?",
                    "CLEAR",
                    "CANCEL");
        }
    }

    /**
     * An inner class, so onPostExecute can call showDeleteSnackbar on the activity. The id lookup
     * runs on a worker thread, and the list is handed back on the UI thread.
     */
    private class GetSlinkListWithLabelId extends AsyncTask<String, Integer, ArrayList<Integer> > {
        private SLinkDatabase sLinkDatabase;
        public GetSlinkListWithLabelId (SLinkDatabase sLinkDatabase) {
            this.sLinkDatabase = sLinkDatabase;
        }
        @Override
        protected ArrayList<Integer> doInBackground(String... params) {
            // Returns the ids of the slinks that carry the given label; an empty list leads to the
            // "Nothing to delete" toast.
            return sLinkDatabase.getSlinksWithLabel(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Integer> ids) {
            super.onPostExecute(ids);
            showDeleteSnackbar(ids);
        }
    }
}
