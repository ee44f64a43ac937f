/*
 * Shows a ranked list of fans fetched from the server, filtered by an industry and a city picked
 * in two full-screen drop-down popups, and lets the user add a listed fan. onCreateView builds the
 * views and reads the user id, then refreshData turns the spinner on and calls onRefresh, which
 * after a delay calls the static getFansData. Its asynchronous callback parses the JSON reply into
 * User objects, refills the static fansList shared with rankAdapter and redraws. A row's add
 * button goes through AdapterCallBack.click, which runs addFens on a new thread and posts the
 * outcome to the handler, which marks the row through controlItem. The list, spinner layout,
 * adapter and both title views are static, so changeTitleAndData can reach them without an
 * instance; they hold the views of whichever instance last ran initView.
 */
package com.evdatix.wsbox.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wsbox.adapter.AreaOneAdapter;
import com.evdatix.wsbox.adapter.FansRankAdapter;
import com.evdatix.wsbox.adapter.Industry2Adapter;
import com.evdatix.wsbox.adapter.SubAdapter;
import com.evdatix.wsbox.bean.City;
import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wsbox.bean.Province;
import com.evdatix.wsbox.bean.User;
import com.evdatix.wsbox.port.ConnectUtils;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.GetProvinceData;
import com.evdatix.wsbox.util.IndustryArray;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.SystemMsgUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wsbox.view.MyListView;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wsbox.view.SlideCutListView;
import com.evdatix.wssucaik.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives swipe removals from the list, pull-to-refresh from the layout, and clicks from the two
 * title buttons and the two popup close buttons.
 */
