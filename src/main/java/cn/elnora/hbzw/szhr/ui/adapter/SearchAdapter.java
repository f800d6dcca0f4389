/*
 * Binds search hits with their display order, their name, and a category label whose text and
 * background depend on the category code.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public SearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, GzhAppItem appItem) {
        // Category "01" gets the label "服务" with bg_item_search_work. Any other value, null
        // included, gets "办事" with bg_item_search_service.
        baseViewHolder.setText(R.id.tvIndex, appItem.getDisplayOrder())
                .setText(R.id.tvContent, appItem.getName())
                .setText(R.id.tvCategory, "01".equals(appItem.getCategory()) ? "服务" : "办事")
                .setBackgroundResource(R.id.tvCategory, "01".equals(appItem.getCategory()) ? R.drawable.bg_item_search_work : R.drawable.bg_item_search_service);
    }
}
