/*
 * Shows an article's ad page in a WebView and lets its JavaScript fill image slots with a photo
 * taken or picked on the device, or share the article. The page calls the "Android" bridge
 * methods, which store the slot name in imgType and open a shared photo popup. The popup's buttons
 * start the camera or gallery, and onActivityResult chains each result into the system crop screen
 * with a ratio picked by imgType. The cropped bitmap goes back to the page as base64 through
 * showImageCallback. shareArticle parses the page's JSON into the four share fields and opens the
 * share dialog.
 */
package com.evdatix.wsbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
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
 * 类名: VideoADSActivity
 * <p>
 * 功能:  视频广告的H5界面，在这个界面上顶部可以加载图片生成一个横幅广告
 */

public class VideoADSActivity extends Activity implements View.OnClickListener {

    /**
     * The bridge methods and onActivityResult push results back into this view by running
     * javascript: URLs on it.
     */
    private WebView video_ads_web;
    private PopupWindow imgPopup;//照片选择框
    private Button take_photos_bt;//拍照按钮
    private Button getpic_from_sd;  //选择照片按钮
    private Button popup_cancle_bt;//图片popup 取消按钮
    private LinearLayout popup_dimiss;

    /**
     * Chooses the crop ratio and which showImageCallback form is used; it is set only by the
     * bridge methods, before the popup opens.
     */
    private String imgType; //当前需要加载图片的类型

    /**
     * Filled by getJsonData and read right after by shareArticle; cover may be rewritten to an
     * absolute URL there.
     */
    private String bodyid, cover, link, title;

    /**
     * Falls back to -1 when the intent has no "Id" extra, and that value still goes into the URL.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ads_view);

        // ShareSDK is set up here, before any share dialog can open.
        ShareSDK.initSDK(VideoADSActivity.this);

        //接收id，即articleIdS, 然后拼接成路径
        id = getIntent().getIntExtra("Id", -1);
        // Builds the page address from the stored user Id, the article id and type=b.
        String url = ServicePort.WEB_PAGE_PREVIEW + "?userid=" + DatasUtil.getUserInfoInt(this, "Id") + "&articleid=" + id + "&type=b";
        Log.d("VideoADS", "请求的地址：" + url);

        video_ads_web = (WebView) findViewById(R.id.video_ads_web);
        webSet(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_lb://返回
                finish();
                break;
            case R.id.include_title_rb://右上角 点此发布
                Toast.makeText(VideoADSActivity.this, "发布文章广告", Toast.LENGTH_SHORT).show();
                break;

            case R.id.popup_dimiss://隐藏选择框 popupwindow
                imgPopup.dismiss();
                break;

            case R.id.take_photos_bt://相机拍摄
                takePhotos();
                imgPopup.dismiss();
                break;

            case R.id.getpic_from_sd://手机相册
                getFromCd();
                imgPopup.dismiss();
                break;

            case R.id.popup_cancle_bt://关闭选择框
                imgPopup.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 功能:配置WebView
     *
     * @param url
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void webSet(String url) {
        video_ads_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        video_ads_web.setNetworkAvailable(true);

        WebSettings webSetting = video_ads_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置应用缓存，主要用于Get和Post请求的异步数据
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/wsbox";
        Log.i("Cache", "cacheDirPath=" + cacheDirPath);
        webSetting.setDatabasePath(cacheDirPath);
        webSetting.setAppCachePath(cacheDirPath);//不知道怎么验证缓存是否成功
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

// 这里加载交互页面，是客户端和h5交互的关键,固定不变
        video_ads_web.addJavascriptInterface(new InJavaScriptLocalObj(), "Android");
        // The bridge object is added before loadUrl, so the page can reach "Android" once it
        // loads.
        video_ads_web.loadUrl(url);

        video_ads_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows loads in this WebView, and returning true stops the
                // system from handling it.
                view.loadUrl(url);  //不跳转外部浏览器
                return true;
            }
        });
    }

    /**
     * 获取图片popup
     */
    private void getImgPopup() {
        // The popup is built once and then reused, so later calls only dismiss it; every caller
        // then shows it again.
        if (imgPopup != null) {
            imgPopup.dismiss();
        } else {
            imgPopupWindow();
        }
    }

