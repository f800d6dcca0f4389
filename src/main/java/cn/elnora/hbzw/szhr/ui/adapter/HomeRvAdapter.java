/*
 * Binds each home-screen group to one of eight row layouts, chosen by its item type 0 to 7. The
 * constructor registers the layouts and convert fills the chosen one. Four row types host a nested
 * RecyclerView with a new child adapter: a tabbed grid, a horizontal strip, a vertical list and a
 * two-column grid. The other four fill a fixed number of slots from the group's list. Every click
 * in a nested list goes to the one listener given to setMyOnItemClickListener. Vertical-list
 * clicks go to its onItemClick2 and the other nested lists use onItemClick.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRvAdapter extends BaseMultiItemQuickAdapter<GzhAppGroup, BaseViewHolder> {
    /**
     * Receives the nested-list clicks. The anonymous click handlers read this field when the click
     * happens, not when the row is bound, so a listener set after binding still takes effect.
     * Until it is set, the field is null.
     */
    private GzhHomeItemClickListener<GzhAppItem> myOnItemClickListener;

    public void setMyOnItemClickListener(GzhHomeItemClickListener<GzhAppItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Maps each item type to its row layout. The view type of a row is the item type its
     * GzhAppGroup reports, so a group reporting 3 is drawn with item_gzh_home_four, and the case
     * numbers in convert follow this table.
     */
    public HomeRvAdapter(List<GzhAppGroup> data) {
        super(data);
        addItemType(0, R.layout.item_gzh_home_one);
        addItemType(1, R.layout.item_gzh_home_two);
        addItemType(2, R.layout.item_gzh_home_three);
        addItemType(3, R.layout.item_gzh_home_four);
        addItemType(4, R.layout.item_gzh_home_five);
        addItemType(5, R.layout.item_gzh_home_six);
        addItemType(6, R.layout.item_gzh_home_seven);
        addItemType(7, R.layout.item_gzh_home_eight);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GzhAppGroup item) {
        // The view type comes from the group's item type through the addItemType table above. Each
        // case reads only the view ids of its own layout.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
            case 0: {
                TabLayout tabLayout = holder.getView(R.id.tabLayout);
                // Each sub-group in tabSet becomes one tab: its type name is the label and its
                // list fills the grid. tabSet needs at least one entry, because the first tab's
                // list is loaded directly further down.
                List<GzhAppGroup> tabSet = item.getTabSet();
                // A recycled tab row keeps its old tabs and the listener over the old group's map,
                // so both are dropped before the new set is added.
                tabLayout.clearOnTabSelectedListeners();
                if (tabLayout.getTabCount() != 0) {
                    tabLayout.removeAllTabs();
                }
                List<String> tabNames = new ArrayList<>();
                // The map lets a selected tab find its group from its label. Two sub-groups with
                // the same name add two tabs, but put keeps only the later group, so both tabs
                // show that group's list.
                Map<String, GzhAppGroup> childData = new HashMap<>();
                for (int i = 0; i < tabSet.size(); i++) {
                    tabNames.add(tabSet.get(i).getTypeName());
                    childData.put(tabSet.get(i).getTypeName(), tabSet.get(i));
                }
                // TabLayout selects the first tab added to an empty layout. The selection listener
                // is attached only after this loop, so that automatic selection fires no callback.
                for (String tabName : tabNames) {
                    TabLayout.Tab newTab = tabLayout.newTab();
                    newTab.setText(tabName);
                    tabLayout.addTab(newTab);
                }
                RecyclerView rvTab = holder.getView(R.id.rvTab);
                // Two columns, laid out vertically. With nested scrolling off, the outer home list
                // handles scrolling while the inner grid lays out its full height.
                rvTab.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
                rvTab.setNestedScrollingEnabled(false);
                // A new child adapter and click handler are built on every bind, so a recycled row
                // never keeps the adapter of the group it showed before.
                GzhClassfiyAdapter tabAdapter = new GzhClassfiyAdapter(R.layout.item_blx_classfiy_app);
                tabAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // The item is read from the adapter's current data at click time. After a
                        // tab switch it therefore comes from the newly selected tab's list.
                        GzhAppItem item1 = (GzhAppItem) adapter.getData().get(position);
                        myOnItemClickListener.onItemClick(item1);
                    }
                });
                rvTab.setAdapter(tabAdapter);
                // The automatic selection of the first tab fired no callback, so its list is
                // loaded here by hand. Example: tabs A and B start with A's list in the grid, and
                // selecting B swaps in B's list.
                tabAdapter.setNewInstance(childData.get(tabNames.get(0)).getList());
                // The listener of an earlier bind was cleared above, so only this one fires.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The tab text was set from the name string in the loop above, so it maps
                        // straight back to its group in childData.
                        String key = (String) tab.getText();
                        GzhAppGroup gzhAppGroup = childData.get(key);
                        // setNewInstance replaces the grid's whole data list, so the previous
                        // tab's items do not stay below the new ones.
                        tabAdapter.setNewInstance(gzhAppGroup.getList());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                break;
            }
            case 1: {
                ImageView ivIcon = holder.getView(R.id.ivIcon);
                // The icon loads with no placeholder or error image, unlike the icons of types 2,
                // 3 and 4.
                Glide.with(getContext()).load(item.getIcon()).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());

                RecyclerView rvHorizontal = holder.getView(R.id.rvHorizontal);
                rvHorizontal.setNestedScrollingEnabled(false);
                rvHorizontal.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Each bind builds a horizontal strip with a fresh adapter. The group's list is
                // handed over only after the adapter is attached and its click handler is set.
                HomeHorizontalAdapter homeHorizontalAdapter = new HomeHorizontalAdapter();
                rvHorizontal.setAdapter(homeHorizontalAdapter);
                homeHorizontalAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        GzhAppItem item1 = (GzhAppItem) adapter.getData().get(position);
                        myOnItemClickListener.onItemClick(item1);
                    }
                });
                homeHorizontalAdapter.setNewInstance(item.getList());
                break;
            }
            case 2: {
                ImageView ivIcon = holder.getView(R.id.ivIcon);
                // If the icon fails to load, icon_hot_apps_2_0 is shown instead.
                Glide.with(getContext()).load(item.getIcon()).error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());
                List<GzhAppItem> list = item.getList();
                // Only a non-empty list touches the four cards, and a null or empty list leaves
                // them as this bind found them. Otherwise all four cards are shown and blanked,
                // and then list index i fills card i for i from 0 to 3. Example: a two-item list
                // fills cards one and two and leaves three and four visible but blank. Items past
                // the fourth are ignored.
                if (list != null && list.size() > 0) {
                    holder.setVisible(R.id.rlItemOne, true)
                            .setVisible(R.id.rlItemTwo, true)
                            .setVisible(R.id.rlItemThree, true)
                            .setVisible(R.id.rlItemFour, true);
                    ImageView ivItemBgOne = holder.getView(R.id.ivItemBgOne);
                    ImageView ivItemBgTwo = holder.getView(R.id.ivItemBgTwo);
                    ImageView ivItemBgThree = holder.getView(R.id.ivItemBgThree);
                    ImageView ivItemBgFour = holder.getView(R.id.ivItemBgFour);

                    // Every card image gets a new request before the loop, so a card the loop does
                    // not reach keeps no image from an earlier binding.
                    Glide.with(getContext()).load("").into(ivItemBgOne);
                    Glide.with(getContext()).load("").into(ivItemBgTwo);
                    Glide.with(getContext()).load("").into(ivItemBgThree);
                    Glide.with(getContext()).load("").into(ivItemBgFour);
                    // Titles and descriptions are blanked for the same reason: the loop overwrites
                    // only as many cards as the list has items.
                    holder.setText(R.id.tvTitleOne, "")
                            .setText(R.id.tvDescOne, "")
                            .setText(R.id.tvTitleTwo, "")
                            .setText(R.id.tvDescTwo, "")
                            .setText(R.id.tvTitleThree, "")
                            .setText(R.id.tvDescThree, "")
                            .setText(R.id.tvTitleFour, "")
                            .setText(R.id.tvDescFour, "");
                    for (int i = 0; i < list.size(); i++) {
                        GzhAppItem gzhAppItem = list.get(i);
                        if (i == 0) {
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivItemBgOne);
                            holder.setText(R.id.tvTitleOne, gzhAppItem.getName())
                                    .setText(R.id.tvDescOne, gzhAppItem.getDescr());
                        } else if (i == 1) {
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivItemBgTwo);
                            holder.setText(R.id.tvTitleTwo, gzhAppItem.getName())
                                    .setText(R.id.tvDescTwo, gzhAppItem.getDescr());
                        } else if (i == 2) {
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivItemBgThree);
                            holder.setText(R.id.tvTitleThree, gzhAppItem.getName())
                                    .setText(R.id.tvDescThree, gzhAppItem.getDescr());
                        } else if (i == 3) {
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivItemBgFour);
                            holder.setText(R.id.tvTitleFour, gzhAppItem.getName())
                                    .setText(R.id.tvDescFour, gzhAppItem.getDescr());
                        }
                    }
                }
                break;
            }
            case 3: {
                ImageView ivIcon = holder.getView(R.id.ivIcon);
                // Here the fallback icon serves both while loading and on failure, so the header
                // never stays empty.
                Glide.with(getContext()).
                        load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .placeholder(R.mipmap.icon_hot_apps_2_0)
                        .into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());

                RecyclerView rvVertical = holder.getView(R.id.rvVertical);
                rvVertical.setNestedScrollingEnabled(false);
                rvVertical.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                HomeVerticalAdapter verticalAdapter = new HomeVerticalAdapter();
                // This is the only branch that reports clicks through onItemClick2.
                verticalAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        GzhAppItem item1 = (GzhAppItem) adapter.getData().get(position);
                        myOnItemClickListener.onItemClick2(item1);
                    }
                });
                rvVertical.setAdapter(verticalAdapter);
                verticalAdapter.setNewInstance(item.getList());
                break;
            }
            case 4: {
                ImageView ivIcon = holder.getView(R.id.ivIcon);
                Glide.with(getContext()).
                        load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0)
                        .placeholder(R.mipmap.icon_hot_apps_2_0)
                        .into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());

                RecyclerView rvGrid = holder.getView(R.id.rvGrid);
                // A two-column grid built like the tab grid of type 0, but for the group's own
                // list rather than a tab's.
                rvGrid.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
                rvGrid.setNestedScrollingEnabled(false);
                GzhClassfiyAdapter gzhClassfiyAdapter = new GzhClassfiyAdapter(R.layout.item_blx_classfiy_app);
                gzhClassfiyAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        GzhAppItem item1 = (GzhAppItem) adapter.getData().get(position);
                        myOnItemClickListener.onItemClick(item1);
                    }
                });
                rvGrid.setAdapter(gzhClassfiyAdapter);
                // show at most four entries
                if (item.getList().size() > 4) {
                    // subList returns a view of the first four items in the group's list, so six
                    // items show indices 0 to 3. The size check has no null guard, so this type
                    // needs a non-null list.
                    gzhClassfiyAdapter.setNewInstance(item.getList().subList(0, 4));
                } else {
                    gzhClassfiyAdapter.setNewInstance(item.getList());
                }
                break;
            }
            case 5: {
                // A row of up to three image buttons with no title. A null or empty list leaves
                // them as they were.
                List<GzhAppItem> list = item.getList();
                if (list != null && list.size() > 0) {
                    ImageView ivHomeButtonOne = holder.getView(R.id.ivHomeButtonOne);
                    ImageView ivHomeButtonTwo = holder.getView(R.id.ivHomeButtonTwo);
                    ImageView ivHomeButtonThree = holder.getView(R.id.ivHomeButtonThree);

                    // The buttons are cleared first, so that with a one-item list buttons two and
                    // three show nothing rather than a recycled image.
                    ivHomeButtonOne.setImageDrawable(null);
                    ivHomeButtonTwo.setImageDrawable(null);
                    ivHomeButtonThree.setImageDrawable(null);
                    for (int i = 0; i < list.size(); i++) {
                        GzhAppItem gzhAppItem = list.get(i);
                        if (i == 0) {
                            // List index i loads into button i for i from 0 to 2. bg_cornr_e4e2e2
                            // serves as both placeholder and error image, and items past the third
                            // are ignored.
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivHomeButtonOne);
                        } else if (i == 1) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivHomeButtonTwo);
                        } else if (i == 2) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivHomeButtonThree);
                        }
                    }
                }
                break;
            }
            case 6: {
                // Up to three background images with no title. The slots are filled like the
                // buttons of type 5.
                List<GzhAppItem> list = item.getList();
                if (list != null && list.size() > 0) {
                    ImageView ivItemBgOne = holder.getView(R.id.ivItemBgOne);
                    ImageView ivItemBgTwo = holder.getView(R.id.ivItemBgTwo);
                    ImageView ivItemBgThree = holder.getView(R.id.ivItemBgThree);
                    // Each slot first gets a request carrying the bg_cornr_e4e2e2 placeholder, so
                    // slots beyond the list's length show that drawable instead of an earlier
                    // image.
                    Glide.with(getContext())
                            .load("")
                            .placeholder(R.drawable.bg_cornr_e4e2e2)
                            .error(R.drawable.bg_cornr_e4e2e2)
                            .into(ivItemBgOne);
                    Glide.with(getContext())
                            .load("")
                            .placeholder(R.drawable.bg_cornr_e4e2e2)
                            .error(R.drawable.bg_cornr_e4e2e2)
                            .into(ivItemBgTwo);
                    Glide.with(getContext())
                            .load("")
                            .placeholder(R.drawable.bg_cornr_e4e2e2)
                            .error(R.drawable.bg_cornr_e4e2e2)
                            .into(ivItemBgThree);
                    // Index i fills slot i for i from 0 to 2. Example: two items fill slots one
                    // and two, and slot three keeps the placeholder.
                    for (int i = 0; i < list.size(); i++) {
                        GzhAppItem gzhAppItem = list.get(i);
                        if (i == 0) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivItemBgOne);
                        } else if (i == 1) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivItemBgTwo);
                        } else if (i == 2) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivItemBgThree);
                        }
                    }
                }
                break;
            }
            case 7: {
                List<GzhAppItem> list = item.getList();
                // The title is set even when the list is null or empty. The images and captions
                // below are bound only for a non-empty list.
                holder.setText(R.id.tvTitle, item.getTypeName());
                if (list != null && list.size() > 0) {
                    ImageView ivItemBgOne = holder.getView(R.id.ivItemBgOne);
                    ImageView ivItemBgTwo = holder.getView(R.id.ivItemBgTwo);
                    ImageView ivItemBgThree = holder.getView(R.id.ivItemBgThree);
                    // The captions are blanked before the loop so that slots the list does not
                    // reach show no name from a recycled row.
                    holder.setText(R.id.tvItemOne, "");
                    holder.setText(R.id.tvItemTwo, "");
                    holder.setText(R.id.tvItemThree, "");
                    Glide.with(getContext())
                            .load("")
                            .placeholder(R.drawable.bg_cornr_e4e2e2)
                            .error(R.drawable.bg_cornr_e4e2e2)
                            .into(ivItemBgOne);
                    Glide.with(getContext())
                            .load("")
                            .placeholder(R.drawable.bg_cornr_e4e2e2)
                            .error(R.drawable.bg_cornr_e4e2e2)
                            .into(ivItemBgTwo);
                    Glide.with(getContext())
                            .load("")
                            .placeholder(R.drawable.bg_cornr_e4e2e2)
                            .error(R.drawable.bg_cornr_e4e2e2)
                            .into(ivItemBgThree);
                    // Index i sets both the image and the caption of slot i for i from 0 to 2.
                    // Items past the third are ignored.
                    for (int i = 0; i < list.size(); i++) {
                        GzhAppItem gzhAppItem = list.get(i);
                        if (i == 0) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivItemBgOne);
                            holder.setText(R.id.tvItemOne, gzhAppItem.getName());
                        } else if (i == 1) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivItemBgTwo);
                            holder.setText(R.id.tvItemTwo, gzhAppItem.getName());
                        } else if (i == 2) {
                            Glide.with(getContext())
                                    .load(gzhAppItem.getBgImage())
                                    .placeholder(R.drawable.bg_cornr_e4e2e2)
                                    .error(R.drawable.bg_cornr_e4e2e2)
                                    .into(ivItemBgThree);
                            holder.setText(R.id.tvItemThree, gzhAppItem.getName());
                        }
                    }
                }
                break;
            }
            // Any other view type binds nothing here.
            default:
                break;
        }

    }
}
