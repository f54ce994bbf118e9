/*
 * Hosts the ask-an-expert posting screen. It takes a department type (1, 2 or 3), a board id and a
 * tag from the intent extras that startInstance writes, and shows or hides the weeks/age row to
 * match. As the user edits, it fills the inherited mSendTopicMode and mDraftBean. A draft that has
 * a board id restores type, picture, week or age text, expert and coin, then asks the server
 * whether that expert is still valid; the reply arrives with request code 20 and either shows the
 * lost-expert marker or refreshes the coin. Experts are picked through
 * SelectTopicTypeExpertsActivity with request code 3, and week or age through a
 * SendTopicExpertActivityPopup whose wheel changes call back changeTimeNum.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.model.ExpertQuestionDepartmentTag;
import com.lanravo.MaMaHelp.model.SelectTopicTypeExpert;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.ExportsCheck;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.EmojiUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提问发帖页面  问专家
 */
public class SendTopicExpertActivity extends SendTopicBaseActivity implements SendTopicExpertActivityPopup.WhellViewOnClickListener{
    // 妇科
    public static final int QUESTION_TYPE_GYNAECOLOGY = 1;
    // 产科
    public static final int QUESTION_TYPE_OBSTETRICS = 2;
    // 儿科
    public static final int QUESTION_TYPE_PEDIATRICS = 3;

    /**
     * Department code read from the intent: 1 gynaecology, 2 obstetrics, 3 paediatrics. It stays
     * -1 when the extra is missing, and the layout then treats it like gynaecology, with no weeks
     * row.
     */
    private int mType = -1;
    /**
     * Only tag and tagid are filled, both from the intent; tagid later becomes new_tags in
     * setSendContent.
     */
    private ExpertQuestionDepartmentTag mTag = new ExpertQuestionDepartmentTag();
    /**
     * Expert chosen in the selector, or a blank instance when the user asks without naming one. It
     * is null before any choice and after the clear button, and it is saved in instance state
     * under "myexpert".
     */
    private SelectTopicTypeExpert mExpert = null;
    /**
     * Coin value brought back when no specific expert is named; reset to empty when a named expert
     * is picked.
     */
    private String mCoin = "";
    /**
     * Non-null once the popup has been created. showPagePw uses its null-ness to choose between
     * opening and closing, and dismissPopWindow sets it back to null.
     */
    private PopupWindow mPopupWindow = null;
    @ViewInject(R.id.send_topic_expert_weeks_layout)
    private RelativeLayout mWeeksLayout;
    @ViewInject(R.id.send_topic_expert_weeks)
    private TextView mWeeksName;
    @ViewInject(R.id.send_topic_expert_select_expert)
    private ImageView mExpertPic;
    @ViewInject(R.id.send_topic_expert_select_expert_clear)
    private ImageView mExpertPicClear;
    @ViewInject(R.id.send_topic_expert_line)
    private ImageView mLine;
    @ViewInject(R.id.send_topic_expert_weeks_text)
    private TextView mWeeksText;
    /**
     * Marker shown when the draft's expert check reports the expert as lost; showExperDialog reads
     * its visibility to block sending.
     */
    @ViewInject(R.id.iv_expert_select_is_lose)
    private ImageView ivExpertIsLose;

