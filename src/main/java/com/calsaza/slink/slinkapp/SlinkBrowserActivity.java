package com.calsaza.slink.slinkapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calsaza.slink.slinkapp.models.SLinkData;
import com.calsaza.slink.slinkapp.services.WebpageTitleFetcherService;
import com.calsaza.slink.slinkapp.utility.SlinkReminders;
import com.calsaza.slink.slinkapp.utility.ToastHelper;

/**
 * Opens what the slink in the "slink" extra holds: its app, else its URL, else its image. It
 * shows nothing itself and finishes at once.
 */
public class SlinkBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLinkData sLinkData = getIntent().getParcelableExtra(SlinkReminders.slink);
        if (sLinkData != null) {
            openSlink(sLinkData);
        }
        finish();
    }

    private void openSlink(SLinkData sLinkData) {
        Intent intent = null;
        if (sLinkData.getPackage_name() != null) {
            intent = getPackageManager().getLaunchIntentForPackage(sLinkData.getPackage_name());
        } else if (sLinkData.getUrl() != null && !sLinkData.getUrl().isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WebpageTitleFetcherService.formatUrl(sLinkData.getUrl())));
        } else if (sLinkData.getImage_uri() != null) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(sLinkData.getImage_uri()), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // An app that is not installed gives no launch intent; a link or image that nothing can
        // view throws.
        if (intent != null) {
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        ToastHelper.getmInstance(getApplicationContext()).showShortToast("Nothing can open this slink.");
    }
}
