/*
 * Opens AppAuthActivity for an app taken from the test server's store and checks the permissions
 * it lists. Pressing the authorize button should start MineToWebActivity with the app's title and
 * an authorization URL, then close the page.
 */
package cn.elnora.hbzw.szhr.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;

import java.net.URLEncoder;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;

public class AppAuthActivityTest extends AppTest {
    /** J6: the authorization page of an app (authWay "01") shows what it asks for; "授权" opens the app's page. */
    @Test
    public void authorizeOpensAppPage() {
        GzhHomeFragmentTest.session("user-0001", "2");
        // The item is parsed from the same JSON the server holds, so the activity gets the fields
        // the app would receive.
        GzhAppItem item = new Gson().fromJson(server.store.appsByUuid.get("app-sbcx"), GzhAppItem.class);
        AppAuthActivity a = start(AppAuthActivity.class, new Intent().putExtra("data", item));
        assertTrue(texts(a.getWindow().getDecorView()).contains("社保查询|该应用将获得以下权限：|·获取你的手机号|授权|"));
        a.findViewById(R.id.tvAuth).performClick();
        Intent web = next(a);
        assertEquals(MineToWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("社保查询", web.getStringExtra("title"));
        // The URL ends with the app's client id and secret, then its own URL, form-encoded, as
        // redirect_uri.
        assertTrue(web.getStringExtra("url").endsWith("&client_id=cli-sbcx&client_secret=sec-sbcx&redirect_uri=" + URLEncoder.encode(item.getUrl())));
        assertTrue(a.isFinishing());
    }
}
