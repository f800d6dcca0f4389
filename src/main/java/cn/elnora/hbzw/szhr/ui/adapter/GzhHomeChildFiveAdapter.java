/*
 * Binds app items into a caller-supplied layout, showing each item's background image through
 * Glide plus its name and description. The optional list in the second constructor seeds the data.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class GzhHomeChildFiveAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {


    public GzhHomeChildFiveAdapter(int id) {
        super(id);
    }

    public GzhHomeChildFiveAdapter(int id, @Nullable List<GzhAppItem> data) {
        super(id, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GzhAppItem item) {
        ImageView ivBg = helper.getView(R.id.ivBg);
        Glide.with(getContext()).load(item.getBgImage()).into(ivBg);
        // setText returns the holder, so the two text fields are set in one chain.
        helper.setText(R.id.tvName, item.getName()).setText(R.id.tvDesc, item.getDescr());
    }
}
