/*
 * Hosts two message tabs, app messages and system messages, in a ViewPager. A search box opens
 * MsgSearchResultActivity for the current tab's type. Child pages call reload() through the static
 * instance when no one is logged in; onResume then rebuilds both tabs once a uuid has been stored.
 * The "msgSearch" bus key clears the search box.
 */
package cn.elnora.hbzw.szhr.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.ui.adapter.InfoViewPagerAdapter;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.flyco.tablayout.SlidingTabLayout;
import com.kongzue.dialogx.dialogs.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 消息中心：应用消息("02")、系统消息("01")两个标签页，顶部搜索当前标签页的消息
 */
public class MessageContainerFragment extends BaseFragment {
    /**
     * Set in the constructor, so it points at the most recently created instance and is null until
     * one exists.
     */
    private static MessageContainerFragment instance;
    /**
     * Indexed by tab position: tab 0 (app) sends "02", tab 1 (system) sends "01".
     */
    private static final String[] VALUES = {"02", "01"};

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private EditText etSearch;
    private InfoViewPagerAdapter pagerAdapter;
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays true across resumes until a uuid is found, so the rebuild runs on the first resume
     * after login.
     */
    private boolean needReload;

    public MessageContainerFragment() {
        instance = this;
    }

    public static MessageContainerFragment getInstance() {
        return instance;
    }

    /**
     * 未登录时由子页调用：登录回来后重建两个标签页，使其重新加载
     */
    public void reload() {
        needReload = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_container;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        // Arguments are optional: with none, the title is hidden and the first tab is shown.
        boolean isShow = args != null && args.getBoolean("isShow");
        String key = args == null ? null : args.getString("key");
        rootView.findViewById(R.id.tvTitle).setVisibility(isShow ? View.VISIBLE : View.GONE);
        tabLayout = rootView.findViewById(R.id.msgTabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        etSearch = rootView.findViewById(R.id.etSearch);
        createFragments();
        pagerAdapter = new InfoViewPagerAdapter(getChildFragmentManager(), Arrays.asList("应用消息", "系统消息"), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Only key "01" changes the start tab. Any other value, or none, leaves tab 0.
        if ("01".equals(key)) {
            viewPager.setCurrentItem(1);
        }
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                String keyword = etSearch.getText().toString();
                if (TextUtils.isEmpty(keyword.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }
                Intent intent = new Intent(getContext(), MsgSearchResultActivity.class);
                // Example: on the system tab, getCurrentItem is 1, so "01" is sent with the
                // untrimmed keyword.
                intent.putExtra("value", VALUES[viewPager.getCurrentItem()]);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
            return false;
        });
        // Because of LiveDataBus, only "msgSearch" events posted after this fragment subscribes
        // clear the box.
        LiveDataBus.get().with("msgSearch").observe(this, o -> etSearch.setText(""));
    }

    private void createFragments() {
        // Cleared first, so a rebuild replaces the two pages instead of adding two more.
        fragments.clear();
        fragments.add(AppMessageFragment.newInstance("", ""));
        fragments.add(SystemMessageFragment.newInstance("", ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild needs both the flag and a non-empty uuid. Without a uuid, the flag stays set
        // for the next resume.
        if (needReload && !TextUtils.isEmpty(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""))) {
            needReload = false;
            createFragments();
            // Both the pager adapter and the tab strip are told of the change, so pages and titles
            // stay in step.
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View view) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
