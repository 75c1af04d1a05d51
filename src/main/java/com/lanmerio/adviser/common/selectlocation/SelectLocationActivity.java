/*
 * Lets the user pick a location on an AMap 2D map and returns it to the calling activity as a
 * PoiItem. Startup runs onCreate, then setData, initMap and initLocation. The location callback
 * builds the first candidate items, both list adapters and the geocoder, then starts a nearby POI
 * search and centres the camera. Whenever the camera settles after a drag, or on the first load,
 * the centre is reverse-geocoded and the address becomes the head of a fresh 5000-metre nearby
 * search. Typing in the search box runs a city-wide keyword search into a second list. The flags
 * isLocOrMoveMap, searchByKeyWords and isHandDrag tell the shared callbacks which list and which
 * path each result belongs to.
 */
package com.lanmerio.adviser.common.selectlocation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own listener for camera, reverse-geocode and POI search callbacks, so all
 * three asynchronous flows write the same fields below. The map listeners, geocoder and adapters
 * exist only after the first location fix arrives.
 */
public class SelectLocationActivity extends BaseActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    public static final String TAG = "SelectLocationActivity";

    @ViewInject(R.id.llMLMain)
    LinearLayout llMLMain;

    @ViewInject(R.id.ivMLPLoading)
    ImageView ivMLPLoading;

    @ViewInject(R.id.mMapView)
    MapView mMapView;

    @ViewInject(R.id.lvPoiList)
    ListView lvPoiList;

    @ViewInject(R.id.lv_search_location_list)
    ListView lv_search_location_list;

    @ViewInject(R.id.iv_mark)
    ImageView ivMark;

    @ViewInject(R.id.ib_current_position)
    ImageButton ibCurrentPosition;

    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.tv_publish)
    TextView tvPublish;

    @ViewInject(R.id.tv_single_right)
    TextView tvSingleRight;

    @ViewInject(R.id.et_search)
    EditText etSearch;
    /**
     * City code from the location fix; both kinds of search pass it as the query area.
     */
    private String city;
    /**
     * Located point from the first fix; keyword search runs only once this is non-null.
     */
    private LatLonPoint lp;
    private AMap aMap;
    /**
     * Entry placed at index 0 of the nearby list on every nearby result. It is replaced by
     * reverse-geocoding, by a tapped keyword result, or by the original point.
     */
    private PoiItem mFirstPoiItem;
    /**
     * Item handed back when the confirm button is pressed.
     */
    private PoiItem mCurrentPoiItem;
    /**
     * Item from the first fix, kept so the current-position button can restore it.
     */
    private PoiItem mOriginPoiItem;
    private GeocodeSearch geocoderSearch;
    private PoiSearch poiSearch;
    private PoiAdapter poiAdapterLoc;
    private PoiSearch.Query query;
    private List<PoiItem> poiItemsLoc;
    private PoiResult poiResult;
    private ArrayList<PoiItem> poiItems;
    /**
     * Centre of the nearby search. doSearchQuery converts it directly, so each path sets it before
     * calling that method.
     */
    private LatLng mFinalChoosePosition;
    private PoiAdapter poiAdapterSearch;
    private List<PoiItem> poiItemsSearch;
    private Marker locationMarker;
    private int currentPage;
    /**
     * True routes the next POI result into the nearby list and false into the keyword list.
     * Keyword searches clear it, and their result sets it back.
     */
    private boolean isLocOrMoveMap = true;
    /**
     * Set after a keyword result is picked. The next nearby result passes its negation to
     * setFirstStyle and then clears it.
     */
    private boolean searchByKeyWords = false;
    /**
     * Cleared before programmatic camera animations, so the camera-finish callback that follows
     * does not reverse-geocode over the item the user just picked.
     */
    private boolean isHandDrag = true;
    /**
     * Lets the first camera settle, caused by moveCamera in the location callback, trigger
     * reverse-geocoding even though no drag happened.
     */
    private boolean isFirstLoad = true;
    private static final String ID = "shiche";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_select_location);
            init();
            // MapView must receive the saved state in its own onCreate; the lifecycle overrides at
            // the end forward to it the same way.
            mMapView.onCreate(savedInstanceState);
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            rlLeft.setVisibility(View.VISIBLE);
            tvTitle.setText("位置");
            tvSingleRight.setVisibility(View.VISIBLE);
            tvSingleRight.setText("确定");
            initMap();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(true);
        settings.setScaleControlsEnabled(true);
        initLocation();
    }

    private void initLocation() {
        AMapLocUtils aMapLocUtils = new AMapLocUtils();
        // Everything that depends on the fix lives in this callback. Until it runs, the adapters,
        // geocoder and lp stay null, and no nearby search has a centre.
        aMapLocUtils.getLonLat(this, true, new AMapLocUtils.LonLatListener() {
            @Override
            public void getLonLat(AMapLocation aMapLocation) {
                city = aMapLocation.getCityCode();
                lp = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                mFirstPoiItem = new PoiItem(ID, lp, aMapLocation.getAddress(), "");
                mCurrentPoiItem = new PoiItem(ID, lp, aMapLocation.getAddress(), "");
                // Same object as mCurrentPoiItem, while mFirstPoiItem is a separate instance with
                // equal contents.
                mOriginPoiItem = mCurrentPoiItem;

                poiItemsLoc = new ArrayList<>();
                poiAdapterLoc = new PoiAdapter(context, poiItemsLoc);
                lvPoiList.setAdapter(poiAdapterLoc);

                poiItemsSearch = new ArrayList<>();
                poiAdapterSearch = new PoiAdapter(context, poiItemsSearch);
                lv_search_location_list.setAdapter(poiAdapterSearch);

                // 自定义GPS图标
                Bitmap gpsPoint = BitmapFactory.decodeResource(getResources(), R.mipmap.gps_point);
                // The icon is centred on the located point (anchor 0.5, 0.5), and the marker's
                // position seeds mFinalChoosePosition for the first nearby search.
                locationMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(gpsPoint))
                        .position(new LatLng(lp.getLatitude(), lp.getLongitude())));
                mFinalChoosePosition = locationMarker.getPosition();
                aMap.setOnCameraChangeListener(SelectLocationActivity.this);
                geocoderSearch = new GeocodeSearch(context);
                geocoderSearch.setOnGeocodeSearchListener(SelectLocationActivity.this);

                // Forces this first result into the nearby list with the default first-row style.
                isLocOrMoveMap = true;
                searchByKeyWords = false;
                doSearchQuery();
                // This move to zoom 18 fires onCameraChangeFinish, which reverse-geocodes because
                // isFirstLoad is still true. The head entry is then replaced by the formatted
                // address, and a second nearby search follows.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 18));
            }
        });
    }

    @Override
    protected void addListeners() {
        try {
            rlLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvSingleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no fix yet there is nothing to return, and the activity closes without
                    // setting a result.
                    if (mCurrentPoiItem != null) {
                        Intent intent = new Intent();
                        intent.putExtra("poiitem", mCurrentPoiItem);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            });

            lvPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap only moves the camera and highlights the row; no new nearby search is
                    // made.
                    isHandDrag = false;
                    PoiItem poiItem = (PoiItem) parent.getAdapter().getItem(position);
                    mCurrentPoiItem = poiItem;
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 18));
                    poiAdapterLoc.setSelected(position, true);
                    poiAdapterLoc.updateData(poiItemsLoc);
                }
            });
            lv_search_location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isHandDrag = false;
                    PoiItem poiItem = (PoiItem) parent.getAdapter().getItem(position);
                    // A picked keyword result becomes the head of the nearby list as well as the
                    // returned item.
                    mFirstPoiItem = poiItem;
                    mCurrentPoiItem = mFirstPoiItem;
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 18));
                    lv_search_location_list.setVisibility(View.GONE);
                    mFinalChoosePosition = convertToLatLng(mCurrentPoiItem.getLatLonPoint());
                    // Marks the next nearby result as following a keyword pick. isLocOrMoveMap is
                    // already true again after the keyword result arrived, so this search fills
                    // the nearby list around the picked point.
                    searchByKeyWords = true;
                    doSearchQuery();
                    // Clearing the text fires afterTextChanged with an empty string, which only
                    // hides the keyword list.
                    etSearch.setText("");
                    hiddenKeyBoard();
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit that leaves text starts a new keyword search. Each search
                    // replaces the query field, so replies for earlier keystrokes fail the
                    // equality test in onPoiSearched and are dropped.
                    String keyword = etSearch.getText().toString();
                    if (StringUtils.isNotEmpty(keyword)) {
                        lv_search_location_list.setVisibility(View.VISIBLE);
                        isLocOrMoveMap = false;
                        doSearchQueryWithKeyWord(keyword);
                    } else {
                        lv_search_location_list.setVisibility(View.GONE);
                    }
                }
            });
            ibCurrentPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first location fix there is no located point to return to.
                    if (mOriginPoiItem == null) {
                        return;
                    }
                    // Same steps as a keyword pick, but the head entry goes back to the item from
                    // the first fix.
                    isHandDrag = false;
                    mFirstPoiItem = mOriginPoiItem;
                    mCurrentPoiItem = mFirstPoiItem;
                    LatLonPoint latLonPoint = mFirstPoiItem.getLatLonPoint();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 18));
                    mFinalChoosePosition = convertToLatLng(mCurrentPoiItem.getLatLonPoint());
                    doSearchQuery();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 搜索PoiLoc
     */
    protected void doSearchQuery() {
        // Always the first page of 20 items, with an empty keyword and type, so POIs of any kind
        // near the centre are returned.
        currentPage = 0;
        query = new PoiSearch.Query("", "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页

        LatLonPoint searchCenter = convertToLatLonPoint(mFinalChoosePosition);
        if (searchCenter != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索区域为以searchCenter点为圆心，其周围5000米范围
            poiSearch.setBound(new PoiSearch.SearchBound(searchCenter, 5000, true));
            poiSearch.searchPOIAsyn();// 异步搜索

        }
    }

    /**
     * 按照关键字搜索
     *
     * @param key 关键字
     */
    protected void doSearchQueryWithKeyWord(String key) {
        currentPage = 0;
        query = new PoiSearch.Query(key, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页


        // No bound is set, so results span the whole city code; the search waits for the first
        // fix.
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();// 异步搜索

        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only code 1000 is handled. Other codes are ignored silently, and under 1000 a null
        // result or query shows a toast.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops replies to any query other than the latest one.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 取得第一页的poiitem数据，页数从数字0开始
                    poiItems = poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();
                    if (isLocOrMoveMap) {
                        poiItemsLoc.clear();
                        poiItemsLoc.addAll(poiItems);
                        // Worked case: if 20 POIs come back, the nearby list holds 21 rows, with
                        // the head entry at index 0 marked selected.
                        poiItemsLoc.add(0, mFirstPoiItem);
                        poiAdapterLoc.setFirstStyle(!searchByKeyWords);
                        poiAdapterLoc.setSelected(0, true);
                        poiAdapterLoc.updateData(poiItemsLoc);
                        searchByKeyWords = false;
                    } else {
                        poiItemsSearch.clear();
                        poiItemsSearch.addAll(poiItems);
                        poiAdapterSearch.setFirstStyle(false);
                        poiAdapterSearch.setSelected(0, false);
                        poiAdapterSearch.updateData(poiItemsSearch);
                        // Restores the default, so the next result, such as one after a camera
                        // move, goes to the nearby list.
                        isLocOrMoveMap = true;
                    }
                }
            } else {
                ToastUtils.show(context, "对不起，没有搜索到相关数据！");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiitem, int rcode) {

    }

    /**
     * Asks for the address within 200 metres of the point, in AMap coordinates; the reply arrives
     * in onRegeocodeSearched.
     */
    public void getAddress(final LatLng latLonPoint) {
        // 逆时地址编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(latLonPoint), 200, GeocodeSearch.AMAP);
        // 异步查询
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**********************逆时地址编码回调******************************/

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Uses mFinalChoosePosition rather than a point from the result, so the head entry
                // sits exactly at the settled camera centre. The nearby list is then refreshed
                // around it.
                mFirstPoiItem = new PoiItem(ID, convertToLatLonPoint(mFinalChoosePosition), result.getRegeocodeAddress().getFormatAddress(), "");
                mCurrentPoiItem = mFirstPoiItem;
                doSearchQuery();
                LogUtil.i(TAG, result.getRegeocodeAddress().getFormatAddress());
            } else {
                ToastUtils.show(context, "未查询到结果");
            }
        } else if (rCode == 27) {
            ToastUtils.show(this, "网络错误");
        } else if (rCode == 32) {
            ToastUtils.show(this, "key不正确");
        } else {
            ToastUtils.show(this, "未知错误" + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * GPS坐标转经纬度坐标
     */
    public LatLng convertToLatLng(LatLonPoint model) {
        // Plain field copy between the services and map coordinate types; it expects a non-null
        // point.
        return new LatLng(model.getLatitude(), model.getLongitude());
    }

    /**
     * 经纬度坐标转GPS坐标
     */
    public static LatLonPoint convertToLatLonPoint(LatLng model) {
        return new LatLonPoint(model.latitude, model.longitude);
    }

    /**********************地图相关监听******************************/
    /**
     * 拖动中
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 拖动结束，返回结束时地图中心坐标
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Camera moves caused by list taps or the position button arrive here with isHandDrag
        // false and are skipped. Both flags are reset afterwards, so the next move counts as a
        // drag.
        if (isHandDrag || isFirstLoad) {
            mFinalChoosePosition = cameraPosition.target;
            getAddress(cameraPosition.target);
        }
        isHandDrag = true;
        isFirstLoad = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


}
