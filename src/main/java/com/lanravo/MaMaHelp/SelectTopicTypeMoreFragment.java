/*
 * More-options page hosted by SelectTopicTypeActivity. The user picks one of two modes, mTaoBao or
 * mHeHua, and then a board (SelectTypeBang) within that mode before moving on to a posting screen.
 * The board lists and posting limits arrive through the arguments built in getInstance and are
 * read back in onAttach, and setLimitAll can replace the limits later. mTaoBao mode shows its
 * boards as tags in mFlowLayout. mHeHua mode shows one chosen board in mSearchInput; that board is
 * picked through the host's search fragment and delivered back by setSearchBang. The next button
 * checks the limits for the active mode, then either opens the posting activity and finishes the
 * host or tells the user why it cannot.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.model.SelectTypeAllBang;
import com.lanravo.MaMaHelp.model.SelectTypeBang;
import com.lanravo.MaMaHelp.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.model.SendTopicLimitHeHua;
import com.lanravo.MaMaHelp.model.SendTopicLimitTaoBao;
import com.lanravo.view.FlowLayout;

import java.util.List;

/**
 * 选择栏目更多
 */
@SuppressLint("InflateParams") public class SelectTopicTypeMoreFragment extends BaseFragment implements View.OnClickListener {
	private SelectTopicTypeActivity mActivity;
	@ViewInject(R.id.select_topic_type_home_page_topic_more_bang_layout)
	private FlowLayout mFlowLayout;
	@ViewInject(R.id.select_topic_type_home_page_more_next_btn)
	private TextView mNext;
	SelectTopicTypeButton mTaoBao; // 淘宝
	SelectTopicTypeButton mHeHua; // 荷花

	@ViewInject(R.id.select_topic_type_home_page_more_back)
	private ImageView mBack; // 返回主页子页面按钮
	@ViewInject(R.id.select_topic_type_home_page_more_close)
	private ImageView mClose; // 关闭页面
	@ViewInject(R.id.select_topic_type_home_page_topic_more_search_input)
	private TextView mSearchInput; // 模块搜索

	// Fragment的Arguments数据
	private SelectTypeAllBang mAllBang = null;
	/**
	 * Stays null when getInstance got no limit. The next button then does nothing until
	 * setLimitAll supplies one.
	 */
	private SendTopicLimitAll mLimit = null;
	
	/**
	 * Each mode keeps its own selected board, so switching modes does not lose the other mode's
	 * choice.
	 */
	private SelectTypeBang mSelectedHehuaBang = null;
	private SelectTypeBang mSelectedTaobaoBang = null;
	
	public static SelectTopicTypeMoreFragment getInstance(SelectTypeAllBang allBang, SendTopicLimitAll limit) {
		SelectTopicTypeMoreFragment fragment = new SelectTopicTypeMoreFragment();
		Bundle argu = new Bundle();
		argu.putParcelable("allBang", allBang);
		// The key is left out for a null limit, and onAttach checks for it with containsKey.
		if (limit != null)
			argu.putParcelable("allLimit", limit);
		fragment.setArguments(argu);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a SelectTopicTypeActivity, since closeMoreFragment and
		// the search calls are made on it.
		mActivity = (SelectTopicTypeActivity) activity;
		mAllBang = (SelectTypeAllBang) getArguments().get("allBang");
		if (getArguments().containsKey("allLimit"))
			mLimit = (SendTopicLimitAll) getArguments().get("allLimit");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.select_topic_type_home_page_more, null);
		ViewInjectUtils.inject(this, view);

		mTaoBao = new SelectTopicTypeButton(activity, view.findViewById(R.id.select_topic_type_home_page_check_btn_more_object));
		mHeHua = new SelectTopicTypeButton(activity, view.findViewById(R.id.select_topic_type_home_page_check_btn_more_taobao));

		mTaoBao.mTitle.setOnClickListener(this);
		mHeHua.mTitle.setOnClickListener(this);

		mTaoBao.mTitle.setText("淘宝商品");
		mHeHua.mTitle.setText("荷花团购");

		// The page starts in mTaoBao mode, which matches mFlowLayout being shown below.
		mTaoBao.setImageSelect(R.drawable.syft_taobao_selected_lmb);
		mHeHua.setImageNormal(R.drawable.syft_hehua_selector);
		 //显示更多模块
		mFlowLayout.setVisibility(View.VISIBLE);
		// taobao_bangs must be non-null. With an empty list no tags are built and
		// mSelectedTaobaoBang stays null.
		if (mAllBang != null && mAllBang.taobao_bangs.size() > 0)
			initAllBang(mAllBang.taobao_bangs);

