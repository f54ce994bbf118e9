/*
 * Shows prize pictures as rows, with an edit mode that shows a delete icon on each one. A delete
 * first asks for confirmation, then sends a GET to delMyPrize with act_id and the item id. While
 * the request runs, a loading dialog is shown if the Context is an LmbBaseActivity. On ret "0" the
 * item leaves the shared list and the view, and the listener fires when the list becomes empty.
 * Otherwise the server message is shown as a toast. A row tap opens a dialog with the prize's
 * name, picture and prize_id.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.MyPrizeItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.view.LotteryImageDialog;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PrizeAdapter3 extends RecyclerView.Adapter {
    private List<MyPrizeItem> list;
    private LayoutInflater mInflater;
    private ImageLoadConfig config=new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(1)
            .setPlaceHolderResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setErrorResId(R.drawable.lmb_7630_fanpai_icon_jp_5)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();
    /**
     * Starts false, so delete icons stay hidden until changeMode is first called.
     */
    private boolean editMode=false;
    private String act_id;
    /**
     * This can be null, so it is checked before each call.
     */
    private OnItemAllRemovedListener mListener;
    private Context mContext;

    public PrizeAdapter3(Context context, String act_id, List<MyPrizeItem> itemList, OnItemAllRemovedListener listener) {
        mContext=context;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
        this.list = itemList;
        this.act_id = act_id;
    }

    /**
     * A full rebind is needed because editMode only takes effect in onBindViewHolder, where each
     * row's delete icon visibility is set.
     */
    public void changeMode(){
        editMode=!editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode(){
        return editMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = null;
        View view = mInflater.inflate(R.layout.prize_glide_item3, parent, false);
        holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        final Holder viewHolder=(Holder)holder;
        final MyPrizeItem info=list.get(i);

        ImageLoaderNew.loadStringRes(viewHolder.imageView,info.pic,config);

        // This is set on every bind so that a recycled row matches the current mode.
        viewHolder.deleteImg.setVisibility(editMode? View.VISIBLE:View.GONE);

        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button has a null listener, so only confirming sends the request.
                AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(mContext, "确定删除？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request sends info.id, while the row tap below passes info.prize_id.
                        delMyPrize(info.id, new StringCallback() {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                // The loading dialog, toast and dismiss need LmbBaseActivity
                                // methods, so any other Context gets none of them.
                                if (mContext instanceof LmbBaseActivity){
                                    ((LmbBaseActivity) mContext).showLoadingDialog(mContext);
                                }
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                                // ret is compared as a string, and "0" takes the removal path.
                                if ("0".equals(result.ret)){
                                    // The item is removed by object, so the captured info goes
                                    // even if its index has moved. The position for the animation
                                    // is read from the holder at response time.
                                    list.remove(info);
                                    notifyItemRemoved(viewHolder.getAdapterPosition());
                                    // Example: deleting the only item leaves size 0, so the
                                    // listener fires if one is set.
                                    if (list.isEmpty() && mListener!=null){
                                        mListener.onItemAllRemoved();
                                    }
                                }else {
                                    if (mContext instanceof LmbBaseActivity){
                                        ((LmbBaseActivity) mContext).showShortToast(result.msg);
                                    }
                                }
                            }

                            @Override
                            public void onAfter(String s, Exception e) {
                                super.onAfter(s, e);
                                // Closes the loading dialog opened in onBefore.
                                if (mContext instanceof LmbBaseActivity){
                                    ((LmbBaseActivity) mContext).dismissLoading(mContext);
                                }
                            }
                        });
                    }
                }, "取消", null, false);

            }
        });

        // The row tap works in both modes, because only deleteImg depends on editMode.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LotteryImageDialog.showDilaog(mInflater.getContext(),info.name,info.pic,info.prize_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView,deleteImg;
        private View view;

        public Holder(View itemView) {
            super(itemView);
            view=itemView;
            imageView = itemView.findViewById(R.id.imageView);
            deleteImg=itemView.findViewById(R.id.delete);
        }

    }

    /**
     * The owner implements this to learn when deletes have left the list empty.
     */
    public interface OnItemAllRemovedListener{
        void onItemAllRemoved();
    }

    /**
     * The URL is BaseDefine.host plus the endpoint path, and mvc is always "1". The callback
     * receives the raw response string.
     */
    private void delMyPrize(String id, StringCallback callback){
        OkGo.get(BaseDefine.host + "/trycenter-luck/delMyPrize")
                .params("mvc", "1")
                .params("act_id", act_id)
                .params("id", id)
                .execute(callback);
    }

}
