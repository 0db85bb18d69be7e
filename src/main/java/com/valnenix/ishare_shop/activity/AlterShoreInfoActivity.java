/*
 * Lets a shop owner edit the shop's profile and images, starting from the logged-in user record
 * held by the Data singleton. Text fields show the current values only as hints. Address and
 * category are picked in other steps: address comes back from AddressActivity in onActivityResult,
 * and category comes from a two-level dialog chain, getShopCate then showIIType. Those picks
 * overwrite the location and category fields, and setEditBus sends them along with the text once
 * every field passes the submit checks. Tapping the icon or background sets type before the camera
 * or gallery opens, and onActivityResult uses type and photoName to save, show and upload the
 * picture through setEditImg. Every network call runs on its own thread and touches views only
 * through mHandler posts.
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
import com.nostra13.universalimageloader.core.ImageLoader;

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

public class AlterShoreInfoActivity extends BaseActivity {

    private TextView State;

    private LinearLayout back;

    private LinearLayout shopAddress;

    private LinearLayout shopType;

    private EditText shopName;

    private EditText shopPhone;

    private TextView tv_address;

    private TextView tv_type;

    private EditText shopStreet;

    private EditText shopADress;

    private EditText userName;

    private EditText shopHotWord;

    private EditText shopBody;

    private ImageView icon;

    private ImageView bg;

    private Button ok;

    /**
     * The logged-in user record from Data. It supplies every starting value, and its user id goes
     * with each edit and image upload, so this screen needs a user to be logged in.
     */
    private User mUserInfo;

    /**
     * Created when the activity is constructed, so it is bound to the main thread. Worker threads
     * post through it whenever they need to touch views or show toasts.
     */
    private Handler mHandler = new Handler();

    /**
     * The category dialog currently on screen. Item handlers dismiss whatever is stored here, and
     * each new dialog overwrites it.
     */
    private AlertDialog mAlertDialog;

    /**
     * Starts as the user's current category. Only a subcategory pick in showIIType replaces it, so
     * choosing a top-level category alone leaves it unchanged.
     */
    private String classficationId;

    /**
     * province, city, area, latitude and longitude start from the user record. A returned address
     * replaces all five together, and setEditBus sends all five.
     */
    private String province;

    private String city;

    private String area;

    private double latitude;

    private double longitude;

    /**
     * Loading indicator shown by the worker threads. getShopCate and showIIType replace it with a
     * new instance on each call, while setEditBus and setEditImg reuse whichever instance is
     * current.
     */
    private LoadingDialog mDialog;

    /**
     * Which image the next pick is for: 0 before any tap, 1 for the shop icon, 2 for the
     * background. It chooses the target view, the upload code and the success toast.
     */
    private int type = 0;

    /**
     * These codes sit alongside request code 0, which onCreate uses for the address picker, so all
     * four results can be told apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Output file for the crop intent; only crop sets it.
     */
    private Uri uritempFile;
    private File tempFile;
    /**
     * Timestamp name shared between camera() or gallery() and the result handler, which uses it to
     * find the photo and to name the saved copy.
     */
    private String photoName;// 文件名字
    /**
     * Full decoded picture from the camera or gallery. It is recycled once its JPEG copy exists.
     */
    private Bitmap bm;
    /**
     * Local path of the saved JPEG copy, under Define.getPathBase(); this is the path that gets
     * uploaded.
     */
    private String fileUlr;
    /**
     * Bitmap returned by ImageUtils.saveJPEGImage. It is the one shown in the image view, so it is
     * kept until onDestroy.
     */
    private Bitmap mBitmap;

    /**
     * Holds at most one map of path and type, because it is cleared before each add. setEditImg
     * uploads it.
     */
    private List listBm = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_shore_info);
        mDialog = new LoadingDialog(AlterShoreInfoActivity.this);
        // Everything from here on dereferences mUserInfo.
        mUserInfo = Data.getInstance().userInfo;
        classficationId = mUserInfo.getClassificationId();
        province = mUserInfo.getProvince();
        city = mUserInfo.getCity();
        area = mUserInfo.getArea();
        latitude = mUserInfo.getCoordinate1();
        longitude = mUserInfo.getCoordinate2();

        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen through the app's own activity stack manager.
                AppManager.getInstance().finishActivity();
            }
        });

        State = (TextView) findViewById(R.id.type);

        shopAddress = (LinearLayout) findViewById(R.id.shopAddress);
        shopAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlterShoreInfoActivity.this, AddressActivity.class);
                // Request code 0 is matched by the first branch of onActivityResult, which also
                // requires RESULT_OK.
                startActivityForResult(intent, 0);
            }
        });

        shopType = (LinearLayout) findViewById(R.id.shopType);
        shopType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getShopCate();
            }
        });

        tv_address = (TextView) findViewById(R.id.tv_address);
        // Coordinate1 is treated as latitude and Coordinate2 as longitude, the same mapping used
        // for the latitude and longitude fields above.
        tv_address.setText("经纬度(" + mUserInfo.getCoordinate1() + "," + mUserInfo.getCoordinate2() + ")");

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setText(mUserInfo.getClassificationName());

        shopName = (EditText) findViewById(R.id.shopName);
        // Current values are set as hints, not text, so each field starts empty. The submit checks
        // reject empty fields, so every value has to be typed again before saving.
        shopName.setHint(mUserInfo.getUserName());

        shopPhone = (EditText) findViewById(R.id.shopPhone);
        shopPhone.setHint(mUserInfo.getPhone());

        userName = (EditText) findViewById(R.id.userName);
        userName.setHint(mUserInfo.getContact());

        shopHotWord = (EditText) findViewById(R.id.shopHotWord);
        shopHotWord.setHint(mUserInfo.getKeyWord());

        shopBody = (EditText) findViewById(R.id.shopBody);
        shopBody.setHint(mUserInfo.getIntroduces());

        shopStreet = (EditText) findViewById(R.id.shopStreet);
        shopStreet.setHint(mUserInfo.getStreet());

        shopADress = (EditText) findViewById(R.id.shopADress);
        shopADress.setHint(mUserInfo.getAddress());

        icon = (ImageView) findViewById(R.id.icon);
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + mUserInfo.getIcon(), icon, Define
                .getDisplayImageOptions());

        icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before the selector opens so the result handler knows this pick replaces the
                // icon.
                type = 1;
                showPictureSelector();
            }
        });

        bg = (ImageView) findViewById(R.id.bg);
        // imgs is a comma-separated list and only its first entry is shown. For example,
        // "a.jpg,b.jpg" loads BASEADDRIMG + "a.jpg".
        String[] split = mUserInfo.getImgs().split(",");
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG + split[0], bg, Define.getDisplayImageOptions());
        bg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the pick as the shop front image, code 2.
                type = 2;
                showPictureSelector();
            }
        });

        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name, phone via Data.isMobileNO, street, house
                // number, contact, keywords, then introduction. The first failure shows its own
                // toast and stops; only when every check passes does setEditBus run.
                if (!"".equals(shopName.getText().toString().trim())) {
                    if (Data.isMobileNO(shopPhone.getText().toString().trim())) {

                        if (!"".equals(shopStreet.getText().toString().trim())) {

                            if (!"".equals(shopADress.getText().toString().trim())) {

                                if (!"".equals(userName.getText().toString().trim())) {

                                    if (!"".equals(shopHotWord.getText().toString().trim())) {

                                        if (!"".equals(shopBody.getText().toString().trim())) {
                                            setEditBus();
                                        } else {
                                            Toast.makeText(AlterShoreInfoActivity.this, "请输入店铺简介！", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } else {
                                        Toast.makeText(AlterShoreInfoActivity.this, "请输入搜索关键词！", Toast
                                                .LENGTH_SHORT).show();
                                    }
                                } else {

                                    Toast.makeText(AlterShoreInfoActivity.this, "请输入联系人电话！", Toast.LENGTH_SHORT)
                                            .show();
                                }

                            } else {
                                Toast.makeText(AlterShoreInfoActivity.this, "请输入门牌号码！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AlterShoreInfoActivity.this, "请输入商户街道！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AlterShoreInfoActivity.this, "请输入商户电话！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AlterShoreInfoActivity.this, "请输入商户名称！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches top-level categories on a new thread, with the loading indicator closed in finally
     * whatever the outcome. On code 100 it posts a list dialog to the UI thread, and tapping an
     * entry passes that category's name to showIIType to load the second level. Other codes and
     * caught exceptions show nothing beyond the indicator closing.
     */
    private void getShopCate() {
        mDialog = new LoadingDialog(AlterShoreInfoActivity.this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject json = BaseDataService.getShopCate();
                    // 100 is the success code that every server call in this class checks for.
                    if (json.getInt("code") == 100) {
                        final List<ShopType> list = DataParser.getShopCate(json);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ListView listView = new ListView(AlterShoreInfoActivity.this);
                                ShopTypeAdapter mAdapter = new ShopTypeAdapter(list);
                                listView.setAdapter(mAdapter);
                                listView.setOnItemClickListener(new OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ShopType shopType = list.get(position);
                                        // Starts the subcategory fetch before dismissing; the
                                        // dialog that showIIType builds later replaces
                                        // mAlertDialog.
                                        showIIType(shopType.getClassificationName());
                                        mAlertDialog.dismiss();

                                    }
                                });
                                // Not cancelable, so only an item tap or the cancel button closes
                                // it. A null listener on the negative button simply dismisses the
                                // dialog.
                                mAlertDialog = new AlertDialog.Builder(AlterShoreInfoActivity.this)
                                        .setTitle("请选择商户分类:").setView(listView).setMessage("").setCancelable(false)
                                        .setNegativeButton("取消", null).show();
                            }
                        });

                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }

    /**
     * Loads the subcategories of the chosen top-level name. Picking one shows its name and stores
     * its id in classficationId for the next submit. A non-100 code posts a toast saying the
     * category has no subcategories.
     */
    private void showIIType(final String classfificationName) {
        mDialog = new LoadingDialog(AlterShoreInfoActivity.this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject mJsonObject = BaseDataService.getCategoryII(classfificationName);
                    if (mJsonObject.getInt("code") == 100) {
                        final List<ShopType> list = DataParser.getShopCate(mJsonObject);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ListView listView = new ListView(AlterShoreInfoActivity.this);
                                ShopTypeAdapter mAdapter = new ShopTypeAdapter(list);
                                listView.setAdapter(mAdapter);
                                listView.setOnItemClickListener(new OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ShopType shopType = list.get(position);
                                        tv_type.setText(shopType.getClassificationName());
                                        // This is the only place the category id that setEditBus
                                        // sends gets changed.
                                        classficationId = shopType.getClassificationId();
                                        mAlertDialog.dismiss();

                                    }
                                });
                                mAlertDialog = new AlertDialog.Builder(AlterShoreInfoActivity.this)
                                        .setTitle("请选择商户子分类:").setView(listView).setMessage("").setCancelable(false)
                                        .setNegativeButton("取消", null).show();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(AlterShoreInfoActivity.this, "该分类尚未二级分类！", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }

    /**
     * Sends the trimmed text fields with the stored location and category to the server. On code
     * 100 it posts a step that dismisses the indicator, sets Data.isChange and closes the screen,
     * and it also posts a success message. On code 103 it reports that the shop name already
     * exists and the screen stays open; other codes give no message.
     */
    private void setEditBus() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject mJsonObject = BaseDataService.setEditBus(mUserInfo.getUserId(), shopName.getText()
                            .toString().trim(), shopPhone.getText().toString().trim(), province, city, area, shopStreet
                            .getText().toString().trim(), shopADress.getText().toString().trim(), latitude, longitude,
                            classficationId, userName.getText().toString().trim(), shopHotWord.getText().toString()
                                    .trim(), shopBody.getText().toString().trim());
                    if (mJsonObject.getInt("code") == 100) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mDialog.dismiss();
                                Data.getInstance().isChange = true;
                                AppManager.getInstance().finishActivity();
                            }
                        });
                        // Goes through mHandler, so the message shows on the UI thread even though
                        // this runs on the worker.
                        DialogUtils.showPopMsgInHandleThread(AlterShoreInfoActivity.this, mHandler, "提交审核成功，请耐心等待...");
                    } else if (mJsonObject.getInt("code") == 103) {
                        DialogUtils.showPopMsgInHandleThread(AlterShoreInfoActivity.this, mHandler, " 店铺名已存在...");
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the indicator goes away even after an exception.
                    if (mDialog != null) {
                        mDialog.closeHandleThread();
                    }
                }

            }
        }).start();
    }

    /**************************** 图片选取 ******************************/
    public void showPictureSelector() {
        // Order matters: the handler below treats position 0 as camera and any other position as
        // gallery.
        List<String> stringItems = new ArrayList<>();
        stringItems.add("相机");
        stringItems.add("图库");
        DialogUIUtils.showBottomSheetAndCancel(this, stringItems, "取消", false, false, new DialogUIItemListener() {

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

    /** 从相册中获取 */
    public void gallery() {
        // The picked image arrives as a content Uri, but photoName is still renewed because it
        // names the saved copy at fileUlr.
        photoName = getStrFromDate();
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 根据系统时间生成文件名
     */
    public static String getStrFromDate() {
        // The name is the current epoch milliseconds plus ".jpg", for example 1500000000000.jpg,
        // so two picks in the same millisecond would get the same name.
        Date date = new Date(System.currentTimeMillis());
        return date.getTime() + ".jpg";
    }

    /** 从相机中获取 */
    public void camera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // photoName and the output file are set only while storage is mounted. The camera
            // result branch checks hasSdcard again, so without storage the picture is not read.
            photoName = getStrFromDate();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), photoName)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private boolean hasSdcard() {
        // Only the fully mounted state counts; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks a crop activity for a square crop scaled to 500 by 500 pixels in JPEG, written to a
     * file in the external storage root named from photoName. The result comes back with request
     * code PHOTO_REQUEST_CUT.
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
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + photoName + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    public void showImg(ImageView view, Bitmap bm) {
        view.setImageBitmap(bm);
    }

    /**
     * Dispatches on request code. The address branch needs RESULT_OK, the gallery branch needs
     * non-null data, which a cancelled pick does not return, and the camera branch skips
     * RESULT_CANCELED.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // The address screen returns a Serializable ShopAddress under the key "address".
            ShopAddress mAddess = (ShopAddress) data.getExtras().getSerializable("address");
            tv_address.setText("经纬度 (" + mAddess.getLatitude() + "," + mAddess.getLongitude() + ")");
            province = mAddess.getProvince();
            city = mAddess.getCity();
            area = mAddess.getArea();
            latitude = mAddess.getLatitude();
            longitude = mAddess.getLongitude();
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 得到图片的全路径
            if (data != null) {
                Uri uri = data.getData();

                // The copy is written to the app's base path under the name chosen in gallery().
                fileUlr = Define.getPathBase() + photoName;
                try {
                    bm = BitmapFactory.decodeStream(AlterShoreInfoActivity.this.getContentResolver().openInputStream(
                            uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A picture that can't be opened or decoded is left out.
                if (bm == null) {
                    return;
                }
                // Re-encodes the picture at its full width and height with quality 100; the
                // returned bitmap is what gets displayed.
                mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(), bm.getHeight(), 100);

                Map map = new HashMap();
                map.put("path", fileUlr);
                map.put("type", type);
                // Cleared first so that only this newest picture is uploaded.
                listBm.clear();
                listBm.add(map);
                // type is 1 or 2 here, because the selector opens only from the icon and
                // background listeners.
                if (type == 1) {
                    showImg(icon, mBitmap);
                    // The code string sent to the server matches the image slot, 1 for the icon.
                    setEditImg("1");

                } else if (type == 2) {
                    showImg(bg, mBitmap);
                    setEditImg("2");
                }

                // Frees the full decoded picture once its copy is saved; mBitmap stays on screen.
                if (bm != null) {
                    if (!bm.isRecycled()) {
                        // 回收并且置为null
                        bm.recycle();
                        bm = null;
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            if (resultCode != RESULT_CANCELED) {
                if (hasSdcard()) {
                    // Reopens the file the camera wrote in the external storage root under the
                    // name set by camera().
                    tempFile = new File(Environment.getExternalStorageDirectory(), photoName);
                    fileUlr = Define.getPathBase() + photoName;
                    try {
                        bm = BitmapFactory.decodeStream(AlterShoreInfoActivity.this.getContentResolver().openInputStream(
                                Uri.fromFile(tempFile)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A picture that can't be opened or decoded is left out.
                    if (bm == null) {
                        return;
                    }
                    // Same save, show and upload steps as the gallery branch, using the camera
                    // file.
                    mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(), bm.getHeight(), 100);

                    Map map = new HashMap();
                    map.put("path", fileUlr);
                    map.put("type", type);
                    listBm.clear();
                    listBm.add(map);
                    if (type == 1) {
                        showImg(icon, mBitmap);
                        setEditImg("1");
                    } else if (type == 2) {
                        showImg(bg, mBitmap);
                        setEditImg("2");
                    }
                    if (bm != null) {
                        if (!bm.isRecycled()) {
                            // 回收并且置为null
                            bm.recycle();
                            bm = null;
                        }
                    }

                }
            }
        }

        // Passes every result on to the base class after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter is the server's slot code, while the success toast reads the field type when
     * the post runs. On code 100 it sets Data.isShoreChange so other screens can refresh the shop
     * images.
     */
    private void setEditImg(final String type) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject mJsonObject = null;
                try {
                    mDialog.simpleModeShowHandleThread();
                    // Uploads the single path and type held in listBm for this user.
                    mJsonObject = BaseDataService.setEditImg(mUserInfo.getUserId(), type, listBm);
                    if (mJsonObject.getInt("code") == 100) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                Data.getInstance().isShoreChange = true;
                                if (AlterShoreInfoActivity.this.type == 1) {
                                    Toast.makeText(AlterShoreInfoActivity.this, "店铺头像上传成功！", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(AlterShoreInfoActivity.this, "店铺门面上传成功！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The indicator closes whether the upload succeeds, fails or throws.
                    mDialog.closeHandleThread();
                }

            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of both bitmaps once the screen is destroyed; each is nulled only
        // if it was not already recycled.
        if (bm != null) {
            if (!bm.isRecycled()) {
                // 回收并且置为null
                bm.recycle();
                bm = null;
            }
        }
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                // 回收并且置为null
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }
}
