/*
 * Shows a two-pane tag picker: a list of categories on the left and a grid of that category's tags
 * on the right, each inside its own scroll view. setListData supplies the categories and the
 * selected tag id, marks one category through the shared isSelect flags, and fills the right grid
 * with that category's tags. Clicking a left row rebuilds the grid for that category and scrolls
 * it to the selected tag. Clicking a right tag toggles currentSelectId and reports the change to
 * ISelectCallBack. Both adapters are inner classes that read and write this layout's fields
 * directly, so all selection state lives here rather than in the adapters.
 */
package com.prirerix.home.main.assistedfood;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class AssistedFoodAllTagSelectLayout extends LinearLayout {
    //右边gridview
    WrapContentGridView wlvTwo;
    //左边listview
    WrapContentListView wlvOne;
    //右边滚动view
    ScrollView wlv_two_scroll;
    //左边滚动view
    ScrollView wlv_one_scroll;
    OneListAdapter oneAdapter;
    TwoListAdapter twoAdapter;
    /**
     * Same list object that oneAdapter reads, so isSelect changes made by setSelect appear once
     * that adapter is notified; it stays null until setListData gets non-null data.
     */
    List<AssistedFoodHomeTopBean.AllFoodTagsBean> all_food_tags;
    ISelectCallBack iSelectCallBack;
    /**
     * Id of the highlighted right-side tag, or -1 for none; it is not tied to a category, so it
     * survives switching categories and is compared with tag ids in whichever category is shown.
     */
    int currentSelectId = -1;
    //左边标签下标
    private int index = 0;
    //右方标签点击下标
    private int clickIndex = 0;

    public AssistedFoodAllTagSelectLayout(Context context) {
        this(context,null);
    }

    public AssistedFoodAllTagSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AssistedFoodAllTagSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.assistedfood_all_tag_select_layout, this);
        wlvOne = (WrapContentListView) findViewById(R.id.wlv_one);
        wlvTwo = (WrapContentGridView) findViewById(R.id.wlv_two);
        wlv_one_scroll = (ScrollView) findViewById(R.id.wlv_one_scroll);
        wlv_two_scroll = (ScrollView) findViewById(R.id.wlv_two_scroll);
    }



    /**
     * Null data is ignored. defIndex picks the category to mark selected and, on later calls, the
     * one whose tags the grid shows; nowSelectid becomes the highlighted tag. Example: a second
     * call setListData(tags, -1, 2) marks category 2, clears the highlight, scrolls the left pane
     * to the top and shows category 2's tags.
     */
    public void setListData(List<AssistedFoodHomeTopBean.AllFoodTagsBean> data,int nowSelectid,int defIndex){
        if(data!=null){
            this.currentSelectId = nowSelectid;
            this.all_food_tags = data;
            // Runs before the adapter is created or notified, so the first draw already shows the
            // chosen category highlighted.
            setSelect(defIndex);
            if(oneAdapter ==null){
                oneAdapter = new OneListAdapter(data,getContext());
                wlvOne.setAdapter(oneAdapter);
            }else {
                oneAdapter.notifyDataSetChanged();
                if (nowSelectid == -1) {
                    wlv_one_scroll.scrollTo(0, 0);
                }
            }
            if (twoAdapter == null) {
                // On the first call the grid is filled from the first category's list whatever
                // defIndex is, so data needs at least one category here.
                twoAdapter = new TwoListAdapter(data.get(0).list, getContext());
                wlvTwo.setAdapter(twoAdapter);
            } else {
                // An out-of-range defIndex leaves the grid on its current tags.
                if(defIndex<data.size())
                    twoAdapter.changeData(data.get(defIndex).list);
            }
        }
    }

    public void setiSelectCallBack(ISelectCallBack iSelectCallBack) {
        this.iSelectCallBack = iSelectCallBack;
    }

    interface ISelectCallBack {
        /**
         * selectId is -1 when the tap cleared the selection; pos is the category index stored by
         * the last left-row click.
         */
        void onSelect(String name,int ctype,int selectId,int pos);
    }
    /**
     * Sets isSelect to true for the category at pos and false for all others; a pos at or past the
     * list size leaves every flag unchanged, while a negative pos clears them all.
     */
    private void setSelect(int pos){
        if(all_food_tags!=null&& pos<all_food_tags.size()){
            for (int i = 0; i < all_food_tags.size(); i++) {
                all_food_tags.get(i).isSelect = pos == i;
            }
        }
    }
    private class OneListAdapter extends BaseAdapter {
        List<AssistedFoodHomeTopBean.AllFoodTagsBean> itagBeen;
        Context context;
        LayoutInflater layoutInflater;

        private OneListAdapter(List<AssistedFoodHomeTopBean.AllFoodTagsBean> itagBean, Context context) {
            this.itagBeen = itagBean;
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return itagBeen == null ? 0 :itagBeen.size();
        }

        @Override
        public AssistedFoodHomeTopBean.AllFoodTagsBean getItem(int position) {
            return itagBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OneViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.assisted_food_tags_one_item, parent, false);
                holder = new OneViewHolder();
                holder.tvTagName = (TextView) convertView.findViewById(R.id.tv_tag_name);
                holder.vSelectTag = convertView.findViewById(R.id.v_select_tag);
                convertView.setTag(holder);
            } else
                holder = (OneViewHolder) convertView.getTag();

            holder.tvTagName.setText(itagBeen.get(position).name);

            // The selected row gets a white background, a visible marker and darker text; other
            // rows get a gray background, no marker and lighter text. Both branches set every
            // property because rows are recycled.
            if(itagBeen.get(position).isSelect){
                convertView.setBackgroundResource(R.color.white);
                holder.vSelectTag.setVisibility(VISIBLE);
                holder.tvTagName.setTextColor(0xff555555);
            }else {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                holder.vSelectTag.setVisibility(GONE);
                holder.tvTagName.setTextColor(0xff999999);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event carrying the tapped category's id before the
                    // selection changes.
                    ToolCollecteData.collectStringData(getContext(),"21407",itagBeen.get(position).id+"| | | | ");
                    setSelect(position);
                    // Remembered so later tag clicks in the grid can report which category they
                    // came from.
                    index = position;
                    oneAdapter.notifyDataSetChanged();
                    List<AssistedFoodHomeTopBean.AllFoodTagsBean.ListBean> list1 = all_food_tags.get(position).list;
                    // A new adapter is set instead of calling changeData, so the grid switches
                    // even when the new category's list is empty.
                    twoAdapter = new TwoListAdapter(list1,getContext());
                    wlvTwo.setAdapter(twoAdapter);

                    // Looks up the selected tag id in the new category; the search runs only when
                    // the grid already has child views, and clickIndex stays 0 if the id is
                    // absent.
                    clickIndex = 0;
                    if (wlvTwo.getChildCount() > 0) {


                        for (int i = 0; i < list1.size(); i++) {
                            if (currentSelectId == list1.get(i).id) {
                                clickIndex = i;
                                break;
                            }
                        }
                    }
                    // Posted so the scroll runs after the grid has laid out its new children and
                    // getChildAt can return them.
                    wlvTwo.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a selected tag at index 3 in a grid with 6 laid-out
                            // children scrolls the right pane to that child's top; index 0 or an
                            // index past the laid-out children scrolls to the top.
                            if (clickIndex > 0 && clickIndex < wlvTwo.getChildCount()) {

                                wlv_two_scroll.scrollTo(0, wlvTwo.getChildAt(clickIndex).getTop());

                            } else {
                                wlv_two_scroll.scrollTo(0, 0);
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        class OneViewHolder {
            TextView tvTagName;
            View vSelectTag;

        }
    }

    private class TwoListAdapter extends BaseAdapter {
        List<AssistedFoodHomeTopBean.AllFoodTagsBean.ListBean> itagBeen;
        Context context;
        LayoutInflater layoutInflater;

        private TwoListAdapter(List<AssistedFoodHomeTopBean.AllFoodTagsBean.ListBean> itagBean, Context context) {
            this.itagBeen = itagBean;
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return itagBeen==null ?0 :itagBeen.size();
        }

        @Override
        public AssistedFoodHomeTopBean.AllFoodTagsBean.ListBean getItem(int position) {
            return itagBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Keeps the previous list when data is null or empty but still notifies, so the grid
         * redraws with its old tags.
         */
        public void changeData(List<AssistedFoodHomeTopBean.AllFoodTagsBean.ListBean> data) {
            if (data != null && data.size() > 0)
                this.itagBeen = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TwoViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.assisted_food_tags_two_item, parent, false);
                holder = new TwoViewHolder();
                holder.tvTagName = (TextView) convertView.findViewById(R.id.tv_tag_name);
                holder.ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
                convertView.setTag(holder);
            } else
                holder = (TwoViewHolder) convertView.getTag();

            final AssistedFoodHomeTopBean.AllFoodTagsBean.ListBean itagBean = getItem(position);
            holder.tvTagName.setText(itagBean.name);
            // Visibility is reset first because a recycled view may have hidden the badge. Types
            // 1, 2 and 3 each pick a badge image; any other type hides it.
            holder.ivTag.setVisibility(VISIBLE);
            if (itagBean.type == 1) {
                holder.ivTag.setImageResource(R.drawable.pp_v5020_supfood_screen_new);
            } else if (itagBean.type == 2) {
                holder.ivTag.setImageResource(R.drawable.pp_v5020_supfood_screen_tj);
            } else if (itagBean.type == 3) {
                holder.ivTag.setImageResource(R.drawable.pp_v5020_supfood_screen_hot);
            } else {
                holder.ivTag.setVisibility(GONE);
            }
            //是否选中select
            if (currentSelectId == itagBean.id) {
                holder.tvTagName.setBackgroundResource(R.drawable._50d0c6_border_r360);
                holder.tvTagName.setTextColor(getResources().getColor(R.color.color_52d0c6));
            } else {
                holder.tvTagName.setTextColor(getResources().getColor(R.color.text_color_555));
                holder.tvTagName.setBackgroundResource(R.drawable.e2e2e2_border_r360);
            }
            holder.tvTagName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the highlighted tag clears the selection to -1; tapping another tag
                    // selects it, so at most one tag is highlighted across all categories.
                    if (currentSelectId == itagBean.id)
                        currentSelectId = -1;
                    else
                        currentSelectId = itagBean.id;
                    if (iSelectCallBack != null) {
                        iSelectCallBack.onSelect(itagBean.name,itagBean.ctype,currentSelectId,index);
                    }
                    // Redraws the grid so both the old and the new highlight update.
                    if (twoAdapter != null)
                        twoAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class TwoViewHolder {
            TextView tvTagName;
            ImageView ivTag;
        }
    }
}
