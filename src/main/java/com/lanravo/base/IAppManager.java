package com.lanravo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.emoji.entity.EmojiInfo;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.LmbShareConfigData;
import com.lanravo.interfaces.SmartDialogCallB;
import com.lanravo.lib_adv.domain.PrivateTaskInfo;
import com.lanravo.lib_topic.model.ReplyTopicParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single entry point through which base code reaches app-level features: user state, statistics,
 * dialogs and screen launches. Callers depend only on these signatures, and nothing here promises
 * non-null results.
 */
public interface IAppManager {
    /**
     * The user getters up to isLogin all need a Context, even where no screen is involved.
     */
    String getFace(Context mcontext);

    String getUid(Context mContext);

    String getNickname(Context mContext);

    String getBBType(Context mContext);

    void setBBType(Context mContext, String bbtype);

    String getDomain(Context mContext);

    long getBirth(Context context);

    boolean isStateOfPregnancy(Context context);

    boolean isLogin(Context mContext);

    /**
     * Takes a class name string, while isHomeActivity and isBangDetailActivity take a Context, so
     * the three checks are not interchangeable.
     */
    boolean isNewsActivity(String topActivityName);

    String getUserAgreement();

    /**
     * These three ad calls share the (Context, bid) shape, so callers can pass the same bid to
     * each.
     */
    void advExpoSureUrl(Context context, String bid);

    void collectAdvExposureData(Context context, String bid);

    void collectAdvBrushData(Context context, String bid);

    void postTopicTime(Context context, String tid);

    void showPregStudyAdDialog(Context context);

    void setLoginName(String name);

    void initFloatTask(Context context, PrivateTaskInfo pBean);

    void startVideoPlayerAct(Context context, String albumId);

    void releaseMusic(Context context);

    boolean isHomeActivity(Context topActivityName);

    boolean isBangDetailActivity(Context topActivityName);

    /**
     * Seven of the nine parameters are Strings, so swapped arguments still compile; keep the
     * declared order.
     */
    void recommendOpenSendRecordActivity(Context context, List<String> list, String action, String title, String rid, String source, String tid, String cid, String keywords);

    void expertClick(Context context, String url, int position, String forward);

    void expertExposure(Context context, String expertId, int position, String forward);

    void rapidlyQuestionsClick(Context context, String url, int position);

    void rapidlyQuestionsExposure(Context context, String url, int position);

    String getWebViewUserAgent(Context context);

    String getReplaceModel();

    String replaceUserAgent(String oldAg);

    String setSkinApply(Context context, DressUpBean dressUpBean);

    /**
     * Use the returned buffer rather than assuming s was changed in place.
     */
    StringBuffer resetDomain(Context context, String url, StringBuffer s);

    void clearLoginInfo(Context mContext);

    void userLoginOut(Context context);

    void delTopicAndPic(Object o);

    HashMap<String, String> getUserInfoForUM(Context context);

    void pasePublicData(JSONObject jsonObject);

    void setType(Context context, String s);

    void setLoginType(Context context, String s);

    void clearAllinfo(Context context);

    void bindPhoneControl(Context context, String bp);

    /**
     * The JSONObject comes before the Context here, unlike most methods in this interface.
     */
    void saveThirdLogin(JSONObject jsonObject, Context context, int type, int visitorId);

    boolean isTouristLogin(Context context);

    Map<String, String> getDraftSendFailTpye(Context context);

    ArrayList<DraftBean> getOldDraftList(Context context);

    void setNotPostStopAndNotUpdateTime(Context context);

    int getDraftCount(Context context);

    void mainDialogNext();

    void openSmartDialog(Context context, SmartDialogCallB callBack);

    /**
     * The boolean result reports the outcome, so callers should check it.
     */
    boolean processCustomUrl(Activity activity, String url);

    void startDressUp(Context context, String url, String hideSolveProblem);

    /**
     * Four positional Strings; swapping them compiles without error.
     */
    void startWindowsService(Context context, String url, String url1, String from, String s2);

    /**
     * Returns a boolean, so callers can tell whether the dialog screen was started.
     */
    boolean startPPAppraiseDialogActivity(Context context, int type);

