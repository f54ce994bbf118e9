/*
 * Looks up every sub-view of a record row once and keeps them in fields, so code filling the row
 * avoids repeated findViewById calls. The constructor also presets the measurement block by row
 * type: the fetus type shows four items labelled in cm, cm, cm and g and hides the report area,
 * while the baby type shows three items in cm, kg and cm and shows the report area with its red
 * mark hidden. A type matching neither leaves those labels and visibilities as the layout defines
 * them. The course card views are looked up last and are not configured here.
 */
package com.prirerix.home.main.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.base.view.RoundAngleImageView;

/**
 * Holds references into one inflated row view; each row view needs its own instance.
 */
public class RecordViewHolder {

	public View topLine;
	public TextView day;
	public TextView month;
	public TextView age;
	public TextView correct;
	
	public TextView report;
	public FrameLayout reportLayout;
	public ImageView reportRed;
	
	public RelativeLayout itemLayout1;
	public RelativeLayout itemLayout2;
	public RelativeLayout itemLayout3;
	public RelativeLayout itemLayout4;
	public View itemLine4;
	
	public TextView title1;
	public TextView title2;
	public TextView title3;
	public TextView title4;
	/**
	 * Only the constructor sets the first three unit labels, since they are private; unit4 stays
	 * public.
	 */
	private TextView unit1;
	private TextView unit2;
	private TextView unit3;
	public TextView unit4;
	public TextView value1;
	public TextView value2;
	public TextView value3;
	public TextView value4;
	
	public TextView add;
	public ImageView outdated;
	
	public FrameLayout picLayout;
	public RoundAngleImageView pic1;
	public RoundAngleImageView pic21;
	public RoundAngleImageView pic22;
	public RoundAngleImageView pic31;
	public RoundAngleImageView pic32;
	public RoundAngleImageView pic33;
	public LinearLayout pic2;
	public LinearLayout pic3;
	/**
	 * Looked up through the last-show id; the constructor does not change it.
	 */
	public View mLastView;
	
	/**
	 * Compared with the constructor's type argument: 1 selects the fetus setup, 2 the baby setup.
	 */
	public static int type_fetus = 1;
	public static int type_baby = 2;
	
	public View courseContainer;    // 课程容器
	public View btnCloseCourse;    // 关闭课程按钮
	public ImageView ivCourseImage;  // 课程图片
	public TextView tvStudyCount;  // 学习人数
	public TextView tvCourseTitle;  // 课程标题
	/**
	 * Three avatar slots, indexed 0 to 2 in the order iv_avatar1 to iv_avatar3.
	 */
	public ImageView[] ivAvatars;  // head avatar 
	public TextView btnTry;
	
