package com.calsaza.slink.slinkapp.custom_views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calsaza.slink.slinkapp.slink_app.AppFontHelper;

/**
 * A TextView in the app's own font, chosen in layouts with the SLinkView font attribute.
 */
public class SlinkTextview extends AppCompatTextView {

    public SlinkTextview(Context context) {
        super(context);
        setTypeface(AppFontHelper.getAppTypeface(context, null));
    }

    public SlinkTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppFontHelper.getAppTypeface(context, attrs));
    }
}
