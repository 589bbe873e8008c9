/*
 * Builds the position volunteering screen with a title and a search button. A left button shows
 * the back icon when the "isResultPage" extra is true and the side menu icon otherwise. The screen
 * hosts a TabbedPositionFragment set up from the launch intent's keyword, page type, category id
 * and name, and position type. The search button opens PositionSearchActivity and forwards the
 * same page type.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.ui.base.BaseSharedActivity;

public class PositionActivity extends BaseSharedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitle("岗位志愿");

		 setHeadRightButton(R.drawable.nav_ico_search, searchClickListener());

		  TabbedPositionFragment tabbedPositionFragment = new TabbedPositionFragment();
		  Intent intent = getIntent();
		  
		  boolean isResultPage = intent.getBooleanExtra("isResultPage", false);
		  if(!isResultPage){
		  setHeadLeftButton(R.drawable.nav_ico_sidemenu, menuClickListener());
		  }else{
			  setHeadLeftButton(R.drawable.nav_ico_back,goBackClickListener() );
		  }
		  
		  String keyWord = intent.getStringExtra("keyWord");
		  tabbedPositionFragment.setKeyWord(keyWord);

		  // A missing page-type extra falls back to ActivityListFromPageEnum.DEFAULT.
		  tabbedPositionFragment.setPageType(intent.getIntExtra(ActivityListFromPageEnum.getKey(),
		    ActivityListFromPageEnum.DEFAULT.getValue()));

		  Bundle param = new Bundle();
		  param.putString("categoryId", intent.getStringExtra("categoryId"));
		  param.putString("categoryName", intent.getStringExtra("categoryName"));
		  int positionType = intent.getIntExtra("positionType",PositionType.DEFAULT.getValue());
		  param.putInt("positionType", positionType);

		  // The arguments are attached before initFragment hands the fragment over.
		  tabbedPositionFragment.setArguments(param);
		  initFragment(tabbedPositionFragment, TabbedPositionFragment.class.getSimpleName());
	 }

    protected View.OnClickListener searchClickListener() {
  	  return new View.OnClickListener() {
  		  @Override
  		  public void onClick(View v) {
  			  Intent intent = new Intent();
  			  intent.setClass(PositionActivity.this, PositionSearchActivity.class);

  			  Intent in = PositionActivity.this.getIntent();
  			  // Reads the page type from this activity's own launch intent so the search screen
  			  // gets the same one.
  			  int activityListFromPageType = in.getIntExtra(ActivityListFromPageEnum.getKey(),
  					  ActivityListFromPageEnum.DEFAULT.getValue());
  			  intent.putExtra(ActivityListFromPageEnum.getKey(), activityListFromPageType);

  			  startActivity(intent);
  		  }
  	  };
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as not handled here, without calling the superclass.
		return false;
	}

}
