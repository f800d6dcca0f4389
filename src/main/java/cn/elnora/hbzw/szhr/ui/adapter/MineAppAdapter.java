/*
 * Shows the user's apps as rows with an icon loaded by Glide and a name. The icon loads with no
 * placeholder or error image.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MineAppAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {
    public MineAppAdapter() {
        super(R.layout.item_blx_mine_apps);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GzhAppItem item) {
        ImageView ivUsefulApp = holder.getView(R.id.ivUsefulApp);
        Glide.with(getContext()).load(item.getIcon()).into(ivUsefulApp);
        // A null or empty name is shown as blank text.
        holder.setText(R.id.tvUsefulApp, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
    }
}
