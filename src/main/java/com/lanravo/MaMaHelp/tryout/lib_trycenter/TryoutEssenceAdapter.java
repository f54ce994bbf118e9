/*
 * Binds a list of EssenceGoodsInfo into rows, each with a goods image, up to three report previews
 * and a show-more button; a preview holds an avatar, a nickname and an emoji-rendered description.
 * getView reuses row views through a ViewHolder and fills the previews via setItemContent. It also
 * attaches click listeners that open the goods detail, the topic detail or the report list, and
 * each click sends analytics events. Images load through the inherited imageLoader with two option
 * sets: a shared rounded-avatar set and a disk-only set for goods pictures.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;

public class TryoutEssenceAdapter extends BaseAdapter {

    /**
     * Shared by every adapter instance. The same default round head shows while loading, for an
     * empty URI and on failure, and the displayer draws the avatar with a corner radius of 360.
     */
    public static DisplayImageOptions mDefalutHeadOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_user_head_round)
            .showImageOnLoading(R.drawable.default_user_head_round)
            .showImageOnFail(R.drawable.default_user_head_round)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();

    /**
     * Goods pictures are cached on disk only, never in memory.
     */
    private DisplayImageOptions mGoodsImgOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .build();

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     * getCount reads its size directly, so it must not be null.
     */
    private ArrayList<EssenceGoodsInfo> arrayList;

    public TryoutEssenceAdapter(Context context, ArrayList<EssenceGoodsInfo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    /**
     * Returns the row index boxed as an Integer, not the EssenceGoodsInfo at that index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final EssenceViewHolder holder;
        // A recycled row already carries its holder as its tag, so only a fresh inflate looks up
        // the views. The holder must be stored as the tag here so the else branch can cast it
        // back.
        if (null == convertView) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.lmall_tryout_essence_item, parent, false);
            holder = new EssenceViewHolder();
            holder.ivGoods = (ImageView) convertView.findViewById(R.id.ivGoods);

            holder.layItem1 = convertView.findViewById(R.id.layItem1);
            holder.ivUser1 = (ImageView) convertView.findViewById(R.id.ivUser1);
            holder.tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
            holder.tvDesc1 = (TextView) convertView.findViewById(R.id.tvDesc1);

            holder.layItem2 = convertView.findViewById(R.id.layItem2);
            holder.ivUser2 = (ImageView) convertView.findViewById(R.id.ivUser2);
            holder.tvName2 = (TextView) convertView.findViewById(R.id.tvName2);
            holder.tvDesc2 = (TextView) convertView.findViewById(R.id.tvDesc2);

            holder.layItem3 = convertView.findViewById(R.id.layItem3);
            holder.ivUser3 = (ImageView) convertView.findViewById(R.id.ivUser3);
            holder.tvName3 = (TextView) convertView.findViewById(R.id.tvName3);
            holder.tvDesc3 = (TextView) convertView.findViewById(R.id.tvDesc3);

            holder.btnShowMore = (Button) convertView.findViewById(R.id.btnShowMore);
            convertView.setTag(holder);
        } else {
            holder = (EssenceViewHolder) convertView.getTag();
        }

        final EssenceGoodsInfo essenceGoodsInfo = arrayList.get(position);
        imageLoader.displayImage(essenceGoodsInfo.img, holder.ivGoods, mGoodsImgOptions);
        // Runs on every bind because a recycled row keeps the report-row visibility left by its
        // previous item.
        setItemContent(holder, essenceGoodsInfo);

        // Listeners are set again on every bind so each one captures the current essenceGoodsInfo,
        // not the item this recycled row showed before.
        holder.ivGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A catid of "2" opens the apply-for-trial detail with try_id under "tryId". Any
                // other value, including null, opens the second-grab detail with the same try_id
                // under "goodsid".
                if ("2".equals(essenceGoodsInfo.catid)) {
                    //埋点
                    AnalyticsEvent.myAppliedAnalyticsEvent(context, "4");
                    Intent intent = new Intent(context, TryOutGoodsDetailApplyTryOutAct.class);
                    intent.putExtra("tryId", essenceGoodsInfo.try_id);
                    context.startActivity(intent);
                } else {
                    //埋点
                    AnalyticsEvent.myAppliedAnalyticsEvent(context, "3");
                    Intent intent = new Intent(context, TryOutGoodsDetailSecondGrabAct.class);
                    intent.putExtra("goodsid", essenceGoodsInfo.try_id);
                    context.startActivity(intent);
                }

                //埋点
                AnalyticsEvent.collectTryoutReportEdit(context, "4");
                AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "3");
                collectEssenceClickGoodsData();
            }
        });

        holder.layItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row N reads reports index N-1. setItemContent makes the row visible only when at
                // least N reports exist, so a tap here always has that index.
                String tid = essenceGoodsInfo.reports.get(0).tid;
                intentTopic(tid);
                //埋点
                AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "4");
            }
        });
        holder.layItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tid = essenceGoodsInfo.reports.get(1).tid;
                intentTopic(tid);
                //埋点
                AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "4");
            }
        });
        holder.layItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tid = essenceGoodsInfo.reports.get(2).tid;
                intentTopic(tid);
                //埋点
                AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "4");
            }
        });
        holder.btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the goods fields on to the report list screen. The helper itself also
                // sends event "2" before the "5" below, so one tap records both.
                intentTryoutReportListActivity(essenceGoodsInfo.try_id, essenceGoodsInfo.catid, essenceGoodsInfo.goods_name, essenceGoodsInfo.img);
                //埋点
                AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "5");
            }
        });

        return convertView;
    }

    /**
     * Records one essence goods tap under event id 10101 through two collectors. One gets a fixed
     * label string, the other a V7 map holding key "Trialcenter_Essence_Banner_tap" with value
     * "1".
     */
    private void collectEssenceClickGoodsData() {
        String label = "1| | | | ";
        ToolCollecteData.collectStringData(context, "10101", label);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Trialcenter_Essence_Banner_tap", "1");
        AnalyticsEvent.collectData_V7(context, "10101", hashMap);
    }

    /**
     * 埋点并跳转到 TryoutReportListActivity
     */
    private void intentTryoutReportListActivity(String try_id, String catid, String goods_name, String img) {
        AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "2");
        Intent intent = new Intent(context, TryoutReportListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("try_id", try_id);
        intent.putExtra("catid", catid);
        intent.putExtra("goods_name", goods_name);
        intent.putExtra("img", img);
        context.startActivity(intent);
    }

    /**
     * 跳转到帖子详情
     */
    private void intentTopic(String tid) {
        // Hands the topic id to the app manager from AppManagerWrapper; the two trailing numbers
        // are passed through unchanged.
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, tid, 0, 21);
    }

    /**
     * 按报告数量（最多三个）显示用户头像、名称和描述
     */
    private void setItemContent(EssenceViewHolder holder, EssenceGoodsInfo essenceGoodsInfo) {
        // Each row starts hidden so a recycled view never shows reports left over from the
        // previous item.
        holder.layItem1.setVisibility(View.GONE);
        holder.layItem2.setVisibility(View.GONE);
        holder.layItem3.setVisibility(View.GONE);
        // A null item or a null reports list counts as zero reports, which leaves all three rows
        // hidden.
        int num = 0;
        if (null != essenceGoodsInfo
                && null != essenceGoodsInfo.reports) {
            num = essenceGoodsInfo.reports.size();
        }
        // The cases build on each other: with 2 reports, rows 1 and 2 are filled from indices 0
        // and 1 and row 3 stays hidden.
        switch (num) {
            default:
            case 0:
                break;
            case 1:
                holder.layItem1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(essenceGoodsInfo.reports.get(0).avatar, holder.ivUser1, mDefalutHeadOptions);
                holder.tvName1.setText(essenceGoodsInfo.reports.get(0).nickname);
                EmojiLoadTools
                        .getInstance(context)
                        .setEmojiTextView(holder.tvDesc1, essenceGoodsInfo.reports.get(0).desc);
                break;
            case 2:
                holder.layItem1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(essenceGoodsInfo.reports.get(0).avatar, holder.ivUser1, mDefalutHeadOptions);
                holder.tvName1.setText(essenceGoodsInfo.reports.get(0).nickname);
                EmojiLoadTools
                        .getInstance(context)
                        .setEmojiTextView(holder.tvDesc1, essenceGoodsInfo.reports.get(0).desc);
                // 第二个用户
                holder.layItem2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(essenceGoodsInfo.reports.get(1).avatar, holder.ivUser2, mDefalutHeadOptions);
                holder.tvName2.setText(essenceGoodsInfo.reports.get(1).nickname);
                EmojiLoadTools
                        .getInstance(context)
                        .setEmojiTextView(holder.tvDesc2, essenceGoodsInfo.reports.get(1).desc);
                break;
            case 3:
                holder.layItem1.setVisibility(View.VISIBLE);
                imageLoader.displayImage(essenceGoodsInfo.reports.get(0).avatar, holder.ivUser1, mDefalutHeadOptions);
                holder.tvName1.setText(essenceGoodsInfo.reports.get(0).nickname);
                EmojiLoadTools
                        .getInstance(context)
                        .setEmojiTextView(holder.tvDesc1, essenceGoodsInfo.reports.get(0).desc);
                holder.layItem2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(essenceGoodsInfo.reports.get(1).avatar, holder.ivUser2, mDefalutHeadOptions);
                holder.tvName2.setText(essenceGoodsInfo.reports.get(1).nickname);
                EmojiLoadTools
                        .getInstance(context)
                        .setEmojiTextView(holder.tvDesc2, essenceGoodsInfo.reports.get(1).desc);
                holder.layItem3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(essenceGoodsInfo.reports.get(2).avatar, holder.ivUser3, mDefalutHeadOptions);
                holder.tvName3.setText(essenceGoodsInfo.reports.get(2).nickname);
                EmojiLoadTools
                        .getInstance(context)
                        .setEmojiTextView(holder.tvDesc3, essenceGoodsInfo.reports.get(2).desc);
                break;
        }
    }

    /**
     * Caches the child views of one row so findViewById runs only once per inflated view. Each
     * layItemN is the container whose visibility and click handler cover avatar N, name N and
     * description N.
     */
    private static class EssenceViewHolder {
        ImageView ivGoods;
        Button btnShowMore;
        // 用户头像1、2、3
        ImageView ivUser1;
        ImageView ivUser2;
        ImageView ivUser3;
        // 三个用户名称
        TextView tvName1;
        TextView tvName2;
        TextView tvName3;
        // 三个用户描述
        TextView tvDesc1;
        TextView tvDesc2;
        TextView tvDesc3;

        View layItem1;
        View layItem2;
        View layItem3;
    }
}