		return view;
	}

	public void setLimitAll(SendTopicLimitAll limit) {
		mLimit = limit;
	}

	/**
	 * 初始化模块全部
	 */
	public void initAllBang(final List<SelectTypeBang> bangList) {
		// Clearing first lets the method be called again without duplicating tags.
		mFlowLayout.removeAllViews();
		// 12 dp converted to pixels, used as the left and right padding of each tag.
		int _h_10 = Tools.dip2px(mActivity, 12);
		for (int i = 0; i < bangList.size(); i++) {
			String title = bangList.get(i).name;
			final int index = i;
			// Boards with empty names get no tag.
			if (!TextUtils.isEmpty(title)) {
				TextView bt = new TextView(mActivity);
				bt.setText(title);
				bt.setTextColor(mActivity.getResources().getColor(R.color.gray_7));
				bt.setGravity(Gravity.CENTER);
				bt.setBackgroundResource(R.drawable.bang_tag_button_extend);
				bt.setTextSize(15);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap first resets every tag to gray_7 and then colours the tapped tag
						// red1, so the most recent choice is the one highlighted.
						for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
							((TextView) mFlowLayout.getChildAt(i))
							.setTextColor(mActivity.getResources().getColor(R.color.gray_7));
						}
						((TextView) mFlowLayout.getChildAt(index)).setTextColor(mActivity
								.getResources().getColor(R.color.red1));
						mSelectedTaobaoBang = bangList.get(index);
					}
				});
				mFlowLayout.addView(bt);
				bt.setPadding(_h_10, 0, _h_10, 0);
				bt.setTag(bangList.get(i));
			}
		}
		((TextView) mFlowLayout.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.red1));
		mSelectedTaobaoBang = bangList.get(0);
	}

	@Override
	public void onClick(View v) {
		// Switching modes swaps the two button images and toggles which of mFlowLayout and
		// mSearchInput is visible.
		if (v == mTaoBao.mTitle) {
			mTaoBao.setImageSelect(R.drawable.syft_taobao_selected_lmb);
			mHeHua.setImageNormal(R.drawable.syft_hehua_selector);
			
			mFlowLayout.setVisibility(View.VISIBLE);
			mSearchInput.setVisibility(View.GONE);
			
			mSearchInput.setClickable(true);
			mSearchInput.setTextColor(getResources().getColor(R.color.red_1));
			
		} else if (v == mHeHua.mTitle) {
			mTaoBao.setImageNormal(R.drawable.syft_taobao_selector);
			mHeHua.setImageSelect(R.drawable.syft_hehua_selected_lmb);
			
			mFlowLayout.setVisibility(View.GONE);
			mSearchInput.setVisibility(View.VISIBLE);
			// A board chosen earlier through setSearchBang is kept. Otherwise the first of
			// hehua_bangs becomes the choice, so that list must be non-empty.
			if (mSelectedHehuaBang != null) {
				mSearchInput.setText(mSelectedHehuaBang.name);
			} else {
				mSearchInput.setText(mAllBang.hehua_bangs.get(0).name);
				mSelectedHehuaBang = mAllBang.hehua_bangs.get(0);
			}
			
			// In mHeHua mode the input is shown in gray_9 and made non-clickable. The mTaoBao
			// branch hides it and restores red_1 and clickability.
			mSearchInput.setClickable(false);
			mSearchInput.setTextColor(getResources().getColor(R.color.gray_9));
		}
	}

	/**
	 * These are the handlers bound to the listed ids. Each branch compares the clicked view
	 * against an injected field.
	 */
	@ViewOnClick({ R.id.select_topic_type_home_page_more_next_btn, R.id.select_topic_type_home_page_topic_more_search_input,R.id.select_topic_type_home_page_more_close,R.id.select_topic_type_home_page_more_back})
	public void buttonClick(View v){
		if(v == mBack){
			mActivity.closeMoreFragment();
		}else if(v == mClose){
			mActivity.onBackPressed();
		}else if (v == mNext) {
			if (mTaoBao.isSelected()) { // 淘
				if (mLimit != null) {
					SendTopicLimitTaoBao taobao = mLimit.taobao_data;
					// An unparseable value becomes -1, which matches none of the cases below, so
					// the tap does nothing.
					int _taobao_binding = (Integer) Tools.parseSimpleObject(taobao.taobao_binding, -1); 
					// 绑定为 0没绑定 1绑定了 2有权限
					if (_taobao_binding == 2) { // 有权限 关闭选项页面
						// Uses the board last chosen in initAllBang's tags.
						SendTopicTaobaoActivity.startInstance(mActivity, mSelectedTaobaoBang.bid);
						getActivity().finish();
					} else if (_taobao_binding == 0) {//淘宝没绑定
						Tools.showConfirmDialog(mActivity,//
								taobao.taobao_msg,//
								R.string.dialog_binding, //
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// Only the dialog's confirm action opens the binding
										// screen. The user stays on this page.
										Tao_Bao_Info_Upload.startInstance(mActivity, false);
									}
								}, false);
					} else if (_taobao_binding == 1) {
						showShortToast(taobao.taobao_msg);
					}
				}
			} else { // 荷花
				if (mLimit != null) {
					SendTopicLimitHeHua hehua = mLimit.hehua_data;
					// Each of the three values defaults to -1 when it cannot be parsed.
					int _hehua_lv = (Integer) Tools.parseSimpleObject(hehua.hehua_lv, -1);
					int _hehua_limit = (Integer) Tools.parseSimpleObject(hehua.hehua_limit, -1);
					int _hehua_geek = (Integer) Tools.parseSimpleObject(hehua.hehua_geek, -1);

					// Example: lv 5, limit 3, geek 1 opens the posting screen. lv 2, limit 3 shows
					// the toast. If all three values fail to parse, -1 >= -1 passes, but geek -1
					// fails the check.
					if (_hehua_lv >= _hehua_limit && _hehua_geek == 1) { //荷花达人达到一定级数
						SendTopicLotusActivity.startInstance(mActivity, mSelectedHehuaBang.bid);
						getActivity().finish();
					} else {
						// The message quotes the raw hehua_limit string, not the parsed number.
						showShortToast("达到LV" + hehua.hehua_limit + "以上的荷花团长可以发布团购商品哦");
					}
				}
			} 
		}else if(v == mSearchInput){
			mActivity.setSearchFragmentBangType(3); // 3为模块
			mActivity.showSearchFragment();
		}
	}
	
	/**
	 * Called with the board picked in the search fragment. A later switch to mHeHua keeps showing
	 * this board instead of the first one.
	 */
	public void setSearchBang(SelectTypeBang bang) {
		mSearchInput.setText(bang.name);
		mSelectedHehuaBang = bang;
	}
}
