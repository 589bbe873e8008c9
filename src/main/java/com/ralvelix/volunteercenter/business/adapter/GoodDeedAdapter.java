/*
 * Adapts a list of JSON good-deed records to a ListView that mixes two row layouts: a single-photo
 * row with a praise button, and, after setShowActivity(true), a three-photo row for records whose
 * type is not "1". getItemViewType picks the layout, getView inflates or reuses it through a
 * holder kept in the view's tag and binds the fields, and a tap on a row opens a detail or picture
 * screen. Praising a row records its position in favourPosition, sets the duringFavour gate and
 * sends a request through GoodDeedDataHelper. GoodDeedFavourObser then updates that list entry,
 * broadcasts the new count, redraws and clears the gate.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.net.GoodDeedDataHelper;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.config.ConfigNetwork;
import com.ralvelix.volunteercenter.core.net.NetDataListener;
import com.ralvelix.volunteercenter.model.BaseBean;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.ui.friend.FriendDetailActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.GoodDeedDetailActivity;
import com.ralvelix.volunteercenter.ui.gooddeed.MyGoodDeedDetailActivity;
import com.ralvelix.volunteercenter.ui.home.BigPictureActivity;
import com.ralvelix.volunteercenter.utils.TimeUtil;
import com.ralvelix.volunteercenter.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的善事页面Adapter（适应型Adapter,显示：一般视图及活动型视图）
 */
public class GoodDeedAdapter extends BaseCachedListAdapter<JSONObject> {
	/**
	 * Point at the holder of the row being bound; each row keeps its own holder in its tag, and
	 * these fields are reassigned on every getView call.
	 */
	private GoodDeedViewHolder holderGoodDeed;
	private ActivityViewHolder holderActivity;

	private BaseActivity mActivity;
	private LayoutInflater inflater;
	/**
	 * Scratch values reassigned while binding a row, always before they are used, so nothing
	 * carries from one row to the next through them.
	 */
	private String imageSrc;
	private String imageUrl;
	/**
	 * Position of the row whose praise request is pending, read back by GoodDeedFavourObser when
	 * the reply comes in.
	 */
	private int favourPosition;
	private boolean isShowActivity = false;
	/**
	 * Set when a praise request is sent and cleared when its reply is handled, so taps on any
	 * praise button are ignored in between.
	 */
	private boolean duringFavour = false;
	private GoodDeedDataHelper mNetDataHelper;

	public GoodDeedAdapter(Context context) {
		super(context);
		// The context must be a BaseActivity or this cast fails; it is used to start the detail
		// screens and to send the praise broadcast.
		this.mActivity = (BaseActivity) context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNetDataHelper = new GoodDeedDataHelper();
		// One listener handles the replies to every praise request this adapter sends.
		mNetDataHelper.setListener(new GoodDeedFavourObser());
	}

