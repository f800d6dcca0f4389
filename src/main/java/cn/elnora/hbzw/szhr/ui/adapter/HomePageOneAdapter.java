/*
 * Binds home-page sections, each a GzhAppGroup, to one of five row layouts chosen by the row's
 * view type. Every type first shows the group's icon and type name. Types 0 and 3 then fill a
 * fixed set of four or five slots directly from the group's item list. Types 1, 2 and 4 instead
 * host a nested RecyclerView with its own child adapter. Taps in those nested lists are passed up
 * as the tapped GzhAppItem to the listener set through setMyOnItemClickListener.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class HomePageOneAdapter extends BaseMultiItemQuickAdapter<GzhAppGroup, BaseViewHolder> {


    private Context mContext;

    /**
     * Receives GzhAppItem taps from the nested adapters of types 1, 2 and 4 and may stay null, in
     * which case taps are ignored. The slot layouts of types 0 and 3 register no taps with it.
     */
    private MyOnItemClickListener<GzhAppItem> myOnItemClickListener;

    /**
     * Replacing the listener also affects rows already bound. Their click lambdas read this field
     * on each tap rather than keeping the value it had at bind time.
     */
    public void setMyOnItemClickListener(MyOnItemClickListener<GzhAppItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    /**
     * Registers the view-type-to-layout mapping that convert's switch relies on. The numbers 0
     * through 4 must match the types the GzhAppGroup items report, and a group reporting any other
     * number has no layout registered here.
     */
    public HomePageOneAdapter(List<GzhAppGroup> data,Context context) {
        super(data);
        this.mContext = context;
        addItemType(0, R.layout.item_blx_home_type_one);
        addItemType(1, R.layout.item_blx_home_type_two);
        addItemType(2, R.layout.item_blx_home_type_three);
        addItemType(3, R.layout.item_blx_home_type_four);
        addItemType(4, R.layout.item_blx_home_type_five);
    }

    @Override
    protected void convert(BaseViewHolder holder, GzhAppGroup item) {

        // Looked up before the switch for every type, so each of the five registered layouts
        // supplies a view with this id.
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        switch (holder.getItemViewType()) {
            case 0:
                // The group's icon is loaded the same way in every type, and a bundled image is
                // shown if the load fails.
                Glide.with(getContext()).load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());
                List<GzhAppItem> list0 = item.getList();
                // A null or empty list hides all four slots. Visibility is set on both paths, so a
                // recycled row that was hidden earlier shows its slots again when a later group
                // has items.
                if(list0!=null && list0.size()>0){
                    holder.setVisible(R.id.rlItemOne,true)
                            .setVisible(R.id.rlItemTwo,true)
                            .setVisible(R.id.rlItemThree,true)
                            .setVisible(R.id.rlItemFour,true);
                    // The slot image views are fetched once here and reused by both the reset
                    // below and the fill loop.
                    ImageView ivOne = holder.getView(R.id.ivItemBgOne);
                    ImageView ivTwo = holder.getView(R.id.ivItemBgTwo);
                    ImageView ivThree = holder.getView(R.id.ivItemBgThree);
                    ImageView ivFour = holder.getView(R.id.ivItemBgFour);

                    // All four images and texts are reset before the loop. If the list is shorter,
                    // say two items, slots three and four stay visible but keep none of a recycled
                    // row's earlier content.
                    Glide.with(getContext()).load("").into(ivOne);
                    Glide.with(getContext()).load("").into(ivTwo);
                    Glide.with(getContext()).load("").into(ivThree);
                    Glide.with(getContext()).load("").into(ivFour);

                    holder.setText(R.id.tvTitleOne,"")
                            .setText(R.id.tvDescOne,"")
                            .setText(R.id.tvTitleTwo,"")
                            .setText(R.id.tvDescTwo,"")
                            .setText(R.id.tvTitleThree,"")
                            .setText(R.id.tvDescThree,"")
                            .setText(R.id.tvTitleFour,"")
                            .setText(R.id.tvDescFour,"");
                    // Only indexes 0 to 3 map to a slot. A list of six items fills the four slots,
                    // and the last two items are not shown.
                    for(int i=0;i<list0.size();i++){
                        GzhAppItem gzhAppItem = list0.get(i);
                        if(i==0){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivOne);
                            holder.setText(R.id.tvTitleOne,gzhAppItem.getName())
                                    .setText(R.id.tvDescOne,gzhAppItem.getDescr());
                        }else if(i==1){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivTwo);
                            holder.setText(R.id.tvTitleTwo,gzhAppItem.getName())
                                    .setText(R.id.tvDescTwo,gzhAppItem.getDescr());
                        }else if(i==2){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivThree);
                            holder.setText(R.id.tvTitleThree,gzhAppItem.getName())
                                    .setText(R.id.tvDescThree,gzhAppItem.getDescr());
                        }else if(i==3){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivFour);
                            holder.setText(R.id.tvTitleFour,gzhAppItem.getName())
                                    .setText(R.id.tvDescFour,gzhAppItem.getDescr());
                        }
                    }
                }else{
                    holder.setGone(R.id.rlItemOne,true)
                            .setGone(R.id.rlItemTwo,true)
                            .setGone(R.id.rlItemThree,true)
                            .setGone(R.id.rlItemFour,true);
                }
                break;
            case 1:
                Glide.with(getContext()).load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());
                RecyclerView rvList = holder.getView(R.id.rvGrid);
                // Nested scrolling is turned off so the inner grid does not scroll on its own
                // inside the outer list.
                rvList.setNestedScrollingEnabled(false);
                List<GzhAppItem> list1 = item.getList();
                // When the list is null or empty, the nested grid's adapter is dropped, so a
                // recycled holder shows no items of an earlier bind.
                if(list1!=null && list1.size()>0){
                    // A new two-column layout manager and adapter are created on every bind. Five
                    // items, for example, lay out as three rows, with a single cell in the last
                    // row.
                    GridLayoutManager layoutManager1 = new GridLayoutManager(getContext(),2,RecyclerView.VERTICAL,false);
                    rvList.setLayoutManager(layoutManager1);
                    GzhClassfiyAdapter gzhClassfiyAdapter = new GzhClassfiyAdapter(R.layout.item_blx_classfiy_app);
                    rvList.setAdapter(gzhClassfiyAdapter);
                    // The tapped item is read from the nested adapter's own data at the given
                    // position and passed up. The listener field is checked for null only when the
                    // tap happens.
                    gzhClassfiyAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                        GzhAppItem mItem = (GzhAppItem) baseQuickAdapter.getData().get(position);
                        if(myOnItemClickListener!=null){
                            myOnItemClickListener.onItemClick(mItem);
                        }
                    });
                    // The adapter is attached and its click listener set first; setNewInstance
                    // then gives it the group's list as its data.
                    gzhClassfiyAdapter.setNewInstance(list1);
                } else {
                    rvList.setAdapter(null);
                }
                break;
            case 2:
                Glide.with(getContext()).load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());
                RecyclerView rvList2 = holder.getView(R.id.rvList);
                // The same nested-scroll setting as the grid keeps this inner list from scrolling
                // separately.
                rvList2.setNestedScrollingEnabled(false);
                List<GzhAppItem> list2 = item.getList();
                // As in the grid case, an empty or null list drops the adapter it had before.
                if(list2!=null && list2.size()>0){
                    // Same flow as the grid case, but with a single vertical column of
                    // GzhHomeChildThreeAdapter rows.
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                    rvList2.setLayoutManager(layoutManager2);
                    GzhHomeChildThreeAdapter gzhHomeChildAdapter = new GzhHomeChildThreeAdapter(R.layout.item_blx_home_type_three_child);
                    rvList2.setAdapter(gzhHomeChildAdapter);
                    gzhHomeChildAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                        GzhAppItem mItem = (GzhAppItem) baseQuickAdapter.getData().get(position);
                        if(myOnItemClickListener!=null){
                            myOnItemClickListener.onItemClick(mItem);
                        }
                    });
                    gzhHomeChildAdapter.setNewInstance(list2);
                } else {
                    rvList2.setAdapter(null);
                }
                break;
            case 3:
                Glide.with(getContext()).load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());
                List<GzhAppItem> list3 = item.getList();
                // Type 3 follows type 0 with a fifth slot added, and a null or empty list hides
                // all five slots.
                if(list3!=null && list3.size()>0){
                    holder.setVisible(R.id.rlItemOne,true)
                            .setVisible(R.id.rlItemTwo,true)
                            .setVisible(R.id.rlItemThree,true)
                            .setVisible(R.id.rlItemFour,true)
                            .setVisible(R.id.rlItemFive,true);
                    // These five image views are the slot backgrounds; each one is filled from the
                    // bgImage of the item at the matching index.
                    ImageView ivBgOne = holder.getView(R.id.ivBgOne);
                    ImageView ivBgTwo = holder.getView(R.id.ivBgTwo);
                    ImageView ivBgThree = holder.getView(R.id.ivBgThree);
                    ImageView ivBgFour = holder.getView(R.id.ivBgFour);
                    ImageView ivBgFive = holder.getView(R.id.ivBgFive);

                    // All five slots are reset first, as in type 0. A list of three items
                    // therefore leaves slots four and five visible but clear of any earlier bind's
                    // content.
                    Glide.with(getContext()).load("").into(ivBgOne);
                    Glide.with(getContext()).load("").into(ivBgTwo);
                    Glide.with(getContext()).load("").into(ivBgThree);
                    Glide.with(getContext()).load("").into(ivBgFour);
                    Glide.with(getContext()).load("").into(ivBgFive);

                    holder.setText(R.id.tvTitleOne,"")
                            .setText(R.id.tvDescOne,"")
                            .setText(R.id.tvTitleTwo,"")
                            .setText(R.id.tvDescTwo,"")
                            .setText(R.id.tvTitleThree,"")
                            .setText(R.id.tvDescThree,"")
                            .setText(R.id.tvTitleFour,"")
                            .setText(R.id.tvDescFour,"")
                            .setText(R.id.tvTitleFive,"")
                            .setText(R.id.tvDescFive,"");
                    // Index 4 is the last slot, so items from index 5 onward are not shown.
                    for(int i=0;i<list3.size();i++){
                        GzhAppItem gzhAppItem = list3.get(i);
                        if(i==0){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivBgOne);
                            holder.setText(R.id.tvTitleOne,gzhAppItem.getName())
                                    .setText(R.id.tvDescOne,gzhAppItem.getDescr());
                        }else if(i==1){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivBgTwo);
                            holder.setText(R.id.tvTitleTwo,gzhAppItem.getName())
                                    .setText(R.id.tvDescTwo,gzhAppItem.getDescr());
                        }else if(i==2){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivBgThree);
                            holder.setText(R.id.tvTitleThree,gzhAppItem.getName())
                                    .setText(R.id.tvDescThree,gzhAppItem.getDescr());
                        }else if(i==3){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivBgFour);
                            holder.setText(R.id.tvTitleFour,gzhAppItem.getName())
                                    .setText(R.id.tvDescFour,gzhAppItem.getDescr());
                        }else if(i==4){
                            Glide.with(getContext()).load(gzhAppItem.getBgImage()).into(ivBgFive);
                            holder.setText(R.id.tvTitleFive,gzhAppItem.getName())
                                    .setText(R.id.tvDescFive,gzhAppItem.getDescr());
                        }
                    }
                }else{
                    holder.setGone(R.id.rlItemOne,true)
                            .setGone(R.id.rlItemTwo,true)
                            .setGone(R.id.rlItemThree,true)
                            .setGone(R.id.rlItemFour,true)
                            .setGone(R.id.rlItemFive,true);
                }
                break;
            case 4:
                Glide.with(getContext()).load(item.getIcon())
                        .error(R.mipmap.icon_hot_apps_2_0).into(ivIcon);
                holder.setText(R.id.tvTitle, item.getTypeName());
                // Type 4 reads its list view under a separate id and uses GzhHomeChildFiveAdapter
                // rows. Otherwise it matches type 2, including the tap forwarding and the dropped
                // adapter on an empty list.
                RecyclerView rvList4 = holder.getView(R.id.rvList2);
                rvList4.setNestedScrollingEnabled(false);
                List<GzhAppItem> list4 = item.getList();
                // Null or empty list: the adapter from an earlier bind is dropped.
                if(list4!=null && list4.size()>0){
                    LinearLayoutManager layoutManager4 = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                    rvList4.setLayoutManager(layoutManager4);
                    GzhHomeChildFiveAdapter gzhHomeChildFiveAdapter = new GzhHomeChildFiveAdapter(R.layout.item_blx_home_type_five_child);
                    rvList4.setAdapter(gzhHomeChildFiveAdapter);
                    gzhHomeChildFiveAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                        GzhAppItem mItem = (GzhAppItem) baseQuickAdapter.getData().get(position);
                        if(myOnItemClickListener!=null){
                            myOnItemClickListener.onItemClick(mItem);
                        }
                    });
                    // The group's list becomes the child adapter's data only after the listener is
                    // in place, the same order as types 1 and 2.
                    gzhHomeChildFiveAdapter.setNewInstance(list4);
                } else {
                    rvList4.setAdapter(null);
                }
                break;
        }
    }
}
