/*
 * Home news screen that holds one tab and one list page per news column from the server. initView
 * creates empty title and page lists and a pager adapter. Tabs load lazily: when the fragment is
 * shown and isInit is false, onHiddenChanged shows a wait dialog and requests the column list. For
 * each column the response appends a title and an InfoChildFragment at the same index, attaches
 * the adapter and binds the tab strip. isInit becomes true only after at least one column arrives,
 * so a failed or empty reply is retried the next time the fragment is shown.
 */
package cn.elnora.hbzw.szhr.ui.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.CurrDictsNode;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.HomeInfoBean;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.message.HomeInfoSearchActivity;

import com.flyco.tablayout.SlidingTabLayout;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 页面描述：首页新闻
 */
public class InfoFragment extends BaseFragment {
    private MainActivity mParent;

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private RelativeLayout infoSearch;

    /**
     * fragmentList and titlsList are parallel lists: entry i of each belongs to the same tab, and
     * the adapter reads both by position.
     */
    private ArrayList<Fragment> fragmentList;
    private InfoPageAdapter pagerAdapter;
    private ArrayList<String> titlsList;

    /**
     * Guards the one-time tab load in onHiddenChanged. It is reset to false in initView and set to
     * true only after tabs are built.
     */
    private boolean isInit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mParent = (MainActivity) getActivity();
        isInit = false;
        slidingTabLayout = rootView.findViewById(R.id.infoTabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        infoSearch = rootView.findViewById(R.id.infoSearch);
        infoSearch.setOnClickListener(this);
        // Keeps up to ten pages on each side of the current one, so nearby column pages are not
        // torn down when swiping between tabs.
        viewPager.setOffscreenPageLimit(10);
        titlsList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        // Uses the child fragment manager because the column pages are nested inside this
        // fragment.
        pagerAdapter = new InfoPageAdapter(getChildFragmentManager());
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.infoSearch:
                startActivity(new Intent(getContext(), HomeInfoSearchActivity.class));
                break;
        }
    }

    @Override
    protected void handleMsg(Message message) {

    }

    /**
     * Serves pages and tab titles straight from the shared lists, so the page count is whatever
     * has been appended so far.
     */
    private class InfoPageAdapter extends FragmentPagerAdapter {

        public InfoPageAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titlsList.get(position);
        }
    }

    private void initUser() {
    }

    /**
     * Shows the wait dialog before the request; both callback paths dismiss it.
     */
    private void initFirstTime() {
        WaitDialog.show(R.string.waiting);
        initChildFramgent();
    }

    private void initChildFramgent() {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        req.setBizPara(para);
        // The tab request is not paged, so an empty object is sent as the page parameter.
        req.setPagePara(new Object());
        RetrofitManager.getInstance().getService().getHomeInfoTab(req).enqueue(new Callback<BaseRsp<HomeInfoBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRsp<HomeInfoBean>> call, @NonNull Response<BaseRsp<HomeInfoBean>> response) {
                // Dismissed first so the dialog closes on every reply, including unsuccessful
                // ones.
                WaitDialog.dismiss();
                if (!response.isSuccessful()) {
                    return;
                }
                BaseRsp<HomeInfoBean> rsp = response.body();
                HomeInfoBean homeInfoBean = rsp.data;
                if (null == homeInfoBean) return;
                List<CurrDictsNode> currDictsNodeList = homeInfoBean.appColumnList;
                if (null != currDictsNodeList && currDictsNodeList.size() > 0) {
                    for (int i = 0; i < currDictsNodeList.size(); i++) {
                        titlsList.add(currDictsNodeList.get(i).getTitle());
                        fragmentList.add(InfoChildFragment.newInstance(currDictsNodeList.get(i).getTitle(), currDictsNodeList.get(i).getUuid()));
                        viewPager.setAdapter(pagerAdapter);
                        // With more than three tabs the tabs size to their titles; with three or
                        // fewer they share the width equally. For example, 3 columns fill the
                        // strip evenly and a 4th switches to content width.
                        if (titlsList.size() > 3) {
                            slidingTabLayout.setTabSpaceEqual(false);
                        } else {
                            slidingTabLayout.setTabSpaceEqual(true);
                        }
                        slidingTabLayout.setViewPager(viewPager);
                    }
                    isInit = true;
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRsp<HomeInfoBean>> call, @NonNull Throwable t) {
                WaitDialog.dismiss();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible and tabs are not built yet, so showing it
        // again after success does not fetch the columns twice.
        if (!isInit && !hidden) {
            initFirstTime();
        }
    }
}
