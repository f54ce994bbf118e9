package com.lanravo.lib_live.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.EndData;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Screen shown when a live broadcast ("camera") or a playback ends, with anchor info, stats,
 * follow button and share targets.
 */
public class LiveEndPanel extends RelativeLayout implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvTypeTitle;

    private ImageView ivReplay;

    private ImageView rivAnchorIcon;

    private TextView tvAnchorName;

    private TextView tvLiveTitle;

    private TextView tvGzzb;

    private TextView tvLiveTime;

    private TextView tvLineNum;

    private TextView tvZanNum;

    private LinearLayout llZhiboSc;

    private TextView shareToLmbFriend;

    private TextView shareToLmbGroup;

    private TextView shareToWxCircle;

    private TextView shareToWxFriend;

    private TextView shareToQq;

    private TextView shareToSina;

    private IEventCallback iEventCallback;

    private String flag;

    private EndData data;

    private ImageView ivLvIocn;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public boolean isFollow = false;

    private Context context;

    public LiveEndPanel(Context context) {
        this(context, null);
    }

    public LiveEndPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEndPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.live_end_panel, this);
        assignViews();
        init();
        // context is assigned only after assignViews and init, so neither may use it.
        this.context = context;
    }

    private void assignViews() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        TitleHeaderBar titleBar = (TitleHeaderBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        // Background is white at alpha 0, so the bar starts transparent. mutate keeps the alpha
        // change off other users of the same drawable state.
        titleBar.getBackground().mutate().setAlpha(0);
        ivBack.setOnClickListener(LiveEndPanel.this);

        tvTypeTitle = (TextView) findViewById(R.id.tv_type_title);
        ivReplay = (ImageView) findViewById(R.id.iv_replay);
        ivReplay.setOnClickListener(LiveEndPanel.this);
        rivAnchorIcon = (ImageView) findViewById(R.id.riv_anchor_icon);
        rivAnchorIcon.setOnClickListener(LiveEndPanel.this);
        tvAnchorName = (TextView) findViewById(R.id.tv_anchor_name);
        tvLiveTitle = (TextView) findViewById(R.id.tv_live_title);
        llZhiboSc = (LinearLayout) findViewById(R.id.ll_zhibo_sc);
        tvLiveTime = (TextView) findViewById(R.id.tv_live_time);
        tvLineNum = (TextView) findViewById(R.id.tv_line_num);
        tvZanNum = (TextView) findViewById(R.id.tv_zan_num);
        tvGzzb = (TextView) findViewById(R.id.tv_gzzb);
        tvGzzb.setOnClickListener(LiveEndPanel.this);
        shareToLmbFriend = (TextView) findViewById(R.id.share_to_lmb_friend);
        shareToLmbFriend.setOnClickListener(LiveEndPanel.this);
        shareToLmbGroup = (TextView) findViewById(R.id.share_to_lmb_group);
        shareToLmbGroup.setOnClickListener(LiveEndPanel.this);
        shareToWxFriend = (TextView) findViewById(R.id.share_to_wx_friend);
        shareToWxFriend.setOnClickListener(LiveEndPanel.this);
        shareToWxCircle = (TextView) findViewById(R.id.share_to_wx_circle);
        shareToWxCircle.setOnClickListener(LiveEndPanel.this);
        shareToQq = (TextView) findViewById(R.id.share_to_qq);
        shareToQq.setOnClickListener(LiveEndPanel.this);
        shareToSina = (TextView) findViewById(R.id.share_to_sina);
        shareToSina.setOnClickListener(LiveEndPanel.this);
        ivLvIocn = (ImageView) findViewById(R.id.iv_lv_icon);
    }

    public void setData(EndData data, String flag) {
        if (data == null) {
            return;
        }
        this.data = data;
        this.flag = flag;
        // flag must be non-null. "camera" shows live stats and hides replay and follow; any other
        // value is treated as playback.
        if (flag.equals("camera")) {
            ivReplay.setVisibility(View.GONE);
            tvGzzb.setVisibility(View.GONE);
            tvTypeTitle.setText("直播结束");
            llZhiboSc.setVisibility(View.VISIBLE);
        } else {
            tvGzzb.setVisibility(View.VISIBLE);
            ivReplay.setVisibility(View.VISIBLE);
            tvTypeTitle.setText("回放结束");
            llZhiboSc.setVisibility(View.GONE);
        }
        //0 未关注     1已关注
        if (data.userInfo != null) {
            imageLoader.displayImage(data.userInfo.face, rivAnchorIcon, OptionsManager.roundedOptions);
            imageLoader.displayImage(data.userInfo.lv_icon, ivLvIocn, OptionsManager.optionsUserLv);
            tvAnchorName.setText(data.userInfo.nickname);
            // Viewing your own broadcast hides the follow button. Otherwise it reflects is_follow.
            if (data.userInfo.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(context))) {
                tvGzzb.setVisibility(View.GONE);
            } else {
                // is_follow 0 means not followed; any other value counts as followed.
                if (data.userInfo.is_follow == 0) {
                    isFollow(false);
                } else {
                    isFollow(true);
                }
            }

        }
        // 直播标题、时长、观看人数、点赞数
        if (data.liveInfo != null) {
            tvLiveTitle.setText(data.liveInfo.live_title);
            tvLiveTime.setText(data.liveInfo.times);
            tvLineNum.setText(data.liveInfo.view_num);
            tvZanNum.setText(data.liveInfo.likes);
        }
    }

    /**
     * Keeps the isFollow field and the button's text, color and background in step. It is called
     * again only after the server confirms a change.
     */
    public void isFollow(boolean isFollow) {
        this.isFollow = isFollow;
        if (isFollow) {
            tvGzzb.setText("已关注主播");
            tvGzzb.setTextColor(getResources().getColor(R.color.gray_9));
            tvGzzb.setBackgroundResource(R.drawable.hfjs_button_ygzzb);
        } else {
            tvGzzb.setText("关注主播");
            tvGzzb.setTextColor(getResources().getColor(R.color.red1));
            tvGzzb.setBackgroundResource(R.drawable.hfjs_button_gzzb);
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are independent, but each click matches at most one view. A callback that has
        // not been set makes the click a no-op.
        if (v == ivBack) {
            if (iEventCallback != null) {
                iEventCallback.close();
            }
        }
        if (v == shareToLmbFriend) {
            if (iEventCallback != null) {
                // Share codes passed to the callback: "lamaFriend", "lamaqun", "qq", "sina", "wxf"
                // (WeChat circle) and "wx" (WeChat friend).
                iEventCallback.share("lamaFriend");
            }
        }
        if (v == shareToLmbGroup) {
            if (iEventCallback != null) {
                iEventCallback.share("lamaqun");
            }
        }
        if (v == shareToQq) {
            if (iEventCallback != null) {
                iEventCallback.share("qq");
            }
        }
        if (v == shareToSina) {
            if (iEventCallback != null) {
                iEventCallback.share("sina");
            }
        }
        if (v == shareToWxCircle) {
            if (iEventCallback != null) {
                iEventCallback.share("wxf");
            }
        }
        if (v == shareToWxFriend) {
            if (iEventCallback != null) {
                iEventCallback.share("wx");
            }
        }
        if (v == ivReplay) {
            if (iEventCallback != null) {
                iEventCallback.rePlay();
            }
        }
        if (v == tvGzzb) {
            if (flag.equals("playback")) {
                // This data-collection event is sent only for playback.
                ToolCollecteData.collectStringData(context, "10135", "2| | | | ");
            }
            // Unfollowing asks for confirmation first, while following is sent at once.
            if (isFollow) {
                ToolWidget.showConfirmDialog(context, "确定不再关注他了吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // data is checked again when the dialog is confirmed, not when it was
                        // opened.
                        if (data == null || data.userInfo == null) {
                            return;
                        }
                        //取消关注
                        requestCancelFocus(data.userInfo.uid);
                    }
                }, false);
            } else {
                if (data == null || data.userInfo == null) {
                    return;
                }
                //关注
                requestDoFocus(data.userInfo.uid);
            }
        }
        // The anchor icon opens the profile only in playback.
        if (v == rivAnchorIcon) {
            if (flag.equals("playback")) {
                if (data == null || data.userInfo == null) {
                    return;
                }
                AppManagerWrapper.getInstance().getAppManger().startMineActivityForResult(context, data.userInfo.uid, 2, 24);
            }
        }


    }

    public interface IEventCallback {

        void close();

        void share(String shareCode);

        void rePlay();
    }

    public void setiEventCallback(IEventCallback iEventCallback) {
        this.iEventCallback = iEventCallback;
    }

    private void init() {

    }


    private void requestDoFocus(String id) {
        // Follow sends the anchor id as "uid", while cancel sends it as "fuid".
        OkGo.get(BaseDefine.host + "/haoyou/new")
                .params("uid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result;
                        // An unparsable response returns silently, with no toast and no button
                        // change.
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            return;
                        }
                        // ret "0" means success. Otherwise the server msg is shown, or the -2
                        // error code text when msg or the whole result is missing.
                        if (result != null && result.ret.equals("0")) {
                            isFollow(true);
                            LmbToast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            LmbToast.makeText(context, result == null || result.msg == null ? HttpUtils.generateErrCode(-2) : result.msg, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }


    private void requestCancelFocus(String id) {
        OkGo.get(BaseDefine.host + "/haoyou/cancel")
                .params("fuid", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            return;
                        }
                        if (result != null && result.ret.equals("0")) {
                            isFollow(false);
                            LmbToast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            LmbToast.makeText(context, result == null || result.msg == null ? HttpUtils.generateErrCode(-2) : result.msg, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
}
