/*
 * Checks the home news search screen. A blank keyword is refused, and a keyword fills the list
 * with matching news. A tapped hit opens the web page at its h5url, and an unmatched keyword
 * empties the list.
 */
package cn.elnora.hbzw.szhr.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.ui.adapter.HomeInfoAdapter;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

public class HomeInfoSearchActivityTest extends AppTest {
    /** J14: a blank keyword is refused; a keyword finds news of every column by title; a hit opens its news page. */
    @Test
    public void searchNewsByTitleAndOpenOne() {
        HomeInfoSearchActivity a = start(HomeInfoSearchActivity.class, null);
        EditText et = a.findViewById(R.id.etSearch);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        HomeInfoAdapter adapter = (HomeInfoAdapter) rv.getAdapter();
        // Two spaces count as blank: a tip shows and the adapter stays empty.
        et.setText("  ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("搜索内容不能为空"));
        assertEquals(0, adapter.getData().size());
        et.setText("服务");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search completes asynchronously, so the test waits for the six hits instead of
        // reading the adapter at once.
        waitUntil(() -> adapter.getData().size() == 6);
        List<String> titles = new ArrayList<>();
        for (GzhAppItem n : adapter.getData()) titles.add(n.getTitle());
        assertTrue(titles.contains("系统维护期间暂停部分服务的通知"));
        // The first row needs a laid-out view holder before it can be clicked.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent news = next(a);
        assertEquals(MineToWebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(adapter.getData().get(0).getH5url(), news.getStringExtra("url"));
        et.setText("无此新闻");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword with no hits clears the previous six rows, and the list shows its empty text.
        waitUntil(() -> adapter.getData().isEmpty());
        assertTrue(texts(rv).contains("暂无数据"));
    }
}
