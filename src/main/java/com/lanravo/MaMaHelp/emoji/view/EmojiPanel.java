/*
 * Builds a paged emoji keyboard for one face package: a ViewPager of GridView pages, with a row of
 * dots at the bottom marking the current page. Construction first removes emojis flagged
 * is_show_keyboard 0 from the given kind's list. It then slices the rest into pages: 20 per page
 * plus a delete cell in seven columns for show_type "1", or 8 per page in four columns otherwise.
 * Taps are routed to OnItemSelectedListener as face, magic or delete selections, depending on
 * show_type and cell position. Images load through Universal Image Loader with one shared set of
 * display options.
 */
package com.lanravo.MaMaHelp.emoji.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.emoji.entity.EmojiInfo;
import com.lanravo.MaMaHelp.emoji.entity.EmojiKind;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * EmojiKeyboard
 *
 */
public class EmojiPanel extends RelativeLayout {
    /**
     * Factory for the private constructor. The listener may be null, in which case taps are
     * ignored.
     */
    public static EmojiPanel newInstance(Context context, EmojiKind faceKind, OnItemSelectedListener listener) {
        return new EmojiPanel(context, faceKind, listener);
    }

    private Context mContext;

    private EmojiPanel(Context context, EmojiKind faceKind, OnItemSelectedListener listener) {
        super(context);
        mContext = context;
        setGravity(Gravity.BOTTOM);

        // The pager fills the panel. The dot row is 20dp tall, pinned to bottom centre and added
        // after the pager, so it is drawn over the pager's lower edge.
        mViewPager = new ViewPager(context);
        addView(mViewPager, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPointContainer = new LinearLayout(context);
        mPointContainer.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(20));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mPointContainer, params);