    void setHomeRedPointVisibility(int visibility);

    /**
     * Six Strings and an int in a fixed order; a swapped title and content would still compile.
     */
    void shareMasterDialog(LmbBaseActivity activity, Tencent mTencent, String group_id, String share_title, String share_content, String share_img, int from, String s0);

    void setFavBtnHiddenOrShow(Activity mActivity, String type, String group_id);

    void startApplyTryoutGoodsActivity(Activity activity, int fid, JSONObject jsa, JSONObject jsb, String pid, String third_nid, int third_nstatus);

    /**
     * Has the same signature as showConfirmDialog, so pick between them by name. isOutCancel is
     * the last argument.
     */
    void showSystemConfirmDialog(Context context, String message, String source_name,
                                 DialogInterface.OnClickListener onClick,
                                 String btnText, DialogInterface.OnClickListener onCancelListener, boolean isOutCancel);

    void showConfirmDialog(Context context, String message, String source_name,
                           DialogInterface.OnClickListener onClick,
                           String btnText, DialogInterface.OnClickListener onCancelListener, boolean isOutCancel);

    void startLogin(Context context, Intent  intent);

    /**
     * The result returns to the caller under requestCode, which must be unique among that caller's
     * requests.
     */
    void startLoginForResult(Context context, Intent intent, int requestCode);

    void startLoginWithFromAndCode(Context context, int from, int code);

    void startRegisterWithFromAndCode(Context context, int from, int code);

    void loginOutStartLogin(Application  application);

    void startPregExpertDetailActivity(Context context, Intent intent);

    void sendRefreshMyFavReceiver(Context context);

    void startQuestionDetailActivity(Context context, String tid, boolean openEvaluation, boolean orDelete, String keywords);

    void refreshUserDetailTabReceiver(Context context);

    void sendRefreshMyLikeReceiver(Context context);

    void sendAppraiseBroadcast(Context context, String tid, int starNum);

    void sendBroadcastTopicListActivity(Context context);

    void refreshPregHome(Context context);

    void refreshActiveWebV(Context context);

    void startGroupChatNew(Context mContext, Intent intent);

    void startGroupChatNoCreate(Context mContext, Intent intent);

    void startGroupChatSearch(Context mContext, Intent intent);

    void startGroupChatBangHot(Context context, Intent i);

    void startGroupChatForwardActivity(Context mContext, Intent intent);

    void startGroupChatDetailMemberNew(Context mContext, Intent intent);

    /**
     * Takes a requestCode but only a Context, so any result depends on what Context is passed.
     */
    void startGroupChatDetailMemberNewFroResult(Context mContext, String group_id, int RequestCode);

    void startGroupChatActivity(Context context, String group_id, String title, String from);

    /**
     * Overload that passes the whole Intent instead of group_id, title and from.
     */
    void startGroupChatActivity(Context context, Intent intent);

    /**
     * Paired with getAppDefaultShareData; the getter returns whatever was last set here.
     */
    void setAppDefaultShareData(LmbShareConfigData data);

    LmbShareConfigData getAppDefaultShareData();

    void sendUserUpgradeAction(Context context, String upgrade, String gift);

    void sendMagicEmoji(Context context, String text, EmojiInfo info);

    void startTopicZanListActivity(Context mContext, String topic_id);

    void cleanUpGuidView();

    /**
     * Paired with setUterineWindowState.
     */
    boolean getUterineWindowisShow();

    void setUterineWindowState(boolean isShowUterineWindowState);

    void refreshLmbPregpage(Context context);

    void showUterineConfirmPopup(Activity activity);

    void removeUterineWindow();

    void addFetalMovementWindow(Activity activity);

    void addUterineWindow(Activity activity);

    void stopScanImgService(Context context);

    void startTrialCenterIndex(Context context);

    void startAllBangTabAct(Context context, boolean isSearch, int bangSearchType);

    void startBangDetailActivity(Context context, String bid, String from);

    /**
     * Same signature as startBangDetailActivity, so only the name selects the variant.
     */
    void startBangDetailActivity2(Context context, String bid, String from);

    /**
     * Takes an Activity because results come back through its onActivityResult with the given
     * requestCode.
     */
    void startBangDetailActivityForResult(Activity activity, String bid, int requestCode, String from);

