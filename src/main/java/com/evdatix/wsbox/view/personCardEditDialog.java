/*
 * Edits the user's own card, which is stored under the "card_self" key, in a dialog anchored to
 * the bottom of the screen. It fills its text fields and two images from the stored card, checks
 * the input on save, hands the card to an updateDataListener, writes it back and closes. Each
 * image button opens one shared popup that offers the camera or the gallery. Either route ends in
 * the system crop screen, whose returned bitmap is shown and written to logo.png or qr.png in the
 * cards directory. isClickLogo is set by whichever image button was pressed and carries across
 * these activity results to pick the target image, while logoPath and qrPath record which images
 * were replaced.
 */
package com.evdatix.wsbox.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdatix.wsbox.bean.PersonCard;
import com.evdatix.wsbox.util.DatasUtil;
import com.evdatix.wsbox.util.FileHelper;
import com.evdatix.wsbox.util.LogUtils;
import com.evdatix.wsbox.util.PhoneCheck;
import com.evdatix.wssucaik.R;

import java.io.File;

/**
 * One onClick serves both the dialog's own views and the popup's buttons, switching on the view
 * id.
 */
public class personCardEditDialog extends DialogFragment implements View.OnClickListener{



	// 请求码
	private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
	/**
	 * The request codes 1 to 3 must stay distinct, because onActivityResult tells camera, gallery
	 * and crop results apart only by them.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
	/**
	 * Name of the camera's output file in the external storage root; it is deleted once a crop
	 * result arrives.
	 */
	private static final String PHOTO_FILE_NAME = "personal_card.png";// 临时的头像文件名
	/**
	 * Set only by takePhotos, so it stays null when only the gallery is used.
	 */
	private File tempFile;

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText wechatEdit;
	private EditText qqEdit;
	private EditText companyEdit;
	private EditText jobEdit;
	private EditText vocationalEdit;
	private EditText addressEdit;
	private EditText otherEdit;

	private ImageView logoImgBt;
	private ImageView erweimaImgBt;
	private RelativeLayout saveBt;

	/**
	 * Which image a crop result belongs to: true after the logo button and false after the QR
	 * button. It is reset to false after a crop result that carries data.
	 */
	private boolean isClickLogo = false;

	/**
	 * Latest bitmaps taken from the crop result's "data" extra.
	 */
	private Bitmap headerBit = null;
	private Bitmap qrBit = null;
	private String headerUrl = "";
	private String qrUrl = "";
	/**
	 * True when initView showed both images, from files or from URLs.
	 */
	private boolean isShowLogo = false;
	/**
	 * The card being edited: read from storage in initView, created by getEditData when none was
	 * stored, then passed to the listener and saved.
	 */
	private PersonCard user;

	/**
	 * Must be set through setUpdateDataListener before a save, because the save branch calls it
	 * directly.
	 */
	private updateDataListener listener;
	

	public void setUpdateDataListener(updateDataListener listener) {
		this.listener = listener;
	}


	/**
	 * updateData gets the stored card with the fields set. A path is null when that image was not
	 * picked in this dialog, and isSave is always true from here.
	 */
	public interface updateDataListener{

		void updateData(PersonCard user, String logoPath, String qrPath, boolean isSave);

	}

