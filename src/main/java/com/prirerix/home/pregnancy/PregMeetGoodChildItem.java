/*
 * Renders one card in a row of sibling cards that share a single entry list, and runs the
 * slide-and-reorder after the user acts on a card. setData binds an entry; a card tap opens the
 * topic, a user tap opens the profile, and the action button posts an automatic comment. On a
 * successful post the card plays a GIF, hides itself, slides itself and every later sibling left
 * by one width, then moves its entry to the end of the shared list and rebinds all siblings. Every
 * child of the parent is assumed to be this type, and each carries a MoveInfo tag while it slides.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.pregnancy.bean.PreparationOfPregnancyBean;
import com.lanravo.MaMaHelp.gifimageview.GifImageView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PregMeetGoodChildItem extends FrameLayout implements View.OnClickListener {
    private Context mContext;
    private RoundAngleImageView mIv_bg_img;
    private RoundAngleImageView mUser_face_img;
    private TextView mUser_name;
    private TextView mTxt_meet_title;
    private TextView mTxt_meet_good_preg;
    private GifImageView mFa_dong_amin;
    private LinearLayout user_layout_ll;
    private LinearLayout mLl_already_layout;
    private RelativeLayout rl_meet_item_layout;
    /**
     * Optional ad whose GIF file, when present, replaces the bundled animation after a successful
     * reply.
     */
    private PreparationOfPregnancyBean.PregnancyListChildBean.AdBean adBean;
    private PreparationOfPregnancyBean.PregModuleChildList mObj;
    /**
     * The same list reference is handed to every sibling by resortData, so reordering it here
     * changes what all cards show.
     */
    private List<PreparationOfPregnancyBean.PregModuleChildList> mModule_list;

    /**
     * Views to slide during the current animation, filled by getNeedMoveView and cleared when the
     * animation reaches its end.
     */
    private ArrayList<View> moveViews = new ArrayList<>();

    public PregMeetGoodChildItem(@NonNull Context context) {
        this(context, null);

    }

    public PregMeetGoodChildItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.pregaration_of_pregnancy_meet_good_preg_child_item, this);
        mIv_bg_img = (RoundAngleImageView) findViewById(R.id.iv_bg_img);
        mUser_face_img = (RoundAngleImageView) findViewById(R.id.user_face_img);
        mUser_name = (TextView) findViewById(R.id.user_name);
        mTxt_meet_title = (TextView) findViewById(R.id.txt_meet_title);
        mTxt_meet_good_preg = (TextView) findViewById(R.id.txt_meet_good_preg);
        mFa_dong_amin = (GifImageView) findViewById(R.id.fa_dong_amin);
        user_layout_ll = (LinearLayout) findViewById(R.id.user_layout_ll);
        mLl_already_layout = (LinearLayout) findViewById(R.id.ll_already_layout);
        rl_meet_item_layout = (RelativeLayout) findViewById(R.id.rl_meet_item_layout);

        // The animation view stays hidden until a reply succeeds.
        mFa_dong_amin.setVisibility(GONE);

        rl_meet_item_layout.setOnClickListener(this);
        user_layout_ll.setOnClickListener(this);
    }

    public void setData(PreparationOfPregnancyBean.PregModuleChildList obj, List<PreparationOfPregnancyBean.PregModuleChildList> module_list, PreparationOfPregnancyBean.PregnancyListChildBean.AdBean a) {
        mObj = obj;
        mModule_list = module_list;
        adBean = a;
        // resortData calls this again on reused cards, so every view state is set here on each
        // call rather than only once.
        ImageLoaderNew.loadStringRes(mUser_face_img, obj.face);
        try {
            // Color.parseColor throws on a null or unrecognised value; the catch then keeps both
            // previous colors.
            mIv_bg_img.setBackgroundColor(Color.parseColor(obj.bg_color));
            mTxt_meet_good_preg.setTextColor(Color.parseColor(obj.bg_color));
        } catch (Exception e) {

        }
        mUser_name.setText(!TextUtils.isEmpty(obj.nick_name) ? obj.nick_name : "");
        mTxt_meet_title.setText(!TextUtils.isEmpty(obj.title) ? obj.title : "");
        // Status 2 shows the already-done layout and hides the action button; any other status
        // shows the button and attaches the click listener.
        if (2 == obj.status) {
            mLl_already_layout.setVisibility(VISIBLE);
            mTxt_meet_good_preg.setVisibility(GONE);
        } else {
            mLl_already_layout.setVisibility(GONE);
            mTxt_meet_good_preg.setVisibility(VISIBLE);
            mTxt_meet_good_preg.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rl_meet_item_layout) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, mObj.tid, 0);
            // The first field of the collected string tells the tap target apart: 2 for the card,
            // 0 for the user, 1 for the action button.
            ToolCollecteData.collectStringData(mContext,"10423", "2|"+mObj.tid+"| | | ");
        } else if (v == user_layout_ll) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, mObj.uid, -1);
            ToolCollecteData.collectStringData(mContext,"10423", "0|"+mObj.tid+"| | | ");
        } else if (v == mTxt_meet_good_preg) {
            ToolCollecteData.collectStringData(mContext,"10423", "1|"+mObj.tid+"| | | ");
            replyTopic();
        }
    }

    private void replyTopic() {
        // The f parameter is "confinement_" plus the type id, so type id 5 sends "confinement_5".
        OkGo.post(BaseDefine.host  + "/topic/comment/new")
                .params("v","4")
                .params("content", mObj.auto_comment)
                .params("tid",mObj.tid)
                .params("f", "confinement_" + mObj.typeid)
                .params("typeid", mObj.typeid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject object = new JSONObject(s);
                            String ret = object.optString("ret");
                            String msg = object.optString("msg");
                            if ("0".equals(ret)) {
                                // Setting status 2 locally means the rebind in resortData shows
                                // the done layout for this entry without another request.
                                mObj.status = 2;
                                // 发动动画
                                mFa_dong_amin.setVisibility(VISIBLE);
                                mLl_already_layout.setVisibility(GONE);
                                mTxt_meet_good_preg.setVisibility(GONE);
                                if (adBean != null) {
                                    // The ad file is used only when it is non-empty and
                                    // ToolString.isGif accepts it; otherwise the bundled drawable
                                    // plays.
                                    if (!StringUtils.isEmpty(adBean.files) && ToolString.isGif(adBean.files)) {
                                        mFa_dong_amin.setMovieResourceUrl(adBean.files);
                                    } else {
                                        mFa_dong_amin.setResource(R.drawable.pp_v7600_jiehaoyun);
                                    }
                                } else {
                                    mFa_dong_amin.setResource(R.drawable.pp_v7600_jiehaoyun);
                                }

                                mFa_dong_amin.setOnGifShowOver(new GifImageView.GifViewEvent() {
                                    @Override
                                    public void onLoadComplete() {
                                        // Once loaded, the GIF is set to play a single time for
                                        // its own duration.
                                        mFa_dong_amin.setPlayOnce(mFa_dong_amin.getDuration());
                                    }

                                    @Override
                                    public void onPlayComplete() {
                                        // After a 300 ms pause the card becomes INVISIBLE rather
                                        // than GONE so its slot keeps its place while the siblings
                                        // slide over it.
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFa_dong_amin.setVisibility(GONE);
                                                PregMeetGoodChildItem.this.setVisibility(INVISIBLE);
                                                animNextChild();
                                            }
                                        }, 300);

                                    }

                                    @Override
                                    public void onFailed() {

                                    }
                                });

                            } else if (!TextUtils.isEmpty(msg)) {
                                // A non-zero ret shows the server message if there is one; the
                                // card state is left as it was.
                                LmbToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    // 动画
    private void animNextChild() {
        // Start positions must be recorded before the animator runs, because startMove computes
        // each offset from them.
        getNeedMoveView();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                startMove(value);
                // At the final value the card is made visible again and the data is reordered, so
                // the shifted look stays once the views snap back.
                if (value == 1){
                    moveViews.clear();
                    PregMeetGoodChildItem.this.setVisibility(VISIBLE);
                    resortData();
                }
            }
        });
        valueAnimator.start();

    }

    // 刷新已点赞数量
    private void sendRefreshBroadCast() {
        Intent it = new Intent("send_refresh_today_count");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
    }

    private void resortData() {
        // Example: list [A, B, C] with B done becomes [A, C, B]; child 1 then shows C and child 2
        // shows B.
        mModule_list.remove(mObj);
        mModule_list.add(mObj);
        ViewGroup parent = (ViewGroup)getParent();
        int childCount = parent.getChildCount();
        // Child i is bound to entry i; if there are more children than entries the method returns
        // before sending the broadcast.
        for (int i = 0; i < childCount; i++) {
            if (mModule_list != null) {
                if (i < mModule_list.size()) {
                    PregMeetGoodChildItem p = (PregMeetGoodChildItem)parent.getChildAt(i);
                    p.setData(mModule_list.get(i), mModule_list, adBean);
                } else {
                    return;
                }
            }
        }
        // LocalBroadcastManager delivers only within this process, to receivers of
        // "send_refresh_today_count".
        sendRefreshBroadCast();
    }

    /**
     * Holds a view's left edge at the start of the slide, stored as the view's tag.
     */
    private class MoveInfo {
        public int startX;
    }

    /**
     * Only this card and the siblings after it move; earlier siblings keep their positions.
     */
    private void getNeedMoveView() {
        moveViews.clear();
        ViewGroup parent = (ViewGroup)getParent();
        int selfIndex = parent.indexOfChild(this);
        int totoalViews = parent.getChildCount();
        for (int i = selfIndex; i < totoalViews; i++) {
            View v = parent.getChildAt(i);
            moveViews.add(v);
            // An existing tag is reused, so any sibling's tag must be a MoveInfo or null.
            MoveInfo tag = (MoveInfo)v.getTag();
            if (tag == null) {
                tag = new MoveInfo();
                v.setTag(tag);
            }
            tag.startX = v.getLeft();
        }
    }

    private void startMove(float fraction) {
        for (View v : moveViews) {
            MoveInfo info = (MoveInfo)v.getTag();
            // Example: startX 300, width 300, fraction 0.5 gives 150, and fraction 1 gives 0, so
            // each view ends exactly one width to the left.
            int toX = (int)(info.startX - (v.getWidth() * fraction));
            // layout() moves the view directly without requesting a layout pass, so the next pass
            // puts it back; resortData's rebind keeps the result.
            v.layout(toX, v.getTop(), toX + v.getWidth(), v.getBottom());
        }
    }
}
