/*
 * Renders Q&A items, each a JSONObject, as list rows that show the question and the answer.
 * Tapping a row's detail text or comment icon opens QuestionDetailFragment for that row. Rows are
 * recycled through a ViewHolder stored as the view's tag. The items live in the inherited list,
 * which CircleFragment fills with addAll and empties with clear.
 */
package com.ralvelix.volunteercenter.ui.position.circle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseListAdapter;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.JsonUtils;

import org.json.JSONObject;

public class CircleAdapter extends BaseListAdapter<JSONObject> {
    private LayoutInflater inflater;
    private Activity mAct;

    /**
     * The activity must be a BaseActivity, because the click handlers cast it to one in order to
     * add fragments.
     */
    public CircleAdapter(Activity context) {
        mAct = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row position doubles as its id, so an item's id changes when the list is cleared and
        // refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its holder, so the view lookups run only for newly
        // inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_circle, null);
            holder = new ViewHolder();
            holder.circle_comment = (ImageView) convertView.findViewById(R.id.circle_comment);
            holder.circle_title = (TextView) convertView.findViewById(R.id.circle_title);
            holder.circle_detail = (TextView) convertView.findViewById(R.id.circle_detail);
            holder.circle_answer = (TextView) convertView.findViewById(R.id.circle_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For an item {"question":"Where?","answer":"Here"}, the row shows "Q:Where?" and
        // "A:Here".
        holder.circle_title.setText("Q:" + JsonUtils.getString(getItem(position), "question"));
        holder.circle_answer.setText("A:" + JsonUtils.getString(getItem(position), "answer"));
        final String questionId = JsonUtils.getString(getItem(position), "id");
        // The listeners are set again on every bind, so a recycled row opens the question of its
        // current item, not the one it showed before.
        holder.circle_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDetailFragment f = new QuestionDetailFragment();
                Bundle b = new Bundle();
                b.putString("questionId", questionId);
                f.setArguments(b);
                ((BaseActivity) mAct).addFragment(f, true);
            }
        });
        holder.circle_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDetailFragment f = new QuestionDetailFragment();
                Bundle b = new Bundle();
                b.putString("questionId", questionId);
                // Only the comment icon adds this string flag; the detail text sends just
                // questionId.
                b.putString("isFromComment", "true");
                f.setArguments(b);
                ((BaseActivity) mAct).addFragment(f, true);
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView circle_title;
        TextView circle_detail;
        TextView circle_answer;
        ImageView circle_comment;
    }
}
