/*
 * Binds apps into a fixed grid cell that shows the name over a background image, loaded by Glide
 * from the app's background-image URL. TypeAppAdapter creates one of these for each type 3 group
 * and lays it out in two columns.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class SubGridAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public SubGridAdapter () {
        super(R.layout.item_caring_sub_grid);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, GzhAppItem appItem) {

        baseViewHolder.setText(R.id.tv_name,appItem.getName());
        ImageView imageView = baseViewHolder.findView(R.id.iv_bg);
        Glide.with(getContext()).load(appItem.getBgImage()).into(imageView);
    }
}
