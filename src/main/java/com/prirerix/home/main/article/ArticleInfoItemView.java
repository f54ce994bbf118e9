/*
 * Compound vertical view that renders one article from an IArticleInfo: a top picture, an author
 * block, the title, an HTML body in a WebView and, depending on the source, related links or book
 * info. setiArticleInfo reads getMode() and the object's runtime type and hands it to one of three
 * setUI overloads. Each overload shows or hides a section based on whether its data is present,
 * and all three share setWbContent for the body. The view holds no data of its own besides the
 * last article, so calling setiArticleInfo again redraws the sections from the new bean.
 */
package com.prirerix.home.main.article;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.expert.ExpertIndexActivity;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;

public class ArticleInfoItemView extends LinearLayout{
    private Context context;
    private ImageView ivArticleTopPic;
    private TextView tvTitle,tvExpand,tvExpertName,tvExpertTag;
    private LinearLayout llArticleBody,llExpand,llExpandList,llExpertInfo,llWbContent;
    private IArticleInfo iArticleInfo;
    private ImageLoader imageLoader;
    private ImageView ivExpertHeader;
    private BookInfoItemView bivBookinfo;

    public ArticleInfoItemView(Context context) {
        this(context, null);
    }

    public ArticleInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every way of creating the view inflates the layout
     * and looks up the child views.
     */
    public ArticleInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOrientation(VERTICAL);

        // Inflating with this as root attaches the layout's children to this view, which is why
        // assignViews can find them right after.
        LayoutInflater.from(context).inflate(R.layout.article_info_item_view, this);


        assignViews();

