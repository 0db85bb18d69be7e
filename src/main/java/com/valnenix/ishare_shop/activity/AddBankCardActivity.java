/*
 * Collects bank card details and up to three photos, checks them on the device, then submits them
 * on a background thread. The bank picker uses the bank list cached in Data. When that cache is
 * empty, the list is fetched on a worker thread and the wheel dialog is then opened on the UI
 * thread through mHandler. Each image view sets type to 1, 2 or 3 before the camera or gallery
 * opens. onActivityResult decodes the picture, saves a JPEG copy and records its path and type in
 * listBm, keeping one entry per type. setAddBank sends the form fields with listBm and, on
 * success, sets Data's isAddBank flag and closes the screen.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.bean.BankName;
import com.valnenix.ishare_shop.bean.User;
import com.valnenix.ishare_shop.wheeldialog.BankDialog;
import com.valnenix.ishare_shop.wheeldialog.BankDialog.OnBankListener;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppManager;
import utils.ImageUtils;
import utils.dialog.DialogUIUtils;
import utils.dialog.listener.DialogUIItemListener;
import utils.ui.DialogUtils;
import utils.update.util.BaseActivity;

//添加银行卡信息
public class AddBankCardActivity extends BaseActivity {

	private LinearLayout back;
	/**
	 * Logged-in user read from Data in onCreate; only its user id is sent with the card.
	 */
	private User mUser;
	/**
	 * Loading dialog opened and closed from worker threads through its HandleThread methods.
	 */
	private LoadingDialog mDialog;
	/**
	 * Created with the activity on the UI thread; worker threads post dialogs and messages through
	 * it.
	 */
	private Handler mHandler = new Handler();
	
	/*声明相关控件*/
	private LinearLayout chooseBank;//选择银行
	/*声明相关Textview*/
	private TextView bank;//银行
	private EditText num,name,idCard,phone,address;//银行卡号，持卡人姓名，身份证号
	private Button ok;
	/**
	 * Shares the list held in Data's cache; null until a fetch succeeds.
	 */
	private List<BankName> mBankNames;
	/**
	 * Bank picked in the wheel dialog; setAddBank sends its id.
	 */
	private BankName mBankName;
	
	//对应的图片
	private ImageView img1,img2,img3;
	
	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/* 用来标识请求裁切图片后的activity */
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Output location handed to the crop intent, built from photoName.
	 */
	private Uri uritempFile;
	/**
	 * Timestamp name set by camera() or gallery(); onActivityResult uses it to find the camera
	 * file and to name the saved copy under Define.getPathBase().
	 */
	private String photoName;
	private File tempFile;
	/**
	 * Sampled bitmap decoded from the picked picture; it is recycled and nulled after each save,
	 * so it is null before every decode.
	 */
	private Bitmap bm;
	private String fileUlr;
	private Bitmap mBitmap;
	/*0表示未选择图片，1、2、3分别对应img1、img2、img3的图片*/
	private int type = 0;
	/**
	 * Each entry is a Map with a "path" String and a "type" Integer; the whole list is passed to
	 * setAddBank.
	 */
	private List listBm = new ArrayList();//存放图片的路径和类型，后续判断使用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);	
		mDialog = new LoadingDialog(this);
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});	
		
		/*取得用户的相关信息*/
		mUser = Data.getInstance().userInfo;
		
		bank = (TextView) findViewById(R.id.bank);
		chooseBank = (LinearLayout) findViewById(R.id.chooseBank);
		chooseBank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared cache is read on every click, so a list fetched after an earlier
				// click is reused without another request.
				mBankNames = Data.getInstance().mBankNames;
				if (mBankNames==null) {
					// getCityData opens the dialog itself once the request returns, so this click
					// shows nothing until then.
					getCityData();
				}else {
				BankDialog bankDialog = new BankDialog(AddBankCardActivity.this, mBankNames);
				bankDialog.show();
				bankDialog.setBankListener(new OnBankListener() {
					@Override
					public void onClick(BankName countBank) {
						mBankName = countBank;
						bank.setText(mBankName.getBankName());
					}
				});
			}
			}
		});
		
		name = (EditText) findViewById(R.id.name);
		idCard = (EditText) findViewById(R.id.idCard);
		num = (EditText) findViewById(R.id.num);
		phone = (EditText) findViewById(R.id.phone);
		address = (EditText) findViewById(R.id.address);
		
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells onActivityResult which view shows the picture and which listBm slot it
				// replaces.
				type = 1;
				showPictureSelector();
			}
		});
		
		img2 = (ImageView) findViewById(R.id.img2);
		img2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 2;
				showPictureSelector();
			}
		});
		
		img3 = (ImageView) findViewById(R.id.img3);
		img3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 3;
				showPictureSelector();
			}
		});
		
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so only one toast shows; the
				// bank text is compared with "请选择" before mBankName is used in setAddBank.
				if ("请选择".equals(bank.getText().toString())) {
					Toast.makeText(AddBankCardActivity.this, "请选择银行！", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(name.getText().toString().trim())) {
					Toast.makeText(AddBankCardActivity.this, "请输入持卡人姓名！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Id card, card number and phone use Data's validators, while name and address
				// only need to be non-blank after trimming; listBm is not checked.
				if (!Data.isIdCardNo(idCard.getText().toString().trim())) {
					Toast.makeText(AddBankCardActivity.this, "请输入正确的身份证号！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Data.isBankCardNO(num.getText().toString().trim())) {
					Toast.makeText(AddBankCardActivity.this, "请输入正确的银行卡！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Data.isMobileNO(phone.getText().toString().trim())) {
					Toast.makeText(AddBankCardActivity.this, "请填写真确格式的手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(address.getText().toString().trim())) {
					Toast.makeText(AddBankCardActivity.this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
					return;
				}
				setAddBank();
			}
		});
	}


	/**
	 * 添加银行卡
	 */
	private void setAddBank() {
		// The request runs off the UI thread; every result message goes through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 上传信息,会有等待对话框在弹出
					mDialog.simpleModeShowHandleThread();
					JSONObject jObject = BaseDataService.setAddBank(mUser.getUserId(), mBankName.getBankId(), name.getText().toString().trim(), idCard.getText().toString().trim(), num.getText().toString().trim(), phone.getText().toString().trim(), address.getText().toString().trim(), listBm);
					// Code 100 is success, 103 means the card is under review and 104 means it was
					// already added; any other code shows a generic message asking the user to
					// check the input.
					if (jObject.getInt("code") == 100) {
						mDialog.closeHandleThread();
						// Records the successful add in Data's shared isAddBank flag before the
						// activity finishes.
						Data.getInstance().isAddBank = true;
						AppManager.getInstance().finishActivity();
						DialogUtils.showPopMsgInHandleThread(AddBankCardActivity.this, mHandler, "添加成功...");
					}else if (jObject.getInt("code") == 103){
						mDialog.closeHandleThread();
						DialogUtils.showPopMsgInHandleThread(AddBankCardActivity.this, mHandler, "此卡号正在审核中...");
					}else if (jObject.getInt("code") == 104){
						mDialog.closeHandleThread();
						DialogUtils.showPopMsgInHandleThread(AddBankCardActivity.this, mHandler, "此卡号已添加...");
					}else {
						DialogUtils.showPopMsgInHandleThread(AddBankCardActivity.this, mHandler, "请检查填写的信息是否正确...");
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	
	/**
	 * 弹出拍照选择对话框
	 */
	public void showPictureSelector() {
		List<String> strings = new ArrayList<String>();
		strings.add("相机");
		strings.add("图库");
		// Position 0 is the camera entry and any other position opens the gallery; the bottom
		// button only dismisses the sheet.
		DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", false,false, new DialogUIItemListener() {

			@Override
			public void onItemClick(CharSequence text, int position) {
				if(position == 0){
					camera();
				}else{
					gallery();
				}
			}

			@Override
			public void onBottomBtnClick() {
				DialogUIUtils.dismiss();
			}
		}).show();
	}
	
	/**
	 * 从图库取得图片
	 */
	public void gallery() {
		// The gallery returns its own Uri, but photoName is still needed because the saved copy is
		// named after it.
		this.photoName = AddBankCardActivity.getStrFromDate();
		Intent intent = null;
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 将当前时间转换为字符串
	 * 
	 * @return
	 */
	public static String getStrFromDate() {
		// Epoch milliseconds plus ".jpg", e.g. 1000 ms gives "1000.jpg"; two calls in the same
		// millisecond give the same name.
		Date date = new Date();
		return date.getTime() + ".jpg";
	}

	/**
	 * 调用相机拍照
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			this.photoName = AddBankCardActivity.getStrFromDate();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), photoName)));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 判断SD是否可用
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 裁剪图片的处理
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别

		// photoName already ends in ".jpg", so this path ends in ".jpg.jpg", e.g. "1000.jpg.jpg".
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath() + "/"
				+ this.photoName + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);

		// This second putExtra with the same key replaces the "JPEG" value set above.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 图片格式
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 将图片显示在指定的ImageView上
	 * 
	 * @param imageView
	 * @param photo
	 */
	public void showImg(ImageView imageView, Bitmap photo) {
		imageView.setImageBitmap(photo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Map map = null;
		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// Only a missing data Intent skips this branch; resultCode is not checked here.
			if (data != null) {
				Uri uri = data.getData();
				
				fileUlr = Define.getPathBase() + photoName;
				try {
					BitmapFactory.Options opts=new BitmapFactory.Options();
					// A sample size of 4 decodes at a quarter of the width and height, e.g.
					// 4000x3000 becomes 1000x750, and RGB_565 stores 2 bytes per pixel, about 1.5
					// MB at that size.
					opts.inTempStorage = new byte[100 * 1024];
					opts.inPreferredConfig = Bitmap.Config.RGB_565; 
					opts.inPurgeable = true;
					opts.inSampleSize = 4;
					opts.inInputShareable = true;
					// If the stream cannot be opened, bm stays null and the check below stops the
					// branch.
					bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if (bm == null) break;
				// Saves at quality 100 and at the decoded size; the returned bitmap is the one
				// displayed.
				mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(),
						bm.getHeight(), 100);
				map = new HashMap();
				map.put("path", fileUlr);
				map.put("type", type);
				//判断是否有添加相同类型的图片
				for (int i = 0; i < listBm.size(); i++) {
					Map cmap = (Map) listBm.get(i);
					int type = (Integer) cmap.get("type");
					if (type == (Integer)map.get("type")) {
						listBm.remove(cmap);
					}	
				}
				listBm.add(map);
				// Type 3, or any other value, goes to img3.
				if (type == 1) {
					showImg(img1, mBitmap);	
				}else if (type == 2) {
					showImg(img2, mBitmap);	
				}else {
					showImg(img3, mBitmap);	
				}
				// Recycling and nulling bm here keeps the null check above meaningful for the next
				// pick.
				if (bm != null&&!bm.isRecycled()) {
					bm.recycle();
					bm = null;
				}
			}

			break;
		case PHOTO_REQUEST_CAMERA:
			// The gallery branch checks data for null instead.
			if (resultCode != RESULT_CANCELED) {
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(), photoName);
					
					fileUlr = Define.getPathBase() + photoName;
					try {
						BitmapFactory.Options opts=new BitmapFactory.Options();
						opts.inTempStorage = new byte[100 * 1024];
						opts.inPreferredConfig = Bitmap.Config.RGB_565; 
						opts.inPurgeable = true;
						opts.inSampleSize = 4;
						opts.inInputShareable = true;
						bm = BitmapFactory.decodeStream(
								getContentResolver().openInputStream(Uri.fromFile(tempFile)), null, opts);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					if (bm == null) break;
					mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(),bm.getHeight(), 100);
					map = new HashMap();
					map.put("path", fileUlr);
					map.put("type", type);
					//判断是否有添加相同类型的图片
					for (int i = 0; i < listBm.size(); i++) {
						Map cmap = (Map) listBm.get(i);
						int type = (Integer) cmap.get("type");
						if (type == (Integer)map.get("type")) {
							listBm.remove(cmap);
						}	
					}
					listBm.add(map);
					if (type == 1) {
						showImg(img1, mBitmap);	
					}else if (type == 2) {
						showImg(img2, mBitmap);	
					}else {
						showImg(img3, mBitmap);	
					}
					if (bm != null&&!bm.isRecycled()) {
						bm.recycle();
						bm = null;
					}
				}
			}

			break;
		// Crop results are not handled.
		case PHOTO_REQUEST_CUT:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取银行列表
	 * */
	public void getCityData() {
		// The fetch runs on a worker thread; the dialog is posted to mHandler because it must be
		// built on the UI thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 获取数据时弹出等待对话框
					mDialog.simpleModeShowHandleThread();
					JSONObject jObject = BaseDataService.getBank();
					if (jObject.getInt("code") == 100) {				
						mBankNames = DataParser.getBankList(jObject);
					
						mBankNames.get(0).toString();
						// Caches the parsed list so later clicks open the dialog without another
						// request.
						Data.getInstance().mBankNames = mBankNames;
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								BankDialog bankDialog = new BankDialog(AddBankCardActivity.this, mBankNames);
								bankDialog.show();
								bankDialog.setBankListener(new OnBankListener() {
									@Override
									public void onClick(BankName countBank) {
										mBankName = countBank;
										bank.setText(mBankName.getBankName());
									}
								});
							}
						});
					}else{
						// Shown for any code other than 100; exceptions are only logged.
						DialogUtils.showPopMsgInHandleThread(AddBankCardActivity.this, mHandler, "城市列表获取失败");
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// 关闭等待对话框
					mDialog.closeHandleThread();
				}
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees both bitmaps when the activity is destroyed; the isRecycled checks keep a bitmap
		// from being recycled twice.
		if (bm != null&&!bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		if (mBitmap!=null&&!mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
