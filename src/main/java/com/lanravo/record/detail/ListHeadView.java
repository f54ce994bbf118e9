/*
 * Fills an already-inflated header view on the record detail screen from one TopicDetailModel and
 * handles every tap on it. The constructor looks up the child views once. update() is the entry
 * point: it shows the author row, the source row, the record text and pictures through
 * setRecordInfo, and the zan row through setHeadZanData. It keeps the model in mTopicDetailModel,
 * and each click branch reads that field later. Pictures are laid out by count: one or two, three
 * and four each use their own ViewStub sized from picWidth, and five or more go into a grid with
 * an expand button. Taps open other screens, toggle the focus state with an OkGo GET, or open a
 * picture report dialog, and update() also writes to the activity's title bar views.
 */
package com.lanravo.record.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.MaMaHelp.lib_topic.TopicZanListActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.ImageInfoBean;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.RecordDetailBean;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.TopicInfo;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.TopicUserInfo;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.adapter.TopicZanImgAdapter;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.ZanView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.record.R;
import com.lanravo.record.RecordDetailActivity;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Also serves as the click listener for most header views and for the expand button, so onClick
 * tells the sources apart by reference.
 */
public class ListHeadView implements View.OnClickListener {
  private ImageView mFocusImg;
  private ImageView mLordRoleImg;
  private TextView mTopicTitle;
  private TextView mTopicPublishTime;
  private LinearLayout mLordLayout;
  private LinearLayout mFromBangLayout;
  private ImageView mLordHeadImg;
  private ImageView mLordLevelImg;
  private TextView mLordNickName;
  private TextView mLordBBText;
  private TextView mFromBangText;
  private TopicDyrenView mLordDyrenView;

  /**
   * Stays null until update() receives a model with a non-null topic, so click branches that read
   * it before then must tolerate null.
   */
  private TopicDetailModel mTopicDetailModel = null;
  private View mHeadView;
  private TopicZanImgAdapter mTopicZanImgAdapter;
  private RecordDetailActivity mDetailActivity;
  private TextView mHeadZanNum;
  private ZanView head_zan_icon;
  private LinearLayout zan_user_layout;
  private HorizontalListView mZanUserList;
  private RelativeLayout mHeadZanLayout;
  /**
   * Only one of these four stubs is shown at a time, chosen by picture count in setRecordInfo;
   * each one is inflated the first time it is made visible.
   */
  private ViewStub imgViewStub2;
  private ViewStub imgViewStub3;
  private ViewStub imgViewStub4;
  private ViewStub imgViewStub9;
  private ImageView imgRecord1;
  private ImageView imgRecord2;
  private ImageView imgRecord3;
  private ImageView imgRecord4;
  /**
   * Width available for the picture block: screen width minus 30dp. For example, a 1080px screen
   * where dp2px(30) is 90 gives 990, and the set*PicWH methods divide this value.
   */
  private int picWidth;
  private TextView tvMoreImg;
  /**
   * Count of grid pictures not yet expanded. It is seeded from recordDetailBean.num and goes down
   * by 9 on each tap of tvMoreImg.
   */
  private int remainPicNum;
  private RecordDetailImgAdapter gvAdapter;
  private TextView tvBBRecordTip;
  private WrapContentGridView gvImg;

  /**
   * Builds everything at once, so headView must already contain every id looked up in initHeadView
   * or the casts and listener calls there will fail.
   */
  public ListHeadView(RecordDetailActivity context, View headView) {
    mHeadView = headView;
    mDetailActivity = context;
    // Computed once, so a later change in screen width is not reflected in picture sizes.
    picWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
    initHeadView();
  }

