/*
 * Abstract banner adapter that only creates holders. Each page is an ImageView that fills the
 * banner with no margins and is stretched by FIT_XY, so images take the banner's full size
 * regardless of aspect ratio; subclasses bind the items.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public abstract class GzhTopBannerAdapter<T> extends BannerAdapter<T, BannerImageHolder> {

    public GzhTopBannerAdapter(List<T> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
        ));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerImageHolder(imageView);
    }


}
