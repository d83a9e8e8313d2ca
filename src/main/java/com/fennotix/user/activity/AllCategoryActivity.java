/*
 * A category screen that sets activity_allcategory as its content; everything else comes from
 * BaseActivity.
 */
package com.fennotix.user.activity;

import android.os.Bundle;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;

/**
 * 分类
 *
 */
public class AllCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcategory);
    }

}
