/*
 * Loads a JSON file from assets and lists the provinces in its Provinces array. It also lists the
 * cities of one province, found by position in that same array. Callers pass getData's result to
 * both list methods, so an index into the province list also picks that province's cities.
 */
package com.evdatix.wsbox.util;

import android.content.Context;

import com.evdatix.wsbox.bean.City;
import com.evdatix.wsbox.bean.Province;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 assets 中的省市数据（如 area2.json）：{"Provinces":[{"Id","Name","Cities":[{"Id","Name"}]}]}
 */
public class GetProvinceData {

	/** 读取 assets 下的 json 文件 */
	public static JSONObject getJsonObject(String fileName, Context context) throws IOException, JSONException {
		InputStream in = context.getAssets().open(fileName);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// The whole file is buffered before UTF-8 decoding, so multibyte characters split across
		// reads stay intact.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		return new JSONObject(out.toString("UTF-8"));
	}

	/** 省份数组 */
	public static JSONArray getData(JSONObject object) throws JSONException {
		return object.getJSONArray("Provinces");
	}

	public static List<Province> getProvincesList(JSONArray data) throws JSONException {
		List<Province> list = new ArrayList<Province>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.getJSONObject(i);
			Province province = new Province();
			// getString throws JSONException when Id or Name is missing, so one bad entry fails
			// the whole list.
			province.setId(o.getString("Id"));
			province.setName(o.getString("Name"));
			list.add(province);
		}
		return list;
	}

	/** 第 index 个省份下的城市 */
	public static List<City> getCityList(JSONArray data, int index) throws JSONException {
		List<City> list = new ArrayList<City>();
		// An index out of range throws JSONException.
		JSONArray cities = data.getJSONObject(index).getJSONArray("Cities");
		for (int i = 0; i < cities.length(); i++) {
			JSONObject o = cities.getJSONObject(i);
			City city = new City();
			city.setId(o.getString("Id"));
			city.setName(o.getString("Name"));
			list.add(city);
		}
		return list;
	}
}