	/**
	 * Decides which layout records whose type is not "1" get, and which detail screen a type "1"
	 * row opens.
	 */
	public void setShowActivity(boolean isShowActivity) {
		this.isShowActivity = isShowActivity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id follows the position rather than the record.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Layout 1 is used only for a record whose type is not "1" while activities are shown; for
		// example, type "2" gives 1 with isShowActivity true and 0 with it false, and a missing
		// type gives 0.
		try {
			if (!"1".equals(getItem(position).getString("type"))
					&& isShowActivity)
				return 1;
			else
				return 0;
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType returns, so the ListView hands back a recycled
		// view of the same layout and the holder casts below match.
		return 2;
	}

	@Override
	public View getView(final int itemPosition, View convertView, ViewGroup parent) {
		final JSONObject gooddeedBean = list.get(itemPosition);
		int type = getItemViewType(itemPosition);
		// A new row builds its holder once and stores it in the view's tag; a recycled row just
		// reads it back.
		if (convertView == null) {
			if (type == 0) {
				convertView = inflater.inflate(R.layout.list_item_gooddeed, null);
				holderGoodDeed = new GoodDeedViewHolder();
				holderGoodDeed.avatar = (ImageView) convertView.findViewById(R.id.good_deed_avatar);
				holderGoodDeed.userName = (TextView) convertView.findViewById(R.id.activity_user_name);
				holderGoodDeed.time = (TextView) convertView.findViewById(R.id.good_deed_time);
				holderGoodDeed.category = (TextView) convertView.findViewById(R.id.good_deed_category);
				holderGoodDeed.favourCount = (TextView) convertView.findViewById(R.id.good_deed_favour_count);
				holderGoodDeed.notFavour = (ImageView) convertView.findViewById(R.id.good_deed_not_favour);
				holderGoodDeed.photo = (ImageView) convertView.findViewById(R.id.good_deed_photo);
				holderGoodDeed.title = (TextView) convertView.findViewById(R.id.good_deed_title);
				holderGoodDeed.desc = (TextView) convertView.findViewById(R.id.good_deed_desc);
				convertView.setTag(holderGoodDeed);
			} else {
				convertView = inflater.inflate(R.layout.list_item_activity, null);
				holderActivity = new ActivityViewHolder();
				holderActivity.avatar = (ImageView) convertView.findViewById(R.id.activity_avatar);
				holderActivity.userName = (TextView) convertView.findViewById(R.id.activity_user_name);
				holderActivity.time = (TextView) convertView.findViewById(R.id.activity_time);
				holderActivity.category = (TextView) convertView.findViewById(R.id.activity_category);
				holderActivity.title = (TextView) convertView.findViewById(R.id.activity_title);
				holderActivity.photo1 = (ImageView) convertView.findViewById(R.id.activity_photo1);
				holderActivity.photo2 = (ImageView) convertView.findViewById(R.id.activity_photo2);
				holderActivity.photo3 = (ImageView) convertView.findViewById(R.id.activity_photo3);
				convertView.setTag(holderActivity);
			}
		} else {
			if (type == 0)
				holderGoodDeed = (GoodDeedViewHolder) convertView.getTag();
			else
				holderActivity = (ActivityViewHolder) convertView.getTag();
		}

		// 给小列表的控件赋值
		if (type == 0) {
			try {
				// An empty imgSrc gives an empty URL, and a non-empty one is turned into a full
				// URL by VCUtil.
				if (getItem(itemPosition).getString("imgSrc").length() > 0) {
					imageSrc = getItem(itemPosition).getString("imgSrc");
					imageUrl = VCUtil.getImageFullUrl(imageSrc);
				} else {
					imageUrl = "";
				}
				setRoundImage(holderGoodDeed.avatar, VCUtil.getImageFullUrl(gooddeedBean.getString("headImgPath")),
						R.drawable.head_deafult);
				holderGoodDeed.userName.setText(gooddeedBean.getString("userNickName"));
				holderGoodDeed.time.setText(TimeUtil.formatTime(getItem(itemPosition).getString("date")));
				holderGoodDeed.category.setText(getItem(itemPosition).getString("niceCategoryName"));
				holderGoodDeed.favourCount.setText(getItem(itemPosition).getString("praiseCount"));

				// 当前用户赞过的没点赞过的图标判断
				if ("1".equals(getItem(itemPosition).getString("praiseStatus"))) {
					holderGoodDeed.notFavour.setImageResource(R.drawable.ico_fav_sel);
				} else {
					holderGoodDeed.notFavour.setImageResource(R.drawable.ico_fav_unsel);
				}
				setImage(holderGoodDeed.photo, imageUrl);
				holderGoodDeed.title.setText(getItem(itemPosition).getString("title"));
				holderGoodDeed.desc.setText(getItem(itemPosition).getString("remark"));

				// 每个item中的控件赋予跳点击事件
				holderGoodDeed.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The uid is read at click time from this row's position; the listeners
						// are replaced on every bind, so a recycled view opens the profile of its
						// current record.
						Intent intent = new Intent(mActivity, FriendDetailActivity.class);
						try {
							intent.putExtra("userId", getItem(itemPosition).getString("uid"));
							mActivity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				holderGoodDeed.userName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, FriendDetailActivity.class);
						try {
							intent.putExtra("userId", getItem(itemPosition).getString("uid"));
							mActivity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// 点赞按钮点击事件
				holderGoodDeed.notFavour.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The gate blocks a second request while one is pending; an already
						// praised record releases it at once and shows a notice instead.
						if (!duringFavour) {
							duringFavour = true;
							try {
								if ("1".equals(getItem(itemPosition).getString("praiseStatus"))) {
									ToastUtil.showMessage("对不起，你已为这件好事点过赞了，不能重复点赞。");
									duringFavour = false;
									return;
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							try {
								// Stored before sending so the reply can find the row; the numeric
								// id is sent as a string.
								favourPosition = itemPosition;
								sendRequest(String.valueOf(getItem(itemPosition).getInt("niceActivityId")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 给大列表的控件赋值
		else {
			try {
				setRoundImage(holderActivity.avatar, VCUtil.getImageFullUrl(gooddeedBean.getString("headImgPath")),
						R.drawable.head_deafult);
				holderActivity.userName.setText(gooddeedBean.getString("userNickName"));
				holderActivity.time.setText(TimeUtil.formatTime(gooddeedBean.getString("date")));
				holderActivity.category.setText(gooddeedBean.getString("niceCategoryName"));
				holderActivity.title.setText(gooddeedBean.getString("title"));
				
				holderActivity.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, FriendDetailActivity.class);
						try {
							intent.putExtra("userId", getItem(itemPosition).getString("uid"));
							mActivity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				holderActivity.userName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, FriendDetailActivity.class);
						try {
							intent.putExtra("userId", getItem(itemPosition).getString("uid"));
							mActivity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				// 取出图片字符串，非空则按逗号分割成数组；数组中有第一、二、三个元素时分别显示对应图片，否则隐藏。

				String image = gooddeedBean.getString("imgSrc");
				String[] images = new String[0];
				if (image.length() > 0) {
					images = image.split(",");
				}
				if (images.length > 0) {
					imageSrc = images[0];
					// These URLs are built from the configured domain plus "/img/" rather than
					// through VCUtil; for example, "a.jpg,b.jpg" fills photo1 and photo2 and makes
					// photo3 invisible while keeping its space.
					imageUrl = ConfigNetwork.getConfigNetwork().domain + "/img/" + imageSrc;
					setImage(holderActivity.photo1, imageUrl);
					holderActivity.photo1.setVisibility(View.VISIBLE);
				} else {
					holderActivity.photo1.setVisibility(View.INVISIBLE);
				}
				if (images.length > 1) {
					imageSrc = images[1];
					imageUrl = ConfigNetwork.getConfigNetwork().domain + "/img/" + imageSrc;
					setImage(holderActivity.photo2, imageUrl);
					holderActivity.photo2.setVisibility(View.VISIBLE);
				} else {
					holderActivity.photo2.setVisibility(View.INVISIBLE);
				}
				if (images.length > 2) {
					imageSrc = images[2];
					imageUrl = ConfigNetwork.getConfigNetwork().domain + "/img/" + imageSrc;
					setImage(holderActivity.photo3, imageUrl);
					holderActivity.photo3.setVisibility(View.VISIBLE);
				} else {
					holderActivity.photo3.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/*
		 * 给小列表或大列表添加统一的监听事件 跳转到小列表及大列表的细节activity
		 */
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Type "1" opens a detail screen for a result, GoodDeedDetailActivity when
					// activities are shown and MyGoodDeedDetailActivity otherwise; any other type
					// opens BigPictureActivity with the activity and project ids, whichever layout
					// the row used.
					if ("1".equals(getItem(itemPosition).getString("type"))) {
						Intent intent = new Intent(mActivity,
								isShowActivity ? GoodDeedDetailActivity.class
										: MyGoodDeedDetailActivity.class);
						intent.putExtra("niceId",getItem(itemPosition).getString("niceActivityId"));
						mActivity.startActivityForResult(
								intent, 0);
					}
					else {
						Intent intent = new Intent(mActivity, BigPictureActivity.class);
						intent.putExtra("activityId", getItem(itemPosition).getString("niceActivityId"));
						intent.putExtra("projectBizId", getItem(itemPosition).getString("projectBizId"));
						mActivity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * 发送用户点赞请求
	 */
	private void sendRequest(String goodDeedId) {
		// The outcome comes back to GoodDeedFavourObser.onUpdate, which uses favourPosition to
		// find the row.
		mNetDataHelper.sendFavourGoodDeedRequest(goodDeedId);
	}

	/**
	 * 用户点赞请求观察者
	 */
	private class GoodDeedFavourObser implements NetDataListener<BaseBean> {

		/**
		 * Relies on the list still holding the favoured item at favourPosition. It marks the item
		 * praised, adds 1 to praiseCount (e.g. "4" becomes 5), broadcasts "FavourAction" with the
		 * id and new count, and then redraws. A failed reply only shows its message.
		 */
		@Override
		public void onUpdate(BaseBean data) {
			if (!data.isSuccess()) {
				// A failed reply clears the gate so the user can try again.
				duringFavour = false;
				ToastUtil.showMessage(data.getErrorMsg());
				return;
			}
			try {
				// 找到本地List中当前点赞项的内容，设置点赞状态为"1"，点赞数加1，并更新list视图
				JSONObject bean = list.get(favourPosition);
				list.set(favourPosition,
						VCUtil.setJsonObjectValue(bean, "praiseStatus", "1"));
				list.set(favourPosition, VCUtil.setJsonObjectValue(bean, "praiseCount", getItem(favourPosition).getInt("praiseCount") + 1));
				// 发送广播，通知详情页面改变内容
				Intent intent = new Intent("FavourAction");
				intent.putExtra("goodDeedId", bean.getLong("niceActivityId"));
				intent.putExtra("favourCount", getItem(favourPosition).getInt("praiseCount"));
				mActivity.sendBroadcast(intent);
				ToastUtil.showMessage("谢谢您的点赞。");
				// notifyDataSetChanged makes getView bind the rows again, so the selected icon and
				// the new count appear.
				notifyDataSetChanged();
				duringFavour = false;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 小列表ViewHolder
	 */
	private class GoodDeedViewHolder {
		/**
		 * Caches the views of the single-photo row so binding it again skips findViewById.
		 */
		public ImageView avatar;
		public TextView userName;
		public TextView time;
		public TextView category;
		public ImageView notFavour;
		public TextView favourCount;
		public ImageView photo;
		public TextView title;
		public TextView desc;
	}

	/**
	 * 大列表ViewHolder
	 */
	private class ActivityViewHolder {
		/**
		 * Caches the views of the three-photo row; photo1 to photo3 show the first three names in
		 * imgSrc.
		 */
		public ImageView avatar;
		public TextView userName;
		public TextView time;
		public TextView category;
		public TextView title;
		public ImageView photo1;
		public ImageView photo2;
		public ImageView photo3;
	}

}
