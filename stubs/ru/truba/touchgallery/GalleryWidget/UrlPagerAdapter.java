// Stand-in for TouchGallery's GalleryWidget.UrlPagerAdapter: one zoomable, loading picture per URL, shown in a
// GalleryViewPager, with an optional cached thumbnail shown first and click listeners on every page.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

import ru.truba.touchgallery.TouchView.PregUrlTouchImageView;

public class UrlPagerAdapter extends BasePagerAdapter {
    private int thumbPosition = -1;
    private String thumbUrl;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    /** A picture already in the memory cache to show on that page until its own one arrives. */
    public void setThumbChachePic(int position, String url) {
        thumbPosition = position;
        thumbUrl = url;
    }

    public void changeDataList(List<String> resources) {
        mResources = resources;
        notifyDataSetChanged();
    }

    public String getCurrentPageUrl() {
        return mCurrentPosition >= 0 && mCurrentPosition < mResources.size() ? mResources.get(mCurrentPosition) : null;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        onLongClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PregUrlTouchImageView page = new PregUrlTouchImageView(mContext);
        if (position == thumbPosition && thumbUrl != null) {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(thumbUrl,
                    ImageLoader.getInstance().getMemoryCache());
            if (!cached.isEmpty()) {
                page.getImageView().setImageBitmap(cached.get(0));
            }
        }
        page.setUrl(mResources.get(position));
        page.getImageView().setOnClickListener(onClickListener);
        page.getImageView().setOnLongClickListener(onLongClickListener);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    /** Pages are built again after changeDataList. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
