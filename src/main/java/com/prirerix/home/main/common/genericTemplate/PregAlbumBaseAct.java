/*
 * An abstract activity base that hosts a picture dialog offering album, camera and cancel choices,
 * and passes each picture the dialog reports to the subclass through onPictureSelected. Clicking a
 * dialog item picks a timestamp file name under the external album directory. onActivityResult
 * then hands that path and the result back to the dialog, which reports the picture. When the last
 * successful request code was 0, doCameraPic processes the file first and may rotate landscape
 * images. The week, public value and pending file path are carried across activity recreation
 * through saved instance state.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.SelectPictureDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class PregAlbumBaseAct extends BaseActivity implements View.OnClickListener
{

    /**
     * 当前周数
     */
    protected String curWeek = "";

    protected String curPublic = "";


    private SelectPictureDialog selectPictureDialog;

    /**
     * Absolute path of the file name chosen on the last item click. It is saved with instance
     * state so it is still known if the activity is recreated before the result arrives.
     */
    private String filePath;

    /**
     * Stays -1 until onActivityResult records the code of a successful result. Picture selection
     * checks this value for 0.
     */
    protected int requestCodePicture = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The dialog must exist before showPictureDialog or onActivityResult runs;
        // onActivityResult uses it without a null check.
        initPictureSelcetor();
    }

    /**
     * 初始化相册选择器
     */
    private void initPictureSelcetor()
    {
        selectPictureDialog = new SelectPictureDialog(
                PregAlbumBaseAct.this,
                new SelectPictureDialog.OnPictureSelectListener()
                {
                    @Override
                    public void onPictureSelect(String pictureUrl)
                    {
                        Logcat.dLog("requestCodePicture = " + requestCodePicture);
                        // A code of 0 from the last successful result routes the file through
                        // doCameraPic before the subclass callback sees it.
                        if( requestCodePicture == 0 )
                            doCameraPic(pictureUrl);

                        PregAlbumBaseAct.this.onPictureSelected(pictureUrl);
                    }
                });

        selectPictureDialog.setOnItemClickedListener(new SelectPictureDialog.OnItemClickedListener()
        {
            // Every item click, whatever its position, takes a fresh name from the current
            // milliseconds, so repeated picks do not overwrite earlier files.
            @Override
            public void onItemClicked(int positon)
            {
                /**
                 * 修改文件名
                 */
                setSelectedPicName(System.currentTimeMillis() + "");
            }
        });

        selectPictureDialog.setTexts("相册", "相机", "取消");
    }


    public void showPictureDialog()
    {
        if( selectPictureDialog != null )
            selectPictureDialog.show();
    }

    private void setCrop()
    {
        if( selectPictureDialog != null )
            selectPictureDialog.setCrop(true).setScale(1, 1).setLength(200, 200);
    }

    /**
     * 照相机拍照并从系统相册读取出来的图片处理
     */
    private void doCameraPic(String imagePath)
    {
        // A null path returns at once, with nothing saved or decoded.
        if( null == imagePath )
            return;
        //将图片存为本地文件
        PregHomeTools.saveBitmapAndGetPath(this, imagePath);
        FileInputStream fis = null;
        Bitmap bit = null;
        try
        {
            fis = new FileInputStream(new File(imagePath));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first decode only measures the image and fills outWidth and outHeight; it
            // allocates no pixels and returns null.
            opt.inJustDecodeBounds = true;
            bit = BitmapFactory.decodeFile(imagePath, opt);
            int w = 100;
            int h = 100;
            // The sample size is computed for a 100x100 target from the measured size, so the
            // second decode stays small.
            int sample = PregHomeTools.getFitSample1(opt.outWidth, opt.outHeight, w, h);
            opt.inSampleSize = sample;
            opt.inJustDecodeBounds = false;
            // This decode reads from the unread stream, because the measuring pass opened the file
            // by path.
            bit = BitmapFactory.decodeStream(fis, null, opt);
            int width = bit.getWidth();
            int height = bit.getHeight();
            Logcat.dLog("width1" + width + "height1" + height);
            // A landscape result, for example 100x60, rotates the image at imagePath by 90
            // degrees. Square or portrait images are left as they are.
            if( width > height )
            {
                try
                {
                    PregHomeTools.rotateImg(imagePath, 90.0F);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if( fis != null )
            {
                try
                {
                    fis.close();
                } catch (IOException e)
                {
                }
            }
            // The bitmap was decoded only to read its width and height, so it is recycled here.
            if( bit != null && !bit.isRecycled() )
                bit.recycle();
        }
    }

    /**
     * 设置相片名称
     */
    private void setSelectedPicName(String name)
    {
        String pictureDir =
                Environment.getExternalStorageDirectory() + PregDefine.PREG_ALBUM_DIR;
        selectPictureDialog.setPictureUrl(pictureDir, name + ".jpg");
        filePath = pictureDir + "/" + name + ".jpg";
    }

    abstract protected void onPictureSelected(String pictureUrl);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed results leave requestCodePicture unchanged and never reach the
        // dialog.
        if( resultCode != RESULT_OK )
            return;
        requestCodePicture = requestCode;
        // The stored path is restored before forwarding, so the dialog knows the target file even
        // after recreation.
        selectPictureDialog.setPictureUrl(filePath);
        selectPictureDialog.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if( curWeek != null )
        {
            outState.putString("week_id", curWeek);
        }
        if( curPublic != null )
        {
            outState.putString("curPublic", curPublic);
        }

        if( filePath != null )
        {
            outState.putString("filePath", filePath);
        }
    }

    @TargetApi(12)
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if( savedInstanceState != null )
        {
            // Each key falls back to the current field value when it is absent from the bundle.
            curWeek = savedInstanceState.getString("week_id", curWeek);
            curPublic = savedInstanceState.getString("curPublic", curPublic);
            filePath = savedInstanceState.getString("filePath", filePath);
        }
    }

}
