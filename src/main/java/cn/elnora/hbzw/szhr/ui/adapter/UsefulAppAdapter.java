/*
 * Binds frequently used apps as icon-and-name cells. A locally added "全部" entry shows a bundled
 * icon instead of one loaded by Glide.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class UsefulAppAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    public UsefulAppAdapter (int layoutResId, List<GzhAppItem> usefulAppDataList) {
        super(layoutResId, usefulAppDataList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GzhAppItem appItem) {
        ImageView ivUsefulApp = baseViewHolder.getView(R.id.ivUsefulApp);
        // Both checks must hold. An entry named "全部" whose getIsLocal is not 1 still loads its
        // icon through Glide.
        if ("全部".equals(appItem.getName()) && appItem.getIsLocal() == 1) {
            ivUsefulApp.setImageResource(R.mipmap.ico_more_2_0);
        } else {
            Glide.with(getContext()).load(appItem.getIcon()).into(ivUsefulApp);
        }

        // An empty or null name leaves the text view as it was, whether that is the layout default
        // or a recycled row's text.
        if (!TextUtils.isEmpty(appItem.getName()))
            baseViewHolder.setText(R.id.tvUsefulApp, appItem.getName());
    }
}
