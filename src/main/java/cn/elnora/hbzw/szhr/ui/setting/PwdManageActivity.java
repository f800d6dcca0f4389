/*
 * Settings screen that offers two ways to change a password. One row opens ResetPwdActivity with
 * flag "0", and the other opens ChangePhoneActivity with flag "1"; both use request code 99. When
 * either child returns result 101 for that request, this screen sets result 101 and finishes as
 * well, so its caller sees the same outcome. Any other result leaves the screen open.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 密码管理：修改密码（旧密码） / 重置密码（先验证手机）。子页面返回 101 时一并返回 101
 */
public class PwdManageActivity extends BaseActivity {

    /**
     * Handles only the three views registered as click targets in initView; any other id falls
     * through and does nothing.
     */
    @Override
    protected void singleClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llModifyPwd:
                intent = new Intent(mContext, ResetPwdActivity.class);
                // The flag extra tells the opened screen which mode to run in. Both rows share
                // request code 99, which onActivityResult checks.
                intent.putExtra("flag", "0");
                startActivityForResult(intent, 99);
                break;
            case R.id.llResetPwd:
                intent = new Intent(mContext, ChangePhoneActivity.class);
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 99);
                break;
        }
    }

    @Override
    protected void initView() {
        View statusBar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusBar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.llModifyPwd).setOnClickListener(this);
        findViewById(R.id.llResetPwd).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_manage;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 101 result from either child is passed up unchanged. A cancel or any other code is
        // ignored here.
        if (requestCode == 99 && resultCode == 101) {
            setResult(101);
            finish();
        }
    }
}