    /**
     * 功能：设置图片选择框PopupWindow
     */
    public void imgPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_photo_files, null);
        take_photos_bt = (Button) view.findViewById(R.id.take_photos_bt);//拍照
        getpic_from_sd = (Button) view.findViewById(R.id.getpic_from_sd);//相册
        popup_cancle_bt = (Button) view.findViewById(R.id.popup_cancle_bt);//取消按钮
        popup_dimiss = (LinearLayout) view.findViewById(R.id.popup_dimiss);

        take_photos_bt.setOnClickListener(this);
        getpic_from_sd.setOnClickListener(this);
        popup_cancle_bt.setOnClickListener(this);
        popup_dimiss.setOnClickListener(this);

        // Full-screen and focusable, so the popup_dimiss layout around the buttons catches taps
        // outside them.
        imgPopup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        imgPopup.setFocusable(true);
        //设置弹出窗体的背景
        imgPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * These request codes tell apart the camera, gallery and crop results in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final String PHOTO_FILE_NAME = "video_ads.png";//具体的文件名
    /**
     * Set only by takePhotos; the camera result crops it, and the crop result deletes it.
     */
    private File tempFile;

    /**
     * @see 拍照获取图片
     */
    private void takePhotos() {
        // 执行拍照前，应该先判断SD卡是否存在
        Intent cameraImgIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Each photo goes to the same file in external storage and overwrites the previous
            // one.
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            cameraImgIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera writes the full photo to tempFile through EXTRA_OUTPUT, so its result
            // intent is not read for the image.
            startActivityForResult(cameraImgIntent, PHOTO_REQUEST_CAREMA);
        } else {
            Toast.makeText(VideoADSActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
        }

    }

    //从SD卡拿图片
    private void getFromCd() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    //处理选图、拍照和裁剪的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every later step needs imgType, so results that come back without it are dropped.
        if (imgType == null) {//界面重建后网页已重新加载，imgType、tempFile 都已丢失，图片无处可放
            return;
        }
        if (requestCode == PHOTO_REQUEST_GALLERY) {//从相册获取图片
            // Gallery results do not check resultCode; a cancelled pick usually has null data and
            // is skipped here.
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                Log.e("图片路径？？", data.getData() + "");
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {//拍照获取图片，取消拍照时没有照片
            // 调用相机拍照时
            String state = Environment.getExternalStorageState();
            // Storage is checked again because tempFile sits on external storage, which may have
            // been removed while the camera was open.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                crop(Uri.fromFile(tempFile));
            } else {
                Toast.makeText(VideoADSActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {//下面是获取拍照图片  PHOTO_REQUEST_CUT 为最终显示的图片
            // 调用照片裁剪结果时
            if (data != null) {
                // crop asks for return-data, so the cropped bitmap comes back in the "data" extra
                // rather than as a file.
                Bitmap orgn_photo = data.getParcelableExtra("data");
                String bitToStr64 = Util.bitmapToBase64(orgn_photo);//把裁剪后的图片 转成 base64字符串
                // The top banner callback takes only the image; every other slot also passes its
                // escaped slot name.
                if (imgType.equals("top")) {
                    //    加载到h5界面
                    video_ads_web.loadUrl("javascript:showImageCallback('" + bitToStr64 + "')");
                } else {
                    video_ads_web.loadUrl("javascript:showImageCallback('" + bitToStr64 + "','" + toJsStringContent(imgType) + "')");//例如块为A，图片为"Image/A.jpg");
                }
            }
            // 清除缓存图片
            try {
                // The temp file is deleted even when the crop was cancelled and data is null.
                if ((tempFile != null) && (tempFile.exists())) {
                    tempFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //把字符串转成可放在JS单引号字符串中的内容
    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only ASCII letters and digits stay as they are, so quotes, backslashes and line
            // breaks cannot end the quoted JS string.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    //裁剪图片方法
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// 图片的uri
        intent.putExtra("crop", "true");// 是否可裁剪
        Log.d("Crop图片类型", "图片类型：" + imgType);
        // The top banner crops at 6:1 to 300x50, the leaderboard at 5:1 to 200x40, and any other
        // slot, such as the "AAA" one set by firstClick, to a 200x200 square.
        if (imgType.equals("top")) {
            intent.putExtra("aspectX", 6);  //裁剪比例，越高分辨率越好
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 50);
        } else if (imgType.equals("leaderboard")) {
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 40);
        } else { // 当其它三个块时，裁剪为1：1，正方形
            // 裁剪框的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // The bitmap comes back inside the result intent, so output sizes are kept small.
        intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * 功能：设置分享的相关内容
     *
     * @param shareLink  分享文章的链接
     * @param title      分享文章的标题
     * @param shareImage 分享的图片，在这里是文章的封面，免得做过多的处理
     */
    private void showShare(String shareLink, String title, String shareImage) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // The dialog title is fixed; the article title becomes the share text.
        oks.setTitle("微商小王子");

        oks.setText(title);
        oks.setImageUrl(shareImage);

        oks.setUrl(shareLink);
        oks.show(VideoADSActivity.this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first and closes the activity only when there is
        // no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && video_ads_web.canGoBack()) {
            video_ads_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 功能：获取要分享的文章的信息
     *
     * @param jsonString 文章信息的json字符串
     * @return 四项都解析到时为 true
     */
    private boolean getJsonData(String jsonString) {
        Log.d("share", "待解析数据：" + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // An empty object {} fails the length check and returns false.
            if (jsonObject != null && !jsonObject.equals("null") && jsonObject.length() > 0) {
                // getString throws for any missing key, so a JSON object without all four fields
                // returns false.
                bodyid = jsonObject.getString("bodyid");  //获取对象，得到标题和封面，文章的唯一标识符（类似于ID）
                cover = jsonObject.getString("cover");
                title = jsonObject.getString("title");
                link = jsonObject.getString("link");
                Log.d("share", "解析后的数据：bodyid is " + bodyid + ",cover:" + cover + ",title:" + title);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * WebView calls these methods on its own bridge thread, so each one moves its work onto the UI
     * thread before touching views or fields.
     */
    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void turnToBack() {
            // finish is called from the page, for example from its own back button.
            VideoADSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void uploadImg(final String imgType) {
            VideoADSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The slot name given by the page is stored as is; it decides the crop ratio
                    // and the second callback argument.
                    VideoADSActivity.this.imgType = imgType;
                    getImgPopup();
                    imgPopup.setAnimationStyle(R.style.popup_photo_view_style);
                    imgPopup.showAtLocation(video_ads_web, Gravity.BOTTOM, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void uploadTopImg() {
            VideoADSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "top" selects the 6:1 banner crop and the single-argument callback.
                    VideoADSActivity.this.imgType = "top";
                    getImgPopup();
                    imgPopup.setAnimationStyle(R.style.popup_photo_view_style);
                    imgPopup.showAtLocation(video_ads_web, Gravity.BOTTOM, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void shareArticle(final String jsonString) {
            VideoADSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null string means the article has no published data yet, so
                    // nothing is shared.
                    if (jsonString == null || jsonString.length() == 0) {
                        LogUtils.showCenterToast(VideoADSActivity.this, "请发布后再分享！！");
                    } else if (!getJsonData(jsonString)) {
                        LogUtils.showCenterToast(VideoADSActivity.this, "分享信息有误，无法分享！");
                    } else {
                        // A cover with no URL scheme is treated as a server path, so
                        // "upload/a.jpg" becomes ServicePort.API + "upload/a.jpg".
                        if (Uri.parse(cover).getScheme() == null){
                        cover=ServicePort.API + cover; }
                        showShare(link, title, cover);
                    }
                }
            });
        }

        @JavascriptInterface
        public void firstClick() {
            VideoADSActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "AAA" is neither "top" nor "leaderboard", so it gets the square crop and is
                    // passed back as the slot name.
                    imgType = "AAA";
                    getImgPopup();
                    imgPopup.setAnimationStyle(R.style.popup_photo_view_style);
                    imgPopup.showAtLocation(video_ads_web, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }

}
