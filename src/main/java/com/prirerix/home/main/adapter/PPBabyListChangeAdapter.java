/*
 * Shows a RecyclerView list of PPBabyListBean rows in which each entry is either a baby row or an
 * add-baby row, chosen by typeItem. onBindViewHolder fills one shared ItemViewHolder layout for
 * both kinds by switching views between VISIBLE and GONE, and attaches click handlers bound to the
 * current bean. Clicks go to one OnChoseSwitchBabyBirthClickListener set through
 * setSwitchBabyBirthClickListener. The adapter never changes its list, so a caller that edits it
 * must notify the adapter itself.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPBabyListBean;
import com.quatevex.weibo.util.TextUtil;

import java.util.List;

public class PPBabyListChangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself, not a copy; it may be null, in which case getItemCount returns 0.
     */
    private List<PPBabyListBean> mListItem;
    /**
     * Read at click time rather than at bind time, so the listener can be set or replaced after
     * rows are bound; while it is null, clicks do nothing.
     */
    private OnChoseSwitchBabyBirthClickListener choseSwitchBabyBirthClickListener;

    public PPBabyListChangeAdapter(Context context, List<PPBabyListBean> listData) {
        this.mContext = context;
        this.mListItem = listData;
    }

    /**
     * Builds a new circle-cropped config on each call, with the same not-born drawable used both
     * as placeholder and as error image; onBindViewHolder uses it for every bbtype except "3".
     */
    public ImageLoadConfig getNotBirthOptions(){
        ImageLoadConfig myOptions;
        myOptions = new ImageLoadConfig.Builder()
                .setAsBitmap(true)
                .setPlaceHolderDrawable(mContext.getResources().getDrawable(R.drawable.default_baby_round_not_birth))
                .setErrorDrawable(mContext.getResources().getDrawable(R.drawable.default_baby_round_not_birth))
                .setCropCircle(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
        return myOptions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pp_baby_list_change_item,parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final PPBabyListBean bean = mListItem.get(position);
        // typeItem 0 is a baby row; any other value is treated as the add-baby row in the else
        // branch.
        if (bean.typeItem == 0) {
            // Every view's visibility is set in both branches, so a holder reused for the other
            // row kind never keeps the previous kind's layout.
            itemViewHolder.mTxt_add_state.setVisibility(View.GONE);
            itemViewHolder.mTxt_baby_name.setVisibility(View.VISIBLE);
            itemViewHolder.mTxt_baby_week.setVisibility(View.VISIBLE);
            itemViewHolder.mIv_chose_icon.setVisibility(View.VISIBLE);
            // The avatar is loaded only when baby_icon is non-empty; bbtype "3" uses the shared
            // rounded config, and every other bbtype uses getNotBirthOptions.
            if(!TextUtil.isEmpty(bean.baby_icon)){
                if("3".equals(bean.bbtype)){
                    ImageLoaderNew.loadStringRes(itemViewHolder.mIv_baby_face_icon,bean.baby_icon,DefaultImageLoadConfig.roundedBBOptions());
                }else {
                    ImageLoadConfig roundedOptions = getNotBirthOptions();
                    ImageLoaderNew.loadStringRes(itemViewHolder.mIv_baby_face_icon,bean.baby_icon,roundedOptions);
                }
            }
            itemViewHolder.mTxt_baby_name.setText(bean.bb_nickname);
            // A non-empty notice shows both the switch icon and its text; an empty or null notice
            // hides both, and the icon's click handler is then unreachable.
            if (!TextUtils.isEmpty(bean.notice)) {
                itemViewHolder.mIv_switch_baby.setVisibility(View.VISIBLE);
                itemViewHolder.mTxt_switch_text.setVisibility(View.VISIBLE);
                itemViewHolder.mTxt_switch_text.setText(bean.notice);
            } else {
                itemViewHolder.mIv_switch_baby.setVisibility(View.GONE);
                itemViewHolder.mTxt_switch_text.setVisibility(View.GONE);
            }
            // A null or empty bbtype_txt becomes an empty string so a reused holder does not keep
            // the previous row's text.
            itemViewHolder.mTxt_baby_week.setText(!TextUtils.isEmpty(bean.bbtype_txt) ? bean.bbtype_txt : "");
            //1当前选中bb
            if ("1".equals(bean.is_default)) {
                itemViewHolder.mIv_chose_icon.setImageResource(R.drawable.pp_5700_sy_qhbb_xz);
                itemViewHolder.mTxt_current_state.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mTxt_current_state.setVisibility(View.GONE);
                itemViewHolder.mIv_chose_icon.setImageResource(R.drawable.pp_5700_sy_qhbb_wxz);
            }

            // The handlers are set again on every bind so that each captures the bean now at this
            // position, not one from an earlier use of the holder.
            itemViewHolder.mIv_switch_baby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(choseSwitchBabyBirthClickListener!=null){
                        choseSwitchBabyBirthClickListener.onChoseSwitchBabyBirthClick(bean);
                    }
                }
            });

            itemViewHolder.mIv_chose_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(choseSwitchBabyBirthClickListener!=null){
                        choseSwitchBabyBirthClickListener.onChoseBabyClick(bean);
                    }
                }
            });

            // Tapping the whole row and tapping the choose icon both report the same
            // onChoseBabyClick with this bean.
            itemViewHolder.mLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(choseSwitchBabyBirthClickListener!=null){
                        choseSwitchBabyBirthClickListener.onChoseBabyClick(bean);
                    }
                }
            });
        } else {
            // The add-baby row shows only the add text and a fixed icon; the choose and switch
            // icons are hidden, so their old click handlers stay attached but cannot be tapped.
            itemViewHolder.mTxt_add_state.setVisibility(View.VISIBLE);
            itemViewHolder.mTxt_baby_name.setVisibility(View.GONE);
            itemViewHolder.mTxt_baby_week.setVisibility(View.GONE);
            itemViewHolder.mTxt_current_state.setVisibility(View.GONE);
            itemViewHolder.mIv_chose_icon.setVisibility(View.GONE);
            itemViewHolder.mIv_switch_baby.setVisibility(View.GONE);
            itemViewHolder.mTxt_switch_text.setVisibility(View.GONE);
            itemViewHolder.mIv_baby_face_icon.setImageResource(R.drawable.pp_5700_sy_qhbb_jtzt);
            // The row's handler is replaced here with one that calls onAddBabyClick, so a holder
            // that showed a baby before stops reporting that baby.
            itemViewHolder.mLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(choseSwitchBabyBirthClickListener!=null){
                        choseSwitchBabyBirthClickListener.onAddBabyClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mListItem == null ? 0 : mListItem.size();
    }

    /**
     * One holder type serves both row kinds; every view is looked up once, when the holder is
     * created.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_baby_face_icon;
        private TextView mTxt_add_state;
        private TextView mTxt_baby_name;
        private TextView mTxt_baby_week;
        private TextView mTxt_current_state;
        private ImageView mIv_chose_icon;
        private ImageView mIv_switch_baby;
        private TextView mTxt_switch_text;
        private ConstraintLayout mLayout_item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mIv_baby_face_icon = itemView.findViewById(R.id.iv_baby_face_icon);
            mTxt_add_state = itemView.findViewById(R.id.txt_add_state);
            mTxt_baby_name = itemView.findViewById(R.id.txt_baby_name);
            mTxt_baby_week = itemView.findViewById(R.id.txt_baby_week);
            mTxt_current_state = itemView.findViewById(R.id.txt_current_state);
            mIv_chose_icon = itemView.findViewById(R.id.iv_chose_icon);
            mIv_switch_baby = itemView.findViewById(R.id.iv_switch_baby);
            mTxt_switch_text = itemView.findViewById(R.id.txt_switch_text);
            mLayout_item = itemView.findViewById(R.id.layout_item);
        }
    }

    public void setSwitchBabyBirthClickListener(OnChoseSwitchBabyBirthClickListener choseSwitchBabyBirthClickListener) {
        this.choseSwitchBabyBirthClickListener = choseSwitchBabyBirthClickListener;
    }

    /**
     * Callbacks for the three tap targets: the add row, the switch icon of a baby row, and
     * choosing a baby.
     */
    public interface OnChoseSwitchBabyBirthClickListener {
        void onAddBabyClick();//添加宝宝

        void onChoseSwitchBabyBirthClick(PPBabyListBean data);

        void onChoseBabyClick(PPBabyListBean data);//选宝宝
    }
}
