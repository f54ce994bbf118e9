// Stand-in for PictureSelector's compress.CompressInterface: a compression job over a list of pictures.
package com.luck.picture.lib.compress;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public interface CompressInterface {
    void compress();

    interface CompressListener {
        void onCompressSuccess(List<LocalMedia> images);

        void onCompressError(List<LocalMedia> images, String msg);
    }
}