    void startBangInnerVideoDetail(Context context, String bid, String videoId, String from);

    void startBangInnerVideoList(Context context, String bid, String from);

    void startSearchTopicInBang(Context context, String bid);

    void startEssenceTopicActivity(Context context);

    void startNoCommetTopicListActivity(Context context);

    /**
     * Overload that adds bid and title to the no-argument form above.
     */
    void startNoCommetTopicListActivity(Context context, String bid, String title);

    void showGuidView(Activity activity, int type, View parentView);

    void updateGuideViewLocation();

    void removeWondow(Activity window);

    void setSignInWebActivity(Context context, Intent intent);

    void startSignInWebActivity(Context context);

    void startTemplateDetailActivity(Context mContext, String gid);

    void startTemplateDetailActivity(Context mContext, String gid, String source, String tname);

    void startProblemDescriptionActivity(Context context, String gid, String seller_headpic, String seller_homepage);

    void startTryCenterApplySuccessActivity(Context context, String type);

    void startBaseWebView(Context context, String url);

    /**
     * Overload that takes a parameter map instead of a single URL.
     */
    void startBaseWebView(Context context, HashMap<String, Object> hashMap);

    void startExternalWebView(Context context, HashMap<String, Object> hashMap);

    void startjumpAD(Context context, Banner hMap, Activity activity, HashMap<String, Object> allParams);

    // 有赞web
    void startYouzanWebActivity(Context context, String url);

    void startScoreTabActivity(Context context);

    //积分中心第二个
    void startScoreTabActivityCheckedSecond(Context context);

    void startVaccineDetailAct(Context context);

    void startFetalMovementService(Context context);

    void addWindow(Activity activity);

    void startFetalMovementActivity(Context context);

    void removeFetalMovementWindow();

    void setFetalMovementWindowState(boolean isShow);

    void startMainForIndex(Context context, int index);

    /**
     * Same as the two-argument form, plus followBabyId.
     */
    void startMainForIndex(Context context, int index, String followBabyId);

    void startMainTab(Context context, Intent intent);

    void startKnowledgeLabelDetailActivity(Context context, String diagramId, String diagramType, String id, String name);

    void startKnowledgeLabelDetailActivity(Context context, Intent i);

    void startBaikeDetailActivity(Context context, String id);

    void startRumorDetailActivity(Context context, String rumorId);

    /**
     * public is implicit in an interface; every member here is public either way.
     */
    public void startPregMineActivity(Context context);

    void startUterineContractionCounterActivity(Context context);

    void startPregBabyKnowledgeActivity(Context context, String gestationalWeek, String diagramType);

    void showFetalMovementFastInDialog(Activity activity);

    void showFetalMovementUploadDialog(Activity activity, Intent intent);

    void showFetalMovementUpdateDialog(Intent intent);

    void startWeeklyTask(Context context);

    void startFetalHeartBluetoothActivity(Context context);

    void startPregnantKnowledgeActivity(Context activity, String sectionID, String label, String baseBid);

    void startPregBabyKnowledgeDetails(Context activity, String bid, String gestationalWeek);

    void startFoodDetailAct(Context context, String id);

    void startPregCheckTimeListAct(Context context);

    void startQAListAct(Context context, String pregnancy);

    void startQAFeaturesAct(Context context, String id, String title);

    void startMineQAActivityNew(Context context);

    void startMineQAndAActivity(Context context);

    void startNursingActivity(Context context, String due_date);

    void startVideoDetailAct(Context context, String url, String title);

    void startFetusEvaluateRecord(Context context, int type);

    void startFetusEvaluateRecordAct(Context context);

    void startPregRepositoryAct(Context context);

    void startPregAlbumAct(Context context);

    void startSubjectActivity(Context context, String topic_id, String from);

    void startPregGraduationCertificateActivity(Context context, String url);

    void startPregVideoDetailAct(Context mContext, String modelImg, String bid, int videoType, String from);

    void startPregVideoDetailAct(Context mContext, String modelImg, String bid, String from);

    void startFetalMovementMainAct(Context context);

    void startAssistedFoodHomeActivity(Context context);

