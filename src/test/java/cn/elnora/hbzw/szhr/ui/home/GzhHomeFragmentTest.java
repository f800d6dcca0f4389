/*
 * Helpers and tests for the home tab of MainActivity. session sets a seed user's level on the test
 * server, logs in through AppTest and stores the level in preferences. home starts MainActivity,
 * waits for the home list to fill, and clears the intents started so far, so later next or started
 * calls see only what a test triggers. hv looks up views inside GzhHomeFragment, and tap pairs
 * such a click with settle. The tests cover loading, refresh and scroll fading, the tile rule by
 * user level, a face check before an app opens, area picking and scanning.
 */
package cn.elnora.hbzw.szhr.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import backend.GzhServer;
import backend.Store;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.Constants;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.adapter.HomeRvAdapter;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.search.SearchActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class GzhHomeFragmentTest extends AppTest {
    /** A live session for a seed user whose account is at the given level, stored as a login would. */
    public static void session(String uuid, String level) {
        Store.User u = server.store.users.get(uuid);
        // The level is set on the stored user before the login, so the server's session carries
        // it, and the same level is also written to the user_level preference.
        u.level = level;
        loginAs(uuid, server.store.login(u));
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_level", level);
    }

    /** The last activity started since the previous call (null if none). */
    public static String started(Activity a) {
        Intent i, last = null;
        while ((i = next(a)) != null) last = i;
        return last == null ? null : last.getComponent().getClassName();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** A view of the home tab (other tabs reuse some ids). */
    @SuppressWarnings("unchecked")
    static <T extends View> T hv(MainActivity main, int id) {
        // Takes the first GzhHomeFragment among the manager's fragments and returns null if none
        // is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GzhHomeFragment) return (T) f.getView().findViewById(id);
        }
        return null;
    }

    static void tap(MainActivity main, int id) {
        hv(main, id).performClick();
        settle();
    }

    static MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        // At least one group in the home adapter means the server's home data has arrived.
        waitUntil(() -> ((HomeRvAdapter) ((RecyclerView) main.findViewById(R.id.homeRv)).getAdapter()).getData().size() > 0);
        // Called only to empty the started-intent queue, including anything the home screen
        // started while loading.
        started(main);
        return main;
    }

    /** J4: weather, hot apps, my apps with "全部", scene groups by setlayout; the update prompt (J44); pull to refresh (a failed one ends too); header fades on scroll. */
    @Test
    public void homeLoadsRefreshesAndFades() {
        MainActivity main = home();
        // The update prompt is a dialog whose text starts with the numbered release notes.
        waitUntil(() -> dialogTexts().startsWith("1. 新增社保待遇资格认证\n2."));
        RecyclerView rv = hv(main, R.id.homeRv);
        assertEquals("晴 18℃", ((TextView) hv(main, R.id.temperatureText)).getText().toString());
        assertTrue(texts(rv).startsWith("社保查询|公积金查询|医院挂号|交通违章|通知公告|社保查询|水电缴费|办事指南|全部|"));
        List<Integer> types = new ArrayList<>();
        for (GzhAppGroup g : ((HomeRvAdapter) rv.getAdapter()).getData()) types.add(g.getItemType());
        // One item type per group in adapter order, compared as a list so that both the count and
        // the order are checked.
        assertEquals(Arrays.asList(1, 2, 4, 6, 5), types);
        JsonArray hot = server.store.apps.getAsJsonObject("home").getAsJsonArray("hotApps");
        // The fourth hot app is removed from the store so the next refresh returns one fewer, and
        // the finally block adds it back at the end so later steps and tests see the full list.
        JsonElement last = hot.remove(3);
        try {
            ((SmartRefreshLayout) hv(main, R.id.refreshLayout)).autoRefresh();
            // With one fewer hot app, the fourth top slot is left empty after the refresh.
            waitUntil(() -> ((TextView) hv(main, R.id.tvTopAppFour)).length() == 0);
        } finally {
            hot.add(last);
        }
        SmartRefreshLayout srl = hv(main, R.id.refreshLayout);
        for (GzhServer.Route fails : FAILURES) { // a failed refresh ends the pull-down
            answering("ams/basis/indexNativeRevision", fails, () -> pull(srl, false));
        }
        View hotApps = hv(main, R.id.hotAppRecycle), title = hv(main, R.id.rlTitle);
        // A 1-pixel scroll moves the list off the top while the city text stays white.
        rv.scrollBy(0, 1);
        assertEquals(main.getColor(R.color.color_ffffff), ((TextView) hv(main, R.id.cityText)).getCurrentTextColor());
        int[] at = new int[2];
        hotApps.getLocationInWindow(at);
        // The scroll distance is the hot-apps row's window y minus the title height plus 5. For
        // example, y 300 with a 100 px title scrolls 205 px, and the header is then fully opaque
        // with dark text.
        rv.scrollBy(0, at[1] - title.getHeight() + 5);
        assertEquals(1f, hv(main, R.id.rlBackground).getAlpha(), 0);
        assertEquals(main.getColor(R.color.color_333333), ((TextView) hv(main, R.id.cityText)).getCurrentTextColor());
        rv.smoothScrollBy(0, -10); // no caring-mode flag stored: its icons stay hidden through a scroll
        waitUntil(() -> rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, hv(main, R.id.iv_change).getVisibility());
        // The list moves to row 5 and back to row 1, waiting each time until that row has a bound
        // view holder, so row 1's arrow exists when it is clicked.
        rv.scrollToPosition(5);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(5) != null);
        rv.scrollToPosition(1);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        // Clears intents from earlier steps, so next returns the arrow's intent.
        started(main);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivArrow).performClick();
        assertEquals("热门服务", next(main).getStringExtra("key"));
    }

    /** J5: a tile needing a face check -> FaceHomeActivity -> its result -> faceMatch -> the app's page. */
    @Test
    public void openAppAfterFaceCheck() {
        // Level 3 gets past the face-status prompt that level 2 sees on this tile, so the tile
        // goes to FaceHomeActivity instead.
        session("user-0001", "3");
        MainActivity main = home();
        tap(main, R.id.tvTopAppThree);
        Intent face = next(main);
        assertEquals(FaceHomeActivity.class.getName(), face.getComponent().getClassName());
        // The face image is read from BAIDU_FACE once result 101 arrives; this stored value yields
        // the no-face message and no page opens.
        SharedPreferencesUtil.putString(main, "BAIDU_FACE", "bm90IGFuIGltYWdl");
        shadowOf(main).receiveResult(face, 101, null);
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("未检测到人脸"));
        assertNull(next(main));
        // The third tile's icon starts a second face check for the same app.
        tap(main, R.id.ivTopAppThree);
        face = next(main);
        // A blank 8x8 PNG, Base64-encoded, passes the server's face match, after which the app
        // page opens.
        SharedPreferencesUtil.putString(main, "BAIDU_FACE", Base64.getEncoder().encodeToString(GzhServer.png(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB))));
        shadowOf(main).receiveResult(face, 101, null);
        // The page starts only after the face-match reply, so the test waits until an intent is
        // queued.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = next(main);
        assertEquals(MineToWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("医院挂号", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").contains("code4H5?user_token=") && web.getStringExtra("url").contains("client_id=cli-yygh"));
    }

    /** The tile rule (TrackingUtils.dealWithAppItem): guest, real name, face, authorization page, direct page. */
    @Test
    public void tileRuleBranches() {
        MainActivity main = home();
        // With no session, the guest branch of the rule sends the user to the login screen.
        tap(main, R.id.tvTopAppOne);
        assertEquals("cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity", started(main));
        session("user-0001", "1");
        tap(main, R.id.ivTopAppTwo);
        // The dialog is kept so its cancel button can be pressed, and cancelling starts nothing.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("未进行实名认证"));
        tip.findViewById(R.id.tvCancel).performClick();
        assertNull(started(main));
        tap(main, R.id.tvTopAppTwo);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(CertificationActivity.class.getName(), started(main));
        // At level 2 the real-name step passes, but the third tile still needs a face check and
        // shows the face-status prompt instead of opening FaceHomeActivity.
        session("user-0001", "2");
        tap(main, R.id.ivTopAppThree);
        assertTrue(dialogTexts().contains("未进行人脸认证"));
        ShadowDialog.getLatestDialog().dismiss();
        // The first tile's app goes through the authorization page, while the second tile's app
        // opens directly through the code4H5 address.
        tap(main, R.id.ivTopAppOne);
        Intent auth = next(main);
        assertEquals(AppAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("app-sbcx", ((GzhAppItem) auth.getSerializableExtra("data")).getUuid());
        tap(main, R.id.ivTopAppTwo);
        Intent web = next(main);
        assertEquals("公积金查询", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith(Constants.GZH_APP_URL + "oauth2/auth4page/code4H5?user_token="));
    }

    /** J7: the city text opens the area list; the picked area is shown, stored and searched in. */
    @Test
    public void pickedAreaIsKept() {
        session("user-0002", "2");
        MainActivity main = home();
        tap(main, R.id.cityText);
        Intent pick = next(main);
        // The pick intent is launched as a real PickLocationActivity so that its list can be
        // clicked.
        PickLocationActivity p = start(PickLocationActivity.class, pick);
        RecyclerView list = p.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking sets result code 101, and the result intent is handed back to the home page by
        // hand with the original pick intent.
        assertEquals(101, shadowOf(p).getResultCode());
        shadowOf(main).receiveResult(pick, 101, shadowOf(p).getResultIntent());
        // The chosen name is shown with a trailing > and stored under AREA_NAME, and its code,
        // 130502 here, is passed on to search.
        assertEquals("城东区>", ((TextView) hv(main, R.id.cityText)).getText().toString());
        assertEquals("城东区", SharedPreferencesUtil.getString(main, "AREA_NAME", ""));
        tap(main, R.id.infoSearch);
        Intent search = next(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("130502", search.getStringExtra("areaCode"));
    }

    /** J10: the scan button opens the scanner when the camera may be used; a scanned link opens in the web container, other text shows in a tip. */
    @Test
    public void scanOpensScanner() throws InterruptedException {
        session("user-0001", "2");
        // With the camera granted, the scan button starts the scanner without asking for
        // permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = home();
        tap(main, R.id.ivScan2);
        Intent scan = next(main);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "https://h5.example/qr?id=7"));
        // Scanned text that is a link becomes the url extra of the page that starts.
        assertEquals("https://h5.example/qr?id=7", next(main).getStringExtra("url"));
        Thread.sleep(1010); // the home page drops a second tap within 1 s
        tap(main, R.id.ivScan2);
        // Scanned plain text opens no page and is shown on screen instead.
        shadowOf(main).receiveResult(next(main), Activity.RESULT_OK, new Intent().putExtra("codedContent", "柜台号 A12"));
        drawUntil(main, () -> texts(main.getWindow().getDecorView()).contains("柜台号 A12"));
    }
}
