/*
 * Renders a group-task ranking card inside a chat bubble. bindData parses a JSON string into
 * RankingRootBean, picks the bubble side, shows the ranking title and builds one row per top user.
 * Tapping the card logs an event and opens GroupTaskRankingActivity for the task, ranking and
 * group. Empty data or a null parse result hides the whole view.
 */
package com.lanravo.lib_message.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_message.MaMaHelp.GroupTaskRankingActivity;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.List;

public class GroupChatTaskItemView extends LinearLayout {
    private TextView tvTitle;
    private LinearLayout llUserList;
    private ConstraintLayout content;
    /**
     * Badge backgrounds for the first three rows, indexed by row positions 0 to 2.
     */
    private int[] res = new int[]{R.drawable.pp_5800_qlrwphb_d1_icon,
            R.drawable.pp_5800_qlrwphb_d2_icon,
            R.drawable.pp_5800_qlrwphb_d3_icon};
    public GroupChatTaskItemView(Context context) {
        this(context, null);
    }

    public GroupChatTaskItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupChatTaskItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the lookups below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.group_chat_task_item_layout, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llUserList = (LinearLayout) findViewById(R.id.ll_user_list);
        content = (ConstraintLayout)findViewById(R.id.content);
    }

    /**
     * 绑定数据
     *
     * @param data
     */
    public void bindData(String data,final  String gid,boolean sendLeft) {
        Log.d("GroupChatTaskItemView", "data=" + data);
        // sendLeft selects the left-side bubble background and false selects the right-side one.
        // This runs even when the card is hidden below.
        if (sendLeft){
            content.setBackgroundResource(R.drawable.liaotian_qp_lfenx);
        }else{
            content.setBackgroundResource(R.drawable.message_bubble_right_normal);
        }
        if (!StringUtils.isEmpty(data)){
            // A null parse result hides the card and stops binding.
            final RankingRootBean  rankingRootBean = GsonDealWith.parseStringData(data, RankingRootBean.class);
            if (rankingRootBean != null ){
                setVisibility(VISIBLE);
            }else{
                setVisibility(GONE);
                return;
            }
            if (rankingRootBean.ranking != null){
                tvTitle.setText(rankingRootBean.ranking.title);
                // The listener captures gid and the parsed bean, so each bind that reaches here
                // replaces it with the newest values.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs event 10240 with the group id, then opens the ranking screen with
                        // the task id, ranking id, gid and a final argument of "2".
                        BaseTools.collectStringData(getContext(),"10240","302|"+gid+"| | | ");
                        GroupTaskRankingActivity.startActivity(getContext(),
                                rankingRootBean.ranking.task_id,
                                rankingRootBean.ranking.id,
                                gid,
                                "2"
                        );
                    }
                });
            }
            if (rankingRootBean.top_users != null && !rankingRootBean.top_users.isEmpty()){
                int size = rankingRootBean.top_users.size();
                // Clears the old rows before rebuilding, so binding new data does not append rows
                // to earlier ones.
                llUserList.removeAllViews();
                for (int i = 0; i < size ; i++) {
                    RankingRootBean.TopUsersBean userBean = rankingRootBean.top_users.get(i);
                    // Passing false for attachToRoot returns the row itself, which is then added
                    // explicitly at the end of the loop.
                    View root = LayoutInflater.from(getContext()).inflate(R.layout.group_chat_task_itme_user_list_item, llUserList,false);
                    ImageView ivFace = (ImageView) root.findViewById(R.id.iv_face);
                    TextView tvName = (TextView) root.findViewById(R.id.tv_name);
                    TextView tvRanking = (TextView) root.findViewById(R.id.tv_ranking);
                    TextView tvNumber = (TextView) root.findViewById(R.id.tv_number);
                    ImageLoaderNew.loadStringRes(ivFace,userBean.face, DefaultImageLoadConfig.optionsPicSmallCircle());
                    tvName.setText(userBean.nick_name);
                    // Rows 0 to 2 show a badge image and clear the number text. Later rows print
                    // position, so a fourth row with position 4 shows "4".
                    if (i < 3){
                        tvNumber.setText("");
                        tvNumber.setBackgroundResource(res[i]);
                    }else {
                        tvNumber.setText(""+userBean.position);
                    }
                    // description is parsed as HTML, so any markup in it styles the ranking line.
                    tvRanking.setText(Html.fromHtml(userBean.description));
                    llUserList.addView(root);
                }
            }

        }else{
            setVisibility(GONE);
        }

    }


    /**
     * Payload parsed in bindData; its private fields are read directly there and have no setters.
     */
    private static class RankingRootBean {

        private RankingBean ranking;
        private List<TopUsersBean> top_users;

        public static class RankingBean {

            private String id;
            private String title;
            private String task_id;
        }

        /**
         * One ranked user. uid and weight are parsed but not displayed by this view.
         */
        public static class TopUsersBean {

            private String uid;
            private String nick_name;
            private String face;
            private String description;
            private String weight;
            private int position;
        }
    }
}
