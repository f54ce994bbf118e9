/*
 * Shows a share sheet anchored to the bottom of a web page and reports share results back to
 * outside code. showDialog prepares the share content and then calls createDialog, which cancels
 * any earlier inner ShareWebViewMenu, builds a fresh one, inflates the menu layout and fills a
 * horizontal list from the configured share items. Tapping an item closes the sheet and runs the
 * matching ShareBase share action. Results leave in two ways: a one-shot broadcast whose action is
 * the static notifyType, and the OnShareCallBack listener, which show() registers through the
 * ShareCallBcak singleton and callback() unregisters. The static fields are shared by every
 * instance, so a value set for one menu can be consumed by a later one.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.LmbShareInfo;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description H5站底部分享菜单
 *
 */
public final class ShareWebViewMenu extends ShareBase implements View.OnClickListener,ShareCallBcak.OnShareCallback{

    /**
     * The instance that is actually displayed: createDialog builds it through getDialog, and every
     * findViewById and cancel call goes to it rather than to this object.
     */
    private ShareWebViewMenu mDialog;
    private OnShareCallBack onShareCallBack;
    public static final String CALLBACK_JS = "js_function";
    public static final String CALLBACK_HTTP = "http_interface";
    /**
     * 分享结果广播的action，为空时不发送
     */
    public static String notifyType;
    public String notifyTarget = null;
    public String shareExtData = null;

    /**
     * Holds the converted type of the last tapped item that passed isNeedRmShareType;
     * callbackShareData consumes it and then clears it. While it is empty or null,
     * callbackShareData does nothing.
     */
    private static String callbackShareType = "";

    public ShareWebViewMenu(LmbBaseActivity mActivity, Tencent mTencent, int mShowType, String... mTypeValues) {
        super(mActivity, mTencent,mShowType, mTypeValues);
    }

    private ShareWebViewMenu(LmbBaseActivity mActivity, int mdialogTheme, int mShowType, String... mTypeValues) {
        super(mActivity, mdialogTheme, mShowType, mTypeValues);
    }

    /**
     * Cancels and drops the previous inner dialog, then builds a new one with the given theme. It
     * copies onShareCallBack into the new dialog because the inner dialog registers itself with
     * ShareCallBcak in show(). Without the copy, its callback() would have no listener to forward
     * results to.
     */
    private ShareWebViewMenu getDialog(LmbBaseActivity mActivity, int mdialogTheme) {
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = new ShareWebViewMenu(mActivity, mdialogTheme,mTypeId, mTypeValues);
        mDialog.setOnShareCallBack(onShareCallBack);
        return mDialog;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Overrides whatever shareType held before, so setShareContent below always receives "11"
        // from this menu.
        shareType = "11";
        // Content is skipped only when shareId is empty and the menu is enabled, and in that case
        // only a debug toast appears. When canShowShareMenu is false, the content is set even with
        // an empty shareId.
        if (TextUtils.isEmpty(shareId) && canShowShareMenu) {
            if (BaseDefine.DEBUG == true) {
                LmbToast.makeText(mActivity, "shareId不能为空", Toast.LENGTH_LONG).show();
            }
        } else {
            setShareContent(shareType, shareTitle, shareLink, shareContent, shareThumb, shareFrom);
        }
        // Closes the inner dialog that is currently shown before createDialog replaces it with a
        // new one.
        cancelDialog();
        createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
    }

