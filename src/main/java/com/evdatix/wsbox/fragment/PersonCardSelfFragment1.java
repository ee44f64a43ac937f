/*
 * Shows one business-card layout inside a fragment. Its text fields come from a PersonCard, and
 * its logo and QR images come from local PNG files or from URLs. newInstance stores the card, two
 * image paths and the isIssue flag as arguments. onCreateView reads them back, sizes and binds the
 * views in initView, then calls updataData. When isIssue is true, a tap on the show button opens a
 * QR dialog, and a long press on the overlay view asks whether to save the card view as a PNG in
 * the cards directory.
 */
package com.evdatix.wsbox.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.ImageUtil;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.view.AutoImageView;
import com.evdatix.wsbox.view.QRCodeShowDialog;
import com.evdatix.wssucaik.R;

public class PersonCardSelfFragment1 extends Fragment implements View.OnClickListener,View.OnLongClickListener{
	/**
	 * Must be set from the arguments before initView runs, since it decides whether the tap and
	 * long-press listeners are attached.
	 */
	private boolean isIssue;
	private PersonCard user;
	private RelativeLayout wechatAndQQView,nameAndphoneView;
	private LinearLayout yewu_company_view;
	private RelativeLayout saveCardView;
	private TextView nameText,jobText,phoneText,wechatText,qqText,vocationalText,companyText;
	private AutoImageView logoImg;
	private ImageView qrImgView,longClickView;
	private TextView showImgBt;
	private QRCodeShowDialog showDialog;
	private String logoPath = null,qrPath = null;
	
	/**
	 * The argument keys end in _1 and must match the ones onCreateView reads back; the card is
	 * stored as a Parcelable.
	 */
	public static PersonCardSelfFragment1 newInstance(PersonCard user,String logoPath,String qrPath,boolean isIssue) {
		PersonCardSelfFragment1 pagerFragment1 = new PersonCardSelfFragment1();
		Bundle bundle = new Bundle();
		bundle.putParcelable("user_1", user);
		bundle.putString("logoPath_1", logoPath);
		bundle.putString("qrPath_1", qrPath);
		bundle.putBoolean("isIssue_1", isIssue);
		pagerFragment1.setArguments(bundle);
		return pagerFragment1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_card_self1, null);
		if (getArguments() != null) {
			user = getArguments().getParcelable("user_1");
			logoPath = getArguments().getString("logoPath_1");
			qrPath = getArguments().getString("qrPath_1");
			isIssue = getArguments().getBoolean("isIssue_1");
		}
		// Arguments are read first because initView checks isIssue.
		initView(view);
		// With isIssue false, updataData runs in edit mode, which reads logo.png and qr.png from
		// the cards directory and never reads the paths. With isIssue true it gets null paths and
		// isEdit false, so both images come from the card's URLs.
		if (!isIssue) {
			updataData(user,logoPath,qrPath,true);
		}else {
			updataData(user,null,null,false);
		}
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	private void initView(View view) {
		wechatAndQQView = (RelativeLayout) view.findViewById(R.id.weixin_qq_erweima_view);
		nameAndphoneView = (RelativeLayout) view.findViewById(R.id.tuxiang_xingming_view);
		yewu_company_view = (LinearLayout) view.findViewById(R.id.yewu_company_view);
		
		// Widths, heights and margins are pixel values: ImageUtil results plus fixed pixel
		// offsets. The three panels take their top margins from different ImageUtil heights
		// (height1+25, height5+65, height6+130), while the left margins all start from
		// setPersonCardwidth1.
		RelativeLayout.LayoutParams wechatAndQQParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardwidth4(getActivity())-17, ImageUtil.setPersonCardheight4(getActivity())+50);
		wechatAndQQParams.setMargins(ImageUtil.setPersonCardwidth1(getActivity()), ImageUtil.setPersonCardheight1(getActivity())+25, 0, 0);
		wechatAndQQView.setLayoutParams(wechatAndQQParams);
		
