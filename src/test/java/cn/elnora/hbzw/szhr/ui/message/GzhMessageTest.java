/*
 * Drives the message centre, its search results and the message detail screen under Robolectric
 * against the GzhServer test backend. The tests check paging, failure handling, guest login and
 * how a tapped row becomes a web page intent. The static helpers find a tab's fragment view, read
 * its quick adapter, pull to refresh or load more, and tap rows, and the tests chain them in
 * sequence. loadMore expects the running total of rows once the page arrives, not the size of one
 * page. Several steps make the list endpoint answer with a given route only while a block of code
 * runs.
 */
package cn.elnora.hbzw.szhr.ui.message;

import static cn.elnora.hbzw.szhr.ui.setting.SystemSettingTest.login;
import static cn.elnora.hbzw.szhr.ui.setting.SystemSettingTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.GzhServer;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.PushData;
import cn.elnora.hbzw.szhr.data.PushRecordItem;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class GzhMessageTest extends AppTest {

    /**
     * Looks inside the fragment held by frameLayout and returns the view of its first child
     * fragment of the given class that already has a view. A tab whose view is not created yet is
     * passed over, and if none matches the test fails with the class name.
     */
    static View tab(GzhMessageActivity a, Class<? extends Fragment> cls) {
        Fragment c = a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        for (Fragment f : c.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError(cls.getName());
    }

    /**
     * The cast cannot be checked at run time because generic types are erased, so the warning is
     * silenced. The recycler_view of each message list is expected to hold a BaseQuickAdapter of
     * PushRecordItem rows.
     */
    @SuppressWarnings("unchecked")
    static BaseQuickAdapter<PushRecordItem, ?> rows(View root) {
        return (BaseQuickAdapter<PushRecordItem, ?>) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Parses the row's pushBody JSON into PushData and returns its title, which the tests compare
     * with the title extra that a tap puts in the intent.
     */
    static String title(PushRecordItem r) {
        return GsonUtils.fromJson(r.getPushBody(), PushData.class).getTitle();
    }

    /** Pulls up for the next page; false when the list says there is no more. */
    static boolean loadMore(View root, int expect) {
        // Waiting for the None state first means a refusal by autoLoadMore stands for the end of
        // the list and not for a refresh or load still running.
        SmartRefreshLayout l = root.findViewById(R.id.swipe_layout);
        waitUntil(() -> l.getState() == RefreshState.None);
        if (!l.autoLoadMore()) return false;
        // expect is the running total, not the page size: after a first page of 10, a full second
        // page gives 20 and a last page of one row gives 21.
        waitUntil(() -> rows(root).getData().size() == expect);
        return true;
    }

    /** Taps a list row; returns the page it opens. */
    static Intent open(Activity a, View root, int pos) {
        RecyclerView rv = root.findViewById(R.id.recycler_view);
        // A row that is not laid out has no view holder, so the adapter's item click listener is
        // called directly with the same position.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h != null) h.itemView.performClick();
        else rows(root).getOnItemClickListener().onItemClick(rows(root), rv, pos);
        // The tap must have started an activity, and the caller receives that intent to check its
        // url and title extras.
        Intent i = next(a);
        assertEquals(MineToWebActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Endpoint path of the push record list, which both tabs and the search results screen request
     * in these tests.
     */
    static final String LIST = "msg/pushRecord/list";
    /** Pulls down (more: up) while path answers by route; returns once the layout is idle again. */
    public static void pull(View root, String path, GzhServer.Route route, boolean more) {
        // The view must contain swipe_layout; the work is handed to the SmartRefreshLayout
        // overload of pull inside answering.
        answering(path, route, () -> pull((SmartRefreshLayout) root.findViewById(R.id.swipe_layout), more));
    }

    /** A list route answering n messages pushed on 2024-08-01, each with the push body given. */
    static GzhServer.Route messages(int n, String body) {
        // Each call builds the n rows afresh and hands them, with the request body b, to
        // GzhServer.page. As searchResultsPaging shows, 15 rows come back as 10 and then 5. All
        // rows share one push date, which emptyPushBodyBinds looks for in the row texts.
        return (b, x) -> {
            List<JsonObject> all = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("empower", 0);
                r.addProperty("pushDate", "2024-08-01 10:00:00");
                r.addProperty("pushBody", body);
                all.add(r);
            }
            return GzhServer.page(all, b);
        };
    }

    static String code4H5(String host, String app) throws IOException {
        // Builds the expected authorization link for an app row from the saved token (empty when
        // none is saved), a client id and secret made by prefixing the app code, and the app page
        // on the test server as redirect_uri. The redirect page is URL-encoded as UTF-8. For
        // example, the code yygh gives cli-yygh and sec-yygh.
        return "https://" + host + "/oauth2/auth4page/code4H5?user_token=" + SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "token", "")
                + "&client_id=cli-" + app + "&client_secret=sec-" + app + "&redirect_uri=" + URLEncoder.encode(server.baseUrl() + "page/app/app-" + app, "UTF-8");
    }

    /** J39: app and system tabs page by 10 to the end; rows open their page (empower 1 through code4H5). */
    @Test
    public void messageCentre() throws IOException {
        // The user signs in before the activity starts, so the app tab's first load runs as that
        // user.
        signIn(login("13800000001", "02", "Abc12345"));
        GzhMessageActivity a = start(GzhMessageActivity.class, new Intent());
        View app = tab(a, AppMessageFragment.class), sys = tab(a, SystemMessageFragment.class);
        assertEquals(10, rows(app).getData().size());
        assertEquals("2024-07-07 09:20:00", rows(app).getItem(0).getPushDate());
        // The app tab holds 21 rows in all, in pages of 10, 10 and 1, after which a further pull
        // is refused.
        assertTrue(loadMore(app, 20));
        assertTrue(loadMore(app, 21));
        assertFalse(loadMore(app, 22));
        // Row 0 is an empower 1 row, so its url is the code4H5 link. Row 2 opens its app page
        // directly and carries a title extra.
        Intent i = open(a, app, 0);
        assertEquals(code4H5("oauth2.app.example", "yygh"), i.getStringExtra("url"));
        i = open(a, app, 2);
        assertEquals(server.baseUrl() + "page/app/app-sbcx", i.getStringExtra("url"));
        assertEquals("社保查询", i.getStringExtra("title"));

        assertEquals(10, rows(sys).getData().size());
        // The system tab holds 11 rows: one full page and then one more.
        assertTrue(loadMore(sys, 11));
        assertFalse(loadMore(sys, 12));
        i = open(a, sys, 0);
        // The title extra is the title inside the row's own push body, and the url points at a
        // news page on the test server.
        assertEquals(title(rows(sys).getItem(0)), i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").startsWith(server.baseUrl() + "page/news/"));
    }

    /** A guest sees system messages and is sent to log in for app messages; after logging in the tabs reload. */
    @Test
    public void guestLogsInForAppMessages() throws IOException {
        // Started without signIn, so the screen runs as a guest; setup drives the activity to the
        // resumed state.
        ActivityController<GzhMessageActivity> c = Robolectric.buildActivity(GzhMessageActivity.class, new Intent()).setup();
        settle();
        GzhMessageActivity a = c.get();
        // The first activity started is the login screen. Meanwhile the system tab still loads its
        // first page and the app tab stays empty.
        assertEquals(GzhLoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(10, rows(tab(a, SystemMessageFragment.class)).getData().size());
        assertEquals(0, rows(tab(a, AppMessageFragment.class)).getData().size());
        signIn(login("13800000001", "02", "Abc12345"));
        // Pausing and resuming after signIn lets the screen notice the new login and load the app
        // tab.
        c.pause().resume();
        settle();
        assertEquals(10, rows(tab(a, AppMessageFragment.class)).getData().size());
    }

    /** Failed pulls (business error, HTTP error, dropped connection) end the indicator; load-more asks the failed page again. */
    @Test
    public void failedPullsFinishAndKeepThePage() throws IOException {
        signIn(login("13800000001", "02", "Abc12345"));
        GzhMessageActivity a = start(GzhMessageActivity.class, new Intent());
        View app = tab(a, AppMessageFragment.class), sys = tab(a, SystemMessageFragment.class);
        // Each failure route is tried on both tabs, once as a refresh and once as a load-more.
        for (GzhServer.Route r : FAILURES) {
            for (View tab : new View[]{app, sys}) {
                pull(tab, LIST, r, false);
                pull(tab, LIST, r, true);
            }
        }
        // After all those failures, load-more still brings page 2: 10 plus 10 gives 20 on the app
        // tab and 10 plus 1 gives 11 on the system tab. So no failed pull skipped a page.
        assertTrue(loadMore(app, 20));
        assertTrue(loadMore(sys, 11));
    }

    /** A message with an empty push body still shows its row, and a tap on it opens nothing. */
    @Test
    public void emptyPushBodyBinds() throws IOException {
        signIn(login("13800000001", "02", "Abc12345"));
        GzhMessageActivity a = start(GzhMessageActivity.class, new Intent());
        for (View tab : new View[]{tab(a, AppMessageFragment.class), tab(a, SystemMessageFragment.class)}) {
            // Each tab is refreshed with one row whose push body is the empty string; the row
            // still binds and shows its push date.
            pull(tab, LIST, messages(1, ""), false);
            assertEquals(1, rows(tab).getData().size());
            assertTrue(texts(tab).contains("2024-08-01 10:00:00"));
            ((RecyclerView) tab.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
            // Tapping that row starts nothing, so no next intent is queued.
            assertNull(next(a));
        }
    }

    /** Search results: failed pulls end the indicator and keep the page; a new keyword pages from 1 again. */
    @Test
    public void searchResultsPaging() throws IOException {
        signIn(login("13800000001", "02", "Abc12345"));
        // The value extra 02 is the same one the centre's search passes for this signed-in user in
        // searchWithHistory.
        MsgSearchResultActivity r = start(MsgSearchResultActivity.class, new Intent().putExtra("value", "02"));
        View root = r.getWindow().getDecorView();
        // Every failure route is tried as a refresh and as a load-more. Afterwards load-more adds
        // 10 more rows to reach 20.
        for (GzhServer.Route e : FAILURES) {
            pull(root, LIST, e, false);
            pull(root, LIST, e, true);
        }
        assertTrue(loadMore(root, 20));
        EditText et = r.findViewById(R.id.etSearch);
        // While the list answers with 15 rows of body {}, a new keyword must start again at page
        // 1: 10 rows first, then load-more adds the last 5 for 15.
        answering(LIST, messages(15, "{}"), () -> {
            et.setText("缴费");
            et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil(() -> rows(root).getData().size() == 10);
            assertTrue(loadMore(root, 15));
        });
    }

    /** J40: search from the centre opens results for the tab; new terms search again and are kept as history. */
    @Test
    public void searchWithHistory() throws IOException {
        signIn(login("13800000001", "02", "Abc12345"));
        GzhMessageActivity a = start(GzhMessageActivity.class, new Intent());
        // A search in the centre's box starts the results screen instead of filtering in place.
        EditText box = a.findViewById(R.id.etSearch);
        box.setText("公积金");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent i = next(a);
        // The value extra matches the second argument given to login.
        assertEquals("02", i.getStringExtra("value"));
        // The results screen is built from the queued intent so it can be destroyed later and the
        // centre checked afterwards.
        ActivityController<MsgSearchResultActivity> c = Robolectric.buildActivity(MsgSearchResultActivity.class, i).setup();
        settle();
        MsgSearchResultActivity r = c.get();
        View root = r.getWindow().getDecorView();
        assertEquals(7, rows(root).getData().size());
        // Every one of the 7 rows has the keyword in the title parsed from its push body.
        for (PushRecordItem p : rows(root).getData()) assertTrue(title(p).contains("公积金"));
        assertEquals(code4H5("oauth2.auth.example", "gjj"), open(r, root, 0).getStringExtra("url"));

        EditText et = r.findViewById(R.id.etSearch);
        // The third search repeats the first keyword, which lets the history check below see how
        // duplicates are kept.
        for (String k : new String[]{"挂号", "缴费", "挂号"}) {
            et.setText(k);
            et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            settle();
        }
        assertEquals("", et.getText().toString());
        // History keeps one entry per keyword. After searching A, B and then A again, the stored
        // JSON array is [B, A]: the repeated keyword moves to the end instead of being stored
        // twice.
        assertEquals("[\"缴费\",\"挂号\"]", SharedPreferencesUtil.getString(r, "SEARCH_WORD", ""));
        assertEquals(7, rows(root).getData().size());
        assertTrue(title(rows(root).getItem(0)).contains("挂号"));
        // A keyword made of one space is refused with a tip.
        et.setText(" ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(root).contains("搜索内容不能为空"));
        c.destroy();
        settle();
        // The centre's box is empty once the results screen is gone.
        assertEquals("", box.getText().toString());

        // Given a keyword extra, the results screen searches at once. Value 01 yields one hit, and
        // tapping it carries the expected title.
        MsgSearchResultActivity s = start(MsgSearchResultActivity.class, new Intent().putExtra("value", "01").putExtra("keyword", "公积金"));
        View sr = s.getWindow().getDecorView();
        assertEquals(1, rows(sr).getData().size());
        assertEquals("公积金线上提取办理时限缩短", open(s, sr, 0).getStringExtra("title"));
    }

    /** J40: the detail shows the news page for the id (with the user when isShow), takes the summary from the notice, tracks the entry; a new message of type 2 shows its page. */
    @Test
    public void messageDetail() throws Exception {
        // signIn returns the user's uuid, which the detail URL must carry as userId.
        String uuid = signIn(login("13800000001", "02", "Abc12345"));
        // Counts the tracking records before the detail opens, to show that opening it adds at
        // least one.
        int tracked = server.store.tracking.size();
        ActivityController<MsgDetailActivity> c = Robolectric.buildActivity(MsgDetailActivity.class, new Intent().putExtra("id", "n-notice-01").putExtra("isShow", true)).setup();
        settle();
        MsgDetailActivity d = c.get();
        // isShow true adds the userId parameter to the news link built from the id.
        assertEquals("http://h5.news.example/#/pages/news/news?category=1&refnum=n-notice-01&userId=" + uuid,
                Shadows.shadowOf((android.webkit.WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ivShare).getVisibility());
        // summary is private, so it is read by reflection. Renaming the field would make
        // getDeclaredField throw NoSuchFieldException.
        Field f = MsgDetailActivity.class.getDeclaredField("summary");
        f.setAccessible(true);
        assertEquals("系统维护期间暂停部分服务的通知。", f.get(d));
        assertTrue(server.store.tracking.size() > tracked);
        // newIntent on the live activity, with type 2 and a url, makes the same WebView load that
        // url instead of a news link built from the id.
        c.newIntent(new Intent().putExtra("id", "n-notice-02").putExtra("type", 2).putExtra("url", server.baseUrl() + "page/news/n-notice-02"));
        assertEquals(server.baseUrl() + "page/news/n-notice-02", Shadows.shadowOf((android.webkit.WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
