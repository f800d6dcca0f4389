/*
 * Tests the about screen. Its contact details are filled from the server, and it has three
 * document links, a tappable hotline and a version check. The check either offers a download and
 * then the installer, or reports the app as current. The first test reaches the screen through the
 * mine tab after login; the second starts it directly without a user.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class AboutGzhActivityTest extends MineJobs {
    /** J28: contacts from synList, the one-minute/privacy/agreement pages and dialling the hotline. */
    @Test
    public void aboutShowsContactsPagesAndDials() {
        login();
        MainActivity main = mineTab();
        main.findViewById(R.id.rlAbout).performClick();
        AboutGzhActivity about = start(AboutGzhActivity.class, next(main));
        TextView tel = about.findViewById(R.id.tvTel);
        // The phone number arrives asynchronously, so the test waits for the text before comparing
        // it.
        waitUntil(() -> tel.getText().length() > 0);
        assertEquals("0311-12345678", tel.getText().toString());
        assertEquals("service@city-portal.example", ((TextView) about.findViewById(R.id.tvEmail)).getText().toString());
        about.findViewById(R.id.llOneMin).performClick();
        assertEquals("http://www.intro-site.example/introduce/index.html", next(about).getStringExtra("url"));
        about.findViewById(R.id.llPrivacy).performClick();
        assertEquals("http://static.app-docs.example/privacy/privacy.html", next(about).getStringExtra("url"));
        about.findViewById(R.id.llAgreement).performClick();
        assertEquals("http://static.app-docs.example/privacy/agreement.html", next(about).getStringExtra("url"));
        // Tapping the number starts ACTION_DIAL with a tel: URI, which opens the dialler with the
        // number filled in rather than placing the call.
        tel.performClick();
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311-12345678", dial.getData().toString());
    }

    /** J44: the version row asks the server: a newer version shows its notes, 立即下载 fetches it and opens the installer; when current, "已经是最新版本". */
    @Test
    public void versionRowChecksForUpdate() throws Exception {
        AboutGzhActivity about = start(AboutGzhActivity.class, null);
        about.findViewById(R.id.tvVersion).performClick();
        waitUntil(() -> dialogTexts().contains("2. 首页服务按所在区县推荐\n3. 修复已知问题"));
        // Confirming in the latest dialog starts the download; runDownloadService then runs it so
        // the installer intent can follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        runDownloadService();
        waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = next(about);
        // The installer intent carries the Android package archive MIME type and points at the
        // downloaded APK.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("/apk/downApk/gzh310.apk"));

        // The server's appVersion is lowered to 3.0.5 so the next check finds nothing newer. The
        // finally block puts 3.1.0 back for any later test that reads the same store.
        JsonObject version = server.store.config.getAsJsonObject("appVersion");
        version.addProperty("versionName", "3.0.5");
        try {
            Thread.sleep(520); // the screen drops a second tap within 500 ms
            about.findViewById(R.id.tvVersion).performClick();
            waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            version.addProperty("versionName", "3.1.0");
        }
    }
}
