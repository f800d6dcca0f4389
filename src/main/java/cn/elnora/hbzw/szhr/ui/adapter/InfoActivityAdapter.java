/*
 * Shows NoticeListBean notices in the same row layout that HomeVerticalAdapter uses. Here the time
 * view shows gmtCreate, and the thumbnail is again the first url of a JSON array in the thumbnail
 * field.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.NoticeListBean;
import cn.elnora.hbzw.szhr.data.ThumbnailItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;

public class InfoActivityAdapter extends BaseQuickAdapter<NoticeListBean, BaseViewHolder> {
    public InfoActivityAdapter() {
        super(R.layout.item_home_vertical_info);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NoticeListBean item) {
        ImageView ivImg = holder.getView(R.id.ivImg);
        holder.setText(R.id.tvTitle, item.getTitle())
                .setText(R.id.tvArea, item.getPubDept())
                .setText(R.id.tvTime, item.getGmtCreate());
        try {
            Gson gson = new Gson();
            // Only the first parsed ThumbnailItem is used. Further array elements are never shown.
            ThumbnailItem[] thumbnailItems = gson.fromJson(item.getThumbnail(), ThumbnailItem[].class);
            Glide.with(getContext())
                    .load(thumbnailItems[0].getUrl())
                    .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                    .fitCenter()
                    .into(ivImg);
        } catch (Exception e) {
            // Reached when parsing fails, the field is null, or the array is empty, for example
            // "[]". The row then shows the bg_cornr_e4e2e2 drawable instead of a thumbnail.
            Glide.with(getContext())
                    .load("")
                    .error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2))
                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                    .fitCenter()
                    .into(ivImg);
        }

    }
}
