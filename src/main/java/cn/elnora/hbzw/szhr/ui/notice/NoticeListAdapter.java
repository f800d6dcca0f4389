/*
 * Binds each notice row: title, publishing department, a marker icon, and the publication date
 * split into time, day and month texts via TimeUtils.
 */
package cn.elnora.hbzw.szhr.ui.notice;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.NoticeListBean;
import cn.elnora.hbzw.szhr.utils.TimeUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Date;

public class NoticeListAdapter extends BaseQuickAdapter<NoticeListBean, BaseViewHolder> {
    public NoticeListAdapter() {
        super(R.layout.item_notice_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NoticeListBean notice) {
        baseViewHolder.setText(R.id.item_notice_title,notice.getTitle());
        baseViewHolder.setText(R.id.item_notice_pep,notice.getPubDept());
        // With the header added by NoticeListActivity at layout position 0, position 1 is the
        // first notice, which alone gets the green marker.
        if(baseViewHolder.getLayoutPosition() == 1){
            baseViewHolder.setImageResource(R.id.item_notice_circle,R.mipmap.ic_circle_green);
        }else {
            baseViewHolder.setImageResource(R.id.item_notice_circle,R.mipmap.ic_circle_blue);
        }
        // The date string is parsed once and reused for all three date fields.
        Date pubDate = TimeUtils.string2Date(notice.getPubDate());
        baseViewHolder.setText(R.id.item_notice_time, TimeUtils.date2String(pubDate,"HH:mm"));
        baseViewHolder.setText(R.id.item_notice_date, TimeUtils.getDay(pubDate));
        baseViewHolder.setText(R.id.item_notice_month, TimeUtils.convertMonth(pubDate));
    }
}
