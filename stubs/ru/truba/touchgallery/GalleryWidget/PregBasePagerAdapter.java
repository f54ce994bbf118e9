// Stand-in for TouchGallery's GalleryWidget.PregBasePagerAdapter: the base adapter of the pages that a
// PregGalleryViewPager shows.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import java.util.List;

public class PregBasePagerAdapter extends BasePagerAdapter {
    public PregBasePagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }
}