    void startEatWhat(Context context);

    void startPrenatalDucate(Context context);

    /**
     * Nine positional arguments mixing ints and Strings; same-typed ones can be swapped without a
     * compile error.
     */
    void startJumpTools(Context context, int gestationalWeek, String moduleId, String fid, String identificationId, String lineId, String msgTitle, int unitId, String linkurl);

    void startCourseDetailsActivity(Context mContext, String course_id, int course_type);

    void startCourseDetailActivity(Context mContext, String course_id, String user_type, String from);

    void startLiveMainListActivity(Context mContext);

    void startLiveMainListActivity(Context mContext, String from);

    void startLiveMineListActivity(Context mContext, String uid);

    void startLivePlayerActivity(Context mContext, String roomId, String from);

    void startLivePlaybackActivity(Context mContext, String roomId, String from);

    void startActivityPlayerByRoomId(Context mContext, String roomId, String from);

    void startLiveMainActivity(Context mContext, String url);

    void startCourseMusicMemberActivity(Context mContext, String course_id, String user_type, boolean is_end, float play_time, int activity_start_time);

    void startCourseVideoPlayMemberActivity(Context mContext, String course_id, String user_type, boolean is_end, int video_type, int time);

    void startAllTimeAxisRecordActivity(Context context, String childId);

    void startAllTimeAxisRecordActivity(Context context, String childId, String from);

    void startSendRecordActivity(Context context, String id, int typeId, String typeName, String sendFrom);

    /**
     * Overloads of startSendRecordActivity differ in arity, so the argument count decides which
     * one runs.
     */
    void startSendRecordActivity(Context context, String src, String type);

    void startSearchOverallAct(Context context, String pregnancy);

    /**
     * Overload that takes a tab index and hint text instead of pregnancy.
     */
    void startSearchOverallAct(Context context, int index, String hint);

    void startLocationAllTimeAxisRecordActivity(Context context, String src, String theme);

    void startSendRecordActivityForAllTime(Context context, String src, String id, String type);

    void startApplyForOpenRecordActivity(Context context, int gestationalWeek);

    void startForResultApplyForOpenRecordActivity(Activity activity, int gestationalWeek);

    void startRecordDetailActivity(Context context, String recordId, int inquisitionStatus);

    void startPPFetusPostpartumAct(Context context);

    void startMilepostListTabActivity(Context context);

    void startAgainReplenishProblemDescriptionActivity(Context context, int utype, String uid, String bid);

    void startDraftListActivity(Context context);

    void startExpertIntroductionAct(Context context, String bid);

    void startExpertIndexActivity(Context context, String expertUid);

    void startExpertIndexActivity(Context context, String expertUid, String from);

    /**
     * context must not be null.
     */
    void startExpertList(@NonNull Context context, int type, String bid, String from);

    /**
     * activity must not be null; bid may be.
     */
    void startExpertListForResult(@NonNull Activity activity, @Nullable String bid, int requestCode, String from);

    void startExpertVideoListAct(Context context, boolean titleStyle);

    void startFetusWeightEnteringBluetoothAct(Context context, boolean motherAndBaby, boolean flag);

    void startPPBabyGrowthMainActivity(Context context);

    void startPPFetusSummaryAnalyMainAct(Context context, String excluded_id);

    /**
     * Eight-argument form of startRecordDetailActivity; the booleans and ints are positional, so
     * keep the declared order.
     */
    void startRecordDetailActivity(Context context, String recordID, boolean isTimeAxis, boolean isAll, String keywords, String action, int typeID, int scrollTo);

    void startSearchMyFans(Context context, int type, String keywords);

    void startWeightMotherAndBaby(Context context, int istoday);

    /**
     * Has a four-argument overload further down that adds an index.
     */
    void startRecordDetailsBigPicModeActivity(Context context, String imageParam, String imagelpf_param);

    void startEvaluationActivity(Context context, String gestationalWeek);

    /**
     * A null third argument resolves to the String overload, because an int cannot be null.
     */
    void startEvaluationActivity(Context context, String gestationalWeek, int from);

    void startEvaluationActivity(Context context, String gestationalWeek, String exceptedDate);

