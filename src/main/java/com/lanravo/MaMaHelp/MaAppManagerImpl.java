package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.welvirel.spicy.MySpicyDetailActivity;
import com.welvirel.spicy.SpicyPayActivity;
import com.pelmebex.MangoWebActivity;
import com.prirerix.home.base.FoundJumpUtils;
import com.prirerix.home.bloodpressure.AddEditRecordBloodPressureActivity;
import com.prirerix.home.bloodpressure.BloodPressureHistoryRecordActivity;
import com.prirerix.home.bloodpressure.BloodPressureRecordActivity;
import com.prirerix.home.bloodsugar.AddEditRecordBloodSugarActivity;
import com.prirerix.home.bloodsugar.BloodSugarHistoryRecordActivity;
import com.prirerix.home.bloodsugar.BloodSugarRecordActivity;
import com.prirerix.home.fetal.heart.FetalHeartBluetoothActivity;
import com.prirerix.home.helptopic.MineQAndAActivity;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.article.AlbumArticleDetailActivity;
import com.prirerix.home.main.article.BaikeArticleDetailActivity;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct;
import com.prirerix.home.main.baike.PregBaikeActivity;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.FoodDetailAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAddAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumDetailAct;
import com.prirerix.home.main.common.genericTemplate.PregCourseTemplateArticleDetailAct;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.main.expert.ExpertIndexActivity;
import com.prirerix.home.main.expert.OnlineExpertActivity;
import com.prirerix.home.main.hospital.LoginBindHospitalAct;
import com.prirerix.home.main.mmchange.PregRepositoryAct;
import com.prirerix.home.main.painspot.KnowledgeListActivity;
import com.prirerix.home.main.painspot.PainSpotActivity;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.main.preg.summaryanaly.PPFetusSummaryAnalyMainAct;
import com.prirerix.home.main.study.PregLmbStudyActivity;
import com.prirerix.home.main.study.views.PregStudyAdDialog;
import com.prirerix.home.main.subject.SubjectActivity;
import com.prirerix.home.member.course.audio.CourseMusicMemberActivity;
import com.prirerix.home.member.course.video.CourseDetailsActivity;
import com.prirerix.home.member.course.video.CourseVideoPlayMemberActivity;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.nursing.NursingContentActivity;
import com.prirerix.home.pregnancy.PregGraduationCertificateActivity;
import com.prirerix.home.pregnancy.SelectCareForTopicActivity;
import com.prirerix.home.questions.ExpertListActivity;
import com.prirerix.home.questions.ExpertQAFeaturesActivity;
import com.prirerix.home.questions.ExpertQAListActivity;
import com.prirerix.home.questions.ExpertQAMainActivity;
import com.prirerix.home.questions.MemberCollegeActivity;
import com.prirerix.home.questions.MineQAActivityNew;
import com.prirerix.home.questions.ProblemDescriptionActivity;
import com.prirerix.home.questions.QuestionDetailActivity;
import com.prirerix.home.quickening.FetalMovementFastInDialog;
import com.prirerix.home.quickening.FetalMovementFastInManager;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.quickening.FetalMovementUploadDialog;
import com.prirerix.home.subject.SubjectDetailAct;
import com.prirerix.home.uterinecontraction.UterineContractionCounterActivity;
import com.prirerix.home.uterinecontraction.UterineContractionManager;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregToolsJump;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringMotherActivity;
import com.prirerix.home.weight.manager.WeightManagementActivity;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.mivaro.SuNingFacade;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.controller.LoginRequest;
import com.lanravo.MaMaHelp.emoji.entity.EmojiInfo;
import com.lanravo.MaMaHelp.favorite.FavoriteTopicFragment;
import com.lanravo.MaMaHelp.favorite.MyFavoritesActivity;
import com.lanravo.MaMaHelp.lib_doyen.TalentListActivity;
import com.lanravo.MaMaHelp.lib_doyen.TalentTabsAct;
import com.lanravo.MaMaHelp.lib_home.HomeActivity;
import com.lanravo.MaMaHelp.lib_message.controller.GroupChatSocketController;
import com.lanravo.MaMaHelp.lib_topic.FocusAndFansActivity;
import com.lanravo.MaMaHelp.lib_topic.NoCommetTopicListActivity;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.MaMaHelp.lib_topic.RecentlyViewedTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.SelectTopicTypeDialogList;
import com.lanravo.MaMaHelp.lib_topic.SelectTopicTypeExpertsActivity;
import com.lanravo.MaMaHelp.lib_topic.Select_TaoBao_Goods;
import com.lanravo.MaMaHelp.lib_topic.Tao_Bao_Info_Upload;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_topic.TopicListActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicZanListActivity;
import com.lanravo.MaMaHelp.lib_topic.controller.DraftDBHandle;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.lib_topic.hot.HotTopicRankAct;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.MaMaHelp.maindialog.MainDialogManager;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.ApplyTryoutGoodsActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.LotteryActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.MyPrizeAcivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryCenterApplySuccessActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailSecondGrabAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.IAppManager;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.LmbShareConfigData;
import com.lanravo.draft.DraftListActivity;
import com.lanravo.draft.DraftListFragment;
import com.lanravo.guide.GuideManager;
import com.lanravo.interfaces.SmartDialogCallB;
import com.lanravo.lib_adv.domain.PrivateTaskInfo;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_bang.MaMaHelp.AllBangTabAct;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_bang.MaMaHelp.BangVideoDetailActivityNew;
import com.lanravo.lib_bang.MaMaHelp.BangVideoDetailListActivity;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.MilepostListTabActivity;
import com.lanravo.lib_earlyedu.evaluation.EvaluationCenterActivity;
import com.lanravo.lib_imageselector.ImageSelectorActivity;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_live.LiveMineListActivity;
import com.lanravo.lib_live.LiveNotificationWindows;
import com.lanravo.lib_live.view.ShortcutViewManage;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatBangHot;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.MaMaHelp.GroupChatNew;
import com.lanravo.lib_message.MaMaHelp.GroupChatNoCreate;
import com.lanravo.lib_message.MaMaHelp.GroupChatSearch;
import com.lanravo.lib_message.MaMaHelp.MyFavoritesSelectorActivity;
import com.lanravo.lib_message.MaMaHelp.SearchMyFansActivity;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.lib_message.NewsActivity;
import com.lanravo.lib_share.MaMaHelp.InputShareUser;
import com.lanravo.lib_share.utils.ShareMaster;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.record.AllTimeAxisRecordActivity;
import com.lanravo.record.ApplyForOpenRecordActivity;
import com.lanravo.record.DraftTabActivity;
import com.lanravo.record.OpenSmartDialog;
import com.lanravo.record.RecordDetailActivity;
import com.lanravo.record.RecordDetailsBigPicModeActivity;
import com.lanravo.record.SendRecordActivity7550;
import com.lanravo.record.analy.img.ScanImgService;
import com.lanravo.record.utils.EventManager;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 母婴定制的接口类 */
class MaAppManagerImpl implements IAppManager{
	@Override
	public String getUid(Context context) {
		return Login.getUid(context);
	}
	
	@Override
	public boolean isTouristLogin(Context context) {
		return Login.isTouristLogin(context);
	}

    @Override
    public String getFace(Context context) {
        return Login.getFace(context);
    }

    @Override
    public String getNickname(Context context) {
        return Login.getNickname(context);
    }

    @Override
    public String getBBType(Context context) {
        return Login.getType(context);
    }
    @Override
    public void setBBType(Context context, String type) {
        Login.setType(context,type);
    }

    /**
     * pms6 "1" opens the video member player. Any other value, null included, opens the audio one.
     * pms3 goes in as the course id and pms1 as the title, both marked as favourited. Video starts
     * with a wifi flag of 0, audio at progress 0.
     */
    @Override
    public void startMemberVideoMusicActivity(Context pContext, String pms6, String pms1, String pms3, int pms5) {
        //音频视频模版数据
        if("1".equals(pms6)){
            startCourseVideoPlayMemberActivity(pContext, pms3, pms1, true, 0,pms5);
        }else{
            startCourseMusicMemberActivity(pContext, pms3, pms1, true, 0f,pms5);
        }
    }

    @Override
    public long getBirth(Context context) {
        return Login.getBirth(context);
    }

    @Override
    public void setAppDefaultShareData(LmbShareConfigData mDefaultShareData) {
        App.mDefaultShareData = mDefaultShareData;
    }

    @Override
    public LmbShareConfigData getAppDefaultShareData() {
        return App.mDefaultShareData;
    }

    @Override
	public void startUserActivity(Context context, Intent intent,
								  String uid, int from) {
		MineActivity.startInstance(context, uid, from);
	}

