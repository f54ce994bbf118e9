/*
 * Shows a screen titled 谁可以回复 with two rows, "all" (value 0) and "self" (value 1), and returns the
 * user's choice to the caller. An incoming "isallanswer" string extra preselects a row. A tap on
 * either row marks it, puts the value as an int "isallanswer" extra, and finishes with RESULT_OK.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class WhoCanAnswerActivity extends LmbBaseActivity {
    private LinearLayout all_layout;
    private LinearLayout self_layout;
    private ImageView all_checkBox;
    private ImageView self_checkBox;
    /**
     * 0 selects the all row and any other value the self row; it stays 0 when no extra is given.
     */
    private int isallanswer =0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        this.setContentView(R.layout.whocananswer);
        getTitleHeaderBar().setTitle("谁可以回复");
        initViews();
        Intent intent =getIntent();
        if(intent !=null && intent.hasExtra("isallanswer")){
            // The extra arrives as a string and is parsed with 0 as the fallback, but it is sent
            // back as an int.
            isallanswer = (Integer) BaseTools.parseSimpleObject(intent.getStringExtra("isallanswer"),0);
            showCheck(isallanswer);
        }
        SkinUtil.setBackground(findViewById(R.id.sq_lin_two),"bg_white");
        SkinUtil.setTextColor(findViewById(R.id.info_textView1),"gray_9");
        SkinUtil.setTextColor(findViewById(R.id.all_textView),"gray_2");
        SkinUtil.setTextColor(findViewById(R.id.self_textView),"gray_2");
    }


    /**
     * Shows the check drawable on the chosen row, clears the other, then stores the choice.
     */
    private void showCheck(int isallanswer){
        if(isallanswer==0){
            if(SkinUtil.getdrawableByName("send_shuihufu_check")!=null){
                all_checkBox.setImageDrawable(SkinUtil.getdrawableByName("send_shuihufu_check"));
            }else {all_checkBox.setImageDrawable(SkinUtil.getdrawableByName("send_shuihufu_check"));}

            self_checkBox.setImageDrawable(null);

        }else{
            all_checkBox.setImageDrawable(null);
            if(SkinUtil.getdrawableByName("send_shuihufu_check")!=null) {
                self_checkBox.setImageDrawable(SkinUtil.getdrawableByName("send_shuihufu_check"));
            }else{
                self_checkBox.setImageDrawable(SkinUtil.getdrawableByName("send_shuihufu_check"));      }
        }
        this.isallanswer = isallanswer;
    }

    @Override
    protected void initViews() {
        all_layout = (LinearLayout)findViewById(R.id.all_layout);
        self_layout = (LinearLayout)findViewById(R.id.self_layout);
        all_checkBox = (ImageView)findViewById(R.id.all_checkBox);
        self_checkBox = (ImageView)findViewById(R.id.self_checkBox);
        // The all row starts out checked, which matches the default value 0 before any extra is
        // applied.
        if(SkinUtil.getdrawableByName("send_shuihufu_check")!=null){
            all_checkBox.setImageDrawable(SkinUtil.getdrawableByName("send_shuihufu_check"));
        }else {all_checkBox.setImageDrawable(SkinUtil.getdrawableByName("send_shuihufu_check"));}
        // Both rows send clicks to this activity's onClick.
        all_layout.setOnClickListener(this);
        self_layout.setOnClickListener(this);
    }



    private void returnBack(){
        Intent intent =new Intent();
        intent.putExtra("isallanswer", isallanswer);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tap selects a row and returns at once; no separate confirm step exists.
        if(all_layout==v){
            showCheck(0);
            returnBack();
        }else if(v==self_layout){
            showCheck(1);
            returnBack();
        }
    }
}
