/*
 * Builds one card of a mixed-type feed inside this LinearLayout. setTypeView reads the bean's
 * numeric type and hands it to a per-type builder. Each builder inflates a layout into this view,
 * sizes it from the screen width, fills text and images, and installs a click handler that opens a
 * detail screen and sends codes to ToolCollecteData. createType12View works differently: it
 * returns a separate, cached view holding a row of items and a follow button, whose taps go
 * through followUser or cancelFollow and update the bean and the button on success. getOption,
 * getAngleOption and getResource pick image options and placeholders by client flag for all
 * builders.
 */
package com.prirerix.home.main.assistedfood;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.nursing.NursingListActivity;
import com.prirerix.home.subject.SubjectDetailAct;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.RoundBorderImageView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.IAppManager;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述： 精选 item view
 */

public class AssistendFoodMultiTypeItemView extends LinearLayout {

    /**
     * Receives the updated user info after a follow or unfollow request succeeds in the
     * createType12View card. It may be null, and every call site checks for that before invoking
     * it.
     */
    private OnAttentionChangeListener mOnAttentionChangeListener = null;

    /**
     * Static cache keyed by the type12 argument of createType12View, shared by every instance of
     * this class. createType12View reuses a stored view only while that view has no parent.
     * Otherwise it inflates a new view and overwrites the entry.
     */
    public static Map<Integer, View> view12Cache = new HashMap<>();

    private Context context;
    /**
     * Universal Image Loader singleton, fetched once in the constructor and used by the builders
     * to load pictures and avatars by URL.
     */
    private ImageLoader imageLoader;

    /**
     * Keeps the given context for inflation, emoji text, toasts and starting screens. Builders
     * test it with instanceof Activity to choose EmojiLoadTools over plain setText. Follow
     * callbacks test it against AssistedFoodHomeActivity to refresh that screen's adapter.
     */
    public AssistendFoodMultiTypeItemView(Context context, OnAttentionChangeListener mOnAttentionChangeListener) {
        super(context);
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        this.mOnAttentionChangeListener = mOnAttentionChangeListener;
    }

    boolean collectFlag;  // 是否需要打点

    /**
     * Only createType13View reads this flag. Set it before setTypeView, because the type 13
     * builder checks it once while binding, not on click.
     */
    public void collectFlag(boolean flag) {
        collectFlag = flag;
    }

    /**
     * Dispatches on typeBase.type to the matching builder and passes the list position along for
     * the click payloads. A null typeBase leaves the view empty. Every builder inflates into this
     * view with attach-to-root, so a second call on the same instance adds another layout beside
     * the first one.
     */
    public void setTypeView(AssistedFoodMultiTypeListBean.TypeBase typeBase, Context context, final int position) {
        if (typeBase != null) {
            switch (typeBase.type) {  //item 类型
                case 1:
                    createType1View(typeBase, position);
                    break;
                case 7:
                    createType7View(typeBase, position);
                    break;
                case 3:
                    createType3View(typeBase, position);
                    break;
                case 6:
                    createType6View(typeBase, position);
                    break;
                case 5:
                    createType5View(typeBase, position);
                    break;
                case 8:
                    createType8View(typeBase, position);
                    break;
                case 10:
                    createType10View(typeBase, position);
                    break;
                case 13:
                    createType13View(typeBase, position);
                    break;
                // Any type without its own case lands here, including 2, 4, 9, 11 and 12. The type
                // 0 builder then draws only if the object really is a Type0.
                default:
                    createType0View(typeBase, position);
                    break;
            }

        }
    }

    /**
     * 妈妈圈，type ==0
     *
     * @param obj
     */
    private void createType0View(Object obj, final int position) {
        // The layout is inflated and sized before the instanceof check. An object of another class
        // therefore still yields an empty, correctly sized card with no click handler.
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_2, this);
        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        final RoundBorderImageView riv_pic = findViewById(R.id.riv_pic);
        final TextView tv_popularity = findViewById(R.id.tv_popularity);
        final TextView tv_title = findViewById(R.id.tv_title);
        final TextView tv_name = findViewById(R.id.tv_name);
        final ImageView iv_face = findViewById(R.id.iv_face);

        // Two cards share a row, so the usable width (screen width minus 50dp) is halved. For
        // example, on a 1080-pixel screen where dp2px(50) gives 150, width is 930 and each card is
        // 465 pixels square.
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

        rl_content.getLayoutParams().width = width / 2;
        rl_content.getLayoutParams().height = width / 2;

