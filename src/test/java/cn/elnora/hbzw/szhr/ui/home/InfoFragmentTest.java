/*
 * Drives the news tab of MainActivity against the test server and checks what it shows. The
 * helpers page and adapter reach into the ViewPager's fragment for a tab index and take the
 * HomeInfoAdapter from its recycler_view. Each test polls these helpers with waitUntil because the
 * lists fill after the screen starts. One test walks from the column tabs to a news item and to
 * search; the other two drive the page's SmartRefreshLayout load-more through a short last page,
 * an empty answer and failing answers.
 */
package cn.elnora.hbzw.szhr.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;


import backend.GzhServer;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.adapter.HomeInfoAdapter;
import cn.elnora.hbzw.szhr.ui.message.HomeInfoSearchActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

public class InfoFragmentTest extends AppTest {
    /**
     * The result is null while the pager has no adapter, and getView can still be null before that
     * page's fragment has a view, so callers check for null before using it.
     */
    private static View page(MainActivity main, int i) {
        ViewPager vp = main.findViewById(R.id.viewPager);
        return vp.getAdapter() == null ? null : ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /**
     * Dereferences page directly, so callers reach it only after page returned non-null.
     */
    private static HomeInfoAdapter adapter(View page) {
        return (HomeInfoAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** J13: the news tab shows the columns as tabs; a column lists its news; an item opens the news page; search opens news search. */
    @Test
    public void columnsAsTabsItemOpensNews() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.llTabBlx).performClick();
        SlidingTabLayout tabs = main.findViewById(R.id.infoTabLayout);
        // The tab count comes from the server's column list, so titles are read only once all four
        // columns have arrived.
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("新闻动态", tabs.getTitleView(0).getText().toString());
        assertEquals("通知公告", tabs.getTitleView(2).getText().toString());
        // Both conditions are needed: the first fragment may not exist yet, and a column's first
        // page holds ten items.
        waitUntil(() -> page(main, 0) != null && adapter(page(main, 0)).getData().size() == 10);
        assertEquals("市政务服务中心延长周末办理时间", adapter(page(main, 0)).getData().get(0).getTitle());
        RecyclerView rv = page(main, 0).findViewById(R.id.recycler_view);
        // A view holder exists only after the RecyclerView has laid out its rows, so clicking
        // earlier would hit null.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent news = next(main);
        assertEquals(MineToWebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("新闻详情", news.getStringExtra("title"));
        // The item's url is the test server's base URL joined with that news item's page path.
        assertEquals(server.baseUrl() + "page/news/n-news-01", news.getStringExtra("url"));
        main.findViewById(R.id.infoSearch).performClick();
        assertEquals(HomeInfoSearchActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Load more appends the next page and a short page ends paging; a column without news shows the empty view. */
    @Test
    public void loadMoreEndsPagingAndEmptyColumn() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.llTabBlx).performClick();
        waitUntil(() -> page(main, 0) != null && adapter(page(main, 0)).getData().size() == 10);
        SmartRefreshLayout srl = page(main, 0).findViewById(R.id.swipe_layout);
        // The first page was full, with ten rows, so a load-more starts and autoLoadMore returns
        // true.
        assertTrue(srl.autoLoadMore());
        // Twelve rows means page two brought only two. Waiting for RefreshState.None makes sure
        // that load has ended before the no-more check.
        waitUntil(() -> adapter(page(main, 0)).getData().size() == 12 && srl.getState() == RefreshState.None);
        // A page shorter than ten ends paging, so no further load-more starts.
        assertFalse(srl.autoLoadMore());
        // The fourth column has no news on the test server; settle lets its request finish before
        // the empty view is checked.
        waitUntil(() -> page(main, 3) != null);
        settle();
        assertEquals(0, adapter(page(main, 3)).getData().size());
        assertTrue(texts(page(main, 3)).contains("暂无数据"));
    }

    /** A page without rows adds none; a load-more the server fails ends its indicator, and the next one asks for the same page again. */
    @Test
    public void emptyOrFailedLoadMore() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.llTabBlx).performClick();
        waitUntil(() -> page(main, 0) != null && adapter(page(main, 0)).getData().size() == 10);
        SmartRefreshLayout srl = page(main, 0).findViewById(R.id.swipe_layout);
        // Inside this block the news list route answers with an empty JSON object, so the
        // load-more for page two must add nothing.
        answering("cms/news/getAppNewsList", (b, x) -> new JsonObject(), () -> {
            pull(srl, true);
        });
        // Still ten rows: the empty answer neither appended nor cleared the list.
        assertEquals(10, adapter(page(main, 0)).getData().size());
        pull(srl, false);
        // Each failing route is tried for one load-more in turn; its indicator has to end each
        // time so the next pull can start.
        for (GzhServer.Route fails : FAILURES) {
            answering("cms/news/getAppNewsList", fails, () -> pull(srl, true));
        }
        assertTrue(srl.autoLoadMore());
        // Back on the normal route, the load-more still yields twelve rows. This shows the failed
        // tries did not advance the page number, so page two was asked for again.
        waitUntil(() -> adapter(page(main, 0)).getData().size() == 12);
    }
}
