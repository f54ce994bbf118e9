/*
 * Binds a list of message-board posts to rows of an Android list and wires each row's clicks to
 * other screens or to server actions. getView inflates or reuses a row, fills it from the
 * MessageBoardList at that position, and attaches listeners. Those listeners lead to profile,
 * board, topic, detail, image and follow screens. The isSourceList flag picks between two modes:
 * colours, which sections show, whether the photo grid responds, and whether the more button opens
 * a report/delete dialog. Report and delete go to the server through OkGo GET requests, and a
 * successful delete removes the post from the shared list and sends a broadcast.
 */
package com.lanravo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.FreshDetailActivity;
import com.lanravo.MaMaHelp.FreshNewsActivity;
import com.lanravo.MaMaHelp.MessageBoardImgActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.FocusAndFansActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.domain.MessageBoardList;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each row's layout depends on the post's typeid and newstype strings, plus the isSourceList mode
 * fixed at construction.
 */
public class FreshNewsAdapter extends BaseAdapter {

    /**
     * Replaced with a new photo adapter every time a multi-photo row is bound, so it only ever
     * refers to the adapter of the most recently bound grid.
     */
    private MessageBoardPhotoAdapter messageBoardPhotoAdapter;
    /**
     * When true, a row's more button can open the report/delete dialog and the type tag is greyed
     * and disabled. Photo and content taps open the detail screen instead of the image viewer, and
     * the grid ignores taps.
     */
    private boolean isSourceList = false;
    private Context context;
    private LmbBaseActivity activity;
    /**
     * Kept by reference rather than copied, so rows read the caller's list and doDelete removes
     * entries from that same list before refreshing.
     */
    private List<MessageBoardList> messageBoardLists;

    /**
     * Only context, activity, the list and the mode flag are stored.
     */
    public FreshNewsAdapter(Context context, LmbBaseActivity activity, List<MessageBoardList> messageBoardLists, double longitude, double latitude, boolean isSourceList) {
        this.context = context;
        this.activity = activity;
        this.messageBoardLists = messageBoardLists;
        this.isSourceList = isSourceList;
    }

    @Override
    public int getCount() {
        // Row count follows the shared list directly, so removals in doDelete take effect once
        // notifyDataSetChanged runs.
        return messageBoardLists.size();
    }

