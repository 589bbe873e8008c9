package com.ralvelix.volunteercenter.ui.position.circle;

import android.os.Bundle;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;

public class CircleActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleFragment myf = new CircleFragment();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Rewrites the same value into the same bundle.
            b.putString("projectId", b.getString("projectId"));
        }
        // Null when the intent has no extras; CircleFragment then uses an empty project id.
        myf.setArguments(b);
        // AddQuestionFragment looks this tag up to refresh the list.
        initFragment(myf, "CircleFragment");
        setHeadLeftButton(R.drawable.nav_ico_back, goBackClickListener());
    }

    @Override
    protected View.OnClickListener goBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleActivity.this.onBackPressed();
            }
        };
    }
}
