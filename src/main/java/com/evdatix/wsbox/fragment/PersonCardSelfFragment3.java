/*
 * Shows one business-card layout in a fragment. It fills the text fields from a PersonCard and
 * loads the logo and QR images from local PNG files or from the card's URLs. newInstance packs the
 * card, two optional image paths and an issue flag into the fragment arguments. onCreateView reads
 * them back, sizes the views in initView, then calls updataData. When the issue flag is set,
 * images come from URLs and long-press and QR-button handlers are attached, so a long press can
 * save the card area as a timestamped PNG.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.ImageUtil;
import com.evdatix.wsbox.util.ToolsUtil;
import com.evdatix.wsbox.view.QRCodeShowDialog;
import com.evdatix.wsbox.view.RoundImageView;
import com.evdatix.wssucaik.R;

public class PersonCardSelfFragment3 extends Fragment implements OnClickListener, OnLongClickListener {

	private RoundImageView cardLogoImg;
	private ImageView cardQRImg;
	private TextView nameText3;
	private TextView phoneText3;
	private TextView jobText3;
	private TextView wechatText3;
	private TextView qqText3;
	private TextView vocationalText3;
	private TextView address3;
	/**
	 * Card shown by this fragment; when it is null, updataData sets no text and no image.
	 */
	private PersonCard user;
	private String logoPath = null;
	private String qrPath = null;
	private RelativeLayout saveCardView, self3_tuxiang_view;
	private ImageView longClickView;
	private TextView showImgBt;
	private QRCodeShowDialog showDialog;
	/**
	 * Must be read from the arguments before initView runs, because initView attaches the handlers
	 * only when this is true.
	 */
	private boolean isIssue;
	

	/**
	 * The keys carry a "_3" suffix and must match the ones read back in onCreateView. A null
	 * logoPath or qrPath is stored as null and later steers updataData toward the cached files or
	 * the URLs.
	 */
	public static PersonCardSelfFragment3 newInstance(PersonCard user ,String logoPath , String qrPath ,boolean isIssue) {
		final PersonCardSelfFragment3 pagerFragment = new PersonCardSelfFragment3();
		final Bundle args = new Bundle();
		args.putParcelable("user_3", user);
		args.putString("logoPath_3", logoPath);
		args.putString("qrPath_3", qrPath);
		args.putBoolean("isIssue_3", isIssue);
		pagerFragment.setArguments(args);
		return pagerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_person_card_self3, null);
		if (getArguments() != null) {
			user = getArguments().getParcelable("user_3");
			logoPath = getArguments().getString("logoPath_3");
			qrPath = getArguments().getString("qrPath_3");
			isIssue = getArguments().getBoolean("isIssue_3");
		}
		initView(rootView);
		// An unissued card takes the edit route, which reads logo.png and qr.png from the cards
		// directory. An issued card drops both paths, and isEdit false with both paths null always
		// loads the card's URLs.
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
		self3_tuxiang_view = (RelativeLayout) rootView.findViewById(R.id.person_self3_tuxiang_view);
		cardLogoImg = (RoundImageView) rootView.findViewById(R.id.person_self3_tuxiang_img);
		cardQRImg = (ImageView) rootView.findViewById(R.id.person_self3_erweima_img);
		
		// Sizes are ImageUtil helper values plus fixed offsets. For a helper value of 200, the
		// portrait block is 230 tall and starts 160 from the top, 40 less than the helper value
		// alone.
		RelativeLayout.LayoutParams Self3PicViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ImageUtil.setPersonCardheight16(getActivity()) + 30); 
		Self3PicViewParams.setMargins(0, ImageUtil.setPersonCardheight16(getActivity()) - 40, 0, 0);
		self3_tuxiang_view.setLayoutParams(Self3PicViewParams);
		
		// The round logo is a square of its helper value plus 20, centred inside the portrait
		// block.
		RelativeLayout.LayoutParams Self3PicImgParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardheight15(getActivity()) + 20, ImageUtil.setPersonCardheight15(getActivity()) + 20); 
		Self3PicImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cardLogoImg.setLayoutParams(Self3PicImgParams);
		
		// The QR image is a square of its own helper value plus 20, pinned to the parent's bottom
		// and shifted right by a separate helper margin.
		RelativeLayout.LayoutParams Self3erweimaImgParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardheight17(getActivity()) + 20, ImageUtil.setPersonCardheight17(getActivity()) + 20); 
		Self3erweimaImgParams.setMargins(ImageUtil.setPersonCardheight11(getActivity()), 0, 0, 0);
		Self3erweimaImgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cardQRImg.setLayoutParams(Self3erweimaImgParams);
		
		saveCardView = (RelativeLayout) rootView.findViewById(R.id.person_self3_save_pic_view);
		longClickView = (ImageView) rootView.findViewById(R.id.person_self3_long_click_view);
		nameText3 = (TextView) rootView.findViewById(R.id.person_self3_name_text);
		phoneText3 = (TextView) rootView.findViewById(R.id.person_self3_phone_text);
		jobText3 = (TextView) rootView.findViewById(R.id.person_self3_job_text);
		wechatText3 = (TextView) rootView.findViewById(R.id.person_self3_wechat_text);
		qqText3 = (TextView) rootView.findViewById(R.id.person_self3_qq_text);
		vocationalText3 = (TextView) rootView.findViewById(R.id.person_self3_vocational_text);
		address3 = (TextView) rootView.findViewById(R.id.person_self3_address_text);
		showImgBt = (TextView) rootView.findViewById(R.id.person_self3_show_erweima_bt);
		
		// Without the issue flag, neither handler is attached and the QR button keeps the
		// visibility set in the layout.
		if (isIssue) {
			longClickView.setOnLongClickListener(this);
			showImgBt.setOnClickListener(this);
			showImgBt.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * For any non-null card the text fields are set first, then the image sources follow isEdit
	 * and which paths are given. In the edit route the path arguments play no part: both cached
	 * files are decoded, and only if both decode are they shown. Otherwise both images fall back
	 * to the card's URLs through ImageLoader.
	 */
	public void updataData(PersonCard user, String logoPath, String qrPath, boolean isEdit) {
		if (user != null) {
			phoneText3.setText(user.getPhone());
			nameText3.setText(user.getName());
			jobText3.setText(user.getJobName());
			wechatText3.setText(user.getWechat());
			qqText3.setText(user.getQq());
			vocationalText3.setText(user.getVocational());
			address3.setText(user.getAddress());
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
				// Outside edit mode, each given path is used for its image and a missing one is
				// read from the matching cached file. Only when both paths are null are the URLs
				// used. BitmapFactory.decodeFile returns null for an unreadable file, which leaves
				// that image view empty.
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
		// The dialog is shown before its image is set, so with a null card it opens without a QR
		// code.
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
		// Returns true only for the long-press view, consuming that event; any other view gets
		// false.
		if (v == longClickView) {
			showSaveDialog();
			isLongClick = true;
		}
		
		return isLongClick;
	}
	
	/**
	 * Back and outside touches are disabled, so the dialog closes only through one of its two
	 * buttons, and each button makes the QR button visible again after it is hidden below.
	 */
	public void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否要保存名片？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The card area is written to a file named by the current time in milliseconds, so
				// saves made in different milliseconds land in separate files.
				ToolsUtil.saveViewBitmap(getActivity(), saveCardView, FileHelper.getCardsDir() + "/" + System.currentTimeMillis() + ".png");
				Toast.makeText(getActivity(), "名片保存成功", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				showImgBt.setVisibility(View.VISIBLE);
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(getActivity(), "取消保存", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				showImgBt.setVisibility(View.VISIBLE);
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		// Runs right after show(), so the QR button stays hidden for as long as the dialog is
		// open.
		showImgBt.setVisibility(View.INVISIBLE);
	}


}
