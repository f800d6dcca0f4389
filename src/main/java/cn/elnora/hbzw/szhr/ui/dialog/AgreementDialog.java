/*
 * Shows a non-cancelable consent dialog whose body text links two bracketed titles, the service
 * agreement and the privacy policy, to a web page activity. The constructor builds the whole view,
 * formats the body from a string resource with the app name, and attaches one clickable span to
 * each title. The two bottom buttons do not close the dialog; they pass their view id to the
 * registered MyDialogClickListener, which has to dismiss it, since back presses and outside
 * touches are disabled.
 */
package cn.elnora.hbzw.szhr.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

import java.lang.ref.WeakReference;

public class AgreementDialog extends Dialog {
    private TextView tvAgreement;
    private TextView tvNo;
    private TextView tvYes;
    private TextView title;
    /**
     * Held weakly so the dialog does not keep the context alive; each use calls get() at the
     * moment it needs the context.
     */
    private WeakReference<Context> mContext;

    private MyDialogClickListener myDialogClickListener;

    public MyDialogClickListener getMyDialogClickListener() {
        return myDialogClickListener;
    }

    public void setMyDialogClickListener(MyDialogClickListener myDialogClickListener) {
        this.myDialogClickListener = myDialogClickListener;
    }

    public void setLeftText(String str) {
        if (tvNo != null) {
            tvNo.setText(str);
        }
    }

    public void setRightText(String str) {
        if (tvYes != null) {
            tvYes.setText(str);
        }
    }


    public AgreementDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        this.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvAgreement = root.findViewById(R.id.tvAgreement);
        tvNo = root.findViewById(R.id.tvNo);
        tvYes = root.findViewById(R.id.tvYes);
        title = root.findViewById(R.id.title);

        // The title is the app name followed by a fixed suffix naming the user agreement and
        // privacy policy.
        title.setText(getContext().getText(R.string.app_name) + "用户协议及隐私政策");

        // The body resource is formatted with the app name as its argument, and both bracketed
        // titles must appear in the result because their positions are looked up in it next.
        String str = mContext.get().getString(R.string.agreement_new, mContext.get().getString(R.string.app_name));

        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // lastIndexOf picks the final occurrence, so if a title appears more than once only the
        // last one becomes a link.
        int startIndex = str.lastIndexOf("《服务协议》");
        int startIndex1 = str.lastIndexOf("《隐私政策》");

        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 服务协议
                Intent intent = new Intent(mContext.get(), MineToWebActivity.class);
                // Opens the web activity on the agreement page; the privacy span below sends the
                // same source tag and differs only in its url.
                intent.putExtra("from", "splash");
                intent.putExtra("url", "http://docs.example/privacy/agreement.html");
                mContext.get().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling and then replaces only the colour and drops the
                // underline.
                super.updateDrawState(ds);
                // 设置显示颜色
                ds.setColor(mContext.get().getResources().getColor(R.color.color_079CFB));
                // 设置否显示下划线
                ds.setUnderlineText(false);
            }
        };
        // The end offset adds 6, the length of the bracketed title including both brackets, so a
        // title starting at index 40 spans 40 to 46; the inclusive flags let text inserted at
        // either edge join the span.
        builder.setSpan(click, startIndex, startIndex + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan click1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 隐私政策
                Intent intent = new Intent(mContext.get(), MineToWebActivity.class);
                intent.putExtra("url", "http://docs.example/privacy/privacy.html");
                intent.putExtra("from", "splash");
                mContext.get().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 设置显示颜色
                ds.setColor(mContext.get().getResources().getColor(R.color.color_079CFB));
                // 设置否显示下划线
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(click1, startIndex1, startIndex1 + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());//加这一句链接才可以被点击
        tvAgreement.setHintTextColor(mContext.get().getResources().getColor(android.R.color.transparent));
        tvAgreement.setText(builder);


        // Both buttons forward only the clicked view's id, so the listener tells them apart by
        // comparing it with the button ids and must dismiss the dialog itself.
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogClickListener != null) {
                    myDialogClickListener.clickOnView(v.getId());
                }
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogClickListener != null) {
                    myDialogClickListener.clickOnView(v.getId());
                }
            }
        });
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

    }

    /**
     * Replaces the body with the given plain string, so the two clickable titles built in the
     * constructor no longer appear.
     */
    public void setContent(String string) {
        if (tvAgreement != null) {
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());//加这一句链接才可以被点击
            tvAgreement.setHintTextColor(mContext.get().getResources().getColor(android.R.color.transparent));
            tvAgreement.setText(string);
        }
    }

    /**
     * GONE also removes the title's layout space, unlike INVISIBLE.
     */
    public void showTitle(boolean flag) {
        if (title != null) {
            title.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

}
