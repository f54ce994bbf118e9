/*
 * Turns picked media into TopicPublishModelNew.TypeContent entries of type "image", one per input
 * item and in the same order. For each item with a non-empty path, it sets a GIF flag, an MD5 hash
 * of the file from ToolCodes, the original path as local_img and the compressed path as
 * local_thumb.
 */
package com.luck.picture.lib.utlis;

import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCodes;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PhotoTransformUtli {

    /**
     * A null input yields an empty list. An item with an empty path still adds an entry, with its
     * info object left unfilled.
     */
    public static List<TopicPublishModelNew.TypeContent> transform(List<LocalMedia> localMedia) {
        List<TopicPublishModelNew.TypeContent> contents = new ArrayList<>();
        if (localMedia != null) {
            for (LocalMedia media : localMedia) {
                TopicPublishModelNew.TypeContent typeContent = new TopicPublishModelNew.TypeContent();
                typeContent.type = "image";
                typeContent.info = new TopicPublishModelNew.PublishContent();
                if (!StringUtils.isEmpty(media.getPath())){
                    // This is a case-sensitive substring test anywhere in the path: "/a.gif.jpg"
                    // counts as a GIF while "/a.GIF" does not. The two branches differ only in
                    // is_gif.
                    if (media.getPath().contains(".gif")){
                        typeContent.info.is_gif = 1;
                        // If hashing throws, the trace is printed, local_hash stays unset and the
                        // entry is still filled in and added.
                        try {
                            typeContent.info.local_hash = ToolCodes.getFileHashByMD5(media.getPath());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        typeContent.info.local_img = media.getPath();
                        typeContent.info.local_thumb = media.getCompressPath();
                    } else {
                        typeContent.info.is_gif = 0;
                        try {
                            typeContent.info.local_hash = ToolCodes.getFileHashByMD5(media.getPath());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        typeContent.info.local_img = media.getPath();
                        typeContent.info.local_thumb = media.getCompressPath();
                    }
                }
                contents.add(typeContent);
            }
        }
        return contents;
    }
}
