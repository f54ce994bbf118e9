/*
 * Shows up to three recommended users side by side, each slot with an avatar, a badge image, a
 * name, badge text and a follow button, separated by dashed dividers. setData shares one user list
 * with the click handler and focusUsers: list positions 0 to 2 fill slots 1 to 3, and after a
 * follow the list is reordered and redrawn so unfollowed users stay in the visible slots. Child
 * views are found in onFinishInflate, and setData with a BangRecommedUserView must run before the
 * three-argument setData or focusUsers, because both pass the list to that view.
 */
package com.lanravo.lib_bang.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.entity.BangRecommend;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.DashView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecommendUserView extends LinearLayout implements View.OnClickListener{
    private ImageView headImg1, headImg2, headImg3;
    private ImageView verify_img1, verify_img2, verify_img3;
    private TextView  user_name1, user_name2, user_name3;
    private TextView  verify_name1, verify_name2, verify_name3;
    /**
     * Shared display order: index 0 to 2 feed the three slots, and reordering this list is how
     * followed users are pushed out of view.
     */
    private List<BangRecommend> mUsers;
    private ImageView iamgeBtn1, iamgeBtn2, iamgeBtn3;
    /**
     * Sent with the follow-click analytics event.
     */
    private String mBid;
    /**
     * Appended to each avatar-click analytics event.
     */
    private int sence_id;
    private DashView divider0, divider1;
    private BangRecommedUserView mBangRecommedUserView;
    private OnDataEmptyListener mListener;
    private RelativeLayout layout1, layout2, layout3;

    public RecommendUserView(Context context) {
        this(context, null);
    }

    public RecommendUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The layout's children are added here, but the fields are only filled later in initView,
        // so no field is usable until onFinishInflate has run.
        inflate(context, R.layout.recommend_user_layout, this);
    }

    public RecommendUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.recommend_user_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the constructor has inflated the children, so every findViewById in initView
        // can find them.
        initView();
    }

    /**
     * Avatars get this view as click listener once, while follow buttons get or lose it per user
     * in setItemData.
     */
    private void initView(){
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);

        divider0 = (DashView) findViewById(R.id.divider0);
        divider1 = (DashView) findViewById(R.id.divider1);

        headImg1 = (ImageView) findViewById(R.id.head_img1);
        headImg2 = (ImageView) findViewById(R.id.head_img2);
        headImg3 = (ImageView) findViewById(R.id.head_img3);

        headImg1.setOnClickListener(this);
        headImg2.setOnClickListener(this);
        headImg3.setOnClickListener(this);

        verify_img1 = (ImageView) findViewById(R.id.verify_img1);
        verify_img2 = (ImageView) findViewById(R.id.verify_img2);
        verify_img3 = (ImageView) findViewById(R.id.verify_img3);

        user_name1 = (TextView) findViewById(R.id.user_name1);
        user_name2 = (TextView) findViewById(R.id.user_name2);
        user_name3 = (TextView) findViewById(R.id.user_name3);
        SkinUtil.setTextColor(user_name1, "gray_2");
        SkinUtil.setTextColor(user_name2, "gray_2");
        SkinUtil.setTextColor(user_name3, "gray_2");

        verify_name1 = (TextView) findViewById(R.id.verify_name1);
        verify_name2 = (TextView) findViewById(R.id.verify_name2);
        verify_name3 = (TextView) findViewById(R.id.verify_name3);
        SkinUtil.setTextColor(verify_name1, "gray_9");
        SkinUtil.setTextColor(verify_name2, "gray_9");
        SkinUtil.setTextColor(verify_name3, "gray_9");

        iamgeBtn1 = (ImageView) findViewById(R.id.iamgeBtn1);
        iamgeBtn2 = (ImageView) findViewById(R.id.iamgeBtn2);
        iamgeBtn3 = (ImageView) findViewById(R.id.iamgeBtn3);

        SkinUtil.injectSkin(this);
    }

    public void setOnDataEmptyListener(OnDataEmptyListener listener) {
        mListener = listener;
    }

    /**
     * 将给定uid对应的用户标记为已关注，必要时将其排到列表最后再刷新View
     */
    public void focusUsers(List<String> uidList){
        if (null == uidList || uidList.isEmpty())
            return;
        List<BangRecommend> focusedUsers = new ArrayList<>();
        for (String uid : uidList){
            for(BangRecommend user : mUsers){
                if (uid.equals(user.uid)){
                    user.is_followed = 1;
                    focusedUsers.add(user);
                }
            }
        }
        if (!focusedUsers.isEmpty()){
            if (mUsers.size() <= 3){
                setData(mBid, sence_id, mUsers);
            }else {
                if (mUsers.size() - focusedUsers.size() <= 3){
                    mUsers.removeAll(focusedUsers);
                    mUsers.addAll(focusedUsers);
                    setData(mBid, sence_id, mUsers);
                }
            }
        }
    }

    /**
     * Stores the companion view that the three-argument setData forwards every list to, so this
     * overload has to be called first.
     */
    public void setData(BangRecommedUserView bangRecommedUserView, String bid, int sence_id, List<BangRecommend> users){
        mBangRecommedUserView = bangRecommedUserView;
        setData(bid, sence_id, users);
    }

    public void setData(String bid, int sence_id, List<BangRecommend> users){
        // The companion view gets the list even when it is empty, because this call comes before
        // the empty check.
        mBangRecommedUserView.setData(users);
        mBid = bid;
        this.sence_id = sence_id;
        // On an empty or null list the listener is told and the method returns early, so mUsers
        // and the slots keep their previous contents.
        if (users == null || users.isEmpty()){
            if (mListener != null){
                mListener.onDataEmpty();
            }
            return;
        }
        mUsers = users;
        int userCount = mUsers.size();

        // Buttons can be left disabled by an unfinished request, so each redraw turns them back
        // on.
        iamgeBtn1.setEnabled(true);
        iamgeBtn2.setEnabled(true);
        iamgeBtn3.setEnabled(true);

        // Every slot and divider is hidden first so that slots left over from a longer earlier
        // list don't remain. INVISIBLE keeps their space, so the slots that are shown stay in
        // fixed positions.
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);
        layout3.setVisibility(View.INVISIBLE);
        divider0.setVisibility(View.INVISIBLE);
        divider1.setVisibility(View.INVISIBLE);
        // The list has at least one user here, so slot 1 is always shown. Slot 2 and divider0 need
        // two users, and slot 3 and divider1 need three.
        layout1.setVisibility(View.VISIBLE);

        setItemData(users.get(0), headImg1, verify_img1, user_name1, verify_name1, iamgeBtn1);

        if(userCount >= 2){
            layout2.setVisibility(View.VISIBLE);
            divider0.setVisibility(View.VISIBLE);
            setItemData(users.get(1), headImg2, verify_img2, user_name2, verify_name2, iamgeBtn2);
        }
        if(userCount >= 3){
            layout3.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
            setItemData(users.get(2), headImg3, verify_img3, user_name3, verify_name3, iamgeBtn3);
        }
    }

    /**
     * Fills one slot. The badge image is hidden with GONE when there is no badge picture. Null
     * name or badge text becomes an empty string.
     */
    private void setItemData(BangRecommend user, ImageView headImageView, ImageView vImageView, TextView userNameView, TextView vTextView, ImageView focusBtn){

        ImageLoaderNew.loadStringRes(headImageView, user.head_pic, DefaultImageLoadConfig.roundedOptions(),null);
        if (!TextUtils.isEmpty(user.properties_pic)){
            vImageView.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(vImageView, user.properties_pic, DefaultImageLoadConfig.roundedOptions(),null);
        }else {
            vImageView.setVisibility(View.GONE);
        }
        userNameView.setText(TextUtils.isEmpty(user.name) ? "" : user.name);
        vTextView.setText(!TextUtils.isEmpty(user.properties_text) ? user.properties_text : "");
        // A followed user's button gets no click listener, so it can't send another follow
        // request. Only unfollowed buttons route to onClick.
        if (user.is_followed == 1){
            focusBtn.setOnClickListener(null);
            focusBtn.setImageResource(R.drawable.lmb_7600_bangnei_ygz);
        }else {
            focusBtn.setOnClickListener(this);
            focusBtn.setImageResource(R.drawable.lmb_7600_bangnei_gz);
        }
    }

    @Override
    public void onClick(View v) {
        // Slots are matched by view identity, and each slot reads its user from the same mUsers
        // index it was filled from. Avatars log an event with the uid and sence_id and open that
        // user's page, while follow buttons pass their index on.
        if (v == headImg1){
            ToolCollecteData.collectStringData(getContext(), "10393", ("1|" + mUsers.get(0).uid + "|" + sence_id + "| | "));
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(getContext(), null, mUsers.get(0).uid, -1);
        }else if(v == headImg2){
            ToolCollecteData.collectStringData(getContext(), "10393", ("1|" + mUsers.get(1).uid + "|" + sence_id + "| | "));
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(getContext(), null, mUsers.get(1).uid, -1);
        }else if(v == headImg3){
            ToolCollecteData.collectStringData(getContext(), "10393", ("1|" + mUsers.get(2).uid + "|" + sence_id + "| | "));
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(getContext(), null, mUsers.get(2).uid, -1);
        }else if (v == iamgeBtn1){
            requestUserFocus((ImageView)v, 0);
        }else if (v == iamgeBtn2){
            requestUserFocus((ImageView)v, 1);
        }else if (v == iamgeBtn3){
            requestUserFocus((ImageView)v, 2);
        }
    }


    /**
     * Logs the click before the network check, so a click is recorded even when the request is
     * never sent. Sends the follow request for the user at position. onBefore disables the button,
     * and onAfter enables it again whatever the outcome, which blocks repeat taps while the
     * request is running.
     */
    private void requestUserFocus(final ImageView focusBtn, final int position){
        ToolCollecteData.collectStringData(getContext(), "10394", (mBid+ "| | | | "));
        if (!ToolPhoneInfo.isNetworkAvailable(getContext())) {
            LmbToast.makeText(getContext(), R.string.network_request_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        OkGo.get(BaseDefine.host + "/haoyou/new").params("uid", mUsers.get(position).uid,new boolean[0]).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if(getContext() instanceof LmbBaseActivity){
                    ((LmbBaseActivity)getContext()).showLoadingDialog(getContext());
                }
                focusBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                if(getContext() instanceof LmbBaseActivity){
                    ((LmbBaseActivity)getContext()).dismissLoading(getContext());
                }
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(body, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == result) {
                    return;
                }
                // Both ret "0" and "10" count as followed and swap in the followed icon, and only
                // the toast differs ("10" means already followed). The skin drawable is tried
                // first, with the bundled resource as fallback.
                if ("0".equals(result.ret) || "10".equals(result.ret)) {
                    Drawable focusBtnDrawable = SkinUtil.getdrawableByName("btn_tzxq_ygz");
                    if (null == focusBtnDrawable) {
                        focusBtnDrawable = getResources().getDrawable(R.drawable.btn_tzxq_ygz);
                    }
                    focusBtn.setImageDrawable(focusBtnDrawable);
                    if ("10".equals(result.ret)){
                        LmbToast.makeText(getContext(), "用户已关注", Toast.LENGTH_SHORT).show();
                    }else {
                        LmbToast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    }
                    // After 500 ms the user is marked followed and the unfollowed users are
                    // counted. If at least three remain, the user moves to the end and the strip
                    // is redrawn. For example, with 4 users and slot 1 followed, 3 remain, so
                    // users 2 to 4 fill the slots. With only 2 remaining, the order stays and the
                    // slot keeps its followed icon.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BangRecommend user = mUsers.get(position);
                            user.is_followed = 1;
                            int recommendCount = 0;
                            for (BangRecommend bangRecommend : mUsers){
                                if (bangRecommend.is_followed != 1){
                                    recommendCount++;
                                }
                            }
                            if (recommendCount >=3 ){
                                mUsers.remove(position);
                                mUsers.add(user);
                                setData(mBid, sence_id, mUsers);
                            }
                        }
                    }, 500);
                } else {
                    // A failed ret shows the server message only when there is one. Otherwise the
                    // failure gives no feedback apart from the button being enabled again in
                    // onAfter.
                    if (null != result.msg) {
                        LmbToast.makeText(getContext(), result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network error only the loading dialog is closed, and the icon and follow
                // flag stay unchanged.
                if(getContext() instanceof LmbBaseActivity){
                    ((LmbBaseActivity)getContext()).dismissLoading(getContext());
                }
            }

            @Override
            public void onAfter(String body, Exception e) {
                super.onAfter(body, e);
                focusBtn.setEnabled(true);
            }
        });
    }

    /**
     * Reads the card_line colour again so both dashed dividers follow the current skin.
     */
    public void changeSkin(){
        divider0.setColor(SkinUtil.getColorByName("card_line"));
        divider1.setColor(SkinUtil.getColorByName("card_line"));
    }

    /**
     * Called from setData when it gets a null or empty list, so the host can hide or replace this
     * strip.
     */
    public interface OnDataEmptyListener{
        void onDataEmpty();
    }
}
