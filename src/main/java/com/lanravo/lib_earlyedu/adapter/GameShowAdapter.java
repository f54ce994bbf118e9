/*
 * Feeds a list of showcase entries for a task, each showing a picture, title, like count, like
 * state, and the author's avatar and name. The adapter keeps its own copy of the entries, filled
 * in the constructor and replaced by changeDatas, which refreshes the list. getView reuses Holder
 * objects stored in the row tags and falls back to empty values when topic_info or user_info
 * fields are missing. requestLike checks the network, picks the add or unlike endpoint, logs the
 * choice and runs the request on the executorService with the given callback.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TaskInfoDetail;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GameShowAdapter extends BaseAdapter{

    private Context context;
    private List<TaskInfoDetail.GameShow> mDatas = new ArrayList<TaskInfoDetail.GameShow>();
    private String mBid;

    /**
     * A null list leaves the adapter empty; bid is kept in mBid.
     */
    public GameShowAdapter(Context mContext, List<TaskInfoDetail.GameShow> mDatas,String bid) {
        this.context = mContext;
        if (mDatas!=null)
            this.mDatas.addAll(mDatas);
        this.mBid = bid;
    }

    public void changeDatas(List<TaskInfoDetail.GameShow> mDatas){
        this.mDatas.clear();
        if (mDatas != null)
            this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas!=null ? mDatas.size():0;
    }

    @Override
    public TaskInfoDetail.GameShow getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.early_edu_task_game_show_item, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.heart_img = (ImageView) convertView.findViewById(R.id.heart_img);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.heart_num = (TextView) convertView.findViewById(R.id.heart_img_num);

            //设置宽高 宽高比 332 : 194
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Size is computed only when a row is first inflated: two columns across the screen
            // minus three 15dp gaps, height at a 332:194 ratio. For a 1080px screen at 3x density
            // this is (1080−135)/2 = 472 wide and 472*194/332 = 275 high.
            layoutParams.width = (BaseTools.getScreenSize(context).x - BaseTools.dip2px(context,15)*3) /2;
            layoutParams.height = layoutParams.width * 194 /332;
            holder.imageView.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TaskInfoDetail.GameShow item = getItem(position);

        //点赞数量
        holder.heart_num.setText(item.topic_info.like_num);

        //图片
        String url = "";
        if (item!=null && item.topic_info != null)
            url = item.topic_info.picture;
        ImageLoader.getInstance().displayImage(url, holder.imageView, OptionsManager.optionsPicEdu);

        //标题
        String title = "";
        if (item!=null && item.topic_info!=null && item.topic_info.title!=null)
            title = item.topic_info.title;

        // Titles go through the activity's emoji rendering when hosted by an LmbBaseActivity, and
        // are set as plain text otherwise.
        if (context != null && context instanceof LmbBaseActivity) {
            ((LmbBaseActivity)context).setEmojiTextView(holder.textView, title);
        } else {
            holder.textView.setText(title);
        }

        //喜欢状态
        int is_like = 0;
        if (item!=null && item.topic_info!=null)
            is_like = item.topic_info.is_like;
        // Only is_like equal to 1 shows the liked icon and clears skinning on it; any other value
        // shows the unliked icon.
        if (is_like==1) {
            holder.heart_img.setImageResource(R.drawable.icon_yidianzan);
            SkinUtil.clearSkin(holder.heart_img);
        }
        else
            holder.heart_img.setImageResource(R.drawable.icon_weidianzan);

        //头像
        String iconUri = "";
        if (item!=null && item.user_info!=null && item.user_info.face!=null)
            iconUri = item.user_info.face;
        ImageLoader.getInstance().displayImage(iconUri, holder.head_icon, OptionsManager.roundedOptions);

        String name = "";
        if (item!=null && item.user_info!=null && item.user_info.nickname!=null)
            name = item.user_info.nickname;
        holder.name_text.setText(name);

        return convertView;
    }

    private class Holder {
        ImageView head_icon;
        ImageView heart_img;
        ImageView imageView;
        TextView heart_num;
        TextView textView;
        TextView name_text;
    }

    /**
     * 点赞请求，type 为 0 时点赞，否则取消点赞
     */
    private void requestLike(String pid,String bid, final int type, LmbRequestCallBack callBack) {
        // Without a network connection, a toast is shown and no request or analytics event is
        // sent.
        if (!BaseTools.isNetworkAvailable(context)) {
            Toast.makeText(context,R.string.network_no_available,Toast.LENGTH_SHORT).show();
            return;
        }
        String url;
        // A type of 0 adds a like and any other value removes it; the analytics event 21300
        // records 0 or 1 to match.
        if (type==0) {
            url = BaseDefine.host + "/like/add";
            BaseTools.collectStringData(context,"21300", 0+"| | | | ");
        } else {
            url = BaseDefine.host + "/like/unlike";
            BaseTools.collectStringData(context,"21300", 1+"| | | | ");
        }
        // Null ids are sent as empty strings, so both keys are always present in the request.
        if (pid==null)
            pid = "";
        if (bid==null)
            bid = "";
        // The LinkedHashMap keeps pid ahead of bid in insertion order.
        LinkedHashMap<String, String> mapParams = new LinkedHashMap<>();
        mapParams.put("pid", pid);
        mapParams.put("bid", bid);
        executorService.execute(new LmbRequestRunabel(context, 1,
                url, mapParams, callBack));
    }
}
