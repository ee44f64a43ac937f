/*
 * Resets a forgotten password in two steps: request a verification code for the entered phone
 * number, then send the phone, the new password and the code to the reset endpoint. The code
 * request goes through ApiClientUtil's asynchronous callback. The reset call runs blocking inside
 * a worker thread through ConnectUtils. Both report back through the main-thread handler using the
 * arg1 codes below. The shared phone, check_code, psw1 and psw2 fields are reloaded from the
 * inputs on each button press before use, and leaving by the title button or the back key goes
 * through clHandler, which asks for confirmation first.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wsbox.port.ConnectUtils;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wsbox.util.TimeCountUtil;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wssucaik.R;

import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassWordActivity extends Activity implements
		View.OnClickListener {
	
	private ImageButton forgot_password_lb;
	private EditText forgot_phone_number, forgot_check_num, reset_psw1,
			reset_psw2;
	private Button forgot_getCheckNum, forgot_button;
	private MyDialog myDialog;
	private String phone = "", check_code = "", psw1 = "", psw2 = "";
	/**
	 * Positive values mark success and negative ones failure; each one drives a single branch of
	 * the handler.
	 */
	private final static int GET_CODE_SUCCESS = 1, GET_CODE_FILED = -1,
			RESET_SUCCESS = 2, RESET_FAILED = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initView();
	}

	private void initView() {
		forgot_getCheckNum = (Button) findViewById(R.id.forgot_getCheckNum);
		forgot_password_lb = (ImageButton) findViewById(R.id.forgot_password_lb);
		forgot_button = (Button) findViewById(R.id.forgot_button);

		forgot_phone_number = (EditText) findViewById(R.id.forgot_phone_number);
		forgot_check_num = (EditText) findViewById(R.id.forgot_check_num);
		reset_psw1 = (EditText) findViewById(R.id.reset_psw1);
		reset_psw2 = (EditText) findViewById(R.id.reset_psw2);

		forgot_getCheckNum.setOnClickListener(this);
		forgot_button.setOnClickListener(this);
		forgot_password_lb.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread: on a code success it starts TimeCountUtil with 60000L and 1000L on
	 * the get-code button; otherwise it shows toasts, or finishes after a successful reset.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == GET_CODE_SUCCESS) {
				TimeCountUtil timeCountUtil = new TimeCountUtil(60000L, 1000L,
						ForgotPassWordActivity.this, forgot_getCheckNum);
				timeCountUtil.start();
			} else if (msg.arg1 == GET_CODE_FILED) {
				String message = (String) msg.obj;
				LogUtils.showCenterToast(ForgotPassWordActivity.this, message);
			} else if (msg.arg1 == RESET_SUCCESS) {
				Log.i("ResetPass", "修改成功");
				LogUtils.showCenterToast(ForgotPassWordActivity.this, "密码重置成功，请牢记密码并登陆！");
				finish();
			} else if (msg.arg1 == RESET_FAILED) {
				String message = (String) msg.obj;
				LogUtils.showCenterToast(ForgotPassWordActivity.this, message);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_password_lb:
			// Routed through clHandler so the title button shows the same leave confirmation as
			// the back key.
			clHandler.sendEmptyMessage(0);
			break;
		case R.id.forgot_getCheckNum:
			phone = forgot_phone_number.getText().toString();
			// An empty phone field sends no code request and shows no message.
			if (phone != null && !phone.equals("")) {
				getResetCoder(phone);
			}
			break;
		case R.id.forgot_button:
			phone = forgot_phone_number.getText().toString();
			check_code = forgot_check_num.getText().toString();
			psw1 = reset_psw1.getText().toString();
			psw2 = reset_psw2.getText().toString();

			// checkResetData validates the phone and both passwords first; the verification code
			// is checked only after that passes.
			if (checkResetData()) {
				if (check_code != null && !check_code.equals("")) {
					// resetPassWord blocks on network I/O, so it runs off the main thread and its
					// result goes back through handler.
					new Thread() {
						public void run() {
							Message msg = new Message();
							JSONObject jsonObject = resetPassWord(phone,
									psw1, check_code);
							try {
								// Null means the request or the parsing of its reply failed, and
								// this is shown as a connection failure.
								if (jsonObject == null) {
									msg.arg1 = RESET_FAILED;
									msg.obj = "网络连接失败";
									handler.sendMessage(msg);
								} else if (jsonObject.getInt("Code") == 0) {
									msg.arg1 = RESET_SUCCESS;
									handler.sendMessage(msg);
								} else {
									msg.arg1 = RESET_FAILED;
									msg.obj = jsonObject
											.getString("Message");
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								// A reply without Code, or a failing reply without Message, is
								// only printed, and the user sees nothing.
								e.printStackTrace();
							}
						};
					}.start();
				} else
					LogUtils.showCenterToast(this, "验证码不能为空");
			}
			break;
		}
	}

	// 重置密码
	public JSONObject resetPassWord(String phone, String psw, String code) {

		StringBuilder sb = new StringBuilder();
		// Builds the JSON body by hand: the phone and the code are escaped with JSONObject.quote,
		// and only the MD5 hash of the new password is sent.
		sb.append("{\"LoginId\":").append(JSONObject.quote(phone)).append(",")
				.append("\"LoginPwd\":\"").append(MD5Utils.toMd5(psw))
				.append("\",").append("\"CodeData\":").append(JSONObject.quote(code))
				.append("}");
		String postData = sb.toString();
		Log.i("ResetPass", "重置密码请求" + phone);
		String responce = "";
		try {
			// Blocking call, which is why onClick runs this method from a worker thread; an
			// IOException is only printed, after which the parse below fails and null is returned.
			responce = ConnectUtils.getResponceString(this,
					ServicePort.POST_RESET_PWD, "POST", postData);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("Register", responce);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responce);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	// 获取重置验证码
	public void getResetCoder(String phone) {
		// The phone number is appended to the endpoint path as given.
		String url = ServicePort.GET_RESET_PWD_CODE + phone;
		ApiClientUtil api = new ApiClientUtil();
		api.Post(ForgotPassWordActivity.this, url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				LogUtils.showCenterToast(ForgotPassWordActivity.this,
						"请检查您的网络设置");
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("Reginster", "验证码获取---" + t.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("Code");
					// The worker thread only builds the message for handler; the parsed object and
					// the code it reads are captured from this callback.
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
									e.printStackTrace();
								}
							}
						};
					}.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Re-reads the fields itself, so it can be called on its own. Checks run in order: phone, then
	 * both passwords non-empty, then the two passwords equal. Only the first failure gets a toast,
	 * and it returns true only when all checks pass.
	 */
	public boolean checkResetData() {
		boolean flag = false;
		phone = forgot_phone_number.getText().toString();
		psw1 = reset_psw1.getText().toString();
		psw2 = reset_psw2.getText().toString();

		if (phone != null && !phone.equals("")) {
			if (psw1 != null && psw2 != null && !psw1.equals("")
					&& !psw2.equals("")) {
				if (!psw1.equals(psw2)) {
					LogUtils.showCenterToast(this, "两次输入的密码不一致");
				} else {
					flag = true;
				}
			} else
				LogUtils.showCenterToast(this, "密码不能为空");
		} else
			LogUtils.showCenterToast(this, "请输入是手机号");
		return flag;
	}

	/**
	 * handle异常退出返回键
	 */
	Handler clHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				myDialog = new MyDialog(ForgotPassWordActivity.this,
						"确定要放弃操作吗？", R.style.Mydialog, new MyDialogListener() {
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
			default:
				break;
			}
		};
	};

	/**
	 * 监听 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is consumed and turned into the confirmation;
		// other keys and repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			clHandler.sendEmptyMessage(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
