/*
 * Shows a list of up to 50 candidate fans fetched from a server, filtered by industry, area and
 * sex chosen in three drop-down popup windows, and lets a logged-in user add every shown fan at
 * once or clear the added ones. A filter pick stores its value in sex, cityId or industryId and
 * calls refreshData, which shows the swipe spinner and, through onRefresh, asks again after a 1.5
 * s delay. The response callback rebuilds fansList, which the FansAdapter displays. Add and clear
 * run on worker threads that talk to the server or to the host AddFansActivity, then post a code
 * to mHandler so dialogs and counters are changed on the UI thread. The host activity must be an
 * AddFansActivity for those two actions.
 */
package com.evdatix.wsbox.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.adapter.AreaOneAdapter;
import com.evdatix.wsbox.adapter.FansAdapter;
import com.evdatix.wsbox.adapter.Industry2Adapter;
import com.evdatix.wsbox.adapter.SubAdapter;
import com.evdatix.wsbox.bean.City;
import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wsbox.bean.Province;
import com.evdatix.wsbox.bean.User;
import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wsbox.port.ConnectUtils;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.GetProvinceData;
import com.evdatix.wsbox.util.IndustryArray;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.AutoHorizontalScrollTextView;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wsbox.view.MyListView;
import com.evdatix.wsbox.view.MyProgressDialog;
import com.evdatix.wsbox.view.SlideCutListView;
import com.evdatix.wsbox.view.SlideCutListView.RemoveDirection;
import com.evdatix.wsbox.view.SlideCutListView.RemoveListener;
import com.evdatix.wssucaik.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own buttons and for the views inside its popups, as remove
 * listener for swipe removals in the list, and as refresh listener for the pull-down gesture.
 */
public class AddFansFragment extends Fragment implements OnClickListener, RemoveListener,OnRefreshListener{
	private LinearLayout industry_button,area_button,sex_button;
	private RelativeLayout addfans_notice_layout;
	private AutoHorizontalScrollTextView addfans_announcement_h;
	private ImageButton addfans_htext_colse;
	private TextView  sex_text,area_text,industry_text;
	private ImageView industry_pic,area_pic,sex_pic;
	private SlideCutListView fens_list_view;
	/**
	 * Exist only after initSexPopupWindow has run; SexSelectedEffect and the sex branches of
	 * onClick rely on that.
	 */
	private TextView sex_all,sex_man,sex_woman;
	private LinearLayout sex_dimiss_bt;

	/**
	 * These four are set by initAreaPopupWindow when the area popup is first built.
	 */
	private MyListView listView;
	private MyListView subListView;
	private GridView industry_customer_gridView;
	private LinearLayout area_dimiss_bt;
	private List<City> cities;//市
	private SubAdapter subAdapter;//两级
	private AreaOneAdapter areaOneAdapter;//一级
	/**
	 * Set when the area or sex popup is built; createIndustryPopupWindow uses local variables of
	 * the same names instead.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	private int mPopupWindth;
	private int mPopupHeight;
	/**
	 * Static so the static loadDeleteNumber can reach it. It holds the view from the latest
	 * initView and must be set before use; onDestroyView lets it go with its view.
	 */
	public static TextView delete_fens_number;
	private LinearLayout immediately_addFens,delete_Fens;
	/**
	 * Handed to FansAdapter at creation and afterwards changed only in place (clear and addAll),
	 * each time followed by notifyDataSetChanged.
	 */
	private List<User> fansList = new ArrayList<User>();
	/**
	 * Shows how many fans the adapter holds, written by changeFansNumber.
	 */
	public TextView fens_number;
	private FansAdapter fansAdapter;
	private Industry2Adapter inAdapter;
	private MyDialog myDialog;
	private MyProgressDialog progressDialog = null;
	/**
	 * what codes for mHandler; they must stay distinct from each other and from the literal 3,
	 * which carries a new fan total.
	 */
	public int DIMISS_DIALOG = 0;
	public int DIMISS_DIALOG_UNCOMMON = 1;
	public int DiMISS_DIALOG_ADDFENS = 2;
	/**
	 * Name handed to GetProvinceData.getJsonObject; the province and city data are read and parsed
	 * again on each area pick.
	 */
	private String area_url = "area2.json";
	/**
	 * Written by the fans-data callback from OtherData and read by scrollDate once message 3
	 * arrives.
	 */
	private int fansNum = 0;
	private SwipeRefreshLayout fans_list_refresh;
	/**
	 * industryId stays 0 until an industry is picked; had_fensNum is written by the add thread as
	 * the number of fans it sends.
	 */
	private int industryId = 0,had_fensNum;
	/**
	 * sex is 0, 1 or 2 as set by the three sex choices; cityId stays 0 until a city is picked.
	 * Both go into every fans query.
	 */
	private int sex = 0, cityId = 0;
	/**
	 * Stays 0 when not logged in; a positive value makes the fans callback leave out the user's
	 * own record.
	 */
	private int userId = 0;
	
