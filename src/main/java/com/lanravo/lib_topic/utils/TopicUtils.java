/*
 * Static helpers for the topic detail screens. They turn an entry-type code into the source values
 * passed when a topic detail page opens. They size and load post images, and bind each attachment
 * card (link, goods, tryout, group or topic, video, course, feature entry, floor jump, mini
 * program) from its TopicAttrInfo; click targets go through the AppManagerWrapper singleton. OkGo
 * GET helpers mark, delete and report posts: each shows a loading dialog in onBefore and dismisses
 * it in onSuccess and onError. The only mutable static state is collectList, the adapter positions
 * whose exposure events were already sent while scrolling.
 */
package com.lanravo.lib_topic.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.TopicAttrInfo;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel.TopicCommentsItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.TopicDetailAdapter;
import com.lanravo.lib_topic.db.TbTopicR2PositionManager;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.IToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TopicUtils {

    /**
     * Action of the broadcast built by sendBroadcastUpdataTopicLikeInfo; a receiver only gets
     * like-count updates if it registers for this exact string.
     */
    public static final String ACTION_UPDATE_TOPIC_LIKE_INFO = "action_update_topic_like_info";

    /**
     * Opens the topic at floor 0 through the four-argument overload, so type still drives both the
     * source string and the numeric from value.
     */
    public static void startTopicDetailAct(Context context, String tid, int type) {
        startTopicDetailAct(context, tid, 0, type);
    }

    /**
     * The int here is the entry type, not a floor: the floor is always 0 and topic_show_data is
     * forwarded unchanged to the detail activity.
     */
    public static void startTopicDetailAct(Context context, String tid, int type, String topic_show_data) {
        TopicDetailActivityNew.startInstance(context, tid, 0, getSourceFrom(type),
                getFrom(type), topic_show_data);
    }

    /**
     * type is translated twice, once into the source string and once into the numeric from code.
     * For example, type 27 opens with source "3_9" and from 3, and type 1 opens with "1_2" and
     * from 1.
     */
    public static void startTopicDetailAct(Context context, String tid, int floor, int type) {
        TopicDetailActivityNew.startInstance(context, tid, floor, getSourceFrom(type),
                getFrom(type));
    }

    /**
     * Maps an entry-type code to the source string the detail page receives. Codes with no case
     * fall through with the empty default: 0, 9, 12, 21, 45 to 51, 95 to 116, anything above 124
     * and negatives. Adding an entry point means adding a case here and, if it needs a distinct
     * from value, in getFrom too.
     */
    private static String getSourceFrom(int type) {
        // Starting from "" means an unmapped type yields an empty string rather than null, so
        // callers can pass the result straight through.
        String sourceFrom = "";
        switch (type) {
            case 0:
                break;
            case 1:
                sourceFrom = "1_2";
                break;
            case 2:
                sourceFrom = "4_4";
                break;
            case 3:
                sourceFrom = "3_29";
                break;
            case 4:
                sourceFrom = "4_5";
                break;
            case 5:
                sourceFrom = "8_15";
                break;
            case 6:
                sourceFrom = "8_16";
                break;
            case 7:
                sourceFrom = "8_17";
                break;
            case 8:
                sourceFrom = "9_18";
                break;
            case 10:
                sourceFrom = "4_8";
                break;
            case 11:
                sourceFrom = "7_12";
                break;
            case 13:
                sourceFrom = "11_21";
                break;
            case 14:
                sourceFrom = "7_13";
                break;
            case 15:
                sourceFrom = "5_22";
                break;
            case 16:
                sourceFrom = "5_23";
                break;
            case 17:
                sourceFrom = "5_24";
                break;
            case 18:
                sourceFrom = "5_25";
                break;
            case 19:
                sourceFrom = "1_1";
                break;
            case 20:
                sourceFrom = "12_26";
                break;
            case 22:
                sourceFrom = "4_3";
                break;
            case 23:
                sourceFrom = "4_6";
                break;
            case 24:
                sourceFrom = "4_7";
                break;
            case 25:
                sourceFrom = "10_19";
                break;
            case 26:
                sourceFrom = "10_20";
                break;
            case 27: //3_9
                sourceFrom = "3_9";
                break;
            case 28: //3_31
                sourceFrom = "3_31";
                break;
            case 29: //3_11
                sourceFrom = "3_11";
                break;
            case 30:
                sourceFrom = "7_14";
                break;
            case 31:
                sourceFrom = "8_27";
                break;
            case 32:
                sourceFrom = "8_28";
                break;
            case 33:
                sourceFrom = "a1";
                break;
            case 34:
                sourceFrom = "a2";
                break;
            case 35:
                sourceFrom = "b3";
                break;
            case 36:
                sourceFrom = "3_30";
                break;
            case 37:
                sourceFrom = "7_32";
                break;
            case 38:
                sourceFrom = "8_32";
                break;
            case 39:
                sourceFrom = "13_33";
                break;
            case 40:
                sourceFrom = "13_34";
                break;
            case 41:
                sourceFrom = "13_35";
                break;
            case 42:
                sourceFrom = "13_36";
                break;
            case 43:
                sourceFrom = "13_37";
                break;
            case 44:
                sourceFrom = "13_38";
                break;
            case 52://8_39
                sourceFrom = "8_39";
                break;
            case 53://7_40
                sourceFrom = "7_40";
                break;
            case 54://7_41
                sourceFrom = "7_41";
                break;
            case 55:
                sourceFrom = "14_42";
                break;
            case 56:
                sourceFrom = "15_43";
                break;
            case 57:
                sourceFrom = "15_44";
                break;
            case 58:
                sourceFrom = "15_45";
                break;
            case 59:
                sourceFrom = "59";
                break;
            case 60:
                sourceFrom = "8_48";
                break;
            case 61:
                sourceFrom = "14_49";
                break;
            case 62:
                sourceFrom = "1_54";
                break;
            case 63:// 10_45
                sourceFrom = "10_45";
                break;
            case 64:
                sourceFrom = "10_46";
                break;
            case 65:
                sourceFrom = "10_47";
                break;
            case 66:// 16_50
                sourceFrom = "16_50";
                break;
            case 67:// 16_51
                sourceFrom = "16_51";
                break;
            case 68:// 16_52
                sourceFrom = "16_52";
                break;
            case 69:// 16_53
                sourceFrom = "16_53";
                break;
            case 70:
                sourceFrom = "10_54";
                break;
            case 71:// 10_55
                sourceFrom = "10_55";
                break;
            case 72:// 10_56
                sourceFrom = "10_56";
                break;
            case 73:// 10_57
                sourceFrom = "10_57";
                break;
            case 74:// 10_58
                sourceFrom = "10_58";
                break;
            case 75:// 26_61
                sourceFrom = "26_61";
                break;
            case 76:// 13_64
                sourceFrom = "13_64";
                break;
            case 77:// 20_67
                sourceFrom = "20_67";
                break;
            case 78://13_69
                sourceFrom = "13_69";
                break;
            case 79://30_62
                sourceFrom = "30_62";
                break;
            case 80://31_63
                sourceFrom = "31_63";
                break;
            case 81://32_65
                sourceFrom = "32_65";
                break;
            case 82://33_66
                sourceFrom = "33_66";
                break;
            case 83://34_68
                sourceFrom = "34_68";
                break;
            case 84://20_70
                sourceFrom = "20_70";
                break;
            case 85://24_71
                sourceFrom = "24_71";
                break;
            case 86://25_72
                sourceFrom = "25_72";
                break;
            case 87://13_73
                sourceFrom = "13_73";
                break;
            case 88://13_74
                sourceFrom = "13_74";
                break;
            case 89://17_75
                sourceFrom = "17_75";
                break;
            case 90://18_76
                sourceFrom = "18_76";
                break;
            case 91://19_77
                sourceFrom = "19_77";
                break;
            case 92://4_88
                sourceFrom = "4_88";
                break;
            case 93:
                sourceFrom = "37_87";
                break;
            case 94:
                sourceFrom = "37_84";
                break;
            // The three codes share one branch that builds the string from the code itself; for
            // example, 118 gives "100_118".
            case 117:
            case 118:
            case 119:
                sourceFrom = "100_"+type;
                break;
            case 120:
                sourceFrom = "37_95";
                break;
            case 121:
                sourceFrom = "38_96";
                break;
            case 122:
                sourceFrom = "39_97";
                break;
            case 123:
                sourceFrom = "4_121";
                break;
            case 124:
                sourceFrom = "40_122";
                break;
        }
        return sourceFrom;
    }

    /**
     * 来源类型转换为详情页使用的 from 值，超过 21 的统一为 21
     */
    private static int getFrom(int type) {
        // The listed cases are checked before the clamp below, so 27, 28 and 29 become 3 and 30
        // becomes 4 instead of 21. For example, 29 returns 3, 13 falls through unchanged and 25
        // reaches the clamp.
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 20:
                return 20;
            case 27:
                return 3;
            case 28:
                return 3;
            case 29:
                return 3;
            case 30:
                return 4;
        }
        // Reached by 22 to 26 and every other unlisted code above 21. The value 21 itself, 0 and
        // negatives skip this test and return as they are.
        if (type > 21) {
            return 21;
        }
        return type;
    }

    /**
     * When both image dimensions are positive, the view's layout params are set before the load
     * starts, so the view has its final box while the placeholder shows. Otherwise the work goes
     * to the private overload, which sizes the view from the decoded bitmap. imgWidth goes through
     * dp2px before it is compared with parentWidth, which is used directly as pixels.
     */
    public static void setTopicPicBaseOnParent(final ImageLoader imageLoader, final String pic,
                                               final int parentWidth,
                                               final ImageView imageView, int imgWidth,
                                               int imgHeight) {
        // Only a null view is guarded; imageLoader and the view's layout params are used without
        // checks.
        if (null == imageView) {
            return;
        }
        final ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        if (imgWidth > 0 && imgHeight > 0) {
            // Worked example: parentWidth 600 with a 400x300 image where dp2px(400) is 800 gives
            // 600 by 450 (600*300/400, integer division). In the other branch the raw imgWidth and
            // imgHeight become pixel sizes without conversion.
            if (parentWidth > 0 && LocalDisplay.dp2px(imgWidth) > parentWidth) {
                imageParams.width = parentWidth;
                imageParams.height = parentWidth * imgHeight / imgWidth;
            } else {
                imageParams.width = imgWidth;
                imageParams.height = imgHeight;
            }
            imageView.setLayoutParams(imageParams);
            imageView.requestLayout();
            // loadImage is used instead of displayImage, so the listener itself puts the skin
            // loading drawable on start and the bitmap on completion. The display options are
            // picked from the declared size.
            imageLoader.loadImage(pic,
                    OptionsManager.getDisplayImageOptionsBySize(imgWidth, imgHeight),
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            imageView.setImageDrawable(
                                    SkinUtil.getdrawableByName("sq_loading_large"));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // A null bitmap leaves the loading placeholder in place and the size
                            // already set.
                            if (loadedImage != null) {
                                imageView.setImageBitmap(loadedImage);
                            }
                        }
                    });
        } else {
            // 未给出图片尺寸时，按加载后的图片大小适配
            setTopicPicBaseOnParent(imageLoader, pic, parentWidth, imageView);
        }
    }

    /**
     * Used when no image size is known. It first displays an empty URI with the mid-size options
     * to reset the view to those options' image. It then loads the real picture and sizes the view
     * from the bitmap's own pixel width and height once it arrives.
     */
    private static void setTopicPicBaseOnParent(final ImageLoader imageLoader, final String pic,
                                                final int parentWidth,
                                                final ImageView imageView) {

        final ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageLoader.displayImage("", imageView,
                OptionsManager.optionsPicMidle);
        imageLoader.loadImage(pic, OptionsManager.optionsPicMidle,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();
                            // Same scaling rule as the public overload, but using the bitmap's
                            // pixels. For example, parentWidth 720 and a 500x250 bitmap whose
                            // dp2px width exceeds 720 give 720 by 360. With parentWidth 0 or
                            // negative, the bitmap's natural size is kept.
                            if (parentWidth > 0) {
                                if (LocalDisplay.dp2px(width) > parentWidth) {
                                    imageParams.width = parentWidth;
                                    imageParams.height = parentWidth * height / width;
                                } else {
                                    imageParams.width = width;
                                    imageParams.height = height;
                                }
                            } else {
                                imageParams.width = width;
                                imageParams.height = height;
                            }
                            // The params object is the view's own, changed in place; setting it
                            // back makes the view lay itself out again with the new size.
                            imageView.setLayoutParams(imageParams);
                            imageView.setImageBitmap(loadedImage);
                        }
                    }
                });
    }

    /**
     * Shows the liked icon, trying the skin drawable first and the bundled list_like20 resource
     * otherwise. It returns an animator that is not started: the scale bounces through 1, 1.2,
     * 0.8, 1.1, 0.9 and back to 1 over 600 ms, and the caller must call start().
     */
    public static ValueAnimator getCommentLikeAnimation(final ImageView iv_dianzan) {
        Drawable upDrawable = SkinUtil.getdrawableByName("list_like20");
        if (upDrawable != null) {
            iv_dianzan.setImageDrawable(upDrawable);
        } else {
            iv_dianzan.setImageResource(R.drawable.list_like20);
        }
        ValueAnimator vlaueAnimator = ValueAnimator.ofFloat(1F, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        final ImageView v = iv_dianzan;
        vlaueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat produces boxed Float values, so this cast matches; X and Y get the same
                // value so the icon scales evenly about its pivot.
                Float value = (Float) animation.getAnimatedValue();
                v.setScaleX(value);
                v.setScaleY(value);
            }
        });
        vlaueAnimator.setDuration(600);
        return vlaueAnimator;
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set from
     * its minimum size first. The other three sides are replaced with null, and null arguments
     * make the call a no-op.
     */
    public static void setTextviewLeftIcon(TextView textView, Drawable drawable) {
        if (textView != null && drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); //设置边界  
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Routes a mall attachment by its string mall_type to a tryout screen or a web page. A null
     * bean, null mall_type, null context or an unlisted type does nothing. Any exception thrown
     * while launching is caught and printed, so a bad bean cannot crash the click.
     */
    public static void jumpMall(Context mContext, TopicAttrInfo attr_info_bean) {
        if (null == attr_info_bean || null == attr_info_bean.mall_type || null == mContext) {
            return;
        }

        try {
            // Types "23", "25" and "26" open list screens with SINGLE_TOP intents. "27" and "28"
            // both pass goods_id but under different extra keys, "goodsid" and "tryId", which must
            // match what each target screen reads.
            if ("23".equals(attr_info_bean.mall_type)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(mContext,
                        intent);
            } else if ("25".equals(attr_info_bean.mall_type)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppManagerWrapper.getInstance().getAppManger()
                        .startTryoutSecGrabActivity(mContext, intent);
            } else if ("26".equals(attr_info_bean.mall_type)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppManagerWrapper.getInstance().getAppManger()
                        .startTryoutApplyListActivity(mContext, intent);
            } else if ("27".equals(attr_info_bean.mall_type)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("goodsid", attr_info_bean.goods_id);
                AppManagerWrapper.getInstance().getAppManger()
                        .startTryOutGoodsDetailSecondGrabAct(mContext, intent);
            } else if ("28".equals(attr_info_bean.mall_type)) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("tryId", attr_info_bean.goods_id);
                AppManagerWrapper.getInstance().getAppManger()
                        .startTryOutGoodsDetailApplyTryOutAct(mContext, intent);
            } else if ("29".equals(attr_info_bean.mall_type)) {
                // "29" passes a null intent, and "30" and "32" pass bean fields directly as
                // arguments rather than through an intent.
                AppManagerWrapper.getInstance().getAppManger().startTryoutEssenceActivity(mContext, null);
            } else if ("30".equals(attr_info_bean.mall_type)) {
                AppManagerWrapper.getInstance().getAppManger().startTryoutReportListActivity(mContext,attr_info_bean.trycenter_id,attr_info_bean.trycenter_typeid);
            } else if ("32".equals(attr_info_bean.mall_type)) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext,attr_info_bean.h5_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when uid is non-null and equals the logged-in user's id from the app manager. A
     * null uid returns false before the app manager is queried.
     */
    public static boolean isMyself(Context activity, String uid) {
        if (uid != null && uid
                .equals(AppManagerWrapper.getInstance().getAppManger().getUid(activity))) {
            return true;
        }
        return false;
    }

    /**
     * For a tourist login this starts the login screen with request code 1230 and returns true, so
     * the caller should stop its own action. For any other session it returns false and launches
     * nothing.
     */
    public static boolean isJumpLoginAct(Context context) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            AppManagerWrapper.getInstance().getAppManger().startLoginForResult(context, null, 1230);
            return true;
        }
        return false;
    }

    /**
     * Same check, but the caller picks the request code so its onActivityResult can tell this
     * login result apart from others.
     */
    public static boolean isJumpLoginAct(Context context, int loginForResultCode) {
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            AppManagerWrapper.getInstance().getAppManger().startLoginForResult(context, null,
                    loginForResultCode);
            return true;
        }
        return false;
    }

    /**
     * 今天是否已选择不再提示
     */
    public static boolean getIsNoShowAskAgain(Context context) {
        // A missing key reads as "" and returns false. Both the saved and the current value use
        // year-month-day with no zero padding and a month raised by one because Calendar months
        // start at 0, so both methods must keep this exact format for equals to match.
        String savedDate = PreferenceManager.getDefaultSharedPreferences(context).getString("DateNoShowAsk", "");
        if (TextUtil.isEmpty(savedDate)) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
        return today.equals(savedDate);
    }

    /**
     * 记录今天不再提示
     */
    public static void setDateNoShowAsk(Context context) {
        // Builds the same unpadded day string read by getIsNoShowAskAgain. commit() writes it to
        // disk before returning, so an immediate read sees it.
        Calendar calendar = Calendar.getInstance();
        String today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("DateNoShowAsk", today).commit();
    }

    /**
     * 跳转统一管理  不传跳转的类的参数
     */
    public static void attrJump(Context context, TopicAttrInfo linkInfoBean) {
        // Null context or bean returns at once; any typeid without a case reaches default and does
        // nothing.
        if (context == null || linkInfoBean == null) {
            return;
        }
        // Types 2, 3 and 15 open url in the app's base web view, while 6 hands url to
        // ToolIntent.viewUri instead.
        switch (linkInfoBean.typeid) {
            case 2:
            case 3://链接 点击就直接 跳网页
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, linkInfoBean.url);
                break;
            case 6:
                ToolIntent.viewUri(context, linkInfoBean.url);
                break;
            case 15:
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, linkInfoBean.url);
                break;
            case 108:
                // Under 108 the string attr_type picks the content screen, and attr_type values
                // other than "2" to "7" do nothing. The ids are joined with "" so each field's
                // string form is passed; a null field would become "null".
                if("2".equals(linkInfoBean.attr_type)){
                    AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context,"" + linkInfoBean.pgc_id, "" + linkInfoBean.subject_id, "" + linkInfoBean.sub_title_id);
                }else if("3".equals(linkInfoBean.attr_type)){
                    AppManagerWrapper.getInstance().getAppManger().startAlbumDetailActivity(context,"" + linkInfoBean.albumid,"" + linkInfoBean.pgc_id);
                }else if("4".equals(linkInfoBean.attr_type)){
                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(context, "" + linkInfoBean.pgc_id, "" + linkInfoBean.subject_id, "" + linkInfoBean.sub_title_id);
                }else if("5".equals(linkInfoBean.attr_type)){
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailActivity(context,"1",""+linkInfoBean.pgc_id,""+linkInfoBean.albumid);
                }else if("6".equals(linkInfoBean.attr_type)){
                    AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(context,""+linkInfoBean.pgc_id);
                }
                else if("7".equals(linkInfoBean.attr_type)){
                    AppManagerWrapper.getInstance().getAppManger().startRumorDetailActivity(context,""+linkInfoBean.pgc_id);
                }
                break;
            case 109://体重
                // Only in the "lmbang" client build do tourists get no navigation for 109; other
                // builds go on to the pregnancy check for every session.
                if ("lmbang".equals(BaseDefine.CLIENT_FLAG)) {
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
                        break;
                    }
                }
                // Both states branch on is_weight: 1 opens the pregnancy summary for week, or the
                // postpartum screen when not pregnant, and any other value opens weight
                // management.
                if (AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(context)) {
                    if (1 == linkInfoBean.is_weight) {
                        AppManagerWrapper.getInstance().getAppManger().startPPFetusSummaryAnalyMainAct(context, "" + linkInfoBean.week);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                    }
                } else {
                    if (1 == linkInfoBean.is_weight) {
                        AppManagerWrapper.getInstance().getAppManger().startPPFetusPostpartumAct(context);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                    }
                }

                break;

            case 110://专题
                AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, "" + linkInfoBean.subject_id);
                break;
            case 100://直播
                // value 格式为 "类型:房间号"
                if (TextUtil.isEmpty(linkInfoBean.value) || !linkInfoBean.value.contains(":")) break;

                // split keeps the part before the colon as the kind and the next part as the room.
                // For example, "3:88" opens playback of room "88" with source "6", and kinds other
                // than "1" to "4" do nothing.
                String[] split = linkInfoBean.value.split(":");
                String type = split[0];
                String roomId = split[1];
                if ("1".equals(type)) {//直播列表
                    AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(context, roomId);
                } else if ("2".equals(type)) {//直播间
                    AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(context, roomId, "6");
                } else if ("3".equals(type)) {//回放
                    AppManagerWrapper.getInstance().getAppManger().startLivePlaybackActivity(context, roomId, "6");
                } else if ("4".equals(type)) {
                    AppManagerWrapper.getInstance().getAppManger().startActivityPlayerByRoomId(context, roomId, "6");
                }
                break;
            case 120://胎动
                // A non-empty tips_msg is shown as a toast in place of navigation; the screen only
                // opens when there is no message.
                if (!ToolString.isEmpty(linkInfoBean.tips_msg)) {
                    LmbToast.makeText(context, linkInfoBean.tips_msg, Toast.LENGTH_SHORT).show();
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(context);

                }
                break;
            case 116://产后动态 首页
                AppManagerWrapper.getInstance().getAppManger().startPPFetusPostpartumAct(context);
                break;
            default:
                break;
        }
    }


    /**
     * 帖子中的链接卡片
     */
    public static void initLink(final Context context, final TopicAttrInfo attr_info_bean, View parent,
                                int imageWidth) {
        // Binds the generic link card under parent. It shows the live-reservation block when
        // livetype is 5 and the normal content block otherwise. It then applies the background,
        // the optional picture and the button text, and wires the click by typeid. attr_info_bean
        // is dereferenced straight away, so it must not be null.
        LinearLayout link_layout = (LinearLayout) parent.findViewById(R.id.link_layout);
        TextView link_title = (TextView) parent.findViewById(R.id.link_title);
        TextView tv_button = (TextView) parent.findViewById(R.id.view_btn);
        ImageView link_pic = (ImageView) parent.findViewById(R.id.link_pic);
        LinearLayout ll_comment_content = (LinearLayout) parent.findViewById(R.id.ll_comment_content);
        RelativeLayout ll_live_appointment_content = (RelativeLayout) parent.findViewById(R.id.ll_live_appointment_content);//直播预约

        // An exposure event "21615" with the reservation type is recorded each time this card
        // binds, not only once per topic.
        if (attr_info_bean.livetype == 5) {//直播预约
            ToolCollecteData.collectStringData(context, "21615", "3|" + attr_info_bean.pre_type + "| | | ");
            ll_comment_content.setVisibility(View.GONE);
            ll_live_appointment_content.setVisibility(View.VISIBLE);
            TextView txt_appointment_title = (TextView) parent.findViewById(R.id.txt_appointment_title);
            TextView txt_appointment_time = (TextView) parent.findViewById(R.id.txt_appointment_time);
            final TextView mTxt_appointment = (TextView) parent.findViewById(R.id.txt_appointment);

            txt_appointment_title.setText(attr_info_bean.text);
            txt_appointment_time.setText(TextUtils.isEmpty(attr_info_bean.pre_start_time) ? "" : attr_info_bean.pre_start_time);
            mTxt_appointment.setText(attr_info_bean.type_text);
            // pre_status 1 shows the reserve background; any other value shows the cancel
            // background, with the skin drawable preferred. In the click handler the test is
            // reversed: 0 asks to cancel, and anything else sends a reservation.
            if (attr_info_bean.pre_status == 1) {
                mTxt_appointment.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pp_5300_tiezi_yuyue_but));
            } else {
                if (SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but) != null) {
                    mTxt_appointment.setBackgroundDrawable(SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but));
                } else {
                    mTxt_appointment.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pp_5300_tiezi_quxiao_but));
                }
            }

            mTxt_appointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ToolCollecteData.collectStringData(context, "21616", "3|" + attr_info_bean.pre_type + "| | | ");
                    if (attr_info_bean.pre_status == 0) {//点击取消预约
                        // Cancelling needs confirmation first. When ret is "0", the bean goes back
                        // to 1, the button returns to the reserve look, and UPDATE_LIVE_MAIN_ITEM
                        // broadcasts the reservation id and new status so other live lists can
                        // update. A non-zero ret and a parse exception both show the failure
                        // toast; onError shows nothing.
                        ToolWidget.showConfirmDialog(context, "", "确认取消预约吗?", R.string.dialog_confirm, (dialog, which) -> {
                            ReservationLiveControl.reservationLive("" + attr_info_bean.live_pre_id, "0", new ReservationLiveControl.ReservationLiveControlCallBack<String>() {
                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        LmbRequestResult requestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                                        if ("0".equals(requestResult.ret)) {
                                            // The bean is changed, not just the view, so the next
                                            // click on this button takes the reserve branch.
                                            attr_info_bean.pre_status = 1;
                                            mTxt_appointment.setText("预约直播");
                                            mTxt_appointment.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pp_5300_tiezi_yuyue_but));
                                            CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_LIVE_MAIN_ITEM, new String[]{"" + attr_info_bean.live_pre_id, "" + attr_info_bean.pre_status});
                                        } else {
                                            LmbToast.makeText(context, "取消预约失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        LmbToast.makeText(context, "取消预约失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(String response) {
                                }
                            });
                        });
                    } else {
                        // Sends "1" to reserve. On success pre_status becomes 0 so the next click
                        // offers cancellation, and the same live-item event is sent with the new
                        // status.
                        ReservationLiveControl.reservationLive("" + attr_info_bean.live_pre_id, "1", new ReservationLiveControl.ReservationLiveControlCallBack<String>() {
                            @Override
                            public void onBefore() {
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    LmbRequestResult requestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                                    if ("0".equals(requestResult.ret)) {
                                        attr_info_bean.pre_status = 0;
                                        mTxt_appointment.setText("取消预约");
                                        if (SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but) != null) {
                                            mTxt_appointment.setBackgroundDrawable(SkinUtil.getdrawableByName(SkinImg.pp_5300_tiezi_quxiao_but));
                                        } else {
                                            mTxt_appointment.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pp_5300_tiezi_quxiao_but));
                                        }
                                        LmbToast.makeText(context, "预约成功，将提前5分钟提醒您", Toast.LENGTH_SHORT).show();
                                        CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_LIVE_MAIN_ITEM, new String[]{"" + attr_info_bean.live_pre_id, "" + attr_info_bean.pre_status});
                                    } else {
                                        LmbToast.makeText(context, "预约失败", Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception e) {
                                    LmbToast.makeText(context, "预约失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(String response) {
                            }
                        });
                    }

                }
            });

        } else {
            // For any livetype other than 5, both blocks are reset, so a reused view that once
            // showed a reservation goes back to normal.
            ll_comment_content.setVisibility(View.VISIBLE);
            ll_live_appointment_content.setVisibility(View.GONE);
        }

        //  背景
        setViewBg(link_layout);

        // The picture has no declared size here, so the bitmap-driven overload sizes it within
        // imageWidth; an empty picture hides the view.
        if (!(StringUtils.isEmpty(attr_info_bean.picture))) {
            link_pic.setVisibility(View.VISIBLE);
            setTopicPicBaseOnParent(ImageLoader.getInstance(), attr_info_bean.picture, imageWidth, link_pic);

        } else {
            link_pic.setVisibility(View.GONE);
        }
        // An empty button field keeps whatever text the view already has.
        if (!(StringUtils.isEmpty(attr_info_bean.button))) {
            tv_button.setText(attr_info_bean.button);
        }
        // Link exposure "3" is recorded on every bind; the click events are recorded in the
        // handlers.
        AnalyticsEvent.collectTopicLinkClick(context, "3");
        // Typeids 11, 106, 123, 125 and 120 have their own click targets, and every other typeid
        // goes through attrJump and records "4". Only the 106 branch leaves the title unset.
        if (11 == attr_info_bean.typeid) {//商城item
            link_title.setText(StringUtils.isEmpty(attr_info_bean.text) ? "" : attr_info_bean.text);
            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMall(context, attr_info_bean);
                }
            });
        } else if (106 == attr_info_bean.typeid) {
            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动产后动态首页
                    AppManagerWrapper.getInstance().getAppManger().startPPFetusPostpartumAct(context);
                }
            });
        } else if (123 == attr_info_bean.typeid) {//有赞商品item
            link_title.setText(StringUtils.isEmpty(attr_info_bean.text) ? "" : attr_info_bean.text);
            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context, attr_info_bean.url);
                }
            });
        } else if (125 == attr_info_bean.typeid) {
            link_title.setText(StringUtils.isEmpty(attr_info_bean.text) ? "" : attr_info_bean.text);
            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startMangoActivity(context, attr_info_bean.url);
                }
            });
        } else if (120 == attr_info_bean.typeid) {//胎动
            link_title.setText(StringUtils.isEmpty(attr_info_bean.text) ? "" : attr_info_bean.text);
            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ToolString.isEmpty(attr_info_bean.tips_msg)) {
                        LmbToast.makeText(context, attr_info_bean.tips_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(context);
                    }
                }
            });
        } else {
            // Type 10 titles the card with group_text instead of text; both fall back to "" when
            // empty.
            if (10 == attr_info_bean.typeid) {
                link_title.setText(StringUtils.isEmpty(attr_info_bean.group_text) ? "" : attr_info_bean.group_text);
            } else {
                link_title.setText(StringUtils.isEmpty(attr_info_bean.text) ? "" : attr_info_bean.text);
            }

            link_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attrJump(context, attr_info_bean);
                    AnalyticsEvent.collectTopicLinkClick(context, "4");
                }
            });
        }
        // The skin is applied after all the backgrounds and texts above are set on the card.
        SkinUtil.injectSkin(link_layout);
    }

    /**
     * 课程链接
     */
    public static void addCourseLinkItem(final Context context, final TopicAttrInfo linkInfoBean, ViewStub view_sub, View root_view) {
        // The stub is shown before its children are looked up through root_view. With a null bean
        // or an empty course_id it stays visible but nothing is bound and no click is set.
        view_sub.setVisibility(View.VISIBLE);
        RelativeLayout rl_course_content_layout = (RelativeLayout) root_view.findViewById(R.id.rl_course_content_layout);
        RoundAngleImageView iv_course_img = (RoundAngleImageView) root_view.findViewById(R.id.iv_course_img);
        TextView txt_all_text_title = (TextView) root_view.findViewById(R.id.txt_all_text_title);
        TextView txt_course_price = (TextView) root_view.findViewById(R.id.txt_course_price);
        TextView txt_course_buy = (TextView) root_view.findViewById(R.id.txt_course_buy);

        if (linkInfoBean != null) {
            if (!TextUtils.isEmpty(linkInfoBean.course_id)) {
                // 处理背景
                rl_course_content_layout.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(7f), 0xFFF8F8F8, 0xFFF8F8F8, 0, 0));
                // Both rounded backgrounds use dp2px radii, 7 dp for the card and 13 dp for the
                // buy button, so the corners scale with screen density.
                txt_course_buy.setBackgroundDrawable(ToolSource.getBorder(1, LocalDisplay.dp2px(13f), 0xFFE56A4F, 0, 0, 0));

                //加载图片
                ImageLoaderNew.loadStringRes(iv_course_img, linkInfoBean.picture, DefaultImageLoadConfig.defConfigMidle());
                txt_all_text_title.setText(linkInfoBean.title);
                txt_course_price.setText(linkInfoBean.tips);
                txt_course_buy.setText(linkInfoBean.type_text);
                rl_course_content_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转课程详情
                        ToolCollecteData.collectStringData(context, "21643", "23|1|" + linkInfoBean.course_id + "| |" + linkInfoBean.course_vip_status);
                        // The click first records "21643" with the course id and the vip status,
                        // then opens course details with source code 23.
                        AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, linkInfoBean.course_id, 23);
                    }
                });
            }
        }
    }

    /**
     * 专享商品 item
     */
    public static void initSpecialGoods(final LmbBaseActivity context, final TopicAttrInfo linkInfoBean, View baseView, ViewStub view_sub, int imageWidth) {
        // Only a bean with is_promote exactly "1" renders; otherwise the stub is never shown and
        // no view is touched.
        if (!"1".equals(linkInfoBean.is_promote)) {
            return;
        }
        view_sub.setVisibility(View.VISIBLE);

        RelativeLayout specialGoodslayout = (RelativeLayout) baseView
                .findViewById(R.id.specialGoodslayout);

        ImageView iv_skip_mall_pic = (ImageView) baseView
                .findViewById(R.id.iv_skip_mall_pic);
        TextView tv_skip_mall_name = (TextView) baseView
                .findViewById(R.id.tv_skip_mall_name);

        context.setEmojiTextView(tv_skip_mall_name, linkInfoBean.goods_name);
        // goods_thumb is used when present and picture otherwise; the tryout and group cards below
        // use the same fallback.
        String image_url = ToolString.isEmpty(linkInfoBean.goods_thumb) ? linkInfoBean.picture : linkInfoBean.goods_thumb;
        setTopicPicBaseOnParent(ImageLoader.getInstance(), image_url, imageWidth, iv_skip_mall_pic);

        specialGoodslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpMall(context, linkInfoBean);
            }
        });
        SkinUtil.injectSkin(specialGoodslayout);
    }

    /**
     * 商品链接
     */
    public static void initGoods(LmbBaseActivity context, TopicAttrInfo linkInfoBean, View baseView, ViewStub view_sub) {

        // The stub is always shown. The original price and the sale icon show only for typeid 124.
        // Name, price, image and click are bound only for typeid 1, typeid 11 with mall_type "6"
        // or "4", and typeids 122 or 124; other types keep the views as inflated.
        view_sub.setVisibility(View.VISIBLE);

        LinearLayout linearView = (LinearLayout) baseView.findViewById(R.id.goods_layout);

        SkinUtil.setBackgroundNinePatch(linearView, "tzxq_shiyong_bg");

        ImageView goodsImageView = (ImageView) baseView
                .findViewById(R.id.goodsImageView);// 商品图片
        TextView goodsTextView = (TextView) baseView
                .findViewById(R.id.goodsTextView);// 商品名字
        TextView txt_price = (TextView) baseView
                .findViewById(R.id.goods_price);
        TextView txt_original_price = (TextView) baseView
                .findViewById(R.id.goods_original_price);

        TextView txt_kill_icon = (TextView) baseView
                .findViewById(R.id.txt_kill_icon);


        if (124 == linkInfoBean.typeid) {
            txt_original_price.setVisibility(View.VISIBLE);
            txt_kill_icon.setVisibility(View.VISIBLE);
        } else {
            txt_original_price.setVisibility(View.GONE);
            txt_kill_icon.setVisibility(View.GONE);
        }
        AnalyticsEvent.collectTopicLinkClick(context, "1");
        if (1 == linkInfoBean.typeid)
        {
            // Type 1 shows price and text. Its click opens url through viewUri, or, when url is
            // empty, a fixed external item URL with product_id appended.
            txt_price.setText("¥" + linkInfoBean.price);
            context.setEmojiTextView(goodsTextView, linkInfoBean.text);
            String image_url = ToolString.isEmpty(linkInfoBean.goods_thumb) ? linkInfoBean.picture : linkInfoBean.goods_thumb;
            ImageLoader.getInstance().displayImage(image_url,
                    goodsImageView, OptionsManager.optionsPicSmall);
            linearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!TextUtils.isEmpty(linkInfoBean.url)) {//typeid=1时
                        ToolIntent.viewUri(context, linkInfoBean.url);
                    } else {
                        String url = "http://item.taobao.com/item.htm?id="
                                + linkInfoBean.product_id;
                        ToolIntent.viewUri(context, url);
                    }
                    AnalyticsEvent.collectTopicLinkClick(context, "2");
                }
            });
        } else if (11 == linkInfoBean.typeid
                && ("6".equals(linkInfoBean.mall_type)
                || "4".equals(linkInfoBean.mall_type))) {
            // These mall types use the goods_* fields and hand the click to jumpMall, which routes
            // by the same mall_type.
            txt_price.setText("¥" + linkInfoBean.goods_price);
            context.setEmojiTextView(goodsTextView, linkInfoBean.goods_name);
            ImageLoader.getInstance().displayImage(linkInfoBean.goods_thumb, goodsImageView,
                    OptionsManager.optionsPicSmall);
            linearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpMall(context, linkInfoBean);
                }
            });
        } else if (122 == linkInfoBean.typeid
                || 124 == linkInfoBean.typeid) {
            // Types 122 and 124 open h5_url in a dedicated web activity instead of going through
            // jumpMall.
            txt_price.setText("¥" + linkInfoBean.goods_price);
            context.setEmojiTextView(goodsTextView, linkInfoBean.goods_name);
            ImageLoader.getInstance().displayImage(linkInfoBean.goods_thumb, goodsImageView,
                    OptionsManager.optionsPicSmall);
            linearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(context, linkInfoBean.h5_url);
                }
            });
        }
        SkinUtil.injectSkin(linearView);
    }

    /**
     * 帖子试用商品
     */
    public static void initTryout(LmbBaseActivity context, final TopicAttrInfo linkInfoBean, View baseView, ViewStub view_sub) {

        view_sub.setVisibility(View.VISIBLE);

        LinearLayout linearView = (LinearLayout) baseView.findViewById(R.id.tryout_layout);

        SkinUtil.setBackgroundNinePatch(linearView, "tzxq_shiyong_bg");

        ImageView tryoutImageView = (ImageView) baseView
                .findViewById(R.id.tryoutImageView);// 商品图片
        TextView tryoutTextView = (TextView) baseView
                .findViewById(R.id.tryoutTextView);// 商品名字
        TextView txt_num = (TextView) baseView
                .findViewById(R.id.tryout_num);
        TextView txt_price = (TextView) baseView
                .findViewById(R.id.tryout_price);

        // The strike-through flag is set on the TextView's Paint, so it stays on for the price
        // text written later in this method.
        txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        txt_price.setText("¥" + linkInfoBean.price);

        context.setEmojiTextView(tryoutTextView, linkInfoBean.text);
        context.setEmojiTextView(tryoutTextView, linkInfoBean.goods_name);
        // goods_amount is put in with %s, so whatever its string form is appears between the two
        // fixed characters.
        txt_num.setText(String.format(Locale.CHINA, "限量%s份", linkInfoBean.goods_amount));
        txt_price.setText("￥" + linkInfoBean.goods_price);


        String image_url = ToolString.isEmpty(linkInfoBean.goods_thumb) ? linkInfoBean.picture : linkInfoBean.goods_thumb;
        ImageLoader.getInstance().displayImage(image_url,
                tryoutImageView, OptionsManager.optionsPicSmall);
        linearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpMall(context, linkInfoBean);
            }
        });

        SkinUtil.injectSkin(linearView);
    }

    /**
     * 帖子或群组链接卡片
     */
    public static void initBangOrTopicData(LmbBaseActivity context, final TopicAttrInfo linkInfoBean, View baseView, ViewStub view_sub) {

        // Type 4 shows the author's nickname in the price slot; every other type shows the member
        // count followed by "人".
        view_sub.setVisibility(View.VISIBLE);
        LinearLayout bang_layout = (LinearLayout) baseView.findViewById(R.id.bang_layout);

        SkinUtil.setBackgroundNinePatch(bang_layout, "tzxq_shiyong_bg");

        ImageView bangImageView = (ImageView) baseView.findViewById(R.id.bangImageView);
        TextView bangTextView = (TextView) baseView
                .findViewById(R.id.bangTextView);

        TextView bang_price = (TextView) baseView.findViewById(R.id.bang_price);
        if (4 == linkInfoBean.typeid) {//帖子类型
            bang_price.setText(StringUtils.isEmpty(linkInfoBean.nickname) ? "" : linkInfoBean.nickname);
        } else {
            bang_price.setText(new StringBuilder().append(linkInfoBean.members).append("人"));
        }
        context.setEmojiTextView(bangTextView, linkInfoBean.title);
        // Type 4 uses the mid-size picture options and groups use the group-head options. Type 104
        // clears the options so the branch below shows the bundled placeholder and loads with the
        // loader's default options.
        DisplayImageOptions options = linkInfoBean.typeid == 4 ? OptionsManager.optionsPicMidle : OptionsManager.optionsGroupHead;
        if (linkInfoBean.typeid == 104) {
            options = null;
        }
        String image_url = ToolString.isEmpty(linkInfoBean.goods_thumb) ? linkInfoBean.picture : linkInfoBean.goods_thumb;
        if (options != null) {
            ImageLoader.getInstance().displayImage(image_url, bangImageView, options);
        } else {
            bangImageView.setImageResource(R.drawable.amb_7300_hdtz_mrt);
            ImageLoader.getInstance().displayImage(image_url, bangImageView);
        }
        bang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 4 and 104 open topic detail at the given floor with entry code 3 and
                // record "6". Types 7 and 8 open the group chat when is_join is "1", otherwise the
                // member screen. Any other typeid does nothing on click.
                switch (linkInfoBean.typeid) {
                    case 104:
                    case 4: {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, linkInfoBean.tid + "", linkInfoBean.floor, 3);
                    }
                    AnalyticsEvent.collectTopicLinkClick(context, "6");
                    break;
                    case 7:
                    case 8: {//群组
                        if ("1".equals(linkInfoBean.is_join)) {
                            GroupChatActivity.startInstance(context, linkInfoBean.gid, linkInfoBean.title, "4");
                            ToolCollecteData.collectStringData(context, "10088", " | | "
                                    + "|" + 6 + "|" + " ");
                            AnalyticsEvent.collectTopicLinkClick(context, "8");
                        } else {

                            AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNewFroResult(context, linkInfoBean.gid, 0);
                        }
                    }
                    break;
                }
            }
        });
        // Exposure is recorded at bind time: "5" for topic cards and "7" for group cards; other
        // types record nothing.
        if ((4 == linkInfoBean.typeid) || (104 == linkInfoBean.typeid)) {
            AnalyticsEvent.collectTopicLinkClick(context, "5");
        } else if ((7 == linkInfoBean.typeid) || (8 == linkInfoBean.typeid)) {
            AnalyticsEvent.collectTopicLinkClick(context, "7");
        }
        SkinUtil.injectSkin(bang_layout);
    }

    /**
     * 初始化视频
     */
    public static void initVideo(LmbBaseActivity context, final TopicAttrInfo linkInfoBean, View baseView, ViewStub view_sub, int imageWidth) {
        view_sub.setVisibility(View.VISIBLE);
        RelativeLayout rl_skip_vedio_parent = (RelativeLayout) baseView.findViewById(R.id.rl_skip_vedio_parent);
        ImageView iv_skip_vedio_pic = (ImageView) baseView
                .findViewById(R.id.iv_skip_vedio_pic);// 视频图片

        // The thumbnail is sized to a 566:320 ratio before loading; for example, 1080 wide gives
        // 1080*320/566 = 610 high after integer division.
        setVideoSurfaceSize(imageWidth, iv_skip_vedio_pic);

        ImageLoader.getInstance().displayImage(linkInfoBean.picture, iv_skip_vedio_pic,
                OptionsManager.optionsPicMidle);
        AnalyticsEvent.collectTopicLinkClick(context, "9");

        rl_skip_vedio_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback picks new_vid first, then vid, then the raw video address; each path
                // records "10" afterwards.
                if (!TextUtils.isEmpty(linkInfoBean.new_vid)) {

                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(context, linkInfoBean.new_vid, "", 0, "13");
                } else if (!TextUtils.isEmpty(linkInfoBean.vid)) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(context, linkInfoBean.vid, "13");
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(context, linkInfoBean.video);
                }
                AnalyticsEvent.collectTopicLinkClick(context, "10");
            }
        });
        SkinUtil.injectSkin(rl_skip_vedio_parent);
    }

    /**
     * 话题导语活动卡片 点击跳转发帖页
     */
    public static void initJoinActivity_Send(final TopicDetailActivityNew context, String tid, String bid, final TopicAttrInfo attrInfo, View mainView
            , ViewStub view_sub) {
        // Shows the join description, hidden when empty. A tourist tapping the button gets login
        // dialog type 10; anyone else opens the publish screen filled with tid, bid and the bean's
        // title tag, title and guide.
        view_sub.setVisibility(View.VISIBLE);
        TextView txt_join_des = (TextView) mainView.findViewById(R.id.join_count);
        txt_join_des.setText(attrInfo != null && !TextUtils.isEmpty(attrInfo.join_desc) ? attrInfo.join_desc : "");
        if (TextUtils.isEmpty(attrInfo.join_desc)) {
            txt_join_des.setVisibility(View.GONE);
        }

        SkinUtil.injectSkin(mainView.findViewById(R.id.activity_bg_id));

        RelativeLayout reply_join_button = mainView.findViewById(R.id.join_btn);
        reply_join_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
                    context.mLoginDialog.setType(10).showDialog();
                } else {
                    PublishNormalTopicAct.startInstanceJoinActivity(context, tid, bid,
                            attrInfo.title_tag, attrInfo.title, attrInfo.guide);
                }
            }
        });
    }

    /**
     * 话题导语 点击跳转 回复页
     */
    public static void initJoinActivity_Reply(final TopicDetailActivityNew context, String bid, final TopicDetailModel leadingModel, View mainView
            , ViewStub view_sub) {
        view_sub.setVisibility(View.VISIBLE);
        TextView txt_join_des = mainView.findViewById(R.id.join_count);
        // The text falls back to "" unless the whole model, topic and attr_info chain exists and
        // join_desc is non-empty.
        txt_join_des.setText(leadingModel != null
                && leadingModel.topic != null
                && leadingModel.topic.attr_info != null
                && !TextUtils.isEmpty(leadingModel.topic.attr_info.join_desc) ? leadingModel.topic.attr_info.join_desc : "");

        // The button is only wired when that chain exists. Its click sends tourists to login
        // dialog type 10 and everyone else to jumpReply, with guide as the reply hint.
        if (null != leadingModel && null != leadingModel.topic && leadingModel.topic.attr_info != null) {
            SkinUtil.injectSkin(mainView.findViewById(R.id.activity_bg_id));
            RelativeLayout reply_join_button = mainView.findViewById(R.id.join_btn);
            reply_join_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
                        context.mLoginDialog.setType(10).showDialog();
                    } else {
                        jumpReply(context, leadingModel, leadingModel.topic.attr_info.guide);
                    }
                }
            });
        }
    }

    /**
     * 里程碑测评中心
     */
    public static void initMileEvaCenter(final TopicDetailActivityNew context, final TopicAttrInfo attr_info_bean, View mainView
            , ViewStub view_sub) {
        // Type 550 is labelled and opens milestones; every other type gets the evaluation label.
        // Clicks act only for 550 and 551, so any other type shows a label but does nothing.
        view_sub.setVisibility(View.VISIBLE);

        LinearLayout ll_mile_evacenter_layout = (LinearLayout) mainView.findViewById(R.id.ll_mile_evacenter_layout);
        SkinUtil.setBackgroundNinePatch(ll_mile_evacenter_layout, "tzxq_shiyong_bg");
        ImageView iv_mile_evacenter_pic = (ImageView) mainView.findViewById(R.id.iv_mile_evacenter_pic);
        TextView tv_mile_evacenter_intro = (TextView) mainView.findViewById(R.id.tv_mile_evacenter_intro);
        TextView tv_mile_evacenter_skip = (TextView) mainView.findViewById(R.id.tv_mile_evacenter_skip);

        ImageLoader.getInstance().displayImage(attr_info_bean.picture, iv_mile_evacenter_pic, OptionsManager.optionsPicSmall);

        context.setEmojiTextView(tv_mile_evacenter_intro, attr_info_bean.text);

        int typeId = attr_info_bean.typeid;
        if (550 == typeId) {
            tv_mile_evacenter_skip.setText("做早教");
        } else {
            tv_mile_evacenter_skip.setText("去测评");
        }

        // bbid and tips_msg are read into locals at bind time, so the click handler uses these
        // values even if the bean changes later.
        String bbid = attr_info_bean.bbid;
        String tips_msg = attr_info_bean.tips_msg;

        ll_mile_evacenter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (typeId) {
                    case 550://里程碑
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(context, bbid, "");
                        }
                        break;
                    case 551://测评中心列表
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(context, bbid);
                        }
                        break;
                }
            }
        });


    }

    /**
     * 功能模块入口卡片
     */
    public static void init6Types730Version(final TopicDetailActivityNew context, final TopicAttrInfo attr_info_bean, View mainView
            , ViewStub view_sub) {
        // A feature of 0 or less returns before the stub is shown, so no card appears.
        final int feature = attr_info_bean.feature;
        if (feature <= 0) {
            return;
        }
        view_sub.setVisibility(View.VISIBLE);

        LinearLayout ll_6types_layout = (LinearLayout) mainView.findViewById(R.id.ll_6types_layout);
        SkinUtil.setBackgroundNinePatch(ll_6types_layout, "tzxq_shiyong_bg");

        ImageView iv_6types_pic = (ImageView) mainView.findViewById(R.id.iv_6types_pic);
        TextView tv_6types_desc = (TextView) mainView.findViewById(R.id.tv_6types_desc);
        TextView tv_6types_skip = (TextView) mainView.findViewById(R.id.tv_6types_skip);

        ImageLoader.getInstance().displayImage(attr_info_bean.picture, iv_6types_pic, OptionsManager.optionsPicSmall);
        context.setEmojiTextView(tv_6types_desc, attr_info_bean.text);
        String skipTxt = "";
        // Features that share a label fall into one case; any feature not listed leaves the button
        // text "".
        switch (feature) {
            case 1://体重
            case 6://反馈
                skipTxt = feature == 1 ? "戳我称重" : "戳我反馈";
                break;
            case 2://生长发育
            case 4://疫苗
            case 5://产检

                skipTxt = "点击查看";
                break;
            case 3://专家
                skipTxt = "戳我提问";
                break;
            case 7://辅食
            case 8://宫缩
            case 9://特辑
                skipTxt = "查看";
                break;
            case 10://胎动
                skipTxt = "去数胎动";
                break;
        }

        String finalSkipTxt = skipTxt;
        tv_6types_skip.setText(finalSkipTxt);

        tv_6types_desc.setText(attr_info_bean.entrance);

        String tips_msg = attr_info_bean.tips_msg;
        int link_type = attr_info_bean.link_type;
        String link_value = attr_info_bean.link_value;
        ll_6types_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collect_type stays 0 for features 7, 8 and 9, so those clicks send type 0;
                // feature 9 also sends its own "10" event first. Features 1 to 6 and 10 map to 2,
                // 3, 4, 5, 6, 1 and 11.
                int collect_type = 0;
                switch (feature) {
                    case 1://体重
                        collect_type = 2;
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                        }
                        break;
                    case 2://生长发育
                        collect_type = 3;
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(context);
                        }
                        break;
                    case 3:
                        collect_type = 4;
                        SelectTypeBang selectTypeBang = new SelectTypeBang();
                        boolean isTouristLogin = AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context);
                        // A tourist gets login dialog type 3, and the return skips the collection
                        // call at the end. Otherwise link_type 1 opens the expert list, 2 opens
                        // the expert named by link_value, and any other value only records the
                        // click.
                        if (isTouristLogin) {
                            context.mLoginDialog.setType(3).showDialog();
                            return;
                        } else {
                            selectTypeBang.bid = "10311";
                            //是否跳转到指定专家
                            if (1 == link_type) {
                                AppManagerWrapper.getInstance().getAppManger().startExpertList(context, -1, "", "54");
                            } else if (2 == link_type) {
                                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(context, link_value);
                            }
                        }
                        break;
                    case 4://疫苗
                        collect_type = 5;
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startVaccineDetailAct(context);
                        }
                        break;
                    case 5:
                        collect_type = 6;
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startPregCheckTimeListAct(context);
                        }
                        break;
                    case 6://反馈
                        collect_type = 1;
                        Intent intent = new Intent();
                        intent.putExtra("title", "帮助与反馈");
                        // The feedback page URL depends on whether the build's client flag is
                        // "preg".
                        if (BaseDefine.isClientFlag("preg")) {
                            intent.putExtra("url", BaseDefine.HELP_BACKFEED_H5_URL_PREG);
                        } else {
                            intent.putExtra("url", BaseDefine.HELP_BACKFEED_H5_URL);
                        }
                        AppManagerWrapper.getInstance().getAppManger().startInsideWebView(context, intent);
                        break;
                    case 7://辅食
                        AppManagerWrapper.getInstance().getAppManger().startAssistedFoodHomeActivity(context);
                        break;
                    case 8://宫缩
                        AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                        break;
                    case 9://特辑
                        BaseTools.collectStringData(context, "10243", "10|" + attr_info_bean.tid + "| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startWeeklyTask(context);
                        break;
                    case 10://胎动
                        collect_type = 11;
                        if (!ToolString.isEmpty(tips_msg)) {
                            LmbToast.makeText(context, tips_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(context);
                        }
                        break;


                }

                collect730Type6Data(context, collect_type);

            }
        });
    }

    /**
     * 初始化电梯布局
     */
    public static void initElevator(final TopicDetailActivityNew context, final TopicAttrInfo attr_info_bean, View mainView
            , ViewStub view_sub, final TopicDetailAdapter.OnAdapertEventCallBack adapertEventCallBack) {
        // Shows the floor number followed by "楼" and the summary text. The click asks the adapter
        // callback to scroll to floornum and records "7"; with a null callback the click does
        // nothing.
        view_sub.setVisibility(View.VISIBLE);

        RelativeLayout rl_fool_layout = (RelativeLayout) mainView.findViewById(R.id.rl_fool_layout);
        ImageView iv_pic = (ImageView) mainView.findViewById(R.id.iv_pic);
        TextView tv_content = (TextView) mainView.findViewById(R.id.tv_content);
        TextView tv_floornum = mainView.findViewById(R.id.tv_floornum);
        setViewBg(rl_fool_layout);
        //楼层数
        SkinUtil.setTextColor(tv_floornum, "gray_9");
        //内容简介
        SkinUtil.setTextColor(tv_content, "gray_5");
        ImageLoaderNew.loadStringRes(iv_pic, attr_info_bean.picture);

        tv_floornum.setText(attr_info_bean.floornum + "楼");
        tv_content.setText(attr_info_bean.text);

        rl_fool_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapertEventCallBack != null) {
                    adapertEventCallBack.jumpToFloor(attr_info_bean.floornum);
                    ToolCollecteData.collectStringData(context, "10243", "7| | | | ");
                }
            }
        });
    }

    /**
     * 采集模块入口点击
     */
    private static void collect730Type6Data(Context context, int collect_type) {
        // Sends event "10243" with the type as the first field and four blank fields after it.
        ToolCollecteData.collectStringData(context, "10243", collect_type + "| | | | ");
    }


    /**
     * 链接卡片背景，优先使用皮肤中的点九图
     */
    private static void setViewBg(View view) {
        // Null views are skipped. The skin's nine-patch is used when it exists, otherwise the
        // bundled resource, and setBackgroundNinePatch is then called with the same skin name.
        if (null == view) {
            return;
        }
        Drawable topic_content_link_drawable = SkinUtil.getNinePatchDrawable("topic_content_link_bg");
        if (null != topic_content_link_drawable) {
            ToolSource.setBackground(view, topic_content_link_drawable);
        } else {
            view.setBackgroundResource(R.drawable.topic_content_link_bg);
        }
        SkinUtil.setBackgroundNinePatch(view, "topic_content_link_bg");
    }

    public static void setBackground(View view, Drawable drawable) {
        ToolSource.setBackground(view, drawable);
    }

    /**
     * 采集进入帖子详情入口的曝光
     */
    public static void collect730Type6ExposureHead(Context context, int collect_type, String topic_show_data) {
        // The feature code goes through getCollectType first, so unmapped codes are sent as 0.
        // topic_show_data fills the second field of event "10242".
        int type = getCollectType(collect_type);
        ToolCollecteData.collectStringData(context, "10242", type + "|" + topic_show_data + "| | | ");
    }

    /**
     * One list shared by every detail screen in the process. It holds adapter positions for card
     * exposures and position plus 10000 for comment @-mention exposures; nothing in this class
     * removes entries.
     */
    public static ArrayList<Integer> collectList = new ArrayList<>();

    /**
     * Features 1 to 5 shift up by one, 6 becomes 1 and 9 becomes 10; any other feature returns 0.
     */
    private static int getCollectType(int collect_type) {
        int common_7030 = 0;
        switch (collect_type) {
            case 1:
                common_7030 = 2;
                break;
            case 2:
                common_7030 = 3;
                break;
            case 3:
                common_7030 = 4;
                break;
            case 4:
                common_7030 = 5;
                break;
            case 5:
                common_7030 = 6;
                break;
            case 6:
                common_7030 = 1;
                break;
            case 9:
                common_7030 = 10;
                break;
        }
        return common_7030;
    }

    /**
     * 滑动的时候 采集 曝光 埋点，已采集的位置记录在 collectList 中
     */
    public static void collect730Type6DataExposure(Context context, int first_visible_item, int last_visible_item, TopicDetailAdapter adapter) {
        // Scans positions from first_visible_item up to, but not including, last_visible_item,
        // stopping at the adapter count and skipping negatives. A position is only checked while
        // neither of its markers is in collectList. Once either marker is added, later scrolls
        // skip that position completely, though one pass can send both events.
        if (last_visible_item < 0 || adapter == null) {
            return;
        }

        int totalLength = adapter.getCount();
        for (int i = first_visible_item; i < last_visible_item && i < totalLength; i++) {
            if (i >= 0) {
                if (!collectList.contains(i) && !collectList.contains(i + 10000)) {
                    Object item = adapter.getItem(i);
                    if (item != null) {
                        if (item instanceof TopicCommentsItem) {
                            TopicCommentsItem currentItem = (TopicCommentsItem) item;
                            TopicAttrInfo attr_info = currentItem.attr_info;
                            String contentStr = currentItem.content;
                            //评论内容包含@
                            if (!StringUtils.isEmpty(contentStr) && contentStr.contains("@") && contentStr.contains("</a>")) {
                                ToolCollecteData.collectStringData(context, "10242", "8|" + attr_info.tid + "| | | ");
                                collectList.add(i + 10000);
                            }
                            if (attr_info != null) {
                                int feature = attr_info.feature;
                                // Only typeid 105 (sent with its mapped feature) and 111 (sent as
                                // "7") mark the position. Other cards are left unmarked and are
                                // checked again on the next scroll.
                                if (105 == attr_info.typeid ||
                                        111 == attr_info.typeid
                                        ) {
                                    collectList.add(i);
                                    if (105 == attr_info.typeid) {
                                        ToolCollecteData.collectStringData(context, "10242", getCollectType(feature) + "|" + attr_info.tid + "| | | ");
                                    } else if (111 == attr_info.typeid) {
                                        ToolCollecteData.collectStringData(context, "10242", "7" + "|" + attr_info.tid + "| | | ");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the saved position for tid, or 0 when the open, read or close throws; the table is
     * opened and closed on every call.
     */
    public static int readPositionFromTb(Context context, String tid) {
        int position = 0;
        try {
            TbTopicR2PositionManager positionManager = new TbTopicR2PositionManager(context);
            positionManager.openDataBase();
            position = positionManager.readPositionById(tid);
            positionManager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    public static void recordPositionInTb(Context context, String tid, int position) {
        // Positions 0 and 1 are never written, so a later read returns any earlier stored value or
        // 0. The finally block closes the table even when the write fails.
        if (position > 1) {
            TbTopicR2PositionManager positionManager = new TbTopicR2PositionManager(context);
            try {
                positionManager.openDataBase();
                positionManager.recordInTable(tid, position);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                positionManager.closeDataBase();
            }
        }
    }

    /**
     * Commenting is allowed when is_can_comment is 1 or the viewer is the author. A null bang
     * returns silently. If commenting is not allowed and the board's isComment is 0, the board
     * message or a default expert message is shown. Otherwise an allowed user opens the reply
     * screen with request code 12 and hint falling back to comment_guide, and a blocked one sees
     * the author-closed toast.
     */
    public static void jumpReply(Activity activity, TopicDetailModel model, String hint) {
        boolean canComment = model.is_can_comment == 1 || isMyself(activity, model.uid);
        if (model.bang == null) {
            return;
        }
        if (!canComment && model.bang.isComment == 0) {
            LmbToast.makeText(activity, StringUtils.isEmpty(model.bang.noCommentMsg) ? "专家回复解决问题后，妈妈们可参与讨论" : model.bang.noCommentMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (canComment) {
            String bid = model.bang.bid;
            ReplyTopicActivity.startActForResult(activity, model.topic.id, model.topic.title, model.topic.typeid,
                    model.topic.picture, model.topic.user_info != null ? model.topic.user_info.nickname : "", bid,
                    TextUtils.isEmpty(hint) ? model.comment_guide : hint, 12);
        } else {
            LmbToast.makeText(activity, "楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same gating as the three-argument version, but the reply screen gets a ReplyTopicParam that
     * also carries source_from and the comment coin count. The coin count is "" when task_coin is
     * null.
     */
    public static void jumpReply(Activity activity, TopicDetailModel model, String hint, String source_from) {
        boolean canComment = model.is_can_comment == 1 || isMyself(activity, model.uid);
        if (model.bang == null) {
            return;
        }
        if (!canComment && model.bang.isComment == 0) {
            LmbToast.makeText(activity, StringUtils.isEmpty(model.bang.noCommentMsg) ? "专家回复解决问题后，妈妈们可参与讨论" : model.bang.noCommentMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (canComment) {
            String bid = model.bang.bid;
            String tid = model.topic.id;
            String title = model.topic.title;
            String typeid = model.topic.typeid;
            String picture = model.topic.picture;
            String nickname = model.topic.user_info != null ? model.topic.user_info.nickname : "";
            String replyHint = TextUtils.isEmpty(hint) ? model.comment_guide : hint;
            String coinNum = model.task_coin != null ? model.task_coin.comment_coin : "";
            ReplyTopicParam param = new ReplyTopicParam();
            param.setSource_from(source_from).setTid(tid).settTitle(title).settTypeid(typeid).settPicture(picture)
                    .settNickName(nickname).setBid(bid).setCoinNum(coinNum).setHint(replyHint);
            ReplyTopicActivity.startActForResult(activity, param, 12);
        } else {
            LmbToast.makeText(activity, "楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 标记评论
     */
    public static void requestSign(final LmbBaseActivity mActivity, String cid, String tid, String floor) {
        // Returns before any request when there is no network. A parse failure returns without a
        // toast, while the loading dialog is still dismissed first.
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            LmbToast.makeText(mActivity, R.string.network_request_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        OkGo.get(BaseDefine.host + "/user/mark/comment")
                .params("cid", cid)
                .params("tid", tid)
                .params("floor", floor)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mActivity.showLoadingDialog(mActivity);
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response httpResponse) {
                        mActivity.dismissLoading(mActivity);
                        LmbRequestResult requestResult;
                        try {
                            requestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestResult = null;
                        }
                        if (requestResult == null) {
                            return;
                        }
                        // A server msg takes priority. Without one, the success text names the
                        // record page in the "lmbang" build and the favourites page in other
                        // builds.
                        if ("0".equals(requestResult.ret)) {
                            if (!StringUtils.isEmpty(requestResult.msg)) {
                                LmbToast.makeText(mActivity, requestResult.msg, Toast.LENGTH_SHORT).show();
                            } else if (BaseDefine.isClientFlag("lmbang")) {
                                LmbToast.makeText(mActivity, "已标记，请到个人主页-记录查看", Toast.LENGTH_SHORT).show();
                            } else {
                                LmbToast.makeText(mActivity, "已标记，请到个人主页-我的收藏查看", Toast.LENGTH_SHORT).show();
                            }
                        } else if (requestResult.msg != null) {
                            LmbToast.makeText(mActivity, requestResult.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mActivity.dismissLoading(mActivity);
                    }
                });
    }

    /**
     * 删除帖子
     */
    public static void deleteTopic(final LmbBaseActivity mActivity, final String tid, final boolean isDeletePic) {
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            LmbToast.makeText(mActivity, R.string.network_request_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        // is_delete is "1" when pictures should go too, and only then, after ret "0", are the
        // local topic and pictures deleted. The activity finishes only when data holds a tips
        // object with a non-empty msg, and only after its animation ends; otherwise the screen
        // stays open.
        OkGo.get(BaseDefine.host + "/user/request/deltopic")
                .params("tid", tid)
                .params("is_delete", isDeletePic ? "1" : "0")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mActivity.showLoadingDialog(mActivity);
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response httpResponse) {
                        mActivity.dismissLoading(mActivity);
                        LmbRequestResult requestResult;
                        try {
                            requestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if ("0".equals(requestResult.ret)) {
                            if (isDeletePic) {
                                AppManagerWrapper.getInstance().getAppManger().delTopicAndPic(tid);
                            }
                            // data is cast to JSONObject because the response was parsed with
                            // JSONObject.class; optJSONObject yields null when tips is absent.
                            JSONObject tips = ((JSONObject) requestResult.data).optJSONObject("tips");
                            if (tips != null) {
                                String msg = tips.optString("msg");
                                if (!StringUtils.isEmpty(msg)) {
                                    // 提示动画结束后关闭页面
                                    IToast.showNegativeAnim(mActivity, msg, new IToast.AnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            mActivity.finish();
                                        }
                                    });
                                }
                            }
                        } else if (requestResult.msg != null) {
                            LmbToast.makeText(mActivity, requestResult.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mActivity.dismissLoading(mActivity);
                    }
                });
    }

    /**
     * 举报帖子或评论
     */
    public static void requestReport(final LmbBaseActivity mActivity, String tid, String cid, String floor, String reason) {
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            mActivity.showShortToast(R.string.network_request_faild);
            return;
        }
        // Same request pattern with an optional reason. A parse failure returns with no toast, and
        // a successful report without msg shows a default thank-you text.
        OkGo.get(BaseDefine.host + "/topic/report")
                .params("tid", tid)
                .params("cid", cid)
                .params("floor", floor)
                .params("reason", reason)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mActivity.showLoadingDialog(mActivity);
                    }

                    @Override
                    public void onSuccess(String response, Call call, Response httpResponse) {
                        mActivity.dismissLoading(mActivity);
                        LmbRequestResult requestResult;
                        try {
                            requestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                        } catch (Exception e) {
                            return;
                        }
                        if ("0".equals(requestResult.ret)) {
                            if (StringUtils.isEmpty(requestResult.msg)) {
                                mActivity.showShortToast("感谢您的举报，我们会核实情况后做出严肃处理");
                            } else {
                                mActivity.showShortToast(requestResult.msg);
                            }
                        } else if (requestResult.msg != null) {
                            mActivity.showShortToast(requestResult.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mActivity.dismissLoading(mActivity);
                    }
                });
    }

    /**
     * Reports with a null reason through the five-argument version.
     */
    public static void requestReport(LmbBaseActivity mActivity, String tid, String cid, String floor) {
        requestReport(mActivity, tid, cid, floor, null);
    }

    /**
     * Records event "10063" twice, once as the pipe-separated string and once as a V7 map with the
     * post id and entry type. Exceptions are printed only in debug builds.
     */
    public static void collectTopicFromData(Context context, String tid, int type) {
        try {
            ToolCollecteData.collectStringData(context, "10063", " |" + tid + "| |" + type + "| ");
            HashMap map = new HashMap<>();
            map.put("Post_ID", tid);
            map.put("Topic_to", "" + type);
            AnalyticsEvent.collectData_V7(context, "10063", map);
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The like state goes out as extras on the ACTION_UPDATE_TOPIC_LIKE_INFO broadcast; isLike is
     * an int extra. userListStr is only added when non-null, so receivers find no extra at all
     * rather than a null value.
     */
    public static void sendBroadcastUpdataTopicLikeInfo(Context context, String tid, String cid, String like_num, int isLike, String userListStr, String like_num_desc) {
        Intent toAttention = new Intent(ACTION_UPDATE_TOPIC_LIKE_INFO);
        toAttention.putExtra("tid", tid);
        toAttention.putExtra("cid", cid);
        toAttention.putExtra("likeNum", like_num);
        toAttention.putExtra("isLike", isLike);
        toAttention.putExtra("like_num_desc", like_num_desc);
        if (userListStr != null) {
            toAttention.putExtra("userListStr", userListStr);
        }
        context.sendBroadcast(toAttention);
    }

    public static void setEndTime(long nowTime, long entTime, TextView tv_des) {
        long diff = entTime - nowTime;
        // Any time at or past the end, including equal times, shows the ended text and stops.
        if (0 >= diff) {
            tv_des.setText("已结束");
            return;
        }
        long day = ToolDate.calDay(diff);
        String hour = ToolDate.calHour(diff);
        String min = ToolDate.calMinute(diff);
        String sec = ToolDate.calSecond(diff);

        String dateStr = "距离结束:";
        // With a non-zero day count the days are shown before the time. Otherwise the first
        // non-empty unit from ToolDate decides how many "00:" fields are put in front, and if
        // hour, minute and second are all empty only the prefix is shown.
        if (0 != day) {
            dateStr = dateStr + day + "天" + hour + ":" + min + ":" + sec;
        } else if (!ToolString.isEmpty(hour)) {
            dateStr = dateStr + hour + ":" + min + ":" + sec;
        } else if (!ToolString.isEmpty(min)) {
            dateStr = dateStr + "00:" + min + ":" + sec;
        } else if (!ToolString.isEmpty(sec)) {
            dateStr = dateStr + "00:00:" + sec;
        }

        tv_des.setText(dateStr);
    }

    /**
     * Same 600 ms scale bounce as the comment-like animation, but it always sets the bundled big
     * icon without a skin lookup and must be started by the caller.
     */
    public static ValueAnimator getBigImageLikeAnimation(final ImageView iv_dianzan) {
        iv_dianzan.setImageResource(R.drawable.big_dianzan20);
        ValueAnimator vlaueAnimator = ValueAnimator.ofFloat(1F, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        final ImageView v = iv_dianzan;
        vlaueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                v.setScaleX(value);
                v.setScaleY(value);
            }
        });
        vlaueAnimator.setDuration(600);
        return vlaueAnimator;
    }

    /**
     * Leaves the image unchanged and checks for a null view on each frame, so it can animate any
     * view that is already showing the liked state.
     */
    public static ValueAnimator getBigImageLikeAnimation2(final ImageView view) {
        ValueAnimator vlaueAnimator = ValueAnimator.ofFloat(1F, 1.2f, 0.8f, 1.1f, 0.9f, 1f);
        vlaueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (view != null) {
                    view.setScaleX(value);
                    view.setScaleY(value);
                }
            }
        });
        vlaueAnimator.setDuration(600);
        return vlaueAnimator;
    }

    /**
     * 视频播放控件的大小
     */
    public static void setVideoSurfaceSize(int screenWidth, ImageView iv_skip_vedio_pic) {
        // Width is the passed value and height keeps a 566:320 ratio with integer division; for
        // example, 566 gives 320.
        ViewGroup.LayoutParams layoutParams = iv_skip_vedio_pic.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = layoutParams.width * 320 / 566;
        iv_skip_vedio_pic.setLayoutParams(layoutParams);
    }

    /**
     * 帖子详情页 小程序item
     */
    public static void initMiniProgram(TopicDetailActivityNew mActivity, TopicAttrInfo attr_info_bean, View mainView,
                                       ViewStub view_sub, int image_width, String tid) {
        // With no picture the image is hidden and the container gets the link nine-patch. With a
        // picture its height is half the width (image_width*144/288, so 600 gives 300) and the
        // content block gets the "bg_4" skin background. Exposure "10430" is recorded on every
        // bind.
        view_sub.setVisibility(View.VISIBLE);
        ImageView imageView = mainView.findViewById(R.id.imageView);
        TextView textView = mainView.findViewById(R.id.textView);
        LinearLayout mContainerLayout = mainView.findViewById(R.id.container);
        LinearLayout mContentLayout = mainView.findViewById(R.id.content);

        textView.setText(TextUtils.isEmpty(attr_info_bean.text) ? "" : attr_info_bean.text);
        if (TextUtils.isEmpty(attr_info_bean.picture)) {
            imageView.setVisibility(View.GONE);
            SkinUtil.setBackgroundNinePatch(mContainerLayout, "topic_content_link_bg");
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.getLayoutParams().height = image_width * 144 / 288;
            ImageLoader.getInstance().displayImage(attr_info_bean.picture, imageView, OptionsManager.optionsPicBig);
            SkinUtil.setBackground(mContentLayout, "bg_4");
        }
        BaseTools.collectStringData(mActivity, "10430", "9|" + tid + "| | | ");//10430  帖子详情页小程序文本卡片曝光埋点
        mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so the mini program starts once and click event
                // "10431" is recorded once per accepted tap.
                if (BaseTools.isFastDoubleClick()) {
                    return;
                }
                ShareFunctionUtil.startMiniProgram(mActivity, attr_info_bean.miniapp_id, attr_info_bean.miniapp_url);
                BaseTools.collectStringData(mActivity, "10431", "9|" + tid + "| | | ");//10431  帖子详情页小程序文本卡片点击埋点
            }
        });
        SkinUtil.injectSkin(mContainerLayout);
    }

}
