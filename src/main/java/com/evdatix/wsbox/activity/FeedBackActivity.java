/*
 * Collects free-text feedback of up to 200 characters, asks for confirmation in a dialog, and
 * posts the text with the stored user id to the feedback endpoint. A text watcher keeps a
 * remaining-character counter up to date and trims any overflow. The announce button checks for
 * non-empty text and an open network before it shows the confirmation dialog. The HTTP success
 * callback parses the reply and passes a result message through a worker thread to the main-thread
 * handler. That handler closes the progress and confirmation dialogs, then either finishes the
 * activity or shows a failure toast.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.adapter.QQMassAdapter;
import com.evdatix.wsbox.bean.QQMassNum;
import com.evdatix.wsbox.contral.MyDialogListener;
import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.ApiClientUtil;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.NetCheckUtil;
import com.evdatix.wsbox.view.MyDialog;
import com.evdatix.wsbox.view.MyGridView;
import com.evdatix.wsbox.view.MyProgressDialog;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {

	private Context context=this;
	private ImageButton feedback_lb;
	private TextView announce, share_text_num;
	private EditText feedback_edit;
	private QQMassAdapter qqAdapter;
	private MyGridView qqmass_gridview;
	private List<QQMassNum> qqList = new ArrayList<QQMassNum>();
	private MyDialog myDialog;
	private MyProgressDialog progressDialog = null;
	/**
	 * Values carried in Message.arg1 so the handler can tell an accepted submission from a
	 * rejected one; any other arg1 only closes the dialogs.
	 */
	private int FEEDBACK_SUCCESS = 1,FEEDBACK_FAILED = 2;

	/**
	 * Created while the activity is being constructed, so it is bound to the main thread; UI work
	 * started from the worker thread in feedBackToServer therefore runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			stopProgressDialog();
			if (msg.arg1 == FEEDBACK_SUCCESS) {
				String message=(String) msg.obj;
				LogUtils.showCenterToast(FeedBackActivity.this, message);
				finish();
			} else if (msg.arg1 == FEEDBACK_FAILED) {
				String message=(String) msg.obj;
				// The server's own text is only logged; the user sees a fixed retry message.
				Log.i("FeedBack", "错误提示信息："+message);
				LogUtils.showCenterToast(FeedBackActivity.this,
						"提交失败，请稍后重试！");
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		feedback_lb = (ImageButton) findViewById(R.id.feedback_lb);
		announce = (TextView) findViewById(R.id.announce);
		share_text_num = (TextView) findViewById(R.id.share_text_num);
		feedback_edit = (EditText) findViewById(R.id.feedback_edit);
		feedback_edit.addTextChangedListener(watcher);

		feedback_lb.setOnClickListener(this);
		announce.setOnClickListener(this);
	}
	
	private TextWatcher watcher= new TextWatcher() {
		private final int charMaxNum = 200;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The counter shows the room left, for example 150 characters gives 50; one character
			// past the cap it briefly reads -1 until the trim below runs.
			share_text_num.setText("可输入字数：" + (charMaxNum - s.length()));
			if (s.length() > charMaxNum) {
				LogUtils.showCenterToast(FeedBackActivity.this, "可用字数以使用完毕");
				// Removes the range from one before the cursor to the selection end, normally the
				// character just typed: a 201st character typed at the end deletes index 200 and
				// leaves 200. setText fires this watcher again with the shorter text, so the
				// counter ends at 0, and the cursor is then moved to the end.
				Editable editable = s.delete(feedback_edit
						.getSelectionStart() - 1, feedback_edit
						.getSelectionEnd());
				feedback_edit.setText(editable);
				feedback_edit.setSelection(editable.length());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_lb:
			finish();
			break;
		case R.id.announce:
			String feedback=feedback_edit.getText().toString();
			// Checks run in order: non-empty text, then network, then the confirmation dialog;
			// only its confirm button actually sends.
			if(!TextUtils.isEmpty(feedback)){
				if(NetCheckUtil.isOpenNetwork(context)){
					myDialog = new MyDialog(
							context,
							R.style.Mydialog,
							new MyDialogListener() {

								@Override
								public void onClick(View v) {							
									super.onClick(v);
									switch (v.getId()) {
									case R.id.dialog_button1:
										// The confirmation dialog stays open here;
										// stopProgressDialog closes it together with the progress
										// dialog once a result arrives.
										startProgressDialog();
										feedBackToServer(feedback);
										break;
									case R.id.dialog_button2:
										myDialog.dismiss();
										break;
									}

								}
							}, "请核实需要提交的信息，确定发布请点击！", "确定", "取消");
					myDialog.show();
				}else{
					LogUtils.showCenterToast(context, "当前网络不可用，请检测您的网络设置！");
				}
			}else{
				LogUtils.showCenterToast(context, "发表内容不能为空！");
			}
			
			break;
		}
	}

	public void feedBackToServer(String feedback){
		// The stored integer user id is turned into a string for the form field.
		String id=DatasUtil.getUserInfoInt(context, "Id")+"";
	
		AjaxParams params = new AjaxParams();
		params.put("UserId", id);
		params.put("Content", feedback);
		String url = ServicePort.POST_FEEDBACK;
		Log.i("FeedBack", "请求参数：" + "params：" + params + "访问地址：" + url);

		ApiClientUtil api = new ApiClientUtil();
		api.Post(context, url, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stopProgressDialog();
				LogUtils.showCenterToast(FeedBackActivity.this, "请求服务器失败，请稍后再试！");
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("FeedBack", "" + t.toString());
				try {
					final JSONObject jsonObject = new JSONObject(t.toString());
					// An empty object, or a body that is not JSON, sends no message to the
					// handler.
					if (jsonObject != null && jsonObject.length() > 0) {
						new Thread() {
							public void run() {
								Message msg = new Message();
								try {
									// Success needs both Code "0" and the exact success text in
									// Message; any other reply, even one with Code 0, is reported
									// as a failure.
									if (jsonObject.getString("Code").equals(
											"0")
											&& jsonObject
													.getString("Message")
													.equals("发表意见和建议成功")) {
										msg.arg1 = FEEDBACK_SUCCESS;
										msg.obj=jsonObject.getString("Message");
										handler.sendMessage(msg);
									} else {
										msg.arg1 = FEEDBACK_FAILED;
										msg.obj=jsonObject.getString("Message");
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
	}
	
	// 开启动画
		private void startProgressDialog() {
			Log.i("Fens", "----启动进程----");
			// Created lazily and reused until stopProgressDialog clears it, so the next start
			// builds a new one.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.creatDialog(this);
				progressDialog.setMessage("正在处理，请稍后....");
			}

			progressDialog.show();
		}

		// 关闭动画
		private void stopProgressDialog() {
			Log.i("Fens", "----停止进程----");
			// Acts only while a progress dialog exists, so the confirmation dialog is closed only
			// along with it, and a second call does nothing.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				dismissDialog(myDialog);
			}
		}

		/**
		 * Null-tolerant helper, so callers need not check whether the dialog was ever created.
		 */
		public static void dismissDialog(Dialog dialog) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
}
