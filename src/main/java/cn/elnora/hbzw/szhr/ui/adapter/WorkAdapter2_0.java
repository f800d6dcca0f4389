/*
 * Binds app-type entries into a fixed card that shows the type name over a background image loaded
 * by Glide from the type's image URL.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.HandleAppBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Each item is one nested TypeAppMapBean record from the handle-app response and gets one card.
 */
public class WorkAdapter2_0 extends BaseQuickAdapter<HandleAppBean.DataBean.TypeAppMapBean, BaseViewHolder> {

    public WorkAdapter2_0 () {
        super(R.layout.item_work2_0);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, HandleAppBean.DataBean.TypeAppMapBean typeApp) {

        baseViewHolder.setText(R.id.tvName, typeApp.getTypeName());
        ImageView imageView = baseViewHolder.getView(R.id.ivBackground);
        Glide.with(getContext()).load(typeApp.getTypeImage()).into(imageView);

    }
}