		RelativeLayout.LayoutParams nameAndPhoneParam = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardwidth4(getActivity())-14, ImageUtil.setPersonCardheight4(getActivity())+50);
		nameAndPhoneParam.setMargins(ImageUtil.setPersonCardwidth1(getActivity())-20, ImageUtil.setPersonCardheight5(getActivity())+65, 0, 0);;
		nameAndphoneView.setLayoutParams(nameAndPhoneParam);
		
		RelativeLayout.LayoutParams yewuParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardwidth4(getActivity())-17, ImageUtil.setPersonCardheight4(getActivity())+50);
		yewuParams.setMargins(ImageUtil.setPersonCardwidth1(getActivity()), ImageUtil.setPersonCardheight6(getActivity())+130, 0, 0);;
		yewu_company_view.setLayoutParams(yewuParams);
		
		saveCardView = (RelativeLayout) view.findViewById(R.id.person_self1_save_pic_view);
		longClickView = (ImageView) view.findViewById(R.id.person_self1_long_click_view);
		logoImg = (AutoImageView) view.findViewById(R.id.person_card_serlf1_name_img);
		qrImgView = (ImageView) view.findViewById(R.id.person_self1_qr_img);
		nameText = (TextView) view.findViewById(R.id.person_self1_name_text);
		phoneText = (TextView) view.findViewById(R.id.person_self1_phone_text);
		jobText = (TextView) view.findViewById(R.id.person_self1_job_text);
		wechatText = (TextView) view.findViewById(R.id.person_self1_wechat_text);
		qqText = (TextView) view.findViewById(R.id.person_self1_qq_text);
		vocationalText = (TextView) view.findViewById(R.id.person_self1_vocationa_text);
		companyText = (TextView) view.findViewById(R.id.person_self1_company_text);
		showImgBt = (TextView) view.findViewById(R.id.person_self1_show_erweima_bt);
		
		// Without isIssue no listeners are attached, so tap and long press do nothing and the
		// button keeps the visibility set in the layout.
		if (isIssue) {
			longClickView.setOnLongClickListener(this);
			showImgBt.setOnClickListener(this);
			showImgBt.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Needs initView to have run, because it writes to the view fields; a null user leaves the
	 * views unchanged. The user parameter shadows the field, so a later call refreshes the views
	 * but onClick still uses the card read from the arguments.
	 */
	public void updataData(PersonCard user,String logoPath,String qrPath,boolean isEdit) {
		if (user != null) {
			phoneText.setText(user.getPhone());
			nameText.setText(user.getName());
			jobText.setText(user.getJobName());
			wechatText.setText(user.getWechat());
			qqText.setText(user.getQq());
			vocationalText.setText(user.getVocational());
			companyText.setText(user.getCompanyName());
			if (isEdit) {
				Bitmap logoBit = BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"logo"+".png");
				Bitmap qrBit = BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"qr"+".png");
				// Both local files must decode. If either is missing or unreadable, decodeFile
				// returns null and both images are loaded from the URLs instead.
				if (logoBit != null  && qrBit!=null) {
					logoImg.setImageBitmap(logoBit);
					qrImgView.setImageBitmap(qrBit);
				}else {
					ImageLoader.getInstance().displayImage(user.getLogoUrl(), logoImg);
					ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), qrImgView);
				}
			}else {
				// Each non-null path is decoded directly, and a null one falls back to the
				// matching file in the cards directory; both null means both URLs. Example:
				// logoPath set and qrPath null gives the logo from logoPath and the QR from
				// qr.png.
				if (logoPath != null) {
					if (qrPath != null) {
						logoImg.setImageBitmap( BitmapFactory.decodeFile(logoPath));
						qrImgView.setImageBitmap( BitmapFactory.decodeFile(qrPath));
					}else {
						logoImg.setImageBitmap( BitmapFactory.decodeFile(logoPath));
						qrImgView.setImageBitmap( BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"qr"+".png"));
					}
				}else {
					if (qrPath != null) {
						logoImg.setImageBitmap( BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"logo"+".png"));
						qrImgView.setImageBitmap( BitmapFactory.decodeFile(qrPath));
					}else {
						ImageLoader.getInstance().displayImage(user.getLogoUrl(), logoImg);
						ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), qrImgView);
					}
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		if (v == showImgBt) {
			showDialog = new QRCodeShowDialog(getActivity(), R.style.Mydialog);
			showDialog.show();
			// A card made without data has no QR code to load.
			if (user != null) {
				showDialog.setQRCodeImg(user.getQRCodeUrl());
			}
		}
	}
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press; any other view gets false and its default
		// handling.
		if (v == longClickView) {
			showSaveDialog();
			return true;
		}
		return false;
	}
	/**
	 * The show button is hidden while this dialog is open, and either answer makes it visible
	 * again.
	 */
	public void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否要保存名片？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file name is the current time in milliseconds, so each save writes a new
				// file.
				ToolsUtil.saveViewBitmap(getActivity(),saveCardView,FileHelper.getCardsDir()+"/"+System.currentTimeMillis()+".png" );
				Toast.makeText(getActivity(), "名片保存成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				showImgBt.setVisibility(View.VISIBLE);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Toast.makeText(getActivity(), "取消保存", Toast.LENGTH_SHORT).show();
				showImgBt.setVisibility(View.VISIBLE);
			}
		});
		AlertDialog dialog = builder.create();
		// Back and outside touches cannot dismiss the dialog, so one of the two buttons always
		// runs and restores the show button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		// show() does not block, so this runs as soon as the dialog appears.
		showImgBt.setVisibility(View.INVISIBLE);
	}
}
