/*
 * Builds a tabbed emoji keyboard. Each of three category buttons rebuilds a paged grid of emoji
 * from JSON cached in preferences, plus a row of page-indicator dots that onPageSelected keeps in
 * step with the pager. Tapping an emoji in categories 0 or 1 inserts its text code into the bound
 * EditText. Once the image loads, an image span covers that code, and the last cell of those pages
 * sends a delete key. Category 2 cells instead send the emoji, through the group chat socket
 * controller, to the room set by setRoomId. The send button forwards to whichever SendInfo was
 * registered last.
 */
package com.lanravo.view;

import com.lanravo.base.view.EmojiconSpan;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.lib_message.controller.GroupChatSocketController;
import com.lanravo.db.EmojiXML;
import com.lanravo.domain.EmojiData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One OnPageChangeListener (this view) serves all three pagers, so page callbacks must work out
 * which category is showing from select_category.
 */
public class EmojiView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout emoji_ll, emoji_ll_se;
    private LinearLayout circle_1_ll, circle_0_ll, circle_2_ll;
    private ViewPager viewpager1, viewpager0, viewpager2;
    private HorizontalScrollView horizontalScrollView0, horizontalScrollView1, horizontalScrollView2;
    private EditText mEditText;
    private ViewPagerAdapter vpAdapter1, vpAdapter0, vpAdapter2;
    private Context context;
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Reused as the working bean list while pages are built; each page's click listener keeps its
     * own list through temp_smail.
     */
    private ArrayList<EmojiData.EmojiBean> smail = null;

    /**
     * Category last passed to initFaceEmoji; EmojiAdapter.getView reads it to choose between the
     * small and the big cell layout.
     */
    private int currentindex;

    private ImageView smail_btn, lmb_btn, big_btn;

    private TextView send_btn;

    /**
     * Starts as a no-op listener set in the constructor, so the send button has a target before
     * setSendClick is called.
     */
    SendInfo sendInfo;

    private RelativeLayout lmb_relativeLayout, smail_relativeLayout, big_relativeLayout, send_relativeLayout;

    /**
     * Static, so every EmojiView instance shares it. init and onClick set it before rebuilding,
     * and onPageSelected reads it to pick which dot row to update. It starts at 1 until a tab is
     * chosen.
     */
    private static int select_category = 1;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates layout_emoji into this view and wires the three category buttons to onClick. No
     * emoji pages exist until init or a tab click calls initFaceEmoji.
     */
    public EmojiView(Context ctt, AttributeSet attrs, int defStyle) {
        super(ctt, attrs);
        context = ctt;

        LayoutInflater.from(context).inflate(R.layout.layout_emoji, this, true);

        emoji_ll = ((LinearLayout) findViewById(R.id.emoji_ll));
        emoji_ll_se = (LinearLayout) findViewById(R.id.emoji_ll_se);
        findViewById(R.id.emoji_ll).setVisibility(View.VISIBLE);

        circle_1_ll = ((LinearLayout) findViewById(R.id.circle_1_ll));
        circle_0_ll = ((LinearLayout) findViewById(R.id.circle_0_ll));
        circle_2_ll = ((LinearLayout) findViewById(R.id.circle_2_ll));

        viewpager1 = ((ViewPager) findViewById(R.id.viewpager1));
        viewpager0 = ((ViewPager) findViewById(R.id.viewpager0));
        viewpager2 = (ViewPager) findViewById(R.id.viewpager2);

        horizontalScrollView0 = ((HorizontalScrollView) findViewById(R.id.horizontalScrollView0));
        horizontalScrollView1 = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        horizontalScrollView2 = (HorizontalScrollView) findViewById(R.id.horizontalScrollView2);
        smail_btn = ((ImageView) findViewById(R.id.smail_btn));
        smail_btn.setOnClickListener(this);
        lmb_btn = ((ImageView) findViewById(R.id.lmb_btn));
        lmb_btn.setOnClickListener(this);
        big_btn = (ImageView) findViewById(R.id.big_btn);
        big_btn.setOnClickListener(this);
        send_btn = ((TextView) findViewById(R.id.send_btn));

        // The send button always calls through sendInfo, so replacing this default via
        // setSendClick changes its behavior without rebinding the button.
        this.sendInfo = new SendInfo() {

            public void OnSendClick(View view) {

            }
        };
        send_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendInfo.OnSendClick(view);
            }
        });

        lmb_relativeLayout = ((RelativeLayout) findViewById(R.id.lmb_relativeLayout));
        smail_relativeLayout = ((RelativeLayout) findViewById(R.id.smail_relativeLayout));
        big_relativeLayout = ((RelativeLayout) findViewById(R.id.big_relativeLayout));
        // The big-emoji tab stays hidden until showBigLayout is called.
        big_relativeLayout.setVisibility(View.GONE);
        send_relativeLayout = ((RelativeLayout) findViewById(R.id.send_relativeLayout));
    }

    /**
     * Only binds the target field; unlike init it builds no pages.
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void showBigLayout() {
        big_relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Room that category 2 emoji are sent to; stays null until setRoomId is called.
     */
    private String roomid;

    public void setRoomId(String roomid) {
        this.roomid = roomid;
    }

    public void setSendClick(SendInfo sendInfo) {
        this.sendInfo = sendInfo;
    }

    /**
     * Binds the EditText and opens category 0, the lmb_btn tab. setFace writes into mEditText, so
     * an EditText must be bound, here or via setEditText, before an emoji in categories 0 or 1 is
     * tapped.
     */
    public void init(EditText editText) {
        mEditText = editText;
        ArrayList<EmojiData.FaceData> face_List = new ArrayList<EmojiData.FaceData>();
        select_category = 0;
        lmb_btn.setImageResource(R.drawable.chatemojie);
        initFaceEmoji(0);
    }

    /**
     * Rebuilds the whole pager for one category. It parses the cached JSON, computes the page
     * count, shades the matching tab, recreates the dots and grid pages, and installs a new
     * ViewPagerAdapter on that category's pager while hiding the other two. Index 0, 1 and 2
     * correspond to lmb_btn, smail_btn and big_btn.
     */
    @SuppressLint("NewApi")
    private void initFaceEmoji(int index) {
        currentindex = index;
        // The JSON saved under the emojiinfo key is read afresh on each rebuild. If the key is
        // absent or face_data has no entry at index, the lookups below throw.
        String emojiString = EmojiXML.getInstance().getPerference(context, "emojiinfo");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can build
        // LmbRequestResult<EmojiData> rather than a raw type.
        Type classOfT = new TypeToken<LmbRequestResult<EmojiData>>() {
        }.getType();
        LmbRequestResult<EmojiData> result = gson.fromJson(emojiString, classOfT);
        EmojiData emojiData = result.data;
        ArrayList<EmojiData.EmojiList> face_data = emojiData.face_data;

        EmojiData.EmojiList emojiList = face_data.get(index);
        int child_1_count;
        // Page count is a ceiling division: 20 emoji per page for categories 0 and 1, 8 for
        // category 2. For show_num 45 that gives 45/20 = 2 with remainder 5, so 3 pages; for
        // show_num 10 in category 2 it gives 1 with remainder 2, so 2 pages.
        if (index != 2) {
            child_1_count = (int) (emojiList.show_num / 20);
            if (emojiList.show_num % 20 > 0) {
                child_1_count = child_1_count + 1;
            }
        } else {
            // Only category 2 changes emoji_ll_se's background; switching to another tab does not
            // reset it here.
            emoji_ll_se.setBackgroundColor(context.getResources().getColor(R.color.gray_f));
            child_1_count = (int) (emojiList.show_num / 8);
            if (emojiList.show_num % 8 > 0) {
                child_1_count = child_1_count + 1;
            }
        }

        // Each branch shades the active tab, shows its dot row and scroll view, and hides the
        // other two sets. removeAllViews drops dots left from an earlier build of the same
        // category.
        if (index == 1) {
            lmb_relativeLayout.setBackground(null);
            big_relativeLayout.setBackground(null);
            smail_relativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_f7));
            circle_1_ll.setVisibility(View.VISIBLE);
            circle_1_ll.removeAllViews();
            horizontalScrollView1.setVisibility(View.VISIBLE);
            circle_0_ll.setVisibility(View.GONE);
            circle_2_ll.setVisibility(View.GONE);
            horizontalScrollView0.setVisibility(View.GONE);
            horizontalScrollView2.setVisibility(View.GONE);
        } else if (index == 0) {
            smail_relativeLayout.setBackground(null);
            big_relativeLayout.setBackground(null);
            lmb_relativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_f7));
            circle_0_ll.setVisibility(View.VISIBLE);
            horizontalScrollView0.setVisibility(View.VISIBLE);
            circle_0_ll.removeAllViews();
            circle_1_ll.setVisibility(View.GONE);
            circle_2_ll.setVisibility(View.GONE);
            horizontalScrollView1.setVisibility(View.GONE);
            horizontalScrollView2.setVisibility(View.GONE);
        } else if (index == 2) {
            smail_relativeLayout.setBackground(null);
            lmb_relativeLayout.setBackground(null);
            big_relativeLayout.setBackgroundColor(getResources().getColor(R.color.gray_f7));
            circle_2_ll.setVisibility(View.VISIBLE);
            horizontalScrollView2.setVisibility(View.VISIBLE);
            circle_2_ll.removeAllViews();
            circle_1_ll.setVisibility(View.GONE);
            circle_0_ll.setVisibility(View.GONE);
            horizontalScrollView1.setVisibility(View.GONE);
            horizontalScrollView0.setVisibility(View.GONE);
        }

        // one page indicator dot per page
        for (int i = 0; i < child_1_count; i++) {
            ImageView image = new ImageView(context);
            // Dots are 24 by 24 pixels, not dp, so their visible size depends on screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(24, 24);
            // 设置参数,动态改变大小
            image.setLayoutParams(lp);

            image.setPadding(0, 0, 5, 0);
            image.setImageResource(R.drawable.circle_normal);
            if (index == 1) {
                circle_1_ll.addView(image);
            } else if (index == 0) {
                circle_0_ll.addView(image);
            } else {
                circle_2_ll.addView(image);
            }
        }
        // Second pass marks page 0 as selected, matching the pager's starting page; later changes
        // come from onPageSelected.
        for (int i = 0; i < child_1_count; i++) {
            ImageView image = null;
            if (index == 1) {
                image = (ImageView) circle_1_ll.getChildAt(i);
            } else if (index == 0) {
                image = (ImageView) circle_0_ll.getChildAt(i);
            } else {
                image = (ImageView) circle_2_ll.getChildAt(i);
            }
            if (i == 0) {
                image.setImageResource(R.drawable.circle_select);
            } else {
                image.setImageResource(R.drawable.circle_normal);
            }
        }
        circle_1_ll.invalidate();
        circle_0_ll.invalidate();
        circle_2_ll.invalidate();

        List<View> views = new ArrayList<View>();

        // One GridView per page. Each iteration creates fresh lists, so every page's click
        // listener keeps only its own items.
        for (int i = 0; i < child_1_count; i++) {


            final ArrayList<HashMap<String, EmojiData.EmojiBean>> al = new ArrayList<HashMap<String, EmojiData.EmojiBean>>();
            GridView gd = (GridView) LayoutInflater.from(context).inflate(R.layout.emoji_page_view, null);
            smail = null;
            smail = new ArrayList<EmojiData.EmojiBean>();

            // Page i takes items i*20 through i*20+19 of emojiList.list, stopping at the list's
            // end. With 45 items, page 2 gets items 40 to 44 plus the delete cell, so 6 cells.
            if (index == 0 || index == 1) {
                for (int j = 0; j < 20; j++) {
                    if (i * 20 + j < emojiList.list.size()) {
                        smail.add(emojiList.list.get(i * 20 + j));
                    }
                }
                // empty trailing item acts as the delete key
                EmojiData.EmojiBean emojiBean = emojiData.new EmojiBean();
                smail.add(emojiBean);
            } else {
                // Category 2 pages hold up to 8 items and have no delete cell.
                for (int j = 0; j < 8; j++) {
                    if (i * 8 + j < emojiList.list.size()) {
                        smail.add(emojiList.list.get(i * 8 + j));
                    }
                }
            }

            // Seven columns fit 20 emoji plus the delete cell in three rows; four columns lay out
            // 8 big emoji in two rows.
            if (index != 2) {
                gd.setNumColumns(7);
            } else {
                gd.setNumColumns(4);
            }
            // The final copy lets the anonymous listener capture this page's list, because smail
            // is reassigned on the next page.
            final ArrayList<EmojiData.EmojiBean> temp_smail = smail;
            // Each bean is wrapped in a map under the key smail, the form EmojiAdapter reads back
            // in initEmojiItem.
            for (int j = 0; j < smail.size(); j++) {
                HashMap<String, EmojiData.EmojiBean> map = new HashMap<String, EmojiData.EmojiBean>();
                map.put("smail", smail.get(j));
                al.add(map);
            }
            EmojiAdapter sa = new EmojiAdapter(context, al, index);
            gd.setAdapter(sa);
            // Category 2 items go straight to the room and nothing is inserted. In other
            // categories every cell but the last inserts its emoji. The last cell, the empty bean,
            // dispatches a DEL key-down to the EditText, as the delete key would.
            gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> gd, View view, int position, long id) {
                    if (gd.getAdapter() instanceof EmojiAdapter) {
                        EmojiAdapter e = (EmojiAdapter) gd.getAdapter();
                        if (e.getFaceType() == 2) {
                            EmojiData.EmojiBean emojiBean = temp_smail.get(position);
                            // Uses the room id from setRoomId and the tapped bean's url.
                            GroupChatSocketController.getInstance().sendMagicEmoji(roomid, emojiBean.url, null, false);
                            return;
                        }
                    }
                    if (position < al.size() - 1) {
                        DecimalFormat df = new DecimalFormat("0000");
                        setFace(temp_smail.get(position));
                    } else {
                        if (index != 2) {
                            if (mEditText != null) {
                                mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_DEL));
                            }
                        }
                    }
                }
            });
            views.add(gd);
        }
        // Each rebuild creates a new adapter over freshly inflated pages, so the pager starts over
        // with new views; this view is set as page listener on whichever pager is shown.
        if (index == 1) {
            vpAdapter1 = new ViewPagerAdapter(views);
            viewpager1.setAdapter(vpAdapter1);
            viewpager1.setVisibility(View.VISIBLE);
            viewpager0.setVisibility(View.GONE);
            viewpager2.setVisibility(View.GONE);
            viewpager1.setOnPageChangeListener(this);
        } else if (index == 0) {
            vpAdapter0 = new ViewPagerAdapter(views);
            viewpager0.setAdapter(vpAdapter0);
            viewpager1.setVisibility(View.GONE);
            viewpager2.setVisibility(View.GONE);
            viewpager0.setVisibility(View.VISIBLE);
            viewpager0.setOnPageChangeListener(this);
            vpAdapter0.notifyDataSetChanged();
            viewpager0.invalidate();
        } else {
            vpAdapter2 = new ViewPagerAdapter(views);
            viewpager2.setAdapter(vpAdapter2);
            viewpager1.setVisibility(View.GONE);
            viewpager0.setVisibility(View.GONE);
            viewpager2.setVisibility(View.VISIBLE);
            viewpager2.setOnPageChangeListener(this);
        }
    }

    /**
     * Inserts the emoji's text code at the cursor at once, then loads its image by url and on
     * completion lays an EmojiconSpan over that same text range. The code is chs when non-empty;
     * otherwise it is the png name before its first dot, in angle brackets, so smile.png gives
     * <smile>. A png name with no dot makes substring(0, -1) throw.
     */
    private void setFace(final EmojiData.EmojiBean emojiBean) {
        String faceTitle;
        if (!StringUtils.isEmpty(emojiBean.chs)) {
            faceTitle = emojiBean.chs;
        } else {
            faceTitle = "<" + emojiBean.png.substring(0, emojiBean.png.indexOf(".")) + ">";
        }
        final String s = faceTitle;
        ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {

            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mEditText != null) {
                    final int font_size = Tools.dip2px(context, 20);
                    int start = mEditText.getSelectionStart();
                    final Spannable ss = mEditText.getText().insert(start, s);
                    Resources res = getResources();
                    Drawable d = new BitmapDrawable(res, loadedImage);
                    d.setBounds(3, 3, font_size, font_size);
                    ImageSpan span = new ImageSpan(d, s, ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(span, start, start + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        // start is read before the insert, so the span below covers exactly the inserted
        // characters, from start to start plus the code length.
        final int start = mEditText.getSelectionStart();
        final Spannable ss = mEditText.getText().insert(start, faceTitle);

        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Loading is asynchronous. If it fails or is cancelled, the plain text code stays in the
        // EditText without an image.
        imageLoader.loadImage(emojiBean.url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (mEditText != null) {
                    try {
                        // The span is sized from the EditText's current text size so the image
                        // matches the font. An exception while building or setting it is printed,
                        // and the text code is left as it is.
                        EmojiconSpan span = new EmojiconSpan(context, loadedImage, emojiBean.url,
                                ImageSpan.ALIGN_BASELINE, (int) mEditText.getTextSize());
                        ss.setSpan(span, start, start + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Grid adapter for one page. Items are maps holding an EmojiBean under smail, and type records
     * the category the page was built for, which the click listener checks against 2.
     */
    public class EmojiAdapter extends BaseAdapter {
        private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();

        private LayoutInflater mlayoutInflater;
        private Context mContext;
        private int type = 0;

        public EmojiAdapter(Context context, List<? extends Map<String, ?>> data, int type) {
            al = data;
            mContext = context;
            mlayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        public int getCount() {
            // Null data counts as an empty grid.
            return al == null ? 0 : al.size();
        }

        public Object getItem(int position) {
            return al.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getFaceType() {
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is chosen by the outer currentindex rather than by type; the two match
            // while the page's own category is showing. On small pages the last position is the
            // delete cell and shows the clear icon instead of an emoji.
            if (currentindex != 2) {
                if (convertView == null) {
                    convertView = mlayoutInflater.inflate(R.layout.emoji_item, parent, false);
                }
                if (position < al.size() - 1) {
                    initEmojiItem(position, convertView);
                } else {
                    ImageView iv = (ImageView) convertView.findViewById(R.id.image_iv);
                    iv.setImageResource(R.drawable.keyboard_clear_expression);
                }
            } else {
                if (convertView == null) {
                    convertView = mlayoutInflater.inflate(R.layout.emojibigitem, parent, false);
                }
                initEmojiItem(position, convertView);
            }
            return convertView;
        }

        /**
         * Binds one cell. For category 2 it shows chs with square brackets stripped, so [hug]
         * becomes hug. In every category it loads the image by url and sets it on the cell's
         * ImageView when the load completes.
         */
        private void initEmojiItem(int position, View convertView) {
            final EmojiData.EmojiBean smail = (EmojiData.EmojiBean) al.get(position).get("smail");
            final ImageView image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
            TextView emoji = (TextView) convertView.findViewById(R.id.emojiText);
            if (currentindex == 2) {
                if (!TextUtils.isEmpty(smail.chs)) {
                    emoji.setText(smail.chs.replaceAll("\\[", "").replaceAll("\\]", ""));
                    emoji.setVisibility(View.VISIBLE);
                }
            }

            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.loadImage(smail.url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    image_iv.setImageBitmap(loadedImage);
                }
            });
        }
    }

    class SendListener {

    }

    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Highlights the dot at the new page position in the row for select_category and sets all
     * other dots to normal. A category outside 0 to 2 leaves circle_ll null, and the method
     * returns with nothing changed.
     */
    public void onPageSelected(int position) {
        LinearLayout circle_ll = null;
        switch (select_category) {
            case 0:
                circle_ll = circle_0_ll;
                break;
            case 1:
                circle_ll = circle_1_ll;
                break;
            case 2:
                circle_ll = circle_2_ll;
                break;
        }
        if (circle_ll == null)
            return;
        int count = circle_ll.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView image = (ImageView) circle_ll.getChildAt(i);
            if (i == position) {
                image.setImageResource(R.drawable.circle_select);
            } else {
                image.setImageResource(R.drawable.circle_normal);
            }
        }
    }

    /**
     * Pages over a fixed list of prebuilt views. instantiateItem adds the view for a position to
     * the pager and returns that view itself, which is why isViewFromObject can compare by
     * identity; destroyItem removes it again.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        public void destroyItem(View view, int position, Object object) {
            ViewPager vp = (ViewPager) view;
            vp.removeView(views.get(position));
        }

        public void finishUpdate(View container) {
        }

        public int getCount() {
            if (views != null) {
                return views.size();
            }

            return 0;
        }

        public Object instantiateItem(View view, int position) {
            ViewPager vp = (ViewPager) view;
            vp.addView(views.get(position), 0);
            return views.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No state is saved, so restoreState has nothing to read back.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {

        }
    }

    public interface SendInfo {
        void OnSendClick(View view);
    }

    /**
     * Each tab sets select_category before initFaceEmoji, so onPageSelected updates the right dot
     * row. The big tab leaves its button icon unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smail_btn:
                final ArrayList<EmojiData.FaceData> smile_face_List = new ArrayList<EmojiData.FaceData>();
                select_category = 1;
                smail_btn.setImageResource(R.drawable.keyboard_expression_1);
                initFaceEmoji(1);
                break;
            case R.id.lmb_btn:
                final ArrayList<EmojiData.FaceData> lmb_face_List = new ArrayList<EmojiData.FaceData>();
                select_category = 0;
                lmb_btn.setImageResource(R.drawable.chatemojie);
                initFaceEmoji(0);
                break;
            case R.id.big_btn:
                final ArrayList<EmojiData.FaceData> big_face_List = new ArrayList<EmojiData.FaceData>();
                select_category = 2;
                initFaceEmoji(2);
                break;
        }
    }
}