	/**
	 * Each window is built lazily on the first tap of its header button and then reused, so it
	 * keeps its last selection.
	 */
	private PopupWindow sexPopupWindow;
	private PopupWindow areaPopupWindow;
	private PopupWindow industryWindow;

	/**
	 * Handler() binds to the looper of the thread that builds the fragment. Worker threads post
	 * results here so dialogs and views are only touched on that thread. what values: 0 after
	 * clearing, 1 after a failed add, 2 after a successful add, 3 after a new fan total arrives.
	 * 1 and 2 carry the text to show in obj. A message that comes after the screen is left is
	 * dropped, as nothing is left to show it on.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			if (msg.what == DIMISS_DIALOG) {
				dismissDialog(myDialog);
				// After a clear, the stored added-fans count and its counter are 0.
				DatasUtil.changeFensNumState(getActivity(), -DatasUtil.getHadAddFansNum(getActivity()));
				delete_fens_number.setText("0");
				stopProgressDialog();
			}else if (msg.what == DIMISS_DIALOG_UNCOMMON) {
				LogUtils.showCenterToast(getActivity(), (String) msg.obj);
				dismissDialog(myDialog);
				stopProgressDialog();
			}else if(msg.what == DiMISS_DIALOG_ADDFENS){
				String message = (String) msg.obj;
				LogUtils.showCenterToast(getActivity(), message);
				dismissDialog(myDialog);
				// Asks for a new batch with the current filters so the list no longer shows the
				// fans just sent, then the stored added count is shown.
				refreshData();
				stopProgressDialog();
				loadDeleteNumber(getActivity());
				dismissDialog(myDialog);
			}else if(msg.what == 3){
				Log.d("阿斯蒂芬", "粉丝数："+fansNum);
				scrollDate();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addfens, null);
		initView(view);
		if (DatasUtil.isLogin(getActivity())) {
			userId = DatasUtil.getUserInfoInt(getActivity(),"Id");
		}
		// First load with isFresh false: it fills fansList only when the list is empty or the
		// result is non-empty.
		getFansData(Util.getCurrentTimeTop10(), sex, cityId, industryId, userId, false);
		// post delays setRefreshing until the view is attached; the Thread is used only as a
		// Runnable and runs on the UI thread, it is never started.
		fans_list_refresh.post(new Thread(new Runnable() {
			
			@Override
			public void run() {
				fans_list_refresh.setRefreshing(true);
			}
		}));
		// Starts a second, delayed request with isFresh true, so a fresh screen asks the server
		// twice.
		onRefresh();
		// Shows the adapter count before any result arrives.
		changeFansNumber();
		return view;
	}
	
	@SuppressLint("InlinedApi")
	private void initView(View view) {
		addfans_announcement_h = (AutoHorizontalScrollTextView) view.findViewById(R.id.addfans_announcement_h);
		industry_button = (LinearLayout) view.findViewById(R.id.industry_button);
		area_button = (LinearLayout) view.findViewById(R.id.area_button);
		sex_button = (LinearLayout) view.findViewById(R.id.sex_button);
		addfans_notice_layout = (RelativeLayout) view.findViewById(R.id.addfans_notice_layout);
		addfans_htext_colse = (ImageButton) view.findViewById(R.id.addfans_htext_colse);
		industry_text = (TextView) view.findViewById(R.id.industry_text);
		area_text = (TextView) view.findViewById(R.id.area_text);
		sex_text = (TextView) view.findViewById(R.id.sex_text);
		industry_pic = (ImageView) view.findViewById(R.id.industry_pic);
		area_pic = (ImageView) view.findViewById(R.id.area_pic);
		sex_pic = (ImageView) view.findViewById(R.id.sex_pic);
		fens_list_view = (SlideCutListView) view.findViewById(R.id.fens_list_view);
		fansAdapter = new FansAdapter(getActivity(), fansList);
		fens_list_view.setAdapter(fansAdapter);
		fens_list_view.setRemoveListener(this);
		immediately_addFens = (LinearLayout) view.findViewById(R.id.immediately_addFens);
		delete_Fens = (LinearLayout) view.findViewById(R.id.delete_Fens);
		fens_number = (TextView) view.findViewById(R.id.fens_number);
		delete_fens_number = (TextView) view.findViewById(R.id.delete_fens_number);
		fans_list_refresh = (SwipeRefreshLayout) view.findViewById(R.id.fans_list_refresh);
		fans_list_refresh.setOnRefreshListener(this);
		fans_list_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		addfans_htext_colse.setOnClickListener(this);
		industry_button.setOnClickListener(this);
		area_button.setOnClickListener(this);
		sex_button.setOnClickListener(this);
		delete_Fens.setOnClickListener(this);
		immediately_addFens.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.industry_button:
			titleSelectEffect(0);
			// On the first tap the window is created; on later taps getPopupWindowInstance
			// dismisses the open instance, and the next line shows it again under the header.
			getPopupWindowInstance(0);
			industryWindow.showAsDropDown(v);
			break;
		case R.id.area_button:
			titleSelectEffect(1);
			getPopupWindowInstance(1);
			areaPopupWindow.showAsDropDown(v);
			break;
		case R.id.sex_button:
			titleSelectEffect(2);
			getPopupWindowInstance(2);
			sexPopupWindow.showAsDropDown(v);
			break;
		case R.id.addfans_htext_colse:
			// Hides the announcement bar for the life of this view.
			addfans_notice_layout.setVisibility(View.GONE);
			break;
		case R.id.immediately_addFens:
			if (DatasUtil.isLogin(getActivity())) {
				myDialog = new MyDialog(getActivity(), "确定要添加该列表的粉丝吗？", R.style.Mydialog, new MyDialogListener() {
					public void onClick(android.view.View v) {
						switch (v.getId()) {
						case R.id.dialog_button1:
							startProgressDialog();
							// The activity and the shown fans are taken here on the UI thread:
							// getActivity() is null once the screen is left, and a refresh may
							// replace the list while the request runs.
							final AddFansActivity activity = (AddFansActivity) getActivity();
							final ArrayList<Map<String, String>> fansData = getFansData();
							// Ids are joined with commas, e.g. shown fans with ids 3 and 17 give
							// "3,17".
							final String fansIds = getFensCanAdd2();
							Thread itemThread = new Thread(new Runnable() {
								@Override
								public void run() {
									Message mes = new Message();
									Log.i("Fens","开始一键加粉：加粉数据-"+String.valueOf(fansData));
									Log.i("Fens","添加粉丝的id"+fansIds);
									// The number of fans sent; on success it is added to the
									// stored added-fans count.
									had_fensNum = fansData.size();
									try {
										// Waits for the server's reply, which is why this runs on
										// a worker thread and not on the UI thread.
										JSONObject jo = addFens(activity,fansIds);
										// Code 0 means success. Only then are the fans written
										// through the host activity.
										if (jo.getInt("Code") == 0) {
											activity.insertMuch(fansData);
											DatasUtil.changeFensNumState(
													activity,had_fensNum);
											Log.i("Fens","加粉成功"+jo);
											mes.what = DiMISS_DIALOG_ADDFENS;
											mes.obj = jo.getString("Message");
											mHandler.sendMessage(mes);
										}else{
											Log.i("Fens","加粉失败"+jo);
											mes.what = DIMISS_DIALOG_UNCOMMON;
											mes.obj = jo.getString("Message");
											mHandler.sendMessage(mes);
										}
									} catch (IOException e) {
										e.printStackTrace();
										mHandler.sendMessage(mHandler.obtainMessage(DIMISS_DIALOG_UNCOMMON, "加粉失败，请稍后重试！"));
									} catch (JSONException e) {
										e.printStackTrace();
										mHandler.sendMessage(mHandler.obtainMessage(DIMISS_DIALOG_UNCOMMON, "加粉失败，请稍后重试！"));
									}
								}
							});
							itemThread.start();
							break;
						case R.id.dialog_button2:
							dismissDialog(myDialog);
							break;
						}
					}
				});
				myDialog.show();
			} else {
				ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
			}
			break;
		case R.id.delete_Fens:
			if (DatasUtil.isLogin(getActivity())) {
				myDialog = new MyDialog(getActivity(),getResources().getString(R.string._make_sure_cleanup),
						R.style.Mydialog, new MyDialogListener() {
							public void onClick(android.view.View v) {
								switch (v.getId()) {
								case R.id.dialog_button1:
									startProgressDialog();
									Thread itemThread = new Thread(new Runnable() {
										@Override
										public void run() {
											((AddFansActivity) getActivity())
													.deleteAllFans("%"+getResources().getString(R.string.add_name)+"%");
											Message mes = new Message();
											mes.what = DIMISS_DIALOG;
											// Code 0 makes the handler zero the stored added-fans
											// count and its counter.
											mHandler.sendMessage(mes);
										}
									});
									itemThread.start();
									break;
								case R.id.dialog_button2:
									dismissDialog(myDialog);
									break;
								}
							}
						});
				myDialog.show();
			} else {
				ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
			}
			break;
		// Each sex choice closes the popup, copies the choice's text into the header, keeps the
		// sex header marked, marks the choice red, stores the value and reloads the list.
		case R.id.all_sex:
			sexPopupWindow.dismiss();
			sex_text.setText(getTextString(sex_all));
			titleSelectEffect(2);
			SexSelectedEffect(0);
			sex = 0;
			refreshData();
			break;
		case R.id.man_sex:
			sexPopupWindow.dismiss();
			sex_text.setText(getTextString(sex_man));
			titleSelectEffect(2);
			SexSelectedEffect(1);
			sex = 1;
			refreshData();
			break;
		case R.id.woman_sex:
			sexPopupWindow.dismiss();
			sex_text.setText(getTextString(sex_woman));
			titleSelectEffect(2);
			SexSelectedEffect(2);
			sex = 2;
			refreshData();
			break;
		case R.id.sex_dimiss_bt:
			sexPopupWindow.dismiss();
			break;
		case R.id.industry_customer_dimiss_bt:
			industryWindow.dismiss();
			break;
		case R.id.area_dimiss_bt:
			areaPopupWindow.dismiss();
		default:
			break;
		}
	}
	
	/**
	 * Builds one map per fan in the adapter's list, with Id as a decimal string, NickName and
	 * Phone; an empty adapter gives an empty list. A new list is returned on each call.
	 */
	private ArrayList<Map<String, String>> getFansData(){
		ArrayList<Map<String, String>> fansData = new ArrayList<Map<String,String>>();
		if (fansAdapter.list.size() > 0) {
			for (int i = 0; i < fansAdapter.list.size(); i++) {
				Map<String, String>map = new HashMap<String, String>();
				map.put("Id",String.valueOf(fansAdapter.list.get(i).getId()));
				map.put("NickName",fansAdapter.list.get(i).getName());
				map.put("Phone",fansAdapter.list.get(i).getPhone());
				fansData.add(map);
			}
			return fansData;
		}
		return fansData;
	}
	
