/*
 * Base fragment that logs each lifecycle callback under the simple name of the concrete subclass
 * and keeps its child FragmentManager for nested fragment changes. The header-bar methods forward
 * to the host activity only when it is a BaseActivity; when it is not, or when the fragment is not
 * attached, they do nothing. Child replace and remove work only after onCreate, because that is
 * where the child manager is stored.
 */
package com.ralvelix.volunteercenter.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelix.volunteercenter.utils.log.LogUtils;

/**
 * fragment基类
 * 
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Null until onCreate; it manages fragments nested inside this fragment's views, not the host
	 * activity's container.
	 */
	public FragmentManager mChildFragmentManager;

	private String mClassName;

	protected BaseFragment() {
		super();
		// Uses the runtime class, so a subclass named HomeFragment logs lines such as "onResume
		// HomeFragment" rather than BaseFragment.
		mClassName = this.getClass().getSimpleName();
	}

	public void dismissHeadTitle() {
		// getActivity is null before attach and after detach; instanceof is false for null, so the
		// call is simply skipped.
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).dismissHeadTitle();
		}
	}

	public void dismissHeadLayout() {
		Activity act = getActivity();
		// The package-private BaseActivity methods can be called here because both classes share a
		// package.
		if (act instanceof BaseActivity) {
			((BaseActivity) act).dismissHeadLayout();
		}
	}

	public void showHeadLayout() {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).showHeadLayout();
		}
	}

	public void displayHeadTitle() {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).displayHeadTitle();
		}
	}

	public void interceptViewClickListener(View v) {
		// Replaces any existing listener with one that only logs; setting a click listener also
		// makes the view clickable, so it takes the taps instead of letting them reach views
		// underneath.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.d("onClick intercepted");
			}
		});
	}

	private static final String TAG = "BaseFragment";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.i(TAG, String.format("onActivityCreated %s", this.mClassName));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.i(TAG, String.format("onAttach %s", this.mClassName));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored here so that replaceFragment and removeFragment can use it; calling them before
		// this point throws a NullPointerException.
		this.mChildFragmentManager = getChildFragmentManager();
		LogUtils.i(TAG, String.format("onCreate %s", this.mClassName));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i(TAG, String.format("onCreateView %s", this.mClassName));
		// Only logs; subclasses override this method to supply their own view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i(TAG, String.format("onDestroy %s", this.mClassName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.i(TAG, String.format("onDestroyView %s", this.mClassName));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.i(TAG, String.format("onDetach %s", this.mClassName));
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i(TAG, String.format("onPause %s", this.mClassName));
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i(TAG, String.format("onResume %s", this.mClassName));
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i(TAG, String.format("onStart %s", this.mClassName));
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.i(TAG, String.format("onStop %s", this.mClassName));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.i(TAG, String.format("onViewCreated %s", this.mClassName));
	}

	public void setHeadTitle(int resId) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadTitle(resId);
		}
	}

	public void setHeadTitleRightIcon(int resId) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadTitleRightIcon(resId);
		}
	}

	public void dismissHeadTitleRightIcon() {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).dismissHeadTitleRightIcon();
		}
	}

	public void setHeadTitle(String res) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadTitle(res);
		}
	}

	public void setHeadTitleClickListener(View.OnClickListener listener) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadTitleClickListener(listener);
		}
	}

	/**
	 * Sets the icon and the listener; a null listener gets the activity's default back behaviour.
	 */
	public void setHeadLeftBtn(int resId, View.OnClickListener listener) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadLeftButton(resId, listener);
		}
	}

	/**
	 * Changes only the listener and keeps the current icon; null installs the default back
	 * behaviour.
	 */
	public void setHeadLeftBtn(View.OnClickListener listener) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadLeftButtonListener(listener);
		}
	}

	public void setHeadRightBtn(int resId, View.OnClickListener listener) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadRightButton(resId, listener);
		}
	}

	/**
	 * Shows the right button with this text; a null listener makes it act as back.
	 */
	public void setHeadRightBtn(String text, View.OnClickListener listener) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadRightButton(text, listener);
		}
	}

	/**
	 * Changes the text and visibility only; the current listener stays.
	 */
	public void setHeadRightBtn(String text) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadRightButton(text);
		}
	}

	public void setHeadRightBtn(View.OnClickListener listener) {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).setHeadRightButtonListener(listener);
		}
	}

	public void dismissHeadLeftBtn() {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).dismissHeadLeftButton();
		}
	}

	public void dismissHeadRightBtn() {
		Activity act = getActivity();
		if (act instanceof BaseActivity) {
			((BaseActivity) act).dismissHeadRightButton();
		}
	}

	public void switchVisibility(LinearLayout topLayout, TextView layoutIndex) {
	}

	/**
	 * 替换当前fragment
	 * 
	 * @param layoutId
	 * @param fragment
	 * @param tag
	 * @param addToBackStack
	 */
	public void replaceFragment(int layoutId, Fragment fragment, String tag, boolean addToBackStack) {
		// Uses the child manager, so layoutId must name a container inside this fragment's own
		// view; the commit runs asynchronously.
		FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
		fragmentTransaction.replace(layoutId, fragment, tag);
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

	/**
	 * 移除当前fragment
	 * 
	 * @param fragment
	 */
	public void removeFragment(Fragment fragment) {
		// Only fragments held by the child manager can be removed this way; the commit is
		// scheduled, not immediate.
		FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();
	}

}
