/*
 * Shows a list of image paths as photos that fill the screen width at a 5:3 width-to-height ratio.
 * Each path is expanded to a full URL with VCUtil and loaded through setImage with
 * product_loading. getCount and getItem are not overridden here, so they come from
 * BaseCachedListAdapter.
 */
package com.ralvelix.volunteercenter.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.business.adapter.base.BaseCachedListAdapter;
import com.ralvelix.volunteercenter.business.util.VCUtil;
import com.ralvelix.volunteercenter.ui.base.BaseActivity;
import com.ralvelix.volunteercenter.utils.DeviceInfoUtil;

public class MyGooddeedDetailAdapter extends BaseCachedListAdapter<String> {

    private BaseActivity mAct;

    private LayoutInflater inflater;
    /**
     * Holder of the row bound most recently; set by each getView call.
     */
    private ViewHolder holder;

    public MyGooddeedDetailAdapter(Context context) {
        super(context);
        mAct = (BaseActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, final View convertView, ViewGroup parent) {
        View currentConvertView = convertView;
        // A new row is inflated only when none can be recycled; its image view is cached as the
        // row's tag.
        if (convertView == null) {
            currentConvertView = inflater.inflate(R.layout.list_item_gooddeeddetail_image, null);
            holder = new ViewHolder();
            holder.myGooddeedDetailPhoto = (ImageView) currentConvertView.findViewById(R.id.mygooddeed__photo);

            currentConvertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String imagePath = list.get(position);
        final String imgUrl = VCUtil.getImageFullUrl(imagePath);

        // 按屏幕宽度计算图片尺寸
        ViewGroup.LayoutParams layoutParams = holder.myGooddeedDetailPhoto.getLayoutParams();
        // The size is set on every bind, recycled rows included, from the screen width read at
        // that moment.
        layoutParams.width = DeviceInfoUtil.getScreenWidth();
        // 宽：高 5 ：3
        layoutParams.height = layoutParams.width * 3 / 5;
        holder.myGooddeedDetailPhoto.setLayoutParams(layoutParams);

        // 加载图片。
        setImage(holder.myGooddeedDetailPhoto, imgUrl, R.drawable.product_loading);

        return currentConvertView;
    }

    private class ViewHolder {
        private ImageView myGooddeedDetailPhoto;
    }

}