	@Override
	public void startTrialCenterIndex(Context context) {
		Intent intent = new Intent(context, TryoutIndexActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startExternalWebView(Context context, HashMap<String, Object> params) {
		BaseWebView.startBy(context,params);
	}

	/**
	 * intent must not be null. Its target class is overwritten, and its extras are kept.
	 */
	@Override
	public void startInsideWebView(Context context, Intent intent) {
		intent.setClass(context, WebActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startPregBabyKnowledgeDetails(Context context, String title, String url) {
		PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(context, title, url);
	}

	/**孕育知识详情*/
	@Override
	public void startPregBabyKnowledgeActivity(Context context, Intent intent) {
		Intent pregBabyIntent = new Intent(context, PregBabyKnowledgeActivity.class);
		pregBabyIntent.putExtra("id", intent.getStringExtra("id"));
		pregBabyIntent.putExtra("from", intent.getStringExtra("from"));
		pregBabyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(pregBabyIntent);
	}

	/**孕育知识详情*/
	@Override
	public void startPregBabyKnowledgeActivity(Context context, String id, String from) {
		PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(context, id, from);
	}

	/**孕育知识列表*/
	@Override
	public void startKnowledgeLabel(Context context, String url, String labelText,
			String from, String title) {
		KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(context, url, labelText, from, title);
	}

	/**标签分类详情*/
	@Override
	public void startKnowledgeLabelDetailActivity(Context context, Intent intent) {
		intent.setClass(context, KnowledgeLabelDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startKnowledgeLabelDetailActivity(Context context, String tag_id,
			String tag_name, String flag, String img_url) {
		KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(context, tag_id, tag_name, flag, img_url);
		
	}

	@Override
	public void startTopicDetail(Context context, String tid, int from, int position) {
		TopicUtils.startTopicDetailAct(context, tid, from, position);
	}

	@Override
	public void startTopicDetail(Context context, String tid, int from) {
		TopicUtils.startTopicDetailAct(context, tid, from);
	}

	@Override
	public void startTopicDetail(Context context, String tid, int from,
			String fid) {
		TopicUtils.startTopicDetailAct(context, tid, from, fid);
	}

	@Override
	public void startMicroDiaryDetails(Context context, String diary_id) {
		Intent intent = new Intent(context,MicroDiaryDetailsActivity.class);
		intent.putExtra("diary_id", diary_id);
		context.startActivity(intent);
		
	}

	@Override
	public void startGoldMyActivity(Context context) {
		MySpicyDetailActivity.startMySpicyDetailActivity(context);
	}

	@Override
	public void startDressUp(Context context,String dressupid,String page) {
		Intent intent = new Intent(context,DressUpActivity.class);
		intent.putExtra("dressUpBeanid", dressupid);
		intent.putExtra("from", page);
		context.startActivity(intent);
	}

	/**
	 * The bang page is started first, then the topic-type activities are closed.
	 */
	@Override
	public void startBangDetailActivity(Context context, String bid, String type) {
		BangDetailActivity.startBangAct(context, bid, type);
		TopicTypeActivityManage.getInstance().close();
	}
	@Override
	public void startBangDetailActivity2(Context context, String bid, String bangType) {
		BangDetailActivity.startBangAct2(context, bid, bangType);
	}
	
	@Override
	public void startBangDetailActivityForResult(Activity context, String bangId, int source_from, String mIsgravidity) {
		Intent intent = new Intent(context, BangDetailActivity.class);
		intent.putExtra("bid", bangId);
		intent.putExtra("source_from",mIsgravidity );
	    context.startActivityForResult(intent, source_from);
	}
	
	@Override
	public void startMyFavorites(Context ctx, String uid, String nickname) {
		MyFavoritesActivity.startMyFavoritesActivity(ctx, uid, nickname);
		
	}

	@Override
	public void startApplyTryoutGoodsActivity(Activity act, int fromActivity, JSONObject tryInfoJson, JSONObject finishObjectJson, String tryId, String tryEndTime, int step) {
		ApplyTryoutGoodsActivity.startActivityForResult(act, fromActivity, tryInfoJson, finishObjectJson, tryId, tryEndTime,step);
	}

	/**
	 * The passed intent's extras are not forwarded. SINGLE_TOP reuses an instance already on top
	 * instead of stacking a second one.
	 */
	@Override
	public void startTryoutApplyListActivity(Context context, Intent intent) {
		Intent i = new Intent(context, TryoutApplyListActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}

	/**
	 * SINGLE_TOP reuses an instance already on top, which then receives the new goodsid through
	 * onNewIntent.
	 */
	@Override
	public void startTryOutGoodsDetailSecondGrab(Context context, String tid) {
		Intent intent = new Intent(context, TryOutGoodsDetailSecondGrabAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("goodsid",tid);
        context.startActivity(intent);
	}

	@Override
	public void startTryOutGoodsDetailSecondGrabAct(Context context,
													Intent intent) {
		intent.setClass(context, TryOutGoodsDetailSecondGrabAct.class);
		context.startActivity(intent);
	}

	@Override
	public void startTryOutGoodsDetailActivity(Context context, String tryId) {
		Intent intent = new Intent(context, TryOutGoodsDetailActivity.class);
		intent.putExtra("tryId",tryId);
		context.startActivity(intent);
	}

	/**
	 * A null intent is replaced with an empty one, so callers may pass null here.
	 */
	@Override
	public void startTryoutIndexActivity(Context context, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, TryoutIndexActivity.class);
		context.startActivity(intent);
	}

	/**
	 * SINGLE_TOP reuses an instance already on top, which then receives the new tryId through
	 * onNewIntent.
	 */
	@Override
	public void startTryOutGoodsDetailApplyTryOut(Context context, String tryId) {
		Intent intent = new Intent(context, TryOutGoodsDetailApplyTryOutAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tryId",tryId);
        context.startActivity(intent);
	}
	
	@Override
	public void startTryOutGoodsDetailApplyTryOutAct(Context context,
			Intent intent) {
		intent.setClass(context, TryOutGoodsDetailApplyTryOutAct.class);
		context.startActivity(intent);
	}

	/**
	 * The passed intent's extras are not forwarded.
	 */
	@Override
	public void startTryoutSecGrabActivity(Context context, Intent intent) {
		Intent i = new Intent(context, TryoutSecGrabActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}

	@Override
	public void startTryoutEssenceActivity(Context context, Intent intent) {
		TryoutEssenceActivity.launchActivity(context);
	}

	@Override
	public void startTryoutReportListActivity(Context context, String uid, String tid) {
		TryoutReportListActivity.startIntance(context, uid, tid);
	}

	/**
	 * A null intent is replaced with an empty one, so callers may pass null here.
	 */
	@Override
	public void startMainTab(Context context , Intent intent) {
		if (intent == null) intent = new Intent();
		intent.setClass(context, MainTab.class);
		context.startActivity(intent);
	}

	/**
	 * context must be an Activity. It is cast without a check.
	 */
	@Override
	public void startSearchMyFans(Context context, int requestFlag, String fansNum) {
		SearchMyFansActivity.openAct((Activity)context, requestFlag, fansNum);
	}

	/** 登录 */
	@Override
	public void startLogin(Context context, Intent intent) {
		context.startActivity(new Intent(context, Login.class));
	}

	/** 登录 */
	@Override
	public void startLoginForResult(Context context, Intent intent, int code) {
		if (intent == null) {
			Login.startLoginForResult((Activity)context, code);
		}else {
			intent.setClass(context, Login.class);
			((Activity)context).startActivityForResult(intent, code);
		}
	}

	/** 聊吧搜索 */
	@Override
	public void startGroupChatSearch(Context context, Intent intent) {
		Intent local_intent = new Intent();
		local_intent.setClass(context, GroupChatSearch.class);
		context.startActivity(local_intent);
	}

	/** 河畔以内搜索帖子 **/
	@Override
	public void startSearchTopicInBang(Context context, String bid) {
		SearchTopicInBang.startSearchTopicAct(context, bid);
	}

	/** 综合搜索 */
	@Override
	public void startSearchOverallAct(Context context, String src) {
		startSearchOverallAct(context, 1, src);
	}

	@Override
	public void startSearchOverallAct(Context context, int type, String src) {
		SearchOverallAct.startAct(context, type, src);
	}

	/** 最热聊吧页面 */
	@Override
	public void startGroupChatBangHot(Context context, Intent intent) {
		intent.setClass(context, GroupChatBangHot.class);
		context.startActivity(intent);
	}

	/** 创建聊吧 */
	@Override
	public void startGroupChatNew(Context context, Intent intent) {
		intent.setClass(context, GroupChatNew.class);
		context.startActivity(intent);
	}

	/** 未创建聊吧页面 */
	@Override
	public void startGroupChatNoCreate(Context context, Intent intent) {
		Intent local_intent = new Intent();
		local_intent.setClass(context, GroupChatNoCreate.class);
		context.startActivity(local_intent);
	}

	/** 具体聊吧聊天 */
	@Override
	public void startGroupChatActivity(Context context, Intent intent) {
		intent.setClass(context, GroupChatActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startGroupChatDetailMemberNew(Context context, Intent intent) {
		intent.setClass(context, GroupChatDetailMemberNew.class);
		context.startActivity(intent);
	}

	/** 
	 * 聊吧会话
	 */
	@Override
	public void startGroupChatActivity(Context context, String gid, String quote_id, String pstatus) {
		GroupChatActivity.startInstance(context, gid, quote_id, pstatus);
	}

	/**邀请好友牵线 */
	@Override
	public void startSendSecretSmsNew(Context context, String tid, String title_html, String bang_name) {
		SendSecretSmsNew.startInstance(context, tid, title_html, bang_name);
	}

    /**邀请好友牵线 */
    @Override
    public void startSendSecretSmsNew(Context context, String tid, String title_html, String bang_name, String bid) {
        SendSecretSmsNew.startInstance(context, tid, title_html, bang_name, bid);
    }

	/** 推荐分享用户 */
	@Override
	public void startInputShareUser(Context context, Intent intent) {
		intent.setClass(context,InputShareUser.class);
		context.startActivity(intent);
	}

	@Override
	public void startMyFavoritesSelectorActivity(Context context, Intent intent) {
		intent.setClass(context,MyFavoritesSelectorActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startGroupBuyingConfirmNewsActivity(Context context, Intent intent) {
		intent.setClass(context, GroupBuyingConfirmNewsActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void sendTopicShowTime(Context context, String tid, long inTime, String typeId) {
		MainTab.sendTopicShowTime(context, tid, inTime, typeId);
	}

	@Override
	public void startBaseWebView(Context context, HashMap<String,Object> params) {
		BaseWebView.startBy(context, params);
	}

	/**
	 * A bare url is wrapped as the "url" entry of the params map.
	 */
	@Override
	public void startBaseWebView(Context context, String url) {
		HashMap<String,Object> params = new HashMap<>();
		params.put("url", url);
		BaseWebView.startBy(context, params);
	}
	@Override
	public void startTalentActivity(Context context, Intent intent) {
		context.startActivity(new Intent(context,TalentActivity.class));
	}

	@Override
	public void startRecentlyViewedTopicActivity(Context ctx, int uid) {
		RecentlyViewedTopicActivity.startActivity(ctx, uid);
	}
	
	@Override
	public void startTalentListActivity(Context context, Intent intent) {
		intent.setClass(context,TalentListActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void startVideoDetailAct(Context context, String url, String title) {
		VideoPlayerDetailActivity.startVideoPlayerDetailActivity(context, url, "" ,"");
	}

	@Override
	public void startPregVideoDetailAct(Context context, String url, String vid, int isWifi, String from) {
		VideoPlayerDetailActivity.startVideoPlayerDetailActivity(context, url, "" , "");
	}
	
	@Override
	public void startjumpAD(Context context, Banner item, Activity activity, HashMap<String, Object> params) {
		Tools.jumpAD(context, item, activity, params);
	}

	@Override
	public void startSendTopicNormalActivityByExt(Context context, String fid, String tagids,
			String location, boolean isFocus, boolean isSelHeader, String subject, int type) {
		PublishNormalTopicAct.startInstanceExt(context, fid, tagids, location, isFocus, isSelHeader, subject, type);
	}

	@Override
	public void startSendTopicNormalActivity(Context context, String fid, int type) {
		PublishNormalTopicAct.startInstance(context, fid, type);
	}

	@Override
	public void startSendTopicNormalActivity(Context context, String fid, String gid,String fname, String subject, boolean isUploadImg, int imgNum, int type) {
		PublishNormalTopicAct.startInstanceForHint(context, fid, gid,fname, subject, isUploadImg, imgNum, type);
	}

	@Override
	public void startTao_Bao_Info_Upload(Context context, boolean mTaobaoLinks) {
		Tao_Bao_Info_Upload.startInstance(context, mTaobaoLinks);
	}

	@Override
	public void startAllBangTabAct(Context context, boolean is_seek_pregnancy, int getInfoDataStatus) {
		AllBangTabAct.startAllBangTabAct(context, is_seek_pregnancy, getInfoDataStatus);
	}

	@Override
	public void startChoiceStateAct(Activity context, String tagsId,
			int getInfoDataStatus, long headerDate, String uid, String from,
			int isDefaultTaotao, String lmbParams) {
		ChoiceStateAct.startActForResult(context, tagsId, getInfoDataStatus, headerDate, uid, from, isDefaultTaotao, lmbParams);
	}

	@Override
	public void startFreshDetailActivity(Context context, Intent intent) {
		intent.setClass(context, FreshDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startPregExpertDetailActivity(Context context, Intent intent) {
		intent.setClass(context, PregExpertDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void startPregnantKnowledgeActivity(Context context, String regify,String tag_id, String ref) {
		PregnantKnowledgeActivity.startPregKnowledgeAct(context, regify, tag_id, ref);
	}

	@Override
	public void startVideoPlayerAct(Context context, String url) {
		VideoPlayerAct.startVideoPlayer(context, url);
	}
	@Override
	public void startReplyTopicActivityForResult(Activity context, String params_key_bid,
			String params_key_status, String thread_username,
			String thread_userface, String params_key_tid, String params_key_location,
			String params_key_title, String kid, String hand_mode,
			String params_key_from, int num_v, int reply_count) {
		ReplyTopicActivity.startActForResult(context, params_key_bid, params_key_status, thread_username, thread_userface, params_key_tid, params_key_location, params_key_title, kid, hand_mode, params_key_from, num_v, reply_count);
	}

	@Override
	public void startReplyTopicActivityForResult(Activity context, ReplyTopicParam param, int code) {
		ReplyTopicActivity.startActForResult(context, param, code);
	}

	@Override
	public void advExpoSureUrl(Context context, String url) {
		BrushAd.expoSureUrl(context, url);
	}

	/**
	 * All share fields are set before showDialog, so the dialog reads complete data. Show type 2
	 * is fixed for this entry point.
	 */
	@Override
	public void shareMasterDialog(LmbBaseActivity activity, Tencent mTencent, String shareTitle, String shareLink, String shareThumb, String shareType, int custom_share_type, String custom_share_id) {
		ShareMaster shareMaster = new ShareMaster(activity,mTencent,custom_share_type,custom_share_id);
		shareMaster.shareTitle = shareTitle;
		shareMaster.shareLink = shareLink;
		shareMaster.shareThumb = shareThumb;
		shareMaster.shareType = shareType;
		shareMaster.setShowType(2);
		shareMaster.showDialog();
	}

	@Override
	public boolean isHomeActivity(Context context) {
		return context instanceof HomeActivity;
	}

	/**
	 * The task info travels in the "FloatTask" extra of a global broadcast on
	 * HomeActivity.HOME_TASK. It arrives only if that receiver is registered.
	 */
	@Override
	public void initFloatTask(Context context, PrivateTaskInfo info) {
		Intent intent = new Intent();
		intent.setAction(HomeActivity.HOME_TASK);
		intent.putExtra("FloatTask",info);
		context.sendBroadcast(intent);
	}

	@Override
	public void startPersonInfoActivity(Context context, Intent intent) {
		context.startActivity(new Intent(context, PersonInfoActivity.class));
	}

	/**
	 * context must be an Activity. It is cast without a check.
	 */
	@Override
	public void startSignInWebActivity(Context context) {
		SignInWebActivity.goSignInWebActivity((Activity) context);
	}

	/**
	 * Rewrites the caller's intent in place to point at the sign-in page and marks ref as "push".
	 * The component is named by a string, so it must follow any rename of that class. A null
	 * context or intent leaves everything unchanged.
	 */
	@Override
	public void setSignInWebActivity(Context context, Intent intent) {
		if (context != null && intent != null) {
			intent.setComponent(new ComponentName(context, "com.lanravo.MaMaHelp.SignInWebActivity"));
			intent.putExtra("ref", "push");
		}

	}

	@Override
	public String getDomain(Context context) {
		return SuNingFacade.getInstance(context).getDomain();
	}

	@Override
	public StringBuffer resetDomain(Context context, String url, StringBuffer params) {
		return SuNingFacade.getInstance(context).resetDomain(url, params);
	}

	@Override
	public void startTalentTabsActivity(Context context) {
		TalentTabsAct.startInstace(context);
	}

	@Override
	public void startPregVideoDetailAct(Context context, String url, String vid, String duration) {
		VideoPlayerDetailActivity.startVideoPlayerDetailActivity(context, url, vid ,duration);
	}
	@Override
	public void startPPFetusSummaryAnalyMainAct(Context context,String record_id) {
		PPFetusSummaryAnalyMainAct.startInstance(context, record_id, true);
	}

	@Override
	public void startPPFetusPostpartumAct(Context context) {
		PPPostpartumRecoveryAct.startInstance(context);
	}

	@Override
	public void startFetusWeightEnteringBluetoothAct(Context context, boolean isBluetooth, boolean showDialog) {
		PPMainLauncher.startFetusWeightEnteringBluetoothAct(context, isBluetooth,showDialog);
	}

	@Override
	public ArrayList<DraftBean> getOldDraftList(Context context) {
		return DraftDBHandle.getDraftList(context);
	}

	/**
	 * Acts only when the activity is the favourites screen. Any other activity is ignored.
	 */
	@Override
	public void setFavBtnHiddenOrShow(Activity activity, String fid,String number) {
		if (activity != null && activity instanceof MyFavoritesActivity) {
			((MyFavoritesActivity)activity).setFavBtnHiddenOrShow(fid, number);
		}
	}

	@Override
	public void startEssenceTopicActivity(Context context) {
		EssenceTopicActivity.startAct(context);
	}
	@Override
	public boolean processCustomUrl(Activity context, String url) {
		return FullScreenWebViewActivity.processCustomUrl(context, url);
	}
	@Override
	public void mainDialogNext() {
		MainDialogManager.getInstance().next();
	}

	@Override
	public void bindPhoneControl(Context context, String op) {
		PhoneBindActivity.bindPhoneControl(context, op);
	}

	@Override
	public boolean isBangDetailActivity(Context context) {
		return context instanceof BangDetailActivity;
	}

	@Override
	public boolean isNewsActivity(String className) {
		return NewsActivity.class.getName().equals(className);
	}

	@Override
	public HashMap<String, String> getUserInfoForUM(Context context) {
		return Login.getUserInfoForUM(context);
	}

	/**GroupChatDetailMemberNew*/
	@Override
	public void startGroupChatDetailMemberNewFroResult(Context context, String id, int requestCode) {
		if (context instanceof LmbBaseActivity) {
			GroupChatDetailMemberNew.startInstanceFroResult((LmbBaseActivity)context, id, 0);
		}else{
			GroupChatDetailMemberNew.startActivity(context, id);
		}
	}

	@Override
	public void sendUserUpgradeAction(Context context, String status,String flag) {
		MainTab.sendUserUpgradeAction(context, status, flag);
	}
	
	@Override
	public void sendMagicEmoji(Context context,String gid, EmojiInfo emoji) {
		  GroupChatSocketController.getInstance().sendMagicEmoji(gid,emoji);
	}

	@Override
	public void sendRefreshMyLikeReceiver(Context context) {
		WeightActivityManager.getInstance(context).refreshSummaryAnaly(true);
	}

	@Override
	public void sendRefreshMyFavReceiver(Context context) {
		FavoriteTopicFragment.sendRefreshMyFavReceiver(context);
	}

	/**
	 * The action string must match the receiver's filter exactly.
	 */
	@Override
	public void sendBroadcastTopicListActivity(Context context) {
		context.sendBroadcast(new Intent("topic_list_refresh_list"));
	}

	/**TopicListActivity  */
	@Override
	public void startTopicListActivity(Context context, String uid) {
		TopicListActivity.startInstanceFromMine(context, uid);
	}

	@Override
	public void startFocusAndFansActivity(Context context, String uid, FocusAndFansEnum type) {
		FocusAndFansActivity.startInstance(context, uid, type);
	}

	@Override
	public void startLiveMainListActivity(Context context, String url) {
		LiveMainListActivity.startActivity(context,url);
	}

	@Override
	public void startLiveMainListActivity(Context context) {
		LiveMainListActivity.startActivity(context);
	}

	/**
	 * The url is expected as "<value>#<mode>". "abc#playback" opens a playback and "abc#player"
	 * opens a player. Segments past the second are ignored. A url without "#" or with any other
	 * mode does nothing.
	 */
	@Override
	public void startLiveMainActivity(Context context, String url) {
		// A null url is ignored instead of failing in split.
		if (url == null) {
			return;
		}
		String[] params = url.split("#");
		if (params.length >= 2) {
			// The mode comparison ignores case, so "Player" also matches.
			if ("playback".equalsIgnoreCase(params[1])) {
				LiveMainActivity.startActivityPlayback(context, params[0],"9");
			}else if ("player".equalsIgnoreCase(params[1])) {
				LiveMainActivity.startActivityPlayerByRoomId(context, params[0],"9");
			}
		}
	}

	@Override
	public void startLivePlayerActivity(Context context, String ref_from,
			String live_id) {
		LiveMainActivity.startActivityPlayer(context, ref_from, live_id);
	}

	@Override
	public void startActivityPlayerByRoomId(Context context,
			String refFrom, String roomId) {
		LiveMainActivity.startActivityPlayerByRoomId(context, refFrom, roomId);
	}

	@Override
	public void startLivePlaybackActivity(Context context,
			String refFrom, String liveId) {
		LiveMainActivity.startActivityPlayback(context, refFrom, liveId);
	}

	/**
	 * context must be an LmbBaseActivity. It is cast without a check.
	 */
	@Override
	public void startMineActivityForResult(Context context, String uid, int requestCode,int index) {
		MineBaseActivity.startInstance((LmbBaseActivity)context, uid, requestCode, index);
	}
	@Override
	public void startActivityForSendTopic(Context context, String dynamic_id, int imgcount) {
		Select_TaoBao_Goods.startActivityForSendTopic(context, dynamic_id, imgcount);
	}
	/**
	 * Acts only on the topic detail screen. Any other context is ignored.
	 */
	@Override
	public void showRoamController(Context context) {
		if (context != null && context instanceof TopicDetailActivityNew) {
			((TopicDetailActivityNew)context).showRoamController();
		}
	}

	@Override
	public void startLiveMineListActivity(Context context, String uid) {
		LiveMineListActivity.startLiveMineListActivity(context, uid);
	}

    @Override
    public void startWindowsService(Context context, String viewer_count, String face, String from,String ref) {
        LiveNotificationWindows.startWindowsService(context,viewer_count,face,from,ref);
    }

    /**
     * Type 1 opens mother entry, 2 opens baby entry and 3 opens the growth screen. Other values do
     * nothing.
     */
    @Override
	public void startWeightMotherAndBaby(Context context, int type) {

		switch (type) {
			case 1: // 妈妈
				WeightAntenatalDataEnteringMotherActivity.startInstance(context);
				break;
			case 2: // 宝宝
				WeightAntenatalDataEnteringBabyActivity.startInstance(context);
				break;
			case 3:
				PPMainLauncher.growthMainAct(context);
				break;
		}
	}

    @Override
    public void startSpicyPayActivity(Context context) {
        SpicyPayActivity.startInstance(context);
    }

    /**
     * Returns true only when the picker was opened from one of the album screens. Callers must
     * handle false themselves.
     */
    @Override
    public boolean startImageSelectActivity(Activity activity, int from,
            int count) {
        boolean flag=false;
        if ( activity instanceof PregAlbumDetailAct 
                ||activity instanceof PregAlbumAddAct
                ||activity instanceof PregAlbumAct){ //相册
            ImageSelectorActivity.startInstance(activity, from, count);
            flag=true;
        }
        return flag;
    }

    /**
     * Windows are keyed by the activity's simple class name. Any failure is swallowed, and the
     * stack trace is printed only in debug builds.
     */
    @Override
    public void addWindow(Activity activity) {
        try {
           ShortcutViewManage.getManage().addWindow(activity.getClass().getSimpleName());
        } catch (Exception e) {
            if(BaseDefine.DEBUG)e.printStackTrace();
        }
    }

    
    @Override
    public void removeWondow(Activity activity) {
        ShortcutViewManage.getManage().removeWindow();
    }

    /**
     * Applies a skin and returns a marker. It returns "1" after a switch back to the default look,
     * the applied skin_id after a switch to another skin, and "" when nothing changed or an
     * exception was thrown.
     */
    @Override
    public String setSkinApply(Context context, DressUpBean item) {
        try {
            String flag="1";
            
            PrefUtils prefUtils = new PrefUtils(context);
            
            // skin_id "1" means going back to the default day look rather than loading a named
            // skin.
            if ("1".equals(item.skin_id)) { 
                //恢复白天模式
                if(TextUtil.isEmpty(prefUtils.getCurrentUserSkin())){
                    return "";
                }
                // The user skin is cleared and night mode is turned off before the skin manager is
                // told, so the re-read below sees the new state.
                prefUtils.setCurrentUserSkin("");
                prefUtils.setNightSkin(false);
                // The preference is read again after the clear. Its result chooses between loading
                // a skin and removing any skin.
                if (!TextUtils.isEmpty(prefUtils.getCurrentUserSkin())) {
                    SkinManager.getInstance().changeSkin(
                            prefUtils.getCurrentUserSkin(), null);
                } else {
                    SkinManager.getInstance().removeAnySkin();
                }
            } else {
                //应用的皮肤不等于当前用户使用的皮肤or等于“自己”
                if (TextUtils.isEmpty(item.skin_name)
                        || item.skin_name.equals(prefUtils.getCurrentUserSkin())
                        || !SkinUtil.checkSkinExsit(item.skin_name)) {
                    // A null flag fails the isEmpty test below, so this path returns "".
                    flag=null;
                } else {
                    // The skin is changed before the preferences are written. If changeSkin
                    // throws, the stored skin stays as it was.
                    SkinManager.getInstance().changeSkin(item.skin_name, null);
                    prefUtils.setNightSkin(false);
                    prefUtils.setCurrentUserSkin(item.skin_name);
                    flag=item.skin_id;
                }
            }
            if (!TextUtils.isEmpty(flag)) {
                return flag;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void startEvaluationActivity(Context context, String input) {
        EvaluationCenterActivity.startEvaluationActivity(context, input);
    }

    
    @Override
    public void showConfirmDialog(Context context, String titleStr, String message, DialogInterface.OnClickListener okoncl,
            String okBtn, DialogInterface.OnClickListener noOnCl,
            boolean cancleable) {
        Tools.showConfirmDialog(context, titleStr, message, okoncl, okBtn, noOnCl, cancleable);
    }

    
    @Override
    public void showSystemConfirmDialog(Context context, String titleStr, String message, DialogInterface.OnClickListener okoncl,
            String okBtn, DialogInterface.OnClickListener noOnCl,
            boolean cancleable) {
        ToolWidget.showSystemConfirmDialog(context, titleStr, message, okoncl, okBtn, noOnCl, cancleable);
    }

    @Override
    public void startGrowUpMilestonesActivity(Context context, String rtDays, String rdayPercent) {
        GrowUpMilestonesActivity.startActivity(context,rtDays,rdayPercent);
    }

    
    /**
     * LocalBroadcastManager reaches only receivers registered with it in this process. Receivers
     * registered through Context.registerReceiver do not see this action.
     */
    @Override
    public void refreshPregHome(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.prirerix.ChangeBabyAndRefreshHome"));
    }

    @Override
    public void startEarlyEduTaskActivity(Context mContext, String rtDays, String rdayPercent) {
        EarlyEduTaskActivity.startActivity(mContext, rtDays, rdayPercent);
    }

    /**
     * Sets a static flag that the topic detail screen reads later. A null context does nothing.
     */
    @Override
    public void refreshActiveWebV(Context context) {
        if (context != null){TopicDetailActivityNew.isRefreshActiveWebView = true;};
    }

    @Override
    public void selectSendTopicTypeActivity(Activity context) {
        // Opens the topic-type selector as its own activity.
        SelectTopicTypeDialogList.startActivity(context);
    }

    /**
     * Opens the draft screens at the first tab.
     */
    @Override
    public void startDraftListActivity(Context context) {
        startDraftListActivity(context, 0);
    }

    /**
     * Users with an empty record_user_group, or group "E" in any case, get the single draft list.
     * Everyone else gets the tabbed view opened at currentItem.
     */
    @Override
    public void startDraftListActivity(Context context, int currentItem) {
        if(TextUtils.isEmpty(PublicData.record_user_group) || "E".equals(PublicData.record_user_group.toUpperCase())){
            DraftListActivity.startDraftListActivity(context);
        }else{
            DraftTabActivity.startActivity(context,currentItem);
        }
    }

    @Override
    public int getDraftCount(Context context) {
        return DraftListFragment.getDraftCount(context);
    }

    @Override
    public void startSelectCityForHospitalAct(Context context) {
        FoundJumpUtils.startSelectHospitalAct(context);
    }

    @Override
    public void startVaccineDetailAct(Context context) {
        FoundJumpUtils.startVaccine(context);
    }

    @Override
    public void startPregCheckTimeListAct(Context context) {
        FoundJumpUtils.startPregCheckTimeList(context);
    }

    @Override
    public void startFetalMovementService(Context context) {
        FoundJumpUtils.startFetalMovementService(context);
    }

    
    @Override
    public void startFetalMovementActivity(Context context) {
        FoundJumpUtils.startFetalMovementActivity(context);
    }

    @Override
    public void startEatWhat(Context context) {
        FoundJumpUtils.startEatWhat(context);
    }

    @Override
    public void startRecipesDeatilAct(Context context, String sharemake_id) {
        RecipesDetailAct.startInstance(context, sharemake_id, false);
    }

    @Override
    public void startFoodDetailAct(Context context, String fid) {
        Intent intent = new Intent();
        intent.setClass(context, FoodDetailAct.class);
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }
    @Override
    public void startPrenatalDucate(Context context) {
        FoundJumpUtils.startPrenatalDucate(context);
    }

    @Override
    public void startExpertVideoListAct(Context context,boolean isSingleTask) {
        FoundJumpUtils.startExpertVideoListAct(context,isSingleTask);
    }

    
    @Override
    public void startWeeklyTask(Context context) {
        FoundJumpUtils.startWeeklyTask(context);
    }

    /**
     * Opens at stage 0.
     */
    @Override
    public void startPPBabyGrowthMainActivity(Context context) {
        FoundJumpUtils.startPPBabyGrowthMainActivity(context,0);
    }

    /**
     * The uid is read at launch time and passed as the "uid" extra.
     */
    @Override
    public void startPregAlbumAct(Context context) {
        Intent intent = new Intent(context, PregAlbumAct.class);
        intent.putExtra("uid", getUid(context));
        context.startActivity(intent);
    }

    @Override
    public void startWeightAntenatalDataEnteringBabyActivity(Activity ctx) {
        FoundJumpUtils.startWeightAntenatalDataEnteringBabyActivity(ctx);
    }

    @Override
    public void pasePublicData(JSONObject jsonObject) {
        PublicData.paseJsonData(jsonObject);
    }

    /**
     * Recorded only from the overall search screen, and only for a non-empty key. The key "abc" is
     * sent as "abc| | | | ".
     */
    @Override
    public void collectAdvExposureData(Context context, String like_key) {
        if (null == context || TextUtil.isEmpty(like_key)) {
            return;
        }
        if (context instanceof SearchOverallAct) {
            ToolCollecteData.collectStringData(context, "10211", like_key + "| | | | ");
        }
    }

    
    /**
     * Recorded only from the overall search screen. The key is not checked for emptiness here, so
     * a null key is sent as "null| | | | ".
     */
    @Override
    public void collectAdvBrushData(Context context, String like_key) {
        if (null == context) {
            return;
        }
        if (context instanceof SearchOverallAct) {
            ToolCollecteData.collectStringData(context, "10212", like_key + "| | | | ");
        }
    }

    /**
     * data_type "1" opens the audio/video detail and "2" opens the article template. Any other
     * value opens nothing.
     */
    @Override
    public void startCourseDetailActivity(Context context, String data_type, String id, String name) {
        if("1".equals(data_type)){//音视频
            CourseVideoPlayerDetailActivity.startActivity(context,id,name);
        }else if("2".equals(data_type)){//文章
            PregCourseTemplateArticleDetailAct.startActivity(context, data_type, id, name);;
        }
    }

    @Override
    public void startPregnantDictionaryActivity(Context context, String page) {
        PregBaikeActivity.startActivity(context);
    }

    @Override
    public void startSwitchBabyList(Activity activity, int code) {
        ChoiceBabyListActivity.startInstance(activity);
    }
    @Override
    public void startMilepostListTabActivity(Context context) {
        MilepostListTabActivity.startMilepostListTabActivity(context);
    }
    

    @Override
    public void startEvaluationActivity(Context context, String regify, String from) {
        EvaluationCenterActivity.startEvaluationActivity(context, regify, from);
    }

    @Override
    public void startTopicZanListActivity(Context context, String tid) {
        TopicZanListActivity.startActivity(context,tid);
    }

    
    @Override
    public void startScoreTabActivityCheckedSecond(Context context) {
        ScoreTabActivity.startActivtyCheckedSecond(context);
    }

    
    @Override
    public void startScoreTabActivity(Context context) {
        ScoreTabActivity.startActivty(context);
    }

    
    @Override
    public void startNoCommetTopicListActivity(Context context) {
        context.startActivity(new Intent(context,NoCommetTopicListActivity.class));
    }

	@Override
	public void startNoCommetTopicListActivity(Context context, String url, String title) {
		NoCommetTopicListActivity.startActivity(context, url, title);
	}

    /**
     * Tourists inside an LmbBaseActivity get the login dialog of type 23 instead of the bind
     * screen. Tourists in any other context go straight to the bind screen.
     */
    @Override
	public void startPhoneBindActivity(Context context) {
		if (isTouristLogin(context) && context instanceof LmbBaseActivity) {
			((LmbBaseActivity) context).mLoginDialog.setType(23).showDialog();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, PhoneBindActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void showGuidView(Activity context,int resId,View anchorView) {
		GuideManager.getInstance().show7302GuidView( context,resId, anchorView);
	}

	@Override
	public void updateGuideViewLocation() {
		GuideManager.getInstance().updateFViewLocation();
	}

	@Override
	public void cleanUpGuidView() {
		GuideManager.getInstance().cleanUp();
	}

	@Override
	public void startExpertIndexActivity(Context context, String expert_url, String ref) {
		ExpertIndexActivity.startActivity(context, expert_url, ref);
	}

	@Override
	public void startExpertIndexActivity(Context context, String expert_url) {
		ExpertIndexActivity.startActivity(context, expert_url);
	}

	/**
	 * The player is stopped before it is released.
	 */
	@Override
	public void releaseMusic(Context context) {
		MusicPlayerTotalControl.getInstance(context).stop();
		MusicPlayerTotalControl.getInstance(context).release();
	}

	/**
	 * BB type "2" is the pregnancy state. Any other value, null included, gives false.
	 */
	@Override
	public boolean isStateOfPregnancy(Context context) {
		return "2".equals(getBBType(context));
	}
	
	/**
	 * Sends a global broadcast carrying the tab index. Nothing happens unless a receiver for this
	 * action is registered at that moment.
	 */
	@Override
	public void startMainForIndex(Context context, int type) {
		Intent intent = new Intent("android.intent.action.GoToHomePageAction");
		intent.putExtra("index", type);
		context.sendBroadcast(intent);
	}
	
	@Override
	public void startAlbumDetailActivity(Context context, String url, String refFrom) {
		AlbumArticleDetailActivity.startAlbumDetailActivity(context, url, refFrom);
	}
	
	@Override
	public void startBaikeDetailActivity(Context context, String url) {
		BaikeArticleDetailActivity.startBaikeDetailActivity(context, url);
	}
	
	@Override
	public void startTemplateDetailActivity(Context context, String url) {
		ExpertIntroductionAct.startActivity(context, url);
	}

	@Override
	public void startTemplateDetailActivity(Context context, String expertId, String funcId, String from) {
		ExpertIntroductionAct.startActivity(context, expertId);
	}

	/**
	 * Writes the type straight into the default shared preferences. apply() saves asynchronously.
	 */
	@Override
	public void setType(Context context, String BBType) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("loginUser_type", BBType).apply();
	}

	/**
	 * All keys are removed in one editor. apply() makes a single asynchronous write.
	 */
	@Override
	public void clearAllinfo(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
		.remove("loginUser_gender").remove("loginUser_username").remove("loginUser_birth")
		.remove("loginUser_point").remove("loginUser_gender").remove("loginUser_constellation")
		.remove("loginUser_tuid").remove("loginUser_quid").remove("loginUser_suid")
		.remove("loginUser_lvicon").remove("loginUser_lv").remove("loginUser_doyen")
		.remove("loginUser_ischeckin").remove("loginUser_scores").remove("loginUser_city")
		.remove("loginUser_province").remove("loginUser_is_hdhead").remove("loginUser_face")
		.remove("loginUser_edo").remove("loginUser_face200").remove("loginUser_NearShow")
		.remove("loginUser_isRemind").remove("loginUser_srcface").remove("loginUser_gid")
		.remove("loginUser_taobao_nickname").remove("loginUser_sig").remove("loginUser_nickname")
		.remove("loginUser_type").remove("loginUser_uid").remove("loginUser_isphoto")
		.remove("loginUser_isReply").remove("birthyear").remove("checkDays")
		.remove("doyenNum").remove("accout").remove("is_bind")
		.remove("is_third").remove("is_guest").remove("isNeedAutoLogin")
		.remove("tourist_uid").apply();
	}

	/**
	 * The tab view is static and stays null until the main tab sets it, so early calls are
	 * ignored.
	 */
	@Override
	public void setHomeRedPointVisibility(int visibility) {
		if (MainTab.mHomeTabRedPoint != null) {
			MainTab.mHomeTabRedPoint.setVisibility(visibility);
		}
	}

	/**
	 * The login data is saved before the tourist jump, which relies on it. context must be an
	 * LmbBaseActivity.
	 */
	@Override
	public void saveThirdLogin(JSONObject jsonData, Context context, int type, int accessType){
		LoginRequest.saveThirdLoginInfo(jsonData, context, type, accessType);
		LoginBaseActivity.touristJump((LmbBaseActivity) context, type, true);
	}

	@Override
	public void setLoginType(Context context, String type) {
		Login.setLoginType(context,type);
	}

	@Override
	public void setLoginName(String nickname) {
		Login.nickname = nickname;
	}

	@Override
	public void startLoginWithFromAndCode(Context context, int logintype, int from) {
		Login.startInstance(context, logintype, from);
	}

	@Override
	public void startRegisterWithFromAndCode(Context context, int logintype, int from) {
		RegisteActivity.startInstance(context, logintype, from);
	}

	@Override
	public void startBangInnerVideoDetail(Context context, String sid, String xcx,
			String from) {
		BangVideoDetailActivityNew.startInstance(context, sid, "", from, xcx);
	}

	@Override
	public void startBangInnerVideoList(Context context, String bId, String from) {
		BangVideoDetailListActivity.startInstance(context, bId, from);
	}

	@Override
	public void startSubjectDetailAct(Context context, String subjectId) {
		SubjectDetailAct.start(context,subjectId);
	}

	@Override
	public void startPPBabyGrowthMainActivity(Context context, int babyStatages) {
		FoundJumpUtils.startPPBabyGrowthMainActivity(context,babyStatages);
	}

	@Override
	public void startFetusEvaluateRecord(Context context, int from) {
		FetusEvaluateRecordAct.startInstance(context, from);
	}

	@Override
	public void startEvaluationActivity(Context context, String id, int from) {
		EvaluationCenterActivity.startEvaluationActivity(context, id, from);
	}

	@Override
	public void startApplyForOpenRecordActivity(Context context, int edcTimeStamp) {
		ApplyForOpenRecordActivity.startApplyForOpenRecordActivity(context, edcTimeStamp);
	}

	/**
	 * The result comes back to the activity under request code 10001. The timestamp travels in the
	 * "record_apply_status" extra.
	 */
	@Override
	public void startForResultApplyForOpenRecordActivity(Activity act, int edcTimeStamp) {
		Intent intent = new Intent(act,ApplyForOpenRecordActivity.class);
		intent.putExtra("record_apply_status", edcTimeStamp);
	    act.startActivityForResult(intent, 10001);
	}

	@Override
	public void startSendRecordActivity(Context context, String multime, String refFrom) {
		SendRecordActivity7550.startSendRecordActivity(context,multime,refFrom);
	}

	@Override
	public void startSendRecordActivity(Context context, String multime, String refFrom , int from) {
		SendRecordActivity7550.startSendRecordActivity(context,multime,refFrom,from);
	}

	/**
	 * A recordStatus of 1 is passed on as 2. Every other status becomes -1.
	 */
	@Override
	public void startSendRecordActivity(Context context, String multime, int recordStatus, String refFrom, String babyBir) {
		SendRecordActivity7550.startSendRecordActivity(context, multime, refFrom, babyBir, 1==recordStatus?2:-1);
	}

	@Override
	public void startNursingActivity(Context context, String textTitle) {
		NursingContentActivity.startNursingContentActivity(context,textTitle);
	}

	/**
	 * Picks the newest failed draft across topic drafts and record drafts. The returned map holds
	 * "db_time" (milliseconds, as a string), "db_id" and "type", where "0" means a topic draft and
	 * "1" means a record draft. Returns null when neither store has data.
	 */
	@Override
	public Map<String, String> getDraftSendFailTpye(Context context) {
		Map<String, String> newTopicFailData = DraftTableDao.getInstance().getNewTopicFailData(context);
		List<RecordDbInfo> recordList = RecordDraftDao.getInstance().getNewRecordFailData(context);
		long recordCreateTime = 0;
		String record_id = "";
		Map<String, String> failMap = new HashMap<String, String>();
		// Both stores have data, so the two sources are compared. The topic side must carry "id"
		// and "topicTime", and "topicTime" must be a decimal string, because Long.valueOf parses
		// it below.
		if (recordList != null && recordList.size() > 0 && newTopicFailData != null && newTopicFailData.size() > 0) {
			String topFailId = newTopicFailData.get("id");
			String topicTime = newTopicFailData.get("topicTime");
			List<RecordDbInfo> failRecordList = new ArrayList<RecordDbInfo>();
			for (RecordDbInfo recordDbInfo : recordList) {
				// Only records with status 2 take part. If none has it, recordCreateTime stays 0
				// and record_id stays "".
				if (recordDbInfo.status == 2) {
					failRecordList.add(recordDbInfo);
				}
			}
			for (RecordDbInfo recordDbInfo : failRecordList) {
				// createTime must be a decimal string. The strict greater-than keeps the first
				// record seen when two share the newest time.
				long createTime = Long.valueOf(recordDbInfo.createTime);
				if (createTime > recordCreateTime) {
					recordCreateTime = createTime;
					record_id = recordDbInfo.record_id+"";
				}
				
			}
			// Record times are in seconds and topic times in milliseconds, so the record side is
			// scaled by 1000 first. For example, a record time of 5 becomes 5000, and a topicTime
			// of 6000 wins. On equal times the record wins, because the topic must be strictly
			// newer.
			if (Long.valueOf(topicTime) > recordCreateTime * 1000) {
				failMap.put("db_time", topicTime+"");
				failMap.put("db_id", topFailId);
				failMap.put("type", "0");
				return failMap;
			}else {
				failMap.put("db_time", recordCreateTime * 1000+"");
				failMap.put("db_id", record_id);
				failMap.put("type", "1");
				return failMap;
			}
		}else if (newTopicFailData != null && newTopicFailData.size() > 0 && (recordList == null || recordList.size() == 0)) {
			String topFailId = newTopicFailData.get("id");
			String topicTime = newTopicFailData.get("topicTime");
			failMap.put("db_time", topicTime+"");
			failMap.put("db_id", topFailId);
			failMap.put("type", "0");
			return failMap;
		}else if (recordList != null && recordList.size() > 0 && (newTopicFailData == null || newTopicFailData.size() == 0)) {
			List<RecordDbInfo> failRecordList = new ArrayList<RecordDbInfo>();
			for (RecordDbInfo recordDbInfo : recordList) {
				if (recordDbInfo.status == 2) {
					failRecordList.add(recordDbInfo);
				}
			}
			for (RecordDbInfo recordDbInfo : failRecordList) {
				long createTime = Long.valueOf(recordDbInfo.createTime);
				if (createTime > recordCreateTime) {
					recordCreateTime = createTime;
					record_id = recordDbInfo.record_id+"";
				}
				
			}
			// With no status-2 record, this still returns type "1" with db_time "0" and an empty
			// db_id, not null.
			failMap.put("db_time", recordCreateTime * 1000+"");
			failMap.put("db_id", record_id);
			failMap.put("type", "1");
			return failMap;
		}
		// Reached when both stores are null or empty.
		return null;
	}

	@Override
	public void startRumorDetailActivity(Context context, String rumorId) {
		PPMainLauncher.intentRumorDetailActivity(context, rumorId);
	}
	
	@Override
	public void startExpertIntroductionAct(Context context, String expertId) {
		ExpertIntroductionAct.startActivity(context, expertId);	
	}

	@Override
	public void openSmartDialog(Context mActivity,SmartDialogCallB smartDialogCb) {
		OpenSmartDialog OpenSmartDialog = new OpenSmartDialog(mActivity, smartDialogCb);
        OpenSmartDialog.show();
	}

	@Override
	public void recommendOpenSendRecordActivity(Context context,
			List<String> recommendOpenList, String caneatFoodId,
			String caneatFoodName, String effectFoodId, String effectFoodName, String unEatFoodId,
			String unEatFoodName, String createRecordTime) {
			SendRecordActivity7550.startSendRecordActivity(context, recommendOpenList, caneatFoodId, caneatFoodName, effectFoodId, effectFoodName, unEatFoodId, unEatFoodName, createRecordTime);
	}

	@Override
	public void startSendRecordActivityForAllTime(Context context,
			String refFrom, String defaultText, String allTimeImgs) {
		SendRecordActivity7550.startSendRecordActivityForAllTime(context, refFrom, defaultText, allTimeImgs);
		
	}

	@Override
	public void startRecordDetailsBigPicModeActivity(Context context,
			String record, String from) {
		RecordDetailsBigPicModeActivity.startActivity(context, record, from);
	}
	
	@Override
	public void startRecordDetailsBigPicModeActivity(Context context,
			String record, String from,int status) {
		RecordDetailsBigPicModeActivity.startActivity(context, record, from,status);
	}
	 
	@Override
	public void startRecordDetailActivity(Context context, String sid, int from) {
		RecordDetailActivity.startInstance(context, sid, from);
	}

	@Override
	public void startRecordDetailActivity(Context context, String sid,
			boolean isLittleRecord, boolean isAllTimeRecord, String isBloodRecord,String isPlorylog, int loc_x, int loc_y) {
		RecordDetailActivity.startInstance(context, sid, isLittleRecord, isAllTimeRecord, isBloodRecord, isPlorylog, loc_x, loc_y);
	}

	@Override
	public void startAllTimeAxisRecordActivity(Context context, String times) {
		 AllTimeAxisRecordActivity.startAllRecordActivity(context, times);
	}

	@Override
	public void startAllTimeAxisRecordActivity(Context context, String times, String hideTimes) {
		AllTimeAxisRecordActivity.startAllRecordActivity(context, times, hideTimes);
		
	}

	@Override
	public void startLocationAllTimeAxisRecordActivity(Context context,
			String edcGd, String pitch) {
		AllTimeAxisRecordActivity.startLocationAllTimeAxisRecordActivity(context,edcGd , pitch);
	}

	@Override
	public void delTopicAndPic(Object data) {
		EventManager.getEventManager().sendEvent(EventManager.EventTage.DelTopicAndPic, data);
	}

	@Override
	public void stopScanImgService(Context context) {
		ScanImgService.stopService(context);
	}

	/**
	 * The state is set first, then addWindow applies it.
	 */
	@Override
	public void setFetalMovementWindowState(boolean isShow) {
		FetalMovementFastInManager.getManage().setState(isShow).addWindow();
	}

	@Override
	public void addFetalMovementWindow(Activity act) {
		FetalMovementFastInManager.getManage(act).addWindow();
	}

	@Override
	public void removeFetalMovementWindow() {
		FetalMovementFastInManager.getManage().removeWindow();
	}

	@Override
	public void showFetalMovementUpdateDialog(Intent intent) {
		FetalMovementFastInManager.getManage().showUpdateDialog(intent);
	}

	@Override
	public void startAssistedFoodHomeActivity(Context context) {
		Intent intent = new Intent(context,AssistedFoodHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The dialog is shown only while the activity is alive. Showing a dialog on a finishing or
	 * destroyed activity has no window to attach to. isDestroyed exists only from API 17, so older
	 * devices rely on the isFinishing check alone.
	 */
	@Override
	public void showFetalMovementFastInDialog(Activity act) {
		if (act != null && !act.isFinishing() && ((Build.VERSION.SDK_INT >= 17 && !act.isDestroyed()) || Build.VERSION.SDK_INT < 17)) {
			FetalMovementFastInDialog.showDialog(act);
		}
	}

	/**
	 * Uses the same liveness guard as the fast-entry dialog above.
	 */
	@Override
	public void showFetalMovementUploadDialog(Activity act, Intent intent) {
		if (act != null && !act.isFinishing() && ((Build.VERSION.SDK_INT >= 17 && !act.isDestroyed()) || Build.VERSION.SDK_INT < 17)) {
			FetalMovementUploadDialog.startDialog(act, intent);
		}
	}

	@Override
	public void startMyWealListActivity(Activity context) {
		MyWealListActivity.startInstance(context);
	}

	@Override
	public void startPregGraduationCertificateActivity(Context context,
			String tipMessageData) {
		PregGraduationCertificateActivity.startPregGraduationCertificateActivity(context, tipMessageData);
		
	}

	@Override
	public void startSelectCareForTopicActivity(Context context, String uid, boolean isFirst) {
		SelectCareForTopicActivity.startSelectCareForTopicActivity(context, uid, isFirst);
	}
	
	/**
	 * Opens through the general web view with the url as its only parameter.
	 */
	@Override
	public void startYouzanWebActivity(Context context, String url) {
		startBaseWebView(context, url);
	}

	@Override
	public void addUterineWindow(Activity act) {
		UterineContractionManager.getViewManage(act).addWindow();
	}

	@Override
	public void removeUterineWindow() {
		UterineContractionManager.getViewManage().removeWindow();
	}

	/**
	 * The state is set first, then addWindow applies it.
	 */
	@Override
	public void setUterineWindowState(boolean isShow) {
		UterineContractionManager.getViewManage().setState(isShow).addWindow();
	}

	@Override
	public boolean getUterineWindowisShow() {
		return UterineContractionManager.getViewManage().ismShowWidow();
	}

	/**
	 * Confirming goes through the registered app manager to hide the uterine contraction entry.
	 */
	@Override
	public void showUterineConfirmPopup(final Activity act) {
		ToolWidget.showConfirmDialog(act, "是否关闭宫缩快捷入口?", "是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(false);
			}
		}, true);
	}

	@Override
	public void startUterineContractionCounterActivity(Context context) {
		UterineContractionCounterActivity.startUterineContractionCounterActivity(context);
	}

	@Override
	public void startLotteryActivity(Context context, String url) {
		LotteryActivity.startInstance(context, url);
	}

    @Override
    public void startOnlineExpertActivity(Context context,boolean isOnLogin) {
        OnlineExpertActivity.startActivity(context,isOnLogin);
    }

    @Override
    public String getWebViewUserAgent(Context context) {
        return FullScreenWebViewActivity.getWebViewUserAgent(context);
    }

	/**
	 * Switches the main screen to tab index 4 by broadcast, not by starting an activity.
	 */
	@Override
	public void startPregMineActivity(Context context) {
		startMainForIndex(context, 4);
	}

	/**
	 * context must be an Activity. It is cast without a check.
	 */
	@Override
	public void startMineQAndAActivity(Context context) {
		MineQAndAActivity.start((Activity) context);
	}

	@Override
	public void startMangoActivity(Context context, String url) {
		MangoWebActivity.startActivity(context, url);
	}

	@Override
	public void startMyPrizeActivity(Context context, String sourcePage) {
		MyPrizeAcivity.startInstance(context, sourcePage);
	}

	@Override
	public void startPregLmbStudyActivity(Context context) {
		PregLmbStudyActivity.startPregLmbStudyActivity(context);
	}

	@Override
	public void startChoicePregInfoActivity(Context context, String defaultImgUrl) {
		ChoicePregInfoActivity.startActivity(context, defaultImgUrl);
	}

	@Override
	public void startFetusEvaluateRecordAct(Context context) {
		FetusEvaluateRecordAct.startInstance(context);
	}

    @Override
    public void startCourseMusicMemberActivity(Context pContext, String pCid, String pTitle, boolean pIsFav, float pPercent,int pCollectCount) {
         CourseMusicMemberActivity.startCourseMusicMemberActivity(pContext, pCid, pTitle, pIsFav, pPercent, pCollectCount, 0);
    }
    
    @Override
    public void startCourseDetailsActivity(Context pContext, String pSubjectId, int pType) {
        CourseDetailsActivity.startCourseDetailsActivity(pContext, pSubjectId, pType);
    }

	@Override
	public void startSelectTopicTypeExpertsActivity(Context context, String draftDataTopicId, String draftDataName, String draftDataContent, String hotExperts, String bgPic, int draftStatus, String refid) {
		SelectTopicTypeExpertsActivity.startInstance(context, draftDataTopicId, draftDataName, draftDataContent,  hotExperts, bgPic, draftStatus,refid);
	}
    
    @Override
    public void startCourseVideoPlayMemberActivity(Context pContext, String pCid, String pTitle, boolean pIsFav, int pIsWifi,int pCollectCount) {
        CourseVideoPlayMemberActivity.startCourseVideoPlayMemberActivity(pContext, pCid, pTitle, pIsFav, pIsWifi, pCollectCount, 0);
    }

    /**
     * Any login type other than -1 counts as logged in, tourist logins included.
     */
    @Override
    public boolean isLogin(Context context) {
        return Login.getLoginType(context) != -1;
    }

	@Override
	public void userLoginOut(Context context) {
		new LmbLoginOutController().logoutAccount(true, context, null);
	}

	@Override
	public void startSubjectActivity(Context context, String title, String topicId) {
		SubjectActivity.start(context, title, topicId);
	}

	@Override
	public void startPainSpotActivity(Context context, String title, String topicId) {
		PainSpotActivity.start(context, title, topicId);
	}

	@Override
	public void startPregRepositoryAct(Context context) {
		PregRepositoryAct.start(context);
	}

	@Override
	public void startKnowledgeListActivity(Context context, String topicId,
										   String subjectId) {
		KnowledgeListActivity.start(context,topicId,subjectId);
	}

	@Override
	public void startFetalHeartBluetoothActivity(Context context) {
		FetalHeartBluetoothActivity.startFetalHeartBluetoothActivity(context);
	}


	@Override
	public void startFetalMovementMainAct(Context context) {
		FetalMovementMainAct.startInstance(context);
	}

	@Override
	public void startJumpTools(Context context, int toolType, String bloodRecordType, String submitId, String from, String remindTime, String remindFrom, int editStatus, String gestateWeek) {
		PregToolsJump.jump(context,toolType,bloodRecordType,submitId,from,remindTime,remindFrom,editStatus,gestateWeek);
	}

	@Override
	public void startLoginBindHospitalAct(Context context, String captcha) {
		LoginBindHospitalAct.startActivity(context,captcha);
	}

	@Override
	public void startBloodSugarRecordActivity(Context context) {
		BloodSugarRecordActivity.startBloodSugarRecordActivity(context);
	}

	@Override
	public void startAddEditRecordBloodSugarActivity(Context context, boolean edit, String submitId, String from, int editStatus, String remindTime, String remindFrom) {
		AddEditRecordBloodSugarActivity.startAddEditRecordBloodSugarActivity(context,edit,submitId,from,editStatus,remindTime,remindFrom);
	}

	@Override
	public void startAddEditRecordBloodSugarActivity(Context context, boolean edit, String submitId, String from, int editStatus, String remindTime, String gestateWeek, int from2) {
		AddEditRecordBloodSugarActivity.startAddEditRecordBloodSugarActivity(context,edit,submitId,from,editStatus,remindTime,gestateWeek,from2);
	}

	@Override
	public void startBloodPressureHistoryRecordActivity(Context context, int from) {
		BloodPressureHistoryRecordActivity.startBloodPressureHistoryRecordActivity(context,from);
	}

	@Override
	public void startBloodSugarHistoryRecordActivity(Context context) {
		BloodSugarHistoryRecordActivity.startBloodSugarHistoryRecordActivity(context);
	}

	@Override
	public void startBloodPressureRecordActivity(Context context) {
		BloodPressureRecordActivity.startBloodPressureRecordActivity(context);
	}

	/**
	 * This refresh uses a global broadcast, unlike refreshPregHome, so only receivers registered
	 * through the Context get it.
	 */
	@Override
	public void refreshLmbPregpage(Context context) {
		context.sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));
	}

	/**
	 * Shows the study ad dialog with a fixed image.
	 */
	@Override
	public void showPregStudyAdDialog(Context context) {
		AdvertisementBean.AdvertisementBeanItem entity = new AdvertisementBean.AdvertisementBeanItem();
		entity.files = "https://static.example/M00/E3/36/ecloA10MrGmAE90xAAAndmeG-Cs668.png";
		PregStudyAdDialog pregStudyAdDialog = new PregStudyAdDialog(context, entity);
		pregStudyAdDialog.show();
	}

	@Override
	public void startAddEditRecordBloodPressureActivity(Context context, boolean edit, String submitId, String from, String remindTime, String gestateWeek) {
		AddEditRecordBloodPressureActivity.startAddEditRecordBloodPressureActivity(context,edit,submitId,from,remindTime,gestateWeek);
	}

	@Override
	public void startAddEditRecordBloodPressureActivity(Context context, boolean edit, String submitId, String from, String remindTime, String gestateWeek, int editStatus) {
		AddEditRecordBloodPressureActivity.startAddEditRecordBloodPressureActivity(context,edit,submitId,from,remindTime,gestateWeek,editStatus);
	}

	@Override
	public void startTryCenterApplySuccessActivity(Context context, String sourcePage) {
		TryCenterApplySuccessActivity.startActivity(context, sourcePage);
	}

	/**
	 * An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
	 * start an activity from it.
	 */
	@Override
	public void loginOutStartLogin(Application app) {
		Intent intent = new Intent(app, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	@Override
	public void startHotTopicRankAct(Context context, String sourcePage) {
		HotTopicRankAct.startInstance(context, sourcePage);
	}

	@Override
	public void startExpertQAMainAct(Context context, String questionMark) {
		ExpertQAMainActivity.start(context, questionMark);
	}

	@Override
	public void startProblemDescriptionActivity(Context context, String answerRange, String answerRid, String pageFrom) {
		ProblemDescriptionActivity.startProblemDescriptionActivity(context, answerRange, answerRid, pageFrom);
	}

	@Override
	public void startAgainReplenishProblemDescriptionActivity(Context context, int requestCode,String tittle, String description) {
		ProblemDescriptionActivity.startAgainReplenishProblemDescriptionActivity(context, requestCode, tittle, description);
	}

	@Override
	public void startQuestionDetailActivity(Context context, String aid, boolean isRefreshPage, boolean isDoctorHomePage, String doctorHomePageTitle) {
		QuestionDetailActivity.start(context,aid,isRefreshPage,isDoctorHomePage,doctorHomePageTitle);
	}

	@Override
	public void startMemberCollegeActivity(Context context) {
		MemberCollegeActivity.startMemberCollegeActivity(context);
	}

	@Override
	public void startExpertList(@NonNull Context mContext, int qid_status, String answer_questionmark, String answer_source_from) {
		ExpertListActivity.start(mContext, qid_status, answer_questionmark, answer_source_from);
	}

	@Override
	public void startExpertListForResult(@NonNull Activity context, @Nullable String questionMark, int requestId, String gestationWeek) {
		ExpertListActivity.startActivityForResult(context, questionMark, requestId, gestationWeek,-1);
	}

	@Override
	public void startMineQAActivityNew(Context context) {
		MineQAActivityNew.start(context);
	}

	@Override
	public void startQAFeaturesAct(Context mContext, String url, String title) {
		ExpertQAFeaturesActivity.start(mContext, url, title);
	}

	/**
	 * Answer type and source are passed as null.
	 */
	@Override
	public void startQAListAct(Context context, String from) {
		startQAListAct(context, null, null, from);
	}

	@Override
	public void startQAListAct(Context context, String answer_type, String answer_source, String from) {
		ExpertQAListActivity.start(context,answer_type,answer_source,from);
	}

	/**
	 * Builds a five-field record joined by "|", with a single space for each blank field. For
	 * example, mark "12", week 20 and refFrom "home" give "12|20|home| | ". Mark "7" gives "7|20|
	 * | | ", and mark "54" gives "54| | | | ".
	 */
	@Override
	public void expertExposure(Context context, String questionMark, int gestationWeek, String refFrom) {
		String refFromShow = " ";
		// A gestationWeek of -1 means the week is unknown and is sent as a blank.
		String weekShow = gestationWeek == -1 ? " " : "" + gestationWeek;
		if (TextUtils.isEmpty(refFrom)) {
			refFrom = " ";
		}
		// 7、27、29、54 不上报来源，54 也不上报孕周
		if (!"7".equals(questionMark) && !"27".equals(questionMark) && !"29".equals(questionMark) && !"54".equals(questionMark)) {
			refFromShow = refFrom;
		} else if ("54".equals(questionMark)) {
			weekShow = " ";
		}
		// The last two fields are always blank.
		ToolCollecteData.collectStringData(context, "21702", questionMark + "|" + weekShow + "|" + refFromShow + "| | ");
	}

	/**
	 * Uses the same field rules as expertExposure, but records under a different event code.
	 */
	@Override
	public void expertClick(Context context, String questionMark, int gestationWeek, String refFrom) {
		String refFromShow = " ";
		String weekShow = gestationWeek == -1 ? " " : "" + gestationWeek;
		if (TextUtils.isEmpty(refFrom)) {
			refFrom = " ";
		}
		// 7、27、29、54 不上报来源，54 也不上报孕周
		if (!"7".equals(questionMark) && !"27".equals(questionMark) && !"29".equals(questionMark) && !"54".equals(questionMark)) {
			refFromShow = refFrom;
		} else if ("54".equals(questionMark)) {
			weekShow = " ";
		}
		ToolCollecteData.collectStringData(context, "21703", questionMark + "|" + weekShow + "|" + refFromShow + "| | ");
	}

	/**
	 * Mark "54" is never recorded. For any other mark, week 15 gives "mark|15| | | ", and week -1
	 * leaves the week blank.
	 */
	@Override
	public void rapidlyQuestionsExposure(Context context, String answerQuestionMark, int gestationWeek) {
		if ("54".equals(answerQuestionMark)) return;
		ToolCollecteData.collectStringData(context, "21705", answerQuestionMark + "|" + (gestationWeek == -1 ? " " : gestationWeek) + "| | | ");
	}

	/**
	 * Uses the same rules as rapidlyQuestionsExposure, under a different event code.
	 */
	@Override
	public void rapidlyQuestionsClick(Context context, String answerQuestionMark, int gestationWeek) {
		if ("54".equals(answerQuestionMark)) return;
		ToolCollecteData.collectStringData(context, "21706", answerQuestionMark + "|" + (gestationWeek == -1 ? " " : gestationWeek) + "| | | ");
	}

	/**
	 * Pregnant users open weight management. All others open postpartum recovery.
	 */
	@Override
	public void startWeightManagementActivity(Context context) {
		if(PregHomeTools.isStateOfPregnancy(context)) {
			//怀孕
			WeightManagementActivity.startWeightManagementActivity(context);
		}else{
			//非怀孕
			PPPostpartumRecoveryAct.startInstance(context);
		}
	}

	/**
	 * Always returns false, so callers take their no-dialog path.
	 */
	@Override
	public boolean startPPAppraiseDialogActivity(Context context, int from) {
		return false;
	}


	/**
	 * Returns null, so callers must handle a missing fragment.
	 */
	@Override
	public Fragment getKnowledgeFragmentNewInstance() {
		return null;
	}

	@Override
	public void refreshUserDetailTabReceiver(Context context) {}

	@Override
	public void setNotPostStopAndNotUpdateTime(Context context){}

	@Override
	public void startNotifycationSetting(Context context){}

	@Override
	public void startMainForIndex(Context context, int type, String refFrom){}

	@Override
	public void sendAppraiseBroadcast(Context context, String tid, int i){}

	@Override
	public void postTopicTime(Context mContext, String draft_str){}

	@Override
	public void startPay(LmbBaseActivity act){}

	/**
	 * Returns null, so callers must handle a missing value.
	 */
	@Override
	public String getReplaceModel(){
		return null;
	}

	@Override
	public String getUserAgreement(){
        return "http://www.app.example/other/registration_agreement.html";
	}

	@Override
	public void startGroupChatForwardActivity(Context context, Intent intent) {}

	/**
	 * Returns the user agent unchanged.
	 */
	@Override
	public String replaceUserAgent(String user_agent) {
		return user_agent;
	}

	@Override
	public void clearLoginInfo(Context context){}

}
