/*
 * Lays out one time-axis record card: an optional type icon in the center, a date and type header,
 * a grid of pictures, and the RecordGridBottomIcon footer. setData passes the record to each
 * child, picks the grid arrangement from the picture count, and installs click callbacks that open
 * the big-picture screen or the detail screen. The form codes sent to those screens come from the
 * same is_myself and bbid pair: getFormId supplies them for the detail screen, and an inline
 * mapping supplies them for the big-picture screen.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.record.R;
import com.lanravo.record.entity.AllTimeAxisRecordBean;
import com.lanravo.skin.SkinUtil;

public class RecordGridPictureView extends LinearLayout implements View.OnClickListener {
    private ImageView img_icon_center;

    private Context mContext;
    /**
     * Saved by setData and read later by the click callbacks, which may fire after any number of
     * rebinds.
     */
    private String tid;
    private String record_id;
    private RecordOneNineImgView mRecordOneNineImgView;
    private RecordGridBottomIcon mR_bottom_item;
    private RecordItemDateTypeView record_date_type_view;
    private RelativeLayout rl_one_nine_content;

    public RecordGridPictureView(Context context) {
        this(context, null);
    }

    public RecordGridPictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordGridPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.all_time_axis_record_one_nine_pic_item_layout, this);
        initView();
    }

    public void setData(final String bbid,
                        final AllTimeAxisRecordBean.RecordAxisDataList timeAxisDatalist,
                        final int is_myself ) {
        tid = timeAxisDatalist.tid;
        record_id = timeAxisDatalist.record_id;
        // The center icon appears only when bbtype is non-empty and bbid is "-1" or "0". A bbtype
        // of "3" or "2" picks a different skin icon, and any other bbtype sets no image here.
        if (!TextUtils.isEmpty(timeAxisDatalist.bbtype) && ("-1".equals(bbid) || "0".equals(bbid))) {
            img_icon_center.setVisibility(VISIBLE);
            if ("3".equals(timeAxisDatalist.bbtype)) {
                img_icon_center.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_bbicon));
            } else if ("2".equals(timeAxisDatalist.bbtype)) {
                img_icon_center.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_ymicon));
            }
        } else {
            img_icon_center.setVisibility(GONE);
        }
        // The footer and the header get the same record. The footer also gets is_myself, which it
        // needs for the owner-only badge and its form codes.
        mR_bottom_item.setData(is_myself, bbid, timeAxisDatalist);
        record_date_type_view.setData(bbid, timeAxisDatalist);
        if (timeAxisDatalist.pic_lists != null && timeAxisDatalist.pic_lists.size() > 0) {
            mRecordOneNineImgView.setVisibility(VISIBLE);
            int placeSize = timeAxisDatalist.pic_lists.size();
            // Counts of 1, 5, 7 and 8 use the irregular adapter. Counts of 2 and 4 use the regular
            // adapter with 2, and counts of 3, 6 and 9 use it with 3. Any other count, such as 10,
            // sets no adapter, although the grid stays visible.
            switch (placeSize) {
                case 1:
                    mRecordOneNineImgView.setMaxChildCount(timeAxisDatalist.pic_lists.size());
                    mRecordOneNineImgView.setRregularityAdapter(timeAxisDatalist.pic_lists);
                    break;
                case 2:
                case 4:
                    mRecordOneNineImgView.setMaxChildCount(timeAxisDatalist.pic_lists.size());
                    mRecordOneNineImgView.setRuleAdapter(timeAxisDatalist.pic_lists, 2);
                    break;
                case 3:
                case 6:
                case 9:
                    mRecordOneNineImgView.setMaxChildCount(timeAxisDatalist.pic_lists.size());
                    mRecordOneNineImgView.setRuleAdapter(timeAxisDatalist.pic_lists, 3);
                    break;
                case 5:
                case 7:
                case 8:
                    mRecordOneNineImgView.setMaxChildCount(timeAxisDatalist.pic_lists.size());
                    mRecordOneNineImgView.setRregularityAdapter(timeAxisDatalist.pic_lists);
                    break;
                default:
                    break;
            }

            // The single-picture flag is set only when the record has no text and exactly one
            // picture.
            if (TextUtils.isEmpty(timeAxisDatalist.record_content) && placeSize == 1) {
                mRecordOneNineImgView.setOnePicContent(true);
            } else {
                mRecordOneNineImgView.setOnePicContent(false);
            }
            // pic_nums is shown only when the list holds exactly nine pictures and the value is
            // non-empty. For example, nine entries with pic_nums "12" pass "12"; any other case
            // clears the value.
            if (!TextUtils.isEmpty(timeAxisDatalist.pic_nums) && placeSize == 9) {
                mRecordOneNineImgView.setPic_num(timeAxisDatalist.pic_nums);
            } else {
                mRecordOneNineImgView.setPic_num("");
            }
            mRecordOneNineImgView.setImageItemClickCallback(new RecordOneNineImgView.ImageItemClickCallback() {
                @Override
                public void callback(AllTimeAxisRecordBean.PicListsObj data) {
                    // Uses codes 78 to 83 in the same order as getFormId's 1 to 6. For the owner,
                    // bbid "-1" gives 78, "0" gives 80 and any other bbid gives 79. For other
                    // viewers, the same bbids give 81, 83 and 82.
                    int formId= 78;
                    if (1 == is_myself) {
                        if ("-1".equals(bbid)) {
                            formId = 78;
                        } else if ("0".equals(bbid)) {
                            formId = 80;
                        } else {
                            formId = 79;
                        }
                    }else {//旁人
                        if ("-1".equals(bbid)) {
                            formId = 81;
                        } else if ("0".equals(bbid)) {
                            formId = 83;
                        } else {
                            formId = 82;
                        }
                    }
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailsBigPicModeActivity(mContext,record_id,data.id,formId);

                }
            });
            // A tap on the count label and a tap on the grid container both open the record detail
            // screen with the code from getFormId.
            mRecordOneNineImgView.setImageItemNumClickCallback(new RecordOneNineImgView.ImageItemNumClickCallback() {
                @Override
                public void callback() {
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(mContext, tid, getFormId(is_myself, bbid));

                }
            });
            rl_one_nine_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(mContext, tid, getFormId(is_myself, bbid));

                }
            });
        } else {
            mRecordOneNineImgView.setVisibility(GONE);
        }

    }

    /**
     * For the owner, bbid "-1" gives 1, "0" gives 3 and anything else gives 2. For other viewers,
     * the same bbids give 4, 6 and 5. Example: is_myself 2 with bbid "0" returns 6.
     */
    private int getFormId(int is_myself, String bbid) {
        int formId = 1;
        if (1 == is_myself) {// 自己
            if ("-1".equals(bbid)) {
                formId = 1;
            } else if ("0".equals(bbid)) {
                formId = 3;
            } else {
                formId = 2;
            }
        } else {// 旁人
            if ("-1".equals(bbid)) {
                formId = 4;
            } else if ("0".equals(bbid)) {
                formId = 6;
            } else {
                formId = 5;
            }
        }

        return formId;
    }

    private void initView() {
        mR_bottom_item = (RecordGridBottomIcon) findViewById(R.id.r_bottom_item);
        img_icon_center = (ImageView) findViewById(R.id.img_icon_center);
        mRecordOneNineImgView = (RecordOneNineImgView) findViewById(R.id.record_one_nine_iv);
        record_date_type_view = (RecordItemDateTypeView) findViewById(R.id.record_date_type_view);
        rl_one_nine_content = (RelativeLayout) findViewById(R.id.rl_one_nine_content);
        // The border and fill colors come from the skin's card_edge and bg_white entries, so the
        // container follows the active skin.
        rl_one_nine_content.setBackgroundDrawable(BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_edge"), SkinUtil.getColorByName("bg_white"), 0, 0));
    }

    @Override
    public void onClick(View v) {

    }

}
