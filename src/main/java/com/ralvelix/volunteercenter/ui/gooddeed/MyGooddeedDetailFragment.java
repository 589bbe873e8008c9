/*
 * Shows one good deed of the current user, fetched by its id, and lets the user delete it or
 * switch it between public and private. After initComponent binds the views, onActivityCreated
 * builds the single data helper and asks for the detail; the reply fills the held views, the
 * public flag and the photo list. Each tap swaps the helper's listener before sending, so
 * whichever observer was set last receives the next reply. isPublic is shared by the detail reply,
 * the toggle tap and the toggle reply.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.MyGooddeedDetailAdapter;
import com.ralvelix.volunteercenter.business.net.MyGooddeedDetailDataHelper;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ListViewUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好事详情
 */
public class MyGooddeedDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Views looked up once in initComponent and reused by every observer; they stay null until
	 * onViewCreated runs.
	 */
	private ViewHolder holder;
	private MyGooddeedDetailAdapter adapter;

	private MyGooddeedDetailDataHelper mNetDataHelper;
	/**
	 * Id of the deed; it must be set before onActivityCreated, which sends it in the first detail
	 * request, and the delete and public taps send it again.
	 */
	public String niceIdStr;
	/**
	 * Set from the server's isToPub, flipped at each toggle tap before any reply arrives, and
	 * flipped back by a failed toggle reply.
	 */
	private int isPublic;// 0：未公开，1：公开

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mygooddeed_detail,
				container, false);
		setHeadTitle("我做的好事");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initComponent(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void initComponent(View view) {
		holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.mygooddeed_title);
		holder.date = (TextView) view.findViewById(R.id.mygooddeed_date);
		holder.adress = (TextView) view.findViewById(R.id.mygooddeed_adress);
		holder.gooddeedDesc = (TextView) view.findViewById(R.id.mygooddeed_desc);
		holder.donater = (TextView) view.findViewById(R.id.mygooddeed_donater_name);
		holder.donateMoney = (TextView) view.findViewById(R.id.mygooddeed_donate_money);
		holder.donateTv = (TextView) view.findViewById(R.id.mygooddeed_donate_txt);
		holder.photoListView = (ListView) view.findViewById(R.id.mygooddeed_image_listview);
		holder.deleteImageView = (ImageView) view.findViewById(R.id.mygooddeed_delete);
		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			//删除
			@Override
			public void onClick(View v) {
				// Replaces the detail listener, so the delete reply goes to
				// DeleteGooddeedListObser.
				mNetDataHelper.setListener(new DeleteGooddeedListObser());
				mNetDataHelper.deleteDooddeedRequest(niceIdStr,"1");
			}
		});
		holder.publicImageView = (ImageView) view.findViewById(R.id.mygooddeed_public);
		holder.publicImageView.setOnClickListener(new View.OnClickListener() {
			//公开or私有
			@Override
			public void onClick(View v) {
				// The icon and flag change at once, without waiting for the server; e.g. a flag of
				// 0 sends "1" as the third argument, shows ico_unpub and stores 1.
				if(isPublic == 0){
					mNetDataHelper.setListener(new PublicGooddeedListObser());
					mNetDataHelper.publicDooddeedRequest(niceIdStr,"1","1");
					holder.publicImageView.setImageResource(R.drawable.ico_unpub);
					isPublic = 1;
				}else{
					mNetDataHelper.setListener(new PublicGooddeedListObser());
					mNetDataHelper.publicDooddeedRequest(niceIdStr,"1","0");
					holder.publicImageView.setImageResource(R.drawable.ico_pub);
					isPublic = 0;
				}
			}
		});
		adapter = new MyGooddeedDetailAdapter(getActivity());
		holder.photoListView.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(holder.photoListView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper is created here, after the tap handlers were attached in onViewCreated; they
		// only reach it when tapped.
		mNetDataHelper = new MyGooddeedDetailDataHelper();
		mNetDataHelper.setListener(new GooddeedDetailListObser());
		// The first load runs without the progress dialog.
		sendRequest(niceIdStr,false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * With dialog true, a cancellable progress dialog is shown whose cancel drops the helper's
	 * pending requests; the request itself is sent either way.
	 */
	private void sendRequest(String niceId, boolean dialog) {
		if (dialog) {
			ProgressBarDialog.show(
					getFragmentManager(), -1,
					true, new DialogCancelListener() {

						@Override
						public void onCancelDialog() {
							mNetDataHelper.cancelPendingRequests();
						}
					});
		}
		mNetDataHelper.sendGetDooddeedDetailRequest(niceId);
	}

	@Override
	public void onClick(View v) {

	}

	private class GooddeedDetailListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {

			ProgressBarDialog.dismissDialog();
			// Replies that arrive after the fragment has left its activity are ignored.
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				List<String> list = new ArrayList<String>();
				try {
					// Keys are read in order, so if one is missing, views set before it keep their
					// new text and the photo list stays empty, since images are read last.
					JSONObject gooddeedDetailJSONObject = JsonUtils.getObject(data.getJsonObject(), "niceDetail");
					holder.title.setText(gooddeedDetailJSONObject.getString("title"));
					// Keeps only the first ten characters of doDate, so a date followed by a time
					// shows just the date part.
					holder.date.setText(gooddeedDetailJSONObject.getString("doDate").substring(0, 10));
					holder.adress.setText(gooddeedDetailJSONObject.getString("address"));
					holder.gooddeedDesc.setText(gooddeedDetailJSONObject.getString("remark"));
					holder.donater.setText(gooddeedDetailJSONObject.getString("rewardFromUser"));
					
					// An isToPub of 0 pairs with ico_pub and any other value with ico_unpub, the
					// same pairing the toggle tap uses.
					isPublic = gooddeedDetailJSONObject.getInt("isToPub");
					if(isPublic == 0){
						holder.publicImageView.setImageResource(R.drawable.ico_pub);
					}else{
						holder.publicImageView.setImageResource(R.drawable.ico_unpub);
					}
					
					// A rewardSum of "0" shows "未奖励" with an empty amount; any other sum shows as
					// rewarded.
					if("0".equals(gooddeedDetailJSONObject.getString("rewardSum"))){
						holder.donateMoney.setText("");
						holder.donateTv.setText("未奖励");
					}else{
						holder.donateMoney.setText(gooddeedDetailJSONObject.getString("rewardSum")+"元");
						holder.donateTv.setText("已奖励");
					}
					// Photos arrive as one comma-separated string: "a.jpg,b.jpg" gives two
					// entries, and an empty string gives a single empty entry.
					String[] imgsArray = gooddeedDetailJSONObject.getString("imgs").split(",");
					for (int i = 0; i < imgsArray.length; i++) {
						list.add(imgsArray[i]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Entries are appended to whatever the adapter already holds.
				adapter.addAll(list);
				adapter.notifyDataSetChanged();

			} else if ("0014"
					.equals(data.getErrorCode())
					&& getActivity() != null && isResumed()) {
				// Error code 0014 sends the user to log in only while the fragment is resumed; the
				// last branch skips the toast for 0014, so a 0014 reply while not resumed shows
				// nothing.
				ActivityUtil.needLogon(getActivity());
			} else {
				if(!"0014"
						.equals(data.getErrorCode()))
				ToastUtil.showMessage(data.getErrorMsg());
			}
		}

	}
	
	private class DeleteGooddeedListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {

			ProgressBarDialog.dismissDialog();
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				//删除好事成功
				ToastUtil.showMessage("好事删除成功！");
				// Result code 11 with this intent reports the deletion to the activity that
				// started the host, and finishing closes the detail screen.
				Intent intent = new Intent(getActivity(),GoodDeedActivity.class);
				getActivity().setResult(11,intent);
				getActivity().finish();
			} else {
				ToastUtil.showMessage("好事删除失败！请重试");
			}
		}
	}
	private class PublicGooddeedListObser implements NetDataListener<BaseBean> {

		@Override
		public void onUpdate(BaseBean data) {

			ProgressBarDialog.dismissDialog();
			if (data == null || getActivity() == null) {
				return;
			}
			if (data.isSuccess()) {
				ToastUtil.showMessage("操作成功！");
			} else {
				// The server kept the old state, so the flip made at the tap is undone.
				isPublic = 1 - isPublic;
				holder.publicImageView.setImageResource(isPublic == 0 ? R.drawable.ico_pub : R.drawable.ico_unpub);
				ToastUtil.showMessage("操作失败！请重试");
			}
		}
	}

	/**
	 * Plain holder for the views bound in initComponent.
	 */
	private class ViewHolder {
		private TextView title;
		private TextView date;
		private TextView adress;
		private TextView gooddeedDesc;
		private TextView donater;
		private TextView donateMoney;
		private TextView donateTv;
		private ListView photoListView;
		private ImageView deleteImageView;
		private ImageView publicImageView;
	}

}
