/*
 * Lets the user pick a hot search label or type a keyword, then swaps itself out for a result
 * list. The grid of labels is filled by a network helper created in onActivityCreated, whose
 * listener appends the returned labels to the adapter built in onCreateView. Each onStart clears
 * that adapter and asks for the labels again. A search, fired by the Enter key or the search
 * button, hides the keyboard and replaces the search container with a PositionFragment that gets
 * the keyword and the result-count view.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.PositionSearchRemarkAdapter;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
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
 * 搜索框
 * 
 */
public class PositionSearchFragment extends BaseFragment {
	public static final String TAG = "PositionSearchFragment";

	public static final int REFRESH = 1;
	public static final int LOADMORE = 2;

	private View mView;
	private BaseActivity mAct;
	private PositionDataHelper mNetDataHelper;
	private PositionSearchRemarkAdapter adapter;

	/**
	 * Read only in init, so setActivityListFromPageType must be called before onCreateView for the
	 * adapter to use it.
	 */
	private int activityListFromPageType = ActivityListFromPageEnum.DEFAULT.getValue();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_position_search, container,
				false);
		interceptViewClickListener(mView);
		init(mView);
		// Click handlers read mAct only when tapped, so assigning it after init is enough.
		mAct = (BaseActivity) getActivity();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 绑定数据和界面层
		mNetDataHelper = new PositionDataHelper();
		// Set here, before onStart, because onStart sends the first request through this helper.
		mNetDataHelper.setListener(new PositionHotRemarkListObser());
	}

	@Override
	public void onStart() {
		super.onStart();

		// 清空adapter中的数据源
		if (adapter != null)
			adapter.clear();

		// The listener appends with addAll, so clearing above keeps a second start from showing
		// each label twice; showDialog is false here, so no progress dialog appears.
		sendRequest("1", false);
	}

	private void init(final View v) {
		adapter = new PositionSearchRemarkAdapter(getActivity());
		adapter.setActivityListFromPageType(activityListFromPageType);

		GridView gridView = (GridView) v.findViewById(R.id.position_hot_mark);
		gridView.setAdapter(adapter);
		ImageButton positionSearchImgBtn = (ImageButton) v.findViewById(R.id.position_search_img_btn);
		final EditText input = (EditText) v
				.findViewById(R.id.position_search_input);
		input.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN keeps one Enter press from searching twice, once for
				// the key going down and once for it coming up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					search(input);
				}
				// Returning false leaves the key event to the EditText's own handling as well.
				return false;
			}
		});

		positionSearchImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search(input);
			}
		});

		// 搜索框后面的取消按钮
		TextView cancel = (TextView) v.findViewById(R.id.position_search_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAct.finish();
			}
		});
	}

	private void search(EditText input) {
		String keyWord = input.getText().toString();
		// An empty keyword only shows a notice and leaves the screen as it is.
		if (StringUtil.isEmpty(keyWord)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
			builder.setTitle("提示");
			builder.setMessage("关键字不能为空");
			builder.setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface intf, int which) {
					builder.setCancelable(true);
				}
			});
			builder.show();
		} else {
			/*
			 * 如果键盘弹出，关闭键盘
			 */
			InputMethodManager imm = (InputMethodManager) mView.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// 如果开启
				imm.hideSoftInputFromWindow(
						mView.getApplicationWindowToken(), 0);
			}

			TextView resultCount = (TextView) mView
					.findViewById(R.id.position_search_resultCount);
			// The result fragment gets the keyword and this layout's count view, then takes the
			// place of the search container under the tag PositionFragment.
			PositionFragment fragment = new PositionFragment();
			fragment.setSearchResultCountView(resultCount);
			fragment.setKeyWord(keyWord);
			mAct.replaceFragment(R.id.position_search_fragment, fragment,
					"PositionFragment", false);
		}
	}
	/**
	 * 发送请求，请求热门搜索标签
	 * 
	 * @param pageNumber
	 *            分页页面（未使用）
	 * @param showDialog
	 *            是否显示加载框
	 */
	private void sendRequest(final String pageNumber, boolean showDialog) {
		// showDialog only decides whether a dialog is shown; cancelling that dialog cancels the
		// pending label request.
		if (showDialog) {
			ProgressBarDialog.show(getFragmentManager(), -1, true,
					new DialogCancelListener() {
						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetPositionSearchRemark();
	}

	public void setActivityListFromPageType(int activityListFromPageType) {
		this.activityListFromPageType = activityListFromPageType;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 清空adapter中的数据源,释放空间
		if (adapter != null)
			adapter.clear();
	}

	private class PositionHotRemarkListObser implements
			NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean data) {
			// The dialog is dismissed before any check, so it closes even when data is null or the
			// fragment is detached.
			ProgressBarDialog.dismissDialog();
			// getActivity() is null once the fragment is detached, and then the reply is dropped
			// without touching the adapter.
			if (null != data && getActivity() != null) {
				if (data.isSuccess()) {
					List<JSONObject> list = new ArrayList<JSONObject>();
					JSONArray array;
					try {
						array = data.getJsonObject().getJSONArray("lableList");
						for (int i = 0; i < array.length(); i++) {
							// Entries with an empty labelName are skipped; for three entries whose
							// second has an empty name, the list gets two.
							if (!StringUtil.isEmpty(array.getJSONObject(i)
									.getString("labelName")))
								list.add(array.getJSONObject(i));
						}
					} catch (JSONException e) {
						// getString throws when labelName is missing, which ends the loop; entries
						// collected before that point are still added below.
						e.printStackTrace();
					}

					adapter.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// 显示错误在 Toast上
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();

		// Clears the support Fragment's private mChildFragmentManager field by reflection after
		// detaching, then restores the field's previous accessibility flag; a missing field or
		// denied access is rethrown unchecked.
		Field childFragmentManager = null;
		boolean isAccess = false;
		try {
			childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			isAccess = childFragmentManager.isAccessible();
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			childFragmentManager.setAccessible(isAccess);
		}
	}
}
