/*
 * Lists search-result items by name only, colouring every occurrence of the keyword held in the
 * adapter. The keyword is read at bind time, so rows change only when they are rebound.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ResultWorkAdapter extends BaseQuickAdapter<GzhAppItem, BaseViewHolder> {

    /**
     * An empty keyword, or null, turns the colouring off.
     */
    private String keyword = "";

    public ResultWorkAdapter (int layoutResId) {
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
            // For "aaa" with keyword "aa", only 1 to 3 is coloured. The text is then cut to "a",
            // which holds no further match, so overlapping occurrences are marked only from the
            // end.
            int keyInt = content.lastIndexOf(keyword);
            while (keyInt != -1) {
                Log.e("adapter", content.lastIndexOf(keyword) + "---keyword");
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_079CFB)), keyInt, keyInt + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content = content.substring(0, keyInt);
                keyInt = content.lastIndexOf(keyword);
            }
        }

        baseViewHolder.setText(R.id.tvContent, spannableString);
    }
}
