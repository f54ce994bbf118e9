/*
 * Shows a feed that mixes recommended-record cards and advertisement cards from one list. Items
 * that are RecommendRecordBean use view type 1; every other item takes the default type and is
 * cast to RecordAdvInfo, so the list must hold only those two kinds. Each card's close control
 * asks RecommendCloseSceneController to close the item, and on a ret of "0" removes it locally.
 * When that empties the list, the owner is told through DeleteItemDataImpl instead of the list
 * being refreshed. Record cards report an analytics event on every bind and another on tap.
 */
package com.lanravo.record.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.record.R;
import com.lanravo.record.RecommendCloseSceneController;
import com.lanravo.record.entity.RecommendRecordBean;
import com.lanravo.record.entity.RecordAdvInfo;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendRecordListAdapter<T> extends BaseAdapter {

    private Context mContext;

    private LayoutInflater layoutInflater;

    /**
     * Starts empty and is never replaced, so getCount is 0 until addData runs.
     */
    private List<T> list;

    /**
     * Sends the close requests for both card kinds.
     */
    private RecommendCloseSceneController controller;

    /**
     * Called when a deletion leaves the list empty.
     */
    private com.lanravo.record.adapters.RecommendRecordListAdapter.DeleteItemDataImpl implDelete;

    public interface DeleteItemDataImpl {
        void deleteCallBack();
    }

    public RecommendRecordListAdapter(Context mContext, com.lanravo.record.adapters.RecommendRecordListAdapter.DeleteItemDataImpl deleteItemData) {

        this.mContext = mContext;
        this.implDelete = deleteItemData;
        controller = new RecommendCloseSceneController();
        layoutInflater = LayoutInflater.from(this.mContext);
        this.list = new ArrayList<T>();
    }

    public void addData(List<T> list, boolean isReset) {
        // isReset puts the new items in front rather than replacing the old ones; call clearData
        // first for a full reset.
        if (isReset) {
            this.list.addAll(0, list);
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // Unlike addData, this calls no notifyDataSetChanged, so the shown rows change only at the
        // next notify.
        this.list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is for records and type 0, BaseAdapter's default, is for everything else;
        // ListView needs every type to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(position) instanceof RecommendRecordBean)
            return 1;
        else {
            // The default type 0 is what getView treats as an advertisement.
            return super.getItemViewType(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        return type == 1 ? getRecordView(position, convertView) : getAdvView(position, convertView);
    }

    private View getAdvView(final int position, View convertView) {
        // convertView is reused without a holder, and views are looked up on each bind; ListView
        // only passes back a view of the same type.
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.recommend_adv_item, null);
        }
        final RecordAdvInfo rsb = (RecordAdvInfo) list.get(position);
        ImageView ivScene = (ImageView) view.findViewById(R.id.iv_scene_adv);
        // A picture address ending in gif goes through the animated loader, and any other is
        // loaded as a still image; picture must be non-null.
        if (rsb.picture.endsWith("gif")) {
            ImageLoaderNew.loadGif(ivScene, rsb.picture, DefaultImageLoadConfig.defConfigMidle(),
                    null);
        } else {
            ImageLoaderNew.loadStringRes(ivScene, rsb.picture, DefaultImageLoadConfig.defConfigMidle(), null);
        }
        view.findViewById(R.id.iv_record_close_x).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Asks the controller to close this advertisement; the item is removed only when
                // the response's JSON ret field is "0".
                controller.recordSceneClose(rsb.id, "2", "2", new RecommendCloseSceneController.CloseSceneControllerCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String str) {
                        try {
                            if ("0".equals(BaseTools.getJsonResult(str, JSONObject.class).ret)) {
                                // Removes the item at the position captured when this card was
                                // bound. An emptied list goes to deleteCallBack without
                                // notifyDataSetChanged, which leaves the refresh to the owner.
                                list.remove(position);
                                if (list == null || list.size() == 0)
                                    implDelete.deleteCallBack();
                                else
                                    notifyDataSetChanged();
                                LmbToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            } else
                                LmbToast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // A response that fails to parse lands here and is reported as a
                            // failed delete.
                            LmbToast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LmbToast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // typeid picks the target screen, and content is passed as that screen's id or
                // address.
                startTypeActivity(rsb.typeid, rsb.content);
            }
        });
        return view;
    }

    /**
     * 跳转类型 1 h5 2话题 3自身或其他人花期
     */
    private void startTypeActivity(String typeId, String id) {
        // A typeId other than "1", "2" or "3" does nothing.
        if ("1".equals(typeId)) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mContext, id);
        } else if ("2".equals(typeId)) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, id, 0);
        } else if ("3".equals(typeId)) {
            // An empty id falls back to the uid the app manager returns for this context.
            if (!TextUtils.isEmpty(id)) {
                AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mContext, id);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(mContext,
                        AppManagerWrapper.getInstance().getAppManger().getUid(mContext));

            }
        }
    }

    private View getRecordView(final int position, View convertView) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.recommend_record_list_ltem, null);
            holder = new ViewHolder(view);
            // Skin is injected only when a row is inflated; recycled rows keep the skin applied at
            // that time.
            SkinUtil.injectSkin(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RecommendRecordBean rsb = (RecommendRecordBean) list.get(position);
        holder.mTxt_record_title.setText(rsb.explain_desc);
        holder.mTxt_record_date.setText(rsb.time_str);
        // Thumbnails load only when there are at least three pictures; the first uses the small
        // config and the other two use the smaller one.
        if (rsb.hash_pase_pic_list.size() >= 3) {
            ImageLoaderNew.loadStringRes(holder.mIv_record_img1, rsb.hash_pase_pic_list.get(0), DefaultImageLoadConfig.defConfigSmall(),
                    null);
            ImageLoaderNew.loadStringRes(holder.mIv_record_img2, rsb.hash_pase_pic_list.get(1), DefaultImageLoadConfig.defConfigMoreSmall(),
                    null);
            ImageLoaderNew.loadStringRes(holder.mIv_record_img3, rsb.hash_pase_pic_list.get(2), DefaultImageLoadConfig.defConfigMoreSmall(),
                    null);
        }
        // With more than three pictures, the badge and its overlay show size - 2, so 5 pictures
        // give +3. Otherwise both are hidden, so a recycled row drops an old badge.
        if (rsb.hash_pase_pic_list.size() > 3) {
            holder.mTxt_record_num_img.setVisibility(View.VISIBLE);
            holder.mV_record_num_img_mengc.setVisibility(View.VISIBLE);
            holder.mTxt_record_num_img.setText("+" + (rsb.hash_pase_pic_list.size() - 2));
        } else {
            holder.mTxt_record_num_img.setVisibility(View.GONE);
            holder.mV_record_num_img_mengc.setVisibility(View.GONE);
        }
        holder.mLl_delete_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same close-and-remove flow as the advertisement card, with a different third
                // argument to the controller.
                controller.recordSceneClose(rsb.id, "2", "1", new RecommendCloseSceneController.CloseSceneControllerCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String str) {
                        try {
                            if ("0".equals(BaseTools.getJsonResult(str, JSONObject.class).ret)) {
                                list.remove(position);
                                if (list == null || list.size() == 0)
                                    implDelete.deleteCallBack();
                                else
                                    notifyDataSetChanged();
                                LmbToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                            } else
                                LmbToast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            LmbToast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LmbToast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // fromStr is reassigned below, so it is not effectively final; finalFrom is the copy the
        // click listener can capture.
        String fromStr = "";
        // A scene_type of 1 selects source code 54 and any other value selects 53; the same code
        // tags this impression event and the later click event.
        if (rsb.scene_type == 1) {
            ToolCollecteData.collectStringData(mContext,"10310","54|"+rsb.id+"| | | ");
            fromStr = "54";
        }else {
            ToolCollecteData.collectStringData(mContext,"10310","53|"+rsb.id+"| | | ");
            fromStr = "53";
        }
        final String finalFrom = fromStr;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(mContext,"10311",finalFrom+"|"+rsb.id+"| | | ");
                // An empty bid is passed as an empty string, and the source code is passed twice.
                AppManagerWrapper.getInstance().getAppManger().recommendOpenSendRecordActivity(mContext, rsb.pic_list, rsb.explain_default,
                        "", TextUtils.isEmpty(rsb.bid) ? "" : rsb.bid, rsb.id, rsb.s_id, finalFrom,finalFrom);
            }
        });

        return view;
    }

    private class ViewHolder {

        /**
         * Looks up every row view once and applies skin colours and a bordered background, so
         * getRecordView only has to fill in data.
         */
        public ViewHolder(View convertView) {
            mLin_content_layout = (LinearLayout) convertView.findViewById(R.id.lin_content_layout);
            mLl_content_layout = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
            mIv_record_img1 = (ImageView) convertView.findViewById(R.id.iv_record_img1);
            mIv_record_img2 = (ImageView) convertView.findViewById(R.id.iv_record_img2);
            mIv_record_img3 = (ImageView) convertView.findViewById(R.id.iv_record_img3);
            mV_record_num_img_mengc = convertView.findViewById(R.id.v_record_num_img_mengc);
            mTxt_record_num_img = (TextView) convertView.findViewById(R.id.txt_record_num_img);
            mTxt_record_title = (TextView) convertView.findViewById(R.id.txt_record_title);
            mTxt_record_date = (TextView) convertView.findViewById(R.id.txt_record_date);
            mIv_delete_item = (ImageView) convertView.findViewById(R.id.iv_delete_item);
            mLl_delete_layout = (RelativeLayout) convertView.findViewById(R.id.rl_delete_layout);
            mLl_content_layout.setBackgroundDrawable(ToolSource.getBorder(1, 0, SkinUtil.getColorByName("card_edge"),
                    SkinUtil.getColorByName("bg_white"), 0f, 0f));
            SkinUtil.setBackground(mLin_content_layout, "page_backgroud");
            SkinUtil.setTextColor(mTxt_record_num_img, "gray_f1");
            SkinUtil.setTextColor(mTxt_record_title, "gray_2");
            SkinUtil.setTextColor(mTxt_record_date, "gray_9");
            SkinUtil.setImageSrc(mIv_delete_item, "lmb_7520_jlrk_btn_gb");

        }

        private LinearLayout mLin_content_layout;

        private RelativeLayout mLl_content_layout;

        private ImageView mIv_record_img1;

        private ImageView mIv_record_img2;

        private ImageView mIv_record_img3;

        private TextView mTxt_record_num_img;

        private View mV_record_num_img_mengc;

        private TextView mTxt_record_title;

        private TextView mTxt_record_date;

        private ImageView mIv_delete_item;

        private RelativeLayout mLl_delete_layout;

    }

}
