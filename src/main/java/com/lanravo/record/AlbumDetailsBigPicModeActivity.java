/*
 * Shows an album's pictures full screen in a ViewPager, one fragment per picture, starting at the
 * index the caller passes and fetching further pages from the server as the user reaches the last
 * loaded picture. The caller hands over its loaded list and paging state through intent extras.
 * onCreate converts that list on a worker thread and then installs the adapter on the UI thread.
 * Tapping a fragment toggles the title bar; the more button offers opening the source record or
 * topic, setting the album cover and deleting; a long press offers saving the image. The shared
 * list field feeds the adapter, the title texts and the menu actions, and paging, deletion and
 * cover changes all mutate it.
 */
package com.lanravo.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.entity.AlbumDetailsBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ImageUtils;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.BottomPopupWindow;
import com.lanravo.widget.CustomDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 相册详情大图预览页
 */
public class AlbumDetailsBigPicModeActivity extends LmbBaseActivity implements AlbumDetailsBigPicModeFragment.IEvent, EventManager.Observer {

    private ViewPager previewViewPager;
    private SimpleFragmentAdapter simpleFragmentAdapter;
    /**
     * Flattened beans shown by the pager, so a pager position is an index into this list. onCreate
     * fills it on a worker thread, getData appends to it or replaces it, and remove trims it.
     */
    private List<AlbumDetailsBean.SingleTypeBean> list = new ArrayList<>();
    /**
     * Raw list from the "list" extra, read once in onCreate; stays null when the extra is absent.
     */
    private List<AlbumDetailsBean.ListTypeBean> listsrc;
    /**
     * Pager position to open first, clamped to zero or more in onCreate.
     */
    private int index;
    private RelativeLayout rlTitle;
    private ImageView ivMore;
    private TextView tvIndex;
    private TextView tvTime;
    private ImageView pictureLeftBack;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    /**
     * Compared with "100", "0", "1" and "2" in the check handler to choose the tag passed when
     * opening a record or topic.
     */
    private String type;
    /**
     * Number of the page last requested from piclist. It starts from the intent value, grows by
     * one when the last loaded item is selected, and is reset to a deleted picture's page after a
     * delete.
     */
    private int page = 1;
    private String albumId;
    /**
     * When true, reaching the last loaded item requests nothing more.
     */
    private boolean isLastPage = false;
    /**
     * True from onBefore to onAfter of the getData request; onPageSelected checks it so a second
     * load is not started while one is running.
     */
    private boolean isReq = false;

