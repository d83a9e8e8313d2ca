/*
 * Lets the user pick the city stored in AppState.homeArea, either from a server list grouped by
 * first-letter spelling or from the located city shown at the top. onCreate starts location only
 * when homeArea has GPS on, fetches the cities, and adds a letter side bar plus a floating window
 * that briefly shows the touched letter. loadCities sorts the list A–Z through filterCities;
 * CityAdapter then builds letterIndex and sectionTitles, which let a touched letter jump to its
 * first city. Either choice writes homeArea, sets result 12 and finishes, and onDestroy stops
 * location and removes the floating window.
 */
package com.fennotix.user.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.LocationHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles list taps itself and receives location results from LocationHelper.
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LocationHelper.LocationCallback {

    private ListView listView;
    private TextView overlayText;// 显示字母的TextView
    private MyLetterListView letterListView;// 字母列表
    /**
     * CityAdapter's constructor replaces this map; until the list arrives it is empty, so letter
     * touches do nothing.
     */
    private HashMap<String, Integer> letterIndex;// 存放存在的汉语拼音首字母和与之对应的列表位置
    /**
     * Indexed by list position and non-null only where a letter group starts; first spells A, B, B
     * give {"A", "B", null}.
     */
    private String[] sectionTitles;
    /**
     * Fixed A–Z order used by filterCities; a city whose first spell is not one of these uppercase
     * strings is left out of the list.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};
    private Handler handler;
    private ArrayList<AreaBean> cities;
    private BaseAdapter adapter;
    private HideOverlayTask hideOverlayTask;// 隐藏首字母浮层
    /**
     * filterCities appends to this list and returns it; loadCities calls it once per screen.
     */
    private ArrayList<AreaBean> filteredCities = new ArrayList<AreaBean>();
    private TextView locationText;
    private WindowManager windowManager;
    /**
     * city and district are set only by the location callbacks, so they stay null until a fix or a
     * failure arrives.
     */
    private String city, district, currentCity;
    private LocationHelper locationHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        LinearLayout locationCityLayout = (LinearLayout) findViewById(R.id.location_city_ll);

        //初始化定位
        locationHelper = new LocationHelper(appContext);
        locationHelper.setLocationCallback(this);

        // With GPS off the location row is hidden and city stays null.
        if (AppState.homeArea.isOpenGPS()) {
            locationHelper.startLocation();
        } else {
            locationCityLayout.setVisibility(View.GONE);
        }


        // DATA carries the current city name, shown only in the title.
        currentCity = getIntent().getStringExtra("DATA");
        titleBar.setBackgroundColor(ActivityUtils.getColor(appContext, android.R.color.white));

        leftTitleView.setBackgroundResource(R.drawable.close);
        centerTitleView.setTextColor(ActivityUtils.getColor(appContext, android.R.color.black));
        setTitleText("当前城市-" + currentCity);
        locationText = (TextView) this.findViewById(R.id.location_city);
        locationText.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.city_list);
        letterListView = (MyLetterListView) findViewById(R.id.city_myLetterList);
        loadCities();
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterIndex = new HashMap<String, Integer>();
        hideOverlayTask = new HideOverlayTask();
        handler = new Handler();
        // The overlay must exist before the first letter touch, since the listener writes into it.
        addOverlay();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.location_city:
                // 定位结果（或失败）到达前，city 为空，不能选
                if (city == null) {
                    break;
                }
                // After a failure, city and district hold the existing homeArea values, so tapping
                // keeps the current area.
                AppState.homeArea.setCity(city);
                AppState.homeArea.setDistrict(this.district);
                // Result 12 is also the code used by a list selection.
                setResult(12);
                finish();
                break;
        }
    }

    /**
     * 初始化城市列表
     */
    private void loadCities() {
        LoadingUtils.show(appContext);
        UserApi.getInstance(this.appContext).listCitys(new ResponseCallback<ExecResult<List<AreaBean>>>(activity) {

            @Override
            public void onResult(int httpCode, int retCode, String content, ExecResult<List<AreaBean>> areas) {
                // The cast needs the list to be an ArrayList, and filterCities needs it to be
                // non-null.
                cities = (ArrayList<AreaBean>) areas.data;
                filterCities(cities);
                setupAdapter(filteredCities);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingUtils.dismiss();
            }
        });
    }

    /*
     * 把城市列表排序
     */
    private ArrayList<AreaBean> filterCities(ArrayList<AreaBean> cityList) {
        // Letters form the outer loop, so the result is grouped A–Z while keeping server order
        // within each letter; first spells B, A, B1 (with B1 the second B city) become A, B, B1.
        // equals is case-sensitive, and a null first spell throws.
        for (int i = 0; i < letters.length; i++) {
            for (int j = 0; j < cityList.size(); j++) {
                String currentFirst = cityList.get(j).getFirstSpell();// 获取首字母
                if (currentFirst.equals(letters[i])) {
                    filteredCities.add(cityList.get(j));
                }
            }
        }
        return filteredCities;
    }

    private void setupAdapter(List<AreaBean> list) {
        if (list != null) {
            adapter = new CityAdapter(this, list);
            listView.setAdapter(adapter);
        }
    }

    private void addOverlay() {
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.widget_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // TYPE_APPLICATION window that is neither touchable nor focusable, so touches pass through
        // to the list underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Attached to the window manager, not the layout, so onDestroy must remove it.
        windowManager.addView(overlayText, lp);
    }

    /**
     * 快速查询
     */
    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onLetterChanged(String w) {
            // Letters with no city are ignored. position is the first city of that letter, so
            // sectionTitles[position] is non-null.
            if (letterIndex.get(w) != null) {
                int position = letterIndex.get(w);
                listView.setSelection(position);
                overlayText.setText(sectionTitles[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Dropping the pending hide restarts the delay on each new letter, so the overlay
                // stays visible while the finger moves.
                handler.removeCallbacks(hideOverlayTask);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(hideOverlayTask, 1500);
            }

        }
    }

    /**
     * 设置快速索引--重写Adapter
     */
    private class CityAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<AreaBean> areas;

        public CityAdapter(Context context, List<AreaBean> list) {
            this.inflater = LayoutInflater.from(context);
            this.areas = list;
            // Rebuilds both lookups from the list, which must already be sorted so that each
            // letter forms one run; a second run of the same letter would overwrite its index.
            letterIndex = new HashMap<String, Integer>();
            sectionTitles = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = list.get(i).getFirstSpell();
                // 上一个汉语拼音首字母，如果不存在为“ ”
                String previousStr = (i - 1) >= 0 ? list.get(i - 1).getFirstSpell() : " ";
                // The " " sentinel makes item 0 always start a section.
                if (!previousStr.equals(currentStr)) {
                    String name = list.get(i).getFirstSpell();
                    letterIndex.put(name, i);
                    sectionTitles[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return this.areas.size();
        }

        @Override
        public Object getItem(int position) {
            return this.areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city_list, null);
                holder = new ViewHolder();
                holder.alphaView = (TextView) convertView.findViewById(R.id.cityitem_tv_alpha);
                holder.nameView = (TextView) convertView.findViewById(R.id.cityitem_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(this.areas.get(position).getName());
            String currentStr = this.areas.get(position).getFirstSpell();// 当前首字母
            String previousStr = (position - 1) >= 0 ? this.areas.get(position - 1).getFirstSpell() : " ";// 上一个首字母，如果不存在为“ ”
            // The letter header shows only at a section start; the GONE branch matters because a
            // recycled row may still carry a visible header.
            if (!previousStr.equals(currentStr)) {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(currentStr);
            } else {
                holder.alphaView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView alphaView;
            TextView nameView;
        }

    }

    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }

    }

    /**
     * 城市列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both city and district are set to the city name, and selectedIndex is reset to 0.
        AreaBean cityModel = (AreaBean) listView.getAdapter().getItem(position);
        AppState.homeArea.setCity(cityModel.getName());
        AppState.homeArea.setDistrict(cityModel.getName());
        AppState.homeArea.setCityCode(cityModel.getCode());
        AppState.homeArea.setCityID(cityModel.getId());
        AppState.selectedIndex = 0;
        setResult(12);
        finish();
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // One result is enough, so updates stop at once.
        locationHelper.stopLocation();
        // Defaults are the current homeArea values, replaced when the fix has a city or a
        // district; a city "X" with an empty district shows "X ".
        city = AppState.homeArea.getCity();
        district = AppState.homeArea.getDistrict();
        if (StringUtils.isEmpty(location.getCity()) && StringUtils.isEmpty(location.getDistrict()))
            locationText.setText("定位失败");
        else {
            city = location.getCity();
            district = location.getDistrict();
            locationText.setText(city + " " + district);
        }
    }

    @Override
    public void onLocationFailed() {
        locationHelper.stopLocation();
        // On failure the current homeArea values are kept, so the location row still selects
        // something.
        city = AppState.homeArea.getCity();
        district = AppState.homeArea.getDistrict();
        locationText.setText("定位失败");
    }

    @Override
    protected void onDestroy() {
        locationHelper.stopLocation();
        // removeViewImmediate detaches the overlay synchronously before the activity goes away;
        // stopLocation runs even if location was never started.
        windowManager.removeViewImmediate(overlayText);
        super.onDestroy();
    }
}
