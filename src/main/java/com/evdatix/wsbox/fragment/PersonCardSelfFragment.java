/*
 * Shows the user's own business card in one of five child template fragments, and lets the user
 * cycle through the templates, edit the card and save it as an image. When the view is created,
 * the card is fetched once on a background thread. Its result, and the results of both uploads,
 * come back as message codes to a Handler; the Handler logs them and, for codes 100 and 1000,
 * picks the template to show. Edits arrive through the personCardEditDialog callback updateData,
 * which refreshes the template and uploads the card fields with the logo and QR images. Saving
 * renders the frame to a PNG and posts the current template number to the server.
 */
package com.evdatix.wsbox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.port.ConnectUtils;
import com.evdatix.wsbox.port.MultipartRequest;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.DownloadThread;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wsbox.util.SystemMsgUtil;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.personCardEditDialog;
import com.evdatix.wssucaik.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCardSelfFragment extends Fragment implements View.OnClickListener,
		personCardEditDialog.updateDataListener {

	// 风格模板计数
	private int count = 0;
	/**
	 * Container for the current template fragment; saving renders this view to mycard.png.
	 */
	private FrameLayout framelayout;
	private ImageView editBt, changeBt;
	private ImageView saveImg;
	private FragmentManager manager;
	/**
	 * changeFrame recreates these on every switch, so a reference only lives until the next
	 * switch.
	 */
	private PersonCardSelfFragment1 personCardSelfFragment1;
	private PersonCardSelfFragment2 personCardSelfFragment2;
	private PersonCardSelfFragment3 personCardSelfFragment3;
	private PersonCardSelfFragment4 personCardSelfFragment4;
	private PersonCardSelfFragment5 personCardSelfFragment5;
	private personCardEditDialog editDialog;
	/**
	 * Null until the load or the edit dialog supplies one; the load fills an existing card in
	 * place rather than replacing it.
	 */
	private PersonCard card = null;
	private Handler handler;
	/**
	 * Local image paths from the edit dialog; when empty, postCard uploads the logo.png and qr.png
	 * that the load downloaded into the cards directory.
	 */
	private String logoPath = null;
	private String qrPath = null;
	/**
	 * Set by the load from the card's Date as a timestamp string, so it is still null when the
	 * first fetch in onCreateView reads it.
	 */
	private String lastTemp;
	/**
	 * Created on the first postCard call, so it stays null if nothing was posted.
	 */
	private RequestQueue mQueue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_card_self, null);
		manager = getChildFragmentManager();
		initView(view);
		
		// The fetch runs off the UI thread, and its results reach the view only through handler
		// messages 100 and 1000, which call changeFrame.
		new Thread(){

			@Override
			public void run() {
				super.run();
				//获取名片数据
				getPersonCardData(lastTemp);
			}
		}.start();
		
		// Created with no Looper here in onCreateView, so it binds to the main thread's looper and
		// handleMessage runs on the UI thread, where fragment transactions are made.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 0, 1, 2 and -1 only log the outcome of postCard and postUpdateCard; both
				// uploads share codes 1 and 2.
				if (msg.what == 0) {
					Log.d("CardsData", "-------->发布成功<---------");
				} else if (msg.what == 1) {
					Log.d("CardsData", "-------->发布失败,确认所需字段是否完整<---------");
				} else if (msg.what == 2) {
					Log.d("CardsData", "-------->用户不存在<---------");
				} else if (msg.what == -1) {
					Log.d("CardsData", "-------->更新成功<---------");
				} else if (msg.what == 100) {
					Log.d("CardsData", "数据加载成功 ");
					if(card!=null){
						int type = card.getCardType();
						// TempletId 1..5 maps to count 0..4. Any other value shows the first
						// template.
						count = (type >= 1 && type <= 5) ? type - 1 : 0;
						changeFrame(count);
					}
				}else if (msg.what == 1000) {
					// Sent when the server returns a JSON null Data: the first template is built
					// from whatever card is held, which may still be null.
					changeFrame(0);
				}
			}
		};
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	// 清空所有片段引用
	private void hideAllFrame(FragmentTransaction fragmentTransaction) {
		// Only the references are dropped here; the old child leaves the container through the
		// replace that follows in changeFrame.
		if (personCardSelfFragment1 != null) {
			personCardSelfFragment1 = null;
		}
		if (personCardSelfFragment2 != null) {
			personCardSelfFragment2 = null;
		}
		if (personCardSelfFragment3 != null) {
			personCardSelfFragment3 = null;
		}
		if (personCardSelfFragment4 != null) {
			personCardSelfFragment4 = null;
		}
		if (personCardSelfFragment5 != null) {
			personCardSelfFragment5 = null;
		}

	}

	/**
	 * Since hideAllFrame has just cleared every reference, each null check passes, and every call
	 * builds a fresh template from the current card and paths and replaces what the frame holds.
	 * Example: counts 2 creates PersonCardSelfFragment3. A value outside 0..4 adds nothing, and
	 * the commit leaves the frame as it was.
	 */
	private void changeFrame(int counts) {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		hideAllFrame(fragmentTransaction);
		switch (counts) {
		case 0:
			if (personCardSelfFragment1 == null) {
				personCardSelfFragment1 = PersonCardSelfFragment1.newInstance(card,logoPath,qrPath,false);
				fragmentTransaction.replace(R.id.person_card_self_frame, personCardSelfFragment1);
			}
			break;

		case 1:
			if (personCardSelfFragment2 == null) {
				personCardSelfFragment2 = PersonCardSelfFragment2.newInstance(card,logoPath,qrPath,false);
				fragmentTransaction.replace(R.id.person_card_self_frame, personCardSelfFragment2);
			}
			break;
		case 2:
			if (personCardSelfFragment3 == null) {
				personCardSelfFragment3 = PersonCardSelfFragment3.newInstance(card,logoPath,qrPath,false);
				fragmentTransaction.replace(R.id.person_card_self_frame, personCardSelfFragment3);
			}
			break;
		case 3:
			if (personCardSelfFragment4 == null) {
				personCardSelfFragment4 = PersonCardSelfFragment4.newInstance(card,logoPath,qrPath,false);
				fragmentTransaction.replace(R.id.person_card_self_frame, personCardSelfFragment4);
			}
			break;
		case 4:
			if (personCardSelfFragment5 == null) {
				personCardSelfFragment5 = PersonCardSelfFragment5.newInstance(card,logoPath,qrPath,false);
				fragmentTransaction.replace(R.id.person_card_self_frame, personCardSelfFragment5);
			}
			break;
		}

		// commit schedules the replace on the main thread rather than running it at once.
		fragmentTransaction.commit();
	}

	private void initView(View view) {
		framelayout = (FrameLayout) view.findViewById(R.id.person_card_self_frame);
		editBt = (ImageView) view.findViewById(R.id.person_edit_bt_view);
		changeBt = (ImageView) view.findViewById(R.id.person_change_bt_view);
		saveImg = (ImageView) view.findViewById(R.id.person_card_save_img);
		// All three buttons route to onClick, which tells them apart by view id.
		saveImg.setOnClickListener(this);
		editBt.setOnClickListener(this);
		changeBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.person_edit_bt_view:
			// A new dialog is made on each press; it reports the edited card back through
			// updateData.
			editDialog = new personCardEditDialog();
			editDialog.setUpdateDataListener(this);
			editDialog.show(getFragmentManager(), "personCardEditDialog");
			break;
		case R.id.person_change_bt_view:
			// Cycles the templates with wrap-around, e.g. 3 -> 4 -> 0, so five presses return to
			// the starting template.
			if (count < 4) {
				count = count + 1;
				changeFrame(count);
			} else {
				count = 0;
				changeFrame(count);
			}

			break;

		case R.id.person_card_save_img:

			// Any earlier mycard.png is removed before the frame is rendered to the same path.
			String saveImagePath = FileHelper.getCardsDir() + "/" + "mycard.png";
			if (FileHelper.isExists(saveImagePath)) {
				FileHelper.deleteFile(saveImagePath);
			}
			ToolsUtil.saveViewBitmap(getActivity(), framelayout, saveImagePath);
			Log.e("CardsData", "当前显示的模板===" + " " + (count + 1));
			Toast.makeText(getActivity(), "名片保存成功", Toast.LENGTH_SHORT).show();
			// 发送post
			new Thread() {
				public void run() {
					// count + 1 turns the 0..4 index into the server's TempletId 1..5.
					// postUpdateCard blocks on network I/O and needs this worker thread. count is
					// read when the thread runs, not at click time.
					postUpdateCard(count + 1,DatasUtil.getUserInfoInt(getActivity(), "Id"));
				};
			}.start();
			break;
		}
	}

	@Override
	public void updateData(PersonCard card, String logoPath, String qrPath, boolean isEdit) {
		this.card = card;
		this.logoPath = logoPath;
		this.qrPath = qrPath;
		
		// Only the fragment for the current count can be non-null, because changeFrame clears the
		// others. None is shown when the card failed to load; the final else then shows one.
		if(count==0 && personCardSelfFragment1 != null){
			personCardSelfFragment1.updataData(card,logoPath,qrPath,isEdit);
		}else if(count==1 && personCardSelfFragment2 != null){
			personCardSelfFragment2.updataData(card,logoPath,qrPath,isEdit);
		}else if(count==2 && personCardSelfFragment3 != null){
			personCardSelfFragment3.updataData(card,logoPath,qrPath,isEdit);
		}else if(count==3 && personCardSelfFragment4 != null){
			personCardSelfFragment4.updataData(card,logoPath,qrPath,isEdit);
		}else if(count==4 && personCardSelfFragment5 != null){
			personCardSelfFragment5.updataData(card,logoPath,qrPath,isEdit);
		}else{
			// Rebuilds the template for count, which picks up the new card and paths through
			// newInstance.
			changeFrame(count);
		}
		//发布名片
		postCard(card);
	}
	/**
	 * Uploads the card as a multipart request. UserId goes in the query string and the text fields
	 * go as form params. The two image files go under the part names LogoImage and QRCodeImage,
	 * with the signed headers from getHeader. Server Code 0 maps to handler code 0, 1020 to 1 and
	 * 1101 to 2; other codes and unparsable replies are ignored.
	 */
	private void postCard(final PersonCard user) {
		// 发布名片
		String url = ServicePort.GET_CARDS_DATA + "?UserId=" + DatasUtil.getUserInfoInt(getActivity(), "Id");
		List<File> files = new ArrayList<File>();
		// Falls back to the logo.png downloaded by getPersonCardData when the dialog gave no path;
		// the file is added whether or not it exists.
		if (TextUtils.isEmpty(logoPath)) {
			File logoFile = new File(FileHelper.getCardsDir() + "/" + "logo" + ".png");
			files.add(logoFile);
		} else {
			Log.e("CardsData", "图片路径 === " + logoPath);
			File logoFile = new File(logoPath);
			files.add(logoFile);
		}
		// Same fallback for the QR image, using qr.png in the cards directory.
		if (TextUtils.isEmpty(qrPath)) {

			File qrFile = new File(FileHelper.getCardsDir() + "/" + "qr" + ".png");
			files.add(qrFile);
		} else {
			Log.e("CardsData", "图片路径 === " + qrPath);
			File qrFile = new File(qrPath);
			files.add(qrFile);
		}
		Map<String, String> params = new HashMap<String, String>();
		// Keys are the server's field names, the same ones getPersonCardData reads back.
		params.put("RealName", user.getName());
		params.put("WeixinNum", user.getWechat());
		params.put("QQNum", user.getQq());
		params.put("CompanyName", user.getCompanyName());
		params.put("Title", user.getJobName());
		params.put("BusinessDescription", user.getVocational());
		params.put("Address", user.getAddress());
		params.put("Remark", user.getRemark());
		
		Log.v("CardsData", "发布名片url："+url);
		MultipartRequest post = new MultipartRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.v("CardsData", "发布名片返回结果："+response);
				if (response != null && !response.equals("null") && !response.equals("") && response.length() > 0) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.length() > 0) {
							// getInt throws JSONException when Code is absent; the catch below
							// then drops the reply without a message.
							int code = jsonObject.getInt("Code");
							String msg = jsonObject.getString("Message");
							if (code == 0) {
								handler.sendEmptyMessage(0);
							}else if(code == 1020){
								handler.sendEmptyMessage(1);
							}else if(code == 1101){
								handler.sendEmptyMessage(2);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, "LogoImage", "QRCodeImage", files, params, getHeader());

		// One queue serves every save; onDestroy stops it.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		mQueue.add(post);

	}
	/**
	 * Blocking POST of the template choice, so it must run off the UI thread, as onClick arranges.
	 * The body is built by concatenation; e.g. type 3 and userId 42 give
	 * {"TempletId":"3","UserId":"42"}, both as strings. Server Code -1 becomes handler code -1;
	 * 1020 and 1101 map to 1 and 2, as in postCard.
	 */
	private void postUpdateCard(int type, int userId) {
		String url = ServicePort.GET_CARDS_DATA + "/post";
		String params = "{\"TempletId\":\"" + type + "\",\"UserId\":\"" + userId + "\"}";
		Log.i("CardsData","更新用户名片模板"+params);
		String responce = null;
		try {
			responce = ConnectUtils.getResponceString(getActivity(), url, "POST", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An IOException leaves responce null, so a failed request ends here with only the stack
		// trace printed.
		if (responce == null) {
			return;
		}
		Log.i("CardsData", responce);
		try {
			JSONObject jsonObject = new JSONObject(responce);
			if (jsonObject != null && jsonObject.length() > 0) {
				int code = jsonObject.getInt("Code");
				String msg = jsonObject.getString("Message");
				if (code == -1) {
					handler.sendEmptyMessage(-1);
				}else if(code == 1020){
					handler.sendEmptyMessage(1);
				}else if(code == 1101){
					handler.sendEmptyMessage(2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The timestamp is the current time in milliseconds as a decimal string. sign is the MD5 of
	 * ApiClientUtil.sign_header followed by that timestamp, so each call gives a new sign. Values
	 * are paired by index with ApiClientUtil.headerName, which must name them in the order appid,
	 * timestamp, sign, device id, authorization and hold at most five entries.
	 */
	private Map<String, String> getHeader() {
		Map<String, String> map = new HashMap<String, String>();
		String timestamp = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(ApiClientUtil.sign_header + timestamp);
		String deviceId = SystemMsgUtil.getSingleKey(getActivity());
		String appid = ApiClientUtil.appid;
		String Authorization = "true";
		String[] str = { appid, timestamp, sign, deviceId, Authorization };
		for (int i = 0; i < ApiClientUtil.headerName.length; i++) {
			map.put(ApiClientUtil.headerName[i], str[i]);
		}
		return map;
	}
	/**
	 * GETs the card for the stored user Id. On Code 0 with a Data object, the fields are copied
	 * into card, both images are downloaded, the card is saved locally under card_self and message
	 * 100 selects the template. A JSON null Data sends 1000 instead; failures and other codes are
	 * only logged.
	 */
	private void getPersonCardData(String ts) {
		final int userId = DatasUtil.getUserInfoInt(getActivity(), "Id");
		String url = ServicePort.GET_CARDS_DATA + "?userId=" + userId;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(getActivity(), url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CardsData", errorNo + " , " + strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				Log.d("CardsData", "个人名片请求返回结果：" + resp);
				try {
					JSONObject object = new JSONObject(resp);
					if (object != null && object.length() > 0) {
						int code = object.getInt("Code");
						String msg = object.getString("Message");
						if (code == 0) {
							Log.d("CardsData", "----------------->数据加载成功<----------------");
							// A JSON null Data converts to the string "null", which the next check
							// treats as no data.
							String data=object.get("Data").toString();
							if (data != null && !data.equals("null") && data.length() > 0) {
								JSONObject objData = object.getJSONObject("Data");
								if (objData != null && objData.length() > 0) {
									// getString and getInt throw JSONException on any missing key.
									// The catch below then drops the whole card and no message is
									// sent.
									String Phone = objData.getString("Phone");
									String LogoUrl = objData.getString("LogoUrl");
									String WeixinQRCodeUrl = objData.getString("WeixinQRCodeUrl");
									String BusinessDescription = objData.getString("BusinessDescription");
									String Address = objData.getString("Address");
									String WeixinNum = objData.getString("WeixinNum");
									String QQNum = objData.getString("QQNum");
									String CompanyName = objData.getString("CompanyName");
									int UserId = objData.getInt("UserId");
									String Remark = objData.getString("Remark");
									String RealName = objData.getString("RealName");
									String Title = objData.getString("Title");
									String Date = objData.getString("Date");
									// Replaces the ISO "T" separator with a space before parsing
									// with Util.DATE_TIME_PATTERN.
									String tempDate = Date.replace("T", " ").trim();
									lastTemp = Util.date2TimeStamp(tempDate, Util.DATE_TIME_PATTERN);
									int TempletId = objData.getInt("TempletId");
									// An existing card is updated in place, so an empty field from
									// the server keeps the value already held instead of clearing
									// it.
									if (card == null) {
										card = new PersonCard();
									}
									if (!TextUtils.isEmpty(WeixinQRCodeUrl)) {
										card.setQRCodeUrl(WeixinQRCodeUrl);
									}
									if (!TextUtils.isEmpty(BusinessDescription)) {
										card.setVocational(BusinessDescription);
									}
									if (!TextUtils.isEmpty(LogoUrl)) {
										card.setLogoUrl(LogoUrl);
									}
									if (!TextUtils.isEmpty(Address)) {
										card.setAddress(Address);
									}
									if (!TextUtils.isEmpty(WeixinNum)) {
										card.setWechat(WeixinNum);
									}
									if (!TextUtils.isEmpty(QQNum)) {
										card.setQq(QQNum);
									}
									if (!TextUtils.isEmpty(CompanyName)) {
										card.setCompanyName(CompanyName);
									}
									// Id and template type are set unconditionally; handleMessage
									// uses the type to pick the template.
									card.setId(UserId);
									card.setCardType(TempletId);
									if (!TextUtils.isEmpty(RealName)) {
										card.setName(RealName);
									}
									if (!TextUtils.isEmpty(Title)) {
										card.setJobName(Title);
									}
									if (!TextUtils.isEmpty(Phone)) {
										card.setPhone(Phone);
									}
									if (!TextUtils.isEmpty(Remark)) {
										card.setRemark(Remark);
									}

									// 开启线程下载图片
									new DownloadThread(new Handler(), LogoUrl, FileHelper.getCardsDir() + "/" + "logo" + ".png",
											FileHelper.getCardsDir() + "/" + "logo" + ".png").startThread();
									// This download and the logo download just above it write to
									// the fixed logo.png and qr.png in the cards directory. These
									// are the files postCard uploads when the dialog gives no new
									// path.
									new DownloadThread(new Handler(), WeixinQRCodeUrl, FileHelper.getCardsDir() + "/" + "qr" + ".png",
											FileHelper.getCardsDir() + "/" + "qr" + ".png").startThread();
								
									// 保存信息到本地
									DatasUtil.savePersonCard(getActivity(), "card_self", card);
									 
									// Sent only after every field has been copied, so
									// handleMessage reads the finished card when it picks the
									// template.
									handler.sendEmptyMessage(100);
								} else {
									// An empty Data object sends no message, so the frame stays
									// empty until the user switches template or edits the card.
									Log.d("CardsData", "返回的数据data is null");
									Log.d("CardsData", "数据已加载完毕！");
								}
		
							} else {
								Log.d("CardsData", "返回的数据data is null");
								Log.d("CardsData", "数据已加载完毕！");
								handler.sendEmptyMessage(1000);
							}
						} else {
							Log.e("CardsData", "----------------->数据加载失败<----------------");
							Log.e("CardsData", "错误码：" + code + ",错误信息：" + msg);
						}
					} else {
						Log.d("CardsData", "请求放回结果为null");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
