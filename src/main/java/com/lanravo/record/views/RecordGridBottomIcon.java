/*
 * Builds the footer of a time-axis record card: the record text, publish time, an owner-only
 * open/private badge, like and comment counts, up to three liker names, the newest comment, and
 * the share, like and reply buttons. The constructor inflates the layout and wires the click
 * listeners. setData must run before any click, because onClick reads the stored axisDataList,
 * is_myself and bbid. Tapping like on an unliked record plays a bounce and sends the request only
 * when the bounce ends. On success, requestLike flips is_like on the shared record object and
 * broadcasts the change through EventManager.
 */
package com.lanravo.record.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.record.entity.AllTimeAxisRecordBean;
import com.lanravo.record.entity.RecordEventBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;
import com.lanravo.view.SqCardLine;
import com.lanravo.widget.IToast;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordGridBottomIcon extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTxt_content, mTv_open_or_private, mTv_praise, mTv_reply, mReply_date,txt_user_name,
                     txt_user_name_comment,txt_see_comment,txt_dianzan;
    private ImageView mShare_iv,iv_praise;
    /**
     * "-1" 孕妈
     * "0" 记录会育
     * 其他 宝宝id
     */
    public String bbid;
    /**
     * Holds the record from the last setData call. onClick and requestLike read its ids, and
     * requestLike flips its is_like field in place, so whoever else holds this object sees the new
     * value.
     */
    private AllTimeAxisRecordBean.RecordAxisDataList axisDataList;
    /**
     * 1 表示 自己
     * 其他 表示 别人
     */
    private int is_myself;

    private LinearLayout ll_comment_layout,ll_txt_user_name;
    private SqCardLine sq_view_line;
    /**
     * Rebuilt on each setData call that gets a non-null record. setShareData and the share button
     * do nothing while it is null.
     */
    public ShareCommonMenu shareBase = null;
    /**
     * Passed into every ShareCommonMenu that setData builds.
     */
    private Tencent mTencent;

    public RecordGridBottomIcon(Context context) {
        this(context, null);
    }

    public RecordGridBottomIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordGridBottomIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.time_axis_grid_bottom_icon_layout, this);
        // Must run after inflation, because findViewById only finds children once the inflated
        // layout is attached to this view.
        initView();
    }

    private void initView(){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());

        mTxt_content = (TextView) findViewById(R.id.txt_content);
        mReply_date = (TextView) findViewById(R.id.reply_date);
        mTv_open_or_private = (TextView) findViewById(R.id.tv_open_or_private);
        mTv_praise = (TextView) findViewById(R.id.tv_praise);
        iv_praise = (ImageView)findViewById(R.id.iv_praise);
        mTv_reply = (TextView) findViewById(R.id.tv_reply);
        mShare_iv = (ImageView) findViewById(R.id.share_iv);
        txt_dianzan = (TextView)findViewById(R.id.txt_dianzan);
        txt_user_name = (TextView)findViewById(R.id.txt_user_name);
        txt_user_name_comment = (TextView)findViewById(R.id.txt_user_name_comment);
        txt_see_comment = (TextView)findViewById(R.id.txt_see_comment);
        sq_view_line = (SqCardLine)findViewById(R.id.sq_view_line);
        ll_comment_layout = (LinearLayout)findViewById(R.id.ll_comment_layout);
        ll_txt_user_name = (LinearLayout)findViewById(R.id.ll_txt_user_name);

        // Colors and icons are looked up by skin resource name, so they follow whichever skin is
        // active.
        SkinUtil.setTextColor(mTv_praise ,"gray_9" );
        SkinUtil.setDrawableLeftAndColor(mTv_reply, "lmb_7520_jl_btn_reply", LocalDisplay.dp2px(3), "gray_9");
        SkinUtil.setImageSrc(mShare_iv,"lmb_7520_jl_btn_share");
        SkinUtil.setDrawableLeftAndColor(txt_dianzan,SkinImg.lmb_7550_sjz_xszan,LocalDisplay.dp2px(1), "gray_9");


        // All five listeners lead to onClick, which tells the views apart by comparing references.
        iv_praise.setOnClickListener(this);
        mShare_iv.setOnClickListener(this);
        mTv_reply.setOnClickListener(this);

        mTxt_content.setOnClickListener(this);
        ll_comment_layout.setOnClickListener(this);

    }


    /**
     * The record id is used as both the share id and the extended share id, and the extended type
     * is fixed at "56". If no menu has been built yet, the call returns without doing anything.
     */
    public void setShareData(AllTimeAxisRecordBean.ShareInfo shareInfo) {
        if (shareBase == null)
            return;
        shareBase.extendShareId = shareInfo.id + "";
        shareBase.extendShareType = "56";
        shareBase.shareId = shareInfo.id + "";
        shareBase.shareLink = shareInfo.url;
        shareBase.shareThumb = shareInfo.thumb;
        shareBase.shareTitle = shareInfo.title;
        shareBase.shareContent = shareInfo.content;
    }

    /**
     *  is_myself 1 表示 自己 其他 表示 别人
     * bbid   -1表示妈妈 0 表示记录 、bbid
     */
    public void setData(int is_myself, String babyid , AllTimeAxisRecordBean.RecordAxisDataList timeAxisDatalist) {
        this.axisDataList = timeAxisDatalist;
        this.is_myself = is_myself;
        this.bbid = babyid;
        // Each bind builds a new menu tied to this record id. The context must be an
        // LmbBaseActivity, or the cast throws a ClassCastException.
        if (timeAxisDatalist != null)
            shareBase = new ShareCommonMenu((LmbBaseActivity) mContext, mTencent, 1016, timeAxisDatalist.record_id);
        setShareData(timeAxisDatalist.share_info);

        // 如果文字内容为空时，不展示
        if (TextUtils.isEmpty(timeAxisDatalist.record_content)) {
            mTxt_content.setVisibility(GONE);
        } else {
            mTxt_content.setVisibility(VISIBLE);
            EmojiLoadTools.getInstance(mContext).setEmojiTextView(mTxt_content,timeAxisDatalist.record_content);
        }
        mReply_date.setText(timeAxisDatalist.publish_time_text);
        // Only the owner, when is_myself is 1, sees the badge. An is_open value of "1" shows 公开,
        // and any other value shows 私密.
        if (1 == is_myself) {
            mTv_open_or_private.setVisibility(VISIBLE);
            if ("1".equals(timeAxisDatalist.is_open)) {
                mTv_open_or_private.setText("公开");
                // The skinned icon is used when the skin has one; otherwise the bundled drawable
                // of the same name is used.
                if (SkinUtil.getdrawableByName("lmb_7520_jl_icon_gk") != null)
                    mTv_open_or_private.setCompoundDrawablesWithIntrinsicBounds(SkinUtil.getdrawableByName("lmb_7520_jl_icon_gk")
                            , null, null, null);
                else
                    mTv_open_or_private.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.lmb_7520_jl_icon_gk)
                            , null, null, null);
            } else {
                mTv_open_or_private.setText("私密");
                if (SkinUtil.getdrawableByName("lmb_7520_jl_icon_sm") != null)
                    mTv_open_or_private.setCompoundDrawablesWithIntrinsicBounds(SkinUtil.getdrawableByName("lmb_7520_jl_icon_sm")
                            , null, null, null);
                else
                    mTv_open_or_private.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.lmb_7520_jl_icon_sm)
                            , null, null, null);
            }
            mTv_open_or_private.setCompoundDrawablePadding(LocalDisplay.dp2px(4));
        } else {
            mTv_open_or_private.setVisibility(GONE);
        }
        // A count of "0" or an empty string shows no number, so only the icon remains. Any other
        // text is shown as given, without being parsed.
        if ("0".equals(timeAxisDatalist.likenum) || TextUtils.isEmpty(timeAxisDatalist.likenum)) {
            mTv_praise.setText("");
        } else {
            mTv_praise.setText(timeAxisDatalist.likenum);
        }
        // 1 喜欢 0 没有赞
        if (1 == timeAxisDatalist.is_like) {//已赞
            iv_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7520_jl_btn_ydz));
        } else {
            if (SkinUtil.getdrawableByName("lmb_7520_jl_btn_zan") != null)
                iv_praise.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_jl_btn_zan"));
            else
                iv_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7520_jl_btn_zan));
        }
        if ("0".equals(timeAxisDatalist.comments) || TextUtils.isEmpty(timeAxisDatalist.comments)) {
            mTv_reply.setText("");
        } else {
            mTv_reply.setText(timeAxisDatalist.comments);
        }

