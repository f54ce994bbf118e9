/*
 * Backs a search-results list of groups ("bang"), turning each SearchBangInfo into a row with a
 * keyword-highlighted title, member and topic counts, an icon and a join/leave button. Rows arrive
 * through addData, which appends and refreshes, and clearAllData empties the local list before
 * delegating to the base adapter. Tapping the button starts reqJoinOrExitBang, an async request
 * whose result rewrites the item's isjoin flag and the button image in place. Tapping the row
 * opens the group's detail screen. Each bind reports a show-position event, and each tap reports a
 * click event, through base-class helpers.
 */
package com.lanravo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.manager.base.entity.SearchBangInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_search.BangToolsUtil;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqSkinRelativeLayout;

import java.util.ArrayList;

/**
 * 帮适配器
 */
public class SearchResultBangListAdapter extends SearchBaseResultAdapter {
    /**
     * Backing list for getCount, getItem and getView; it is created here and never reassigned, so
     * the null checks below always pass.
     */
    private ArrayList<SearchBangInfo> mDataList = new ArrayList<SearchBangInfo>();
    private LmbBaseActivity mActivity;
    /**
     * Holds the latest join/leave task; each tap replaces it, and earlier tasks are not cancelled
     * here.
     */
    private AsyncWeakTask<Object, Object, Object> task;

    public SearchResultBangListAdapter(LmbBaseActivity activity) {
        mActivity = activity;
    }

