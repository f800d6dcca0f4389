/*
 * Binds each position entry of the picker list into the row layout the caller supplies, and shows
 * only the entry's name.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GetPositionRsp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PickPositionAdapter extends BaseQuickAdapter<GetPositionRsp, BaseViewHolder> {
    public PickPositionAdapter (int layoutResId, List<GetPositionRsp> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GetPositionRsp getPositionRsp) {
        // The icon view is set gone on every bind, so no row ever shows it or leaves space for it.
        baseViewHolder.setGone(R.id.ivIcon, true)
                .setText(R.id.tvName, getPositionRsp.getName());
    }
}
