/*
 * Lists talents, each row showing nickname, identity badge, avatar, a follow toggle and a nested
 * list of their topics built with DareTopicAdapter. A follow tap runs markUser, which sends a GET
 * request to the follow or unfollow endpoint chosen by the item's current is_follow. When the
 * server returns ret "0", the request flips that field and the button drawable. The host
 * activity's loading dialog, captured at construction, is shown before the request and dismissed
 * in onAfter. The avatar's tag holds its item, so one shared headClick listener can open the right
 * user page.
 */
package com.lanravo.lib_bang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.Daren;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class DarenAdapter extends BaseAdapter  {
    private ArrayList<Daren.DarenInfo> arrayList;
    private Context context;
    private Dialog loadingDialog;

    public DarenAdapter(Context context, ArrayList<Daren.DarenInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // The dialog is borrowed from a host LmbBaseActivity and is null for any other context;
        // every use below checks for null.
        loadingDialog = context instanceof LmbBaseActivity ? ((LmbBaseActivity) context).loadingDialog : null;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dare, null);
            viewHodler = new ViewHodler();
            viewHodler.nickname_textView = (TextView)convertView.findViewById(R.id.nickname_textView);
            viewHodler.attention_button = (ImageView) convertView.findViewById(R.id.attention_button);
            viewHodler.myListView1 = (WrapContentListView)convertView.findViewById(R.id.myListView1);
            viewHodler.roundedImageView = (ImageView) convertView.findViewById(R.id.roundImageView1); 
            viewHodler.expert_imageView = (ImageView) convertView.findViewById(R.id.expert_imageView);
            SkinUtil.setTextColor(viewHodler.nickname_textView, "gray_5");
            viewHodler.line = convertView.findViewById(R.id.line);
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        if (position == arrayList.size()-1) {
            viewHodler.line.setVisibility(View.GONE);
        }else {
            viewHodler.line.setVisibility(View.VISIBLE);
        }
        Daren.DarenInfo darenInfo = arrayList.get(position);
        ((LmbBaseActivity)context).setEmojiTextView(viewHodler.nickname_textView, darenInfo.nickname);
        
        // identity 2 shows the expert badge, 3 the editor badge; other values show none
        int headBg = -1;
        // Integer.valueOf is reached only for non-empty all-digit text, so an identity like "" or
        // "abc" leaves headBg at -1 and shows no badge.
        if (!TextUtils.isEmpty(darenInfo.identity) && TextUtils.isDigitsOnly(darenInfo.identity)) {
            switch (Integer.valueOf(darenInfo.identity)) {
            case 1:
                break;
            case 2:
                headBg = R.drawable.zhuanjia;
                break;
            case 3:
                headBg = R.drawable.mine_center_level_editor;
                break;
            }
        }
        // A negative headBg means no badge was chosen, including identity 1 and unlisted numbers.
        if (headBg < 0) {
            viewHodler.expert_imageView.setVisibility(View.GONE);
        }else {
            viewHodler.expert_imageView.setVisibility(View.VISIBLE);
            viewHodler.expert_imageView.setImageResource(headBg);
        }
        
        // Only an is_follow of exactly "1" counts as followed; null or any other value shows the
        // follow drawable.
        setButtonDrawable(viewHodler.attention_button, "1".equals(darenInfo.is_follow));
        // The listener is rebound on every bind so the captured position matches the row's current
        // item.
        viewHodler.attention_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				markUser(v, position);
				
			}
		});
        // A new nested adapter is built on each bind when the item has topics; with a null
        // topic_list no adapter is set.
        if (darenInfo.topic_list != null) {
        	DareTopicAdapter dareTopicAdapter = new DareTopicAdapter(context,darenInfo.topic_list);
        	viewHodler.myListView1.setAdapter(dareTopicAdapter);
		}
        imageLoader.displayImage(darenInfo.face,viewHodler.roundedImageView, OptionsManager.roundedOptions);
        // The avatar's tag carries the item, which the shared headClick reads back on tap.
        viewHodler.roundedImageView.setTag(darenInfo);
        viewHodler.roundedImageView.setOnClickListener(headClick);
        return convertView;
    }

    private void markUser(final View v, final int position) {
        // A tourist login shows login dialog type 5 and stops only when the context is an
        // LmbBaseActivity; with any other context the request still goes ahead.
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
            if (context instanceof LmbBaseActivity) {
                ((LmbBaseActivity) context).mLoginDialog.setType(5).showDialog();
                return;
            }
        }

        if (loadingDialog != null) loadingDialog.show();

        final Daren.DarenInfo info = arrayList.get(position);

        // The follow state is read once before the request and decides the endpoint, the parameter
        // name and the new state. For example, is_follow "1" sends /haoyou/cancel with fuid set to
        // the uid, and success stores "0".
        final boolean isMarked = "1".equals(arrayList.get(position).is_follow);

        String url = BaseDefine.host + (isMarked ? "/haoyou/cancel" : "/haoyou/new");

        ((GetRequest) OkGo.get(url)
        .params(isMarked ? "fuid" : "uid", String.valueOf(info.uid), new boolean[0]))
        .execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// A ret of "0" (case-insensitive) counts as success; anything else shows the
				// server message, or a fixed fallback when msg is null.
				LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
				if (result.ret.equalsIgnoreCase("0")) {
					// The item is updated by the position captured at click time, and the clicked
					// view gets the new drawable right away without a list refresh.
					arrayList.get(position).is_follow = isMarked ? "0" : "1";
					setButtonDrawable(v, !isMarked);
					LmbToast.makeText(context, isMarked ? "取消关注成功" : "关注成功", Toast.LENGTH_SHORT).show();
				}
				else {
					LmbToast.makeText(context, result.msg != null ? result.msg : "失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                }
			}
		});
    }

    /**
     * A skin drawable is preferred, with the bundled resource as fallback; isMarked true selects
     * the "we_have_been_concerned_lmb" image and false selects "following_follower_lmb".
     */
    private void setButtonDrawable(View v, boolean isMarked) {
        Drawable drawable = SkinUtil.getdrawableByName(isMarked ? "we_have_been_concerned_lmb" : "following_follower_lmb");
        if (drawable != null) {
            ToolSource.setBackground(v, drawable);
        }
        else {
            v.setBackgroundResource(isMarked ? R.drawable.we_have_been_concerned_lmb : R.drawable.following_follower_lmb);
        }
    }

    /**
     * One listener instance serves every avatar; it depends on the tag set in getView to find the
     * user.
     */
    private View.OnClickListener headClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Daren.DarenInfo dDarenInfo = (Daren.DarenInfo) v.getTag();
			// Only a positive uid opens the user page, which is started with source code 27.
			if (dDarenInfo != null && dDarenInfo.uid >0) {
				AppManagerWrapper.getInstance().getAppManger().startUserActivity(context,null,dDarenInfo.uid + "", 27);
			}
			
		}
    };

    class ViewHodler{
        TextView nickname_textView;
        ImageView attention_button;
        WrapContentListView myListView1;
        ImageView roundedImageView;
        ImageView expert_imageView;
        View line;
    }
}
