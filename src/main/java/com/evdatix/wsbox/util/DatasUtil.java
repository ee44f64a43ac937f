/*
 * Reads and writes app state kept in Android SharedPreferences files. "User" holds the login state
 * and profile fields, "WsBox" holds app flags, switch states and the device id, "ButtonCash" holds
 * button counters, "FansRankCondition" holds rank filters, and "person_card" holds Java-serialized
 * objects stored as uppercase hex strings. Every writer ends with commit(), which writes
 * synchronously. savePersonCard and readObject work as a pair: the object is serialized and
 * encoded by bytesToHexString, then decoded by StringToBytes and deserialized.
 */
package com.evdatix.wsbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class DatasUtil {
	/**
	 * 是否登录状态
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context){
		boolean isLogin = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Login state is kept as the string "true", not as a boolean; any other value, including
		// the missing-key default "", counts as logged out.
		String isLoginState = sharedPreferences.getString("LoginState", "");
		// Id is stored as an int, so it is read with getInt while the other profile fields are
		// strings.
		Log.i("Mine", "用户id："+sharedPreferences.getInt("Id",0)+" 登录状态"+isLoginState);
		if(isLoginState.equals("true")){
			isLogin = true;
		}else{
			isLogin = false;
		}
		return isLogin;
	}
	
	public static void cleanUserData(Context context , boolean onlySet){
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Login and profile keys are removed in one edit; Phone and PassWord are removed only when
		// onlySet is true and are kept when it is false.
		editor.remove("Id");
		editor.remove("LoginState");
		editor.remove("HeadImageUrl");
		editor.remove("SortDate");
		editor.remove("NickName");
		editor.remove("Guid");
		editor.remove("Coins");
		editor.remove("Province");
		editor.remove("Province_Id");
		editor.remove("City");
		editor.remove("City_Id");
		editor.remove("Industry");
		editor.remove("Industry_Id");
		editor.remove("Sex");
		editor.remove("RegisterDate");
		editor.remove("isCheck");
		if(onlySet){
			editor.remove("Phone");
			editor.remove("PassWord");
		}
		editor.commit();
	}
	
	/**
	 * 用户而增粉丝数
	 * @param context
	 * @return
	 */
	public static int getFansNumber(Context context){
		int resultNum = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// A missing key gives 0, but a stored string that is not a number makes Integer.parseInt
		// throw NumberFormatException.
		String fansNum = sharedPreferences.getString("AddFans", "");
		if(fansNum!=null&&!fansNum.equals("")){
			resultNum = Integer.parseInt(fansNum);
		}else{
			return 0;
		}
		return resultNum;
	}
	
	/**
	 * 存储粉丝榜条件数据
	 * @param context 上下文
	 * @param conditionType 条件类型
	 * @param value 规则值
	 */
	public static void setFansRankCondition(Context context , String conditionType , String value ){
		SharedPreferences sharedPreferences = context.getSharedPreferences("FansRankCondition", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// conditionType is the key, so a second call with the same type overwrites the earlier
		// value.
		editor.putString(conditionType, value);
		editor.commit();
	}
	
	/**
	 * 改变MainActivity退出 状态
	 * @param context
	 */
	public static void changeMainActivityExitState(Context context , boolean isExit) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("WsBox", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if(isExit){
			editor.putBoolean("MainIsExit", true);
		}else{
			editor.putBoolean("MainIsExit", false);
		}
		editor.commit();
	}
	
	/**
	 * 查看MainActivity 内存中是否存在
	 * @param context
	 * @return
	 */
	public static boolean isMainExit(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("WsBox", Context.MODE_PRIVATE);
		// Returns false when the flag was never written.
		return sharedPreferences.getBoolean("MainIsExit", false);
	}
	/**
	 * 获取用户infon数据
	 * @param context
	 * @param key
	 */
	public static String getUserInfo(Context context , String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// A missing key yields ""; a key stored as a non-string type, such as Id, makes getString
		// throw ClassCastException.
		String value = sharedPreferences.getString(key, "");
		// The key, not the value, is logged: "PassWord" holds the password.
		Log.i("Util", "获取的key是："+key);
		return value;
	}
	public static int getUserInfoInt(Context context , String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		// Use this for keys stored as ints, such as Id and Coins; a missing key yields 0.
		int value = sharedPreferences.getInt(key, 0);
		Log.i("Util", "获取的value值是："+value);
		return value;
	}
	 
	/**
	 * 改变本地加粉丝获取的金币数
	 * @param context
	 */
	public static void changeFensNumState(Context context, int  addNum) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Read-modify-write of a running total; for example, a stored 30 plus an addNum of 5 saves
		// 35, and a negative addNum lowers it.
		int addFens = sharedPreferences.getInt("HasAddfensNum", 0);
		int newNum = addFens + addNum;
		editor.putInt("HasAddfensNum", newNum);
		editor.commit();
	}
	/**
	 * 获取本地加粉丝获取的金币数
	 * @param context
	 */
	public static int getHadAddFansNum(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("HasAddfensNum", 0);
	}
	/**
	 * 更新用户的金币数
	 * @param context
	 * @param addNum
	 */
	public static void updateUserCoins(Context context , int addNum) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores addNum as the new total rather than adding it; for example, with 100 stored, a
		// call with 20 leaves Coins at 20.
		editor.putInt("Coins", addNum);
		editor.commit();
	}
	/**
	 * 改变用户数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void changeUserInfo(Context context ,String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Values are always written as strings, so read them back with getUserInfo, not
		// getUserInfoInt.
		editor.putString(key, value);
		Log.i("Util", "数据"+key+" = " +value+"更新成功！");
		editor.commit();
	}
	/**
	 * 改变用户签到状态
	 * @param context
	 * @param value
	 */
	public static void changeCheckInState(Context context , boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// cleanUserData removes isCheck, so getCheckState returns false again after a logout
		// clear.
		editor.putBoolean("isCheck", value);
		Log.i("Util", "数据isCheck = " +value+"更新成功！");
		editor.commit();
	}
	/**
	 * 获取签到状态
	 * @param context
	 */
	public static boolean getCheckState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isCheck", false);
	}
	
	//保存控制开关状态
	public static void storeStateToAPPShare(Context context ,String key ,  boolean value) {
		SharedPreferences sharedPreferences  = context.getSharedPreferences("WsBox", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Keys share the WsBox file with MainIsExit and deviceId; writing a boolean under
		// "deviceId" would make getDeviceIdFromShare throw ClassCastException.
		editor.putBoolean(key, value);
		Log.i("store", "存储的key："+key+"--value is "+value);
		editor.commit();
	}
	
	//保存通信唯一Id
	public static void storeDeviceIdToShare(Context context ,String deviceId) {
		SharedPreferences sharedPreferences  = context.getSharedPreferences("WsBox", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("deviceId", deviceId);
		Log.i("store", "存储的deviceId："+deviceId);
		editor.commit();
	}
	
	//获取通信唯一Id
	public static String getDeviceIdFromShare(Context context) {
		SharedPreferences sharedPreferences  = context.getSharedPreferences("WsBox", Context.MODE_PRIVATE);
		// The default when nothing was stored is "0", not "".
		return sharedPreferences.getString("deviceId", "0");
	}
	/**
	 * 判断用户信息是否完整
	 * @param context
	 * @return
	 */
	public static boolean isInfoOk(Context context) {
		boolean isInfoOk = false;
		String name = DatasUtil.getUserInfo(context, "NickName");
		// Info is incomplete when the head image URL or the nickname is empty.
		if( DatasUtil.getUserInfo(context, "HeadImageUrl").equals("") ||name.equals("")){
			Log.i("DatasUtil", "name or headUrl is null");
			isInfoOk = false;
		}else{
			// A nickname that starts with the prefix "用户" counts as a default name; for example,
			// "用户123" makes the result false.
			if(name.startsWith("用户")){
				Log.i("DatasUtil", "name is default");
				isInfoOk = false;
			}else{
				isInfoOk = true;
			}
		}
		return isInfoOk;
		
	}
	
	/**
	 * 改变fans按钮记录值
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void changeButtonCash(Context context , String key , int value){
		SharedPreferences sharedPreferences = context.getSharedPreferences("ButtonCash", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Any key can be stored, but clearButtonCash removes only IndustryClick and areaClick, so
		// other keys survive it.
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * 获取fans按钮记录值
	 * @param context
	 * @param key
	 */
	public static int getButtonCash(Context context , String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences("ButtonCash", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, 0);
	}
	/**
	 * 清除按钮状态缓存
	 * @param context
	 */
	public static void clearButtonCash(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("ButtonCash", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("IndustryClick");
		editor.remove("areaClick");
		editor.commit();
	}
	/**
	 * 清理名片夹缓存数据
	 * @param context
	 */
	public static void cleanPersonCardInfo(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("person_card", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only card_self is removed; other keys in person_card stay.
		editor.remove("card_self");
		editor.commit();
	}
	/**
	 * 存储名片夹数据
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void savePersonCard(Context context , String key , Object value) {
		try {
			SharedPreferences sharedata = context.getSharedPreferences("person_card",
					Context.MODE_PRIVATE);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// value must be Serializable; otherwise writeObject throws NotSerializableException,
			// an IOException, which the catch logs, and nothing is stored.
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			// Hex turns the raw serialized bytes into text, so they fit in a string preference.
			String hex = bytesToHexString(bos.toByteArray());
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putString(key, hex);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "保存obj失败");
		}
	}
	public static String bytesToHexString(byte[] src) {
		// null input gives null and an empty array gives ""; otherwise each byte becomes two
		// uppercase hex digits, so {10, -1} becomes "0AFF".
		if (src == null) {
			return null;
		}
		if (src.length == 0) {
			return "";
		}
		StringBuffer result = new StringBuffer(src.length);
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF maps a negative byte to 0..255; without it, -1 would come out as
			// "ffffffff".
			String sTemp = Integer.toHexString(0xFF & src[i]);
			// Single-digit values get a leading 0 so each byte always takes two characters, which
			// StringToBytes depends on.
			if (sTemp.length() < 2) {
				result.append(0);
			}
			result.append(sTemp.toUpperCase());
		}
		return result.toString();
	}
	public static Object readObject(Context context, String key) {
		try {
			SharedPreferences sharedata = context.getSharedPreferences("person_card",
					Context.MODE_PRIVATE);
			// Returns null for a missing key, an empty stored string, or a caught stream or
			// class-loading error; the caller must cast the result.
			if (sharedata.contains(key)) {
				String hex = sharedata.getString(key, "");
				if (TextUtils.isEmpty(hex)) {
					return null;
				} else {
					ByteArrayInputStream bis = new ByteArrayInputStream(StringToBytes(hex));
					ObjectInputStream ois = new ObjectInputStream(bis);
					return ois.readObject();
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * 将字符串转换成二进制数组
	 */
	public static byte[] StringToBytes(String data) {
		// Upper-casing and trimming let lowercase hex and surrounding spaces through; an odd
		// length or any non-hex character returns null.
		String hexString = data.toUpperCase().trim();
		if (hexString.length() % 2 != 0) {
			return null;
		}
		byte[] retData = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i++) {
			int int_ch; // 两位16进制数转化后的10进制数
			char hex_char1 = hexString.charAt(i); ////两位16进制数中的第一位(高位*16)
			int int_ch1;
			if (hex_char1 >= '0' && hex_char1 <= '9')
				int_ch1 = (hex_char1 - 48) * 16; //// 0 的Ascll - 48
			else if (hex_char1 >= 'A' && hex_char1 <= 'F')
				int_ch1 = (hex_char1 - 55) * 16; //// A 的Ascll - 65
			else
				return null;
			// The loop index is moved forward here, so each pass reads two characters and i / 2
			// below is the byte index of the pair.
			i++;
			char hex_char2 = hexString.charAt(i); ///两位16进制数中的第二位(低位)
			int int_ch2;
			if (hex_char2 >= '0' && hex_char2 <= '9')
				int_ch2 = (hex_char2 - 48); //// 0 的Ascll - 48
			else if (hex_char2 >= 'A' && hex_char2 <= 'F')
				int_ch2 = hex_char2 - 55; //// A 的Ascll - 65
			else
				return null;
			// Example "0AFF": '0' gives 0 and 'A' gives 10, so byte 0 is 10; then 'F' gives 240
			// and 'F' gives 15, so 255 is stored as byte -1 at index 1.
			int_ch = int_ch1 + int_ch2;
			retData[i / 2] = (byte) int_ch;//将转化后的数放入Byte里
		}
		return retData;
	} 
	
}
