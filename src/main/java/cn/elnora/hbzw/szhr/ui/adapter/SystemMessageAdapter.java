/*
 * Lists pushed system messages. Title, content and source come from the JSON body of each push
 * record, and the time comes from the record's own push date.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.PushData;
import cn.elnora.hbzw.szhr.data.PushRecordItem;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SystemMessageAdapter extends BaseQuickAdapter<PushRecordItem, BaseViewHolder> {
    public SystemMessageAdapter() {
        super(R.layout.item_system_message);
    }

    @Override
    protected void convert(@NonNull  BaseViewHolder baseViewHolder, PushRecordItem pushRecordItem) {
        // The body is parsed again on every bind. An empty body binds empty texts.
        PushData data = GsonUtils.fromJson(pushRecordItem.getPushBody(), PushData.class);
        // Parsing returns null for such a body, so a new PushData is used and the getters below
        // always have an object to read.
        if (data == null) data = new PushData();
        baseViewHolder.setText(R.id.item_message_title, data.getTitle());
        // The time is read from the record itself, so it shows even when the body does not parse.
        baseViewHolder.setText(R.id.item_message_time,pushRecordItem.getPushDate());
        baseViewHolder.setText(R.id.item_message_content,data.getContent());
        baseViewHolder.setText(R.id.item_message_publisher,data.getSource());
    }
}
