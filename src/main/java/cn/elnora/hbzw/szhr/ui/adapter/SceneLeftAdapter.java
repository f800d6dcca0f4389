/*
 * Draws a column of group names with one row marked as selected: accent text, a white background
 * and a visible line. Other rows get grey text on a transparent background. The selection is kept
 * as an adapter position in selectIndex, which starts at the first row.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SceneLeftAdapter extends BaseQuickAdapter<GzhAppGroup, BaseViewHolder> {

    //选中标记
    private int selectIndex = 0;

    public SceneLeftAdapter (int layoutResId) {
        super(layoutResId);
    }

    public int getSelectIndex () {
        return selectIndex;
    }

    public void setSelectIndex (int selectIndex) {
        // The same index returns without any rebind. Moving from 0 to 3 rebinds only rows 0 and 3,
        // so row 0 loses its mark and row 3 gains it.
        if(this.selectIndex == selectIndex) return;
        int select_old = this.selectIndex;
        this.selectIndex = selectIndex;
        notifyItemChanged(select_old);
        notifyItemChanged(this.selectIndex);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GzhAppGroup appItem) {
        TextView tvName = baseViewHolder.getView(R.id.tvName);
        // Both branches set the line, the text colour and the background, so a recycled row never
        // keeps another row's marking.
        if (baseViewHolder.getBindingAdapterPosition() == selectIndex) {
            baseViewHolder.setVisible(R.id.viewline, true);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_079CFB));
            tvName.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
        } else {
            baseViewHolder.setVisible(R.id.viewline, false);
            tvName.setTextColor(getContext().getResources().getColor(R.color.color_888888));
            tvName.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
        tvName.setText(appItem.getTypeName());
    }
}
