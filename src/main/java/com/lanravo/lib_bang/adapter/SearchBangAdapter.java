/*
 * Lists bang search results, highlights the current keyword in each title, and lets the user join
 * or quit a bang from its row or open its detail page by tapping the row. The list passed in is
 * kept by reference; addList and changeAllDataList change it in place and refresh. A join or quit
 * tap starts an AsyncWeakTask that calls the server, then flips the item's isjoin, swaps the
 * tapped icon and passes the bang id to AllBangTabAct. changeJoinOrExitBangStatus lets outside
 * code apply such a change to the matching item.
 */
package com.lanravo.lib_bang.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.manager.base.entity.SearchBangInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_bang.MaMaHelp.AllBangTabAct;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_bang.MaMaHelp.SearchBangAct;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SearchBangAdapter extends BaseAdapter {

    /**
     * Used as the inflation context and the string and drawable source. It is also cast to
     * LmbBaseActivity for the title image getter, so it must be an LmbBaseActivity.
     */
    private Activity mActivity;

    private ArrayList<SearchBangInfo> mDataList;

    /**
     * Keyword highlighted in titles; it stays null until setKeyword is called.
     */
    private String mKeyword;

    public SearchBangAdapter(Activity activity, ArrayList<SearchBangInfo> dataList) {
        this.mActivity = activity;
        this.mDataList = dataList;
    }


    // 追加集合数据
    public void addList(ArrayList<SearchBangInfo> appendList) {
        // Does nothing when either list is null; otherwise appends in order and refreshes once.
        if (mDataList != null && appendList != null) {
            for (int i = 0; i < appendList.size(); i++) {
                mDataList.add(appendList.get(i));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the keyword. Titles change on the next bind, so a refresh has to follow.
     */
    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void changeAllDataList(ArrayList<SearchBangInfo> replaceList) {
        // Clears and refills the same list object rather than replacing the reference, so a caller
        // holding the list sees the new content. A null argument leaves everything as it was.
        if (mDataList != null && replaceList != null) {
            mDataList.clear();
            for (int i = 0; i < replaceList.size(); i++) {
                mDataList.add(replaceList.get(i));
            }

            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mDataList != null) ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_bang, null);

            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvBangTitle = (TextView) convertView.findViewById(R.id.tvBangTitle);
            holder.tvNumbers = (TextView) convertView.findViewById(R.id.tvNumbers);
            holder.tvTopics = (TextView) convertView.findViewById(R.id.tvTopics);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
            holder.ivJoinOrExitBang = (ImageView) convertView.findViewById(R.id.ivAction);//加入或退出邦
            SkinUtil.setTextColor(holder.tvBangTitle, "gray_2");
            SkinUtil.setTextColor(holder.tvNumbers, "gray_5");
            SkinUtil.setTextColor(holder.tvTopics, "gray_5");
            SkinUtil.setTextColor(holder.tvDes, "gray_5");
            SkinUtil.injectSkin(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SearchBangInfo info = mDataList.get(position);

        // The keyword style depends on the client flag: the lmbang client uses font_keyword and
        // others use preg_font_keyword. The rest of the title uses font_gray_3.
        int styleRes = BaseDefine.isClientFlag("lmbang") ? R.style.font_keyword : R.style.preg_font_keyword;

        SpannableStringBuilder gxSpan1 = BaseTools.parseSpannableString(null, info.title, mActivity, ((LmbBaseActivity) mActivity).getImageGetter(holder.tvBangTitle), mKeyword, styleRes, R.style.font_gray_3);
        holder.tvBangTitle.setText(gxSpan1);

        holder.tvDes.setText(info.description);

        // bang_numbers and bang_topics are format strings filled with the converted counts.
        String number = String.format(mActivity.getString(R.string.bang_numbers), BaseTools.numericConversions(info.members));
        holder.tvNumbers.setText(number);

        String topics = String.format(mActivity.getString(R.string.bang_topics), BaseTools.numericConversions(info.btopics));
        holder.tvTopics.setText(topics);

        displayImg(info.bpic, holder.ivIcon);

        // Skin drawable first, bundled resource as fallback. The icon is set on every bind because
        // views are recycled.
        if (1 == info.isjoin) // 已经加入
        {
            if(SkinUtil.getdrawableByName("button_joined_hig")!=null){
                holder.ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
            }else{
                holder.ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.button_joined_hig));
            }

        } else // 加入邦邦
        {
            if(SkinUtil.getdrawableByName("bang_join_selector")!=null){
                holder.ivJoinOrExitBang.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
            }else{
                holder.ivJoinOrExitBang.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bang_join_selector));
            }
        }

        holder.ivJoinOrExitBang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task receives the tapped view itself, so the icon is updated in place when
                // the response arrives, without a full list refresh.
                reqJoinOrExitBang(mActivity, info.isjoin, info, (ImageView) v);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入邦首页
                BangDetailActivity.startBangAct(mActivity, info.bid, BaseDefine.JOIN_OR_EXIT_BANG_FLAG, "3_12");

            }
        });

        return convertView;
    }

    private void displayImg(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    private static class ViewHolder {
        ImageView ivIcon, ivJoinOrExitBang;
        TextView tvBangTitle, tvNumbers, tvTopics, tvDes;
    }


    /**
     * Holds only the most recently started task; each tap replaces it.
     */
    private AsyncWeakTask<Object, Object, Object> task;

    private void reqJoinOrExitBang(final Context context, final int isJoin, final SearchBangInfo info, final ImageView ivAction) {
        // The constructor arguments are read back as params in onPreExecute, onPostExecute and
        // onException: [0] context, [1] isJoin, [2] info, [3] icon view.
        task = new AsyncWeakTask<Object, Object, Object>(context, isJoin, info, ivAction) {
            Dialog mDialog;

            @Override
            protected void onPreExecute(Object[] params) {
                super.onPreExecute(params);
                // isJoin 0 means the user is joining, so the dialog says joining; any other value
                // is treated as quitting.
                mDialog = LoadingDialog.createLoadingDialog((Context) params[0], (Integer) params[1] == 0 ? "正在加入" : "正在退出");
                mDialog.show();
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // Here params are the execute arguments, in this order: url, bid, cid, context.
                String url = (String) params[0];
                String bid = (String) params[1];
                String cid = (String) params[2];

                return quitOrJoinBang((Context) params[3], url, bid, cid);
            }

            public String[] quitOrJoinBang(Context context, String url, String bid, String cid) throws Exception {
                // LinkedHashMap keeps bid before cid in the request parameters.
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("bid", bid);
                params.put("cid", cid);

                String result = HttpRequest.sendGetRequestWithMd5NEW(context, url, params);
                // An empty or null response throws, so no result array is produced. A missing ret
                // or msg key makes getString throw as well.
                if (TextUtils.isEmpty(result)) {
                    throw new NullPointerException();
                }

                JSONObject jsonObject = new JSONObject(result);

                String ret = jsonObject.getString("ret");
                String message = jsonObject.getString("msg");

                return new String[]{ret, message};

            }

            @Override
            protected void onPostExecute(Object[] params, Object result) {
                super.onPostExecute(params, result);

                // The dialog is closed first, so it goes away on every response outcome.
                mDialog.dismiss();

                final Context context = (Context) params[0];
                final int isJoin = (Integer) params[1];

                String[] resultArray = (String[]) result;

                final String ret = resultArray[0];
                final String message = resultArray[1];

                // ret "0" is success. For example, isJoin 0 with ret "0" sets info.isjoin to 1,
                // toasts 加入成功 and shows the joined icon, while isJoin 1 sets it to 0 and shows the
                // join selector. info is the same object held in mDataList, so later binds show
                // the new state.
                if ("0".equals(ret)) {
                    final SearchBangInfo info = (SearchBangInfo) params[2];
                    final ImageView ivAction = (ImageView) params[3];

                    if (isJoin == 0) {
                        info.isjoin = 1;
                        LmbToast.makeText(context, "加入成功", 0).show();
                    } else {
                        info.isjoin = 0;
                        LmbToast.makeText(context, "退出成功", 0).show();
                    }

                    if (info.isjoin == 1) // 已经加入
                    {
                        if(SkinUtil.getdrawableByName("button_joined_hig") != null ){
                            ivAction.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
                        }else{
                            ivAction.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.button_joined_hig));
                        }
                    } else // 加入邦邦
                    {
                        if(SkinUtil.getdrawableByName("bang_join_selector")!=null){
                            ivAction.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
                        }else{
                            ivAction.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bang_join_selector));
                        }
                    }

                    AllBangTabAct.sendJoinOrExitBangReceiver(mActivity, info.bid);
                } else {
                    // The server message is shown when present. An empty one falls back to a join
                    // or quit failure text chosen by isJoin, so ret "1" with an empty msg on a
                    // join shows 加入失败.
                    String showTip = message;
                    if (TextUtils.isEmpty(message)) {
                        showTip = (isJoin == 0) ? "加入失败" : "退出失败";
                    }

                    LmbToast.makeText(context, showTip, 0).show();
                }

            }

            @Override
            protected void onException(Object[] params, Exception e) {
                super.onException(params, e);

                Context context = (Context) params[0];
                int isJoin = (Integer) params[1];
                // On an exception the dialog closes and the failure text depends only on isJoin;
                // the item and the icon keep their old state.
                mDialog.dismiss();
                if (isJoin == 0) {
                    LmbToast.makeText(context, "加入失败", 0).show();
                } else {
                    LmbToast.makeText(context, "退出失败", 0).show();
                }

            }

        };

        // isJoin 0 selects the join endpoint and anything else the quit endpoint. cid is read from
        // SearchBangAct's static field at call time.
        String url = (isJoin == 0) ? BaseDefine.host + "/bang/join" : BaseDefine.host + "/bang/quit";

        task.execute(url, info.bid, SearchBangAct.cid, context);
    }

    public void changeJoinOrExitBangStatus(String bid, int joinOType) {

        // An empty bid changes nothing. Otherwise only the first item with an equal bid is
        // updated, then the list refreshes and the search stops. When no item matches, the list is
        // left untouched.
        if (!BaseTools.isEmpty(bid)) {
            Iterator<SearchBangInfo> iterator = mDataList.iterator();
            while (iterator.hasNext()) {
                SearchBangInfo info = iterator.next();
                if (bid.equals(info.bid)) {
                    info.isjoin = joinOType;
                    notifyDataSetChanged();
                    return;
                }
            }

        }

    }

}
