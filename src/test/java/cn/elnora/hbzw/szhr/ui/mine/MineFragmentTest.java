/*
 * Tests the mine tab for a signed-in user and for a guest. It covers the profile name, phone and
 * verification badge, the tiles that open help and app authorization, and reloads triggered by
 * LiveDataBus events for certification and avatar upload. Expected values come from the test
 * server's user store. Changing that store before posting an event shows that the event makes the
 * tab fetch again.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.home.AppAuthActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;

public class MineFragmentTest extends MineJobs {
    /** J25: profile, level badge and my apps; tiles open their apps; a bus event reloads the profile. */
    @Test
    public void mineTabShowsProfileAndApps() {
        String uuid = login();
        MainActivity main = mineTab();
        assertEquals(server.store.users.get(uuid).nickName, ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals(server.store.users.get(uuid).phone, ((TextView) main.findViewById(R.id.tvAccountNum)).getText().toString());
        ImageView level = main.findViewById(R.id.ivUserLevel);
        // A newly registered user shows the not-verified badge.
        assertEquals(R.mipmap.icon_user_no_real_name, shadowOf(level.getDrawable()).getCreatedFromResId());
        RecyclerView apps = main.findViewById(R.id.rvMyApp);

        clickItem(apps, 1);
        Intent help = next(main);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", help.getStringExtra("title"));
        clickItem(apps, 3);
        assertEquals(AppAuthActivity.class.getName(), next(main).getComponent().getClassName());

        // Raising the stored level to 2 and posting certification makes the tab reload, after
        // which the verified badge shows.
        server.store.users.get(uuid).level = "2";
        LiveDataBus.get().with("certification").postValue(true);
        waitUntil(() -> shadowOf(level.getDrawable()).getCreatedFromResId() == R.mipmap.icon_user_real_name);
    }

    /** An avatar upload announced after the profile load failed shows the new avatar. */
    @Test
    public void avatarEventAfterFailedLoad() {
        login();
        MainActivity main = start(MainActivity.class, null);
        // The profile request is dropped while the tab opens, so the tab shows its request-failed
        // tip.
        answering("usc/mine4app", DROPPED, () -> {
            main.findViewById(R.id.llTabMine).performClick();
            waitUntil(() -> texts(main.getWindow().getDecorView()).contains("请求失败"));
        });
        // The avatar event carries an image URL on the test server; the image loads even though
        // the profile never did.
        LiveDataBus.get().with("uploadAvatar").postValue(server.baseUrl() + "img/avatar-40x30.png");
        waitUntil(() -> showsLoaded(main.findViewById(R.id.ivCircle)));
    }

    /** J25: a guest sees "登录/注册" and is sent to login. */
    @Test
    public void guestGoesToLogin() {
        // Empty uuid and token make the app treat the user as a guest.
        loginAs("", "");
        MainActivity main = mineTab();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());
        Intent i;
        boolean login = false;
        while ((i = next(main)) != null) login |= GzhLoginActivity.class.getName().equals(i.getComponent().getClassName());
        assertTrue(login);
        main.findViewById(R.id.llUserInfo).performClick();
        assertEquals(GzhLoginActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
