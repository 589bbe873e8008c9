/*
 * Shows a Q&A screen by handing the intent's "projectId" extra to a GooddeedQAFragment field and
 * adding that fragment under the header.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class GoodDeedQAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("Q&A");

        GooddeedQAFragment fragment = new GooddeedQAFragment();

        fragment.projectId =  getIntent().getStringExtra("projectId");
        initFragment(fragment,"GooddeedQAFragment");
    }

}
