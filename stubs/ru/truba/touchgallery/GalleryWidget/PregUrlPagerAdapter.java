// Stand-in for TouchGallery's GalleryWidget.PregUrlPagerAdapter: one zoomable, loading picture per URL, shown
// in a PregGalleryViewPager.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import ru.truba.touchgallery.TouchView.PregUrlTouchImageView;

public class PregUrlPagerAdapter extends PregBasePagerAdapter {
    public PregUrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PregUrlTouchImageView page = new PregUrlTouchImageView(mContext);
        page.setUrl(mResources.get(position));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        PregGalleryViewPager pager = (PregGalleryViewPager) container;
        pager.mCurrentViewParent = (PregUrlTouchImageView) object;
        pager.mCurrentView = pager.mCurrentViewParent.getImageView();
    }
}
