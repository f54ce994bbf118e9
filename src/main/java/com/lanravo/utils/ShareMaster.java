/*
 * Builds and shows a bottom share sheet whose buttons come from getConfigItemsData, then passes
 * the chosen entry to actionShare. The object made with the public constructor holds the share
 * fields. createDialog builds a second instance through the private theme constructor and keeps it
 * in mDialog as the visible window, filled with the layout, a grid of items and a cancel button.
 * showDialog runs the whole sequence: base setup, an optional content check, closing any earlier
 * sheet, then creating the new one.
 */
package com.lanravo.utils;

import android.app.Activity;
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

import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.LmbShareInfo;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.Toast;

import java.util.ArrayList;
import java.util.List;

public final class ShareMaster extends ShareBase {
    /**
     * The instance actually displayed, separate from the object holding the share fields; only one
     * is held at a time.
     */
    private ShareMaster mDialog;

    /**
     * Cancels any sheet still held before making a new one, so this field never points at a stale
     * window.
     */
    private ShareMaster getDialog(Activity context, int theme) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareMaster(context, theme);
        return mDialog;
    }

    public ShareMaster(BaseActivity context, Tencent mTencent) {
        super(context,mTencent);
        this.mActivity = context;
        this.mTencent = mTencent;
    }

    private ShareMaster(Activity context, int theme) {
        super(context, theme);
    }


    @Override
    public void showDialog() {
        super.showDialog();
        // Only show type 0 checks the content fields. The toast appears only when both shareType
        // and shareId are empty; if either is set, setShareContent runs. In every case the sheet
        // is still built below.
        if(mShowType==0){
            if(TextUtils.isEmpty(shareType)&&TextUtils.isEmpty(shareId)){
                Toast.makeText_2(mActivity, "shareType、shareId不能为空", 1).show();
            }else{
                setShareContent(shareType,shareTitle,shareId,shareContent,shareThumb,shareFrom);
            }
        }
        cancelDialog();
        createDialog(true,shareTitle,shareContent,shareLink,shareThumb);
    }

    public void createDialog(boolean cancelable,String title,String desc_content,String link,String thumb) {
        mDialog = getDialog(mActivity, R.style.dialog);
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        win.setWindowAnimations(R.style.dialog_animation_style);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.lmall_share_dialog, null);
        // Full screen width with bottom-left gravity makes the sheet span the bottom edge; height
        // wraps the content.
        mDialog.setContentView(view, new ViewGroup.LayoutParams(Tools.getScreenSize(mActivity).x, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog();
            }
        });
        // The grid is looked up inside mDialog, so the layout must already be set on it.
        initDialogView(mActivity,mShowType,title,desc_content,link,thumb);
        mDialog.show();
        // Loads shareThumb asynchronously into mLogoBm; the sheet is already visible before this
        // finishes.
        ImageLoader.getInstance().loadImage(shareThumb,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });
    }

    public void initDialogView(Context context,int show_to_type,String title,String desc_content,String link,String thumb){
        // Each config item is split on "#": the first part becomes the label, the second is parsed
        // as an integer drawable id, and the whole string is kept as the type. For example, "A#12"
        // gives name "A", icon 12 and type "A#12". An item without "#" or with a non-numeric
        // second part throws here.
        ArrayList<String> items = getConfigItemsData();

        final List<LmbShareInfo> shareList = new ArrayList<LmbShareInfo>();
        for(int i=0; i<items.size(); i++){
            LmbShareInfo share = new LmbShareInfo();
            share.type = items.get(i);
            String[] strItem = items.get(i).split("#");
            share.name = strItem[0];
            share.icon = Integer.parseInt(strItem[1]);
            shareList.add(share);
        }

        GridView gv = (GridView)mDialog.findViewById(R.id.gv);
        final ShareAdapter adapter = new ShareAdapter(context,shareList);
        gv.setAdapter(adapter);
        // The tapped position indexes shareList directly, in the same order the adapter shows. The
        // sheet closes first, then actionShare gets the full type string plus the captured title,
        // text, link and thumbnail.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cancelDialog();
                String show_to_type = shareList.get(position).type;
                actionShare(context,show_to_type, title, desc_content, link, thumb);
            }
        });
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * 分享item数据适配器
     */
    public class ShareAdapter extends BaseAdapter{
        private List<LmbShareInfo> mShares;
        private Context mContext;
        public ShareAdapter(Context c,List<LmbShareInfo> shares){
            mContext = c;
            mShares = shares;
        }

        public int getCount() {
            return mShares!=null ? mShares.size() : 0;
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are inflated once at the fixed lmall_share_item_height and then recycled. The
         * ViewHolder stores the icon and name views in that order, so params[0] and params[1]
         * below must match it.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if(view==null){
                int h = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_share_item_height);
                view = LayoutInflater.from(mContext).inflate(R.layout.lmall_share_item, null);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h));

                ImageView ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
                TextView tvName = (TextView)view.findViewById(R.id.tvName);

                vh = new ViewHolder(ivIcon,tvName);
                view.setTag(vh);
            }else{
                vh = (ViewHolder)view.getTag();
            }

            Object[] params = vh.getParams();
            ImageView ivIcon = (ImageView)params[0];
            TextView tvName = (TextView)params[1];

            LmbShareInfo share = mShares.get(i);
            ivIcon.setImageResource(share.icon);
            tvName.setText(share.name);

            return view;
        }
    }
}
