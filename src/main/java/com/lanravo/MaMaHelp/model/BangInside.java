/*
 * Builds a bang's inner-page sections from one JSON string: each of eight keys under data (expert,
 * qun, rank, knowledge, daren, lama, city_activity, bang) is turned back into text and mapped by
 * Gson into its own type. The sections are read in a fixed order inside one try block, so the
 * first missing or malformed key stops parsing and leaves that section and every later one null,
 * while earlier sections stay set. Nested types such as lama are filled by Gson field mapping, not
 * by their own parseData methods.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class BangInside {


	public class Expert {
		public ArrayList<ExpertList> list;
		public int is_show;// 1显示；0不显示
	}

	public class CityActivity {
		public ArrayList<BangCity> list;
		public int is_show;// 1显示；0不显示
	}

	public class BangInner {
		public ArrayList<BangSimple> list;
		public int is_show;// 1显示；0不显示
	}

	public Expert expert;
	public Group qun;
	public Rank rank;
	public Knowledges knowledge;
	public Daren daren;
	public BangInnerLama lama;
	public CityActivity city_activity;
	public BangInner bang;

	/**
	 * Returns a non-null BangInside even for empty input, in which case every section is null.
	 */
	public static BangInside parseData(String string) {
		BangInside bangInside = new BangInside();
		Expert expert = null;
		if (!StringUtils.isEmpty(string)) {
			try {
				JSONObject jsonObject = new JSONObject(string);
				// A missing data object throws at once, so all eight sections remain null.
				JSONObject jsondata = jsonObject.getJSONObject("data");
				Gson gson = new Gson();

				Type type = new TypeToken<Expert>() {
				}.getType();
				// Example: if data has expert and qun but no rank, expert and qun are set,
				// getJSONObject("rank") throws, and rank through bang stay null.
				expert = gson
						.fromJson(jsondata.getJSONObject("expert").toString(),
								type);
				bangInside.expert = expert;

				type = new TypeToken<Group>() {
				}.getType();
				Group group = gson.fromJson(jsondata.getJSONObject("qun")
						.toString(), type);
				bangInside.qun = group;

				type = new TypeToken<Rank>() {
				}.getType();
				Rank rank = gson.fromJson(jsondata.getJSONObject("rank")
						.toString(), type);
				bangInside.rank = rank;

				type = new TypeToken<Knowledges>() {
				}.getType();
				Knowledges knowledges = gson.fromJson(jsondata
						.getJSONObject("knowledge").toString(), type);
				bangInside.knowledge = knowledges;

				type = new TypeToken<Daren>() {
				}.getType();
				Daren daren = gson.fromJson(jsondata.getJSONObject("daren")
						.toString(), type);
				bangInside.daren = daren;

				type = new TypeToken<BangInnerLama>() {
				}.getType();
				// Gson fills BangInnerLama fields straight from the lama object, so is_show comes
				// from lama itself, unlike BangInnerLama.parseData, which reads is_show from the
				// outer level.
				BangInnerLama lama = gson.fromJson(jsondata
						.getJSONObject("lama").toString(), type);
				bangInside.lama = lama;

				type = new TypeToken<CityActivity>() {
				}.getType();
				CityActivity city_activity = gson.fromJson(
						jsondata.getJSONObject("city_activity").toString(),
						type);
				bangInside.city_activity = city_activity;

				type = new TypeToken<BangInner>() {
				}.getType();
				BangInner bang = gson.fromJson(jsondata.getJSONObject("bang")
						.toString(), type);
				bangInside.bang = bang;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bangInside;
	}

}
