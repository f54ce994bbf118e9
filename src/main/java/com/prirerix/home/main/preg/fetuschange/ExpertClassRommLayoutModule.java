/*
 * A vertical LinearLayout that inflates one expert-classroom card, fills it from a
 * FetusWeekExpertClassrommBean, and on tap logs the click and opens the course. setData copies
 * ids, URLs and the VIP status into fields. onClick and startActivity read those fields later, so
 * setData must run before a tap leads anywhere useful. The collectData value passed to setData
 * acts as the analytics source for both the click record and the course launchers.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.prirerix.home.widget.nursing.UserFaceListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

public class ExpertClassRommLayoutModule extends LinearLayout implements View.OnClickListener {

    private TextView mTxt_module_title;

    private RoundAngleImageView mIv_module_bg_img;

    private TextView mTxt_module_detail;

    private UserFaceListView mUser_face_v;

    private TextView mTxt_free_trial;

    private TextView txt_user_num;

    private ImageView mIv_left_icon;

    private TextView mTxt_left_text;

    private View mV_view_line1;
    private View mV_view_line2;

    /**
     * Analytics source for this card. Zero or below suppresses the "21572" click record in
     * onClick, but the value is still passed to CourseArticleCollectData and the launchers.
     */
    private int collectData = 0;
    public String course_vip_status;
    private String lmb_course_id;
    private String lmb_episode_id;
    private String res_type;
    private int data_status;
    private String url;
    private String preview_url;


    /**
     * 上下文
     */
    private Context mContext;




    public ExpertClassRommLayoutModule(Context context) {
        this(context, null);
    }

    public ExpertClassRommLayoutModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        // Inflates into this view itself; initView must come after so that findViewById can see
        // the inflated children.
        inflate(context, R.layout.expert_classroom_layout_module, this);
        initView();
    }

    @SuppressLint("SetTextI18n")
    public void setData(FetusWeekExpertClassrommBean data, int moduleitem, int collectData){
        // data must not be null. When data.data is null, the id fields keep the values from the
        // previous setData call, and the card's text and image are not refreshed.
        this.collectData = collectData;
        if (data.data != null){
            lmb_course_id = data.data.lmb_course_id;
            lmb_episode_id = data.data.lmb_episode_id;
            res_type = data.data.res_type;
            data_status = data.data.data_status;
            course_vip_status = data.data.course_vip_status;
        }
        // moduleitem 1 shows the centered title with its two divider lines. Any other value shows
        // the left icon and text instead, which setLeftIcon supplies.
        if (moduleitem == 1){
            mIv_left_icon.setVisibility(GONE);
            mTxt_left_text.setVisibility(GONE);
            mV_view_line1.setVisibility(VISIBLE);
            mV_view_line2.setVisibility(VISIBLE);
            mTxt_module_title.setVisibility(VISIBLE);
        }else{
            mIv_left_icon.setVisibility(VISIBLE);
            mTxt_left_text.setVisibility(VISIBLE);
            mV_view_line1.setVisibility(GONE);
            mV_view_line2.setVisibility(GONE);
            mTxt_module_title.setVisibility(GONE);
        }
        if (data.data != null){
            mTxt_module_title.setText(data.module_name);
            mTxt_left_text.setText(data.module_name);
            preview_url = data.data.preview_btn_url;
            url = data.data.url;
            ImageLoaderNew.loadStringRes(
                    mIv_module_bg_img,
                    data.data.image,
                    DefaultImageLoadConfig.defConfigMidle());
            mTxt_module_detail.setText(data.data.guidance);
            // Each user face is sized to 20 dp, converted to pixels for the current screen.
            mUser_face_v.setUserFaces(data.data.join_user_list, LocalDisplay.dp2px(20.0F));
            mTxt_free_trial.setText(data.data.preview_btn_text);
            // Appends "人正在学" ("people are learning") to the learner count, e.g. 120 becomes
            // "120人正在学".
            txt_user_num.setText(data.data.join_user_counts + "人正在学");
        }
    }

    public void setLeftIcon(int icon){
        mIv_left_icon.setImageResource(icon);
    }
    public void initView(){
        mTxt_module_title = findViewById(R.id.txt_module_title);

        mIv_module_bg_img = findViewById(R.id.iv_module_bg_img);

        mTxt_module_detail = findViewById(R.id.txt_module_detail);

        mUser_face_v = findViewById(R.id.user_face_v);

        mTxt_free_trial = findViewById(R.id.txt_free_trial);

        txt_user_num = findViewById(R.id.txt_user_num);

        mIv_left_icon = findViewById(R.id.iv_left_icon);

        mTxt_left_text = findViewById(R.id.txt_left_text);

        mV_view_line1 = findViewById(R.id.v_view_line1);

        mV_view_line2 = findViewById(R.id.v_view_line2);
        // Only the trial button, image and detail text respond to taps; the title and the user
        // faces do not.
        mTxt_free_trial.setOnClickListener(this);
        mIv_module_bg_img.setOnClickListener(this);
        mTxt_module_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Image and detail taps log url. The trial button logs preview_url when it is non-empty
        // and falls back to url otherwise. For example, with collectData 3, preview_url "" and url
        // "u" the record is "3|u| | | ".
        if (v == mIv_module_bg_img || v == mTxt_module_detail){
            if (collectData > 0) ToolCollecteData.collectStringData(mContext,"21572", collectData + "|" + url + "| | | ");
            startActivity();
        }else if (v == mTxt_free_trial){
            if (collectData > 0) ToolCollecteData.collectStringData(getContext(),"21572", collectData + "|" +
                    (!TextUtils.isEmpty(preview_url) ? preview_url : url) + "| | | ");
            startActivity();
        }
    }

    /**
     * res_type "1" opens the video player and "2" the audio player, both at episode level and
     * logged with type 1 and the episode id. Any other value, empty or null included, opens course
     * details and is logged with type -1 and the course id. In every case the log is written
     * before the screen is launched.
     */
    private void startActivity() {
        if (!TextUtils.isEmpty(res_type)){
            if ("1".equals(res_type)){
                CourseArticleCollectData.courseCollectStringData(mContext, collectData, 1, lmb_episode_id, "", course_vip_status);
                AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(getContext(), lmb_course_id, lmb_episode_id, false, 0, collectData);
            }else if ("2".equals(res_type)){
                CourseArticleCollectData.courseCollectStringData(mContext, collectData, 1, lmb_episode_id, "", course_vip_status);
                AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(getContext(), lmb_course_id, lmb_episode_id, false, 0, collectData);
            }else{
                CourseArticleCollectData.courseCollectStringData(mContext, collectData, -1, lmb_course_id, "", course_vip_status);
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(), lmb_course_id, collectData);
            }
        }else{
            CourseArticleCollectData.courseCollectStringData(mContext, collectData, -1, lmb_course_id, "", course_vip_status);
            AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(), lmb_course_id, collectData);
        }
    }
}
