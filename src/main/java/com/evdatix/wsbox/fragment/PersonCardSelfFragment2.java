/*
 * Shows a second business-card layout in a fragment. Six text fields come from a PersonCard, and
 * the avatar and QR images come from local PNG files or from URLs. Arguments written by
 * newInstance are read in onCreateView. Then initView sizes the info panel and both images and
 * binds the views, and updataData fills them. Only when isIssue is true can the user tap the show
 * button to open a QR dialog, or long-press the overlay to save the card view as a timestamped PNG
 * in the cards directory.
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

public class PersonCardSelfFragment2 extends Fragment implements View.OnClickListener,View.OnLongClickListener{
	/**
	 * Read from the arguments before initView, which uses it to decide whether the listeners are
	 * attached.
	 */
	private boolean isIssue;
	private PersonCard user;
	private RelativeLayout personalInfoView,saveCardView;
	private TextView nameText2,jobText2,phoneText2,wechatText2,qqText2,vocationalText2,companyText2;
	private AutoImageView tuxiangImgView;
	private ImageView erweimaImgView,longClickView;
	private TextView showImgBt;
	private QRCodeShowDialog showDialog;
	private String logoPath = null,qrPath = null;
	


	/**
	 * Keys carry the _2 suffix and must match those read in onCreateView; they differ from the
	 * first layout's _1 keys.
	 */
	public static PersonCardSelfFragment2 newInstance(PersonCard user,String logoPath,String qrPath,boolean isIssue) {
		PersonCardSelfFragment2 pagerFragment2 = new PersonCardSelfFragment2();
		Bundle bundle = new Bundle();
		bundle.putParcelable("user_2", user);
		bundle.putString("logoPath_2", logoPath);
		bundle.putString("qrPath_2", qrPath);
		bundle.putBoolean("isIssue_2", isIssue);
		pagerFragment2.setArguments(bundle);
		return pagerFragment2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_card_self2, null);
		if (getArguments() != null) {
			user = getArguments().getParcelable("user_2");
			logoPath = getArguments().getString("logoPath_2");
			qrPath = getArguments().getString("qrPath_2");
			isIssue = getArguments().getBoolean("isIssue_2");
		}
		initView(view);
		// isIssue false means edit mode, where the images come from the cards directory files or
		// from URLs and the paths are not read. isIssue true passes null paths, so the images load
		// from the card's URLs.
		if (!isIssue) {
			updataData(user,logoPath,qrPath,true);
		}else {
			updataData(user,null,null,false);
		}
		return view;
	}
	
	private void initView(View view) {
		personalInfoView = (RelativeLayout) view.findViewById(R.id.ge_ren_xin_xi_view);
		tuxiangImgView = (AutoImageView) view.findViewById(R.id.personal_self2_tuxiang);
		erweimaImgView = (ImageView) view.findViewById(R.id.personal_self2_erweima);
		// All sizes are pixels: ImageUtil results plus fixed offsets. The info panel takes both
		// its width and its height from ImageUtil width helpers.
		RelativeLayout.LayoutParams personalInfoParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardwidth8(getActivity()), ImageUtil.setPersonCardwidth9(getActivity()));
		personalInfoParams.setMargins(ImageUtil.setPersonCardwidth6(getActivity())+20, ImageUtil.setPersonCardheight8(getActivity())+20,0 , 0);
		personalInfoView.setLayoutParams(personalInfoParams);
		
		// The avatar is kept square by using the same ImageUtil value plus 40 pixels for width and
		// height; the QR image below does the same with plus 30.
		RelativeLayout.LayoutParams tuxiangImgParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardheight12(getActivity())+40, ImageUtil.setPersonCardheight12(getActivity())+40);
		tuxiangImgParams.setMargins(0, ImageUtil.setPersonCardwidth10(getActivity())-20, 0, 0);
		tuxiangImgView.setLayoutParams(tuxiangImgParams);
		
		RelativeLayout.LayoutParams erweimaImgParams = new RelativeLayout.LayoutParams(ImageUtil.setPersonCardheight13(getActivity())+30, ImageUtil.setPersonCardheight13(getActivity())+30);
		erweimaImgParams.setMargins(ImageUtil.setPersonCardwidth7(getActivity())-40, ImageUtil.setPersonCardheight14(getActivity())+30, 0, 0);
		erweimaImgView.setLayoutParams(erweimaImgParams);
		
		saveCardView = (RelativeLayout) view.findViewById(R.id.person_self2_save_pic_view);
		longClickView = (ImageView) view.findViewById(R.id.person_self2_long_click_view);
		nameText2 = (TextView) view.findViewById(R.id.person_self2_name_text);
		phoneText2 = (TextView) view.findViewById(R.id.person_self2_phone_text);
		jobText2 = (TextView) view.findViewById(R.id.person_self2_job_text);
		wechatText2 = (TextView) view.findViewById(R.id.person_self2_wechat_text);
		qqText2 = (TextView) view.findViewById(R.id.person_self2_qq_text);
		vocationalText2 = (TextView) view.findViewById(R.id.person_self2_vocationa_text);
		showImgBt = (TextView) view.findViewById(R.id.person_self2_show_erweima_bt);
		// Listeners are attached only in issue mode; otherwise tap and long press do nothing.
		if (isIssue) {
			longClickView.setOnLongClickListener(this);
			showImgBt.setOnClickListener(this);
			showImgBt.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Requires initView first, since it writes to the view fields, and does nothing for a null
	 * user. This layout sets no company field. The user parameter shadows the field, which stays
	 * as read from the arguments.
	 */
	public void updataData(PersonCard user,String logoPath,String qrPath,boolean isEdit) {
		if (user != null) {
			phoneText2.setText(user.getPhone());
			nameText2.setText(user.getName());
			jobText2.setText(user.getJobName());
			wechatText2.setText(user.getWechat());
			qqText2.setText(user.getQq());
			vocationalText2.setText(user.getVocational());
			if (isEdit) {
				Bitmap logoBit = BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"logo"+".png");
				Bitmap qrBit = BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"qr"+".png");
				// Local files are used only when both decode; otherwise both images load from the
				// URLs.
				if (logoBit != null  && qrBit!=null) {
					tuxiangImgView.setImageBitmap(logoBit);
					erweimaImgView.setImageBitmap(qrBit);
			
				}else {
					ImageLoader.getInstance().displayImage(user.getLogoUrl(), tuxiangImgView);
					ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), erweimaImgView);
				}
			}else {
				// A non-null path is decoded as given, and a null one falls back to the same-named
				// file in the cards directory; two null paths load both URLs. Example: logoPath
				// null and qrPath set gives the avatar from logo.png and the QR from qrPath. A
				// file that cannot be decoded gives null, which is passed to the view as is.
				if (logoPath != null) {
					if (qrPath != null) {
						tuxiangImgView.setImageBitmap( BitmapFactory.decodeFile(logoPath));
						erweimaImgView.setImageBitmap( BitmapFactory.decodeFile(qrPath));
					}else {
						tuxiangImgView.setImageBitmap( BitmapFactory.decodeFile(logoPath));
						erweimaImgView.setImageBitmap( BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"qr"+".png"));
					}
				}else {
					if (qrPath != null) {
						tuxiangImgView.setImageBitmap( BitmapFactory.decodeFile(FileHelper.getCardsDir()+"/"+"logo"+".png"));
						erweimaImgView.setImageBitmap( BitmapFactory.decodeFile(qrPath));
					}else {
						ImageLoader.getInstance().displayImage(user.getLogoUrl(), tuxiangImgView);
						ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), erweimaImgView);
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
		// Returns true only for the overlay view, consuming the long press there.
		if (v == longClickView) {
			showSaveDialog();
			return true;
		}
		return false;
	}
	/**
	 * Hides the show button until one of the two answers is chosen. The positive answer writes
	 * saveCardView to a PNG named by the current time in milliseconds, so each save makes a new
	 * file.
	 */
	public void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否要保存名片？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ToolsUtil.saveViewBitmap(getActivity(),saveCardView,FileHelper.getCardsDir()+"/"+System.currentTimeMillis()+".png" );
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
		AlertDialog dialog = builder.create();
		// Back and outside touches are disabled, so the dialog closes only through a button, and
		// both buttons restore the show button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		// Runs right after show() returns, while the dialog is already on screen.
		showImgBt.setVisibility(View.INVISIBLE);
	}
}
