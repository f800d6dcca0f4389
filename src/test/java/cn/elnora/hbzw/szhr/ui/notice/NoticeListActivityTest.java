/*
 * Checks the notice list against the server's news store: first load, pull to refresh, load more,
 * opening a row, and then failed pulls. Both tests add rows straight into server.store.news items
 * and remove them in a finally block, so the shared store goes back to its four notices even when
 * a wait fails. The second test calls GzhMessageTest.pull twice for each failing route in
 * FAILURES, once with false and once with true.
 */
package cn.elnora.hbzw.szhr.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import backend.GzhServer;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.message.GzhMessageTest;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

public class NoticeListActivityTest extends AppTest {
    /** J9: notices newest first; pull to refresh picks up a new one; load more ends the list; a row opens its page. */
    @Test
    public void noticesRefreshLoadMoreAndOpen() {
        NoticeListActivity n = start(NoticeListActivity.class, null);
        RecyclerView rv = n.findViewById(R.id.recycler_view);
        NoticeListAdapter ad = (NoticeListAdapter) rv.getAdapter();
        waitUntil(() -> ad.getData().size() == 4);
        // texts joins a row's texts with |, so this matches one whole row: day, month, time, title
        // and publisher.
        assertTrue(texts(rv).contains("28|六月|09:00|系统维护期间暂停部分服务的通知|市政务服务管理办公室|"));
        JsonArray items = server.store.news.getAsJsonArray("items");
        JsonObject added = new JsonObject();
        added.addProperty("cmsColumnUuid", "col-notice");
        added.addProperty("title", "临时停水通知");
        // Its date is what must put it first after the refresh, as the check at index 0 expects.
        added.addProperty("pubDate", "2024-07-01 08:00:00");
        items.add(added);
        SmartRefreshLayout srl = n.findViewById(R.id.swipe_layout);
        try {
            srl.autoRefresh();
            waitUntil(() -> ad.getData().size() == 5);
        } finally {
            items.remove(added);
        }
        assertEquals("临时停水通知", ad.getData().get(0).getTitle());
        // All five notices are already loaded, so load more gets nothing and the footer shows its
        // no-more text.
        srl.autoLoadMore();
        waitUntil(() -> texts(srl).contains(n.getString(R.string.srl_footer_nothing)));
        assertEquals(5, ad.getData().size());
        // Position 2 holds the maintenance notice, as the title extra checked below shows.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent web = next(n);
        assertEquals(MineToWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("系统维护期间暂停部分服务的通知", web.getStringExtra("title"));
        // The page URL is the server base plus page/news/ and the notice's id.
        assertEquals(server.baseUrl() + "page/news/n-notice-01", web.getStringExtra("url"));
    }

    /** Failed pulls (business error, HTTP error, dropped connection) end the indicator; load-more asks the failed page again. */
    @Test
    public void failedPullsFinishAndKeepThePage() {
        JsonArray items = server.store.news.getAsJsonArray("items");
        JsonArray added = new JsonArray();
        // Twenty more notices make 24 in all, so the list has a further page for the final load
        // more.
        for (int i = 0; i < 20; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("cmsColumnUuid", "col-notice");
            o.addProperty("title", "停水通知" + i);
            o.addProperty("pubDate", "2024-07-01 08:00:00");
            added.add(o);
        }
        items.addAll(added);
        try {
            NoticeListActivity n = start(NoticeListActivity.class, null);
            NoticeListAdapter ad = (NoticeListAdapter) ((RecyclerView) n.findViewById(R.id.recycler_view)).getAdapter();
            View root = n.getWindow().getDecorView();
            for (GzhServer.Route r : FAILURES) {
                GzhMessageTest.pull(root, "cms/news/list", r, false);
                GzhMessageTest.pull(root, "cms/news/list", r, true);
            }
            ((SmartRefreshLayout) n.findViewById(R.id.swipe_layout)).autoLoadMore();
            waitUntil(() -> ad.getData().size() == 24);
        } finally {
            // Each added object is removed by value, which leaves the original four in place.
            for (int i = 0; i < added.size(); i++) items.remove(added.get(i));
        }
    }
}
