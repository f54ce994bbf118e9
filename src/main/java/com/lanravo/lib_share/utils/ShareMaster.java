/*
 * General share sheet: a bottom dialog whose grid lists the channels returned by the inherited
 * getConfigItemsData. showDialog records the content when mShowType is 0, then createDialog
 * replaces any earlier dialog with a second ShareMaster built by the private constructor, inflates
 * lmall_share_dialog, applies skin colours and fills the grid. Tapping a cell closes the dialog
 * and passes the cell's full config string with the share fields to the inherited actionShare.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.LmbShareInfo;
import com.lanravo.lib_share.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public final class ShareMaster extends ShareBase {

    public ShareMaster(LmbBaseActivity context, Tencent mTencent, int typeId, String... values) {
        super(context, mTencent, typeId, values);

    }

    private ShareMaster(LmbBaseActivity context, int flag, int typeId, String... values) {
        super(context, flag, typeId, values);
    }

    /**
     * The on-screen dialog; the instance that builds it keeps the share data and receives grid
     * clicks.
     */
    private ShareMaster mDialog;

    /**
     * Any previous dialog is cancelled before a new one is built, so repeated calls never leave
     * two sheets open.
     */
    private ShareMaster getDialog(LmbBaseActivity context, int flag) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        return (mDialog = new ShareMaster(context, flag, mTypeId, mTypeValues));
    }

    @Override
    public void showDialog() {
        super.showDialog();

        // Content is recorded only for show type 0, and only when shareType or shareId is present;
        // with both empty it is skipped, with a toast in debug builds only.
        if (mShowType == 0) {
            if (TextUtils.isEmpty(shareType) && TextUtils.isEmpty(shareId)) {
                if (BaseDefine.DEBUG)
                    LmbToast.makeText(mActivity, "shareType、shareId不能为空", 1).show();
            } else {
                setShareContent(shareType, shareTitle, shareId, shareContent, shareThumb, shareFrom);
            }
        }

        cancelDialog();
        createDialog(true, this.shareTitle,
                this.shareContent, this.shareLink, this.shareThumb);
    }

    @Override
    public void createDialog(boolean isReplace, final String share_title, final String share_content,
                             final String share_link, final String share_img) {
        mDialog = getDialog(mActivity, R.style.dialog);
        Window w = mDialog.getWindow();
        if (w == null)
            return;
        w.setGravity(Gravity.START | Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_animation_style);//设置窗口弹出动画

        View viewMenu = LayoutInflater.from(mActivity).inflate(R.layout.lmall_share_dialog, null);
        // Width comes from LocalDisplay.SCREEN_WIDTH_PIXELS, so the sheet fills the screen width
        // with wrapped height.
        mDialog.setContentView(viewMenu, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT));

        setCanceledOnTouchOutside(true);
        // 设置 取消按钮点击事件
        viewMenu.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        initDialogView(mActivity, mShowType, share_title,
                share_content, share_link, share_img);

        mDialog.show();
        // Loaded after show(); until it completes mLogoBm keeps whatever value it had before.
        ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });

        // Explicit colours for the title and menu background are set before injectSkin applies the
        // skin to the rest of the inflated view.
        SkinUtil.setTextColor(viewMenu.findViewById(R.id.title1), "gray_2");
        SkinUtil.setBackground(viewMenu.findViewById(R.id.lay_menu), "bg_3");

        SkinUtil.injectSkin(viewMenu);
    }

    @Override
    public void initDialogView(Context context, int showType, final String title, final String desc_content,
                               final String link, final String thumb) {

        // Each config item must read name#iconResId: for an item "QQ#42" the cell shows "QQ" with
        // drawable 42, while type keeps the whole string "QQ#42" for actionShare.
        final ArrayList<String> items = getConfigItemsData();

        final List<LmbShareInfo> shareList = new ArrayList<LmbShareInfo>();
        for (int i = 0; i < items.size(); i++) {
            LmbShareInfo lmbShare = new LmbShareInfo();
            lmbShare.type = items.get(i);

            String[] n_i = items.get(i).split("#");
            lmbShare.name = n_i[0];
            lmbShare.icon = Integer.parseInt(n_i[1]);

            shareList.add(lmbShare);
        }

        // Relies on mDialog from createDialog, since the grid lives in the dialog's content view.
        GridView gridView = (GridView) mDialog.findViewById(R.id.gv);
        gridView.setAdapter(new ShareAdapter(context, shareList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed first, then the share runs with the arguments captured when
                // the grid was built, not the fields at click time.
                cancelDialog();
                String type = shareList.get(position).type;

                actionShare(context, type, title, desc_content, link, thumb);
            }
        });

    }

    @Override
    public void cancelDialog() {
        // Clearing mDialog makes a later cancelDialog a no-op and lets getDialog build afresh.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * No WeChat statistics are collected for this sheet.
     */
    @Override
    protected void collectWxData(String way) {
    }

    /**
     * Grid adapter over the parsed channel list; getItem and getItemId both return the position,
     * and a null list counts as empty.
     */
    private class ShareAdapter extends BaseAdapter {

        private List<LmbShareInfo> mShares;
        private Context mContext;

        private ShareAdapter(Context context, final List<LmbShareInfo> shares) {
            mContext = context;// 上下文
            this.mShares = shares;
        }

        @Override
        public int getCount() {
            return (mShares != null) ? mShares.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New cells take a fixed height from lmall_share_item_height and are skinned once at
            // creation; recycled cells reuse the tagged holder and only get a new icon and name.
            if (convertView == null) {
                final int height = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_share_item_height);

                convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_share_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

                SkinUtil.setTextColor(holder.tvName, "gray_9");

                SkinUtil.injectSkin(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LmbShareInfo info = mShares.get(position);
            holder.ivIcon.setImageResource(info.icon);
            holder.tvName.setText(info.name);
            return convertView;
        }

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;

            public ViewHolder(View convertView) {
                ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                tvName = (TextView) convertView.findViewById(R.id.tvName);
            }
        }
    }
}