//            点赞数据
        if (timeAxisDatalist.newest_like_user_list!=null && timeAxisDatalist.newest_like_user_list.size()>0){
            txt_dianzan.setVisibility(VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            String nick_name = "";
            int size = timeAxisDatalist.newest_like_user_list.size();
            for (int i = 0; i<size;i++){
                if (i==3){
                    break;
                }
                if (timeAxisDatalist.newest_like_user_list.get(i)!= null){

                    nick_name = timeAxisDatalist.newest_like_user_list.get(i).nick_name;
                    if (!TextUtils.isEmpty(nick_name)){
                        stringBuilder.append(nick_name+"、");
                    }
                }
            }
            // The text is only updated when the builder is non-empty, so the substring below never
            // runs on an empty builder.
            if (!TextUtils.isEmpty(stringBuilder)){

                String substring = stringBuilder.substring(0, stringBuilder.length() - 1);
                txt_dianzan.setText(substring+"点了赞");
            }
        }else {
            txt_dianzan.setVisibility(GONE);
        }

//   评论数据
        if (timeAxisDatalist.newest_comment_list!=null && timeAxisDatalist.newest_comment_list.size()>0){
            txt_see_comment.setVisibility(VISIBLE);
            ll_txt_user_name.setVisibility(VISIBLE);
            AllTimeAxisRecordBean.NewestComment o = timeAxisDatalist.newest_comment_list.get(0);
            EmojiLoadTools.getInstance(mContext).setEmojiTextView(txt_user_name, o.nick_name+":");
            EmojiLoadTools.getInstance(mContext).setEmojiTextView(txt_user_name_comment, o.content);
            // The "see all" link needs the total in comments as a number and appears only when it
            // is two or more. For example, a comments value of "5" gives 查看全部5条评论. If parsing
            // throws, the link keeps the visibility set just above.
            try {
                int count = Integer.parseInt(timeAxisDatalist.comments);
                if (count>=2){
                    txt_see_comment.setText("查看全部"+count+"条评论");
                    txt_see_comment.setVisibility(VISIBLE);
                }else {
                    txt_see_comment.setVisibility(GONE);
                }
            }catch (Exception e){

            }

        }else {
            ll_txt_user_name.setVisibility(GONE);
            txt_see_comment.setVisibility(GONE);
        }
//      评论和点赞 都无 时 底下的分隔
        if ((timeAxisDatalist.newest_comment_list == null || timeAxisDatalist.newest_comment_list.size() == 0) &&
                (timeAxisDatalist.newest_like_user_list == null || timeAxisDatalist.newest_like_user_list.size() == 0)){
           // The divider and the whole comment area are hidden together only when both the comment
           // list and the liker list are null or empty.
           sq_view_line.setVisibility(GONE);
            ll_comment_layout.setVisibility(GONE);
        }else {
            sq_view_line.setVisibility(VISIBLE);
            ll_comment_layout.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns an animator that has not been started. Over 600 ms it scales the view on both axes
     * through 1.2, 0.8, 1.1 and 0.9 and back to 1.0. Callers add their own listeners and start it.
     * If the view is null, nothing is scaled.
     */
    public static  ValueAnimator  getBigImageLikeAnimation(final View v) {
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 1.2f, 0.8f, 1.1f, 0.9f, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (float) animation.getAnimatedValue();
                if (v != null) {
                    v.setScaleX(scaleX);
                    v.setScaleY(scaleX);
                }
            }
        });
        va.setDuration(600);
        return va;
    }


    @Override
    public void onClick(View v) {
        // Like and reply share a guest check, but only when the client flag is "lmbang". A guest
        // gets the login dialog, with type 81 for like and 77 for reply, and nothing else happens.
        if (iv_praise == v){
            if(BaseDefine.isClientFlag("lmbang")) {
                //如果是游客登录
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext)) {
                    ((LmbBaseActivity)mContext).mLoginDialog.setType(81).showDialog();
                    return;
                }
            }
            // Liking switches to the liked icon at once and sends the request when the bounce
            // ends. Unliking sends the request right away, with no animation. requestLike gets the
            // is_like value current at send time, and that value chooses between add and unlike.
            if (axisDataList.is_like == 0) {//表示未点赞
                iv_praise.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lmb_7520_jl_btn_ydz));
                ValueAnimator va = getBigImageLikeAnimation(iv_praise);

                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        requestLike(axisDataList.tid,axisDataList.bid,axisDataList.is_like);
                    }
                });

                va.start();
            } else {
                requestLike(axisDataList.tid,axisDataList.bid,axisDataList.is_like);
            }
        }else if (mShare_iv == v){
            // A record whose is_open is "0" needs a confirmation before the share menu opens. Any
            // other value opens the menu directly.
            if ("0".equals(axisDataList.is_open)) {
                ToolWidget.showConfirmDialog(mContext, "该印迹为私密是否分享?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shareBase != null)
                            shareBase.showDialog();
                    }
                }, true);
            } else {
                if (shareBase != null)
                    shareBase.showDialog();
            }
        }else if (mTv_reply == v){
            if(BaseDefine.isClientFlag("lmbang")) {
                //如果是游客登录
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext)) {
                    ((LmbBaseActivity)mContext).mLoginDialog.setType(77).showDialog();
                    return;
                }
            }
            // Reply opens the detail screen with extra arguments. A tap on the content text or the
            // comment area opens it with only the record tid and the form code.
            AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(mContext, axisDataList.tid,true,false, "", "",0,getForm());
        }else if (mTxt_content == v){//点击全文进入详情
            AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(mContext,axisDataList.tid,getForm());
        }else if (ll_comment_layout == v){
            AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(mContext,axisDataList.tid,getForm());

        }

    }

