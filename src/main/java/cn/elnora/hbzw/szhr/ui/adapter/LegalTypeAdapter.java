/*
 * Writes each LegalTypeItem's title into the tvSocer view of a row. The caller supplies the layout
 * and the first data list, so any layout it passes must contain tvSocer.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.LegalTypeItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LegalTypeAdapter extends BaseQuickAdapter<LegalTypeItem, BaseViewHolder> {
    public LegalTypeAdapter(int layoutResId, @Nullable List<LegalTypeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LegalTypeItem item) {
        holder.setText(R.id.tvSocer, item.getTitle());
    }
}
