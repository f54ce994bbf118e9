/*
 * Renders one topic's content list as stacked child views inside a vertical LinearLayout: text
 * blocks, images, and many kinds of link cards. bindData clears the layout and walks
 * topicInfo.topic_content in order. Each entry's type chooses a builder, and link entries are then
 * routed by typeid, and sometimes mall_type, to a card builder that inflates a layout, fills it,
 * attaches a click handler and logs analytics. Image items are tagged so that imageRecycle can
 * load the ones near the screen and release the ones far from it. imageRecycle runs 200 ms after
 * each bind and whenever the host forwards an idle scroll state. Tapping a text block opens a
 * shared popup whose actions are sign, copy, enlarge, delete and report.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.LoaderListener;
import com.bratenix.SimpleLoaderListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.BigTextActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.utils.CustomURLSpan;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.gallery.GalleryImageActivity;
import com.lanravo.lib_topic.utils.ReservationLiveControl;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.ProgressView;
import com.lanravo.widget.ReportManager;

import org.json.JSONObject;

/**
 * 帖子内容展示
 */
public class TopicContentView extends LinearLayout {

    /**
     * Created on the first text tap and reused for every later tap. Its item listener is replaced
     * on each show, so the listener always holds the text of the block that was tapped last.
     */
    private TopicPopupWindow mActionPopupWindow;
    /**
     * The topic from the last non-null bindData call. Image clicks read it, and so do the popup's
     * delete check and its owner check.
     */
    private TopicDetailModel.TopicInfo topicInfo;
    private LayoutInflater mInflater;
    /**
     * Set on every bind. For GIF images it chooses between loading the animated file and loading a
     * static frame only. The true default applies only before the first bind.
     */
    private boolean isWifi = true;
    /**
     * Copied from topicInfo.id on each bind. It is the topic id placed in every analytics payload
     * and in the sign, delete and report requests.
     */
    private String tid;
    /**
     * Counts image entries only, not all content entries. Each image's gallery index is therefore
     * its position among the topic's images; for example, text, image, link, image gives indices 0
     * and 1.
     */
    private int picIndex = 0;
    /**
     * Built on the first report action and kept for later reports. Its callback is reattached on
     * each use.
     */
    private ReportManager reportManager;
    /**
     * Computed once when the class loads: the screen width minus 30dp, which matches the 15dp left
     * and right padding set in the constructor. For example, a 1080 px screen at 3x density gives
     * 1080 - 90 = 990 px.
     */
    private static final int PIC_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
    /**
     * Read at click time inside the image listener, so calling setCanComment after bindData still
     * affects later gallery launches.
     */
    private boolean isCanComment = true;

    public TopicContentView(Context context) {
        this(context, null);
    }

    public TopicContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The 15dp horizontal padding is the reason every image and card width in this class subtracts
     * 30dp from the screen width.
     */
    public TopicContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPadding(LocalDisplay.dp2px(15), 0, LocalDisplay.dp2px(15), 0);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Decides whether the gallery opened from an image tap allows commenting. The stored value is
     * read when the click happens, not when the image is bound.
     */
    public void setCanComment(boolean canComment) {
        isCanComment = canComment;
    }

