package com.fennotix.user;

import com.fennotix.user.bean.HXBTabSpecInfo;
import com.fennotix.user.discovery.DiscoveryFragment;
import com.fennotix.user.fragment.NearFragment;

/**
 * Only holds build-wide constants; DEBUG is a compile-time constant, so code guarded by it is
 * dropped when false.
 */
public final class AppConfig {

    // 生产环境

    public final static boolean DEBUG = false;

    /** 首页底部 tab，按显示顺序：首页、附近、发现、我的、设置 */
    public final static HXBTabSpecInfo[] tabSpecs = {
            new HXBTabSpecInfo("附近", "near", R.drawable.tab_near_selected, R.drawable.tab_near_unselected,
                    R.color.tab_selected_color, R.color.tab_unselected_color, NearFragment.class),
            new HXBTabSpecInfo("发现", "discovery", R.drawable.discovery_btn2, R.drawable.discovery_btn,
                    R.color.tab_selected_color, R.color.tab_unselected_color, DiscoveryFragment.class),
    };

}