    @Override
    public void createDialog(boolean iscancel, String title, String desc_content, String link, String thumb) {
        this.mDialog = getDialog(mActivity, R.style.dialog);
        Window mWin = mDialog.getWindow();
        if (mWin == null) {
            return;
        }
        mWin.setGravity(Gravity.START | Gravity.BOTTOM);
        mWin.setWindowAnimations(R.style.dialog_animation_style);
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.webview_share_menu, null);
        mWin.setContentView(mView, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This call acts on this outer object. Taps outside the inner dialog are handled by the
        // v_outside click listener set in initDialogView.
        setCanceledOnTouchOutside(true);
        initDialogView(mActivity, mShowType, title, desc_content, link, thumb);
        mDialog.show();
        // The thumbnail loads asynchronously after the sheet is shown, so mLogoBm keeps its
        // earlier value until onLoadingComplete runs. A share tapped before then does not see the
        // new bitmap.
        ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, View arg1, Bitmap loadedImage) {
                mLogoBm = loadedImage;
            }
        });
        changeSkin(mView);
    }

    /**
     * <p>
     * 初始化 选择分享对话框的菜单
     * </p>
     */
    @Override
    public void initDialogView(final Context context, int mShowType, final String title, final String desc_content, final String link, final String thumb) {

        // Each config item has the form name#iconResId. For example, "Foo#123" gives the name
        // "Foo" and the icon 123, and the whole string is kept as the type. An item without '#'
        // throws ArrayIndexOutOfBoundsException, and a non-numeric icon throws
        // NumberFormatException.
        final ArrayList<String> sharesList = getConfigItemsData();
        final List<LmbShareInfo> shareList =new ArrayList<LmbShareInfo>();
        for (int i =0; i < sharesList.size();i++){
            LmbShareInfo lmbShareInfo = new LmbShareInfo();
            lmbShareInfo.type = sharesList.get(i);
            // 配置项格式：名称#图标资源id
            String[] itemTemp =sharesList.get(i).split("#");
            lmbShareInfo.name = itemTemp[0];
            lmbShareInfo.icon =Integer.parseInt(itemTemp[1]);
            shareList.add(lmbShareInfo);
        }

        // The list is built before this check, but nothing is bound when there is no inner dialog
        // to hold the views.
        if(mDialog == null){
            return;
        }
        // The menu section is made visible only when sharing is allowed; otherwise it keeps the
        // visibility set in the layout.
        if (canShowShareMenu){
            mDialog.findViewById(R.id.lay_share_menu).setVisibility(View.VISIBLE);
        }
        HorizontalListView horizontalListView =(HorizontalListView)mDialog.findViewById(R.id.horizontal_list);
        horizontalListView.setAdapter(new ShareItemsAdapter(shareList));
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet closes before the share starts. The type is recorded only after
                // actionShare returns, and only for types that isNeedRmShareType accepts; other
                // taps leave the previous callbackShareType in place.
                cancelDialog();
                String itemType = shareList.get(position).type;
                actionShare(context, itemType, title, desc_content, link, thumb);

                if (isNeedRmShareType(itemType)) {
                    callbackShareType = turnoverLmbShareType(itemType);
                }
            }
        });

        /**cancel**/
        mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.v_outside).setOnClickListener(this);

        //刷新、浏览器
        mDialog.findViewById(R.id.web_refresh).setOnClickListener(mActivity);
        mDialog.findViewById(R.id.web_open).setOnClickListener(mActivity);
    }

    @Override
    public void cancelDialog() {
        if (mDialog != null)
            mDialog.cancel();
    }

    /**
     * Receives clicks from both the cancel row and the outside area, and either one simply closes
     * the sheet.
     */
    @Override
    public void onClick(View v) {
        cancelDialog();
    }

    /**
     * Broadcasts status "1" with the reported type, but only when notifyType is set.
     */
    @Override
    public void callShareSuccess(String shareType) {
        Logcat.v("share", "callShareSuccess---" + shareType);
        sendShareCallback(mActivity, "1", shareType);
    }

    @Override
    protected void collectWxData(String link) {

    }

    private class ShareItemsAdapter extends BaseAdapter{

        private List<LmbShareInfo> mShareList ;

        /**
         * Extra horizontal inset of 8.5dp: it goes on the left of the first item and on the right
         * of the last, so the list has edge margins without gaps between items.
         */
        private int itemPaddingLR = 0;

        private ShareItemsAdapter(List<LmbShareInfo> shareList){
            mShareList = shareList;
            itemPaddingLR = LocalDisplay.dp2px(8.5f);
        }

        @Override
        public int getCount() {
            if (mShareList == null){
                return 0;
            }
            return mShareList.size();
        }

        @Override
        public LmbShareInfo getItem(int position) {
            return mShareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder =null;
            if (convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_share,parent,false);
                mViewHolder = new ViewHolder();
                mViewHolder.shareItem = (TextView) convertView.findViewById(R.id.tv_share_item);
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder)convertView.getTag();
            }
            // Every branch sets the padding because a recycled convertView may still carry first
            // or last item padding. With a single item, position 0 wins, so only the left inset
            // applies.
            if(position == 0){
                convertView.setPadding(itemPaddingLR,0,0,0);
            }else if(position == mShareList.size()-1){
                convertView.setPadding(0,0,itemPaddingLR,0);
            }else{
                convertView.setPadding(0,0,0,0);
            }
            LmbShareInfo mShareInfo = mShareList.get(position);
            mViewHolder.shareItem.setText(mShareInfo.name);
            setTvDrawableTop(mViewHolder.shareItem,mShareInfo.icon);
            return convertView;
        }
        /**
         * setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
         * minimum size first; without them the icon would not appear.
         */
        private void setTvDrawableTop(TextView tv, int drawableId) {
            Drawable top = mActivity.getResources().getDrawable(drawableId);
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            tv.setCompoundDrawables(null, top, null, null);
        }

        private class ViewHolder{
            TextView shareItem;
        }

    }


    /**
     * 设置分享结果回调
     *
     * @param onShareCallBack
     */
    public void setOnShareCallBack(OnShareCallBack onShareCallBack) {
        this.onShareCallBack = onShareCallBack;
    }

    /***
     * 分享结果回调接口
     */
    public interface OnShareCallBack {
        public void callback(String shareType, String shareResult);
    }

    /**
     * Does nothing when no action name is set. Otherwise it sends share_status and share_type as
     * extras and then clears notifyType, so each setting of notifyType produces at most one
     * broadcast.
     */
    private static void sendShareCallback(Context context, String result, String shareType) {
        if (TextUtil.isEmpty(ShareWebViewMenu.notifyType)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(ShareWebViewMenu.notifyType);
        intent.putExtra("share_status", result);
        intent.putExtra("share_type", shareType);
        context.sendBroadcast(intent);
        ShareWebViewMenu.notifyType = null;
    }

    /**
     * Maps success to "1" and failure to "0" for the recorded item type. callbackShareType is
     * cleared even when no broadcast goes out because notifyType is empty.
     */
    public static void callbackShareData(Context context, boolean success) {

        if (TextUtil.isEmpty(ShareWebViewMenu.callbackShareType)) {
            return;
        }

        if (success) {
            sendShareCallback(context, "1", callbackShareType);
        } else {
            sendShareCallback(context, "0", callbackShareType);
        }
        ShareWebViewMenu.callbackShareType = null;
    }


    @Override
    public void show() {
        super.show();

        // Registers this instance after showing, so ShareCallBcak delivers the next share result
        // to callback().
        ShareCallBcak.getInstance().setShareCallback(this);
    }

    /**
     * Forwards the result if a listener is set, then always unregisters, so one show() receives at
     * most one result.
     */
    @Override
    public void callback(String shareType, String shareResult) {
        if(onShareCallBack!= null){
            onShareCallBack.callback(shareType,shareResult);
        }
        ShareCallBcak.getInstance().setShareCallback(null);
    }
}
