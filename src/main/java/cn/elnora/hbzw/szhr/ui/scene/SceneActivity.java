/*
 * Hosts a SceneFragment in a single container under a white status bar, passing it the launch
 * Intent's "key" extra and an isShow flag of false as arguments; the back icon finishes the
 * activity.
 */
package cn.elnora.hbzw.szhr.ui.scene;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class SceneActivity extends BaseActivity{

    private FrameLayout frameLayout;
    private String key;
    private SceneFragment sceneFragment;
    private ImageView ivBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        if(v.getId()==R.id.ivBack){
            finish();
        }
    }

    @Override
    protected void initView() {
        //设置状态栏
        View titleBar = findViewById(R.id.statusbar);
        // The status bar uses dark icons so they stay readable on the white bar.
        ImmersionBar.with(this).statusBarView(titleBar)
                .statusBarColor(R.color.color_ffffff)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true)
                .init();

        // May be null, for example when LiveFragment starts this activity without a "key" extra.
        key = getIntent().getStringExtra("key");
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        sceneFragment = new SceneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key",key);
        bundle.putBoolean("isShow",false);
        sceneFragment.setArguments(bundle);
        // Added only when no fragment was restored into the container, so recreation keeps one.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout,sceneFragment).commit();
        }
    }

    @Override
    protected void initData() {
    }
}
