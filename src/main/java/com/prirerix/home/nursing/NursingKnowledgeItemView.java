/*
 * Builds a vertical compound view by inflating the knowledge layout into itself and then looking
 * up its child views. setTitle and setMoreTitle forward text to the title and "more" child views,
 * and each does nothing if that view was not found in the layout. All three constructors end in
 * the three-argument one, so inflation and lookup happen exactly once per instance.
 */
package com.prirerix.home.nursing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:孕期学习item
 */

public class NursingKnowledgeItemView extends LinearLayout {
    private Context mContext;
    private NursingTitleItemView mNursing_title_item;
    private ImageView mIv_nursing_item_knowledge;
    private TextView mTxt_item_iv_title;
    private NursingMoreView mNursing_more_view;
    private WrapContentListView mWrap_nursing_knowledge_list_item;
    private NursingKnowledgeListAdapter knowledgeListAdapter;

    public NursingKnowledgeItemView(Context context) {
        // Chains to the two-argument constructor with no attributes, for creation from code.
        this(context, null);
    }

    public NursingKnowledgeItemView(Context context, AttributeSet attrs) {
        // Chains with a zero default style attribute, so every path ends in the constructor below.
        this(context, attrs, 0);
    }

    public NursingKnowledgeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children directly to this LinearLayout, which
        // lets initView find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.nursing_content_item_knowledge, this);
        mContext = context;
        setOrientation(VERTICAL);
        // Must run after the inflate call above, otherwise every lookup returns null.
        initView();
    }

    private void initView() {
        mNursing_title_item = (NursingTitleItemView) findViewById(R.id.nursing_title_item);
        mIv_nursing_item_knowledge = (ImageView) findViewById(R.id.iv_nursing_item_knowledge);
        mTxt_item_iv_title = (TextView) findViewById(R.id.txt_item_iv_title);
        mNursing_more_view = (NursingMoreView) findViewById(R.id.nursing_more_view);
        mWrap_nursing_knowledge_list_item = (WrapContentListView) findViewById(R.id.wrap_nursing_knowledge_list_item);
    }

    public void setTitle(String title) {
        // Guards against a layout without nursing_title_item, where the lookup in initView leaves
        // the field null.
        if (null != mNursing_title_item) {
            mNursing_title_item.setTitle(title);
        }
    }

    public void setMoreTitle(String title) {
        if (null != mNursing_more_view) {
            mNursing_more_view.setMoreText(title);
        }
    }

    public void setContentList(){
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            data.add(i + "");
        }

    }
}