    void startEarlyEduTaskActivity(Context context, String gestationalWeek, String type);

    void startSubjectDetailAct(Context context, String subject_id);

    void startPregLmbStudyActivity(Context context);

    void startPainSpotActivity(Context context, String week, String psid);

    void startRecipesDeatilAct(Context context, String url);

    void startPregBabyKnowledgeActivity(Context context, Intent intent);

    void startReplyTopicActivityForResult(Activity context, ReplyTopicParam param, int requestCode);

    /**
     * Flat form of the ReplyTopicParam overload: ten positional Strings followed by two ints.
     */
    void startReplyTopicActivityForResult(Activity context, String id, String avatar, String func, String tname, String topicId, String quotedFid, String quotedContent, String first_quoteuid, String first_quotecontent, String initiative_uid, int openType, int requestCode);

    /**
     * maxAmount and maxSize are passed on as given; the boolean reports whether the screen was
     * started.
     */
    boolean startImageSelectActivity(Activity mContext, int maxAmount, int maxSize);

    void startSpicyPayActivity(Context payActivity);

    void startPay(LmbBaseActivity payActivity);

    void startPersonInfoActivity(Context context, Intent intent);

    void startFreshDetailActivity(Context context, Intent intent);

    void startDraftListActivity(Context applicationContext, int intExtraDraftType);

    void startWeightManagementActivity(Context context);

    void startTopicListActivity(Context context, String uid);

    void startUserActivity(Context context, Intent intent0, String tab, int refreshid);

    /** The user's page, opened from no particular place. */
    default void startUserActivity(Context context, Intent intent, String uid) {
        startUserActivity(context, intent, uid, 0);
    }

    void startInsideWebView(Context context, Intent intent);

    /**
     * Returns the support-library Fragment, not android.app.Fragment.
     */
    Fragment getKnowledgeFragmentNewInstance();

    void startGrowUpMilestonesActivity(Context activity, String from, String childId);

    void startInputShareUser(Context context, Intent i);

    void startOnlineExpertActivity(Context context, boolean titleStyle);


    void startLotteryActivity(Context context, String uPregnancyTime);


    void startTalentListActivity(Context context, Intent i);

    void startTalentActivity(Context context, Intent i);

    void startMemberCollegeActivity(Context context);

    void startTryoutIndexActivity(Context context, Intent i);

    void startTryoutSecGrabActivity(Context context, Intent i);

    void startTryOutGoodsDetailActivity(Context context, String gid);

    void startTryoutApplyListActivity(Context context, Intent i);

    void startKnowledgeLabel(Context context, String keywords, String id, String img, String title);

    /**
     * Takes a requestCode but only a Context, like startGroupChatDetailMemberNewFroResult.
     */
    void startMineActivityForResult(Context context, String mineActivityType, int mFrom, int REQUEST_MINE_ACTIVITY_CODE);

    void startTao_Bao_Info_Upload(Context context, boolean isTabscore);

    void startMangoActivity(Context context, String url);

    void startPhoneBindActivity(Context context);

    void startMyWealListActivity(Activity activity);

    void startRecentlyViewedTopicActivity(Context context, int isAllGesM);

    void startGoldMyActivity(Context context);

    void startTryOutGoodsDetailApplyTryOut(Context context, String gid);

    void startTryOutGoodsDetailApplyTryOutAct(Context context, Intent i);

    void startTryOutGoodsDetailSecondGrab(Context context, String gid);

    void startTryOutGoodsDetailSecondGrabAct(Context context, Intent i);

    void startMyPrizeActivity(Context context, String order_goods_id);

    void startTryoutReportListActivity(Context context, String type, String goods_id);

    void startBloodPressureRecordActivity(Context mainActivity);

    public void startBloodPressureHistoryRecordActivity(Context context, int isAllGesM);

    void startAddEditRecordBloodPressureActivity(Context context, boolean isBaby, String gHighPressure, String gLowPressure, String rid, String today);

    void startBloodSugarRecordActivity(Context context);

    void startBloodSugarHistoryRecordActivity(Context context);