        mlayoutInflater = LayoutInflater.from(context);
        mListener = listener;
        emojiKind = faceKind;
        // filter must run before initFaceEmoji, because the page count comes from the filtered
        // list size. Any exception is only printed, leaving the panel without its pages.
        try {
            filter(emojiKind);
            initFaceEmoji();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates the caller's EmojiKind: hidden items are removed from its own list, so every other
     * holder of that object loses them too. Items with an empty id are kept whatever their flag.
     */
    private void filter(EmojiKind emojiKind) {
        if (emojiKind == null || emojiKind.list == null || emojiKind.list.isEmpty()) {
            return;
        }
        // Removals are collected first and applied after the loop. Removing from the list inside
        // the for-each would throw ConcurrentModificationException.
        List<EmojiInfo> del = null;
        for (EmojiInfo item : emojiKind.list) {
            if (StringUtils.isEmpty(item.id)) {
                continue;
            }
            if (item.is_show_keyboard == 0) {
                // 不显示在键盘,remove
                if (del == null) {
                    del = new ArrayList<EmojiInfo>();
                }
                del.add(item);
            }
        }
        if(del != null){
            for(EmojiInfo emojiInfo : del){
                emojiKind.list.remove(emojiInfo);
            }
            del.clear();
        }
    }

    /**
     * Static, so it is built once when the class loads and shared by all panels. The same loading
     * drawable is shown while loading, for an empty URL and on failure. Views are reset before
     * each load so recycled cells do not show a stale image.
     */
    private static DisplayImageOptions options_userHeade_565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .showImageForEmptyUri(SkinUtil.getdrawableByName("sq_loading_small")).showImageOnLoading(SkinUtil.getdrawableByName("sq_loading_small"))
            .showImageOnFail(SkinUtil.getdrawableByName("sq_loading_small")).cacheOnDisk(true).considerExifParams(true).build();

    private LinearLayout mPointContainer;
    private ViewPager mViewPager;
    private LayoutInflater mlayoutInflater;
    private OnItemSelectedListener mListener;
    private EmojiKind emojiKind;

    /**
     * onMagicEmojiSelected fires for every show_type "2" cell. onFaceEmojiSelected fires for all
     * but the last cell of a page of any other show_type. deleteSelected fires for the last cell
     * of a show_type "1" page.
     */
    public interface OnItemSelectedListener {
        void onFaceEmojiSelected(EmojiInfo emoji);
        void onMagicEmojiSelected(EmojiInfo magicEmoji);
        void deleteSelected();
    }

    /**
     * icon adapter
     */
    public class EmojiAdapter extends BaseAdapter {
        /**
         * Each row is a map holding its EmojiInfo under the key "smail". initFaceEmoji builds one
         * map per cell.
         */
        private List<HashMap<String, EmojiInfo>> al = new ArrayList<HashMap<String, EmojiInfo>>();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public EmojiAdapter(List<HashMap<String, EmojiInfo>> list) {
            al = list;
        }

        @Override
        public int getCount() {
            return al == null ? 0 : al.size();
        }

        /**
         * The label is shown only for show_type "2" with a non-empty chs, with brackets removed by
         * regex, so "[hug]" becomes "hug". The image is always requested from cover2x.
         */
        private void initEmojiItem(int position, View convertView){
            EmojiInfo emoji = al.get(position).get("smail");
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image_iv);
            TextView textView = (TextView) convertView.findViewById(R.id.emojiText);
            
            // set data, text or imageview
            if("2".equals(emojiKind.show_type) && !TextUtils.isEmpty(emoji.chs)){
                textView.setText(emoji.chs.replaceAll("\\[", "").replaceAll("\\]", ""));
                textView.setVisibility(View.VISIBLE);
            }
            // set Image resource
            imageLoader.displayImage(emoji.cover2x,  imageView, options_userHeade_565);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For show_type "1" the last position is the delete key. It gets the clear-expression
            // icon in place of an emoji, matching the blank EmojiInfo appended in initFaceEmoji.
            if("1".equals(emojiKind.show_type)){
                // find view
                if (convertView == null) {
                    // The skin text colour is applied only when the view is inflated, not when a
                    // recycled view is bound again.
                    convertView = mlayoutInflater.inflate(R.layout.emoji_item, parent, false);
                    // set color
                    SkinUtil.setTextColor(convertView.findViewById(R.id.emojiText), "gray_5");
                }
                if (position < al.size() - 1) {
                    // face emoji
                    initEmojiItem(position, convertView);
                } else {
                    // delete emoji
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.image_iv);
                    imageView.setImageResource(R.drawable.keyboard_clear_expression);
                }
            } else {
                // find view
                if(convertView == null){
                    convertView = mlayoutInflater.inflate(R.layout.emojibigitem, parent, false);
                }
                // init item
                initEmojiItem(position, convertView);
            }
            // Skin is applied on every bind, to new and recycled views alike.
            SkinUtil.injectSkin(convertView);
            return convertView;
        }
        
