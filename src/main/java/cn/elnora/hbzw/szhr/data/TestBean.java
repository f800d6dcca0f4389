package cn.elnora.hbzw.szhr.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * Feedback picture grid item: a picked image (type 0) or the add button (type 1).
 */
public class TestBean implements MultiItemEntity {
    public boolean isAdd;
    public LocalMedia localMedia;

    @Override
    public int getItemType() {
        // An add-button item may leave localMedia null, so check isAdd before reading it.
        return isAdd ? 1 : 0;
    }
}
