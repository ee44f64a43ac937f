/*
 * Renders a second business-card layout in a fragment, with the same data flow as the other card
 * fragment but more layout blocks sized from ImageUtil helpers. newInstance stores the card, two
 * optional image paths and an issue flag under "_4" keys. onCreateView reads them back, runs
 * initView to size and find the views, then fills them through updataData. The issue flag decides
 * two things: whether images come from the cached files or the card's URLs, and whether the
 * long-press save dialog and the QR button are wired up. Saving captures the card area into a
 * timestamped PNG in the cards directory.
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class PersonCardSelfFragment4 extends Fragment implements OnClickListener,OnLongClickListener{

	
	private AutoImageView cardLogoImg;
	private ImageView cardQRImg;
	private TextView nameText;
	private TextView phoneText;
	private TextView jobText;
	private TextView wechatText;
	private TextView qqText;
	private TextView vocationalText;
	private TextView addressText;
	/**
	 * Card shown here; a null card leaves every text field and image as the layout defines them.
	 */
	private PersonCard user;
	private String logoPath = null;
	private String qrPath = null;
	/**
	 * Besides the save area, these blocks get their size and position in code in initView rather
	 * than from the layout alone.
	 */
	private RelativeLayout saveCardView, person_self4_tuxiang_view, person_self4_img_left;
	private LinearLayout person_self4_lianxi_view, person_self4_address_view, person_self4_job_view;
	private ImageView longClickView;
	private TextView showImgBt;
	private QRCodeShowDialog showDialog;
	/**
	 * Read from the arguments before initView runs, because initView attaches the handlers only
	 * when this is true.
	 */
	private boolean isIssue;

	/**
	 * These keys must match the "_4" keys read in onCreateView; a null path is stored as null and
	 * later selects the cached-file or URL route in updataData.
	 */
	public static PersonCardSelfFragment4 newInstance(PersonCard user ,String logoPath , String qrPath ,boolean isIssue) {
		final PersonCardSelfFragment4 pagerFragment = new PersonCardSelfFragment4();
		final Bundle args = new Bundle();
		args.putParcelable("user_4", user);
		args.putString("logoPath_4", logoPath);
		args.putString("qrPath_4", qrPath);
		args.putBoolean("isIssue_4", isIssue);
		pagerFragment.setArguments(args);
		return pagerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_person_card_self4, null);
		if (getArguments() != null) {
			user = getArguments().getParcelable("user_4");
			logoPath = getArguments().getString("logoPath_4");
			qrPath = getArguments().getString("qrPath_4");
			isIssue = getArguments().getBoolean("isIssue_4");
		}
		initView(rootView);
		// An unissued card goes through the edit route using cached logo.png and qr.png. An issued
		// card drops the paths, which forces the URL branch in updataData.
		if (!isIssue) {
			updataData(user, logoPath, qrPath, true);
		} else {
			updataData(user, null, null, false);
		}
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView(View rootView) {
		person_self4_tuxiang_view = (RelativeLayout) rootView.findViewById(R.id.person_self4_tuxiang_view);
		// The portrait block takes its width, height, left margin and top margin from four
		// ImageUtil helpers.
		RelativeLayout.LayoutParams cardPicViewParams = new RelativeLayout.LayoutParams(ImageUtil.setCard4Wdith1(getActivity()), ImageUtil.setCard4Height1(getActivity())); 
		cardPicViewParams.setMargins(ImageUtil.setCard4MarginLeft(getActivity()),ImageUtil.setCard4MarginHeight(getActivity()), 0, 0);
		person_self4_tuxiang_view.setLayoutParams(cardPicViewParams);
		
		person_self4_img_left = (RelativeLayout) rootView.findViewById(R.id.person_self4_img_left);
		// The left image column uses the portrait block's height value as its width and fills the
		// parent's height.
		RelativeLayout.LayoutParams Self4PicViewParams = new RelativeLayout.LayoutParams(ImageUtil.setCard4Height1(getActivity()), LayoutParams.MATCH_PARENT); 
		person_self4_img_left.setLayoutParams(Self4PicViewParams);
		
		cardLogoImg = (AutoImageView) rootView.findViewById(R.id.person_self4_tuxiang_img);
		// The logo is made square by passing the same helper value as both width and height.
		RelativeLayout.LayoutParams logoImgParams = new RelativeLayout.LayoutParams(ImageUtil.setCard4HeaderImgWdith(getActivity()), ImageUtil.setCard4HeaderImgWdith(getActivity()));
		cardLogoImg.setLayoutParams(logoImgParams);
		
		cardQRImg = (ImageView) rootView.findViewById(R.id.person_self4_erweima_img);
		// The existing layout params are changed in place, so any rules from the layout XML stay.
		// This runs before the view is first laid out, so the new size applies then.
		cardQRImg.getLayoutParams().width = ImageUtil.setCard4QrCodeWdith(getActivity());
		cardQRImg.getLayoutParams().height = ImageUtil.setCard4QrCodeWdith(getActivity());
		
		person_self4_lianxi_view = (LinearLayout) rootView.findViewById(R.id.person_self4_lianxi_view);
		// The contact block shares the portrait block's width and left margin, with its own
		// helper-derived top margin.
		RelativeLayout.LayoutParams mildlParams = new RelativeLayout.LayoutParams(ImageUtil.setCard4Wdith1(getActivity()), LayoutParams.WRAP_CONTENT); 
		mildlParams.setMargins(ImageUtil.setCard4MarginLeft(getActivity()),ImageUtil.setCard4MidleMarginTop(getActivity()), 0, 0);
		person_self4_lianxi_view.setLayoutParams(mildlParams);
		
		person_self4_address_view = (LinearLayout) rootView.findViewById(R.id.person_self4_address_view);
		// The address block sits at the parent's bottom, horizontally centred, with helper-derived
		// width, left margin and bottom margin.
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ImageUtil.setCard4BottomWidth(getActivity()), LayoutParams.WRAP_CONTENT); 
		bottomParams.setMargins(ImageUtil.setCard4BottomMarginLeft(getActivity()),0, 0, ImageUtil.setCard4MarginBottom(getActivity()));
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		person_self4_address_view.setLayoutParams(bottomParams);
		
		person_self4_job_view = (LinearLayout) rootView.findViewById(R.id.person_self4_job_view);
		// The job block is placed directly above the address block with a 15-pixel bottom margin
		// as the gap. RelativeLayout.ABOVE finds the address view by id, so both must share the
		// same RelativeLayout parent.
		RelativeLayout.LayoutParams jobParams = new RelativeLayout.LayoutParams(ImageUtil.setCard4Wdith1(getActivity()), LayoutParams.WRAP_CONTENT);
		jobParams.setMargins(ImageUtil.setCard4MarginLeft(getActivity()), 0, 0, 15);
		jobParams.addRule(RelativeLayout.ABOVE, R.id.person_self4_address_view);
		person_self4_job_view.setLayoutParams(jobParams);
		
		saveCardView = (RelativeLayout) rootView.findViewById(R.id.person_self4_save_pic_view);
		longClickView = (ImageView) rootView.findViewById(R.id.person_self4_long_click_view);
		nameText = (TextView) rootView.findViewById(R.id.person_self4_name_text);
		phoneText = (TextView) rootView.findViewById(R.id.person_self4_phone_text);
		jobText = (TextView) rootView.findViewById(R.id.person_self4_job_text);
		wechatText = (TextView) rootView.findViewById(R.id.person_self4_wechat_text);
		qqText = (TextView) rootView.findViewById(R.id.person_self4_qq_text);
		vocationalText = (TextView) rootView.findViewById(R.id.person_self4_vocational_text);
		addressText = (TextView) rootView.findViewById(R.id.person_self4_address_text);
		showImgBt = (TextView) rootView.findViewById(R.id.person_self4_show_erweima_bt);
		
		// Without the issue flag, neither handler is attached and the QR button keeps its layout
		// visibility.
		if (isIssue) {
			longClickView.setOnLongClickListener(this);
			showImgBt.setOnClickListener(this);
			showImgBt.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Text fields are filled first, then the image source is chosen. With isEdit, the path
	 * arguments are not used: both cached files are decoded and shown only if both decode,
	 * otherwise both images load from the card's URLs.
	 */
	public void updataData(PersonCard user, String logoPath, String qrPath, boolean isEdit) {
		if (user != null) {
			phoneText.setText(user.getPhone());
			nameText.setText(user.getName());
			jobText.setText(user.getJobName());
			wechatText.setText(user.getWechat());
			qqText.setText(user.getQq());
			vocationalText.setText(user.getVocational());
			addressText.setText(user.getAddress());
			if(isEdit){
				Bitmap logoBit =  BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "logo" + ".png");
				Bitmap qrBit = BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "qr" + ".png");
				if (logoBit != null && qrBit != null) {
					cardLogoImg.setImageBitmap(logoBit);
					cardQRImg.setImageBitmap(qrBit);
				} else {
					ImageLoader.getInstance().displayImage(user.getLogoUrl(), cardLogoImg);
					ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), cardQRImg);
				}
			} else {
				// Without isEdit, each given path is used for its image and a missing one comes
				// from the matching cached file. With both paths null, the URLs are loaded.
				// BitmapFactory.decodeFile returns null for an unreadable file, which clears that
				// image view.
				if(logoPath != null){
					if(qrPath != null){
						cardLogoImg.setImageBitmap(BitmapFactory.decodeFile(logoPath));
						cardQRImg.setImageBitmap(BitmapFactory.decodeFile(qrPath));
					} else {
						cardLogoImg.setImageBitmap(BitmapFactory.decodeFile(logoPath));
						cardQRImg.setImageBitmap(BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "qr" + ".png"));
					}
				} else {
					if(qrPath != null) {
						cardLogoImg.setImageBitmap(BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "logo" + ".png"));
						cardQRImg.setImageBitmap(BitmapFactory.decodeFile(qrPath));
					} else {
						ImageLoader.getInstance().displayImage(user.getLogoUrl(), cardLogoImg);
						ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), cardQRImg);
					}
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// A new dialog is made on each tap and shown before its image is set; with a null card it
		// stays empty.
		if(v == showImgBt){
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
		boolean isLongClick = false;
		// Consumes the long press only on the dedicated view; other views return false so the
		// event continues.
		if (v == longClickView) {
			showSaveDialog();
			isLongClick = true;
		}
		
		return isLongClick;
	}
	
	/**
	 * The dialog cannot be cancelled by back or an outside touch, so one of its buttons always
	 * runs and restores the QR button hidden below.
	 */
	public void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否要保存名片？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file name is the current time in milliseconds, so saves made in different
				// milliseconds produce separate files in the cards directory.
				ToolsUtil.saveViewBitmap(getActivity(), saveCardView, FileHelper.getCardsDir() + "/" + System.currentTimeMillis() + ".png");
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

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		// Called right after show(), so the QR button stays hidden while the dialog is open.
		showImgBt.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}


}
