/*
 * Binds one home-feed list row that shows tool entries in a five-column grid inside a container
 * the user can pull to the left, and opens the full tools screen when the pull is released past
 * its limit. handleView recycles rows the ListView way: it inflates the layout and stores a holder
 * in the view's tag only when no view is passed in, then rebinds the grid adapter and the pull
 * listeners on every call. When the row is attached to a window, a hint may play: a finger image
 * slides left, then the container's scroll bounces out and back. The hint runs only while the
 * holder's first-tools flag is false and the CommonCache.animNum counter is below 2. Each finished
 * bounce raises that counter and replays the hint, and detaching the row resets all hint state.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.found.tools.FoundToolsAllActivity;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.IndexAdToolBean;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

public class IndexAdToolHolder extends BaseHolder {

    private RecyclerView wcgTools;
    private ConstraintLayout constrain_tools_layout;
    private PullToLeftViewGroup hs_tools_scroll;
    private ImageView iv_finger_right;
    private ImageView iv_arrow_right;
    private TextView horizontal_more_tip_txt;
    private ImageView horizontal_more_tip_img;
    /**
     * Read from the preference of the same name, defaulting to false; set to true once the user
     * releases a pull past the limit, and any true value blocks the hint animation.
     */
    private boolean is_first_tools;

    public IndexAdToolHolder(View convertView) {
        super(convertView);
        wcgTools = convertView.findViewById(R.id.wcg_tools);
        // The span count of 5 puts five tools in each grid row.
        wcgTools.setLayoutManager(new GridLayoutManager(convertView.getContext(), 5));
        constrain_tools_layout = convertView.findViewById(R.id.constrain_tools_layout);
        hs_tools_scroll = convertView.findViewById(R.id.hs_tools_scroll);
        iv_finger_right = convertView.findViewById(R.id.iv_finger_right);
        iv_arrow_right = convertView.findViewById(R.id.iv_arrow_right);
        horizontal_more_tip_txt = convertView.findViewById(R.id.horizontal_more_tip_txt);
        horizontal_more_tip_img = convertView.findViewById(R.id.horizontal_more_tip_img);
        // Read once here; later changes to the stored preference reach this holder only through
        // the release listener below.
        is_first_tools = PreferenceUtil.getInstance(convertView.getContext()).getBoolean("is_first_tools", false);
    }

    /**
     * Expects position to be a valid index into beanlist, and returns the bound row view. If a
     * view is passed in, its tag decides whether it is bound at all.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> beanlist, int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = inflater.inflate(R.layout.preg_home_ad_tools_layout,parent,false);
            final IndexAdToolHolder holder = new IndexAdToolHolder(convertView);
            convertView.setTag(holder);
            // Registered only when the view is inflated, so it stays with the view through every
            // later rebind.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The same guard as at the end of scaleAnim: the hint plays only before the
                    // user has ever released the pull and while the shared counter is below 2.
                    if(!holder.is_first_tools && CommonCache.animNum<2){
                        holder.scaleAnim(holder.iv_finger_right);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Resetting on detach keeps a recycled row from coming back with a
                    // half-finished scroll or a visible finger.
                    holder.restState();
                }
            });
        }

        if(convertView.getTag() instanceof IndexAdToolHolder){
            final IndexAdToolHolder holder = (IndexAdToolHolder) convertView.getTag();
            ColumnListBean bean = beanlist.get(position);
            // A row whose bean is not an IndexAdToolBean is returned with whatever content it had
            // before.
            if(bean instanceof IndexAdToolBean){
                final IndexAdToolBean item = (IndexAdToolBean) bean;

                // A new adapter is built on each bind, so the grid always shows the current item's
                // list.
                final ToolsItemAdapter adapter = new ToolsItemAdapter(inflater.getContext(),item.list);
                holder.wcgTools.setAdapter(adapter);

                // The listeners are replaced on every bind and capture the holder taken from this
                // view's tag.
                holder.hs_tools_scroll.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
                    @Override
                    public void onPulling(int scrollX, int limitX) {
                        // The right arrow stays hidden while the content is pulled by any amount,
                        // and comes back at zero scroll.
                        if (scrollX > 0)
                            holder.iv_arrow_right.setVisibility(View.GONE);
                        else
                            holder.iv_arrow_right.setVisibility(View.VISIBLE);

                        // At or beyond limitX the tip text and image switch to their release
                        // variants; below it they show the keep-pulling variants.
                        if (scrollX >= limitX) {
                            holder.horizontal_more_tip_txt.setText("释放");
                            holder.horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more_right);
                        } else {
                            holder.horizontal_more_tip_txt.setText("继续左滑");
                            holder.horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more);
                        }

                    }
                });

                holder.hs_tools_scroll.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
                    @Override
                    public void onReleaseFingerToUpload() {
                        // The pull is finished, then the flag is set and saved so later attaches
                        // skip the hint, and only then is the tools screen opened.
                        holder.hs_tools_scroll.completeToUpload();
                        holder.is_first_tools=true;
                        holder.restState();
                        PreferenceUtil.getInstance(inflater.getContext()).saveBoolean("is_first_tools",holder.is_first_tools);
                        FoundToolsAllActivity.startFoundToolsActivity(inflater.getContext(), "2");
                    }
                });

                // After the container springs back, the arrow is shown again because the pull
                // listener may have hidden it.
                holder.hs_tools_scroll.setOnRecoverLayoutListener(new PullToLeftViewGroup.OnRecoverLayoutListener() {
                    @Override
                    public void onRecoverComplete() {
                        holder.iv_arrow_right.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        return convertView;
    }

    private static class ToolsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<IndexAdToolBean.ListBean> list;

        public ToolsItemAdapter(Context context, List<IndexAdToolBean.ListBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolViewHolder(LayoutInflater.from(context).inflate(R.layout.preg_home_ad_tools_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int holderPosition) {
            // holderPosition must index the list given at construction.
            final IndexAdToolBean.ListBean bean = list.get(holderPosition);
            ImageLoaderNew.loadStringRes(((ToolViewHolder) holder).mIv_icon,bean.icon);
            ((ToolViewHolder) holder).mTv_text.setText(bean.name);
            // A non-empty tips string marks the tool as locked, and shows the lock icon.
            if (!TextUtils.isEmpty(bean.tips)) {
                ((ToolViewHolder) holder).mIv_tools_locked.setVisibility(View.VISIBLE);
            } else {
                ((ToolViewHolder) holder).mIv_tools_locked.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a locked tool, a tap shows the tips text as a short toast and does not
                    // jump or record data.
                    if (!TextUtils.isEmpty(bean.tips)) {
                        Toast.makeText(v.getContext(), bean.tips,Toast.LENGTH_SHORT).show();
                    } else {
                        // typeid is a string turned into an int by ToolOthers.inParseInt before
                        // the jump.
                        PregToolsJump.jump(v.getContext(), ToolOthers.inParseInt(bean.typeid),
                                bean.url, "", bean.babyInfo, bean.miniappid, "", bean.name,2);
                        // The first record carries the 1-based position: holderPosition 0 for a
                        // bean with id 7 named "A" gives "7|1|A|1| ".
                        ToolCollecteData.collectStringData(v.getContext(),"21678",bean.id+"|"+(holderPosition +1) +"|"+ bean.name+"|1| ");
                        ToolCollecteData.collectStringData(v.getContext(),"21745",bean.id+"|"+bean.name+"|1| | ");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the grid shows nothing.
            return list == null ? 0 : list.size();
        }

        class ToolViewHolder extends RecyclerView.ViewHolder {

            private ImageView mIv_icon;
            private TextView mTv_text;
            private ImageView mIv_tools_locked;

            public ToolViewHolder(View itemView) {
                super(itemView);
                mIv_icon = itemView.findViewById(R.id.iv_icon);
                mTv_text = itemView.findViewById(R.id.tv_text);
                mIv_tools_locked = itemView.findViewById(R.id.iv_tools_locked);
            }
        }

    }

    /**
     * Returns the row to its resting look: scroll snapped back, finger hidden and not animating,
     * arrow shown.
     */
    private void restState(){
        // A duration of 0L makes the container snap back at once rather than animate.
        hs_tools_scroll.completeToUpload(0L);
        iv_finger_right.setVisibility(View.INVISIBLE);
        iv_finger_right.clearAnimation();
        hs_tools_scroll.clearAnimation();
        iv_arrow_right.setVisibility(View.VISIBLE);
    }

    /**
     * Runs one round of the hint: first the finger slide on mView, then, after it ends, the scroll
     * bounce. restState is called first so each round starts from zero scroll.
     */
    private void scaleAnim(final View mView) {
        restState();
        // The X offset goes from 0 to -1.5 times the view's own width, so the finger moves left by
        // one and a half of its widths over one second.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1000L);
        translateAnimation.setInterpolator(new LinearInterpolator());
        mView.startAnimation(translateAnimation);
        // A new animator is made for each round, so the listeners added below are attached only
        // once per animator. Its value rises to 300 and falls back to 0.
        final ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(0,300, 0);
        valueAnimator3.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The scroll is cleared and the finger and arrow are shown when the slide starts,
                // before the bounce moves anything.
                hs_tools_scroll.setScrollX(0);
                iv_arrow_right.setVisibility(View.VISIBLE);
                iv_finger_right.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_finger_right.setVisibility(View.INVISIBLE);
                mView.clearAnimation();
                valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated float is cut down to an int pixel scroll, so 150.7 becomes
                        // 150. The arrow is hidden whenever that value is above zero.
                        int now = (int) ((Float) animation.getAnimatedValue()).floatValue();
                        if (now > 0)
                            iv_arrow_right.setVisibility(View.GONE);
                        else
                            iv_arrow_right.setVisibility(View.VISIBLE);
                        hs_tools_scroll.setScrollX(now);
                    }
                });
                valueAnimator3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The counter lives in CommonCache and so is shared beyond this holder.
                        // The recursive call replays the whole round, restState included, until
                        // the guard fails.
                        CommonCache.animNum++;
                        if(!is_first_tools && CommonCache.animNum<2){
                            scaleAnim(mView);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                valueAnimator3.setDuration(1200);
                // The bounce starts 100 ms after the finger slide ends and then lasts 1200 ms.
                valueAnimator3.setStartDelay(100);
                valueAnimator3.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
