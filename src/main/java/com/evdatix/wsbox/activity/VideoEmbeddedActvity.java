/*
 * Shows a pull-to-refresh list of videos fetched from a server and opens a video detail screen for
 * logged-in users. onCreate builds the views, shows the spinner and calls onRefresh; onRefresh and
 * onLoad each wait 1.5 seconds and then call getVideoData, which sends an HTTP GET and parses the
 * JSON reply into VideoBean objects. A refresh starts from the current time and replaces dataList
 * when the reply has items. A load-more starts from lastTemp, the timestamp of the last item
 * received, and appends. The adapter is built over dataList, so each reply handled in onSuccess
 * ends with notifyDataSetChanged.
 */
package com.evdatix.wsbox.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdatix.wsbox.adapter.VideoEmbeddAdapter;
import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wsbox.bean.VideoBean;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.PostersHelpDialog;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频植入界面
 */
public class VideoEmbeddedActvity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	private PostersHelpDialog helpDialog;
	/**
	 * Backing list handed to the adapter; only getVideoData's success callback changes it, by
	 * clearing on refresh and appending parsed items.
	 */
	private List<VideoBean> dataList = new ArrayList<VideoBean>();
	private VideoEmbeddAdapter adapter;
	private ImageView videoEmbeddedBackBt, videoEmbeddedHelpView;
	private RefreshLayout videoEmbedRefreshLayout;
	private ListView videoEmbeddedListView;
	/**
	 * Kept so the adapter's click callback can pass the activity to DatasUtil.isLogin.
	 */
	private Context context = this;
	// 记录时间搓 作为加载更多
	private String lastTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_embedded_view);
		// Must run before the post below, because initView assigns videoEmbedRefreshLayout.
		initView();
		//手动刷新
		videoEmbedRefreshLayout.post(new Thread(new Runnable() {
			

			@Override
			public void run() {
				// Posting defers this until the layout is attached to the window, so the spinner
				// is drawn.
				videoEmbedRefreshLayout.setRefreshing(true);
			}
		}));
		// Called by hand because SwipeRefreshLayout.setRefreshing(true) does not notify the
		// refresh listener.
		onRefresh();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initView() {
		videoEmbeddedBackBt = (ImageView) findViewById(R.id.video_embedd_back_img);
		videoEmbeddedHelpView = (ImageView) findViewById(R.id.video_embedd_help_img);
		//listview刷新布局
		videoEmbedRefreshLayout = (RefreshLayout) findViewById(R.id.video_embedd_refreshLayout);
		videoEmbedRefreshLayout.setOnRefreshListener(this);
       //listview的加载更多设置
		videoEmbedRefreshLayout.setOnLoadListener(this);
		//设置进度条颜色
		videoEmbedRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, 
                android.R.color.holo_green_light,  
                android.R.color.holo_orange_light,  
                android.R.color.holo_red_light);
	
		videoEmbeddedListView = (ListView) findViewById(R.id.video_embedd_list_view);
		// The adapter gets dataList and a per-row listener; taps on a row's button arrive here
		// with that row's position.
		adapter = new VideoEmbeddAdapter(this, dataList,
				new VideoEmbeddAdapter.VideoOnClickListener() {

					@Override
					public void onClick(View view, int position) {
						// A user who is not logged in goes to the login screen instead of the
						// video screen.
						if (DatasUtil.isLogin(context)) {// 验证用户是否注册

							// Reads the id from the adapter's data at the tapped position, so it
							// matches the row shown.
							int id = adapter.data.get(position).getId();

							Intent intent = new Intent();
							// The video's id travels to VideoADSActivity as an int extra under the
							// key "Id".
							intent.putExtra("Id", id);
							intent.setClass(VideoEmbeddedActvity.this,
									VideoADSActivity.class);
							startActivity(intent);

							
						} else {
							// 跳转至登录界面
							ToolsUtil.activitySkip(VideoEmbeddedActvity.this,
									LoginActivity.class, false);
						}
					
					}
				});
		videoEmbeddedListView.setAdapter(adapter);

		videoEmbeddedBackBt.setOnClickListener(this);
		videoEmbeddedHelpView.setOnClickListener(this);
		videoEmbeddedListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the two fields set in initView.
		if(v==videoEmbeddedBackBt){
			finish();
		}else if(v==videoEmbeddedHelpView){

			// A new dialog is built on every tap; both of its buttons only dismiss it.
			helpDialog = new PostersHelpDialog(this, R.style.Mydialog,
					new PostersHelpDialog.PosterHelpClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.poster_help_bt:
								helpDialog.dismiss();
								break;
							case R.id.poster_help_cancle_bt:
								helpDialog.dismiss();
								break;
							}
						}
					},4);

			helpDialog.show();
		
		}
		
	}
	/**
	 * Row taps do nothing here; navigation goes through the adapter's VideoOnClickListener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	public void onRefresh() {
		Log.v("Video", "刷新");
		

		// The request is sent 1500 ms after the pull, on the UI thread via the layout's handler.
		videoEmbedRefreshLayout.postDelayed(new Runnable() {
			

			@Override
			public void run() {
				
				// A refresh starts from the current time with industryId 0 and a page size of 10,
				// and replaces the list.
				// The spinner ends when the reply arrives (onSuccess / onFailure).
				getVideoData(Util.getCurrentTimeTop10(), 0, 10,true);
			}
		}, 1500);

	}

	@Override
	public void onLoad() {
		Log.v("Video", "加载更多");
		
		// Load-more uses the same 1500 ms delay as refresh.
		videoEmbedRefreshLayout.postDelayed(new Runnable() {
			

			@Override
			public void run() {
				
				// Continues from lastTemp, set from the last item of the latest parsed reply, with
				// the same industryId 0 and page size 10.
				getVideoData(lastTemp, 0, 10,false);

				// The loading footer is cleared as soon as the request is sent, not when its reply
				// arrives.
				videoEmbedRefreshLayout.setLoading(false);
			}
		}, 1500);

	}
	
	private void getVideoData(String ts, int industryId, int count,boolean isFresh) {

		// Collects only this reply's items, so nothing touches dataList until parsing finishes.
		final List<VideoBean> list = new ArrayList<VideoBean>();
		//请求地址
		String url = ServicePort.GET_VIDEO_LIST + "ts=" + ts + "&industryId="
				+ industryId + "&count=" + count + "&type=" + 2;
	
		// Example: ts "X", industryId 0, count 10 give GET_VIDEO_LIST +
		// "ts=X&industryId=0&count=10&type=2"; type is always 2.
		ApiClientUtil api = new ApiClientUtil();
		api.Get(this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure only logs and ends the spinner. dataList, the adapter and lastTemp are left
				// as they were.
				Log.e("VideoData", "网络请求失败，错误码：" + errorNo + ",错误信息：" + strMsg);
				videoEmbedRefreshLayout.setRefreshing(false);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				String resp = t.toString().trim();
				Log.i("VideoData", "请求返回结果：" + resp);
				if (resp != null && resp.length() > 0) {
					JSONObject object;

					// Any missing key or wrong type throws JSONException and jumps to the catch.
					// The items parsed so far are dropped, but the adapter refresh and spinner
					// stop below still run.
					try {
						object = new JSONObject(resp);

						// object.length() > 0 requires the reply to hold at least one key before
						// Code and Message are read.
						if (object != null && !object.equals("")
								&& !object.equals("null") && object.length() > 0) {
							// 服务器响应请求状态码
							int code = object.getInt("Code");
							String message = object.getString("Message");
							// Only Code 0 goes on to read Data; any other code is logged with the
							// server's Message.
							if (code == 0) {
								// 数据集
								JSONObject dataObject = object
										.getJSONObject("Data");
								if (dataObject != null
										&& !dataObject.equals("")
										&& !dataObject.equals("null") && dataObject.length() > 0) {
									// A Count of 0 or less skips Items entirely, so dataList stays
									// as it was and no toast is shown.
									int count = dataObject.getInt("Count");
									String otherData = dataObject
											.getString("OtherData");
									if (count > 0) {
										JSONArray array = dataObject
												.getJSONArray("Items");
										if (array != null) {
											if (array.length() > 0) {
												for (int i = 0; i < array
														.length(); i++) {
													JSONObject item = array
															.getJSONObject(i);
													// A bean is made for every element, but it is filled
													// and added only when the element has at least one
													// key.
													VideoBean videoBean = new VideoBean();
													if (item != null
															&& item.length() > 0) {
														// 获取相应的数据
														int id = item.getInt("Id");
														String title = item
																.getString("Title");
														String description = item
																.getString("Description");
														String cover = item
																.getString("Cover");
														String videoUrl = item
																.getString("VideoUrl");
														int playedNum = item
																.getInt("PlayedNum");
														int state = item.getInt("State");

														// Replaces the "T" separator between date and time
														// with a space before the value goes to
														// Util.date2TimeStamp with Util.DATE_TIME_PATTERN.
														String date = item.getString("Date").replace("T", " ").trim();
														// Only the last element sets lastTemp. With 10
														// items, i == 9 gives the timestamp the next
														// load-more starts from. It is set on refreshes too.
														if(i==array.length()-1){
															
															lastTemp = Util.date2TimeStamp(date, Util.DATE_TIME_PATTERN);
														}
														
														// Industry is required: a missing key throws, and an
														// empty object leaves the bean's industry unset.
														JSONObject industryObject = item
																.getJSONObject("Industry");
														if (industryObject != null
																&& industryObject
																		.length() > 0) {
	
															Industry industry = new Industry();
															int industry_id = industryObject
																	.getInt("Id");
															String name = industryObject
																	.getString("Name");
															String tag = industryObject
																	.getString("Tag");
															industry.setId(industry_id);
															industry.setName(name);
															industry.setTag(tag);
															videoBean.setIndustry(industry);
														}

														videoBean.setId(id);
														videoBean.setTitle(title);
														videoBean
																.setDescription(description);
														videoBean.setCover(cover);
														videoBean.setVideoUrl(videoUrl);
														videoBean.setDate(date);
														videoBean
																.setPlayNum(playedNum);
														videoBean.setState(state);

														list.add(videoBean);

													}
												}
												//若是刷新先清空list数据
												if (isFresh) {
													Log.i("VideoData", "刷新-----");
													// The array had elements here, so list is empty only
													// if every element was an empty object. In that case
													// dataList is kept and a toast reports the end of
													// data.
													if (list == null || list.size() <= 0) {
														Log.i("VideoData", "刷新----新增数据为null");
														if (dataList != null) {
															LogUtils.showCenterToast(VideoEmbeddedActvity.this, "数据已加载完毕");
														}
													} else {
														Log.i("VideoData", "刷新----新增数据不为null-");
														// Clearing here and the addAll below together
														// replace the old contents with this reply's items.
														dataList.clear();
													}
												}
												//若是加载更多，直接在原list增加
												if (list == null || list.size() <= 0) {
													if (isFresh) {
														Log.i("VideoData", "刷新----新增数据为null");
														if (dataList != null) {
															LogUtils.showCenterToast(VideoEmbeddedActvity.this, "数据已加载完毕");
														}
													}
												} else {
													Log.i("VideoData", "刷新----新增数据不为null-");
													// On load-more the new page is appended after the
													// existing rows.
													dataList.addAll(list);
												}
											
											} else {
												Log.e("VideoData", "数据加载，arrayList is null");
											}
										} else {
											Log.e("VideoData", "数据加载，arrayList is null");
										}
									} else {
										Log.e("VideoData", "数据加载，count " + "《"
												+ " 0");
									}

								} else {
									Log.e("VideoData", "请求数据失败，data is null ！code = "
											+ code + "，错误信息：" + message);
								}

							} else {

								Log.e("VideoData", "请求数据失败，code = " + code
										+ "，错误信息：" + message);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.e("VideoData", "The resp is null");
				}
				// Reached on every parsed or logged outcome, so the list redraws and the spinner
				// stops even when the server reports an error.
				adapter.notifyDataSetChanged();
				videoEmbedRefreshLayout.setRefreshing(false);
			}

		});
	}
	
 
}
