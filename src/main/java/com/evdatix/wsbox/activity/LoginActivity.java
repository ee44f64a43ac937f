/*
 * Login screen: checks that the phone number and password are non-empty, then checks the phone
 * format. It posts LoginId and the MD5 of the password on a background thread through
 * ConnectUtils. The outcome travels to a main-thread Handler as a Message whose arg1 holds one of
 * the result codes. On success the handler saves the user's profile to the "User"
 * SharedPreferences, then returns to the main screen or starts it. The register and
 * forgot-password screens open only when the network is available.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.port.ConnectUtils;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wsbox.util.NetCheckUtil;
import com.evdatix.wsbox.util.PhoneCheck;
import com.evdatix.wssucaik.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView login_register;// 注册
	private TextView login_forget;// 忘记密码
	private ImageButton login_left_button;// 返回
	private Button login_button;// 登陆
	private EditText login_name;// 电话号码
	private EditText login_password1;// 密码
	private SharedPreferences sharedPreferences;
	/**
	 * Result codes carried in Message.arg1 from the login thread: the server returned a non-zero
	 * Code.
	 */
	private static final int LOGIN_FILED = 0;
	/**
	 * The response could not be parsed as JSON or lacked Code.
	 */
	private static final int SERVER_FILED = -1;
	private static final int SERVER_SUCCESS = 1;
	/**
	 * The request itself failed with an IOException.
	 */
	private static final int SERVER_EXCEPTION=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		login_register = (TextView) findViewById(R.id.login_register);
		login_forget = (TextView) findViewById(R.id.login_forget);
		login_left_button = (ImageButton) findViewById(R.id.login_left_button);
		login_button = (Button) findViewById(R.id.login_button);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password1 = (EditText) findViewById(R.id.login_password1);
		login_forget.setOnClickListener(this);
		login_left_button.setOnClickListener(this);
		login_register.setOnClickListener(this);
		login_button.setOnClickListener(this);
	}

	/**
	 * 按钮点击跳转
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_left_button:// 返回主页
			// 判断主页面是否存在
			if (DatasUtil.isMainExit(LoginActivity.this)) {
				Log.i("Login",
						"主页已存在"
								+ DatasUtil.isMainExit(LoginActivity.this));
				finish();
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			} else {
				// 不存在时调用
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			}

			break;
		case R.id.login_register:// 进入注册页面
			// The register screen opens only with a network connection; otherwise a toast is
			// shown.
			if (NetCheckUtil.isOpenNetwork(this)) {
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
			} else {
				// 提示网络异常
				LogUtils.showCenterToast(this, getResources().getString(
						R.string.network_condition));
			}

			break;
		case R.id.login_forget:// 进入忘记密码页面
			if (NetCheckUtil.isOpenNetwork(this)) {
				Intent intent = new Intent(this, ForgotPassWordActivity.class);
				startActivity(intent);
			} else {
				// 提示网络异常
				LogUtils.showCenterToast(this, getResources().getString(
						R.string.network_condition));
			}
			break;
		case R.id.login_button:// 登陆并将用户信息写入本地

			// 进入主页面（判断网络是否连接调用相应后台）
			if (NetCheckUtil.isOpenNetwork(this)) {
				final String username = login_name.getText().toString();
				final String psw = login_password1.getText().toString();
				// 判断输入是否为空
				if (isNotEmpty(username) && isNotEmpty(psw)) {
					// 验证手机号码格式调用后台登录
					if (PhoneCheck.checkMobile(username)) {
						// 子线程发送登录请求
						new Thread() {
							public void run() {
								// A fresh Message per attempt. On both server outcomes obj carries
								// the whole response for the handler to read.
								Message msg = new Message();
								try {
									JSONObject obj = login(username, psw);
									// getString converts a numeric 0 to "0", so Code matches
									// whether the server sends it as a number or a string.
									if ("0".equals(obj.getString("Code"))) {
										msg.arg1 = SERVER_SUCCESS;
										msg.obj = obj;
										handler.sendMessage(msg);
										Log.i("Login", "Data"
												+ obj.getString("Data"));
									} else {
										// 登录失败
										msg.arg1 = LOGIN_FILED;
										msg.obj = obj;
										handler.sendMessage(msg);
									}
								} catch (IOException e) {
									// 请求网络异常
									e.printStackTrace();
									msg.arg1=SERVER_EXCEPTION;										
									handler.sendMessage(msg);
								} catch (JSONException e) {
									// 解析数据异常
									e.printStackTrace();
									// Reported to the user as a wrong account or password.
									msg.arg1 = SERVER_FILED;
									handler.sendMessage(msg);
								}
							}
						}.start();
					} else {
						// 手机号码格式不正确
						LogUtils.showCenterToast(LoginActivity.this, "手机号码格式不正确");
					}
				} else {
					// 用户名和密码不能为空
					LogUtils.showCenterToast(this, "用户名和密码不能为空");
				}
			} else {
				// 网络没有连接
				LogUtils.showCenterToast(LoginActivity.this, getResources()
						.getString(R.string.network_condition));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送登录请求用户登录
	 * 
	 * @return 返回成功或失败
	 * 
	 */
	private JSONObject login(String username, String psw) throws IOException,
			JSONException {
		// Only the MD5 of the password is sent. The JSON is built by concatenation, and the
		// username has already passed PhoneCheck.
		String md5Pass = MD5Utils.toMd5(psw);
		// 拼接请求内容
		String json = "{\"LoginId\":\"" + username + "\",\"LoginPwd\":\""
				+ md5Pass + "\"}";
		// 接收返回值
		String responce = ConnectUtils.getResponceString(this,
				ServicePort.POST_LOGIN, "POST", json);
		// Throws JSONException if the body is not a JSON object; the caller turns that into
		// SERVER_FILED.
		return new JSONObject(responce);

	}

	/**
	 * 判断输入内容不能为空
	 * 
	 * @return 为空false 不为空true
	 * 
	 */
	public boolean isNotEmpty(String string) {
		// False for null or empty; a string of spaces counts as not empty.
		boolean flag = true;
		if (string == null || string.length() < 1 || string.equals("")) {
			flag = false;
			Log.i("Login", "输入为空");
		}
		return flag;
	}

	/**
	 * 登录处理文件内容后的消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == SERVER_SUCCESS) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					JSONObject data = obj.getJSONObject("Data");
					// Data must be a non-empty object, otherwise the login counts as failed.
					if (data != null && !data.equals("") && data.length() > 0) {
						sharedPreferences = getSharedPreferences("User",
								Context.MODE_PRIVATE);
						// Any missing field makes a get call throw before commit, so nothing is
						// saved and the failure toast appears.
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// 用户编号的Id
						editor.putInt("Id", data.getInt("Id"));
						// 电话号码
						editor.putString("Phone", data.getString("Phone"));
						// 用户密码（MD5）
						editor.putString("PassWord", MD5Utils.toMd5(login_password1
								.getText().toString()));
						// 是否登录
						editor.putString("LoginState", "true");
						// 用户状态
						editor.putInt("State", data.getInt("State"));
						// 用户头像
						editor.putString("HeadImageUrl",
								data.getString("HeadImageUrl"));
						// 用户昵称
						editor.putString("NickName", data.getString("NickName"));
						// 用户性别
						editor.putInt("Sex", data.getInt("Sex"));
						// Coins 用户余额
						editor.putInt("Coins", data.getInt("Coins"));
						// Guid 会员的UUID
						editor.putString("Guid", data.getString("Guid"));
						// ***********************************地区
						// 所在省编号
						editor.putInt("Province_Id",
								data.getJSONObject("Province").getInt("Id"));
						// 所在省名称
						editor.putString("Province",
								data.getJSONObject("Province").getString("Name"));
						// 所在市编号
						editor.putInt("City_Id",
								data.getJSONObject("City").getInt("Id"));
						// 所在市名称
						editor.putString("City",
								data.getJSONObject("City").getString("Name"));
						// ***************************************职业
						// 所在职业编号
						editor.putInt("Industry_Id",
								data.getJSONObject("Industry").getInt("Id"));
						// 所在职业名称
						editor.putString("Industry",
								data.getJSONObject("Industry")
										.getString("Name"));
						// 注册时间
						editor.putString(
								"RegisterDate",
								data.getString("RegisterDate")
										.replace("T", " ").trim());
						// 积分变动时间
						editor.putString(
								"SortDate",
								data.getString("SortDate").replace("T", " ")
										.trim());
						// Writes synchronously, and only after every field was read.
						editor.commit();
					} else {
						LogUtils.showCenterToast(LoginActivity.this, "登录失败，请稍后再试");
						// Returns early so the navigation below is skipped.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.showCenterToast(LoginActivity.this, "登录失败，请稍后再试");
					return;
				}
				// 判断主页面是否存在
				if (DatasUtil.isMainExit(LoginActivity.this)) {
					Log.i("Login",
							"---主页已存在："
									+ DatasUtil.isMainExit(LoginActivity.this));
					finish();
					overridePendingTransition(R.anim.in_left, R.anim.out_right);
				} else {
					// 不存在时调用
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);

					overridePendingTransition(R.anim.in_left, R.anim.out_right);
					finish();
				}

			} else if (msg.arg1 == LOGIN_FILED) {
				JSONObject object = (JSONObject) msg.obj;
				// Stays null if the response has no Message.
				String message = null;
				try {
					message = object.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 请重新登录
				LogUtils.showCenterToast(LoginActivity.this, message);
			}else if(msg.arg1==SERVER_EXCEPTION){
				LogUtils.showCenterToast(LoginActivity.this, "请检查您的网络 ");
				
			// 解析数据异常
			} else if(msg.arg1 == SERVER_FILED){
				// Shown when the response was not usable JSON.
				LogUtils.showCenterToast(LoginActivity.this, "输入的账号或密码错误 ");
			}
		}
	};

	/**
	 * 返回键判断跳转
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not on auto-repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"WsBox", Context.MODE_PRIVATE);
			// "MainIsExit" counts as true when absent. In that case it is stored as true and the
			// screen finishes; otherwise MainActivity is started first.
			if(sharedPreferences.getBoolean("MainIsExit", true)){
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putBoolean("MainIsExit", true);
				editor.commit();
				finish();
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
				
			}else{
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_left, R.anim.out_right);
			}
		}
		// The key event is still passed to the default handling after this.
		return super.onKeyDown(keyCode, event);
	}

}
