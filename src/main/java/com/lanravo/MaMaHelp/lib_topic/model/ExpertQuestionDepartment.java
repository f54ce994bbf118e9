/*
 * Models a department with its tag list, built either from JSON through parseJsonData or from a
 * Parcel through CREATOR. The Parcel constructor and writeToParcel must keep the same field order:
 * id, office, icon, the typed tag list, then age_type.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 专家提问提问科室
 *
 */
public class ExpertQuestionDepartment implements Parcelable {
	public String id;				//科室id
	public String office;			//科室名称
	public String icon;				//科室图标链接
	public List<ExpertQuestionDepartmentTag> list=new ArrayList<ExpertQuestionDepartmentTag>();			//科室下标签列表
	public int age_type;   //判断是否是宝贝时期还是孕期的话题

	/**
	 * Returns null only for null input. The list is replaced with a fresh one, so a missing or
	 * non-array "list" key leaves it empty. Each element goes through
	 * ExpertQuestionDepartmentTag.parseJsonData, which yields null for a non-object element, and
	 * that null is added as is.
	 */
	public static ExpertQuestionDepartment parseJsonData(JSONObject json){
		if (json==null) {
			return null;
		}
		ExpertQuestionDepartment department=new ExpertQuestionDepartment();
		department.id=json.optString("id");
		department.office=json.optString("office");
		department.icon=json.optString("icon");
		department.age_type=json.optInt("age_type");
		department.list=new ArrayList<>();
		JSONArray jsonArray=json.optJSONArray("list");
		if (jsonArray!=null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ExpertQuestionDepartmentTag tag=ExpertQuestionDepartmentTag.parseJsonData(jsonArray.optJSONObject(i));
				department.list.add(tag);
			}
		}
		return department;
	}

	public ExpertQuestionDepartment() {
	}

	protected ExpertQuestionDepartment(Parcel in) {
		id = in.readString();
		office = in.readString();
		icon = in.readString();
		// createTypedArrayList rebuilds each element with the tag CREATOR, matching writeTypedList
		// in writeToParcel.
		list = in.createTypedArrayList(ExpertQuestionDepartmentTag.CREATOR);
		age_type = in.readInt();
	}

	public static final Creator<ExpertQuestionDepartment> CREATOR = new Creator<ExpertQuestionDepartment>() {
		@Override
		public ExpertQuestionDepartment createFromParcel(Parcel in) {
			return new ExpertQuestionDepartment(in);
		}

		@Override
		public ExpertQuestionDepartment[] newArray(int size) {
			return new ExpertQuestionDepartment[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(office);
		dest.writeString(icon);
		dest.writeTypedList(list);
		dest.writeInt(age_type);
	}
}
