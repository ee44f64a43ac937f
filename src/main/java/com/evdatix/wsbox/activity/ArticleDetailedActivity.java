/*
 * Shows an article page, taken from the serialized ArticleBean in the Intent extra "article", in a
 * MyWebView under a fixed title. Every touch on the page is consumed, so it is display only. The
 * right title button opens ArticleADSActivity with the article's id, but only with a working
 * network and a logged-in user. Otherwise it opens the login screen or shows a toast.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.NetCheckUtil;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.view.MyWebView;
import com.evdatix.wssucaik.R;

/**
 * 文章详情页面
 *
 */
public class ArticleDetailedActivity extends Activity {
   
	private ImageButton include_title_lb;
	private ImageButton include_title_rb;
	private TextView include_title;
	private MyWebView help_webview;
	private ArticleBean article;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		// Both the button handler and getTitleAndUrl read the id and URL from this bean.
		article=(ArticleBean) getIntent().getSerializableExtra("article");
		
		initView();
		
	    include_title_lb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArticleDetailedActivity.this.finish();
			}
		});
	    
	    include_title_rb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network is checked before login, so an offline user sees the toast even when
				// logged out.
				if (NetCheckUtil.isNetworkConnected(ArticleDetailedActivity.this)) {
					boolean isLogin = DatasUtil.isLogin(ArticleDetailedActivity.this);
					if (isLogin) {
						int id=article.getId();
						Intent intent = new Intent();
						intent.putExtra("Id", id);
						intent.setClass(ArticleDetailedActivity.this, ArticleADSActivity.class);
						startActivity(intent);
					} else {
						ToolsUtil.activitySkip(ArticleDetailedActivity.this,
								LoginActivity.class, false);
					}
				} else {
					LogUtils.showCenterToast(ArticleDetailedActivity.this, "当前网络不可用，请检查网络设置");
				}
			}
		});
	    getTitleAndUrl();
	}

	private void getTitleAndUrl() {
		String url;
		
		url=article.getUrl();
		Log.i("ArticleDetailed", "传递的地址："+url);
		// Always non-empty, so the "帮助" fallback in getTitleShow is not reached from here.
		getTitleShow("优质热文");
		getWebToShow(url);
	}

	
	private void getTitleShow(String title){
		if(title != null && ! title.equals("")){
			this.include_title.setText(title);
		}else{
			this.include_title.setText("帮助");
		}
	}
	
	private void getWebToShow(String url) {
		WebSettings webSettings=help_webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应页面宽度
		webSettings.setJavaScriptEnabled(true);//允许使用JavaScript
		//设置使用缓存策略
		help_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//开启本地Dom缓存
		help_webview.getSettings().setDomStorageEnabled(true);
		help_webview.getSettings().setDatabaseEnabled(true);
		help_webview.loadUrl(url);
		
		// 拦截webview的所有触摸事件
		help_webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the page cannot be scrolled, tapped or
				// zoomed.
				return true;
			}
		});
	}

	//初始化控件
	private void initView() {
		include_title=(TextView) findViewById(R.id.include_title);
		include_title_lb=(ImageButton) findViewById(R.id.include_title_lb);
		include_title_rb=(ImageButton) findViewById(R.id.include_title_rb);
		// The right title button gets its own icon and is made visible.
		include_title_rb.setImageResource(R.drawable.icon_ads_inner);
		include_title_rb.setVisibility(View.VISIBLE);//设置可以显示
		help_webview=(MyWebView) findViewById(R.id.help_webview);
	}

	
	
	
}
