/*
 * Binds home information rows with a fixed layout, showing each item's title, publishing
 * department and publish date. The view ids reuse the item_message names.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeInfoAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public HomeInfoAdapter() {
        super(R.layout.item_app_homeinfo);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable GzhAppItem item) {

        // Title, department and date are bound as given, with no formatting.
        holder.setText(R.id.item_message_title, item.getTitle());
        holder.setText(R.id.item_message_from, item.getPubDept());
        holder.setText(R.id.item_message_time, item.getPubDate());
    }
}
