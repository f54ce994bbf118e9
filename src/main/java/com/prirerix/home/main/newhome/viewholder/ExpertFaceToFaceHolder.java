/*
 * Binds one home list row that shows an expert face-to-face entry: an icon, a title, an
 * introduction and an optional discount badge taken from an ExpertFaceToFaceBean. handleView
 * inflates the layout and builds a holder only when no recycled view is given, stores the holder
 * in the view's tag and, on every call, rebinds the tagged holder to the bean at the given
 * position. The badge's visibility depends on a caller-owned AtomicBoolean that the holder's local
 * broadcast receiver sets to true, so after that broadcast every later bind that shares the flag
 * keeps the badge hidden. A row click opens a screen chosen by the client flag and records an
 * analytics event.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.DiscountBadgeBean;
import com.prirerix.home.main.newhome.entitys.ExpertFaceToFaceBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpertFaceToFaceHolder extends BaseHolder {

    public static boolean CLOSE_SPRING_SALE = true;//关闭了春季大促
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvIntroduce;
    private TextView tvSpringSale;
    /**
     * Shared flag passed in by the caller; once it is true, handleView hides the badge on every
     * bind that receives the same instance.
     */
    private AtomicBoolean mIsCloseSpringSale;


    public ExpertFaceToFaceHolder(View view, AtomicBoolean isCloseSpringSale) {
        super(view);
        this.mIsCloseSpringSale = isCloseSpringSale;
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvIntroduce = (TextView) view.findViewById(R.id.tv_introduce);
        tvSpringSale = (TextView) view.findViewById(R.id.tv_spring_sale);

        // Every constructed holder registers its own receiver with the LocalBroadcastManager for
        // the view's context, and each receiver hides only its own holder's badge.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_spring_sale");
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tvSpringSale.setVisibility(View.GONE);
                // The caller may pass null, and in that case a broadcast only hides this view's
                // badge.
                if (mIsCloseSpringSale != null) {
                    mIsCloseSpringSale.set(true);
                }
            }
        }, intentFilter);
    }


    public static View handleView(LayoutInflater inflater, List<ColumnListBean> columnListBeen, int position, View convertView, ViewGroup parent, AtomicBoolean isCloseSpringSale) {
        ExpertFaceToFaceHolder expertFaceToFaceHolder;
        // A new holder exists only for a newly inflated view; a recycled view brings back the
        // holder created for it earlier.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.preg_home_experts_layout, parent, false);
            expertFaceToFaceHolder = new ExpertFaceToFaceHolder(convertView, isCloseSpringSale);
            convertView.setTag(expertFaceToFaceHolder);
        }
        // A recycled view whose tag is not this holder type is returned without being bound.
        if (convertView.getTag() instanceof ExpertFaceToFaceHolder) {
            expertFaceToFaceHolder = (ExpertFaceToFaceHolder) convertView.getTag();
            ColumnListBean columnListBean = columnListBeen.get(position);
            // For a bean of any other type the texts and badge keep their earlier content; only
            // the click listener below is set.
            if (columnListBean instanceof ExpertFaceToFaceBean) {
                ExpertFaceToFaceBean expertFaceToFaceBean = (ExpertFaceToFaceBean) columnListBean;
                ImageLoaderNew.loadStringRes(expertFaceToFaceHolder.ivIcon, expertFaceToFaceBean.icon);
                expertFaceToFaceHolder.tvIntroduce.setText(expertFaceToFaceBean.introduce);
                expertFaceToFaceHolder.tvTitle.setText(expertFaceToFaceBean.column_name);

                DiscountBadgeBean discountBadgeBean = expertFaceToFaceBean.discount_badge;
                // The badge shows only when the flag is non-null and false, the badge bean exists,
                // show is 1 and the text is non-empty; for example flag false, show 1 and text "A"
                // shows "A", while flag true hides it whatever the bean holds.
                if (isCloseSpringSale != null && !isCloseSpringSale.get() && discountBadgeBean != null) {
                    if (discountBadgeBean.show == 1 && !TextUtils.isEmpty(discountBadgeBean.face_to_face_text)) {
                        expertFaceToFaceHolder.tvSpringSale.setVisibility(View.VISIBLE);
                        expertFaceToFaceHolder.tvSpringSale.setText(discountBadgeBean.face_to_face_text);
                    } else {
                        expertFaceToFaceHolder.tvSpringSale.setVisibility(View.GONE);
                    }
                } else {
                    expertFaceToFaceHolder.tvSpringSale.setVisibility(View.GONE);
                }
            }
            // The listener is replaced on each bind and uses the inflater's context to start the
            // next screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseDefine.isClientFlag("preg")) {
                        AppManagerWrapper.getInstance().getAppManger().startMainForIndex(inflater.getContext(), 2, "2");
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startPregLmbStudyActivity(inflater.getContext());
                    }
                    ToolCollecteData.collectStringData(inflater.getContext(), "21590");
                }
            });
        }

        return convertView;
    }

}
