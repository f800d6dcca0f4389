/*
 * Drives GovernmentFragment inside a bare FragmentActivity and checks the page it loads and how it
 * answers JavaScript calls from that page. The token stored by the login becomes part of the
 * loaded URL. The face, scan and file-chooser calls each start an activity for a result on the
 * host, and the test feeds results back through the host's shadow so the answers reach the
 * callbacks. A download call opens DownloadFragment, and the download is then run until it reports
 * failure.
 */
package cn.elnora.hbzw.szhr.ui.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.download.DownloadFragment;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.view.GzhWebView;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivityTest;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class GovernmentFragmentTest extends AppTest {

    /** J18: shown as the "政务" tab, the fragment loads the server's page address with the session token; its face, scan and file chooser answer the page. */
    @Test
    public void loadsServerPageAndAnswersPage() throws Exception {
        MineToWebActivityTest.login("13800000002", "02");
        String token = SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "token", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The host is a plain FragmentActivity, so the app theme is set by hand before the
        // fragment adds its views.
        host.setTheme(R.style.AppTheme);
        GovernmentFragment f = new GovernmentFragment();
        Bundle args = new Bundle();
        args.putString("title", "政务");
        args.putInt("statusBarHeight", 24);
        f.setArguments(args);
        // The fragment is added hidden and then shown in a second commit, as a tab switch would
        // do, and the loaded URL is read only after the show.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).hide(f).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(f).commitNow();
        settle();
        WebView web = f.getView().findViewById(R.id.webView);
        // The expected address is the server's page URL followed by the token the login stored in
        // preferences.
        assertEquals("http://h5.example/#/pages/zw/index?token=" + token, shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(f.getView()).contains("政务"));

        // Every answer passed back to the page is appended here, so indexes follow call order: 0
        // holds the face result and 1 holds the scan text.
        List<String> answers = new ArrayList<>();
        ((GzhWebView) web).handleJsCall("getFace", "{\"name\":\"李华\",\"idCard\":\"130102199001011234\"}", answers::add);
        settle();
        ShadowActivity.IntentForResult face = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FaceHomeActivity.class.getName(), face.intent.getComponent().getClassName());
        // The face result is read from the BAIDU_FACE preference, so a valid JPEG is stored there
        // before result code 101 is delivered with an empty intent.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "BAIDU_FACE", MineToWebActivityTest.faceJpeg());
        shadowOf(host).receiveResult(face.intent, 101, new Intent());
        settle();
        assertEquals("[{\"code\":\"1\",\"msg\":\"成功\"}]", answers.toString());

        ((GzhWebView) web).handleJsCall("getScan", "", answers::add);
        settle();
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        // The scanner hands its text back in the codedContent extra, and the fragment passes it to
        // the page unchanged as the second answer.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "QR-42"));
        assertEquals("QR-42", answers.get(1));

        List<Uri[]> chosen = new ArrayList<>();
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) { // a picked file, then a cancel
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, MineToWebActivityTest.chooser("application/pdf"));
            Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
            // A cancel delivers no data intent, and the chooser callback then receives null
            // instead of an array of URIs.
            shadowOf(host).receiveResult(pick, result, result == Activity.RESULT_OK ? new Intent().setData(Uri.parse("content://docs/guide.pdf")) : null);
        }
        assertEquals("content://docs/guide.pdf", chosen.get(0)[0].toString());
        assertNull(chosen.get(1));

        ((GzhWebView) web).handleJsCall("getDownloadApp", "http://h5.example/app.apk?contextLength=1024&v=2", answers::add);
        settle();
        DownloadFragment download = (DownloadFragment) host.getSupportFragmentManager().findFragmentByTag("DownloadFragment");
        assertEquals(1024f, download.requireArguments().getFloat("size"), 0f);
        // Runs the queued download work so that its outcome is shown.
        runDownloadService();
        waitUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast())); // the link leads nowhere
    }
}
