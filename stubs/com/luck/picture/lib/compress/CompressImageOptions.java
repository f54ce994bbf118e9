// Stand-in for PictureSelector's compress.CompressImageOptions: compresses each picture of a list with
// CompressImageUtil and sets its compress path.
package com.luck.picture.lib.compress;

import android.content.Context;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class CompressImageOptions implements CompressInterface {
    private final CompressImageUtil util;
    private final List<LocalMedia> images;
    private final CompressListener listener;

    private CompressImageOptions(Context context, CompressConfig config, List<LocalMedia> images,
                                 CompressListener listener) {
        this.util = new CompressImageUtil(context, config);
        this.images = images;
        this.listener = listener;
    }

    public static CompressInterface compress(Context context, CompressConfig config, List<LocalMedia> images,
                                             CompressListener listener) {
        return new CompressImageOptions(context, config, images, listener);
    }

    /** Runs on the calling thread; the listener hears once, after the last picture. */
    @Override
    public void compress() {
        final String[] error = {null};
        for (final LocalMedia media : images) {
            util.compress(media.getPath(), new CompressImageUtil.CompressListener() {
                @Override
                public void onCompressSuccess(String imgPath) {
                    media.setCompressPath(imgPath);
                }

                @Override
                public void onCompressFailed(String imgPath, String msg) {
                    error[0] = msg;
                }
            }, false);
            if (error[0] != null) {
                listener.onCompressError(images, error[0]);
                return;
            }
        }
        listener.onCompressSuccess(images);
    }
}