    /**
     * The list is cast to Serializable for the extra, so the caller must pass a List
     * implementation that is serializable, or the cast throws. The custom transition is applied
     * only for an Activity context, because overridePendingTransition belongs to Activity.
     */
    public static void startActivity(Context context, List<AlbumDetailsBean.ListTypeBean> list, int index, int page, boolean isLastPage, String albumId,String type){
        Intent intent = new Intent(context,AlbumDetailsBigPicModeActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("index",index);
        intent.putExtra("isLastPage",isLastPage);
        intent.putExtra("page",page);
        intent.putExtra("albumId",albumId);
        intent.putExtra("type",type);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.record_open_in,R.anim.record_close_in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        Intent intent = getIntent();
        if (intent != null){
            if (intent.hasExtra("list")){
                // Unchecked cast of the extra back to the list type written by startActivity.
                listsrc = (List<AlbumDetailsBean.ListTypeBean>) intent.getSerializableExtra("list");
            }
            index = intent.getIntExtra("index",0);
            type = intent.getStringExtra("type");
            // A negative index from the caller would be an invalid pager position, so it is reset
            // to the first item.
            if (index < 0){
                index = 0;
            }
            // Defaults mean no further paging when the caller gives no paging state: isLastPage
            // falls back to true and page to 1.
            isLastPage = intent.getBooleanExtra("isLastPage",true);
            page = intent.getIntExtra("page",1);
            albumId = intent.getStringExtra("albumId");
        }
        setContentView(R.layout.album_details_big_pic_mode_activity);
        previewViewPager = (ViewPager) findViewById(R.id.preview_pager);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        pictureLeftBack = (ImageView) findViewById(R.id.picture_left_back);
        tvTime = (TextView) findViewById(R.id.tv_time);
        // Show slides the title bar from one bar height above its place down into place; hide,
        // next, does the reverse. Each takes 200 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(200);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        mHiddenAction.setDuration(200);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupwindow();
            }
        });
        previewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with the swiped picture. The counter is position plus
                // one over the album's total, not the loaded count; for example, position 4 in a
                // 120-picture album reads "5/120".
                if (list != null) {
                    if (!list.isEmpty()) {
                        AlbumDetailsBean.SingleTypeBean bean = list.get(position);
                        if (bean != null) {
                            tvTime.setText(""+bean.record_time);
                            if (bean.pic != null) {
                                tvIndex.setText((position + 1) + "/" + bean.album_pics_num);
                            }
                        }
                        // Selecting the last loaded item starts the next page. For example, with
                        // 30 items from page 1, selecting position 29 sets page to 2 and calls
                        // getData, unless the last page was reached or a request is already
                        // running.
                        if (position == list.size() - 1){
                            if (!isLastPage && !isReq){
                                page++;
                                getData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The conversion runs off the UI thread; the adapter is created only after it, so
        // simpleFragmentAdapter stays null until then.
        new Thread(){
            @Override
            public void run() {
                super.run();
                list.addAll(AlbumDetailsBean.transformSingleBean(listsrc));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        simpleFragmentAdapter = new SimpleFragmentAdapter(getSupportFragmentManager());
                        previewViewPager.setAdapter(simpleFragmentAdapter);
                        // The title is filled directly here instead of waiting for the page-change
                        // callback, which need not fire for the initial item. The counter uses the
                        // picture's own order field, while swipes later use position plus one.
                        previewViewPager.setCurrentItem(index);
                        if (list != null && index < list.size()) {
                            AlbumDetailsBean.SingleTypeBean bean = list.get(index);
                            if (bean != null) {
                                tvTime.setText("" + bean.record_time);
                                if (bean.pic != null) {
                                    tvIndex.setText(bean.pic.order + "/" + bean.album_pics_num);
                                }
                            }
                        }
                    }
                });

            }
        }.start();


        pictureLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SkinUtil.injectSkin(rlTitle);
        // Lets delete events from other screens close this page; onDestroy removes the
        // registration.
        EventManager.getEventManager().registerObserver(this);
    }

    /**
     * The closing transition is added on every finish path, including those from events and from
     * an empty reload.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.record_open_out,R.anim.record_close_out);

    }

    /**
     * Toggles the title bar. The animation is started before the visibility changes, so the bar
     * slides away or in instead of jumping.
     */
    @Override
    public void fragmentClick(){
        if (rlTitle.getVisibility() == View.VISIBLE){
            rlTitle.startAnimation(mHiddenAction);
            rlTitle.setVisibility(View.GONE);
        }else {
            rlTitle.startAnimation(mShowAction);
            rlTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both delete tags close the page, since the picture shown may no longer exist; other tags are
     * ignored.
     */
    @Override
    public void receiveEvent(final EventManager.EventTage tage, Object eobj) {
        if (tage == EventManager.EventTage.DelRecordAndPic){
            finish();
        }else if (tage == EventManager.EventTage.DelTopicAndPic){
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getEventManager().unRegisterObserver(this);
    }

    /**
     * Builds the more menu for the picture currently shown. The cover option is disabled and
     * greyed out when that picture is already the cover. A pic_type of "0" turns the check option
     * into "view record", any other value into "view topic". The option and its divider are hidden
     * when the matching id is null or "0".
     */
    private void showPopupwindow(){
        View view = View.inflate(this, R.layout.album_details_big_pic_operation, null);
        final BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(this);
        TextView tvCheck = (TextView) view.findViewById(R.id.tv_check);
        TextView tvSetCoverPic = (TextView) view.findViewById(R.id.tv_set_cover_pic);
        TextView tvDel = (TextView) view.findViewById(R.id.tv_del);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        SkinUtil.injectSkin(view);

        if (list != null && list.size() > previewViewPager.getCurrentItem()){
            AlbumDetailsBean.SingleTypeBean bean = list.get(previewViewPager.getCurrentItem());
            if (bean != null && bean.pic != null){
                if ("1".equals(bean.pic.is_cover_pic)){
                    tvSetCoverPic.setText("已设置为相册封面");
                    tvSetCoverPic.setEnabled(false);
                    tvSetCoverPic.setTextColor(SkinUtil.getColorByName("gray_d5"));
                }else {
                    tvSetCoverPic.setText("设置为相册封面");
                    tvSetCoverPic.setEnabled(true);
                    tvSetCoverPic.setTextColor(SkinUtil.getColorByName("gray_2"));
                }
                if ("0".equals(bean.pic.pic_type)){
                    tvCheck.setText("查看对应印迹");
                    //record_id 为空或为0时，隐藏查看印迹选项
                    if (bean.pic.record_id == null || "0".equals(bean.pic.record_id)){
                        tvCheck.setVisibility(View.GONE);
                        view.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                }else {
                    tvCheck.setText("查看对应帖子");
                    //tid 为空或为0时，隐藏查看帖子选项
                    if (bean.pic.tid == null || "0".equals(bean.pic.tid)){
                        tvCheck.setVisibility(View.GONE);
                        view.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                }
            }
        }
        tvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list != null && list.size() > previewViewPager.getCurrentItem()){
                    AlbumDetailsBean.SingleTypeBean bean = list.get(previewViewPager.getCurrentItem());
                    if (bean.pic != null && "0".equals(bean.pic.pic_type)){
                        if (bean.pic != null){
                            // Tag chosen from type: "100" gives 84, "0" gives 85, "1" gives 86,
                            // "2" gives 87, anything else stays 0.
                            int openTag = 0;

                            if ("100".equals(type)){
                                openTag = 84;
                            }else if ("0".equals(type)){
                                openTag = 85;
                            }else if ("1".equals(type)){
                                openTag = 86;
                            }else if ("2".equals(type)){
                                openTag = 87;
                            }

                            AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(AlbumDetailsBigPicModeActivity.this,bean.pic.record_id, null, openTag);

                        }
                    }else {
                        if (bean.pic != null){
                            // Topics opened from type "100" get tag 94; every other type gets 93.
                            if ("100".equals(type)){
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(AlbumDetailsBigPicModeActivity.this,bean.pic.tid,94);
                            }else {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(AlbumDetailsBigPicModeActivity.this,bean.pic.tid,93);
                            }
                        }
                    }
                }
                // The menu closes whether or not a screen was opened.
                bottomPopupWindow.hide();
            }
        });
        tvSetCoverPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is hidden first; the current item is read at click time, so it reflects
                // any swipe made while the menu was open.
                bottomPopupWindow.hide();
                if (list != null && list.size() > previewViewPager.getCurrentItem()){
                    AlbumDetailsBean.SingleTypeBean bean = list.get(previewViewPager.getCurrentItem());
                    if (bean != null && bean.pic != null){
                        setCoverPic(bean.pic);
                    }
                }
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                if (list != null && list.size() > previewViewPager.getCurrentItem()){
                    AlbumDetailsBean.SingleTypeBean bean = list.get(previewViewPager.getCurrentItem());
                    if (bean != null && bean.pic != null){
                        showDelDialog("1".equals(bean.pic.is_cover_pic));
                    }
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               bottomPopupWindow.hide();
            }
        });
        bottomPopupWindow.bindView(view);
        bottomPopupWindow.show();
    }

    /**
     * Confirmation dialog whose title warns when the picture is the album cover.
     */
    private void showDelDialog(boolean isCoverPic) {
        final CustomDialog customDialog = new CustomDialog(this);
        View view = View.inflate(this, R.layout.dialog_layout, null);
        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        SkinUtil.injectSkin(view);
        if (isCoverPic){
            tvTitle.setText("该照片为相册封面，确认删除吗？");
        }else {
            tvTitle.setText("确定要删除照片吗？");
        }
        // The explanatory note shows only while the stored flag is still at its default of true.
        // The first display writes false, so later dialogs skip the note, also across launches,
        // since the flag is kept in preferences.
        if (PreferenceUtil.getInstance(this).getBoolean("KEY_SHOW_DEL_WARNING",true)){
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText("删除单张照片，不会同时删除掉帖子或印迹中的照片");
            PreferenceUtil.getInstance(this).saveBoolean("KEY_SHOW_DEL_WARNING",false);
        }else {
            tvContent.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the item under the pager when Sure is pressed, not the one shown when
                // the menu opened.
                customDialog.hide();
                if (list != null && list.size() > previewViewPager.getCurrentItem()){
                    AlbumDetailsBean.SingleTypeBean bean = list.get(previewViewPager.getCurrentItem());
                    if (bean != null && bean.pic != null){
                        delPic(bean.pic,previewViewPager.getCurrentItem());
                    }
                }
            }
        });
        llRoot.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(10), 0, SkinUtil.getColorByName("bg_white"), 0, 0));
        customDialog.bindView(view);
        customDialog.show();
    }

    /**
     * 设置封面
     * @param picBean
     */
    private void setCoverPic(final AlbumDetailsBean.PicBean picBean) {
        // Sends album_id and pic_id to setcoverpic. On ret "0" the local cover flags are updated
        // and AlbumCoverSet is broadcast with the picture id, even when data is null; the server's
        // msg is toasted only when data is present. Other ret values and network failures change
        // nothing and show nothing.
        GetRequest request = OkGo.get(BaseDefine.host + "/record-album/setcoverpic");
        request.params("mvc", "1", new boolean[0]);
        request.params("album_id", picBean.album_id, new boolean[0]);
        request.params("pic_id", picBean.id, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String jsonDesc, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(jsonDesc, JSONObject.class);
                if (result != null){
                    if ("0".equals(result.ret)){
                        changeCoverPic(picBean.id);
                        EventManager.getEventManager().sendEvent(EventManager.EventTage.AlbumCoverSet,picBean.id);
                        if (result.data != null){
                            String msg = ((JSONObject)result.data).optString("msg");
                            ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this,msg);
                        }
                    }
                }
            }
        });

    }
    /**
     * 更改list数据封面状态
     * @param coverPicId
     */
    private void changeCoverPic(String coverPicId) {
        // Single pass that sets "1" on items whose pic id matches and "0" on all others, so local
        // flags mirror the new cover. Items without a pic are skipped, and an empty id leaves the
        // list untouched.
        if (list != null && !StringUtils.isEmpty(coverPicId)){
            int size = list.size();
            for (int i = 0; i < size; i++){
                AlbumDetailsBean.SingleTypeBean bean = list.get(i);
                if (bean.pic != null){
                    if (coverPicId.equals(bean.pic.id)){
                        bean.pic.is_cover_pic = "1";
                    }else {
                        bean.pic.is_cover_pic = "0";
                    }
                }
            }
        }
    }

    private void delPic(final AlbumDetailsBean.PicBean picBean, final int position) {

        // Sends album_id and pic_id to delpic. On ret "0" with data, it drops the loaded items
        // from the picture's page onward, sets page to that page and reloads from there, so later
        // pages are fetched again with the server's new order.
        GetRequest request = OkGo.get(BaseDefine.host + "/record-album/delpic");
        request.params("mvc", "1", new boolean[0]);
        request.params("album_id", picBean.album_id, new boolean[0]);
        request.params("pic_id", picBean.id, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String jsonDesc, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(jsonDesc, JSONObject.class);
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        if (result.data != null) {
                            String msg = ((JSONObject) result.data).optString("msg");
                            ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this, msg);
                            // Example with 30 items per page and 90 loaded: deleting a picture
                            // from page 2 keeps the 30 items of page 1, then getData fetches page
                            // 2 again and appends it.
                            remove(picBean.page);
                            page = picBean.page;
                            getData();
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RemoveAlbumPic,picBean);
                        }
                    } else {
                        // Any non-zero ret shows a generic failure toast; a null result shows
                        // nothing.
                        ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this, "删除失败");
                    }
                }
            }
        });

    }

    /**
     * Finds the first item whose page equals the argument and removes it and every item after it;
     * if no item matches, nothing is removed.
     */
    private void remove(int page){
        if (list != null) {
            int index = -1;
            int size = list.size();
            int position = 0;
            for (int i = 0; i < size; i++) {
                if (position >= 0 && position < list.size()){
                    // Only the first match sets index; later items are removed because they follow
                    // it, whatever their page.
                    if (list.get(position).page == page && index == -1) {
                        index = position;
                    }
                    if (index != -1 && position >= index) {
                        list.remove(position);
                        // Stepping back after a removal makes the next pass look at the element
                        // that shifted into this slot. Trace for pages [1,1,2,2] and page 2: slot
                        // 2 matches and is removed, the shifted page-2 item is checked at slot 2
                        // on the next pass and removed too, leaving [1,1]. The loop runs the
                        // original size times, and the bounds check skips passes beyond the
                        // shrunken list.
                        position--;
                    }
                }
                position++;
            }
        }
    }

    @Override
    public void fragmentLongClick() {
        // A long press on a picture opens the save menu.
        showSavePicPopupwindow();
    }

    /**
     * Requests one page of 30 pictures for albumId, using the current value of page.
     */
    private void getData(){
        GetRequest request = OkGo.get(BaseDefine.host + "/record-album/piclist");
        request.params("mvc", "1", new boolean[0]);
        request.params("page", page, new boolean[0]);
        request.params("page_size", "30", new boolean[0]);
        request.params("album_id", albumId, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Set before sending; onAfter clears it, so the flag covers both success and
                // failure.
                isReq = true;
            }

            @Override
            public void onSuccess(String jsonDesc, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(jsonDesc, JSONObject.class);
                if (result != null){
                    if ("0".equals(result.ret)){
                        AlbumDetailsBean bean = AlbumDetailsBean.paseJsonData((JSONObject)result.data);
                        if (bean != null && bean.list != null && !bean.list.isEmpty()){
                            // Page 1 replaces the whole list, so a reload after deleting from page
                            // 1 does not duplicate items; later pages are appended.
                            if (page == 1){
                                list.clear();
                            }
                            list.addAll(AlbumDetailsBean.transform2SingleBean(bean.list));
                            // Together with getItemPosition returning POSITION_NONE, this rebuilds
                            // the fragments, since positions may have shifted after a delete.
                            simpleFragmentAdapter.notifyDataSetChanged();
                            isLastPage = bean.is_last_page == 1;
                            // The list can still be empty here only if the conversion produced no
                            // items; on page 1 that closes the page.
                            if (list.size() <= 0){
                                if (page == 1){
                                    finish();
                                }
                            }

                        }else {
                            // An empty page means the album has nothing more. If nothing is left
                            // loaded, as after deleting the only picture, the page closes.
                            if (list.size() <= 0){
                                finish();
                            }
                            isLastPage = true;
                        }


                        // Refreshes the title for whatever item now sits at the current position,
                        // which may differ after a delete.
                        if (list != null && previewViewPager.getCurrentItem() < list.size()){
                            AlbumDetailsBean.SingleTypeBean bean1 = list.get(previewViewPager.getCurrentItem());
                            if (bean1 != null){
                                tvTime.setText(""+bean1.record_time);
                                tvIndex.setText((previewViewPager.getCurrentItem()+1) + "/" + bean1.album_pics_num);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                isReq = false;
            }
        });
    }

    /**
     * Save menu for the current picture; its report option and divider are hidden.
     */
    private void showSavePicPopupwindow() {
        final BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(this);
        View view = View.inflate(this, R.layout.record_details_big_pic_operation2, null);
        TextView tvSaveImage = (TextView) view.findViewById(R.id.tv_save_image);
        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        tvReport.setVisibility(View.GONE);
        view.findViewById(R.id.line).setVisibility(View.GONE);
        SkinUtil.injectSkin(view);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
            }
        });

        tvSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                if (list != null && list.size() >= 0){
                    if (list.size() > previewViewPager.getCurrentItem()) {
                        AlbumDetailsBean.SingleTypeBean singleTypeBean = list.get(previewViewPager.getCurrentItem());
                        AlbumDetailsBean.PicBean pic = singleTypeBean.pic;
                        // A non-empty picture field is required even for GIFs, which are
                        // downloaded from img_gif instead.
                        if (pic != null && !StringUtils.isEmpty(pic.picture)) {
                            String downUrl = "";
                            // gif 图片下载 gif 地址
                            if (pic.is_gif == 1) {
                                downUrl = pic.img_gif;
                            } else {
                                downUrl = pic.picture;
                            }
                            // The file goes into the public DCIM folder and is named by the
                            // current time in milliseconds, with ".gif" for GIFs and ".png"
                            // otherwise.
                            String destFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                            String destFileName = "";
                            if (pic.is_gif == 1) {
                                destFileName = System.currentTimeMillis() + ".gif";
                            } else {
                                destFileName = System.currentTimeMillis() + ".png";
                            }
                            downLoad(downUrl, destFileDir, destFileName);
                        } else {
                            ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this, "图片保存失败,图片不存在");
                        }
                    }
                }
            }
        });
        bottomPopupWindow.bindView(view);
        bottomPopupWindow.show();
    }
    /**
     * Loads the image through ImageLoaderNew, then writes the bitmap to the given path in JPEG
     * format. On success it toasts, requests a media scan and exports the file to the gallery; a
     * write or load failure shows a failure toast.
     */
    private void downLoad(String downUrl, final String destFileDir, final String destFileName){

        ImageLoaderNew.loadBitmap(this, downUrl, new SimpleBitmapLoadingListener(){
            @Override
            public void onSuccess(Object key, Bitmap bitmap) {
                super.onSuccess(key, bitmap);

                String savePath = destFileDir + "/" + destFileName;
                boolean saveCompat = ImageUtils.saveCompat(AlbumDetailsBigPicModeActivity.this,bitmap,new File(savePath), Bitmap.CompressFormat.JPEG,false);
                if (saveCompat) {
                    ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this, "图片保存成功");
                    // 刷新相册
                    BaseTools.notifyScanFile(AlbumDetailsBigPicModeActivity.this,Uri.parse(savePath));
                    ToolIntent.exportToGallery(AlbumDetailsBigPicModeActivity.this, savePath);
                } else {
                    ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this, "图片保存失败");
                }
            }

            @Override
            public void onError(Object key) {
                super.onError(key);
                ToolWidget.showShortToast(AlbumDetailsBigPicModeActivity.this, "图片保存失败");
            }
        });
    }

    /**
     * One fragment per list item, built from that item's bean; the count is zero while the list is
     * null.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {


        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return AlbumDetailsBigPicModeFragment.getInstance(list.get(position));
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        /**
         * Exceptions from the fragment transaction are printed and swallowed, so a failed commit
         * while the data is changing does not crash the page.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reporting every old fragment as gone makes the pager recreate all pages after
         * notifyDataSetChanged, because removals and reloads move items to new positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
