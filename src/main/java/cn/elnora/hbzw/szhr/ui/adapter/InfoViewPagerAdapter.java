/*
 * Supplies a ViewPager with fragments and titles from two parallel lists given by the caller. Any
 * data change makes the pager rebuild every page.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class InfoViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Pages in display order. This list alone sets the page count.
     */
    private List<Fragment> infoFragmentList;
    /**
     * Tab titles, matched by index to infoFragmentList. It needs at least as many entries as there
     * are fragments.
     */
    private List<String> list;

    /**
     * Both lists stay null, so getCount returns 0 and no page or title is ever requested.
     */
    public InfoViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public InfoViewPagerAdapter(FragmentManager fm, List<String> list, List<Fragment> infoFragmentList) {
        super(fm);
        this.list = list;
        this.infoFragmentList = infoFragmentList;
    }


    @Override
    public Fragment getItem(int position) {
        return infoFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return infoFragmentList == null ? 0 : infoFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so
        // swapping the fragment list takes effect at once.
        return POSITION_NONE;
    }
}
