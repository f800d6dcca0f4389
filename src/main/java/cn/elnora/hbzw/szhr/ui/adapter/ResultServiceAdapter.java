/*
 * Lists search-result services, each with an icon loaded by Glide from its URL and a name in which
 * every occurrence of the keyword is coloured. The keyword is held in the adapter and read only at
 * bind time, so rows show a new keyword only once they are rebound.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ResultServiceAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    /**
     * Empty means no colouring, and TextUtils.isEmpty also treats null as no keyword.
     */
    private String keyword = "";

    public ResultServiceAdapter (int layoutResId) {
        super(layoutResId);
    }

    public String getKeyword () {
        return keyword;
    }

    public void setKeyword (String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GzhAppItem appItem) {

        String content = appItem.getName();
        SpannableString spannableString = new SpannableString(content);
        if (!TextUtils.isEmpty(keyword)) {
            // Matches are found from the end. After each one, the text is cut just before it, so
            // every earlier offset stays valid in the full name. For "ABAB" with keyword "AB",
            // spans cover 2 to 4, then 0 to 2, and then the search stops.
            int keyInt = content.lastIndexOf(keyword);
            while (keyInt != -1) {
                Log.e("adapter", content.lastIndexOf(keyword) + "---keyword");
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_079CFB)), keyInt, keyInt + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content = content.substring(0, keyInt);
                keyInt = content.lastIndexOf(keyword);
            }
        }

        baseViewHolder
                .setImageResource(R.id.ivServiceIcon, R.mipmap.icon_record_push)
                .setText(R.id.tvContent, spannableString);
        ImageView ivServiceIcon = baseViewHolder.getView(R.id.ivServiceIcon);
        Glide.with(getContext()).load(appItem.getIcon()).into(ivServiceIcon);
    }
}
