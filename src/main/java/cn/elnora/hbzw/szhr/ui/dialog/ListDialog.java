/*
 * Shows a bottom sheet listing LegalTypeItem rows and reports the one tapped. The constructor
 * builds a full-width, bottom-anchored window with an empty adapter; show(list) then swaps in the
 * data, sizes the list against the screen height and displays the dialog. A tap passes the item to
 * the registered listener and closes the dialog.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragmentActivity;
import cn.elnora.hbzw.szhr.data.LegalTypeItem;
import cn.elnora.hbzw.szhr.ui.adapter.LegalTypeAdapter;
import cn.elnora.hbzw.szhr.ui.adapter.MyOnItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ListDialog extends Dialog {

    private RecyclerView recyclerView;
    private TextView tvCancel;

    private LegalTypeAdapter adapter;
    private MyOnItemClickListener<LegalTypeItem> myOnItemClickListener;
    /**
     * Starts as an empty reference, so get() returns null until the constructor replaces it.
     */
    private WeakReference<Context> mContext = new WeakReference<>(null);

    public MyOnItemClickListener<LegalTypeItem> getMyOnItemClickListener() {
        return myOnItemClickListener;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener<LegalTypeItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public ListDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        this.setContentView(R.layout.dialog_list);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Width matches the screen and height wraps the content, so with bottom gravity the sheet
        // sits flush along the bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        recyclerView = findViewById(R.id.recycle);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext.get(), RecyclerView.VERTICAL, false));
        adapter = new LegalTypeAdapter(R.layout.item_legaltype, new ArrayList<LegalTypeItem>());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item is read from the adapter's current data at the tapped position, which
                // is the list last passed to show.
                LegalTypeItem legalDutyParty = (LegalTypeItem) adapter.getData().get(position);
                // Dismissal sits inside the listener check, so without a listener a tap leaves the
                // dialog open.
                if (myOnItemClickListener != null) {
                    myOnItemClickListener.onItemClick(legalDutyParty);
                    dismiss();
                }

            }
        });
        recyclerView.setAdapter(adapter);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * The constructor's context must be a BaseFragmentActivity, since it is cast below to read the
     * screen size, and list must not be null because its size is read.
     */
    public void show(List<LegalTypeItem> list) {
        if (recyclerView != null && adapter != null) {
            adapter.setNewInstance(list);
        }
        // Every row is taken to be 55.5dp tall, converted to pixels for the current screen; the
        // real row height is never measured.
        int height = AutoSizeUtils.dp2px(mContext.get(), 55.5f);
        BaseFragmentActivity activity = (BaseFragmentActivity) mContext.get();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int max = dm.heightPixels;

        // 列表高度超过屏幕 3/4 时限制高度
        int height_all = height * list.size();
        // Multiplying before dividing truncates only once: a 2000-pixel screen gives 1500. With
        // 150-pixel rows, 12 items need 1800 and are capped at 1500 so the list scrolls, while 8
        // items need 1200 and wrap.
        int h = max * 3 / 4;
        if (height_all > h) {
            // LinearLayout params assume the RecyclerView's parent is a LinearLayout. A shorter
            // list later wraps its content again.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
            recyclerView.setLayoutParams(params);
        } else {
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        recyclerView.requestLayout();
        show();
    }


}