    /**
     * 添加数据
     *
     * @param datas
     */
    public void addData(ArrayList<SearchBangInfo> datas) {
        // A null batch is ignored, but an empty one still triggers a refresh.
        if (mDataList != null && datas != null) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearAllData() {
        mDataList.clear();
        super.clearAllData();
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null) {
            // Positions outside the list throw IndexOutOfBoundsException rather than returning
            // null.
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across clearAllData and addData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // ignored.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_search_bang, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvBangTitle = (TextView) convertView
                    .findViewById(R.id.tvBangTitle);
            holder.tvNumbers = (TextView) convertView
                    .findViewById(R.id.tvNumbers);
            holder.tvTopics = (TextView) convertView.findViewById(R.id.tvTopics);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            holder.ivJoinOrExitBang = (ImageView) convertView.findViewById(R.id.ivAction);
            holder.rlContent = (SqSkinRelativeLayout) convertView.findViewById(R.id.rl_content);
            // Skin colours and the background selector are applied only when a view is first
            // inflated; recycled views keep them.
            SkinUtil.setTextColor(holder.tvBangTitle, "gray_2");
            SkinUtil.setTextColor(holder.tvNumbers, "gray_9");
            SkinUtil.setTextColor(holder.tvTopics, "gray_9");
            SkinUtil.setTextColor(holder.tvDes, "gray_9");
            SkinUtil.setBackgroundSelector(holder.rlContent, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchBangInfo info = mDataList.get(position);
        // Final copy of the holder so the click listener below can reach the button of this row.
        final ViewHolder viewholder = holder;
        //处理特殊字符
        int keyWordStyleId = BaseDefine.isClientFlag("lmbang") ? R.style.font_keyword : R.style.preg_font_keyword;
        // The title is turned into spans that highlight the keyword read from SearchOverallAct, so
        // the adapter must be built with that activity or this cast throws ClassCastException; the
        // highlight style depends on the client flag.
        SpannableStringBuilder spanString = BaseTools.parseSpannableString(null, info.title, mActivity, mActivity.getImageGetter(holder.tvBangTitle),
                ((SearchOverallAct)mActivity).mKeyword, keyWordStyleId, R.style.font_gray_3);
        holder.tvBangTitle.setText(spanString);
        holder.tvDes.setText(info.description);

        // Counts pass through numericConversions before being formatted into the string templates.
        String nummbers = String.format(mActivity.getString(R.string.bang_numbers), BaseTools.numericConversions(info.members));
        holder.tvNumbers.setText(nummbers);
        String topics = String.format(mActivity.getString(R.string.bang_topics), BaseTools.numericConversions(info.btopics));
        holder.tvTopics.setText(topics);
        displayImg(info.bpic, holder.ivIcon);

        // Only isjoin == 1 shows the joined image; any other value shows the join selector. In
        // both branches a skinned drawable wins, and the bundled resource is the fallback.
        if(1 == info.isjoin){
            if(SkinUtil.getdrawableByName("button_joined_hig") != null)
                holder.ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
            else
                holder.ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.button_joined_hig));
        } else {
            if(SkinUtil.getdrawableByName("bang_join_selector") != null)
                holder.ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
            else
                holder.ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bang_join_selector));
        }

        // The listener is replaced on every bind so a recycled view always acts on the item now at
        // this position.
        holder.ivJoinOrExitBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // isjoin is read at tap time and passed as the request type: 0 joins, anything
                // else quits. After a successful join sets it to 1, the next tap sends a quit.
                reqJoinOrExitBang(mActivity,info.isjoin, info, viewholder.ivJoinOrExitBang);
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "17", " | | |17| ");
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this bid with JOIN_OR_EXIT_BANG_FLAG as the request
                // code.
                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivityForResult(mActivity, info.bid,
                        BaseDefine.JOIN_OR_EXIT_BANG_FLAG, "7_16");
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "12",  " | | |12| ");
                String collectParam5 = SearchDefine.getCollectParam5(4, info.bid);
                collectClickData(mActivity, 4, position, collectParam5);
            }
        });
        // The show-position event is sent on every bind, so scrolling a row back into view reports
        // it again.
        String collectParam5 = SearchDefine.getCollectParam5(4, info.bid);
        collectShowPositionData(mActivity, 4, position, collectParam5);
        return convertView;
    }

    /**
     * 显示图片
     *
     * @param img
     * @param img_url
     */
    private void displayImg(
            String img_url, ImageView img) {
        ImageLoader.getInstance().displayImage(img_url, img);
    }

    /**
     * 请求加入或退出哈帮请求
     *
     * @param type
     */
    private void reqJoinOrExitBang(Context context,int type, final SearchBangInfo searchBangInfo, final ImageView ivJoinOrExitBang) {
        // The constructor arguments form the params array seen by onPreExecute, onPostExecute and
        // onException (context, type, item, button). doInBackgroundImpl instead receives the
        // execute arguments (url, bid, icon, context), as the casts in each method show.
        task = new AsyncWeakTask<Object, Object, Object>(context, type, searchBangInfo, ivJoinOrExitBang) {
            // Set by the dialog's dismiss listener; both result handlers return early once it is
            // true.
            boolean isCanceled;
            Dialog mDialog;

            @Override
            protected void onPreExecute(Object[] params) {
                super.onPreExecute(params);
                int type = (Integer) params[1];
                // 创建加载dialog
                mDialog = LoadingDialog
                        .createLoadingDialog((Context) params[0], type == 0 ? "正在加入" : "正在退出");
                mDialog.show();
                // If the dialog is dismissed before the response arrives, the result is dropped:
                // no toast, no isjoin change, no image update.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params)
                    throws Exception {
                String reqUrl = (String) params[0];
                String bid = (String) params[1];
                String userIcon = (String) params[2];
                Context context = (Context) params[3];
                return BangToolsUtil.quitOrJoinBang(context,reqUrl, bid, userIcon);
            }

            @Override
            protected void onPostExecute(Object[] params, Object result) {
                super.onPostExecute(params, result);
                if (isCanceled) {
                    return;
                }
                mDialog.dismiss();
                Context context = (Context) params[0];
                int type = (Integer) params[1];
                // The result is read as a string array: element 0 is a status code, where "0"
                // means success, and element 1 is an error message used on failure.
                String[] strRes = (String[]) result;
                if ("0".equals(strRes[0])) {
                    SearchBangInfo bang = (SearchBangInfo) params[2];
                    ImageView ivJoinOrExitBang = (ImageView) params[3];
                    // The flag is written back on the shared SearchBangInfo, so later binds and
                    // later taps see the new state.
                    if (type == 0) {
                        bang.isjoin = 1;
                        LmbToast.makeText(context, "加入成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        bang.isjoin = 0;
                        LmbToast.makeText(context, "退出成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    if(bang.isjoin == 1){
                        if(SkinUtil.getdrawableByName("button_joined_hig") != null)
                            ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
                        else
                            ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.button_joined_hig));
                    } else {
                        if(SkinUtil.getdrawableByName("bang_join_selector") != null)
                            ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
                        else
                            ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bang_join_selector));
                    }

                    //发送加入或退出帮的广播
                    BangToolsUtil.sendJoinOrExitBangReceiver(mActivity, bang.bid);

                } else {
                    String errorInfo = strRes[1];
                    // An empty server message falls back to a generic join or quit failure text.
                    if (TextUtils.isEmpty(errorInfo)) {
                        if (type == 0) {
                            errorInfo = "加入失败";
                        } else {
                            errorInfo = "退出失败";
                        }
                    }
                    LmbToast.makeText(context, errorInfo,
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void onException(Object[] params, Exception e) {
                // Exceptions get the same cancellation check, then a generic failure toast chosen
                // by type.
                super.onException(params, e);
                Context context = (Context) params[0];
                int type = (Integer) params[1];
                if (isCanceled) {
                    return;
                }
                mDialog.dismiss();
                if (type == 0) {
                    LmbToast.makeText(context,
                            "加入失败", Toast.LENGTH_SHORT).show();
                } else {
                    LmbToast.makeText(context,
                            "退出失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        String reqUrl = "";
        // Type 0 posts to /bang/join; every other value posts to /bang/quit.
        if (type == 0) {
            reqUrl = BaseDefine.host + "/bang/join";
        } else {
            reqUrl = BaseDefine.host + "/bang/quit";
        }
        // Argument order must match the casts in doInBackgroundImpl; the user icon is passed as an
        // empty string.
        task.execute(reqUrl, searchBangInfo.bid,"",context);
    }


    /**
     * Caches the row's view lookups and is stored as the view's tag so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvBangTitle;
        TextView tvNumbers;
        TextView tvTopics;
        TextView tvDes;
        ImageView ivJoinOrExitBang;
        private SqSkinRelativeLayout rlContent;

    }


}
