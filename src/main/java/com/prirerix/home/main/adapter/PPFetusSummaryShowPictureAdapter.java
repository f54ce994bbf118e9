/*
 * Shows posted pictures as list rows, each with the picture, a title, the poster's avatar and
 * nickname, and a like icon with its count. The adapter holds its own copy of the rows, which
 * changeDatas replaces, and getView reuses rows through a Holder stored as the view's tag. getView
 * also sends a statistics event for each row it binds. requestLike sends a like or unlike POST on
 * the inherited executorService and reports the result through the given callback.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowItemBean;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 游戏展示
 */
public class PPFetusSummaryShowPictureAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list, filled by copying elements, so changes to the caller's list do not
	 * reach it.
	 */
	private List<PPFetusSummaryHealthyShowItemBean> mDatas = new ArrayList<PPFetusSummaryHealthyShowItemBean>();
	private String mBid;
    public PPFetusSummaryShowPictureAdapter(Context context,
    		List<PPFetusSummaryHealthyShowItemBean> list,String bid) {
        super();
        this.context = context;
        if(list != null){
        	mDatas.addAll(list);
        }
        mBid = bid;
    }
    /**
     * Returns the internal list itself; a caller that changes it must call notifyDataSetChanged.
     */
    public List<PPFetusSummaryHealthyShowItemBean> getmDatas(){
    	return mDatas;
    }
    /**
     * A null list clears every row, and the redraw is requested in both cases.
     */
    public void changeDatas(List<PPFetusSummaryHealthyShowItemBean> list){
    	mDatas.clear();
    	if(list != null){
    		mDatas.addAll(list);
    	}
    	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
    	if(mDatas != null){
    		return mDatas.size();
    	}
        return 0;
    }

    @Override
    public PPFetusSummaryHealthyShowItemBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class Holder {  
    	
        ImageView imageView;
        ImageView head_icon;
        ImageView heart_img;
        TextView textView;
        TextView name_text;
        TextView heart_image_num;
    }  

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;  
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.early_edu_task_game_show_item, null);
            holder = new Holder();  
            
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
    		holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
    		holder.heart_img = (ImageView) convertView.findViewById(R.id.heart_img);
    		holder.textView = (TextView) convertView.findViewById(R.id.textView);
    		holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
    		holder.heart_image_num = (TextView) convertView.findViewById(R.id.heart_img_num);
            convertView.setTag(holder);
        }else{
        	holder = (Holder) convertView.getTag();
        }
        PPFetusSummaryHealthyShowItemBean bean = getItem(position);
        // This event fires on every bind, so one item scrolled into view twice is reported twice.
        ToolCollecteData.collectStringData(context,"21952",bean.tid+"| | | | ");
        String face = bean.picture;
        ImageLoader.getInstance().displayImage(face, holder.imageView, PregImageOption.customImageOptions(R.drawable.sq_loading_midle_preg));
        String text = bean.title;
        // Inside an LmbBaseActivity the title goes through setEmojiTextView; any other context
        // gets plain text.
        if(context instanceof LmbBaseActivity){
        	((LmbBaseActivity)context).setEmojiTextView(holder.textView, text);
        }else{
        	holder.textView.setText(text);
        }
        int heart_img_mark = bean.is_like;
        holder.heart_image_num.setText(bean.like_num);
		// is_like 1 shows the liked icon and clears the skin on that view; every other value shows
		// the default like icon.
		if (heart_img_mark == 1) {
			holder.heart_img.setImageResource(R.drawable.icon_yidianzan);
			SkinUtil.clearSkin(holder.heart_img);
		} else {
			holder.heart_img.setImageResource(R.drawable.pp_v5030_image_zan);
		}
		String faceHead = bean.face;
		ImageLoader.getInstance().displayImage(faceHead, holder.head_icon, OptionsManager.roundedOptions);
		String name = bean.nick_name;
		holder.name_text.setText(name);
        return convertView;  
    }
    /** like请求 **/
	private void requestLike(String pid,String bid,int like,LmbRequestCallBack callBack){
		// Without a network the method shows a toast and returns before the callback is ever
		// invoked.
		if(!BaseTools.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
			return;
		}
		String url = null;
		// like 0 sends the add request, and any other value sends the unlike request; each also
		// records its own statistics value.
		if(like == 0){
			url = BaseDefine.host + "/like/add";
			BaseTools.collectStringData(context,
					"21300", "0"+"| | | | ");
		}else{
			url = BaseDefine.host + "/like/unlike";
			BaseTools.collectStringData(context,
					"21300", "1"+"| | | | ");
		}
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		// Null ids are sent as empty strings so the map never holds a null value.
		pid = pid==null ? "" : pid;
		linkedHashMap.put("pid", pid);
		bid = bid==null ? "" : bid;
		linkedHashMap.put("bid", bid);
		// 1 = POST
		executorService.execute(new LmbRequestRunabel(context, 1, url, linkedHashMap, callBack));
	}
}
