/*
 * Binds top apps into a fixed tile with the app name and a background image loaded by Glide from
 * the background-image URL.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkTopAppAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public WorkTopAppAdapter () {
        super(R.layout.item_work_top_app2_0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, GzhAppItem appItem) {

        baseViewHolder.setText(R.id.item_top_name, appItem.getName());
        // The tile image is an AppCompatImageView, and Glide loads into it as into any ImageView.
        AppCompatImageView imageView = baseViewHolder.getView(R.id.item_top_bg);
        Glide.with(getContext()).load(appItem.getBgImage()).into(imageView);

    }
}