  /**
   * Only resolves views and attaches listeners; no data is bound until update() runs.
   */
  private void initHeadView() {
    mFromBangLayout = (LinearLayout) mHeadView.findViewById(R.id.from_layout);
    mFromBangLayout.setOnClickListener(this);
    mFromBangText = (TextView) mHeadView.findViewById(R.id.from_text);
    mLordLayout = (LinearLayout) mHeadView.findViewById(R.id.lord_layout);
    mLordHeadImg = (ImageView) mHeadView.findViewById(R.id.headImageView);
    mLordHeadImg.setOnClickListener(this);
    mLordRoleImg = (ImageView) mHeadView.findViewById(R.id.role_img);
    mLordNickName = (TextView) mHeadView.findViewById(R.id.name_text);
    mLordNickName.setOnClickListener(this);
    mLordBBText = (TextView) mHeadView.findViewById(R.id.baby_text);
    mLordBBText.setOnClickListener(this);
    mLordLevelImg = (ImageView) mHeadView.findViewById(R.id.iv_detail_level);
    mLordDyrenView = (TopicDyrenView) mHeadView.findViewById(R.id.dyrenView);
    mLordDyrenView.setOnClickListener(this);
    mFocusImg = (ImageView) mHeadView.findViewById(R.id.focus_btn);
    mFocusImg.setOnClickListener(this);
    mTopicTitle = (TextView) mHeadView.findViewById(R.id.topic_title_text);
    mTopicPublishTime = (TextView) mHeadView.findViewById(R.id.publish_time);
    tvBBRecordTip = (TextView) mHeadView.findViewById(R.id.tv_bb_record_tip);
    tvBBRecordTip.setOnClickListener(this);
    zan_user_layout = (LinearLayout) mHeadView.findViewById(R.id.zan_user_layout);
    zan_user_layout.setOnClickListener(this);
    mHeadZanLayout = (RelativeLayout) mHeadView.findViewById(R.id.dianzan_layout);
    mHeadZanLayout.setOnClickListener(this);
    mZanUserList = ((HorizontalListView) mHeadView.findViewById(R.id.horizontal_list));
    mZanUserList.setOnClickListener(this);
    mHeadZanNum = (TextView) mHeadView.findViewById(R.id.zan_text);
    head_zan_icon = (ZanView) mHeadView.findViewById(R.id.head_zan_icon);
    imgViewStub2 = (ViewStub) mHeadView.findViewById(R.id.viewstub_item2);
    imgViewStub3 = (ViewStub) mHeadView.findViewById(R.id.viewstub_item3);
    imgViewStub4 = (ViewStub) mHeadView.findViewById(R.id.viewstub_item4);
    imgViewStub9 = (ViewStub) mHeadView.findViewById(R.id.viewstub_item9);

    // The long-press action hands the activity the argument 1 for its more-actions dialog.
    mHeadView.findViewById(R.id.jiejueLayout).setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        mDetailActivity.showMoreDialog(1);
        // Returning false leaves the long press unconsumed, so other handlers on this view still
        // get it.
        return false;
      }
    });
  }

  /**
   * Exposes the author avatar view so the activity can read or reuse it.
   */
  public ImageView getmLordHeadImg() {
    return mLordHeadImg;
  }

  public void onClick(View v) {
    // This debounce covers every branch below, so a quick second tap on any header view is
    // dropped.
    if (BaseTools.isFastDoubleClick()) {
      return;
    }
    if (v == tvMoreImg) {
      remainPicNum -= 9;        // 每点一次剩余图片-9，因为每次扩展9张出来
      // Example: with num 14 the button reads (14); one tap gives 5 and the adapter expands; a
      // second tap gives -4, the text updates and the button is hidden.
      gvAdapter.setClickExpand(true, remainPicNum);
      tvMoreImg.setText("展开更多 " + "(" + remainPicNum + ")");
      if (remainPicNum <= 0) {
        tvMoreImg.setVisibility(View.GONE);
      }
    } else if (v == mHeadZanLayout) {
      //lmbang处理游客模式
      if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mDetailActivity)) {
        // A tourist login under this client flag gets the login dialog with type 76 instead of a
        // like request.
        mDetailActivity.mLoginDialog.setType(76).showDialog();
        return;
      }
      // Sends the current is_like state and the zan icon to the activity, which does the like
      // request and later refreshes through its zan listener.
      mDetailActivity.requestLike("0", "0", mTopicDetailModel.topic.is_like, -1, head_zan_icon, mDetailActivity.getZanListener());
    } else if (v == mFocusImg) {//关注
      //lmbang处理游客模式
      if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mDetailActivity)) {
        mDetailActivity.mLoginDialog.setType(78).showDialog();
        return;
      }
      // Checked after the tourist gate and before the login and network checks, so an unbound
      // header ignores the tap.
      if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
        return;
      }
      if (TopicUtils.isJumpLoginAct(mDetailActivity)) {
        return;
      }
      if (!ToolPhoneInfo.isNetworkAvailable(mDetailActivity)) {
        mDetailActivity.showShortToast(R.string.network_request_faild);
        return;
      }
      final TopicUserInfo userInfo = mTopicDetailModel.topic.user_info;
      // is_focused 1 means already focused, so this asks for confirmation and then requests a
      // cancel; any other value goes straight to requestFocus with that value.
      if (userInfo.is_focused == 1) {   //已经关注了 点击后取消关注
        ToolWidget.showConfirmDialog(mDetailActivity, "确定取消关注" + userInfo.nickname + "吗?", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            requestFocus(userInfo.uid, 1);
          }
        }, false);
      } else {
        // With is_focused 0, requestFocus calls the new-focus endpoint.
        requestFocus(userInfo.uid, userInfo.is_focused);
      }
    } else if (v == mFromBangLayout) {
      if (mTopicDetailModel == null || mTopicDetailModel.topic == null) {
        return;
      }
      AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mDetailActivity, mTopicDetailModel.topic.bid, "25_37");
    } else if (v == mLordHeadImg || v == mLordBBText || v == mLordNickName) {
      // The author avatar, nickname and baby text share one target: auth_type 2 opens the expert
      // page and any other type opens the user page.
      if (mTopicDetailModel != null && mTopicDetailModel.topic != null && mTopicDetailModel.topic.user_info != null) {
        if (mTopicDetailModel.topic.user_info.auth_type == 2) {// 专家用户
          AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mDetailActivity, mTopicDetailModel.topic.user_info.uid);
        } else {
          AppManagerWrapper.getInstance().getAppManger().startUserActivity(mDetailActivity, null, mTopicDetailModel.topic.user_info.uid, -1);
        }
      }
    } else if (v == mLordDyrenView) {// 点击达人勋章
      if (mTopicDetailModel != null) {
        String title;
        // The title, and the uid in the page URL, come from the model-level uid, not from
        // topic.user_info.
        if (TopicUtils.isMyself(mDetailActivity, mTopicDetailModel.uid)) {
          title = "我的达人勋章";
        } else {
          title = "她的达人勋章";
        }
        Intent intent = new Intent();
        intent.setClass(mDetailActivity, WebActivity.class);
        intent.putExtra("type", title);
        // The uid is appended to doyen_url as an extra query parameter.
        intent.putExtra("url", TopicDefine.doyen_url + "&uid=" + mTopicDetailModel.uid);
        intent.putExtra("title", title);
        mDetailActivity.startActivity(intent);
      }
    } else if (v == tvBBRecordTip) {
      if (mTopicDetailModel != null) {
        // Passes bbid only when the record detail carries a non-empty one; otherwise the timeline
        // opens for the user alone.
        if (mTopicDetailModel.recordDetailBean != null && !TextUtils.isEmpty(mTopicDetailModel.recordDetailBean.bbid)) {
          AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mDetailActivity, mTopicDetailModel.uid, mTopicDetailModel.recordDetailBean.bbid);
        } else {
          AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mDetailActivity, mTopicDetailModel.uid);
        }
      }
    } else if (v == zan_user_layout || v == mZanUserList) {
      // The zan user strip and the list inside it both open the full zan list for this tid and log
      // a click event with code 42.
      TopicZanListActivity.startActivity(mDetailActivity, mDetailActivity.getTid());
      AnalyticsEvent.collectTopicDetailClick(mDetailActivity, mDetailActivity.getTid(), "42");
    }
  }

  /**
   * A null model or a null topic hides the whole header and keeps the previous mTopicDetailModel;
   * otherwise the header is shown and every section is rebound.
   */
  public void update(TopicDetailModel topicDetailModel) {
    if (topicDetailModel != null && topicDetailModel.topic != null) {
      mHeadView.setVisibility(View.VISIBLE);
    } else {
      mHeadView.setVisibility(View.GONE);
      return;
    }
    // Stored before anything else binds, so setHeadZanData and the click handlers read this model.
    mTopicDetailModel = topicDetailModel;
    TopicInfo topicInfo = topicDetailModel.topic;
    TopicUserInfo userInfo = topicInfo.user_info;
    mTopicPublishTime.setText(StringUtils.isEmpty(topicInfo.dateline_desc) ? "" : topicInfo.dateline_desc);
    // The source row needs a bname, a bid and an is_open other than 0 here.
    if (!StringUtils.isEmpty(topicInfo.bname) && !TextUtils.isEmpty(topicDetailModel.topic.bid)) {
      if (topicDetailModel.recordDetailBean != null && topicDetailModel.recordDetailBean.is_open != 0) {
        mFromBangLayout.setVisibility(View.VISIBLE);
        mFromBangText.setText(topicInfo.bname);
      } else {
        mFromBangLayout.setVisibility(View.GONE);
      }
    } else {
      mFromBangLayout.setVisibility(View.GONE);
    }
    // Runs after the source row logic above, and its updateBangView call decides last: with a
    // non-null record detail the row stays visible only when is_open is exactly 1.
    setRecordInfo(topicDetailModel.recordDetailBean);
    if (userInfo != null) {
      mLordLayout.setVisibility(View.VISIBLE);
      ImageLoader.getInstance().displayImage(userInfo.face, mLordHeadImg, OptionsManager.roundedOptions);
      mLordRoleImg.setVisibility(StringUtils.isEmpty(userInfo.auth_icon) ? View.GONE : View.VISIBLE);
      ImageLoader.getInstance().displayImage(userInfo.auth_icon, mLordRoleImg, OptionsManager.optionsUserLv);
      String nickName = "";
      if (!StringUtils.isEmpty(userInfo.nickname)) {
        nickName = userInfo.nickname;
      }
      mDetailActivity.setEmojiTextView(mLordNickName, nickName);
      // Binds the activity's title bar avatar, role icon and name as well, so those stay in step
      // with the header author row.
      mDetailActivity.ivRoleImg.setVisibility(StringUtils.isEmpty(userInfo.auth_icon) ? View.GONE : View.VISIBLE);
      ImageLoader.getInstance().displayImage(userInfo.auth_icon, mDetailActivity.ivRoleImg, OptionsManager.optionsUserLv);
      ImageLoader.getInstance().displayImage(userInfo.face, mDetailActivity.ivTitleImg, OptionsManager.roundedOptions);
      mDetailActivity.setEmojiTextView(mDetailActivity.tvTitleName, nickName);

      mLordNickName.requestLayout();
      BaseTools.displyLvIcon(mDetailActivity, userInfo.lvicon, mLordLevelImg);
      mLordDyrenView.setData(ImageLoader.getInstance(), userInfo.doyen);
      mLordBBText.setText(StringUtils.isEmpty(userInfo.birth_desc) ? "" : userInfo.birth_desc);
      // The focus button is hidden for the user's own topic, and also when the author uid is
      // empty.
      if (TopicUtils.isMyself(mDetailActivity, topicDetailModel.topic.user_info.uid)) {
        mFocusImg.setVisibility(View.GONE);
      } else {
        mFocusImg.setVisibility(StringUtils.isEmpty(userInfo.uid) ? View.GONE : View.VISIBLE);
        if (userInfo.is_focused != 1) {
          // Skin drawables are preferred, and the bundled resource is the fallback when the skin
          // has none; the focused branch below repeats the same pattern with the other pair of
          // images.
          Drawable def = SkinUtil.getdrawableByName("btn_tzxq_gz");
          if (def == null) {
            def = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_gz);
          }
          Drawable pre = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
          if (pre == null) {
            pre = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
          }
          Drawable gzDrawable = ToolSource.getSelectorDrawable(def, pre);
          mFocusImg.setImageDrawable(gzDrawable);
          SkinUtil.setSrcSelector(mFocusImg, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");//关注变色
        } else {
          Drawable def = SkinUtil.getdrawableByName("btn_tzxq_ygz");
          if (def == null) {
            def = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_ygz);
          }
          Drawable pre = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
          if (pre == null) {
            pre = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
          }
          Drawable ygzDrawable = ToolSource.getSelectorDrawable(def, pre);
          mFocusImg.setImageDrawable(ygzDrawable);
          SkinUtil.setSrcSelector(mFocusImg, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");
        }
      }
    } else {
      mLordLayout.setVisibility(View.GONE);
    }
    setHeadZanData();
  }

  /**
   * Public so the activity can refresh the zan row after a like changes, without rebinding the
   * whole header.
   */
  public void setHeadZanData() {
    if (mTopicDetailModel != null && mTopicDetailModel.topic != null) {
      TopicInfo topicInfo = mTopicDetailModel.topic;
      // The icon reflects is_like even when the zan user row below is hidden.
      head_zan_icon.setImageResource(topicInfo.is_like == 1 ? R.drawable.lord_like22 : R.drawable.lord_unlike25);
      // An empty like_num, or a like_num of "0", hides the zan user row.
      if (!StringUtils.isEmpty(topicInfo.like_num) && !"0".equals(topicInfo.like_num)) {
        zan_user_layout.setVisibility(View.VISIBLE);
        mHeadZanNum.setText(StringUtils.isEmpty(topicInfo.like_num_desc) ? "" : topicInfo.like_num_desc);
        // The adapter is created once and reused afterwards, so later calls only swap in the
        // newest list of like users.
        if (mTopicZanImgAdapter == null) {
          mTopicZanImgAdapter = new TopicZanImgAdapter(mDetailActivity, topicInfo.newest_like_user, mDetailActivity.getTid(), mZanUserList);
          mZanUserList.setAdapter(mTopicZanImgAdapter);
        } else {
          mTopicZanImgAdapter.changeDatas(topicInfo.newest_like_user);
        }
      } else {
        zan_user_layout.setVisibility(View.GONE);
      }
    } else {
      zan_user_layout.setVisibility(View.GONE);
    }
  }


  /**
   * 动态详情
   *
   * @param recordDetailBean 记录详情
   */
  public void setRecordInfo(final RecordDetailBean recordDetailBean) {
    // For a stub that was already inflated, setVisibility acts on its inflated layout, so this
    // hides whatever picture block the previous bind showed.
    imgViewStub2.setVisibility(View.GONE);
    imgViewStub3.setVisibility(View.GONE);
    imgViewStub4.setVisibility(View.GONE);
    imgViewStub9.setVisibility(View.GONE);
    if (recordDetailBean == null) {
      return;
    }
    // 是否显示小帮编辑显示的标签
    updateBangView(recordDetailBean.is_open);
    if (StringUtils.isEmpty(recordDetailBean.content)) {
      mTopicTitle.setVisibility(View.GONE);
    } else {
      mTopicTitle.setVisibility(View.VISIBLE);
      mDetailActivity.setEmojiTextView(mTopicTitle, recordDetailBean.content);
    }
    tvBBRecordTip.setText(recordDetailBean.record_desc);
    ArrayList<ImageInfoBean> pic_list = recordDetailBean.pic_list;
    // A null or empty pic_list leaves all four picture blocks hidden.
    if (!ToolOthers.isListEmpty(pic_list)) {
      final int imgCount = pic_list.size();
      ImageLoadConfig config = DefaultImageLoadConfig.optionsPicMidle();
      final String rid = recordDetailBean.record_id;
      // Counts 1 and 2 share the two-slot stub, and for one picture the second slot is set
      // INVISIBLE rather than GONE so the first keeps its half width.
      if (1 == imgCount) {
        imgViewStub2.setVisibility(View.VISIBLE);
        // The lookup comes after the stub is made visible because these views exist only once the
        // stub has been inflated.
        imgRecord1 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_1);
        imgRecord2 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_2);
        setOneOrTwoPicWH();
        imgRecord2.setVisibility(View.INVISIBLE);
        ImageInfoBean imageInfoBean = pic_list.get(0);
        if (imageInfoBean != null) {
          ImageLoaderNew.loadStringRes(imgRecord1, imageInfoBean.thumb, config);    // 加载第一张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean);
          imgRecord1.setOnClickListener(imgListener);
          imgRecord1.setOnLongClickListener(imgListener);
          // Each slot gets its own ImgListener tied to this record id and picture, and then its
          // gif or long-picture badge.
          setPicTag(R.id.iv_1_tag, imageInfoBean.is_gif, imageInfoBean.is_long_pic);
        }
      } else if (2 == imgCount) {
        imgViewStub2.setVisibility(View.VISIBLE);
        imgRecord1 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_1);
        imgRecord2 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_2);
        imgRecord2.setVisibility(View.VISIBLE);
        setOneOrTwoPicWH();
        ImageInfoBean imageInfoBean = pic_list.get(0);
        ImageInfoBean imageInfoBean2 = pic_list.get(1);
        if (imageInfoBean != null) {
          ImageLoaderNew.loadStringRes(imgRecord1, imageInfoBean.thumb, config);    // 加载第一张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean);
          imgRecord1.setOnClickListener(imgListener);
          imgRecord1.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_1_tag, imageInfoBean.is_gif, imageInfoBean.is_long_pic);
        }
        if (imageInfoBean2 != null) {
          ImageLoaderNew.loadStringRes(imgRecord2, imageInfoBean2.thumb, config);    // 加载第二张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean2);
          imgRecord2.setOnClickListener(imgListener);
          imgRecord2.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_2_tag, imageInfoBean2.is_gif, imageInfoBean2.is_long_pic);
        }
      } else if (3 == imgCount) {
        imgViewStub3.setVisibility(View.VISIBLE);
        imgRecord1 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_1);
        imgRecord2 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_2);
        imgRecord3 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_3);
        setThreePicWH();

        ImageInfoBean imageInfoBean = pic_list.get(0);
        ImageInfoBean imageInfoBean2 = pic_list.get(1);
        ImageInfoBean imageInfoBean3 = pic_list.get(2);
        if (imageInfoBean != null) {
          ImageLoaderNew.loadStringRes(imgRecord1, imageInfoBean.thumb, config);    // 加载第一张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean);
          imgRecord1.setOnClickListener(imgListener);
          imgRecord1.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_1_tag, imageInfoBean.is_gif, imageInfoBean.is_long_pic);
        }
        if (imageInfoBean2 != null) {
          ImageLoaderNew.loadStringRes(imgRecord2, imageInfoBean2.thumb, config);    // 加载第二张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean2);
          imgRecord2.setOnClickListener(imgListener);
          imgRecord2.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_2_tag, imageInfoBean2.is_gif, imageInfoBean2.is_long_pic);
        }
        if (imageInfoBean3 != null) {
          ImageLoaderNew.loadStringRes(imgRecord3, imageInfoBean3.thumb, config);    // 加载第三张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean3);
          imgRecord3.setOnClickListener(imgListener);
          imgRecord3.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_3_tag, imageInfoBean3.is_gif, imageInfoBean3.is_long_pic);
        }
      } else if (4 == imgCount) {
        imgViewStub4.setVisibility(View.VISIBLE);
        imgRecord1 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_1);
        imgRecord2 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_2);
        imgRecord3 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_3);
        imgRecord4 = (ImageView) mHeadView.findViewById(R.id.iv_record_detail_4);
        setFourPicWH();

        ImageInfoBean imageInfoBean = pic_list.get(0);
        ImageInfoBean imageInfoBean2 = pic_list.get(1);
        ImageInfoBean imageInfoBean3 = pic_list.get(2);
        ImageInfoBean imageInfoBean4 = pic_list.get(3);
        if (imageInfoBean != null) {
          ImageLoaderNew.loadStringRes(imgRecord1, imageInfoBean.thumb, config);    // 加载第一张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean);
          imgRecord1.setOnClickListener(imgListener);
          imgRecord1.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_1_tag, imageInfoBean.is_gif, imageInfoBean.is_long_pic);
        }
        if (imageInfoBean2 != null) {
          ImageLoaderNew.loadStringRes(imgRecord2, imageInfoBean2.thumb, config);    // 加载第二张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean2);
          imgRecord2.setOnClickListener(imgListener);
          imgRecord2.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_2_tag, imageInfoBean2.is_gif, imageInfoBean2.is_long_pic);
        }
        if (imageInfoBean3 != null) {
          ImageLoaderNew.loadStringRes(imgRecord3, imageInfoBean3.thumb, config);    // 加载第三张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean3);
          imgRecord3.setOnClickListener(imgListener);
          imgRecord3.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_3_tag, imageInfoBean3.is_gif, imageInfoBean3.is_long_pic);
        }
        if (imageInfoBean4 != null) {
          ImageLoaderNew.loadStringRes(imgRecord4, imageInfoBean4.thumb, config);    // 加载第四张
          ImgListener imgListener = new ImgListener(rid, imageInfoBean4);
          imgRecord4.setOnClickListener(imgListener);
          imgRecord4.setOnLongClickListener(imgListener);
          setPicTag(R.id.iv_4_tag, imageInfoBean4.is_gif, imageInfoBean4.is_long_pic);
        }
      } else { // 多图
        // This branch covers five or more pictures: a grid backed by RecordDetailImgAdapter, plus
        // an optional expand button.
        imgViewStub9.setVisibility(View.VISIBLE);
        tvMoreImg = (TextView) mHeadView.findViewById(R.id.tv_record_more_img);
        Drawable def = SkinUtil.getdrawableByName(SkinImg.lmb_7520_jlxq_xljt);
        if (def != null) {
          def.setBounds(0, 0, def.getMinimumWidth(), def.getMinimumHeight());
          tvMoreImg.setCompoundDrawables(def, null, null, null);
        }
        tvMoreImg.setTextColor(SkinUtil.getColorByName("gray_4"));
        // have_more 0 hides the expand button; otherwise the button counts down from num.
        if (recordDetailBean.have_more == 0) {
          tvMoreImg.setVisibility(View.GONE);
        } else {
          tvMoreImg.setVisibility(View.VISIBLE);
          tvMoreImg.setOnClickListener(this);
          remainPicNum = recordDetailBean.num;
          tvMoreImg.setText("展开更多 " + "(" + remainPicNum + ")");
        }
        gvImg = (WrapContentGridView) mHeadView.findViewById(R.id.gv_three_record);
        // A new adapter is made on every bind, so gvAdapter always refers to the current pic_list.
        gvAdapter = new RecordDetailImgAdapter(mDetailActivity, pic_list);
        gvImg.setAdapter(gvAdapter);
        gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped grid item's id opens the big-picture view for this record id.
            String pid = gvAdapter.getItem(position).id;
            AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(mDetailActivity, rid, pid);
          }
        });

        gvImg.setOnItemLongListener(new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            String pid = gvAdapter.getItem(position).id;
            showReportDialog(pid, rid);
            // Returning false leaves the grid long press unconsumed, unlike ImgListener, which
            // returns true.
            return false;
          }
        });
      }
    }
  }

  /**
   * gif 加长图
   *
   * @param resId 控制控件id
   * @param is    是否gif
   * @param isLng 是否长图
   */
  private void setPicTag(int resId, int is, int isLng) {
    // The badge view is looked up by id each time and skipped if it is absent from the inflated
    // layout.
    ImageView iv = (ImageView) mHeadView.findViewById(resId);
    if (iv != null) {
      // The long-picture flag wins: a picture flagged both long and gif shows only the
      // long-picture badge.
      if (1 == isLng) {
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.lmb_7520_jlxq_ct);
      } else if (1 == is) {
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.lmb_7520_jlxq_gif);
      } else {
        iv.setVisibility(View.GONE);
      }
    }
  }


  /**
   * Holds the record id and one picture for a fixed slot: a tap opens that picture in big view,
   * and a long press opens the report dialog.
   */
  private class ImgListener implements View.OnClickListener, View.OnLongClickListener {
    private ImageInfoBean imgItem;
    private String rid;

    public ImgListener(String rid, ImageInfoBean imgItem) {
      this.imgItem = imgItem;
      this.rid = rid;
    }

    @Override
    public void onClick(View v) {
      // A null picture makes both tap and long press do nothing.
      if (imgItem != null) {
        AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(mDetailActivity, rid, imgItem.id);
      }
    }

    @Override
    public boolean onLongClick(View v) {
      // 弹出举报对话框
      if (imgItem != null) {
        showReportDialog(imgItem.id, this.rid);
      }
      // Returns true even when imgItem is null, so a long press on a slot never falls through to
      // its click.
      return true;
    }
  }

  /**
   * 长按弹出举报图片对话框
   *
   * @param pid
   * @param rid
   */
  public void showReportDialog(final String pid, final String rid) {
    // Reads the logged-in uid and shows no dialog when the activity's isLord check passes for it.
    String uid = AppManagerWrapper.getInstance().getAppManger().getUid(mDetailActivity);
    if (mDetailActivity.isLord(uid)) {
      return;
    }
    // The dialog calls back onReport, and the report request is sent only after a second
    // confirmation.
    RecReportPicDialog dialog = new RecReportPicDialog(mDetailActivity, rid, pid);
    dialog.setCallBack(new RecReportPicDialog.ReportDialogCallBack() {

      @Override
      public void onReport(final String ids, final String pid) {
        ToolWidget.showConfirmDialog(mDetailActivity, "确定要举报该图片吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Uses the ids and pid passed to the callback, which shadow the outer pid parameter.
            RecordUtil.reqReportPic(mDetailActivity, ids, pid);
          }
        }, false);
      }
    });
    dialog.show();
  }

  /**
   * Example with picWidth 990 and dp2px(5) at 15: each picture is (990-15)/2 = 487 wide and
   * (int)(0.68*487) = 331 high.
   */
  private void setOneOrTwoPicWH() {
    int width = picWidth;
    // Skipped only when picWidth is negative; the parent is set to WRAP_CONTENT so it takes the
    // resized children's height.
    if (width > -1) {
      // 获取到父类布局并且修改高度
      LinearLayout llParent = (LinearLayout) mHeadView.findViewById(R.id.ll_1_2_record_detail_parent);
      LayoutParams ll1p = llParent.getLayoutParams();
      ll1p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
      // 设置图片的宽度
      int imgWidth = (width - LocalDisplay.dp2px(5)) / 2;
      int imgHeight = (int) (0.68 * imgWidth);   // 按照设计稿 的宽：高 = 79：54
      LayoutParams lp1 = imgRecord1.getLayoutParams();
      lp1.width = imgWidth;
      lp1.height = imgHeight;

      LayoutParams lp2 = imgRecord2.getLayoutParams();
      lp2.width = imgWidth;
      lp2.height = imgHeight;
    }
  }

  /**
   * Example with picWidth 990 and dp2px(4) at 12: the unit is (990-12)/3 = 326, so the first
   * picture is 652 wide and (int)(652*0.672) = 438 high.
   */
  private void setThreePicWH() {
    int width = picWidth;
    if (width > -1) {
      // 获取到父类布局并且修改高度
      int imgWidth = (width - LocalDisplay.dp2px(4)) / 3;    //按照设计要求
      LinearLayout layoutParent = (LinearLayout) mHeadView.findViewById(R.id.ll_3pic_parent);
      LayoutParams ll1p = layoutParent.getLayoutParams();
      ll1p.height = LinearLayout.LayoutParams.WRAP_CONTENT;

      LayoutParams lp1 = imgRecord1.getLayoutParams();
      lp1.width = imgWidth * 2;
      lp1.height = (int) (lp1.width * 0.672);      // 按照设计稿 的宽：高 = 164：110

      // The other two pictures stack beside the first one and share its height minus a 4dp gap:
      // (438-12)/2 = 213 each.
      int additionalHeight = (lp1.height - LocalDisplay.dp2px(4)) / 2;
      LayoutParams lp2 = imgRecord2.getLayoutParams();
      lp2.width = imgWidth;
      lp2.height = additionalHeight;

      LayoutParams lp3 = imgRecord3.getLayoutParams();
      lp3.width = imgWidth;
      lp3.height = additionalHeight;
    }
  }

  /**
   * Lays out a two by two grid with the same size rule as the one or two picture case: at picWidth
   * 990 each cell is 487 by 331.
   */
  private void setFourPicWH() {
    int width = picWidth;
    if (width > -1) {
      // 获取到父类布局并且修改高度
      LinearLayout llPareend = (LinearLayout) mHeadView.findViewById(R.id.ll_4pic_parent);
      LayoutParams ll4p = llPareend.getLayoutParams();
      ll4p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
      // 设置四张图片的宽高，根据设计要求 最大的4图的宽：高=79：54
      int imgWidth = (width - LocalDisplay.dp2px(5)) / 2;   // 每张图片的宽
      int imgHeight = (int) (imgWidth * 0.68);        // 每张图片的高
      Logcat.dLog("w = " + imgWidth + " h = " + imgHeight);
      LayoutParams lp1 = imgRecord1.getLayoutParams();
      lp1.width = imgWidth;
      lp1.height = imgHeight;

      LayoutParams lp2 = imgRecord2.getLayoutParams();
      lp2.width = imgWidth;
      lp2.height = imgHeight;

      LayoutParams lp3 = imgRecord3.getLayoutParams();
      lp3.width = imgWidth;
      lp3.height = imgHeight;

      LayoutParams lp4 = imgRecord4.getLayoutParams();
      lp4.width = imgWidth;
      lp4.height = imgHeight;
    }
  }

  /**
   * 设置来源小帮名称
   *
   * @param str 小帮名称
   */
  public void setFromBang(String str) {
    // An empty str is ignored; otherwise the text is set and topic.bname is overwritten, but
    // visibility is left for update or updateBangView to decide.
    String FromBang = "";
    if (!ToolString.isEmpty(str)) {
      mFromBangText.setText(str);
      FromBang = str;
      if (mTopicDetailModel != null && mTopicDetailModel.topic != null) {
        mTopicDetailModel.topic.bname = FromBang;
      }
    }
  }

  /**
   * 动态的判断小帮是否显示
   *
   * @param is_open
   */
  public void updateBangView(int is_open) {
    // Only is_open 1 can show the row, and only when the source text is already non-empty; any
    // other value hides it.
    if ((1 == is_open)) {
      if (mFromBangText.getText().length() > 0) {
        mFromBangLayout.setVisibility(View.VISIBLE);
      }
    } else {
      mFromBangLayout.setVisibility(View.GONE);
    }
  }

  /**
   * isFocused 0 calls the new endpoint with a uid parameter, and isFocused 1 calls the cancel
   * endpoint with a fuid parameter.
   */
  private void requestFocus(final String uid, final int isFocused) {
    if (!ToolPhoneInfo.isNetworkAvailable(mDetailActivity)) {
      mDetailActivity.showShortToast(R.string.network_request_faild);
      return;
    }
    // The network check is repeated here because the cancel path reaches this method later, from
    // the confirm dialog.
    OkGo
            .get(BaseDefine.host + (isFocused == 0 ? "/haoyou/new" : "/haoyou/cancel"))

            .params(isFocused == 1 ? "fuid" : "uid", uid)

            .execute(new StringCallback() {
              // A loading dialog is shown before the request; both onSuccess and onError dismiss
              // it.
              @Override
              public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mDetailActivity.showLoadingDialog(mDetailActivity);
              }

              @Override
              public void onSuccess(String s, Call call, Response response) {
                mDetailActivity.dismissLoading(mDetailActivity);
                LmbRequestResult result = null;
                try {
                  result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // A response that cannot be parsed is dropped with no toast, after the loading
                // dialog has already been dismissed.
                if (result == null) {
                  return;
                }
                // ret "0" means success: the stored is_focused flips (1 to 0, anything else to 1)
                // and the button image is swapped to match, the same way update() picks it.
                if ("0".equals(result.ret)) {
                  mTopicDetailModel.topic.user_info.is_focused = isFocused == 1 ? 0 : 1;
                  if (isFocused == 1) {
                    Drawable def = SkinUtil.getdrawableByName("btn_tzxq_gz");
                    if (def == null) {
                      def = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_gz);
                    }
                    Drawable pre = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
                    if (pre == null) {
                      pre = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
                    }
                    Drawable gzDrawable = ToolSource.getSelectorDrawable(def, pre);
                    mFocusImg.setImageDrawable(gzDrawable);
                    SkinUtil.setSrcSelector(mFocusImg, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");
                  } else {
                    Drawable def = SkinUtil.getdrawableByName("btn_tzxq_ygz");
                    if (def == null) {
                      def = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_ygz);
                    }
                    Drawable pre = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
                    if (pre == null) {
                      pre = mDetailActivity.getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
                    }
                    Drawable ygzDrawable = ToolSource.getSelectorDrawable(def, pre);
                    mFocusImg.setImageDrawable(ygzDrawable);
                    SkinUtil.setSrcSelector(mFocusImg, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");
                  }
                  if (isFocused != 1) {
                    mDetailActivity.showShortToast("关注成功");
                  } else {
                    mDetailActivity.showShortToast("取消关注成功");
                  }
                } else {
                  // On a non-zero ret the server message is shown when present, and the stored
                  // state is left unchanged.
                  if (result.msg != null)
                    mDetailActivity.showShortToast(result.msg);
                }
              }

              // On a failed request the loading dialog is closed, with no toast and no change to
              // the stored state.
              @Override
              public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mDetailActivity.dismissLoading(mDetailActivity);
              }
            });
  }

  /**
   * Returns 0 when the list is absent, and the list's height is 0 until it has been laid out.
   */
  public float getZanUserListHeight() {
    if (mZanUserList != null) {
      return mZanUserList.getHeight();
    }
    return 0;
  }
}
