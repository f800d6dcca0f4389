/*
 * Lists cards by name, each with an action button whose label depends on the mode passed in at
 * construction.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.CardItemData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SystemCardAdapter extends BaseQuickAdapter<CardItemData, BaseViewHolder> {
    /**
     * Fixed for the adapter's life. Only 0 and 1 give the button a label; any other value leaves
     * its text untouched.
     */
    private int type;

    public SystemCardAdapter(int type){
        super(R.layout.item_add_card);
        this.type = type;
        
        // Taps on the button reach the host's item child click listener, not the row's item click
        // listener.
        addChildClickViewIds(R.id.item_card_handle);
    }

    @Override
    protected void convert(@NonNull  BaseViewHolder baseViewHolder, CardItemData cardItemData) {
        switch (type){
            case 0:
                baseViewHolder.setText(R.id.item_card_handle,"申领证件");
                break;
            case 1:
                baseViewHolder.setText(R.id.item_card_handle,"添加证件");
                break;
        }
        baseViewHolder.setText(R.id.item_card_name,cardItemData.getCardName());
    }
}
