/*
 * Drives a poster editor screen built from several stacked layers: a template background chosen by
 * index, a movable photo view, and a sticker layer for text, sticker artwork and QR images. Taps
 * on the buttons and on the shared photo popup all arrive in onClick, which opens a popup or
 * starts the camera or gallery. A picked or taken image goes through a crop step, and photoType,
 * set just before the popup opened, decides where the crop lands: a small sticker for QR codes,
 * otherwise the photo view. Filters run on a background task against the last cropped photo and
 * post their result back through the handler. Sharing saves the frame as an image file, checks
 * that the file exists, then opens the share sheet.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdatix.wsbox.adapter.ImageFilterAdapter;
import com.evdatix.wsbox.adapter.PosterTemplateAdapter;
import com.evdatix.wsbox.crop.Crop;
import com.evdatix.wsbox.filter.IImageFilter;
import com.evdatix.wsbox.filter.Image;
import com.evdatix.wsbox.sticker.DrawableSticker;
import com.evdatix.wsbox.sticker.Sticker;
import com.evdatix.wsbox.sticker.StickerView;
import com.evdatix.wsbox.sticker.TextSticker;
import com.evdatix.wsbox.util.BitmapUtils;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.NetCheckUtil;
import com.evdatix.wsbox.util.PictureManageUtil;
import com.evdatix.wsbox.util.TextData;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wsbox.view.DailiPopup;
import com.evdatix.wsbox.view.EasySellPopup;
import com.evdatix.wsbox.view.FilterPopup;
import com.evdatix.wsbox.view.HorizontalListView;
import com.evdatix.wsbox.view.MatrixImg;
import com.evdatix.wsbox.view.PostersHelpDialog;
import com.evdatix.wsbox.view.SellAbroadPopup;
import com.evdatix.wsbox.view.TextStickerPopup;
import com.evdatix.wssucaik.R;

import java.io.File;

/**
 * Serves as the click listener for its own buttons and for the buttons of the photo popup, so one
 * switch in onClick covers both.
 */
public class PhosterActivity extends Activity implements OnClickListener{

	private ImageButton poster_back_bt,poster_share_bt,poster_help_bt;
	private HorizontalListView horizontalListView;
	private PosterTemplateAdapter templateAdapter;
	private ImageButton leftBt,rightBt;
	/**
	 * Its drawing cache is enabled in initView so its rendered content can be read back as a
	 * bitmap.
	 */
	public ImageView bgImageView;
	private MatrixImg poster_drop_imageView;
	private StickerView stickerView;
	private TextSticker textSticker;
	private LinearLayout bottom_cutview_list;
	private ImageButton poster_notes_bt,poster_qrcode_bt,poster_bottom_menu_one,
				poster_bottom_menu_two,poster_bottom_menu_three,poster_bottom_menu_four;
	//添加文字的Popup
	private TextStickerPopup textStickerPopup;
	//设置背景和插入二维码的popup
	private Button take_photos_bt,getpic_from_sd,popup_cancle_bt;
	private LinearLayout popup_dimiss;
	private PopupWindow qrCodePopupWindow;
	/**
	 * The last background photo that was cropped, resized to 480 pixels wide. It stays null until
	 * one is cropped, and filters always start from this bitmap rather than from a previous filter
	 * result, so filters do not stack.
	 */
	private Bitmap cropBitmap = null;
	private PostersHelpDialog helpDialog;
	//滤镜Popup
	private FilterPopup filterPopup;
	//代理贴纸popup
	private DailiPopup daili;
	//轻松卖popup
	private EasySellPopup easyPopup;
	//账海外购Popup
	private SellAbroadPopup aboradPopup;
	/**
	 * Its drawing cache is enabled in initView, and the share step saves this frame to a file.
	 */
	private FrameLayout frame_view;
	//标识当前是否有贴纸
	boolean isShowSticker = false;
	//海报模版
	private int[] posterTemplates = {R.drawable.icon_poster_complete_one,R.drawable.icon_poster_complete_two,R.drawable.icon_poster_complete_three
			,R.drawable.icon_poster_complete_four,R.drawable.icon_poster_complete_five,R.drawable.icon_poster_complete_six,
			R.drawable.icon_poster_complete_seven,R.drawable.icon_poster_complete_eight,R.drawable.icon_poster_complete_nine,
			R.drawable.icon_poster_complete_ten,R.drawable.icon_poster_complete_eleven,R.drawable.icon_poster_complete_twelve,
			R.drawable.icon_poster_complete_thirteen,R.drawable.icon_poster_complete_fourteen,R.drawable.icon_poster_complete_fifteen};
	//海报模版选择索引
	private int position_now = 0;
	//保存图片路径
	public String saveFilePath;

