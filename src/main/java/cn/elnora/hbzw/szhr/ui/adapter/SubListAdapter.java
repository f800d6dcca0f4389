/*
 * Binds apps into a fixed list row with a background image, a title from the name and a content
 * line from the description. TypeAppAdapter creates one of these for each type 0 group, shows it
 * as a vertical list and forwards its item clicks.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class SubListAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public SubListAdapter () {
        super(R.layout.item_caring_sub_list);
    }


    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, GzhAppItem app) {

        ImageView imageView = baseViewHolder.findView(R.id.iv_bg);
        Glide.with(getContext()).load(app.getBgImage()).into(imageView);
        baseViewHolder.setText(R.id.tv_title, app.getName());
        baseViewHolder.setText(R.id.tv_content, app.getDescr());
    }


}
