/*
 * Shows GzhAppItem entries as rows with a title, publishing department, date and one thumbnail.
 * The thumbnail field holds JSON text for an array of ThumbnailItem, and only the first element's
 * url is shown.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.ThumbnailItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

public class HomeVerticalAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {
    public HomeVerticalAdapter() {
        super(R.layout.item_home_vertical_info);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GzhAppItem item) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        holder.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvArea, item.getPubDept())
                .setText(R.id.tvTime, item.getPubDate());
        try {
            Gson gson = new Gson();
            // Gson turns the field into an array. Only index 0 is read, so any further thumbnails
            // are never shown.
            ThumbnailItem[] thumbnailItems = gson.fromJson(item.getThumbnail(), ThumbnailItem[].class);
            Glide.with(getContext())
                    .load(thumbnailItems[0].getUrl())
                    .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                    .fitCenter()
                    .into(ivImg);
        } catch (Exception e) {
            // Any failure lands here: malformed JSON, a null field (Gson returns null), or an
            // empty array such as "[]" whose index 0 throws. The image then falls back to
            // bg_cornr_e4e2e2.
            Glide.with(getContext())
                    .load("")
                    .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                    .fitCenter()
                    .into(ivImg);
        }
    }
}