	public Bitmap mainBitmap;

	/**
	 * Holds a string for Color.parseColor. The default is white, and it keeps the last colour
	 * tapped, even across popups, until another colour is picked.
	 */
	private String colorRGB = "#ffffff";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_view);
		// The share SDK is initialised before any view is wired, because the share button later
		// opens OnekeyShare.
		ShareSDK.initSDK(this);
		initView();
	}
	
	/**
	 * Looks up every view and attaches listeners. It must run before any filter task finishes,
	 * because it is also where the result handler is created.
	 */
	private void initView(){
		poster_back_bt = (ImageButton)findViewById(R.id.poster_back_bt);
		poster_share_bt = (ImageButton)findViewById(R.id.poster_share_bt);
		poster_help_bt = (ImageButton)findViewById(R.id.poster_help_bt);
		horizontalListView = (HorizontalListView)findViewById(R.id.poster_horizontalListView);
		templateAdapter = new PosterTemplateAdapter(this, posterTemplates);
		horizontalListView.setAdapter(templateAdapter);
		horizontalListView.setOnItemClickListener(new PosterComplateItemClickListener());
		leftBt = (ImageButton)findViewById(R.id.poster_middle_left_bt);
		rightBt = (ImageButton)findViewById(R.id.poster_middle_right_bt);
		bgImageView = (ImageView)findViewById(R.id.poster_imageView);
		bgImageView.setDrawingCacheEnabled(true);
		bgImageView.setImageResource(R.drawable.icon_poster_complete_one);
		
		frame_view = (FrameLayout)findViewById(R.id.frame_view);
		frame_view.setDrawingCacheEnabled(true);
		
		stickerView = (StickerView)findViewById(R.id.poster_add_sticker);
		// Keeps isShowSticker in step with the sticker layer: every interaction sets it true, and
		// only a delete sets it false. showBg reads this flag.
		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
		    @Override
		    public void onStickerClicked(Sticker sticker) {
		      isShowSticker = true;
		      Log.d("", "onStickerClicked");
		    }

		    @Override
		    public void onStickerDeleted(Sticker sticker) {
		      // Goes false after any single delete, even if other stickers remain on the layer.
		      isShowSticker = false;
		      Log.d("", "onStickerDeleted");
		    }

		    @Override
		    public void onStickerDragFinished(Sticker sticker) {
		      isShowSticker = true;
		      Log.d("", "onStickerDragFinished");
		    }

		    @Override
		    public void onStickerZoomFinished(Sticker sticker) {
		      isShowSticker = true;
		      Log.d("", "onStickerZoomFinished");
		    }

		    @Override
		    public void onStickerFlipped(Sticker sticker) {
		      isShowSticker = true;
		      Log.d("", "onStickerFlipped");
		    }

		    @Override
		    public void onStickerDoubleTapped(Sticker sticker) {
		      isShowSticker = true;
		      Log.d("", "onDoubleTapped: double tap will be with two click");
		    }
		  });

		bottom_cutview_list = (LinearLayout)findViewById(R.id.bottom_cutview_list);
		
		poster_drop_imageView = (MatrixImg)findViewById(R.id.poster_drop_imageView);
		poster_drop_imageView.setFocusableInTouchMode(true);
		// Gives the movable photo view a reference to this activity.
		poster_drop_imageView.setActivity(this);
		
		poster_notes_bt = (ImageButton)findViewById(R.id.poster_notes_bt);
		poster_qrcode_bt = (ImageButton)findViewById(R.id.poster_qrcode_bt);
		poster_bottom_menu_one = (ImageButton)findViewById(R.id.poster_bottom_menu_one);
		poster_bottom_menu_two = (ImageButton)findViewById(R.id.poster_bottom_menu_two);
		poster_bottom_menu_three = (ImageButton)findViewById(R.id.poster_bottom_menu_three);
		poster_bottom_menu_four = (ImageButton)findViewById(R.id.poster_bottom_menu_four);
		poster_back_bt.setOnClickListener(this);
		poster_share_bt.setOnClickListener(this);
		poster_help_bt.setOnClickListener(this);
		leftBt.setOnClickListener(this);
		rightBt.setOnClickListener(this);
		poster_notes_bt.setOnClickListener(this);
		poster_qrcode_bt.setOnClickListener(this);
		poster_bottom_menu_one.setOnClickListener(this);
		poster_bottom_menu_two.setOnClickListener(this);
		poster_bottom_menu_three.setOnClickListener(this);
		poster_bottom_menu_four.setOnClickListener(this);	
		
		// Created on the UI thread so showImage runs there. A message with what 1001 and a Bitmap
		// in obj replaces the photo view's image, and a null bitmap is ignored.
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:
					Bitmap bitmap = (Bitmap)msg.obj;
					if(bitmap != null){
						showImage(bitmap);
					}
					break;

				default:
					break;
				}
			}
			
		};
	}
	
	//根据handle更新最终图片
	private Handler handler;
	
	/**
	 * Besides the editor's own buttons, the popup_dimiss, take_photos_bt, getpic_from_sd and
	 * popup_cancle_bt cases come from the photo popup, which registers this activity as their
	 * listener in QrCodePopupWindow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poster_back_bt:
			//返回上一级
			PhosterActivity.this.finish();
			break;
		case R.id.poster_share_bt:
			//分享需要登录！
			if(NetCheckUtil.isNetworkConnected(this)){
				if(DatasUtil.isLogin(this)){
					
					// One time string names the saved file and also rebuilds the path to check, so
					// both must use the same value. If no file is found there, a toast appears
					// instead of the share sheet.
					String timeStirng = Util.getCurrentTimeTop10();
					//保存View为Bitmap
					ToolsUtil.saveViewBitmap2(PhosterActivity.this, frame_view, timeStirng);
					//获取保存图片的地址
					String path = FileHelper.getImgDir()+"/"+timeStirng+".png";	
					//验证地址
					if(FileHelper.isExists(path)){
						Log.d("saveBitmap", "获取的海报存储地址："+path);
						showShare(path);
					}else{
						LogUtils.showCenterToast(this, "图片保存失败，请重新开始！");
					}

				}else{
					//如果没登录跳转到登录界面
					ToolsUtil.activitySkip(this, LoginActivity.class, false);
				}
			}else{
				LogUtils.showCenterToast(this, "网络连接失败，请检查网络设置");
			}
			break;
		case R.id.poster_help_bt:
			//弹出Dialog【帮助】
			helpDialog = new PostersHelpDialog(this, R.style.Mydialog, new PosterHelpClickListener(), 3);
			helpDialog.show();
			break;
		// Steps back one template and stops at index 0. From 0, the else branch redraws template 0
		// and stays there.
		case R.id.poster_middle_left_bt:
			//切换当前海报模版
			if(position_now > 0){
				position_now--;
				bgImageView.setImageResource(templateAdapter.list[position_now]);
			}else{
				position_now = 0;
				bgImageView.setImageResource(templateAdapter.list[position_now]);
			}
			Log.i("Test", "当前position："+position_now);
			changeComplateSelected(position_now);
			break;
		case R.id.poster_middle_right_bt:
			// Steps forward and stops at the adapter's last index. With 15 templates, pressing at
			// 14 keeps 14.
			if(position_now < templateAdapter.getCount()-1){
				position_now++;
				bgImageView.setImageResource(templateAdapter.list[position_now]);
			}else{
				position_now = templateAdapter.getCount() - 1;
				bgImageView.setImageResource(templateAdapter.list[position_now]);
			}
			Log.i("Test", "当前position："+position_now);
			changeComplateSelected(position_now);
			break;
		case R.id.poster_notes_bt:
			//添加文字
			textStickerPopup = new TextStickerPopup(PhosterActivity.this, new ColorSelectClickListener(),
					new TextStickerMakeSureListener());
			textStickerPopup.showUpPop(bottom_cutview_list);
			break;
		case R.id.poster_qrcode_bt:
			//插入二维码
			photoType = QRCODE;
			// getQrCodePopup either builds the popup or dismisses the one already built. Either
			// way qrCodePopupWindow is non-null before it is shown again here.
			getQrCodePopup();
			qrCodePopupWindow.setAnimationStyle(R.style.popup_photo_view_style);
			qrCodePopupWindow.showAtLocation(poster_qrcode_bt, Gravity.BOTTOM, 0, 0);
			break;
		// A new popup is built on each tap. The positions it reports are read by
		// FilterItemClickListener.
		case R.id.poster_bottom_menu_one:
			//弹出滤镜
			filterPopup = new FilterPopup(PhosterActivity.this, TextData.getFilters(), new FilterItemClickListener());
			filterPopup.showUpPop(bottom_cutview_list);
			break;
		case R.id.poster_bottom_menu_two:
			//弹出【代理】贴纸
			daili = new DailiPopup(PhosterActivity.this, new DailiItemClickListener());
			daili.showUpPop(bottom_cutview_list);
			break;
		case R.id.poster_bottom_menu_three: 
			//弹出【轻松卖】
			easyPopup = new EasySellPopup(PhosterActivity.this, new MyItemClickListener());
			easyPopup.showUpPop(bottom_cutview_list);
			break;
		case R.id.poster_bottom_menu_four:
			//弹出【账海外购】
			aboradPopup = new SellAbroadPopup(PhosterActivity.this, new SellAbroadItemClickListener());
			aboradPopup.showUpPop(bottom_cutview_list);
			break;
		// The popup's full-screen layout, so a tap outside its buttons closes it.
		case R.id.popup_dimiss:
			qrCodePopupWindow.dismiss();
			break;
		// The popup is dismissed right after the camera or gallery intent is sent, so it is not
		// still showing when the result comes back.
		case R.id.take_photos_bt:
			takePhotos();
			qrCodePopupWindow.dismiss();
			break;
		case R.id.getpic_from_sd:
			getFromCd();
			qrCodePopupWindow.dismiss();
			break;
		case R.id.popup_cancle_bt:
			qrCodePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Dialog【帮助】点击事件
	 */
	private class PosterHelpClickListener implements PostersHelpDialog.PosterHelpClickListener{
		/**
		 * Both the help button and the cancel button only close the dialog.
		 */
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
	}
	/**
	 * HorizontalListView框中图片选择监听器
	 */
	private class PosterComplateItemClickListener implements OnItemClickListener{

		/**
		 * A tapped template becomes the current index, so the left and right buttons step from
		 * here.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			position_now = position;
			bgImageView.setImageResource(templateAdapter.list[position]);
			changeComplateSelected(position);
		}
		
	}
	/**
	 * 改变HorizontalListView框中图片的选择状态
	 *
	 * @param position
	 */
	private void changeComplateSelected(int position){
		// The adapter is told the selected position and then refreshed, so the highlight moves in
		// the strip.
		templateAdapter.setMapData(position);
		templateAdapter.notifyDataSetChanged();
	}
	/**
	 * Popup【添加文字】颜色选择事件
	 */
	private class ColorSelectClickListener implements TextStickerPopup.ColorSelectClickListener{

		/**
		 * Only stores the colour. It is applied when the next text sticker is confirmed.
		 */
		@Override
		public void colorItemClickListener(AdapterView<?> parent, View view, int position,
				long id) {
			colorRGB = textStickerPopup.getColor(position);
			Log.d("TextSticker", "点击了颜色："+colorRGB);
		}
		
	}
	
	/**
	 * popup【添加文字】点击事件
	 */
	private class TextStickerMakeSureListener implements TextStickerPopup.TextStickerMakeSureListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.poster_text_ok_bt:
				Log.d("TextSticker", "点击了确定按钮");
				String text = textStickerPopup.getContent();
				// Empty or null text makes no sticker. The popup is closed in both cases.
				if(TextUtils.isEmpty(text)){
					Toast.makeText(PhosterActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// A fresh sticker is made for each confirm. The transparent drawable gives it
					// a background, and resizeText runs after the text is set.
					textSticker = new TextSticker(PhosterActivity.this);
					Drawable drawable = ContextCompat.getDrawable(PhosterActivity.this.getApplicationContext(), R.drawable.transparent_background);
					textSticker.setDrawable(drawable);
					// Color.parseColor throws on a badly formed string, so getColor must return a
					// value such as "#ffffff".
					textSticker.setTextColor(Color.parseColor(colorRGB));
					textSticker.setText(text);
					textSticker.resizeText();
					stickerView.addSticker(textSticker);
					isShowSticker = true;
				}
				textStickerPopup.dismiss();
				break;

			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * popup【二维码】或者【换背景】
	 */
	private void getQrCodePopup(){
		// The window is built once and reused. When it already exists it is dismissed first, so
		// the caller's following showAtLocation call starts it fresh.
		if(qrCodePopupWindow != null){
			qrCodePopupWindow.dismiss();
		}else{
			QrCodePopupWindow();
		}
	}
	/**
	 * popup【二维码】或者【换背景】
	 */
	private void QrCodePopupWindow(){
        // The same popup serves both the QR code and background flows. Which one a crop feeds is
        // decided only by photoType.
        View headPopup = LayoutInflater.from(PhosterActivity.this).inflate(R.layout.popup_photo_files , null);     
        take_photos_bt = (Button)headPopup.findViewById(R.id.take_photos_bt);
        getpic_from_sd = (Button)headPopup.findViewById(R.id.getpic_from_sd);
        popup_cancle_bt = (Button)headPopup.findViewById(R.id.popup_cancle_bt);
        popup_dimiss = (LinearLayout)headPopup.findViewById(R.id.popup_dimiss);
        
        take_photos_bt.setOnClickListener(this);
        getpic_from_sd.setOnClickListener(this);
        popup_cancle_bt.setOnClickListener(this);
        popup_dimiss.setOnClickListener(this);
        
        // Made focusable and given a background drawable so that touches outside it and the back
        // key can dismiss it.
        qrCodePopupWindow = new PopupWindow(headPopup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        qrCodePopupWindow.setFocusable(true);
        qrCodePopupWindow.setBackgroundDrawable( new BitmapDrawable() );	
	}
	
	// Set here too, so an editor built again while the camera ran still finds the photo.
	private File tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
	/**
	 * Request codes for startActivityForResult. Crop results arrive under Crop.REQUEST_CROP
	 * instead.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final String PHOTO_FILE_NAME = "poster_qrCode_img.png";
	//图片类型
	private int photoType = -1;
	//二维码
	private int QRCODE = 1;
	//背景
	private int BGPHOTO = 2;
	/**
	 * 使用拍照获取二维码和背景图片
	 */
	private void takePhotos(){
		// The camera writes its full-size photo to tempFile through EXTRA_OUTPUT. onActivityResult
		// then crops that file, because the result intent is not read for camera shots.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//判断是否有SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The same fixed name is used each time, so each new photo overwrites the last.
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			//从文件中创建uri
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		} else {
			Toast.makeText(PhosterActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 从相册获取二维码和背景图片
	 */
	private void getFromCd(){
		// Any image type may be picked. The chosen item's uri comes back in the result data.
		Intent intent = new Intent(Intent.ACTION_PICK);  
        intent.setType("image/*");//相片类型  
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result is cropped whenever data is non-null, and resultCode is not checked for
		// this request.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				Log.e("图片路径？？", data.getData()+"");
				beginCrop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
			// A cancelled camera wrote no photo, so only a taken one is cropped.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				beginCrop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(PhosterActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			// photoType was set just before the photo popup opened, QRCODE by poster_qrcode_bt and
			// BGPHOTO in showBg. It decides whether the crop becomes a sticker or the background.
			handleCrop(photoType, resultCode, data);
		}
	}
	
/**
 * 显示在poster_drop_imageView
 *
 * @param bitmap
 */
private void showImage(Bitmap bitmap) {
	// Also sets the view visible, so the image shows once the first photo or filter result
	// arrives.
	poster_drop_imageView.setImageBitmap(bitmap);
	poster_drop_imageView.setVisibility(View.VISIBLE);
}
	/**
	 * 分享
	 *
	 * @param imagePath
	 */
	private void showShare(String imagePath) {
		 // SSO is turned off for authorisation before the share sheet opens with the saved image
		 // as its only content.
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 oks.setImagePath(imagePath);
		// 启动分享GUI
		 oks.show(this);
	}
	/**
	 * 有贴纸时刷新贴纸层，否则弹出选择背景图片的popup
	 */
	public void showBg(){
		// When the flag is set, a transparent sticker is added and removed at once. This leaves
		// the sticker list as it was and only triggers whatever add and remove do inside
		// StickerView. Otherwise the same photo popup opens in background mode.
		if(isShowSticker && stickerView != null){
			Drawable drawable = ContextCompat.getDrawable(PhosterActivity.this, R.drawable.transparent_background);
			DrawableSticker drawableSticker = new DrawableSticker(drawable);
			stickerView.addSticker(drawableSticker);
			stickerView.remove(drawableSticker);
		}else{
			// Must be set before the popup opens, because handleCrop reads it only when the crop
			// finishes.
			photoType = BGPHOTO;
			getQrCodePopup();
			qrCodePopupWindow.setAnimationStyle(R.style.popup_photo_view_style);
			qrCodePopupWindow.showAtLocation(poster_qrcode_bt, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * 【滤镜】popup点击事件
	 */
	private class FilterItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The popup's position is used as an index into a fresh ImageFilterAdapter, so that
			// adapter and TextData.getFilters() must list filters in the same order.
			final ImageFilterAdapter filterAdapter = new ImageFilterAdapter(PhosterActivity.this);
			IImageFilter filter = (IImageFilter) filterAdapter.getItem(position);
			// With no cropped photo yet, a tap only closes the popup.
			if(cropBitmap != null){
				new processImageTask(filter,cropBitmap).execute();
			}
			filterPopup.dismiss();
		}
		
	}
	/**
	 * popup【代理】点击事件
	 */
	private class DailiItemClickListener implements DailiPopup.DailiItemClickListener{

		@Override
		public void myItemClickListener(AdapterView<?> parent, View view, int position,
				long id) {
			// getItemId here returns a drawable resource id, which becomes a new sticker each tap.
			// The same pattern is used for the two popups below.
			int resId = daili.getItemId(position);
			Drawable drawable = ContextCompat.getDrawable(PhosterActivity.this.getApplicationContext(), resId);
			stickerView.addSticker(new DrawableSticker(drawable));
			isShowSticker = true;
			daili.dismiss();
		}
		
	}
	/**
	 * popup【轻松卖】点击事件
	 */
	private class MyItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same flow as the other sticker popups: the resource id becomes a sticker, the flag
			// is set, and the popup closes.
			int resId = easyPopup.getItemId(position);
			Drawable drawable = ContextCompat.getDrawable(PhosterActivity.this.getApplicationContext(), resId);
			stickerView.addSticker(new DrawableSticker(drawable));
			isShowSticker = true;
			easyPopup.dismiss();
		}
		
	}
	/**
	 * popup【账海外购】内点击事件
	 */
	private class SellAbroadItemClickListener implements SellAbroadPopup.SellAbroadItemClickListener{

		@Override
		public void myItemClickListener(AdapterView<?> parent, View view, int position,
				long id) {
			// Same flow again, for the third sticker set.
			int resId = aboradPopup.getItemId(position);
			Drawable drawable = ContextCompat.getDrawable(PhosterActivity.this.getApplicationContext(), resId);
			stickerView.addSticker(new DrawableSticker(drawable));
			isShowSticker = true;
			aboradPopup.dismiss();
		}
		
	}
    /**
     * 处理图片的异步任务
     *
     */
    public class processImageTask extends AsyncTask<Void,Void,Bitmap>{
    	/**
    	 * The source bitmap and the filter are fixed when the task is made. A null filter returns
    	 * the wrapped image with no processing.
    	 */
    	private Bitmap bitmap;
    	private IImageFilter filter;

		public processImageTask(IImageFilter imageFilter, Bitmap bitmap) {
			this.filter = imageFilter;
			this.bitmap = bitmap;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs off the UI thread, so it only builds and returns a bitmap. Showing it is left to
		 * onPostExecute and the handler.
		 */
		@Override
		protected Bitmap doInBackground( Void... params ) {
			Image img = null;
			try{
				img = new Image(bitmap);
				if (filter!=null){
					img = filter.process(img);
					// Pixels are copied from the working buffer after processing, before getImage
					// reads the result.
					img.copyPixelsFromBuffer();
				}
				return img.getImage();
			}catch (Exception e){
				Log.e("processImageTask", "滤镜处理失败", e);
				if(img!=null&&!img.destImage.isRecycled()){
					img.destImage.recycle();
					img.destImage = null;
					System.gc();
				}
			}finally{
				if(img!=null&&img.image.isRecycled()){
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}
			// Reached only after an exception. onPostExecute then says so, and the shown image stays
			// as it was.
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result means the filter failed. The user gets a toast and the shown photo is
			// not touched.
			if(result != null){
				super.onPostExecute(result);
				// Message code 1001 must match the case in the handler's switch, or the image is
				// dropped.
				Message m = new Message();
				m.obj = result;
				m.what = 1001;
				handler.sendMessage(m);
			}else{
				Toast.makeText(PhosterActivity.this, "滤镜处理失败", Toast.LENGTH_SHORT).show();
			}
		}
	  
    }
    /**
	 * 开始裁剪
	 *
	 * @param source
	 */
	private void beginCrop(Uri source) {
		// Every crop writes to one fixed cache file, so each crop overwrites the previous one.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).asSquare().start(this);
	}
	/**
	 * 处理裁剪后的图片
	 */
	private void handleCrop(int type, int resultCode, Intent result) {
		// Results that are neither OK nor Crop.RESULT_ERROR, such as a cancel, do nothing.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = BitmapUtils.getBitmapFromUri(this, Crop.getOutput(result));
			float width = bitmap.getWidth();
			float hight = bitmap.getHeight();
			// Height is divided by width so the scaled image keeps its shape. For a 600x600 crop
			// bit is 1.0, giving a 200x200 QR sticker or a 480x480 background. A 400x300 image
			// gives 0.75, so 200x150 or 480x360.
			float bit = hight / width;
			if(type == QRCODE){
				bitmap = PictureManageUtil.resizeBitmap(bitmap, 200, (int)(200*bit));
				stickerView.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)));
				isShowSticker = true;
			}else{
				// Every type other than QRCODE takes this branch, including the starting photoType
				// of -1. The result is kept in cropBitmap so later filters use it.
				cropBitmap = PictureManageUtil.resizeBitmap(bitmap, 480, (int)(480*bit));
				showImage(cropBitmap);
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
}
