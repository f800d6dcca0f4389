/*
 * Builds a one-row input from an inflated layout that holds a title, an edit field and a clear
 * icon. The title comes from the title attribute. The icon is visible only while the field has
 * focus and holds text, and both focus changes and text edits call updateClear to keep it that
 * way. Tapping the icon empties the field, and the text watcher then hides the icon.
 */
package cn.elnora.hbzw.szhr.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

/**
 * 标题 + 输入框 + 清除按钮的一行
 */
public class EditClearItemView extends LinearLayout {
    private final EditText etContent;
    private final ImageView ivClear;

    public EditClearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_edit_clear_item, this, true);
        TextView tvTitle = findViewById(R.id.tvItemTitle);
        etContent = findViewById(R.id.etItemContent);
        ivClear = findViewById(R.id.ivItemClear);
        // The TypedArray is recycled right after the title is read. Without the title attribute,
        // getString gives null and the title shows empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditClearItemView);
        tvTitle.setText(a.getString(R.styleable.EditClearItemView_title));
        a.recycle();
        ivClear.setOnClickListener(v -> etContent.setText(""));
        etContent.setOnFocusChangeListener((v, hasFocus) -> updateClear());
        etContent.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
    }

    private void updateClear() {
        // Example: a focused field holding "a" shows the icon. A focused empty field, or an
        // unfocused field with text, hides it with GONE, so the row frees that space.
        ivClear.setVisibility(etContent.hasFocus() && etContent.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        etContent.setText(text);
    }

    public String getText() {
        return etContent.getText().toString();
    }
}