public class FansRankFragment extends Fragment implements
		SlideCutListView.RemoveListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * The same list object is handed to rankAdapter, so changing it in place and then calling
	 * notifyDataSetChanged is what updates the rows; being static, it keeps its rows when the view
	 * is rebuilt.
	 */
	private static List<User> fansList = new ArrayList<User>();

	/**
	 * Static so that the static getFansData can turn the spinner off.
	 */
	private static RefreshLayout fans_rank_refresh;

	private SlideCutListView fens_rank_listview;
	/**
	 * Its recordMap maps a row position to whether that row's fan has been added; click and
	 * controlItem read and write it by the Integer tag of the row's button.
	 */
	private static FansRankAdapter rankAdapter;

	private LinearLayout fansRank_industry_button;
	private LinearLayout fansRank_area_button;
	/**
	 * Public and static so that changeTitleAndData can set the filter labels from outside.
	 */
	public static TextView fansRank_industry_text;
	public static TextView fansRank_area_text;
	/**
	 * Both lists keep index 0 for industry and 1 for area, the same index titleChange and
	 * getPopupWindowInstance take.
	 */
	private List<TextView> titleTextViewList;
	private List<ImageView> titleImageViewList;

	private ImageView fansRank_industry_pic;
	private ImageView fansRank_area_pic;
	private PopupWindow industryWindow;
	private GridView industry_customer_gridView;
	private LinearLayout industry_customer_dimiss_bt;
	private PopupWindow areaPopup;
	private MyListView listView;
	private MyListView subListView;
	private LinearLayout fansRank_area_dimiss_bt;
	/**
	 * Passed to GetProvinceData.getJsonObject with the activity, and parsed again each time a
	 * province or city list is needed.
	 */
	private String area_url = "area2.json";
	private AreaOneAdapter myAdapter;
	/**
	 * Cities of the province last picked; the city list's click handler looks them up by row
	 * position.
	 */
	private List<City> cities;
	private Industry2Adapter inAdapter;
	private SubAdapter subAdapter;
	/**
	 * click starts an add only while this is above zero; starting at 100, that check passes.
	 */
	private int userAblePoints = 100;
	private String TAG = "FansRank";
	private MyDialog dialog;
	
	/**
	 * Both ids start from AddFansActivity's values when the fragment is built, are changed by the
	 * popups and by changeTitleAndData, and go into every request made from onRefresh.
	 */
	private int industry_id = AddFansActivity.industry_id;
	private int cityId = AddFansActivity.city_id;
	/**
	 * Stays 0 when nobody is logged in, so the request then carries userId=0.
	 */
	private int userId = 0;

	/**
	 * addFens runs on a worker thread, so its results come back here to touch views on the main
	 * thread. what 0 is success (arg1 is the new added-fans count, obj the clicked button), 1 is a
	 * server error (arg1 code, obj message), 2 is an empty or unreadable response or a failed
	 * request. A message that comes after the screen is left is dropped, as nothing is left to
	 * show it on.
	 */
	private Handler hanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 0) {
				final View v = (View) msg.obj;
				int number = msg.arg1;
				// The new count goes onto AddFansFragment's static text view.
				AddFansFragment.delete_fens_number.setText(number + "");
				// controlItem runs 2000 ms later on the main thread; only then is the row disabled
				// and recorded as added in recordMap.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						controlItem(v);
					}
				}, 2 * 1000);
				LogUtils.showCenterToast(getActivity(), "加粉成功！");
			}
			if (msg.what == 1) {
				int code = msg.arg1;
				String message = (String) msg.obj;
				LogUtils.showCenterToast(getActivity(), "加粉失败，错误码：" + code
						+ ",错误信息：" + message);
			}
			if (msg.what == 2) {
				LogUtils.showCenterToast(getActivity(), "数据请求加载失败");
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before refreshData, since refreshData uses the refresh layout that
		// initView looks up.
		View view = inflater.inflate(R.layout.fragment_fans_rank, null);
		initView(view);
		if (DatasUtil.isLogin(getActivity())) {
			userId = DatasUtil.getUserInfoInt(getActivity(), "Id");
		}
		refreshData();
		return view;
	}

	@SuppressLint("InlinedApi")
	private void initView(View view) {
		fans_rank_refresh = (RefreshLayout) view
				.findViewById(R.id.fans_rank_refresh);
		fans_rank_refresh.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		fans_rank_refresh.setOnRefreshListener(this);

		fens_rank_listview = (SlideCutListView) view
				.findViewById(R.id.fens_rank_listview);
		// The adapter holds the static fansList and an AdapterCallBack, through which row buttons
		// reach this fragment.
		rankAdapter = new FansRankAdapter(getActivity(), fansList, new AdapterCallBack());
		fens_rank_listview.setAdapter(rankAdapter);
		fens_rank_listview.setRemoveListener(this);

		fansRank_industry_button = (LinearLayout) view
				.findViewById(R.id.fansRank_industry_button);
		fansRank_area_button = (LinearLayout) view
				.findViewById(R.id.fansRank_area_button);
		fansRank_industry_text = (TextView) view
				.findViewById(R.id.fansRank_industry_text);
		fansRank_area_text = (TextView) view
				.findViewById(R.id.fansRank_area_text);
		titleTextViewList = new ArrayList<TextView>();
		titleTextViewList.add(fansRank_industry_text);
		titleTextViewList.add(fansRank_area_text);

		fansRank_industry_pic = (ImageView) view
				.findViewById(R.id.fansRank_industry_pic);
		fansRank_area_pic = (ImageView) view
				.findViewById(R.id.fansRank_area_pic);
		titleImageViewList = new ArrayList<ImageView>();
		titleImageViewList.add(fansRank_industry_pic);
		titleImageViewList.add(fansRank_area_pic);

		fansRank_industry_button.setOnClickListener(this);
		fansRank_area_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A title button highlights its title, builds its popup on first use or dismisses it if it
		// is already built, and then shows it below the button; the close buttons only dismiss.
		switch (v.getId()) {
		case R.id.fansRank_industry_button:
			titleChange(0);
			getPopupWindowInstance(0);
			industryWindow.showAsDropDown(v);
			break;
		case R.id.fansRank_area_button:
			titleChange(1);
			getPopupWindowInstance(1);
			areaPopup.showAsDropDown(v);
			break;
		case R.id.area_dimiss_bt:
			areaPopup.dismiss();
			break;
		case R.id.industry_customer_dimiss_bt:
			industryWindow.dismiss();
			break;
		}
	}

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		// The row at position is removed from the adapter; both directions then do nothing more.
		rankAdapter.remove(position);
		switch (direction) {
		case RIGHT:
			break;
		case LEFT:
			break;
		}
	}

	@Override
	public void onRefresh() {
		Log.v("Video", "刷新");
		// After 1500 ms the request is sent and the spinner stopped; because the request is
		// asynchronous, the spinner stops before the reply is in.
		fans_rank_refresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The screen may have been left during the delay; then nothing is asked for.
				if (getActivity() == null) {
					return;
				}
				getFansData(getActivity(),
						SystemMsgUtil.getSingleKey(getActivity()),
						Util.getCurrentTimeTop10(), 0, cityId,
						industry_id, userId, false);
				fans_rank_refresh.setRefreshing(false);
			}
		}, 1500);
	}

	/**
	 * Posting puts setRefreshing(true) on the layout's message queue so it runs after the view is
	 * attached; the Thread object is only used as a Runnable here, and its run executes on the
	 * main thread, not a new one.
	 */
	private void refreshData() {
		//请求网络下载数据。
		fans_rank_refresh.post(new Thread(new Runnable() {

			@Override
			public void run() {
				fans_rank_refresh.setRefreshing(true);
			}
		}));
		// onRefresh itself waits 1500 ms, so the posted spinner start always runs before the
		// fetch.
		onRefresh();
	}
	
	/**
	 * For index 0 the industry arrow turns up and its text red, while the area arrow turns down
	 * and its text black; index 1 does the reverse.
	 */
	private void titleChange(int index) {
		for (int i = 0; i < titleTextViewList.size(); i++) {
			if (index == i) {
				titleImageViewList.get(i).setImageResource(R.drawable.up_pic);
				titleTextViewList.get(i).setTextColor(
						getResources().getColor(R.color.red));
			} else {
				titleImageViewList.get(i).setImageResource(R.drawable.down_pic);
				titleTextViewList.get(i).setTextColor(
						getResources().getColor(R.color.black));
			}
		}
	}
	
	/**
	 * Each popup is built once and then reused, so its selection and adapter state last across
	 * openings; dismissing one that is not showing has no effect.
	 */
	private void getPopupWindowInstance(int index) {
		switch (index) {
		case 0:
			if (industryWindow != null) {
				industryWindow.dismiss();
			} else {
				initIndustryPopup();
			}
			break;
		case 1:
			if (areaPopup != null) {
				areaPopup.dismiss();
			} else {
				initAreaPopupWindow();
			}
			break;
		}
	}

	/**
	 * Builds the industry grid from IndustryArray and wires its item clicks and close button; the
	 * caller shows the window.
	 */
	private void initIndustryPopup() {
		final View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_industry_customer, null);
		industry_customer_gridView = (GridView) popupView
				.findViewById(R.id.industry_customer_gridView);
		inAdapter = new Industry2Adapter(getActivity(),
				IndustryArray.getIndustryList(), true);
		industry_customer_gridView.setAdapter(inAdapter);
		industry_customer_gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.i(TAG, "点击了"
								+ inAdapter.list.get(position).getName());
						// The adapter keeps one text view per cell in textViewList; tapping, say,
						// position 2 colors cell 2 white on the selected shape and every other
						// cell black on the plain one.
						for (int i = 0; i < inAdapter.textViewList.size(); i++) {
							if (position == i) {
								inAdapter.textViewList.get(i).setTextColor(
										getResources().getColor(R.color.white));
								inAdapter.textViewList.get(i)
										.setBackgroundResource(
												R.drawable.shape_popup_bt_selected);
							} else {
								inAdapter.textViewList.get(i).setTextColor(
										getResources().getColor(R.color.black));
								inAdapter.textViewList
										.get(i)
										.setBackgroundResource(
												R.drawable.industry_bg_selected2);
							}
						}
						industry_id = inAdapter.list.get(position)
								.getId();
						// The choice is saved under "IndustryId" through DatasUtil and then
						// fetched for at once.
						DatasUtil.setFansRankCondition(getActivity(), "IndustryId",
								industry_id + "");
						fansRank_industry_text.setText(inAdapter.list.get(
								position).getName());
						refreshData();
						industryWindow.dismiss();
					}
				});
		industry_customer_dimiss_bt = (LinearLayout) popupView
				.findViewById(R.id.industry_customer_dimiss_bt);
		industry_customer_dimiss_bt.setOnClickListener(this);
		industryWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		industryWindow.setFocusable(true);
		// On the platform, a PopupWindow is dismissed by an outside touch only when it has a
		// background, and the empty BitmapDrawable gives it one; focusable lets it take the back
		// key.
		industryWindow.setBackgroundDrawable(new BitmapDrawable());
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		// The MATCH_PARENT sizes from the constructor are replaced by the screen size in pixels
		// from Util.
		industryWindow.setWidth(mScreenWidth);
		industryWindow.setHeight(mScreenHeight);
	}

	/**
	 * Builds the two-level area chooser: picking a province fills the sub-list with its cities,
	 * and picking a city sets the filter.
	 */
	private void initAreaPopupWindow() {
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_area_choice, null);
		listView = (MyListView) popupView.findViewById(R.id.popup_area_listView);
		subListView = (MyListView) popupView
				.findViewById(R.id.popup_subListView);
		fansRank_area_dimiss_bt = (LinearLayout) popupView
				.findViewById(R.id.area_dimiss_bt);
		fansRank_area_dimiss_bt.setOnClickListener(this);
		areaPopup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		areaPopup.setFocusable(true);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		areaPopup.setWidth(mScreenWidth);
		areaPopup.setHeight(mScreenHeight);
		// If reading or parsing the province data throws, the exception is only printed and
		// myAdapter keeps its earlier value, null on the first build.
		try {
			myAdapter = new AreaOneAdapter(getActivity(), GetProvinceData
					.getProvincesList(GetProvinceData.getData(GetProvinceData
							.getJsonObject(area_url, getActivity()))));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(myAdapter);
		cities = new ArrayList<City>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, final long arg3) {
				// Kept so that the nested city click can find which province it belongs to.
				final int location = position;
				myAdapter.setSelectedPosition(position);
				// notifyDataSetInvalidated redraws every province row so that only the newly
				// selected one is highlighted.
				myAdapter.notifyDataSetInvalidated();
				try {
					// The provinces are parsed again here only to log the chosen one's name and
					// id.
					List<Province> pro = GetProvinceData
							.getProvincesList(GetProvinceData.getData(GetProvinceData
									.getJsonObject(area_url, getActivity())));
					Log.i("PersonInfo", "省份信息已存入缓存中：选择省份："
							+ pro.get(position).getName().toString() + "--id--"
							+ pro.get(position).getId().toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					// Cities come from the same data, taken for the province at the tapped index.
					cities = GetProvinceData.getCityList(GetProvinceData
							.getData(GetProvinceData.getJsonObject(area_url,
									getActivity())), position);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A new sub-adapter and a new listener are set on each province tap, so the city
				// list always matches the latest province.
				subAdapter = new SubAdapter(getActivity(), cities);
				subListView.setAdapter(subAdapter);
				subListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Items named "全部", "区" or "县" stand for the whole province, so
								// the title shows the province name, or "全国" when the province row
								// is itself "全部"; any other item shows the city name.
								if (cities.get(position).getName().equals("全部")
										|| cities.get(position).getName().equals(
												"区")
										|| cities.get(position).getName().equals(
												"县")) {
									// Stays empty if the province list cannot be read, and then
									// the title is set to an empty string.
									String province_name = "";
									try {
										List<Province> provinces = GetProvinceData
												.getProvincesList(GetProvinceData
														.getData(GetProvinceData
																.getJsonObject(
																		area_url,
																		getActivity())));
										province_name = provinces.get(location).getName();
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (province_name.equals("全部")) {
										fansRank_area_text
												.setText("全国");
									} else {
										fansRank_area_text
												.setText(province_name);
									}
								} else {
									fansRank_area_text
											.setText(cities
													.get(position).getName()
													.toString());
								}
								// The city id is saved under "CityId" and also parsed into cityId;
								// an id that is not a decimal integer makes parseInt throw
								// NumberFormatException.
								DatasUtil.setFansRankCondition(getActivity(), "CityId",
										cities.get(position).getId()
												.toString());
								cityId = Integer.parseInt(cities.get(position).getId());
								// refreshData sends the new filter; the notify below only redraws
								// the current rows until the reply arrives.
								refreshData();
								rankAdapter.notifyDataSetChanged();
								Log.i(TAG,
										"--置顶筛选条件：城市："
												+ cities.get(position)
														.getName()
														.toString()
												+ "--id--"
												+ cities.get(position)
														.getId());
								areaPopup.dismiss();
							}
						});
			}
		});
	}
	
	
	
	/**
	 * 获取粉丝基本信息
	 * 
	 * @param context
	 * @param isFresh
	 *            是否是刷新操作, true:是；false:否。
	 */
	private static void getFansData(final Context context, String deviceId,
			String ts, int sex, int cityId, int industryId,
			final int userId, final boolean isFresh) {
		// Parsed users gather here first, so fansList is only touched once the whole reply has
		// been read.
		final List<User> listTemp = new ArrayList<User>();
		// For example ts T, cityId 5, industryId 3 and userId 12 give
		// "ts=T&randomData=false&sex=0&cityId=5&industryId=3&userId=12&count=50" after the base
		// address; values are appended unencoded, and the count is always 50.
		String url = ServicePort.GET_FANS_DATA + "ts=" + ts
				+ "&randomData=false&sex=" + sex + "&cityId=" + cityId
				+ "&industryId=" + industryId + "&userId=" + userId + "&count=50";
		ApiClientUtil api = new ApiClientUtil();
		api.Get(deviceId, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request is only logged; the list keeps its rows.
				LogUtils.showLogE("FansData", errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply must be a JSON object with Code and Message, and with Data.Items when
				// Code is 0; any other code shows a toast with both.
				String resp = t.toString();
				Log.d("FansData", "请求返回结果：" + resp);
				JSONObject object;
				try {
					object = new JSONObject(resp);
					if (object != null && object.length() > 0) {
						int code = object.getInt("Code");
						String message = object.getString("Message");
						if (code == 0) {
							JSONObject data = object.getJSONObject("Data");
							if (data != null && data.length() > 0) {
								JSONArray array = data.getJSONArray("Items");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array.getJSONObject(i);
										if(item != null && item.length() > 0){
											User user = new User();
											int id = item.getInt("Id");
											String phone = item.getString("Phone");
											String nickName = item.getString("NickName");
											String headerUrl = item.getString("HeadImageUrl");
											// The date-time separator "T" becomes a space for
											// display.
											String sortDate = item.getString("SortDate").replace("T", " ").trim();
											int sex = item.getInt("Sex");
											user.setId(id);
											user.setName(nickName);
											user.setPhone(phone);
											user.setHeaderUrl(headerUrl);
											user.setSortDate(sortDate);
											user.setSex(sex);
											// getJSONObject throws when Province, City or Industry
											// is missing or not an object; the catch then skips
											// the list update below, so nothing from this reply is
											// shown.
											JSONObject province = item.getJSONObject("Province");
											if(province !=null && province.length() > 0){												
												Province p = new Province();
												int pro_id = province.getInt("Id");
												String pro_name = province.getString("Name");
												p.setId(pro_id+"");
												p.setName(pro_name);
												user.setProvince(p);
											}
											JSONObject city = item.getJSONObject("City");
											if(city !=null && city.length() > 0){
												City c = new City();
												int city_id = city.getInt("Id");
												String city_name = city.getString("Name");
												c.setId(city_id+"");
												c.setName(city_name);
												user.setCity(c);
											}
											JSONObject industry = item.getJSONObject("Industry");
											if(industry != null && industry.length() > 0){
												Industry ind = new Industry();
												int ind_id = industry.getInt("Id");
												String ind_name = industry.getString("Name");
												ind.setId(ind_id);
												ind.setName(ind_name);
												user.setIndustry(ind);
											}
											listTemp.add(user);
										}
									}
									// A non-empty result always replaces the whole list (clear,
									// then addAll) and the marks kept by row position go with it;
									// an empty result leaves the current rows alone. Both isFresh
									// branches do the same thing; the "no data" toast shows only
									// when both lists are empty.
									if (!listTemp.isEmpty()) {
										rankAdapter.recordMap.clear();
									}
									if (fansList.isEmpty()) {									//初始化数据
										if (isFresh) {
											if (listTemp.isEmpty()) {
												LogUtils.showCenterToast(context,
														"数据加载完毕，暂无数据可加载！");
											} else {
												fansList.addAll(listTemp);
												
											}
										} else {
											if (listTemp.isEmpty()) {
												LogUtils.showCenterToast(context,
														"数据加载完毕，暂无数据可加载！");
											} else {
												fansList.addAll(listTemp);
												
											}
										}
									} else {
										if (isFresh) {
											if (listTemp.isEmpty()) {
												
											} else {
												fansList
														.clear();
												fansList.addAll(listTemp);
												
											}
										} else {
											if (listTemp.isEmpty()) {
												
											} else {
												fansList
														.clear();
												fansList.addAll(listTemp);
												
											}
										}
									}
									
								} else {
									Log.e("FansData","返回的数据data is null");
									LogUtils.showCenterToast(context,
											"数据已加载完毕！");
								}
							} else {
								Log.e("FansData","返回的数据data is null");
								LogUtils.showCenterToast(context,
										"数据已加载完毕！");
							}
							
						} else {
							LogUtils.showCenterToast(context, "数据请求失败，错误码：" + code
									+ ",错误信息：" + message);
						}
					} else {
						Log.e("FansData","请求放回结果为null");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whether parsing succeeded or not, so the list is always redrawn with
				// whatever fansList now holds.
				rankAdapter.notifyDataSetChanged();
			}
		});
		// Runs as soon as the request is queued, not when the reply arrives.
		fans_rank_refresh.setRefreshing(false);
	}
	
	/**
	 * This is a blocking network call and must stay off the main thread. context is the activity
	 * taken on the main thread, since getActivity() is null once the screen is left.
	 */
	private void addFens(final Context context,final String fansId,final String name,final String phone, View v) {
		int id = DatasUtil.getUserInfoInt(context, "Id");
		String url = ServicePort.POST_ADD_FANS;
		// For user 12 and fan "34" the body is {"UserId":"12","FansIdList":"34"}, with both values
		// sent as strings.
		String json = "{\"UserId\":\"" + id + "\",\"FansIdList\":\"" + fansId
				+ "\"}";
		Log.i("Addfans", "注册json" + json);
		// Each path sends at most one message to the handler.
		Message msg = new Message();
		try {
			String responce = ConnectUtils.getResponceString(context, url,
					"POST", json);
			Log.i("Addfans", responce);
			JSONObject jsonObject = new JSONObject(responce);
			if (jsonObject != null && jsonObject.length() > 0) {
				int code = jsonObject.getInt("Code");
				String message = jsonObject.getString("Message");
				if (code == 0) {
					((AddFansActivity) context).insertContacts(
							context.getResources().getString(R.string.add_name)
									+ name, phone);
					// The stored added-fans state is updated first, so the count read next already
					// includes this add.
					DatasUtil.changeFensNumState(context, 1);
					int number = DatasUtil.getHadAddFansNum(context);
					msg.what = 0;
					msg.arg1 = number;
					// The tapped button goes back to the handler so that the same row can be
					// marked.
					msg.obj = v;
					hanlder.sendMessage(msg);
					
				} else {
					msg.what = 1;
					msg.arg1 = code;
					msg.obj = message;
					hanlder.sendMessage(msg);
				}
			} else {
				msg.what = 2;
				hanlder.sendMessage(msg);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// A network or parse failure is reported like an empty reply.
			hanlder.sendEmptyMessage(2);
		} catch (JSONException e) {
			e.printStackTrace();
			hanlder.sendEmptyMessage(2);
		}

	}

	/**
	 * The button's tag is its row position; marking it true in recordMap makes later taps on that
	 * row do nothing until new data clears the map.
	 */
	public void controlItem(View v) {
		v.setClickable(false);
		v.setBackgroundResource(R.drawable.yijiafen);
		rankAdapter.recordMap.put((Integer) v.getTag(), true);
	}
	
	/**
	 * 从最强粉丝榜返回到添加粉丝界面更改标题显示及重新获取数据
	 */
	public static void changeTitleAndData(Context context, String industry, String area) {
		// The tab is added at once when it was never opened, so the static text views and adapter
		// exist. The tab takes AddFansActivity's ids as its own, so a later pull-to-refresh keeps
		// the pinned filter. The rank is asked for as the logged-in user who pinned.
		AddFansActivity.contralDataFrame(context, 1);
		((FragmentActivity) context).getSupportFragmentManager().executePendingTransactions();
		AddFansActivity.fansRankFragment.cityId = AddFansActivity.city_id;
		AddFansActivity.fansRankFragment.industry_id = AddFansActivity.industry_id;
		fansRank_industry_text.setText(industry);
		fansRank_area_text.setText(area);
		// Asks with isFresh true and the stored user id; the notify after it only redraws the rows
		// already held, since the reply comes later.
		getFansData(context,SystemMsgUtil.getSingleKey(context),
				Util.getCurrentTimeTop10(), 0, AddFansActivity.city_id,
				AddFansActivity.industry_id, DatasUtil.getUserInfoInt(context, "Id"), true);
		rankAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Row button taps from FansRankAdapter land here; name, phone and fan id are read from the
	 * adapter's list at the button's tag position.
	 */
	public class AdapterCallBack implements FansRankAdapter.CallBack{

		@Override
		public void click(View v) {
			// The Boolean stored for the row is unboxed; only a row not yet marked as added starts
			// a request.
			if (!rankAdapter.recordMap.get(v.getTag())) {
				if (userAblePoints > 0) {
					LogUtils.showCenterToast(getActivity(), "正在处理……");
					String name = rankAdapter.list.get((Integer) v.getTag())
							.getName();
					String phone = rankAdapter.list.get((Integer) v.getTag()).getPhone();
					String fansId = rankAdapter.list.get((Integer) v.getTag()).getId()+"";
					Log.i(TAG, "--插入name：" + name+"--phone："+phone+"--UserId：+"+fansId);
					final Context context = getActivity();
					// addFens blocks on the network, so each tap gets its own worker thread, and
					// the result comes back through the handler.
					new Thread() {
						public void run() {
							addFens(context, fansId, name, phone, v);
						}
					}.start();
					// Called whether or not the thread has finished, passing the dialog field as
					// it stands.
					AddFansFragment.dismissDialog(dialog);
				} else {
					LogUtils.showCenterToast(getActivity(), "可用积分不足，请获取积分后在来操作！");
				}
			}
		}
		
	}

}
