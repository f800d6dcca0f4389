/*
 * Binds apps into a fixed icon tile with the app name and an icon loaded by Glide from the icon
 * URL. The layout is fixed in the constructor, so callers pass only data.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TopAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public TopAdapter () {
        super(R.layout.item_caring_app);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GzhAppItem appItem) {

        baseViewHolder.setText(R.id.tv_name, appItem.getName());
        ImageView iv_icon = baseViewHolder.getView(R.id.iv_icon);
        Glide.with(getContext()).load(appItem.getIcon()).into(iv_icon);
    }
}
