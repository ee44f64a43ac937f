/*
 * Displays an article's web page inside the app and lets the user share it. onCreate initializes
 * ShareSDK, reads the ArticleBean passed under "article" and loads its Url into the WebView. The
 * right title button then hands the same bean's title, cover and url to OnekeyShare.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.view.MyWebView;
import com.evdatix.wssucaik.R;

public class ArticleShareActivity extends Activity implements View.OnClickListener{


	private ImageButton shareTitle_lb,shareTitle_rb;
	private TextView shareTitle_title;
	private MyWebView shareWeb;
	private ArticleBean article;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_share);

		ShareSDK.initSDK(this);

		// The launching Intent must carry a bean under "article"; its url is loaded at once, and
		// its fields are used again when sharing.
		article = (ArticleBean) getIntent().getSerializableExtra("article");


		shareTitle_lb = (ImageButton)findViewById(R.id.article_share_title_lb);
		shareTitle_title = (TextView)findViewById(R.id.article_share_title);
		shareTitle_title.setText("干货信息");
		shareTitle_rb = (ImageButton)findViewById(R.id.article_share_title_rb);
		webView(article.getUrl());

		shareTitle_lb.setOnClickListener(this);
		shareTitle_rb.setOnClickListener(this);
	}
	/**
	 * webview加载
	 */
	private void webView(String url)
	{
		shareWeb = (MyWebView)findViewById(R.id.article_share_webview);
		shareWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条一点空间
		shareWeb.setNetworkAvailable(true);
		WebSettings settings = shareWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		//设置字符编码
		settings.setDefaultTextEncodingName("utf-8");
		//设置布局算法和渲染优先级
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//默认缓存模式
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//设置数据库缓存保存路径
		settings.setDatabaseEnabled(true);
		// Database storage and the app cache share one folder, wsbox, under the app's private
		// files directory.
		String cacheDirPath = getFilesDir().getAbsolutePath()+"/wsbox";
		Log.i("Cache", "cacheDirPath="+cacheDirPath);

		settings.setDatabasePath(cacheDirPath);
		//设置应用缓存保存路径和缓存开关
		settings.setAppCachePath(cacheDirPath);
		settings.setAppCacheEnabled(true);
		//设置DOM storage可用
		settings.setDomStorageEnabled(true);
		//加载
		shareWeb.loadUrl(url);
		// Loading the url in the same view and returning true keeps every link navigation inside
		// this WebView instead of handing it to another app.
		shareWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 所有跳转本地加载
				return true;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.article_share_title_lb:
			finish();
			break;
		case R.id.article_share_title_rb:
			showShare();
			break;
		}
	}

	/**
	 * 分享文章
	 */
	private void showShare() {
		// Relies on ShareSDK having been initialized in onCreate. The share title is fixed, while
		// the article supplies the text, the image url and the link.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("微商小王子");
		oks.setText(article.getTitle());
		oks.setImageUrl(article.getCover());
		oks.setUrl(article.getUrl());
		oks.show(ArticleShareActivity.this);
	}
}
