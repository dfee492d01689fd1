/*
 * Registers the app's Glide module and supplies one shared set of image request options.
 */
package com.calsaza.slink.slinkapp.utility;

import com.bumptech.glide.Priority;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class SlinkGlideAppModule extends AppGlideModule {

    /**
     * Builds a new options object on each call. It center-crops where the target allows it, caches
     * both the source and the transformed image on disk, loads at high priority and skips the
     * fade-in animation.
     */
    public static RequestOptions getReqOptions(){
        return new RequestOptions()
                .optionalCenterCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .dontAnimate();
    }
}