    /**
     * @param context 上下文
     * @param type 只 有1,2,3
     * @param bid 版块id
     * @param tag 标签
     * @param from 1 专家 问 战场 直接弹窗 2 话题专家 3 社区专家 4话题和社区的加号
     */
    public static void startInstance(Context context, int type,String bid, ExpertQuestionDepartmentTag tag , String from) {
        // A null context makes the call a silent no-op.
        if (context != null) {
            // Tourist accounts get a toast and no screen.
            if(Login.isTouristLogin(context)){
                Toast.makeText_2(context, "游客不能发帖!", 0).show();
                return ;
            }
            // Only the four known entry points are reported to analytics; any other from value
            // still opens the screen.
            if("1".equals(from)||"2".equals(from)||"3".equals(from)||"4".equals(from)){
                //战场
                AnalyticsEvent.collectData_V7(context,"10074", "ZJedit_to",from);
                Tools.collectStringData( context, "10074", " | | |" + from +"| " );
            }
            Intent intent = new Intent();
            intent.setClass(context, SendTopicExpertActivity.class);
            intent.putExtra("type", type);
            // tag must be non-null, since its fields are read directly here.
            intent.putExtra("tag", tag.tag);
            intent.putExtra("id", tag.tagid);
            intent.putExtra("bid", bid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews and inject, so that the base views and the
        // @ViewInject fields can find their views; the injected fields are used right below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_topic_expert);
        // 父类初始化
        super.initViews();
        ViewInjectUtils.inject(this);
        Intent intent = getIntent();
        // 1,2,3
        mType = intent.getIntExtra("type", -1);
        mTag.tag = intent.getStringExtra("tag");
        mTag.tagid = intent.getIntExtra("id", -1);
        // The line is shown first and hidden again in the gynaecology branch.
        mLine.setVisibility(View.VISIBLE);
        if(mType == QUESTION_TYPE_OBSTETRICS){
            mWeeksName.setText("选择怀孕周数") ;
        }else if(mType == QUESTION_TYPE_PEDIATRICS){
            mWeeksName.setText("选择宝宝大小") ;
        }else{
            // 妇科，没有选择周数
            mWeeksLayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        // 初始化草稿
        initDraft();
    }

    /**
     * 保存一些界面信息
     * */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a chosen expert and the week/age text are written here; the title and content keys
        // read on restore are not written in this method.
        if(mExpert != null){
            outState.putParcelable("myexpert", mExpert);
        }
        // 周数
        outState.putString("weekday", mWeeksText.getText().toString()) ;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mExpert = savedInstanceState.getParcelable("myexpert");
            if(mExpert != null){
                if(!StringUtils.isEmpty(mExpert.face)){
                    imageLoader.displayImage(mExpert.face, mExpertPic, options);
                    mExpertPicClear.setVisibility(View.VISIBLE);
                }else{
                    // An expert with an empty face gets the same fixed default picture that
                    // onActivityResult uses when no specific expert is named.
                    String url = "http://s07.lmbang.com/M00/7C/DA/DpgiA1UL4PSAW0C8AAChvjvUHho934.jpg!c200x200x100.jpg";
                    mExpertPic.setImageResource(R.drawable.send_add_expert);
                    imageLoader.displayImage(url, mExpertPic, options);
                    mExpertPicClear.setVisibility(View.VISIBLE);
                }
            }
            String _title = savedInstanceState.getString("title");
            if (!TextUtils.isEmpty(_title))
                setEmojiTextView(mTopicTitle, _title);
            String _content = savedInstanceState.getString("content");
            if (!TextUtils.isEmpty(_content))
                setEmojiTextView(mContent, _content);

            String _weekday = savedInstanceState.getString("weekday") ;
            mWeeksLayout.setVisibility(View.VISIBLE);
            mWeeksText.setText(_weekday);
        }
    }

    /**
     *
     * 草稿方法处理
     */
    @Override
    protected void setDraftBeanData() {
        // A draft without a bid is new, so it takes the current board and type. Otherwise the
        // draft wins and overwrites mBid, the type and the send model.
        if (TextUtils.isEmpty(mDraftBean.bid)) {
            // 如果没有bid，则取当前版块id
            mDraftBean.bid = mBid;
            // The type is stored as a string, e.g. 2 becomes "2".
            mDraftBean.bbtype = mType + "";
        }else{
            // 如果有bid，则设置bid，图片，bbtype
            mBid = mDraftBean.bid;
            mSendTopicMode.bid = mBid;
            if (!TextUtils.isEmpty(mDraftBean.image)) {
                mPictureUrl = mDraftBean.image;
                mSendTopicMode.picture = mPictureUrl ;
                // 显示本地草稿图片
                ImageLoader.getInstance().displayImage("file://" + mPictureUrl , topic_imageView);
                picture_oper_iv.setVisibility(View.VISIBLE);
            }
            // 版块类型
            mType = StringUtils.toInt(mDraftBean.bbtype);
            // The row and line are shown first and hidden again for gynaecology.
            mWeeksLayout.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            // 怀孕周
            if(mType == QUESTION_TYPE_OBSTETRICS){
                mWeeksName.setText("选择怀孕周数") ;
                mWeeksText.setText(mDraftBean.bbbirthday);
                // Saved text such as "孕12周" is parsed back into 12.
                mSendTopicMode.gestationalWeeks = splitGetWeek(mDraftBean.bbbirthday);
            // 宝宝大小
            }else if(mType == QUESTION_TYPE_PEDIATRICS){
                mWeeksName.setText("宝宝大小") ;
                mWeeksText.setText(mDraftBean.bbbirthday);
                // For "1岁3月" this gives ageYear 1 and ageMonth 3.
                mSendTopicMode.ageYear = splitGetAge(mDraftBean.bbbirthday);
                mSendTopicMode.ageMonth = splitGetMonth(mDraftBean.bbbirthday);
            }else{
                // 妇科，没有选择周数
                mWeeksLayout.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
            }
            // 专家面孔
            if (!TextUtils.isEmpty(mDraftBean.expert_face)) {
                // expert_uid is copied from the draft only when a face was saved.
                mSendTopicMode.expert_uid = mDraftBean.expert_uid ;
                imageLoader.displayImage(mDraftBean.expert_face, mExpertPic, options);
                mExpertPicClear.setVisibility(View.VISIBLE);
            }
            mSendTopicMode.coin = mDraftBean.coin ;

            setEmojiTextView(mTopicTitle,  mDraftBean.title);

            setEmojiTextView(mContent,  mDraftBean.content);

            // An empty uid makes this a no-op; otherwise a request goes out with code 20 and its
            // reply is handled in onSuccess.
            checkExpertIsLose(mSendTopicMode.expert_uid);
        }
    }

    /**
     * 检查专家是否失效
     * @param expert_uid 专家id
     */
    private void checkExpertIsLose(String expert_uid) {
        if(!TextUtils.isEmpty(expert_uid)) {
            String url = new StringBuilder().append(Define.host).append("/topic-add/checkexperts").toString();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("mvc", "1");
            params.put("expert_uid", expert_uid);
            // The request runs on the shared executor with this activity as the callback.
            // onSuccess dismisses the loading dialog shown next.
            executorService.execute(new LmbRequestRunabel(this, 20, url, params, this));
            showLoadingDialog();
        }
    }

    @ViewOnClick({R.id.layout_header_send_topic, R.id.layout_bottom_send_topic, R.id.send_topic_expert_select_expert,
            R.id.send_topic_expert_select_expert_clear, R.id.send_topic_expert_weeks_layout})
    public void viewClick(View v) {
        if (v == null)
            return;
        // The keyboard is hidden before any branch runs.
        Tools.hideSoftInputFromWindow(SendTopicExpertActivity.this, getCurrentFocus());
        if (v == topic_imageView) {
            //  图片按钮
            showPictureDialog();
        } else if (v == picture_oper_iv) {
            // 图片删除按钮
            topic_imageView.setImageResource(R.drawable.send_add_picture);
            picture_oper_iv.setVisibility(View.GONE);
            mSendTopicMode.picture = "" ;
            // 彻底删除 图片
            deleteDraftPicsFile(mDraftBean.image);
            mDraftBean.image = "";
            mDraftBean.isDraftChange = true;
        } else if(v == mExpertPic){
            // 选择专家
            String office ;
            // Maps the type to the office code for the expert list: 2 gives "2", 3 gives "3", and
            // anything else, including -1, gives "1".
            if(mType == QUESTION_TYPE_OBSTETRICS){
                office = "2" ;
            }else if(mType == QUESTION_TYPE_PEDIATRICS){
                office = "3" ;
            }else{
                office = "1" ;
            }
            // Request code 3 brings the result back to the case 3 branch of onActivityResult.
            SelectTopicTypeExpertsActivity.startInstanceForResult(this, 3, office);
        } else if(v == mExpertPicClear){
            // 删除专家
            mExpertPic.setImageResource(R.drawable.send_add_expert);
            mExpertPicClear.setVisibility(View.GONE);
            mExpert = null;
            // Uid and coin are both cleared so a later send carries no expert, and the draft
            // fields are emptied to match.
            mSendTopicMode.expert_uid = null;
            mSendTopicMode.coin = null;

            mDraftBean.expert_uid = "";
            mDraftBean.expert_face = "";
            ivExpertIsLose.setVisibility(View.GONE);
            mDraftBean.isDraftChange = true;
        }else if(v == mWeeksLayout){
            // 周数选择
            if(mType == QUESTION_TYPE_OBSTETRICS){
                // Obstetrics uses a single wheel from 0 to 40 weeks. Paediatrics uses years 0 to 6
                // plus a month wheel from 0 to 11. Gynaecology opens nothing.
                showPagePw(40, false ,0) ;
            }else if(mType == QUESTION_TYPE_PEDIATRICS){
                showPagePw(6, true ,11) ;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 0 and 1 are camera and album pictures, handled by base-class helpers; 3 is the
        // expert selector.
        switch (requestCode) {
        case 0:// 拍照
            handlerPicFromCamera(resultCode);
            break;
        case 1:
            handerPicFromAlum(resultCode, data);
            break;
        case 3:
            // 选择专家回调
            if (data != null) {
                // Result code 101 means a named expert was chosen. Any other code that comes with
                // data is treated as asking without a named expert.
                if (resultCode == 101) {
                    // 选中了具体专家
                    mExpert = data.getParcelableExtra("expert");
                    mCoin = "";
                    String url = mExpert.face;
                    imageLoader.displayImage(url, mExpertPic, options);
                    mExpertPicClear.setVisibility(View.VISIBLE);
                    mSendTopicMode.expert_uid = mExpert.uid;
                    mSendTopicMode.coin = mExpert.coin;

                    mDraftBean.expert_uid = mExpert.uid;
                    mDraftBean.expert_face = url;
                    mDraftBean.coin = mExpert.coin;
                } else  {
                    // 未指定专家，只带回金币数
                    mExpert = new SelectTopicTypeExpert();
                    mCoin = data.getStringExtra("coin");
                    mExpertPicClear.setVisibility(View.VISIBLE);
                    String url = "http://s07.lmbang.com/M00/7C/DA/DpgiA1UL4PSAW0C8AAChvjvUHho934.jpg!c200x200x100.jpg";
                    mExpertPic.setImageResource(R.drawable.send_add_expert);
                    imageLoader.displayImage(url, mExpertPic, options);
                    mSendTopicMode.expert_uid = "";
                    mSendTopicMode.coin = mCoin;

                    mDraftBean.expert_uid = "";
                    mDraftBean.expert_face = url;
                    mDraftBean.coin = mCoin;
                }
                // Any fresh choice clears the lost-expert marker, so showExperDialog no longer
                // blocks sending.
                ivExpertIsLose.setVisibility(View.GONE);
                mDraftBean.isDraftChange = true;
            }else {
                // A cancelled selector with no data returns here and skips setSendContent.
                return;
            }
            break;
        default:
            break;
        }
        // Every other path refreshes the send model from the screen.
        setSendContent();
    }

    /**
     * 设置发帖的内容
     * */
    @Override
    protected void setSendContent() {
        // Title and content go through EmojiUtils.reconvertTag rather than being sent as raw
        // editor text.
        mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
        mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
        mSendTopicMode.bid = mBid;
        // tagid is -1 when no id extra was passed, which gives "-1".
        mSendTopicMode.new_tags = String.valueOf(mTag.tagid);
        // 帖子类型
        mSendTopicMode.bbtype = String.valueOf(mType);
        // 如果不是妇科，需要设置怀孕周数或者宝宝大小
        if(mType != QUESTION_TYPE_GYNAECOLOGY){
            mSendTopicMode.bbbirthday = mWeeksText.getText().toString() ;
        }
    }

    @Override
    protected void sendTopicFault(String dec) {
    }

    /**
     * Toggles the popup: it creates and shows one when none exists, otherwise it dismisses. For
     * obstetrics (isAll false) the popup is 60dp wide and the x offset is row width minus 80dp, so
     * its right edge sits 20dp inside the row. The y offset of minus row height minus 160dp lifts
     * the 160dp-high popup fully above the row.
     */
    private void showPagePw(int num ,boolean isAll ,int month) {
        if (mPopupWindow == null) {
            // This must run before showAsDropDown, because it is what assigns mPopupWindow.
            createPagePw(num ,isAll ,month);
            int width = 0 ;
            if(isAll){
                width = Tools.dip2px(this, 130);
            }else{
                width = Tools.dip2px(this, 80);
            }
            int hight = Tools.dip2px(this, 160);
            mPopupWindow.showAsDropDown(mWeeksLayout, mWeeksLayout.getMeasuredWidth() - width, -mWeeksLayout.getHeight() - hight);
        } else {
            dismissPopWindow();
        }
    }

    // PopupWindow.
    private void createPagePw(int num ,boolean isAll ,int month) {
        // The popup's constructor picks up this activity as its WhellViewOnClickListener, so wheel
        // moves call changeTimeNum.
        SendTopicExpertActivityPopup poputView = new SendTopicExpertActivityPopup(SendTopicExpertActivity.this,num ,isAll,month);
        int width = 0 ;
        if(isAll){
            width = Tools.dip2px(this, 120);
        }else{
            width = Tools.dip2px(this, 60);
        }
        int hight = Tools.dip2px(this, 160);
        // Focusable, so the root view can receive the back key handled below.
        mPopupWindow = new PopupWindow(poputView.mRootView, width, hight, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        poputView.mRootView.setFocusableInTouchMode(true);
        poputView.mRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back on key-up closes the popup and consumes the event; other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return dismissPopWindow();
                    }
                }
                return false;
            }
        });
        poputView.mRootView.setOnTouchListener(new View.OnTouchListener() {
           @SuppressLint("ClickableViewAccessibility")
           @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the popup's root view closes it.
                return dismissPopWindow();
            }
        });
    }

    /**
     * Returns true only when a showing popup was dismissed. Nulling the field makes the next
     * showPagePw build a fresh popup with its wheels back at 0.
     */
    private boolean dismissPopWindow(){
        boolean flag = false ;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            flag = true ;
        }
        return flag ;
    }

    @Override
    public void changeTimeNum(int num1 , int num2) {
        // Changes are applied only while the popup is showing.
        if (mPopupWindow != null && (mPopupWindow == null || mPopupWindow.isShowing())) {
            if(mType == QUESTION_TYPE_OBSTETRICS){
                // Example: num1 12 shows "孕12周" and sets gestationalWeeks to 12; num2 is ignored
                // for obstetrics.
                mWeeksText.setText("孕" + num1 + "周");
                mSendTopicMode.bbbirthday = mWeeksText.getText().toString().trim() ;
                mSendTopicMode.gestationalWeeks = num1 ;
            }else if(mType == QUESTION_TYPE_PEDIATRICS){
                // Example: num1 2 and num2 5 show "2岁5月".
                mWeeksText.setText(num1 + "岁" + num2 + "月");
                mSendTopicMode.bbbirthday = mWeeksText.getText().toString().trim() ;
                mSendTopicMode.ageYear = num1 ;
                mSendTopicMode.ageMonth = num2 ;
            }
            // The draft keeps the same text so that setDraftBeanData can parse it back later.
            mDraftBean.bbbirthday = mWeeksText.getText().toString().trim();
            mDraftBean.isDraftChange = true;
        }
    }

    /**
     * Drops the first and last character, e.g. "孕12周" becomes "12". Empty input returns -1, and a
     * one-character text throws inside the try and also yields -1.
     */
    private int splitGetWeek(String time){
        int value = -1 ;
        if(!TextUtils.isEmpty(time) && time.length() >= 1){
            try {
                // 去掉首尾的“孕”“周”
                String newWeek = time.substring(1,time.length() - 1);
                value = StringUtils.toInt(newWeek);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return value ;
    }

    /**
     * Takes the text before "岁", e.g. "2岁5月" gives 2; empty input gives -1.
     */
    private int splitGetAge(String time){
        int value = -1 ;
        if(!TextUtils.isEmpty(time)){
            try {
                String age = time.split("岁")[0];
                value = StringUtils.toInt(age);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return value ;
    }

    /**
     * Takes the text between "岁" and "月", e.g. "2岁5月" gives 5. A text without "岁" throws on index
     * 1 and returns -1.
     */
    private int splitGetMonth(String time){
        int value = -1 ;
        if(!TextUtils.isEmpty(time)){
            try {
                String age = time.split("岁")[1];
                String month = age.split("月")[0];
                value = StringUtils.toInt(month);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return value ;
    }

    @Override
    protected void onDestroy() {
        // Closes an open popup before the activity is destroyed.
        dismissPopWindow() ;
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> headParams, String responseStr) {
      // The loading dialog is dismissed for every reply, including the ones passed on to the
      // superclass.
      dismissLoadingDialog();
        if(20 == requestCode){
            LmbRequestResult<ExportsCheck> repData = GsonDealWith.parseLmbResult(responseStr,ExportsCheck.class);
            // ret "0" with data means the check succeeded. A lost expert shows the marker;
            // otherwise the returned coin replaces the draft's and the send model's.
            if("0".equals(repData.ret) && repData.data != null ){
                if(repData.data.isLose()){
                    ivExpertIsLose.setVisibility(View.VISIBLE);
                }else{
                    mDraftBean.coin = repData.data.coin;
                    mSendTopicMode.coin = repData.data.coin;
                }
            }
        }else {
            super.onSuccess(requestCode, url, headParams, responseStr);
        }
    }

    /**
     * Returns true while the lost-expert marker is visible, with a toast and the send button
     * enabled again so the user can pick another expert and retry.
     */
    public boolean showExperDialog(){
        if(ivExpertIsLose != null && ivExpertIsLose.getVisibility() == View.VISIBLE) {
            showShortToast("专家已失效，请重新选择");
            mSendButton.setEnabled(true);
            return true;
        }
        return false;
    }
}
