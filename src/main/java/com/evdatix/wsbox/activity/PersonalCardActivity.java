/*
 * Hosts two fragments in person_card_frame: a card list and the user's own card, switched by two
 * buttons, with the current page's button disabled. changeFrame creates each fragment the first
 * time it is shown and afterwards only hides or shows it. Opening the own-card page requires
 * login; otherwise the cards directory is deleted and the login screen opens. The share icon shows
 * only on the own-card page and shares mycard.png through OnekeyShare, after ShareSDK is
 * initialised in onCreate.
 */
package com.evdatix.wsbox.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evdatix.wsbox.fragment.PersonCardSelfFragment;
import com.evdatix.wsbox.fragment.PersonCardsFragment;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.view.PersonCardHelpDialog;
import com.evdatix.wssucaik.R;

public class PersonalCardActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView backImg, helpImg,cardShareBt;
	private Button personCardsBt, personCardSelfBt;
	private FragmentManager manager;
	private PersonCardsFragment personCardsFragment;
	private PersonCardSelfFragment personCardSelfFragment;
	private PersonCardHelpDialog helpDialog;
	public boolean canBack = false;//标记是否允许返回键退出
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_card);
		// ShareSDK is initialised here, before the share button can call showShare.
		ShareSDK.initSDK(this); 
		manager = getSupportFragmentManager();
		init();
	}

	// 初始化组件
	private void init() {
		backImg = (ImageView) findViewById(R.id.person_card_back_img);
		helpImg = (ImageView) findViewById(R.id.person_card_help_img);
		personCardsBt = (Button) findViewById(R.id.person_cards_bt);
		personCardSelfBt = (Button) findViewById(R.id.person_cards_self_bt);
		cardShareBt = (ImageView) findViewById(R.id.person_card_share_bt);
		
		backImg.setOnClickListener(this);
		helpImg.setOnClickListener(this);
		cardShareBt.setOnClickListener(this);
		personCardsBt.setOnClickListener(this);
		personCardSelfBt.setOnClickListener(this);
		
		// This button state matches changeFrame(0): the list page is shown, so its button is
		// disabled.
		personCardSelfBt.setEnabled(true);
		personCardsBt.setEnabled(false);
		
		changeFrame(0);
	}

	// 切换显示的Fragment
	private void changeFrame(int index) {
		// Both existing fragments are hidden first and then the chosen one is added or shown, so
		// only one is visible after commit.
		FragmentTransaction transaction = manager.beginTransaction();
		hideAllFrame(transaction);
		switch (index) {
		case 0:
			// The first visit adds a new instance; later visits reuse it, so the fragment keeps
			// its state between switches.
			if (personCardsFragment == null) {
				personCardsFragment = new PersonCardsFragment();
				transaction.add(R.id.person_card_frame, personCardsFragment);
			} else {
				transaction.show(personCardsFragment);
			}
			// Sharing is offered only on the own-card page.
			cardShareBt.setVisibility(View.INVISIBLE);
			break;
		case 1:
			if (personCardSelfFragment == null) {
				personCardSelfFragment = new PersonCardSelfFragment();
				transaction.add(R.id.person_card_frame, personCardSelfFragment);
			} else {
				transaction.show(personCardSelfFragment);
			}
			cardShareBt.setVisibility(View.VISIBLE);
			break;
		}
		transaction.commit();
	}

	private void hideAllFrame(FragmentTransaction transaction) {
		if (personCardSelfFragment != null) {
			transaction.hide(personCardSelfFragment);
		}
		if (personCardsFragment != null) {
			transaction.hide(personCardsFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_card_back_img:
			finish();
			break;
		case R.id.person_card_help_img:
			helpDialog = new PersonCardHelpDialog(this,R.style.Mydialog);
			helpDialog.show();
			break;
		case R.id.person_cards_bt:
			changeFrame(0);
			personCardSelfBt.setEnabled(true);
			personCardsBt.setEnabled(false);
			break;
		case R.id.person_cards_self_bt:
			if(!DatasUtil.isLogin(this)){
				// A visitor who is not logged in has the cached card files removed and goes to
				// login, while the list page stays shown.
				FileHelper.deleteFile(FileHelper.getCardsDir());
				//先跳转到登陆界面
				ToolsUtil.activitySkip(this, LoginActivity.class, false);
			}else{
				changeFrame(1);
				personCardSelfBt.setEnabled(false);
				personCardsBt.setEnabled(true);
			}
			break;
		case R.id.person_card_share_bt:
			// This path must match the one in showShare; sharing is offered only once the saved
			// card image exists.
			String imgPath = FileHelper.getCardsDir()+"/"+"mycard.png";
			if(FileHelper.isExists(imgPath)){
				showShare();
			}else{
				Toast.makeText(this, "请先保存名片", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While canBack is false, the back key returns false without calling super, so the default
		// back handling is skipped; the back image still closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && !canBack){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 名片分享设置 */
	private void showShare() {
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 

		// imagePath是图片的本地路径
		String imagePath = FileHelper.getCardsDir()+"/"+"mycard.png";
		// This is the same file whose existence onClick checked before calling showShare.
		oks.setImagePath(imagePath);

		// 启动分享GUI
		oks.show(this);
	}

}
