/*
 * Loads a server-rendered statistics page for the signed-in user into a WebView and lets that page
 * close the screen. onCreate builds the request URL from the user id and the current time, and
 * then webSet sets up JavaScript, storage and caching before loading it. The page calls back
 * through the object registered under the name Android.
 */
package com.evdatix.wsbox.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.port.ServicePort;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.Util;
import com.evdatix.wssucaik.R;

/**
 * Description：广告植入效果统计数据
 */
public class ADSStatisticalActivity extends Activity
{
	private WebView article_data_web;
	private TextView include_title;
	private ImageButton include_title_lb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ads_date_view);
		
		// The query string is appended directly, so WEB_PAGE_COLLECT_DATA must already end with a
		// separator such as ? for userId to be read as a parameter; time is the current moment
		// formatted with DATE_TIME_PATTERN.
		String url = ServicePort.WEB_PAGE_COLLECT_DATA + "userId=" + DatasUtil.getUserInfoInt(this, "Id")
				+ "&time=" + Util.getCurrentTime(Util.DATE_TIME_PATTERN);
		Log.d("ArticleData", "请求的地址：" + url);
		
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("广告植入效果监控");
		
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title_lb.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ADSStatisticalActivity.this.finish();
			}
		});
		
		
		article_data_web = (WebView) findViewById(R.id.article_data_web);
		webSet(url);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webSet(String url)
	{
		//滚动条覆盖在内容之上  
		article_data_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);  
		// 设置可有网  
		article_data_web.setNetworkAvailable(true); 
		
		WebSettings webSettings = article_data_web.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	    //提高渲染的等级  
	    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
	    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
	    webSettings.setDatabaseEnabled(true);
	    // The database path and the app-cache path share one directory under the app's private
	    // files dir, so a page's stored data stays there between visits to this screen.
	    String cacheDirPath = getFilesDir().getAbsolutePath() + "/wsbox";
	    Log.i("Cache", "cacheDirPath=" + cacheDirPath);
	    webSettings.setDatabasePath(cacheDirPath);
	    webSettings.setAppCachePath(cacheDirPath);  
	    webSettings.setAppCacheEnabled(true);
	    // 开启DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		
		//供网页 JS 调用的接口
		article_data_web.addJavascriptInterface(new InJavaScriptLocalObj(), "Android");
		
		// shouldOverrideUrlLoading loads every followed link in this same WebView and returns
		// true, so navigation stays inside the screen instead of going to a browser.
		article_data_web.loadUrl(url);
		article_data_web.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	
	final class InJavaScriptLocalObj { 
        @JavascriptInterface  
        public void turnToBack()
        {  
        	runOnUiThread(new Runnable() {
                public void run() {
                	finish();
                }
            });
            
        }
    }
}
