/*
 * Shows a help page in a web view, taking the title and URL from the launching intent's Title and
 * Url extras and using a default title when none is given. The page loads with JavaScript, DOM
 * storage and database storage turned on, and the title button closes the activity.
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

import com.evdatix.wsbox.view.MyWebView;
import com.evdatix.wssucaik.R;

public class HelpActivity extends Activity {
	
	private ImageButton include_title_lb;
	private TextView include_title;
	private MyWebView help_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		include_title=(TextView)findViewById(R.id.include_title);
		include_title_lb=(ImageButton)findViewById(R.id.include_title_lb);
		help_webview=(MyWebView)findViewById(R.id.help_webview);
		
		include_title_lb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getTitleAndUrl();
		}
	
	private void getTitleAndUrl(){
		Intent intent=getIntent();
		String title=intent.getStringExtra("Title");
		String url=intent.getStringExtra("Url");
		Log.i("HelpActivity", "传递的地址："+url);
		getTitleShow(title);
	    getWebToShow(url);
	}
	
	private void getTitleShow(String title){
		// A null or empty Title extra falls back to the default heading.
		if(title!=null && !title.equals("")){
			include_title.setText(title);
		}else{
			include_title.setText("帮助");
		}
	}
	
	private void getWebToShow(String url){
		WebSettings settings = help_webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// JavaScript plus DOM and database storage let scripted help pages run, and LOAD_DEFAULT
		// follows the normal HTTP cache rules.
		settings.setJavaScriptEnabled(true);
		help_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		help_webview.getSettings().setDomStorageEnabled(true);
		help_webview.getSettings().setDatabaseEnabled(true);
		help_webview.loadUrl(url);
		// Returning true consumes every touch, so the events never reach the WebView's own
		// handling, such as scrolling or tapping links.
		help_webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
}
