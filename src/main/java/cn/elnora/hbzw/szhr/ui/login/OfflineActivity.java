/*
 * Shows a notice dialog that cannot be cancelled and that carries the text from the "data" extra.
 * The dialog's button opens MainActivity with action "dologin" and closes this screen. onCreate
 * builds the dialog and onResume shows it. goHomePage clears the dialog reference, so a later
 * resume rebuilds it the same way. The back key is intercepted: the first press sets isExit and
 * posts a message that clears it two seconds later, and a second press inside that window calls
 * finishAll on the application's lifecycle callbacks.
 */
package cn.elnora.hbzw.szhr.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.dialog.NotifyDialog;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;

public class OfflineActivity extends Activity {

    private NotifyDialog notifyDialog;
    private String tips;
    /**
     * Blocks repeated taps. Both listeners set it and nothing here clears it, so goHomePage runs
     * at most once per instance.
     */
    private boolean click=false;
    /**
     * True only during the two-second window after a first back press; any message handled by
     * mHandler resets it.
     */
    private Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
        // Read once and kept so onResume can rebuild the dialog with the same text.
        tips=getIntent().getStringExtra("data");
        notifyDialog = new NotifyDialog(this);
        notifyDialog.setTitle("温馨提示");
        notifyDialog.setNotify(tips);
        notifyDialog.setButton("确定");
        // Neither the back key nor an outside touch dismisses the dialog, which leaves the button
        // as the way forward.
        notifyDialog.setCancelable(false);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!click){
                    click=true;
                    goHomePage();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only after goHomePage has cleared it, for example when this activity is resumed
        // again before finishing.
        if(notifyDialog==null){
            notifyDialog = new NotifyDialog(this);
            notifyDialog.setTitle("温馨提示");
            notifyDialog.setNotify(tips);
            notifyDialog.setButton("确定");
            notifyDialog.setCancelable(false);
            notifyDialog.setCanceledOnTouchOutside(false);
            notifyDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!click){
                        click=true;
                        goHomePage();
                    }
                }
            });
        }
        notifyDialog.show();
    }

    /**
     * Bound to the looper of the thread that creates the activity; it receives only the delayed
     * message posted by exit.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit=false;
        }
    };

    /**
     * Example: a press at 0 s shows the toast; a press at 1.5 s calls finishAll; a press at 2.5 s
     * counts as a first press again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.show("再按一次后退键退出程序");
            //利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            GzhApplication.getInstance().getLifecycleCallbacks().finishAll();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void goHomePage() {
        // Dismissing before finish avoids leaving the dialog's window attached to a finished
        // activity; nulling the field tells onResume to rebuild.
        if (notifyDialog!=null){
            if(notifyDialog.isShowing()){
                notifyDialog.dismiss();
            }
            notifyDialog=null;
        }
        Intent intent=new Intent(GzhApplication.applicationContext,MainActivity.class);
        intent.putExtra("action","dologin");
        startActivity(intent);
        // Removes the notice from the back stack so returning from MainActivity does not show it
        // again.
        finish();
    }
}
