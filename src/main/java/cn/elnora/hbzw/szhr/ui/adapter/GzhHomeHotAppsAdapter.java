/*
 * Binds hot-app tiles into a caller-supplied layout, showing each app's background image and name.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class GzhHomeHotAppsAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {


    public GzhHomeHotAppsAdapter(int id) {
        super(id);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GzhAppItem item) {
        ImageView ivBg = helper.getView(R.id.ivBg);
        // The same rounded grey drawable serves as the placeholder while loading and as the error
        // image. The error image is passed as a resolved Drawable and the placeholder as a
        // resource id.
        RequestOptions options = new RequestOptions()
                .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                .placeholder(R.drawable.bg_cornr_e4e2e2);
        Glide.with(getContext()).load(item.getBgImage()).apply(options).into(ivBg);
        helper.setText(R.id.tvName, item.getName());
    }
}
