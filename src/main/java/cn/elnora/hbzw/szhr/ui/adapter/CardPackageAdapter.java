/*
 * Binds the card-package list. Each card's icon and background load through Glide, and its action
 * button is labelled by whether the card is already held and how it is obtained.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.CardItemData;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CardPackageAdapter extends BaseQuickAdapter<CardItemData, BaseViewHolder> {
    public CardPackageAdapter() {
        super(R.layout.item_card_list);
        // Taps on the action button are reported through the adapter's child-click listener rather
        // than the row click.
        addChildClickViewIds(R.id.item_card_handle);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CardItemData item) {
        helper.setText(R.id.item_card_name, item.getCardName());
        ImageView cardIcon = helper.getView(R.id.item_card_icon);
        Glide.with(getContext()).load(item.getCerIcon()).into(cardIcon);

        ImageView cardBg = helper.getView(R.id.iv_back_ground);
        Glide.with(getContext()).load(item.getCerPicture()).into(cardBg);

        // An empty uuid means no card is held yet: insMode "01" offers adding and "02" offers
        // claiming. Every other case, such as a uuid of "" with insMode "03", falls to the details
        // branch and shows the certificate name and number.
        if (item.getUuid().isEmpty() && item.getInsMode().equals("01")) {
            helper.setText(R.id.item_card_handle, "添加并使用");
            helper.setText(R.id.item_card_username, "未添加");
            helper.setText(R.id.item_card_number, "");
        } else if (item.getUuid().isEmpty() && item.getInsMode().equals("02")) {
            helper.setText(R.id.item_card_handle, "去领取");
            helper.setText(R.id.item_card_username, "未领取");
            helper.setText(R.id.item_card_number, "");
        } else {
            helper.setText(R.id.item_card_handle, "查看详情");
            helper.setText(R.id.item_card_username, item.getCertificateName());
            helper.setText(R.id.item_card_number, item.getCertificateNo());
        }
    }
}
