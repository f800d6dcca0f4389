/*
 * Shows a bottom dialog offering three map apps and a cancel entry. Callers hide unavailable apps
 * with setMapTyps and register a single click listener; every entry, cancel included, forwards its
 * view to that listener and then closes the dialog, so the listener identifies the choice by view
 * id.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;

/**
 * 地图导航弹出框
 */
public class MapsDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel, tvGaoDe, tvBaiDu, tvTengXun;
    private View.OnClickListener onClickListener;

    /**
     * 底部展示类型
     *
     * @param context context
     */
    public MapsDialog(Context context) {
        // Uses the default dialog theme, unlike the other dialogs here, so the transparent
        // background set in init is what removes the default window background.
        super(context);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context context
     */
    private void init(Context context) {

        Window window = getWindow();

        //设置背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_map_pick, null);
        setContentView(view);

        //初始化参数
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // With bottom gravity, y is measured up from the bottom edge, so the sheet floats 20
        // pixels above it.
        params.y = 20;
        window.setAttributes(params);

        //获取布局对象
        tvCancel = view.findViewById(R.id.tvCancel);
        tvGaoDe = view.findViewById(R.id.tvGaoDe);
        tvBaiDu = view.findViewById(R.id.tvBaiDu);
        tvTengXun = view.findViewById(R.id.tvTengXun);

        //添加监听
        tvCancel.setOnClickListener(this);
        tvGaoDe.setOnClickListener(this);
        tvBaiDu.setOnClickListener(this);
        tvTengXun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four known ids reach the listener; any other view using this dialog as its
        // click listener is ignored.
        switch (v.getId()) {
            case R.id.tvGaoDe:
            case R.id.tvBaiDu:
            case R.id.tvTengXun:
            case R.id.tvCancel:
                // The listener runs before dismiss, while the dialog is still showing.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    //设置点击回调
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    //设置弹出框样式
    public void setMapTyps(boolean isGaoDeShow, boolean isBaiDuShow, boolean isTengxxunShow) {
        if (tvGaoDe != null) {
            tvGaoDe.setVisibility(isGaoDeShow ? View.VISIBLE : View.GONE);
        }
        if (tvBaiDu != null) {
            tvBaiDu.setVisibility(isBaiDuShow ? View.VISIBLE : View.GONE);
        }
        if (tvTengXun != null) {
            tvTengXun.setVisibility(isTengxxunShow ? View.VISIBLE : View.GONE);
        }
    }
}
