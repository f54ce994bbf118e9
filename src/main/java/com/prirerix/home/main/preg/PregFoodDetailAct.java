/*
 * Shows the detail page for one food item, whose id arrives as the foodId extra set by
 * startInstance. onCreate binds the views, then requests the detail endpoint with request id 1.
 * onSuccess hides the default title bar and hands the body to parserFoodDateilResult. That method
 * fills a three-column nutrition grid, a two-column material grid, and the name, description,
 * cooking steps and header image. onFault and a non-zero ret both show the error page, whose retry
 * button runs the same request again.
 */
package com.prirerix.home.main.preg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.PPFoodDetailContainerBean;
import com.prirerix.home.main.bean.PPFoodDetailInfoBean;
import com.prirerix.home.main.bean.PPFoodDetailMaterialBean;
import com.prirerix.home.main.bean.PPFoodDetailNutritionBean;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.StrecthTextView;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：食材详情页
 */
public class PregFoodDetailAct extends BaseActivity{

    /** 食材ID */
    private String foodId;
    
    private LinearLayout llNutritionContainer;//营养成分
    private RelativeLayout rlNutritionParent;//营养成分
    private LinearLayout llMaterialContainer;//食材原料
    private LinearLayout llCookingStepContainer;//烹饪步骤
    
    private RelativeLayout rlMaterialParent;//食材原料父布局
    private RelativeLayout rlCookingParent;//烹饪步骤
    private RelativeLayout rl_article_detail_title_parent;//头布局

    private ImageView ivFoodPic;//食材图片
    private TextView  tvFoodName;//食材名称
    private StrecthTextView tvFoodDesc;//伸缩TextView

    /**错误页签*/
    private ErrorPagerView llErrorPage;
    
    private LinearLayout llFoodInfoParent;//食材整体布局

    private ScrollView svFoodScrollveiw;
    
