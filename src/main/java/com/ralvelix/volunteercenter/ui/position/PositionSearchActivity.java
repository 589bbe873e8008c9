/*
 * Hosts a PositionSearchFragment for activity search and passes on which list page the search was
 * opened from.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;

import com.ralvelix.volunteercenter.ui.base.BaseActivity;

/**
 * 活动搜索
 */
public class PositionSearchActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("活动搜索");
        dismissHeadTitle();
        PositionSearchFragment positionSearchFragment = new PositionSearchFragment();
        Intent intent = getIntent();
        // The origin page type is read from the intent extra under ActivityListFromPageEnum's key,
        // falling back to DEFAULT when absent. It reaches the fragment before initFragment adds
        // it.
        int activityListFromPageType =
                intent.getIntExtra(ActivityListFromPageEnum.getKey(), ActivityListFromPageEnum.DEFAULT.getValue());
        positionSearchFragment.setActivityListFromPageType(activityListFromPageType);
        initFragment(positionSearchFragment, "PositionSearchFragment");
    }
    
}
