/*
 * Adds a product from a form of name, price, optional description, one category and one picture,
 * and sends it to the server through BaseDataService.setAddGood. Categories are fetched from the
 * server and picked in a list dialog, which sets mCategoryId. The picture comes from the camera or
 * gallery, goes through the system crop screen, and is decoded and saved as JPEG; the result is
 * kept as the only entry of listBm. Server calls run on new threads, and screen changes are posted
 * back through mHandler.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ComTypeAdapter;
import com.valnenix.ishare_shop.bean.Category;
import com.valnenix.ishare_shop.bean.User;

import config.Define;

import custom.LoadingDialog;

import data.BaseDataService;
import data.Data;
import data.DataParser;

import exception.NetConnectionException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import utils.update.util.BaseActivity;

/**
 * 添加商品
 */
public class AddCommodityActivity extends BaseActivity {
    private LinearLayout back, type;
    private TextView tv_type, typeManger;
    private EditText name, money, body;
    private ImageView img;
    private Button ok;
    /**
     * Created with the activity, so runnables posted from the worker threads run on the thread
     * that shows the views.
     */
    private Handler mHandler = new Handler();
    private Bitmap mBitmap;
    private File tempFile;
    /**
     * Where the crop screen writes its output; set in crop and read back when the
     * PHOTO_REQUEST_CUT result arrives.
     */
    private Uri uritempFile;
    /**
     * Timestamp name shared by one picture flow: the camera output file, the crop output and the
     * saved copy's path all derive from it.
     */
    private String photoName;
    private String fileUlr;
    private Bitmap bm;
    /**
     * Holds at most one map with "path" and "bitmap", because each finished crop clears it before
     * adding; submitting needs exactly one entry.
     */
    private List listBm = new ArrayList();
    private User mUserInfo;
    private LoadingDialog mDialog;
    /**
     * Empty means no category chosen yet; set only by a click in the category dialog.
     */
    private String mCategoryId = "";
    /**
     * Kept in a field so the list's item click can close the dialog that holds it.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_commodity);
        mUserInfo = Data.getInstance().userInfo;
        mDialog = new LoadingDialog(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        type = (LinearLayout) findViewById(R.id.type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCategory();
            }
        });
        name = (EditText) findViewById(R.id.name);
        money = (EditText) findViewById(R.id.money);
        Data.setNumPoint(money);
        body = (EditText) findViewById(R.id.body);
        typeManger = (TextView) findViewById(R.id.typeManger);
        typeManger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //商品分类管理
                Intent intent = new Intent(AddCommodityActivity.this,
                        TypeMangerActivity.class);
                AddCommodityActivity.this.startActivity(intent);
            }
        });
        //商品图片
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPictureSelector();
            }
        });
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //添加商品
                if (!"".equals(name.getText().toString().trim())) {
                    if (!"".equals(money.getText().toString().trim())) {
                        if (!"".equals(mCategoryId)) {
                            if (listBm.size() == 1) {
                                setAddGood();
                            } else {
                                Toast.makeText(AddCommodityActivity.this, "请上传商品图片!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(AddCommodityActivity.this, "请选择商品分类!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddCommodityActivity.this, "请输入商品单价!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddCommodityActivity.this, "请输入商品名称!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Only reply code 100 closes the screen; any other code, or a network or JSON error, leaves
     * the form open once the finally block closes the loading dialog.
     */
    private void setAddGood() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject = BaseDataService.setAddGood(mUserInfo.getUserId(), name.getText().toString().trim(),
                            money.getText().toString().trim(), body.getText().toString().trim(),
                            mCategoryId, listBm);
                    // The dismiss and finish are posted because they touch views and must run on
                    // mHandler's thread.
                    if (jsonObject.getInt("code") == 100) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                AppManager.getInstance().finishActivity();
                            }
                        });
                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mDialog != null) {
                        mDialog.closeHandleThread();
                    }
                }
            }
        }).start();
    }

    /**
     * Code 100 opens the pick dialog and 102 shows a hint to add categories first; any other code
     * does nothing visible.
     */
    private void getCategory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject = BaseDataService.getCategory(mUserInfo.getUserId());
                    if (jsonObject.getInt("code") == 100) {
                        // Parsed on the worker thread and made final so the posted runnable and
                        // the item click can use the same list.
                        final List<Category> list = DataParser.getCategory(jsonObject);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ListView listView = new ListView(AddCommodityActivity.this);
                                ComTypeAdapter adapter = new ComTypeAdapter(list);
                                listView.setAdapter(adapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The position indexes the same list given to the adapter,
                                        // so the shown name and the stored id always match.
                                        Category mCategory = list.get(position);
                                        tv_type.setText(mCategory.getCategoryName());
                                        mCategoryId = mCategory.getCategoryId();
                                        mAlertDialog.dismiss();
                                    }
                                });
                                // setCancelable(false) means only the 取消 button or choosing an
                                // item closes the dialog.
                                mAlertDialog = new AlertDialog.Builder(AddCommodityActivity.this)
                                        .setView(listView)
                                        .setMessage("请选择商品分类:")
                                        .setCancelable(false)
                                        .setNegativeButton("取消", null)
                                        .show();
                            }
                        });
                    } else if (jsonObject.getInt("code") == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddCommodityActivity.this, "你尚未添加分类，请点击右上角去添加分类...", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (NetConnectionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mDialog.closeHandleThread();
                }
            }
        }).start();
    }

    /**
     * 功能：显示图片选择器
     */
    public void showPictureSelector() {
        List<String> strings = new ArrayList<>();
        strings.add("相机");
        strings.add("图库");
        // Position 0 is the camera and any other position the gallery, matching the order of the
        // two labels added above.
        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", false, false, new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position==0){
                    camera();//拍照
                }else{
                    gallery();//相册
                }
            }

            @Override
            public void onBottomBtnClick() {
                DialogUIUtils.dismiss();
            }
        }).show();

    }


    //相册
    public void gallery() {
        // 激活系统图库，选择一张图片
        photoName = getStrFromDate();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 获取时间当文件名称
     *
     * @return
     */
    public static String getStrFromDate() {
        // The name is the current time in milliseconds plus ".jpg", so a time of 1000 ms gives
        // "1000.jpg".
        Date date = new Date();
        String fileName = date.getTime() + ".jpg";
        return fileName;
    }

    //相机
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            photoName = getStrFromDate();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), photoName)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    //判读SD卡是否加载
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * These codes tell the three returning screens apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * Asks for a square 1:1 crop scaled to 500 by 500 and written to uritempFile; the result comes
     * back as PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后的图片的宽和高x，y
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // 指定裁剪完成以后的图片所保存的位置
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + photoName + ".jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public void showImg(ImageView img, Bitmap bm) {
        img.setImageBitmap(bm);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {

        // Gallery and camera results both lead into crop, and only the crop result updates the
        // picture, so a picture always passes through cropping.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            if (resultCode != RESULT_CANCELED) {
                // Rebuilds the same file the camera was told to write, from the photoName set in
                // camera.
                if (hasSdcard()) {
                    tempFile = new File(Environment
                            .getExternalStorageDirectory(), photoName);
                    crop(Uri.fromFile(tempFile));
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            //从剪切图片返回的数据
            if (resultCode != RESULT_CANCELED) {
                // Local path for the compressed copy, stored under "path" next to the bitmap sent
                // with the product.
                fileUlr = Define.getPathBase() + photoName;
                try {
                    // Reads the crop output back from the location handed to the crop screen; an
                    // IOException is only printed.
                    InputStream in = getContentResolver().openInputStream(uritempFile);
                    bm = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A crop that wrote no readable picture leaves the form as it was.
                if (bm == null) return;
                // 压缩图片
                mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(),
                        bm.getHeight(), 100);
                // 显示图片
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("path", fileUlr);
                map.put("bitmap", mBitmap);
                // Clearing first makes a new crop replace the earlier picture rather than add a
                // second one.
                listBm.clear();
                listBm.add(map);
                showImg(img, mBitmap);
                // The decoded source is released and set to null, so the next result and onDestroy
                // see no stale bitmap.
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    bm = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever decoded and saved bitmaps are still held when the screen goes away.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

}
