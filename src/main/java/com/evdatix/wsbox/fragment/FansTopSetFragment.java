/*
 * Lets a logged-in user pin their fan listing: they pick an industry filter and an area filter
 * from two full-screen drop-down popups, see the point cost for that pair, and confirm to post the
 * pin request. Header taps, popup entries, the pin button and the confirm dialog all report to the
 * single onClick, which updates the industryId/industry_name and areaId/areaName fields, records a
 * pick counter through DatasUtil under "IndustryClick" or "areaClick", and calls changeTopIntegral
 * to refresh the shown cost. onResume must run before any popup is used: it builds both popups if
 * needed and fills their entries from the stored profile. The confirm path reads the counters to
 * choose which IDs to send, saves the chosen conditions to the "FansRankCondition" preferences,
 * and onDestroy clears the counters.
 */
package com.evdatix.wsbox.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdatix.wsbox.activity.AddFansActivity;
import com.evdatix.wsbox.activity.LoginActivity;
import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FansTopSetFragment extends Fragment implements View.OnClickListener{
	private String TAG = "SetTop";
	
	public String baseCoast;
	public String allCoast;
	
	private LinearLayout top_industry_button;
	private LinearLayout top_area_button;
	private LinearLayout top_sex_button;
	
	private TextView top_industry_text;
	private TextView top_area_text;
	private TextView top_sex_text;
	
	private ImageView top_industry_pic;
	private ImageView top_area_pic;
	private ImageView top_sex_pic;
	
	//行业弹出窗
	private PopupWindow industryPopup;
	private LinearLayout top_industry_dimiss_bt;
	private LinearLayout top_industry_dimiss_bt2;
	private TextView top_industry_all;
	private TextView top_industry_other;
	private List<TextView> industryList;
	private View top_industry_line;

	
	
	//地区弹出窗
	private PopupWindow areaPopup;
	private LinearLayout top_area_dimiss_bt;
	private LinearLayout top_area_dimiss_bt2;
	private TextView top_area_all;
	private TextView top_area_province;
	private TextView top_area_city;
	private View top_area_viewline;


	//置顶控件
	private Button top_button;
	private TextView top_industry;
	private TextView top_area;
	private TextView top_cost_integral;
	/**
	 * Held in a field so the dialog's own listener can pass it to AddFansFragment.dismissDialog.
	 */
	private MyDialog myDialog;
	
	private String industry_name = "全部";
	/**
	 * Both IDs stay decimal strings because they go straight into request params and preferences;
	 * changeTopIntegral parses areaId with Integer.parseInt, so it must stay numeric, which every
	 * assignment here keeps by using "0" or String.valueOf of a stored int.
	 */
	private String industryId = "0";
	private String areaName = "全国";
	private String areaId = "0";
	/**
	 * Pick counters start at 1 and grow by one after each choice, so the values handed to
	 * changeButtonCash run 1, 2, 3…; they reset whenever the fragment is recreated.
	 */
	int industryPicks = 1;
	int areaPicks = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the XML root's layout_ attributes are not applied here; the
		// fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_set_top, null);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		top_industry_button = (LinearLayout) view.findViewById(R.id.top_industry_button);
		top_area_button = (LinearLayout)view.findViewById(R.id.top_area_button);
		top_sex_button = (LinearLayout)view.findViewById(R.id.top_sex_button);;
		
		top_industry_text = (TextView)view.findViewById(R.id.top_industry_text);
		top_area_text = (TextView)view.findViewById(R.id.top_area_text);
		top_sex_text = (TextView)view.findViewById(R.id.top_sex_text);
		
		top_industry_pic = (ImageView) view.findViewById(R.id.top_industry_pic);
		top_area_pic = (ImageView) view.findViewById(R.id.top_area_pic);
		top_sex_pic = (ImageView)  view.findViewById(R.id.top_sex_pic);
		
		top_industry = (TextView) view.findViewById(R.id.top_industry);
		top_area = (TextView) view.findViewById(R.id.top_area);
		top_cost_integral = (TextView) view.findViewById(R.id.top_cost_integral);
		
		top_button = (Button) view.findViewById(R.id.top_button);
		
		top_industry_button.setOnClickListener(this);
		top_area_button.setOnClickListener(this);
		top_sex_button.setOnClickListener(this);
		top_button.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// The popup entries and close areas register this same fragment as their listener in the
		// init methods, so their ids arrive in this switch as well as the header and pin button
		// ids.
		switch(v.getId()){
		case R.id.top_industry_button:
			titleSelectEffect(0);
			// Must run before showAsDropDown: it creates the popup when the field is null,
			// otherwise dismisses it so the show call below anchors it afresh under the tapped
			// header.
			getPopupWindowInstance(0);
			industryPopup.showAsDropDown(v);
			break;
		case R.id.top_area_button:
			titleSelectEffect(1);
			getPopupWindowInstance(1);
			areaPopup.showAsDropDown(v);
			break;
		case R.id.top_button:
			// Without a login the tap only opens LoginActivity; no dialog or request is made.
			if(DatasUtil.isLogin(getActivity())){
			// The prompt quotes whatever cost text changeTopIntegral last wrote, so it matches the
			// current picks.
			myDialog = new MyDialog(getActivity(), "是否消耗"+top_cost_integral.getText().toString()+"个积分进行置顶？", 
					R.style.Mydialog, new MyDialogListener() {
				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.dialog_button1:
						// The four branches cover every combination of the two stored counters
						// being zero or not; a zero counter sends "0" for that filter in place of
						// the field's ID, e.g. industry counter 0 and area counter 2 posts
						// setTop(areaId, "0"). Each branch dismisses the dialog.
						if((DatasUtil.getButtonCash(getActivity(), "IndustryClick") != 0)&&DatasUtil.getButtonCash(getActivity(), "areaClick") != 0){
							Log.i(TAG, "---请求访问数据cityId："+areaId+"--industryId:"+industryId);
							setTop(areaId,industryId);
							AddFansFragment.dismissDialog(myDialog);
						}else if(DatasUtil.getButtonCash(getActivity(), "IndustryClick") == 0 && DatasUtil.getButtonCash(getActivity(), "areaClick") != 0){
							Log.i(TAG, "---请求访问数据cityId："+areaId+"--industryId:"+"0");
							setTop(areaId,"0");
							AddFansFragment.dismissDialog(myDialog);
						}else if(DatasUtil.getButtonCash(getActivity(), "IndustryClick") != 0 && DatasUtil.getButtonCash(getActivity(), "areaClick") == 0){
							Log.i(TAG, "---请求访问数据cityId："+"0"+"--industryId:"+industryId);
							setTop("0",industryId);
							AddFansFragment.dismissDialog(myDialog);
						}else if(DatasUtil.getButtonCash(getActivity(), "IndustryClick") == 0 && DatasUtil.getButtonCash(getActivity(), "areaClick") == 0){
							Log.i(TAG, "---请求访问数据cityId："+"0"+"--industryId:"+"0");
							setTop("0","0");
							AddFansFragment.dismissDialog(myDialog);
						}
						// These saved conditions take the fields as they stand, not the values
						// passed to setTop above, and are written as soon as the request is sent,
						// before any reply.
						setFansRankCondition("IndustryId", industryId);
						setFansRankCondition("Industry", industry_name);
						setFansRankCondition("CityId", areaId);
						setFansRankCondition("AreaName", areaName);
						break;
					case R.id.dialog_button2:
						AddFansFragment.dismissDialog(myDialog);
						break;
					}
				}
			});
			myDialog.show();
			}else{
				
				ToolsUtil.activitySkip(getActivity(), LoginActivity.class, false);
				
			}
			break;
		case R.id.top_area_dimiss_bt2:
			areaPopup.dismiss();
			break;
		case R.id.top_area_all:
			areaPopup.dismiss();
			top_area_text.setText(top_area_all.getText().toString());
			top_area.setText(top_area_all.getText().toString());
			// "0" selects the nationwide rate in changeTopIntegral.
			areaId = "0";
			areaName = top_area_all.getText().toString();
			DatasUtil.changeButtonCash(getActivity(), "areaClick", areaPicks);
			changeTopIntegral();
			areaPicks++;
			break;
		case R.id.top_area_province:
			areaPopup.dismiss();
			top_area_text.setText(top_area_province.getText().toString());
			top_area.setText(top_area_province.getText().toString());
			// The profile's stored province id becomes areaId; if that stored int is 0, areaId is
			// "0" and the cost uses the nationwide rate although the label shows the province
			// name.
			String profileProvinceId = String.valueOf(DatasUtil.
					getUserInfoInt(getActivity(), "Province_Id"));
			if(profileProvinceId.equals("")||profileProvinceId.equals("null")||profileProvinceId == null||profileProvinceId.length() < 0){
				areaId = "0";
			}else{
				areaId = profileProvinceId;
			}
			areaName = top_area_province.getText().toString();
			changeTopIntegral();
			DatasUtil.changeButtonCash(getActivity(), "areaClick", areaPicks);
			areaPicks++;
			break;
		case R.id.top_area_city:
			areaPopup.dismiss();
			top_area_text.setText(top_area_city.getText().toString());
			top_area.setText(top_area_city.getText().toString());
			// Same as the province case but reads City_Id; an id with a nonzero remainder mod
			// 10000 is then billed at the city rate, while one divisible by 10000 is billed at the
			// province rate.
			String profileCityId = String.valueOf(DatasUtil.getUserInfoInt(getActivity(), "City_Id"));
			if(profileCityId.equals("")||profileCityId.equals("null")||profileCityId == null||profileCityId.length() < 0){
				areaId = "0";
			}else{
				areaId = profileCityId;
			}
			areaName = top_area_city.getText().toString();
			changeTopIntegral();
			DatasUtil.changeButtonCash(getActivity(), "areaClick", areaPicks);
			areaPicks++;
			break;
		case R.id.top_area_dimiss_bt:
			areaPopup.dismiss();
			break;
		case R.id.top_industry_all:
			industryPopup.dismiss();
			top_industry_text.setText(AddFansFragment.getTextString(top_industry_all));
			top_industry.setText(AddFansFragment.getTextString(top_industry_all));
			DatasUtil.changeButtonCash(getActivity(), "IndustryClick", industryPicks);
			// "0" selects the all-industry rate in changeTopIntegral and is what setTop sends for
			// every industry.
			industryId = "0";
			industry_name = "全部";
			changeTopIntegral();
			industryPicks++;
			break;
		case R.id.top_industry_other:
			industryPopup.dismiss();
			top_industry_text.setText(AddFansFragment.getTextString(top_industry_other));
			top_industry.setText(AddFansFragment.getTextString(top_industry_other));
			// A stored Industry_Id of 0 becomes "0", which bills this pick at the all-industry
			// rate.
			String profileIndustryId = String.valueOf(DatasUtil.getUserInfoInt(getActivity(), "Industry_Id"));
			if(!profileIndustryId.equals("")&&profileIndustryId.length()>=0&&!profileIndustryId.equals("null")&&profileIndustryId != null){
				industryId = profileIndustryId;
			}else{
				industryId = "0";
			}
			// The name comes from the stored Industry text, the same text controlIndustry put on
			// this entry.
			industry_name = DatasUtil.getUserInfo(getActivity(), "Industry");
			changeTopIntegral();
			DatasUtil.changeButtonCash(getActivity(), "IndustryClick", industryPicks);
			industryPicks++;
			break;
		case R.id.top_industry_dimiss_bt2:
			industryPopup.dismiss();
			break;
			
		case R.id.top_industry_dimiss_bt:
			industryPopup.dismiss();
			break;
		}
	}
	
	/**
	 * Marks the opened header red with an up arrow and resets the others to black with down
	 * arrows; the sex header is always reset, and indexes other than 0 and 1 change nothing.
	 */
	private void titleSelectEffect(int index) {
		switch(index){
		case 0:
			this.top_industry_text.setTextColor(getResources().getColor(R.color.red));
			this.top_industry_pic.setImageResource(R.drawable.up_pic);
			this.top_area_text.setTextColor(getResources().getColor(R.color.black));
			this.top_area_pic.setImageResource(R.drawable.down_pic);
			this.top_sex_text.setTextColor(getResources().getColor(R.color.black));
			this.top_sex_pic.setImageResource(R.drawable.down_pic);
			break;
		case 1:
			this.top_industry_text.setTextColor(getResources().getColor(R.color.black));
			this.top_industry_pic.setImageResource(R.drawable.down_pic);
			this.top_area_text.setTextColor(getResources().getColor(R.color.red));
			this.top_area_pic.setImageResource(R.drawable.up_pic);
			this.top_sex_text.setTextColor(getResources().getColor(R.color.black));
			this.top_sex_pic.setImageResource(R.drawable.down_pic);
			break;
		}
	}
	
	/**
	 * Index 0 is the industry popup, 1 the area popup. The early return skips creation only; the
	 * caller still shows the existing popup.
	 */
	private void getPopupWindowInstance(int index) {
		switch(index){
		case 0:
			if (null != industryPopup) {
				industryPopup.dismiss();
				return;
			} else {
				initIndustryPopupWindow();
			}
			break;
		case 1:
			if (null != areaPopup) {
				areaPopup.dismiss();
				return;
			} else {
				initAreaPopupWindow();
			}
			break;
		}
	}
	/**
	 * The views must be looked up before controlIndustry runs, because it hides or relabels
	 * top_industry_line and top_industry_other.
	 */
	private void initIndustryPopupWindow(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_top_industry, null);
		industryList = new ArrayList<TextView>();
		top_industry_dimiss_bt = (LinearLayout) popupView.findViewById(R.id.top_industry_dimiss_bt);
		top_industry_dimiss_bt2 = (LinearLayout) popupView.findViewById(R.id.top_industry_dimiss_bt2);
		top_industry_all = (TextView) popupView.findViewById(R.id.top_industry_all);
		top_industry_other = (TextView) popupView.findViewById(R.id.top_industry_other);
		top_industry_line = popupView.findViewById(R.id.top_industry_line);
		
		controlIndustry();
		
		industryList.add(top_industry_all);
		industryList.add(top_industry_other);
		
		top_industry_all.setOnClickListener(this);
		top_industry_other.setOnClickListener(this);
		top_industry_dimiss_bt2.setOnClickListener(this);
		top_industry_dimiss_bt.setOnClickListener(this);
		
		// The FILL_PARENT sizes from the constructor are replaced just below with the screen size
		// in pixels from Util.
		industryPopup = new PopupWindow(popupView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		//设置允许在外点击消失
		industryPopup.setFocusable(true); 
		industryPopup.setBackgroundDrawable(new BitmapDrawable());
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		industryPopup.setWidth(mScreenWidth);
		industryPopup.setHeight(mScreenHeight);
	}
	
	private void initAreaPopupWindow(){
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_top_area, null);
		top_area_dimiss_bt = (LinearLayout) popupView.findViewById(R.id.top_area_dimiss_bt);
		top_area_dimiss_bt.setOnClickListener(this);
		top_area_dimiss_bt2 = (LinearLayout) popupView.findViewById(R.id.top_area_dimiss_bt2);
		top_area_dimiss_bt2.setOnClickListener(this);
		top_area_viewline = popupView.findViewById(R.id.top_area_viewline);
		top_area_all = (TextView) popupView.findViewById(R.id.top_area_all);
		top_area_province = (TextView) popupView.findViewById(R.id.top_area_province);
		top_area_city = (TextView) popupView.findViewById(R.id.top_area_city);
		
		// controlArea touches the divider and both entries, so it runs only after all three
		// lookups above.
		controlArea();
		
		top_area_all.setOnClickListener(this);
		top_area_province.setOnClickListener(this);
		top_area_city.setOnClickListener(this);
		
		areaPopup = new PopupWindow(popupView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		//设置允许在外点击消失
		areaPopup.setFocusable(true); 
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		int mScreenWidth = Util.getScreenWidth(getActivity());
		int mScreenHeight = Util.getScreenHeight(getActivity());
		areaPopup.setWidth(mScreenWidth);
		areaPopup.setHeight(mScreenHeight);
	}
	//cityId为0按全国计费，能被10000整除按省计费，否则按市计费
	private void changeTopIntegral() {
		// Worked example: areaId "320000" parses to 320000, 320000 % 10000 is 0, so with
		// industryId "0" the cost is allIndustryCoast + provinceCoast; "320100" leaves 100 and
		// takes cityCoast; "0" takes countryCoast. The rates are static fields of AddFansActivity
		// read at call time.
		int cityId = Integer.parseInt(areaId);
		Log.i(TAG, "industryId:"+industryId+"----cityId："+cityId+"----areaId:"+areaId);
		// Only the exact string "0" counts as all industries; any other ID takes industryCoast.
		if(industryId.equals("0")){
			if(cityId == 0){
				int coast = AddFansActivity.allIndustryCoast + AddFansActivity.countryCoast;
				String myCoast = Integer.toString(coast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
				top_cost_integral.setText(myCoast);
			}else if(cityId%10000 == 0){
				int coast = AddFansActivity.allIndustryCoast + AddFansActivity.provinceCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}else{
				int coast = AddFansActivity.allIndustryCoast + AddFansActivity.cityCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}
		}else{
			if(cityId == 0){
				int coast = AddFansActivity.industryCoast + AddFansActivity.countryCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}else if(cityId%10000 == 0){
				int coast = AddFansActivity.industryCoast + AddFansActivity.provinceCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}else{
				int coast = AddFansActivity.industryCoast + AddFansActivity.cityCoast;
				String myCoast = Integer.toString(coast);
				top_cost_integral.setText(myCoast);
				Log.i(TAG, "----22-2-2-2--消耗积分："+myCoast);
			}
		}
	}
	
	@Override
	public void onResume() {
		// Builds a popup only when its field is null, then refreshes its entries from the profile
		// each time, since the stored city, province or industry may have changed while paused.
		if(areaPopup != null){
			controlArea();
		}else{
			initAreaPopupWindow();
			controlArea();
		}
		if(industryPopup != null){
			controlIndustry();
		}else{
			initIndustryPopupWindow();
			controlIndustry();
		}
		// Runs after the popups are ready and relies on top_cost_integral from onCreateView, which
		// precedes onResume.
		changeTopIntegral();
		super.onResume();
	}
	
	/**
	 * Hides entries for which the profile has no usable name. Examples: city "" and province ""
	 * hides the divider and both entries; equal names show only the province entry; city "" with
	 * province "P" hides the divider and the city entry and labels the province "P".
	 */
	public void controlArea(){
		String city = DatasUtil.getUserInfo(getActivity(), "City");
		String province = DatasUtil.getUserInfo(getActivity(), "Province");
		Log.i(TAG, "--置顶区域：city"+city+"-:-province"+province);
		if((city.equals("") && province.equals(""))||(city.equals("null")&&province.equals("null"))||(city.length()<1&&province.length()<0)){ 
			top_area_viewline.setVisibility(View.GONE);
			top_area_city.setVisibility(View.GONE);
			top_area_province.setVisibility(View.GONE);
		}else if(city.equals(province)){
			top_area_viewline.setVisibility(View.GONE);
			top_area_city.setVisibility(View.GONE);
			top_area_province.setText(province);
		}else{
			if(city.equals("")||city==null||city.equals("null")||city.length()<1){
				top_area_viewline.setVisibility(View.GONE);
				top_area_city.setVisibility(View.GONE);
			}else{
				top_area_city.setText(city);
			}
			if(province.equals("")||province.equals("null")||province==null||province.length()<1){
				top_area_viewline.setVisibility(View.GONE);
				top_area_province.setVisibility(View.GONE);
			}else{
				top_area_province.setText(province);
			}
		}
	}
	/**
	 * An empty or "null" stored industry hides the profile-industry entry and its divider;
	 * otherwise the entry shows the stored name, which the other-industry click later copies into
	 * industry_name.
	 */
	public void controlIndustry(){
		String industry = DatasUtil.getUserInfo(getActivity(), "Industry");
		if(industry.equals("")||industry.equals("null")||industry==null){
			top_industry_line.setVisibility(View.GONE);
			top_industry_other.setVisibility(View.GONE);
		}else{
			top_industry_other.setText(industry);
		}
	}
		/**
		 * commit writes synchronously, so the value is on disk before the dialog closes.
		 */
		public void setFansRankCondition(String key , String value){
		SharedPreferences preferences = getActivity().getSharedPreferences("FansRankCondition", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * True when the stored "AddFans" points are at least the cost, e.g. 50 points against cost
	 * "50" gives true; Integer.parseInt throws NumberFormatException if either string is not a
	 * plain integer.
	 */
	private boolean pointsCheck(String coast){
		boolean flag = false;
		String countPoint = DatasUtil.getUserInfo(getActivity(), "AddFans");
		int points = Integer.parseInt(countPoint);
		int coasts = Integer.parseInt(coast);
		if (points > coasts || points == coasts) { 
			flag = true;//积分够
		}
		return flag;
	}
	
	/**
	 * Sex is always sent as "0". The parameters are final because the callback below parses them
	 * again on success.
	 */
	private void setTop(final String cityId,final String industryId){
		String url = ServicePort.POST_SET_TOP;
		ApiClientUtil api = new ApiClientUtil();
		AjaxParams params = new AjaxParams();
		// The user id is read from stored profile data as an int and sent as its decimal text.
		params.put("UserId",String.valueOf(DatasUtil.getUserInfoInt(getActivity(), "Id")));
		params.put("CityId", cityId);
		params.put("IndustryId", industryId);
		params.put("Sex", "0");
		Log.i(TAG, "请求访问URL："+url+"---请求访问数据："+params);
		api.Post(getActivity(),url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i(TAG, "---访问失败----");
			}
			@Override
			public void onSuccess(Object t) {
				Log.i(TAG, "-----网络数据请求结果t："+t.toString());
				// Once the screen is left, getActivity() is null and there is nothing to show the
				// reply on; the pin is kept by the server all the same.
				if(getActivity() == null){
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if(jsonObject != null && jsonObject.length() > 0){
						// In this code Code -1 is the success case; any other code shows the
						// server's Message text.
						int code = jsonObject.getInt("Code");
						if(code == -1){
							LogUtils.showCenterToast(getActivity(), "置顶成功！");
							// Stores the pinned filters in AddFansActivity's static fields and
							// refreshes the rank title with the labels currently shown, which may
							// differ from the IDs sent when a counter was zero.
							AddFansActivity.city_id = Integer.parseInt(cityId);
							AddFansActivity.industry_id = Integer.parseInt(industryId);
							FansRankFragment.changeTitleAndData(getActivity(), top_industry.getText().toString(), top_area.getText().toString());
						}else{
							LogUtils.showCenterToast(getActivity(), jsonObject.getString("Message"));
							Log.i(TAG, "-----置顶失败码："+code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		// Clearing the pick counters here makes the next instance start with no recorded picks, so
		// until a new pick its confirm dialog reads zero counters and sends "0" for both filters.
		DatasUtil.clearButtonCash(getActivity());
		super.onDestroy();
	}
}
