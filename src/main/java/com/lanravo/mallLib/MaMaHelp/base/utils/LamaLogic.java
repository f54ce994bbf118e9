/*
 * Turns a baby-state code string into display data. bbtype2Type remaps one code set to another,
 * and setBbtypeTextView writes a label and a text colour into a TextView. The four-argument form
 * passes -1 as the colour and defers to the five-argument form, which parses the code to an int
 * and picks the label in a switch. The pregnancy and baby cases append text that BaseTools formats
 * from the stamp.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.ralbero.activity.R;

/*
 * 这个类是妈妈相关的逻辑请放到这里.
 */
public class LamaLogic
{
	
	private LamaLogic()
	{

	}

	/*
	 * 1->2 2->1 3->0 4->3 其他->9
	 */
	public static String bbtype2Type(String bbType)
	{
		// Starts at "9", so null, empty or any code outside 1 to 4 falls through unchanged; for
		// example "3" reaches the inner branch and returns "0".
		String type = "9";
		if ("1".equals(bbType))
		{
			type = "2";
		}
		else if ("2".equals(bbType))
		{
			type = "1";
		}
		else
		{
			if ("3".equals(bbType))
			{
				type = "0";
			}
			else if ("4".equals(bbType))
			{
				type = "3";
			}
		}
		return type;
	}

	/**
	 * 设置备孕/宝宝 文字
	 * 
	 * @param context
	 * @param bbtype
	 *            "0" 其他 "1" 备孕 "2" 怀孕 "3" 宝宝 "4" 未婚
	 * @param stamp
	 *            备孕/预产期/宝宝生日 时间戳
	 * @param view
	 *            目标 TextView
	 */
	public static void setBbtypeTextView(Context context, String bbtype, String stamp, TextView view)
	{
		setBbtypeTextView(context, bbtype, stamp, -1, view);
	}
	
	
	/**
	 * 设置备孕/宝宝 文字
	 * 
	 * @param context
	 * @param bbtype
	 *            "0" 其他 "1" 备孕 "2" 怀孕 "3" 宝宝 "4" 未婚
	 * @param stamp
	 *            备孕/预产期/宝宝生日 时间戳
	 * @param viewColor
	 *            当前未使用
	 * @param view
	 *            目标 TextView
	 */
	public static void setBbtypeTextView(Context context, String bbtype, String stamp, int viewColor, TextView view)
	{
		// Returns without touching the view when either is missing, so the view keeps its previous
		// text.
		if (context == null || view == null)
		{
			return;
		}
		Resources resources = context.getResources();
		if (resources == null)
			return;
		if (TextUtils.isEmpty(bbtype))//bbtype为空时不显示文字
		{
			view.setText("");
			return;
		}
		int type = 0;
		try
		{
			// A non-numeric code is logged and leaves type at 0, so it shows the same label as
			// code 0.
			type = Integer.parseInt(bbtype);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		int defaultTextHexColor = resources.getColor(R.color.depthBlack);
		String text = "";
		int hexColor = defaultTextHexColor;
		String event = "";
		TextView[] views = new TextView[]{view};
		// Codes outside 0 to 4 match no case and leave text empty, which clears the view at the
		// end. Only the cases that set a label also set the colour, so a case with an empty label
		// keeps the view's current colour.
		switch (type)
		{
			case 0:
			{// 其他
				text = "其他";
				view.setTextColor(resources.getColor(R.color.depthBlack));
				event = "bang_baobao_month_tv_0";
				break;
			}
			case 1:
			{// 备孕
				text = "备孕中";
				view.setTextColor(resources.getColor(R.color.lmall_luse));
				event = "bang_baobao_month_tv_1";
				break;
			}
			case 2:
			{// 怀孕
				hexColor = resources.getColor(R.color.lmall_luse);
				// Without a stamp the label is blanked; otherwise the stamp is parsed as a long
				// and formatted with false as the third argument.
				if (TextUtils.isEmpty(stamp))
				{
					text = "";
				}
				else
				{
					view.setTextColor(hexColor);
					text = "怀孕" + BaseTools.formatYuChangStampString(context, Long.parseLong(stamp), false);
					event = "bang_baobao_month_tv_2";
				}
				break;
			}
			case 3:
			{// 宝宝
				hexColor = resources.getColor(R.color.fense);
				if (!TextUtils.isEmpty(stamp))
				{
					text = "宝宝" + BaseTools.formatBaoBaoStampString(context, Long.parseLong(stamp), false);
					view.setTextColor(hexColor);
					event = "bang_baobao_month_tv_3";
				}
				else
				{
					text = "";
				}

				break;
			}
			case 4:
			{
				text = "未婚";
				view.setTextColor(resources.getColor(R.color.depthBlack));
				event = "bang_baobao_month_tv_4";
				break;
			}
		}
		view.setText(text);
	}
}
