/*
 * Message screen for a public account (公众号). It embeds MessageContainerFragment with the intent's
 * "key" extra and isShow set to false as arguments, and it finishes when ivBack is tapped.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 公众号消息
 */
public class GzhMessageActivity extends BaseActivity {

    private ImageView ivBack;
    private FrameLayout frameLayout;
    /**
     * Forwarded to the fragment unchanged; getStringExtra gives null when the intent has no "key"
     * extra.
     */
    private String key;
    private MessageContainerFragment messageContainerFragment;

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        switch(v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        View statusbar=findViewById(R.id.statusbar);
        // Colours the status bar area white with dark icons so they stay readable on the light
        // background.
        ImmersionBar.with(this)
                .statusBarView(statusbar)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        key=getIntent().getStringExtra("key");
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        messageContainerFragment=new MessageContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key",key);
        bundle.putBoolean("isShow",false);
        // Arguments are attached before the transaction so the fragment can read them once it is
        // created.
        messageContainerFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout,messageContainerFragment).commit();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gzh_message;
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
