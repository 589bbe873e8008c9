/*
 * Shows one good deed's details fetched by id, and lets the user praise it or reward its author
 * through an Alipay payment. After the activity is created, a single MyGooddeedDetailDataHelper
 * sends the detail request, and its listener fills the views, stores the deed and author ids and
 * attaches click handlers. The praise and reward actions each replace that helper's one listener
 * before sending their own request, so a response is handled by whichever listener was set last. A
 * successful reward-order response starts the Alipay call on a worker thread, and the result comes
 * back through mBaseHandler.
 */
package com.ralvelix.volunteercenter.ui.gooddeed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.VolunteerCenterApp;
import com.ralvelix.volunteercenter.business.adapter.GooddeedDetailAdapter;
import com.ralvelix.volunteercenter.business.net.MyGooddeedDetailDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.pay.ResultM;
import com.ralvelix.volunteercenter.ui.base.BaseFragment;
import com.ralvelix.volunteercenter.ui.dialog.PopupMessageDialog;
import com.ralvelix.volunteercenter.ui.dialog.ProgressBarDialog;
import com.ralvelix.volunteercenter.ui.friend.FriendDetailActivity;
import com.ralvelix.volunteercenter.ui.home.BlankActivity;
import com.ralvelix.volunteercenter.utils.ActivityUtil;
import com.ralvelix.volunteercenter.utils.JsonUtils;
import com.ralvelix.volunteercenter.utils.ListViewUtil;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooddeedDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Deed id set by the host before onActivityCreated. It is the detail request key, and after a
	 * successful praise it is parsed as a long for the broadcast.
	 */
	public String niceIdStr;

	/**
	 * Assigned only in onActivityCreated, so the click handlers attached in initComponent rely on
	 * that having run before any click.
	 */
	private MyGooddeedDetailDataHelper mNetDataHelper;
	private ImageView userImage;
	private ViewHolder holder;
	private GooddeedDetailAdapter adapter;

	/**
	 * Filled from the detail response ("niceId" and "userId") and sent by toPay as goodId and
	 * rewardUserId. Both stay null until that response has parsed through to its last step.
	 */
	private String goodIdString;
	private String userIdString;
	/**
	 * Praise count as loaded; the praise success handler shows and broadcasts this value plus one.
	 */
	private int praiseCountInt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_gooddeed_detail, container,false);
		setHeadTitle("好事直播详情");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initComponent(view);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Looks up every detail view into the holder, attaches the rule popup and reward handlers, and
	 * binds an image adapter that starts with no items.
	 */
	private void initComponent(View view) {
		userImage = (ImageView) view.findViewById(R.id.gooddeeddetail_avatar);
		holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.gooddeeddetail_title);
		holder.date = (TextView) view.findViewById(R.id.gooddeeddetail_date);
		holder.nickNameTv = (TextView) view.findViewById(R.id.gooddeeddetail_person);
		holder.gooddeedDesc = (TextView) view.findViewById(R.id.gooddeeddetail_desc);
		holder.notDonateLayout = (LinearLayout) view
				.findViewById(R.id.gooddeeddetail_notdonate_layout);
		holder.alreadyDonateLayout = (LinearLayout) view
				.findViewById(R.id.gooddeeddetail_alreadydonate_layout);
		holder.ruleImageView = (ImageView) view
				.findViewById(R.id.gooddeeddetail_rule);
		holder.ruleImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMessageDialog
						.show(
								getChildFragmentManager(),"奖励小贴士",
								"您可以对除自己做的之外所有的好事进行奖励，奖励金额固定为1元。",
								"关闭", null, false, new PopupButtonListener());
			}
		});
		holder.donateImageView = (ImageView) view.findViewById(R.id.mygooddeed_public);
		holder.donateImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reward click points the shared helper at DonateGooddeedObser first, so the
				// order response takes the payment path instead of reaching the detail parser.
				mNetDataHelper
						.setListener(new DonateGooddeedObser());
				toPay();
			}
		});
		holder.donater = (TextView) view.findViewById(R.id.gooddeeddetail_already_name);
		holder.notFavour = (ImageView) view.findViewById(R.id.gooddeeddetail_not_favour);
		holder.favourCount = (TextView) view.findViewById(R.id.gooddeeddetail_favour_count);
		holder.photoListView = (ListView) view.findViewById(R.id.gooddeeddetail_image_listview);
		// 添加适配数据
		adapter = new GooddeedDetailAdapter(getActivity());
		holder.photoListView.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(holder.photoListView);
		view.findViewById(R.id.gooddeeddetail_show_detail).setOnClickListener(this);
	}




	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mNetDataHelper = new MyGooddeedDetailDataHelper();
		// This first listener handles the detail response; the praise and reward clicks replace it
		// later.
		mNetDataHelper.setListener(new GooddeedDetailListObser());
		sendRequest(niceIdStr, false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * When showProgress is true, shows a cancellable progress dialog whose cancel drops the
	 * helper's pending requests, then sends the detail request for niceId.
	 */
	private void sendRequest(String niceId, boolean showProgress) {
		if (showProgress) {
			ProgressBarDialog.show(getFragmentManager(), -1, true, new DialogCancelListener() {
				@Override
				public void onCancelDialog() {
					mNetDataHelper.cancelPendingRequests();
				}
			});
		}
		mNetDataHelper.sendGetDooddeedDetailRequest(niceId);
	}

	/**
	 * Reads "payInfo" from the order response, passes it through StringUtil.revertMaohao, and
	 * hands it to AliPay.pay on a new thread. The returned string is posted to mBaseHandler as an
	 * RQF_PAY message.
	 */
	private void parseAlipayOrder(BaseBean baseBean) {
        final String orderInfo = StringUtil.revertMaohao(JsonUtils.getString(
                    baseBean.getJsonObject(), "payInfo"));
		try {
			// The pay call runs on its own thread, and its result string reaches the handler's
			// thread as a message.
			new Thread() {
                public void run() {
                    AliPay alipay = new AliPay(getActivity(), mBaseHandler);
                    String result = alipay.pay(orderInfo);
                     
                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = result;
                    mBaseHandler.sendMessage(msg);
                }
            }.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.showMessage("remote server call failed.");
		}
	}

	/**
	 * Message code that marks payment results posted to mBaseHandler.
	 */
	protected static final int RQF_PAY = 1;
	/**
	 * Created without a Looper argument, so it delivers on the thread that constructed this
	 * fragment. Every message body is parsed as a ResultM before its what code is checked.
	 */
	Handler mBaseHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			ResultM result = new ResultM((String) msg.obj);
			result.parseResult();
			switch (msg.what) {
			case RQF_PAY: {
				// A successful payment opens BlankActivity with a title and a message extra. Any
				// other result shows ResultM's memo as a toast.
				if (result.isPaySuccess()) {
					Intent intent = new Intent(getActivity(), BlankActivity.class);
					intent.putExtra("title", "捐款成功");
					intent.putExtra("message", "感谢您对公益事业的支持！");
					startActivity(intent);
				} else {
					ToastUtil.showMessage(result.getMemo());
				}
			}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Handles the rule popup's buttons; either button toasts the input value and closes the
	 * dialog.
	 */
	class PopupButtonListener implements PopupMessageDialog.IPopupButtonListener {

		@Override
		public void onButtonOneClick(String inputValue) {
			ToastUtil.showMessage(inputValue);
			PopupMessageDialog.dismissDialog();
		}

		@Override
		public void onButtonTwoClick(String inputValue) {
			ToastUtil.showMessage(inputValue);
			PopupMessageDialog.dismissDialog();
		}

	}

	/**
	 * Shows a progress dialog and requests a reward order with type "1", a fixed amount of "1",
	 * and the author and deed ids taken from the detail response. The response goes to
	 * DonateGooddeedObser, which the click handler set before calling this.
	 */
	void toPay() {
		ProgressBarDialog.show(getFragmentManager());
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("totalMoney", "1");
		map.put("rewardUserId", userIdString);
		map.put("goodId", goodIdString);
		mNetDataHelper.createDonateOrderRequest(map);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gooddeeddetail_show_detail:
				Intent intent=new Intent(getActivity(),NanjingGoodDeedActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Handles the detail response and ignores a null bean or a detached fragment. On success the
	 * "niceDetail" object fills the views. Error code "0014" asks for login only while the
	 * fragment is resumed, and any other error is toasted.
	 */
	private class GooddeedDetailListObser implements
			NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean serverBean) {
			ProgressBarDialog.dismissDialog();
			if (serverBean != null && getActivity() != null) {
				if (serverBean.isSuccess()) {
					// Image names collected here reach the adapter even if parsing stops early. A
					// JSONException skips every later field, including the two stored ids.
					List<String> dataList = new ArrayList<String>();
					try {
						// Declared final because the click handlers below read from it each time
						// they are clicked.
						final JSONObject gooddeedDetailJSONObject = JsonUtils.getObject(
								serverBean.getJsonObject(), "niceDetail");
						holder.title.setText(gooddeedDetailJSONObject.getString("title"));
						// Shows the first ten characters of doDate. A shorter value throws
						// StringIndexOutOfBoundsException, which the JSONException catch below
						// does not handle.
						holder.date.setText(gooddeedDetailJSONObject.getString("doDate").substring(0, 10));
						holder.gooddeedDesc.setText(gooddeedDetailJSONObject.getString("remark"));
						holder.nickNameTv.setText(gooddeedDetailJSONObject.getString("userNickName"));
								VolunteerCenterApp
										.getApp()
										.getImageLoader()
										.loadRoundImage(
												VCUtil.getImageFullUrl(gooddeedDetailJSONObject
														.getString("headImgPath")),
												userImage, R.drawable.head_deafult);
						String rewardSumStr = gooddeedDetailJSONObject.getString("rewardSum");
						// Any sum but "0" switches to the already-donated layout. "0" leaves the
						// layouts as inflated.
						if(!"0".equals(rewardSumStr)){
							holder.notDonateLayout.setVisibility(View.GONE);
							holder.alreadyDonateLayout.setVisibility(View.VISIBLE);
							holder.donater.setText(gooddeedDetailJSONObject.getString("rewardFromUser"));
						}
						holder.favourCount.setText(gooddeedDetailJSONObject.getString("praiseCount"));
						praiseCountInt=gooddeedDetailJSONObject.getInt("praiseCount");
						// A praiseStatus of "1" means the user has already praised this deed,
						// which is shown with the selected icon.
						if("1".equals(gooddeedDetailJSONObject.getString("praiseStatus"))){
							holder.notFavour.setImageResource(R.drawable.ico_fav_sel);
						}else{
							holder.notFavour.setImageResource(R.drawable.ico_fav_unsel);
						}
						// The avatar and the nickname both open FriendDetailActivity for the
						// deed's author, reading "userId" at click time.
						userImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent =new Intent(getActivity(),FriendDetailActivity.class);
								try {
                                     intent.putExtra("userId", gooddeedDetailJSONObject.getString("userId"));
                                     getActivity().startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						holder.nickNameTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent =new Intent(getActivity(),FriendDetailActivity.class);
								try {
									intent.putExtra("userId", gooddeedDetailJSONObject.getString("userId"));
									getActivity().startActivity(intent);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						// The repeat check reads praiseStatus from this loaded object. Otherwise
						// the helper is pointed at GoodDeedFavourObser and a praise request is
						// sent for niceIdStr.
						holder.notFavour.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									if("1".equals(gooddeedDetailJSONObject.getString("praiseStatus"))){
										ToastUtil.showMessage("对不起，你已为这件好事点过赞了，不能重复点赞。");
									}else{
										mNetDataHelper.setListener(new GoodDeedFavourObser());
										mNetDataHelper.sendFavourGoodDeedRequest(niceIdStr);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						// "imgs" is a comma-separated list: "a.jpg,b.jpg" gives two items, while
						// an empty string gives one empty item.
						String[] imgsArray = gooddeedDetailJSONObject.getString("imgs").split(",");
						for(int i=0;i<imgsArray.length;i++){
							dataList.add(imgsArray[i]);
						}
						// These are set last, so toPay has the ids only when every field above
						// parsed.
						goodIdString=gooddeedDetailJSONObject.getString("niceId");
						userIdString=gooddeedDetailJSONObject.getString("userId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Appends rather than replaces, so each successful response adds to the items
					// already shown.
					adapter.addAll(dataList);
					adapter.notifyDataSetChanged();
				} else if ("0014".equals(serverBean.getErrorCode())) {
					if (getActivity() != null && isResumed()) {
						ActivityUtil.needLogon(getActivity());
					}
				} else if (!"0014".equals(serverBean.getErrorCode())) {
					ToastUtil.showMessage(serverBean.getErrorMsg());
				}
			}
		}
	}

	/**
	 * Handles the reward-order response. Success passes the bean to parseAlipayOrder, and failure
	 * toasts the server message.
	 */
	private class DonateGooddeedObser implements
			NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean serverBean) {
			ProgressBarDialog.dismissDialog();
			if (serverBean != null && getActivity() != null) {
				if (serverBean.isSuccess()) {
					parseAlipayOrder(serverBean);
				} else {
					ToastUtil.showMessage(serverBean.getErrorMsg());
				}
			}
		}
	}

	/**
	 * Handles the praise response. Success marks the icon selected, updates the count and
	 * broadcasts it; failure shows a retry toast.
	 */
	private class GoodDeedFavourObser implements
			NetDataListener<BaseBean> {
		@Override
		public void onUpdate(BaseBean serverBean) {
			ProgressBarDialog.dismissDialog();
			if (serverBean != null && getActivity() != null) {
				if (serverBean.isSuccess()) {
					holder.notFavour.setImageResource(R.drawable.ico_fav_sel);
					// The count shown and broadcast is the loaded count plus one, for example 5
					// becomes "6". The "FavourAction" broadcast carries the deed id (long) and the
					// new count (int).
					holder.favourCount.setText(String.valueOf(praiseCountInt+1));
					Intent intent=new Intent("FavourAction");
					// niceIdStr must parse as a decimal long, or Long.parseLong throws
					// NumberFormatException here.
					intent.putExtra("goodDeedId", Long.parseLong(niceIdStr));
					intent.putExtra("favourCount", praiseCountInt+1);
					getActivity().sendBroadcast(intent);
					ToastUtil.showMessage("谢谢您的点赞。");
				} else {
					ToastUtil.showMessage("点赞失败！请重试");
				}
			}
		}
	}

	/**
	 * Holds this screen's views, which initComponent looks up once.
	 */
	private class ViewHolder {
		private TextView title;
		public TextView favourCount;
		private ImageView donateImageView;
		private TextView date;
		private TextView nickNameTv;
		private TextView donater;
		private TextView gooddeedDesc;
		private ListView photoListView;
		private ImageView notFavour;
		private ImageView ruleImageView;
		private LinearLayout notDonateLayout;
		private LinearLayout alreadyDonateLayout;
	}
}
