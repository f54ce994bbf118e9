/*
 * Edits the vote options of the post held by PublishModelManager as a column of input rows, each
 * with a delete icon. Parallel lists hold each row's input and delete icon, and mCurrentNum tracks
 * the row count. Delete icons show only above the minimum count, and the add button hides at the
 * maximum. The complete button, the back key and the title back button all first copy row texts
 * into the model through addVote. Completing validates the options and saves a draft; backing out
 * with any text entered asks for confirmation, then discards them.
 */
package com.lanravo.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitVote;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

public class PublishVoteActivity extends LmbBaseActivity {
    private LinearLayout mListView = null;
    private List<String> mInputList = new ArrayList<>();
    private List<EditText> mInputViewList = new ArrayList<>();
    private List<ImageView> mDeleteViewList = new ArrayList<>();
    private LayoutInflater mInflater = null;
    private FrameLayout mAddBtn = null;
    private TextView mNote = null;
    private TextView mCompleteBtn = null;
    /**
     * Row count; getView reads it when a row is inflated to pick the delete icon's visibility, so
     * it must be set before rows are added.
     */
    private int mCurrentNum = 0;
    /**
     * Defaults of 7 and 2 apply when no limit config was passed.
     */
    private int mMaxNum = 7;
    private int mMinNum = 2;
    //投票限制相关规则
    protected SendTopicLimitVote mVoteConfig = null;

    /**
     * Passes the limits as a Parcelable under "voteLimit", the key onCreate reads back.
     */
    public static void startInstance(Context context, SendTopicLimitVote voteConfig) {
        Intent intent = new Intent();
        intent.setClass(context, PublishVoteActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("voteLimit", voteConfig);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_vote_activity);
        mInflater = LayoutInflater.from(this);
        // The config must be read before initViews, which uses it for the note text.
        mVoteConfig = getIntent().getParcelableExtra("voteLimit");
        if (mVoteConfig != null) {
            mMaxNum = mVoteConfig.vote_max_item;
            mMinNum = mVoteConfig.vote_min_item;
        }
        initViews();
        mInputList = PublishModelManager.getInstance().getPublishModel().vote;
        // With no saved options, mMinNum empty rows appear (2 by default); otherwise one row
        // appears per saved option. mCurrentNum is set to the final count first, so all rows share
        // one delete-icon state, e.g. 3 saved options with a minimum of 2 show all three icons.
        if (mInputList.size() <= 0) {
            mCurrentNum = mMinNum;
            for (int i = 0; i < mCurrentNum; i++)
                mListView.addView(getView(""));
        } else {
            mCurrentNum = mInputList.size();
            for (int i = 0; i < mCurrentNum; i++)
                mListView.addView(getView(mInputList.get(i)));
        }
        mAddBtn.setVisibility((mCurrentNum >= mMaxNum) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews() {
        mListView = findViewById(R.id.publish_vote_activity_list);
        mAddBtn = findViewById(R.id.publish_vote_activity_add);
        mNote = findViewById(R.id.publish_vote_activity_note);
        if (mVoteConfig != null)
            mNote.setText(mVoteConfig.vote_time_msg);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().showLeft();
        getTitleHeaderBar().setTitle("添加投票");
        // The right-hand title text serves as the complete button; onClick tells it from the add
        // button by reference.
        mCompleteBtn = getTitleHeaderBar().showRightText("完成");
        mAddBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
    }

    /**
     * Rebuilds the model's vote list from scratch in row order, keeping only trimmed non-empty
     * texts, so blank rows are dropped rather than saved.
     */
    private void addVote() {
        PublishModelManager.getInstance().getPublishModel().vote.clear();
        for (EditText i : mInputViewList) {
            String str = i.getText().toString().trim();
            if (!ToolString.isEmpty(str))
                PublishModelManager.getInstance().getPublishModel().vote.add(str);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddBtn) {
            mListView.addView(getView(""));
            // The count comes from the icon list, which getView has just extended; e.g. going from
            // 6 to 7 rows with the default maximum of 7 hides the add button.
            mCurrentNum = mDeleteViewList.size();
            for (ImageView i : mDeleteViewList)
                i.setVisibility((mCurrentNum > mMinNum) ? View.VISIBLE : View.GONE);
            mAddBtn.setVisibility((mCurrentNum >= mMaxNum) ? View.GONE : View.VISIBLE);
        } else if (v == mCompleteBtn) {
            addVote();
            // The check uses a fixed two, not mMinNum, and counts only non-empty options; each
            // option must also pass ToolString.isContainChinese.
            if (PublishModelManager.getInstance().getPublishModel().vote.size() < 2) {
                showShortToast("至少添加两个选项");
                return;
            } else {
                for (String i : PublishModelManager.getInstance().getPublishModel().vote) {
                    if (!ToolString.isContainChinese(i)) {
                        showShortToast("选项中必须输入文字");
                        return;
                    }
                }
            }
            // The draft's database id is stored back on the shared model.
            PublishModelManager.getInstance().getPublishModel().id = DraftTableDao.getInstance().saveDraft(this, PublishModelManager.getInstance().getPublishModel(), DraftSendState.DRAFT_STATE_NORMAL.VALUE());
            ToolSoftInput.hideSoftInputFromWindow(this, mInputViewList.get(0));
            finish();
        }
    }

    /**
     * Any entered text brings up a confirmation; confirming clears the options and finishes,
     * cancelling keeps the screen. With nothing entered it leaves directly.
     */
    @Override
    public void onBackPressed() {
        addVote();
        if (PublishModelManager.getInstance().getPublishModel().vote.size() > 0) {
            ToolWidget.showConfirmDialog(this, "是否退出本次编辑", "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PublishModelManager.getInstance().getPublishModel().vote.clear();
                    ToolSoftInput.hideSoftInputFromWindow(PublishVoteActivity.this, mInputViewList.get(0));
                    finish();
                }
            }, false);
        } else {
            ToolSoftInput.hideSoftInputFromWindow(this, mInputViewList.get(0));
            super.onBackPressed();
        }
    }