        imageLoader = ImageLoader.getInstance();
    }

    private void assignViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivExpertHeader = (ImageView) findViewById(R.id.iv_expert_header);
        tvExpertName = (TextView) findViewById(R.id.tv_expert_name);
        tvExpertTag = (TextView) findViewById(R.id.tv_expert_tag);
        llArticleBody = (LinearLayout) findViewById(R.id.ll_article_body);//文章详情
        ivArticleTopPic = (ImageView) findViewById(R.id.iv_article_top_pic);//文章头部图
        tvExpand = (TextView) findViewById(R.id.tv_expand);//扩展标题
        llExpandList = (LinearLayout) findViewById(R.id.ll_expand_list);//扩展内容
        llExpand = (LinearLayout) findViewById(R.id.ll_expand);
        bivBookinfo = (BookInfoItemView) findViewById(R.id.biv_bookinfo);
        llExpertInfo = (LinearLayout) findViewById(R.id.ll_expert_info);
        llWbContent = (LinearLayout) findViewById(R.id.ll_wb_content);

    }

    /**
     * iArticleInfo must not be null since getMode is called on it. A bean whose mode and type
     * disagree, or any mode other than 1, 2 or 3, is stored but changes nothing on screen; for
     * example, mode 1 with a baike bean is ignored.
     */
    public void setiArticleInfo(IArticleInfo iArticleInfo) {
        this.iArticleInfo = iArticleInfo;
        // mode 2: baike, 1: album, 3: template
        if(iArticleInfo.getMode()==2){
            if(iArticleInfo instanceof BaikeArticleInfoBean.ArtListBean){
                setUI((BaikeArticleInfoBean.ArtListBean)iArticleInfo);
            }
        }else if(iArticleInfo.getMode()==1){
            if(iArticleInfo instanceof AlbumArticleInfoBean.DetailBean){
                setUI((AlbumArticleInfoBean.DetailBean)iArticleInfo);
            }
        }else if(iArticleInfo.getMode()==3){
            if(iArticleInfo instanceof TemplateArticleInfoBean.DetailBean){
                setUI((TemplateArticleInfoBean.DetailBean)iArticleInfo);
            }
        }
    }

    /**
     * Baike articles are the only ones that fill the related links list; the block view is left as
     * the layout sets it.
     */
    private void setUI(final BaikeArticleInfoBean.ArtListBean artListBean) {
        if(artListBean!=null){
            // An empty picture URL hides the top image instead of leaving a blank space.
            if(!StringUtils.isEmpty(artListBean.picture)){
                ivArticleTopPic.setVisibility(VISIBLE);
                imageLoader.displayImage(artListBean.picture,ivArticleTopPic);
            }else{
                ivArticleTopPic.setVisibility(GONE);
            }

            if(artListBean.author_info!=null){
                if(!StringUtils.isEmpty(artListBean.author_info.face)){
                    // Avatar loads use custom options built from the default expert face drawable;
                    // with no face URL the default drawable is set directly.
                    imageLoader.displayImage(artListBean.author_info.face,ivExpertHeader, PregImageOption.customImageOptions(R.drawable.default_expert_face,360));
                }else{
                    ivExpertHeader.setImageResource(R.drawable.default_expert_face);
                }
                tvExpertName.setText(artListBean.author_info.nick_name);
                tvExpertTag.setText(artListBean.author_info.personal_description);
                llExpertInfo.setVisibility(VISIBLE);
                // The click listener reads the uid when tapped and does nothing for an empty uid,
                // so the block stays visible but inert.
                llExpertInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!StringUtils.isEmpty(artListBean.author_info.uid))
                        ExpertIndexActivity.startActivity(context, artListBean.author_info.uid);
                    }
                });
            }else{
                llExpertInfo.setVisibility(GONE);
            }

            tvTitle.setText(artListBean.title);
            setWbContent(artListBean.content);

            // A null or empty extend list hides the whole related section.
            if(artListBean.extend!=null&&artListBean.extend.size()>0){
                llExpand.setVisibility(VISIBLE);
                // Old rows are removed first so calling this again does not stack the previous
                // article's links under the new ones.
                llExpandList.removeAllViews();
                for(int i=0;i<artListBean.extend.size();i++){
                    final BaikeArticleInfoBean.ArtListBean.ExtendBean extendBean = artListBean.extend.get(i);

                    TextView textView=new TextView(context);
                    textView.setTextColor(getResources().getColor(R.color.text_color_555));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // The context is cast to Activity here, so this view must be created with an
                    // Activity context when the bean has related links.
                    EmojiLoadTools.getInstance((Activity)context).setEmojiTextView(textView, extendBean.title);
                    // -2 is WRAP_CONTENT for both width and height; each row gets 6 dp above and
                    // below and 6 dp between its icon and text.
                    MarginLayoutParams layoutParams=new LinearLayout.LayoutParams(-2,-2);
                    layoutParams.bottomMargin=LocalDisplay.dp2px(6.0F);
                    layoutParams.topMargin=LocalDisplay.dp2px(6.0F);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setMaxLines(1);
                    textView.setCompoundDrawablePadding(LocalDisplay.dp2px(6.0F));
                    textView.setLayoutParams(layoutParams);
                    // Puts the related-article icon on the row's left side only.
                    BaseTools.setDrawable2ltrb(context,textView, R.drawable.pp_v5010_article_detail_words_icon_other,0,0,0);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(extendBean==null){
                                return;
                            }
                            // rel_type decides the target screen and relation_id is passed on as
                            // its id: "1" baike detail, "2" template detail, "3" topic detail, "4"
                            // video player, "7" a web view. Other values start nothing.
                            if ("1".equals(extendBean.rel_type)) {
                                AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(context,extendBean.relation_id);
                            } else if ("2".equals(extendBean.rel_type)) {
                                AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(context,extendBean.relation_id);
                            } else if ("3".equals(extendBean.rel_type)) {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context,extendBean.relation_id, 89);
                            } else if ("4".equals(extendBean.rel_type)) {
                                VideoPlayerDetailActivity.startVideoPlayerDetailActivity(context,extendBean.relation_id,"","");
                            } else if ("5".equals(extendBean.rel_type)) {

                            } else if ("6".equals(extendBean.rel_type)) {

                            } else if ("7".equals(extendBean.rel_type)) {
                                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, extendBean.relation_id);
                            }
                        }
                    });
                    llExpandList.addView(textView);
                }
            }else{
                llExpand.setVisibility(GONE);
            }
        }
    }

    /**
     * Album articles never show related links; the book info view is not touched, so it keeps
     * whatever visibility the layout or an earlier call gave it.
     */
    private void setUI(final AlbumArticleInfoBean.DetailBean detailBean) {
        if(detailBean!=null){
            // The block view is hidden for album and template articles but left alone for baike
            // ones.
            findViewById(R.id.v_block).setVisibility(GONE);
            if(!StringUtils.isEmpty(detailBean.picture)){
                ivArticleTopPic.setVisibility(VISIBLE);
                imageLoader.displayImage(detailBean.picture,ivArticleTopPic);
            }else{
                ivArticleTopPic.setVisibility(GONE);
            }

            if(detailBean.author_info!=null){
                if(!StringUtils.isEmpty(detailBean.author_info.face)){
                    imageLoader.displayImage(detailBean.author_info.face,ivExpertHeader, PregImageOption.customImageOptions(R.drawable.default_expert_face,360));
                }else{
                    ivExpertHeader.setImageResource(R.drawable.default_expert_face);
                }
                tvExpertName.setText(detailBean.author_info.nick_name);
                tvExpertTag.setText(detailBean.author_info.personal_description);
                llExpertInfo.setVisibility(VISIBLE);
                llExpertInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!StringUtils.isEmpty(detailBean.author_info.uid))
                        ExpertIndexActivity.startActivity(context, detailBean.author_info.uid);
                    }
                });
            }else{
                llExpertInfo.setVisibility(GONE);
            }

            tvTitle.setText(detailBean.title);
            setWbContent(detailBean.content);

            llExpand.setVisibility(GONE);
        }
    }

    /**
     * Same as the album version except that a non-null book_info is shown in the book info view
     * and a null one hides it.
     */
    private void setUI(final TemplateArticleInfoBean.DetailBean detailBean) {
        if(detailBean!=null){
            findViewById(R.id.v_block).setVisibility(GONE);
            if(!StringUtils.isEmpty(detailBean.picture)){
                ivArticleTopPic.setVisibility(VISIBLE);
                imageLoader.displayImage(detailBean.picture,ivArticleTopPic);
            }else{
                ivArticleTopPic.setVisibility(GONE);
            }

            if(detailBean.author_info!=null){
                if(!StringUtils.isEmpty(detailBean.author_info.face)){
                    imageLoader.displayImage(detailBean.author_info.face,ivExpertHeader, PregImageOption.customImageOptions(R.drawable.default_expert_face,360));
                }else{
                    ivExpertHeader.setImageResource(R.drawable.default_expert_face);
                }
                tvExpertName.setText(detailBean.author_info.nick_name);
                tvExpertTag.setText(detailBean.author_info.personal_description);
                llExpertInfo.setVisibility(VISIBLE);
                llExpertInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!StringUtils.isEmpty(detailBean.author_info.uid))
                        ExpertIndexActivity.startActivity(context, detailBean.author_info.uid);
                    }
                });
            }else{
                llExpertInfo.setVisibility(GONE);
            }
            if(detailBean.book_info!=null){
                bivBookinfo.setVisibility(VISIBLE);
                bivBookinfo.setBookInfo(detailBean.book_info);
            }else{
                bivBookinfo.setVisibility(GONE);
            }

            tvTitle.setText(detailBean.title);
            setWbContent(detailBean.content);

            llExpand.setVisibility(GONE);
        }
    }

    /**
     * Each call removes the previous WebView and adds a new one, so only one body is ever shown;
     * if the layout has no body container, nothing is rendered.
     */
    private void setWbContent(String content){
        if(llWbContent!=null){
            llWbContent.removeAllViews();
            WebView wbContent = new WebView(context);
            wbContent.getSettings().setJavaScriptEnabled(true);//支持远程JS调用
            // The HTML string is loaded directly as UTF-8 with a null base URL, so nothing is
            // fetched for the page itself.
            wbContent.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
            llWbContent.addView(wbContent);
        }
    }

    /**
     * Returns null for a null or recycled bitmap and the same bitmap for a rate of 0. Otherwise
     * both axes are scaled by the same rate without filtering; a 200×100 bitmap at 0.5 becomes
     * 100×50. For a rate of 1 the platform may hand back src itself.
     */
    private Bitmap scaleBitmap(Bitmap src, float scaleRate) {
        if (src == null||src.isRecycled()) return null;

        if (scaleRate == 0f) {
            return src;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        Bitmap ret = null;

        Matrix matrix = new Matrix();
        matrix.preScale(scaleRate, scaleRate);

        ret = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, false);

        if (ret.equals(src)) {
        }

        return ret;
    }
}
