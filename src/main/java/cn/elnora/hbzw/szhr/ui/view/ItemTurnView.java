/*
 * A clickable row inflated from a layout with a title and a content text. The title comes from the
 * title attribute, and callers read and write the content through setContent and getContent.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

/**
 * 标题 + 内容 + 箭头的可点击一行
 */
public class ItemTurnView extends LinearLayout {
    private final TextView tvContent;

    public ItemTurnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_turn, this, true);
        TextView tvTitle = findViewById(R.id.tvItemTitle);
        tvContent = findViewById(R.id.tvItemContent);
        // The TypedArray is recycled right after reading. If the title attribute is missing, the
        // title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemTurnView);
        tvTitle.setText(a.getString(R.styleable.ItemTurnView_title));
        a.recycle();
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public String getContent() {
        return tvContent.getText().toString();
    }

    /**
     * Sets the listener on the whole row, so a tap anywhere in it triggers the click.
     */
    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