    private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pp_foof_detail_act);
		
		initViews();
		
		initData(savedInstanceState);
	}

	/**
	 * 说明：加载当前activity
	 * @param ctx 上下文对象
	 * @param foodId 食材ID
	 */
	public static void startInstance(Context ctx, String foodId) {
        // A null context or an empty id stops the launch; the toast appears only when there is a
        // context to show it in.
        if (ctx == null || PregHomeTools.isEmpty(foodId)) {
            if (ctx != null) 
            	Toast.makeText(ctx, "参数不能为空！", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(ctx, PregFoodDetailAct.class);
        intent.putExtra("foodId", foodId);
        ctx.startActivity(intent);
    }
	
	/**
	 * foodId is read before the request because requestFoodDetailData sends it as food_id.
	 */
	private void initData(Bundle savedInstanceState) {
		mContext = this;
		foodId = getIntent().getStringExtra("foodId");
		requestFoodDetailData();
	}

	@Override
	protected void initViews() {
		llErrorPage = (ErrorPagerView) findViewById(R.id.ll_food_detail_error_page);
		llNutritionContainer = (LinearLayout)findViewById(R.id.ll_food_nutrition_contianer);
		rlNutritionParent = (RelativeLayout)findViewById(R.id.rl_food_nutrition_parent);
		llMaterialContainer = (LinearLayout)findViewById(R.id.ll_food_material_contianer);
		rlMaterialParent = (RelativeLayout)findViewById(R.id.rl_food_material_parent);
		llFoodInfoParent = (LinearLayout)findViewById(R.id.ll_food_detail_info_parent);
		ivFoodPic = (ImageView)findViewById(R.id.iv_food_detail_pic);
		tvFoodName = (TextView)findViewById(R.id.tv_food_detail_name);
		tvFoodDesc = (StrecthTextView)findViewById(R.id.stc_food_detail_desc);
		llCookingStepContainer = (LinearLayout)findViewById(R.id.ll_food_cooking_contianer);
		rlCookingParent = (RelativeLayout)findViewById(R.id.rl_food_cooking_parent);
		svFoodScrollveiw = (ScrollView)findViewById(R.id.sv_food_detail_scrollview);
		rl_article_detail_title_parent = (RelativeLayout)findViewById(R.id.rl_article_detail_title_parent);

		// The back button is handled in onClick, which finishes the activity.
		findViewById(R.id.btnLeft).setOnClickListener(this);
		llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				requestFoodDetailData();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnLeft) {
			finish();
		}
	}

	/** 请求食物详情页面数据 */
    private void requestFoodDetailData(){
        // The dialog shown here is dismissed in onSuccess, in onFault, and again in the parser's
        // finally block.
        showLoadingDialog();
        LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
        params.put("food_id", foodId);
        params.put("mvc", "1");
        // Request id 1 matches the what == 1 check in onSuccess; no other id is parsed.
        requestData(new LmbRequestRunabel(this, 1, PregDefine.host + PPHttpUrl.PREG_FOOD_DETAIL_URL, params, this));
    }
    
    /**
     * 说明：设置食材营养
     * @param nutritionList 营养数据
     */
    @SuppressLint("InflateParams")
	private void setNutritionList(List<PPFoodDetailNutritionBean> nutritionList) {
    	// The whole section is hidden when isListEmpty reports the list empty, and no rows are
    	// built.
    	if (PregHomeTools.isListEmpty(nutritionList)) {
			rlNutritionParent.setVisibility(View.GONE);
    		return;
		}
    	// Earlier rows are removed first, so a repeated successful load does not stack a second
    	// grid.
    	llNutritionContainer.removeAllViews();
    	rlNutritionParent.setVisibility(View.VISIBLE);
    	LayoutInflater inflater = LayoutInflater.from(mContext);
		int nutritionCount = nutritionList.size();//营养成分个数
		int columnCount = 3;//展示的列数
		int remainder = nutritionCount % columnCount;
		// Ceiling division of items by columns: 7 items give remainder 1, so (7 + 2) / 3 = 3 rows,
		// while 6 items give exactly 2.
		int rowCount = (remainder == 0)?(nutritionCount / columnCount):((nutritionCount + (columnCount - remainder)) / columnCount);
		// Height 0 with weight 1 makes the rows share the container height equally; the cell
		// params below do the same for width within a row.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		for (int i = 0; i < rowCount; i++) {
			LinearLayout nutrition_item = new LinearLayout(mContext);
			nutrition_item.setOrientation(LinearLayout.HORIZONTAL);
			nutrition_item.setLayoutParams(rowParams);
			int startIndex = i * columnCount;
			for (int j = 0; j < columnCount; j++) {
				int realIndex = startIndex + j;
				View nutrition_item_child;
				// Indexes past the list get an empty View, so the last row keeps three equal
				// columns; with 7 items row 2 holds item 6 and two blanks.
				if (realIndex < nutritionCount) {
					nutrition_item_child = inflater.inflate(R.layout.pp_food_detail_nutrition_item, null);
					TextView tvNutritionName = (TextView)nutrition_item_child.findViewById(R.id.tv_food_nutrition_name);
					TextView tvNutritionDate = (TextView)nutrition_item_child.findViewById(R.id.tv_food_nutrition_dosage);
					PPFoodDetailNutritionBean bean = nutritionList.get(realIndex);
					tvNutritionName.setText(bean.nutrition_name);
					tvNutritionDate.setText(bean.nutrition_sum + bean.nutrition_unit);
				}else{
					nutrition_item_child = new View(mContext);
				}
				nutrition_item_child.setLayoutParams(itemParams);
				// The middle cell is framed by vertical lines on both sides, giving cell | line |
				// cell | line | cell.
				if (j == 1) {
					nutrition_item.addView(getSplitLine(true));
					nutrition_item.addView(nutrition_item_child);
					nutrition_item.addView(getSplitLine(true));
				}else{
					nutrition_item.addView(nutrition_item_child);
				}
			}
			// Inside the loop rowCount is positive, so every row gets a horizontal line above it.
			if (rowCount != 0) {
				llNutritionContainer.addView(getSplitLine(false));
				llNutritionContainer.addView(nutrition_item);
			}else{
				llNutritionContainer.addView(nutrition_item);
			}
		}
	}
    
    
    /**
     * 说明：设置食材原料
     * @param materialList 原料数据
     */
    @SuppressLint("InflateParams")
	private void setMaterialList(List<PPFoodDetailMaterialBean> materialList) {
    	if (PregHomeTools.isListEmpty(materialList)) {
			rlMaterialParent.setVisibility(View.GONE);
    		return;
		}
    	llMaterialContainer.removeAllViews();
    	rlMaterialParent.setVisibility(View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		int materialCount = materialList.size();//原料个数
		int columnCount = 2;//展示的列数
		int remainder = materialCount % columnCount;
		// Same ceiling division for two columns: 5 materials give remainder 1, so (5 + 1) / 2 = 3
		// rows, and the last row has one blank cell.
		int rowCount = (remainder == 0)?(materialCount / columnCount):((materialCount + (columnCount - remainder)) / columnCount);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		for (int i = 0; i < rowCount; i++) {
			LinearLayout material_item = new LinearLayout(mContext);
			material_item.setOrientation(LinearLayout.HORIZONTAL);
			material_item.setLayoutParams(rowParams);
			int startIndex = i * columnCount;
			for (int j = 0; j < columnCount; j++) {
				int realIndex = startIndex + j;
				View material_item_child;
				if (realIndex < materialCount) {
					material_item_child = inflater.inflate(R.layout.pp_food_detail_material_item, null);
					TextView tvMaterialName = (TextView)material_item_child.findViewById(R.id.tv_food_material_name);
					TextView tvMaterialDate = (TextView)material_item_child.findViewById(R.id.tv_food_material_dosage);
					PPFoodDetailMaterialBean bean = materialList.get(realIndex);
					tvMaterialName.setText(bean.material_name);
					tvMaterialDate.setText(bean.weight + bean.material_unit);
				}else{
					material_item_child = new View(mContext);
				}
				material_item_child.setLayoutParams(itemParams);
				// Only the first column is followed by a vertical line, giving cell | line | cell.
				if (j == 0) {
					material_item.addView(material_item_child);
					material_item.addView(getSplitLine(true));
				}else{
					material_item.addView(material_item_child);
				}
			}
			if (rowCount != 0) {
				llMaterialContainer.addView(getSplitLine(false));
				llMaterialContainer.addView(material_item);
			}else{
				llMaterialContainer.addView(material_item);
			}
		}
	}
    
    
    
    /**
     * 说明：获取分隔线
     * @param vertical 是否垂直
     * @return 分隔线实体
     */
    private View getSplitLine(boolean vertical){
    	View line = new View(mContext);
    	line.setBackgroundColor(getResources().getColor(R.color.line_cor));
    	// Vertical lines are 1 px wide and fill the parent height; horizontal ones fill the width
    	// and are 1 px tall.
    	if (vertical) {
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
    		line.setLayoutParams(params);
		}else{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
			line.setLayoutParams(params);
		}
    	return line;
    }
    
    
    /**
     * 说明：设置食材信息
     * @param foodInfo 食材数据
     */
    private void setFoodDetail(PPFoodDetailInfoBean foodInfo) {
		if (foodInfo != null) {
			tvFoodName.setText(foodInfo.food_name);
			tvFoodDesc.setText(foodInfo.food_desc);
			setCookingSteps(foodInfo.food_process);
			final int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
			// The image keeps a 75:51 width-to-height ratio at full screen width; for example,
			// 1080 px wide gives 1080 * 51 / 75 = 734 px tall.
			final int picHeight = (screenWidth * 51)/75;
			// Posted so that it runs after layout, when getHeight reports the measured height of
			// the info block.
			llFoodInfoParent.post(new Runnable() {
				@Override
				public void run() {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)llFoodInfoParent.getLayoutParams();
					//llFoodInfoParent实际的高度
					int relHeight = llFoodInfoParent.getHeight();
					int leftheight = picHeight - relHeight;
					int marginTop;
					// If the info block is shorter than the image, the top margin equals the gap
					// (734 - 300 = 434), which puts its bottom level with the image's bottom.
					// Otherwise, including a height of 0, the margin is half the image height
					// (367). 30 dp is then added in either case.
					if (leftheight > 0 && leftheight < picHeight) {
						marginTop = leftheight;
					}else{
						marginTop = picHeight / 2;
					}
					marginTop += LocalDisplay.dp2px(30);
					// The margin is written into the existing params object that the view already
					// holds.
					params.topMargin = marginTop;
				}
			});
			// The image view is sized before loading, so the page layout does not depend on when
			// the bitmap arrives.
			ViewGroup.LayoutParams picPrarams = ivFoodPic.getLayoutParams();
			picPrarams.width = screenWidth;
			picPrarams.height = picHeight;
			imageLoader.loadImage(foodInfo.food_img, PregImageOption.albumDefaultPic9Options, new SimpleImageLoadingListener() {
				@Override
				@TargetApi(16)
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// A completed load with no bitmap leaves the current background in place.
					if (loadedImage == null) {
						return;
					}
					// setBackground needs API 16, hence the @TargetApi(16) on this callback; the
					// bitmap fills the view as its background and is stretched to the size set
					// above.
					ivFoodPic.setBackground(new BitmapDrawable(loadedImage));
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// A failed load falls back to the bundled default picture.
					ivFoodPic.setBackgroundResource(R.drawable.default_pic);
				}
			});
		}
	}
    
    
    /**
     * 说明：设置烹饪步骤
     * @param steps 烹饪步骤
     */
    private void setCookingSteps(List<String> steps) {
		if (PregHomeTools.isListEmpty(steps)) {
			rlCookingParent.setVisibility(View.GONE);
		}else {
			int stepCount = steps.size();
			for (int i = 0; i < stepCount; i++) {
				// Each step is inflated from its own item layout and added in list order.
				View temp = View.inflate(mContext, R.layout.pp_food_cooking_step_item, null);
				TextView tvContent = (TextView)temp.findViewById(R.id.tv_cooking_step_content);
				TextView tvNum = (TextView)temp.findViewById(R.id.tv_cooking_step_dot);
				tvContent.setText(steps.get(i));
				// Steps are numbered from 1, not from the list index.
				tvNum.setText(((i + 1) + ""));
				// The connector line is hidden on the last step, so it does not point to a step
				// that does not exist.
				if (i == (stepCount - 1)) {
					temp.findViewById(R.id.view_cooking_step_line).setVisibility(View.GONE);
				}
				llCookingStepContainer.addView(temp);
			}
			rlCookingParent.setVisibility(View.VISIBLE);
		}
	}
    
    @Override
    public void onSuccess(int what, String code, Map<String, String> headers,
    		String body) {
    	// A reply swaps the default title bar for the page's own header and clears the error page
    	// before parsing; the parser may show the error page again.
    	getTitleHeaderBar().setVisibility(View.GONE);
        dismissLoadingDialog();
        llErrorPage.hideErrorPage();
        rl_article_detail_title_parent.setVisibility(View.VISIBLE);
        if (what == 1) {
			parserFoodDateilResult(body);
		}
    }
    
    
    @Override
    public void onFault(int what, String code, String errMsg) {
    	// On failure the default title bar returns, so the back control stays reachable while the
    	// page's own header is hidden.
    	getTitleHeaderBar().setVisibility(View.VISIBLE);
        dismissLoadingDialog();
        llErrorPage.showNotNetWorkError();
        rl_article_detail_title_parent.setVisibility(View.GONE);
    }
    
    /**
     * 说明：解析请求数据
     * @param body 请求回来的json数据
     */
    private void parserFoodDateilResult(String body){
        LmbRequestResult<PPFoodDetailContainerBean> bean = GsonDealWith.parseLmbResult(body, PPFoodDetailContainerBean.class);
		try {
			//数据异常
	        if(bean == null || !"0".equals(bean.ret)){
	        	if (bean != null) {
					setLoadingFail(bean.msg);
				}else{
					setLoadingFail("请求失败，请点击重试~");
				}
	            return;
	        }
	        llErrorPage.hideErrorPage();
	        rl_article_detail_title_parent.setVisibility(View.VISIBLE);
			// With null data nothing is filled, and the scroll view is left as it was.
			if (bean.data != null) {
				//设置营养
				setNutritionList(bean.data.nutrition);
				//设置原料
				setMaterialList(bean.data.material);
				//设置食材信息
				setFoodDetail(bean.data.food_info);
				// The scroll view is made visible only after all three sections are filled.
				svFoodScrollveiw.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			llErrorPage.showNotNetWorkError("数据加载有误，请重试~");
		}finally{
	        // The finally block also runs on the early failure return, so the dialog is always
	        // closed.
	        dismissLoadingDialog();
		}
    }

    /**
     * 说明：加载失败
     * @param msg 错误消息
     */
    private void setLoadingFail(String msg){
        // Shows the message three ways: on the error page, whose retry reruns the request, and as
        // a short toast, while the page's own header is hidden.
        llErrorPage.showNotNetWorkError(msg);
        rl_article_detail_title_parent.setVisibility(View.GONE);
        showShortToast(msg);
    }
	
}
