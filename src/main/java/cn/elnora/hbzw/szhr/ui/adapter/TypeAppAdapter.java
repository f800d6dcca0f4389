/*
 * Renders groups of apps, where each group's view type picks one of three layouts. Type 0 nests a
 * vertical list, type 3 nests a two-column grid, and type 2 fills three fixed image slots. Every
 * row shows the group's type name. A tap on an item in any layout goes to one host listener as the
 * tapped GzhAppItem, while a tap on the group title goes out through the library's child click
 * callback. The nested adapters are created afresh on every bind of a type 0 or type 3 row.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppGroup2;
import cn.elnora.hbzw.szhr.data.GzhAppItem;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TypeAppAdapter extends BaseMultiItemQuickAdapter<GzhAppGroup2, BaseViewHolder> {

    /**
     * Optional and may stay null. Type 0 and type 3 rows read it while binding, so a listener set
     * later reaches only rows bound after that. Type 2 slots read it at tap time.
     */
    private MyOnItemClickListener<GzhAppItem> myOnItemClickListener;


    public void setMyOnItemClickListener(MyOnItemClickListener<GzhAppItem> myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }


    public TypeAppAdapter() {
        // The view type comes from each GzhAppGroup2 as a multi-item entity, and only 0, 2 and 3
        // are given layouts here.
        addItemType(0, R.layout.item_caring_type_list);
        addItemType(2, R.layout.item_caring_type_flow);
        addItemType(3, R.layout.item_caring_type_grid);


        // Taps on ct_title are reported through the adapter's item child click listener, with the
        // group's position.
        addChildClickViewIds(R.id.ct_title);
    }

    @Override
    protected void convert(BaseViewHolder holder, GzhAppGroup2 group) {

        // Set for all three types before the part that depends on the type.
        holder.setText(R.id.tv_app_type, group.getTypeName());

        List<GzhAppItem> appItems = null;

        switch (holder.getItemViewType()) {

            case 0:
                appItems = group.getList();
                // A null or empty list skips the whole block, so the nested RecyclerView keeps
                // whatever it was given by an earlier bind.
                if (appItems != null && appItems.size() > 0) {
                    RecyclerView recyclerView = holder.findView(R.id.caring_sub_recycler_view);
                    // A new inner adapter and layout manager are made on each bind, so nothing
                    // from a previous group's list is carried over.
                    SubListAdapter subAdapter = new SubListAdapter();

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(subAdapter);

                    subAdapter.setNewInstance(appItems);

                    if (myOnItemClickListener != null){
                        // The position is the inner list's own position, and subAdapter maps it to
                        // the item of this group.
                        subAdapter.setOnItemClickListener((quickAdapter, view, position) -> {
                            GzhAppItem item = subAdapter.getItem(position);
                            myOnItemClickListener.onItemClick(item);
                        });
                    }
                }
                break;
            case 2:
                appItems = group.getList();
                if (appItems != null && appItems.size() > 0) {
                    // Slots are filled in order from the first three items, and items after the
                    // third are not shown. When fewer than three items exist, the later slots are
                    // emptied, so a recycled row keeps no text, image or click of another group.
                    GzhAppItem rule = appItems.get(0);
                    holder.setText(R.id.tvTitleOne, rule.getName());
                    ImageView ivBgOne = holder.getView(R.id.ivBgOne);
                    Glide.with(getContext()).load(rule.getBgImage()).into(ivBgOne);
                    // The listener is read at tap time, so one set after binding still receives
                    // taps on this slot.
                    ivBgOne.setOnClickListener(v -> {
                        if (myOnItemClickListener != null) {
                            myOnItemClickListener.onItemClick(rule);
                        }
                    });

                    // For a group of two items, slot two shows the second item and slot three is
                    // emptied.
                    if (appItems.size() > 1) {
                        GzhAppItem regulation = appItems.get(1);
                        holder.setText(R.id.tvTitleTwo, regulation.getName());
                        ImageView ivBgTwo = holder.getView(R.id.ivBgTwo);
                        Glide.with(getContext()).load(regulation.getBgImage()).into(ivBgTwo);
                        ivBgTwo.setOnClickListener(v -> {
                            if (myOnItemClickListener != null) {
                                myOnItemClickListener.onItemClick(regulation);
                            }
                        });
                    } else {
                        clearSlot(holder, R.id.tvTitleTwo, R.id.ivBgTwo);
                    }

                    if (appItems.size() > 2) {
                        GzhAppItem opinion = appItems.get(2);
                        holder.setText(R.id.tvTitleThree, opinion.getName());
                        ImageView ivBgThree = holder.getView(R.id.ivBgThree);
                        Glide.with(getContext()).load(opinion.getBgImage()).into(ivBgThree);
                        ivBgThree.setOnClickListener(v -> {
                            if (myOnItemClickListener != null) {
                                myOnItemClickListener.onItemClick(opinion);
                            }
                        });
                    } else {
                        clearSlot(holder, R.id.tvTitleThree, R.id.ivBgThree);
                    }
                }else {
                    // All three slots are emptied: titles, images and click listeners.
                    clearSlot(holder, R.id.tvTitleOne, R.id.ivBgOne);
                    clearSlot(holder, R.id.tvTitleTwo, R.id.ivBgTwo);
                    clearSlot(holder, R.id.tvTitleThree, R.id.ivBgThree);
                }
                break;
            case 3:
                appItems = group.getList();
                if (appItems != null && appItems.size() > 0) {
                    RecyclerView recyclerView = holder.findView(R.id.caring_sub_grid_view);
                    // Two columns: four items fill two rows, and five items leave one cell in the
                    // last row.
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                    SubGridAdapter subGridAdapter = new SubGridAdapter();
                    recyclerView.setAdapter(subGridAdapter);
                    subGridAdapter.setNewInstance(appItems);

                    if (myOnItemClickListener != null){
                        subGridAdapter.setOnItemClickListener((quickAdapter, view, position) -> {

                            GzhAppItem item = subGridAdapter.getItem(position);

                            myOnItemClickListener.onItemClick(item);
                        });
                    }
                }
                break;
        }
    }

    /** Empties one slot of the type 2 layout: no title, no image, no click. */
    private void clearSlot(BaseViewHolder holder, int titleId, int imageId) {
        holder.setText(titleId, "");
        ImageView image = holder.getView(imageId);
        // Cancels any load still running from an earlier binding, so its image cannot arrive later
        // in the emptied slot.
        Glide.with(getContext()).clear(image);
        image.setImageDrawable(null);
        // Removing the listener stops a tap on an empty slot from reporting an item of another
        // group.
        image.setOnClickListener(null);
    }
}
