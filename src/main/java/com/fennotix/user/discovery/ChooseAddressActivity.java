/*
 * Finds the device's position and lists nearby places to choose from. onCreate wires an address
 * grid, a Baidu geocoder and a location helper, and starts locating only when the home area
 * reports GPS as on. A received fix stops locating, shows a loading indicator and asks for a
 * reverse geocode, whose result fills the grid with point-of-interest names and addresses. A
 * failed fix is retried after one second, up to five times. onDestroy releases the geocoder, any
 * pending retry and the location client.
 */
package com.fennotix.user.discovery;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fennotix.user.R;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.LocationHelper;
import com.fennotix.user.widget.MyGridView;
import com.umeng.socialize.utils.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChooseAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener,
		LocationHelper.LocationCallback {

	private MyGridView addressGrid;

	private AddressAdapter addressAdapter;

	private LatLng latLng;

	/**
	 * Counts restarts since the last successful fix; onLocationReceived resets it to 0.
	 */
	private int retryCount;

	private static final int MAX_LOCATE_RETRIES = 5;

	private String street;

	/**
	 * Lives as long as the activity, so the entries from each reverse-geocode result are added to
	 * those already in it.
	 */
	private List<AddressBean> addressList = new ArrayList<AddressBean>();

	GeoCoder geoCoder = null;

	private LocationHelper locationHelper;

	private Timer retryTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_address);

		addressGrid = (MyGridView) findViewById(R.id.grid_address);
		// Opaque white selector, so a pressed cell shows white.
		addressGrid.setSelector(new ColorDrawable(0xffffffff));
		addressAdapter = new AddressAdapter(activity);
		addressGrid.setAdapter(addressAdapter);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		locationHelper = new LocationHelper(appContext);
		locationHelper.setLocationCallback(this);

		if (AppState.homeArea.isOpenGPS()) {
			locationHelper.startLocation();
		}

	}

	@Override
	public void onLocationReceived(BDLocation location) {
		if (location != null) {
			locationHelper.stopLocation();
			MyLocationData locData = new MyLocationData.Builder()// 定位数据建造器
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();

			// Stored along with the street so both remain available after the fix; only latLng
			// feeds the reverse-geocode request.
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
			street = location.getStreet();

			retryCount = 0;
			LoadingUtils.show(activity);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		}
	}

	@Override
	public void onLocationFailed() {
		// Trace: failures seen with retryCount 0 through 4 each schedule a restart and raise the
		// count, five restarts in all; the sixth failure sees 5, stops locating and shows the
		// failure toast.
		if (retryCount < MAX_LOCATE_RETRIES) {
			// A new Timer is created per retry and ends with its one task, or at destroy; the restart
			// runs on the timer's thread, not the UI thread.
			final Timer timer = new Timer();
			retryTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					locationHelper.startLocation();
				}
			}, 1000L);

			retryCount++;
		} else {
			locationHelper.stopLocation();
			showToast("定位失败！");
		}
	}


	@Override
	protected void onInitView() {
		setTitleText("所在位置");

		super.onInitView();
	}

	@Override
	protected void onDestroy() {
		// The geocoder, a pending retry and the location client are released before the base
		// teardown so they are freed even if the base class ends the activity.
		geoCoder.destroy();
		if (retryTimer != null) {
			retryTimer.cancel();
		}
		locationHelper.stopLocation();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ChooseAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Formats the forward-geocoded latitude and longitude into a toast.
		String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
		Toast.makeText(ChooseAddressActivity.this, strInfo, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the loading indicator shown in onLocationReceived is dismissed as well.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LoadingUtils.dismiss();
			Toast.makeText(ChooseAddressActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		h.c("baidu", result.getPoiList().size() + "");
		// Each POI becomes an AddressBean holding that POI's name and address.
		for (int i = 0; i < result.getPoiList().size(); i++) {
			PoiInfo item = result.getPoiList().get(i);
			AddressBean bean = new AddressBean();
			bean.setAddress_name(item.name);
			bean.setAddress_detail(item.address);
			addressList.add(bean);
		}

		// The whole accumulated list is handed to the adapter before the loading indicator is
		// dismissed.
		addressAdapter.addData(addressList);

		LoadingUtils.dismiss();

		// Shows the reverse-geocoded address text as a long toast once the list is filled.
		Toast.makeText(ChooseAddressActivity.this, result.getAddress(), Toast.LENGTH_LONG).show();
	}
}
