/*
 * Shows a pull-to-refresh list of jokes loaded from the server. Each row can copy its text to the
 * clipboard or share it by opening JokeContentActivity. A dialog lets the user write a new joke.
 * Pull-down calls getJokesData with a timestamp from Util.getCurrentTimeTop10() and replaces the
 * list. Load-more calls it with lastTemp, the timestamp of the last item in the previous response,
 * and appends the results. getJokesData parses the response inside an AjaxCallBack, changes
 * jokeList in place and notifies the adapter. Sharing and writing need a login and open
 * LoginActivity otherwise; copying does not.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.wsbox.adapter.JokesSharedAdapter;
import com.evdatix.wsbox.bean.Joke;
import com.evdatix.wsbox.contral.copyBtClickListener;
import com.evdatix.wsbox.contral.shareBtClickListener;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.JokeIssueDialog;
import com.evdatix.wsbox.view.PostersHelpDialog;
import com.evdatix.wsbox.view.RefreshLayout;
import com.evdatix.wssucaik.R;

import java.text.ParseException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 段子分享界面
 */
public class JokesSharedActivity extends Activity implements
		shareBtClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener,
		View.OnClickListener,copyBtClickListener{
	private RefreshLayout mRefreshLayout;
	private ListView jokesListView;
	/**
	 * The adapter holds this same list instance, so it must only be changed in place
	 * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
	 */
	private ArrayList<Joke> jokeList = new ArrayList<Joke>();
	private JokesSharedAdapter adapter;
	private copyBtClickListener copylistener;
	private shareBtClickListener listener;
	private ImageButton jokes_share_help_bt,jokes_share_title_lb;
	private TextView jokesIssueBt;	
	/**
	 * Timestamp string taken from the last item of the most recent response that had items; it
	 * stays null until then and is sent as ts on load-more.
	 */
	private String lastTemp;
	private JokeIssueDialog jokeIssueDialog;
	private PostersHelpDialog helpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jokes_shared_view);
		mRefreshLayout=(RefreshLayout) findViewById(R.id.jokes_shared_freshLayout);
		jokesListView = (ListView) findViewById(R.id.jokes_shared_list_view);
		jokes_share_title_lb=(ImageButton) findViewById(R.id.jokes_share_title_lb);
		jokes_share_help_bt=(ImageButton) findViewById(R.id.jokes_share_help_bt);
		jokesIssueBt=(TextView) findViewById(R.id.jokes_issue_bt);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		adapter = new JokesSharedAdapter(JokesSharedActivity.this,
				listener, copylistener, jokeList);
		// The activity itself receives share and copy clicks from the rows, with the row position,
		// through onShareClick and onCopyClick.
		adapter.setOnShareClickListener(JokesSharedActivity.this);
		adapter.setOnCopyClickListener(JokesSharedActivity.this);
		jokesListView.setAdapter(adapter);
		jokes_share_title_lb.setOnClickListener(this);
		jokes_share_help_bt.setOnClickListener(this);
		jokesIssueBt.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setOnLoadListener(this);
		// Posting defers the spinner until the layout's message queue runs. The Thread is used
		// only as a Runnable: its run() executes on the UI thread and no thread is started.
		mRefreshLayout.post(new Thread(new Runnable() {			
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);			
			}
		}));	
	    // Initial load, the same path as a pull-down.
	    onRefresh();
	}
	@Override
	public void onShareClick(View v, int position) {
		// Sharing requires a login; otherwise the login screen is opened.
		if (!DatasUtil.isLogin(this)) {
			ToolsUtil.activitySkip(this, LoginActivity.class, true);
		} else {
			// Reacts only to the share button inside the row.
			if (v.getId() == R.id.jokes_shared_bt_view) {
				Joke joke = this.jokeList.get(position);
				Intent intent = new Intent();
				intent.putExtra("joke_edit", joke.getContent());
				intent.setClass(JokesSharedActivity.this,
						JokeContentActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onCopyClick(View v, int position) {
		// The position indexes jokeList directly, which works because the adapter reads this same
		// list.
		Joke joke = jokeList.get(position);
		Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT)
		.show();
		// The legacy android.text.ClipboardManager cast works because the system's clipboard
		// service class extends it.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(joke.getContent().trim());
		
	}

	@Override
	public void onLoad() {
		// The request is asynchronous, so both indicators are cleared right after it is sent, not
		// when the response arrives.
		mRefreshLayout.postDelayed(new Runnable() {		
			@Override
			public void run() {		     
				getJokesData(lastTemp, 10, false);
				mRefreshLayout.setRefreshing(false);
				mRefreshLayout.setLoading(false);			
			}
		}, 1500);
	}
	@Override
	public void onRefresh() {
		mRefreshLayout.postDelayed(new Runnable() {		
			@Override
			public void run() {				
				// isFresh true makes a non-empty response replace the current list.
				getJokesData(Util.getCurrentTimeTop10(), 10, true);
				mRefreshLayout.setRefreshing(false);			
			}
		}, 1500);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jokes_share_title_lb:
			finish();
			break;
		case R.id.jokes_share_help_bt:
			//开始图文攻略弹窗
			//显示对话框
			helpDialog = new PostersHelpDialog(JokesSharedActivity.this, R.style.Mydialog,
					new PostersHelpDialog.PosterHelpClickListener(){						
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.poster_help_bt:
								helpDialog.dismiss();
								break;
							case R.id.poster_help_cancle_bt:
								helpDialog.dismiss();
								break;
							default:
								break;
							}							
						}						
					}, 2);
			helpDialog.show();
			break;
			
		case R.id.jokes_issue_bt:
			if (!DatasUtil.isLogin(this)) {
				ToolsUtil.activitySkip(this, LoginActivity.class, true);
			} else {
				jokeIssueDialog = new JokeIssueDialog(
						JokesSharedActivity.this, R.style.Mydialog,
						new JokeIssueDialog.JokeIssueListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.joke_issue_dialog_button1:
									// The text is read through a static accessor on
									// JokeIssueDialog.
									String editString = JokeIssueDialog.getEditText();
									// Needs at least 2 characters. With "a", a toast shows and the
									// dialog stays open. With "ab", JokeContentActivity opens with
									// it under "joke_edit", the same key the share path uses.
									if (!TextUtils.isEmpty(editString)&&editString.length()>=2) {
											Intent intent = new Intent();
											intent.putExtra("joke_edit", editString);
											intent.setClass(JokesSharedActivity.this,
													JokeContentActivity.class);
											startActivity(intent);											
											jokeIssueDialog.dismiss();
									} else {
										Toast.makeText(JokesSharedActivity.this,
												"段子编写内容最少为2位字符",
												Toast.LENGTH_SHORT).show();
									}
									break;
								case R.id.joke_issue_dialog_button2:
									jokeIssueDialog.dismiss();
									break;
								default:
									break;
								}
							}
						});
				jokeIssueDialog.show();
			}
			break;
		}
	}
	/**
	 * ts and count are appended to the URL without encoding. The request returns at once and
	 * results arrive in the callback.
	 */
	private void getJokesData(String ts,int count, final boolean isFresh) {
		// Collects only this response's items; they are merged into jokeList after the loop.
		final ArrayList<Joke> listTemp=new ArrayList<Joke>();
		String url=ServicePort.GET_JOKE_DATA+"ts="+ts+"&count="+count;
		ApiClientUtil api=new ApiClientUtil();
		api.Get(this, url, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showLogE("JokeData", errorNo, strMsg);
				
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String resp=t.toString();
				Log.e("JokeData", "请求返回结果："+resp);
				try {
					JSONObject object=new JSONObject(resp);					
					if (object!=null&&object.length()>0) {
						// Code 0 means success; any other code shows Code and Message in a toast
						// and leaves the list untouched.
						int code=object.getInt("Code");
						String message=object.getString("Message");
						if (code==0) {
							JSONObject data=object.getJSONObject("Data");
							if (data!=null&&data.length()>0) {
							    JSONArray array=data.getJSONArray("Items");
							    if (array!=null&&array.length()>0) {
							         for (int i = 0; i < array.length(); i++) {
										JSONObject item=array.getJSONObject(i);
										if (item!=null&&item.length()>0) {
											Joke joke =new Joke();
											// Turns a date with a "T" separator into a
											// space-separated form so it can be parsed with
											// Util.DATE_TIME_PATTERN.
											String date=item.getString("Date").replace("T", " ").trim();
											String Author=item.getString("Author");
											int id=item.getInt("Id");
											String Content=item.getString("Content");
											// Only the array's last item sets lastTemp, so the
											// next load-more continues from the last item
											// received.
											if (i==array.length()-1) {
												lastTemp = Util.date2TimeStamp(date, Util.DATE_TIME_PATTERN);
											}
										//处理发布时间
											if (!TextUtils.isEmpty(date)) {
												try {
													// The shown time is whatever Util.getDatePoor
													// derives from the publish date and now. A parse
													// failure leaves it unset, but the joke is still
													// added.
													joke.setJokeTime(Util.getDatePoor(date,Util.getCurrentTime(Util.DATE_TIME_PATTERN)));
												} catch (ParseException e) {
													e.printStackTrace();
												}
											}
											if (!TextUtils.isEmpty(Author)) {
												joke.setAuthor(Author);
											}
											if (!TextUtils.isEmpty(Content)) {
												joke.setContent(Content);
											}
											joke.setId(id);
											listTemp.add(joke);										
										}										
									  }
							         // Merge rules: an empty list takes any returned items, or
							         // shows an "all loaded" toast if there are none, in both
							         // modes. A non-empty list is replaced on refresh only when
							         // items came back, and is appended to on load-more. For
							         // example, 10 shown plus a load-more of 10 gives 20; a
							         // refresh returning 10 gives those 10.
							         if (jokeList.isEmpty()) {
							        	 //数据为空时
										if (isFresh) {
											//下拉刷新
											if (listTemp.isEmpty()) {
												//返回数据为空
												LogUtils.showCenterToast(JokesSharedActivity.this, "数据加载完毕，暂无数据可加载！");
											} else {
												//有数据返回
												jokeList.addAll(listTemp);
											}
										} else {
											//上拉加载
											if (listTemp.isEmpty()) {
												//返回数据为空
												LogUtils.showCenterToast(JokesSharedActivity.this, "数据加载完毕，暂无数据可加载！");
											} else {
												//有数据返回
												jokeList.addAll(listTemp);
											}
										}									
									} else {
										//jokeList不空时
										if (isFresh) {
											//下拉刷新
											if (listTemp.isEmpty()) {
												//返回数据为空
											} else {
												//有数据返回
												jokeList.clear();
												jokeList.addAll(listTemp);
											}
										} else {
											//上拉加载
											if (listTemp.isEmpty()) {
												//返回数据为空
											} else {
												//有数据返回
												jokeList.addAll(listTemp);
											}
										}
									}
								} else {
									//ListItems is NUll
									Log.e("JokeData", "返回的数据data is null");
									// Reached when Items is an empty array; a missing Items key
									// throws instead and ends in the parse-failure toast.
									LogUtils.showCenterToast(JokesSharedActivity.this, "数据已加载完毕！");
								}
							   } else {
								   //data is null
									Log.e("JokeData", "返回的数据data is null");
									// Data is an empty object.
									LogUtils.showCenterToast(JokesSharedActivity.this, "数据已加载完毕！");
								}
						} else {
							//返回的code不等于0
							LogUtils.showCenterToast(JokesSharedActivity.this, "数据请求失败，错误码："+code+",错误信息："+message);
						}
				    } else {
				    	//object is null
				    	Log.e("JokeData", "请求放回结果为null");
					}
				} catch (JSONException e1) {
					// An exception inside the loop skips the merge, so items already parsed from
					// this response are dropped.
					e1.printStackTrace();
					LogUtils.showCenterToast(JokesSharedActivity.this, "数据解析失败！");
				}
				Log.d("JokeData", "jokeList  ======= "+jokeList.size());
				// Runs after every successful HTTP response, including the error branches, so the
				// list always redraws.
				adapter.notifyDataSetChanged();
			}
		});
		// Runs right after the request is sent, before any response.
		mRefreshLayout.setRefreshing(false);
	}		
}
