/*
 * Lists the user's saved cards from the server ten at a time. Pull-to-refresh fetches the newest
 * page and load-more continues from the timestamp of the last card received. Both actions wait 1.5
 * s, then call getCardsData. That method parses the JSON reply into PersonCard objects, merges
 * them into cardsList, which the adapter shares, and redraws the list. Tapping a card replaces the
 * container with a pager fragment over the whole list. The host activity's canBack flag stays
 * false from the start of a request until its reply or failure.
 */
package com.evdatix.wsbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdatix.wsbox.activity.PersonalCardActivity;
import com.evdatix.wsbox.adapter.PersonCardsAdapter;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCardsFragment extends Fragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

	private ListView cardsListView;
	private PersonCardsAdapter cardsAdapter;
	/**
	 * The same instance is handed to the adapter, so it must only be changed in place with clear
	 * or addAll, never reassigned. The adapter shows the changes after notifyDataSetChanged.
	 */
	private ArrayList<PersonCard> cardsList = new ArrayList<PersonCard>();
	/**
	 * Set from the Date of the last item in the latest non-empty page and used as ts by onLoad. It
	 * is null until such a page has arrived.
	 */
	private String lastTemp;
	private RefreshLayout personCardrefresh;
	private boolean isLoad = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Empties the list so each newly created fragment starts with no cards before its first
		// refresh fills it.
		if (cardsList != null) {
			cardsList.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_person_cards, null);
		
		personCardrefresh = (RefreshLayout) view.findViewById(R.id.person_card_refresh_view);
		personCardrefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		personCardrefresh.setOnRefreshListener(this);
		personCardrefresh.setOnLoadListener(this);
		
		cardsListView = (ListView) view.findViewById(R.id.person_cards_list_view);
		cardsListView.setOnItemClickListener(this);
		cardsAdapter = new PersonCardsAdapter(getActivity(), cardsList);
		cardsListView.setAdapter(cardsAdapter);
		
		// Posting defers the spinner until the view is attached. onRefresh below then starts the
		// first fetch without waiting for a pull.
		personCardrefresh.post(new Thread(new Runnable() {
			
			@Override
			public void run() {
				personCardrefresh.setRefreshing(true);
			}
		}));
		
		onRefresh();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while a load-more is running, so the pager is not built from a list
		// that is about to grow.
		if (personCardrefresh != null && personCardrefresh.isLoading) {
			return;
		}
		personCardrefresh.setLoading(false);
		// The pager gets the full list and the tapped index, and addToBackStack lets Back return
		// to this list.
		PersonCardsPagerFragment pagerFragment = PersonCardsPagerFragment.newInstance(cardsList, position);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.person_cards_layout_view, pagerFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onRefresh() {
		
		// Back is blocked while a request is pending. Its reply or failure sets canBack to true again.
		isLoad = true;
		((PersonalCardActivity)getActivity()).canBack = false;
		// After the 1.5 s delay the request is only queued, and the spinner is hidden right away.
		// onSuccess hides it again when the reply arrives.
		personCardrefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				// Refresh asks for 10 cards using the value from Util.getCurrentTimeTop10 as ts,
				// while onLoad passes lastTemp instead.
				getCardsData(Util.getCurrentTimeTop10(), 10,true);
				personCardrefresh.setRefreshing(false);
			}
		}, 1500);
	}

	@Override
	public void onLoad() {
		
		isLoad = true;
		((PersonalCardActivity)getActivity()).canBack = false;
		personCardrefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				getCardsData(lastTemp, 10,false);
				personCardrefresh.setRefreshing(false);
				personCardrefresh.setLoading(false);
			}
		}, 1500);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * isFresh selects the merge rule: true replaces a non-empty list and false appends to it.
	 */
	private void getCardsData(String ts, int count, final boolean isFresh) {

		final ArrayList<PersonCard> listTemp = new ArrayList<PersonCard>();
		
		// ts and count are joined into the query string as they are, without encoding.
		String url = ServicePort.GET_CARDS_DATA + "?ts=" + ts + "&count=" + count;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE("CardsData", errorNo, strMsg);
				((PersonalCardActivity)getActivity()).canBack = true;
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.d("CardsData", "名片库请求返回结果：" + resp);
				 
				JSONObject jsonRep;
				try {
					jsonRep = new JSONObject(resp);
					// The expected reply is an object with Code (0 means success), Message, and
					// Data holding an Items array.
					if (jsonRep != null && jsonRep.length() > 0) {
						int code = jsonRep.getInt("Code");
						String message = jsonRep.getString("Message");
						if (code == 0) { // 请求成功
							
							JSONObject dataObject = jsonRep.getJSONObject("Data");
							if (dataObject != null && dataObject.length() > 0) {
								
								JSONArray itemArrays = dataObject.getJSONArray("Items");
								if (itemArrays != null && itemArrays.length() > 0) {
									
									for (int i = 0; i < itemArrays.length(); i++) {
										
										JSONObject itemObject = itemArrays.getJSONObject(i);
										// Empty item objects are skipped. A missing key in a
										// non-empty item makes getString or getInt throw, which
										// ends the whole loop at the catch, and none of this page
										// is merged.
										if (itemObject != null && itemObject.length() > 0) {
											
											PersonCard user = new PersonCard();
											
											String QRurl = itemObject.getString("WeixinQRCodeUrl");
											// 获取用户联系方式，也就是电话号码
											String phone = itemObject.getString("Phone");
											// 获取用户经营范围
											String vocational = itemObject.getString("BusinessDescription");
											// 获取用户公司logo图片URl
											String logoUrl = itemObject.getString("LogoUrl");
											// 获取用户地址
											String Address = itemObject.getString("Address");
											// 获取名片微信号
											String WeixinNum = itemObject.getString("WeixinNum");
											
											// 获取用户QQ号
											String QQNum = itemObject.getString("QQNum");
											// 获取公司名称
											String CompanyName = itemObject.getString("CompanyName");
											// 获取用户id
											int UserId = itemObject.getInt("UserId");
											// 获取备注信息
											String Remark = itemObject.getString("Remark");
											
											// 获取用户姓名
											String RealName = itemObject.getString("RealName");
											// 获取职位
											String Title = itemObject.getString("Title");
											
											// 获取日期字符串
											String date = itemObject.getString("Date").replace("T", " ").trim();

											// 获取名片模板id
											int TempletId = itemObject.getInt("TempletId");
											
											// 以最后一条的日期作为下次加载的时间戳
											if (i == itemArrays.length() - 1){
												
												// The "T" in Date has been replaced by a space so
												// the value can be converted with
												// Util.DATE_TIME_PATTERN. Only the last item's
												// timestamp is kept for the next load.
												lastTemp = Util.date2TimeStamp(date, Util.DATE_TIME_PATTERN);
											}
											
											// Empty strings are not passed to the setters, so
											// those PersonCard fields keep whatever value the bean
											// already has.
											if (!TextUtils.isEmpty(QRurl)) {
												user.setQRCodeUrl(QRurl);
											}
											if (!TextUtils.isEmpty(vocational)) {
												user.setVocational(vocational);
											}
											if (!TextUtils.isEmpty(logoUrl)) {
												user.setLogoUrl(logoUrl);
											}
											if (!TextUtils.isEmpty(Address)) {
												user.setAddress(Address);
											}
											if (!TextUtils.isEmpty(WeixinNum)) {
												user.setWechat(WeixinNum);
											}
											if (!TextUtils.isEmpty(QQNum)) {
												user.setQq(QQNum);
											}
											if (!TextUtils.isEmpty(CompanyName)) {
												user.setCompanyName(CompanyName);
											}
											
											user.setId(UserId);
											user.setCardType(TempletId);
											if (!TextUtils.isEmpty(RealName)) {
												user.setName(RealName);
											}
											
											if (!TextUtils.isEmpty(Title)) {
												user.setJobName(Title);
											}
											
											if (!TextUtils.isEmpty(phone)) {
												user.setPhone(phone);
											}
											
											if (!TextUtils.isEmpty(Remark)) {
												user.setRemark(Remark);
											}
											listTemp.add(user);
										}
									}
									
									// An empty Items array takes the "loaded" branch further down,
									// so listTemp is empty here only when every item was an empty
									// object. Example: with 10 cards shown, a refresh returning 10
									// replaces them all, while a load returning 5 makes 15. An
									// empty result never clears the list.
									if (cardsList.isEmpty()){
										
										if (isFresh) {
											
											if (listTemp.isEmpty()){
												
												Toast.makeText(getActivity(), "数据加载完毕，暂无数据可加载！", Toast.LENGTH_SHORT).show();
											} else {
												cardsList.addAll(listTemp);
											}
										} else {
											if (listTemp.isEmpty()){
												
												Toast.makeText(getActivity(), "数据加载完毕，暂无数据可加载！", Toast.LENGTH_SHORT).show();
											} else {
												cardsList.addAll(listTemp);
											}
										}
									} else {
										
										if (isFresh) {
											
											if (!listTemp.isEmpty()){
												
												cardsList.clear();
												cardsList.addAll(listTemp);
											}
										} else {
											
											if (!listTemp.isEmpty()){
												cardsList.addAll(listTemp);
											}
										}
									}
									
								} else {
									Log.e("CardsData", "返回的数据data is null");
									LogUtils.showCenterToast(getActivity(), "数据已加载完毕！");
								}
							} else {
								Log.e("CardsData", "返回的数据data is null");
								LogUtils.showCenterToast(getActivity(), "数据已加载完毕！");
							}
						} else { // 请求失败，返回错误信息
							LogUtils.showCenterToast(getActivity(), "数据请求失败，错误码：" + code + ",错误信息：" + message);
						}
					} else {
						Log.e("CardsData", "请求放回结果为null");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after parse errors and non-zero codes too, so every reply redraws the list,
				// stops the spinner and re-enables Back.
				cardsAdapter.notifyDataSetChanged();
				personCardrefresh.setRefreshing(false);
				((PersonalCardActivity)getActivity()).canBack = true;
			}
		});
		isLoad = false;
	} 
}
