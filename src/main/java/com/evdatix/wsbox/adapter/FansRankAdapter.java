/*
 * Shows a ranked list of User rows, each with an avatar, nickname, sex icon, industry, province
 * and city, plus an add-fan button. Button clicks go to the CallBack given to the constructor, and
 * the button tag holds the row position. A button shows as already added and disabled when
 * recordMap marks that position true or when the user's id appears in fansIdList, and it is hidden
 * on the logged-in user's own row. fansIdList is static and shared by every instance. getAddFansId
 * refills it from the server each time an adapter is built or notifyDataSetChanged runs.
 */
package com.evdatix.wsbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.User;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.StringUtil;
import com.evdatix.wsbox.view.AutoImageView;
import com.evdatix.wssucaik.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FansRankAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity context;
	public List<User> list;
	private LayoutInflater inflater;
	/**
	 * Ids, as strings, of users the current user has added; written only by the request in
	 * getAddFansId and read by isAdd.
	 */
	private static String[] fansIdList;
	public AutoImageView fansRank_attention_image;
	public TextView fansRank_nickName;
	public ImageView fansRank_sex_image;
	public TextView fansRank_industry;
	public TextView fansRank_location;
	public ImageView fansRank_button;
	private CallBack callBack;
	/**
	 * Per-position flag that a row's user has been added; getView keeps it sized to the list and
	 * remove shifts it along with the rows.
	 */
	public  Map<Integer, Boolean> recordMap;
	public FansRankAdapter(Activity context, List<User> list,CallBack callBack) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getAddFansId(context);
		if (recordMap == null) {
			recordMap = new HashMap<Integer, Boolean>();
		}
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no state set
		// below carries between rows; the public fields hold the views of the most recently drawn
		// row only.
		View view = inflater.inflate(R.layout.item_fans_rank, null);
		fansRank_attention_image = (AutoImageView) view
				.findViewById(R.id.fansRank_attention_image);
		fansRank_nickName = (TextView) view.findViewById(R.id.fansRank_nickName);
		fansRank_sex_image = (ImageView) view.findViewById(R.id.fansRank_sex_image);
		fansRank_industry = (TextView) view.findViewById(R.id.fansRank_industry);
		fansRank_location = (TextView) view.findViewById(R.id.fansRank_location);
		fansRank_button = (ImageView) view.findViewById(R.id.fansRank_button);

		final User user = list.get(position);
		ImageLoader.getInstance().displayImage(user.getHeaderUrl(),
				fansRank_attention_image);
		fansRank_nickName.setText(user.getName());

		int sex = user.getSex();
		if (sex == 1) {
			fansRank_sex_image.setImageResource(R.drawable.sex_man);
		} else if (sex == 2) {
			fansRank_sex_image.setImageResource(R.drawable.sex_woman);
		}
		// Brings the map to one entry per row before it is read. An empty map gets false for every
		// row, and a smaller one gets false for the new tail (size 3 with 5 users adds keys 3 and
		// 4). A larger one drops the keys past the end (size 5 with 3 users removes keys 4 and 3).
		if (recordMap.size() != getCount()) {
			if (recordMap.size() == 0) {
				for (int i = 0; i < getCount(); i++) {
					recordMap.put(i, false);
				}
			} else if (recordMap.size() < list.size()) {		
				for (int i = recordMap.size(); i < list.size(); i++) {
					recordMap.put(i, false);
				}
			} else if (recordMap.size() > list.size()) {
				for (int i = recordMap.size() - 1; i >= list.size(); i--) {
					recordMap.remove(i);
				}
			}
		}
		// The logged-in user's own row has no add button.
		if(user.getId() == DatasUtil.getUserInfoInt(context, "Id")){
			fansRank_button.setVisibility(View.GONE);
		}
		// A row once marked true stays marked until FansRankFragment clears the marks for a new list.
		if (recordMap.get(position)) {
			fansRank_button.setBackgroundResource(R.drawable.yijiafen);
			fansRank_button.setClickable(false);
			Log.i("FansRank", "---111适配器内部--设置按钮不可点");
			recordMap.put(position, true);
		}		
		// A match in the fetched history is also written into recordMap, so the row stays marked
		// even after a later fetch replaces fansIdList.
		if(isAdd(user.getId()+"")){
			fansRank_button.setBackgroundResource(R.drawable.yijiafen);
			fansRank_button.setClickable(false);
			Log.i("FansRank", "---222适配器内部--设置按钮不可点");
			recordMap.put(position, true);
		}	
		fansRank_industry.setText(user.getIndustry().getName());
		fansRank_location.setText(user.getProvince().getName() + " "
				+ user.getCity().getName());
		// The shared listener is this adapter, and the tag carries the position so the CallBack
		// can tell which row was tapped.
		fansRank_button.setOnClickListener(this);
		fansRank_button.setTag(position);

		return view;
	}

	/**
	 * true shows the added image and disables the button; false hides the button.
	 */
	public void changeButtonBg(ImageButton v,boolean isShow){
		if(isShow){
			v.setClickable(false);
			v.setImageResource(R.drawable.yijiafen);
		}else{
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear scan that compares the id's string form with each entry; a null or empty fansIdList,
	 * or null entries in it, give false.
	 */
	public  boolean isAdd(String userId){
		boolean flag = false;
		if(fansIdList == null || fansIdList.length == 0){	
			flag = false;
		}else{
			for(int i=0;i<fansIdList.length;i++){			
				if(userId.equals(fansIdList[i])){
					flag = true;
					break;
				}else{
					flag = false;
				}
			}
		}

		return flag;
	}

	public void onClick(View v) {
		callBack.click(v);
	}

	public interface CallBack {
		public void click(View v);
	}
	
	
	public void remove(int position) {
		list.remove(position);
		// The marks of the rows after it move up one place with their rows.
		for (int i = position; recordMap.containsKey(i + 1); i++) {
			recordMap.put(i, recordMap.get(i + 1));
		}
		recordMap.remove(list.size());
		// 刷新
		notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Starts a new fetch of the add-fan ids before redrawing. The reply only replaces
		// fansIdList and does not redraw, so the new ids show only in rows drawn after it arrives.
		getAddFansId(context);
		Log.i("FansRank", "===适配器加粉记录数据更新000");
		super.notifyDataSetChanged();
	}
	
	/**
	 * Fetches the current user's add-fan history into fansIdList and shows a toast on a failed
	 * request, a reply it cannot read or a non-zero Code.
	 */
	public static void  getAddFansId(final Context context){
		
		// The stored Id is turned into text and parsed back. Only a positive Id starts the
		// request; 0 or a negative value just logs that no user is logged in.
		int userId = Integer.parseInt(DatasUtil.getUserInfoInt(context,"Id")+"");
		if (userId >= 0 && userId !=0 ) {
			String url = ServicePort.GET_ADDFANS_HISTORY+userId;
			Log.i("FansRank","---33获取加粉记录Id的请求Url："+url);
			ApiClientUtil api = new ApiClientUtil();
			api.Get(context, url,new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					LogUtils.showCenterToast(context, "数据请求失败，请稍后重试！");	
				}
				@Override
				public void onSuccess(Object t) {
					Log.i("FansRank","--33--请求服务器返回数据t："+t.toString()); 
					try {	
						JSONObject jsonObject = new JSONObject(t.toString());					
						// Code 0 means success, and Data.Items then holds the ids; any other Code
						// shows the server's Message as a toast.
						if(jsonObject!= null &&jsonObject.length()>0){
							int code = jsonObject.getInt("Code");
							String message = jsonObject.getString("Message");
							if(code == 0){
								 JSONObject data = jsonObject.getJSONObject("Data");
								 
								 if(data.length()>0 && data !=null){
									   String fansList = data.getString("Items"); //加粉记录Id
									   // When Items is empty or the text null, fansIdList becomes
									   // an array of null entries, one per character of the text,
									   // which isAdd never matches.
									   if(fansList != null && !fansList.equals("") && !fansList.equals("null") && fansList.length()>0){
										   fansIdList = StringUtil.getPhoto(fansList); //加粉记录Id数组
									   }else{
										   Log.i("FansRank","---1231231312---无加粉记录------："+"");
										   fansIdList = new String[fansList.length()];
									   }
								 }
								 
							}else{
								LogUtils.showCenterToast(context, message);	
								Log.i("FansRank","--33--加粉数据加载异常："+message+"-code—"+code); 
							}
						}else{
							LogUtils.showCenterToast(context, "数据加载异常，请稍后重试！");	
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.showCenterToast(context, "数据加载异常，请稍后重试！");
						}
				}
			});
		}else{
			Log.e("FansRank", "用户未登录");
		}
	}
}
