/*
 * Shows a list of articles, filtered by a horizontal strip of article types and fetched page by
 * page from a server. A pull-down refresh and a tap on a type both call getArticleData with the
 * current time as the cursor and replace the list. A pull-up load passes lastTemp, the timestamp
 * of the last item seen, and appends to the list. Each response is parsed into ArticleBean objects
 * and added to the shared articles list that the list adapter displays. Tapping a row opens the
 * detail screen; the row's ads button needs a login first.
 */
package com.evdatix.wsbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdatix.wsbox.adapter.ArticleImplantAdapter;
import com.evdatix.wsbox.adapter.ArticleTypeAdapter;
import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.bean.ArticleType;
import com.evdatix.wsbox.contral.ArticleImplantOnClick;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.TextData;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.HorizontalListView;
import com.evdatix.wsbox.view.PostersHelpDialog;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleImplantedActivity extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener ,RefreshLayout.OnLoadListener{
	private ImageButton acticalCancleBt,acticalHelpBt;
	private HorizontalListView titleListview;
	private RefreshLayout articalRefresh;
	private ListView articalListview;
	private PostersHelpDialog helpDialog;
	private List<ArticleType> types = new ArrayList<ArticleType>();
	private ArticleTypeAdapter typeAdapter;
	private List<ArticleBean> articles = new ArrayList<ArticleBean>();
	private ArticleImplantAdapter articleAdapter;
	/**
	 * Industry id sent with every request; it starts at 1 and is replaced by the id of whichever
	 * type is tapped in the title strip.
	 */
	private int typeId = 1;
	private Context context = this;
	/**
	 * Paging cursor for pull-up loading, taken from the PublishDate of the last item in a
	 * successful, non-empty response.
	 */
	private String lastTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_implanted_view);
		// Must run before initView, because loadTypeData replaces the types field with a new list
		// and the type adapter keeps whichever list it is built with.
		loadTypeData();
		initView();
		// Posted so setRefreshing runs later on the UI thread, after onCreate returns, and the
		// spinner shows during the 1.5 second delay in onRefresh.
		articalRefresh.post(new Thread( new Runnable() 
		{ 
			@Override 
			public void run() 
			{ 
				articalRefresh.setRefreshing(true); 
			} 
		})); 
		onRefresh();

	}

	@SuppressLint("InlinedApi")
	private void initView()
	{
		acticalCancleBt = (ImageButton)findViewById(R.id.actical_implant_title_lb);
		acticalHelpBt = (ImageButton)findViewById(R.id.actical_implant_help_bt);
		//设置类型标题滚动条
		titleListview = (HorizontalListView)findViewById(R.id.artical_implant_title_listview);
		typeAdapter = new ArticleTypeAdapter(this, types);
		titleListview.setAdapter(typeAdapter);
		titleListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped type, redraws the strip, then reloads from the current time
				// under the new typeId. If the new type returns no items, the list is not cleared
				// and the previous type's articles stay.
				typeAdapter.changeSelected(position);
				Log.v("ArticalType", "点击了："+typeAdapter.list.get(position).getName()+"，id is "+typeAdapter.list.get(position).getId());
				typeAdapter.notifyDataSetChanged();
				typeId = typeAdapter.list.get(position).getId();
				articalRefresh.post(new Thread( new Runnable() 
				{ 
					@Override 
					public void run() 
					{ 
						articalRefresh.setRefreshing(true); 
					} 
				})); 
				onRefresh();
			}

		});

		//设置上下拉刷新
		articalRefresh = (RefreshLayout)findViewById(R.id.artical_implant_refresh);
		articalRefresh.setOnRefreshListener(this);
		articalRefresh.setOnLoadListener(this);
		articalRefresh.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
		//设置文章列表
		articalListview = (ListView)findViewById(R.id.artical_implant_listview);
		articleAdapter = new ArticleImplantAdapter(this, articles, new ArticleImplantOnClick() {

			@Override
			public void adsOnClick(View v, int position) {

				// Only a logged-in user reaches the ad screen, which receives just the article id
				// under "Id"; others are sent to LoginActivity.
				if (DatasUtil.isLogin(context)) {
					int id = articleAdapter.list.get(position).getId();
					Intent intent=new Intent();
					intent.putExtra("Id", id);
					intent.setClass(ArticleImplantedActivity.this, ArticleADSActivity.class);
					startActivity(intent);
				} else {
					ToolsUtil.activitySkip(ArticleImplantedActivity.this, LoginActivity.class, false);
				}

			}
		});
		articalListview.setAdapter(articleAdapter);
		articalListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArticleBean article = articleAdapter.list.get(position);
				Intent intent=new Intent();
				intent.setClass(ArticleImplantedActivity.this,ArticleDetailedActivity.class);
				Bundle bundle=new Bundle();
				// The whole bean travels as a Serializable under "article", the same key
				// ArticleShareActivity reads back.
				bundle.putSerializable("article", article);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		acticalCancleBt.setOnClickListener(this);
		acticalHelpBt.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.actical_implant_title_lb:
			finish();
			break;
		case R.id.actical_implant_help_bt:
			// A new dialog is built on every tap of the help button, and both of its buttons only
			// dismiss it.
			helpDialog = new PostersHelpDialog(this, R.style.Mydialog, new PostersHelpDialog.PosterHelpClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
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
			break;
		}

	}

	/**
	 * 获取文章类型数据
	 */
	private void loadTypeData()
	{

		types = TextData.getArticalType();
	}
	@Override
	public void onRefresh() {
		Log.v("Video", "刷新");
		// Waits 1.5 seconds before requesting, then clears the spinner right after the request is
		// issued, whether or not a response has come; the success callback clears it again.
		articalRefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				getArticleData(Util.getCurrentTimeTop10(), typeId,true);
				articalRefresh.setRefreshing(false);
			}
		}, 1500);

	}

	@Override
	public void onLoad() {
		Log.v("Video", "加载更多");
		articalRefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Passes lastTemp as the ts cursor so the request continues after the last loaded
				// item; lastTemp stays null until a response has returned items.
				getArticleData(lastTemp,typeId,false);
				articalRefresh.setLoading(false);
			}
		}, 1500);

	}
	/**
	 * 获取文章数据
	 */
	private void getArticleData(String ts,int industryId,final boolean isFresh)
	{
		final List<ArticleBean> listTemp = new ArrayList<ArticleBean>();
		String url = ServicePort.GET_ARTICAL_LIST+"ts="+ts+"&industryId="+industryId+"&count=10";
		ApiClientUtil api = new ApiClientUtil();
		api.Get(ArticleImplantedActivity.this,url , new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("ArticleData", "网络请求失败，错误码："+errorNo+",错误信息："+strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Expected shape is Code, Message and Data holding Count and an Items array. Items
				// are parsed only when Code is 0, Count is above 0 and Items is non-empty. A
				// missing key throws JSONException, which is caught below so the adapter is still
				// notified.
				String resp = t.toString().trim();
				Log.i("ArticleData", "请求返回结果："+resp);
				if (resp != null && resp.length() > 0) {
					try {
						JSONObject obj = new JSONObject(resp);
						if (obj != null && !obj.equals("") && !obj.equals("null") && obj.length() > 0) {
							int code = obj.getInt("Code");
							String message = obj.getString("Message");
							if (code == 0) {
								JSONObject dataObj = obj.getJSONObject("Data");
								if (dataObj == null || dataObj.equals("") || dataObj.equals("null") || dataObj.length() <= 0) {
									Log.e("ArticleData", "请求数据失败，data is null ！code = "+code+"，错误信息："+message);
								} else {
									int count = dataObj.getInt("Count");
									if (count <= 0) {
										Log.e("ArticleData", "数据加载，count 《 0");
									} else {
										JSONArray arrayList = dataObj.getJSONArray("Items");
										if (arrayList == null || arrayList.length() <= 0) {
											Log.e("ArticleData", "数据加载，arrayList is null");
										} else {
											for (int i = 0; i < arrayList.length(); i++) {
												JSONObject articlerObj = arrayList.getJSONObject(i);
												ArticleBean bean = new ArticleBean();
												// Empty item objects are skipped; if the last item
												// is empty, the cursor keeps its previous value.
												if (articlerObj != null && articlerObj.length() > 0) {
													int id = articlerObj.getInt("Id");
													String cover = articlerObj.getString("Cover");
													String url = articlerObj.getString("Url");
													String title = articlerObj.getString("Title");
													int readNum = articlerObj.getInt("ReadNum");
													int likeNum = articlerObj.getInt("LikeNum");
													// The T separator becomes a space, so a value shaped
													// yyyy-MM-ddTHH:mm:ss is stored and converted as
													// yyyy-MM-dd HH:mm:ss.
													String publishDate = articlerObj.getString("PublishDate").replace("T", " ").trim();
													// 记录最后一条的时间戳，用于加载更多
													if (i == arrayList.length() - 1) {
														lastTemp = Util.date2TimeStamp(publishDate, Util.DATE_TIME_PATTERN);
													}
													bean.setId(id);
													bean.setTitle(title);
													bean.setCover(cover);
													bean.setUrl(url);
													bean.setPublishDate(publishDate);
													bean.setReadNum(readNum);
													bean.setLikeNum(likeNum);
													listTemp.add(bean);
												}
											}

											// On refresh, the old list is cleared only when the
											// new page has items. An empty refresh keeps what was
											// shown and shows the "all loaded" toast; a page of 10
											// items leaves articles holding exactly those 10.
											if (isFresh) {
												Log.i("ArticleData", "刷新-----");
												if (listTemp == null || ( listTemp != null && listTemp.size() <= 0)) {
													Log.i("ArticleData", "刷新----新增数据为null");
													if (articles != null) {
														LogUtils.showCenterToast(context, "数据已加载完毕");
													}
												} else {
													Log.i("ArticleData", "刷新----新增数据不为null-");
													articles.clear();
												}
											}

											// On load-more, new items are appended after the
											// existing ones; an empty page adds nothing and shows
											// no toast.
											if (listTemp == null || ( listTemp != null && listTemp.size() <= 0)) {
												Log.i("ArticleData", "刷新----新增数据为null");
												if (isFresh && articles != null) {
													LogUtils.showCenterToast(context, "数据已加载完毕");
												}
											} else {
												Log.i("ArticleData", "刷新----新增数据不为null-");
												articles.addAll(listTemp);
											}
										}
									}
								}
							} else {
								Log.e("ArticleData", "请求数据失败，code = "+code+"，错误信息："+message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.e("ArticleData", "The resp is null");
				}
				// Runs for every success response, even one that could not be parsed, so the list
				// redraws with its current contents; onFailure does neither.
				articleAdapter.notifyDataSetChanged();
				articalRefresh.setRefreshing(false);
			}
		});
	}

}
