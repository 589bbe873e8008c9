/*
 * Builds the position and donation list screen, a ViewPager of list fragments with header labels
 * acting as tabs. pageType, set before the view is created, decides which tabs are shown and which
 * fragments fill the pager. A clicked label moves the pager, and the page-change listener updates
 * the label highlights, the static currIndex and the category list's visibility. The category
 * ListView is filled from one network request made when the pager is built. Its results go to
 * TabbedPositionAdapter, which is also handed the category page's fragment.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.TabbedPositionAdapter;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.common.adapter.FragmentViewPagerAdapter;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.donation.urgentdonate.UrgentFragment;
import com.ralvelix.volunteercenter.ui.position.eventMgr.EventMgr;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *职位列表 以及界面
 */
public class TabbedPositionFragment extends BaseFragment {

	public static final String TAG = TabbedPositionFragment.class
			.getSimpleName();
	/**
	 * Read by initView, initViewCardPager and newInstance while the view is built, so setPageType
	 * must be called before onCreateView.
	 */
	private int pageType = ActivityListFromPageEnum.DEFAULT.getValue();
	/**
	 * Static, so it is shared across instances; it holds the last page reported by onPageSelected
	 * and is read through getIndex.
	 */
	private static int currIndex = 0;
	/**
	 * Copied into each PositionFragment only when newInstance runs, so it must be set before the
	 * view is created.
	 */
	private String keyWord;
	private TextView txtRecommand;
	private TextView txtCloser;
	private TextView txtCategory;
	private TextView txtMostUrgent;
	private TextView txtDonationsMostUrgent;// 首页最急需捐赠
	private ListView listCategory;

	private ViewPager mPager;// 页卡内容

	private ArrayList<Fragment> fragmentsList;// 存放Fragment的集合

	/**
	 * 推荐岗位列表
	 */
	private PositionFragment recommandPositionFragment;
	/**
	 * 最近距离列表
	 */
	private PositionFragment closerPositionFragment;
	/**
	 * 分类岗位列表
	 */
	private PositionFragment categoryPositionFragment;
	/**
	 * 最急需岗位列表
	 */
	private PositionFragment mostUrgentPositionFragment;

	/**
	 *首页最急需捐赠列表
	 */

	private UrgentFragment donationsFragment;

	private TabbedPositionAdapter adapter;