	/**
	 * convertView must come from a layout holding all these ids; findViewById returns null for an
	 * absent id, and the type branches below would then throw when they touch such a view, for
	 * example unit1.
	 */
	public RecordViewHolder(View convertView, int type){
		topLine = convertView.findViewById(R.id.pp_record_item_top_line);
		day = (TextView) convertView.findViewById(R.id.pp_record_item_day);
		month = (TextView) convertView.findViewById(R.id.pp_record_item_month);
		age = (TextView) convertView.findViewById(R.id.pp_record_item_age);
		correct = (TextView) convertView.findViewById(R.id.pp_record_item_correct);
		  
		report = (TextView) convertView.findViewById(R.id.pp_record_item_report);
		reportLayout = (FrameLayout) convertView.findViewById(R.id.pp_record_item_report_layout);
		reportRed = (ImageView) convertView.findViewById(R.id.pp_record_item_report_red);
		  
		itemLayout1 = (RelativeLayout) convertView.findViewById(R.id.pp_record_item_1_layout);
		itemLayout2 = (RelativeLayout) convertView.findViewById(R.id.pp_record_item_2_layout);
		itemLayout3 = (RelativeLayout) convertView.findViewById(R.id.pp_record_item_3_layout);
		itemLayout4 = (RelativeLayout) convertView.findViewById(R.id.pp_record_item_4_layout);
		itemLine4 = convertView.findViewById(R.id.pp_record_item_line_4);
		
		title1 = (TextView) convertView.findViewById(R.id.pp_record_item_title_1);
		title2 = (TextView) convertView.findViewById(R.id.pp_record_item_title_2);
		title3 = (TextView) convertView.findViewById(R.id.pp_record_item_title_3);
		title4 = (TextView) convertView.findViewById(R.id.pp_record_item_title_4);
		unit1 = (TextView) convertView.findViewById(R.id.pp_record_item_unit_1);
		unit2 = (TextView) convertView.findViewById(R.id.pp_record_item_unit_2);
		unit3 = (TextView) convertView.findViewById(R.id.pp_record_item_unit_3);
		unit4 = (TextView) convertView.findViewById(R.id.pp_record_item_unit_4);
		value1 = (TextView) convertView.findViewById(R.id.pp_record_item_value_1);
		value2 = (TextView) convertView.findViewById(R.id.pp_record_item_value_2);
		value3 = (TextView) convertView.findViewById(R.id.pp_record_item_value_3);
		value4 = (TextView) convertView.findViewById(R.id.pp_record_item_value_4);
		  
		add = (TextView) convertView.findViewById(R.id.pp_record_item_add);
		outdated = (ImageView) convertView.findViewById(R.id.pp_record_item_outdated);
		  
		picLayout = (FrameLayout) convertView.findViewById(R.id.pp_record_item_layout);
		pic1 = (RoundAngleImageView) convertView.findViewById(R.id.pp_record_item_pic_1);
		pic21 = (RoundAngleImageView) convertView.findViewById(R.id.pp_record_item_pic_2_1);
		pic22 = (RoundAngleImageView) convertView.findViewById(R.id.pp_record_item_pic_2_2);
		pic31 = (RoundAngleImageView) convertView.findViewById(R.id.pp_record_item_pic_3_1);
		pic32 = (RoundAngleImageView) convertView.findViewById(R.id.pp_record_item_pic_3_2);
		pic33 = (RoundAngleImageView) convertView.findViewById(R.id.pp_record_item_pic_3_3);
		
		pic2 = (LinearLayout) convertView.findViewById(R.id.pp_record_item_pic_2);
		pic3 = (LinearLayout) convertView.findViewById(R.id.pp_record_item_pic_3);
		
		mLastView = convertView.findViewById(R.id.pp_record_item_last_show);		
		// Fetus rows hide the report area and show the fourth item with its line, so four
		// measurements display.
		if(type_fetus == type){
			reportLayout.setVisibility(View.GONE);
			report.setVisibility(View.GONE);
			itemLayout4.setVisibility(View.VISIBLE);
			itemLine4.setVisibility(View.VISIBLE);
			unit1.setText("cm");
			unit2.setText("cm");
			unit3.setText("cm");
			unit4.setText("g");
			// Labels read biparietal diameter, abdominal circumference, femur length and estimated
			// weight, paired with units cm, cm, cm and g.
			title1.setText("双顶径");
			title2.setText("腹围");
			title3.setText("股骨长");
			title4.setText("估重");
		}else if(type_baby == type){
			reportLayout.setVisibility(View.VISIBLE);
			reportRed.setVisibility(View.GONE);
			report.setVisibility(View.VISIBLE);
			itemLayout4.setVisibility(View.GONE);
			itemLine4.setVisibility(View.GONE);
			unit1.setText("cm");
			unit2.setText("kg");
			unit3.setText("cm");
			// Labels read height, weight and head circumference for units cm, kg and cm; title4
			// and unit4 keep whatever the layout gives them because item 4 is gone.
			title1.setText("身高");
			title2.setText("体重");
			title3.setText("头围");
		}

        //课程
        courseContainer = convertView.findViewById(R.id.course_container);
        btnCloseCourse = convertView.findViewById(R.id.btn_close_course);
        ivCourseImage = (ImageView) convertView.findViewById(R.id.iv_course_image);
        tvStudyCount = (TextView) convertView.findViewById(R.id.tv_study_count);
        tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
        // The avatar order is fixed here, so code filling them uses index 0 for iv_avatar1 through
        // index 2 for iv_avatar3.
        ivAvatars = new ImageView[]{(ImageView) convertView.findViewById(R.id.iv_avatar1),
                (ImageView) convertView.findViewById(R.id.iv_avatar2),
                (ImageView) convertView.findViewById(R.id.iv_avatar3)};
        btnTry = (TextView) convertView.findViewById(R.id.btn_try);
	}

}
