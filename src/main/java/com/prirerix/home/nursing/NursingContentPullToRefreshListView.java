/*
 * Extends a ListView with a pull-down header and an optional load-more footer. onTouchEvent
 * measures how far the finger has moved below startY and divides that by RATIO. It then moves a
 * shared state field between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, RELEASE_TO_JUMP,
 * REFRESHING and PROMPT, and changeHeaderViewByState sets the header's top padding, prompt image
 * and progress animation for that state. On finger up, the state decides which listener runs:
 * refresh, jump, or only pull-up. The footer is added by setLoadingMoreEnable, whose scroll
 * listener calls back into onScrollStateChanged to request more rows. Callers end each cycle with
 * onRefreshComplete and setOnLoadingMoreCompelete, which reset the state and isLoadingMore.
 */
package com.prirerix.home.nursing;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

/**
 * Implements OnScrollListener so the PauseOnScrollListener installed for load-more can forward
 * scroll events to this view.
 */
public class NursingContentPullToRefreshListView extends ListView implements AbsListView.OnScrollListener{
	private static final String TAG = "ElasticScrollView";
	
	/**
	 * Public so callers can compare getState() against it; showPromp enters it, and a downward
	 * pull, hidePromp or the delayed reset leaves it.
	 */
	public static final int PROMPT =5;
	private static final int PULL_TO_REFRESH = 1;//开始是正常状态(没有顶部可见)下拉刷新
	private static final int RELEASE_TO_REFRESH = 0;//正在下拉状态，释放刷新
	private static final int REFRESHING = 2;// 刷新状态
	private static final int DONE = 3;//初始状态
	private static final int RELEASE_TO_JUMP=4;//松开跳转
	/**
	 * Static, so the value written by setJumpAdEnable (2, also reached from init) applies to every
	 * instance; a finger move of d pixels shifts the header by d / RATIO.
	 */
	private static float RATIO = 3f;// 实际的padding的距离与界面上偏移距离的比例
	
	private RelativeLayout headView;// 头部head
	private RelativeLayout head_contentLayout; //刷新box
	private RelativeLayout ad_guid_content; //下拉header内容
	private RelativeLayout ad_content; //广告header内容
	private ImageView pull_down_to_jump; //下拉跳转文字
	private ImageView text_prompt; //箭头跳转文字
	/**
	 * Base threshold for the pull distance after division by RATIO, and also how much of the
	 * header stays visible while REFRESHING or PROMPT.
	 */
	private int REFRESHVIEW_HEIGHT=LocalDisplay.dp2px(80f); //下拉广告高度
	
	private Context mContext;
	/**
	 * Full header height; a top padding of minus this value keeps the whole header above the first
	 * row.
	 */
	private int headContentHeight;// head高度
	private int state;// 当前状态
	private boolean isBack;// 下拉起效
	private boolean isRefreshable;
	/**
	 * Set once startY is captured for the current gesture and cleared on ACTION_UP, so each
	 * gesture measures from its own start.
	 */
	private boolean isRecored;// 是否设置startY
	/**
	 * Touch y at the start of the gesture; every pull distance is tempY - startY.
	 */
	private int startY;// 开始时的y坐标
	private boolean isReleaseToJumpEnable=false;
	private AnimationDrawable arrowImageViewAnim=null;//进度
	/**
	 * Set while a move is handled in a pull state, so onTouchEvent consumes that event instead of
	 * letting the list scroll.
	 */
	private boolean canReturn;//是否回弹
	private OnMoveListener mOnMoveListener;//listview滑动监听
	private OnRefreshListener refreshListener;//刷新监听
	private jumpListener jumpListener;//跳转监听
	private OnPullUpListener pullUpListener;//松开监听
	/**
	 * In seconds; showPromp multiplies it by 1000 for the delay and does nothing when it is zero
	 * or less.
	 */
	private int promptShowTime =2;	//提示的显示时间
	/**
	 * Passed as is to jumpListener.jump on release in RELEASE_TO_JUMP.
	 */
	private String jumpUrl="";    //跳转的地址
	/******************************for footerview*********************************/
	private Button btnReload;
	private LinearLayout llFootLoadingParent;
	private RelativeLayout rlFootNoMoreParent;
	private OnLoadingMoreListener mLoadingMoreListener;
	private OnScrollStateChangedListener mScrollStateChangedListener;
	/**
	 * Blocks a second load-more request until one of the completion methods or hiddenFootView
	 * clears it.
	 */
	private boolean isLoadingMore;
	private View mFootView;
	private OnScrollListener mOnScrollListenerExtra;
	
