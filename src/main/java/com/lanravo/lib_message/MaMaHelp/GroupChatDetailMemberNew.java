/*
 * Shows the detail screen of the chat group whose id arrives in the "gid" extra, and lets the user
 * edit, join, quit or dissolve it depending on the role the server reports. onCreate binds the
 * views, then initViews fetches /group/detailnew through the inherited executorService. onSuccess
 * routes each response by its request-type code, and the detail branch parses it into mGroupDetail
 * and redraws through setData. Click handlers read mGroupDetail.role to choose between edit flows,
 * which are started for a result and finished in onActivityResult, and read-only views. After a
 * change, ACTION_MODIFY_GROUP_INFO is broadcast. An icon change runs from the photo picker to
 * onPhotoReady, then uploadPic on a worker thread, then updateGroupIcon on the UI thread.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupDetailMemberAdapter;
import com.lanravo.lib_message.domain.GroupDetail;
import com.lanravo.mallLib.MaMaHelp.base.utils.GaussianBlurUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.mallLib.base.view.RoundImageView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.TitleHeaderBar;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, as the callback for LmbRequestRunabel jobs, as the reload
 * handler of the failure overlay and as the photo handler for SelectPhotoManager. Every
 * asynchronous result therefore returns to this instance and is told apart by request code or
 * request type.
 */
public class GroupChatDetailMemberNew extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack, ClickScreenToReload.Reload, PhotoReadyHandler {

    /**
     * Action set on the intent built after a successful quit. The same intent is returned through
     * setResult and also sent over LocalBroadcastManager.
     */
    public static final String BROADCAST_EXIT_GROUP_CODE = "exit_group";

    /**
     * Action of the app-wide broadcast sent by sendModifyGroupInfoBroadcast, carrying "gid" and
     * "isJoin" extras, after group data changes on this screen.
     */
    public static final String ACTION_MODIFY_GROUP_INFO = "action_modify_group_info";

    /**
     * When a RESULT_OK result arrives with this code, onActivityResult shows the overlay,
     * re-requests the details and broadcasts a change. Nothing in this class starts a screen with
     * this code.
     */
    public static final int REQUESTCODE_REMOVE_MEMBER = 10;

    /**
     * Request code of the ownership-transfer screen. On RESULT_OK the details are reloaded and a
     * change broadcast is sent with the role held before the reload.
     */
    private static final int REQUESTCODE_LORD_TRNSFER = 11;

    /**
     * Request code of the admin-setup screen. On RESULT_OK the details are only reloaded, with no
     * broadcast.
     */
    private static final int REQUESTCODE_SET_MANA = 12;

    /**
     * Request code of the name editor. Its result carries a "title" extra that is applied locally
     * without a reload and passed on to this screen's caller.
     */
    private static final int REQUESTCODE_SET_GROUP_TITLE = 13;

    /**
     * Request code of the introduction editor. Its "introduction" extra is redrawn locally, with
     * no reload and no broadcast.
     */
    private static final int REQUESTCODE_SET_GROUP_INTRO = 14;

    /**
     * When a RESULT_OK result arrives with this code, the details are reloaded and a change is
     * broadcast, the same as for member removal.
     */
    public static final int REQUESTCODE_ADD_MEMBER = 15;

    /**
     * When a RESULT_OK result arrives with this code, joinGroup is retried. Nothing in this class
     * starts a screen with this code.
     */
    private static final int REQUESTCODE_LOGIN = 18;

    /**
     * Request code of the place picker. Its result supplies "city_name", "city_long" and
     * "city_lati", which are sent to the server as the group location.
     */
    private static final int REQUESTCODE_SELECT_PLACE_CODE = 16;

    /**
     * Request code of the group-upgrade screen. On RESULT_OK the details are reloaded and a change
     * broadcast is sent.
     */
    private static final int REQUESTCODE_UPGRADE_GROUP = 17;

    /**
     * Request type passed to LmbRequestRunabel for the detail fetch. onSuccess compares reqType
     * with it to choose the detail-parsing branch.
     */
    private static final int DATA_TYPE_NORMAL = 10001;

    /**
     * Loading/failure overlay. onSuccess hides it once details parse, and onActivityResult shows
     * it again before a reload so stale data is covered.
     */
    private ClickScreenToReload mClickScreenToReload;

    private ImageView back_img;

    /**
     * Background image, filled with a box-blurred copy of the group icon or of a bundled square
     * image.
     */
    private ImageView head_bg;

    /**
     * Group icon. Tapping it lets roles "1" and "2" pick a new photo, while other roles open the
     * full image if an icon URL exists.
     */
    private RoundImageView head_img;

    private TextView group_id;

    private TextView group_type;

    private TextView group_member;

    private RelativeLayout group_name_layout;

    private TextView group_name;

    private ImageView right_arrow_name;

    private RelativeLayout group_loc_layout;

    private TextView group_loc;

    private ImageView right_arrow_loc;

    private RelativeLayout group_desc_layout;

    private TextView group_desc;

    /**
     * Indicator beside the introduction. setData makes it visible only for roles "2" and "1". It
     * is a layout, not an image.
     */
    private RelativeLayout right_arrow_desc;

    private RelativeLayout group_member_layout;

    private TextView group_member_text;

    /**
     * Horizontal member strip. setData replaces its adapter each time the details load.
     */
    private HorizontalListView group_member_list;

    /**
     * Message-reminder switch. A remind value of "1" shows the off image, and any other value
     * shows the on image.
     */
    private ImageView right_prompt_switch;

    /**
     * Pin-to-top switch, drawn by updateStickStatus from is_sticky and toggled through setStick
     * and cancelStick.
     */
    private ImageView right_stick_switch;

    private RelativeLayout group_record_layout;

    private RelativeLayout group_transfer_layout;

    private RelativeLayout group_mana_layout;

    private TextView group_mana;

    private RelativeLayout group_up_layout;

    private Button bottom_btn;

    /**
     * Section that setData hides only for role "99999".
     */
    private LinearLayout member_only_layout;

    /**
     * Section that setData hides for every role other than "2".
     */
    private LinearLayout qunzhu_only_layout;

    /**
     * Stays null until the first successful /group/detailnew response. Click handlers and several
     * onSuccess branches read its fields directly, so they expect the details to be loaded first.
     */
    private GroupDetail mGroupDetail;

    /**
     * Group id taken from the launch intent and sent as "gid" in every request this screen makes.
     */
    private String mGid;