//    1 记录孕妈 2 记录宝宝 3 记录会育 4 孕记-孕妈-旁人 5 孕记-宝宝-旁人 6 孕记-记录会育-旁人 'form'
    private int getForm() {
        // Example: a viewer who is not the owner, looking at bbid "0", gets 6. The owner looking
        // at a baby id such as "123" gets 2.
        int form = 1;
        if (1 == is_myself){// 自己
            if ("-1".equals(bbid)) {
                form = 1;
            } else if ("0".equals(bbid)) {
                form = 3;
            } else {
                form = 2;
            }
        }else {//旁人
            if ("-1".equals(bbid)) {
                form = 4;
            } else if ("0".equals(bbid)) {
                form = 6;
            } else {
                form = 5;
            }
        }
        return form;
    }


        /**
         * is_like: 1 已赞 0 未赞
         */
        public void requestLike(String pid,String bbid,int is_like){
            // An is_like of 0 calls /like/add and any other value calls /like/unlike, both under
            // BaseDefine.host. pid carries the record tid, bid carries the id passed in, and cid
            // is fixed at "0".
            GetRequest get = OkGo.get(BaseDefine.host + (is_like==0?"/like/add":"/like/unlike"));
            get.params("pid",pid);
            get.params("bid",bbid);
            get.params("cid","0");
            get.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                @Override
                public void onAfter(String s, Exception e) {
                    super.onAfter(s, e);

                }

                @Override
                public void onSuccess(String s, Call call, Response response) {

                    // A body that fails to parse is logged and dropped, so is_like is left
                    // unchanged.
                    LmbRequestResult<JSONObject> lmbRequestResult = null;
                    try {
                        lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (null == lmbRequestResult) {
                        return;
                    }
                    // Only ret "0" counts as success. is_like is flipped on the shared record, and
                    // a RecordLinkOpt event is sent with the record id and +1 for a like or -1 for
                    // an unlike.
                    if ("0".equals(lmbRequestResult.ret) ) {
                        if (is_like == 0) {//表示未点赞
                            axisDataList.is_like = 1;
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordLinkOpt, new RecordEventBean(axisDataList.record_id,1,0,""));
                        } else {
                            axisDataList.is_like = 0;
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordLinkOpt, new RecordEventBean(axisDataList.record_id,-1,0,""));

                        }
                        JSONObject data = lmbRequestResult.data;
                        JSONObject tips = data.optJSONObject("tips");
                        if (tips!=null){
                            String msg = tips.optString("msg");
                            // A like shows the server tip as a positive toast and an unlike shows
                            // it as a negative toast. An empty msg shows nothing.
                            if (!TextUtils.isEmpty(msg) && axisDataList.is_like==1){
                                IToast.showPositiveAnim((LmbBaseActivity)mContext,msg);
                            }
                            else if (!StringUtils.isEmpty(msg)){
                                IToast.showNegativeAnim((LmbBaseActivity)mContext,msg);
                            }
                        }



                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);

                }
            });

        }


}