	/**
	 * Parses each Id string back to an int, e.g. " 12" trims to 12; with no fans it returns an
	 * empty array. A non-numeric Id throws NumberFormatException.
	 */
	private int[] getFensCanAdd(){
		ArrayList<Map<String, String>> fansData = getFansData();
		int[] fansId;
		if (fansData.size() > 0) {
			fansId = new int[fansData.size()];
				for (int i = 0; i < fansData.size(); i++) {
					fansId[i] = Integer.parseInt(fansData.get(i).get("Id").trim());
					Log.d("fansId", "加粉粉丝Id is " + fansId[i]);
				}
			return fansId;
		}
		return new int[0];
	}
	
	/**
	 * Appends each trimmed Id followed by a comma, then drops the last character: ids 3, 17, 42
	 * give "3,17,42," and then "3,17,42". With no fans the buffer is never cut, so an empty list
	 * gives "".
	 */
	private String getFensCanAdd2(){
		String resultString = "";
		StringBuffer buf = new StringBuffer();
		ArrayList<Map<String, String>> fansData = getFansData();
		if (fansData.size() > 0) {
			for (int i = 0; i < fansData.size(); i++) {
				buf.append(fansData.get(i).get("Id").trim() + ",");
			}
			resultString = buf.subSequence(0, buf.length()-1).toString();
			Log.i("Fens", "转换的list是："+resultString);
			resultString = buf.subSequence(0, buf.length()-1).toString();
			return resultString;
		}
		return resultString;
	}

