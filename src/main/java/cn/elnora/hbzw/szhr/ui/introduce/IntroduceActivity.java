/*
 * Shows a three-page swipeable introduction, drawn full-screen under a transparent status bar,
 * with a row of dot indicators below it. initView builds the three page fragments and three dots
 * up front. An inner adapter serves those prebuilt fragments by position. A page-change callback
 * recolours the dots so the dot for the current page is highlighted. Sizes scale against a 667dp
 * design height rather than the screen width.
 */
package cn.elnora.hbzw.szhr.ui.introduce;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragmentActivity;
import cn.elnora.hbzw.szhr.ui.view.CircleView2;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class IntroduceActivity extends BaseFragmentActivity implements CustomAdapt {
    private ViewPager2 viewPager;
    private LinearLayout llDots;
    private RelativeLayout rlRoot;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduce;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fullScreen(true)
                .init();

        viewPager = findViewById(R.id.viewPager);
        llDots = findViewById(R.id.llDots);
        rlRoot = findViewById(R.id.rlRoot);

        //是否需要填充底部导航
        if (ImmersionBar.hasNavigationBar(IntroduceActivity.this)){
            // Pads the bottom of the root by the navigation bar height so full-screen content is
            // not drawn under that bar; requestLayout makes the new padding take effect.
            rlRoot.setPadding(0,0,0,ImmersionBar.getNavigationBarHeight(IntroduceActivity.this));
            rlRoot.requestLayout();
        }

        // List order is page order, and only the last page gets showGoNext true. The dots and the
        // branches in onPageSelected are hardcoded for three pages, so adding a page here also
        // needs a new dot and a new branch.
        fragments = new ArrayList<>();
        fragments.add(IntroduceFragment.newInstance("0", false));
        fragments.add(IntroduceFragment.newInstance("1", false));
        fragments.add(IntroduceFragment.newInstance("2", true));

        // One LayoutParams instance is shared by all three dots: a 12dp square with a 19dp left
        // margin, converted to pixels with AutoSizeUtils under this activity's adaptation.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(mContext,12), AutoSizeUtils.dp2px(mContext,12));
        layoutParams.setMargins(AutoSizeUtils.dp2px(mContext,19), 0, 0, 0);

        CircleView2 circleView1 = new CircleView2(mContext);
        CircleView2 circleView2 = new CircleView2(mContext);
        CircleView2 circleView3 = new CircleView2(mContext);
        circleView1.setLayoutParams(layoutParams);
        circleView2.setLayoutParams(layoutParams);
        circleView3.setLayoutParams(layoutParams);

        // Initial colours match page 0 being shown first, so only the first dot starts
        // highlighted.
        circleView1.setBackgroundColorRes(R.color.color_079CFB);
        circleView2.setBackgroundColorRes(R.color.color_DFDFDF);
        circleView3.setBackgroundColorRes(R.color.color_DFDFDF);

        llDots.addView(circleView1);
        llDots.addView(circleView2);
        llDots.addView(circleView3);


        viewPager.setAdapter(new MyPagerAdapter(this));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every position other than 0 or 1 falls to the else branch; for position 2, dots
                // one and two turn grey and dot three turns blue.
                if (position == 0){
                    circleView1.setBackgroundColorRes(R.color.color_079CFB);
                    circleView2.setBackgroundColorRes(R.color.color_DFDFDF);
                    circleView3.setBackgroundColorRes(R.color.color_DFDFDF);
                }else if (position == 1){
                    circleView1.setBackgroundColorRes(R.color.color_DFDFDF);
                    circleView2.setBackgroundColorRes(R.color.color_079CFB);
                    circleView3.setBackgroundColorRes(R.color.color_DFDFDF);
                }else {
                    circleView1.setBackgroundColorRes(R.color.color_DFDFDF);
                    circleView2.setBackgroundColorRes(R.color.color_DFDFDF);
                    circleView3.setBackgroundColorRes(R.color.color_079CFB);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View view) {

    }


    @Override
    public boolean isBaseOnWidth() {
        // Returning false makes AutoSize scale by screen height, with getSizeInDp as the design
        // height, so one dp here is screen height divided by 667.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667f;
    }

    class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instances already held in the list, not new fragments per call, so
            // position must stay within 0 to size minus one.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

}
