/*
 * Backs a ranked list of talent users. Each row shows a name, fan count, score, level icon, baby
 * status, identity icon, a top-three badge chosen by position, an avatar and a follow button.
 * getView binds rows through a reusable ViewHolder and delegates to the setter helpers. The follow
 * button calls requestFocus, which sends a follow or unfollow request; when the server answers
 * with ret "0", updateFocus flips isfollow, adjusts fansnum and redraws through
 * notifyDataSetChanged. Row data objects are edited in place, so the list passed to the
 * constructor is state shared with its owner.
 */
package com.lanravo.lib_doyen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TalentList;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_doyen.DoyenDefine;
import com.lanravo.lib_doyen.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolWidget;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TalentListAdapter extends BaseAdapter {

    /**
     * Display options that reset the view before loading, cache on disk and in memory, and show
     * the load_color placeholder while loading, on failure and for an empty address. Images are
     * decoded as RGB_565 at exact scale.
     */
    public DisplayImageOptions optionsLevel565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).showImageForEmptyUri(R.color.load_color).showImageOnLoading(R.color.load_color).showImageOnFail(R.color.load_color).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();

    Activity mActivity;
    private List<TalentList> talentLists;
    private String type;

    public TalentListAdapter(Activity activity, List<TalentList> talentLists, String type) {
        mActivity = activity;
        this.talentLists = talentLists;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view asks getItem and getView for nothing.
        return null == talentLists ? 0 : talentLists.size();
    }

    @Override
    public TalentList getItem(int arg0) {
        return talentLists.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        View view;
        ViewHolder holder;
        // A recycled row is reused together with its tagged ViewHolder. Each view bound below is
        // set on both branches of its condition, so no value from a previous row survives.
        if (convertView == null) {
            view = View.inflate(mActivity, R.layout.member_list_lv_items, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final TalentList dataItem = talentLists.get(position);

        ((LmbBaseActivity) mActivity).setEmojiTextView(holder.title_tv, dataItem.nickname);
        // 处理粉丝和积分
        if (TextUtils.isEmpty(dataItem.fansnum)) {
            // Writes "0" back into the data item, not just into the label, so updateFocus later
            // finds a number to parse; e.g. an empty fansnum shows "0粉丝", and following raises it
            // to "1".
            dataItem.fansnum = "0";
        }
        holder.fans_count_tv.setText(dataItem.fansnum + "粉丝");

        if (TextUtils.isEmpty(dataItem.scores)) {
            dataItem.scores = "0";
        }
        holder.scores_tv.setText("积分:" + dataItem.scores);

        // The level field is an image address. The GONE branch matters because a recycled row may
        // still show the previous user's level icon.
        if (!BaseTools.isEmpty(dataItem.lv)) {
            holder.ivLevel.setVisibility(View.VISIBLE);
            imageLoader.displayImage(dataItem.lv, holder.ivLevel);
        } else {
            holder.ivLevel.setVisibility(View.GONE);
        }

        holder.baobao_month_tv.setText(dataItem.baby_str);
        if (1 == dataItem.is_bbaby) {
            Drawable drawableRight = SkinUtil.getdrawableByName("more_baby");
            if (drawableRight != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first. The skin drawable is tried before the bundled more_baby
                // resource.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                holder.baobao_month_tv.setCompoundDrawables(null, null, drawableRight, null);
            } else {
                drawableRight = mActivity.getResources().getDrawable(R.drawable.more_baby);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                holder.baobao_month_tv.setCompoundDrawables(null, null, drawableRight, null);
            }
        } else {
            // Clears the icon so that a recycled row which had one does not keep it.
            holder.baobao_month_tv.setCompoundDrawables(null, null, null, null);
        }

        setUserIdentify(holder.ivAuthentication, dataItem.identity_type);
        // Position picks the badge: rows 0, 1 and 2 get the first, second and third tag images,
        // and every later row hides it.
        setTop3Bg(holder.member_touxiang_bg, position);

        // 设置头像
        final String avatar = dataItem.face;
        imageLoader.displayImage(avatar, holder.touXiang, OptionsManager.options565);
        // 设置关注状态
        setFocusStatus(holder, dataItem, position);

        final String uid = dataItem.uid;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the user page for this row's uid.
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, uid, 13);
            }
        });
        SkinUtil.injectSkin(view);
        return view;
    }

    /**
     * 设置关注状态
     */
    private void setFocusStatus(final ViewHolder holder, final TalentList dataItem, final int position) {
        // isfollow 1 shows the gray followed state; any other value, including 0, shows the green
        // follow prompt.
        if (1 == dataItem.isfollow) {
            // 已关注
            holder.tv_focus.setText("已关注");
            holder.tv_focus.setTextColor(mActivity.getResources().getColor(R.color.gray_time_line));
            holder.tv_focus.setBackgroundResource(R.drawable.common_gray_bg_shape);
        } else {
            // 未关注
            holder.tv_focus.setText("+关注");
            holder.tv_focus.setTextColor(mActivity.getResources().getColor(R.color.green_50d0c6));
            holder.tv_focus.setBackgroundResource(R.drawable.common_green_bg_shape);
        }

        // The listener reads dataItem.isfollow at click time. After a successful request that is
        // the value updateFocus wrote, so a second tap sends the opposite request.
        holder.tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFocus(dataItem.uid, dataItem.isfollow, position);
            }
        });
    }

    // 设置top3背景
    private void setTop3Bg(ImageView iv, int flag) {
        // The view is shown first so that a row recycled from position three or later, where it
        // was hidden, can display a badge again.
        iv.setVisibility(View.VISIBLE);

        if (flag == 0) {
            iv.setImageResource(R.drawable.pp_5010_drzb_tag_1);
        } else if (1 == flag) {
            iv.setImageResource(R.drawable.pp_5010_drzb_tag_2);
        } else if (2 == flag) {
            iv.setImageResource(R.drawable.pp_5010_drzb_tag_3);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户身份
     **/
    private void setUserIdentify(ImageView iv, int type) {
        // Identity 2 shows expert_doyen_icon and identity 3 shows xiao_bian. Other values hide the
        // view, which also resets recycled rows.
        switch (type) {
            case 2:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.expert_doyen_icon);
                break;

            case 3:
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.xiao_bian);
                break;

            default:
                iv.setVisibility(View.GONE);
                break;
        }

    }

    // 设置用户状态
    private void setUserStatus(ViewHolder holder, TalentList liveItem) {
        // 用户状态 1:备孕; 2:怀孕; 3:宝宝
        String type = liveItem.bbtype;

        // These defaults of 0 remain when parsing fails. If bbbirthday does not parse, bbgender is
        // not parsed either and sex stays 0.
        long datestamp = 0L;
        int sex = 0;
        try {
            datestamp = Long.parseLong(liveItem.bbbirthday);
            sex = Integer.parseInt(liveItem.bbgender);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type "3" prefixes a baby label chosen by gender: 1 gives the girl label, and any other
        // value, including the default 0, gives the boy label. The text BaseTools formats from the
        // stamp follows the label.
        if (type.equals("3")) {
            // 男宝宝， 女宝宝
            String _sex = sex == 1 ? "女宝宝  " : "男宝宝  ";
            holder.baobao_month_tv.setText(_sex + BaseTools.formatBaoBaoStampString(mActivity, datestamp, false));
        } else if (type.equals("2")) {
            // With no usable stamp (0 after a failed parse), the pregnancy branch leaves the label
            // text unchanged.
            if (datestamp > 0) {
                // 怀孕
                int yunqi = BaseTools.getYunQi(mActivity, datestamp, false);
                String yunqi_str;
                // Stages 0, 1 and 2 from getYunQi map to the early, middle and late pregnancy
                // labels; any other value gets the generic pregnant label.
                switch (yunqi) {
                    case 0:
                        yunqi_str = "孕早期  ";
                        break;
                    case 1:
                        yunqi_str = "孕中期  ";
                        break;
                    case 2:
                        yunqi_str = "孕晚期  ";
                        break;
                    default:
                        yunqi_str = "怀孕中";
                }
                holder.baobao_month_tv.setText(yunqi_str + BaseTools.formatBaoBaoStampString(mActivity, datestamp, false));
            }
        } else if (type.equals("1")) {
            // 备孕中
            holder.baobao_month_tv.setText("备孕中");
        } else if (type.equals("4")) {
            holder.baobao_month_tv.setText("待字闺中");
        } else {
            // Unknown status types clear the label.
            holder.baobao_month_tv.setText("");
        }
    }

    /**
     * Looks up the row's views once per inflated row and applies skin text colors to four of them.
     * bang_count_tv, guan_zhu_count_tv and store_count_tv are not looked up here, so they hold
     * null.
     */
    static class ViewHolder {
        TextView title_tv;
        ImageView touXiang;
        ImageView member_touxiang_bg;
        ImageView ivAuthentication;// 作者标识
        TextView baobao_month_tv;
        TextView bang_count_tv;
        TextView fans_count_tv;
        ImageView ivLevel;
        TextView guan_zhu_count_tv;
        TextView store_count_tv;
        public TextView tv_focus;
        TextView scores_tv;

        public ViewHolder(View view) {
            title_tv = (TextView) view.findViewById(R.id.tv_talent_title);
            fans_count_tv = (TextView) view.findViewById(R.id.fans_count_tv);
            ivLevel = (ImageView) view.findViewById(R.id.iv_level);
            baobao_month_tv = (TextView) view.findViewById(R.id.baobaoBirthday_tv);
            scores_tv = (TextView) view.findViewById(R.id.scores_tv);
            touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
            member_touxiang_bg = (ImageView) view.findViewById(R.id.member_touxiang_bg);
            ivAuthentication = (ImageView) view.findViewById(R.id.authentication_iv);
            tv_focus = (TextView) view.findViewById(R.id.tv_focus);
            SkinUtil.setTextColor(title_tv, "gray_2");
            SkinUtil.setTextColor(baobao_month_tv, "gray_5");
            SkinUtil.setTextColor(fans_count_tv, "gray_9");
            SkinUtil.setTextColor(scores_tv, "gray_9");
        }

    }


    /**
     * 请求关注用户
     *
     * @param isFocus 是否已关注 0未关注，1已关注
     */
    private void requestFocus(String uId, int isFocus, int position) {
        // A tourist session gets the login dialog and stops here only when the host activity is an
        // LmbBaseActivity; otherwise execution continues to the request.
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
            if (mActivity instanceof LmbBaseActivity) {
                ((LmbBaseActivity) mActivity).mLoginDialog.setType(5).showDialog();
                return;
            }
        }
        // Without a network the tap does nothing and shows no message.
        if (!BaseTools.isNetworkAvailable(mActivity)) return;
        // isFocus 0 selects the follow path and sends the target as "uid". Any other value selects
        // the cancel path and sends it as "fuid".
        OkGo.get(BaseDefine.host + ((isFocus == 0) ? DoyenDefine.beFriend : DoyenDefine.cancelBeFriend))
                .params((isFocus == 0) ? "uid" : "fuid", uId)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        try {
                            LmbRequestResult mResult = BaseTools.getJsonResult(json, JSONObject.class);
                            // Success means a parsed result whose ret is the string "0". Other
                            // results show the server's msg when it is present.
                            if (null != mResult && "0".equals(mResult.ret)) {
                                if (isFocus != 1) {
                                    // 关注用户
                                    ToolWidget.showShortToast(mActivity, "关注成功");
                                } else {
                                    // 取消关注
                                    ToolWidget.showShortToast(mActivity, "取消关注成功");
                                }
                                // updateFocus gets the isFocus captured at tap time, so it flips
                                // from the state the request was sent for.
                                updateFocus(isFocus, position);
                            } else if (mResult.msg != null) {
                                LmbToast.makeText(mActivity, mResult.msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 关注或取消关注之后更新数据
     */
    private void updateFocus(int isFocus, int position) {
        TalentList dataItem = getItem(position);
        if (null == dataItem) return;
        // Unfollowing lowers fansnum by one but never below zero; e.g. "12" becomes "11", and "0"
        // stays "0". Following raises it by one, e.g. "12" becomes "13".
        if (1 == isFocus) {
            dataItem.isfollow = 0;
            if (!TextUtils.isEmpty(dataItem.fansnum)) {
                int fans = Integer.parseInt(dataItem.fansnum);
                fans = fans - 1;
                dataItem.fansnum = String.valueOf(fans < 0 ? 0 : fans);
            }
        } else {
            dataItem.isfollow = 1;
            if (!TextUtils.isEmpty(dataItem.fansnum)) {
                int fans = Integer.parseInt(dataItem.fansnum);
                fans = fans + 1;
                dataItem.fansnum = String.valueOf(fans < 0 ? 0 : fans);
            }
        }
        // The redraw makes getView call setFocusStatus again, which switches the button text and
        // colors to the new isfollow.
        notifyDataSetChanged();
    }
}
