/*
 * Tests the search entry screen: hot apps from the server, blank and real queries, and the search
 * history kept as a JSON array string in shared preferences under SEARCH_WORD. history reads that
 * string back with an empty default, so an empty string means nothing is stored. The second test
 * seeds the history before start, so the tag layout is built from it.
 */
package cn.elnora.hbzw.szhr.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.adapter.SearchAdapter;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.view.TagFlowLayout;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class SearchActivityTest extends AppTest {
    /**
     * Returns the stored history string, or an empty string when nothing is stored under the key.
     */
    private static String history() {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "SEARCH_WORD", "");
    }

    /** J15: hot apps listed; a blank query is refused; a query is kept in history and opens the results. */
    @Test
    public void hotAppsHistoryAndSearch() {
        // The areaCode extra is passed on to the results screen, as the checks on the outgoing
        // intent show.
        SearchActivity a = start(SearchActivity.class, new Intent().putExtra("areaCode", "130100"));
        RecyclerView rv = a.findViewById(R.id.recycleView);
        SearchAdapter hot = (SearchAdapter) rv.getAdapter();
        waitUntil(() -> hot.getData().size() == 8);
        // Hot apps are expected in display order, with the first carrying 1.
        assertEquals("1", hot.getData().get(0).getDisplayOrder());
        EditText et = a.findViewById(R.id.etSearch);
        // The search key is pressed while the field is still empty.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("搜索内容不能为空"));
        // A refused blank query must not be written to history.
        assertEquals("", history());
        et.setText("办理");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent go = next(a);
        assertEquals(SearchResultActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("办理", go.getStringExtra("data"));
        assertEquals("130100", go.getStringExtra("areaCode"));
        // History is a JSON array with the newest word first.
        assertEquals("[\"办理\"]", history());
        TagFlowLayout flow = a.findViewById(R.id.flowLayout);
        assertEquals("办理", ((TextView) flow.getChildAt(0)).getText().toString());
        // a hot app asks a guest to log in
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // No one is logged in, so the app tap goes to login.
        assertEquals(GzhLoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** History: newest first without repeats, a tag searches again, delete empties it. */
    @Test
    public void historyTagsAndDelete() {
        // Seeded before the activity starts, so the two tags come from these words.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "SEARCH_WORD", "[\"查询\",\"缴费\"]");
        SearchActivity a = start(SearchActivity.class, new Intent());
        TagFlowLayout flow = a.findViewById(R.id.flowLayout);
        assertEquals(2, flow.getChildCount());
        // Tag 1 is the second stored word, 缴费, and tapping it starts a search with it.
        flow.getChildAt(1).performClick();
        assertEquals("缴费", next(a).getStringExtra("data"));
        EditText et = a.findViewById(R.id.etSearch);
        // Searching a word already in history leaves it in place, and only the new 医院 goes to the
        // front, giving 医院, 查询, 缴费.
        et.setText("缴费");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        et.setText("医院");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[\"医院\",\"查询\",\"缴费\"]", history());
        assertEquals(3, flow.getChildCount());
        // Delete clears both the stored string and the tag views.
        a.findViewById(R.id.ivHistoryDel).performClick();
        assertEquals("", history());
        assertEquals(0, flow.getChildCount());
    }
}