	@Override
	public void removeItem(RemoveDirection direction, int position) {
		fansAdapter.remove(position);
		switch (direction) {
		case RIGHT:
			changeFansNumber();
			break;
		case LEFT:
			changeFansNumber();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the stored HasAddfensNum value and writes it to the static counter; initView must have
	 * run since the last onDestroyView, which sets that counter to null.
	 */
	public static void loadDeleteNumber(Context context) {
		int deleteNumber = DatasUtil.getUserInfoInt(context,"HasAddfensNum");
		delete_fens_number.setText(Integer.toString(deleteNumber));
	}

	public void changeFansNumber() {
		int selectNumber = fansAdapter.getCount();
		fens_number.setText(Integer.toString(selectNumber));
	}

	@Override
	public void onRefresh() {
		Log.v("Video", "刷新");
		fans_list_refresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The screen may have been left during the delay; then nothing is asked for.
				if (getActivity() == null) {
					return;
				}
				// The current time from Util.getCurrentTimeTop10 goes to the server as ts, with
				// the current filters and isFresh true.
				getFansData(Util.getCurrentTimeTop10(), sex, cityId, industryId, userId, true);
				fans_list_refresh.setRefreshing(false);
			}
		}, 1500);
	}
	
	/**
	 * Index 0 is industry, 1 is area, 2 is sex. The window is built only when its field is null;
	 * otherwise the open one is dismissed, and the caller then shows it.
	 */
	private void getPopupWindowInstance(int i) {
		switch (i) {
		case 0:
			if (industryWindow != null) {
				industryWindow.dismiss();
				return;
			}else{
				createIndustryPopupWindow();
			}
			break;
		case 1:
			if (areaPopupWindow != null) {
				areaPopupWindow.dismiss();
				return;
			}else{
				initAreaPopupWindow();
			}
			break;
		case 2:
			if (sexPopupWindow != null) {
				sexPopupWindow.dismiss();
				return;
			}else{
				initSexPopupWindow();
			}
			break;
		default:
			break;
		}
	}
	
	private void createIndustryPopupWindow() {
		// Builds a full-screen grid of industries; tapping a cell recolors every cell, stores that
		// industry's id, sets the header text, closes the window and reloads the list.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_industry_customer, null);
		industry_customer_gridView = (GridView) view.findViewById(R.id.industry_customer_gridView);
		inAdapter = new Industry2Adapter(getActivity(), IndustryArray.getIndustryList(), true);
		industry_customer_gridView.setAdapter(inAdapter);
		view.findViewById(R.id.industry_customer_dimiss_bt).setOnClickListener(this);
		industry_customer_gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped cell gets white text on the selected background and all others get
				// black text on the plain one, so exactly one cell looks selected.
				for (int i = 0; i < inAdapter.textViewList.size(); i++) {
					if (position == i) {
						inAdapter.textViewList.get(i).setTextColor(getResources().getColor(R.color.white));
						inAdapter.textViewList.get(i).setBackgroundResource(R.drawable.shape_popup_bt_selected);
					}else {
						inAdapter.textViewList.get(i).setTextColor(getResources().getColor(R.color.black));
						inAdapter.textViewList.get(i).setBackgroundResource(R.drawable.industry_bg_selected2);
					}
				}
				industryId = inAdapter.list.get(position).getId();
				industry_text.setText(inAdapter.list.get(position).getName());
				industryWindow.dismiss();
				refreshData();
			}
		});
		// Focusable together with a background drawable lets the popup close on the back key or on
		// a touch outside it.
		industryWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		industryWindow.setFocusable(true);
		industryWindow.setBackgroundDrawable(new BitmapDrawable());
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		industryWindow.setWidth(mScreenWidth);
		industryWindow.setHeight(mScreenHeight);
	}
	
	private void initAreaPopupWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_area_choice,null);
		// Two lists side by side: provinces on the left, and on the right the cities of the tapped
		// province.
		listView = (MyListView) view.findViewById(R.id.popup_area_listView);
		subListView = (MyListView) view.findViewById(R.id.popup_subListView);
		area_dimiss_bt = (LinearLayout) view.findViewById(R.id.area_dimiss_bt);
		area_dimiss_bt.setOnClickListener(this);
		areaPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		areaPopupWindow.setFocusable(true);
		areaPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mScreenWidth = Util.getScreenWidth(getActivity());
		mScreenHeight = Util.getScreenHeight(getActivity());
		mPopupWindth = areaPopupWindow.getWidth();
		mPopupHeight = areaPopupWindow.getHeight();
		// If the province data cannot be read or parsed, the error is printed and the list gets a
		// null adapter, leaving it empty.
		try {
			areaOneAdapter = new AreaOneAdapter(getActivity(),GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, getActivity()))));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(areaOneAdapter);
		cities = new ArrayList<City>();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// Kept so the city listener below can still find which province was tapped.
				final int location = position;
				areaOneAdapter.setSelectedPosition(position);
				areaOneAdapter.notifyDataSetInvalidated();
				try {
					// On a parse failure cities keeps whatever it held before, so the right list
					// may show the previous province's cities.
					cities = GetProvinceData.getCityList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, getActivity())),position);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				subAdapter = new SubAdapter(getActivity(), cities);
				subListView.setAdapter(subAdapter);
				subListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
						// changeToInt turns a null or empty id into 0, the same as the starting
						// value of cityId.
						cityId = changeToInt(cities.get(position).getId().toString());
						// For a city entry with one of these three names the header shows the
						// province name at the saved index; if parsing fails there the header
						// becomes empty.
						if (cities.get(position).getName().equals("全部") || cities.get(position).getName().equals("区") || cities.get(position).getName().equals("县")) {
							String province_name = "";
							try {
								List<Province> provinceList = GetProvinceData.getProvincesList(GetProvinceData.getData(GetProvinceData.getJsonObject(area_url, getActivity())));
								province_name = provinceList.get(location).getName();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							area_text.setText(province_name);
						}else {
							area_text.setText(cities.get(position).getName().toString());
						}
						refreshData();
						closePopupArea();
					}
				});
			}

		});
	}
	
	/**
	 * Null-tolerant, since the area popup is only built on the first tap of the area header.
	 */
	private void closePopupArea() {
		if (areaPopupWindow != null) {
			areaPopupWindow.dismiss();
		}
	}
	
	private void initSexPopupWindow() {
		// The three choices and the close button register this fragment, so their taps reach
		// onClick under all_sex, man_sex, woman_sex and sex_dimiss_bt.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_addfens_sex, null);
		sex_dimiss_bt = (LinearLayout) view.findViewById(R.id.sex_dimiss_bt);
		sex_all = (TextView) view.findViewById(R.id.all_sex);
		sex_man = (TextView) view.findViewById(R.id.man_sex);
		sex_woman = (TextView) view.findViewById(R.id.woman_sex);
		sex_dimiss_bt.setOnClickListener(this);
		sex_all.setOnClickListener(this);
		sex_man.setOnClickListener(this);
		sex_woman.setOnClickListener(this);
		sexPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		sexPopupWindow.setFocusable(true);
		sexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mScreenWidth = Util.getScreenWidth(getActivity());
		mScreenHeight = Util.getScreenHeight(getActivity());
		mPopupWindth = sexPopupWindow.getWidth();
		mPopupHeight = sexPopupWindow.getHeight();
	}
	
	public static String getTextString(TextView textView) {
		return textView.getText().toString();
	}
	
	/**
	 * 0, 1 and 2 match the values stored in sex. The chosen option turns red and the other two
	 * turn black with the selector background; the chosen one's background is left as it was.
	 */
	private void SexSelectedEffect(int i) {
		switch (i) {
		case 0:
			sex_all.setTextColor(getResources().getColor(R.color.red));
			sex_man.setTextColor(getResources().getColor(R.color.black));
			sex_man.setBackgroundResource(R.drawable.industry_click_selector2);
			sex_woman.setTextColor(getResources().getColor(R.color.black));
			sex_woman.setBackgroundResource(R.drawable.industry_click_selector2);
			break;
		case 1:
			sex_all.setTextColor(getResources().getColor(R.color.black));
			sex_all.setBackgroundResource(R.drawable.industry_click_selector2);
			sex_man.setTextColor(getResources().getColor(R.color.red));
			sex_woman.setTextColor(getResources().getColor(R.color.black));
			sex_woman.setBackgroundResource(R.drawable.industry_click_selector2);
			break;
		case 2:
			sex_all.setTextColor(getResources().getColor(R.color.black));
			sex_all.setBackgroundResource(R.drawable.industry_click_selector2);
			sex_man.setTextColor(getResources().getColor(R.color.black));
			sex_man.setBackgroundResource(R.drawable.industry_click_selector2);
			sex_woman.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Header 0 is industry, 1 is area and 2 is sex; the chosen one gets red text and the up arrow,
	 * the others black text and the down arrow. A value outside 0 to 2 resets all three.
	 */
	private void titleSelectEffect(int i) {
		List<TextView> tList = new ArrayList<TextView>();
		if (!tList.isEmpty()) {
			tList.clear();
		}
		tList.add(industry_text);
		tList.add(area_text);
		tList.add(sex_text);
		List<ImageView> iList = new ArrayList<ImageView>();
		if (!iList.isEmpty()) {
			iList.clear();
		}
		iList.add(industry_pic);
		iList.add(area_pic);
		iList.add(sex_pic);
		for (int j = 0; j < tList.size(); j++) {
			if (i == j) {
				tList.get(j).setTextColor(getResources().getColor(R.color.red));
				iList.get(j).setImageResource(R.drawable.up_pic);
			}else{
				tList.get(j).setTextColor(getResources().getColor(R.color.black));
				iList.get(j).setImageResource(R.drawable.down_pic);
			}
		}
	}
	
	/**
	 * Builds the body by string joining, with both values quoted, e.g. user 7 and "3,17" give
	 * {"UserId":"7","FansIdList":"3,17"}. It posts that body and parses the reply, throwing
	 * IOException on transfer errors and JSONException if the reply is not a JSON object.
	 */
	private JSONObject addFens(Context context,String fansIds) throws IOException, JSONException {
		int id = DatasUtil.getUserInfoInt(context, "Id");
		String url = ServicePort.POST_ADD_FANS;
		String json = "{\"UserId\":\""+id+"\",\"FansIdList\":\""+fansIds+"\"}";
		Log.i("Addfans", "注册json"+json);
		String responce = ConnectUtils.getResponceString(context, url, "POST", json);
		Log.i("Addfans", responce);
		return new JSONObject(responce);
	}

	/**
	 * Sends an asynchronous GET through ApiClientUtil with an AjaxCallBack; the parameters shadow
	 * the fields of the same names, and callers pass those fields in.
	 */
	private void getFansData(String ts, int sex, int cityId, int industryId, final int userId, final boolean isFresh){
		final List<User> listTemp = new ArrayList<User>();
		// E.g. sex 1, cityId 0, industryId 3, userId 7 add
		// "&randomData=true&sex=1&cityId=0&industryId=3&userId=7&count=50" after the ts value.
		String url = ServicePort.GET_FANS_DATA + "ts=" + ts
				+ "&randomData=true&sex=" + sex
				+ "&cityId=" + cityId
				+ "&industryId=" + industryId
				+ "&userId=" + userId
				+ "&count=50";
		ApiClientUtil api = new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request is only logged; fansList, the adapter and the counters stay as
				// they were.
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE("FansData", errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.d("FansData", "请求返回结果："+resp);
				JSONObject object;
				try {
					object = new JSONObject(resp);
					if (object != null && object.length() > 0) {
						// Only code 0 goes on to parse Data; any other code is shown in a toast
						// with the server's message.
						int code = object.getInt("Code");
						String message = object.getString("Message");
						if (code==0) {
							JSONObject data = object.getJSONObject("Data");
							if (data != null && data.length() > 0) {
								JSONArray array = data.getJSONArray("Items");
								String otherdata = data.getString("OtherData");
								Log.d("FansData", "otherData is "+otherdata);
								// The text "null" or an empty OtherData leaves fansNum and the
								// announcement bar unchanged.
								if (otherdata != null && !otherdata.equals("null") && otherdata.length() > 0) {
									fansNum = Integer.parseInt(otherdata); 
									mHandler.sendEmptyMessage(3);
									Log.d("FansData", "fansNum is "+fansNum);
								}
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject temp = array.getJSONObject(i);
										// Each item must hold Id, Phone, NickName, HeadImageUrl,
										// SortDate, Sex, Province, City and Industry; a missing
										// key throws JSONException, which skips the rest of the
										// parse and leaves fansList as it was.
										if (temp !=null && temp.length() > 0 ) {
											User fansUser= new User();
											int id = temp.getInt("Id");
											String phone = temp.getString("Phone");
											String nickName = temp.getString("NickName");
											String headerUrl = temp.getString("HeadImageUrl");
											String sortDate = temp.getString("SortDate");
											// A value of the form dateTtime becomes date time.
											sortDate = sortDate.replace("T", " ");
											sortDate = sortDate.trim();
											// This local sex shadows the request's sex parameter
											// inside the loop.
											int sex = temp.getInt("Sex");
											fansUser.setId(id);
											fansUser.setName(nickName);
											fansUser.setPhone(phone);
											fansUser.setHeaderUrl(headerUrl);
											fansUser.setSortDate(sortDate);
											fansUser.setSex(sex);
											JSONObject province = temp.getJSONObject("Province");
											if (province != null && province.length() > 0) {
												Province pro = new Province();
												int pro_id = province.getInt("Id");
												String pro_name = province.getString("Name");
												pro.setId(String.valueOf(pro_id));
												pro.setName(pro_name);
												fansUser.setProvince(pro);
											}
											JSONObject city = temp.getJSONObject("City");
											if (city != null && city.length() > 0) {
												City cty = new City();
												int city_id = city.getInt("Id");
												String city_name = city.getString("Name");
												cty.setId(String.valueOf(city_id));
												cty.setName(city_name);
												fansUser.setCity(cty);
											}
											JSONObject industry = temp.getJSONObject("Industry");
											if (industry != null && industry.length() > 0) {
												Industry ind = new Industry();
												int ind_id = industry.getInt("Id");
												String ind_name = industry.getString("Name");
												ind.setId(ind_id);
												ind.setName(ind_name);
												fansUser.setIndustry(ind);
											}
											// When logged in the user's own record is dropped,
											// e.g. userId 7 leaves out the item whose Id is 7.
											if (userId > 0) {
												if (userId != id) {
													listTemp.add(fansUser);
												}
											}else {
												listTemp.add(fansUser);
											}
										}
									}
									
									// When the list is empty, new items are appended, or a toast
									// is shown if none came back. When it already holds data, a
									// refresh (isFresh, as after a filter change) replaces it, and
									// an empty result clears it with that toast; the first load
									// replaces it only by a non-empty result.
									if (fansList.isEmpty()) {
										if (isFresh) {
											if (listTemp.isEmpty()) {
												LogUtils.showCenterToast(getActivity(), "数据加载完毕，暂无数据可加载！");
											}else{
												fansList.addAll(listTemp);
											}
										}else {
											if (listTemp.isEmpty()) {
												LogUtils.showCenterToast(getActivity(), "数据加载完毕，暂无数据可加载！");
											}else{
												fansList.addAll(listTemp);
											}
										}
									}else {
										if (isFresh) {
											if (!listTemp.isEmpty()) {
												fansList.clear();
												fansList.addAll(listTemp);
											}else {
												fansList.clear();
												LogUtils.showCenterToast(getActivity(), "数据加载完毕，暂无数据可加载！");
											}
										}else {
											if (!listTemp.isEmpty()) {
												fansList.clear();
												fansList.addAll(listTemp);
											}
										}
									}
								}else {
									Log.e("FansData", "返回的数据data is null");
									LogUtils.showCenterToast(getActivity(), "数据已加载完毕！");
								}
							}else {
								Log.e("FansData", "返回的数据data is null");
								LogUtils.showCenterToast(getActivity(), "数据已加载完毕！");
							}
						}else {
							LogUtils.showCenterToast(getActivity(), "数据请求失败，错误码："+code+",错误信息："+message);
						}
					}else {
						Log.e("FansData", "请求放回结果为null");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both the success path and a caught JSONException, so the list view
				// and counter follow fansList whatever happened.
				fansAdapter.notifyDataSetChanged();
				changeFansNumber();
			}
			
		});
	}
	
	/**
	 * null or "" gives 0; any other text goes to Integer.parseInt, which throws
	 * NumberFormatException if it is not a number.
	 */
	public static int changeToInt(String str){
		int i = 0;
		if (str != null && !str.equals("")) {
			i =  Integer.parseInt(str);
		}
		return i;
	}
	
	/**
	 * Accepts null, so callers need not check whether a dialog was ever created.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
			Log.i("Fens", "正在调用dismissDialog方法来关闭dialog");
		}
	}

	/**
	 * The progress dialog is created once and reused until stopProgressDialog drops it; the
	 * confirm dialog is closed before it shows.
	 */
	private void startProgressDialog() {
		Log.i("Fens", "----启动进程----");
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.creatDialog(getActivity());
			progressDialog.setMessage("正在处理，请稍后....");
		}
		dismissDialog(myDialog);
		progressDialog.show();
	}

	/**
	 * Dropping the reference makes the next start build a new dialog for the activity attached
	 * then.
	 */
	private void stopProgressDialog() {
		Log.i("Fens", "----停止进程----");
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dismissDialog(myDialog);
	}
	
	@Override
	public void onDestroyView() {
		delete_fens_number = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadDeleteNumber(getActivity());
		changeFansNumber();
	}
	
	/**
	 * Turns on the spinner, then runs the same delayed request as a pull-down; used after every
	 * filter change and after a successful add.
	 */
	private void refreshData() {
		fans_list_refresh.post(new Thread(new Runnable() {
			
			@Override
			public void run() {
				fans_list_refresh.setRefreshing(true);
			}
		}));
		onRefresh();
	}

	private void scrollDate() {
		// The current time in Util.DATE_MINUTE_PATTERN is put in front of the total in fansNum,
		// and the result is shown in the scrolling bar.
		String text = Util.getCurrentTime(Util.DATE_MINUTE_PATTERN) + "更新，有效活跃粉丝总量:" + fansNum + "名";
		addfans_announcement_h.setText(text);
	}
}
