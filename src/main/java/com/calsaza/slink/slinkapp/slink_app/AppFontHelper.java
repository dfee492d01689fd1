/*
 * Picks the typeface for a custom view from its XML attributes. It reads the integer fontType from
 * the SLinkView styleable and maps values 0 to 8 onto bundled font files, falling back to Roboto
 * Regular.
 */
package com.calsaza.slink.slinkapp.slink_app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.calsaza.slink.slinkapp.R;

public class AppFontHelper {

    public static Typeface getAppTypeface(Context context, AttributeSet attrs) {
        // Loaded first so that null attributes, and any fontType outside 0 to 8, still return
        // Roboto Regular. Every call reads a new Typeface from assets, with no cache.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SLinkView, 0, 0);
            // Default 0 maps to Roboto Regular.
            int fontType = a.getInt(R.styleable.SLinkView_fontType, 0);
            // Example: fontType 2 loads Roboto-Bold; a value such as 9 matches no case and keeps
            // the Regular face already in tf.
            switch (fontType) {
                case 0:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                    break;
                case 1:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
                    break;
                case 2:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
                    break;
                case 3:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
                    break;
                case 4:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/muli_regular.ttf");
                    break;
                case 5:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu_regular.ttf");
                    break;
                case 6:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu_medium.ttf");
                    break;
                case 7:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Italic.ttf");
                    break;
                case 8:
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Bold.ttf");
                    break;
            }
            // The TypedArray must be recycled once its values are read.
            a.recycle();
        }
        return tf;
    }
}
