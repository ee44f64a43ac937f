/*
 * Shows one person's card, sizing its parts from ImageUtil helpers and filling text and logo/QR
 * images from a PersonCard passed in the fragment arguments. newInstance packs the card, two image
 * paths and the isIssue flag into a Bundle, and onCreateView reads them back before initView sizes
 * the views and updataData fills them. Only when isIssue is true are the long-press and QR-button
 * listeners attached: a long press offers to save the card view as a PNG, and the button opens a
 * QR-code dialog.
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
import android.widget.RelativeLayout.LayoutParams;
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

public class PersonCardSelfFragment5 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	private RelativeLayout person_self5_tuxiang_view;
	private RelativeLayout person_self5_img_left;
	private AutoImageView cardLogoImg;
	private ImageView cardQRImg;
	private LinearLayout person_self5_lianxi_view;
	private TextView showImgBt;
	private ImageView longClickView;
	
	/**
	 * This whole view is rendered into the PNG when the user confirms saving.
	 */
	private RelativeLayout saveCardView;
	// 用户姓名
	private TextView nameText;
	// 职位
	private TextView jobText;
	// 手机号码
	private TextView phoneText;
	// 微信号
	private TextView wechatText;
	// QQ号
	private TextView qqText;
	// 公司地址
	private TextView addressText;
	// 经营范围
	private TextView vocationalText;

	/**
	 * Read from the "user_5" argument; null when no card was passed, in which case updataData
	 * leaves every view empty.
	 */
	private PersonCard user;
	/**
	 * Chooses both the interaction mode in initView and the image source passed to updataData in
	 * onCreateView.
	 */
	private boolean isIssue;

	private String logoPath = null;
	private String qrPath = null;
	private QRCodeShowDialog showDialog;

	/**
	 * The keys carry a "_5" suffix and must match the ones read in onCreateView. Any of the values
	 * may be null.
	 */
	public static PersonCardSelfFragment5 newInstance(PersonCard user, String logoPath, String qrPath, boolean isIssue) {

		PersonCardSelfFragment5 pagerFragment5 = new PersonCardSelfFragment5();
		Bundle bundle = new Bundle();
		bundle.putParcelable("user_5", user);
		bundle.putString("logoPath_5", logoPath);
		bundle.putString("qrPath_5", qrPath);
		bundle.putBoolean("isIssue_5", isIssue);
		pagerFragment5.setArguments(bundle);

		return pagerFragment5;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_card_self5, null);
		if (getArguments() != null) {
			user = getArguments().getParcelable("user_5");
			logoPath = getArguments().getString("logoPath_5");
			qrPath = getArguments().getString("qrPath_5");
			isIssue = getArguments().getBoolean("isIssue_5");
		}
		initView(view);

		// With isIssue false, isEdit is true, and updataData then reads logo.png and qr.png from
		// the cards directory, so the logoPath and qrPath arguments are not used. With isIssue
		// true, both paths are null and isEdit is false, so images come from the card's URLs.
		if (!isIssue) {
			updataData(user, logoPath, qrPath, true);
		} else {
			updataData(user, null, null, false);
		}
		return view;
	}

	private void initView(View view) {

		person_self5_tuxiang_view = (RelativeLayout) view.findViewById(R.id.person_self5_tuxiang_view);
		LayoutParams topParams = new LayoutParams(ImageUtil.setCard4Wdith1(getActivity()), ImageUtil.setCard4Height1(getActivity()));
		topParams.setMargins(ImageUtil.setCard5MarginLeft(getActivity()), ImageUtil.setCard5MarginTop(getActivity()), 0, 0);
		person_self5_tuxiang_view.setLayoutParams(topParams);

		// The width is the card container's height value, so this left block's width tracks the
		// container's height.
		person_self5_img_left = (RelativeLayout) view.findViewById(R.id.person_self5_img_left);
		LayoutParams imgParams = new LayoutParams(ImageUtil.setCard4Height1(getActivity()), LayoutParams.MATCH_PARENT);
		person_self5_img_left.setLayoutParams(imgParams);
		cardLogoImg = (AutoImageView) view.findViewById(R.id.person_self5_tuxiang_img);
		// The same helper sets both width and height, so the logo view is square.
		LayoutParams headerParams = new LayoutParams(ImageUtil.setCard4HeaderImgWdith(getActivity()), ImageUtil.setCard4HeaderImgWdith(getActivity()));
		cardLogoImg.setLayoutParams(headerParams);

		saveCardView = (RelativeLayout) view.findViewById(R.id.person_self5_save_pic_view);
		longClickView = (ImageView) view.findViewById(R.id.person_self5_long_click_view);
		
		cardQRImg = (ImageView) view.findViewById(R.id.person_self5_erweima_img);
		// The QR image is also square, with one helper value for both sides, and is anchored
		// bottom-centre in its parent.
		LayoutParams bottomParams = new LayoutParams(ImageUtil.setCard4BottomMarginLeft(getActivity()),
				ImageUtil.setCard4BottomMarginLeft(getActivity()));
		bottomParams.setMargins(0, 0, 0, ImageUtil.setCard5MarginBottom(getActivity()));
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		cardQRImg.setLayoutParams(bottomParams);

		person_self5_lianxi_view = (LinearLayout) view.findViewById(R.id.person_self5_lianxi_view);
		LayoutParams mildlParams = new LayoutParams(ImageUtil.setCard4Wdith1(getActivity()), LayoutParams.WRAP_CONTENT);
		mildlParams.setMargins(ImageUtil.setCard5MarginLeft(getActivity()), ImageUtil.setCard5CenterMarginTop(getActivity()), 0, 0);
		person_self5_lianxi_view.setLayoutParams(mildlParams);

		showImgBt = (TextView) view.findViewById(R.id.person_self5_show_erweima_bt);

		nameText = (TextView) view.findViewById(R.id.person_self5_name_text);
		jobText = (TextView) view.findViewById(R.id.person_self5_job_text);
		phoneText = (TextView) view.findViewById(R.id.person_self5_phone_text);
		wechatText = (TextView) view.findViewById(R.id.person_self5_wechat_text);
		qqText = (TextView) view.findViewById(R.id.person_self5_qq_text);
		vocationalText = (TextView) view.findViewById(R.id.person_self5_business_text);
		addressText = (TextView) view.findViewById(R.id.person_self5_address_text);

		// Listeners are attached only in issue mode, so in the other mode long presses and button
		// taps do nothing here.
		if (isIssue) {
			longClickView.setOnLongClickListener(this);
			showImgBt.setOnClickListener(this);
			showImgBt.setVisibility(View.VISIBLE);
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
		// Returning true only for longClickView consumes that press; other views get false and the
		// event continues.
		boolean isLong = false;

		if (v == longClickView) {
			isLong = true;
			showSaveDialog();
		}
		return isLong;
	}
	
	public void showSaveDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否要保存名片？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file is named by the current time in milliseconds, so each save writes a new
				// PNG in the cards directory instead of overwriting an earlier one.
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

		// The dialog cannot be dismissed by Back or by touching outside, so one of the two buttons
		// is the only way out. Both buttons make the QR button visible again after it was hidden
		// at the end of this method.
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		showImgBt.setVisibility(View.INVISIBLE);
	}

	/**
	 * Text fields are set only when user is not null. With isEdit true, the cached logo.png and
	 * qr.png are used only if both decode; otherwise both images load from URLs. With isEdit
	 * false, each image uses its given path, or else the cached file. The URLs are used only when
	 * both paths are null. Example: logoPath set and qrPath null gives the logo from logoPath and
	 * the QR from qr.png.
	 */
	public void updataData(PersonCard user, String logoPath, String qrPath, boolean isEdit) {

		if (user != null) {
			nameText.setText(user.getName());
			jobText.setText(user.getJobName());
			phoneText.setText(user.getPhone());
			addressText.setText(user.getAddress());
			wechatText.setText(user.getWechat());
			qqText.setText(user.getQq());
			vocationalText.setText(user.getVocational());

			if (isEdit) {
				Bitmap logoBit = BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "logo" + ".png");
				Bitmap qrBit = BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "qr" + ".png");
				if (logoBit != null && qrBit != null) {
					cardLogoImg.setImageBitmap(logoBit);
					cardQRImg.setImageBitmap(qrBit);
				} else {

					ImageLoader.getInstance().displayImage(user.getLogoUrl(), cardLogoImg);
					ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), cardQRImg);
				}
			} else {
				if (logoPath != null) {
					if (qrPath != null) {
						cardLogoImg.setImageBitmap(BitmapFactory.decodeFile(logoPath));
						cardQRImg.setImageBitmap(BitmapFactory.decodeFile(qrPath));
					} else {
						cardLogoImg.setImageBitmap(BitmapFactory.decodeFile(logoPath));
						cardQRImg.setImageBitmap(BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "qr" + ".png"));
					}
				} else {
					if (qrPath != null) {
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
	public void onDestroy() {

		super.onDestroy();
	}
}
