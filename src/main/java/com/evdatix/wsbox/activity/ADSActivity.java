/*
 * Shows a two-button menu that opens either the article-implant screen or the video-embed screen,
 * with a back button in the shared title bar that closes this screen. One click handler serves all
 * three buttons by comparing the clicked view with the stored references.
 */
package com.evdatix.wsbox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wssucaik.R;

//广告植入
public class ADSActivity extends Activity implements View.OnClickListener
{
	private ImageButton artivleBt,  videoBt;
	private ImageButton include_title_lb;
	private TextView include_title;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abs_view);
		
		artivleBt = (ImageButton) findViewById(R.id.article_bt_view);
		videoBt = (ImageButton) findViewById(R.id.video_bt_view);
		include_title_lb = (ImageButton) findViewById(R.id.include_title_lb);
		include_title = (TextView) findViewById(R.id.include_title);
		include_title.setText("广告植入");
		
		
		videoBt.setOnClickListener(this);
		artivleBt.setOnClickListener(this);
		include_title_lb.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Views are compared by reference, so a branch runs only for the three views given this
		// listener in onCreate; any other view falls through with no action.
		if (v == artivleBt) 
		{
			ToolsUtil.activitySkip(ADSActivity.this, ArticleImplantedActivity.class, false);
		}
		else if (v == videoBt) 
		{
			ToolsUtil.activitySkip(ADSActivity.this, VideoEmbeddedActvity.class, false);
		}
		else if (v == include_title_lb) 
		{
			finish();
		}
	}
	
}
