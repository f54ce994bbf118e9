/*
 * A vertical section with a title and a wrap-content list of recommendations, inflated from
 * recommend_item_view. setContentList builds a RecommendListAdapter, registers this view for item
 * clicks and relays each click, with its item and position, to the host's listener. The pic_size
 * argument also picks which of the two title layouts is shown. setTitle writes the same text into
 * both title text views, so either layout shows it.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;

import java.util.List;

public class RecommendItemView
  extends LinearLayout
  implements RecommendListAdapter.RecommendItemOnClickListener
{
  private Context context;
  private TextView tvTitle;
  private WrapContentListView wclvContentList;

  public RecommendItemView(Context context)
  {
    this(context, null);
  }

  public RecommendItemView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);

    // Inflation has to come before assignViews, since the lookups only find children once they are
    // attached.
    LayoutInflater.from(context)
            .inflate(R.layout.recommend_item_view, this);
    this.context = context;
    //垂直方向布局
    this.setOrientation(LinearLayout.VERTICAL);
    assignViews();
  }

  /**
   * Finds all child views once; setContentList uses the two title layouts without null checks, so
   * the layout must contain them.
   */
  private void assignViews() {
    tvTitle = (TextView) findViewById(R.id.tv_title);
    wclvContentList = (WrapContentListView)findViewById(R.id.wclv_content_list);

    rl_recommend_title_layout = (RelativeLayout)findViewById(R.id.rl_recommend_title_layout);
    rl_ppweek_title_layout = (RelativeLayout)findViewById(R.id.rl_ppweek_title_layout);
    txt_module_title = (TextView)findViewById(R.id.txt_module_title);

  }
  public void setTitle(String title){
    // Each title view is written only if the layout has it.
    if(tvTitle != null){
      tvTitle.setText(title);
    }

    if(txt_module_title!=null){
      txt_module_title.setText(title);
    }

  }

  /**推荐标题**/
  private RelativeLayout rl_recommend_title_layout;
  /**专辑标题**/
  private RelativeLayout  rl_ppweek_title_layout;
  private TextView txt_module_title;


  public void setContentList(List<IRecommend> items,int pic_size) {
    // A null list or a missing list view skips the adapter but still toggles the title layouts
    // below.
    if( null !=items && wclvContentList != null){
      // Each call builds a new adapter and registers this view for its item clicks.
      RecommendListAdapter adapter = new RecommendListAdapter(context,items);
      adapter.setRecommendItemOnClickListener(this);
      wclvContentList.setAdapter(adapter);
    }

    // A pic_size of 1 shows the recommend title layout and hides the other one; any other value,
    // e.g. 0 or 3, does the reverse.
    if(pic_size == 1){
      rl_recommend_title_layout.setVisibility(VISIBLE);
      rl_ppweek_title_layout.setVisibility(GONE);
    }else{
      rl_recommend_title_layout.setVisibility(GONE);
      rl_ppweek_title_layout.setVisibility(VISIBLE);
    }
  }

  /**
   * item点击事件
   */
  @Override
  public void onItemOnClickListener(IRecommend iRecommend, int position) {
    // Item clicks are dropped until a listener has been set.
    if(recommendItemViewItemOnClickListener!=null){
      recommendItemViewItemOnClickListener.recommendItemViewOnClickListener(iRecommend,position);
    }
  }

  public interface RecommendItemViewItemOnClickListener{
    void recommendItemViewOnClickListener(IRecommend iRecommend, int position);
  }

  private RecommendItemViewItemOnClickListener recommendItemViewItemOnClickListener;

  public void setRecommendItemViewItemOnClickListener(RecommendItemViewItemOnClickListener recommendItemViewItemOnClickListener) {
    this.recommendItemViewItemOnClickListener = recommendItemViewItemOnClickListener;
  }

}
