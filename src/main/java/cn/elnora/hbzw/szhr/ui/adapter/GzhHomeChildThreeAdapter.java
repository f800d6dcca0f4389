/*
 * Binds app items into a caller-supplied layout as an icon loaded through Glide with name and
 * description text. It uses the item's icon rather than its background image.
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

public class GzhHomeChildThreeAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public GzhHomeChildThreeAdapter(int id) {
        super(id);
    }

    public GzhHomeChildThreeAdapter(int id, @Nullable List<GzhAppItem> data) {
        super(id, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GzhAppItem gzhAppItem) {
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        Glide.with(getContext()).load(gzhAppItem.getIcon()).into(ivIcon);
        // Both chained setText calls act on the same holder, which setText returns.
        helper.setText(R.id.tvName, gzhAppItem.getName()).setText(R.id.tvDesc, gzhAppItem.getDescr());
    }
}
