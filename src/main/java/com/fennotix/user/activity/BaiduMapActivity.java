/*
 * Shows a Baidu map in one of two modes, chosen by the "Extra" intent string. With "map" it loads
 * shop categories and nearby shops, plots them as category-icon markers, and opens a tappable info
 * window for each shop. Any other value is taken as a destination name, with ExtraLAT/ExtraLNG as
 * its coordinates, and a driving route is planned from the device location. The MapView is read in
 * onResume, location starts once the map has loaded, and the first fix either requests shops or
 * runs the first route search. The route buttons repeat the search with the stored nodes, and the
 * navigation button hands off to the Baidu Maps app.
 */
package com.fennotix.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.MapShopData;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.CustomDialog;
import com.fennotix.user.utils.LocationHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.Logger;
import com.fennotix.user.utils.UpdateManager;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaiduMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener,OnGetPoiSearchResultListener,OnGetSuggestionResultListener {
    /**
     * Number of delayed retries onLocationFailed schedules before giving up; with 5, the sixth
     * consecutive failure stops location and shows a toast.
     */
    private static final int maxLocateRetries = 5;
    /**
     * Destination used when reading the intent extras throws, for example when a coordinate is
     * missing or not a number.
     */
    private static final LatLng defaultLatLng = new LatLng(30.315089, 120.273900);

    /**
     * Created in onCreate, but its MapView is only read in onResume, once the fragment has been
     * attached.
     */
    private SupportMapFragment mapFragment;
    private LocationHelper locationHelper;

    /**
     * Both stay null until onResume finds the MapView; the callbacks check them before touching
     * the map, and onDestroy sets baiduMap back to null.
     */
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Consecutive failed location attempts; each successful fix resets it to 0.
     */
    private int locateRetryCount;
    private int[] categoryIcons = new int[] {
        R.drawable.map_category1,
        R.drawable.map_category2,
        R.drawable.map_category3,
        R.drawable.map_category4,
        R.drawable.map_category5,
        R.drawable.map_category6,
        R.drawable.map_category7,
        R.drawable.map_category8,
    };

    private RadioGroup routeGroup;
    private RadioButton busButton;
    private RadioButton driveButton;
    private RadioButton walkButton;
    private ImageView naviButton;

    /**
     * Built from the first fix, so both are null before it; onClick refuses route searches while
     * either is null.
     */
    private PlanNode fromNode;
    private PlanNode toNode;
    /**
     * Last device position and address from the fix, used as the navigation start point and name.
     */
    private LatLng currentLatLng;
    /**
     * Route target parsed from the extras in route mode; map mode never sets it.
     */
    private LatLng destination;
    private String currentAddress;
    private String destinationName;

    /**
     * Icon of the most recently added shop marker; onDestroy recycles it.
     */
    private BitmapDescriptor markerIcon;
    /**
     * Dialog offering to download Baidu Maps when navigation cannot be opened.
     */
    private CustomDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Created before any request so showMarkers can append to markers and the marker click can
        // index both lists.
        markers = new ArrayList<>();
        shopDataList = new ArrayList<>();

        routeGroup = (RadioGroup) findViewById(R.id.map_group_route);
        busButton = (RadioButton) findViewById(R.id.map_bus);
        driveButton = (RadioButton) findViewById(R.id.map_drive);
        walkButton = (RadioButton) findViewById(R.id.map_walk);
        naviButton = (ImageView) findViewById(R.id.map_navi);


        // Passing this requires View.OnClickListener, which the class gets from BaseActivity; the
        // clicks land in onClick below.
        busButton.setOnClickListener(this);
        driveButton.setOnClickListener(this);
        walkButton.setOnClickListener(this);
        naviButton.setOnClickListener(this);

        //导航
        try {
            // getStringExtra returns null when Extra is absent, so equals throws, the catch below
            // runs, and the destination falls back to the default point.
            if(getIntent().getStringExtra("Extra").equals("map")){
                // Categories are requested first so showMarkers can turn each shop's classify id
                // into a category name; the request completes asynchronously.
                loadClassifies();
                routeGroup.setVisibility(View.GONE);
            }else {
                routeGroup.setVisibility(View.VISIBLE);
                String lat = getIntent().getStringExtra("ExtraLAT");
                String lng = getIntent().getStringExtra("ExtraLNG");
                destinationName = getIntent().getStringExtra("Extra");
                // parseDouble throws on a null or non-numeric string, which also ends in the
                // catch.
                destination = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }

        }catch (Exception e) {
            destination = defaultLatLng;
        }

        mapFragment = SupportMapFragment.newInstance();
        // The map fragment goes into the R.id.map container under the tag "map_fragment".
        addFragmentWithTag(R.id.map, mapFragment, "map_fragment");

        // Fixes arrive through the callback below; startLocation is first called from onMapLoaded.
        locationHelper = new LocationHelper(appContext);
        locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                // A fix that arrives before onResume has a MapView is dropped, and this return
                // skips stopLocation.
                if (location == null || mapView == null) {
                    return;
                }
                // Updates stop after the first usable fix, and the rest of this method acts on
                // that one position.
                locationHelper.stopLocation();
                // The fix's accuracy radius and coordinates drive the on-map location dot.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);

                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                currentAddress = location.getAddrStr();

                // Recentres the map on the device position.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
                baiduMap.animateMapStatus(u);
                mapView.showZoomControls(false);
                // Resetting here gives later failures the full retry budget again.
                locateRetryCount = 0;

                // Same mode test as onCreate; in map mode the fix becomes the centre of the shop
                // search.
                if(getIntent().getStringExtra("Extra").equals("map")){
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    loadShops();
                }else {
                    // In route mode the first search is always driving; the mode buttons reuse
                    // these nodes later.
                    fromNode = PlanNode.withLocation(currentLatLng);
                    toNode = PlanNode.withLocation(destination);

                    routeSearch.drivingSearch((new DrivingRoutePlanOption())
                            .from(fromNode)
                            .to(toNode));

                }

            }

            @Override
            public void onLocationFailed() {
                // retry the location request a limited number of times, one second apart
                if (locateRetryCount < maxLocateRetries) {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            locationHelper.startLocation();
                        }
                    }, 1000);

                    // The count rises as soon as the retry is scheduled, before it runs.
                    locateRetryCount++;
                } else {
                    locationHelper.stopLocation();
                    showToast("定位失败！");
                }
            }
        });

        // One searcher serves both the first driving search and the mode buttons; onDestroy
        // destroys it.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // A null result or any error code, the ambiguous-address code included, shows a
                // toast and returns, so only NO_ERROR results reach the drawing code.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("抱歉，未找到结果");
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The result can arrive after onDestroy has set baiduMap to null.
                    if (null == baiduMap) {
                        return;
                    }

                    // Only the first returned route line is kept and drawn.
                    routeLine = result.getRouteLines().get(0);
                    WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                    // The route overlay takes over marker taps so its own start and end markers
                    // respond.
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlayManager = overlay;
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    // zoomToSpan moves the camera so the whole route is in view.
                    overlay.zoomToSpan();
                }

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("抱歉，未找到结果");
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (null == baiduMap) {
                        return;
                    }
                    // As in the walking handler, only the first transit line is stored and drawn,
                    // and the overlay takes marker taps.
                    routeLine = result.getRouteLines().get(0);
                    TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlayManager = overlay;
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast( "抱歉，未找到结果");
                    return;
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (null == baiduMap) {
                        return;
                    }
                    // First driving line is stored as the current route.
                    routeLine = result.getRouteLines().get(0);
                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlayManager = overlay;
                    if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    }
                }
            }
        });
    }

    /**
     * Created in onCreate and shared by every route request.
     */
    RoutePlanSearch routeSearch = null;
    /**
     * Latest route line and overlay drawn; each button click resets routeLine before a new search.
     */
    RouteLine routeLine = null;
    OverlayManager overlayManager = null;

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own clicks first.
        super.onClick(v);
        routeLine = null;
        // clear removes every overlay, including the previous route, before the new search draws
        // its own; the navigation button clears the map too.
        baiduMap.clear();
        // Before the location succeeds, or after it failed, there is no start to route from.
        if (v.getId() != R.id.map_navi && (fromNode == null || toNode == null)) {
            showToast("抱歉，未找到结果");
            return;
        }
        switch (v.getId()) {
            case R.id.map_drive:
                routeSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(fromNode)
                        .to(toNode));
                break;
            case R.id.map_bus:
                // A transit search needs a city, taken from AppState; null is passed when no
                // location is stored there.
                routeSearch.transitSearch((new TransitRoutePlanOption())
                        .from(fromNode)
                        .city(AppState.currentLocation == null ? null : AppState.currentLocation.getCity())
                        .to(toNode));
                break;
            case R.id.map_walk:
                routeSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(fromNode)
                        .to(toNode));
                break;
            case R.id.map_navi:
                startNavigation();
                break;
        }
    }

    /**
     * 准备导航
     */
    public void startNavigation() {
        // The start values come from the last fix, so before any fix the start point and name are
        // null.
        NaviParaOption para = new NaviParaOption();

        para.startPoint(currentLatLng);
        para.startName(currentAddress);
        para.endPoint(destination);
        para.endName(destinationName);
        try {
            // The catch runs when the Baidu Maps app cannot be opened; the dialog text names a
            // missing or outdated app.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (Exception e) {
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            View view = View.inflate(activity, R.layout.dialog_update_version, null);
            ((TextView) view.findViewById(R.id.text_content)).setText("您尚未安装百度地图app或app版本过低，点击确认安装？");

            builder.setTitle("提示");
            builder.setContentView(view);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming starts a download of the Baidu Maps package through
                    // UpdateManager.
                    UpdateManager updateManager = new UpdateManager(activity, false);
                    updateManager.downloadApk("http://bcs.baidu.com/lbsapp/map/BaiduMaps_Android_8-6-5_1009176a.apk");
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            // Taps outside do not close it, so only the two buttons can.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected void onInitView() {
        setTitleText("地图");
    }

    /**
     * Centre of the shop search, copied from the first fix in map mode.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onResume() {
        super.onResume();

        // The MapView is read again on every resume; if it is null, no listeners are set and
        // location is never started.
        mapView = mapFragment.getMapView();
        if (mapView != null) {
            baiduMap = mapView.getMap();
            baiduMap.setOnMapClickListener(this);
            // Location starts only after the map has loaded, so the fix callback can draw on
            // baiduMap.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if(!getIntent().getStringExtra("Extra").equals("map")){
                        showToast("正在定位导航..");
                    }
                    locationHelper.startLocation();

                }
            });
            baiduMap.setMyLocationEnabled(true);
            // The shop marker listener is set only in map mode; in route mode the route overlays
            // handle marker taps.
            if(getIntent().getStringExtra("Extra").equals("map")){
                baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        View view = View.inflate(activity, R.layout.baidu_map_popview2, null);
                        TextView text = (TextView) view.findViewById(R.id.shop_name);
                        XImageView image = (XImageView) view.findViewById(R.id.shop_image);
                        RelativeLayout shopInfoLayout = (RelativeLayout) view.findViewById(R.id.ll_shopinfo);
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        // The shop logo in the popup is sized at a fixed 100 by 80.
                        params.width = 100;
                        params.height = 80;
                        image.setLayoutParams(params);
                        ShopBean bean = null;
                        // markers and shopDataList are parallel lists, matched by index and object
                        // identity; showMarkers keeps them aligned by adding null for shops
                        // without coordinates.
                        for (int i = 0; i < markers.size(); i++) {
                            if(marker == markers.get(i)){
                                bean = shopDataList.get(i).getShop();
                                break;
                            }
                        }

                        text.setText(bean.getName());
                        image.setImageURL(bean.getLogo());
                        // The shop is stored as the view's tag so the click listener can read it
                        // back.
                        shopInfoLayout.setTag(bean);
                        shopInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen gets shop_mdf as DATA, the name as its title,
                                // a detail-page URL built from the shop id, and the id itself.
                                ShopBean bean = (ShopBean) v.getTag();
                                Intent intent = new Intent(BaiduMapActivity.this, BusinessActivity.class);
                                intent.putExtra("DATA", bean.getShop_mdf());
                                intent.putExtra("ExtraTitle", bean.getName());
                                intent.putExtra("ExtraWebUrl", "http://admin.storefront.example/app/shop/detail.do?id="
                                        + bean.getId());
                                intent.putExtra("ExtraID", bean.getId());
                                startActivity(intent);
                            }
                        });
                        LatLng ll = marker.getPosition();
                        // The window is anchored at the marker position with a vertical offset of
                        // -60.
                        infoWindow = new InfoWindow(view, ll, -60);

                        // Showing a new window replaces the previous one, and onMapClick hides it.
                        baiduMap.showInfoWindow(infoWindow);

                        // Returning true consumes the tap.
                        return true;
                    }
                });
            }

         }
    }

    /**
     * Requests the first page of ten shops around the stored longitude and latitude.
     */
    private void loadShops() {
        try {
            UserApi.getInstance(appContext).getShopList(true, "", "", "", "1_0", longitude,
                    latitude,"bean", 1, 10,
                    new ResponseCallback<ExecResult<List<MapShopData>>>(activity) {
                        @Override
                        public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<MapShopData>> response) {

                            // The response list replaces the one from onCreate and becomes the
                            // list that marker taps index into.
                            shopDataList = response.data;
                            showMarkers(shopDataList);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only logged.
            Logger.error(className, e.toString());
        }
    }
    private List<Marker> markers;
    private List<MapShopData> shopDataList;
    private InfoWindow infoWindow;
    private Marker marker;

    /**
     * gps_y is used as latitude and gps_x as longitude, so a shop with gps_y "30.3" and gps_x
     * "120.2" gets a marker at LatLng(30.3, 120.2).
     */
    private void showMarkers(List<MapShopData> shopDataList) {

        for (MapShopData shop : shopDataList) {
            if (!StringUtils.isEmpty(shop.getShop().getGps_y()) && !StringUtils.isEmpty(shop.getShop().getGps_x())) {
                LatLng llA = new LatLng(Double.parseDouble(shop.getShop().getGps_y()), Double.parseDouble(shop.getShop().getGps_x()));

                String type = "";
                // The category is the name of the parent whose child id equals the shop's
                // bus_classify; if the asynchronous category request has not returned yet, type
                // stays empty.
                if(classifyList != null) {
                    for (int i = 0; i < classifyList.size(); i++) {
                        for (int j = 0; j < classifyList.get(i).getChildren().size(); j++) {
                            if (shop.getShop().getBus_classify().equals(classifyList.get(i).getChildren().get(j).getId())) {
                                type = classifyList.get(i).getName();
                                break;
                            }
                            if(!type.equals("")){
                                break;
                            }
                        }
                    }
                }


                // Seven parent category names each map to their own icon; any other name,
                // including an empty one, gets map_category8.
                if (type.equals("美食")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category1);
                } else if (type.equals("酒店")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category2);
                } else if (type.equals("购物")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category3);
                } else if (type.equals("旅游")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category4);
                } else if (type.equals("休闲娱乐")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category5);
                } else if (type.equals("生活服务")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category6);
                } else if (type.equals("丽人")) {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category7);
                } else {
                    markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_category8);
                }


                // Shop markers are drawn at z-index 9.
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerIcon)
                        .zIndex(9);

                // addOverlay returns an Overlay, which is a Marker because MarkerOptions were
                // passed.
                marker = (Marker) baiduMap.addOverlay(ooA);

                markers.add(marker);
            } else {
                // keeps markers in step with shopDataList, which the marker click indexes
                markers.add(null);
            }
        }
    }

    /**
     * Filled asynchronously by loadClassifies and null until then.
     */
    private List<ClassifyBean> classifyList;
    private void loadClassifies() {
        UserApi.getInstance(appContext).getAllClassify(new ResponseCallback<ExecResult<ExecResult<List<ClassifyBean>>>>(activity){
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ExecResult<List<ClassifyBean>>> response) {
                // The raw cast stores the payload as the category list; generic types are not
                // checked at runtime.
                classifyList = (List) response.data;
            }
        });
    }

    @Override
    public void onMapClick(LatLng point) {
         // Any tap on bare map hides the shop info window.
         baiduMap.hideInfoWindow();

    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // Returning false leaves POI taps unhandled.
        return false;
    }

    @Override
    public void onGetPoiResult(PoiResult arg0) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult arg0) {

    }

    @Override
    protected void onDestroy() {
        // Set to null first so route results that arrive after destruction return early.
        baiduMap = null;
        locationHelper.stopLocation();

        //导航部分
        routeSearch.destroy();

        super.onDestroy();

        // Recycles the last marker icon's bitmap once the base class has finished destroying.
        if (markerIcon != null) {
            markerIcon.recycle();
        }

    }


}
