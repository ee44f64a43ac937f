/*
 * Shows a paged list of articles in a pull-to-refresh layout with load-more. A refresh requests
 * the first page using a time value from Util.getCurrentTimeTop10, and a load-more continues from
 * lastTemp, the timestamp of the last item of the previous page. getNewsData parses each response
 * into ArticleBean objects and either replaces or extends articals, which the adapter displays.
 * Tapping an item opens ArticleShareActivity with that article. onCreate shows the spinner and
 * starts the first refresh.
 */
package com.evdatix.wsbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.wsbox.adapter.MainNewsAdapter;
import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.StringUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreNewsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{

	/**
	 * The same list object is handed to MainNewsAdapter, so it must be changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<ArticleBean> articals =  new ArrayList<ArticleBean>();
	private ImageButton include_title_lb ;
	private TextView include_title;
	private RefreshLayout more_news_refresh;
	private MainNewsAdapter newsAdapter;
	private ListView more_news_listview;
	/**
	 * Cursor for load-more; null until a page with items has been parsed, then set from the last
	 * item of each page.
	 */
	private String lastTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_news);
		initView();
		// Posted to the view's queue so the spinner is turned on after the current onCreate work;
		// onRefresh is then called directly to start the first load.
		more_news_refresh.post(new Thread(new Runnable() {
			@Override
			public void run() {
				more_news_refresh.setRefreshing(true);
			}
		}));
		onRefresh();
	}
	
	@SuppressLint("InlinedApi")
	private void initView() {
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("精选干货");
		include_title_lb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				finish();
			}
		});
		more_news_refresh = (RefreshLayout) findViewById(R.id.more_news_refresh);
		more_news_refresh.setOnRefreshListener(this);
		more_news_refresh.setOnLoadListener(this);
		more_news_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		more_news_listview = (ListView) findViewById(R.id.more_news_listview);
		newsAdapter = new MainNewsAdapter(this, articals);
		more_news_listview.setAdapter(newsAdapter);
		more_news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is taken from the adapter's own list at the tapped position and sent
				// under the key "article" as a Serializable extra.
				ArticleBean article = newsAdapter.list.get(position);
				Intent intent = new Intent(MoreNewsActivity.this,ArticleShareActivity.class);
				Bundle bundle =new Bundle();
				bundle.putSerializable("article", article);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onRefresh() {
		Log.v("Video", "刷新");
		// Waits 1500 ms, then requests from the current-time cursor and turns off the refresh
		// spinner right after getNewsData is called.
		more_news_refresh.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getNewsData(Util.getCurrentTimeTop10(),true);
				more_news_refresh.setRefreshing(false);
			}
		}, 1500);
	}
	
	@Override
	public void onLoad() {
		Log.v("Video", "加载更多");
		more_news_refresh.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Continues from the cursor saved by the previous page and turns off the load
				// indicator right after the request is made.
				getNewsData(lastTemp,false);
				more_news_refresh.setLoading(false);
			}
		}, 1500);
	}
	
	/**
	 * @param temp //请求参数
	 * @param isFresh //是刷新还是加载更多   ，true为刷新，false为加载更多
	 */
	private void getNewsData(String temp, final boolean isFresh){
		// Collects only this page, so a refresh clears the old items only when new ones were
		// actually parsed.
		final List<ArticleBean> listTemp = new ArrayList<ArticleBean>();
		// Page size is fixed at 10, and ts is the paging cursor appended to the base URL.
		String url = ServicePort.GET_ADE_LISTS+"userId=0&ts="+temp+"&count=10";
		ApiClientUtil api = new ApiClientUtil();
		api.Get(this, url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("MainNesData", "请求获取干货数据失败。错误码："+errorNo+"，错误信息："+strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp = t.toString();
				if(resp!= null && !resp.equals("null") && !resp.equals("")
						&& resp.length()>0){
					try {
						JSONObject jsonObject = new JSONObject(resp);
						if(jsonObject !=null && jsonObject.length()>0){
							int code = jsonObject.getInt("Code");
							String message = jsonObject.getString("Message");
							if(code == 0){
								JSONObject data = jsonObject.getJSONObject("Data");
								if(data!= null && !data.equals("null") && !data.equals("")
										&& data.length()>0){
									
									int count = data.getInt("Count");
									Object otherData = data.get("OtherData");
									Log.d("NewsData", "data 数据 count is "+count+",otherdata is "+otherData);
									// A Count of zero or less is treated as the end of the data: a
									// toast is shown and the list is left unchanged.
									if(count>0){
										JSONArray items = data.getJSONArray("Items");
										if(items !=null && !items.equals("null") && !items.equals("")
												&& items.length()>0){
											// A missing or wrongly typed field throws
											// JSONException and drops the whole page, since
											// articals changes only after the loop ends; items
											// that are empty objects are skipped.
											for (int i=0;i<items.length();i++) {
												JSONObject item = items.getJSONObject(i);
												if(item != null && !item.equals("null") 
														&& !item.equals("") && item.length()>0){
													ArticleBean artical = new ArticleBean();
													int id = item.getInt("Id");
													int userId = item.getInt("UserId");
													String title = item.getString("Title");
													String imgUrl = item.getString("Cover");
													String publishDate = StringUtil.getDate(item.getString("Date"));
													String url = item.getString("ShareLink");
													int readerNum = item.getInt("ReadNum");
													int likeNum = item.getInt("LikeNum");
													// Only the last item moves the cursor. The 'T'
													// between date and time is replaced by a space
													// before parsing with Util.DATE_TIME_PATTERN.
													if (i==items.length()-1) {
														lastTemp = Util.date2TimeStamp(item.getString("Date").replace("T", " "), Util.DATE_TIME_PATTERN);
													}
													artical.setId(id);
													artical.setTitle(title);
													artical.setCover(imgUrl);
													artical.setPublishDate(publishDate);
													artical.setUrl(url);
													artical.setReadNum(readerNum);
													artical.setLikeNum(likeNum);
													artical.setUserId(userId);
													listTemp.add(artical);
												}
											}
											// listTemp is empty only when every item was skipped,
											// which is reported the same way as the end of the
											// data.
											if(listTemp.isEmpty()){
												LogUtils.showCenterToast(MoreNewsActivity.this, "数据加载完毕！");
											}else{
												// A refresh replaces the list and a load-more
												// appends to it. For example, a refresh gives 10
												// items, a load-more brings it to 20, and the next
												// refresh goes back to 10.
												if(isFresh == true){
													articals.clear();
												}
												articals.addAll(listTemp);
											}
											// Runs whenever Items is non-empty, so the ListView
											// redraws from the shared list.
											newsAdapter.notifyDataSetChanged();
										}
									}else{
										Log.e("MainNesData", "返回数据conut = 0");
										LogUtils.showCenterToast(MoreNewsActivity.this, "数据加载完毕！");
									}
									
								}
							}else{
								Log.e("MainNesData", "数据加载异常，错误码："+code+",错误信息："+message);
							}
						}else{
							Log.e("MainNesData", "数据加载异常，返回结果,转换成json为null");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Log.e("MainNesData", "数据加载异常，返回结果为null");
				}
			}
		});		
	}
}
