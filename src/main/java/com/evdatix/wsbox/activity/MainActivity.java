/*
 * Runs the app's main screen: a four-tab bottom menu over a shared fragment container, plus a
 * server version check. Tabs one and four swap fragments through changeFrame, tabs two and three
 * open their own activities, and tab four opens login instead when the user is not logged in. On
 * creation it builds the menu, shows tab 0, marks the main screen as open through DatasUtil and
 * requests version data. The network callback and a worker thread pass their result through
 * versionHandler, which shows an optional or a forced update dialog. Back must be pressed twice
 * within two seconds to close the screen.
 */
package com.evdatix.wsbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wsbox.contral.MyVersionListener;
import com.evdatix.wsbox.fragment.GoodsFragment;
import com.evdatix.wsbox.fragment.InterflowFragment;
import com.evdatix.wsbox.fragment.MainFragment;
import com.evdatix.wsbox.fragment.MineFragment;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.DownLoadUtil;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.ImageUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wsbox.view.MyVersonDialog;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout bottom_layout;
	
	private LinearLayout bottom_one_bt;
	private LinearLayout bottom_two_bt;
	private LinearLayout bottom_three_bt;
	private LinearLayout bottom_four_bt;
	
	private TextView first_page;
	private TextView second_page;
	private TextView third_page;
	private TextView four_page;
	
	private ImageView first_img;
	private ImageView seconde_img;
	private ImageView third_img;
	private ImageView fourth_img;
	
	/**
	 * tList and vList hold the four labels and icons in menu order, and menuChangeContral reads
	 * them by the same index as the two drawable arrays, so all four must keep the same length and
	 * order.
	 */
	private List<TextView> tList = new ArrayList<TextView>();
	private List<ImageView> vList = new ArrayList<ImageView>();
	
	/**
	 * bottom_img_one holds the unselected icons and bottom_img_two the selected ones, as
	 * menuChangeContral picks bottom_img_two only for the active index.
	 */
	private int bottom_img_one[] = { R.drawable.icon_bottommenu_main,
			R.drawable.icon_bottommenu_video, R.drawable.icon_bottommenu_pic,
			R.drawable.icon_bottommenu_mine };
	private int bottom_img_two[] = { R.drawable.icon_bottommenu_main2,
			R.drawable.icon_bottommenu_video2, R.drawable.icon_bottommenu_pic2,
			R.drawable.icon_bottommenu_mine2 };
	/**
	 * Each fragment is created on its first changeFrame call and kept, so later switches only hide
	 * and show it; its state is not rebuilt.
	 */
	private MainFragment mainFragment;
	private InterflowFragment interflowFragment;
	private GoodsFragment goodsFragment;
	private MineFragment mineFragment;
	private FragmentManager manager;
	private MyDialog verDialog;
	
	/**
	 * CHECK_VERSION (3) and UPDATA_IMEMIDETIALY (-1) are Message.arg1 values on which
	 * versionHandler chooses the optional or the forced update dialog.
	 */
	private int CHECK_VERSION = 3;
	private int UPDATA_IMEMIDETIALY = -1;
	private MyVersonDialog myVersonDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main); 
		init(); //初始化页面控件
		// Set to true here and back to false in onDestroy, so the flag marks whether this screen
		// is open.
		DatasUtil.changeMainActivityExitState(this, true);
		
		// The request is asynchronous, so any dialog appears later, after the menu and first tab
		// are already on screen.
		getVison();//获取版本信息
		
	}

	private void init() {

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		// The menu bar is sized in code to the full screen width and to a height worked out by
		// ImageUtil, overriding the layout values.
		bottom_layout.getLayoutParams().width = ImageUtil.setScreenWidth(this);
		bottom_layout.getLayoutParams().height = ImageUtil.setBottomMenuHeight(this);

		
		bottom_one_bt = (LinearLayout) findViewById(R.id.bottom_one_bt);
		bottom_two_bt = (LinearLayout) findViewById(R.id.bottom_two_bt);
		bottom_three_bt = (LinearLayout) findViewById(R.id.bottom_three_bt);
		bottom_four_bt = (LinearLayout) findViewById(R.id.bottom_four_bt);
		
		first_page = (TextView) findViewById(R.id.first_page);
		second_page = (TextView) findViewById(R.id.second_page);
		third_page = (TextView) findViewById(R.id.third_page);
		four_page = (TextView) findViewById(R.id.fourth_page);

		first_img = (ImageView) findViewById(R.id.first_img);
		seconde_img = (ImageView) findViewById(R.id.seconde_img);
		third_img = (ImageView) findViewById(R.id.third_img);
		fourth_img = (ImageView) findViewById(R.id.fourth_img);

		// Clearing before refilling keeps exactly four entries if init runs again; extra entries
		// would break the index match with the icon arrays.
		if (tList != null) {
			tList.clear();
		}
		tList.add(first_page);
		tList.add(second_page);
		tList.add(third_page);
		tList.add(four_page);
		
		if (vList != null) {
			vList.clear();
		}
		vList.add(first_img);
		vList.add(seconde_img);
		vList.add(third_img);
		vList.add(fourth_img);
		
		bottom_one_bt.setOnClickListener(this);
		bottom_two_bt.setOnClickListener(this);
		bottom_three_bt.setOnClickListener(this);
		bottom_four_bt.setOnClickListener(this);
		
		// manager must be set before changeFrame(0), because changeFrame starts its transaction on
		// it.
		manager = getSupportFragmentManager();
		changeFrame(0);//设置默认显示

	}

	@Override
	public void onClick(View v) {
		// Only tabs one and four change the highlighted tab; tabs two and three start another
		// activity and leave the current fragment and highlight as they were.
		switch (v.getId()) {
		case R.id.bottom_one_bt:
			changeFrame(0);
			break;
		case R.id.bottom_two_bt:
			ToolsUtil.activitySkip(MainActivity.this, VideoEmbeddedActvity.class, false);
			break;
		case R.id.bottom_three_bt:
			ToolsUtil.activitySkip(MainActivity.this, PhosterActivity.class, false);
			break;
		case R.id.bottom_four_bt:
			if(DatasUtil.isLogin(MainActivity.this)){
				changeFrame(3);		
			}else {
				ToolsUtil.activitySkip(MainActivity.this, LoginActivity.class, false);
			}
			break;
		
		}
	}
	
	/**
	 * 切换界面
	 * 
	 * @param index
	 */
	public void changeFrame(int index) {
			// All created fragments are hidden and the highlight is updated in the same single
			// commit as the show or add, so exactly one fragment is visible afterwards. For
			// example, the first changeFrame(3) hides mainFragment and adds a new MineFragment to
			// main_frame. An index outside 0 to 3 hides everything and highlights no tab.
			FragmentTransaction transaction = manager.beginTransaction();
			hideAllFrame(transaction);
			menuChangeContral(index);
			switch (index) {
			case 0:
				if (mainFragment == null) {
					mainFragment = new MainFragment();
					transaction.add(R.id.main_frame, mainFragment);
				} else {
					transaction.show(mainFragment);
				}
				break;
			case 1:
				if (interflowFragment == null) {
					interflowFragment = new InterflowFragment();
					transaction.add(R.id.main_frame, interflowFragment);
				} else {
					transaction.show(interflowFragment);
				}
				break;
			case 2:
				if (goodsFragment == null) {
					goodsFragment = new GoodsFragment();
					transaction.add(R.id.main_frame, goodsFragment);
				} else {
					transaction.show(goodsFragment);
				}
				break;
			case 3:
				if (mineFragment == null) {
					mineFragment = new MineFragment();
					transaction.add(R.id.main_frame, mineFragment);
				} else {
					transaction.show(mineFragment);
				}
				break;
			}
				transaction.commit();
	}

	/**
	 * 隐藏所有的界面
	 * @param transaction
	 */
	private void hideAllFrame(FragmentTransaction transaction) {
		// Null checks skip fragments that have not been created yet; hide is only applied to ones
		// already added.
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (interflowFragment != null) {
			transaction.hide(interflowFragment);
		}
		if (goodsFragment != null) {
			transaction.hide(goodsFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}
	
	/**
	 * 按钮控制
	 * 
	 * @param index
	 */
	private void menuChangeContral(int index) {
		// Only the entry whose position equals index gets the selected icon and color. For index
		// 0, entry 0 gets icon_bottommenu_main2 and bottom_select_color, and entries 1 to 3 get
		// their plain icons and l_b_color.
		for (int i = 0; i < tList.size(); i++) {
			if (index == i) {
				vList.get(i).setImageResource(bottom_img_two[i]);
				tList.get(i).setTextColor(getResources().getColor(R.color.bottom_select_color));
			} else {
				vList.get(i).setImageResource(bottom_img_one[i]);
				tList.get(i).setTextColor(getResources().getColor(R.color.l_b_color));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The temp directory from FileHelper is deleted each time this screen is destroyed.
		DatasUtil.changeMainActivityExitState(this, false);
		FileHelper.deleteFile(FileHelper.getTmpDir());
		super.onDestroy();
	}
	

/**
 * Static fields written by the getVison success callback before the worker thread starts, and read
 * by versionHandler when it builds the optional dialog.
 */
public static String versionDiscrible;
public static String newVersionName;
    /**
     * The Handler is created with the thread running the activity constructor, so handleMessage
     * runs there, and dialogs can be shown from it even though the version comparison runs on a
     * worker thread.
     */
    private Handler versionHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Optional update: the first button starts the APK download and closes the dialog, the
			// second only closes it, and the activity stays open in both cases.
			if(msg.arg1 == CHECK_VERSION){
				myVersonDialog = new MyVersonDialog(MainActivity.this, newVersionName,versionDiscrible, 
						new MyVersionListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.version_button1:
							LogUtils.showCenterToast(MainActivity.this,"开始后台下载，请稍后！");
							myVersonDialog.dismiss();
							DownLoadUtil.downloadVersionApk(MainActivity.this,ServicePort.DOWNLOAD_APP);
							break;
						case R.id.version_button2:
							myVersonDialog.dismiss();
							break;
						}
					}
					
				},MainActivity.this);
				myVersonDialog.show();
			}else if(msg.arg1 == UPDATA_IMEMIDETIALY){
				// Forced update: both buttons close this activity, whether or not the download is
				// started, and Back does not close the dialog.
				verDialog = new MyDialog( MainActivity.this, R.style.verThreme,
						new MyDialogListener() {
							
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.dialog_button1:
									LogUtils.showCenterToast(MainActivity.this,"开始后台下载，请稍后！");
									DownLoadUtil.downloadVersionApk(MainActivity.this,ServicePort.DOWNLOAD_APP);
									verDialog.dismiss();
									finish();
									break;
								case R.id.dialog_button2:
									verDialog.dismiss();
									finish();
									break;
								}
							}
						},"当前版本过低，请更新后再使用！","立即更新","取消");
				verDialog.setCancelable(false);
				verDialog.show();
			}
		};
	};
	
	/**
	 * 获取版本信息(验证版本)
	 */
	public void getVison() {
		// A 404 failure leads to the forced update dialog; every other failure is only logged.
		String url = ServicePort.GET_VISON_STATE;
		ApiClientUtil api = new ApiClientUtil();
		api.Get(this, url, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i("Main2", "--错误信息：errorNo:"+errorNo+"--strMsg:"+strMsg+"--trowable:"+t);
				if(errorNo == 404){//接口返回404时提示立即更新
					Message msg = new Message();
					msg.arg1 = UPDATA_IMEMIDETIALY;
					versionHandler.sendMessage(msg);
				}
			}
			public void onSuccess(Object t) {
				Log.i("Vison", "--获取服务器版本信息--"+t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// A Code other than 0 shows the server's Message as a toast, and an empty Data
					// object shows a load error toast. A missing key throws JSONException, which
					// is only printed, so no dialog appears.
					if (jsonObject != null && jsonObject.length() > 0) {
						int code = jsonObject.getInt("Code");
						if (code == 0) {
							JSONObject data = jsonObject.getJSONObject("Data");
							if (data != null && data.length() > 0) {

								String version = data.getString("Version");// 服务器返回的版本信息
								String discrible = data.getString("UpdateLog");// 服务器返回的升级描述信息
								String lowestVersion = data.getString("LowestVersion");//服务器返回的最低版本
								String this_version = Util.getVersionName(MainActivity.this);// 获取本地的版本信息
								// Stored before the thread starts, so the values are already set
								// when versionHandler builds the dialog.
								newVersionName = version;
								versionDiscrible = discrible;
								Log.i("Vison", "获取的服务器版本信息："+version+"--本地版本信息："+this_version);
								// No dialog appears unless Util.isNewerVersion holds for (server, local).
								// When it does, a local version equal to LowestVersion, or one for
								// which isNewerVersion(local, lowest) holds, gets the optional dialog.
								// Anything else gets the forced one.
								new Thread(){
									public void run() {
										Log.i("Vison", "--33--启动线程");
										// One Message is made per check, and at most one branch
										// sends it; if the server version is not newer, nothing is
										// sent.
										Message msg = new Message();
										if (Util.isNewerVersion(Util.parseVersion(version),Util.parseVersion(this_version))) {
											if(this_version.equals(lowestVersion)){
												msg.arg1 = CHECK_VERSION;
												versionHandler.sendMessage(msg);
											}else if(Util.isNewerVersion(Util.parseVersion(this_version),Util.parseVersion(lowestVersion))){
												Log.i("Vison", "--22--需要更新");
												msg.arg1 = CHECK_VERSION;
												versionHandler.sendMessage(msg);
											}else{
												Log.i("Vison", "--22--版本号过低");
												msg.arg1 = UPDATA_IMEMIDETIALY;
												versionHandler.sendMessage(msg);
											}
										}
									};
								}.start();
							}else{
								LogUtils.showCenterToast(MainActivity.this, "数据加载异常，请稍后再试！");
							}
						}else {
							LogUtils.showCenterToast(MainActivity.this, jsonObject.getString("Message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 捕捉应用退出点击事件
	 */
	private Long time = 0l;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first key-down counts (repeat count 0), so holding Back is not a double press.
		// Example: a press at t followed by one at t+1500 ms finishes the activity; a second press
		// at t+2500 ms instead shows the toast again and opens a new window.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if(time == 0){
				time = System.currentTimeMillis();
				LogUtils.showCenterToast(MainActivity.this, "再按一次退出程序");
			}else{
				if(System.currentTimeMillis()-time > 2000){
					LogUtils.showCenterToast(MainActivity.this, "再按一次退出程序");
					time = System.currentTimeMillis();
				}else{
					finish();
				}
			}
			// Returning true consumes Back, so the default handling does not close the activity on
			// the first press.
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}

	}
}
