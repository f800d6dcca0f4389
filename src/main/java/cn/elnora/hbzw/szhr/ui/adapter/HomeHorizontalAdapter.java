/*
 * Binds app items into the horizontal home list with a fixed layout, showing the background image
 * plus name and info text.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeHorizontalAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public HomeHorizontalAdapter() {
        super(R.layout.item_home_horizontal_apps);
    }

    @Override


    protected void convert(@NonNull BaseViewHolder holder, @Nullable GzhAppItem item) {
        ImageView ivBg = holder.getView(R.id.ivBg);
        // fitCenter keeps the whole image visible at its aspect ratio, and the rounded grey
        // drawable shows while loading and on error.
        RequestOptions options = new RequestOptions()
                .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                .placeholder(R.drawable.bg_cornr_e4e2e2)
                .fitCenter();
        Glide.with(getContext()).load(item.getBgImage()).apply(options).into(ivBg);
        // The title shows the item's name and the info line shows its description.
        holder.setText(R.id.tvTitle, item.getName()).setText(R.id.tvInfo, item.getDescr());
    }
}
