/*
 * Shows a list that mixes two row kinds, chosen by each item's view type. Type 1 uses
 * scene_right_one_item with an image and the type name. Type 0 uses scene_right_two_item with an
 * icon and the app name.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class SceneRightAdapter extends BaseMultiItemQuickAdapter<GzhAppItem, BaseViewHolder> {

    public SceneRightAdapter(@Nullable List<GzhAppItem> data) {
        super(data);
        addItemType(1, R.layout.scene_right_one_item);
        addItemType(0, R.layout.scene_right_two_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, GzhAppItem appItem) {
        // The view type comes from GzhAppItem as the library's multi-item entity. Type 1 passes
        // the value returned by getId to Glide as the image source.
        if (baseViewHolder.getItemViewType() == 1) {
            ImageView imageView = baseViewHolder.getView(R.id.ivImg);
            Glide.with(getContext()).load(appItem.getId()).into(imageView);
            baseViewHolder.setText(R.id.tvName, appItem.getTypeName());
        } else {
            ImageView ivUsefulApp = baseViewHolder.getView(R.id.ivUsefulApp);
            Glide.with(getContext()).load(appItem.getIcon()).into(ivUsefulApp);
            // A null or empty name is bound as "", so a recycled row shows no earlier name.
            baseViewHolder.setText(R.id.tvUsefulApp, TextUtils.isEmpty(appItem.getName()) ? "" : appItem.getName());
        }
    }
}
