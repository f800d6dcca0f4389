/*
 * Binds hot-app entries as an icon and a label, using either the default layout or one the caller
 * passes. An entry named 全部 whose isLocal is 1 gets a bundled icon instead of a network load.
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

/**
 * 首页热门应用adapter
 */
public class HomeHotAppAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public HomeHotAppAdapter(int layoutResId) {
        super(layoutResId);
    }

    public HomeHotAppAdapter() {
        super(R.layout.item_home_hot__app);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GzhAppItem item) {
        ImageView ivHotApp = helper.getView(R.id.ivHotApp);
        // Both conditions are needed: an item named "全部" whose isLocal is 0 still loads its own
        // icon through Glide.
        if (item.getName().equals("全部") && item.getIsLocal() == 1) {
            ivHotApp.setImageResource(R.mipmap.icon_hot_app_all);
        } else {
            // centerInside scales the icon down to fit without cropping.
            Glide.with(getContext()).load(item.getIcon()).centerInside().into(ivHotApp);
        }
        // An empty name clears the recycled row's old label.
        if (!TextUtils.isEmpty(item.getName()))
            helper.setText(R.id.tvHotApp, item.getName());
        else
            helper.setText(R.id.tvHotApp, "");
    }
}
