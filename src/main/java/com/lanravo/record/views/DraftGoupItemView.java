/*
 * Shows the header row of one draft record in a list: its creation time, divider lines that are
 * hidden on the first row, and an upload status label or a retry button. Both show uploaded images
 * over counted images. The constructor inflates the layout and caches its child views. refresh
 * fills in the time and the dividers, then calls setRecordUIState. setRecordUIState can also be
 * called alone to update only the status area.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.record.R;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.view.SqCardLine;
import com.lanravo.view.SqGapView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DraftGoupItemView extends LinearLayout{

    private SqCardLine line1,line2;
    private SqGapView gapView;
    private TextView timeText;
    private RelativeLayout retry_layout;
    private RelativeLayout sending_layout;
    private TextView sending_text;
    private Button retry_btn;

    /**
     * The same listener goes on the head_extender view and on the retry button. The listener
     * receives the clicked view, which is the only way to tell the two apart.
     */
    public void setOnElementClickListener(OnClickListener listener){
        findViewById(R.id.head_extender).setOnClickListener(listener);
        retry_btn.setOnClickListener(listener);
    }


    public DraftGoupItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context,R.layout.draft_item,this);
        line1 = (SqCardLine)findViewById(R.id.line1);
        line2 = (SqCardLine)findViewById(R.id.line2);
        gapView = (SqGapView) findViewById(R.id.gap);
        timeText = (TextView)findViewById(R.id.time_text);
        sending_text = (TextView)findViewById(R.id.sending_text);
        retry_btn = (Button)findViewById(R.id.retry_btn);
        retry_layout = (RelativeLayout)findViewById(R.id.retry_layout);
        sending_layout = (RelativeLayout)findViewById(R.id.sending_layout);
        // On API 21 and above, clearing the state list animator removes the Button's default press
        // and elevation animation. The method does not exist below API 21.
        if(Build.VERSION.SDK_INT>=21)retry_btn.setStateListAnimator(null);
    }


    /**
     * Row 0 hides both lines and the gap. Every other row shows them, so a recycled view is always
     * reset for its new position.
     */
    public void refresh(int position,RecordDbInfo info){
        if (!TextUtils.isEmpty(info.createTime)) {
            try {
                // createTime is read as seconds since the epoch and multiplied by 1000 to get the
                // milliseconds Date expects. For example, "1500000000" becomes 1500000000000 ms. A
                // non-numeric string throws NumberFormatException, which the catch below turns
                // into a blank time.
                long  createTime = Long.parseLong(info.createTime);
                // The pattern is formatted in Locale.CHINA with the device's default time zone.
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(createTime*1000));
                timeText.setText(currentTime);

            } catch (Exception e) {
                e.printStackTrace();
                timeText.setText("");
            }

        }else{
            timeText.setText("");
        }
        setRecordUIState(info);
        if(position==0){
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            gapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置记录的状态
     */
    public void setRecordUIState(RecordDbInfo mData){
        if(mData == null){
            return;
        }

        // succeedCount counts images with uploadState 2 and a non-empty pic. allCount counts every
        // image whose uploadState is not 3. For example, states [2 with pic, 1, 3] give 1/2. A
        // null or empty list gives 0/0.
        int succeedCount = 0;
        int allCount = 0;
        if(mData.mImages!=null && mData.mImages.size()>0){
            for(RecordImgInfo imgInfo:mData.mImages){
                if(imgInfo.uploadState == 2 && !TextUtils.isEmpty(imgInfo.pic)){
                    succeedCount++;
                }
                if(imgInfo.uploadState != 3){
                    allCount++;
                }
            }
        }

        StringBuilder lastBuilder = null;
        // Status 1 and status 0 show the sending layout with the label in sending_text. Any other
        // status shows the retry layout with the label on retry_btn. The label is the prefix
        // followed by "succeeded/all", for example "正在上传 1/2".
        if(mData.status == 1){
            //更新状态
            sending_layout.setVisibility(View.VISIBLE);
            retry_layout.setVisibility(View.GONE);
            lastBuilder = new StringBuilder("正在上传 ");
            lastBuilder.append(succeedCount).append("/").append(allCount);
            sending_text.setText(lastBuilder);
        }else if(mData.status == 0){
            //更新状态
            sending_layout.setVisibility(View.VISIBLE);
            retry_layout.setVisibility(View.GONE);
            lastBuilder = new StringBuilder("等待发布 ");
            lastBuilder.append(succeedCount).append("/").append(allCount);
            sending_text.setText(lastBuilder);
        }
        else{
            //更新状态
            sending_layout.setVisibility(View.GONE);
            retry_layout.setVisibility(View.VISIBLE);
            lastBuilder = new StringBuilder("一键重试 ");
            lastBuilder.append(succeedCount).append("/").append(allCount);
            retry_btn.setText(lastBuilder);
        }
        // lastBuilder is never null here, because each branch above assigns it.
        RecordUtil.showLog("刷新记录UI--"+lastBuilder);
    }



}
