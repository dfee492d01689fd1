/*
 * Shows a custom yes/no confirmation dialog for an activity and reports the choice through an
 * optional listener. showConfirmationDialog builds the dialog from the confirmation layout. Each
 * button calls the listener and then dismisses the dialog, and destroyDialog closes whatever is
 * still showing. The dialog reference is kept between calls, so a request made while one is
 * visible is ignored.
 */
package com.calsaza.slink.slinkapp.utility;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsaza.slink.slinkapp.R;

public class ConfirmationDialoghelper {
    private Activity activity;
    private AlertDialog dialog;
    private DialogClickListener listener;

    public ConfirmationDialoghelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing while the previous dialog is on screen. Once that dialog is dismissed, each
     * call inflates and creates a new one.
     */
    public void showConfirmationDialog(@NonNull String msg, @NonNull String yesButtonText, @NonNull String noButtonText){
        if (dialog == null  || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_for_confirmation, null);
            final TextView tvMessage = dialogLayout.findViewById(R.id.tvMessage);
            final TextView btnCancel = dialogLayout.findViewById(R.id.btnCancel);
            final TextView btnOk = dialogLayout.findViewById(R.id.btnOk);
            tvMessage.setText(msg);
            btnOk.setText(yesButtonText);
            btnCancel.setText(noButtonText);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener works whether it is
                    // called before or after showing.
                    if (listener != null) {
                        listener.yesClicked();
                    }
                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.noClicked();
                    }
                    dialog.dismiss();
                }
            });
            dialog = builder.setView(dialogLayout).create();
            // Back presses and outside taps close the dialog without calling either listener
            // method.
            dialog.setCancelable(true);
            try {
                // Any exception from show is swallowed, so the dialog simply doesn't appear and no
                // listener method runs.
                dialog.show();
            }catch (Exception ignored){}
        }
    }

    public void destroyDialog(){
        // Does nothing when no dialog was created or it is already closed.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }
    public interface DialogClickListener{
        public void yesClicked();
        public void noClicked();
    }
}
