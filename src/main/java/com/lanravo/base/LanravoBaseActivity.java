/*
 * Abstract base for fragment activities that holds screen-size fields, the global image loader and
 * an executor from BaseTools, and lazily creates one AsyncImageLoader shared by every subclass.
 * Subclasses must implement initViews; the class is itself a View.OnClickListener whose empty
 * onClick is there for subclasses to override.
 */
package com.lanravo.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.mallLib.MaMaHelp.base.utils.AsyncImageLoader;

import java.util.concurrent.ExecutorService;

public abstract class LanravoBaseActivity extends FragmentActivity implements View.OnClickListener
{
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public ExecutorService executorService = BaseTools.getExecutorService();
    /**
     * Static and created on the first call to getAsyncImageLoader with that call's context; every
     * later call returns the same instance and ignores the context it is given.
     */
    private static AsyncImageLoader asyncImageLoader;
    public String ref;
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();

    /**
     * 获取共享的AsyncImageLoader单例
     */
    public static AsyncImageLoader getAsyncImageLoader(Context context)
    {
        if (null == asyncImageLoader)
        {
            asyncImageLoader = new AsyncImageLoader(context);
        }
        return asyncImageLoader;
    }

    protected abstract void initViews();

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {

    }

}
