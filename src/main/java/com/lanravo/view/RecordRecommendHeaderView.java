/*
 * Builds a horizontally scrolling header of recommendation cards from a list of scene items: type
 * 1 becomes a record card, type 2 an advert card, anything else an empty placeholder. setData
 * rebuilds the row and wires a swipe-to-load-more action, while each record card with pictures
 * posts a delayed message to a static handler that cycles images through the shared image switcher
 * every two seconds. Delete buttons ask a controller to close the scene and remove the card on
 * success, hiding the whole header once no cards remain. Pending handler messages are cleared on
 * each rebuild and on detach, so cycling stops with the view.
 */
package com.lanravo.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.MaMaHelp.base.model.RecordSceneBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.interfaces.SmartDialogCallB;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.RecommendCloseSceneController;
import com.lanravo.record.RecommendRecordListActivity;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.HorizontalLoadMoreScrollView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class RecordRecommendHeaderView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    private ImageSwitcher iv_record_img_switcher;
    private HorizontalLoadMoreScrollView mH_scroll_more;
    private LinearLayout mLl_recommed_record_list;
    private Context mContext;

    /**
     * Every card is laid out at this width, so each card fills the screen width and the scroll
     * view shows one card at a time.
     */
    private int width = LocalDisplay.SCREEN_WIDTH_PIXELS;

    public RecordRecommendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The handler must exist before any card is built, because getRecordItemView posts to it;
        // the field's null initializer runs before this constructor body, so this assignment is
        // the one that stays.
        mHandler = new MyHandler(this);
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.record_recommend_header_view, this);
        initView();
    }

    /**
     * Message-driven image cycler for record cards; created once per view and cleared whenever
     * cards are rebuilt or the view is detached.
     */
    private MyHandler mHandler = null;

    @SuppressLint("HandlerLeak")
    private void initView() {
        mH_scroll_more = (HorizontalLoadMoreScrollView) findViewById(R.id.h_scroll_more);
        mLl_recommed_record_list = (LinearLayout) findViewById(R.id.ll_recommed_record_list);
        RelativeLayout rl_scroll_layout = (RelativeLayout) findViewById(R.id.rl_scroll_layout);
        mH_scroll_more.setOvalBgColor(0xffe8e8e8);
        SkinUtil.setBackground(rl_scroll_layout, "page_backgroud");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Dropping every pending message ends the picture cycling; without this the handler
            // keeps reposting itself every two seconds while the view is off screen.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Expects a non-null list; height is used only as a flag, and the open-smart bar on record
     * cards shows only when it is 1 and PublicData.show_record_upload_set is also 1.
     */
    public void setData(int height, final List<RecordSceneBean.RecordSceneBeanListItem> rsbList) {
        if (mHandler != null) {
            // Old cycling messages would otherwise keep running alongside the new ones posted
            // while the cards below are rebuilt.
            mHandler.removeCallbacksAndMessages(null);
        }
        mH_scroll_more.setTextColor(SkinUtil.getColorByName("gray_9"));
        mH_scroll_more.setHintText("左滑更多");
        mH_scroll_more.setLoadText("释放更多");
        mH_scroll_more.setiLoadMore(new HorizontalLoadMoreScrollView.ILoadMore() {

            @Override
            public void onLoadMore() {
                // The refresh broadcast is sent only when the first item is a record card (type
                // 1); the list activity opens on every load-more regardless.
                if (rsbList != null && rsbList.size() > 0) {
                    if (rsbList.get(0).type == 1) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("refresh_scene_recommend"));
                    }
                }
                RecommendRecordListActivity.startRecommendRecordListActivity(mContext);
            }
        });

        // Clearing first makes repeated setData calls replace the cards rather than append to
        // them.
        mLl_recommed_record_list.removeAllViews();
        final int size = rsbList.size();
        for (int i = 0; i < size; i++) {
            final RecordSceneBean.RecordSceneBeanListItem recordSceneBeanItem = rsbList.get(i);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            View view = null;
            if (recordSceneBeanItem.type == 1) {
                view = getRecordItemView(mLl_recommed_record_list, recordSceneBeanItem, height);
            } else if (recordSceneBeanItem.type == 2) {
                view = getAdvItemView(mLl_recommed_record_list, recordSceneBeanItem);
            } else {
                // Unknown types still get a slot of full screen width, so a list of three items
                // with one unknown type yields three pages, one of them blank.
                view = new View(getContext());
            }
            mLl_recommed_record_list.addView(view, lp);
        }
    }

    private View getAdvItemView(final ViewGroup parent, final RecordSceneBean.RecordSceneBeanListItem recordSceneBeanItem) {
        final View view = mInflater.inflate(R.layout.main_content_recommend_adv_item, parent, false);

        final ImageView iv_scene_adv = (ImageView) view.findViewById(R.id.iv_scene_adv);
        // A picture path ending in "gif" goes through the animated loader; everything else loads
        // as a still image.
        if (recordSceneBeanItem.picture.endsWith("gif")) {
            ImageLoaderNew.loadGif(iv_scene_adv, recordSceneBeanItem.picture, DefaultImageLoadConfig.defConfigMidle(), null);
        } else {
            ImageLoaderNew.loadStringRes(iv_scene_adv, recordSceneBeanItem.picture, DefaultImageLoadConfig.defConfigMidle(), null);
        }

        View rl_adv_delete_layout = view.findViewById(R.id.rl_delete_layout);
        // The close button sends this item's id and type to the server and removes the whole
        // inflated card on success.
        rl_adv_delete_layout.setOnClickListener(new DeleteItem(view, recordSceneBeanItem.id, recordSceneBeanItem.type));

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startTypeActivity(recordSceneBeanItem.typeid, recordSceneBeanItem.val);
            }
        });
        return view;
    }

    /**
     * typeid "1" opens a web page for val, "2" opens a topic detail, and "3" opens a timeline for
     * val or, when val is empty, for the current user's uid; any other typeid does nothing.
     */
    private void startTypeActivity(String typeid, String val) {
        if ("1".equals(typeid)) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, val);
        } else if ("2".equals(typeid)) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, val, 0);
        } else if ("3".equals(typeid)) {
            if (!TextUtils.isEmpty(val)) {
                AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mContext, val);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mContext, AppManagerWrapper.getInstance().getAppManger().getUid(mContext));
            }
        }
    }

    /**
     * Builds one record card: title texts, background image, an optional cycling picture strip,
     * delete and open-smart actions, click-to-send handlers and a short pulse animation on the
     * send button.
     */
    private View getRecordItemView(final ViewGroup parent, final RecordSceneBean.RecordSceneBeanListItem rsb, int height) {
        final View view = mInflater.inflate(R.layout.main_content_recommend_record_items, parent, false);
        final ViewHoderItem viewHoderItem = new ViewHoderItem(view);

        viewHoderItem.mTxt_my_visible.setText(rsb.desc);
        viewHoderItem.mTxt_record_title.setText(rsb.explain_desc);

        // An empty picture falls back to a bundled background drawable instead of issuing a load.
        if (StringUtils.isEmpty(rsb.picture)) {
            viewHoderItem.iv_record_bg.setImageResource(R.drawable.lmb_7550_sy_yjbj);
        } else {
            ImageLoaderNew.loadStringRes(viewHoderItem.iv_record_bg, rsb.picture, DefaultImageLoadConfig.optionsPicNotDef());
        }

        if (rsb.hash_pase_pic_list.size() > 0) {
            // The shared field now points at this card's switcher, so the handler cycles images in
            // whichever card with pictures was built last.
            iv_record_img_switcher = (ImageSwitcher) view.findViewById(R.id.iv_record_img_switcher);

            iv_record_img_switcher.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    ImageView iv = new ImageView(getContext());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each view the factory creates starts with the last picture in the list,
                    // while the first picture is loaded into the switcher below.
                    ImageLoaderNew.loadStringRes(iv, rsb.hash_pase_pic_list.get(rsb.hash_pase_pic_list.size() - 1));
                    return iv;
                }
            });

            ImageLoaderNew.loadBitmap(getContext(), rsb.hash_pase_pic_list.get(0), new SimpleBitmapLoadingListener() {

                @Override
                public void onSuccess(Object key, Bitmap arg1) {
                    super.onSuccess(key, arg1);
                    // The bitmap arrives asynchronously; the slide animations are set only after
                    // the first image is shown, so later swaps slide but the first one does not.
                    if (iv_record_img_switcher == null) {
                        return;
                    }
                    iv_record_img_switcher.setImageDrawable(new BitmapDrawable(getResources(), arg1));
                    iv_record_img_switcher.setInAnimation(getContext(), R.anim.slide_left_in);
                    iv_record_img_switcher.setOutAnimation(getContext(), R.anim.slide_left_out);
                }
            });

            // Start cycling through the pictures; what is the index of the next picture
            Message msg = mHandler.obtainMessage();
            msg.obj = rsb.hash_pase_pic_list;
            msg.what = 0;
            // The first tick fires two seconds later with index 0; with three pictures the handler
            // then shows indexes 0, 1, 2 and wraps back to 0.
            mHandler.sendMessageDelayed(msg, 2000);
        }
        // Shown only when both the height flag and the global setting equal 1; otherwise the bar
        // takes no space.
        viewHoderItem.mRl_open_layout.setVisibility(height == 1 && PublicData.show_record_upload_set == 1 ? View.VISIBLE : View.GONE);

        if (rsb.scene_type == 1) {
            // Exposure is logged under the same event code, with the first field 56 for scene_type
            // 1 and 55 for any other scene type.
            ToolCollecteData.collectStringData(mContext, "10310", "56|" + rsb.id + "| | | ");
        } else {
            ToolCollecteData.collectStringData(mContext, "10310", "55|" + rsb.id + "| | | ");
        }
        viewHoderItem.mRl_delete_layout.setOnClickListener(new DeleteItem(view, rsb.id, rsb.type));
        viewHoderItem.mTxt_open_smart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().openSmartDialog(mContext, new SmartDialogCallB() {
                    @Override
                    public void onReqOk(boolean open) {
                        // The toast is shown whether the dialog turned the feature on or off; the
                        // bar hides only when open is true.
                        LmbToast.makeText(mContext, "可前往[设置-系统设置]中更改", 0).show();
                        viewHoderItem.mRl_open_layout.setVisibility(open ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onReqFailed() {

                    }
                });
            }
        });
        // The content area and the send button share identical click behaviour, each with its own
        // listener holding the same item fields.
        viewHoderItem.rl_recommend_record_content.setOnClickListener(new OnClickItem(rsb.pic_list, rsb.explain_default, rsb.id, rsb.scene_type, rsb.bid, rsb.s_id));
        viewHoderItem.mTxt_send_record.setOnClickListener(new OnClickItem(rsb.pic_list, rsb.explain_default, rsb.id, rsb.scene_type, rsb.bid, rsb.s_id));
        // Scale keyframes 1, 1.15, 1, 0.85, 1 make the send button swell then shrink back to
        // normal size.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1f, 0.85f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1f, 0.85f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(viewHoderItem.mTxt_send_record, pvhX, pvhY);
        animator.setDuration(400);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        // One repeat with RESTART plays the 400 ms pulse twice, so the whole effect lasts 800 ms.
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // Skin attributes are applied after all views and listeners are set, so the whole inflated
        // card gets the current skin.
        SkinUtil.injectSkin(view);
        return view;
    }

    /**
     * Click listener for a card's close button; it keeps the card view so it can remove exactly
     * that card once the server confirms.
     */
    private class DeleteItem implements OnClickListener {
        RecommendCloseSceneController controller;
        String id;
        View parentView;
        int type;

        private DeleteItem(View view, String id, int type) {
            this.parentView = view;
            this.id = id;
            controller = new RecommendCloseSceneController();
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The second argument is always "0" and the type is sent as a string, for example type
            // 2 becomes "2".
            controller.recordSceneClose(id, "0", type + "", new RecommendCloseSceneController.CloseSceneControllerCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String res) {

                    try {
                        // Success requires ret to be "0"; any other value, or a parse error caught
                        // below, shows the failure toast and leaves the card in place.
                        if ("0".equals(ToolOthers.getJsonResult(res, JSONObject.class).ret)) {
                            mLl_recommed_record_list.removeView(parentView);
                            if (mLl_recommed_record_list.getChildCount() == 0) {
                                // Once the last card is removed the whole header hides rather than
                                // showing an empty scroll strip.
                                setVisibility(View.GONE);
                            }
                            LmbToast.makeText(mContext, "删除成功", 0).show();
                        } else {
                            LmbToast.makeText(mContext, "删除失败", 0).show();
                        }

                    } catch (Exception e) {
                        LmbToast.makeText(mContext, "删除失败", 0).show();
                    }
                }

                @Override
                public void onFail(String error) {
                    LmbToast.makeText(mContext, "删除失败", 0).show();
                }
            });

        }

    }

    /**
     * Click listener that carries a record card's scene data into the send-record screen; the
     * fields are copied at construction so each card opens with its own values.
     */
    private class OnClickItem implements OnClickListener {
        private List<String> pic_list;
        private String explain_default;
        private String id;
        private int scene_type;
        private String bid;
        private String s_id;

        private OnClickItem(List<String> pic_list, String explain_default, String id, int scene_type, String bid, String s_id) {
            super();
            this.explain_default = explain_default;
            this.pic_list = pic_list;
            this.id = id;
            this.scene_type = scene_type;
            this.bid = bid;
            this.s_id = s_id;
        }

        @Override
        public void onClick(View view) {
            // A refresh broadcast goes out on every tap, before the click is logged and the send
            // screen opens.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("refresh_scene_recommend"));
            // Scene type 1 maps to "56" and every other value to "55", the same codes used in the
            // exposure log.
            String scene_id = scene_type == 1 ? "56" : "55";
            ToolCollecteData.collectStringData(mContext, "10311", scene_id + "|" + id + "| | | ");
            // An empty bid is passed as "" and the scene id is sent in both trailing arguments.
            AppManagerWrapper.getInstance().getAppManger().recommendOpenSendRecordActivity(mContext, pic_list, explain_default, "", TextUtils.isEmpty(bid) ? "" : bid, id, s_id, scene_id,
                    scene_id);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Static with a weak reference so queued messages do not hold the header view in memory after
     * it is gone.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecordRecommendHeaderView> ref;

        private MyHandler(RecordRecommendHeaderView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the view has been collected, so the message is dropped and
            // the cycle ends.
            final RecordRecommendHeaderView view = ref.get();
            if (view == null) {
                return;
            }
            // Cycling also stops if no switcher has been bound, since no new message is posted in
            // that case.
            if (msg.obj != null && view.iv_record_img_switcher != null) {
                List<String> obj = (List<String>) msg.obj;
                // A list with one picture is never reposted, so a single image stays static after
                // the first tick.
                if (obj.size() > 1) {
                    int index = msg.what;
                    // Wraps past the end: with two pictures, what values 0, 1, 2 map to indexes 0,
                    // 1, 0.
                    if (index >= obj.size()) {
                        index = 0;
                    }
                    final String url = obj.get(index);
                    ImageLoaderNew.loadBitmap(view.getContext(), url, new SimpleBitmapLoadingListener() {

                        @Override
                        public void onSuccess(Object arg0, Bitmap arg1) {
                            super.onSuccess(arg0, arg1);
                            // The load is asynchronous, so the image is set into whichever
                            // switcher the view holds when the bitmap arrives.
                            view.iv_record_img_switcher.setImageDrawable(new BitmapDrawable(view.getResources(), arg1));
                        }
                    });
                    Message newMessage = obtainMessage();
                    // Reposts itself with the next index; the wrap happens on receipt, so what can
                    // exceed the list size by one.
                    newMessage.what = index + 1;
                    newMessage.obj = msg.obj;
                    sendMessageDelayed(newMessage, 2000);
                }
            }
        }
    }

    /**
     * Holds the views of one record card so getRecordItemView can fill them without repeated
     * lookups.
     */
    private class ViewHoderItem {
        private TextView mTxt_open_desc;
        private TextView mTxt_open_smart;
        private TextView mTxt_record_title;
        private TextView mTxt_send_record;
        private TextView mTxt_my_visible;
        private ImageView iv_record_bg;
        private ImageView mIv_record_close_x;
        private RelativeLayout mRl_open_layout;
        private RelativeLayout mRl_delete_layout;
        private RelativeLayout rl_recommend_record_content;

        private ViewHoderItem(View view) {
            mTxt_open_desc = (TextView) view.findViewById(R.id.txt_open_desc);
            mTxt_open_smart = (TextView) view.findViewById(R.id.txt_open_smart);
            iv_record_bg = (ImageView) view.findViewById(R.id.iv_record_bg);
            mTxt_record_title = (TextView) view.findViewById(R.id.txt_record_title);
            mTxt_send_record = (TextView) view.findViewById(R.id.txt_send_record);
            mTxt_my_visible = (TextView) view.findViewById(R.id.txt_my_visible);
            mIv_record_close_x = (ImageView) view.findViewById(R.id.iv_record_close_x);
            mRl_open_layout = (RelativeLayout) view.findViewById(R.id.rl_open_layout);
            mRl_delete_layout = (RelativeLayout) view.findViewById(R.id.rl_delete_layout);
            rl_recommend_record_content = (RelativeLayout) view.findViewById(R.id.rl_recommend_record_content);

            // Colours and images come from the skin by resource name, so they follow the current
            // skin rather than fixed values in the layout.
            SkinUtil.setTextColor(mTxt_open_desc, "gray_9");
            SkinUtil.setTextColor(mTxt_record_title, "red_1");
            SkinUtil.setTextColor(mTxt_send_record, "red_1");
            SkinUtil.setTextColor(mTxt_my_visible, "gray_d5");
            SkinUtil.setBackgroud9AndColor(mTxt_open_smart, "lmb_7520_sy_btn_open", "gray_9");
            SkinUtil.setImageSrc(mIv_record_close_x, "lmb_7520_jlrk_btn_gb");

        }
    }

}