    /**
     * Title bar whose background starts fully transparent and gains opacity as the page scrolls.
     */
    private TitleHeaderBar tbTitle;

    private ObservableScrollView mScrollView;

    /**
     * Divider under the title bar, faded with the same alpha as the bar.
     */
    private View mTitleDivider;

    /**
     * Icon beside the group type. setData picks the private or public image depending on whether
     * type equals "私密群".
     */
    private ImageView drawable_left2;
    private TextView tvName;
    /**
     * Shared photo picker from getInstance. onResume sets its crop options and handler again.
     */
    private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
    /**
     * Local path of the photo just uploaded. It is set on the worker thread only after the upload
     * returns data, and read and cleared when the icon-update response succeeds.
     */
    private String mIconPath = null;
    /**
     * City name picked in the place picker, held while the location update is in flight. On
     * success it is copied into mGroupDetail.place.
     */
    private String placeTemp = "";

    /**
     * Value of the optional "weight_status" extra. joinGroup sends it only when hasWeightStatus is
     * true.
     */
    private int weight_status;
    /**
     * Tells an absent "weight_status" extra apart from an extra whose value is 0, since
     * getIntExtra also returns 0 by default.
     */
    private boolean hasWeightStatus = false;

    /**
     * Starts the screen for a result. The caller later receives RESULT_OK intents after a dissolve
     * ("msg", "gid"), a quit ("msg", "isJoin", "gid") or a name change ("msg", "gid", "title").
     */
    public static void startInstanceFroResult(Activity act, String gid, int requestcode) {
        Intent it = new Intent(act, GroupChatDetailMemberNew.class);
        it.putExtra("gid", gid);
        act.startActivityForResult(it, requestcode);
    }

