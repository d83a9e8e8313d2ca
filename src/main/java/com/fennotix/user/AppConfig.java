/*
 * Holds app-wide constants: a DEBUG flag fixed to false and the bottom tab table. Each tab entry
 * pairs a label and a key with two drawables, two colour resources and the fragment class for that
 * tab, in the order the tabs are listed. The discovery tab uses discovery_btn and discovery_btn2
 * rather than the tab_* drawables the others use.
 */
package com.fennotix.user;

import com.fennotix.user.bean.HXBTabSpecInfo;
import com.fennotix.user.discovery.DiscoveryFragment;
import com.fennotix.user.fragment.HomeFragment;
import com.fennotix.user.fragment.NearFragment;
import com.fennotix.user.fragment.PersonalFragment;
import com.fennotix.user.fragment.SettingFragment;

/**
 * Final and holding only static members, so it is read through the class and needs no instance.
 */
public final class AppConfig {

    // 生产环境

    public final static boolean DEBUG = false;

    /** 首页底部 tab，按显示顺序：首页、附近、发现、我的、设置 */
    public final static HXBTabSpecInfo[] tabSpecs = {
            new HXBTabSpecInfo("首页", "home", R.drawable.tab_home_selected, R.drawable.tab_home_unselected,
                    R.color.tab_selected_color, R.color.tab_unselected_color, HomeFragment.class),
            new HXBTabSpecInfo("附近", "near", R.drawable.tab_near_selected, R.drawable.tab_near_unselected,
                    R.color.tab_selected_color, R.color.tab_unselected_color, NearFragment.class),
            new HXBTabSpecInfo("发现", "discovery", R.drawable.discovery_btn, R.drawable.discovery_btn2,
                    R.color.tab_selected_color, R.color.tab_unselected_color, DiscoveryFragment.class),
            new HXBTabSpecInfo("我的", "personal", R.drawable.tab_person_selected, R.drawable.tab_person_unselected,
                    R.color.tab_selected_color, R.color.tab_unselected_color, PersonalFragment.class),
            new HXBTabSpecInfo("设置", "setting", R.drawable.tab_setting_selected, R.drawable.tab_setting_unselected,
                    R.color.tab_selected_color, R.color.tab_unselected_color, SettingFragment.class),
    };

}