	public NursingContentPullToRefreshListView(Context context,
						  AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NursingContentPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Also resets RATIO and the header height and hides the header again before
	 * changeHeaderViewByState redraws the current state. RELEASE_TO_JUMP is reachable only while
	 * the flag is true, because the move handler checks it before entering that state.
	 */
	public void setJumpAdEnable(boolean isReleaseToJumpEnable){
		this.isReleaseToJumpEnable = isReleaseToJumpEnable;
		RATIO = 2f;
		ad_content.setVisibility(VISIBLE);
		ad_guid_content.setVisibility(VISIBLE);
		REFRESHVIEW_HEIGHT = LocalDisplay.dp2px(80f);
		
		// The hiding offset is the fixed 105 dp part plus the refresh band.
		headContentHeight = LocalDisplay.dp2px(105f)+REFRESHVIEW_HEIGHT;
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		
		changeHeaderViewByState();
	}
	
	public void setJumpListener(jumpListener listener){
		this.jumpListener=listener;
	}
	
	/**
	 * The optional first header is added before the pull header, so it sits above it in the list.
	 * setJumpAdEnable must run after the header views are looked up, because it dereferences them.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Runs during the constructor, so a subclass override runs before the subclass's own field
		// initializers.
		View tempheardView = getFirstHeadView();
		if(tempheardView!=null){
			this.addHeaderView(tempheardView);
		}
		headView = (RelativeLayout) inflater.inflate(R.layout.nursing_content_listview_head_main_page, null);
		head_contentLayout=(RelativeLayout)headView.findViewById(R.id.head_contentLayout);
		ad_content=(RelativeLayout)headView.findViewById(R.id.ad_content);
		ad_guid_content=(RelativeLayout)headView.findViewById(R.id.ad_guid_content);
		pull_down_to_jump=(ImageView)headView.findViewById(R.id.pull_down_to_jump);
		text_prompt=(ImageView)headView.findViewById(R.id.text_prompt);
		
		addHeaderView(headView);
		state = DONE;
		isRefreshable = false;
		canReturn=false;
		setJumpAdEnable(false);
        initNormalAnimation();
	}
	
	private void initNormalAnimation(){

		// One animation serves every pull state; changeHeaderViewByState starts it, and only DONE
		// stops it.
		arrowImageViewAnim = (AnimationDrawable)mContext.getResources().getDrawable(R.drawable.preg_pulltorefresh_progress);
		pull_down_to_jump.setImageDrawable(arrowImageViewAnim);
	}
	
	/**
	 * 可以继承此方法，去重写返回的头部View
	 * 
	 * @return 额外的头部View，默认为null
	 */
	public View getFirstHeadView(){
		return null;
	}
	
	public View getHeadView() {
		if (headView != null) {
			return headView;
		}
		return null;
	}

	/**
	 * Pull handling is active only after setonRefreshListener or setRefreshable(true); otherwise
	 * every event goes straight to the ListView. Any exception is printed, and the event is
	 * reported as unhandled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (this.isRefreshable) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// startY is taken only when the view is not scrolled and no start is recorded
					// yet; otherwise the first qualifying move records it.
					if (getScrollY() == 0 && !isRecored){
						isRecored = true;
						startY = (int) event.getY();
						Log.v("ElasticScrollView", "在down时候记录当前位置‘");
					}
					break;

				case MotionEvent.ACTION_UP:
					// The checks below run in sequence on the updated state, but each transition
					// leads to a state that no later check matches, so at most one branch runs. A
					// release from DONE or PROMPT calls no listener, and a release during
					// REFRESHING leaves the header where it is.
					if (state != REFRESHING) {
						int tempstate=state;
				           if (state == PULL_TO_REFRESH) {
				        	state = DONE;
							changeHeaderViewByState();
							onPullUp();
							Log.v("ElasticScrollView", "由下拉刷新状态，到done状态");
				            }
				           if (state == RELEASE_TO_REFRESH) {
				        	state = REFRESHING;
							changeHeaderViewByState();
							// The header stays at the REFRESHING offset until the caller reports
							// completion through onRefreshComplete.
							onRefresh();
							onPullUp();
							Log.v("ElasticScrollView", "由松开刷新状态，到done状态");
				            }
				           if(state==RELEASE_TO_JUMP){
				        	 state=DONE;
				        	 changeHeaderViewByState();
				        	 onJump();
				        	 onPullUp();
				        	 Log.v("ElasticScrollView", "由松开刷新状态，到done状态");
				           }
								
					}
					isRecored = false;
					isBack = false;
					break;

				case MotionEvent.ACTION_MOVE:
					int tempY = (int) event.getY();
					if(!isRecored && getScrollY() == 0){
						Log.v(TAG, "在move时候记录下位置");
						isRecored = true;
						startY = tempY;
					}else{
						// Passes true when the finger is below startY, and false otherwise,
						// including when y is equal.
						if(startY<tempY){
							if (mOnMoveListener!=null) {
								mOnMoveListener.onMoveList(true);
							}
						}else{
							if (mOnMoveListener!=null) {
								mOnMoveListener.onMoveList(false);
							}
						}
					}
					
					// Pull states change only while the list shows its first row; other moves are
					// left to normal scrolling.
					if (state != REFRESHING && isRecored && getFirstVisiblePosition()==0) {
						// 是否回弹
						if (state == RELEASE_TO_REFRESH) {
							canReturn=true;
							int ad_guid_height=ad_guid_content.getMeasuredHeight();
							int ad_height=ad_content.getMeasuredHeight();
							text_prompt.setVisibility(VISIBLE);
							// The state drops back to PULL_TO_REFRESH below REFRESHVIEW_HEIGHT. It
							// was entered only at REFRESHVIEW_HEIGHT plus ad_guid_height, so pulls
							// between the two keep whichever state they already had.
							if (((tempY - startY) / RATIO) < REFRESHVIEW_HEIGHT
									&& (tempY - startY) > 0) {
								state = PULL_TO_REFRESH;
								changeHeaderViewByState();
								Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
							} else if (isReleaseToJumpEnable && (tempY - startY) / RATIO >= REFRESHVIEW_HEIGHT+ad_guid_height+ad_height/2) {
								state = RELEASE_TO_JUMP;
								isBack = true;
								changeHeaderViewByState();
								Log.v(TAG, "由松开刷新状态转变到松开跳转");
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
								Log.v(TAG, "由松开刷新状态转变到done状态");
							}
						}

						// 可以松手去刷新
						else if (state == PULL_TO_REFRESH) {
							canReturn=true;
							int ad_guid_height=ad_guid_content.getMeasuredHeight();
							// With RATIO 2, REFRESHVIEW_HEIGHT 240 and ad_guid_height 60, a 600
							// pixel move gives 300 and switches to RELEASE_TO_REFRESH, while 598
							// pixels gives 299 and stays.
							if (((tempY - startY) / RATIO) >= REFRESHVIEW_HEIGHT+ad_guid_height) {
								state = RELEASE_TO_REFRESH;
								isBack = true;
								changeHeaderViewByState();
								Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
							}
							// 推到顶了
							else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
								Log.v(TAG, "由DOne或者下拉刷新状态转变到done状态");
							} 
						}
						else if (state == RELEASE_TO_JUMP) {
							canReturn=true;
							int ad_guid_height=ad_guid_content.getMeasuredHeight();
							int ad_height=ad_content.getMeasuredHeight();
							// Returns to RELEASE_TO_REFRESH only when jumping is enabled and the
							// pull lies between REFRESHVIEW_HEIGHT and the jump threshold; other
							// distances leave RELEASE_TO_JUMP unchanged.
							if (((tempY - startY) / RATIO) >= REFRESHVIEW_HEIGHT) {
								if(tempY-startY>0){
									if(isReleaseToJumpEnable){
										if(((tempY - startY) / RATIO) < REFRESHVIEW_HEIGHT+ad_guid_height+ad_height/2){
											state = RELEASE_TO_REFRESH;
											isBack = true;
											changeHeaderViewByState();
											Log.v(TAG, "由松开跳转状态转变松开刷新状态");
										}
									}
								}
							}
						}
						
						// done状态下
						if (state == DONE || state == PROMPT) {
							if (tempY - startY > 0) {
								state = PULL_TO_REFRESH;
								changeHeaderViewByState();
							}

						}

						// 更新headView的size
						if (state == PULL_TO_REFRESH) {
							// With RATIO 2 and a 600 pixel move the padding is 300 -
							// headContentHeight, so the header is fully revealed once the divided
							// pull reaches headContentHeight.
							headView.setPadding(0, (int)((tempY - startY) / RATIO- headContentHeight), 0, 0);
						}

						// 更新headView的paddingTop
						if (state == RELEASE_TO_REFRESH) {
							headView.setPadding(0, (int)((tempY - startY) / RATIO- headContentHeight), 0, 0);
						}
						if (state == RELEASE_TO_JUMP) {
							headView.setPadding(0,(int)((tempY - startY)/ RATIO)-headContentHeight , 0, 0);
						}
						// Consumes the event only when the state on entry was a pull state, so the
						// first move out of DONE still reaches the ListView.
						if(canReturn){
							canReturn=false;
							return true;
						}
					}
					break;
				}
			}
			
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only when the handling above threw.
		return false;
	}
	
	/**
	 * 直接显示下拉刷新动画
	 */
	public void showRefreshingView(){
		// Shows the REFRESHING header without calling the refresh listener; the caller still ends
		// it with onRefreshComplete.
		state = REFRESHING;
		this.changeHeaderViewByState();
	}
	
	/**
	 * 显示提示
	 */
	public void showPromp(){
		if(promptShowTime <=0){
			return;
		}
		state=PROMPT;
		this.changeHeaderViewByState();
		// The delayed reset acts only if the state is still PROMPT, so a pull or refresh started
		// during the prompt time is not overwritten.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if(state==PROMPT){
					state=DONE;
					changeHeaderViewByState();
				}
			}
		}, promptShowTime*1000);
	}
	
	/**
	 * 隐藏提示
	 */
	public void hidePromp(){
		if(state!=PROMPT)return;
		state=DONE;
		changeHeaderViewByState();
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		// Only DONE, REFRESHING and PROMPT set the padding here; the three pull states rely on the
		// padding that onTouchEvent sets right after. PROMPT leaves the animation and content
		// visibility as they were.
		switch (state) {
		case RELEASE_TO_REFRESH:
			head_contentLayout.setVisibility(VISIBLE);
			if (arrowImageViewAnim!=null && !arrowImageViewAnim.isRunning()) {
				arrowImageViewAnim.start();
			}
			text_prompt.setImageResource(R.drawable.pp_v5020_confinement_home_xl_jxxl);
			Log.v(TAG, "当前状态，松开刷新");
			break;
		case PULL_TO_REFRESH:
			head_contentLayout.setVisibility(VISIBLE);
			if (arrowImageViewAnim!=null && !arrowImageViewAnim.isRunning()) {
				arrowImageViewAnim.start();
			}
			if (isBack) {
				isBack = false;
			}
			text_prompt.setImageResource(R.drawable.pp_v5020_confinement_home_xl_xlsx);
			Log.v(TAG, "当前状态，下拉刷新");
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			head_contentLayout.setVisibility(VISIBLE);
			if (arrowImageViewAnim!=null) {
				arrowImageViewAnim.stop();
			}
			text_prompt.setImageResource(R.drawable.pp_v5020_confinement_home_xl_xlsx);
			Log.v(TAG, "当前状态，done");
			break;
		case REFRESHING:
			// Leaves REFRESHVIEW_HEIGHT of the header visible below the hidden part.
			headView.setPadding(0, -1 * headContentHeight+REFRESHVIEW_HEIGHT, 0, 0);
			head_contentLayout.setVisibility(VISIBLE);
			if (arrowImageViewAnim!=null && !arrowImageViewAnim.isRunning()) {
				arrowImageViewAnim.start();
			}

			text_prompt.setImageResource(R.drawable.pp_v5020_confinement_home_xl_jxxl);
			Log.v(TAG, "当前状态,正在刷新...");
			break;
		case RELEASE_TO_JUMP:
			head_contentLayout.setVisibility(VISIBLE);
			if (arrowImageViewAnim!=null && !arrowImageViewAnim.isRunning()) {
				arrowImageViewAnim.start();
			}
			if (isBack) {
				isBack = false;
			}

			text_prompt.setImageResource(R.drawable.pp_v5020_confinement_home_xl_sk);
			Log.v(TAG, "当前状态，松开刷新");
			break;
		case PROMPT:
			headView.setPadding(0, -1 * headContentHeight+REFRESHVIEW_HEIGHT, 0, 0);
			text_prompt.setImageResource(R.drawable.pp_v5020_confinement_home_xl_xlsx);
			break;
		}
	}


	/**
	 * “估计”View的width以及height
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * 对外提供的接口, 用来设置列表滑动监听
	 * 
	 * @param listener
	 */
	public void setOnMoveListener(OnMoveListener listener){
		this.mOnMoveListener = listener;
	}
	
	/**
	 * 对外提供的接口, 设置刷新监听并开启下拉刷新
	 * 
	 * @param listener
	 */
	public void setonRefreshListener(OnRefreshListener listener) {
		// Setting the listener also turns pull handling on; setRefreshable can turn it off again.
		this.refreshListener = listener;
		isRefreshable = true;
	}


	/**
	 * 对外提供的接口, 当获取完数据后，调用该接口，以通知更新界面
	 */
	public void onRefreshComplete() {
		// DONE hides the header and stops the animation; scrollTo then resets the view's own
		// scroll offset.
		state = DONE;
		changeHeaderViewByState();
		invalidate();
		scrollTo(0, 0);
	}

	/**
	 * 对外提供的接口, 用来获取当前下拉到具体的状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}
	/**
	 * Writes the state without redrawing the header; the change shows on the next
	 * changeHeaderViewByState call.
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 调用刷新监听，具体实现刷新方法
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			// The footer views exist only after setLoadingMoreEnable, which also sets this
			// listener. The call hides the footer and the no-more row and keeps the loading row's
			// current visibility.
			if(mLoadingMoreListener != null){
				setFootVisiable(View.GONE, View.GONE, llFootLoadingParent.getVisibility());
			}
			refreshListener.onRefresh();
		}
	}
	/**
	 * 调用跳转监听，具体实现跳转方法
	 */
	private void onJump() {
		if (jumpListener != null) {
			jumpListener.jump(jumpUrl);
		}
	}
	/**
	 * 调用松开监听
	 */
	private void onPullUp() {
		if (pullUpListener != null)
			pullUpListener.onPullUp();
	}
	public void setOnPullUpListener(OnPullUpListener listener){
		pullUpListener = listener;
	}
	
	/**
	 * onFinishInflate is called after inflated
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	/**
	 * 初始化加载更多
	 * @param listener
	 */
	public void setLoadingMoreEnable(OnLoadingMoreListener listener) {
		// Each call inflates and adds a new footer and replaces the stored references; footer
		// methods that dereference rlFootNoMoreParent, llFootLoadingParent or btnReload need it to
		// have run first.
		mLoadingMoreListener = listener;
		mFootView = LayoutInflater.from(mContext).inflate(R.layout.get_more, null);
		rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
		btnReload = (Button) mFootView.findViewById(R.id.bt_load);
		btnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries only while the button shows the failure text written by
				// setOnLoadingMoreCompelete with hasFailed true; the retry reports
				// SCROLL_STATE_IDLE and leaves isLoadingMore as it is.
				if("加载失败,点击重试".equals(btnReload.getText().toString())){
					if(mLoadingMoreListener != null){
						mLoadingMoreListener.onLoadingMore(NursingContentPullToRefreshListView.this, OnScrollListener.SCROLL_STATE_IDLE);
					}
				}
			}
		});
		// 加载footview
		addFooterView(mFootView);
		// PauseOnScrollListener pauses image loading while scrolling and flinging and forwards the
		// events to this view's onScroll and onScrollStateChanged.
		setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
	}
	/**
	 * 获取FootView
	 * @return
	 */
	public View getFootView(){
		return mFootView;
	}
	/**
	 * 移除foot的view
	 * @return 
	 */
	public boolean removeFootView(){
		return removeFooterView(mFootView);
	}
	/**
	 * 加载完成（未出错）
	 * isNoMoreData true已经最后一页 false 还有数据
	 */
	public void setOnLoadingMoreCompelete(boolean isNoMoreData){
		setOnLoadingMoreCompelete(isNoMoreData,false);
	}
	/**
	 * 加载完成，隐藏footer
	 */
	public void setOnLoadingMoreCompelete(){
		setFootVisiable(View.GONE, View.GONE, View.GONE);
		isLoadingMore =false;
	}
	/**
	 * 加载完成，有没有出错均支持
	 * @param isNoMoreData true已经最后一页 false 还有数据
	 * @param hasFailed true加载失败
	 */
	public void setOnLoadingMoreCompelete(boolean isNoMoreData,boolean hasFailed) {
		try {
			if (!hasFailed) {
				// Restores the normal button text after a failed load.
				if (!"加载更多...".equals(btnReload.getText().toString())) {
					btnReload.setText("加载更多...");
				}
				// A visible no-more row blocks further requests, because onScrollStateChanged
				// requires that row to be gone.
				if (isNoMoreData) {
					setFootVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				} else {
					setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
				}
			} else {
				btnReload.setText("加载失败,点击重试");
				setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
			}
			// footParent may have been hidden by hiddenFootView.
			mFootView.findViewById(R.id.footParent).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally, so an exception above, such as the footer views not existing
			// yet, still allows the next request.
			isLoadingMore =false;
		}
	}
	
	public void hiddenReload(){
		if(llFootLoadingParent != null){
			llFootLoadingParent.setVisibility(View.GONE);
		}
		if(btnReload != null){
			btnReload.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏footer，暂时只支持加载过更多的才能隐藏footer
	 */
	public void hiddenFootView(){
		if(mFootView != null){
			isLoadingMore =false;
			mFootView.findViewById(R.id.footParent).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏footer，暂时只支持加载过更多的才能隐藏footer
	 */
	public void setFootViewGone(){
		setFootVisiable(View.GONE, View.GONE, View.GONE);
	}
	
	/**
	 * 显示footer，暂时只支持加载过更多的才能显示footer
	 */
	public void showFootView(){
		if(mFootView != null){
			mFootView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Does nothing before setLoadingMoreEnable has created the footer; each view is written only
	 * when its visibility differs.
	 */
	private void setFootVisiable(int footparam,int nomoreparam,int loadparam){
		if (mFootView != null) {
			if(footparam != mFootView.getVisibility()){
				mFootView.setVisibility(footparam);
			}
			if (nomoreparam != rlFootNoMoreParent.getVisibility()) {
				rlFootNoMoreParent.setVisibility(nomoreparam);
			}
			if (loadparam != llFootLoadingParent.getVisibility()) {
				llFootLoadingParent.setVisibility(loadparam);
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(mOnScrollListenerExtra != null){
			mOnScrollListenerExtra.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("RefreshListView", "isLoadingMore = " + (view.getLastVisiblePosition() == view.getCount() -1) + " idle = " + (scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
				+ " done = " + (state == DONE) + " isLoadingMore = " + isLoadingMore );
		Log.v("RefreshListView", "rlFootNoMoreParent = " + (rlFootNoMoreParent.getVisibility() == View.GONE));
		// getCount includes header and footer rows, so the footer itself must be on screen.
		// Example: 20 items, one header and one footer give a count of 22, so position 21 must be
		// visible.
		if(rlFootNoMoreParent.getVisibility() == View.GONE && view.getLastVisiblePosition() == view.getCount() -1 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && state == DONE && !isLoadingMore){
			//满足加载更多的条件  1、必须是最后一个可见 2、滑动完成  3、不是刷新模式 4、没有全部加载完毕
			//必须是闲置的时候才能加载更多
			isLoadingMore =true;
			setFootVisiable(View.VISIBLE, View.GONE, View.VISIBLE);
			if(mLoadingMoreListener != null){
				mLoadingMoreListener.onLoadingMore(view,scrollState);
			}
		}
		// These listeners are called on every scroll state change, whether or not loading started.
		if(mScrollStateChangedListener != null){
			mScrollStateChangedListener.onScrollStateChanged(view,scrollState);
		}
		if(mOnScrollListenerExtra != null){
			mOnScrollListenerExtra.onScrollStateChanged(view, scrollState);
		}
	}
    public  void setOnScrollStateChangedListener(OnScrollStateChangedListener listener){
    	mScrollStateChangedListener=listener;
    }
	
	public void setOnScrollListenerExtra(OnScrollListener listener){
		mOnScrollListenerExtra = listener;
	}
	
	public void setRefreshable(boolean isRefreshable){
		this.isRefreshable = isRefreshable;
	}
	/**
	 * 刷新回调接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
	
	public interface jumpListener{
		public void jump(String jumpUrl);
	}
	
	public interface OnScrollStateChangedListener{
		public void onScrollStateChanged(AbsListView view, int scrollState);
	}
	
	public interface OnLoadingMoreListener {
		public void onLoadingMore(AbsListView view, int scrollState);
	}

	public interface OnPullUpListener{
		public void onPullUp();
	}
	public interface OnMoveListener{
		public void onMoveList(Boolean isUp);
	}
}
