/*
 * Common base for mall fragments. It stores a Serializable argument in the fragment's arguments
 * bundle and reads an optional view index from them. It shows and hides one lazily created loading
 * dialog, and can decode image files from a directory to use as view backgrounds. onViewCreated
 * gives the root view a white background and consumes its touches. refresh rebuilds the view by
 * detaching and re-attaching the fragment through whichever FragmentManager owns it.
 */
package com.lanravo.MaMaMall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.R;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.view.LaMaLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;

public class BaseFragment extends Fragment {
    /**
     * A static field, so one options object serves every instance of every subclass.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .build();

    public ImageLoader imageLoader = ImageLoader.getInstance();
    public EditText search_content_et;
    public ImageView delete_iv;
    public TextView tvName;
    public long time;

    public ExecutorService executorService = BaseTools.getExecutorService();

    /**
     * 设置参数值
     */
    public void setSerializable(Serializable serializable) {
        // The existing bundle is reused so other keys such as "VIEW_INDEX" survive; a new bundle
        // is made only when none is set.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("SERIALIZABLE", serializable);
        super.setArguments(args);
    }

    public void showToast(Context ctx, String msg){
        Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();
    }

    /*加载皮肤*/
    public void changSkin(View[] views, String urlpath, String[] imgstrs) {
        // views and imgstrs are matched by position, and null arrays or unequal lengths return
        // without touching any view. An empty name clears that view's background. A missing file
        // or an undecodable image leaves the current background as it was.
        if(views==null||imgstrs==null){
            return;
        }
        if(views.length!=imgstrs.length){
            return;
        }
        for(int i=0;i<imgstrs.length;i++){
            if(!StringUtils.isEmpty(imgstrs[i])){
                // The path is plain concatenation, so urlpath must end with a separator; for
                // example, "skin/" + "a.png" gives "skin/a.png".
                File file=new File(urlpath+imgstrs[i]);
                if(file.exists()){
                    Bitmap bitmap=convertToBitmap(urlpath+imgstrs[i]);
                    if(bitmap!=null){
                        Drawable drawable=new BitmapDrawable(bitmap);
                        views[i].setBackgroundDrawable(drawable);
                    }
                }
            }
            else{
                views[i].setBackgroundDrawable(null);
            }
        }
    }

    /*加载图片信息*/
    public Bitmap convertToBitmap(String path) {
        // Returns null when the file cannot be opened or BitmapFactory cannot decode it. The
        // finally block closes the stream even after a successful return.
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) { } // silently
            }
        }
        return null;
    }

    /**
     * 获取参数值
     */
    public Serializable getSerializable() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getSerializable("SERIALIZABLE");
        }
        return null;
    }

    /**
     * -1 means either no arguments bundle or no "VIEW_INDEX" entry; onViewCreated uses it as "no
     * index".
     */
    public int getViewIndex() {
        Bundle args = getArguments();
        if (args == null) {
            return -1;
        }
        return args.getInt("VIEW_INDEX", -1);
    }

    /**
     * One dialog per fragment, created on the first show with the context passed then; contexts
     * passed on later calls are not used.
     */
    LaMaLoadingDialog loadingDialog;

    public void showLoadingDialog(Context ctx) {
        if (loadingDialog == null) {
            loadingDialog = new LaMaLoadingDialog(ctx, R.style.progressDialog);
        }
        // The showing check stops repeated calls from showing the same dialog again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭loading
     */
    public void dismissLoading(Context ctx) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An opaque root that consumes every touch stops taps from reaching views beneath this
        // fragment's area.
        view.setBackgroundColor(Color.WHITE);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        int resourceId = getViewIndex();
        if (resourceId != -1) {
            // 在第一个子视图上记录界面序号
            ((ViewGroup)view).getChildAt(0).setTag(resourceId);
        }
    }

    public void refresh() {
        // Skipped when there is no live activity or the fragment is not added, since the manager
        // lookups below need both.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            // 先detach再attach，重新创建视图
            Fragment parentFragment = getParentFragment();
            FragmentTransaction transaction;
            if (parentFragment == null) {
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
            } else {
                transaction = parentFragment.getChildFragmentManager().beginTransaction();
            }
            // Detaching then attaching in one transaction destroys and recreates the view
            // hierarchy while keeping the same instance and its arguments. commitAllowingStateLoss
            // lets this run after state is saved, but the change may then be lost on restore.
            transaction.detach(this);
            transaction.attach(this);
            transaction.commitAllowingStateLoss();
        }
    }
}