    /**
     * Starts the screen without expecting a result. A null context is ignored, so nothing is
     * started.
     */
    public static void startActivity(Context context, String gid) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(context, GroupChatDetailMemberNew.class);
        it.putExtra("gid", gid);
        context.startActivity(it);
    }

    /**
     * setUnAutoShowReload is called before super.onCreate. A "gid" extra is then required; without
     * it a "group does not exist" toast is shown and the activity finishes before any view is
     * bound or request is made.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail);
        Intent it = getIntent();
        if (it != null && it.hasExtra("gid")) {
            mGid = it.getStringExtra("gid");
            if (it.hasExtra("weight_status")) {
                weight_status = it.getIntExtra("weight_status", 0);
                hasWeightStatus = true;
            }
            // viewInject has to run first, because initViews and changSkin use the fields it
            // assigns, such as mClickScreenToReload and mScrollView.
            viewInject();
            initViews();
            changSkin();
        } else {
            LmbToast.makeText(this, "群不存在", 0).show();
            finish();
        }
    }

    /**
     * selectPhotoManager comes from getInstance, so its square 1:1 crop at 600×600 output and its
     * handler are set again on every resume. This keeps picked photos arriving at this screen's
     * onPhotoReady.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CropOption cropOption = new CropOption();
        cropOption.aspectX = 1;
        cropOption.aspectY = 1;
        cropOption.outputX = 600;
        cropOption.outputY = 600;
        selectPhotoManager.setCropOption(cropOption);
        selectPhotoManager.setPhotoReadyHandler(this);
    }

    /**
     * Looks up every view and makes the title bar background transparent. It also registers this
     * activity as the click listener for every tappable row, switch and button.
     */
    private void viewInject() {
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        back_img = (ImageView) findViewById(R.id.back_img);
        head_bg = (ImageView) findViewById(R.id.head_bg);
        head_img = (RoundImageView) findViewById(R.id.head_img);
        group_id = (TextView) findViewById(R.id.group_id);
        group_type = (TextView) findViewById(R.id.group_type);
        group_member = (TextView) findViewById(R.id.group_member);
        group_name_layout = (RelativeLayout) findViewById(R.id.group_name_layout);
        group_name = (TextView) findViewById(R.id.group_name);
        right_arrow_name = (ImageView) findViewById(R.id.right_arrow_name);
        group_loc_layout = (RelativeLayout) findViewById(R.id.group_loc_layout);
        group_loc = (TextView) findViewById(R.id.group_loc);
        right_arrow_loc = (ImageView) findViewById(R.id.right_arrow_loc);
        group_desc_layout = (RelativeLayout) findViewById(R.id.group_desc_layout);
        group_desc = (TextView) findViewById(R.id.group_desc);
        right_arrow_desc = (RelativeLayout) findViewById(R.id.right_arrow_desc);
        group_member_layout = (RelativeLayout) findViewById(R.id.group_member_layout);
        group_member_text = (TextView) findViewById(R.id.group_member_text);
        group_member_list = (HorizontalListView) findViewById(R.id.member_horizontal_list);
        right_prompt_switch = (ImageView) findViewById(R.id.right_prompt_switch);
        right_stick_switch = (ImageView) findViewById(R.id.right_stick_switch);
        group_record_layout = (RelativeLayout) findViewById(R.id.group_record_layout);
        group_transfer_layout = (RelativeLayout) findViewById(R.id.group_transfer_layout);
        group_mana_layout = (RelativeLayout) findViewById(R.id.group_mana_layout);
        group_mana = (TextView) findViewById(R.id.group_mana);
        group_up_layout = (RelativeLayout) findViewById(R.id.group_up_layout);
        bottom_btn = (Button) findViewById(R.id.bottom_btn);
        member_only_layout = (LinearLayout) findViewById(R.id.member_only_layout);
        qunzhu_only_layout = (LinearLayout) findViewById(R.id.qunzhu_only_layout);

        mScrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        mTitleDivider = findViewById(R.id.title_divider);

        drawable_left2 = (ImageView) findViewById(R.id.drawable_left2);

        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        tvName = (TextView) findViewById(R.id.tvName);

        // The background alpha is zeroed right away and again after the first layout pass through
        // post. mutate() keeps the change on this view's drawable instead of on state shared with
        // other users of the same drawable.
        tbTitle.post(new Runnable() {
            @Override
            public void run() {
                tbTitle.getBackground().mutate().setAlpha(0);
            }
        });
        tbTitle.getBackground().mutate().setAlpha(0);

        back_img.setOnClickListener(this);
        head_img.setOnClickListener(this);
        group_name_layout.setOnClickListener(this);
        group_loc_layout.setOnClickListener(this);
        group_desc_layout.setOnClickListener(this);
        group_member_layout.setOnClickListener(this);
        right_prompt_switch.setOnClickListener(this);
        right_stick_switch.setOnClickListener(this);
        group_record_layout.setOnClickListener(this);
        group_transfer_layout.setOnClickListener(this);
        group_mana_layout.setOnClickListener(this);
        group_up_layout.setOnClickListener(this);
        group_loc_layout.setOnClickListener(this);
        bottom_btn.setOnClickListener(this);
        // White title text matches the transparent bar at scroll position 0. onScrollChanged
        // switches the colors once the bar becomes mostly opaque.
        tvName.setTextColor(0xffffffff);
    }

    /**
     * Installs the scroll-driven title fade, then requests the details. When offline, the failure
     * overlay is shown instead, and OnReloadClick retries later.
     */
    @Override
    protected void initViews() {
        mClickScreenToReload.setReloadClick(this);
        mScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll,
                                        boolean dragging) {
                // Within the first 225dp of scroll, the bar and divider alpha grows linearly,
                // computed as scrollY / dp2px(225) * 255 and truncated. For example, with 225dp
                // equal to 450px, scrollY 225 gives 127 and scrollY 226 gives 128. Past 225dp
                // nothing is updated, so the last value set remains.
                if (scrollY <= LocalDisplay.dp2px(225)) {
                    int alpha = (int) (1.0f * scrollY / LocalDisplay.dp2px(225) * 255);
                    // A negative scrollY, for example from overscroll, gives a negative alpha,
                    // which is skipped so Color.argb only receives values from 0 to 255.
                    if (alpha >= 0) {
                        int line = SkinUtil.getColorByName("card_edge");
                        mTitleDivider.setBackgroundColor(Color.argb(alpha, Color.red(line),
                                Color.green(line), Color.blue(line)));
                        int titleBgColor = SkinUtil.getColorByName("bar_bg_color");
                        tbTitle.setTitleBgColor(Color.argb(alpha, Color.red(titleBgColor),
                                Color.green(titleBgColor), Color.blue(titleBgColor)));
                    }
                    // Above half opacity, the back icon switches to the skin's "button_back_hig"
                    // drawable, or the bundled one when the skin has none, and the title takes the
                    // skin's bar title color. Below that, the light icon and "gray_f" text return.
                    if (alpha > 127) {
                        if (SkinUtil.getdrawableByName("button_back_hig") != null) {
                            back_img.setImageDrawable(SkinUtil.getdrawableByName("button_back_hig"));
                        } else {
                            back_img.setImageDrawable(getResources().getDrawable(R.drawable.button_back_hig));
                        }
                        tvName.setTextColor(SkinUtil.getColorByName("bar_title_color"));
                    } else {
                        back_img.setImageDrawable(getResources().getDrawable(R.drawable.mine_center_bar_return));
                        tvName.setTextColor(SkinUtil.getColorByName("gray_f"));
                    }
                }
            }
        });
        // Without a network, the overlay shows the failure state and no request is queued. The
        // user's reload tap later calls requestData.
        if (!BaseTools.isNetworkAvailable(this)) {
            mClickScreenToReload.setloadfail();
            return;
        }
        requestData();
    }

    /**
     * Tapping the failure overlay retries the detail request, with no network check of its own.
     */
    @Override
    public void OnReloadClick(View view) {
        requestData();
    }

    /**
     * Queues the detail request on executorService with only the gid. The response returns to
     * onSuccess with reqType DATA_TYPE_NORMAL.
     */
    private void requestData() {
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        p.put("gid", mGid);
        String url = BaseDefine.group_chat_host + "/group/detailnew";
        executorService.execute(new LmbRequestRunabel(this, DATA_TYPE_NORMAL, url, p, this));
    }

    @Override
    public void onStart(int reqType) {
        // do nothing
    }

    /**
     * Each branch parses content with BaseTools.getJsonResult and treats ret "0" as success. A
     * null body or a parse failure returns silently, and a non-zero ret shows the server's msg, or
     * failed_txt when msg is null. Request types without a branch are ignored.
     */
    @Override
    public void onSuccess(int reqType, String url, Map<String, String> requestHeaders, final String content) {
        // Fallback toast text ("失败") used when a failed response has no msg.
        String failed_txt = "失败";
        if (reqType == DATA_TYPE_NORMAL) {
            if (content == null) {
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }
            // A detail failure shows the message and also finishes the activity, since nothing on
            // this screen can be shown without mGroupDetail.
            if ("0".equals(response.ret)) {
                mClickScreenToReload.setVisibility(View.GONE);
                mGroupDetail = GroupDetail.parseResultData((JSONObject) response.data);
                setData();
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();
                finish();
            }
        } else if (reqType == LibMessageREQ.REQ_UPDATE_GROUP_ICON) {
            // 修改群图标
            dismissLoading(GroupChatDetailMemberNew.this);
            if (content == null) {
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }
            if ("0".equals(response.ret)) {
                // The new icon is drawn from the local file that was uploaded, and blurred again
                // for the background, instead of being fetched from the server. mIconPath is then
                // cleared so a later response cannot reuse it.
                if (mIconPath != null) {
                    head_img.setImageDrawable(Drawable.createFromPath(mIconPath));
                    head_bg.setImageDrawable(GaussianBlurUtil.BoxBlurFilter(BaseTools.parseBitmap(mIconPath)));
                    mIconPath = null;
                }
                // True when the role is "2", "0" or "1", meaning the user holds a place in the
                // group. It is sent as the broadcast's isJoin extra.
                boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
                if (mGroupDetail != null) {
                    sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
                }
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();
            }
        } else if (reqType == LibMessageREQ.REQ_UPDATE_GROUP_REMIND) {
            // 修改提示状态
            if (content == null) {
                // A response with ret "0" flips the local remind value and redraws the switch.
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }
            if ("0".equals(response.ret)) {
                // The local value flips between "1" and "2", and any value other than "1" becomes
                // "1". For example, with remind "1" (off shown), the tap sends is_remind 2, and
                // success sets "2", which shows the on image.
                mGroupDetail.remind = "1".equals(mGroupDetail.remind) ? "2" : "1";
                if ("1".equals(mGroupDetail.remind)) {
                    if (SkinUtil.getdrawableByName("off") != null) {
                        right_prompt_switch.setImageDrawable(SkinUtil.getdrawableByName("off"));
                    } else {
                        right_prompt_switch.setImageDrawable(getResources().getDrawable(R.drawable.off));
                    }
                } else {
                    if (SkinUtil.getdrawableByName("on") != null) {
                        right_prompt_switch.setImageDrawable(SkinUtil.getdrawableByName("on"));
                    } else {
                        right_prompt_switch.setImageDrawable(getResources().getDrawable(R.drawable.on));
                    }
                }
                boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();
            }
        } else if (reqType == LibMessageREQ.REQ_UPDATE_GROUP_LOCATION) {
            // 更新群地址
            if (content == null) {
                // A response with ret "0" copies the held placeTemp into the details and onto the
                // location row.
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }
            if ("0".equals(response.ret)) {
                mGroupDetail.place = placeTemp;
                group_loc.setText(mGroupDetail.place);
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();
            }
            dismissLoading(GroupChatDetailMemberNew.this);
        } else if (reqType == LibMessageREQ.REQ_UPDATE_GROUP_DISSO) {
            dismissLoading(GroupChatDetailMemberNew.this);
            // A dissolve with ret "0" toasts, broadcasts isJoin false, returns "msg" and "gid" to
            // the caller and finishes.
            if (content == null) {
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }

            if ("0".equals(response.ret)) {
                LmbToast.makeText(this, "已解散", 1).show();
                // The broadcast carries isJoin false because the group no longer exists for this
                // user.
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, false);
                Intent it = new Intent();
                it.putExtra("msg", "解散");
                it.putExtra("gid", mGid);
                setResult(RESULT_OK, it);
                finish();
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();
            }

        } else if (reqType == LibMessageREQ.REQ_UPDATE_GROUP_QUIT) {
            dismissLoading(GroupChatDetailMemberNew.this);
            // A quit with ret "0" broadcasts isJoin false, then returns an intent with action
            // exit_group, which is also sent over LocalBroadcastManager, and finishes.
            if (content == null) {
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }
            if ("0".equals(response.ret)) {
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, false);
                Intent it = new Intent();
                it.putExtra("msg", "退出群");
                // This intent carries isJoin true, unlike the app-wide broadcast just sent with
                // false. Receivers of exit_group read this value as it stands.
                it.putExtra("isJoin", true);
                it.putExtra("gid", mGid);
                it.setAction(BROADCAST_EXIT_GROUP_CODE);
                setResult(RESULT_OK, it);
                LocalBroadcastManager.getInstance(this).sendBroadcast(it);
                finish();
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();
            }
        } else if (reqType == LibMessageREQ.REQ_UPDATE_GROUP_JOIN) {
            dismissLoading(GroupChatDetailMemberNew.this);
            // A join with ret "0" is handled by group type. A private group ("私密群") opens the chat
            // at once and finishes. A public group ("公开群") opens the chat only when the server
            // reports isjoin 1, and otherwise says the application awaits approval.
            if (content == null) {
                return;
            }
            LmbRequestResult response = null;
            try {
                response = BaseTools.getJsonResult(content, JSONObject.class);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (response == null) {
                return;
            }
            if ("0".equals(response.ret) && "私密群".equals(mGroupDetail.type)) {
                GroupChatActivity.startInstance(GroupChatDetailMemberNew.this, mGid,
                        mGroupDetail.title, "4");
                finish();
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, true);
                LmbToast.makeText(this, response.msg != null ? response.msg : "你已加入群聊", 1).show();
            } else if ("0".equals(response.ret) && "公开群".equals(mGroupDetail.type)) {
                boolean isJoin = false;
                // Treated as joined only when data is present, contains "isjoin" and that value is
                // 1. A missing key or any other value means the application is pending review.
                if (response.data != null && ((JSONObject) response.data).has("isjoin") && ((JSONObject) response.data).optInt("isjoin") == 1) {
                    isJoin = true;
                }
                if (isJoin) {
                    // This screen stays open here, so the details are reloaded to bring the role,
                    // bottom button and sections up to date while the chat opens on top.
                    requestData();
                    sendModifyGroupInfoBroadcast(mGroupDetail.gid, true);
                    GroupChatActivity.startInstance(GroupChatDetailMemberNew.this, mGid, mGroupDetail.title, "4");
                    LmbToast.makeText(this, response.msg != null ? response.msg : "你已加入群聊", 1).show();
                } else {
                    LmbToast.makeText(this, response.msg != null ? response.msg : "申请已发送，等待管理员审核通过", 1).show();
                }
            } else {
                LmbToast.makeText(this, response.msg != null ? response.msg : failed_txt, 1).show();

            }
        }
    }

    /**
     * Called for any failed LmbRequestRunabel request. It shows a generic failure toast and closes
     * the loading dialog. The OkGo pin requests do not come here.
     */
    @Override
    public void onFault(int reqType, String url, String msg) {
        LmbToast.makeText(this, "失败", 1).show();
        dismissLoading(GroupChatDetailMemberNew.this);
    }

    /**
     * Fills every view from mGroupDetail. It runs the icon, texts, delayed introduction layout,
     * reminder and pin switches, role-based visibility and member strip in that order, and it is
     * called again after each reload.
     */
    private void setData() {
        // With an icon URL, one load fills the round image and a second load produces the blurred
        // background. Without one, the skin or bundled group_head image and a blur of the bundled
        // square image are used.
        if (mGroupDetail.icon != null && !TextUtils.isEmpty(mGroupDetail.icon)) {
            imageLoader.displayImage(mGroupDetail.icon, head_img);
            imageLoader.loadImage(mGroupDetail.icon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null) {
                        Drawable d = GaussianBlurUtil.BoxBlurFilter(loadedImage);
                        head_bg.setImageDrawable(d);
                    }

                }
            });
        } else {
            if (SkinUtil.getdrawableByName("group_head") != null) {
                head_img.setImageDrawable(SkinUtil.getdrawableByName("group_head"));
            } else {
                head_img.setImageDrawable(getResources().getDrawable(R.drawable.group_head));
            }
            Drawable d = GaussianBlurUtil.BoxBlurFilter(BitmapFactory.decodeResource(getResources(), R.drawable.group_head_fang));
            head_bg.setImageDrawable(d);
        }
        group_id.setText(mGroupDetail.gid != null ? mGroupDetail.gid : "");
        group_type.setText(mGroupDetail.type != null ? mGroupDetail.type : "");
        // Shown as members over capacity, for example "35/500".
        group_member.setText(mGroupDetail.members + "/" + mGroupDetail.all);
        group_name.setText(mGroupDetail.title != null ? mGroupDetail.title : "");
        // An unset place shows a prompt inviting nearby people to join, instead of an empty row.
        group_loc.setText(mGroupDetail.place != null ? mGroupDetail.place : "让附近的人加入你们");
        // The introduction is hidden, then measured after 100ms, when TextView.getLineCount can
        // report lines once layout has run. Multi-line text is aligned to the start and a single
        // line to the end, and only then is the text shown, so the realignment is not visible.
        group_desc.setVisibility(View.INVISIBLE);
        group_desc.setText(mGroupDetail.introduction != null ? mGroupDetail.introduction : "");
        drawable_left2.setImageResource("私密群".equals(mGroupDetail.type) ? R.drawable.lmb_icon_smq_private : R.drawable.lmb_icon_smq_open);
        group_desc.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (group_desc.getLineCount() > 1) {
                    group_desc.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    group_desc.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                }
                group_desc.setVisibility(View.VISIBLE);
            }
        }, 100);
        bottom_btn.setText(mGroupDetail.text != null ? mGroupDetail.text : "");
        // Falls back to "0/6" when the server omits the admin count or sends it empty.
        group_mana.setText(mGroupDetail.admin_members != null && !TextUtils.isEmpty(mGroupDetail.admin_members) ? mGroupDetail.admin_members : "0/6");
        group_member_text.setText(String.valueOf(mGroupDetail.members));
        if ("1".equals(mGroupDetail.remind)) {
            if (SkinUtil.getdrawableByName("off") != null) {
                right_prompt_switch.setImageDrawable(SkinUtil.getdrawableByName("off"));
            } else {
                right_prompt_switch.setImageDrawable(getResources().getDrawable(R.drawable.off));
            }
        } else {
            if (SkinUtil.getdrawableByName("on") != null) {
                right_prompt_switch.setImageDrawable(SkinUtil.getdrawableByName("on"));
            } else {
                right_prompt_switch.setImageDrawable(getResources().getDrawable(R.drawable.on));
            }
        }

        // Pin state is drawn with the opposite mapping from reminders: is_sticky "1" shows on.
        updateStickStatus();

        // Role "2" (owner) can edit name, location and introduction. A private group shows the
        // upgrade row and hides admin setup, while a public group does the reverse.
        if ("2".equals(mGroupDetail.role)) {
            // i am the master
            right_arrow_name.setVisibility(View.VISIBLE);
            right_arrow_loc.setVisibility(View.VISIBLE);
            right_arrow_desc.setVisibility(View.VISIBLE);
            if ("私密群".equals(mGroupDetail.type)) {
                group_mana_layout.setVisibility(View.GONE);
                group_up_layout.setVisibility(View.VISIBLE);
            } else {
                group_mana_layout.setVisibility(View.VISIBLE);
                group_up_layout.setVisibility(View.GONE);
            }
        } else if ("1".equals(mGroupDetail.role)) {
            // i am the admin
            right_arrow_name.setVisibility(View.VISIBLE);
            right_arrow_loc.setVisibility(View.VISIBLE);
            right_arrow_desc.setVisibility(View.VISIBLE);
            qunzhu_only_layout.setVisibility(View.GONE);
        } else if ("99999".equals(mGroupDetail.role)) {
            right_arrow_name.setVisibility(View.INVISIBLE);
            right_arrow_loc.setVisibility((mGroupDetail.place == null || TextUtils.isEmpty(mGroupDetail.place)) ? View.INVISIBLE : View.VISIBLE);
            right_arrow_desc.setVisibility(View.INVISIBLE);
            member_only_layout.setVisibility(View.GONE);
            qunzhu_only_layout.setVisibility(View.GONE);
        } else {
            // i am just a member
            right_arrow_name.setVisibility(View.INVISIBLE);
            right_arrow_loc.setVisibility((mGroupDetail.place == null || TextUtils.isEmpty(mGroupDetail.place)) ? View.INVISIBLE : View.VISIBLE);
            right_arrow_desc.setVisibility(View.INVISIBLE);
            qunzhu_only_layout.setVisibility(View.GONE);
        }
        // A new adapter is built on each call, so a reload fully rebuilds the strip from the fresh
        // details.
        group_member_list.setAdapter(new GroupDetailMemberAdapter(this, mGroupDetail));
    }

    /**
     * is_sticky "1" shows the on image, and any other value, including null, shows off. The skin
     * drawable is preferred over the bundled one.
     */
    private void updateStickStatus() {
        if ("1".equals(mGroupDetail.is_sticky)) {
            if (SkinUtil.getdrawableByName("on") != null) {
                right_stick_switch.setImageDrawable(SkinUtil.getdrawableByName("on"));
            } else {
                right_stick_switch.setImageDrawable(getResources().getDrawable(R.drawable.on));
            }
        } else {
            if (SkinUtil.getdrawableByName("off") != null) {
                right_stick_switch.setImageDrawable(SkinUtil.getdrawableByName("off"));
            } else {
                right_stick_switch.setImageDrawable(getResources().getDrawable(R.drawable.off));
            }
        }
    }

    /**
     * Views are matched by reference after the base class handles the click. Role checks here
     * decide between editing and viewing, but the rows that setData hid cannot be tapped at all.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == back_img) {
            finish();
        } else if (v == head_img) {
            // Roles "1" and "2" start the photo picker, whose result returns through
            // onActivityResult and then onPhotoReady. Other roles open the icon only if a URL
            // exists.
            if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
                selectPhotoManager.start(GroupChatDetailMemberNew.this);
            } else {
                if (mGroupDetail.icon != null && !TextUtils.isEmpty(mGroupDetail.icon)) {
                    ViewImage.startViewImage(this, mGroupDetail.icon);
                }
            }
        } else if (v == group_name_layout) {
            if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
                ModifyGroupNameActivity.startInstanceFroResult(this, mGid, mGroupDetail.title, REQUESTCODE_SET_GROUP_TITLE);
            }
        } else if (v == group_loc_layout) {
            if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
                // Editors pick a new place for a result. Other roles can only view it, and only
                // when a place is set.
                GroupChatPlace.startForSetGroupPlace(this, REQUESTCODE_SELECT_PLACE_CODE);
            } else {
                if (mGroupDetail.place != null && !TextUtils.isEmpty(mGroupDetail.place)) {
                    GroupChatPlace.startForViewPlace(this, mGroupDetail);
                }
            }
        } else if (v == group_desc_layout) {
            if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
                ModifyGroupIntroActivity.startInstanceFroResult(this, mGid, mGroupDetail.introduction, REQUESTCODE_SET_GROUP_INTRO);
            }
        } else if (v == group_member_layout) {
            GroupMemberListActivity.startInstance(this, mGid);
        } else if (v == right_prompt_switch) {
            // The request is chosen from the current state: remind "1" sends is_remind 2, and
            // anything else sends is_remind 1. The switch changes only when the server confirms.
            if (!BaseTools.isNetworkAvailable(this)) {
                LmbToast.makeText(this, "网络连接失败", 0).show();
                return;
            }
            if ("1".equals(mGroupDetail.remind)) {
                updateGroupMsgUnRemind(mGid);
            } else {
                updateGroupMsgRemind(mGid);
            }
        } else if (v == group_record_layout) {
            Intent it = new Intent();
            it.setClass(this, GroupChatMsgHistoryActivity.class);
            it.putExtra("gid", mGid);
            it.putExtra("type", "1");
            startActivity(it);
        } else if (v == group_transfer_layout) {
            LordTansferActivity.startTransferForResult(this, mGid, REQUESTCODE_LORD_TRNSFER);
        } else if (v == group_mana_layout) {
            GroupSetManaActivity.startForResult(this, mGid, REQUESTCODE_SET_MANA);
        } else if (v == group_up_layout) {
            GroupUpgradeActivity.startInstanceForResult(this, mGid, REQUESTCODE_UPGRADE_GROUP);
        } else if (v == bottom_btn) {
            // Role "2" is asked to dissolve, roles "0" and "1" are asked to quit, and any other
            // role joins. A tourist login gets the login dialog (type 4) instead of the join
            // request.
            if ("2".equals(mGroupDetail.role)) {
                showJieSanComfirmDialog();
            } else if ("0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)) {
                showQuitComfirmDialog();
            } else {
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(GroupChatDetailMemberNew.this)) {
                    mLoginDialog.setType(4).showDialog();
                } else {
                    joinGroup();
                }
            }
        } else if (v == right_stick_switch) {//置顶
            // Pinning uses an OkGo call rather than the executor, with no network check or loading
            // dialog. The switch redraws only after ret "0".
            if ("1".equals(mGroupDetail.is_sticky)) {
                cancelStick();
            } else {
                setStick();
            }
        }
    }

    /**
     * Asks the owner to confirm, with a warning that dissolving loses contact with members. Only
     * the confirm button starts dissoGroup.
     */
    private void showJieSanComfirmDialog() {
        BaseTools.showConfirmDialog(GroupChatDetailMemberNew.this,
                "解散群后您将失去和群友的联系，确定要解散吗？",
                R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dissoGroup();
                    }
                }, false);
    }

    /**
     * Asks a member or admin to confirm leaving. Only the confirm button starts quitGroup.
     */
    private void showQuitComfirmDialog() {
        BaseTools.showConfirmDialog(GroupChatDetailMemberNew.this,
                "退出群后，将不再参与此群聊", R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitGroup();
                    }
                }, false);
    }

    /**
     * Each known branch needs both its code and RESULT_OK. Any result that matches no branch,
     * including a non-OK result for a known code, goes to selectPhotoManager, which drives the
     * photo flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_REMOVE_MEMBER && resultCode == RESULT_OK) {
            // requestData is asynchronous, so the broadcast below still uses the role and gid of
            // the details loaded before this change.
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestData();
            boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
            if (mGroupDetail != null) {
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
            }
        } else if (requestCode == REQUESTCODE_LORD_TRNSFER && resultCode == RESULT_OK) {
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestData();
            boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
            if (mGroupDetail != null) {
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
            }
        } else if (requestCode == REQUESTCODE_SET_MANA && resultCode == RESULT_OK) {
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestData();
        } else if (requestCode == REQUESTCODE_SET_GROUP_TITLE && resultCode == RESULT_OK) {
            // The new title is applied locally without a reload, broadcast and set as this
            // screen's result, so the caller receives it when the screen later closes.
            String newTitle = data.getStringExtra("title");
            mGroupDetail.title = newTitle;
            group_name.setText(mGroupDetail.title);
            boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
            sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
            Intent it = new Intent();
            it.putExtra("msg", "修改群名称");
            it.putExtra("gid", mGid);
            it.putExtra("title", newTitle);
            setResult(RESULT_OK, it);
        } else if (requestCode == REQUESTCODE_SET_GROUP_INTRO && resultCode == RESULT_OK) {
            // The new introduction goes through the same hide, measure after 100ms, realign and
            // show sequence as in setData.
            String newIntro = data.getStringExtra("introduction");
            mGroupDetail.introduction = newIntro;
            group_desc.setVisibility(View.INVISIBLE);
            group_desc.setText(mGroupDetail.introduction);
            group_desc.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (group_desc.getLineCount() > 1) {
                        group_desc.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    } else {
                        group_desc.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                    }
                    group_desc.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else if (requestCode == REQUESTCODE_ADD_MEMBER && resultCode == RESULT_OK) {
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestData();
            boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
            if (mGroupDetail != null) {
                sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
            }
        } else if (requestCode == REQUESTCODE_SELECT_PLACE_CODE && resultCode == RESULT_OK) {
            // The picked city is held in placeTemp until the server confirms. A loading dialog
            // covers the request, and the location onSuccess branch closes it.
            placeTemp = data.getStringExtra("city_name");
            String lon = data.getStringExtra("city_long");
            String lat = data.getStringExtra("city_lati");
            showLoadingDialog(GroupChatDetailMemberNew.this);
            updateGroupPlace(mGid, lat, lon, placeTemp);
        } else if (requestCode == REQUESTCODE_UPGRADE_GROUP && resultCode == RESULT_OK) {
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestData();
            boolean loginstatus = (mGroupDetail != null && ("2".equals(mGroupDetail.role) || "0".equals(mGroupDetail.role) || "1".equals(mGroupDetail.role)));
            sendModifyGroupInfoBroadcast(mGroupDetail.gid, loginstatus);
        } else if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK) {
            // Once the login screen reports success, the join that was blocked for a tourist is
            // sent.
            joinGroup();
        } else {
            selectPhotoManager.onActivityResult(GroupChatDetailMemberNew.this, requestCode, resultCode, data);
        }
    }

    /**
     * Uses the app-wide sendBroadcast, not LocalBroadcastManager, so only receivers registered for
     * ACTION_MODIFY_GROUP_INFO that way get it.
     */
    private void sendModifyGroupInfoBroadcast(String gid, boolean isJoin) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MODIFY_GROUP_INFO);
        intent.putExtra("isJoin", isJoin);
        intent.putExtra("gid", gid);
        sendBroadcast(intent);
    }

    /**
     * Runs the blocking upload on executorService. An empty result means uploadPic already showed
     * its own toast, so only the dialog is closed. Otherwise the local path is kept and
     * updateGroupIcon is called on the UI thread.
     */
    @Override
    public void onPhotoReady(int requestCode, final String imgPath) {
        showLoadingDialog(GroupChatDetailMemberNew.this);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // str is the upload response's "data" object serialized as JSON, and
                // updateGroupIcon sends it as the icon value.
                final String str = uploadPic(GroupChatDetailMemberNew.this, imgPath);
                if (str == null || TextUtils.isEmpty(str)) {
                    dismissLoading(GroupChatDetailMemberNew.this);
                    return;
                }
                mIconPath = imgPath;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGroupIcon(mGid, str);
                    }
                });
            }
        });
    }

    /**
     * Sends a join application to /user/apply. The weight fields are added only when the launch
     * intent had "weight_status", and a launch intent whose "receiverType" equals "606" uses
     * /user/joinquickening instead.
     */
    @SuppressWarnings("deprecation")
    private void joinGroup() {
        showLoadingDialog(GroupChatDetailMemberNew.this);
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        p.put("gid", mGid);
        if (hasWeightStatus) {
            p.put("weight_flag", "1");
            p.put("weight_status", String.valueOf(weight_status));
        }
        String url = BaseDefine.group_chat_host + "/user/apply";
        if (getIntent() != null && getIntent().hasExtra("receiverType")
                && "606".equals(getIntent().getStringExtra("receiverType"))) {
            url = BaseDefine.group_chat_host + "/user/joinquickening";
        }
        executorService.execute(new LmbRequestRunabel(this, LibMessageREQ.REQ_UPDATE_GROUP_JOIN, url, 1, p, this));
    }

    /**
     * Shows the loading dialog and queues the quit request. The REQ_UPDATE_GROUP_QUIT branch of
     * onSuccess, or onFault, closes the dialog.
     */
    private void quitGroup() {
        showLoadingDialog(GroupChatDetailMemberNew.this);
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        p.put("gid", mGid);
        String url = BaseDefine.group_chat_host + "/group/quit";
        executorService.execute(new LmbRequestRunabel(this, LibMessageREQ.REQ_UPDATE_GROUP_QUIT, url, 1, p, this));
    }

    /**
     * Shows the loading dialog and queues the dissolve request for the REQ_UPDATE_GROUP_DISSO
     * branch of onSuccess.
     */
    private void dissoGroup() {
        showLoadingDialog(GroupChatDetailMemberNew.this);
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        p.put("gid", mGid);
        String url = BaseDefine.group_chat_host + "/admin/disso";
        executorService.execute(new LmbRequestRunabel(this, LibMessageREQ.REQ_UPDATE_GROUP_DISSO, url, 1, p, this));
    }

    /**
     * Sends only the fields given. Strings are sent when non-empty, and visible and isremind are
     * sent only when they are 1 or 2, so 0 leaves them out. For example, updateGroupMsgUnRemind
     * sends just gid and is_remind=2. It returns false, after a toast, when offline, and true once
     * the request is queued, which is not yet a server success.
     */
    private static boolean updateGroupInfo(LmbBaseActivity context, ExecutorService es,
                                           LmbRequestCallBack callback, int req,
                                           String gid, String icon, String introduction,
                                           int visible, String lat, String lon, String place,
                                           String title, int isremind) {
        if (!BaseTools.isNetworkAvailable(context)) {
            LmbToast.makeText(context, "网络连接失败", 0).show();
            return false;
        }
        LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
        p.put("gid", gid);
        if (icon != null && !TextUtils.isEmpty(icon)) {
            p.put("icon", icon);
        }
        if (introduction != null && !TextUtils.isEmpty(introduction)) {
            p.put("introduction", introduction);
        }
        if (visible == 1 || visible == 2) {
            p.put("visible", String.valueOf(visible));
        }
        // A non-empty lat adds lat, lon and place together, so callers must supply all three.
        if (lat != null && !TextUtils.isEmpty(lat)) {
            p.put("lat", lat);
            p.put("lon", lon);
            p.put("place", place);
        }
        if (title != null && !TextUtils.isEmpty(title)) {
            p.put("title", title);
        }
        if (isremind == 1 || isremind == 2) {
            p.put("is_remind", String.valueOf(isremind));
        }
        String url = BaseDefine.group_chat_host + "/admin/update";
        es.execute(new LmbRequestRunabel(context, req, url, 1, p, callback));
        return true;
    }

    /**
     * Queues an icon update whose response reaches the REQ_UPDATE_GROUP_ICON branch of this
     * activity's onSuccess.
     */
    private boolean updateGroupIcon(String gid, String icon) {
        return updateGroupInfo(this, executorService, this,
                LibMessageREQ.REQ_UPDATE_GROUP_ICON, gid, icon, null, 0, null, null, null, null, 0);
    }

    /**
     * Sends is_remind 1, the value that turns reminders on in the switch's mapping.
     */
    private boolean updateGroupMsgRemind(String gid) {
        return updateGroupInfo(this, executorService, this,
                LibMessageREQ.REQ_UPDATE_GROUP_REMIND, gid, null, null, 0, null, null, null, null, 1);
    }

    /**
     * Sends is_remind 2, the value that turns reminders off.
     */
    private boolean updateGroupMsgUnRemind(String gid) {
        return updateGroupInfo(this, executorService, this,
                LibMessageREQ.REQ_UPDATE_GROUP_REMIND, gid, null, null, 0, null, null, null, null, 2);
    }

    /**
     * Location update. Its onSuccess branch copies placeTemp into the details when ret is "0".
     */
    private boolean updateGroupPlace(String gid, String lat, String lon, String place) {
        return updateGroupInfo(this, executorService, this,
                LibMessageREQ.REQ_UPDATE_GROUP_LOCATION, gid, null, null, 0, lat, lon, place, null, 0);
    }

    /**
     * Lets another screen send an introduction update with its own executor and callback, which
     * receives REQ_UPDATE_GROUP_INTRO.
     */
    static boolean updateGroupIntrduction(LmbBaseActivity context, ExecutorService es,
                                          LmbRequestCallBack callback, String gid, String intro) {
        return updateGroupInfo(context, es, callback,
                LibMessageREQ.REQ_UPDATE_GROUP_INTRO, gid, null, intro, 0, null, null, null, null, 0);
    }

    /**
     * Lets another screen send a title update, answered to the given callback with
     * REQ_UPDATE_GROUP_TITLE.
     */
    public static boolean updateGroupTitle(LmbBaseActivity context, ExecutorService es,
                                           LmbRequestCallBack callback, String gid, String title) {
        return updateGroupInfo(context, es, callback,
                LibMessageREQ.REQ_UPDATE_GROUP_TITLE, gid, null, null, 0, null, null, null, title, 0);
    }

    /**
     * Uploads a picture synchronously through OkGo's execute(), so it blocks and must run off the
     * UI thread. The picture is compressed first, and if compression throws, the original path is
     * sent. It returns the "data" object as a JSON string when ret is "0". Otherwise it returns
     * null, usually after a toast posted to the UI thread.
     */
    public static String uploadPic(final LmbBaseActivity activity, String imgPath) {

        String addr = BaseDefine.host + BaseDefine.upload_picture;
        try {
            PostRequest request = null;
            request = OkGo.post(addr);
            request.params("category", "group", new boolean[0]);
            String path = imgPath;
            if (imgPath != null && imgPath.length() > 0) {
                try {
                    path = FileUtils.compressPic7_0_1(activity, imgPath, null);
                } catch (Exception e) {
                }
                request.params("file", new File(path));
            }
            Response response = request.execute();
            // Stays empty when there is no response or body. An empty string fails JSONObject
            // parsing, which leads to the network-busy toast and a null return.
            String strResult = "";
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    strResult = body.string();
                    body.close();
                }
            }
            Logcat.v(strResult + "strResult12");
            JSONObject jb = null;
            try {
                jb = new JSONObject(strResult);
            } catch (JSONException e1) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(activity, R.string.network_busy_wait, 0).show();
                    }
                });
                return null;
            }
            // getString throws when "ret" or "msg" is missing, and the general Exception handler
            // below then toasts the message. A ret of "0" without "data" returns null with no
            // toast.
            String ret = jb.getString("ret");
            final String msg = jb.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                if (jb.has("data")) {
                    JSONObject obj = jb.getJSONObject("data");
                    return obj.toString();
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(activity, msg, 1).show();
                    }
                });
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // This method runs on a worker thread, so every failure toast is posted with
            // runOnUiThread. The exception's message is preferred over the fixed text.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(activity, e.getMessage().toString(), 1).show();
                    } else {
                        LmbToast.makeText(activity, R.string.network_request_faild, 1).show();
                    }
                }
            });
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(activity, "请求超时", 1).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e.getMessage() != null && e.getMessage().toString() != null) {
                        LmbToast.makeText(activity, e.getMessage().toString(), 1).show();
                    } else {
                        LmbToast.makeText(activity, "发送图片失败！", 1).show();
                    }
                }
            });
        }
        return null;
    }

    /**
     * Applies skin colors to the header texts, row titles and values, the page background and the
     * bottom button. The red nine-patch button background is applied only if the skin provides it.
     */
    private void changSkin() {
        SkinUtil.setTextColor(group_id, "gray_f");
        SkinUtil.setTextColor(group_type, "gray_f");
        SkinUtil.setTextColor(group_member, "gray_f");

        SkinUtil.setTextColor(findViewById(R.id.group_name_title), "gray_2");
        SkinUtil.setTextColor(group_name, "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.group_loc_title), "gray_2");
        SkinUtil.setTextColor(group_loc, "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.group_desc_title), "gray_2");
        SkinUtil.setTextColor(group_desc, "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.group_member_title), "gray_2");
        SkinUtil.setTextColor(group_member_text, "gray_9");

        SkinUtil.setTextColor(findViewById(R.id.group_prompt_title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.group_transfer_title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.group_mana_title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.group_up_title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.group_record_title), "gray_2");
        SkinUtil.setBackground(mScrollView, "page_backgroud");
        SkinUtil.setTextColor(bottom_btn, "gray_f");
        if (SkinUtil.getNinePatchDrawable("tzxq_fy_red_lmb") != null) {
            SkinUtil.setBackgroundNinePatch(bottom_btn, "tzxq_fy_red_lmb");
        }
    }

    /**
     * Pins the group's messages with a GET carrying stick_type "gmsg" and the group id. Only
     * onSuccess is overridden, so the switch and list change only after a ret of "0".
     */
    private void setStick() {//置顶
        if (mGroupDetail == null) return;
        String url = BaseDefine.group_chat_host + "/msg/menumsgaddstick";
        OkGo.get(url).params("stick_type", "gmsg").params("stick_menu_id", mGroupDetail.gid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                // mGroupDetail is checked again because the callback runs after the request
                // returns, independently of the check made before sending.
                if (result != null && "0".equals(result.ret) && mGroupDetail != null) {
                    mGroupDetail.is_sticky = "1";
                    updateStickStatus();
                    refreshListBroadcast();
                }
            }
        });
    }

    /**
     * Unpins the group with the same parameters on the delete endpoint. A ret of "0" sets
     * is_sticky to "0" and redraws the switch.
     */
    private void cancelStick() {//取消置顶
        if (mGroupDetail == null) return;
        String url = BaseDefine.group_chat_host + "/msg/menumsgdelstick";
        OkGo.get(url).params("stick_type", "gmsg").params("stick_menu_id", mGroupDetail.gid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result != null && "0".equals(result.ret) && mGroupDetail != null) {
                    mGroupDetail.is_sticky = "0";
                    updateStickStatus();
                    refreshListBroadcast();
                }
            }
        });
    }

    /**
     * Sends an app-wide broadcast with a fixed action and no extras, so receivers registered for
     * that action can refresh their list after a pin change.
     */
    private void refreshListBroadcast() {
        Intent intent = new Intent("com.lanravo.lib_message_refresh_news_list");
        sendBroadcast(intent);
    }
}
