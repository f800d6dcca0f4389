/*
 * Binds app entries of a category list into a layout chosen by the caller, which must contain the
 * root, name, description and image views used here. The image falls back to a default app
 * drawable while loading or on error.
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

import java.util.List;

public class GzhClassfiyAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {


    public GzhClassfiyAdapter(int id, @Nullable List<GzhAppItem> data) {
        super(id, data);
    }

    public GzhClassfiyAdapter(int id) {
        super(id);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, GzhAppItem item) {
        // With focus in touch mode off, a tap on the root goes straight to the click instead of
        // first taking focus.
        helper.getView(R.id.rlRootView).setFocusableInTouchMode(false);
        helper.setText(R.id.tvClassfiyAppName, item.getName());
        helper.setText(R.id.tvClassfiyAppDesc, item.getDescr());
        ImageView ivClassfiyApp = helper.getView(R.id.ivClassfiyApp);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.gzh_page_one_app_item)
                .placeholder(R.drawable.gzh_page_one_app_item);
        Glide.with(getContext())
                .load(item.getBgImage())
                .apply(options)
                .into(ivClassfiyApp);
    }
}
