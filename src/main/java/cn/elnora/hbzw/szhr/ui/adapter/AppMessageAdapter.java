/*
 * Binds push-message history rows. Each record's JSON push body is parsed into PushData for the
 * title, content and source fields, while the time shown comes from the record's own push date.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.PushData;
import cn.elnora.hbzw.szhr.data.PushRecordItem;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AppMessageAdapter extends BaseQuickAdapter<PushRecordItem, BaseViewHolder> {
    public AppMessageAdapter() {
        super(R.layout.item_app_message);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @Nullable PushRecordItem item) {

        // Parsing happens per bind, so scrolling re-parses; an empty body binds empty texts.
        PushData pushData = GsonUtils.fromJson(item.getPushBody(), PushData.class);
        // A null parse result is replaced with an empty PushData, so the four setText calls below
        // never dereference null.
        if (pushData == null) pushData = new PushData();

        holder.setText(R.id.item_message_title, pushData.getTitle());
        holder.setText(R.id.item_message_time, item.getPushDate());
        holder.setText(R.id.item_message_content, pushData.getContent());
        holder.setText(R.id.item_message_publisher, pushData.getSource());
    }
}