    @Override
    protected boolean backBtnClick() {
        addVote();
        if (PublishModelManager.getInstance().getPublishModel().vote.size() > 0) {
            ToolWidget.showConfirmDialog(this, "是否退出本次编辑", "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PublishModelManager.getInstance().getPublishModel().vote.clear();
                    ToolSoftInput.hideSoftInputFromWindow(PublishVoteActivity.this, mInputViewList.get(0));
                    finish();
                }
            }, false);
            return true;
        } else {
            ToolSoftInput.hideSoftInputFromWindow(this, mInputViewList.get(0));
            return super.backBtnClick();
        }
    }

    /**
     * Inflates one option row, applies the configured length limit and hint, and registers its
     * input and delete icon in the parallel lists; callers must add the returned view to mListView
     * themselves.
     */
    public View getView(String content) {
        final View convertView = mInflater.inflate(R.layout.publish_vote_list_item, null);
        final EditText mContent = convertView.findViewById(R.id.publish_vote_list_item_content);
        final ImageView mDelete = convertView.findViewById(R.id.publish_vote_list_item_delete);
        mContent.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
        if (mVoteConfig != null) {
            mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mVoteConfig.vote_words_max)});
            mContent.setHint(mVoteConfig.vote_box_msg);
        }
        if (mCurrentNum > mMinNum)
            mDelete.setVisibility(View.VISIBLE);
        else
            mDelete.setVisibility(View.GONE);
        // Deleting removes the row from the layout and both lists, recounts, refreshes every icon
        // and shows the add button again, since the count is now below its earlier value.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.removeView(convertView);
                mInputViewList.remove(mContent);
                mDeleteViewList.remove(mDelete);
                mCurrentNum = mInputViewList.size();
                for (ImageView i : mDeleteViewList)
                    i.setVisibility((mCurrentNum > mMinNum) ? View.VISIBLE : View.GONE);
                mAddBtn.setVisibility(View.VISIBLE);
            }
        });
        mInputViewList.add(mContent);
        mDeleteViewList.add(mDelete);
        if (!ToolString.isEmpty(content))
            mContent.setText(content);
        SkinUtil.injectSkin(convertView);
        return convertView;
    }
}
