/*
 * Shows a book card with title, author, press, a cover image loaded through Universal Image
 * Loader, and an introduction that starts with a gray label. setBookInfo fills the views. Once the
 * text has been laid out, it clips an introduction longer than three lines and shows an expand
 * control. Tapping that control lifts the line limit and hides the control.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;

public class BookInfoItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView ivJt;
    private TextView tvBookTitle;
    private TextView tvBookAuthorName;
    private TextView tvPress;
    private ImageView ivBookPic;
    private TextView tvBookContent;

    private ImageLoader imageLoader;
    private TextView tvExpand;
    /**
     * Set to true only when setBookInfo has clipped the introduction; onClick expands the text
     * only while this is true.
     */
    private boolean isExpand = false;

    public BookInfoItemView(Context context) {
        this(context, null);
    }

    public BookInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.book_info_item_view, this);
        assignViews();
    }

    private void assignViews() {
        ivJt = (ImageView) findViewById(R.id.iv_jt);
        tvBookTitle = (TextView) findViewById(R.id.tv_book_title);
        tvBookAuthorName = (TextView) findViewById(R.id.tv_book_author_name);
        tvPress = (TextView) findViewById(R.id.tv_press);
        ivBookPic = (ImageView) findViewById(R.id.iv_book_pic);
        tvBookContent = (TextView) findViewById(R.id.tv_book_content);
        tvExpand = (TextView) findViewById(R.id.tv_expand);
        tvExpand.setOnClickListener(this);

        // Until setBookInfo runs, the introduction shows just the gray label.
        tvBookContent.setText(Html.fromHtml("<font color='#999999'>简介 : </font>"));

        imageLoader = ImageLoader.getInstance();
    }


    /**
     * A null bookInfo leaves every view as it was, including the previous cover.
     */
    public void setBookInfo(IBookInfo bookInfo) {
        if (bookInfo != null) {
            tvBookTitle.setText(bookInfo.getTitle());
            tvBookAuthorName.setText(bookInfo.getAuthorName());
            tvPress.setText(bookInfo.getPress());
            tvBookContent.setText(Html.fromHtml("<font color='#999999'>简介 : </font>" + bookInfo.getDescription()));
            // Posted so the check runs after layout, because the line count is not known before
            // the text has been laid out.
            tvBookContent.post(new Runnable() {
                @Override
                public void run() {
                    // For example, a six-line introduction is cut to three lines ending in an
                    // ellipsis. A three-line one shows in full with no expand control.
                    if (tvBookContent.getLineCount() > 3) {
                        tvBookContent.setMaxLines(3);
                        tvBookContent.setEllipsize(TextUtils.TruncateAt.END);

                        isExpand = true;
                        tvExpand.setVisibility(VISIBLE);
                    } else {
                        tvExpand.setVisibility(GONE);
                    }
                }
            });

            imageLoader.displayImage(bookInfo.getCover(), ivBookPic);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvExpand) {
            if (isExpand) {
                // Integer.MAX_VALUE removes the three-line limit so the whole introduction shows.
                tvBookContent.setMaxLines(Integer.MAX_VALUE);
                tvExpand.setVisibility(GONE);
            }
        }
    }
}
