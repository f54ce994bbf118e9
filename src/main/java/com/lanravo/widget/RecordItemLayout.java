/*
 * Shows up to three picture URIs as tiles. setDatas toggles the inflated views and starts the
 * image loads. onMeasure and onLayout then count the direct children that are not GONE and pick a
 * side-by-side pair (two children) or one large tile beside two stacked small ones (three
 * children). Children are addressed by position, so both methods depend on the inflated layout's
 * child order. Any other count falls back to default measuring and places nothing.
 */
package com.lanravo.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.ralbero.activity.R;

import java.util.List;

public class RecordItemLayout extends ViewGroup {

  /**
   * Pixel gap between the two tiles of the pair arrangement. GAP2 is the gap between the columns,
   * and between the stacked tiles, of the three-tile arrangement; both are converted from dp once,
   * when the class loads.
   */
  private final static int GAP1 = LocalDisplay.dp2px(5);
  private final static int GAP2 = LocalDisplay.dp2px(4);

  private ImageView mImagView1, mImagView2, mImagView3;
  private FrameLayout mFrameLayout;
  private TextView mTextView;


  public RecordItemLayout(Context context) {
    this(context, null);
  }

  public RecordItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflates with this view as parent, so the layout's views become its direct children and the
    // lookups below resolve against them.
    inflate(context, R.layout.record_item_layout, this);
    mImagView1 = (ImageView) findViewById(R.id.image_iv1);
    mImagView2 = (ImageView) findViewById(R.id.image_iv2);
    mImagView3 = (ImageView) findViewById(R.id.image_iv3);
    mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
    mTextView = (TextView) findViewById(R.id.textView);
  }


  public void setDatas(List<String> mDatas, String count) {

    // Resets these three to GONE first, so a reused row with fewer URIs drops tiles from an
    // earlier call; a null or empty list leaves all of them hidden.
    mImagView1.setVisibility(GONE);
    mImagView2.setVisibility(GONE);
    mFrameLayout.setVisibility(GONE);
    if (null == mDatas || mDatas.size() == 0) return;
    if (mDatas.size() >= 1) {
      mImagView1.setVisibility(VISIBLE);
      // The second view becomes INVISIBLE rather than GONE, so with a single URI it keeps its slot
      // and still counts as a non-GONE child in onMeasure and onLayout.
      mImagView2.setVisibility(INVISIBLE);
      String mPic1 = mDatas.size() >= 1 ? mDatas.get(0) : "";
      ImageLoaderNew.loadUri(mImagView1, Uri.parse(mPic1), DefaultImageLoadConfig.optionsPicMidle(), null);
    }


    if (mDatas.size() >= 2) {
      mImagView2.setVisibility(VISIBLE);
      String mPic1 = mDatas.size() >= 2 ? mDatas.get(1) : "";
      ImageLoaderNew.loadUri(mImagView2, Uri.parse(mPic1), DefaultImageLoadConfig.optionsPicMidle(), null);
    }


    if (mDatas.size() >= 3) {
      mFrameLayout.setVisibility(VISIBLE);
      // A null or empty count hides the label, and its text is cleared below so no earlier value
      // lingers.
      mTextView.setVisibility(TextUtils.isEmpty(count) ? GONE : VISIBLE);
      String mPic1 = mDatas.size() >= 3 ? mDatas.get(2) : "";
      ImageLoaderNew.loadUri(mImagView3, Uri.parse(mPic1), DefaultImageLoadConfig.optionsPicMidle(), null);
      if (TextUtils.isEmpty(count)) {
        mTextView.setText("");
      } else {
        mTextView.setText(count);
      }

    }
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // INVISIBLE children count here too, because only GONE ones give up their space.
    int count = 0;
    for (int x = 0; x < getChildCount(); x++) {
      if (getChildAt(x).getVisibility() != GONE) {
        count++;
      }
    }
    int mWidth = MeasureSpec.getSize(widthMeasureSpec);
    if (count == 2) {
      // Example: 1000 px wide, no padding and a GAP1 of 10 px give (1000 - 10) / 2 = 495 px per
      // tile and a 4:3 height of 371 px.
      int childWidth = (mWidth - getPaddingLeft() - getPaddingRight() - GAP1) / 2;
      int childHeight = childWidth * 3 / 4;
      getChildAt(0).measure(childWidth, childHeight);
      getChildAt(1).measure(childWidth, childHeight);
      setMeasuredDimension(mWidth, childHeight + getPaddingTop() + getPaddingBottom());

    } else if (count == 3) {
      mWidth = mWidth - getPaddingLeft() - getPaddingRight();
      // The height is three quarters of the large tile's width, which is two thirds of the width
      // left after the gap. Example with 1000 px and a GAP2 of 8 px: 992 * 2 / 3 = 661, and 661 *
      // 3 / 4 = 495 px. The small tile is then 330 by 243 px.
      int mHeight = (mWidth - GAP2) * 2 / 3 * 3 / 4;
      int childWidth1 = (mWidth - GAP2) / 3;
      int childHeight1 = (mHeight - GAP2) / 2;
      getChildAt(2).measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), childWidth1), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), childHeight1));
      setMeasuredDimension(mWidth + getPaddingLeft() + getPaddingRight(), mHeight + getPaddingTop() + getPaddingBottom());

    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


  }


  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int count = 0;
    for (int x = 0; x < getChildCount(); x++) {
      if (getChildAt(x).getVisibility() != GONE) {
        count++;
      }
    }

    if (count == 2) {
      onLayoutDoubleChild(l, r, b);
    } else if (count == 3) {
      onLayoutTripleChild(l, t, r, b);
    }
  }


  /**
   * 两张的布局
   */
  private void onLayoutDoubleChild(int l, int r, int b) {
    // The first tile is pinned to the left padding and the second to the right padding, so the
    // GAP1 strip and any odd pixel from the halving fall between them.
    int childWidth1 = (r - l - GAP1 - getPaddingLeft() - getPaddingRight()) / 2;
    getChildAt(0).layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + childWidth1, b - getPaddingBottom());
    getChildAt(1).layout(r - getPaddingRight() - childWidth1, getPaddingTop(), r - getPaddingRight(), b - getPaddingBottom());
  }

  /**
   * 三张的布局
   */
  private void onLayoutTripleChild(int l, int t, int r, int b) {
    // Example with 1000 px between l and r, no padding and a GAP2 of 8 px: the large tile is 661
    // px and the small tiles 330 px, leaving 9 px between the columns after rounding.
    int childWidth1 = (r - l - getPaddingLeft() - getPaddingRight() - GAP2) * 2 / 3;//大图的宽度是小图的2倍
    int childHeight1 = (b - t - getPaddingTop() - getPaddingBottom());
    int childWidth2 = (r - l - getPaddingLeft() - getPaddingRight() - GAP2) / 3;
    // Two small tiles and one gap fill the content height. With 495 px each is 243 px tall, the
    // second spanning 0 to 243 and the third 251 to 495.
    int childHeight2 = (childHeight1 - GAP2) / 2;

    getChildAt(0).layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + childWidth1, b - getPaddingBottom());
    getChildAt(1).layout(r - getPaddingRight() - childWidth2, getPaddingTop(), r - getPaddingRight(), getPaddingTop() + childHeight2);
    getChildAt(2).layout(r - getPaddingRight() - childWidth2, getPaddingTop() + childHeight2 + GAP2, r - getPaddingRight(), b - getPaddingBottom());
  }
}
