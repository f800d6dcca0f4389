/*
 * Covers app start through SplashActivity against the test server. The first launch shows the
 * agreement dialog, whose links open the web page, then the countdown, the introduce pages and
 * main. Later launches cover a stored session, the server flags, the token refresh, and skip or a
 * dead session. The tests steer the path through SharedPreferences keys such as "isFirst" and
 * through the server's stored config.
 */
package cn.elnora.hbzw.szhr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.introduce.IntroduceActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class LaunchTest extends AppTest {
    /**
     * Read per test instance, since each test runs with a new application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** J1: first launch shows the agreement (links open the web page); accepting runs the countdown, the introduce pages, then main. */
    @Test
    public void firstLaunchAgreementThenIntroduce() {
        SplashActivity splash = start(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("暂不同意"));
        TextView agreement = dialog.findViewById(R.id.tvAgreement);
        Spanned text = (Spanned) agreement.getText();
        List<String> urls = new ArrayList<>();
        // Each span is clicked and next() then takes the intent it started, so urls keeps the
        // order of the links in the text.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(agreement);
            Intent web = next(splash);
            assertEquals(MineToWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("splash", web.getStringExtra("from"));
            urls.add(web.getStringExtra("url"));
        }
        assertEquals("[http://docs.example/privacy/agreement.html, http://docs.example/privacy/privacy.html]", urls.toString());

        dialog.findViewById(R.id.tvYes).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // Right after acceptance the countdown shows its starting value.
        assertEquals("5S", ((TextView) splash.findViewById(R.id.tvSecond)).getText().toString());
        // waitUntil moves app time forward until the splash finishes itself at the end of the
        // countdown.
        waitUntil(splash::isFinishing);
        assertEquals(IntroduceActivity.class.getName(), next(splash).getComponent().getClassName());
        // Acceptance stores "isFirst" as false, so the next launch takes the later-launch path.
        assertFalse(SharedPreferencesUtil.getBoolean(app, "isFirst", true));

        IntroduceActivity intro = start(IntroduceActivity.class, null);
        ViewPager2 pager = intro.findViewById(R.id.viewPager);
        // FragmentStateAdapter tags its fragments "f" plus the item id, which here is the page
        // index 0 to 2.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            settle();
            Fragment f = intro.getSupportFragmentManager().findFragmentByTag("f" + page);
            View go = f.getView().findViewById(R.id.tvGoNext);
            // Only the last page (index 2) shows the go-on button.
            assertEquals(page == 2, go.getVisibility() == View.VISIBLE);
            if (page == 2) go.performClick();
        }
        assertEquals(MainActivity.class.getName(), next(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** J2: later launch: flags from the server, token refreshed, push started, countdown 5S..1S over the server's picture, then main. */
    @Test
    public void laterLaunchCountdownFlagsSilentLogin() throws Exception {
        // SJT_FLAG starts false, so its true value after start can only come from the server's
        // answer.
        SharedPreferencesUtil.putBoolean(app, "isFirst", false);
        SharedPreferencesUtil.putBoolean(app, "SJT_FLAG", false);
        // Switching the first config entry on is the change behind the flags asserted below. The
        // finally switches it off again, so the second launch and later tests see it off.
        server.store.config.getAsJsonArray("configs").get(0).getAsJsonObject().addProperty("active", 1);
        GzhReq req = new GzhReq();
        BizPara biz = new BizPara();
        biz.setType("01");
        biz.setLoginMode("02");
        biz.setPhone("13800000001");
        biz.setPassword("Abc12345");
        req.setBizPara(biz);
        // The login runs synchronously on the test thread and gives a real uuid and token for the
        // stored session.
        LoginRsp login = RetrofitManager.getInstance().getService().doLogin(req).execute().body().data;
        loginAs(login.getUser().getUuid(), login.getToken());
        try {
            SplashActivity splash = start(SplashActivity.class, null);
            // The flags are checked right after start, once settle has let the config answer run.
            assertTrue(SharedPreferencesUtil.getBoolean(app, "GRAY_FLAG", false));
            assertTrue(SharedPreferencesUtil.getBoolean(app, "CARING_MODE_FLAG", false));
            assertTrue(SharedPreferencesUtil.getBoolean(app, "SJT_FLAG", false));
        } finally {
            server.store.config.getAsJsonArray("configs").get(0).getAsJsonObject().addProperty("active", 0);
        }
        String token = SharedPreferencesUtil.getString(app, "token", "");
        // The stored token must be replaced: the server maps the new one to the same user, and the
        // old one is no longer live.
        assertNotEquals(login.getToken(), token);
        assertEquals(login.getUser().getUuid(), server.store.live(token).uuid);
        assertNull(server.store.live(login.getToken()));
        // Push start is seen only through its log tag, so the test waits until anything is logged
        // under it.
        waitUntil(() -> !ShadowLog.getLogsForTag("PUSH_LOG").isEmpty());

        SplashActivity splash = start(SplashActivity.class, null);
        TextView second = splash.findViewById(R.id.tvSecond);
        List<String> shown = new ArrayList<>();
        waitUntil(() -> {
            // Each new text is recorded once. With 100 ms steps every one-second value is seen
            // many times, so shown keeps each value once, in order.
            if (!shown.contains(second.getText().toString())) shown.add(second.getText().toString());
            return splash.isFinishing();
        });
        assertEquals("[5S, 4S, 3S, 2S, 1S]", shown.toString());
        ImageView pic = splash.findViewById(R.id.ivSplash);
        Object request = pic.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The Glide request sits in the view's tag, and its private model field is the URL that
        // was loaded.
        assertEquals(server.baseUrl() + "img/splash-2-360x640.png", ReflectionHelpers.getField(request, "model"));
        // Waits until Glide delivers a bitmap as wide as the view.
        waitUntil(() -> ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == pic.getWidth());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    /** J2 branches: skip leaves at once (no second start); a dead session is cleared. */
    @Test
    public void skipAndDeadSession() {
        SharedPreferencesUtil.putBoolean(app, "isFirst", false);
        // A session the server does not know: start clears both uuid and token.
        loginAs("no-such-user", "dead-token");
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("", SharedPreferencesUtil.getString(app, "uuid", ""));
        assertEquals("", SharedPreferencesUtil.getString(app, "token", ""));
        // The skip button shows on a later launch.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llSkip).getVisibility());
        splash.findViewById(R.id.llSkip).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        // Six seconds of app time outlast the five-second countdown, so the null that follows
        // shows that skipping stopped the countdown from starting main again.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(next(splash));
    }
}
