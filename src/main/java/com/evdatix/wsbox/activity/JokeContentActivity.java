/*
 * Shows the joke text passed in the "joke_edit" extra inside a framed card, with the first
 * character in a large view and the rest below it, signed with the stored nickname. The title
 * button saves a screenshot to the cards directory. A touch on a transparent pixel of the frame
 * image sets isFrame, and the MatrixImgRotate onclick callback then opens a popup offering the
 * camera or the gallery. Either source is passed to the system crop activity, and the returned
 * bitmap is shown in MatrixImgRotate. onclick only acts after such a touch, and onClick clears the
 * flag after any click.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.BigTextView;
import com.evdatix.wsbox.view.MatrixImgRotate;
import com.evdatix.wssucaik.R;

import java.io.File;

public class JokeContentActivity extends Activity implements View.OnClickListener,View.OnTouchListener,MatrixImgRotate.OnMatrixImgRotateClick{
	private RelativeLayout titleView;
	private TextView shotPicBt;//截图
	private BigTextView normalTextView;
	private MatrixImgRotate imgRotate;
	private TextView bigTextView;//大段首字
	private TextView authorTextView;//作者名
	private ImageButton titleBackBt;//返回
	private ImageView joke_content_frame_img;
	private PopupWindow qrCodePopupWindow;
	private Button take_photos_bt;
    private Button getpic_from_sd;
    private Button popup_cancle_bt;
    private LinearLayout popup_dimiss;
    /**
     * Set only by onTouch, read by onclick, and cleared by onClick and getHeadPopup.
     */
    private boolean isFrame=false;
    /**
     * Target file for the camera; it is deleted once the crop result arrives.
     */
    private File tempFile;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAREMA = 1;
	// 裁减图片的Activity标识
	private static final int PHOTO_REQUEST_CUT = 3;
	
	/* 照片文件名 */
	private static final String PHOTO_FILE_NAME = "filter_qrCode_img.png";

	
	/**
	 * Bitmap of the frame drawable that onTouch tests for transparency; it must be refreshed
	 * whenever the frame image changes.
	 */
	private Bitmap frame_img=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joke_content_view);
		String jokeContent = getIntent().getStringExtra("joke_edit");
		// Covers both a missing extra and "", which would otherwise make substring(0, 1) below
		// throw.
		if(TextUtils.isEmpty(jokeContent)){
			Toast.makeText(JokeContentActivity.this, "段子编辑内容为空！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		joke_content_frame_img=(ImageView) findViewById(R.id.img_joke_content_frame_view);
		titleView = (RelativeLayout) findViewById(R.id.jokes_content_title_layout);
		titleBackBt=(ImageButton) findViewById(R.id.jokes_content_title_lb);
		shotPicBt=(TextView) findViewById(R.id.jokes_content_shot_bt);
		imgRotate=(MatrixImgRotate) findViewById(R.id.joke_user_content_pic_view);
		imgRotate.setOnMatrixImgRotateClick(this);
		
		bigTextView=(TextView) findViewById(R.id.joke_content_text_big);
		normalTextView=(BigTextView) findViewById(R.id.joke_content_text_normal);
		authorTextView=(TextView) findViewById(R.id.joke_author_text);
		String userName = DatasUtil.getUserInfo(JokeContentActivity.this, "NickName");
			// An empty nickname falls back to the default signature.
			if(userName.equals("")){
				authorTextView.setText("———小王子用户");
			}else{
				authorTextView.setText("———"+userName);
			}
		shotPicBt.setOnClickListener(this);
		titleBackBt.setOnClickListener(this);
		// For example "Hello" shows "H" large and "ello" in the normal view; content of one
		// character leaves the normal view empty.
		bigTextView.setText(jokeContent.substring(0, 1));
		normalTextView.setText(jokeContent.substring(1));
		
		joke_content_frame_img.setOnTouchListener(this);
		
		// The cast assumes the layout's frame drawable is a BitmapDrawable.
		frame_img=((BitmapDrawable)joke_content_frame_img.getDrawable()).getBitmap();
		
	}
	@Override
	public void onClick(View view) {
		if(view==shotPicBt){
			// 截图保存
			FileHelper.savePic(Util.shot(this, titleView.getHeight()), FileHelper.getCardsDir()+"/"+System.currentTimeMillis()+".png");
			Toast.makeText(JokeContentActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		}else if(view==titleBackBt){
			finish();
		}else if(view==take_photos_bt){
			takePhotos();
			qrCodePopupWindow.dismiss();
		}else if(view==getpic_from_sd){
			getFromCd();
			qrCodePopupWindow.dismiss();
		}else if(view==popup_cancle_bt){
			qrCodePopupWindow.dismiss();
		}else if(view==popup_dimiss){
			qrCodePopupWindow.dismiss();
		}
		// Every click clears the flag, so the next onclick needs a fresh touch on the frame.
		isFrame=false;
	}
	private void takePhotos() {
		// 执行拍照前，应该先判断SD卡是否存在
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// The camera writes to this fixed name in the storage root, and the result handler
			// rebuilds the same path.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			// 从文件中创建uri
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(JokeContentActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
					.show();
		}

	}
	/**
	 * 从相册获得
	 */
	private void getFromCd() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// Only a result carrying an Intent is cropped.
			if (data != null) {

				// 得到图片的全路径
				Uri uri = data.getData();
				// 调用方法裁减图片
				crop(uri);

			}
			break;
		case PHOTO_REQUEST_CAREMA:
			// A cancelled camera wrote no picture.
			if (resultCode != RESULT_OK) {
				break;
			}
			// 判断SD卡是否有效（是否存在）
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// The camera wrote to the fixed file; set again because a recreated activity has
				// lost tempFile.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(JokeContentActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
		        // 在data不为空的情况下,获取bitmap,再通过showImage()显示
		        Bitmap bitmap = data.getParcelableExtra("data");
		        joke_content_frame_img.setImageResource(R.drawable.detail_article_bg_2);
		        // frame_img is refreshed right after the frame resource changes, so onTouch tests
		        // the drawable now on screen.
		        frame_img=((BitmapDrawable)joke_content_frame_img.getDrawable()).getBitmap();
		        showImage(bitmap);
			}
			// 删除临时照片文件
			try {
				// On the gallery path tempFile may be null or still point to an earlier camera
				// photo, which is also removed here.
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete(); // 删除原先的文件
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}
	private void showImage(Bitmap bitmap){
		imgRotate.setImageBitmap(bitmap);
	}
	
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 200);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	
	private void getHeadPopup() {
		// After the first call this only dismisses the window; onclick then shows the same window
		// again.
		if (qrCodePopupWindow != null) {
			qrCodePopupWindow.dismiss();
			isFrame=false;
		} else {
			QrCodePopupWindow();
		}

	}
	
	
	public void QrCodePopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_photo_files, null);
		take_photos_bt = (Button) view.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) view.findViewById(R.id.getpic_from_sd);
		popup_cancle_bt = (Button) view.findViewById(R.id.popup_cancle_bt);
		popup_dimiss = (LinearLayout) view.findViewById(R.id.popup_dimiss);
		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		popup_cancle_bt.setOnClickListener(this);
		popup_dimiss.setOnClickListener(this);
		qrCodePopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		qrCodePopupWindow.setFocusable(true);
		// The background drawable, together with focusable, lets touches outside the window or the
		// back key dismiss it.
		qrCodePopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// 触点落在相框透明区域时，标记为点击了相框内部
		if(view==joke_content_frame_img){
			// Touch coordinates are mapped back through the image matrix to the bitmap; a point
			// outside it is not on the frame, and a pixel value of 0 is fully transparent.
			float[] point={motionEvent.getX(),motionEvent.getY()};
			Matrix inverse=new Matrix();
			joke_content_frame_img.getImageMatrix().invert(inverse);
			inverse.mapPoints(point);
			// Example: if the image matrix scales the bitmap by 2, a touch at (100, 160) maps to
			// pixel (50, 80), which counts only if that pixel's ARGB value is 0.
			if(point[0]>=0&&point[1]>=0&&point[0]<frame_img.getWidth()&&point[1]<frame_img.getHeight()
					&&frame_img.getPixel((int)point[0],(int)point[1])==0){
				isFrame=true;
			}
		}
		// Returning false leaves the touch unconsumed, so normal click handling still runs.
		return false;
	}
	@Override
	public void onclick() {
		if(isFrame){
			getHeadPopup();
			// The animation style is set before every showAtLocation call, including the first one
			// right after the window is created.
			qrCodePopupWindow.setAnimationStyle(R.style.popup_photo_view_style);
			qrCodePopupWindow.showAtLocation(joke_content_frame_img, Gravity.BOTTOM, 0,
					0);
		}
	}
}