    /**
     * A null topicInfo is ignored, and the views from the previous bind stay in place. Otherwise
     * the whole content is rebuilt from scratch.
     */
    public void bindData(TopicDetailModel.TopicInfo topicInfo, boolean isWifi) {
        if (topicInfo != null) {
            // Reset before the loop so that a second bind numbers its images from 0 again and does
            // not continue from the previous count.
            picIndex = 0;
            this.topicInfo = topicInfo;
            tid = topicInfo.id;
            this.isWifi = isWifi;
            // Clears the old children so that rebinding does not stack a second copy of the
            // content under the first.
            this.removeAllViews();
            if (topicInfo.topic_content != null) {
                // Entries whose type is not text, image or link are skipped without a view. A null
                // topic_content produces an empty layout.
                for (TopicDetailModel.TopicContentBean topicContentBean : topicInfo.topic_content) {
                    if ("text".equals(topicContentBean.type)) {
                        addTextItem(topicContentBean);
                    } else if ("image".equals(topicContentBean.type)) {
                        // Passes the count before incrementing it, so the first image gets
                        // position 0. The count still grows when addImageItem returns early on bad
                        // dimensions, so later images keep their original indices.
                        addImageItem(topicInfo, topicContentBean, picIndex);
                        picIndex++;
                    } else if ("link".equals(topicContentBean.type)) {
                        addLinkItem(topicContentBean);
                        // Fires for every link entry after its card has been attempted, even when
                        // the builder added nothing, for example for typeid 0 or 103.
                        if (onLinkTypeCallBack != null) {
                            onLinkTypeCallBack.onLType(topicContentBean);
                        }
                    }
                }
            }

            // Delayed so that the new children have been laid out before imageRecycle reads their
            // screen positions and sizes. loadImage sizes its request from imageView.getWidth and
            // getHeight, which are 0 before layout.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageRecycle();
                }
            }, 200);
        }
    }

    //内部跳转事件回调
    private OnEventCallBack onEventCallBack;

    /**
     * Lets the host scroll to a floor when a floor-link card is tapped. The floor number comes
     * straight from the link's floornum.
     */
    public interface OnEventCallBack {
        void jumpToFloor(int floorNum);
    }

    /**
     * With no callback set, taps on floor cards do nothing and log no click event.
     */
    public void setOnEventCallBack(TopicContentView.OnEventCallBack onEventCallBack) {
        this.onEventCallBack = onEventCallBack;
    }

    /**
     * Handles link entries. Only TopicAttrInfo payloads are handled; any other payload type adds
     * nothing. The outer switch chooses a card builder by typeid, and typeids 0, 103, 104 and any
     * value not listed add no view.
     */
    private void addLinkItem(final TopicDetailModel.TopicContentBean bean) {
        if (bean.info instanceof TopicDetailModel.TopicAttrInfo) {
            final TopicDetailModel.TopicAttrInfo linkInfoBean = (TopicDetailModel.TopicAttrInfo) bean.info;
            switch (linkInfoBean.typeid) {
                case 0:
                    break;
                case 1: //商品
                    addGoodsItem(linkInfoBean);
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 10:
                case 15:
                    // This call resolves to the overload that takes a TopicAttrInfo. That overload
                    // builds the generic link card, not the entry-level dispatcher this method is.
                    addLinkItem(linkInfoBean);
                    break;
                case 4:
                case 7:
                case 8:
                    addBangItem(linkInfoBean);
                    break;
                case 9://视频
                    addVideoItem(linkInfoBean);
                    break;
                case 11:
                    // For typeid 11 the card depends on mall_type. A null or empty value adds
                    // nothing. "27" or "28" builds a tryout card, "6" or "4" a goods card, and "5"
                    // a flash-sale card that still needs is_promote "1". Any other value builds a
                    // plain link card whose tap goes to the mall.
                    String mall_type = linkInfoBean.mall_type;
                    if (mall_type == null || BaseTools.isEmpty(mall_type)) {
                        return;
                    }

                    if ("27".equals(mall_type) || "28".equals(mall_type)) {
                        addTryoutItem(linkInfoBean);
                    } else if ("6".equals(mall_type) || "4".equals(mall_type)) {
                        addGoodsItem(linkInfoBean);
                    } else if ("5".equals(mall_type)) {
                        //商品秒杀
                        addSpecialGoodsItem(linkInfoBean);
                    } else {
                        addLinkItem(linkInfoBean);
                    }
                    break;
                case 20:
                    addGoodsItem(linkInfoBean);
                    break;
                case 100:
                    addLinkItem(linkInfoBean);
                    break;
                // Typeids 127 to 129 share the picture card. Its click handler checks the typeid
                // again to choose the destination.
                case 127://芒果买啥文章、商品详情
                case 128://h5页面
                case 129://小树洞详情
                    addPicItem(linkInfoBean);
                    break;
                case 103:
                case 104:
                    break;
                case 108:
                case 109:
                case 110:
                // These typeids go to the generic link card. There, 123 and 125 get their own
                // click targets and the rest go through TopicUtils.attrJump.
                case 123:// 有赞商品
                case 125:
                    addLinkItem(linkInfoBean);
                    break;
                // Typeids 112, 113, 114, 116 and 120 all build the same compact card. Its click
                // switches on typeid to choose the screen.
                case 112://去成长
                    addLinkItem530(linkInfoBean);
                    break;
                case 113://去看护
                    addLinkItem530(linkInfoBean);
                    break;
                case 114://去评估
                    addLinkItem530(linkInfoBean);
                    break;
                case 120://胎动点击跳转
                    addLinkItem530(linkInfoBean);
                    break;
                case 105://6种类型入口展示
                    // The exposure event is logged whenever this case is reached, even when
                    // feature is 0 or negative and add6Types730VersionItem adds nothing.
                    add6Types730VersionItem(linkInfoBean);
                    TopicUtils.collect730Type6ExposureHead(getContext(), linkInfoBean.feature, "" + linkInfoBean.cur_tid);
                    break;
                case 111://话题内楼层跳转
                    addfloorItem(linkInfoBean);
                    // The -3 entry in the shared TopicUtils.collectList acts as a marker. The
                    // floor-link exposure event 10242 is sent only while the marker is absent, so
                    // it is logged once and not for every floor card or rebind.
                    if (!TopicUtils.collectList.contains(-3)) {
                        TopicUtils.collectList.add(-3);
                        // Payload layout is "code|tid| | | ". Code 7 marks floor links here and in
                        // their 10243 click event. Code 8 is used for text links and code 9 for
                        // mini-program cards.
                        BaseTools.collectStringData(getContext(), "10242", "7|" + tid + "| | | ");
                    }
                    break;
                case 550://去随访-早教
                case 551://去随访-测评
                    addMileEcaCenterItem(linkInfoBean);
                    break;
                case 116:
                    addLinkItem530(linkInfoBean);
                    break;
                case 121:
                    //链接小程序插入
                    addLinkMiniProgram(linkInfoBean);
                    break;
                case 122:
                    addGoodsItem(linkInfoBean);
                    break;
                case 124:
                    addGoodsItem(linkInfoBean);
                    break;
                case 126:
                    addCourseLinkItem(linkInfoBean);
                    break;
            }
        }
    }

    /**
     * Builds a title-and-picture card. The picture is hidden when empty. An aspect ratio is set
     * only when both dimensions are positive; for example, 600 by 400 gives 1.5.
     */
    private void addPicItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_content_type_link_pic, null);
        TextView tvText = (TextView) view.findViewById(R.id.tv_title);
        RoundAngleImageView ivPic = (RoundAngleImageView) view.findViewById(R.id.iv_pic);
        tvText.setText(linkInfoBean.text);
        if (StringUtils.isEmpty(linkInfoBean.picture)) {
            ivPic.setVisibility(GONE);
        } else {
            ivPic.setVisibility(VISIBLE);
            ImageLoaderNew.loadStringRes(ivPic, linkInfoBean.picture);
        }
        if (linkInfoBean.width > 0 && linkInfoBean.height > 0) {
            float radio = (float) linkInfoBean.width / linkInfoBean.height;
            ivPic.setAspectRatio(radio);
        }
        // Passing null returns the standard margins without applying the shared card background.
        addView(view, getMarginAndSetBg(null));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For typeid 127 and 128 the url is passed through unchanged to two different
                // app-manager screens. Other typeids do nothing on tap.
                if (linkInfoBean.typeid == 127) {
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(getContext(), linkInfoBean.url);
                } else if (linkInfoBean.typeid == 128) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), linkInfoBean.url);
                } else if (linkInfoBean.typeid == 129) {
                    if (StringUtils.isEmpty(linkInfoBean.url)) return;
                    // For typeid 129 the url holds "tid,floor". For example, "123,5" opens topic
                    // 123 at floor 5, while "123" with no comma uses the overload without a floor.
                    // A non-numeric floor throws NumberFormatException, which is caught, and
                    // nothing opens.
                    String[] strings = linkInfoBean.url.split(",");
                    try {
                        if (strings.length >= 2) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getContext(), "" + strings[0], Integer.parseInt(strings[1]), -1);
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getContext(), "" + strings[0], -1);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a card that quotes another floor of this topic: its number, its text and its picture.
     * Tapping it asks the host to scroll there.
     */
    private void addfloorItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_content_type_link1, null);
        RelativeLayout rlFoolLayout = (RelativeLayout) view.findViewById(R.id.rl_fool_layout);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        TextView tvLouceng = (TextView) view.findViewById(R.id.tv_louceng);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvFloorNum = (TextView) view.findViewById(R.id.tv_floornum);

        SkinUtil.setTextColor(tvFloorNum, "gray_9");
        SkinUtil.setTextColor(tvContent, "gray_5");

        // Shows the floor number followed by the floor suffix. For example, floornum 12 displays
        // as "12楼".
        tvFloorNum.setText(linkInfoBean.floornum + "楼");
        tvContent.setText(linkInfoBean.text);
        ImageLoaderNew.loadStringRes(ivPic, linkInfoBean.picture, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event 10243 is logged only when a host callback exists, so a tap that
                // cannot jump is not counted.
                if (onEventCallBack != null) {
                    onEventCallBack.jumpToFloor(linkInfoBean.floornum);
                    BaseTools.collectStringData(getContext(), "10243", "7|" + tid + "| | | ");
                }
            }
        });
        // Unlike most cards, the background goes on the inner rlFoolLayout, not on the inflated
        // root.
        addView(view, getMarginAndSetBg(rlFoolLayout));
    }

    /**
     * Builds the join-activity banner. When join_desc is empty the count line is hidden. When
     * linkInfoBean is null the method returns before the view is added, so nothing appears.
     */
    private void addJoinActivityItem(final TopicDetailModel.TopicAttrInfo linkInfoBean, final String bid) {
        View view = mInflater.inflate(R.layout.topic_detail_head_join_activity, null);
        TextView joinCount = (TextView) view.findViewById(R.id.join_count);
        joinCount.setText((linkInfoBean != null && !TextUtils.isEmpty(linkInfoBean.join_desc)) ? linkInfoBean.join_desc : "");
        if (linkInfoBean == null || TextUtils.isEmpty(linkInfoBean.join_desc)) {
            joinCount.setVisibility(GONE);
        }
        if (linkInfoBean == null) return;

        SkinUtil.injectSkin(view.findViewById(R.id.activity_bg_id));
        RelativeLayout rl_join_btn = (RelativeLayout) view.findViewById(R.id.join_btn);
        rl_join_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tourist accounts get the login dialog of type 10 instead. The context cast
                // requires this view to be hosted by TopicDetailActivityNew.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(getContext())) {
                    ((TopicDetailActivityNew) getContext()).mLoginDialog.setType(10).showDialog();
                    return;
                }
                // Opens the publish screen with the topic id, the caller's bid and the link's tag,
                // title and guide text, so the new post joins this activity.
                PublishNormalTopicAct.startInstanceJoinActivity(getContext(), tid, bid, linkInfoBean.title_tag, linkInfoBean.title, linkInfoBean.guide);
            }
        });
        addView(view);
    }

    /**
     * Notified once per link entry during bindData, before the loop moves to the next entry. It
     * stays null unless assigned.
     */
    private OnLinkTypeCallBack onLinkTypeCallBack;

    interface OnLinkTypeCallBack {
        void onLType(TopicDetailModel.TopicContentBean bean);
    }

    /**
     * 730版本6种类型入口
     */
    private void add6Types730VersionItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        // feature selects one of the entry kinds handled below. Zero or a negative value adds no
        // view.
        final int type = linkInfoBean.feature;
        if (type <= 0) {
            return;
        }
        View headView = mInflater.inflate(R.layout.topic_730_version_6_type_item, null);
        final LinearLayout rl_6types_layout = (LinearLayout) headView.findViewById(R.id.ll_6types_layout);
        SkinUtil.setBackgroundNinePatch(rl_6types_layout, "tzxq_shiyong_bg");

        ImageView iv_6types_pic = (ImageView) headView.findViewById(R.id.iv_6types_pic);
        TextView tv_6types_desc = (TextView) headView.findViewById(R.id.tv_6types_desc);
        TextView tv_6types_skip = (TextView) headView.findViewById(R.id.tv_6types_skip);

        ImageLoader.getInstance().displayImage(linkInfoBean.picture, iv_6types_pic, OptionsManager.optionsPicSmall);
        ((LmbBaseActivity) getContext()).setEmojiTextView(tv_6types_desc, linkInfoBean.text);

        // Button labels are chosen by feature 1 to 10. Any other positive feature leaves the label
        // empty but still builds the card.
        String viewBtnText = "";
        final String tips_msg = linkInfoBean.tips_msg;
        final int link_type = linkInfoBean.link_type;
        final String link_value = linkInfoBean.link_value;

        switch (type) {
            case 1:// 体重
                viewBtnText = "戳我称重";
                break;
            case 2:// 胎宝宝
                viewBtnText = "点击查看";
                break;
            case 3:// 专家义诊
                viewBtnText = "戳我提问";
                break;
            case 4:// 疫苗
                viewBtnText = "点击查看";
                break;
            case 5:// 产检
                viewBtnText = "点击查看";
                break;
            case 6:// 帮助与反馈
                viewBtnText = "戳我反馈";
                break;
            case 7:// 辅食添加
                viewBtnText = "查看";
                break;
            case 8:// 宫缩
                viewBtnText = "查看";
                break;
            case 9:// 周周练
                viewBtnText = "查看";
                break;
            case 10:// 胎动
                viewBtnText = "去数胎动";
                break;
        }
        tv_6types_skip.setText(viewBtnText);
        tv_6types_desc.setText(linkInfoBean.entrance);

        // On tap, a non-empty tips_msg for features 1, 2, 4, 5 and 10 is shown as a toast in place
        // of navigation. Features 6 to 9 always navigate, and feature 3 depends on login and
        // link_type.
        rl_6types_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //对应collectData表的type值
                int collectTyp = 0;
                switch (type) {
                    default:
                    case 0:
                        break;
                    case 1:// 体重
                        collectTyp = 2;
                        if (!BaseTools.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(getContext());
                        }
                        break;
                    case 2:// 胎宝宝
                        collectTyp = 3;
                        if (!BaseTools.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(getContext());
                        }
                        break;
                    case 3:// 专家义诊
                        collectTyp = 4;
                        // Tourist users see login dialog type 3. The return also skips the
                        // analytics call at the end of the handler, so these taps are not logged.
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(getContext())) {
                            ((LmbBaseActivity) getContext()).mLoginDialog.setType(3).showDialog();
                            return;
                        }
                        // link_type 1 opens the expert list, and link_type 2 opens the expert page
                        // named by link_value. Any other link_type navigates nowhere but is still
                        // logged.
                        if (1 == link_type) {
                            AppManagerWrapper.getInstance().getAppManger().startExpertList(getContext(), -1, "", "54");
                        } else if (2 == link_type) {
                            AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(getContext(), link_value);
                        }
                        break;
                    case 4:// 疫苗
                        collectTyp = 5;
                        if (!BaseTools.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startVaccineDetailAct(getContext());
                        }
                        break;
                    case 5:// 产检
                        collectTyp = 6;
                        if (!BaseTools.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startPregCheckTimeListAct(getContext());
                        }
                        break;
                    case 6:// 帮助与反馈
                        collectTyp = 1;
                        Intent intent = new Intent();
                        intent.putExtra("title", "帮助与反馈");
                        // The help page URL depends on whether the client flag is "preg". Both
                        // variants open in the in-app web view with the same title.
                        if (BaseDefine.isClientFlag("preg")) {
                            intent.putExtra("url", BaseDefine.HELP_BACKFEED_H5_URL_PREG);
                        } else {
                            intent.putExtra("url", BaseDefine.HELP_BACKFEED_H5_URL);
                        }

                        AppManagerWrapper.getInstance().getAppManger().startInsideWebView(getContext(), intent);
                        break;
                    case 7:// 辅食添加
                        AppManagerWrapper.getInstance().getAppManger().startAssistedFoodHomeActivity(getContext());
                        break;
                    case 8:// 宫缩
                        AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(getContext());
                        break;
                    case 9:// 周周练
                        collectTyp = 10;
                        AppManagerWrapper.getInstance().getAppManger().startWeeklyTask(getContext());
                        break;
                    case 10:// 胎动
                        collectTyp = 11;
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(getContext());
                        }
                        break;
                }
                // Sends event 10243 as "collectTyp|cur_tid| | | ". For example, a tap on feature 1
                // sends "2|" followed by cur_tid and the trailing fields.
                collect730Type6Data(getContext(), collectTyp, linkInfoBean.cur_tid);
            }
        });

        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(rl_6types_layout);
        addView(headView, layoutParams);
    }

    /**
     * 链接小程序插入
     */
    private void addLinkMiniProgram(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        // Inflating against this layout with attachToRoot false gives the root LinearLayout-typed
        // params. The view is attached later with its own params.
        View headerView = mInflater.inflate(R.layout.topic_miniprogram_type, this, false);
        ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.imageView);
        TextView title = (TextView) headerView.findViewById(R.id.title);
        TextView button = (TextView) headerView.findViewById(R.id.button);
        TextView textView = (TextView) headerView.findViewById(R.id.textView);

        ImageLoader.getInstance().displayImage(linkInfoBean.icon, icon, OptionsManager.roundedOptions);
        title.setText(TextUtils.isEmpty(linkInfoBean.miniapp_name) ? "" : linkInfoBean.miniapp_name);
        textView.setText(TextUtils.isEmpty(linkInfoBean.text) ? "" : linkInfoBean.text);
        button.setText(TextUtils.isEmpty(linkInfoBean.type_text) ? "" : linkInfoBean.type_text);
        // With no picture, the action button is shown. With a picture, the button is hidden and a
        // banner image is shown instead.
        if (TextUtils.isEmpty(linkInfoBean.picture)) {
            imageView.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            // The banner keeps a 335:180 shape across the screen width minus 40dp. For example, a
            // width of 670 px gives a height of 670 * 180 / 335 = 360 px.
            int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(40);
            int height = width * 180 / 335;
            imageView.getLayoutParams().height = height;
            ImageLoader.getInstance().displayImage(linkInfoBean.picture, imageView, OptionsManager.optionsPicBig);
        }
        //统计
        BaseTools.collectStringData(getContext(), "10242", "9|" + tid + "| | | ");
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps in quick succession are dropped, so the mini program is not
                // launched twice.
                if (BaseTools.isFastDoubleClick()) {
                    return;
                }
                ShareFunctionUtil.startMiniProgram(getContext(), linkInfoBean.miniapp_id, linkInfoBean.miniapp_url);
                //统计
                BaseTools.collectStringData(getContext(), "10243", "9|" + tid + "| | | ");
            }
        });
        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(headerView);
        addView(headerView, layoutParams);
        // Skin attributes are injected after the card is added and after the shared background has
        // been applied.
        SkinUtil.injectSkin(headerView);
    }

    /**
     * 530链接
     */
    private void addLinkItem530(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        // Reuses the generic link layout with its picture hidden. The button shows type_text and
        // the title shows text.
        View view = mInflater.inflate(R.layout.topic_link_layout, null);
        LinearLayout linkLayout = (LinearLayout) view.findViewById(R.id.link_layout);
        TextView titleTextView = (TextView) view.findViewById(R.id.link_title);
        TextView viewButton = (TextView) view.findViewById(R.id.view_btn);
        ImageView picImageView = (ImageView) view.findViewById(R.id.link_pic);
        picImageView.setVisibility(View.GONE);
        viewButton.setText(linkInfoBean.type_text);
        titleTextView.setText(linkInfoBean.text);

        linkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each typeid opens its own screen with a fixed argument. For 120, a non-empty
                // tips_msg shows a toast in place of the screen.
                switch (linkInfoBean.typeid) {
                    case 112://去成长
                        AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(getContext(), 2);
                        break;
                    case 113://去看护
                        AppManagerWrapper.getInstance().getAppManger().startNursingActivity(getContext(), "3");
                        break;
                    case 114://去评估
                        AppManagerWrapper.getInstance().getAppManger().startFetusEvaluateRecord(getContext(), 2);
                        break;
                    case 116:
                        AppManagerWrapper.getInstance().getAppManger().startPPFetusPostpartumAct(getContext());
                        break;
                    case 120://胎动
                        if (!ToolString.isEmpty(linkInfoBean.tips_msg)) {
                            LmbToast.makeText(getContext(), linkInfoBean.tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(getContext());
                        }
                    default:
                        break;
                }
            }
        });
        SkinUtil.injectSkin(linkLayout);
        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(linkLayout);
        addView(view, layoutParams);
    }

    /**
     * 帖子详情，730版本6种类型入口 数据收集
     *
     * @param context
     * @param type    收集类型
     * @param topicId 帖子id
     */
    private static void collect730Type6Data(Context context, int type, String topicId) {
        BaseTools.collectStringData(context, "10243", "" + type + "|" + topicId + "| | | ");
    }

    /**
     * 去随访-早教或测评
     */
    private void addMileEcaCenterItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        // Builds the follow-up card for typeid 550 or 551. The button label is chosen by typeid,
        // and a tap either shows tips_msg or opens the matching screen for bbid.
        View view = mInflater.inflate(R.layout.topic_milestone_evacenter_item, null);
        final LinearLayout rl_layout = (LinearLayout) view.findViewById(R.id.ll_mile_evacenter_layout);
        SkinUtil.setBackgroundNinePatch(rl_layout, "tzxq_shiyong_bg");

        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_mile_evacenter_pic);
        TextView tv_intro = (TextView) view.findViewById(R.id.tv_mile_evacenter_intro);
        TextView tv_skip = (TextView) view.findViewById(R.id.tv_mile_evacenter_skip);

        ImageLoader.getInstance().displayImage(linkInfoBean.picture, iv_pic, OptionsManager.optionsPicSmall);
        ((LmbBaseActivity) getContext()).setEmojiTextView(tv_intro, linkInfoBean.text);
        final int typeId = linkInfoBean.typeid;
        // Any typeid other than 550 gets the second label. This is safe here because the
        // dispatcher only sends 550 and 551.
        if (550 == typeId) {
            tv_skip.setText("做早教");
        } else {
            tv_skip.setText("去测评");
        }
        final String bbid = linkInfoBean.bbid;
        final String tips_msg = linkInfoBean.tips_msg;
        rl_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (typeId) {
                    case 550://去随访-早教
                        if (!BaseTools.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(getContext(), bbid, "");
                        }
                        break;
                    case 551://去随访-测评
                        if (!BaseTools.isEmpty(tips_msg)) {
                            LmbToast.makeText(getContext(), tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(getContext(), bbid);
                        }
                        break;
                }

            }
        });
        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(rl_layout);
        addView(view, layoutParams);
    }

    /**
     * Builds a video preview sized from PIC_WIDTH. The exposure code "9" is logged at bind time
     * and code "10" on each tap.
     */
    private void addVideoItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_video_layout, null);
        RelativeLayout rl_skip_vedio_parent = (RelativeLayout) view.findViewById(R.id.rl_skip_vedio_parent);
        ImageView iv_skip_vedio_pic = (ImageView) view.findViewById(R.id.iv_skip_vedio_pic);
        TopicUtils.setVideoSurfaceSize(PIC_WIDTH, iv_skip_vedio_pic);
        ImageLoader.getInstance().displayImage(linkInfoBean.picture, iv_skip_vedio_pic, OptionsManager.optionsPicMidle);
        // 统计用户点击视频链接的数据
        AnalyticsEvent.collectTopicLinkClick(getContext(), "9");
        rl_skip_vedio_parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Source priority is new_vid, then vid, then the raw video URL. Only the first
                // non-empty one is used, and "13" is passed as the source code.
                if (!TextUtils.isEmpty(linkInfoBean.new_vid)) {
                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(getContext(), linkInfoBean.new_vid, "", 0, "13");
                } else if (!TextUtils.isEmpty(linkInfoBean.vid)) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(getContext(), linkInfoBean.vid, "13");
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(getContext(), linkInfoBean.video);
                }
                // 统计用户点击视频链接的数据
                AnalyticsEvent.collectTopicLinkClick(getContext(), "10");
            }
        });
        SkinUtil.injectSkin(rl_skip_vedio_parent);
        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(null);
        addView(view, layoutParams);
    }

    /**
     * 帖子详情插妈妈秒杀入口
     */
    private void addSpecialGoodsItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        //只有is_promote为"1"时展示
        if (!"1".equals(linkInfoBean.is_promote)) {
            return;
        }

        View view = mInflater.inflate(R.layout.topic_special_goods_layout, null);
        RelativeLayout specialGoodslayout = (RelativeLayout) view.findViewById(R.id.specialGoodslayout);
        ImageView goodsImageView = (ImageView) view.findViewById(R.id.iv_skip_mall_pic);
        TextView goodsTextView = (TextView) view.findViewById(R.id.tv_skip_mall_name);
        ((LmbBaseActivity) getContext()).setEmojiTextView(goodsTextView, linkInfoBean.goods_name);


        String pictureUrl = "";
        if (!BaseTools.isEmpty(linkInfoBean.goods_thumb)) {
            pictureUrl = linkInfoBean.goods_thumb;
        } else {
            pictureUrl = linkInfoBean.picture;
        }


        // Sizes the image from the downloaded bitmap, not from fixed layout values, so the card
        // height follows the picture.
        TopicContentView.setTopicPicBaseOnParent(ImageLoader.getInstance(), pictureUrl, PIC_WIDTH, goodsImageView);

        specialGoodslayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到商城
                TopicUtils.jumpMall(getContext(), linkInfoBean);
            }
        });

        SkinUtil.injectSkin(specialGoodslayout);

        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(specialGoodslayout);
        addView(view, layoutParams);
    }

    /**
     * Builds a tryout card with a struck-through price, the limited quantity and a thumbnail that
     * prefers goods_thumb over picture. A tap goes to the mall through TopicUtils.jumpMall.
     */
    private void addTryoutItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_tryout_layout, null);
        final LinearLayout tryoutlayout = (LinearLayout) view.findViewById(R.id.tryout_layout);
        SkinUtil.setBackgroundNinePatch(tryoutlayout, "tzxq_shiyong_bg");
        ImageView tryoutImageView = (ImageView) view.findViewById(R.id.tryoutImageView);
        TextView tryoutTextView = (TextView) view.findViewById(R.id.tryoutTextView);
        TextView tryout_num = (TextView) view.findViewById(R.id.tryout_num);
        TextView tryout_price = (TextView) view.findViewById(R.id.tryout_price);
        tryout_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tryout_price.setText("¥" + linkInfoBean.price);

        ((LmbBaseActivity) getContext()).setEmojiTextView(tryoutTextView, linkInfoBean.text);
        ((LmbBaseActivity) getContext()).setEmojiTextView(tryoutTextView, linkInfoBean.goods_name);
        // Shows the quantity wrapped in the limit wording. For example, goods_amount 50 reads
        // "限量50份".
        tryout_num.setText("限量" + linkInfoBean.goods_amount + "份");
        tryout_price.setText("￥" + linkInfoBean.goods_price);


        String pictureUrl = "";
        if (!BaseTools.isEmpty(linkInfoBean.goods_thumb)) {
            pictureUrl = linkInfoBean.goods_thumb;
        } else {
            pictureUrl = linkInfoBean.picture;
        }
        ImageLoader.getInstance().displayImage(pictureUrl, tryoutImageView, OptionsManager.optionsPicSmall);

        tryoutlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到商城
                TopicUtils.jumpMall(getContext(), linkInfoBean);
            }
        });

        SkinUtil.injectSkin(tryoutlayout);

        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(tryoutlayout);
        addView(view, layoutParams);
    }

    /**
     * Builds a card for a topic (typeid 4 or 104) or a group (7 or 8). Code "8" is logged on every
     * bind, before the type-specific exposure code further down.
     */
    private void addBangItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        //帖子详情里邦邦链接点击
        AnalyticsEvent.collectTopicLinkClick(getContext(), "8");
        View view = mInflater.inflate(R.layout.topic_bang_layout, null);
        LinearLayout banglayout = (LinearLayout) view.findViewById(R.id.bang_layout);
        SkinUtil.setBackgroundNinePatch(banglayout, "tzxq_shiyong_bg");
        ImageView bangImageView = (ImageView) view.findViewById(R.id.bangImageView);
        TextView bangTextView = (TextView) view.findViewById(R.id.bangTextView);
        TextView bang_price = (TextView) view.findViewById(R.id.bang_price);
        // For typeid 4 the subtitle is the author's nickname, or empty. For any other typeid it is
        // the member count followed by the person unit.
        if (4 == linkInfoBean.typeid) {
            bang_price.setText(!StringUtils.isEmpty(linkInfoBean.nickname) ? linkInfoBean.nickname : "");
        } else {
            bang_price.setText(linkInfoBean.members + "人");
        }
        ((LmbBaseActivity) getContext()).setEmojiTextView(bangTextView, linkInfoBean.title);
        // Topic cards use the medium picture options and group cards use the group-head options.
        // For 104 the options become null, which selects the branch below that sets a fixed
        // placeholder and then loads with the loader's defaults.
        DisplayImageOptions options = linkInfoBean.typeid == 4 ? OptionsManager.optionsPicMidle : OptionsManager.optionsGroupHead;
        options = linkInfoBean.typeid == 104 ? null : options;
        String picUrl;
        if (!BaseTools.isEmpty(linkInfoBean.goods_thumb)) {
            picUrl = linkInfoBean.goods_thumb;
        } else {
            picUrl = linkInfoBean.picture;
        }
        if (options != null) {
            ImageLoader.getInstance().displayImage(picUrl, bangImageView, options);
        } else {
            bangImageView.setImageResource(R.drawable.amb_7300_hdtz_mrt);
            ImageLoader.getInstance().displayImage(picUrl, bangImageView);
        }
        banglayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Topic links open the target topic at its floor with source 3. Group links open
                // the chat when is_join is "1"; otherwise they open the group's member detail
                // screen for joining.
                switch (linkInfoBean.typeid) {
                    case 4:
                    case 104:
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getContext(), "" + linkInfoBean.tid, linkInfoBean.floor, 3);
                        AnalyticsEvent.collectTopicLinkClick(getContext(), "6");
                        break;
                    case 8://群
                    case 7://群
                        if ("1".equals(linkInfoBean.is_join)) {
                            GroupChatActivity.startInstance(getContext(), linkInfoBean.gid, linkInfoBean.title, "4");
                            BaseTools.collectStringData(getContext(), "10088", " | | |6| ");
                            AnalyticsEvent.collectTopicLinkClick(getContext(), "8");
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNewFroResult(getContext(), linkInfoBean.gid, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });


        //帖子详情里群和声音链接点击率
        if (4 == linkInfoBean.typeid || 104 == linkInfoBean.typeid) {
            AnalyticsEvent.collectTopicLinkClick(getContext(), "5");
        } else if (7 == linkInfoBean.typeid || 8 == linkInfoBean.typeid) {
            AnalyticsEvent.collectTopicLinkClick(getContext(), "7");
        }

        SkinUtil.injectSkin(banglayout);

        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(banglayout);
        addView(view, layoutParams);
    }

    /**
     * Gives the same full width and 28dp bottom margin as getMarginAndSetBg but applies no
     * background. The course card draws its own.
     */
    private LinearLayout.LayoutParams getMarginCourseBg() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, LocalDisplay.dp2px(28));
        return layoutParams;
    }

    /**
     * Builds a course card. Its price colours and second price line depend on is_vip, vip_price
     * and is_discount.
     */
    private void addCourseLinkItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_link_course_layout, null);
        RelativeLayout rl_course_content_layout = (RelativeLayout) view.findViewById(R.id.rl_course_content_layout);
        RoundAngleImageView iv_course_img = (RoundAngleImageView) view.findViewById(R.id.iv_course_img);
        TextView txt_all_text_title = (TextView) view.findViewById(R.id.txt_all_text_title);
        TextView txt_course_price = (TextView) view.findViewById(R.id.txt_course_price);
        TextView tv_second_price = (TextView) view.findViewById(R.id.tv_second_price);
        TextView txt_course_buy = (TextView) view.findViewById(R.id.txt_course_buy);

        // The views are inflated first, but without a course_id the method returns before addView,
        // so no course card appears.
        if (linkInfoBean == null || TextUtils.isEmpty(linkInfoBean.course_id)) {
            return;
        }

        // Draws a light grey box with 7dp rounded corners behind the card content.
        rl_course_content_layout.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(7), 0xFFf8f8f8, 0xFFf8f8f8, 0, 0));

        boolean is_vip;
        is_vip = linkInfoBean.is_vip == 1;
        String btn_text = linkInfoBean.btn_text;
        boolean is_discount = linkInfoBean.is_discount == 1;
        String vip_price = linkInfoBean.vip_price;
        String price_text = linkInfoBean.price_text;

        GradientDrawable gradientDrawable = new GradientDrawable();
        int textColor = 0;
        //文本颜色
        textColor = is_vip ? Color.parseColor("#FFDE9C40") : Color.parseColor("#FFF76045");
        txt_course_buy.setTextColor(textColor);

        //圆角框
        gradientDrawable.setStroke(SizeUtils.dp2px(1), textColor);
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(13));
        txt_course_buy.setBackgroundDrawable(gradientDrawable);

        txt_course_price.setText(btn_text);


        txt_course_price.setTextColor(Color.parseColor(is_vip ? "#FFDE9C40" : "#FFF76045"));

        //隐藏第三行的条件：无vip价格，且不是打折商品
        //第三行，显示原价
        boolean isShowVipPrice = !TextUtils.isEmpty(vip_price);
        // Truth table for the second price line. It is hidden when there is no vip_price and
        // is_discount is not 1. For a non-VIP user with a vip_price and no discount, it shows
        // vip_price without strike-through. Otherwise it shows price_text struck through.
        if (!isShowVipPrice && !is_discount) {
            tv_second_price.setVisibility(GONE);
        } else {
            tv_second_price.setVisibility(VISIBLE);
            //如果不是vip，有vip价格，且不是打折商品，那么就显示vip价格
            if (!is_vip && isShowVipPrice && !is_discount) {
                //显示vip价格
                //去掉中划线
                tv_second_price.setPaintFlags(tv_second_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                tv_second_price.setText(vip_price);
            } else {
                //显示商品原价
                //中划线
                tv_second_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_second_price.setText(price_text);
            }
        }

        tv_second_price.setGravity(Gravity.CENTER);
        // This repeats the condition of the VIP-price branch above. In that case the line gets
        // pale text on a dark rounded badge with 4dp side padding. Otherwise it gets grey text and
        // no padding.
        boolean showVipPriceBg = !is_vip && isShowVipPrice && !is_discount;
        GradientDrawable dr2 = new GradientDrawable();
        if (showVipPriceBg) {
            //有vip价格，并且不是vip用户的情况下
            //插件vip背景
            tv_second_price.setTextColor(Color.parseColor("#FFFCE3C0"));
            int dp4 = SizeUtils.dp2px(4);
            tv_second_price.setPadding(dp4, 0, dp4, 0);
            dr2.setColor(Color.parseColor("#222222"));
            dr2.setCornerRadius(SizeUtils.dp2px(3));
        } else {
            //没有插件VIP颜色
            tv_second_price.setTextColor(Color.parseColor("#FF999999"));
            tv_second_price.setPadding(0, 0, 0, 0);
            // Setting dr2 to null makes the following setBackgroundDrawable clear any background
            // the second price line had.
            dr2 = null;
        }
        tv_second_price.setBackgroundDrawable(dr2);


        ImageLoaderNew.loadStringRes(iv_course_img, linkInfoBean.picture, DefaultImageLoadConfig.defConfigMidle());
        txt_all_text_title.setText(linkInfoBean.title);
        txt_course_buy.setText(linkInfoBean.type_text);

        rl_course_content_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs click event 21643 with source 23, the course_id and course_vip_status, then
                // opens the course details with the same source code 23.
                ToolCollecteData.collectStringData(getContext(), "21643", "23|1|" + linkInfoBean.course_id + "| |" + linkInfoBean.course_vip_status);
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(), linkInfoBean.course_id, 23);
            }
        });
        // Exposure event 21571 uses the same payload layout as the click event and is sent once
        // per bind.
        ToolCollecteData.collectStringData(getContext(), "21571", "23|1|" + linkInfoBean.course_id + "| |" + linkInfoBean.course_vip_status);
        LinearLayout.LayoutParams layoutParams = getMarginCourseBg();
        addView(view, layoutParams);
    }

    /**
     * Builds the generic link card. Livetype 5 links show a reservation panel, other links show
     * the comment-style body, and the title and tap target then depend on typeid.
     */
    private void addLinkItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_link_layout, null);
        LinearLayout linkLayout = (LinearLayout) view.findViewById(R.id.link_layout);
        TextView titleTextView = (TextView) view.findViewById(R.id.link_title);
        TextView viewButton = (TextView) view.findViewById(R.id.view_btn);
        ImageView picImageView = (ImageView) view.findViewById(R.id.link_pic);
        final  LinearLayout ll_comment_content = (LinearLayout) view.findViewById(R.id.ll_comment_content);
        final RelativeLayout ll_live_appointment_content = (RelativeLayout) view.findViewById(R.id.ll_live_appointment_content);
        // The check runs after inflation, so a null bean leaves the inflated view unattached and
        // adds nothing.
        if (linkInfoBean == null) return;
        if (linkInfoBean.livetype == 5) {
            ToolCollecteData.collectStringData(getContext(), "21615", "3|" + linkInfoBean.pre_type + "| | | ");
            ll_comment_content.setVisibility(GONE);
            ll_live_appointment_content.setVisibility(VISIBLE);
            TextView txt_appointment_title = (TextView) view.findViewById(R.id.txt_appointment_title);
            TextView txt_appointment_time = (TextView) view.findViewById(R.id.txt_appointment_time);
            final TextView mTxt_appointment = (TextView) view.findViewById(R.id.txt_appointment);
            txt_appointment_title.setText(linkInfoBean.text);
            txt_appointment_time.setText(!TextUtils.isEmpty(linkInfoBean.pre_start_time) ? linkInfoBean.pre_start_time : "");
            mTxt_appointment.setText(linkInfoBean.type_text);
            // pre_status 1 shows the reserve background. Any other value shows the cancel
            // background, taken from the skin when it provides one and from the app resources
            // otherwise.
            if (linkInfoBean.pre_status == 1) {
                mTxt_appointment.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_5300_tiezi_yuyue_but));
            } else {
                if (SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but) != null) {
                    mTxt_appointment.setBackgroundDrawable(SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but));
                } else {
                    mTxt_appointment.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_5300_tiezi_quxiao_but));
                }
            }
            mTxt_appointment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolCollecteData.collectStringData(getContext(), "21616", "3|" + linkInfoBean.pre_type + "| | | ");
                    // pre_status 0 means the user has already reserved, so a tap asks to confirm
                    // and then cancels. Any other value sends a reservation request.
                    if (linkInfoBean.pre_status == 0) {//已经预约
                        ToolWidget.showConfirmDialog(getContext(), "", "确认取消预约吗?", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                ReservationLiveControl.reservationLive(linkInfoBean.live_pre_id + "", "0", new ReservationLiveControl.ReservationLiveControlCallBack<String>() {
                                    @Override
                                    public void onSuccess(String json) {
                                        try {
                                            // Only a response whose ret is "0" counts as success.
                                            // Any other ret value, or an exception while parsing
                                            // the JSON, shows the failure toast.
                                            if ("0".equals(ToolOthers.getJsonResult(json, JSONObject.class).ret)) {
                                                // The new status is written back to the shared bean.
                                                // Later taps, and a rebind from the same model, see
                                                // the toggled state.
                                                linkInfoBean.pre_status = 1;
                                                mTxt_appointment.setText("预约直播");
                                                mTxt_appointment.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_5300_tiezi_yuyue_but));
                                                // Broadcasts the live id and its new status as
                                                // strings so that other screens listening for
                                                // UPDATE_LIVE_MAIN_ITEM can refresh their item.
                                                CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_LIVE_MAIN_ITEM, new String[]{linkInfoBean.live_pre_id + "", linkInfoBean.pre_status + ""});
                                            } else {
                                                LmbToast.makeText(getContext(), "取消预约失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            LmbToast.makeText(getContext(), "取消预约失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }

                                    @Override
                                    public void onBefore() {

                                    }
                                });
                            }
                        });
                    } else {//未预约

                        ReservationLiveControl.reservationLive(linkInfoBean.live_pre_id + "", "1", new ReservationLiveControl.ReservationLiveControlCallBack<String>() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    if ("0".equals(ToolOthers.getJsonResult(json, JSONObject.class).ret)) {
                                        // A successful reservation sets pre_status to 0, the
                                        // reserved state, and switches the button to its cancel
                                        // text and background.
                                        linkInfoBean.pre_status = 0;
                                        mTxt_appointment.setText("取消预约");
                                        if (SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but) != null) {
                                            mTxt_appointment.setBackgroundDrawable(SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but));
                                        } else {
                                            mTxt_appointment.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_5300_tiezi_quxiao_but));
                                        }
                                        LmbToast.makeText(getContext(), "预约成功，将提前5分钟提醒您", Toast.LENGTH_SHORT).show();
                                        CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_LIVE_MAIN_ITEM, new String[]{linkInfoBean.live_pre_id + "", linkInfoBean.pre_status + ""});

                                    } else {
                                        LmbToast.makeText(getContext(), "预约失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    LmbToast.makeText(getContext(), "预约失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onBefore() {

                            }
                        });
                    }
                }
            });
        } else {
            ll_comment_content.setVisibility(VISIBLE);
            ll_live_appointment_content.setVisibility(GONE);
        }

        // A non-empty picture is sized to the loaded bitmap within PIC_WIDTH. An empty one hides
        // the image view.
        if (!StringUtils.isEmpty(linkInfoBean.picture)) {
            picImageView.setVisibility(View.VISIBLE);
            setTopicPicBaseOnParent(ImageLoader.getInstance(), linkInfoBean.picture, PIC_WIDTH, picImageView);
        } else {
            picImageView.setVisibility(View.GONE);
        }
        // The layout's default button text stays unless button is non-empty.
        if (!StringUtils.isEmpty(linkInfoBean.button)) {
            viewButton.setText(linkInfoBean.button);
        }
        //帖子详情里链接点击率
        AnalyticsEvent.collectTopicLinkClick(getContext(), "3");
        //typeid==11为帮帮商品的商品
        if (11 == linkInfoBean.typeid) {
            titleTextView.setText(!StringUtils.isEmpty(linkInfoBean.text) ? linkInfoBean.text : "");
            linkLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //跳转到商城
                    TopicUtils.jumpMall(getContext(), linkInfoBean);
                }
            });
        } else if (123 == linkInfoBean.typeid) {
            titleTextView.setText(!StringUtils.isEmpty(linkInfoBean.text) ? linkInfoBean.text : "");
            linkLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //跳转到商城
                    AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(getContext(), linkInfoBean.url);
                }
            });
        } else if (125 == linkInfoBean.typeid) {
            titleTextView.setText(!StringUtils.isEmpty(linkInfoBean.text) ? linkInfoBean.text : "");
            //芒果买啥
            linkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到商城
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(getContext(), linkInfoBean.url);
                }
            });
        } else {
            // For typeid 10 the title comes from group_text; for other typeids it comes from text.
            // An empty chosen value shows as an empty title.
            titleTextView.setText(!StringUtils.isEmpty((10 == linkInfoBean.typeid) ? linkInfoBean.group_text : linkInfoBean.text) ? ((10 == linkInfoBean.typeid) ? linkInfoBean.group_text : linkInfoBean.text) : "");
            linkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicUtils.attrJump(getContext(), linkInfoBean);
                    //帖子详情里链接点击率
                    AnalyticsEvent.collectTopicLinkClick(getContext(), "4");
                }
            });
        }

        SkinUtil.injectSkin(linkLayout);

        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(linkLayout);
        addView(view, layoutParams);
    }

    /**
     * Builds a goods card. Typeid 124 adds a struck-through original price and a flash-sale marker
     * before the typeid branches below fill the card.
     */
    private void addGoodsItem(final TopicDetailModel.TopicAttrInfo linkInfoBean) {
        View view = mInflater.inflate(R.layout.topic_goods_layout, null);
        LinearLayout goodslayout = (LinearLayout) view.findViewById(R.id.goods_layout);
        SkinUtil.setBackgroundNinePatch(goodslayout, "tzxq_shiyong_bg");

        ImageView goodsImageView = (ImageView) view.findViewById(R.id.goodsImageView);
        TextView goodsTextView = (TextView) view.findViewById(R.id.goodsTextView);
        TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
        TextView goods_original_price = (TextView) view.findViewById(R.id.goods_original_price);
        TextView txt_kill_icon = (TextView) view.findViewById(R.id.txt_kill_icon);
        if (124 == linkInfoBean.typeid) {
            goods_original_price.setVisibility(View.VISIBLE);
            txt_kill_icon.setVisibility(View.VISIBLE);
            goods_original_price.setText("¥" + linkInfoBean.goods_original_price);
            goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            goods_original_price.setVisibility(View.GONE);
            txt_kill_icon.setVisibility(View.GONE);
        }
        //帖子详情里商品链接点击率
        AnalyticsEvent.collectTopicLinkClick(getContext(), "1");
        // Typeid 1 uses price and text and a thumbnail that prefers goods_thumb. Its tap opens
        // url, or a URL built from product_id when url is empty.
        if (1 == linkInfoBean.typeid) {
            //外链商品
            goods_price.setText("¥" + linkInfoBean.price);
            ((LmbBaseActivity) getContext()).setEmojiTextView(goodsTextView, linkInfoBean.text);
            String pictureUrl = "";
            if (!BaseTools.isEmpty(linkInfoBean.goods_thumb)) {
                pictureUrl = linkInfoBean.goods_thumb;
            } else {
                pictureUrl = linkInfoBean.picture;
            }
            ImageLoader.getInstance().displayImage(pictureUrl, goodsImageView, OptionsManager.optionsPicSmall);
            goodslayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(linkInfoBean.url)) {
                        BaseTools.viewUri(getContext(), linkInfoBean.url);
                    } else {
                        String url = "http://item.taobao.com/item.htm?id=" + linkInfoBean.product_id;
                        BaseTools.viewUri(getContext(), url);
                    }

                    //商品链接点击统计
                    AnalyticsEvent.collectTopicLinkClick(getContext(), "2");
                }
            });
        } else if (11 == linkInfoBean.typeid && ("6".equals(linkInfoBean.mall_type) || "4".equals(linkInfoBean.mall_type))) {
            //帮帮商品
            goods_price.setText("¥" + linkInfoBean.goods_price);
            ((LmbBaseActivity) getContext()).setEmojiTextView(goodsTextView, linkInfoBean.goods_name);
            ImageLoader.getInstance().displayImage(linkInfoBean.goods_thumb, goodsImageView, OptionsManager.optionsPicSmall);
            goodslayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到商城
                    TopicUtils.jumpMall(getContext(), linkInfoBean);
                }
            });
        } else if (122 == linkInfoBean.typeid || 124 == linkInfoBean.typeid) {
            goods_price.setText("¥" + linkInfoBean.goods_price);
            ((LmbBaseActivity) getContext()).setEmojiTextView(goodsTextView, linkInfoBean.goods_name);
            ImageLoader.getInstance().displayImage(linkInfoBean.goods_thumb, goodsImageView, OptionsManager.optionsPicSmall);
            goodslayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到商城
                    AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(getContext(), linkInfoBean.h5_url);
                }
            });
        }

        SkinUtil.injectSkin(goodslayout);

        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(goodslayout);
        addView(view, layoutParams);
    }

    /**
     * Builds one image block. The root is tagged "image" so imageRecycle can find it. The image
     * view carries its position and its ImageInfoBean so that clicks and later reloads can read
     * them.
     */
    private void addImageItem(final TopicDetailModel.TopicInfo topicInfo, final TopicDetailModel.TopicContentBean bean, int position) {
        View view = mInflater.inflate(R.layout.topic_content_type_image, null);
        view.setTag(R.id.topic_content_tag, "image");
        if (bean.info instanceof TopicDetailModel.ImageInfoBean) {
            final TopicDetailModel.ImageInfoBean imageInfoBean = (TopicDetailModel.ImageInfoBean) bean.info;
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            imageView.setTag(R.id.topic_image_position, position);
            imageView.setTag(R.id.topic_content_cache, imageInfoBean);
            SkinUtil.setBackground(imageView, "bg_4");
            imageView.setBackgroundColor(SkinUtil.getColorByName("bg_4"));
            final ImageView ivGiftag = (ImageView) view.findViewById(R.id.iv_gif_tag);
            final ImageView ivIsLongPic = (ImageView) view.findViewById(R.id.iv_topic_long_pic_tip);
            final ProgressView pv = (ProgressView) view.findViewById(R.id.pv);
            // Recomputes the same value as PIC_WIDTH: the content width inside the 15dp side
            // padding.
            int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
            int paramHeight;
            // The height keeps the source aspect ratio at content width, using the long-picture
            // dimensions when is_long_pic is 1. For example, 800 by 600 at a width of 990 gives
            // 990 * 600 / 800 = 742 px.
            if (1 == imageInfoBean.is_long_pic) {
                paramHeight = (0 == imageInfoBean.long_picture_height || 0 == imageInfoBean.long_picture_width) ? 0 : (int) ((float) (imageInfoBean.long_picture_height * screenWidth) / imageInfoBean.long_picture_width);
            } else {
                paramHeight = (0 == imageInfoBean.height || 0 == imageInfoBean.width) ? 0 : (int) ((float) (imageInfoBean.height * screenWidth) / imageInfoBean.width);
            }
            // A zero width or height yields a height of 0. The method then returns before addView,
            // so the image is not shown, although bindData still counted it in picIndex.
            if (screenWidth <= 0 || paramHeight <= 0) {
                return;
            }
            imageView.getLayoutParams().width = screenWidth;
            imageView.getLayoutParams().height = paramHeight;
            ivIsLongPic.setVisibility(GONE);
            ivGiftag.setVisibility(GONE);
            if (1 == imageInfoBean.is_gif) {
                ivGiftag.setVisibility(VISIBLE);
            }
            if (1 == imageInfoBean.is_long_pic) {
                ivIsLongPic.setVisibility(VISIBLE);
            }
            int width = screenWidth;
            int height = paramHeight;
            // Four load paths. A long GIF loads its long_picture as a static image. A GIF on Wi-Fi
            // loads the animated img_gif with source caching. A GIF off Wi-Fi loads img_gif as a
            // still frame. Other images load long_picture or picture.
            if ((1 == imageInfoBean.is_gif) && (1 == imageInfoBean.is_long_pic)) {
                ImageLoadConfig configMidle = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(0)
                        .setSize(new ImageLoadConfig.OverrideSize(width, height))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                // Each path shows the progress view at a fixed 270-degree sweep when loading
                // starts and hides it on success or error.
                ImageLoaderNew.loadStringRes(imageView, imageInfoBean.long_picture, configMidle, new LoaderListener() {
                    @Override
                    public void onStart(Object o) {
                        pv.setVisibility(VISIBLE);
                        pv.setSweepAngle(270);
                    }

                    @Override
                    public void onSuccess(Object o, Object o1) {
                        pv.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Object o) {
                        pv.setVisibility(GONE);
                    }
                });

            } else if (1 == imageInfoBean.is_gif) {
                if (isWifi) {
                    ImageLoadConfig configMidle = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                            .setCropType(0)
                            .setSize(new ImageLoadConfig.OverrideSize(width, height))
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build();
                    ImageLoaderNew.loadGif(imageView, imageInfoBean.img_gif, configMidle, new LoaderListener() {
                        @Override
                        public void onStart(Object o) {
                            pv.setVisibility(VISIBLE);
                            pv.setSweepAngle(270);
                            // The GIF marker is shown while the animation downloads and hidden
                            // once it plays, since the image then shows itself to be animated.
                            ivGiftag.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onSuccess(Object o, Object o1) {
                            pv.setVisibility(GONE);
                            ivGiftag.setVisibility(GONE);
                        }

                        @Override
                        public void onError(Object o) {
                            pv.setVisibility(GONE);
                        }
                    });
                } else {
                    ImageLoadConfig configMidle = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                            .setCropType(0)
                            .setSize(new ImageLoadConfig.OverrideSize(width, height))
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                            .build();
                    // Off Wi-Fi the GIF is loaded as a still image, and the marker stays visible
                    // so the user can tell the picture is animated.
                    ImageLoaderNew.loadStringRes(imageView, imageInfoBean.img_gif, configMidle, new LoaderListener() {
                        @Override
                        public void onStart(Object o) {
                            pv.setVisibility(VISIBLE);
                            pv.setSweepAngle(270);
                            if (1 == imageInfoBean.is_gif) {
                                ivGiftag.setVisibility(VISIBLE);
                            } else {
                                ivGiftag.setVisibility(GONE);
                            }
                        }

                        @Override
                        public void onSuccess(Object o, Object o1) {
                            pv.setVisibility(GONE);
                        }

                        @Override
                        public void onError(Object o) {
                            pv.setVisibility(GONE);
                        }
                    });
                }
            } else if (1 == imageInfoBean.is_long_pic) {
                ImageLoadConfig configMidle = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(0)
                        .setSize(new ImageLoadConfig.OverrideSize(width, height))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                ImageLoaderNew.loadStringRes(imageView, imageInfoBean.long_picture, configMidle, new LoaderListener() {
                    @Override
                    public void onStart(Object o) {
                        pv.setVisibility(VISIBLE);
                        pv.setSweepAngle(270);
                    }

                    @Override
                    public void onSuccess(Object o, Object o1) {
                        pv.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Object o) {
                        pv.setVisibility(GONE);
                    }
                });
            } else {
                ImageLoadConfig configMidle = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(0)
                        .setSize(new ImageLoadConfig.OverrideSize(width, height))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                ImageLoaderNew.loadStringRes(imageView, imageInfoBean.picture, configMidle, new LoaderListener() {
                    @Override
                    public void onStart(Object o) {
                        pv.setVisibility(VISIBLE);
                        pv.setSweepAngle(270);
                    }

                    @Override
                    public void onSuccess(Object o, Object o1) {
                        pv.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Object o) {
                        pv.setVisibility(GONE);
                    }
                });
            }
            //查看大图
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery with request code 10 and the index stored on the view.
                    // Non-long images pass thumb for GIFs and picture otherwise; long images
                    // always pass picture. getContext must be an Activity for the cast.
                    if (topicInfo != null) {
                        GalleryImageActivity.Params params = new GalleryImageActivity.Params();
                        if (imageInfoBean.is_long_pic == 0) {
                            params.settTypeid(topicInfo.typeid);
                            params.setTid(topicInfo.id);
                            params.setCid("0");
                            params.setUrl(imageInfoBean.is_gif == 1 ? imageInfoBean.thumb : imageInfoBean.picture);
                            params.setRequestCode(10);
                            params.setIndex((Integer) v.getTag(R.id.topic_image_position));
                            params.setCanComment(isCanComment);
                            GalleryImageActivity.startActivityForResult((Activity) getContext(), params);
                        } else {
                            params.settTypeid(topicInfo.typeid);
                            params.setTid(topicInfo.id);
                            params.setCid("0");
                            params.setUrl(imageInfoBean.picture);
                            params.setRequestCode(10);
                            params.setIndex((Integer) v.getTag(R.id.topic_image_position));
                            params.setCanComment(isCanComment);
                            GalleryImageActivity.startActivityForResult((Activity) getContext(), params);
                        }
                    }
                }
            });
        }
        LinearLayout.LayoutParams layoutParams = getMarginAndSetBg(null);
        addView(view, layoutParams);
    }

    /**
     * Builds one text block. A content of exactly "<br />" becomes an 8dp spacer. Any other
     * content is rendered as HTML with emoji, its links are rerouted, and a tap opens the text
     * action popup.
     */
    private void addTextItem(TopicDetailModel.TopicContentBean bean) {
        View view = mInflater.inflate(R.layout.topic_content_type_text, null);
        final TopicTouchTextView tvContent = (TopicTouchTextView) view.findViewById(R.id.tv_content);
        tvContent.setTextColor(SkinUtil.getColorByName("gray_5"));
        SkinUtil.setTextColor(tvContent, "gray_5");
        if (bean != null && bean.info instanceof TopicDetailModel.TextInfoBean) {
            final String topicStr = ((TopicDetailModel.TextInfoBean) bean.info).content;
            // The spacer reuses the inflated text view, so it keeps the text styling but has a
            // fixed 8dp height and no click handler.
            if (!StringUtils.isEmpty(topicStr) && "<br />".equals(topicStr)) {
                addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(8)));
                return;
            }
            // Content holding both "@" and "</a>" is treated as containing a mention link, and the
            // exposure code 8 is logged.
            if (topicStr.contains("@") && topicStr.contains("</a>")) {
                BaseTools.collectStringData(getContext(), "10242", "8|" + tid + "| | | ");
            }
            ToolEmoji.setEmojiTextViewHtml(tvContent, topicStr);
            // LinkMovementMethod is needed for the link spans in the rendered HTML to receive
            // taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = tvContent.getText();
            // Each URLSpan is replaced over the same range by a MyURLSpan, so link taps go through
            // the app's URL handling and analytics. The span ranges are read from the original
            // text and written onto a copy, which is then set back.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) tvContent.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                for (URLSpan url : urls) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    style.setSpan(myURLSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.removeSpan(url);
                }
                tvContent.setText(style);
            }
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHostTextActionDialog(tvContent, topicStr);

                }
            });
            // Each text block fills the width and has a 14dp bottom gap, narrower than the 28dp
            // gap used after cards.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, LocalDisplay.dp2px(14));
            this.addView(view, layoutParams);
        }
    }

    /**
     * 显示文本操作弹窗
     */
    private void showHostTextActionDialog(TopicTouchTextView tvContent, String content) {
        if (mActionPopupWindow == null) {
            // 弹出的操作框
            mActionPopupWindow = TopicPopupWindow.createTextActoinPopup(mInflater);
        }
        mActionPopupWindow.setTextAction(new TopicPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onSorItemClick(TopicPopupWindow.ItemClickPosition position) {
                // Signing requires login: when TopicUtils.isJumpLoginAct returns true, nothing is
                // sent. The request is made only when the context is an LmbBaseActivity.
                if (position == TopicPopupWindow.ItemClickPosition.ACTION_SIGN) {
                    AnalyticsEvent.collectTopicDetailClick(getContext(), tid, "23");
                    if (TopicUtils.isJumpLoginAct(getContext())) {
                        return;
                    }
                    if (getContext() instanceof LmbBaseActivity) {
                        TopicUtils.requestSign((LmbBaseActivity) getContext(), "0", tid, "0");
                    }
                } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_COPY) {
                    AnalyticsEvent.collectTopicDetailClick(getContext(), tid, "22");
                    BaseTools.copyTextToClipboard(getContext(), content);
                } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_ENLARGE) {
                    AnalyticsEvent.collectTopicDetailClick(getContext(), tid, "41");
                    // Opens the tapped block's full text in the enlarged-text screen with size 20.
                    BigTextActivity.startBigTextAct(getContext(), content, 20);
                } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_DELETE) {
                    //删除操作
                    AnalyticsEvent.collectTopicDetailClick(getContext(), tid, "36");
                    // Scans the topic for any image entry. The result lets the delete dialog know
                    // whether the topic has images, and the dialog's choice about related replies
                    // is passed on to TopicUtils.deleteTopic.
                    boolean isHaveImage = false;
                    if (topicInfo != null && topicInfo.topic_content != null) {
                        for (TopicDetailModel.TopicContentBean topicContentBean : topicInfo.topic_content) {
                            if ("image".equals(topicContentBean.type)) {
                                isHaveImage = true;
                                break;
                            }
                        }
                    }
                    ToolWidget.showDeleteTopicDialog(getContext(), 0, isHaveImage, new ToolWidget.CustomDialog.OnTopicDeleteCallBack() {
                        @Override
                        public void onTopicDeleteClick(boolean isDeleteRelatedReply) {
                            TopicUtils.deleteTopic((LmbBaseActivity) getContext(), tid, isDeleteRelatedReply);
                        }
                    });
                } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_REPORT) {
                    //举报操作
                    if (reportManager == null) {
                        reportManager = new ReportManager();
                    }
                    // The reason chosen in the report layout is sent as a report against this
                    // topic. The casts require the host to be TopicDetailActivityNew.
                    reportManager.setiDataCallBack(new ReportManager.IDataCallBack() {
                        @Override
                        public void onReasonId(String reasonId) {
                            TopicUtils.requestReport((TopicDetailActivityNew) getContext(), tid, "0", "0", reasonId);
                        }
                    });
                    reportManager.showSelectLayout((TopicDetailActivityNew) getContext());
                }
            }
        });
        // A popup still open from an earlier tap is dismissed first, so that it can be shown again
        // at the new position.
        if (mActionPopupWindow.isShowing()) {
            mActionPopupWindow.dismiss();
        }

        View contentView = mActionPopupWindow.getContentView();
        if (contentView != null) {
            TextView delete = (TextView) contentView.findViewById(R.id.delete);
            TextView report = (TextView) contentView.findViewById(R.id.report);
            String uid = "";
            // A missing user_info leaves the uid empty. The delete and report visibility then
            // depends on how TopicUtils.isMyself treats that empty uid.
            if (topicInfo != null && topicInfo.user_info != null) {
                uid = topicInfo.user_info.uid;
            }
            if (delete != null) {
                delete.setVisibility(TopicUtils.isMyself(getContext(), uid) ? View.VISIBLE : View.GONE);
            }
            if (report != null) {
                report.setVisibility(TopicUtils.isMyself(getContext(), uid) ? View.GONE : View.VISIBLE);
            }
        }

        mActionPopupWindow.setFocusable(true);
        int[] location = new int[2];
        tvContent.getLocationOnScreen(location);
        int x = (int) tvContent.getX();

        int y = location[1];

        // The left edge starts at the text's screen x plus its x within its parent, and the popup
        // is then centred on that point.
        int x1 = location[0] + x;


        // Keeps the popup at least 15dp inside each screen edge. For example, with a 300 px popup,
        // 1080 px screen and 45 px margin: a point at 100 px gives 45, a point at 1000 px gives
        // 735, and a point at 500 px gives 350.
        if (x1 - TopicPopupWindow.ACTION_POPUP_WIDTH / 2 < LocalDisplay.dp2px(15)) {
            x1 = LocalDisplay.dp2px(15);

        } else if (x1 + TopicPopupWindow.ACTION_POPUP_WIDTH / 2 > LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15)) {
            x1 = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15) - TopicPopupWindow.ACTION_POPUP_WIDTH;
        } else {
            x1 = x1 - TopicPopupWindow.ACTION_POPUP_WIDTH / 2;
        }

        int y1;
        // When the anchor point is in the top third of the screen, the popup opens downward from
        // that point with the matching background and animation. Otherwise it is raised by its own
        // height so that it sits above the point.
        if (y + (int) tvContent.getY() <= LocalDisplay.SCREEN_HEIGHT_PIXELS / 3) {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_2);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
            y1 = y + (int) tvContent.getY();
        } else {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown2);
            y1 = y + (int) tvContent.getY() - TopicPopupWindow.ACTION_POPUP_HETIGHT;
        }

        mActionPopupWindow.showAtLocation(TopicContentView.this, Gravity.NO_GRAVITY, x1, y1);
    }

    /**
     * Loads a picture and sizes its ImageView from the loaded bitmap. The layout params are
     * changed in the loader callback before the bitmap is set, so the view gets its final size
     * only after download.
     */
    public static void setTopicPicBaseOnParent(ImageLoader imageLoader, String pictureUrl, final int parentViewWidth, final ImageView imageView) {
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Displaying an empty URI first resets the view with the same options before the separate
        // load begins.
        imageLoader.displayImage("", imageView, OptionsManager.optionsPicMidle);
        // loadImage is not tied to the view, so the bitmap is set by hand in the callback. A null
        // bitmap leaves the view as it was.
        imageLoader.loadImage(pictureUrl, OptionsManager.optionsPicMidle, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();

                    if (parentViewWidth > 0) {
                        // The bitmap width is first converted with dp2px and then compared to the
                        // parent width. When it is wider, the image is scaled to the parent width
                        // keeping its ratio: a 500 by 250 bitmap at 3x density with parent width
                        // 990 becomes 990 by 495. Otherwise the raw pixel size is used.
                        if (LocalDisplay.dp2px(width) > parentViewWidth) {
                            layoutParams.width = parentViewWidth;
                            layoutParams.height = parentViewWidth * height / width;
                        } else {
                            layoutParams.width = width;
                            layoutParams.height = height;
                        }
                    } else {
                        layoutParams.width = width;
                        layoutParams.height = height;
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(loadedImage);
                }
            }
        });
    }

    /**
     * 给链接，商品，帖子的父布局增加背景图片
     */
    private LinearLayout.LayoutParams getMarginAndSetBg(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, LocalDisplay.dp2px(28));
        if (view != null) {
            Drawable drawable = SkinUtil.getNinePatchDrawable("topic_content_link_bg");
            if (drawable != null) {
                ToolSource.setBackground(view, drawable);
            } else {
                view.setBackgroundResource(R.drawable.topic_content_link_bg);
            }
            // The skin nine-patch is applied again after the fallback, so a skin that has this
            // image ends up in control of the background.
            SkinUtil.setBackgroundNinePatch(view, "topic_content_link_bg");
        }
        return layoutParams;
    }

    /**
     * Replaces plain link spans in text blocks. A tap hands the URL to the full-screen web helper
     * and logs click code 8 for this topic.
     */
    private class MyURLSpan extends CustomURLSpan {
        String url;

        public MyURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void onClick(View v) {
            // The span's view context is cast to Activity. This requires the text to be shown
            // inside an Activity, not in an application context.
            FullScreenWebViewActivity.processCustomUrl((Activity) v.getContext(), this.url);
            BaseTools.collectStringData(TopicContentView.this.getContext(), "10243", "8|" + tid + "| | | ");
        }
    }

    /**
     * Expected to be forwarded from the host list's scroll listener. Image loading and clearing
     * run only when scrolling becomes idle, not during flings.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            imageRecycle();
        }
    }

    /**
     * Walks the direct children. Image blocks within 100 px of the screen get a load when they
     * hold none yet; image blocks farther away get their loaded image cleared and a placeholder
     * set. Children not tagged "image" are skipped.
     */
    public void imageRecycle() {
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            if (v == null) {
                continue;
            }
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            if (v.getTag(R.id.topic_content_tag) != null && v.getTag(R.id.topic_content_tag).equals("image")) {
                // A block counts as near when its top or its bottom lies between -100 and the
                // screen height plus 100. For example, on a 1920 px screen a block whose top is at
                // 1950 is loaded ahead of time, because 1950 is less than 2020.
                if ((location[1] > -100 && location[1] < (LocalDisplay.SCREEN_HEIGHT_PIXELS + 100))
                        || ((location[1] + v.getHeight()) > -100) && ((location[1] + v.getHeight()) < (LocalDisplay.SCREEN_HEIGHT_PIXELS + 100))) {
                    final ImageView imageView = (ImageView) v.findViewById(R.id.iv_image);
                    if (imageView.getTag(R.id.topic_content_cache) instanceof TopicDetailModel.ImageInfoBean) {
                        // A non-null glide_tag_id tag is taken as a sign that the view already
                        // holds an image load, so near blocks are loaded at most once until they
                        // are cleared.
                        if (null == imageView.getTag(R.id.glide_tag_id)) {
                            final TopicDetailModel.ImageInfoBean imageInfoBean = (TopicDetailModel.ImageInfoBean) imageView.getTag(R.id.topic_content_cache);
                            loadImage(imageInfoBean, imageView, new SimpleLoaderListener() {
                                @Override
                                public void onStart(Object o) {
                                    if (1 == imageInfoBean.is_gif) {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(VISIBLE);
                                    } else {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(GONE);
                                    }
                                }

                                @Override
                                public void onError(Object o) {
                                    v.findViewById(R.id.pv).setVisibility(View.GONE);
                                    if (1 == imageInfoBean.is_gif) {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(VISIBLE);
                                    } else {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(GONE);
                                    }
                                }

                                // The GIF marker stays visible for long GIFs and for GIFs off
                                // Wi-Fi, since both show a static frame. It is hidden when the
                                // animation itself was loaded.
                                @Override
                                public void onSuccess(Object o, Object o1) {
                                    v.findViewById(R.id.pv).setVisibility(View.GONE);
                                    if (1 == imageInfoBean.is_long_pic && 1 == imageInfoBean.is_gif) {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(VISIBLE);
                                    } else if (1 == imageInfoBean.is_gif && !isWifi) {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(VISIBLE);
                                    } else {
                                        v.findViewById(R.id.iv_gif_tag).setVisibility(GONE);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Off-screen blocks show the skin's loading placeholder. The loader is cleared
                    // only when the view carries a glide_tag_id tag, which frees the image and
                    // removes that tag so that a later idle scroll reloads it.
                    if ((v instanceof ViewGroup)) {
                        ImageView imageView = (ImageView) v.findViewById(R.id.iv_image);
                        v.findViewById(R.id.pv).setVisibility(View.GONE);
                        imageView.setImageDrawable(SkinUtil.getdrawableByName("sq_loading_large"));
                        if (null != imageView.getTag(R.id.glide_tag_id)) {
                            ImageLoaderNew.clear(imageView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the same sources and cache modes as the first load in addImageItem but with crop
     * type -1. It sizes the request from the view's current width and height, so it needs a
     * laid-out view; for example, a 990 by 742 view requests a 990 by 742 image.
     */
    private void loadImage(TopicDetailModel.ImageInfoBean imageInfoBean, ImageView imageView, LoaderListener listener) {
        if ((1 == imageInfoBean.is_gif) && (1 == imageInfoBean.is_long_pic)) {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                    .setCropType(-1)
                    .setSize(new ImageLoadConfig.OverrideSize(imageView.getWidth(), imageView.getHeight()))
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                    .build();
            ImageLoaderNew.loadStringRes(imageView, imageInfoBean.long_picture, config, listener);
        } else if (1 == imageInfoBean.is_gif) {
            if (isWifi) {
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(-1)
                        .setSize(new ImageLoadConfig.OverrideSize(imageView.getWidth(), imageView.getHeight()))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build();
                ImageLoaderNew.loadGif(imageView, imageInfoBean.img_gif, config, listener);
            } else {
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(-1)
                        .setSize(new ImageLoadConfig.OverrideSize(imageView.getWidth(), imageView.getHeight()))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                ImageLoaderNew.loadStringRes(imageView, imageInfoBean.img_gif, config, listener);
            }
        } else if (1 == imageInfoBean.is_long_pic) {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                    .setCropType(-1)
                    .setSize(new ImageLoadConfig.OverrideSize(imageView.getWidth(), imageView.getHeight()))
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                    .build();
            ImageLoaderNew.loadStringRes(imageView, imageInfoBean.long_picture, config, listener);
        } else {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                    .setCropType(-1)
                    .setSize(new ImageLoadConfig.OverrideSize(imageView.getWidth(), imageView.getHeight()))
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                    .build();
            ImageLoaderNew.loadStringRes(imageView, imageInfoBean.picture, config, listener);
        }
    }
}
