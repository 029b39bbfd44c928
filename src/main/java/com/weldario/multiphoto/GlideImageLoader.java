/*
 * Static helpers over Glide: init builds Glide's singleton for the context ahead of the first
 * load, and both display methods load a URL into an ImageView. The dialog variant adds a
 * completion listener and applies the loaded picture itself.
 */
package com.weldario.multiphoto;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Loads pictures into image views through Glide. */
public class GlideImageLoader {

    public interface LoadingComplateListener {
        void onLoadingComplete();
    }

    public static void init(Context context) {
        Glide.get(context);
    }

    public static void displayImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** Calls the listener, on the main thread, once the picture is in the view. */
    public static void displayImageDialog(String url, ImageView imageView, final LoadingComplateListener listener) {
        Glide.with(imageView.getContext()).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure as usual, so the listener is not
                // called when the load fails.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning true below tells Glide the event is handled, so the drawable must be
                // put into the target here; the null argument means no animation.
                target.onResourceReady(resource, null);
                listener.onLoadingComplete();
                return true;
            }
        }).into(imageView);
    }
}
