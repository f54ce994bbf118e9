/*
 * Binds a list of recommended groups into rows that show an icon, a title, member and topic
 * counts, and a join or leave button. getView reuses each row through a holder kept in the view
 * tag, then fills every field from the item at that position. The button image comes from the
 * skin, with a bundled drawable used when the skin has none. A button click does not change the
 * list; it passes an action code and the item's bid to the JoinBangInterface supplied by the
 * caller, which carries out the join or exit. imageLoader is not declared here, so it comes from
 * BaseAdapter.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.JoinBangList;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class JoinBangRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private List<JoinBangList.JoinList> bangSimpleList;
    /**
     * Used only in the data-collection string sent on a join click; it plays no part in what a row
     * shows.
     */
    private int bang_count;
    private JoinBangInterface joinBangInterface;

    /**
     * The list is kept by reference and never null-checked, so getCount and getView need a
     * non-null list from the caller.
     */
    public JoinBangRecommendAdapter(Context mContext, List<JoinBangList.JoinList> bangSimpleList, int bang_count, JoinBangInterface joinBangInterface) {
        this.bangSimpleList = bangSimpleList;
        this.mContext = mContext;
        this.joinBangInterface = joinBangInterface;
        this.bang_count = bang_count;
    }

    @Override
    public int getCount() {
        return bangSimpleList.size();
    }

    @Override
    public Object getItem(int i) {
        return bangSimpleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHodler viewHodler;

        // Inflating and skin colouring run only for a new row; a recycled row already carries its
        // holder and colours.
        if (view == null) {

            view = View.inflate(mContext, R.layout.join_bang_recommend_dialog_item, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_join_bang_icon = (ImageView) view.findViewById(R.id.iv_join_bang_icon);
            viewHodler.txt_join_bang_name = (TextView) view.findViewById(R.id.txt_join_bang_name);
            viewHodler.txt_members_num = (TextView) view.findViewById(R.id.txt_members_num);
            viewHodler.txt_topic_num = (TextView) view.findViewById(R.id.txt_topic_num);
            viewHodler.iv_join_bang_button = (ImageView) view.findViewById(R.id.iv_join_bang_button);
            SkinUtil.setTextColor(viewHodler.txt_join_bang_name, "gray_2");
            SkinUtil.setTextColor(viewHodler.txt_members_num, "gray_9");
            SkinUtil.setTextColor(viewHodler.txt_topic_num, "gray_9");
            SkinUtil.injectSkin(view);
            view.setTag(viewHodler);
        } else {

            viewHodler = (ViewHodler) view.getTag();
        }
        imageLoader.displayImage(bangSimpleList.get(position).bpic, viewHodler.iv_join_bang_icon, OptionsManager.optionsPicSmall);
        viewHodler.txt_join_bang_name.setText(bangSimpleList.get(position).title);

        // Counts arrive as strings. Only a non-empty, all-digit string is parsed; null, empty,
        // "-1" or "1.5" shows 0, because isDigitsOnly rejects signs and points.
        if (!TextUtils.isEmpty(bangSimpleList.get(position).members)
                && TextUtils.isDigitsOnly(bangSimpleList.get(position).members)) {

            int memberNum = Integer.valueOf(bangSimpleList.get(position).members);

            // Integer division gives whole units of ten thousand, dropping the rest: "25000" gives
            // "成员2W" and "9999" gives "成员0W". A digit string above Integer.MAX_VALUE makes
            // Integer.valueOf throw NumberFormatException.
            viewHodler.txt_members_num.setText("成员" + (memberNum / 10000) + "W");
        } else {

            viewHodler.txt_members_num.setText("成员0");
        }

        if (!TextUtils.isEmpty(bangSimpleList.get(position).btopics)
                && TextUtils.isDigitsOnly(bangSimpleList.get(position).btopics)) {

            int topicNum = Integer.valueOf(bangSimpleList.get(position).btopics);

            viewHodler.txt_topic_num.setText("帖子" + (topicNum / 10000) + "W");
        } else {

            viewHodler.txt_topic_num.setText("帖子0");
        }

        // Only isjoin == 1 counts as joined; any other value shows the join image.
        if (1 == bangSimpleList.get(position).isjoin) {

            if (SkinUtil.getdrawableByName("button_joined_hig") != null) {

                viewHodler.iv_join_bang_button.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
            } else {

                viewHodler.iv_join_bang_button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_joined_hig));
            }
        } else {

            if (SkinUtil.getdrawableByName("bang_join_selector") != null) {

                viewHodler.iv_join_bang_button.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
            } else {

                viewHodler.iv_join_bang_button.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bang_join_selector));

            }
        }

        // A new listener is set on every bind so that a recycled row's button reads the position
        // it now shows.
        viewHodler.iv_join_bang_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Code 2 asks to leave and code 1 asks to join. Only the join path records a
                // data-collection event, with bang_count appended.
                if (1 == bangSimpleList.get(position).isjoin) {
                    // 退出

                    joinBangInterface.onIsJoinBang(2, bangSimpleList.get(position).bid);
                } else {
                    // 加入
                    BaseTools.collectStringData(mContext, "10044", " | | |7|" + bang_count);
                    joinBangInterface.onIsJoinBang(1, bangSimpleList.get(position).bid);
                }
            }
        });

        return view;
    }

    /**
     * Implemented by the caller to do the actual join (type 1) or exit (type 2) for the group with
     * the given bId.
     */
    public interface JoinBangInterface {

        void onIsJoinBang(int type, String bId);

    }

    /**
     * Holds the row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHodler {

        ImageView iv_join_bang_icon;

        TextView txt_join_bang_name;

        TextView txt_members_num;

        TextView txt_topic_num;

        ImageView iv_join_bang_button;
    }
}
