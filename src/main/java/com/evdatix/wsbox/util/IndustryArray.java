/*
 * Keeps two pairs of parallel tables, industry ids and names, and turns them into Industry objects
 * or a single id-to-name map. Each id array must stay the same length as its name array, because
 * the list builders read both with one index.
 */
package com.evdatix.wsbox.util;

import com.evdatix.wsbox.bean.Industry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryArray {
	/**
	 * Here each id equals its position, so getIndustryId(p) returns p for p in 0..14; any other
	 * position throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] industry_id = { 0, 1, 2, 3, 4, 5,6,7,8,9,10,11,12,13,14};
	public static String[] industry_name = { "所有行业", "男装女装", "护肤彩妆", "食品保健","减肥瘦身","母婴亲子" ,"鞋帽箱包","电子数码","生活服务","旅游出行","汽车用品","教育培训","房产装修","家具家电","综合其他"};
	/**
	 * A subset of the full table where ids are no longer positions: index 2 holds id 5.
	 */
	public static int[] industry_id2 = { 2, 3, 5, 8, 9,10,11,12,13,14};
	public static String[] industry_name2 = { "护肤彩妆", "食品保健", "母婴亲子","生活服务","旅游出行","汽车用品","教育培训","房产装修","家具家电","综合其他"};
	
	/**
	 * Returns a list holding one map from id strings to names; the map is written out here and is
	 * not built from the arrays above.
	 */
	public static List<Map<String, String>> getIndustryData() {
		List<Map<String, String>> listResult = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("0", "所有行业");
		map.put("1", "男装女装");
		map.put("2", "护肤彩妆");
		map.put("3", "食品保健");
		map.put("4", "减肥瘦身");
		map.put("5", "母婴亲子");
		map.put("6", "鞋帽箱包");
		map.put("7", "电子数码");
		map.put("8", "生活服务");
		map.put("9","综合其他");
		listResult.add(map);
		return listResult;
	}
	
	public static int getIndustryId(int postion){
		return industry_id[postion];
	}
	
	public static List<Industry> getIndustryList(){
		List<Industry> list=new ArrayList<Industry>();
		// Keeps the table order, so list position i carries industry_id[i] and industry_name[i].
		for(int i=0;i<industry_id.length;i++){
			Industry industry=new Industry();
			industry.setId(industry_id[i]);
			industry.setName(industry_name[i]);
			list.add(industry);
		}
		return list;
	}
	
	public static List<Industry> getIndustryList2(){
		List<Industry> list=new ArrayList<Industry>();
		for(int i=0;i<industry_id2.length;i++){
			Industry industry=new Industry();
			industry.setId(industry_id2[i]);
			industry.setName(industry_name2[i]);
			list.add(industry);
		}
		return list;
	}
}