	private PositionDataHelper mNetDataHelper;

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabbed_position,
				container, false);
		initView(view);
		initViewCardPager(view);
		return view;
	}

	private void initView(View v) {
		txtRecommand = (TextView) v.findViewById(R.id.postion_recommand);
		txtCategory = (TextView) v.findViewById(R.id.position_category_title);
		txtMostUrgent = (TextView) v.findViewById(R.id.position_most_urgent);
		txtCloser = (TextView) v.findViewById(R.id.position_closer);
		txtDonationsMostUrgent = (TextView) v
				.findViewById(R.id.position_donations);
		listCategory = (ListView) v.findViewById(R.id.list_item_position_category);

		txtRecommand.setOnClickListener(new MyOnClickListener(
				PositionType.RECOMMAND));
		txtCategory.setOnClickListener(new MyOnClickListener(
				PositionType.CATEGORY));
		txtMostUrgent.setOnClickListener(new MyOnClickListener(
				PositionType.POSITION_MOSTURGENT));
		txtCloser.setOnClickListener(new MyOnClickListener(PositionType.CLOSER));
		txtDonationsMostUrgent
				.setOnClickListener(new MyOnClickListener(
						PositionType.DONATIONS_MOSTURGENT));

		// The POSITION branch and the fallback branch set the same labels; the DONATIONS branch
		// hides the urgent and closer labels, shows the donations label and adds a search button.
		if (pageType == ActivityListFromPageEnum.POSITION.getValue()) {
			setHeadTitle("志愿岗位");
			txtRecommand.setVisibility(View.VISIBLE);
			txtCategory.setVisibility(View.VISIBLE);
			txtCategory.setText("分类 ▼");
			txtMostUrgent.setVisibility(View.VISIBLE);
			txtCloser.setVisibility(View.VISIBLE);
			txtDonationsMostUrgent.setVisibility(View.GONE);
		} else if (pageType == ActivityListFromPageEnum.DONATIONS.getValue()) {
			setHeadTitle("我要捐款");
			setHeadRightBtn(R.drawable.nav_ico_search, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					intent.setClass(getActivity(), PositionSearchActivity.class);
					// The search screen receives the same pageType under
					// ActivityListFromPageEnum's key.
					intent.putExtra(ActivityListFromPageEnum.getKey(),
							pageType);

					startActivity(intent);

				}
			});
			txtRecommand.setVisibility(View.VISIBLE);
			txtCategory.setVisibility(View.VISIBLE);
			txtCategory.setText("分类查看 ▼");
			txtMostUrgent.setVisibility(View.GONE);
			txtCloser.setVisibility(View.GONE);
			txtDonationsMostUrgent.setVisibility(View.VISIBLE);
		} else {
			setHeadTitle("志愿岗位");
			txtRecommand.setVisibility(View.VISIBLE);
			txtCategory.setVisibility(View.VISIBLE);
			txtCategory.setText("分类 ▼");
			txtMostUrgent.setVisibility(View.VISIBLE);
			txtCloser.setVisibility(View.VISIBLE);
			txtDonationsMostUrgent.setVisibility(View.GONE);
		}
	}

	private void initViewCardPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.card_order_vpager);

		fragmentsList = new ArrayList<Fragment>();

		// All four PositionFragments are built in every mode, even when some are not added to the
		// pager.
		recommandPositionFragment = newInstance(PositionType.RECOMMAND
				.getValue());
		categoryPositionFragment = newInstance(PositionType.CATEGORY.getValue());
		mostUrgentPositionFragment = newInstance(PositionType.POSITION_MOSTURGENT
				.getValue());
		closerPositionFragment = newInstance(PositionType.CLOSER.getValue());
		donationsFragment = new UrgentFragment();
		if (pageType == ActivityListFromPageEnum.POSITION.getValue()) {
			// Four pages with a limit of 4 keeps every page alive; the DONATIONS mode below does
			// the same with its three pages and a limit of 3.
			mPager.setOffscreenPageLimit(4);
			fragmentsList.add(recommandPositionFragment);
			fragmentsList.add(categoryPositionFragment);
			fragmentsList.add(mostUrgentPositionFragment);
			fragmentsList.add(closerPositionFragment);
		} else if (pageType == ActivityListFromPageEnum.DONATIONS.getValue()) {
			mPager.setOffscreenPageLimit(3);
			fragmentsList.add(recommandPositionFragment);
			fragmentsList.add(categoryPositionFragment);
			fragmentsList.add(donationsFragment);
		} else {
			mPager.setOffscreenPageLimit(4);
			fragmentsList.add(recommandPositionFragment);
			fragmentsList.add(categoryPositionFragment);
			fragmentsList.add(mostUrgentPositionFragment);
			fragmentsList.add(closerPositionFragment);
		}

		// The UrgentFragment in DONATIONS mode is filtered out here, so only PositionFragments end
		// up in the list stored in EventMgr.
		List<PositionFragment> positionFragments = new ArrayList<PositionFragment>();
		for (Fragment fragment : fragmentsList) {
			if (fragment instanceof PositionFragment) {
				positionFragments.add((PositionFragment) fragment);
			}
		}
		// The list is stored with pageType as text, and each PositionFragment in it is handed the
		// id returned for it.
		String eventId = EventMgr.create().store(String.valueOf(pageType),
				(Object) positionFragments);
		for (PositionFragment postionFragment : positionFragments) {
			postionFragment.setEventId(eventId);
		}

		mPager.setAdapter(new FragmentViewPagerAdapter(mChildFragmentManager,
				fragmentsList));

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

		Bundle params = getArguments();

		if (params != null) {
			// getInt yields 0 when the key is absent; 0 takes the default branch below and passes
			// -1 to setCurrentItem.
			Integer positionType = params.getInt("positionType");
			String categoryName = params.getString("categoryName");// 大分类名称
			String categoryId = params.getString("categoryId");// 大分类id

			switch (positionType) {
			case 1:
				txtRecommand.setSelected(true);
				break;
			case 2:
				txtCategory.setSelected(true);
				// An empty or null category name leaves the text set by initView.
				if (categoryName != null && !"".equals(categoryName))
					txtCategory.setText(categoryName + " ▼");
				// Only a non-empty category id is handed to the category page fragment.
				if (categoryId != null && !"".equals(categoryId))
					categoryPositionFragment.setCategoryId(categoryId);
				break;
			case 3:
				txtMostUrgent.setSelected(true);
				break;
			case 4:
				txtCloser.setSelected(true);
				break;
			case 5:
				txtDonationsMostUrgent.setSelected(true);
				break;
			default:
				txtRecommand.setSelected(true);
				break;
			}

			// Argument values start at 1 and pager pages at 0, so positionType 2 opens page 1.
			setCurrentItem(positionType - 1);

		} else {
			txtRecommand.setSelected(true);
			setCurrentItem(0);
		}
		// The helper must exist before sendRequest runs, because sendRequest sets its listener and
		// sends through it.
		mNetDataHelper = new PositionDataHelper();
		adapter=new TabbedPositionAdapter(getActivity());
		ListView listView=(ListView) v.findViewById(R.id.list_item_position_category);
		adapter.setFromPageType(pageType);
		// The adapter is given the category page fragment so that it can act on that fragment.
		adapter.setCategoryFragment(categoryPositionFragment);
		listView.setAdapter(adapter);

		// The first request runs without a progress dialog.
		sendRequest(false);
	}

	/**
	 * http请求
	 * 
	 * @param showDialog
	 */
	private void sendRequest(boolean showDialog) {
		// The listener is set again on every call, before the request is sent.
		mNetDataHelper.setListener(new PositionCategoryListObser());
		if (showDialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true,
					new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							// Cancelling the dialog cancels the helper's pending requests, so no
							// result reaches the listener.
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetPositionSearchRemark();

	}

	private void setCurrentItem(int index) {
		mPager.setCurrentItem(index);
	}

	/**
	 * 返回失去焦点后显示分类筛选类型的框
	 * 
	 * @param categoryFragment
	 */
	public void dealFloatingCancel(PositionFragment categoryFragment) {
		// The floating layout is shown again only when the fragment's cancel flag is false.
		if (!categoryFragment.getIsCancelFloating().get()) {
			categoryFragment.getFloatingViewLayout().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
            // Drops the adapter's category rows when the view is torn down.
            adapter.clear();
        }
	}

	/**
	 * 头标点击监听 根据当前点击的ID来确定跳转的页卡
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		private PositionType currentType;

		public MyOnClickListener(PositionType positionType) {
			// PositionType values start at 1 and pager pages at 0; a type whose value is 3 opens
			// page 2.
			index = positionType.getValue() - 1;
			currentType = positionType;
		}

		public void onClick(View v) {
			setCurrentItem(index);
			// The list is found through the activity and made visible after the page switch.
			if (currentType == PositionType.CATEGORY) {
				categoryPositionFragment.getFloatingViewLayout().setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.list_item_position_category)
						.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			boolean isCategory = false;
			// Page 1 is the category page in both known modes, and only there does isCategory
			// become true. When pageType is neither mode, no label is touched and the list is
			// hidden.
			if (pageType == ActivityListFromPageEnum.POSITION.getValue()) {
				switch (arg0) {
				case 1:
					txtRecommand.setSelected(false);

					txtCategory.setSelected(true);
					isCategory = true;
					txtMostUrgent.setSelected(false);

					txtCloser.setSelected(false);
					break;

				case 2:
					txtRecommand.setSelected(false);

					txtCategory.setSelected(false);
					txtMostUrgent.setSelected(true);

					txtCloser.setSelected(false);
					break;

				case 3:
					txtRecommand.setSelected(false);

					txtCategory.setSelected(false);
					txtMostUrgent.setSelected(false);

					txtCloser.setSelected(true);
					break;

				default:
					txtRecommand.setSelected(true);

					txtCategory.setSelected(false);
					txtMostUrgent.setSelected(false);

					txtCloser.setSelected(false);
					break;
				}
			} else if (pageType == ActivityListFromPageEnum.DONATIONS.getValue()) {
				switch (arg0) {
				case 1:
					txtRecommand.setSelected(false);

					txtCategory.setSelected(true);
					isCategory = true;
					txtDonationsMostUrgent.setSelected(false);
					break;
				case 2:
					txtRecommand.setSelected(false);

					txtCategory.setSelected(false);
					txtDonationsMostUrgent.setSelected(true);
					break;

				default:
					txtRecommand.setSelected(true);

					txtCategory.setSelected(false);
					txtDonationsMostUrgent.setSelected(false);

					break;
				}
			}
			// Stored before the list handling, so getIndex reports the new page even when the
			// category list stays open.
			currIndex = arg0;
			// Settling on any page but the category one hides the category list; it is held from
			// initView, as the view may not be attached to the activity yet.
			if (!isCategory) {
				listCategory.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

		// 清除子FragmentManager，避免再次attach时状态异常
		Field field = null;
		boolean isAccess = false;
		try {
			// Saves the field's prior accessibility so that the finally block can put it back.
			field = Fragment.class.getDeclaredField("mChildFragmentManager");

			isAccess = field.isAccessible();

			field.setAccessible(true);
			field.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			field.setAccessible(isAccess);
		}
	}

	/**
	 * Each page gets its PositionType value in the "positionType" argument. It also gets the
	 * current pageType and, only if keyWord is non-empty, the keyword.
	 */
	PositionFragment newInstance(int positionType) {
		PositionFragment newFragment = new PositionFragment();

		Bundle bundle = new Bundle();

		bundle.putInt("positionType", positionType);

		if (!StringUtil.isEmpty(keyWord)) {
			newFragment.setKeyWord(keyWord);
		}
		newFragment.setPageType(pageType);

		newFragment.setArguments(bundle);

		return newFragment;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public static int getIndex() {
		return currIndex;
	}

	/**
	 *
	 *岗位分类列表监听
	 */
	private class PositionCategoryListObser implements
			NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			// Nothing is done when data is null or the fragment is no longer attached to an
			// activity.
			if (data != null && getActivity() != null) {
				if (data.isSuccess()) {
					List<JSONObject> list=new ArrayList<JSONObject>();
					try {
						// The category rows come from the "lableList" array. If a JSONException is
						// thrown partway through, the objects read before it are still added.
						JSONArray array = data.getJsonObject().getJSONArray("lableList");
				        for(int i=0;i<array.length();i++)
				        	list.add(array.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Results are added to what the adapter already holds and do not replace it.
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
				} else if ("0014".equals(data.getErrorCode())
						&& getActivity() != null && isResumed()) {
					// Error code "0014" leads to the login flow only while the fragment is
					// resumed; when it is not resumed, that code shows nothing.
					ActivityUtil.needLogon(getActivity());
				} else {
					if (!"0014".equals(data.getErrorCode())) {
						// Every other error code shows the server's message as a toast.
						ToastUtil.showMessage(data.getErrorMsg());
					}
				}
			}
		}
	}
}