        @Override
        public Object getItem(int position) {
            return al.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * The page count is a ceiling division. For example, 45 emojis with show_type "1" give 45/20 =
     * 2 plus 1 for the remainder of 5, so three pages, the last holding five faces and the delete
     * cell. 8 emojis of another type give exactly one page.
     */
    private void initFaceEmoji() throws Exception{
        int pageCount;
        if("1".equals(emojiKind.show_type)){
            // A null list gives zero pages, so no dots or grids are built.
            pageCount = emojiKind.list != null ? (emojiKind.list.size() / 20) : 0;
            pageCount += (emojiKind.list != null ? (emojiKind.list.size() % 20) : 0) > 0 ? 1 : 0;
        } else {
            pageCount = emojiKind.list != null ? (emojiKind.list.size() / 8) : 0;
            pageCount += (emojiKind.list != null ? (emojiKind.list.size() % 8) : 0) > 0 ? 1 : 0;
        }

        // init dot view
        if (pageCount > 1) {
            // Dots are added only when there is more than one page, and the first starts selected.
            // Their 24 by 24 size and padding of 5 are raw pixels, not dp.
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
                imageView.setPadding(0, 0, 5, 0);
                if (i == 0) {
                    // light
                    imageView.setImageResource(R.drawable.circle_select);
                } else {
                    imageView.setImageResource(R.drawable.circle_normal);
                }
                mPointContainer.addView(imageView);
            }
        }
        mPointContainer.invalidate();

        final List<View> pageViews = new ArrayList<View>();

        for (int page = 0; page < pageCount; page++) {
            final List<HashMap<String, EmojiInfo>> dataList = new ArrayList<HashMap<String, EmojiInfo>>();
            final GridView pageView = (GridView) mlayoutInflater.inflate(R.layout.emoji_page_view, null);

            final ArrayList<EmojiInfo> tempSmail = new ArrayList<EmojiInfo>();
            if("1".equals(emojiKind.show_type)){
                // Index page*20+i walks the page's slice, and the bound check stops the last page
                // short. For example, page 2 of 45 emojis takes indexes 40 to 44.
                for (int i = 0; i < 20; i++) {
                    int _index = page * 20 + i;
                    if (_index < emojiKind.list.size()) {
                        tempSmail.add(emojiKind.list.get(_index));
                    }
                }
                // The blank EmojiInfo is the delete cell and is always last, giving at most 21
                // cells, three full rows of seven.
                tempSmail.add(new EmojiInfo());
            }else{
                for (int i = 0; i < 8; i++) {
                    int _index = page * 8 + i;
                    if (_index < emojiKind.list.size()) {
                        tempSmail.add(emojiKind.list.get(_index));
                    }
                }
            }
            if("1".equals(emojiKind.show_type)){
                pageView.setNumColumns(7);
            }else{
                pageView.setNumColumns(4);
            }
            for (int j = 0; j < tempSmail.size(); j++) {
                EmojiInfo emoji = tempSmail.get(j);
                HashMap<String, EmojiInfo> map = new HashMap<String, EmojiInfo>();
                map.put("smail", emoji);
                dataList.add(map);
            }
            pageView.setAdapter(new EmojiAdapter(dataList));

            // Clicks read from tempSmail, which lines up with dataList position for position
            // because both were filled in the same order.
            pageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if(mListener == null){
                        return;
                    }
                    if("2".equals(emojiKind.show_type)) {
                        EmojiInfo magicEmoji = tempSmail.get(position);
                        mListener.onMagicEmojiSelected(magicEmoji);
                    } else {
                        // For a show_type other than "1" or "2" no blank cell exists, so the last
                        // cell of each page calls no listener method.
                        if (position < dataList.size() - 1) {
                            mListener.onFaceEmojiSelected(tempSmail.get(position));
                        } else if("1".equals(emojiKind.show_type)){
                            // delete emoji
                            mListener.deleteSelected();
                        }
                    }
                }
            });

            pageViews.add(pageView);
        }

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setVisibility(View.VISIBLE);
        // Highlights the dot whose index matches the new page. With a single page there are no
        // dots and the loop does nothing.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                int size = mPointContainer.getChildCount();
                for (int i = 0; i < size; i++) {
                    if (i == arg0) {
                        ((ImageView) mPointContainer.getChildAt(i)).setImageResource(R.drawable.circle_select);
                    } else {
                        ((ImageView) mPointContainer.getChildAt(i)).setImageResource(R.drawable.circle_normal);
                    }
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    // -------------- view pager

    public static class ViewPagerAdapter extends PagerAdapter {
        /**
         * Serves a fixed list of prebuilt page views. Each view is its own key object, so
         * isViewFromObject compares identity.
         */
        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public void finishUpdate(View container) {

        }

        public int getCount() {
            return views != null ? views.size() : 0;
        }

        /**
         * Inserts the page at child index 0 and returns the view itself as the key. destroyItem
         * removes that same view, so it can be added again later.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void restoreState(Parcelable p, ClassLoader c) {

        }

        /**
         * No state is saved, and restoreState ignores its input.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {

        }

    }
}
