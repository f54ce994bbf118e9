/*
 * A four-page introduction dialog in a ViewPager, which the back key and outside touches cannot
 * close. Each page is inflated from one layout and filled by index from the parallel title,
 * description and image arrays, and four indicator dots mark the current page through
 * onPageSelected. The close button on every page goes to onClick, which stores false under the
 * first-guidance preference key and dismisses. The adapter keeps the prebuilt page views and only
 * adds them to the pager or removes them as pages come and go.
 */
package com.prirerix.home.widget.weight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.WeightPreferenceKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重助手引导页对话框
 * 
 */
public class WeightGuidanceDialog extends Dialog implements View.OnClickListener,
    ViewPager.OnPageChangeListener {
  /**
   * The title, description and image arrays are read with the same index 0 to 3 in getView, so
   * each one needs an entry for every page, or getView throws ArrayIndexOutOfBoundsException.
   */
  private String[] mTitleStr = { "孕期体重分析", "胎儿估重", "孕期营养", "孕期运动" };// 标题
  private String[] mDescribeStr = {
      "清晰了解体重增长情况及发展趋势，及时发布体重增长异常预警",
      "帮助预测胎儿体重，提示妈妈平衡营养及运动,助力顺产",
      "上千种食材营养解读,大数据分析饮食偏好,量身定制营养摄入指导，科学营养配餐方案",
      "孕期运动专业指导，结合天气、孕周，科学助产运动方案" };// 描述
  private int[] mImages = { R.drawable.weight_guidance_layer_picture_1,
      R.drawable.weight_guidance_layer_picture_2,
      R.drawable.weight_guidance_layer_picture_3,
      R.drawable.weight_guidance_layer_picture_4 };// 图片

  private ViewPager mVp = null;// viewpager控件
  private ImageView mPointer1 = null;// 指针1
  private ImageView mPointer2 = null;// 指针2
  private ImageView mPointer3 = null;// 指针3
  private ImageView mPointer4 = null;// 指针4
  private GuidanceAdapter mAdapter = null;// 适配器

  /**
   * The page views, built once in the constructor and handed to the adapter.
   */
  List<View> list = new ArrayList<View>();
  private Context mContext = null;

  /**
   * 实例化
   * 
   * @param context
   *          上下文对象
   * */
  public WeightGuidanceDialog(Context context) {
    super(context, R.style.weight_nutrition_trip_dialog_style);
    setContentView(R.layout.weight_guidance_view);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    mContext = context;
    mPointer1 = (ImageView) findViewById(R.id.weight_guidance_pointer_1);
    mPointer2 = (ImageView) findViewById(R.id.weight_guidance_pointer_2);
    mPointer3 = (ImageView) findViewById(R.id.weight_guidance_pointer_3);
    mPointer4 = (ImageView) findViewById(R.id.weight_guidance_pointer_4);
    mVp = (ViewPager) findViewById(R.id.weight_guidance_vp);
    // One page for each index. Adding a page also needs new array entries, an indicator view and a
    // case in onPageSelected.
    list.add(getView(context, 0));
    list.add(getView(context, 1));
    list.add(getView(context, 2));
    list.add(getView(context, 3));
    mAdapter = new GuidanceAdapter(list);
    mVp.setAdapter(mAdapter);
    // The pager opens on page 0 without calling onPageSelected, so the first dot is highlighted
    // here by hand.
    mPointer1.setImageResource(R.drawable.weight_guidance_layer_carousel_sele);
    // The dialog itself gets the page callbacks; only onPageSelected does anything.
    mVp.setOnPageChangeListener(this);

  }

  /**
   * 设置图片为普通状态
   * */
  private void setNormalImage() {
    mPointer1.setImageResource(R.drawable.weight_guidance_layer_carousel_nor);
    mPointer2.setImageResource(R.drawable.weight_guidance_layer_carousel_nor);
    mPointer3.setImageResource(R.drawable.weight_guidance_layer_carousel_nor);
    mPointer4.setImageResource(R.drawable.weight_guidance_layer_carousel_nor);
  }

  /** 获取视图 */
  @SuppressLint("InflateParams")
  private View getView(Context context, int index) {
    // Inflated without a parent because the adapter attaches the view to the pager in
    // instantiateItem.
    View view = LayoutInflater.from(context).inflate(
        R.layout.weight_guidance_view_content, null);
    ImageView iv1 = (ImageView) view
        .findViewById(R.id.weight_guidance_view_content_image);
    ImageView iv2 = (ImageView) view
        .findViewById(R.id.weight_guidance_view_content_close);
    TextView tv1 = (TextView) view
        .findViewById(R.id.weight_guidance_view_content_title);
    TextView tv2 = (TextView) view
        .findViewById(R.id.weight_guidance_view_content_des);
    iv1.setImageResource(mImages[index]);
    tv1.setText(mTitleStr[index]);
    tv2.setText(mDescribeStr[index]);
    // Every page's close button shares the dialog's onClick.
    iv2.setOnClickListener(this);
    return view;
  }

  private class GuidanceAdapter extends PagerAdapter {

    /**
     * The adapter's own list; a null argument leaves it empty, so getCount returns 0.
     */
    List<View> mList = new ArrayList<View>();

    public GuidanceAdapter(List<View> list) {
      if (null == list) {
        return;
      }
      mList.clear();
      mList.addAll(list);
    }

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Only detaches the cached view, so it can be added again when the user swipes back to that
      // position.
      container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(mList.get(position));
      // The view itself is the page key, which is why isViewFromObject compares by identity.
      return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }

  }

  @Override
  public void onClick(View v) {
    // 隐藏对话框的同时设置不再显示引导层
    PreferenceUtil.getInstance(mContext).saveBoolean(
        WeightPreferenceKeys.Weight_Guidance_First, false);
    dismiss();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {

  }

  @Override
  public void onPageSelected(int position) {
    // Reset all four dots, then highlight the one for the new page; a position outside 0 to 3
    // would leave every dot normal.
    setNormalImage();
    switch (position) {
    case 0:
      mPointer1
          .setImageResource(R.drawable.weight_guidance_layer_carousel_sele);
      break;
    case 1:
      mPointer2
          .setImageResource(R.drawable.weight_guidance_layer_carousel_sele);
      break;
    case 2:
      mPointer3
          .setImageResource(R.drawable.weight_guidance_layer_carousel_sele);
      break;
    case 3:
      mPointer4
          .setImageResource(R.drawable.weight_guidance_layer_carousel_sele);
      break;
    }
  }

}
