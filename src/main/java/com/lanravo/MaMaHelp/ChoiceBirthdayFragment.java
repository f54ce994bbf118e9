/*
 * A fragment that shows the baby's birthday, lets the user pick a new one and, when confirmed,
 * broadcasts it. The initial date comes from the activity's "birth" extra in seconds, falling back
 * to the current time. tvDate's text is the only place the chosen date is held, because the picker
 * writes into it and actionDone parses it back.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ChoiceBirthdayFragment extends Fragment implements View.OnClickListener {
    private long birth;
    private final String format = "yyyy年MM月dd日";
    private TextView tvDate;
    private String initDateTime = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fm_baby_birthday, container, false);
        tvDate = (TextView) ret.findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        // The extra is in seconds and becomes milliseconds. A missing extra gives -1000, which
        // fails the check below.
        birth = getActivity().getIntent().getLongExtra("birth", -1) * 1000;
        if (birth < 315504000) {
            birth = System.currentTimeMillis();
        }
        String babyBirth = new SimpleDateFormat(format).format(birth);
        tvDate.setText(babyBirth);
        // Gives the picker a starting value of midnight on the shown day.
        initDateTime = babyBirth + " 00:00";

        ret.findViewById(R.id.btn_aciton).setOnClickListener(this);

        SkinUtil.setTextColor((TextView) ret.findViewById(R.id.txt_baby_info_tips), "gray_9");
        SkinUtil.setTextColor(ret.findViewById(R.id.tv_title_date), "gray_2");
        SkinUtil.injectSkin(ret);

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_aciton:
                actionDone();
                break;
            case R.id.tv_date:
                setBabyBrithDay();
                break;
            default:
                break;
        }
    }

    private void actionDone() {
        try {
            String dateText = tvDate.getText().toString().trim();
            // The date is parsed back and converted to seconds at day precision. If parsing
            // throws, the trace is printed and broadcasting still goes ahead.
            birth = new SimpleDateFormat(format).parse(dateText).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("CHOICE_BABY_BIRTHDAY_CHANGE");
        intent.putExtra("birth", birth);
        getActivity().sendBroadcast(intent);

        Intent intent2 = new Intent("refresh_baby_status_info");
        getActivity().sendBroadcast(intent2);
    }

    /**
     * 设置宝宝生日
     */
    private void setBabyBrithDay() {
        long current = Calendar.getInstance().getTimeInMillis();
        // The range runs back 20 years of 365 days, or 630,720,000,000 ms. The int product
        // 630,720,000 fits in an int before the multiplication by 1000L makes it long.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                getActivity(), initDateTime, current, current - 20 * 365 * 24 * 60 * 60 * 1000L,
                0, "设置宝宝生日");
        dateTimePicKDialog.dateTimePicKDialog(tvDate, false, format);
    }
}
