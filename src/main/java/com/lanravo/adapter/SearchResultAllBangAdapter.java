/*
 * Binds group search results (BangInfo) to list rows and lets the user join or quit a group
 * straight from a row. getView fills each row with a keyword-highlighted title, member and topic
 * counts, an icon and a join-state button. A click on the button runs reqJoinOrExitBang, a
 * background request to the join or quit endpoint; on success it flips the item's isjoin and the
 * button image in place. A click elsewhere on the row opens the group detail screen for result,
 * and changeJoinOrExitBangStatus writes a join state back into the list by group id.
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
import com.lanravo.MaMaHelp.base.model.SearchResultAllData.BangInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_search.BangToolsUtil;
import com.lanravo.lib_search.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SearchResultAllBangAdapter extends BaseAdapter {

    private LmbBaseActivity mActivity;
    private ArrayList<BangInfo> mDataList;
    /**
     * Holds the latest join/quit task; each button click replaces it with a new one.
     */
    private AsyncWeakTask<Object, Object, Object> task;

    public SearchResultAllBangAdapter(LmbBaseActivity activity, ArrayList<BangInfo> list) {
        mActivity = activity;
        mDataList = list;
    }

    /**
     * Appends a page of results to the backing list and refreshes; does nothing if either list is
     * null, so an adapter built with a null list never grows.
     */
    public void addList(ArrayList<BangInfo> list) {
        if (mDataList != null && list != null) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and skinned only when no recycled view is given; a recycled row
        // reuses the holder stored in its tag and keeps the colours set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_result_bang, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvBangTitle = (TextView) convertView.findViewById(R.id.tvBangTitle);
            holder.tvNumbers = (TextView) convertView.findViewById(R.id.tvNumbers);
            holder.tvTopics = (TextView) convertView.findViewById(R.id.tvTopics);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            holder.ivJoinOrExitBang = (ImageView) convertView.findViewById(R.id.ivAction);

            convertView.setTag(holder);

            SkinUtil.setTextColor(holder.tvBangTitle, "gray_2");
            SkinUtil.setTextColor(holder.tvNumbers, "gray_9");
            SkinUtil.setTextColor(holder.tvTopics, "gray_9");
            SkinUtil.setTextColor(holder.tvDes, "gray_9");
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BangInfo info = mDataList.get(position);
        int keyword_style;
        // The keyword highlight style depends on the client flag, while the rest of the title
        // always uses font_gray_3.
        if (BaseDefine.isClientFlag("lmbang")) {
            keyword_style = R.style.font_keyword;
        } else {
            keyword_style = R.style.preg_font_keyword;
        }
        // The activity must be a SearchOverallAct, because the search keyword to highlight is read
        // from its mKeyword through a cast.
        SpannableStringBuilder title = BaseTools.parseSpannableString(null, info.title, mActivity, mActivity.getImageGetter(holder.tvBangTitle), ((SearchOverallAct) mActivity).mKeyword,
                keyword_style, R.style.font_gray_3);
        holder.tvBangTitle.setText(title);
        holder.tvDes.setText(info.desc);

        // Member and topic counts pass through numericConversions before being put into the format
        // strings.
        String numbers = String.format(mActivity.getString(R.string.bang_numbers), BaseTools.numericConversions(info.members));
        holder.tvNumbers.setText(numbers);

        String topics = String.format(mActivity.getString(R.string.bang_topics), BaseTools.numericConversions(info.btopics));
        holder.tvTopics.setText(topics);

        displayImg(info.bpic, holder.ivIcon);
        // isjoin 1 shows the joined image and any other value the join selector; a skin drawable
        // is preferred over the bundled resource when the skin provides one.
        if (1 == info.isjoin) {
            if (SkinUtil.getdrawableByName("button_joined_hig") != null) {
                holder.ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
            } else {
                holder.ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.button_joined_hig));
            }
        } else {
            if (SkinUtil.getdrawableByName("bang_join_selector") != null) {
                holder.ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
            } else {
                holder.ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bang_join_selector));
            }
        }

        final ViewHolder finalHolder = holder;
        // info.isjoin is read when the click happens, so after a successful join the next click on
        // the same row sends a quit request.
        holder.ivJoinOrExitBang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reqJoinOrExitBang(mActivity, info.isjoin, info, finalHolder.ivJoinOrExitBang);
                //埋点
                StringBuilder builder = new StringBuilder(" | | |");
                // Logs the click with code 17, repeated as the last field of the pipe-separated
                // string.
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "17", builder.append("17").append("| ").toString());
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the group detail screen for result, with JOIN_OR_EXIT_BANG_FLAG as the
                // request code.
                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivityForResult(mActivity, info.bid, BaseDefine.JOIN_OR_EXIT_BANG_FLAG, "7_16");
                //埋点
                StringBuilder builder = new StringBuilder(" | | |");
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "12", builder.append("12").append("| ").toString());
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public ImageView ivIcon;
        public TextView tvBangTitle;
        public TextView tvDes;
        public TextView tvNumbers;
        public TextView tvTopics;
        public ImageView ivJoinOrExitBang;
    }

    private void displayImg(String url, final ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv);
    }

    /**
     * Runs a join request when isjoin is 0 and a quit request for any other value, off the UI
     * thread. The callbacks cast their params as context, join flag, BangInfo and ImageView, the
     * order of the constructor arguments. doInBackgroundImpl casts url, bid, from and context, the
     * order passed to execute.
     */
    private void reqJoinOrExitBang(final Context mContext, final int isjoin, final BangInfo info, final ImageView iv) {
        task = new AsyncWeakTask<Object, Object, Object>(mContext, isjoin, info, iv) {

            Dialog mDialog;
            // Set when the loading dialog is dismissed, including when the user closes it; the
            // post-execute and exception callbacks then return without touching the UI.
            boolean isCanceled;

            @Override
            protected void onPreExecute(Object[] params) {
                super.onPreExecute(params);
                Context ctx = (Context) params[0];
                int isjoin = (Integer) params[1];
                // The loading text differs for a join (isjoin 0) and a quit.
                mDialog = LoadingDialog.createLoadingDialog(ctx, isjoin == 0 ? "正在加入" : "正在退出");
                mDialog.show();
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCanceled = true;
                    }
                });
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                String url = (String) params[0];
                String bid = (String) params[1];
                String from = (String) params[2];
                Context ctx = (Context) params[3];
                // onPostExecute treats this result as a String array: a first entry of "0" means
                // success, and the second entry holds the error message otherwise.
                return BangToolsUtil.quitOrJoinBang(ctx, url, bid, from);
            }

            @Override
            protected void onPostExecute(Object[] params, Object result) {
                super.onPostExecute(params, result);
                if (isCanceled) {
                    return;
                }
                // This dismissal comes after the isCanceled check, so the flag it sets through the
                // dismiss listener is not read again by this task.
                mDialog.dismiss();
                Context ctx = (Context) params[0];
                int isjoin = (Integer) params[1];
                String[] results = (String[]) result;
                if ("0".equals(results[0])) {
                    BangInfo info = (BangInfo) params[2];
                    ImageView iv = (ImageView) params[3];
                    // A join was sent when isjoin was 0, so success sets the model to joined (1),
                    // otherwise to not joined (0). Writing to info directly keeps later rebinds of
                    // this row consistent without reloading the list.
                    if (isjoin == 0) {
                        info.isjoin = 1;
                        LmbToast.makeText(ctx, "加入成功", Toast.LENGTH_SHORT).show();
                    } else {
                        info.isjoin = 0;
                        LmbToast.makeText(ctx, "退出成功", Toast.LENGTH_SHORT).show();
                    }
                    if (info.isjoin == 1) {
                        if (SkinUtil.getdrawableByName("button_joined_hig") != null) {
                            iv.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
                        } else {
                            iv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.button_joined_hig));
                        }
                    } else {
                        if (SkinUtil.getdrawableByName("bang_join_selector") != null) {
                            iv.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
                        } else {
                            iv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bang_join_selector));
                        }
                    }
                    // Called with the group id only after the model and the icon are updated.
                    BangToolsUtil.sendJoinOrExitBangReceiver(mActivity, info.bid);
                } else {
                    String msg = results[1];
                    // Falls back to a generic join or quit failure text when the server message is
                    // empty.
                    if (TextUtils.isEmpty(msg)) {
                        msg = isjoin == 0 ? "加入失败" : "退出失败";
                    }
                    LmbToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onException(Object[] params, Exception e) {
                super.onException(params, e);
                Context ctx = (Context) params[0];
                int isjoin = (Integer) params[1];
                // After an exception the dialog closes and a failure toast matching the request
                // direction is shown, unless the user already dismissed the dialog.
                if (isCanceled) {
                    return;
                }
                mDialog.dismiss();
                if (isjoin == 0) {
                    LmbToast.makeText(ctx, "加入失败", Toast.LENGTH_SHORT).show();
                } else {
                    LmbToast.makeText(ctx, "退出失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // isjoin 0 targets the join endpoint and any other value the quit endpoint; an empty
        // string is passed as the from argument.
        String url = isjoin == 0 ? BaseDefine.host + "/bang/join" : BaseDefine.host + "/bang/quit";
        task.execute(url, info.bid, "", mContext);
    }

    /**
     * Sets isjoin on the first item whose bid equals mBid, then refreshes and stops; an empty id
     * or no match changes nothing and skips the refresh.
     */
    public void changeJoinOrExitBangStatus(String mBid, int mIsjoin) {
        if (!BaseTools.isEmpty(mBid)) {
            for (BangInfo info : mDataList) {
                if (mBid.equals(info.bid)) {
                    info.isjoin = mIsjoin;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

}
