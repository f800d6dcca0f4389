/*
 * Lists frequently asked questions, binding only each item's title into the caller-supplied
 * layout. The optional list passed to the constructor becomes the initial data.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.ProblemListItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 常见问题adapter
 */


public class HelpAdapter extends BaseQuickAdapter<ProblemListItem, BaseViewHolder> {

    public HelpAdapter(int id, @Nullable List<ProblemListItem> data) {
        super(id, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProblemListItem item) {
        helper.setText(R.id.tvQuestionTitle, item.getTitle());
    }
}
