/*
 * Hosts the circle list. It passes the launching intent's extras, including projectId, as
 * CircleFragment's arguments and adds the fragment under the tag that other screens look up.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class CircleActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleFragment circleFragment = new CircleFragment();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.putString("projectId", extras.getString("projectId"));
        }
        circleFragment.setArguments(extras);
        // The tag must stay "CircleFragment", because AddQuestionFragment finds the list by it in
        // order to refresh it.
        initFragment(circleFragment, "CircleFragment");
        setHeadLeftButton(R.drawable.nav_ico_back, goBackClickListener());
    }

    @Override
    protected View.OnClickListener goBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button acts like the system back key.
                CircleActivity.this.onBackPressed();
            }
        };
    }
}
