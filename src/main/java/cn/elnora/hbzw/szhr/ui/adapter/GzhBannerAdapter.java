/*
 * Abstract banner adapter that only builds holders: each page is a full-size ImageView stretched
 * with FIT_XY, and subclasses supply the binding of items to images.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner适配器，基于youth/banner库
 */


public abstract class GzhBannerAdapter<T> extends BannerAdapter<T, BannerImageHolder> {

    public GzhBannerAdapter(List<T> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, giving a 10 px gap at each side of every page and 20 px between
        // neighbouring pages.
        params.setMargins(10, 0, 10, 0);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerImageHolder(imageView);
    }
}