	/**
	 * Asks for a window with no title before inflating, then anchors the dialog to the bottom and
	 * gives it an empty BitmapDrawable background before initView wires the fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Mydialog);
		final View view = inflater.inflate(R.layout.person_card_edit_view, container);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
		initView(view);
		return view;
	}


	/**
	 * Looks up every field and image button and routes their clicks to onClick. With no stored
	 * card, the fields and images are left as the layout has them.
	 */
	public void initView(View view) {
		nameEdit = (EditText) view.findViewById(R.id.per_edit_name_edit);
		phoneEdit = (EditText) view.findViewById(R.id.per_edit_phone_edit);
		wechatEdit = (EditText) view.findViewById(R.id.per_edit_wechat_edit);
		qqEdit = (EditText) view.findViewById(R.id.per_edit_qq_edit);
		companyEdit = (EditText) view.findViewById(R.id.per_edit_company_edit);
		jobEdit = (EditText) view.findViewById(R.id.per_edit_job_edit);
		vocationalEdit = (EditText) view.findViewById(R.id.per_edit_vocational_edit);
		addressEdit = (EditText) view.findViewById(R.id.per_edit_address_edit);
		otherEdit = (EditText) view.findViewById(R.id.per_edit_other_edit);
		logoImgBt = (ImageView) view.findViewById(R.id.per_edit_logo_img_bt);
		erweimaImgBt = (ImageView) view.findViewById(R.id.per_edit_erweima_img_bt);
		saveBt = (RelativeLayout) view.findViewById(R.id.per_edit_save_bt);

		logoImgBt.setOnClickListener(this);
		erweimaImgBt.setOnClickListener(this);
		saveBt.setOnClickListener(this);
		
		// The same key is written by savePersonCard on a successful save, so a reopened dialog
		// shows the last saved card.
		user = (PersonCard) DatasUtil.readObject(getActivity(), "card_self");
		if (user != null) {
			Log.e("test", "--------------" + user.getId());
			nameEdit.setText(user.getName());
			phoneEdit.setText(user.getPhone());
			wechatEdit.setText(user.getWechat());
			qqEdit.setText(user.getQq());
			companyEdit.setText(user.getCompanyName());
			jobEdit.setText(user.getJobName());
			vocationalEdit.setText(user.getVocational());
			addressEdit.setText(user.getAddress());
			otherEdit.setText(user.getRemark());
			qrUrl = user.getQRCodeUrl();
			headerUrl = user.getLogoUrl();
			// Local files win only when both logo.png and qr.png exist. For example, with logo.png
			// present but qr.png missing and both URLs set, both images are loaded from the URLs
			// instead. If either URL is empty, neither image is shown.
			if (FileHelper.isFileExist(FileHelper.getCardsDir() + "/" + "logo" + ".png")
					&& FileHelper.isFileExist(FileHelper.getCardsDir() + "/" + "qr" + ".png")) {
				logoImgBt.setImageBitmap(BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "logo" + ".png"));
				erweimaImgBt.setImageBitmap(BitmapFactory.decodeFile(FileHelper.getCardsDir() + "/" + "qr" + ".png"));
				isShowLogo = true;
			} else if (TextUtils.isEmpty(user.getLogoUrl()) || TextUtils.isEmpty(user.getQRCodeUrl())) {
				isShowLogo = false;
			}else {
				ImageLoader.getInstance().displayImage(user.getLogoUrl(), logoImgBt);
				ImageLoader.getInstance().displayImage(user.getQRCodeUrl(), erweimaImgBt);
				isShowLogo = true;
			}
		}else{
			Log.e("CardsData", "------->无名片信息<-------");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.per_edit_logo_img_bt:
			// The flag must be set before the popup opens, since the camera or gallery round trip
			// that follows reads it only when the crop result comes back.
			isClickLogo = true;
			getQrCodePopup();// 选择拍照还是从手机中选择
			// getQrCodePopup guarantees the popup exists; the same window is shown again on every
			// press.
			qrCodePopupWindow.setAnimationStyle(R.style.popup_photo_view_style);
			qrCodePopupWindow.showAtLocation(logoImgBt, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.per_edit_erweima_img_bt:
			isClickLogo = false;
			getQrCodePopup();// 选择拍照还是从手机中选择
			qrCodePopupWindow.setAnimationStyle(R.style.popup_photo_view_style);
			qrCodePopupWindow.showAtLocation(erweimaImgBt, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.per_edit_save_bt:

			// Trimmed, so a field holding only spaces counts as empty.
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String wechat = wechatEdit.getText().toString().trim();
			String qq = qqEdit.getText().toString().trim();
			String company = companyEdit.getText().toString().trim();
			String job = jobEdit.getText().toString().trim();
			String vocational = vocationalEdit.getText().toString().trim();
			String address = addressEdit.getText().toString().trim();
			String remark = otherEdit.getText().toString().trim();
			
			//1. 非空判断
			if (TextUtils.isEmpty(name)) {
				LogUtils.showCenterToast(getActivity(), "昵称不能为空");
				getFocus(nameEdit);
				break;
			}
			// An empty phone and one rejected by PhoneCheck.isMobile get the same message.
			if (!TextUtils.isEmpty(phone)) {
				if (PhoneCheck.isMobile(phone) == false) {
					LogUtils.showCenterToast(getActivity(), "手机号码格式不正确");
					getFocus(phoneEdit);
					break;
				}
			}else{
				LogUtils.showCenterToast(getActivity(), "手机号码格式不正确");
				getFocus(phoneEdit);
				break;
			}
			// Likewise, an empty WeChat id and one rejected by PhoneCheck.isWx share one message.
			if (!TextUtils.isEmpty(wechat)) {
				if (PhoneCheck.isWx(wechat) == false) {
					LogUtils.showCenterToast(getActivity(), "微信号不能为空");
					getFocus(wechatEdit);
					break;
				}
			}else{
				LogUtils.showCenterToast(getActivity(), "微信号不能为空");
				getFocus(wechatEdit);
				break;
			}
			if (TextUtils.isEmpty(qq)) {
					LogUtils.showCenterToast(getActivity(), "QQ不能为空");
					getFocus(qqEdit);
					break;
			}
			if (TextUtils.isEmpty(company)) {
				LogUtils.showCenterToast(getActivity(), "公司名称不能为空");
				getFocus(companyEdit);
				break;
			}
			if (TextUtils.isEmpty(job)) {
				LogUtils.showCenterToast(getActivity(), "职位不能为空");
				getFocus(jobEdit);
				break;
			}
			if (TextUtils.isEmpty(vocational)) {
				LogUtils.showCenterToast(getActivity(), "业务不能为空");
				getFocus(vocationalEdit);
				break;
			}
			if (TextUtils.isEmpty(address)) {
				LogUtils.showCenterToast(getActivity(), "地址不能为空");
				getFocus(addressEdit);
				break;
			}
			// Sets the edit fields on the stored card, or on a new one when none is stored, so the
			// stored id, template and image URLs are kept.
			getEditData(name, phone, wechat, qq, company, 
					job, vocational, address, remark);
			// Images shown from their URLs have no files yet: the shown ones are kept as the files.
			keepShown(logoImgBt, FileHelper.getCardsDir() + "/" + "logo" + ".png");
			keepShown(erweimaImgBt, FileHelper.getCardsDir() + "/" + "qr" + ".png");
			//判断是否编辑了图片
			if (!TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(qrPath)) {
				// The listener receives the card before it is stored under "card_self"; then the
				// dialog closes.
				listener.updateData(user, logoPath, qrPath, true);
				DatasUtil.savePersonCard(getActivity(), "card_self", user);
				this.dismiss();
				
			} else if (TextUtils.isEmpty(logoPath) && !TextUtils.isEmpty(qrPath)) {
				if (FileHelper.isFileExist(FileHelper.getCardsDir() + "/" + "logo" + ".png")) {
					listener.updateData(user, logoPath, qrPath, true);
					DatasUtil.savePersonCard(getActivity(), "card_self", user);
					this.dismiss();
				}else {
					LogUtils.showCenterToast(getActivity(), "头像或者二维码不能为空");
				}
			} else if (!TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(qrPath)) {
				if (FileHelper.isFileExist(FileHelper.getCardsDir() + "/" + "qr" + ".png")) {
					listener.updateData(user, logoPath, qrPath, true);
					DatasUtil.savePersonCard(getActivity(), "card_self", user);
					this.dismiss();
				}else {
					LogUtils.showCenterToast(getActivity(), "头像或者二维码不能为空");
				}
			} else {
				if (FileHelper.isFileExist(FileHelper.getCardsDir() + "/" + "logo" + ".png")
						&& FileHelper.isFileExist(FileHelper.getCardsDir() + "/" + "qr" + ".png")) {
					listener.updateData(user, logoPath, qrPath, true);
					DatasUtil.savePersonCard(getActivity(), "card_self", user);
					this.dismiss();
				}else {
					LogUtils.showCenterToast(getActivity(), "头像或者二维码不能为空");
				}
			}

			
			break;
		// The popup's popup_dimiss view and its cancel button only close the popup.
		case R.id.popup_dimiss:
			qrCodePopupWindow.dismiss();
			break;
		// The popup is closed right after the camera or gallery is launched; the result comes back
		// to onActivityResult.
		case R.id.take_photos_bt:
			takePhotos();
			qrCodePopupWindow.dismiss();
			break;
		case R.id.getpic_from_sd:
			getFromCd();
			qrCodePopupWindow.dismiss();
			break;
		case R.id.popup_cancle_bt:
			qrCodePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites all nine text fields, so an empty remark replaces a stored one.
	 */
	private void getEditData(String name, String phone, String wechat,
			String qq, String companyName, String jobName, String vocational,
			String address, String remark) {
		if (user == null) {
			user = new PersonCard();
		}
		user.setName(name);
		user.setPhone(phone);
		user.setWechat(wechat);
		user.setQq(qq);
		user.setCompanyName(companyName);
		user.setJobName(jobName);
		user.setVocational(vocational);
		user.setAddress(address);
		user.setRemark(remark);
		
	}

	private PopupWindow qrCodePopupWindow;
	private Button take_photos_bt, popup_cancle_bt, getpic_from_sd;
	private LinearLayout popup_dimiss;

	private String logoPath = null;
	private String qrPath = null;
	private Uri uri = null;



	/**
	 * The popup is built on the first call and reused afterwards. On later calls the existing
	 * window is only dismissed, and the caller shows it again.
	 */
	private void getQrCodePopup() {
		if (qrCodePopupWindow != null) {
			qrCodePopupWindow.dismiss();
		}else {
			QrCodePopupWindow();
		}
	}


	/**
	 * Inflates the photo-source popup, routes its four clickable views to this fragment's onClick,
	 * and makes it fill the parent and take focus.
	 */
	public void QrCodePopupWindow() {

		View headPopup = LayoutInflater.from(getActivity()).inflate(R.layout.popup_photo_files, null);
		take_photos_bt = (Button) headPopup.findViewById(R.id.take_photos_bt);
		getpic_from_sd = (Button) headPopup.findViewById(R.id.getpic_from_sd);
		popup_cancle_bt = (Button) headPopup.findViewById(R.id.popup_cancle_bt);
		popup_dimiss = (LinearLayout) headPopup.findViewById(R.id.popup_dimiss);

		take_photos_bt.setOnClickListener(this);
		getpic_from_sd.setOnClickListener(this);
		popup_cancle_bt.setOnClickListener(this);
		popup_dimiss.setOnClickListener(this);

		qrCodePopupWindow = new PopupWindow(headPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		qrCodePopupWindow.setFocusable(true);
		qrCodePopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/*
	 * 拍照获取图片
	 */
	 private void takePhotos()
	 {
		 // With EXTRA_OUTPUT set, the camera writes its picture to tempFile, and onActivityResult
		 // crops that file rather than reading the returned Intent.
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // Without mounted external storage there is nowhere to put tempFile, so the camera is not
		 // started.
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))// 判断手机当前SD卡是否存在
		 {
			 tempFile = new File(Environment.getExternalStorageDirectory(),
					 PHOTO_FILE_NAME);
			 Uri uri = Uri.fromFile(tempFile);
			 intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			 startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		 } else {
			 Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		 }
	 }

	 /*
	  * 从手机中选择图片
	  */
	 private void getFromCd()
	 {
		 // The picked image's content Uri comes back as the result Intent's data.
		 Intent intent = new Intent(Intent.ACTION_PICK);
		 intent.setType("image/*");
		 startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	 }


	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // A gallery result is cropped whenever an Intent comes back, whatever the resultCode. A
		 // camera result needs RESULT_OK, because its picture lives in tempFile.
		 if (requestCode == PHOTO_REQUEST_GALLERY)// 如果是直接从相册获取
		 {
			 if (data != null) {
				 Uri uri = data.getData();
				 Log.e("图片路径？？", data.getData() + "");
				 crop(uri);
			 }
		 } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK)// 如果是调用相机拍照时
		 {
			 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				 crop(Uri.fromFile(tempFile));
			 } else {
				 Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			 }

		 } else if (requestCode == PHOTO_REQUEST_CUT) {
			 // 取得裁剪后的图片
			 if (data != null) {
				 // The cropped bitmap is shown, saved over logo.png or qr.png, and its path
				 // recorded, so the save branch treats that image as replaced.
				 if (isClickLogo) {
					 headerBit = data.getParcelableExtra("data");
					 logoImgBt.setImageBitmap(headerBit);
					 FileHelper.savePic(headerBit, FileHelper.getCardsDir() + "/" + "logo" + ".png");// 保存到名片目录
					 logoPath = FileHelper.getCardsDir() + "/" + "logo" + ".png";
				 }else {
					 qrBit = data.getParcelableExtra("data");
					 erweimaImgBt.setImageBitmap(qrBit);
					 FileHelper.savePic(qrBit, FileHelper.getCardsDir() + "/" + "qr" + ".png");// 保存到名片目录
					 qrPath = FileHelper.getCardsDir() + "/" + "qr" + ".png";
				 }
				 isClickLogo = false;
			 }
			 // The camera's temp file is deleted after every crop result, including one with no
			 // data.
			 try {
				 if (tempFile != null && tempFile.exists()) {
					 tempFile.delete();
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }


	 /**
	  * 调用系统裁剪界面，对图片进行裁剪
	  * 
	  * @param uri 待裁剪图片的地址
	  */
	 private void crop(Uri uri) {
		 // Asks the system crop screen for a square 1:1 crop scaled to 200 by 200 pixels. With
		 // return-data set, the bitmap comes back in the "data" extra that onActivityResult reads
		 // under PHOTO_REQUEST_CUT.
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
		 intent.putExtra("crop", "true");
		 intent.putExtra("aspectX", 1);
		 intent.putExtra("aspectY", 1);
		 intent.putExtra("outputX", 200);
		 intent.putExtra("outputY", 200);
		 intent.putExtra("outputFormat", "JPEG");
		 intent.putExtra("noFaceDetection", true);
		 intent.putExtra("return-data", true);
		 startActivityForResult(intent, PHOTO_REQUEST_CUT);
	 }


	 /**
	  * Used by the save checks to move the cursor to the field that failed.
	  */
	 private void getFocus(EditText editText) {
		 editText.setFocusable(true);
		 editText.requestFocus();
	 }

	 /**
	  * Writes the shown bitmap only when the file is missing and the view holds a BitmapDrawable.
	  * An existing file is therefore never overwritten, and a view without a bitmap writes
	  * nothing.
	  */
	 private void keepShown(ImageView imageView, String path) {
		 if (!FileHelper.isFileExist(path) && imageView.getDrawable() instanceof BitmapDrawable) {
			 FileHelper.savePic(((BitmapDrawable) imageView.getDrawable()).getBitmap(), path);
		 }
	 }
}
