/*
 * Android screen that registers an account from a mobile number, a password typed twice, an SMS
 * verification code and an optional invite code. checkReginsterData gates both requesting a code
 * and submitting the form. The code request goes through ApiClientUtil's asynchronous callback,
 * while registration runs on a worker thread that calls ConnectUtils and waits for the reply. Both
 * paths report back by posting a Message to handler, with arg1 set to one of the constants below.
 * clHandler shows a confirm-abandon dialog for the hardware back key and for the on-screen back
 * button.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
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

import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wsbox.port.ConnectUtils;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wsbox.util.NetCheckUtil;
import com.evdatix.wsbox.util.PhoneCheck;
import com.evdatix.wsbox.util.TimeCountUtil;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wssucaik.R;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private ImageButton register_left_button;
	private TextView register_login_now;
	private EditText register_name, register_password1, register_password2,
			register_check_num;
	private EditText register_Invite_code;
	private Button getCheckNum;
	private Button register_button;
	/**
	 * Shared between validation, onClick and the registration thread; the thread reads these
	 * fields when it runs rather than capturing copies.
	 */
	private String userName = "", user_psw = "";
	/**
	 * arg1 values that handler dispatches on: -1 and 3 come from the code request, 1 and 2 from
	 * the registration thread.
	 */
	private static final int GET_CODE_FILED = -1;
	private static final int SERVER_SUCCESS = 1;
	private static final int SERVER_EXCEPTION = 2;
	private static final int GET_CODE_SUCCESS = 3;

	/**
	 * Created while the activity is constructed, so it runs on the main thread, where toasts, the
	 * countdown and finish() are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == GET_CODE_SUCCESS) {
				// Countdown of 60000 ms in 1000 ms steps, so 60 ticks, bound to the get-code
				// button.
				TimeCountUtil timeCountUtil = new TimeCountUtil(60000, 1000,
						RegisterActivity.this, getCheckNum);
				timeCountUtil.start();
			} else if (msg.arg1 == GET_CODE_FILED) {
				String message = (String) msg.obj;
				LogUtils.showCenterToast(RegisterActivity.this, message);
			} else if (msg.arg1 == SERVER_SUCCESS) {
				JSONObject obj = (JSONObject) msg.obj;
				// Read from the field when the reply arrives, so an invite code edited after
				// submitting changes which toast appears.
				final String invertCode = register_Invite_code.getText()
						.toString();
				try {
					Log.i("Register", obj.getString("Message"));
					int code = obj.getInt("Code");
					// Code 0 is success. Both success branches finish with the same slide
					// transition, and only the toast differs: an empty invite code, or the literal
					// text "null", gets the plain message. Any other code shows the server's
					// Message.
					if (code == 0) {
						if (invertCode.equals("") || invertCode == null
								|| (invertCode != null && (invertCode
										.equals("") || invertCode.equals("null")))) {
							LogUtils.showCenterToast(RegisterActivity.this,
									"注册成功，请登录");
							finish();
							overridePendingTransition(R.anim.in_left,
									R.anim.out_right);
						} else {

							LogUtils.showCenterToast(RegisterActivity.this,
									"注册成功,奖励已成功发放,请登录后查看");
							finish();
							overridePendingTransition(R.anim.in_left,
									R.anim.out_right);
						}
					} else {
						LogUtils.showCenterToast(RegisterActivity.this,
								obj.getString("Message"));
					}
				} catch (JSONException e) {
					// A reply without Code or Message is only logged, and the user sees nothing.
					e.printStackTrace();
				}
			} else if (msg.arg1 == SERVER_EXCEPTION) {
				LogUtils.showCenterToast(RegisterActivity.this, "网络连接失败");
			}

		};
	};
	private MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	/**
	 * what 0 comes from the back key and what 1 from the title-bar button. Both ask the same
	 * question. dialog_button1 confirms and finishes, and only case 1 adds the slide transition.
	 * dialog_button2 just closes the dialog.
	 */
	Handler clHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				myDialog = new MyDialog(RegisterActivity.this, "确定要放弃注册吗？",
						R.style.Mydialog, new MyDialogListener() {

							@Override
							public void onClick(View v) {

								switch (v.getId()) {
								case R.id.dialog_button1:
									myDialog.dismiss();
									finish();
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}

							}
						});
				myDialog.show();
				break;
			case 1:
				myDialog = new MyDialog(RegisterActivity.this, "确定要放弃注册吗？",
						R.style.Mydialog, new MyDialogListener() {

							@Override
							public void onClick(View v) {

								switch (v.getId()) {
								case R.id.dialog_button1:
									myDialog.dismiss();
									finish();
									overridePendingTransition(R.anim.in_left,
											R.anim.out_right);
									break;
								case R.id.dialog_button2:
									myDialog.dismiss();
									break;
								}
							}
						});
				myDialog.show();
				break;
			}
		}
	};

	/**
	 * Must run after setContentView, because findViewById looks up views in the inflated layout.
	 */
	public void init() {
		getCheckNum = (Button) findViewById(R.id.getCheckNum);
		register_button = (Button) findViewById(R.id.register_button);

		register_left_button = (ImageButton) findViewById(R.id.register_left_button);
		register_login_now = (TextView) findViewById(R.id.register_login_now);
		register_name = (EditText) findViewById(R.id.register_name);
		register_password1 = (EditText) findViewById(R.id.register_password1);
		register_password2 = (EditText) findViewById(R.id.register_password2);
		register_check_num = (EditText) findViewById(R.id.register_check_num);
		register_Invite_code = (EditText) findViewById(R.id.register_Invite_code);

		getCheckNum.setOnClickListener(this);
		register_button.setOnClickListener(this);
		register_left_button.setOnClickListener(this);
		register_login_now.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.register_left_button:
			clHandler.sendEmptyMessage(1);
			break;
		case R.id.getCheckNum:
			// Requesting a code needs the whole form to be valid, including matching passwords,
			// not just the phone number.
			if (NetCheckUtil.isOpenNetwork(this)) {
				String phone = register_name.getText().toString();
				if (checkReginsterData()) {
					getReginsterCoder(phone);
				}

			} else {
				LogUtils.showCenterToast(this, getResources().getString(
						R.string.network_condition));
			}
			break;

		case R.id.register_button:
			if (NetCheckUtil.isOpenNetwork(this)) {
				if (checkReginsterData()) {
					userName = register_name.getText().toString();
					user_psw = register_password1.getText().toString();
					// The verification code is trimmed, but the invite code is sent as typed.
					final String code = register_check_num.getText().toString()
							.trim();
					final String inverte_code = register_Invite_code.getText()
							.toString();
					if (code != null && !code.equals("")) {
						// The blocking request runs off the main thread. IOException and
						// JSONException both map to SERVER_EXCEPTION, so an unparseable reply
						// shows the same network-failure toast as a lost connection.
						new Thread() {

							public void run() {
								Message msg = new Message();
								try {
									JSONObject obj = register(userName,
											user_psw, inverte_code, code);
									msg.arg1 = SERVER_SUCCESS;
									msg.obj = obj;
									handler.sendMessage(msg);
								} catch (IOException e) {
									e.printStackTrace();
									msg.arg1 = SERVER_EXCEPTION;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
									msg.arg1 = SERVER_EXCEPTION;
									handler.sendMessage(msg);
								}

							};
						}.start();
					} else {
						LogUtils.showCenterToast(this, "验证码不能为空");
					}

				}
			} else {
				LogUtils.showCenterToast(this, getResources().getString(
						R.string.network_condition));
			}
			break;
		case R.id.register_login_now:
			finish();
			break;
		default:
			break;

		}

	}

	/**
	 * Builds the request body, hashing the password with MD5Utils first, then posts it and waits
	 * for the reply. Because it blocks, it is only called from the worker thread. A reply that is
	 * not a JSON object throws JSONException.
	 */
	private JSONObject register(String username, String psw,
			String invert_code, String code) throws IOException, JSONException {
		// Built with JSONObject so user input is escaped properly
		JSONObject body = new JSONObject();
		body.put("LoginId", String.valueOf(username));
		body.put("LoginPwd", String.valueOf(MD5Utils.toMd5(psw)));
		body.put("OtherData", String.valueOf(invert_code));
		body.put("CodeData", String.valueOf(code));
		String json = body.toString();

		String responce = ConnectUtils.getResponceString(RegisterActivity.this,
				ServicePort.POST_REGISTER, "POST", json);
		Log.i("Register", responce);
		return new JSONObject(responce);
	}

	/**
	 * Handles only the first press of a held back key (repeat count 0) and returns true so the
	 * activity is not closed directly. The dialog decides whether to finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			SharedPreferences preferences = getSharedPreferences("WsBox",
					MODE_PRIVATE);
			// Defaults to true when the key is absent. In that case isFirst is cleared and
			// MainIsExit is written as true before the dialog is shown. Both branches show the
			// same dialog.
			boolean is = preferences.getBoolean("MainIsExit", true);
			if (is) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirst", false);
				editor.putBoolean("MainIsExit", true);
				editor.commit();
				clHandler.sendEmptyMessage(0);
			} else {
				clHandler.sendEmptyMessage(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public void getReginsterCoder(String phone) {

		// The phone number is appended to the endpoint as-is; it has already passed
		// PhoneCheck.checkMobile.
		String url = ServicePort.GET_REGISTER_CODE + phone;
		ApiClientUtil api = new ApiClientUtil();
		api.Post(this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network failures show a toast here directly, because this callback is not routed
				// through handler.
				LogUtils.showCenterToast(RegisterActivity.this, "请检查您的网络设置");
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("Reginster", "验证码获取---" + t.toString());
				try {
					final JSONObject jsonObject = new JSONObject(t.toString());
					final int code = jsonObject.getInt("Code");
					// The thread only builds and posts the Message. The countdown or error toast
					// then runs on the main thread through handler.
					new Thread() {
						public void run() {
							Message msg = new Message();
							if (code == 0) {
								msg.arg1 = GET_CODE_SUCCESS;
								handler.sendMessage(msg);
							} else {
								try {
									msg.arg1 = GET_CODE_FILED;
									msg.obj = jsonObject.getString("Message");
									handler.sendMessage(msg);
								} catch (JSONException e) {
									// If a failed reply has no Message, nothing is posted and the
									// user gets no feedback.
									e.printStackTrace();
								}

							}

						};
					}.start();
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks Code, is only logged.
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Checks run in a fixed order: phone not empty, mobile format, both passwords not empty,
	 * passwords equal. The first check that fails shows its toast and the method returns false.
	 * For example, a valid number with "abc" and "abd" shows the mismatch toast. The method also
	 * stores the typed number in userName as a side effect.
	 */
	public boolean checkReginsterData() {

		boolean flag = false;
		userName = register_name.getText().toString();
		String psw1 = register_password1.getText().toString();
		String psw2 = register_password2.getText().toString();

		if (userName != null && !userName.equals("")) {
			if (PhoneCheck.checkMobile(userName)) {
				if (psw1 != null && psw2 != null && !psw1.equals("")
						&& !psw2.equals("")) {
					if (psw1.equals(psw2)) {
						flag = true;
					} else {
						LogUtils.showCenterToast(this, "两次输入的密码不一致");
					}
				} else {
					LogUtils.showCenterToast(this, "密码不能为空");
				}

			} else {
				LogUtils.showCenterToast(this, "手机号码格式不正确");
			}
		} else {
			LogUtils.showCenterToast(this, "请输入是手机号");
		}
		return flag;
	}
}
