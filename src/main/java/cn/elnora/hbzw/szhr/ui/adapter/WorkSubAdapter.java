/*
 * Lists work items by name in a fixed row layout and shows a divider only on some rows.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkSubAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public WorkSubAdapter () {
        super(R.layout.item_work_content);
    }

    @Override
    protected void convert(@NonNull  BaseViewHolder baseViewHolder, GzhAppItem gzhAppItems) {
        int position = baseViewHolder.getLayoutPosition();
        // The divider shows at even layout positions, except on the last one. With five rows it
        // shows at 0 and 2, and row 4 hides it because it is last.
        if(position != getItemCount() - 1){
            baseViewHolder.setVisible(R.id.divider,position % 2 == 0);
        }else {
            baseViewHolder.setVisible(R.id.divider,false);
        }
        baseViewHolder.setText(R.id.item_work_sub_title,gzhAppItems.getName());
    }
}
