/*
 * Turns a list of MallFoundBean posts into list rows, each with a scaled cover picture, an author
 * avatar, a title and content rendered as HTML with emoji images, and up to three goods cards.
 * getView binds one row, reusing child views through the ViewHodler kept in the row's tag. Taps on
 * the picture, title or content record a statistic and go through jumpToTopic with the post id.
 * Taps on a goods card open GoodsDetailActivity with that goods id. The emojiGetter field resolves
 * each image tag in the title or content into a drawable 20dp square, read from a cached file when
 * one exists.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaMall.R;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.domain.MallFoundBean;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.base.view.RoundImageView;
import com.lanravo.mallLib.view.EmojiUtils;
import com.lanravo.mallLib.view.Utilities;
import com.waterfall.lib.view.ScaleImageView;

import java.io.File;
import java.util.ArrayList;

public class MallFoundAdapter extends android.widget.BaseAdapter{
    /**
     * Display options for the cover picture, with a color resource as the placeholder while it
     * loads.
     */
    private DisplayImageOptions mDefalutImageAppOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.color.lmall_load_color, true, true); // default image
    /**
     * Display options for the avatar, with the default head drawable as the placeholder.
     */
    private DisplayImageOptions mDefalutHeadAppOptions = Utilities
            .createNoRoundedDisplayImageOptions(R.drawable.lmall_default_user_head, true, true); // default image
    /**
     * The constructor replaces this list with the caller's list itself rather than a copy, so
     * changes the caller makes to it appear here after a data-set change is signalled.
     */
    private ArrayList<MallFoundBean> arrayList = new ArrayList<MallFoundBean>();
    private LayoutInflater inflater;
    private Activity activity;//上下文

    public MallFoundAdapter(ArrayList<MallFoundBean> arrayList, LayoutInflater inflater,
                            Activity activity) {
        super();
        this.arrayList = arrayList;
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing in size().
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay attached to a post when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        // A new row inflates the layout once and caches its child views in the holder; a recycled
        // row just reads the holder back from its tag.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.lmall_mallfounditem, null);
            viewHodler.titleTextView = (TextView) convertView.findViewById(R.id.title_textView);
            viewHodler.contentTextView = (TextView) convertView.findViewById(R.id.content_textView);
            viewHodler.googs_image_layout = (LinearLayout) convertView.findViewById(R.id.googs_image_layout);
            viewHodler.bigheadImageView = (ScaleImageView) convertView.findViewById(R.id.big_imageView);
            viewHodler.roundImageView = (RoundImageView) convertView.findViewById(R.id.roundImageView1);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        final MallFoundBean mallFoundBean = arrayList.get(position);
        // The bean's height and width are truncated to int and handed to the ScaleImageView before
        // the picture load starts.
        viewHodler.bigheadImageView.setImageHeight((int)mallFoundBean.height);
        viewHodler.bigheadImageView.setImageWidth((int)mallFoundBean.width);
        ImageLoader.getInstance().displayImage(mallFoundBean.picture, viewHodler.bigheadImageView, mDefalutImageAppOptions);

        // An empty avatar URL sets the default head directly and skips the image loader.
        if(TextUtils.isEmpty(mallFoundBean.face)){
            viewHodler.roundImageView.setImageResource(R.drawable.lmall_default_user_head);
        }
        else{
            ImageLoader.getInstance().displayImage(mallFoundBean.face, viewHodler.roundImageView, mDefalutHeadAppOptions);
        }

        if(!TextUtils.isEmpty(mallFoundBean.title)){
            // convertTag rewrites the title, then Html.fromHtml calls emojiGetter for each image
            // source in the result, so emoji resolve while the text is built.
            String temp_title = EmojiUtils.convertTag(mallFoundBean.title) ;
            viewHodler.titleTextView.setText(Html.fromHtml(temp_title, emojiGetter, null));
        }

        if(!TextUtils.isEmpty(mallFoundBean.content)){
            String temp_content = EmojiUtils.convertTag(mallFoundBean.content) ;
            viewHodler.contentTextView.setText(Html.fromHtml(temp_content, emojiGetter, null));

        }

        // Listeners are set again on each bind so that a recycled row captures this row's bean and
        // position, not those of the row it last showed.
        viewHodler.bigheadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("lmbang".equals("lmbang")){
                    Tools.collectNumberData(activity, "10005", "34");
                }
                jumpToTopic(mallFoundBean.id,position);
            }
        });
        viewHodler.titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("lmbang".equals("lmbang")){
                    Tools.collectNumberData(activity, "10005", "34");
                }
                jumpToTopic(mallFoundBean.id,position);
            }
        });
        viewHodler.contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("lmbang".equals("lmbang")){
                    Tools.collectNumberData(activity, "10005", "34");
                }
                jumpToTopic(mallFoundBean.id,position);
            }
        });

        // This local list hides the adapter's field of the same name and holds only this post's
        // goods.
        ArrayList<MallFoundBean.GoodsInfo> arrayList = mallFoundBean.goods_gallery;
        // A recycled row still holds the goods cards of its previous post, so they are cleared
        // before new ones are added.
        viewHodler.googs_image_layout.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            // At most three cards are added. With five goods, cards for items 0 to 2 are added and
            // items 3 and 4 are skipped.
            if(viewHodler.googs_image_layout.getChildCount()<3){
                final MallFoundBean.GoodsInfo goodsInfo = arrayList.get(i);
                View layout = inflater.inflate(R.layout.lmall_mallfoundgalleryitem, null);
                ImageView imageView = (ImageView)layout.findViewById(R.id.imageView1);
                LinearLayout linProductDetails = (LinearLayout) layout.findViewById(R.id.lin_product_details);
                ImageView imgFullReduction = (ImageView) layout.findViewById(R.id.image_full_reduction);
                TextView txtProductTitle = (TextView) layout.findViewById(R.id.text_product_title);
                TextView txtProductPrice = (TextView) layout.findViewById(R.id.text_product_price);

                ImageLoader.getInstance().displayImage(goodsInfo.thumb, imageView);

                // The price is shown with a yuan sign prefixed, for example "¥59.9" for a
                // shop_price of 59.9.
                txtProductPrice.setText("¥" + goodsInfo.shop_price);
                txtProductTitle.setText(goodsInfo.goods_name);
                // Only the exact string "1" shows the full-reduction badge, and any other value
                // hides it.
                if (goodsInfo.is_promote.equals("1")) {
                    imgFullReduction.setVisibility(View.VISIBLE);
                } else {
                    imgFullReduction.setVisibility(View.GONE);
                }

                // The picture and the details area each open the same detail screen with the same
                // extras, so the whole card responds to a tap.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("lmbang".equals("lmbang")){
                            Tools.collectNumberData(activity, "10005", "32");
                        }

                        if("lmbang".equals("lamall")){
                            Tools.collectStringData(activity, "30013", goodsInfo.goods_id + "|" + "5");
                            Tools.collectStringData(activity, "30005", "2|" + mallFoundBean.id + "|2|" + goodsInfo.goods_id + "|" +  position);
                        }

                        Intent intent = new Intent(activity,GoodsDetailActivity.class);
                        // NEW_TASK is added to the launch flags.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The detail screen receives the goods id under "goodsId", and "mallrefer"
                        // set to "MallFound" as the referring page.
                        intent.putExtra("goodsId", goodsInfo.goods_id);
                        intent.putExtra("mallrefer", "MallFound");
                        activity.startActivity(intent);
                    }
                });

                linProductDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if("lmbang".equals("lmbang")){
                            Tools.collectNumberData(activity, "10005", "32");
                        }

                        if("lmbang".equals("lamall")){
                            Tools.collectStringData(activity, "30013", goodsInfo.goods_id + "|" + "5");
                            Tools.collectStringData(activity, "30005", "2|" + mallFoundBean.id + "|2|" + goodsInfo.goods_id + "|" +  position);
                        }

                        Intent intent = new Intent(activity ,GoodsDetailActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("goodsId", goodsInfo.goods_id);
                        intent.putExtra("mallrefer", "MallFound");
                        activity.startActivity(intent);
                    }
                });

                viewHodler.googs_image_layout.addView(layout);
            }
        }

        return convertView;
    }

    class ViewHodler {
        private ScaleImageView bigheadImageView;
        private TextView titleTextView, contentTextView;
        private LinearLayout googs_image_layout;
        private RoundImageView roundImageView;
    }

    /**
     * Emoji size in pixels, recomputed on each emojiGetter call.
     */
    private int fontSize;
    /**
     * Each emoji URL is built from the prefix, the tag source and ".png", and its cache file is
     * named by the MD5 of that URL. For a source of "smile", the URL ends in "smile.png" and the
     * file path is the data dir plus the emoji path plus md5 of that URL. An existing file is
     * loaded from disk. Otherwise the loader is given the URL and the bare MD5 name.
     */
    private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            String url = Define.emoji_prefix + source + ".png";
            String fullName = FileUtils.getDataDirPATH() + Define.emoji_path + MD5.md5(url);
            String fileName = MD5.md5(url);
            Drawable temp;
            File file = new File(fullName);
            if (file.exists()) {
                Bitmap temp_bitmap = BaseActivity.getAsyncImageLoaderInstance(activity).loadEmojiFromFile(
                        url, fullName, url);
                temp = new BitmapDrawable(temp_bitmap);
            } else {
                Bitmap temp_bitmap = BaseActivity.getAsyncImageLoaderInstance(activity).loadEmojiFromUrl(
                        url, fileName, url);
                temp = new BitmapDrawable(temp_bitmap);
            }
            // dip2px turns 20dp into pixels for this screen's density, and setBounds makes the
            // emoji that many pixels square, so it sits in the line like a character.
            fontSize = Tools.dip2px(activity, 20);
            temp.setBounds(0, 0, fontSize, fontSize);
            return temp;
        }
    };

    private void jumpToTopic(String tid,int position){

        if("lmbang".equals("lmbang")){
            try{
                // The topic screen is looked up by class name at run time, so this library does
                // not need it at compile time. If the class cannot be found, the exception is
                // printed and the tap opens nothing.
                Class<?> clazz = Class.forName("com.lanravo.MaMaHelp.Topic");
                Intent intent=new Intent(activity,clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tid", tid);
                activity.startActivity(intent);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else{
            Tools.collectStringData(activity, "30005", "1|" + tid + "|3|" + tid + "|" +  position);
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "http://www.mombbs.example/topic/id-"+tid+".html");
            activity.startActivity(intent);
        }
    }
}
