/*
 * Single-choice list of feedback question types: the chosen position is held in selectPos, and
 * only that row shows its check mark.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.SymBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class FeedBackQuestionAdapter extends BaseQuickAdapter<SymBean.DictsBean, BaseViewHolder> {

    //  设置一个选择位置的标志变量
    private int selectPos = -1;

    public FeedBackQuestionAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SymBean.DictsBean item) {
        helper.setText(R.id.tvQuestionName, item.getTitle());
        // The mark is matched against the row's layout position, so selectPos must be given in the
        // same terms.
        helper.setVisible(R.id.ivSelect, selectPos == helper.getLayoutPosition());
    }

    public int getSelectPos() {
        return selectPos;
    }

    /**
     * Stores the new choice and rebinds every row, which hides the old mark; -1 leaves no row
     * marked.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }
}