    @Override
    public Object getItem(int arg0) {
        return messageBoardLists.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the id, so ids are not stable across removals.
        return arg0;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without repeated findViewById
     * lookups.
     */
    static class ViewHolder {
        RelativeLayout head_portrait_rl;
        TextView fresh_news_nickname_tv;
        TextView fresh_news_time_tv;
        TextView fresh_news_from_tv;
        TextView fresh_news_title_tv;
        TextView fresh_news_content_tv;
        TextView news_type_tv;
        TextView fresh_news_reply_tv;
        TextView fresh_news_praise_tv;
        TextView fresh_news_distance_tv;

        ImageView fresh_news_head_iv;
        ImageView fresh_news_more_iv;
        ImageView news_type_iv;
        ImageView fresh_news_photo_iv;
        GridView fresh_news_photo_gv;

        LinearLayout area_from;
        LinearLayout area_news_type;
        LinearLayout area_distance;
        LinearLayout area_praise;
        LinearLayout area_reply;
        LinearLayout content_fresh;

    }

    /**
     * Rebinds the row at position from scratch each call, because a recycled view still carries
     * the text, visibility and listeners of whatever post it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        // Only a freshly inflated row gets skin colours, icons, holder lookups, default
        // visibilities and mode styling. A recycled row keeps what was set when it was first
        // inflated.
        if (view == null) {
            view = View.inflate(context, R.layout.fresh_news_item, null);


            // The colour keys name skin-theme entries, so each text view picks up the active
            // skin's colour instead of a fixed value.
            SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.fresh_news_nickname_tv), "gray_2");
            SkinUtil.setTextColor(view.findViewById(R.id.fresh_news_time_tv), "gray_9");
            SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.fresh_news_from_tv), "gray_2");
            SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.fresh_news_title_tv), "gray_5");
            SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.fresh_news_content_tv), "gray_5");
            SkinUtil.setTextColor(view.findViewById(R.id.news_type_tv), "gray_2");
            SkinUtil.setTextColor(view.findViewById(R.id.fresh_news_distance_tv), "gray_9");
            SkinUtil.setTextColor(view.findViewById(R.id.fresh_news_praise_tv), "gray_9");
            SkinUtil.setTextColor(view.findViewById(com.prirerix.home.R.id.fresh_news_reply_tv), "gray_9");

            SkinUtil.setImageSrc((ImageView) view.findViewById(R.id.icon_1), "fresh_news_distance");
            SkinUtil.setImageSrc((ImageView) view.findViewById(R.id.icon_2), "fresh_news_praise");
            SkinUtil.setImageSrc((ImageView) view.findViewById(R.id.icon_3), "fresh_news_reply");


            holder = new ViewHolder();

            holder.head_portrait_rl = (RelativeLayout) view.findViewById(com.prirerix.home.R.id.head_portrait_rl);
            holder.fresh_news_nickname_tv = (TextView) view.findViewById(com.prirerix.home.R.id.fresh_news_nickname_tv);
            holder.fresh_news_time_tv = (TextView) view.findViewById(R.id.fresh_news_time_tv);
            holder.fresh_news_from_tv = (TextView) view.findViewById(com.prirerix.home.R.id.fresh_news_from_tv);
            holder.fresh_news_title_tv = (TextView) view.findViewById(com.prirerix.home.R.id.fresh_news_title_tv);
            // Title and content start hidden and are shown below only when the post has text for
            // them.
            holder.fresh_news_title_tv.setVisibility(View.GONE);
            holder.fresh_news_content_tv = (TextView) view.findViewById(com.prirerix.home.R.id.fresh_news_content_tv);
            holder.fresh_news_content_tv.setVisibility(View.GONE);
            holder.news_type_tv = (TextView) view.findViewById(R.id.news_type_tv);
            holder.fresh_news_reply_tv = (TextView) view.findViewById(com.prirerix.home.R.id.fresh_news_reply_tv);
            holder.fresh_news_praise_tv = (TextView) view.findViewById(R.id.fresh_news_praise_tv);
            holder.fresh_news_distance_tv = (TextView) view.findViewById(R.id.fresh_news_distance_tv);

            holder.fresh_news_head_iv = (ImageView) view.findViewById(com.prirerix.home.R.id.fresh_news_head_iv);

            holder.fresh_news_more_iv = (ImageView) view.findViewById(R.id.fresh_news_more_iv);
            holder.news_type_iv = (ImageView) view.findViewById(R.id.news_type_iv);
            holder.fresh_news_photo_iv = (ImageView) view.findViewById(R.id.fresh_news_photo_iv);

            holder.fresh_news_photo_gv = (MyGridView) view.findViewById(com.prirerix.home.R.id.fresh_news_photo_gv);

            holder.area_from = (LinearLayout) view.findViewById(R.id.area_from);
            // The from, type, distance and praise areas start hidden. The typeid and newstype
            // checks further down turn on the ones each post needs.
            holder.area_from.setVisibility(View.GONE);


            holder.area_news_type = (LinearLayout) view.findViewById(R.id.area_news_type);
            holder.area_news_type.setVisibility(View.GONE);

            holder.area_distance = (LinearLayout) view.findViewById(R.id.area_distance);
            holder.area_distance.setVisibility(View.GONE);


            holder.area_praise = (LinearLayout) view.findViewById(R.id.area_praise);
            holder.area_praise.setVisibility(View.GONE);

            holder.area_reply = (LinearLayout) view.findViewById(R.id.area_reply);
            holder.content_fresh = (LinearLayout) view.findViewById(R.id.content_fresh);

            // The mode is the same for every row of this adapter, so this styling is done once per
            // inflated view and not on every bind.
            if (isSourceList) {
                holder.news_type_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.fresh_news_tag_gray));
                holder.news_type_tv.setTextColor(context.getResources().getColor(com.lanravo.R.color.gray3));
                holder.area_news_type.setEnabled(false);
            } else {
                holder.news_type_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.fresh_news_tag));
                holder.news_type_tv.setTextColor(context.getResources().getColor(com.lanravo.R.color.red1));
                holder.area_news_type.setEnabled(true);
            }
            // The holder is stored on the view so the else branch can fetch it when the list hands
            // this view back for reuse.
            view.setTag(holder);

        } else {
            // The row is being recycled, so the cached views are reused and only data and
            // listeners are rebound below.
            holder = (ViewHolder) view.getTag();
        }

        // All binding below sits inside one try block. A failure stops the remaining steps for
        // this row, but the view is still skinned and returned.
        final MessageBoardList messageBoardList = messageBoardLists.get(position);


        try {
            final String uid = messageBoardList.uid;
            // Needed by the more-button and type-area listeners, which compare it with the post's
            // uid or open the current user's follow list.
            final String myUid = AppManagerWrapper.getInstance().getAppManger().getUid(context);

            String face = messageBoardList.face;
            // An empty face skips the load, so a recycled row can keep showing the previous
            // poster's avatar.
            if (!TextUtils.isEmpty(face)) {
                ImageLoaderNew.loadStringRes(holder.fresh_news_head_iv, face, DefaultImageLoadConfig.roundedOptions());
            }
            holder.fresh_news_nickname_tv.setText(messageBoardList.nickname);

            String dateline = messageBoardList.dateline;
            // A non-empty dateline is treated as a timestamp and turned into a relative-time
            // string by Tools. A null or empty value is displayed unchanged.
            if (dateline != null && dateline.length() > 0) {
                dateline = Tools.getDiffByTimeStampString(StringUtils.toLong(dateline));
            }

            holder.fresh_news_time_tv.setText(dateline);

            // The content text goes through the activity's emoji renderer, which fills the title
            // view. The view is made visible only when the text is non-empty.
            String content = messageBoardList.content.toString();
            if (!TextUtils.isEmpty(content)) {
                holder.fresh_news_title_tv.setVisibility(View.VISIBLE);
            }

            if (content != null) {
                activity.setEmojiTextView(holder.fresh_news_title_tv, content);
            }

            String typeid = messageBoardList.typeid;

            // For typeid "1", the board name is shown in the from area. The quoted topic text,
            // when present, is shown in the content view through the same emoji renderer.
            if (!TextUtils.isEmpty(typeid) && typeid.equals("1")) {
                holder.area_from.setVisibility(View.VISIBLE);


                holder.fresh_news_from_tv.setText(messageBoardList.bname);
                holder.fresh_news_from_tv.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(messageBoardList.topicContent)) {
                    holder.fresh_news_content_tv.setVisibility(View.VISIBLE);
                }

                if (messageBoardList.topicContent != null) {
                    activity.setEmojiTextView(holder.fresh_news_content_tv, messageBoardList.topicContent.toString());
                }
            }


            String newstype = messageBoardList.newstype;

            // Cleared first so a recycled row never keeps an earlier post's type label when
            // newstype is empty or not one of the handled values.
            holder.news_type_tv.setText("");

            // Newstype picks which areas appear. "1" shows the from area. "2" shows praise plus
            // either distance in source-list mode or the type tag otherwise. "3" shows the type
            // tag. Any other value adds nothing.
            if (!TextUtils.isEmpty(newstype)) {
                if (newstype.equals("1")) {
                    holder.news_type_tv.setText("热门贴");
                    holder.area_from.setVisibility(View.VISIBLE);
                } else if (newstype.equals("2")) {
                    holder.news_type_tv.setText("附近新鲜事");
                    holder.area_praise.setVisibility(View.VISIBLE);
                    // In source-list mode the distance area takes the place of the type tag, which
                    // is styled as disabled in that mode.
                    if (isSourceList) {
                        holder.area_distance.setVisibility(View.VISIBLE);
                    } else {
                        holder.area_news_type.setVisibility(View.VISIBLE);
                    }
                } else if (newstype.equals("3")) {
                    holder.news_type_tv.setText("关注的辣妈");
                    holder.area_news_type.setVisibility(View.VISIBLE);
                }
            }

            holder.fresh_news_reply_tv.setText(messageBoardList.comments);

            holder.fresh_news_praise_tv.setText(messageBoardList.likenum);

            // The fallback "0.00" carries no km suffix. It is shown when distance is null or not a
            // number, because the parse exception is caught and ignored.
            String distanceStr = "0.00";
            try {
                double distance_flt = Double.parseDouble(messageBoardList.distance);
                DecimalFormat df = new DecimalFormat("0.00");
                // Distance is divided by 1000 and rounded to two decimals. For example, a distance
                // of "1234" gives 1.234, which formats as "1.23km".
                distanceStr = df.format(distance_flt / 1000) + "km";
            } catch (Exception e) {

            }
            holder.fresh_news_distance_tv.setText(distanceStr);

            final List<MessageBoardPicture> pics = messageBoardList.pics;
            // One photo, or any typeid "1" post, shows a single image view. All other cases,
            // including zero photos, show the grid. The grid stays visible even when it has no
            // items.
            if (pics.size() == 1 || "1".equals(typeid)) {
                try {
                    holder.fresh_news_photo_iv.setVisibility(View.VISIBLE);
                    holder.fresh_news_photo_gv.setVisibility(View.GONE);
                    // If a typeid "1" post has no pictures, get(0) throws. The catch only prints
                    // the trace, leaving the single image view visible with whatever it showed
                    // before.
                    MessageBoardPicture messageBoardPicture = pics.get(0);
                    String thumd = messageBoardPicture.thumd;
                    // The thumbnail is preferred, and the full picture URL is used when the
                    // thumbnail is empty.
                    if (TextUtils.isEmpty(thumd)) {
                        thumd = messageBoardPicture.picture;
                    }

                    ImageLoaderNew.loadStringRes(holder.fresh_news_photo_iv, thumd, DefaultImageLoadConfig.optionsPicMidle());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.fresh_news_photo_iv.setVisibility(View.GONE);
                holder.fresh_news_photo_gv.setVisibility(View.VISIBLE);
                // A new adapter is built on every bind so the grid always shows this post's
                // pictures, even in a recycled row.
                messageBoardPhotoAdapter = new MessageBoardPhotoAdapter(context, activity, pics);
                holder.fresh_news_photo_gv.setAdapter(messageBoardPhotoAdapter);
            }

            holder.fresh_news_more_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The dialog opens only in source-list mode and only when both uids are known.
                    // Type 1 offers delete for the user's own post, and type 2 offers report for
                    // anyone else's.
                    if (isSourceList && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(myUid)) {
                        if (uid.equals(myUid)) {
                            //自己
                            showDialog(context, 1, messageBoardList.id);

                        } else {
                            //别人
                            showDialog(context, 2, messageBoardList.id);
                        }
                    }

                    // The analytics event fires on every tap, even when no dialog opens.
                    AnalyticsEvent.collectNewThingsList(context, "4");
                }
            });


            // Opens the poster's profile page for the uid captured at bind time.
            holder.head_portrait_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MineActivity.startInstance(activity, uid, -1);
                    AnalyticsEvent.collectNewThingsList(context, "3");
                    AnalyticsEvent.collectGeRenZiLiaoData(activity, "9");
                }
            });

            final String newstypeStr = newstype;

            holder.area_from.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the board this post belongs to, using the post's bid with an empty
                    // second argument.
                    BangDetailActivity.startBangAct(activity,messageBoardList.bid,"");

                    AnalyticsEvent.collectNewThingsList(context, "0");
                }
            });


            holder.area_news_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only newstype "2" and "3" navigate. "2" goes to the nearby-news screen, and
                    // "3" goes to the list of people the current user follows.
                    if (!TextUtils.isEmpty(newstypeStr)) {

                        if (newstypeStr.equals("2")) {
                            //附近新鲜事
                            Intent intent = new Intent(context, FreshNewsActivity.class);
                            context.startActivity(intent);

                        } else if (newstypeStr.equals("3")) {
                            //关注的辣妈
                            FocusAndFansActivity.startInstance(context, myUid, FocusAndFansEnum.Focus);
                        }
                    }

                    AnalyticsEvent.collectNewThingsList(context, "0");
                }
            });


            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    try {
                        // Newstype "1" opens the topic detail at the post's floor.
                        // Integer.parseInt throws on a missing or non-numeric floornum, and the
                        // catch below swallows that, so the tap does nothing.
                        if ("1".equals(newstypeStr)) {
                            //帖子的跳转
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, messageBoardList.tid, Integer.parseInt(messageBoardList.floornum), 21);

                            AnalyticsEvent.collectNewThingsList(context, "0");
                        } else {
                            // Every other newstype, including null, goes to the fresh-news detail
                            // screen through turnDetail.
                            turnDetail(messageBoardList);
                            AnalyticsEvent.collectNewThingsList(context, "2");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // The grid reacts to item taps only outside source-list mode. In source-list mode it
            // is disabled and made non-clickable.
            if (!isSourceList) {
                holder.fresh_news_photo_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (arg2 < messageBoardLists.size()) {
                            if (isSourceList) {
                                //新鲜事的时候跳转详情
                                turnDetail(messageBoardList);

                            } else {
                                Intent intent = new Intent(context, MessageBoardImgActivity.class);
                                // The whole picture list and the tapped index are passed so the
                                // image viewer can open at that picture. The cast requires the
                                // list's runtime type to be Serializable.
                                intent.putExtra("pics", (Serializable) messageBoardList.pics);
                                intent.putExtra("position", arg2);
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Disabling the grid keeps its cells from taking the tap, so the tap can fall
                // through to the row's own click handling.
                holder.fresh_news_photo_gv.setEnabled(false);
                holder.fresh_news_photo_gv.setClickable(false);
            }

            holder.fresh_news_photo_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Position was captured at bind time. If the list has shrunk since then, for
                    // example after a delete, a toast is shown instead of opening a stale entry.
                    if (position < messageBoardLists.size()) {
                        if (isSourceList) {
                            //新鲜事的时候跳转详情
                            turnDetail(messageBoardList);
                        } else {
                            Intent intent = new Intent(context, MessageBoardImgActivity.class);
                            intent.putExtra("pics", (Serializable) messageBoardList.pics);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // The content block behaves like the single photo: it opens detail in source-list mode
            // and otherwise opens the image viewer at the first picture.
            holder.content_fresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (position < messageBoardLists.size()) {
                        if (isSourceList) {
                            //新鲜事的时候跳转详情
                            turnDetail(messageBoardList);
                        } else {
                            Intent intent = new Intent(context, MessageBoardImgActivity.class);
                            intent.putExtra("pics", (Serializable) messageBoardList.pics);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }catch (OutOfMemoryError e){

            // An OutOfMemoryError while binding is caught here so the list keeps scrolling. A
            // collection is requested and the partly bound row is still returned.
            System.gc();

        }  catch (Exception e) {
            e.printStackTrace();
        }

        // The skin is applied on every bind, after binding, so views changed above pick up the
        // current theme.
        SkinUtil.injectSkin(view);

        return view;
    }


    /**
     * 显示举报删除的dialog
     */
    public void showDialog(Context c, int type, final String freshId) {

        // Builds a fresh bottom-anchored dialog on each call. Type 1 shows only delete, type 2
        // shows only report, and any other type shows just cancel.
        final Dialog freshDetailDialog = new Dialog(c, com.lanravo.R.style.attr_dialog);
        View view = View.inflate(c, R.layout.fresh_news_report_delete, null);
        freshDetailDialog.setContentView(view);
        LinearLayout area_oper = (LinearLayout) view.findViewById(com.prirerix.home.R.id.area_oper);
        // The alpha of 250 out of 255 leaves the operation panel background almost opaque.
        area_oper.getBackground().setAlpha(250);

        TextView fresh_news_report = (TextView) view.findViewById(R.id.fresh_news_report);
        SkinUtil.setTextColor(fresh_news_report, "gray_2");
        fresh_news_report.setVisibility(View.GONE);
        TextView fresh_news_delete = (TextView) view.findViewById(R.id.fresh_news_delete);
        fresh_news_delete.setVisibility(View.GONE);
        SkinUtil.setTextColor(fresh_news_delete, "gray_2");

        TextView fresh_news_cancel = (TextView) view.findViewById(R.id.fresh_news_cancel);
        SkinUtil.setTextColor(fresh_news_cancel, "gray_2");

        // Both action buttons start hidden above, so exactly one is revealed for type 1 or 2.
        if (type == 1) {
            fresh_news_delete.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            fresh_news_report.setVisibility(View.VISIBLE);
        }


        // Each action starts its request and then dismisses the dialog at once. Request feedback
        // comes from the loading dialog and toasts, not from this dialog.
        fresh_news_report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doReport(freshId);
                freshDetailDialog.dismiss();
            }
        });


        fresh_news_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doDelete(freshId);
                freshDetailDialog.dismiss();
            }
        });

        fresh_news_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                freshDetailDialog.dismiss();
            }
        });

        SkinUtil.injectSkin(view);

        // The window is pinned to the bottom and stretched to the full screen width from
        // LocalDisplay, so it appears as a bottom sheet.
        Window dialogWindow = freshDetailDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        dialogWindow.setAttributes(lp);
        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        // Only the report, delete or cancel buttons dismiss it.
        freshDetailDialog.setCancelable(false);
        freshDetailDialog.show();
    }

    /**
     * Copies a MessageBoardList into a DynamicBean and opens FreshDetailActivity with it. A null
     * post shows a toast and does not navigate.
     */
    private void turnDetail(MessageBoardList messageBoardList) {
        if (messageBoardList != null) {

            DynamicBean dynamicBean = new DynamicBean();

            // Numeric fields are converted by Tools.parseSimpleObject with -1L as the fallback,
            // and text fields with an empty string. The casts assume those exact types come back.
            dynamicBean.bid = (Long) Tools.parseSimpleObject(messageBoardList.bid, -1L);
            dynamicBean.bname = messageBoardList.bname;
            dynamicBean.comments = (Long) Tools.parseSimpleObject(messageBoardList.comments, -1L);
            // The post content fills both content and ttitle, while tcontent comes from
            // topicContent.
            dynamicBean.content = (String) Tools.parseSimpleObject(messageBoardList.content, "");
            dynamicBean.dateline = messageBoardList.dateline;
            dynamicBean.dtype = (Long) Tools.parseSimpleObject(messageBoardList.newstype, -1L);
            dynamicBean.face = messageBoardList.face;
            dynamicBean.id = (Long) Tools.parseSimpleObject(messageBoardList.id, -1L);
            dynamicBean.likenum = messageBoardList.likenum;
            dynamicBean.nickname = (String) Tools.parseSimpleObject(messageBoardList.nickname, "");

            // Only picture URL, width and height are copied, so the detail screen gets full images
            // and no thumbnails. A null or empty pics list gives an empty list.
            ArrayList<DynamicBean.Picture> retPic = new ArrayList<DynamicBean.Picture>();
            List<MessageBoardPicture> pic = messageBoardList.pics;

            if (pic != null && pic.size() > 0) {
                for (MessageBoardPicture picture : pic) {
                    DynamicBean.Picture resPic = new DynamicBean.Picture();
                    resPic.picture = picture.picture;
                    resPic.width = picture.width;
                    resPic.height = picture.height;
                    retPic.add(resPic);
                }
            }

            dynamicBean.picture = retPic;
            dynamicBean.tcontent = (String) Tools.parseSimpleObject(messageBoardList.topicContent, "");
            dynamicBean.tid = (Long) Tools.parseSimpleObject(messageBoardList.tid, -1L);
            dynamicBean.ttitle = (String) Tools.parseSimpleObject(messageBoardList.content, "");
            dynamicBean.uid = (Long) Tools.parseSimpleObject(messageBoardList.uid, -1L);


            Intent intent = new Intent(context, FreshDetailActivity.class);
            // For this putExtra overload to compile, DynamicBean must be Serializable or
            // Parcelable.
            intent.putExtra("freshDetailVO", dynamicBean);
            context.startActivity(intent);
        } else {
            Tools.showShortToast(activity, "新鲜事信息错误,跳转失败!");
        }
    }


    /**
     * 举报
     */
    private void doReport(String id) {

        // Connectivity is checked first, so an offline user gets a toast and no request or loading
        // dialog.
        if (!BaseTools.isNetworkAvailable(activity)) {
            LmbToast.makeText(activity, com.lanravo.R.string.network_request_faild, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The post id is sent as the only query parameter of a GET to the report endpoint under
        // BaseDefine.host.
        String mUrl = BaseDefine.host + "/board/main/report";
        GetRequest getRequest = (GetRequest) OkGo.get(mUrl) //
                .params("id", id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading dialog opened in onBefore is paired with dismissLoading in onAfter,
                // which runs after either success or error.
                activity.showLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The server's message is shown whatever the result code is, so success and
                // refusal are both reported through msg.
                LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, String.class);
                LmbToast.makeText(activity, lmbRequestResult.msg, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LmbToast.makeText(activity, com.lanravo.R.string.network_busy_wait, Toast.LENGTH_SHORT)
                        .show();
            }

            // The loading dialog is closed here on every outcome, so neither success nor error has
            // to close it.
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                activity.dismissLoading(activity);
            }
        });
    }


    /**
     * 删除
     */
    private void doDelete(final String id) {
        // Unlike report, delete has no connectivity check, so an offline attempt still starts the
        // request and any failure comes through onError.
        String mUrl = BaseDefine.host + "/board-fresh/delete";

        GetRequest getRequest = (GetRequest) OkGo.get(mUrl) //
                .params("id", id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                activity.showLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, String.class);
                // Only ret "0" counts as success. Any other ret shows the server's msg and leaves
                // the list unchanged.
                if ("0".equals(lmbRequestResult.ret)) {
                    LmbToast.makeText(activity, "删除成功", Toast.LENGTH_SHORT)
                            .show();
                    if (messageBoardLists != null && messageBoardLists.size() > 0) {

                        // The loop runs from the end so removing index i-1 never shifts the
                        // entries still to be checked. Every entry with a matching id is removed,
                        // duplicates included, and null items or ids are skipped.
                        for (int i = messageBoardLists.size(); i > 0; i--) {
                            MessageBoardList vo = messageBoardLists.get(i - 1);
                            if (vo != null) {
                                String resID = vo.id;
                                if (!TextUtils.isEmpty(resID)) {
                                    if (resID.equals(id)) {
                                        // 是删除的新鲜事
                                        messageBoardLists.remove(i - 1);
                                    }
                                }
                            }
                        }
                        // Refreshes only when the list was non-empty, so getCount and the rows
                        // reflect the removal.
                        notifyDataSetChanged();
                    }

                    //发送广播通知我的新鲜事里删除相对应的新鲜事
                    Intent intent = new Intent();
                    // Other screens listening for this action get the deleted id so they can
                    // remove the same post. The broadcast is sent even when nothing matched in
                    // this list.
                    intent.setAction("com.lanravo.mine_center_delete_fresh_news");
                    intent.putExtra("id", id);
                    context.sendBroadcast(intent);

                } else {
                    LmbToast.makeText(activity, lmbRequestResult.msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LmbToast.makeText(activity, com.lanravo.R.string.network_busy_wait, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                activity.dismissLoading(activity);
            }
        });
    }


}