    /**
     * Same as the six-argument form, plus rtype.
     */
    void startAddEditRecordBloodPressureActivity(Context context, boolean isBaby, String gHighPressure, String gLowPressure, String rid, String today, int rtype);

    void startAddEditRecordBloodSugarActivity(Context context, boolean isBaby, String isEmpty, String reservationDate, int preid, String rid, String today);

    /**
     * Same as the seven-argument form, plus rtype.
     */
    void startAddEditRecordBloodSugarActivity(Context context, boolean isBaby, String isEmpty, String reservationDate, int preid, String rid, String today, int rtype);

    void startKnowledgeListActivity(Context mContext, String categoryid, String name);

    void startChoicePregInfoActivity(Context mContext, String currenttime);

    public void startQAListAct(Context context, String postpartumMilestonesQName, String postpartumMilestonesQid, String from);

    public void startHotTopicRankAct(Context context, String industryType);

    void startTryoutEssenceActivity(Context context, Intent intent);

    /**
     * Eight positional parameters. startTime is the only long, so passing an int there widens
     * silently.
     */
    void startChoiceStateAct(Activity activity, String status, int state, long startTime, String deliveryMethod, String babyBirthday, int gestation, String courseSetDefultTime);

    void startWeightAntenatalDataEnteringBabyActivity(Activity activity);

    void startMicroDiaryDetails(Context context, String ids_str);

    /**
     * FocusAndFansEnum is not imported, so it has to live in com.lanravo.base.
     */
    void startFocusAndFansActivity(Context context, String user_id, FocusAndFansEnum enum_type);

    void startTopicDetail(Context context, String topic_id, int topic_type, String groupName);

    /**
     * A null fourth argument picks the String groupName overload, because labelId is an int.
     */
    void startTopicDetail(Context context, String topic_id, int topic_type, int labelId);

    void startTopicDetail(Context context, String a_id, int groupId);

    void startMemberVideoMusicActivity(Context context, String user_type, String course_id, String video_id, int ftype);

    void startSendTopicNormalActivity(Context context, String fab_code, int amountTopics);

    /**
     * Same name as the three-argument form, with requestCode added last.
     */
    void startSendTopicNormalActivity(Context context, String bid, String title, String content, String from, boolean isSolved, int amountTopics, int requestCode);

    void startSendTopicNormalActivityByExt(Context context, String bid, String title, String content, boolean isSolved, boolean isExpert, String ext, int amountTopics);

    void startActivityForSendTopic(Context context, String bid, int amountTopics);

    void startNotifycationSetting(Context context);

    /**
     * Six positional Strings around one int; order matters.
     */
    void startSelectTopicTypeExpertsActivity(Context context, String s, String parenting_bbday, String fab_id, String bid, String name, int visible, String tag);

    void startSendRecordActivity(Context context, String gestational_type, String gestational_type_id, int from);

    void startSendSecretSmsNew(Context context, String userName, String userId, String userFace);

    /**
     * Same as the four-argument form, plus fromWhere.
     */
    void startSendSecretSmsNew(Context context, String userName, String userId, String userFace, String fromWhere);

    void startExpertQAMainAct(Context context, String expertUid);

    void startMyFavorites(Context context, String from, String from_where);

    void startMyFavoritesSelectorActivity(Context context, Intent intent);

    void startGroupBuyingConfirmNewsActivity(Context context, Intent intent);

    void sendTopicShowTime(Context context, String tid, long inTime, String typeId);

    void selectSendTopicTypeActivity(Activity rootActivity);

    /**
     * Overload of startPPBabyGrowthMainActivity that adds isPrepare.
     */
    void startPPBabyGrowthMainActivity(Context context, int isPrepare);

    void startPregnantDictionaryActivity(Context mContext, String gws);

    void startSelectCityForHospitalAct(Context mContext);

    void startLoginBindHospitalAct(Context context, String username);

    void startSwitchBabyList(Activity act, int enterType);

    void startRecordDetailsBigPicModeActivity(Context context, String picPath, String imageURL, int index);

    void startAlbumDetailActivity(Context context,String courseId,String source);

    void startTalentTabsActivity(Context context);

    void startSelectCareForTopicActivity(Context mContext, String fabId, boolean isSolved);

    void showRoamController(Context context);
}
