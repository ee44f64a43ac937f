/*
 * Lets a logged-in user change their password. onClick checks the three fields in a fixed order
 * and shows a toast at the first check that fails: the old password must be non-empty and at least
 * 6 characters, its MD5 must match the stored "PassWord" hash, and the new and confirm entries
 * must each be valid and equal. changePass then posts the stored "Phone" value and MD5 hashes of
 * both passwords to the service. onSuccess reads the JSON "Code" and hands the outcome to the
 * handler as a Message whose arg1 is CHANGED_SUCCESS or CHANGED_FAILED. On success the handler
 * clears user data and opens LoginActivity; on failure it shows the server's "Message" field.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.MD5Utils;
import com.evdatix.wssucaik.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWordChangedActivity extends Activity implements
		View.OnClickListener {
	
	private EditText old_pw,new_pw,new_pw2;
	private ImageButton password_changed_lb;
	private Button change_password_button;
	/**
	 * These arg1 codes are set in onSuccess's thread and read back in handleMessage, so both sides
	 * must use the same values.
	 */
	private int CHANGED_SUCCESS = 1;
	private int CHANGED_FAILED = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_changed);
		initView();
	}
	
	private void initView(){
		old_pw = (EditText) findViewById(R.id.old_pw);
		new_pw = (EditText) findViewById(R.id.new_pw);
		new_pw2 = (EditText) findViewById(R.id.new_pw2);
		password_changed_lb = (ImageButton) findViewById(R.id.password_changed_lb);
		change_password_button = (Button) findViewById(R.id.change_password_button);
		change_password_button.setOnClickListener(this);
		password_changed_lb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.password_changed_lb:
			finish();
			break;
		case R.id.change_password_button:
			// The login id sent to the server is the stored "Phone" value, not a field on this
			// screen.
			String LoginId = DatasUtil.getUserInfo(this, "Phone");
			String OriginalPwd = old_pw.getText().toString();
			String LoginPwd = new_pw.getText().toString();
			String LoginPwd2 = new_pw2.getText().toString();
			// islenthOk needs more than 5 characters, so an old password of "12345" stops here
			// with a toast and nothing is sent.
			if(OriginalPwd!=null&&!OriginalPwd.equals("")&&islenthOk(old_pw)){
				// The old password is checked locally against the stored hash, so a wrong one
				// never reaches the server.
				if(MD5Utils.toMd5(OriginalPwd).equals(DatasUtil.getUserInfo(this, "PassWord"))){
					if(LoginPwd!=null&&!LoginPwd.equals("")&& islenthOk(new_pw)){
						if(LoginPwd2!=null&&!LoginPwd2.equals("")&&islenthOk(new_pw2)){
							if(LoginPwd.equals(LoginPwd2)){
								// The new password comes before the old one here, matching the
								// parameter order of changePass.
								changePass(LoginId, LoginPwd, OriginalPwd);
							}else{
								LogUtils.showCenterToast(PassWordChangedActivity.this, "两次输入的新密码不一致");
							}
						}else{
							LogUtils.showCenterToast(PassWordChangedActivity.this, "确认密码不能为空且长度少于6位");
						}
					}else{
						LogUtils.showCenterToast(PassWordChangedActivity.this, "输入新密码不能为空且长度不少于6位");
					}
					
				}else{
					LogUtils.showCenterToast(PassWordChangedActivity.this, "输入的旧密码不正确");
				}
			}else{
				LogUtils.showCenterToast(PassWordChangedActivity.this, "请确保旧密码输入正确");
			}
			break;
		}
	}
	
	/**
	 * The handler is created as the activity is built, so handleMessage runs on the UI thread,
	 * where the toasts and startActivity run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == CHANGED_SUCCESS) {
				//清除用户信息
				DatasUtil.cleanUserData(PassWordChangedActivity.this, true);
				LogUtils.showCenterToast(PassWordChangedActivity.this, "密码修改成功，请重新登录");
				Intent intent = new Intent(PassWordChangedActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (msg.arg1 == CHANGED_FAILED) {
				// msg.obj holds the whole response JSON that onSuccess attached to a failure
				// message.
				JSONObject object = (JSONObject) msg.obj;
				String Message = null;
				try {
					Message = object.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.showCenterToast(PassWordChangedActivity.this, Message);
			}
		};
	};

	@SuppressWarnings("rawtypes")
	public void changePass(String LoginId,String LoginPwd,String OriginalPwd){ 
		@SuppressWarnings("deprecation")
		AjaxParams params = new AjaxParams();
		params.put("LoginId",LoginId);
		// Both passwords go out as MD5 hashes, the same form in which "PassWord" is stored
		// locally.
		params.put("LoginPwd",MD5Utils.toMd5(LoginPwd));
		params.put("OriginalPwd",MD5Utils.toMd5(OriginalPwd));
		String url = ServicePort.POST_CHANGE_PWD;
		Log.i("ChangePass", "访问地址："+url);
	    ApiClientUtil api = new ApiClientUtil();
	    api.Post(this, url, params, new AjaxCallBack() {
	    	@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
	    		super.onFailure(t, errorNo, strMsg);
			}

			@Override
		    public void onSuccess(Object object) {
				Log.i("ChangePass", ""+object.toString());
				try {
	            JSONObject json = new JSONObject(object.toString());
	            // Only a Code of "0" counts as success and any other value as failure; a response
	            // without "Code" throws JSONException and gets the generic failure toast.
	            final String code = json.getString("Code");    
	            final JSONObject jo = json;
				// The thread only builds a Message and sends it to the handler, which does the UI
				// work.
				new Thread(){
					public void run() {
						Message msg = new Message();
						if(code.equals("0")){
							msg.arg1 = CHANGED_SUCCESS;
							handler.sendMessage(msg);
						}else{
							msg.obj = jo;
							msg.arg1 = CHANGED_FAILED;
						    handler.sendMessage(msg);
						}
					};		
				}.start();
	            } catch (JSONException e) {
	                e.printStackTrace();
	                LogUtils.showCenterToast(PassWordChangedActivity.this, "密码修改失败，请稍后再试");
	            }
		    }
	    });
	}
	
	/**
	 * Returns true when the field has 6 or more characters: "abcdef" passes, "abcde" fails.
	 */
	private boolean islenthOk(EditText editText) {
		String str = editText.getText().toString();
		boolean is = false;
		if (str.length() > 5) {
			is = true;
		}
		return is;
	}

}
