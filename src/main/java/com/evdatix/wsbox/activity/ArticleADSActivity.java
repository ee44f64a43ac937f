/*
 * Loads a preview of an article into a WebView and gives the page a JavaScript bridge named
 * "Android" through which it can share the article, close the screen, or ask for an image. The
 * user id comes from DatasUtil and the article id from the Intent. For an image request, a bridge
 * method sets imgType and shows a bottom popup. The popup's buttons start the camera, which writes
 * to tempFile, or the gallery. onActivityResult sends that image to crop, and the cropped bitmap
 * goes back to a page JavaScript function as Base64. imgType and tempFile carry state between
 * these steps, so a bridge call must come before any result is handled.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wssucaik.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章逻辑view页面
 */
public class ArticleADSActivity extends Activity implements View.OnClickListener{
	/**
	 * Hosts the preview page and receives every javascript: callback sent back from Java.
	 */
	private WebView article_ads_web;
	
	/**
	 * Article id from the Intent extra "Id", or -1 when the extra is absent; sent to the server as
	 * articleid.
	 */
	private int id;
	/**
	 * Set by the bridge methods before the popup opens; it selects the crop geometry and which
	 * page function receives the image ("top", "center", or any other value passed through).
	 */
	private String imgType;
	
	/**
	 * Share fields filled by getJsonData; cover may be rewritten to an absolute address before
	 * sharing.
	 */
	private String cover;
	private String title;
	private String link;
	private String bodyid; 
	private Button getpic_from_sd;
	private Button take_photos_bt;
	private Button popup_cancle_bt;
	private LinearLayout popup_dimiss;

	private boolean useLink=false;
	/**
	 * Camera output file, set in takePhotos, read when the camera result arrives and deleted after
	 * the crop result.
	 */
	private File tempFile;
	/**
	 * Created on first use by imgPopupWindow and reused afterwards.
	 */
	private PopupWindow imgPopup;	
	/* 请求识别码 */
	private static final int PHOTO_REQUEST_CAREMA = 1;//摄像头
	/**
	 * Request codes given to startActivityForResult; onActivityResult branches on them.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;//相册
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	
	/**
	 * Fixed name in the external storage root, so each capture overwrites the previous one.
	 */
	private static final String PHOTO_FILE_NAME = "aatopimg.png";// 头像文件名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_ads_view);
		/**
		 * 初始化分享SDK，根据上一页Intent传入的文章id加载预览页面
		 */
		ShareSDK.initSDK(this);//初始化sdk
		
		initView();//初始化控件
		
		id=getIntent().getIntExtra("Id", -1);
		
		// Both ids are ints, so no escaping is needed, e.g. user 7 and article 12 give
		// "?userid=7&articleid=12&type=a".
		String url = ServicePort.WEB_PAGE_PREVIEW  +"?userid="+ 
				 DatasUtil.getUserInfoInt(this, "Id")+"&articleid="+id+"&type=a";
		
