/*
 * Shows picked feedback images in a list of two view types. Type 0 rows display one LocalMedia
 * from the picture library, and type 1 is the footer layout, which binds nothing here. For each
 * image, the path to display is chosen from the crop and compress flags and every path is logged.
 * Glide then loads the image with a centre crop and a grey placeholder.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.TestBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public class FeedbackImgAdapter extends BaseMultiItemQuickAdapter<TestBean, BaseViewHolder> {

    public FeedbackImgAdapter(List<TestBean> list) {
        super(list);
        // A TestBean's item type selects the layout: 0 for an image cell, 1 for the footer.
        addItemType(0, R.layout.item_feetback_upload_img);
        addItemType(1, R.layout.view_feetback_upload_img_foot);

    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, TestBean item) {
        if (helper.getItemViewType() == 0) {
            // 图片路径
            LocalMedia media = item.localMedia;
            // Only media with a non-empty path is loaded.
            if (media != null && !TextUtils.isEmpty(media.getPath())) {
                media.getChooseModel();

                String currentPath = "";
                // Any compressed media uses the compress path, so the compressed file wins over
                // the cut one when both flags are set.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    currentPath = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    currentPath = media.getCompressPath();
                } else {
                    // 原图
                    currentPath = media.getPath();
                }
                // The logging below is diagnostic only and does not affect which path is shown.
                Log.i("blx", "原图地址::" + media.getPath());

                if (media.isCut()) {
                    Log.i("blx", "裁剪地址::" + media.getCutPath());
                }
                if (media.isCompressed()) {
                    Log.i("blx", "压缩地址::" + media.getCompressPath());
                    // Size is bytes divided by 1024 with integer division, so a 2047-byte file
                    // logs as 1k.
                    Log.i("blx", "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
                }
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    Log.i("blx", "Android Q特有地址::" + media.getAndroidQToPath());
                }
                if (media.isOriginal()) {
                    Log.i("blx", "是否开启原图功能::" + true);
                    Log.i("blx", "开启原图功能后地址::" + media.getOriginalPath());
                }
                ImageView imageView = helper.getView(R.id.ivImg);
                // The ALL disk cache strategy below keeps both the source and the transformed
                // image, so the cropped thumbnail can be reused across rebinds.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_E4E2E2);
                // content:// 路径且未裁剪、未压缩时按 Uri 加载
                Glide.with(getContext())
                        .load(PictureMimeType.isContent(currentPath)
                                && !media.isCut()
                                && !media.isCompressed() ?
                                Uri.parse(currentPath) : currentPath)
                        .apply(options)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }
    }
}
