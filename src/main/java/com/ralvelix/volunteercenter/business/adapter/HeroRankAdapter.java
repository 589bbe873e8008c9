/*
 * Draws a ranked list of JSON entries, where the row position gives the rank: ranks 1 to 3 show
 * gold, silver and copper icons in place of the number, and later ranks show the number. The value
 * column depends on the type set through setHeroRankType: DEFAULT and DONATIONS_COUNT show "￥"
 * plus donateTotal, PARTAKE_COUNT shows goodCount plus " 次", and any other type leaves it blank.
 * Rows reuse their views through a holder kept in the view tag.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.ui.position.HeroRankType;

import org.json.JSONException;
import org.json.JSONObject;

public class HeroRankAdapter extends BaseCachedListAdapter<JSONObject> {
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * The chosen ranking type, compared with HeroRankType values in getView to pick what the value
	 * column shows.
	 */
	private Integer type;

	public HeroRankAdapter(Context context) {
		super(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setHeroRankType(Integer heroRankType) {
		type = heroRankType;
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
		return position;
	}

	@Override
	public View getView(final int itemPosition, View convertView, ViewGroup parent) {
		// rank is the 1-based rank shown to the user, e.g. position 0 is rank 1.
		int rank = itemPosition + 1;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_hero_rank,
					null);
			holder = new ViewHolder();
			holder.indexValue = (TextView) convertView.findViewById(R.id.hero_rank_index);
			holder.rankName = (TextView) convertView
					.findViewById(R.id.hero_rank_name);
			holder.rankValue = (TextView) convertView
					.findViewById(R.id.hero_rank_content);
			holder.gold = (ImageView) convertView.findViewById(R.id.hero_rank_gold);
			holder.silver = (ImageView) convertView.findViewById(R.id.hero_rank_silver);
			holder.copper = (ImageView) convertView.findViewById(R.id.hero_rank_copper);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用的视图先恢复默认状态：显示名次，隐藏奖牌
		holder.indexValue.setVisibility(View.VISIBLE);
		holder.gold.setVisibility(View.GONE);
		holder.silver.setVisibility(View.GONE);
		holder.copper.setVisibility(View.GONE);
		// Only the first three ranks swap the number for a medal; for example, position 2 is rank
		// 3 and shows copper, while rank 4 and beyond keep the defaults set above.
		switch (rank) {
		case 1:
			holder.indexValue.setVisibility(View.GONE);
			holder.gold.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.indexValue.setVisibility(View.GONE);
			holder.silver.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.indexValue.setVisibility(View.GONE);
			holder.copper.setVisibility(View.VISIBLE);
			break;
		}
		final JSONObject bean = list.get(itemPosition);
		holder.indexValue.setText(String.valueOf(rank));
		// Cleared first so a recycled row shows no old name or value when a key is missing or the
		// type matches no case.
		holder.rankName.setText(null);
		holder.rankValue.setText(null);
		try {
			holder.rankName.setText(bean.getString("nickName"));

			StringBuffer sb = new StringBuffer();
			// For example, a donateTotal of "120" shows "￥120", and a goodCount of "5" shows "5
			// 次".
			if (type == HeroRankType.DEFAULT.getValue()
					|| type == HeroRankType.DONATIONS_COUNT.getValue()) {
				sb.append("￥").append(bean.getString("donateTotal"));
				holder.rankValue.setText(sb.toString());
			} else if (type == HeroRankType.PARTAKE_COUNT.getValue()) {
				sb.append(bean.getString("goodCount")).append(" 次");
				holder.rankValue.setText(sb.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView indexValue;
		private TextView rankName;// 名字
		private TextView rankValue;// 内容
		private ImageView gold;
		private ImageView silver;
		private ImageView copper;
	}
}