		Log.d("VideoADS", "请求的地址："+url);
		webSet(url);
	}
	
	//初始化控件
	private void initView() {
		article_ads_web=(WebView) findViewById(R.id.article_ads_web);
	}

	@Override
	public void onClick(View v) {
		// All four popup views share this listener; every branch ends by dismissing the popup, and
		// the two picker branches start their activity first.
		switch(v.getId()){
		case R.id.popup_dimiss:
			imgPopup.dismiss();
			break;		
		case R.id.take_photos_bt:
			takePhotos();
			imgPopup.dismiss();
			break;
		case R.id.getpic_from_sd:
			getFromCd();
			imgPopup.dismiss();
			break;
		case R.id.popup_cancle_bt:
			imgPopup.dismiss();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * webview参数配置
	 * @param url
	 */
	private void webSet(String url) {
		article_ads_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		article_ads_web.setNetworkAvailable(true);
		WebSettings webSet = article_ads_web.getSettings();
		webSet.setJavaScriptEnabled(true);//设置可以解析JavaScript
		webSet.setDefaultTextEncodingName("utf-8");//设置编码格式
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应页面大小
		webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		//缓存webview访问的url数据内容
		webSet.setDatabaseEnabled(true);
		// Database and app cache share one directory under the app's internal files dir.
		String cacheDirPath = getFilesDir().getAbsolutePath()+"/wsbox";
		Log.i("Cache", "cacheDirPath="+cacheDirPath);
		webSet.setDatabasePath(cacheDirPath);
		//设置缓存路径
		webSet.setAppCachePath(cacheDirPath);
		webSet.setAppCacheEnabled(true);//开启缓存应用
		webSet.setDomStorageEnabled(true);//开启本地DOM存储
		
		//注册一个接口对象，并取一个别名Android
		article_ads_web.addJavascriptInterface(new InJavaScriptLocalObj(),"Android");
		article_ads_web.loadUrl(url);
		// Always returns true, so the WebView never follows a link by itself: service hosts are
		// reloaded in place, anything else goes to the system viewer, and if no app can handle it
		// the navigation is dropped after logging.
		article_ads_web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isServiceHost(url)) {
					view.loadUrl(url);//在当前WebView中打开链接
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Compares hosts case-insensitively with those of WEB_PAGE_PREVIEW and API; a null URL, or one
	 * with no host such as "tel:123", counts as external.
	 */
	private static boolean isServiceHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(ServicePort.WEB_PAGE_PREVIEW).getHost())
				|| host.equalsIgnoreCase(Uri.parse(ServicePort.API).getHost());
	}
	
	/**
	 * An existing popup is dismissed rather than rebuilt, so callers can show it again at once; a
	 * new one is only created, and the caller shows it.
	 */
	private void getImgPopup(){
		if(imgPopup != null){
			imgPopup.dismiss();
		}else{
			imgPopupWindow();
		}
	}
	
	//加载popupwindow的布局样式
	public void imgPopupWindow(){
		View headPopup= LayoutInflater.from(this).inflate(R.layout.popup_photo_files, null);
		take_photos_bt=(Button) headPopup.findViewById(R.id.take_photos_bt);
		getpic_from_sd=(Button) headPopup.findViewById(R.id.getpic_from_sd);
		popup_cancle_bt=(Button) headPopup.findViewById(R.id.popup_cancle_bt);
		popup_dimiss=(LinearLayout) headPopup.findViewById(R.id.popup_dimiss);
		
		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		popup_cancle_bt.setOnClickListener(this);
		popup_dimiss.setOnClickListener(this);

		// Fills the screen, so the outer popup_dimiss layout catches taps outside the buttons;
		// focusable with a background lets the back key dismiss it.
		imgPopup=new PopupWindow(headPopup, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imgPopup.setFocusable(true);
		imgPopup.setBackgroundDrawable(new BitmapDrawable());

	}
	
	/**
	 * The camera is told to write the full image to tempFile through EXTRA_OUTPUT, so its result
	 * intent carries no image; without mounted storage only a toast appears and no request starts.
	 */
	private void takePhotos(){
		//用于保存调用相机拍照后所生成的文件
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//判断存储卡是否可用，存调用相机存放拍照后的图片
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			tempFile=new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
			Uri imageUri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		}else{
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT )
			.show();
		}
	}

	//从相册取照片
	private void getFromCd(){
		// The picker returns the chosen image's content URI in the result intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");//获取任意类型的图片格式
		startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
	}
	
	//回调方法,裁剪后的处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A recreated activity has reloaded its page and lost imgType and tempFile, so the picture
		// has no block to go to.
		if(imgType==null){
			return;
		}
		// A gallery result carries the picked image URI in data. A camera result is read from
		// tempFile instead, because the capture intent was given EXTRA_OUTPUT; a cancelled camera
		// wrote nothing.
		if(requestCode==PHOTO_REQUEST_GALLERY){
			if(data!=null){
				Uri uri=data.getData();
				Log.e("图片路径？？",""+data.getData());
				crop(uri);
			}
		}else if(requestCode==PHOTO_REQUEST_CAREMA&&resultCode==RESULT_OK){
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				crop(Uri.fromFile(tempFile));
			}else{
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT )
				.show();
			}
		}else if(requestCode==PHOTO_REQUEST_CUT){
			// Because crop asked for return-data, the cropped bitmap arrives in the "data" extra.
			// "top" goes to showImageCallback, "center" to getEditImg, and any other type becomes
			// a quoted second argument, e.g. "AAA" gives showImageCallback('…',"AAA").
			if(data != null){
				Bitmap bitmap=data.getParcelableExtra("data");
				String imgBit64=Util.bitmapToBase64(bitmap);//转化成Base64
				//调用JS函数
				if(imgType.equals("top")){
					article_ads_web.loadUrl("javascript:showImageCallback('"+imgBit64+"')");
				}else if(imgType.equals("center")){
					article_ads_web.loadUrl("javascript:getEditImg('"+imgBit64+"')");
				}else{
					article_ads_web.loadUrl("javascript:showImageCallback('"+imgBit64+"',"+JSONObject.quote(imgType)+")");
				}
			}
			//删除存储卡上面的文件
			try {
				if(tempFile!=null){
					if(tempFile.exists()){
						tempFile.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
     * 裁剪图片方法实现
     * @param uri
     */
    private void crop(Uri uri) {
        // Geometry by imgType: "top" is 6:1 at 300x50, "leaderboard" 5:1 at 200x40, anything else
        // 1:1 at 200x200; each output size matches its ratio (300/50 = 6).
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        Log.d("Crop图片类型", "图片类型："+imgType);
        if(imgType.equals("top")){
        	intent.putExtra("aspectX", 6);
        	intent.putExtra("aspectY", 1);
        	intent.putExtra("outputX", 300);//输出图片的宽度
        	intent.putExtra("outputY", 50);
	}else if(imgType.equals("leaderboard")){
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);//输出图片的宽度
		intent.putExtra("outputY", 40);		
	}else{
		intent.putExtra("aspectX", 1);
        	intent.putExtra("aspectY", 1);
        	intent.putExtra("outputX", 200);//输出图片的宽度
        	intent.putExtra("outputY", 200);
	}
        intent.putExtra("outputFormat", "JPEG");//返回格式        
        intent.putExtra("noFaceDetection", true);
        // Returns the bitmap inside the result intent instead of a file, which keeps the small
        // output sizes above.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    
    /**
     * Opens the share dialog with the parsed title, the cover as a network image, and the link.
     */
    private void showShare(String shareLink,String title,String cover) {
    	 OnekeyShare oks = new OnekeyShare();
    	 //关闭sso授权
    		 oks.disableSSOWhenAuthorize(); 
    	 // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
    	 oks.setTitle(title);
    	 // 分享网络图片，新浪微博分享网络图片需要通过审核后申请高级写入接口，否则请注释掉测试新浪微博
    	oks.setImageUrl(cover);
    	 // url仅在微信（包括好友和朋友圈）中使用
    	oks.setUrl(shareLink);
    	 // 启动分享GUI
    	oks.show(this);
    	}
    
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back walks the WebView's history first; only when there is none does the activity handle
		// the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& article_ads_web.canGoBack()) {
			 article_ads_web.goBack(); // goBack()表示返回WebView的上一页面
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
   
   /**
    * 根据接口解析数据
    * @param response
    */
   private boolean getJsonData(String response) {
    	Log.d("share", "待解析数据："+response);
    	try {
    		// Text that is not a JSON object throws here and ends in false.
    		JSONObject jsons = new JSONObject(response);
    		// True only when a non-empty object holds all four keys. getString throws on a missing
    		// key, so fields assigned before that key keep their new values and the rest keep their
    		// old ones.
    		if(jsons!=null&&!jsons.equals("null")){
    			if(jsons.length()>0){
    				bodyid=jsons.getString("bodyid");
    				cover=jsons.getString("cover");
    				title=jsons.getString("title");
    				link=jsons.getString("link");
    				Log.d("share", "解析后的数据：bodyid is "+bodyid
    						+",cover:"+cover+",title:"+title+",link:"+link);
    				return true;
    			}

    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return false;
    }
    
    //是一个接口对象，含有提供给js调用的方法
  	final class InJavaScriptLocalObj {

  		@JavascriptInterface
  		public void showAlert() {
  			// Bridge methods run off the UI thread, so each one posts its work to the UI thread
  			// before touching views.
  			runOnUiThread(new Runnable() {
  				@Override
  				public void run() {
  					Toast.makeText(ArticleADSActivity.this, "点击了图片1", Toast.LENGTH_SHORT).show();
  					//调用JS中有参函数
  					article_ads_web.loadUrl("javascript:showAlert('"+"你好！"+"')");
  				}
  			});
  		}
  		
  		/**
  		 * 添加分享入口
  		 * @param shareJsonStr
  		 */
  		@JavascriptInterface
  		public void shareArticle(final String shareJsonStr) {
  			runOnUiThread(new Runnable() {				
  				@Override
  				public void run() {
  					Log.d("share", "返回结果："+shareJsonStr+",长度："+(shareJsonStr==null?0:shareJsonStr.length()));
  					// A null or empty string means the page has nothing to share yet, and only a
  					// toast appears.
  					if(shareJsonStr!=null&&shareJsonStr.length()!=0){
  						if(!getJsonData(shareJsonStr)){
  							LogUtils.showCenterToast(ArticleADSActivity.this, "分享信息有误，无法分享！");
  							return;
  						}
  						// A relative cover path becomes absolute, e.g. "/img/a.png" becomes API +
  						// "/img/a.png"; a full address is kept.
  						if(Uri.parse(cover).getScheme()==null){
  							cover=ServicePort.API+cover;
  						}
  						showShare(link, title,cover);
  					}else{
  						LogUtils.showCenterToast(ArticleADSActivity.this, "请发布后再分享！！");
  					}
  				}
  			});
  		}
  		
  		/**
  		 * 头图片上传功能添加
  		 */
  		@JavascriptInterface
  		public void uploadTopImg(){
  			runOnUiThread(new Runnable() {
  				
  				@Override
  				public void run() {
  					// The same three steps appear in all four image methods: set the type, get or
  					// reset the popup, then show it anchored to the bottom of the WebView.
  					imgType="top";
  					getImgPopup();
  					imgPopup.setAnimationStyle(R.style.popup_photo_view_style); //设置动画效果
  					imgPopup.showAtLocation(article_ads_web, Gravity.BOTTOM, 0, 0);
  				}
  			});
  		}
  		
  		/**
  		 * 按指定类型上传图片
  		 */
  		@JavascriptInterface
  		public void uploadImg(final String type){
  			runOnUiThread(new Runnable() {				
  				
  				@Override
  				public void run() {
  					imgType=type;
  					getImgPopup();
  					imgPopup.setAnimationStyle(R.style.popup_photo_view_style); //设置动画效果
  					imgPopup.showAtLocation(article_ads_web, Gravity.BOTTOM, 0, 0);
  				}
  			});
  		}
  		
  		//修改页面内容加载图片上传功能
  		@JavascriptInterface
  		public void uploadEditImg(){
  			runOnUiThread(new Runnable() {				
  				
  				@Override
  				public void run() {
  					imgType="center";
  					Toast.makeText(ArticleADSActivity.this, "点击了图片 类型："+imgType, Toast.LENGTH_SHORT).show();
  					getImgPopup();
  					imgPopup.setAnimationStyle(R.style.popup_photo_view_style); //设置动画效果
  					imgPopup.showAtLocation(article_ads_web, Gravity.BOTTOM, 0, 0);
  				}
  			});
  		}
  		
  		//左上角返回上一页面
  		@JavascriptInterface
  		public void turnToBack() {
  			runOnUiThread(new Runnable() {				
  				@Override
  				public void run() {
  					ArticleADSActivity.this.finish();
  				}
  			});
  		}

  		@JavascriptInterface
  		public void firstClick() {
  			runOnUiThread(new Runnable() {
  				@Override
  				public void run() {
  					imgType="AAA";
  					getImgPopup();
  					imgPopup.setAnimationStyle(R.style.popup_photo_view_style); //设置动画效果
  					imgPopup.showAtLocation(article_ads_web, Gravity.BOTTOM, 0, 0);
  				}
  			});
  		}
  	}

	
}
