/*
 * Edit form for an existing goods item. onCreate fills in the name, price, introduction, category
 * and picture from the Goods.ListBean passed under the "key" extra, and the ok button sends the
 * edited values to the server. The category is changed through a dialog built from a category list
 * fetched from the server, which updates mCategoryId. A new picture goes from the camera or
 * gallery to the system crop and then to onActivityResult, which saves the cropped JPEG into
 * listBm, the list that setEditGood uploads. Network calls run on worker threads and hand UI work
 * back through mHandler; photoName, set when a picture request starts, ties the capture, crop and
 * save steps together.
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
import com.valnenix.ishare_shop.bean.Goods;
import com.valnenix.ishare_shop.bean.User;
import com.nostra13.universalimageloader.core.ImageLoader;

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

public class SetCommodityActivity extends BaseActivity {


    private AlertDialog mAlertDialog;
    /**
     * Created on the main thread; worker threads post UI updates through it.
     */
    private Handler mHandler = new Handler();
    private User mUserInfo;
    private TextView typeManger;
    private LoadingDialog mDialog;
    private LinearLayout back,type;
    private EditText name,money,body;
    private Button ok;
    private TextView tv_type;
    /**
     * Empty until a crop succeeds, then holds exactly one map with "path" and "bitmap" entries;
     * passed unchanged to setEditGood.
     */
    private List listBm = new ArrayList<>();
    /**
     * Starts as the item's own category and is replaced when a category is picked in the dialog.
     */
    private String mCategoryId;
    /**
     * Supplies the goods id sent with the edit.
     */
    private Goods.ListBean mKey;
    //上传图片
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private ImageView img;
    /**
     * Camera output file, reopened under photoName when the camera returns.
     */
    private File tempFile;
    /**
     * Where the crop writes its picture; read back in onActivityResult.
     */
    private Uri uritempFile;
    /**
     * Save path for the cropped picture, Define.getPathBase() plus photoName.
     */
    private String fileUlr;
    /**
     * Timestamp name from getStrFromDate, set by camera() or gallery().
     */
    private String photoName;
    /**
     * Decoded crop result; recycled and nulled once saved.
     */
    private Bitmap bm;
    /**
     * Saved copy shown in img and held in listBm; recycled in onDestroy.
     */
    private Bitmap mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_commodity);
        mUserInfo=Data.getInstance().userInfo;
        mDialog=new LoadingDialog(this);
        back= (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        type= (LinearLayout) findViewById(R.id.type);
        tv_type=(TextView)findViewById(R.id.tv_type);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getCategory();
            }
        });
        name= (EditText) findViewById(R.id.name);
        money= (EditText) findViewById(R.id.money);
        Data.setNumPoint(money);
        body= (EditText) findViewById(R.id.body);
        typeManger= (TextView) findViewById(R.id.typeManger);
        typeManger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SetCommodityActivity.this,TypeMangerActivity.class);
                startActivity(intent);
            }
        });
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureSelector();
            }
        });
        ok= (Button) findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and price must both be non-blank after trimming; the name is checked first,
                // so with both empty only the name toast shows. The introduction may be empty.
                if(!"".equals(name.getText().toString().trim())){
                    if(!"".equals(money.getText().toString().trim())){
                        setEditGood();
                    }else{
                        Toast.makeText(SetCommodityActivity.this,"请输入商品单价!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SetCommodityActivity.this,"请输入商品名称!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The intent must carry a Goods.ListBean under "key"; every prefilled field comes from it.
        mKey= (Goods.ListBean) getIntent().getExtras().getSerializable("key");
        mCategoryId = mKey.getCategoryId();
        tv_type.setText(mKey.getCategoryName());
        name.setText(mKey.getGoodName());
        money.setText(mKey.getPrice()+"");
        body.setText(mKey.getIntroduction());
        // Puts the cursor after the trimmed name.
        name.setSelection(name.getText().toString().trim().length());
        // The image URL is Define.BASEADDRIMG followed by the item's image path.
        ImageLoader.getInstance().displayImage(Define.BASEADDRIMG+mKey.getImgs(),img, Define.getDisplayImageOptions());
    }
    /**
     * Sends the goods id, trimmed fields, mCategoryId and listBm on a worker thread. Only response
     * code 100 closes the form; any other code, or a network or JSON failure, leaves it open with
     * no message.
     */
    private void setEditGood(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject=BaseDataService.setEditGood(mKey.getGoodId(),name.getText().toString().trim(),
                            money.getText().toString().trim(),body.getText().toString().trim(),mCategoryId,listBm);
                    int numb=jsonObject.getInt("code");
                    // On success both the dialog dismissal and the finish run on the main thread.
                    if(numb == 100){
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
                    // Closes the loading dialog on the success and failure paths alike.
                    if (mDialog != null) {
                        mDialog.closeHandleThread();
                    }
                }
            }
        }).start();
    }
    /**
     * Loads the user's categories on a worker thread. Code 100 opens a picker dialog, 102 shows a
     * toast asking the user to add a category, and any other code does nothing.
     */
    private void getCategory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.simpleModeShowHandleThread();
                    JSONObject jsonObject = BaseDataService.getCategory( mUserInfo.getUserId());
                    int number = jsonObject.getInt("code");
                    if (number == 100) {
                        final List<Category> list = DataParser.getCategory(jsonObject);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ListView listView = new ListView(SetCommodityActivity.this);
                                ComTypeAdapter mComTypeAdapter = new ComTypeAdapter(list);
                                listView.setAdapter(mComTypeAdapter);
                                //点击item事件
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The adapter is built from the same list, so the clicked
                                        // position indexes it directly.
                                        Category key = list.get(position);
                                        tv_type.setText(key.getCategoryName());
                                        mCategoryId = key.getCategoryId();
                                        // mAlertDialog is assigned when the dialog is shown,
                                        // before any item can be clicked, so it is set here.
                                        mAlertDialog.dismiss();
                                    }
                                });

                                // Not cancelable, so only the negative button or an item pick
                                // closes it.
                                mAlertDialog = new AlertDialog.Builder(SetCommodityActivity.this).setView(listView).setMessage("请选择商品分类:").setCancelable(false).setNegativeButton("取消",null).show();

                            }
                        });

                    } else if (number == 102) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SetCommodityActivity.this, "你尚未添加分类，请点击右上角去添加分类...", Toast.LENGTH_SHORT).show();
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
     * Position 0 opens the camera and any other position opens the gallery; the bottom button only
     * dismisses the sheet.
     */
    public void showPictureSelector() {
        List<String> stringItems = new ArrayList<String>();
        stringItems.add("相机");
        stringItems.add("图库");


        DialogUIUtils.showBottomSheetAndCancel(SetCommodityActivity.this, stringItems, "取消", false, false, new DialogUIItemListener() {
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

    /**
     * 从相册获取
     */
    public void gallery() {
        // The picked picture keeps its own location; this name is only used for the crop output
        // and the saved copy.
        photoName = getStrFromDate();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 功能：以当前时间生成图片文件名
     */
    public static String getStrFromDate() {
        Date dt = new Date();
        // Milliseconds since the epoch plus ".jpg", e.g. time 1000 gives "1000.jpg".
        return dt.getTime() + ".jpg";
    }


    /**
     * 从照相机获取
     */
    public void camera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // Without mounted storage no output file is requested and photoName keeps its previous
            // value.
            photoName = getStrFromDate();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName)));
        }
         // The camera starts whether or not storage is mounted.
         startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 功能：判断sd卡是否存在
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * 调用系统的裁剪功能
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true"); // 使图片处于可裁剪状态
        intent.putExtra("aspectX", 1); // 裁剪框的比例，1：1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500); // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputY", 500);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别

        // photoName already ends in ".jpg", so a name of "1000.jpg" gives a crop file
        // "1000.jpg.jpg" in the external storage root.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + photoName + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Extras keep one value per key, so this replaces the "JPEG" value set above.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 展示图片
     *
     * @param imageView
     * @param bm
     */
    public void showImg(ImageView imageView, Bitmap bm) {
        imageView.setImageBitmap(bm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results go to crop, camera results go to crop via the stored file, and crop
        // results are decoded and saved.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // Only null data is checked here; resultCode is not.
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            if (resultCode != RESULT_CANCELED) {
                if (hasSdcard()) {
                    // Rebuilds the camera's output file from photoName, as passed to the camera.
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            photoName);
                    crop(Uri.fromFile(tempFile));
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            if (resultCode != RESULT_CANCELED) {
                fileUlr = Define.getPathBase() +  photoName;
                try {
                    // A missing file throws FileNotFoundException, an IOException, so it is caught
                    // below and bm stays null.
                    InputStream in = getContentResolver().openInputStream(uritempFile);
                    bm = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A crop that wrote no readable picture leaves the form's picture as it was.
                if (bm == null) return;
                // Saved at quality 100 at the decoded width and height.
                mBitmap = ImageUtils.saveJPEGImage(fileUlr, bm, bm.getWidth(), bm.getHeight(), 100);
                Map map = new HashMap();
                map.put("path", fileUlr);
                map.put("bitmap", mBitmap);
                // Cleared first so only the latest picture is sent.
                listBm.clear();
                listBm.add(map);
                showImg(img, mBitmap);

                // The decoded bitmap is freed once saved, since mBitmap is what is shown and
                // uploaded; bm is non-null here, so only the recycled check matters.
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                    bm = null;
                }
            }
        }
        // super runs after every branch, including unknown request codes, but not after a crop
        // that gave no picture.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees whichever bitmaps are still held.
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
