/*
 * Collects a shop application from text fields, an address picked in AddressActivity, a two-level
 * category chosen from server lists, and four photos, then submits it. Category lookups and the
 * submission run on background threads; each shows a LoadingDialog and posts UI work back through
 * mHandler. Photos arrive in onActivityResult, where the slot number stored in type before the
 * picker opened decides which ImageView shows the picture and which listBm entry it replaces.
 * setAddAudit is reached only after the ok handler's checks pass, including four entries in
 * listBm.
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
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ShopTypeAdapter;
import com.valnenix.ishare_shop.bean.ShopAddress;
import com.valnenix.ishare_shop.bean.ShopType;
import com.valnenix.ishare_shop.bean.User;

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

public class ShopCheckActivity extends BaseActivity {

	private LinearLayout back;
	private LinearLayout shopAddress;
	private LinearLayout shopType;

	private EditText shopName;
	private EditText shopPhone;
	private EditText userName;
	private EditText shopHotWord;
	private EditText shopBody;
	private EditText shopStreet;
	private EditText shopADress;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	/**
	 * Raw bitmap decoded from the gallery or camera result; it is recycled once its saved JPEG
	 * copy is shown.
	 */
	private Bitmap bm;
	private Button ok;

	private Handler mHandler = new Handler();
	private LoadingDialog mDialog;

	private AlertDialog mAlertDialog;
	/**
	 * Stays empty until a subcategory is picked in showIIType; the ok handler treats "" as no
	 * category chosen.
	 */
	private String classficationId = "";

	private TextView tv_address;
	private TextView tv_type;

	private Bitmap mBitmap;
	/**
	 * Path under Define.getPathBase() plus photoName where the re-encoded JPEG is written; stored
	 * in listBm under "path".
	 */
	private String fileUlr;
	/**
	 * Photo slot 1 to 4, set by the image click before the picker opens and read when the result
	 * returns; any other value is shown in img4.
	 */
	private int type = 0;
	private TextView State;
	/**
	 * Raw list of maps holding "path" (String) and "type" (Integer slot); an old entry with the
	 * same slot is removed before each add, so each slot value appears at most once.
	 */
	private List listBm = new ArrayList();

	/** 请求相机 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	/** 请求相册 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/** 请求结果截图 */
	private static final int PHOTO_REQUEST_CUT = 3;

	/* 照片名称 */
	private String photoName;
	private File tempFile;
	/**
	 * Assigned only in crop, as the crop output location.
	 */
	private Uri uritempFile;

	/**
	 * Snapshot of the logged-in user taken in onCreate; only its user id is sent by setAddAudit.
	 */
	private User mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_check);
		mUserInfo = Data.getInstance().userInfo;

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity();
			}
		});

		State = (TextView) findViewById(R.id.type);

		shopAddress = (LinearLayout) findViewById(R.id.shopAddress);
		shopAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopCheckActivity.this,
						AddressActivity.class);
				// Request code 0 is handled by the first branch of onActivityResult, which reads
				// the "address" extra.
				startActivityForResult(intent, 0);
			}
		});

		shopType = (LinearLayout) findViewById(R.id.shopType);
		shopType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the two-step category pick; the category is not set until the second
				// step.
				getShopCate();
			}
		});

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_type = (TextView) findViewById(R.id.tv_type);

		shopName = (EditText) findViewById(R.id.shopName);
		shopPhone = (EditText) findViewById(R.id.shopPhone);
		userName = (EditText) findViewById(R.id.userName);
		shopHotWord = (EditText) findViewById(R.id.shopHotWord);
		shopBody = (EditText) findViewById(R.id.shopBody);
		shopStreet = (EditText) findViewById(R.id.shopStreet);
		shopADress = (EditText) findViewById(R.id.shopADress);
		img1 = (ImageView) findViewById(R.id.img1);
		img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slot is recorded before the picker opens because the result callback has no
				// other way to know which image was tapped.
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
		img4 = (ImageView) findViewById(R.id.img4);
		img4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 4;
				showPictureSelector();
			}
		});
		ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Checks run in order and the first failure shows its toast and stops; only when
				// every check passes is setAddAudit called.
				if ("".equals(shopName.getText().toString().trim())) {
					Toast.makeText(ShopCheckActivity.this, "请输入商户名称！",
							Toast.LENGTH_SHORT).show();
				}else if(!Data.isMobileNO(shopPhone.getText().toString().trim())){
					Toast.makeText(ShopCheckActivity.this, "请输入商户电话！",
							Toast.LENGTH_SHORT).show();
				}else if("".equals(shopStreet.getText().toString().trim())){
					Toast.makeText(ShopCheckActivity.this, "请输入商铺所在街道！",
							Toast.LENGTH_SHORT).show();
				}else if ("".equals(shopADress.getText().toString().trim())) {
					Toast.makeText(ShopCheckActivity.this, "请输入街道门牌号！",
							Toast.LENGTH_SHORT).show();
				}else if(mAddess == null) {
					Toast.makeText(ShopCheckActivity.this, "请选择商户地址！",
							Toast.LENGTH_SHORT).show();
				}else if("".equals(classficationId)){
					Toast.makeText(ShopCheckActivity.this, "请选择商户标签！",
							Toast.LENGTH_SHORT).show();
				} else if("".equals(userName.getText().toString().trim())){
					// Only emptiness of the userName field is checked.
					Toast.makeText(ShopCheckActivity.this, "请输入联系人电话！",
							Toast.LENGTH_SHORT).show();
				} else if("".equals(shopHotWord.getText().toString().trim())){
					Toast.makeText(ShopCheckActivity.this, "请输入搜索关键词！",
							Toast.LENGTH_SHORT).show();
				} else if("".equals(shopBody.getText().toString().trim())){
					Toast.makeText(ShopCheckActivity.this, "请输入店铺简介！",
							Toast.LENGTH_SHORT).show();
				} else if(listBm.size() != 4){
					Toast.makeText(ShopCheckActivity.this, "请完善图片！",
							Toast.LENGTH_SHORT).show();
				} else {
					setAddAudit();
				}
			}
		});
	}

	/**
	 * Copied from mAddess in onActivityResult and sent by setAddAudit.
	 */
	private String province;
	
	private String city;
	private String area;
	
	private double latitude;
	private double longitude;
	
	private ShopAddress mAddess;

	/**
	 * Loads top-level categories on a worker thread; on code 100 it shows them in a list dialog,
	 * and tapping one calls showIIType with that category's name. Any other code only closes the
	 * loading dialog.
	 */
	private void getShopCate() {
		mDialog = new LoadingDialog(ShopCheckActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The loading dialog is opened from the worker thread through LoadingDialog's
					// handle-thread method.
					mDialog.simpleModeShowHandleThread();
					JSONObject json = BaseDataService.getShopCate();
					if (json.getInt("code") == 100) {
						final List<ShopType> list = DataParser
								.getShopCate(json);
						// The list view and dialog are built inside a post because views must be
						// created on the main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								final ListView listView = new ListView(
										ShopCheckActivity.this);

								final ShopTypeAdapter adapter = new ShopTypeAdapter(
										list);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										ShopType type = list.get(position);
										showIIType(type.getClassificationName());
										// mAlertDialog still refers to this dialog here, because
										// showIIType replaces it only later, after its own server
										// call.
										mAlertDialog.dismiss();
									}
								});
								// Not cancelable, so only the Cancel button or picking an item
								// closes it.
								mAlertDialog = new AlertDialog.Builder(
										ShopCheckActivity.this)
										.setTitle("请选择商户分类:").setView(listView)
										.setMessage("").setCancelable(false)
										.setNegativeButton("取消", null).show();
							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally { // 确保关闭加载对话框
					// Runs on success, on a non-100 code and on an exception; exceptions are only
					// printed, so the user sees no message.
					mDialog.closeHandleThread();
				}
			}
		}).start();

	}

	/**
	 * Second category step: on code 100 a pick sets tv_type and classficationId; on any other code
	 * a toast says the category has no subcategory. Choosing only a top-level category therefore
	 * leaves classficationId empty and blocks submission.
	 */
	private void showIIType(final String classifyName) {
		mDialog = new LoadingDialog(ShopCheckActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					JSONObject json = BaseDataService
							.getCategoryII(classifyName);
					if (json.getInt("code") == 100) {
						final List<ShopType> list = DataParser
								.getShopCate(json);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								final ListView listView = new ListView(
										ShopCheckActivity.this);

								final ShopTypeAdapter adapter = new ShopTypeAdapter(
										list);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										ShopType type = list.get(position);
										tv_type.setText(type
												.getClassificationName());
										classficationId = type
												.getClassificationId();
										mAlertDialog.dismiss();
									}
								});
								mAlertDialog = new AlertDialog.Builder(
										ShopCheckActivity.this)
										.setTitle("请选择商户子分类:").setView(listView)
										.setMessage("").setCancelable(false)
										.setNegativeButton("取消", null).show();
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(ShopCheckActivity.this,
										"该分类尚未二级分类！", Toast.LENGTH_SHORT).show();

							}
						});
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally { // 确保关闭加载对话框
					mDialog.closeHandleThread();
				}
			}
		}).start();

	}

	/**
	 * 申请认证
	 */
	private void setAddAudit() {
		// Sends the form, the address parts, classficationId and listBm on a worker thread. Code
		// 100 closes the dialog, sets Data.getInstance().isChange and finishes this screen; 103
		// reports that the shop name exists; other codes only close the loading dialog.
		mDialog = new LoadingDialog(ShopCheckActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mDialog.simpleModeShowHandleThread();
					// EditText contents are read here on the worker thread, after the ok handler
					// validated them.
					JSONObject json = BaseDataService.setAddAudit(
							mUserInfo.getUserId(), shopName.getText()
									.toString().trim(), shopPhone.getText()
									.toString().trim(), 
									province, 
									city, 
									area, 
									shopStreet.getText().toString().trim(), shopADress
									.getText().toString().trim(), 
									latitude, 
									longitude, classficationId, userName.getText()
									.toString().trim(),
									shopHotWord.getText().toString().trim(),shopBody.getText()
									.toString().trim(),listBm);
					if (json.getInt("code") == 100) {
						// Finishing is posted to the main thread, while the success message below
						// is shown through DialogUtils with the same handler.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								Data.getInstance().isChange = true;
								AppManager.getInstance().finishActivity();
							}
						});
						DialogUtils.showPopMsgInHandleThread(
								ShopCheckActivity.this, mHandler, "提交审核成功，请耐心等待...");
					} else if (json.getInt("code") == 103) {
						DialogUtils.showPopMsgInHandleThread(ShopCheckActivity.this,
								mHandler, " 店铺名已存在...");
					}
				} catch (NetConnectionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally { // 确保关闭加载对话框
					// mDialog is checked for null before closing it.
					if (mDialog != null) {
						mDialog.closeHandleThread();
					}
				}
			}
		}).start();

	}

	/**
	 * Offers two options: position 0 opens the camera, any other position opens the gallery.
	 */
	public void showPictureSelector() {
		List<String> list = new ArrayList<String>();
		list.add("相机");
		list.add("图库");
		DialogUIUtils.showBottomSheetAndCancel(this, list, "取消", false, false,
				new DialogUIItemListener() {
					@Override
					public void onItemClick(CharSequence text, int position) {
						if (position == 0) {
							camera();
						} else {
							gallery();
						}
					}

					@Override
					public void onBottomBtnClick() {
						DialogUIUtils.dismiss();
					}

				}).show();
	}

	public void gallery() {
		// 激活系统图库
		photoName = getStrFromDate();
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 使用系统当前时间（毫秒）作为照片的名称
	 */
	public static String getStrFromDate() {
		// The name is the current time in milliseconds plus ".jpg", e.g. 123456 ms gives
		// "123456.jpg".
		Date d = new Date();
		return d.getTime() + ".jpg";
	}

	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// Without mounted storage no output file is requested and photoName keeps its previous
			// value; the result branch then checks hasSdcard again.
			photoName = getStrFromDate();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), photoName)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requests a 1:1 crop scaled to 500 by 500, written as JPEG to uritempFile and returned under
	 * PHOTO_REQUEST_CUT.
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
		// 图片输出地址
		uritempFile = Uri.parse("file://" + "/"
				+ Environment.getExternalStorageDirectory().getPath() + "/"
				+ photoName + ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	public void showImg(ImageView im, Bitmap bm) {
		im.setImageBitmap(bm);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the address branch requires RESULT_OK. The gallery branch relies on data being
		// non-null, and the camera branch on resultCode != RESULT_CANCELED.
		if(requestCode == 0 && resultCode == RESULT_OK){
			// The address arrives as a Serializable ShopAddress; its parts are copied into fields
			// so setAddAudit can send them.
			mAddess = (ShopAddress) data.getExtras().getSerializable("address");
			tv_address.setText("经纬度 ("+mAddess.getLatitude() + ","+mAddess.getLongitude()+")");
			this.province = mAddess.getProvince();
			this.city = mAddess.getCity();
			this.area = mAddess.getArea();
			this.latitude = mAddess.getLatitude();
			this.longitude = mAddess.getLongitude();
		}else if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				Uri ur = data.getData();
				// The saved copy goes under Define.getPathBase() with the name chosen in
				// gallery().
				fileUlr = Define.getPathBase() + photoName;
				try {
					bm = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(ur));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// A picture that can't be opened or decoded is left out.
				if (bm == null) {
					return;
				}
				// Re-encodes the picture at full size and quality 100 to fileUlr; the returned
				// bitmap is the one shown.
				mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(),
						bm.getHeight(), 100);
				Map map = new HashMap();
				map.put("path", fileUlr);
				map.put("type", type);
				// 同一位置的旧图片被替换
				if(listBm.size()>0){
					for(int i=0;i<listBm.size();i++){
						Map cmap = (Map) listBm.get(i);
						int type1 = (Integer) cmap.get("type");
						if(type1 == (Integer) map.get("type")){
							listBm.remove(cmap);
						}
					}
				}
				listBm.add(map);
				if (type == 1) {
					showImg(img1, mBitmap);
				} else if (type == 2) {
					showImg(img2, mBitmap);
				} else if (type == 3) {
					showImg(img3, mBitmap);
				} else {
					showImg(img4, mBitmap);
				}
				// Only the raw decode is recycled; mBitmap stays in the ImageView.
				if (bm != null && !bm.isRecycled()) { // 如果未处于回收状态，则回收
					bm.recycle();
					bm = null;
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// 从相机返回的数据
			if (resultCode != RESULT_CANCELED) {
				if (hasSdcard()) {
					// Reads the file the camera was asked to write under photoName in external
					// storage.
					tempFile = new File(Environment
							.getExternalStorageDirectory(), photoName);
					fileUlr = Define.getPathBase() + photoName;
					try {
						bm = BitmapFactory.decodeStream(getContentResolver()
								.openInputStream(Uri.fromFile(tempFile)));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					// A picture that can't be opened or decoded is left out.
					if (bm == null) {
						return;
					}
					// Same saving, replacement and display steps as the gallery branch.
					mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(),
							bm.getHeight(), 100);
					Map map = new HashMap();
					map.put("path", fileUlr);
					map.put("type", type);
					// 同一位置的旧图片被替换
					if(listBm.size()>0){
						for(int i=0;i<listBm.size();i++){
							Map cmap = (Map) listBm.get(i);
							int type1 = (Integer) cmap.get("type");
							if(type1 == (Integer) map.get("type")){
								listBm.remove(cmap);
							}
						}
					}
					listBm.add(map);
					if (type == 1) {
						showImg(img1, mBitmap);
					} else if (type == 2) {
						showImg(img2, mBitmap);
					} else if (type == 3) {
						showImg(img3, mBitmap);
					} else {
						showImg(img4, mBitmap);
					}
					if (bm != null && !bm.isRecycled()) { // 如果未处于回收状态，则回收
						bm.recycle();
						bm = null;
					}
				}
			}

		}

		// The superclass also receives every result, including handled ones.
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees whatever decoded bitmap is still held after the screen closes.
		if (bm != null && !bm.isRecycled()) { // 如果未处于回收状态，则回收
			bm.recycle();
			bm = null;
		}
		// mBitmap is the last picture shown, so it is recycled only after the screen is destroyed.
		if (mBitmap != null && !mBitmap.isRecycled()) { // 如果未处于回收状态，则回收
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
