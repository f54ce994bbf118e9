/*
 * Renders one hot-topic row on the home feed and wires its taps. A parent calls bindData(object,
 * pos) with a MainHotTopicBean.DataListHeadLine, and setTopicData fills the avatar, name, verify
 * badge, follow button, title, board label, counts and thumbnail from its HeadLinesType. The same
 * call installs click listeners that capture that data object. The follow button calls followUser
 * or cancelFollow, which send an OkGo GET. When ret is "0", they switch the icon, write is_follow
 * back into the data object and report the new status through the
 * PregMainTopicHolderHotTopInterface given to the constructor.
 */
package com.prirerix.home.main.holderview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.weight.PregMainTitleAndContentView;
import com.lanravo.MaMaHelp.lib_web.WebViewBaseActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class PregMainTopicHolderHotTopicItem extends MainItemHolderView implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout mRl_item_topic_content;//整个item
    private ImageView mIv_user_icon;
    private TextView mTxt_user_names;
    private ImageView mIv_plusv;//V
    private ImageView mIv_follow_not;
    private PregMainTitleAndContentView mTitle_and_content;
    private TextView mTxt_bang_label;
    private TextView mTxt_like_num;
    private TextView mTxt_comment_num;
    private RoundAngleImageView mIv_round;
    private ImageView mIv_video_tag;
    private RelativeLayout rl_round;
    /**
     * Set through setNewHomePage; when true, row and follow taps record an extra event besides the
     * usual one.
     */
    private boolean isNewHomePage;

    /**
     * Inflates the layout into this view itself, so the views found in initUI are children of this
     * holder; the event at the end is recorded once per constructed holder, not per bind.
     */
    public PregMainTopicHolderHotTopicItem(Context context, PregMainTopicHolderHotTopInterface topicListener) {
        super(context);
        mContext = context;
        hotTopInterface = topicListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.preg_main_topic_holder_view_topic_item, this);
        initUI(itemView);
        ToolCollecteData.collectStringData(mContext, "21399", "12| | | | ");
    }

    @Override
    void initUI(View view) {
        mRl_item_topic_content = (RelativeLayout) view.findViewById(R.id.rl_content_parent);
        mIv_user_icon = (ImageView) view.findViewById(R.id.iv_topic_user_icon);
        mTxt_user_names = (TextView) view.findViewById(R.id.txt_user_names);
        mIv_plusv = (ImageView) view.findViewById(R.id.iv_plusv);//V
        mIv_follow_not = (ImageView) view.findViewById(R.id.iv_follow_not);
        mTitle_and_content = (PregMainTitleAndContentView) view.findViewById(R.id.title_and_content);
        mTxt_bang_label = (TextView) view.findViewById(R.id.txt_bang_label);
        mTxt_like_num = (TextView) view.findViewById(R.id.txt_like_num);
        mTxt_comment_num = (TextView) view.findViewById(R.id.txt_comment_num);
        mIv_round = (RoundAngleImageView) view.findViewById(R.id.iv_round);
        mIv_video_tag = (ImageView) view.findViewById(R.id.iv_video_tag);
        rl_round = (RelativeLayout) view.findViewById(R.id.rl_round);
        // Overrides the layout's own height with a fixed 137 dp, so title, content and thumbnail
        // must fit that box.
        mRl_item_topic_content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(137)));
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The listeners read this field when a tap happens, not when data is bound, so a later call
     * still affects taps on rows already bound.
     */
    public void setNewHomePage(boolean newHomePage){
        isNewHomePage = newHomePage;
    }
    @Override
    public void bindData(Object object) {
    }

    /**
     * Only DataListHeadLine items are drawn; null or any other object leaves the views as they
     * were. pos is used only in the row-tap event.
     */
    public void bindData(Object object, int pos) {
        if (object != null && object instanceof MainHotTopicBean.DataListHeadLine) {
            MainHotTopicBean.DataListHeadLine topicMore = (MainHotTopicBean.DataListHeadLine) object;
            setTopicData(pos, topicMore.type, topicMore.data);
        }
    }

    /**
     * Set by the constructor and may be null; both follow callbacks check it before notifying.
     */
    private PregMainTopicHolderHotTopInterface hotTopInterface;

    /**
     * Returns early on null data. Every listener below captures this call's data, type and pos,
     * and each rebind replaces them with listeners for the new item.
     */
    private void setTopicData(final int pos, final int type, final MainHotTopicBean.HeadLinesType data) {
        if (data == null)
            return;
        ImageLoader.getInstance().displayImage(data.user_face, mIv_user_icon, PregImageOption.roundedBlueOptions);
        mIv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, data.uid, -1);
            }
        });
        // An empty nickname skips the update; the cast means this holder must be built with an
        // Activity context.
        if (!TextUtils.isEmpty(data.nickname))
            EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(mTxt_user_names, data.nickname);
        // Only users with is_verify equal to 1 get the badge and the follow button, whose icon
        // reflects the current is_follow value.
        if (1 == data.is_verify) {
            mIv_plusv.setVisibility(View.VISIBLE);
            mIv_follow_not.setVisibility(View.VISIBLE);
            if (1 == data.is_follow) {
                mIv_follow_not.setImageResource(R.drawable.pp_v5021_home_retie_yiguanzhu);
            } else {
                mIv_follow_not.setImageResource(R.drawable.pp_v5021_home_retie_guanzhu);
            }
        } else {
            mIv_plusv.setVisibility(View.GONE);
            mIv_follow_not.setVisibility(View.GONE);
        }
        mTitle_and_content.setText(mContext, data.title, data.content, null);

        // Type 2 labels the row with cname, any other type with bname; an empty value hides the
        // label.
        if (2 == type) {
            if (!TextUtils.isEmpty(data.cname)) {
                mTxt_bang_label.setVisibility(View.VISIBLE);
                mTxt_bang_label.setText(data.cname);
            } else {
                mTxt_bang_label.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(data.bname)) {
                mTxt_bang_label.setVisibility(View.VISIBLE);
                mTxt_bang_label.setText(data.bname);
            } else {
                mTxt_bang_label.setVisibility(View.GONE);
            }
        }

        // Label taps use the same type split: type 2 opens list_url in the web view and does
        // nothing when it is empty, while other types open the board detail for bid.
        mTxt_bang_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == type) {
                    if (data != null && !TextUtils.isEmpty(data.list_url)) {
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("url", data.list_url);
                        WebViewBaseActivity.fromPreg = 1;//来自孕帮
                        BaseWebView.startBy(mContext, param);
                    }
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mContext, data.bid, "0");
                }
            }
        });
        mTxt_like_num.setText(data.like_num + "");
        mTxt_comment_num.setText(data.comments + "");
        // The thumbnail box shows only when thumb is non-empty, and inside it the video tag shows
        // only when have_video is 1.
        if (!TextUtils.isEmpty(data.thumb)) {
            rl_round.setVisibility(View.VISIBLE);
            if (1 == data.have_video) {
                mIv_video_tag.setVisibility(View.VISIBLE);
            } else {
                mIv_video_tag.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(data.thumb, mIv_round, PregImageOption.squareSmallGrayOptions);
        } else {
            rl_round.setVisibility(View.GONE);
        }
        // Row taps always record pos first. Type 0 then opens the topic detail by id, and type 2
        // opens list_url.
        mRl_item_topic_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(mContext, "21025", pos + "| | | | ");
                if (type == 0) {
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, data.id, 41);
                    ToolCollecteData.collectStringData(mContext, "21392", data.from + "| | | | ");
                    if (isNewHomePage) {
                        ToolCollecteData.collectStringData(mContext, "21603", data.from + "| | | | ");
                    }
                } else if (2 == type) {
                    if (data != null && !TextUtils.isEmpty(data.list_url)) {
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("url", data.list_url);
                        WebViewBaseActivity.fromPreg = 1;//来自孕帮
                        BaseWebView.startBy(mContext, param);
                    }
                }

            }
        });
        // is_follow is read at tap time, so once a successful request has written the new value
        // back, the next tap goes the other way. A value of 1 unfollows; anything else follows and
        // records the follow event.
        mIv_follow_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == data.is_follow) {
                    cancelFollow(data.id, data.uid, data);
                } else {
                    followUser(data.id, data.uid, data);
                    BaseTools.collectStringData(mActivity, "21395");
                    if (isNewHomePage) {
                        BaseTools.collectStringData(mActivity, "21605");
                    }
                }
            }
        });
    }

    /**
     * 关注用户接口
     *
     * @param fuid
     */
    private void followUser(final String ids, String fuid, final MainHotTopicBean.HeadLinesType data) {
        // Asynchronous GET that sends fuid as the uid parameter; ids is the topic id and is only
        // handed on to the listener.
        OkGo.get(BaseDefine.host + "/haoyou/new")
                .params("uid", fuid)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        {
                            // Only ret "0" counts as success; any other value shows a failure
                            // toast and leaves the icon and data unchanged.
                            String ret = GsonDealWith.parseLmbResult(s, String.class).ret;
                            if ("0".equals(ret)) {
                                LmbToast.makeText(mContext, "关注成功", 0).show();
                                mIv_follow_not.setImageResource(R.drawable.pp_v5021_home_retie_yiguanzhu);
                                if (hotTopInterface != null)
                                    hotTopInterface.notifyDataOnFollow(ids, 1);
                                // Writing is_follow back matters because the follow button's
                                // listener holds this same object and decides its next action from
                                // it.
                                if (data != null)
                                    data.is_follow = 1;
                            } else {
                                LmbToast.makeText(mContext, "关注失败", 0).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network or HTTP error the icon and is_follow stay as they were, so
                        // tapping again repeats the same follow request.
                        LmbToast.makeText(mContext, "关注好友失败", 0).show();
                    }
                });
    }

    /**
     * 取消关注用户接口
     *
     * @param fuid
     */
    private void cancelFollow(final String ids, String fuid, final MainHotTopicBean.HeadLinesType data) {
        // Works like followUser against the cancel endpoint, sending the user as fuid and
        // reporting status 0 on success.
        OkGo.get(BaseDefine.host + "/haoyou/cancel")
                .params("fuid", fuid)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        {
                            String ret = GsonDealWith.parseLmbResult(s, String.class).ret;
                            if ("0".equals(ret)) {
                                LmbToast.makeText(mContext, "取消关注成功", 0).show();
                                mIv_follow_not.setImageResource(R.drawable.pp_v5021_home_retie_guanzhu);
                                if (hotTopInterface != null)
                                    hotTopInterface.notifyDataOnFollow(ids, 0);
                                if (data != null)
                                    data.is_follow = 0;
                            } else {
                                LmbToast.makeText(mContext, "取消关注失败", 0).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LmbToast.makeText(mContext, "取消关注失败", 0).show();
                    }
                });
    }


    /**
     * Lets the owning list learn that a follow state changed: id is the topic id from the row, and
     * status is 1 after following or 0 after unfollowing.
     */
    public interface PregMainTopicHolderHotTopInterface {
        void notifyDataOnFollow(String id, int status);
    }
}
