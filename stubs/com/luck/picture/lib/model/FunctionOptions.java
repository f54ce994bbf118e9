// Stand-in for PictureSelector's model.FunctionOptions: the settings of one picker run.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FunctionOptions {
    int type;
    boolean compress;
    boolean enableCrop;
    int maxSelectNum;
    boolean gif;
    List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Nothing here reads cropMode or circularCut, whereas the library's crop screen uses them for
     * the ratio and a circle frame.
     */
    int cropMode;
    boolean circularCut;
    int cropW;
    int cropH;

    public static class Builder {
        private final FunctionOptions o = new FunctionOptions();

        /** 1: pictures. */
        public Builder setType(int type) {
            o.type = type;
            return this;
        }

        public Builder setCompress(boolean compress) {
            o.compress = compress;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            o.enableCrop = enableCrop;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            o.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setGif(boolean gif) {
            o.gif = gif;
            return this;
        }

        /** The pictures already chosen; the new choice adds to them. */
        public Builder setSelectMedia(List<LocalMedia> selectMedia) {
            o.selectMedia = selectMedia == null ? new ArrayList<LocalMedia>() : selectMedia;
            return this;
        }

        public Builder setCropMode(int cropMode) {
            o.cropMode = cropMode;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            o.circularCut = circularCut;
            return this;
        }

        public Builder setCropH(int cropH) {
            o.cropH = cropH;
            return this;
        }

        public Builder setCropW(int cropW) {
            o.cropW = cropW;
            return this;
        }

        public FunctionOptions create() {
            return o;
        }
    }
}