        if (obj instanceof AssistedFoodMultiTypeListBean.Type0) {
            final AssistedFoodMultiTypeListBean.Type0 type0 = (AssistedFoodMultiTypeListBean.Type0) obj;
            if (type0 != null) {
                if (type0.detail != null) {
                    // With an empty picture URL the placeholder chosen by getResource is set
                    // directly, so no image request is made.
                    if (!StringUtils.isEmpty(type0.detail.picture)) {
                        imageLoader.displayImage(type0.detail.picture, riv_pic, getOption());
                    } else {
                        riv_pic.setImageResource(getResource());
                    }

                    if (context instanceof Activity) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_title, type0.detail.title);
                    } else {
                        tv_title.setText(type0.detail.title);
                    }
                    // Prefixes the popularity value with the label 人气. A null popularity field
                    // prints according to Java string concatenation.
                    tv_popularity.setText("人气 " + type0.detail.popularity);

                    if (type0.detail.user_info != null) {
                        if (context instanceof Activity) {
                            EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_name, type0.detail.user_info.nick_name);
                        } else {
                            tv_name.setText(type0.detail.user_info.nick_name);
                        }
                        imageLoader.displayImage(type0.detail.user_info.face, iv_face, PregImageOption.roundedBlueOptions);
                    }
                    // The listener captures type0 and position from this bind. Tapping opens the
                    // topic detail for detail.tid with source value 77. It then sends code 21403
                    // with a pipe-separated payload, such as "4|3|123| | " for position 4 and tid
                    // 123.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, "" + type0.detail.tid, 77);
                            ToolCollecteData.collectStringData(context, "21403", position + "|3|" + type0.detail.tid + "| | ");
                        }
                    });

                }
            }
        }
    }

    /**
     * 话题type == 1
     *
     * @param obj
     */

    private void createType1View(Object obj, final int position) {

        // Unlike type 0, nothing is inflated unless the object is a Type1 with a non-null detail,
        // so a bad bean leaves this view empty.
        if (obj instanceof AssistedFoodMultiTypeListBean.Type1) {
            final AssistedFoodMultiTypeListBean.Type1 type1 = (AssistedFoodMultiTypeListBean.Type1) obj;
            if (type1 != null) {
                if (type1.detail != null) {
                    LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_4, this);

                    final RelativeLayout rl_content = findViewById(R.id.rl_content);
                    final TextView tv_title = findViewById(R.id.tv_title);
                    final ImageView iv_user1 = findViewById(R.id.iv_user1);
                    final ImageView iv_user2 = findViewById(R.id.iv_user2);
                    final ImageView iv_more = findViewById(R.id.iv_more);
                    final TextView tv_views = findViewById(R.id.tv_views);
                    final RelativeLayout rl_views = findViewById(R.id.rl_views);
                    final RoundAngleImageView iv_bg = findViewById(R.id.iv_bg);
                    int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);
                    rl_content.getLayoutParams().width = width / 2;
                    // This card is 58dp taller than it is wide to fit the avatar row below the
                    // title. With the 465-pixel width from the example above and dp2px(58) at 174,
                    // the height is 639.
                    rl_content.getLayoutParams().height = width / 2 + LocalDisplay.dp2px(58);

                    if (context instanceof Activity) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_title, type1.detail.title);
                    } else {
                        tv_title.setText(type1.detail.title);
                    }
                    // A bg_index of -1 is replaced by a random value from 0 to 3, and the result
                    // is written back into the bean. Rebinding the same bean therefore keeps the
                    // same background instead of drawing a new one each time.
                    if (type1.detail.bg_index == -1) {
                        int index = new Random().nextInt(4);
                        type1.detail.bg_index = index;
                    }
                    // Only indexes 0 to 3 set a background. Any other stored value leaves whatever
                    // image the inflated layout already had.
                    switch (type1.detail.bg_index) {
                        case 0:
                            iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_knowledge_bg1);
                            break;
                        case 1:
                            iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_knowledge_bg2);
                            break;
                        case 2:
                            iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_knowledge_bg3);
                            break;
                        case 3:
                            iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_knowledge_bg4);
                            break;
                    }

                    // All three avatar slots are hidden first and then revealed by count. With 0
                    // users the row is visible but empty, with 1 only the first avatar shows, with
                    // 2 both show, and with 3 or more the more icon also appears. A null list
                    // hides the whole row.
                    if (type1.detail.vote_uisers != null) {
                        rl_views.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(GONE);
                        iv_user1.setVisibility(GONE);
                        iv_user2.setVisibility(GONE);
                        int size = type1.detail.vote_uisers.size();

                        if (size > 0) {
                            iv_user1.setVisibility(View.VISIBLE);
                            // An empty URL at a given index shows a rounded placeholder drawable
                            // instead of starting a load, so the slot is never left blank.
                            if (!StringUtils.isEmpty(type1.detail.vote_uisers.get(0))) {
                                imageLoader.displayImage(type1.detail.vote_uisers.get(0), iv_user1, getAngleOption());
                            } else {
                                iv_user1.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, getResource(), LocalDisplay.px2dp(360)));
                            }
                        }
                        if (size > 1) {
                            iv_user2.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(type1.detail.vote_uisers.get(1))) {
                                imageLoader.displayImage(type1.detail.vote_uisers.get(1), iv_user2, getAngleOption());
                            } else {
                                iv_user2.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, getResource(), LocalDisplay.px2dp(360)));
                            }
                        }
                        if (size > 2) {
                            iv_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_views.setVisibility(View.GONE);
                    }
                    // The vote text is set even when rl_views is hidden, in which case it is
                    // simply not visible.
                    tv_views.setText(type1.detail.vote_num_text);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends two codes, 21343 with the id and 21403 with position, category
                            // 1 and the id. It then opens the template detail screen for
                            // detail.id.
                            ToolCollecteData.collectStringData(getContext(), "21343", type1.detail.id + "| | | | ");
                            ToolCollecteData.collectStringData(context, "21403", position + "|1|" + type1.detail.id + "| | ");
                            AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context, type1.detail.id + "");
                        }
                    });
                }
            }
        }

    }

    /**
     * 视频 type == 7
     *
     * @param obj
     * @param position
     */

    private void createType7View(Object obj, final int position) {
        if (obj instanceof AssistedFoodMultiTypeListBean.Type7) {
            final AssistedFoodMultiTypeListBean.Type7 type7 = (AssistedFoodMultiTypeListBean.Type7) obj;
            if (type7 != null) {
                if (type7.detail != null) {
                    // Shares layout assisted_food_multi_type_1 with type 6. Here the play icon is
                    // made visible, and type 6 hides it, because this layout is reused for both.
                    LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_1, this);

                    final RelativeLayout rl_content = findViewById(R.id.rl_content);
                    final RoundBorderImageView riv_pic = findViewById(R.id.riv_pic);
                    final TextView tv_describe = findViewById(R.id.tv_describe);
                    final TextView tv_title = findViewById(R.id.tv_title);
                    final ImageView iv_play_icon = findViewById(R.id.iv_play_icon);

                    int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

                    rl_content.getLayoutParams().width = width / 2;
                    rl_content.getLayoutParams().height = width / 2;
                    // For videos the description line shows detail.time.
                    tv_describe.setText(type7.detail.time);
                    iv_play_icon.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(type7.detail.picture)) {
                        imageLoader.displayImage(type7.detail.picture, riv_pic, getOption());
                    } else {
                        riv_pic.setImageResource(getResource());
                    }


                    if (context instanceof Activity) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_title, type7.detail.title);
                    } else {
                        tv_title.setText(type7.detail.title);
                    }

                    // Opens the video detail for detail.id with "-1" as the second argument. It
                    // then sends 21348 with the id and 21403 with category 2.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(context, type7.detail.id + "", "-1");
                            ToolCollecteData.collectStringData(getContext(), "21348", type7.detail.id + "| | | | ");
                            ToolCollecteData.collectStringData(context, "21403", position + "|2|" + type7.detail.id + "| | ");

                        }
                    });
                }
            }

        }
    }

    /**
     * 课堂 type == 3
     *
     * @param obj
     * @param position
     */
    private void createType3View(Object obj, final int position) {
        // A fixed entrance tile: the background image is set without reading the bean. The bean
        // only decides whether a click handler is attached.
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_5, this);
        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        final ImageView iv_bg = findViewById(R.id.iv_bg);

        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

        // Only the width is forced here. The height stays as the layout defines it, unlike the
        // square cards.
        rl_content.getLayoutParams().width = width / 2;

        iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_entre_ketang);//课堂

        if (obj instanceof AssistedFoodMultiTypeListBean.Type3) {
            AssistedFoodMultiTypeListBean.Type3 type3 = (AssistedFoodMultiTypeListBean.Type3) obj;
            if (type3 != null) {
                if (type3.detail != null) {
                    // Tapping opens NursingListActivity with arguments "2" and "". It sends 21342
                    // with no payload and 21403 with category 9 and no id.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NursingListActivity.startNursingListActivity(context, "2", "");
                            ToolCollecteData.collectStringData(getContext(), "21342");
                            ToolCollecteData.collectStringData(context, "21403", position + "|9| | | ");
                        }
                    });
                }
            }
        }
    }


    /**
     * 文章 type == 6
     *
     * @param obj
     * @param position
     */

    private void createType6View(Object obj, final int position) {
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_1, this);

        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        final RoundBorderImageView riv_pic = findViewById(R.id.riv_pic);
        final TextView tv_describe = findViewById(R.id.tv_describe);
        final TextView tv_title = findViewById(R.id.tv_title);
        final ImageView iv_play_icon = findViewById(R.id.iv_play_icon);

        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

        rl_content.getLayoutParams().width = width / 2;
        rl_content.getLayoutParams().height = width / 2;
        // Hidden because this layout is shared with the video card, which shows the play icon.
        iv_play_icon.setVisibility(GONE);

        if (obj instanceof AssistedFoodMultiTypeListBean.Type6) {
            final AssistedFoodMultiTypeListBean.Type6 type6 = (AssistedFoodMultiTypeListBean.Type6) obj;
            if (type6 != null) {
                if (type6.detail != null) {
                    if (!StringUtils.isEmpty(type6.detail.picture)) {
                        imageLoader.displayImage(type6.detail.picture, riv_pic, getOption());
                    } else {
                        riv_pic.setImageResource(getResource());
                    }

                    if (context instanceof Activity) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_title, type6.detail.title);
                    } else {
                        tv_title.setText(type6.detail.title);
                    }

                    // Detail type 1 marks a topic: the description shows time and a tap opens the
                    // topic by tid. Any other value is treated as a live broadcast: the view count
                    // is shown and a tap opens the live player by live_id.
                    if (1 == type6.detail.type) {// 话题
                        tv_describe.setText(type6.detail.time);
                    } else {
                        tv_describe.setText(type6.detail.views); // 直播浏览量
                    }

                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == type6.detail.type) {// 话题
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, type6.detail.tid, 0);
                                ToolCollecteData.collectStringData(context, "21403", position + "|4|" + type6.detail.live_id + "| | ");//文章

                            } else { // 直播
                                AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(context, type6.detail.live_id + "", "-1");
                                ToolCollecteData.collectStringData(context, "21403", position + "|4|" + type6.detail.live_id + "| | ");
                            }
                            // Sent after either branch, so both kinds of tap produce code 21344
                            // keyed by live_id.
                            ToolCollecteData.collectStringData(getContext(), "21344", type6.detail.live_id + "| | | | ");//文章
                        }
                    });
                }
            }

        }
    }

    /**
     * 广告 type == 5
     *
     * @param obj
     * @param position
     */
    private void createType5View(Object obj, final int position) {
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_3, this);
        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        final RoundBorderImageView riv_pic = findViewById(R.id.riv_pic);
        final TextView tv_title = findViewById(R.id.tv_title);

        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

        rl_content.getLayoutParams().width = width / 2;
        rl_content.getLayoutParams().height = width / 2;

        if (obj instanceof AssistedFoodMultiTypeListBean.Type5) {
            final AssistedFoodMultiTypeListBean.Type5 type5 = (AssistedFoodMultiTypeListBean.Type5) obj;
            if (type5 != null) {
                if (type5.detail != null) {
                    // Ads take their image from detail.files rather than a picture field. An empty
                    // value falls back to the placeholder.
                    if (!StringUtils.isEmpty(type5.detail.files)) {

                        imageLoader.displayImage(type5.detail.files, riv_pic, getOption());
                    } else {
                        riv_pic.setImageResource(getResource());
                    }
                    if (context instanceof Activity) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_title, type5.detail.title);
                    } else {
                        tv_title.setText(type5.detail.title);
                    }
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //广告跳转
                            AdvertisementBean.AdvertisementBeanItem item = AssistedFoodMultiTypeListBean.Type5.transform(type5.detail);
                            // transform turns the ad detail into an AdvertisementBeanItem. A null
                            // result skips both the jump and code 21346, but code 21403 below is
                            // still sent.
                            if (null != item) {
                                Bundle bundle = new Bundle();
                                bundle.putString("typeId", item.type);
                                bundle.putString("typeValue", item.url);
                                // An stime of exactly "1" routes the bundle through
                                // Common.JumpFromAD. Any other value, including empty, goes
                                // through PPAdvertisementCommon.JumpFromAD, and only that path
                                // gets the tid added when it is non-empty.
                                if (!TextUtils.isEmpty(item.stime) && "1".equals(item.stime)) {
                                    Common.JumpFromAD(getContext(), bundle);
                                } else {
                                    if (!TextUtil.isEmpty(item.tid)) {
                                        bundle.putString("tid", item.tid);
                                    }
                                    PPAdvertisementCommon.JumpFromAD(getContext(), bundle);
                                }
                            }
                            if (null != item) {
                                ToolCollecteData.collectStringData(getContext(), "21346", item.id + "| | | | ");
                            }
                            ToolCollecteData.collectStringData(context, "21403", position + "|6|" + type5.detail.id + "| | ");

                        }
                    });
                }
            }

        }

    }

    /**
     * 微话题 type == 8
     *
     * @param obj
     * @param position
     */
    private void createType8View(Object obj, final int position) {
        // Uses the same layout and sizing as type 1. Here the background index is used as stored,
        // with no random fallback.
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_4, this);

        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        final TextView tv_title = findViewById(R.id.tv_title);
        final ImageView iv_user1 = findViewById(R.id.iv_user1);
        final ImageView iv_user2 = findViewById(R.id.iv_user2);
        final ImageView iv_more = findViewById(R.id.iv_more);
        final TextView tv_views = findViewById(R.id.tv_views);
        final RoundAngleImageView iv_bg = findViewById(R.id.iv_bg);
        final RelativeLayout rl_views = findViewById(R.id.rl_views);

        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);
        rl_content.getLayoutParams().width = width / 2;
        rl_content.getLayoutParams().height = width / 2 + LocalDisplay.dp2px(58);
        if (obj instanceof AssistedFoodMultiTypeListBean.Type8) {
            final AssistedFoodMultiTypeListBean.Type8 type8 = (AssistedFoodMultiTypeListBean.Type8) obj;
            // Only 0 to 3 map to a topic background image. Any other value leaves the layout's
            // default image.
            switch (type8.detail.bg_index) {
                case 0:
                    iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_topic_bg1);
                    break;
                case 1:
                    iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_topic_bg2);
                    break;
                case 2:
                    iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_topic_bg3);
                    break;
                case 3:
                    iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_topic_bg4);
                    break;
            }
            if (null != type8) {
                if (type8.detail != null) {
                    if (context instanceof Activity) {
                        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(tv_title, type8.detail.title);
                    } else {
                        tv_title.setText(type8.detail.title);
                    }

                    // Same avatar reveal rules as the type 1 card: slots hidden first, then shown
                    // for 1, 2, or 3 or more voters, and the whole row hidden when the list is
                    // null.
                    if (type8.detail.vote_uisers != null) {
                        rl_views.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(GONE);
                        iv_user1.setVisibility(GONE);
                        iv_user2.setVisibility(GONE);
                        int size = type8.detail.vote_uisers.size();

                        if (size > 0) {
                            iv_user1.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(type8.detail.vote_uisers.get(0))) {
                                imageLoader.displayImage(type8.detail.vote_uisers.get(0), iv_user1, getAngleOption());
                            } else {
                                iv_user1.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, getResource(), LocalDisplay.px2dp(360)));
                            }
                        }
                        if (size > 1) {
                            iv_user2.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(type8.detail.vote_uisers.get(1))) {
                                imageLoader.displayImage(type8.detail.vote_uisers.get(1), iv_user2, getAngleOption());
                            } else {
                                iv_user2.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, getResource(), LocalDisplay.px2dp(360)));
                            }
                        }
                        if (size > 2) {
                            iv_more.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_views.setVisibility(View.GONE);
                    }

                    tv_views.setText(type8.detail.vote_num_text);

                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the topic by tid with source value 84. It sends 21345 with the
                            // tid and 21403 with category 3, the same category the type 0 card
                            // uses.
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, type8.detail.tid + "", 84);
                            ToolCollecteData.collectStringData(getContext(), "21345", type8.detail.tid + "| | | | ");
                            ToolCollecteData.collectStringData(context, "21403", position + "|3|" + type8.detail.tid + "| | ");

                        }
                    });
                }
            }

        }

    }

    /**
     * 帮帮 type == 10
     *
     * @param obj
     * @param position
     */
    private void createType10View(Object obj, final int position) {
        // Like type 3, a fixed entrance tile whose image does not depend on the bean. Only the
        // width is forced.
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_5, this);
        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        final ImageView iv_bg = findViewById(R.id.iv_bg);

        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

        rl_content.getLayoutParams().width = width / 2;
        iv_bg.setImageResource(R.drawable.pp_v5020_supfood_home_entre_bang2); //帮帮
        if (obj instanceof AssistedFoodMultiTypeListBean.Type10) {
            AssistedFoodMultiTypeListBean.Type10 type10 = (AssistedFoodMultiTypeListBean.Type10) obj;
            if (type10 != null) {
                if (type10.detail != null) {
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads bid through a cast of obj on each tap. It opens the bang
                            // detail screen with source "20_32" and then sends 21349 and 21403
                            // with category 8 and the bid.
                            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context,
                                    ((AssistedFoodMultiTypeListBean.Type10) obj).detail.bid + "", "20_32");
                            ToolCollecteData.collectStringData(getContext(), "21349");
                            ToolCollecteData.collectStringData(context, "21403", position + "|8|" + ((AssistedFoodMultiTypeListBean.Type10) obj).detail.bid + "| | ");
                        }
                    });

                }
            }

        }
    }

    /**
     * 人气推荐 Type == 12
     *
     * @param obj
     * @param type12
     */
    public View createType12View(Object obj, final int position, int type12) {
        // Builds the type 12 view apart from this LinearLayout and returns it to the caller
        // instead of attaching it. The caller must add the returned view somewhere. While it stays
        // attached, a later call with the same type12 key inflates a new one.
        View contet_view;
        // For example, with key 5 cached and its view still inside a parent, the second test is
        // true, so a new view is inflated and replaces the entry. After that view is detached, the
        // next call with key 5 reuses it and rebinds it in place.
        if (!view12Cache.containsKey(type12) || view12Cache.get(type12).getParent() != null) {
            contet_view = LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_6, null);
            view12Cache.put(type12, contet_view);
        } else {
            contet_view = view12Cache.get(type12);
        }
        TextView tv_title = contet_view.findViewById(R.id.tv_title);
        LinearLayout ll_list = contet_view.findViewById(R.id.ll_list);
        final ImageView iv_face = contet_view.findViewById(R.id.iv_face);
        final TextView tv_describe = contet_view.findViewById(R.id.tv_describe);
        final RelativeLayout rl_follow_bg = contet_view.findViewById(R.id.rl_follow_bg);
        final TextView tv_follow = contet_view.findViewById(R.id.tv_follow);
        LinearLayout ll_user_info = contet_view.findViewById(R.id.ll_user_info);
        HorizontalScrollMoreView scrollMoreView = contet_view.findViewById(R.id.left_load_more);
        // Code 21451 is sent every time this view is bound with a non-null detail, not on a tap.
        if (obj instanceof AssistedFoodMultiTypeListBean.Type12) {
            final AssistedFoodMultiTypeListBean.Type12 type12Detail = (AssistedFoodMultiTypeListBean.Type12) obj;
            if (type12Detail != null) {
                if (type12Detail.detail != null) {
                    // 打点
                    ToolCollecteData.collectStringData(getContext(), "21451", type12Detail.detail.id + "| | | | ");

                    // Only is_more equal to 1 turns on the scroll-end trigger. Reaching it sends
                    // 21452 and 21403 with category 5 and opens SubjectDetailAct for the subject
                    // id. Any other value disables loading more.
                    if (1 == type12Detail.detail.is_more) {
                        scrollMoreView.setHasMore(true);
                        scrollMoreView.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
                            @Override
                            public void loadingMore() {
                                ToolCollecteData.collectStringData(getContext(), "21452", type12Detail.detail.id + "| | | | ");
                                ToolCollecteData.collectStringData(context, "21403", position + "|5|" + type12Detail.detail.id + "| | ");
                                SubjectDetailAct.start(getContext(), type12Detail.detail.id);
                            }
                        });
                    } else {
                        scrollMoreView.setHasMore(false);
                    }

                    tv_title.setText(type12Detail.detail.title);
                    if (!StringUtils.isEmpty(type12Detail.detail.description)) {
                        tv_describe.setVisibility(VISIBLE);
                        tv_describe.setText(type12Detail.detail.description);
                    } else {
                        tv_describe.setVisibility(GONE);
                    }
                    if (type12Detail.detail.list != null) {
                        // Clearing first matters because the cached view may be rebound. Without
                        // it, each reuse would append the new rows after the old ones.
                        ll_list.removeAllViews();
                        for (int i = 0; i < type12Detail.detail.list.size(); i++) {
                            View view = View.inflate(context, R.layout.assisted_food_handpick_list_item, null);
                            final AssistedFoodMultiTypeListBean.Type12.DetailBean.ListBean listBean = type12Detail.detail.list.get(i);
                            // Null entries are skipped, so the number of rows can be lower than
                            // the list size.
                            if (listBean != null) {

                                RoundAngleImageView riv_pic = view.findViewById(R.id.riv_pic);
                                TextView tv_item_title = view.findViewById(R.id.tv_title);
                                if (!StringUtils.isEmpty(listBean.picture)) {
                                    // Unlike the other builders, no DisplayImageOptions are passed
                                    // here, so the loader's default options apply.
                                    imageLoader.displayImage(listBean.picture, riv_pic);
                                } else {
                                    riv_pic.setImageResource(getResource());
                                }
                                EmojiUtils.setEmojiText(getContext(), tv_item_title, listBean.title);

                                view.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ToolCollecteData.collectStringData(getContext(), "21347", type12Detail.detail.id + "| | | | ");

                                        // Every tap sends 21347 first. Types 1 to 4 open a video,
                                        // template, bang or topic screen by listBean.value, and 5
                                        // opens a web view. Each of these then sends 21403 with a
                                        // blank category. Any other type opens nothing after
                                        // 21347.
                                        switch (listBean.type) {
                                            case 1:
                                                AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(context, listBean.value, "-1");
                                                ToolCollecteData.collectStringData(context, "21403", position + "| |" + listBean.value + "| | ");

                                                break;
                                            case 2:
                                                AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context, listBean.value + "");
                                                ToolCollecteData.collectStringData(context, "21403", position + "| |" + listBean.value + "| | ");

                                                break;
                                            case 3:
                                                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(context, listBean.value + "", "-1");
                                                ToolCollecteData.collectStringData(context, "21403", position + "| |" + listBean.value + "| | ");
                                                break;
                                            case 4:
                                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, listBean.value + "", 84);
                                                ToolCollecteData.collectStringData(context, "21403", position + "| |" + listBean.value + "| | ");
                                                break;
                                            case 5:
                                                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, listBean.value + "");
                                                ToolCollecteData.collectStringData(context, "21403", position + "| | | | ");
                                                break;
                                        }
                                    }
                                });
                                ll_list.addView(view);
                            }
                        }

                    }

                    // Without user info the whole author block is hidden, and no follow handler is
                    // set.
                    if (type12Detail.detail.user_info != null) {
                        ll_user_info.setVisibility(VISIBLE);
                        if (!StringUtils.isEmpty(type12Detail.detail.user_info.face)) {
                            imageLoader.displayImage(type12Detail.detail.user_info.face, iv_face, getAngleOption());
                        } else {
                            iv_face.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, getResource(), LocalDisplay.px2dp(360)));
                        }
                        // is_follow equal to 1 draws the followed state: gray border, gray text
                        // 已关注 and no left icon. Any other value draws the follow state: green
                        // border, teal text 关注 and an add icon on the left.
                        if (1 == type12Detail.detail.user_info.is_follow) { // 已关注
                            ToolSource.setDrawable2ltrb(context, tv_follow, 0, 0, 0, 0);
                            tv_follow.setText("已关注");
                            rl_follow_bg.setBackgroundResource(R.drawable.gray_border_r360);
                            tv_follow.setTextColor(context.getResources().getColor(R.color.text_color_999));
                        } else {
                            rl_follow_bg.setBackgroundResource(R.drawable.green_border_r360);
                            tv_follow.setTextColor(context.getResources().getColor(R.color.text_color_52d0c6));
                            tv_follow.setText("关注");
                            ToolSource.setDrawable2ltrb(context, tv_follow, R.drawable.pp_v5000_expertpage_guanzhu_add, 0, 0, 0);
                        }

                        // An empty handler, so the row consumes taps on the author area instead of
                        // letting them pass through.
                        ll_user_info.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // Sends 21408 with the user's uid before any request.
                        rl_follow_bg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToolCollecteData.collectStringData(context, "21408", type12Detail.detail.user_info.uid + "| | | | ");

                                // is_follow is read when the button is tapped, not when the view
                                // was bound. After a successful toggle the field has already
                                // changed, so the next tap sends the opposite request.
                                if (1 == type12Detail.detail.user_info.is_follow) { // 已关注
                                    cancelFollow(type12Detail.detail.user_info.uid + "", new IFollowCallBack() {
                                        @Override
                                        public void followResult() {
                                            // Runs only after the server reports success. The bean
                                            // is updated before the listener fires, so the
                                            // listener receives user info already marked as not
                                            // followed.
                                            type12Detail.detail.user_info.is_follow = 0;
                                            if (mOnAttentionChangeListener != null) {
                                                mOnAttentionChangeListener.OnAttentionChangeListener(type12Detail.detail.user_info);
                                            }

                                            rl_follow_bg.setBackgroundResource(R.drawable.green_border_r360);
                                            tv_follow.setTextColor(context.getResources().getColor(R.color.text_color_52d0c6));
                                            tv_follow.setText("关注");

                                            // When hosted directly in AssistedFoodHomeActivity,
                                            // its adapter is refreshed so other rows can reflect
                                            // the new follow state.
                                            if (context instanceof AssistedFoodHomeActivity) {
                                                AssistedFoodHomeActivity assistedFoodHomeActivity = (AssistedFoodHomeActivity) context;
                                                if (assistedFoodHomeActivity != null && assistedFoodHomeActivity.assistedFoodHomeAdapter != null) {

                                                    assistedFoodHomeActivity.assistedFoodHomeAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            ToolSource.setDrawable2ltrb(context, tv_follow, R.drawable.pp_v5000_expertpage_guanzhu_add, 0, 0, 0);
                                        }
                                    });
                                } else {
                                    // The follow path mirrors the unfollow callback. It sets
                                    // is_follow to 1, notifies the listener, switches to the gray
                                    // followed style and refreshes the home adapter when the
                                    // context allows.
                                    followUser(type12Detail.detail.user_info.uid + "", new IFollowCallBack() {
                                        @Override
                                        public void followResult() {
                                            type12Detail.detail.user_info.is_follow = 1;
                                            if (mOnAttentionChangeListener != null) {
                                                mOnAttentionChangeListener.OnAttentionChangeListener(type12Detail.detail.user_info);
                                            }
                                            ToolSource.setDrawable2ltrb(context, tv_follow, 0, 0, 0, 0);
                                            tv_follow.setText("已关注");
                                            rl_follow_bg.setBackgroundResource(R.drawable.gray_border_r360);
                                            tv_follow.setTextColor(context.getResources().getColor(R.color.text_color_999));
                                            if (context instanceof AssistedFoodHomeActivity) {
                                                AssistedFoodHomeActivity assistedFoodHomeActivity = (AssistedFoodHomeActivity) context;
                                                if (assistedFoodHomeActivity != null && assistedFoodHomeActivity.assistedFoodHomeAdapter != null) {

                                                    assistedFoodHomeActivity.assistedFoodHomeAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });

                                }

                            }
                        });
                    } else {
                        ll_user_info.setVisibility(GONE);
                    }

                }

            }

        }
        return contet_view;
    }


    /**
     * The listener can be set after setTypeView, since the close button reads the field when it is
     * tapped, not when it is bound.
     */
    public void setOnCloseCourseAdvListener(OnCloseCourseAdvListener onCloseCourseAdvListener) {
        this.onCloseCourseAdvListener = onCloseCourseAdvListener;
    }

    private OnCloseCourseAdvListener onCloseCourseAdvListener;

    /**
     * Receives the bound Type13 bean when its close button is tapped. What happens to the item is
     * left to the implementer.
     */
    public interface OnCloseCourseAdvListener {
        void onClick(AssistedFoodMultiTypeListBean.Type13 type13);
    }


    private void createType13View(Object obj, final int position) {
        // The layout is inflated before the type check, so a non-Type13 object leaves an unfilled
        // card.
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_13, this);

        if (obj instanceof AssistedFoodMultiTypeListBean.Type13) {
            final AssistedFoodMultiTypeListBean.Type13 type13 = (AssistedFoodMultiTypeListBean.Type13) obj;
            ImageView courseImageView = findViewById(R.id.iv_course_image);
            TextView courseTitleView = findViewById(R.id.tv_course_title);
            ImageView expertFaceView = findViewById(R.id.iv_expert_face);
            TextView expertNameView = findViewById(R.id.tv_expert_name);
            View closeView = findViewById(R.id.btn_close);
            final AssistedFoodMultiTypeListBean.Type13.DetailBean detail = type13.detail;
            if (detail != null) {
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCloseCourseAdvListener != null) {
                            onCloseCourseAdvListener.onClick(type13);
                        }
                    }
                });
                // Images here load through ImageLoaderNew rather than the Universal Image Loader
                // instance used by the other builders.
                ImageLoaderNew.loadStringRes(courseImageView, detail.picture);
                courseTitleView.setText(detail.title);
                final AssistedFoodMultiTypeListBean.Type13.ExpertBean user_info = detail.user_info;
                if (user_info != null) {
                    ImageLoaderNew.loadStringRes(expertFaceView, user_info.face, DefaultImageLoadConfig.roundedOptions());
                    expertNameView.setText(user_info.nick_name);
                }
                // Sent once at bind time and only when collectFlag is set. Payload category 1 is
                // used for res_type 0 (a course) and category 2 for any other value. For course 42
                // with VIP status 1 the payload is "28|1|42| |1".
                if (collectFlag) {
                    if (detail.res_type == 0) {//课程
                        ToolCollecteData.collectStringData(context, "21571", "28|1|" + detail.course_id + "| |" + detail.course_vip_status);
                    } else {//单课
                        ToolCollecteData.collectStringData(context, "21571", "28|2|" + detail.single_course_id + "| |" + detail.course_vip_status);
                    }
                }
                // The handler takes its context from the clicked view, and that local variable
                // hides the field of the same name.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IAppManager manager = AppManagerWrapper.getInstance().getAppManger();
                        Context context = v.getContext();
                        // res_type 0 opens the course detail, 1 the single-lesson video player and
                        // 2 the audio player, all with source 28. Any other value opens nothing.
                        if (detail.res_type == 0) { //课程
                            manager.startCourseDetailsActivity(context, detail.course_id, 28);
                        } else if (detail.res_type == 1) {//单课-视频
                            manager.startCourseVideoPlayMemberActivity(context, detail.course_id, detail.single_course_id, false, 0, 28);
                        } else if (detail.res_type == 2) {//单课-音频
                            manager.startCourseMusicMemberActivity(context, detail.course_id, detail.single_course_id, false, 0f, 28);
                        }

                        // Recorded after the launch attempt. Courses pass 1 and any other res_type
                        // passes -1, even a value that opened no screen.
                        if (detail.res_type == 0) { //课程
                            CourseArticleCollectData.courseCollectStringData(context, 28, 1, detail.course_id, "", detail.course_vip_status);
                        } else {
                            CourseArticleCollectData.courseCollectStringData(context, 28, -1, detail.course_id, "", detail.course_vip_status);
                        }
                    }
                });
            }
        }
    }


    /**
     * type == 11
     *
     * @param obj
     */
    private void createType11View(Object obj) {
        // Inflates the shared square-card layout and only sets its size. No text, image or click
        // handler is bound, and setTypeView does not call this method.
        LayoutInflater.from(context).inflate(R.layout.assisted_food_multi_type_1, this);

        final RelativeLayout rl_content = findViewById(R.id.rl_content);
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(50);

        rl_content.getLayoutParams().width = width / 2;
        rl_content.getLayoutParams().height = width / 2;
    }

    /**
     * 关注用户
     */
    private void followUser(String uid, final IFollowCallBack followCallBack) {
        // Sends GET host plus /haoyou/new with the target as parameter uid. The caller's callback
        // runs only on a parsed ret of "0". Any other ret or a network error just shows a failure
        // toast, so the button and bean stay unchanged.
        OkGo.get(BaseDefine.host + "/haoyou/new").params("uid", uid).execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String response, Call call, Response response2) {
                // parseLmbResult reads the response as a result object, and success is decided
                // only by its ret string being "0".
                if ("0".equals(GsonDealWith.parseLmbResult(response, String.class).ret)) {
                    ToolWidget.showShortToast(context, "关注好友成功");

                    if (followCallBack != null) {
                        followCallBack.followResult();
                    }
                } else {
                    ToolWidget.showShortToast(context, "关注好友失败");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToolWidget.showShortToast(context, "关注好友失败");
            }
        });


    }

    /**
     * 取消关注
     */
    private void cancelFollow(String uid, final IFollowCallBack followCallBack) {

        // Unfollow uses /haoyou/cancel and names its parameter fuid, not uid. Apart from the
        // messages, success and failure are handled as in followUser.
        OkGo.get(BaseDefine.host + "/haoyou/cancel").params("fuid", uid).execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String response, Call call, Response response2) {
                if ("0".equals(GsonDealWith.parseLmbResult(response, String.class).ret)) {
                    ToolWidget.showShortToast(context, "取消关注好友成功");

                    if (followCallBack != null) {
                        followCallBack.followResult();
                    }
                } else {
                    ToolWidget.showShortToast(context, "取消关注好友失败");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToolWidget.showShortToast(context, "取消关注好友失败");
            }
        });
    }


    /**
     * Square-card image options. Clients with the preg flag get custom options with the small
     * default picture, and others get the shared middle options from OptionsManager.
     */
    private DisplayImageOptions getOption() {
        if (BaseDefine.isClientFlag("preg")) {
            return PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small);
        } else {
            return OptionsManager.optionsPicMidle;
        }
    }

    /**
     * Options for round avatars. Both branches call customImageOptions with 360 as the second
     * argument and differ only in the placeholder drawable.
     */
    private DisplayImageOptions getAngleOption() {

        if (BaseDefine.isClientFlag("preg")) {
            return PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 360);
        } else {
            return PregImageOption.customImageOptions(R.drawable.sq_loading_midle, 360);
        }
    }

    /**
     * Placeholder resource used whenever a URL is empty. The preg client gets the small default
     * picture and others the middle loading image, matching the placeholders in getOption and
     * getAngleOption.
     */
    private int getResource() {
        if (BaseDefine.isClientFlag("preg")) {
            return R.drawable.pp_defualt_pic_new_small;
        } else {
            return R.drawable.sq_loading_midle;
        }
    }

    // 关注状态发生变化回调
    public interface OnAttentionChangeListener {
        /**
         * Called after a successful follow or unfollow, with is_follow already updated in the
         * passed object.
         */
        void OnAttentionChangeListener(AssistedFoodMultiTypeListBean.Type12.DetailBean.UserInfoBean userInfoBean);
    }

    /**
     * Implemented inline by the follow button so the UI changes only after the server confirms.
     * Never called on failure.
     */
    public interface IFollowCallBack {
        void followResult();
    }


}
