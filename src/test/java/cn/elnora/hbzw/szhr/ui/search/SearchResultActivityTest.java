/*
 * Covers the search results screen, the category list that its more link opens, and app taps there
 * for a verified user, an unverified user, and a user who must pass the face check. list returns a
 * view's RecyclerView adapter typed for GzhAppItem, and search types a word and presses the search
 * key. faceAppAfterRecreation runs the face path on one screen and returns the intent started
 * after the match, so one test holds three screens to the same checks.
 */
package cn.elnora.hbzw.szhr.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivityTest;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class SearchResultActivityTest extends AppTest {
    /**
     * Casts the view to a RecyclerView and its adapter to one of GzhAppItem; that cast is
     * unchecked, hence the suppressed warning. A view that is not a RecyclerView throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<GzhAppItem, ?> list(View v) {
        return (BaseQuickAdapter<GzhAppItem, ?>) ((RecyclerView) v).getAdapter();
    }

    /**
     * Sets the field's text and fires the search editor action, as pressing search on the keyboard
     * would.
     */
    private static void search(EditText et, String word) {
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** J16: affairs and services blocks, "more" opens the whole category (of the last accepted query), a tile opens its app. */
    @Test
    public void resultsMoreAndOpenApp() {
        SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("data", "办理").putExtra("areaCode", "").putExtra("flag", -1));
        View rvWork = a.findViewById(R.id.rvWork), rvService = a.findViewById(R.id.rvService);
        // The works block shows five of its six matches, which is why more reads 查看更多(6).
        waitUntil(() -> list(rvWork).getData().size() == 5);
        TextView more = a.findViewById(R.id.tvWorkMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("查看更多(6)", more.getText().toString());
        // No service matches 办理, so that block is hidden.
        assertEquals(View.GONE, rvService.getVisibility());
        // A blank query is typed before more is tapped, and more must still carry 办理, the last
        // accepted query.
        search(a.findViewById(R.id.etSearch), " ");
        more.performClick();
        Intent go = next(a);
        assertEquals(SearchCategoryActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("办理", go.getStringExtra("data"));
        // Category 02 is the one the works block's more link opens.
        assertEquals("02", go.getStringExtra("category"));
        SearchCategoryActivity c = start(SearchCategoryActivity.class, go);
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        // The category screen lists all six matches, one more than the results block showed.
        waitUntil(() -> list(rv).getData().size() == 6);
        assertTrue(texts(rv).contains("办事"));
        // A level-2 user goes straight to the app page with no tip.
        loginAs("user-0002", "t");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_level", "2");
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is 户口迁移办理, as the title check shows.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent app = next(c);
        assertEquals(MineToWebActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("户口迁移办理", app.getStringExtra("title"));
        assertTrue(app.getStringExtra("url").contains("client_id=cli-hkqy"));
    }

    /** Re-search fills the services block; a query without matches (the mine tab's apps are not offered) shows the empty view; "more" is hidden up to 5 records. */
    @Test
    public void researchAndEmptyResult() {
        SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("data", "办理"));
        View rvService = a.findViewById(R.id.rvService);
        waitUntil(() -> list(a.findViewById(R.id.rvWork)).getData().size() == 5);
        EditText et = a.findViewById(R.id.etSearch);
        search(et, "查询");
        // 查询 finds three services and no works, so the works block hides and the services block
        // shows.
        waitUntil(() -> list(rvService).getData().size() == 3);
        assertEquals(View.VISIBLE, rvService.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvWork).getVisibility());
        // Three records is at most five, so more stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tvServiceMore).getVisibility());
        search(et, "认证");
        // 认证 matches nothing, so the empty view shows and the result scroll view hides.
        waitUntil(() -> a.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.scrollResult).getVisibility());
        // Only the typed queries are stored, newest first; 办理, which came in with the start
        // intent, is absent.
        assertEquals("[\"认证\",\"查询\"]", SharedPreferencesUtil.getString(a, "SEARCH_WORD", ""));
    }

    /** An app that needs real-name for an unverified user: cancel stays, confirm opens certification. */
    @Test
    public void certificationTipCancelAndConfirm() {
        loginAs("user-0001", "t");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_level", "1");
        // Category 01 with 公积金 lists an app that asks this level-1 user for real-name.
        SearchCategoryActivity c = start(SearchCategoryActivity.class, new Intent().putExtra("data", "公积金").putExtra("category", "01"));
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("实名认证"));
        d.findViewById(R.id.tvCancel).performClick();
        // Cancel starts nothing, so next returns null.
        assertEquals(null, next(c));
        // It is tapped again, this time to check the confirm button.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(CertificationActivity.class.getName(), next(c).getComponent().getClassName());
    }

    /** A face app tapped in the results, a category or the hot apps: recreated during the face check, the match still opens its page over https. */
    @Test
    public void faceAppOpensAfterRecreation() throws Exception {
        MineToWebActivityTest.login("13800000002", "02");
        // Level 3 and a stored face picture send face apps to the face check.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_level", "3");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "BAIDU_FACE", MineToWebActivityTest.faceJpeg());
        // Both result screens share this intent, while SearchActivity gets an empty one and finds
        // 医院挂号 among its hot apps.
        Intent search = new Intent().putExtra("data", "挂号").putExtra("category", "02");
        // Each call runs its whole flow before the next screen is built, so the three runs happen
        // in order and their intents are checked together afterwards.
        for (Intent page : new Intent[]{faceAppAfterRecreation(Robolectric.buildActivity(SearchResultActivity.class, search).setup(), R.id.rvWork),
                faceAppAfterRecreation(Robolectric.buildActivity(SearchCategoryActivity.class, search).setup(), R.id.recyclerView),
                faceAppAfterRecreation(Robolectric.buildActivity(SearchActivity.class, new Intent()).setup(), R.id.recycleView)}) {
            assertEquals("医院挂号", page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").startsWith("https://") && page.getStringExtra("url").contains("client_id=cli-yygh"));
        }
    }

    /**
     * Waits until 医院挂号 is in the given list, taps each laid-out child whose texts contain it, and
     * keeps the request code of the started face activity. It then recreates the activity, sends
     * result 101 to the new instance under that code, and returns the intent started next.
     * Scanning children instead of a fixed position is needed because the hot apps' order changes
     * with earlier taps.
     */
    private static Intent faceAppAfterRecreation(ActivityController<? extends Activity> c, int list) {
        RecyclerView rv = c.get().findViewById(list);
        waitUntil(() -> texts(rv).contains("医院挂号")); // the hot apps' order follows the clicks so far
        // Only laid-out children are searched, so the app row must be on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains("医院挂号")) rv.getChildAt(i).performClick();
        }
        // The request code is read before recreate, because the pending start belongs to the old
        // instance.
        int request = shadowOf(c.get()).getNextStartedActivityForResult().requestCode;
        assertEquals(FaceHomeActivity.class.getName(), next(c.get()).getComponent().getClassName());
        c.recreate();
        // The result goes to the instance made by recreate, which must still know which app to
        // open.
        shadowOf(c.get()).callOnActivityResult(request, 101, new Intent());
        waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        return next(c.get());
    }
}
