/*
 * Builds a HospitalInfo graph of public-field beans from one JSON object of a hospital home-page
 * response. The static paseJsonData entry point reads each top-level key and passes nested objects
 * to the matching nested class. Some go through that class's own static paseJsonData, some through
 * an instance's paserJson, and two through Gson. Parsing is lenient: missing keys become empty
 * strings, zero, null or empty lists rather than exceptions. Callers must therefore null-check the
 * fields that are set only when their key is present. Each call returns a fresh object, and no
 * state is shared between calls.
 */
package com.prirerix.home.main.hospital;

import com.prirerix.home.entity.PregWeekBabyInfo;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.lanravo.base.domain.GsonDealWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalInfo implements Serializable{
	/**
	 * Null unless the response holds a non-empty module_list array; see the loop near the end of
	 * paseJsonData.
	 */
	public List<String> module_list;

	public MyMchInfoBean my_mch_info;
	public HospitalInfoBean hospital_info;
	public List<NoticeInfoBean> notice_info;
	public List<DepartmentInfoBean> department_info;
	public List<ToolBean> tool;
	public List<CourseBean> course;

	public CheckTable check_table;
	public VaccineInfo vaccine_table;

	public List<AdvertisementBean.AdvertisementBeanItem> ad_info;

	/**
	 * Null when expert_list is missing or empty, so it is not interchangeable with the
	 * always-created lists above.
	 */
	public List<ExpertInfo> expert_list;
	public int expert_more;

	public int course_more;

	/**
	 * Null when hospital_live is missing or empty, like expert_list.
	 */
	public List<LiveInfo> hospital_live;
	public int hospital_live_more;

	public MchVideoBean mch_video;

	public DiagnoseExperts diagnose_experts;

	/**
	 * Returns null only for a null argument; any other object, even an empty one, yields a
	 * HospitalInfo. Each key is read independently, so a missing or malformed key affects only its
	 * own field and the steps can be reordered without changing the result.
	 */
	public static HospitalInfo paseJsonData(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		HospitalInfo info = new HospitalInfo();

		info.my_mch_info = MyMchInfoBean.paseJsonData(obj
				.optJSONObject("my_mch_info"));

		// Null when hospital_info is absent or not an object, because optJSONObject then gives
		// null and HospitalInfoBean.paseJsonData returns null for it.
		info.hospital_info = HospitalInfoBean.paseJsonData(obj
				.optJSONObject("hospital_info"));

		// notice_info, department_info, tool, course and ad_info are always non-null lists, empty
		// when the key is absent. For notice, department, tool and ad entries, an element that is
		// not an object still adds an entry: optJSONObject gives null and the factory returns
		// null. For example, [{"id":"1"}, 7] becomes a two-element list of a bean and null.
		info.notice_info = new ArrayList<>();
		JSONArray notice_info_array = obj.optJSONArray("notice_info");
		if (notice_info_array != null) {
			for (int i = 0; i < notice_info_array.length(); i++) {
				info.notice_info.add(NoticeInfoBean
						.paseJsonData(notice_info_array.optJSONObject(i)));
			}
		}

		info.department_info = new ArrayList<>();
		JSONArray department_info_array = obj.optJSONArray("department_info");
		if (department_info_array != null) {
			for (int i = 0; i < department_info_array.length(); i++) {
				info.department_info
						.add(DepartmentInfoBean.paseJsonData(department_info_array
								.optJSONObject(i)));
			}
		}

		info.tool = new ArrayList<>();
		JSONArray tool_array = obj.optJSONArray("tool");
		if (tool_array != null) {
			for (int i = 0; i < tool_array.length(); i++) {
				info.tool.add(ToolBean.paseJsonData(tool_array.optJSONObject(i)));
			}
		}

		info.course = new ArrayList<>();
		JSONArray course_array = obj.optJSONArray("course");
		if (course_array != null) {
			for (int i = 0; i < course_array.length(); i++) {
				info.course.add(CourseBean.paseJsonData(course_array
						.optJSONObject(i)));
			}
		}

		// Null when check_table is absent, since CheckTable.paseJsonData returns null for a null
		// object.
		info.check_table = CheckTable.paseJsonData(obj
				.optJSONObject("check_table"));

		info.ad_info = new ArrayList<>();
		JSONArray ad_info_array = obj.optJSONArray("ad_info");
		if (ad_info_array != null) {
			for (int i = 0; i < ad_info_array.length(); i++) {
				info.ad_info.add(paseAdJsonData(ad_info_array.optJSONObject(i)));
			}
		}

		// optInt yields 0 when a key is missing or not numeric, so a 0 here cannot be told apart
		// from an absent flag.
		info.hospital_live_more = obj.optInt("hospital_live_more");
		info.expert_more = obj.optInt("expert_more");
		info.course_more = obj.optInt("course_more");

		// Unlike the lists above, hospital_live stays null for a missing or empty array, and
		// non-object elements are skipped rather than stored as null. For example,
		// [{"live_id":"9"}, "x"] gives a one-element list.
		JSONArray hospital_live = obj.optJSONArray("hospital_live");
		if (hospital_live != null && hospital_live.length() > 0) {
			info.hospital_live = new ArrayList<>();
			int l = hospital_live.length();
			for (int i = 0; i < l; i++) {
				JSONObject hospital_liveObj = hospital_live.optJSONObject(i);
				if (hospital_liveObj != null) {
					LiveInfo liveInfo = new LiveInfo();
					liveInfo.paserJson(hospital_liveObj);

					info.hospital_live.add(liveInfo);
				}
			}
		}

		// Same pattern as hospital_live: null for a missing or empty array, and non-object entries
		// dropped.
		JSONArray expert_list = obj.optJSONArray("expert_list");
		if (expert_list != null && expert_list.length() > 0) {
			info.expert_list = new ArrayList<>();
			int l = expert_list.length();
			for (int i = 0; i < l; i++) {
				JSONObject expert_listObj = expert_list.optJSONObject(i);
				if (expert_listObj != null) {
					ExpertInfo expertInfo = new ExpertInfo();
					expertInfo.paserJson(expert_listObj);

					info.expert_list.add(expertInfo);
				}
			}
		}

		// The VaccineInfo instance is created only when the key holds an object, so vaccine_table
		// is null otherwise.
		JSONObject vaccine_table = obj.optJSONObject("vaccine_table");
		if (vaccine_table != null) {
			info.vaccine_table = new VaccineInfo();
			info.vaccine_table.paserJson(vaccine_table);
		}

		// Each element is cast to String. An element whose read throws JSONException is logged and
		// skipped, as is any element that comes back null, so the list may be shorter than the
		// array.
		JSONArray module_list = obj.optJSONArray("module_list");
		if (module_list != null && module_list.length() > 0) {
			info.module_list = new ArrayList<>();
			int l = module_list.length();
			for (int i = 0; i < l; i++) {
				String str = null;
				try {
					str = (String) module_list.get(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (str != null) {
					info.module_list.add(str);
				}
			}
		}

		// The object is turned back into a string and bound by the Gson instance from
		// GsonDealWith, which matches its keys to the public fields of DiagnoseExperts. The field
		// stays null when the key is absent.
		JSONObject diagnose_experts = obj.optJSONObject("diagnose_experts");
		if (diagnose_experts != null) {
			info.diagnose_experts = GsonDealWith.getGson().fromJson(diagnose_experts.toString(), DiagnoseExperts.class);
		}
		// Bound through GsonDealWith.parseStringData rather than a hand-written parser; the field
		// stays null when mch_video is absent or not an object.
		JSONObject mch_video = obj.optJSONObject("mch_video");
		if (mch_video != null) {
			info.mch_video = GsonDealWith.parseStringData(mch_video.toString(),MchVideoBean.class);
		}
		return info;
	}

	/**
	 * Public and static, so it can turn any single ad object into an AdvertisementBeanItem. A null
	 * object returns null, and missing scalar keys become empty strings.
	 */
	public static AdvertisementBean.AdvertisementBeanItem paseAdJsonData(JSONObject object) {
		if (object == null) {
			return null;
		}
		AdvertisementBean.AdvertisementBeanItem item = new AdvertisementBean.AdvertisementBeanItem();
		item.id = object.optString("id");
		item.tid = object.optString("tid");
		item.type = object.optString("type");
		item.url = object.optString("url");
		item.files = object.optString("files");

		// brushurls and exposureurls stay null when their key is absent and become an empty list
		// for an empty array. Each element is read with optString, so a number such as 5 is stored
		// as "5".
		JSONArray brushurls = object.optJSONArray("brushurls");
		if(brushurls != null) {
			item.brushurls = new ArrayList<>();
			for (int i = 0; i < brushurls.length(); i++) {
				item.brushurls.add(brushurls.optString(i));
			}
		}
		JSONArray exposureurls = object.optJSONArray("exposureurls");
		if(exposureurls != null) {
			item.exposureurls = new ArrayList<>();
			for (int i = 0; i < exposureurls.length(); i++) {
				item.exposureurls.add(exposureurls.optString(i));
			}
		}
		return item;
	}


	/**
	 * Filled only by Gson, with no hand-written parser, so renaming a field changes which JSON key
	 * it binds to.
	 */
	public static class DiagnoseExperts {

		public String title;
		public String subTitle;
		public List<ExpertInfoBean> experts;

	}

	/**
	 * mch_video
	 * 母婴机构视频
	 */
	public static class MchVideoBean {

		public String title;
		public String subTitle;
		public List<DataBean> list;

		/**
		 * One entry of list, also populated by Gson from the mch_video object.
		 */
		public static class DataBean {

			public String id;
			public String name;
			public String description;
			public String cover;
			public String second_album_id;
		}
	}

	public static class NoticeInfoBean {
		public String id;
		public String mch_id;
		public String content;
		public String sort;
		public String up_time;
		public String down_time;
		public String status;
		public String create_time;
		public String update_time;
		public int new_notice; // 0为老通知 1为新通知
		public String notice_url;

		/**
		 * Returns null for a null object. Otherwise every string field is "" when its key is
		 * missing, and new_notice falls back to 0.
		 */
		public static NoticeInfoBean paseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}

			NoticeInfoBean info = new NoticeInfoBean();
			info.id = obj.optString("id");
			info.mch_id = obj.optString("mch_id");
			info.content = obj.optString("content");
			info.sort = obj.optString("sort");
			info.up_time = obj.optString("up_time");
			info.down_time = obj.optString("down_time");
			info.status = obj.optString("status");
			info.create_time = obj.optString("create_time");
			info.update_time = obj.optString("update_time");
			info.new_notice = obj.optInt("new_notice");
			info.notice_url = obj.optString("notice_url");

			return info;
		}
	}

	public static class DepartmentInfoBean {
		public String id;
		public String hospital_id;
		public String type;
		public String type_name;
		public String content;
		public String priority;
		public String create_time;
		public String update_time;
		public String h5_url;
		public String icon;
		public String background;
		public String dot;
		public int has_expert_scheduling; // 1声明 需要在首页提示， 0 不需要

		/**
		 * Same lenient mapping as the notice parser: strings default to "" and
		 * has_expert_scheduling to 0, so a missing flag reads as the no-prompt value.
		 */
		public static DepartmentInfoBean paseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}

			DepartmentInfoBean info = new DepartmentInfoBean();
			info.id = obj.optString("id");
			info.hospital_id = obj.optString("hospital_id");
			info.type = obj.optString("type");
			info.type_name = obj.optString("type_name");
			info.content = obj.optString("content");
			info.priority = obj.optString("priority");
			info.create_time = obj.optString("create_time");
			info.update_time = obj.optString("update_time");
			info.h5_url = obj.optString("h5_url");
			info.icon = obj.optString("icon");
			info.background = obj.optString("background");
			info.dot = obj.optString("dot");
			info.has_expert_scheduling = obj.optInt("has_expert_scheduling");

			return info;
		}
	}

	public static class ToolBean {
		public String id;
		public String mch_id;
		public String sort;
		public String name;
		public String status;
		public String icon;
		public String h5_url;
		public String typeid;
		public String is_h5; // 1 表示内嵌游览器打开 ,2外部游览器打开

		/**
		 * Set only when the tool object carries a preg_info object, so it is null for most tools
		 * and must be checked before use.
		 */
		public PregWeekBabyInfo babyInfo;

		/**
		 * Returns null for a null object. Every string field is read with optString, so an absent
		 * is_h5 becomes "" rather than either documented value.
		 */
		public static ToolBean paseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}

			ToolBean info = new ToolBean();
			info.id = obj.optString("id");
			info.mch_id = obj.optString("mch_id");
			info.sort = obj.optString("sort");
			info.name = obj.optString("name");
			info.status = obj.optString("status");
			info.icon = obj.optString("icon");
			info.h5_url = obj.optString("h5_url");
			info.typeid = obj.optString("typeid");
			info.is_h5 = obj.optString("is_h5");

			JSONObject preg_info = obj.optJSONObject("preg_info");
			if (preg_info != null) {
				info.babyInfo = new PregWeekBabyInfo();
				info.babyInfo.parserJson(preg_info);
			}

			return info;
		}
	}

	/**
	 * 疫苗
	 * 
	 */
	public static class VaccineInfo {
		public String id;
		// jz_date 接种日期
		public String jz_date;
		// time_type_desc 距离接种日期描述
		public String time_type_desc;
		// more_txt 预防疾病等小类 url
		public String more_txt;
		// is_do "2"表示禁止点击
		public String is_do;
		// cate_desc 疾病小类,如果为空不显示
		public String cate_desc;
		public String prevention;
		// name 疫苗名称
		public String name;
		public String is_free;
		public String jc;

		/**
		 * Fills this instance in place rather than returning a new one. A null object returns
		 * early and leaves every field as it was, while a missing key sets its field to "".
		 */
		public void paserJson(JSONObject obj) {
			if (obj == null) {
				return;
			}

			id = obj.optString("id");
			time_type_desc = obj.optString("time_type_desc");
			cate_desc = obj.optString("cate_desc");
			is_do = obj.optString("is_do");
			jz_date = obj.optString("jz_date");
			more_txt = obj.optString("more_txt");
			name = obj.optString("name");
			prevention = obj.optString("prevention");
			is_free = obj.optString("is_free");
			jc = obj.optString("jc");
		}
	}

	/**
	 * 专家 start
	 * 
	 */
	public static class ExpertInfo {
		public String uid;
		public String introduction;
		public String job_title;
		public String btn_enable;
		public String btn_name;
		public String face;
		public String nick_name;

		/**
		 * Fills this instance in place; a null object leaves the fields unchanged, and each
		 * missing key gives "".
		 */
		public void paserJson(JSONObject obj) {
			if (obj == null) {
				return;
			}
			uid = obj.optString("uid");
			introduction = obj.optString("introduction");
			job_title = obj.optString("job_title");
			btn_enable = obj.optString("btn_enable");
			btn_name = obj.optString("btn_name");
			face = obj.optString("face");
			nick_name = obj.optString("nick_name");
		}
	}

	/**
	 * 专家 end
	 * 
	 */

	/**
	 * 直播 start
	 * 
	 */
	public static class LiveInfo {
		// reservation 可以预定
		public int reservation;
		public String uid;
		public String tid;
		public String live_id;
		public int status; // 0进行中 1 预订 2已结束
		public String status_txt;
		public String room_id;
		public String cover_big_pic;
		public String status_word;
		public String live_txt;
		public String live_title; // 直播标题

		/**
		 * Fills this instance in place. A missing status reads as 0, the same value the field
		 * comment gives for a live in progress, and a missing reservation also reads as 0.
		 */
		public void paserJson(JSONObject obj) {
			if (obj == null) {
				return;
			}

			uid = obj.optString("uid");

			status_word = obj.optString("status_word");
			status = obj.optInt("status");
			status_txt = obj.optString("status_txt");
			cover_big_pic = obj.optString("cover_big_pic");
			room_id = obj.optString("room_id");
			live_id = obj.optString("live_id");

			live_title = obj.optString("live_title");

			live_txt = obj.optString("live_txt");

			tid = obj.optString("tid");

			reservation = obj.optInt("reservation");
		}
	}

	/**
	 * 直播 end
	 * 
	 */

	public static class CheckTable {
		public String id;
		public String week;
		public String project;
		public String amount;
		public String content;
		public String dateline;
		public String format_dateline;
		public String format_amount;
		public String notice;
		public String tips;

		/**
		 * Returns null for a null object; each field is read with optString, so absent keys become
		 * "".
		 */
		public static CheckTable paseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}

			CheckTable info = new CheckTable();
			info.week = obj.optString("week");
			info.project = obj.optString("project");
			info.amount = obj.optString("amount");
			info.content = obj.optString("content");
			info.dateline = obj.optString("dateline");
			info.format_dateline = obj.optString("format_dateline");
			info.notice = obj.optString("notice");
			info.format_amount = obj.optString("format_amount");
			info.id = obj.optString("id");
			info.tips = obj.optString("tips");

			return info;
		}
	}

	public static class HospitalInfoBean {
		public String id;
		public String title;
		public String address;
		public String level;
		public String orderby;
		public String is_fulian;
		public String is_volunteer;
		public String is_open_group;

		public String mch_introduce_url;
		public String group_name;
		public String is_joined_group;
		public int gid;
		public String thumb;
		public String visiable;
		public String litle_thumb;
		public int is_my_hospital;

		/**
		 * Returns null for a null object. gid and is_my_hospital come from optInt and are 0 when
		 * missing or non-numeric, while the other fields default to "".
		 */
		public static HospitalInfoBean paseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}

			HospitalInfoBean info = new HospitalInfoBean();
			info.id = obj.optString("id");
			info.title = obj.optString("title");
			info.address = obj.optString("address");
			info.level = obj.optString("level");
			info.orderby = obj.optString("orderby");
			info.is_fulian = obj.optString("is_fulian");
			info.is_volunteer = obj.optString("is_volunteer");
			info.is_open_group = obj.optString("is_open_group");
			info.thumb = obj.optString("thumb");
			info.visiable = obj.optString("visiable");
			info.litle_thumb = obj.optString("litle_thumb");

			info.mch_introduce_url = obj.optString("mch_introduce_url");
			info.group_name = obj.optString("group_name");
			info.is_joined_group = obj.optString("is_joined_group");
			info.gid = obj.optInt("gid");
			info.is_my_hospital = obj.optInt("is_my_hospital");

			return info;
		}
	}
}
