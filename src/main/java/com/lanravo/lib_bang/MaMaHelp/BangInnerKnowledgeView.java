/*
 * Renders a group's knowledge section: a flow of tag buttons, a grid of videos and a list of
 * articles. setKnowledgeData fills it once, and the two change rows then refresh the grid or list
 * one page at a time over HTTP. onClick sends the video row to getBangVedio and the article row to
 * getBangActicle. Each request sends the stored bid and that section's page counter, shows the
 * host activity's loading dialog in onBefore, swaps in a new adapter on success and dismisses the
 * dialog in onAfter. The closeflow flag, flipped by the extra toggle item, decides how many tags
 * initTagView adds. bid is set only in setKnowledgeData, so that call has to come before any
 * change-row tap.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.BangTag;
import com.lanravo.MaMaHelp.base.model.Knowledges;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeVedioItem;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.BangInsideActicleAdapter;
import com.lanravo.lib_bang.adapter.BangInsideVideoAdapter;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.view.SqSkinLinearLayout;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BangInnerKnowledgeView extends SqSkinLinearLayout implements OnClickListener {
	private Context mContext;
	private String bid;
	private WrapContentGridView gv_detail_vedio;
	private WrapContentListView acticle_myListView;
	private View video_dashline_imageView1, article_dash_iv;
	private FlowLayout banginner_flowlayout;
	/**
	 * True while the tag flow is collapsed; in that state initTagView adds only the tags at
	 * indexes 0 to 10, so 11 at most.
	 */
	private boolean closeflow=true;
	private final static int pagesize=6;
	private final static int acticlepagesize=6;
	/**
	 * Next video page to request. It starts at 2, so the first tap asks for page 2, and it wraps
	 * back to 1 after a short page.
	 */
	private int videoindex=2;
	private int acticleindex=2;
	private RelativeLayout videolayout;
	private LinearLayout acticlelayout;
	private LinearLayout change_video_relativeLayout;
	private LinearLayout change_acticle_relativeLayout;
	
	public BangInnerKnowledgeView(Context context){
		this(context, null);
	}
	public BangInnerKnowledgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflate(context, R.layout.knowledgelayout, this);
		setOrientation(LinearLayout.VERTICAL);
		
		banginner_flowlayout=(FlowLayout) findViewById(R.id.banginner_flowlayout);
		videolayout=(RelativeLayout) findViewById(R.id.videolayout);
		change_video_relativeLayout=(LinearLayout) findViewById(R.id.change_video_relativeLayout);
		gv_detail_vedio=(WrapContentGridView) findViewById(R.id.gv_detail_vedio);
		video_dashline_imageView1=(View) findViewById(R.id.video_dashline_imageView1);
		change_acticle_relativeLayout=(LinearLayout) findViewById(R.id.change_acticle_relativeLayout);
		acticle_myListView=(WrapContentListView) findViewById(R.id.acticle_myListView);
		acticlelayout=(LinearLayout) findViewById(R.id.acticlelayout);
		article_dash_iv=(View) findViewById(R.id.article_dash_iv);
		SkinUtil.setTextColor(findViewById(R.id.banginner_interest_textView), "red_1");
		SkinUtil.setTextColor(findViewById(R.id.video_tv), "gray_9");
		SkinUtil.setTextColor(findViewById(R.id.video_title),"gray_9");
		SkinUtil.setTextColor(findViewById(R.id.article_tv),"gray_9");
		SkinUtil.setTextColor(findViewById(R.id.acticle_title),"gray_9");
		change_video_relativeLayout.setOnClickListener(this);
		change_acticle_relativeLayout.setOnClickListener(this);
	}

	
	/**
	 * data, data.videos and data.article must be non-null, because their lists are read without
	 * checks. Only the lists themselves may be null or empty.
	 */
	public void setKnowledgeData(String bid,Knowledges data){
		this.bid=bid;
		ArrayList<BangTag> list = data.tags;
		// With no tags initTagView is skipped, so the flow layout keeps whatever visibility it
		// already had.
		if (list != null && list.size() > 0) {
			initTagView(list);
		}
		if(data.videos.list != null && data.videos.list.size()>0){
			// The change row shows only when the first batch fills a whole page. For example, 4
			// videos hide it and 6 or more show it.
			if(data.videos.list.size() >= pagesize){
				change_video_relativeLayout.setVisibility(View.VISIBLE);
			}else{
				change_video_relativeLayout.setVisibility(View.GONE);
			}
			initVedio(data.videos.list,gv_detail_vedio);
			video_dashline_imageView1.setVisibility(View.VISIBLE);
		}else{
			videolayout.setVisibility(View.GONE);
		}
		if(data.article.list !=null && data.article.list.size()>0){
			if(data.article.list.size() >= acticlepagesize){
				change_acticle_relativeLayout.setVisibility(View.VISIBLE);
			}else{
				change_acticle_relativeLayout.setVisibility(View.GONE);
			}
			article_dash_iv.setVisibility(View.VISIBLE);
			initActicleList(data.article.list,acticle_myListView);
		}else{
			acticlelayout.setVisibility(View.GONE);
		}
	}
	
	private void initTagView(ArrayList<BangTag> list){
		if (list == null || list.size() == 0){
			banginner_flowlayout.setVisibility(View.GONE);
			return;
		}
		// Each toggle rebuilds the whole flow, including the toggle item, so the old children have
		// to be cleared first or they would pile up.
		banginner_flowlayout.removeAllViews();
		banginner_flowlayout.setVisibility(View.VISIBLE);
		final int padding = LocalDisplay.dp2px(12);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			final TextView bt = new TextView(mContext);
			// A tag with a null name still gets a button, with placeholder text in place of the
			// name.
			bt.setText(list.get(i).tag != null ? list.get(i).tag : "未知");
			bt.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
			bt.setGravity(Gravity.CENTER);
			if(SkinUtil.getNinePatchDrawable("tag_button") != null){
				ToolSource.setBackground(bt, SkinUtil.getNinePatchDrawable("tag_button"));
			}else{
				bt.setBackgroundResource(R.drawable.tag_button);
			}
			bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The BangTag is read back from the view tag that is set further down. Buttons
					// that are never added in collapsed mode never get a tag, but they can't be
					// clicked either.
					BangTag btag = (BangTag) bt.getTag();
					Intent intent = new Intent();
					intent.putExtra("tagId", btag.tagid);
					intent.putExtra("title", btag.tag);
					Logcat.v("test", btag.tag);
					AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(mContext, intent);
					ToolCollecteData.collectStringData(mContext, "10196", "5| | | | ");
				}
			});
			// In collapsed mode, buttons past index 10 are created and styled but never added. For
			// example, 15 tags give 11 visible buttons plus the toggle item.
			if(closeflow){
				if(i <=10){
					banginner_flowlayout.addView(bt);
					bt.setPadding(padding, 0, padding, 0);
					bt.setTag(list.get(i));
				}
			}else{
				banginner_flowlayout.addView(bt);
				bt.setPadding(padding, 0, padding, 0);
				bt.setTag(list.get(i));
			}
			
			SkinUtil.setTextColor(bt, "gray_2");
			SkinUtil.injectSkin(bt);
		}
		// The toggle appears only when something is actually hidden. With 11 tags all of them fit
		// at indexes 0 to 10 and there is no toggle; with 12 the tag at index 11 is hidden and the
		// toggle is added.
		if(list.size() >= 12){
			addMoreTextView(list);
		}
		SkinUtil.injectSkin(banginner_flowlayout);
	}
	private void addMoreTextView(final ArrayList<BangTag> list){
		// Inflated without a parent and then added to the flow as its last child, after every tag
		// button.
		View view=inflate(mContext, R.layout.moretag, null);
		TextView textView=(TextView) view.findViewById(R.id.more_tag_textView);
		ImageView imageview =(ImageView) view.findViewById(R.id.more_tag_imageView);
		// The label and arrow show the action a tap will perform: the expand text and a down arrow
		// while collapsed, the collapse text and an up arrow while expanded.
		if(closeflow){
			textView.setText("更多标签");
			imageview.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_down));
		}else{
			textView.setText("收起标签");
			imageview.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_up));
		}
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flipping the flag and rebuilding redraws every tag, together with a new toggle
				// that carries the opposite label.
				closeflow=!closeflow;
				initTagView(list);
			}
		});
		final int padding = LocalDisplay.dp2px(12);
		banginner_flowlayout.addView(view);
		SkinUtil.injectSkin(view);
		view.setPadding(padding, 0, padding, 0);
		banginner_flowlayout.invalidate();
	}
	/**
	 * Marks only the child that is the same instance as textView as selected and deselects every
	 * other TextView child. Children that are not TextViews are left untouched.
	 */
	private void setTagTextColor(TextView textView,ViewGroup viewGroup){
		int size = viewGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			if(viewGroup.getChildAt(i) instanceof TextView){
				TextView view = (TextView) viewGroup.getChildAt(i);
				if(textView == view){
					view.setSelected(true);
				}else{
					view.setSelected(false);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Matched by identity against the two row views that the constructor registered.
		if(v == change_video_relativeLayout){
			getBangVedio();
		}else if (v == change_acticle_relativeLayout){
			getBangActicle();
		}
	}
	/**
	 * 获取视频数据
	 */
	private void getBangVedio() {
		// p is the page counter and ps the page size, both sent as strings.
		GetRequest request = OkGo.get(BaseDefine.host + "/bang-index/video")
															.params("bid", bid)
															.params("mvc", "1")
					  										.params("p", ""+videoindex)
					  										.params("ps", ""+pagesize);
		request.execute(new StringCallback() {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				// The dialog is used only when the context is an LmbBaseActivity that has a
				// non-null dialog. onAfter applies the same checks before dismissing it.
				if(mContext instanceof LmbBaseActivity){
					LmbBaseActivity defaultActivity = (LmbBaseActivity) mContext;
					if(null != defaultActivity.loadingDialog){
						if(!defaultActivity.loadingDialog.isShowing()){
							defaultActivity.loadingDialog.show();
						}
					}
				}
			}
			
			@Override
			public void onSuccess(String s, Call call, Response response) {
				JSONObject json;
				try {
					// Malformed JSON or a missing data object returns early, which leaves both the
					// grid and videoindex unchanged.
					json = new JSONObject(s);
				} catch (Exception e) {
					return;
				}
				JSONObject data = json.optJSONObject("data");
				if (data == null)
					return;
				JSONArray video_list = data.optJSONArray("list");
				
				// The returned list's size is read below with no null check.
				ArrayList<LabelKnowledgeVedioItem> items = LabelKnowledgeVedioItem.paseJsonArr(video_list);
				initVedio(items,gv_detail_vedio);
				// Page counter rule with pagesize 6: if page 3 returns 4 items, the next tap
				// requests page 1; if it returns 6, the next tap requests page 4.
				if(items.size() <pagesize){
					videoindex =1;
				}else{
					videoindex +=1;
				}
				
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// Shows a generic error toast built from code -2 rather than from the exception.
				LmbToast.makeText(mContext, HttpUtils.generateErrCode(-2), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				if(mContext instanceof LmbBaseActivity){
					LmbBaseActivity defaultActivity = (LmbBaseActivity) mContext;
					if(null != defaultActivity.loadingDialog){
						if(defaultActivity.loadingDialog.isShowing()){
							defaultActivity.loadingDialog.dismiss();
						}
					}
				}
			}
			
		});
	}
	/**
	 * A new adapter replaces the previous page entirely. The click listener captures this call's
	 * items, so a tapped position indexes the page currently shown.
	 */
	private void initVedio(final ArrayList<LabelKnowledgeVedioItem> items,WrapContentGridView gv_detail_vedio){
		BangInsideVideoAdapter adapter = new BangInsideVideoAdapter(items, mContext);
		gv_detail_vedio.setAdapter(adapter);
		gv_detail_vedio.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
				AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(mContext,items.get(position).id,"7");
			}
		});
	}
	
	
	private void getBangActicle() {
		GetRequest request = OkGo.get(BaseDefine.host + "/bang-index/article")
															.params("bid", bid)
															.params("mvc", "1")
					  										.params("p", ""+acticleindex)
					  										.params("ps", ""+acticlepagesize);
		request.execute(new StringCallback() {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				if(mContext instanceof LmbBaseActivity){
					LmbBaseActivity defaultActivity = (LmbBaseActivity) mContext;
					if(null != defaultActivity.loadingDialog){
						if(!defaultActivity.loadingDialog.isShowing()){
							defaultActivity.loadingDialog.show();
						}
					}
				}
			}
			
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// Parsing goes through ToolOthers.getJsonResult, and its data object is handed
				// straight to parseJsonArr. The video path does its own checks instead.
				JSONObject json = ToolOthers.getJsonResult(s, JSONObject.class).data;
				
				ArrayList<LabelKnowledgeArticleItem> items = LabelKnowledgeArticleItem.parseJsonArr(json);
				initActicleList(items, acticle_myListView);
				// Same wrap rule as for videos. A page with fewer than 6 items sends the next
				// request back to page 1.
				if(items.size() < acticlepagesize){
					acticleindex=1;
				}else{
					acticleindex+=1;
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				LmbToast.makeText(mContext, HttpUtils.generateErrCode(-2), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				if(mContext instanceof LmbBaseActivity){
					LmbBaseActivity defaultActivity = (LmbBaseActivity) mContext;
					if(null != defaultActivity.loadingDialog){
						if(defaultActivity.loadingDialog.isShowing()){
							defaultActivity.loadingDialog.dismiss();
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * Each call replaces the adapter; no item click listener is attached here.
	 */
	private void initActicleList(final ArrayList<LabelKnowledgeArticleItem> acticleItems,WrapContentListView acticle_myListView){
		BangInsideActicleAdapter adapter = new BangInsideActicleAdapter(acticleItems, mContext, LayoutInflater.from(mContext));
		acticle_myListView.setAdapter(adapter);
	}
}
