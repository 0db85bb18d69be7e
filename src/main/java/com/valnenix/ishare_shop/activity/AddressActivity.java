/*
 * Lets the user pick a shop address on an AMap map and hands it back as a ShopAddress extra named
 * "address" with RESULT_OK. Each time the camera stops moving, the map centre is reverse geocoded
 * twice. One 200 m lookup updates the address label and the province, city and district fields. A
 * second 500 m lookup feeds a 500 m nearby place search, whose results fill the list. Tapping the
 * address bar returns the centre's values, while tapping a list row returns that place's own
 * fields. A keyword search reuses the city from the last nearby search, and the map's location
 * source jumps to the shared App.mLoction fix.
 */
package com.valnenix.ishare_shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.valnenix.ishare_shop.R;
import com.valnenix.ishare_shop.adapter.ShowLocationAdapter;
import com.valnenix.ishare_shop.bean.ShopAddress;

import custom.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.AppManager;
import utils.update.util.BaseActivity;

/**
 * Acts as the map's location source (activate/deactivate), as a location listener, and as the
 * single receiver of both keyword and nearby place search results.
 */
public class AddressActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, PoiSearch.OnPoiSearchListener {


    private AMap aMap;
    private MapView mapView;
    private OnLocationChangedListener mListener;
    private UiSettings mUiSettings;
    private Button search_btn;
    private EditText  search;
    private TextView location_position;
    private LinearLayout address;
    private GeocodeSearch mGeocoderSearch;
    /**
     * City from the 200 m reverse geocode of the map centre; this is the value returned when the
     * address bar is tapped.
     */
    private String mCity1;
    private LoadingDialog mDialog;
    private Button bt_location;
    private ImageView img_nail;
    /**
     * Coordinates of the camera centre after the last finished move; they are returned when the
     * address bar is tapped.
     */
    private double mLongitude;
    private double mLatitude;
    private LinearLayout back;
    /**
     * City from the last nearby search; it bounds keyword searches and stays null until search()
     * first runs.
     */
    private String mCity;
    private ListView lv_place;
    /**
     * Places behind the list view; a row click indexes into this field, so it always reads the
     * latest results.
     */
    private List<PoiItem> list;
    private ShowLocationAdapter adapter;
    /**
     * One map shared by every nearby lookup, with each reverse geocode overwriting the keys
     * latitude, longitude, province, city, district and formatAddress.
     */
    private Map<String, String> mapads = new HashMap<String, String>();
    private String mProvince;
    /**
     * Holds the district string from the reverse geocode, sent as the area.
     */
    private String mAdCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mDialog = new LoadingDialog(this);
        lv_place= (ListView) findViewById(R.id.lv_place);
        //返回
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
        search = (EditText) findViewById(R.id.search);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input starts no search.
                if (!"".equals(search.getText().toString().trim())){
                    doSearchQuery(search.getText().toString().trim());
                }
            }
        });
        bt_location = (Button) findViewById(R.id.bt_location);
        bt_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位到我的位置
                locationPos(App.mLoction);
            }
        });
        location_position = (TextView) findViewById(R.id.location_position);
        mapView = (MapView) findViewById(R.id.map);
        img_nail = (ImageView) findViewById(R.id.img_nail);
        // Hands the saved state to the map view before init() reads its map.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        init();
        //逆地理编码
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failed reverse geocode answers no result: the last address stays.
                if (result == null) {
                    return;
                }
                //更换地址
                mProvince = result.getRegeocodeAddress().getProvince();
                mCity1 = result.getRegeocodeAddress().getCity();
                mAdCode = result.getRegeocodeAddress().getDistrict();
                location_position.setText(result.getRegeocodeAddress().getFormatAddress());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }
        });
        //确定地理位置
        address = (LinearLayout) findViewById(R.id.address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province, city and area stay null if no reverse geocode has answered yet, and
                // unlike a list pick no street or address text is set.
                ShopAddress mAddress = new ShopAddress();
                mAddress.setProvince(mProvince);
                mAddress.setCity(mCity1);
                mAddress.setArea(mAdCode);
                mAddress.setLatitude(mLatitude);
                mAddress.setLongitude(mLongitude);
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("address",mAddress);
                data.putExtras(bundle);
                setResult(RESULT_OK,data);
                AppManager.getInstance().finishActivity();
            }
        });

    }




    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check keeps the map from being set up twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setCompassEnabled(true);
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {


        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.point_a));// 设置小蓝点的图标
        // Transparent border and fill with zero width hide the accuracy circle, leaving only the
        // icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering this activity makes the map call activate() and deactivate().
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Enabling the layer is what leads the map to call activate(), which moves to the current
        // fix.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        // Zoom level 16 is also used by locationPos, so both views match.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        //获取屏幕中心经纬度
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each finished move, including ones started by locationPos, runs the label
                // lookup, bounces the pin and refreshes the nearby list.
                mLatitude = cameraPosition.target.latitude;
                mLongitude = cameraPosition.target.longitude;
                // 以屏幕中心点逆地理编码，查询范围200米
                LatLonPoint lp = new LatLonPoint(mLatitude, mLongitude);
                RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
                mGeocoderSearch.getFromLocationAsyn(query);
                jumpAnimation(img_nail);

                doSearchQuery(mLatitude, mLongitude);
            }
        });
    }

    /**
     * 定位到我的位置
     */
    private void locationPos(AMapLocation mLoction) {
        // Passing the fix to the map's listener draws the location marker. mListener is set in
        // activate and cleared in deactivate (onPause), so after a pause no marker is drawn.
        if (mListener != null) {
            mListener.onLocationChanged(mLoction);// 显示系统小蓝点
        }

        doSearchQuery(mLoction.getLatitude(), mLoction.getLongitude());
        // Shows the fix's own address at once; the reverse geocode of the new centre can replace
        // it later.
        String address = mLoction.getAddress();
       location_position.setText(address);

        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mLoction.getLatitude(), mLoction
                        .getLongitude()), 16));


    }

    public void jumpAnimation(ImageView imageView){
        // Moves the pin up 20 px over 500 ms and snaps it back, playing twice because the repeat
        // count is 1.
        TranslateAnimation mTranslateAnimation=new TranslateAnimation(0f,0f,0f,-20f);
        mTranslateAnimation.setDuration(500);
        mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslateAnimation.setRepeatCount(1);
        imageView.startAnimation(mTranslateAnimation);
    }
    /**
     * 查询周边搜索条件。
     */
    protected void doSearchQuery(double latitude, double longitude) {
        // The dialog opened here is closed in onPoiSearched, or in the null branch of the reverse
        // geocode.
        mDialog.simpleModeShowHandleThread();
        getGeocodeSearch(latitude, longitude);

    }
    /**
     * 查询周边搜索条件。EdittextView搜索
     */
    protected void doSearchQuery(String keyWord) {
        mDialog.simpleModeShowHandleThread();
        // Page 0 with a size of 15 means only the first 15 matches are shown.
        int currentPage = 0;
        // The empty type leaves only the keyword and mCity to narrow the search.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", mCity);
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /*
 * 逆编码地址
 */
    public Map<String, String>  getGeocodeSearch(double latitude, double longitude) {

        GeocodeSearch mGeocodeSearch = new GeocodeSearch(this);
        LatLonPoint mLatLonPoint = new LatLonPoint(latitude, longitude);
        // Uses a 500 m radius, wider than the 200 m label lookup.
        RegeocodeQuery mRegeocodeQuery = new RegeocodeQuery(mLatLonPoint, 500F, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(mRegeocodeQuery);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
                // A failed reverse geocode answers no result: no nearby search follows, so the
                // dialog that doSearchQuery opened closes here.
                if (result == null) {
                    mDialog.closeHandleThread();
                    return;
                }
                RegeocodeAddress addressResult = result.getRegeocodeAddress();
                String province=addressResult.getProvince();
                String city=addressResult.getCity() ;
                String district=addressResult.getDistrict() ;
                String formatAddress=addressResult.getFormatAddress();
                // Coordinates are stored as strings and parsed back to doubles in search().
                mapads.put("latitude",latitude+"");
                mapads.put("longitude",longitude+"");
                mapads.put("province",province);
                mapads.put("city",city);
                mapads.put("district",district);
                mapads.put("formatAddress",formatAddress);
                search(mapads);

            }
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }
        });
   return mapads;
    }



    /**
     * Runs an empty-keyword search within 500 m of the stored point, first page of 15, and saves
     * the city for later keyword searches.
     */
    private void search(Map mMapads) {
        int currentPage = 0;
        String keyWord = "";
        mCity = mMapads.get("city").toString();
        String mLatitude = mMapads.get("latitude").toString();
        String mLongitude = mMapads.get("longitude").toString();

        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", mCity);
        query.setPageSize(15);
        query.setPageNum(currentPage);
        LatLonPoint lp = new LatLonPoint(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
        if (lp != null) {
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 500米范围附近检索
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));
            poiSearch.searchPOIAsyn();
        }

    }



    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Clearing the listener here means no location marker is drawn until the map calls
        // activate again.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Closes a dialog still open from a pending search.
        mDialog.closeHandleThread();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A fix of exactly (0, 0) is treated as no fix yet, so a fresh one is requested; otherwise
        // the stored fix is used at once.
        mListener = listener;
        if (App.mLoction.getLatitude() == 0
                && App.mLoction.getLongitude() == 0) {
            App.getCurrentLocation(new App.MyLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    locationPos(aMapLocation);
                }
            });
        } else {
            locationPos(App.mLoction);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes arriving while the layer is active and carrying error code 0 move the map;
        // failures are only logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locationPos(aMapLocation);

            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);

            }
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
    }



    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Closes the dialog for both search kinds before checking the result.
        mDialog.closeHandleThread();
        // A failed search answers no result: the list shown stays.
        if (result == null) {
            return;
        }
        list = result.getPois();
        // A new adapter is built for each result, replacing the whole list.
        adapter = new ShowLocationAdapter(this, list);
        lv_place.setAdapter(adapter);
        lv_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                PoiItem poiItem = list.get(position);
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                double latitude = latLonPoint.getLatitude();
                double longitude = latLonPoint.getLongitude();
                String title = poiItem.getTitle();
                ShopAddress mAddress = new ShopAddress();
                // A list pick returns the place's own province, city and district names instead of
                // the reverse-geocoded ones.
                mAddress.setProvince(poiItem.getProvinceName());
                mAddress.setCity(poiItem.getCityName());
                mAddress.setArea(poiItem.getAdName());
                mAddress.setLatitude(latitude);
                mAddress.setLongitude(longitude);
                mAddress.setAddress(title);
                String snippet = poiItem.getSnippet();
                // Keeps the snippet up to and including the first "路": "X路5号" gives "X路". A
                // snippet starting with "路" or lacking it is kept whole.
                if (snippet.indexOf("路")>0){
                    String[] street = snippet.split("路");
                    mAddress.setStreet(street[0]+"路");
                }else{
                    mAddress.setStreet(snippet);
                }

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("address",mAddress);
                data.putExtras(bundle);
                setResult(RESULT_OK,data);
                AppManager.getInstance().finishActivity();
            }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A child result of 2 is passed upward as 3 with the same data, and this screen
            // closes.
            if (resultCode ==2){
            setResult(3,data);
            finish();
        }

    }
}
