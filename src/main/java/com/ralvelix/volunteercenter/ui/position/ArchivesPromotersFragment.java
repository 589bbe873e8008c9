/*
 * Shows a project starter's profile. On each start it requests the starter's data by id and fills
 * in the avatar, name, kind and introduction, a list of projects and a grid of members. Set the id
 * through setStarterId before onStart. Both adapters are cleared on start and on view destruction,
 * while the listener only appends, so each start rebuilds from empty lists. A help icon opens a
 * message dialog.
 */
package com.ralvelix.volunteercenter.ui.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.adapter.ArchivesPromotersAdapter;
import com.ralvelix.volunteercenter.business.adapter.ProjectStarterMemberAdapter;
import com.ralvelix.volunteercenter.business.net.PositionDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesPromotersFragment extends BaseFragment {

	public static final String TAG = "ArchivesPromotersFragment";

	/**
	 * Rows from the response's "projects" array.
	 */
	private ArchivesPromotersAdapter adapter;
	/**
	 * Grid cells from the response's "members" array.
	 */
	private ProjectStarterMemberAdapter membersAdapter;
	private PositionDataHelper mNetDataHelper;
	private View view;
	private long starterId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_initiator_record, container,
				false);
		interceptViewClickListener(view);
		init(view);
		return view;

	}

	/**
	 * Runs in onCreateView, so both adapters exist before any response can arrive.
	 */
	private void init(View v) {
		ListView projectsView = (ListView) v
				.findViewById(R.id.donation_progress);
		adapter = new ArchivesPromotersAdapter(getActivity());
		projectsView.setAdapter(adapter);
		GridView membersView = (GridView) v
				.findViewById(R.id.project_director_pictures);
		membersAdapter = new ProjectStarterMemberAdapter(getActivity());
		membersView.setAdapter(membersAdapter);

		ImageView helpView = (ImageView) v.findViewById(R.id.initiator_help);
		helpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String popmessage = "发起人是每个项目的直接负责人，负责管理自己发起的每个项目。并对项目下属参与的自愿者有培训服务。每个人都可以发起自己属于自己的公益活动。";
				PopupMessageDialog.show(getActivity()
						.getSupportFragmentManager(), "什么是发起人", popmessage,
						"关闭", null, false, new PopupMessageDialogImpl());
			}
		});
	}

	/**
	 * The first button dismisses the dialog; the second button does nothing.
	 */
	private class PopupMessageDialogImpl implements PopupMessageDialog.IPopupButtonListener {

		@Override
		public void onButtonOneClick(String inputValue) {
			PopupMessageDialog.dismissDialog();
		}

		@Override
		public void onButtonTwoClick(String inputValue) {

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetDataHelper = new PositionDataHelper();
		mNetDataHelper.setListener(new PromoterListObser());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing both adapters before requesting page "1" keeps a return to the screen from
		// duplicating rows.
		if (adapter != null) {
			adapter.clear();
		}
		if (membersAdapter != null) {
			membersAdapter.clear();
		}
		sendRequest("1", false);
	}

	/**
	 * The helper and its listener are created only if missing. With isFirst true, a cancellable
	 * progress dialog is shown; onStart passes false.
	 */
	private void sendRequest(String pageNumber, boolean isFirst) {
		if (mNetDataHelper == null) {
			mNetDataHelper = new PositionDataHelper();
			mNetDataHelper.setListener(new PromoterListObser());
		}
		if (isFirst) {
			ProgressBarDialog.show(getFragmentManager(), -1,
					true, new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetProjectStarterRequest(pageNumber, starterId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here keeps a late response from updating views that no longer exist.
		if (mNetDataHelper != null) {
			mNetDataHelper.cancelPendingRequests();
		}
		if (adapter != null) {
			adapter.clear();
		}
		if (membersAdapter != null) {
			membersAdapter.clear();
		}
	}

	public void setStarterId(long starterId) {
		this.starterId = starterId;
	}

	private class PromoterListObser implements
			NetDataListener<com.ralvelix.volunteercenter.model.BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {
			ProgressBarDialog.dismissDialog();
			// A null response or a detached fragment is ignored after the dialog is dismissed.
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {

				List<JSONObject> list = new ArrayList<JSONObject>();
				List<JSONObject> membersList = new ArrayList<JSONObject>();
				try {
					// A missing key throws JSONException. Whatever rows were collected before the
					// throw are still added below. For example, if "headPic" is missing, both
					// lists are already full and shown, but the header fields stay unset.
					JSONArray array = data.getJsonObject().getJSONArray(
							"projects");
					JSONArray members = data.getJsonObject().getJSONArray(
							"members");
					JSONObject projectStarter = data.getJsonObject()
							.getJSONObject("projectStarter");
					for (int i = 0; i < array.length(); i++) {
						list.add(array.getJSONObject(i));
					}
					for (int i = 0; i < members.length(); i++) {
						membersList.add(members.getJSONObject(i));
					}

					ImageView headImage = (ImageView) view
							.findViewById(R.id.initiator_avatar);
					String imgUrl = VCUtil.getImageFullUrl(projectStarter
							.getString("headPic"));
					VolunteerCenterApp.getApp()
							.getImageLoader().loadImage(imgUrl, headImage,
									R.drawable.product_loading);

					TextView nickView = (TextView) view
							.findViewById(R.id.initiator_name);
					nickView.setText(projectStarter
							.getString("startupFullname"));

					TextView kindView = (TextView) view
							.findViewById(R.id.initiator_donated_util);
					// Only kinds 0 and 1 set a label; any other value leaves the view's text
					// unchanged.
					int startupKind = projectStarter.getInt("startupKind");
					switch (startupKind) {
					case 0:
						kindView.setText("自然发起人");
						break;
					case 1:
						kindView.setText("民间组织");
						break;
					}

					TextView introductionView = (TextView) view
							.findViewById(R.id.initiator_remark_introduction);
					String introduction = projectStarter
							.getString("introduction");
					// An empty introduction leaves the view as it was; otherwise the text is
					// indented by four leading spaces.
					if (!StringUtil.isEmpty(introduction)) {
						StringBuffer buffer = new StringBuffer("    ");
						buffer.append(introduction);
						introductionView.setText(buffer.toString());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is outside the try, so it runs even after a parse error.
				adapter.addAll(list);
				adapter.notifyDataSetChanged();

				membersAdapter.addAll(membersList);
				membersAdapter.notifyDataSetChanged();

			} else {
				// "0014": the session is no longer valid
				if ("0014".equals(data.getErrorCode())
						&& getActivity() != null && isResumed()) {
					// Redirects to login only while resumed; when not resumed, this code shows
					// nothing.
					ActivityUtil.needLogon(getActivity());
					return;
				} else if (!"0014".equals(data.getErrorCode())) {
					ToastUtil.showMessage(data.getErrorMsg());
				}
			}
		}
	}
}
