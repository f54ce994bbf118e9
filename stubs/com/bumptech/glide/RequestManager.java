// Stand-in for Glide 4's RequestManager: starts requests for a context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(context, false).load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, true);
    }

    /** The first frame only: Universal Image Loader decodes no animation. */
    public RequestBuilder<Drawable> asGif() {
        return new RequestBuilder<>(context, false);
    }

    /** Pauses all loading (Universal Image Loader has one queue for the whole app). */
    public void pauseRequests() {
        ImageLoader.getInstance().pause();
    }

    public void resumeRequests() {
        ImageLoader.getInstance().resume();
    }

    public void clear(View view) {
        if (view instanceof ImageView) {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) view);
        }
    }
}
