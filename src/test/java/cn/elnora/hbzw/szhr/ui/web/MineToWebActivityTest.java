/*
 * Exercises the web screen that hosts app pages. Each test opens it with a url and title, calls
 * the page-facing handlers directly on the GzhWebView, and checks what comes back to the page or
 * which screen is started: dialer, scanner, face, map or file intents. js collects a handler's
 * answers in a list, and tests await late answers with waitUntil on that list. Results from other
 * screens are fed back through receiveResult or the picture selector's static listener. A password
 * login, a sample face JPEG and a file-chooser builder are public for other tests.
 */
package cn.elnora.hbzw.szhr.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.google.zxing.BarcodeFormat;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.download.DownloadFragment;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity;
import cn.elnora.hbzw.szhr.ui.view.GzhWebView;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.MyIWXAPI;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class MineToWebActivityTest extends AppTest {

    /**
     * The url and title extras are what the screen loads and shows.
     */
    static MineToWebActivity open(String url, String title) {
        return start(MineToWebActivity.class, new Intent().putExtra("url", url).putExtra("title", title));
    }

    /** A page's call to a handler; the answers it gets back (later ones arrive in the same list). */
    static List<String> js(MineToWebActivity a, String handler, String data) {
        // A new list for each call keeps earlier calls' answers out, and the callback keeps adding
        // to it after js returns.
        List<String> answers = new ArrayList<>();
        ((GzhWebView) a.findViewById(R.id.webView)).handleJsCall(handler, data, answers::add);
        // settle runs before returning, so answers given at once are already in the list.
        settle();
        return answers;
    }

    /** J17: the page loads its url under the given title (a push's authorized page over https; no http script on an https page); the close button leaves for the main screen. */
    @Test
    public void loadsPageAndCloses() {
        // A push payload with empower 1 and an http url; only the https start of the loaded url is
        // checked.
        MineToWebActivity push = start(MineToWebActivity.class, new Intent().putExtra("payload", "{\"empower\":1,\"clientId\":\"cli-gjj\",\"url\":\"http://h5.example/\"}"));
        assertTrue(shadowOf((WebView) push.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://"));
        MineToWebActivity a = open("http://h5.example/#/pages/index", "办事指南");
        WebView web = a.findViewById(R.id.webView);
        assertEquals("http://h5.example/#/pages/index", shadowOf(web).getLastLoadedUrl());
        // Mixed content runs in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        assertTrue(texts(a.findViewById(R.id.tvTitle)).contains("办事指南"));
        // Closing leaves for the main screen rather than just ending this one.
        a.findViewById(R.id.tvFinish).performClick();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
    }

    /** Handlers that answer from what the app keeps (session uuid, area, clipboard) or hand on to other apps. */
    @Test
    public void answersAndHandsOn() {
        // Sets the session uuid that getUserToken answers with.
        loginAs("user-0001", "t1");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "AREA_NAME", "桥西区");
        MineToWebActivity a = open("http://h5.example/", "t");
        assertEquals("[user-0001]", js(a, "getUserToken", "").toString());
        assertEquals("[桥西区]", js(a, "getAreaName", "").toString());
        // getCopyToClipboard answers with its own name once the text is copied.
        assertEquals("[getCopyToClipboard]", js(a, "getCopyToClipboard", "{\"text\":\"受理号 A100\"}").toString());
        assertEquals("受理号 A100", ClipboardUtils.getText().toString());
        js(a, "callPhone", "{\"phone\":\"12345\"}");
        Intent dial = next(a);
        // Action and data are compared as one string, so a mismatch shows both.
        assertEquals(Intent.ACTION_DIAL + " tel:12345", dial.getAction() + " " + dial.getData());
        // getOpenApp turns the scheme name into a uri by appending ://.
        js(a, "getOpenApp", "{\"android_Scheme\":\"alipays\"}");
        assertEquals("alipays://", next(a).getData().toString());
        js(a, "getOpenFile", "{\"url\":\"http://h5.example/a.pdf\"}");
        assertEquals("http://h5.example/a.pdf", next(a).getData().toString());
        js(a, "getAlipayMiniProgramReq", "{\"url\":\"alipays://platformapi/startapp?appId=1\"}");
        assertEquals("alipays://platformapi/startapp?appId=1", next(a).getData().toString());
        js(a, "getLogin", "");
        assertEquals(GzhLoginActivity.class.getName(), next(a).getComponent().getClassName());
        // The size handed to the download fragment comes from the contextLength query parameter,
        // 2048 here.
        js(a, "getDownloadApp", "http://h5.example/app.apk?contextLength=2048&v=3");
        DownloadFragment download = (DownloadFragment) a.getSupportFragmentManager().findFragmentByTag("DownloadFragment");
        assertEquals(2048f, download.requireArguments().getFloat("size"), 0f);
        // runDownloadService lets the download run, and the failure tip is then awaited.
        runDownloadService();
        waitUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast())); // the link leads nowhere
    }

    /** getLocation and navigation: a location fix answers the page (with a tip when no place is found) / opens the map-app chooser; no location service asks to turn it on. */
    @Test
    @Config(shadows = AppTest.CityGeocoder.class)
    public void locationAndNavigation() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted but both providers are off, so getLocation answers nothing and
        // a dialog asks to turn location on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MineToWebActivity a = open("http://h5.example/", "t");
        assertEquals("[]", js(a, "getLocation", "").toString());
        assertTrue(dialogTexts().contains("开启位置服务"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The latitude comes back as a quoted string, e.g. 38.04 gives "latitude":"38.04"; a
        // second value shows the first fix is not answered again.
        for (double lat : new double[]{38.04, 37.07}) { // each call answers its own fix
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, 114.51));
            List<String> answer = js(a, "getLocation", "");
            waitUntil(() -> !answer.isEmpty());
            assertTrue(answer.toString(), answer.get(0).contains("\"latitude\":\"" + lat + "\""));
        }
        // offline is a static flag on the geocoder shadow and stays set for the rest of this test.
        AppTest.CityGeocoder.offline = true; // no place found: a tip, and the page is still answered
        List<String> answer = js(a, "getLocation", "");
        waitUntil(() -> !answer.isEmpty());
        assertEquals("位置获取失败，请打开位置信息或定位权限", ShadowToast.getTextOfLatestToast());

        js(a, "getNavigationLongitudeAndLatitudeAndName", "{\"latitude\":\"38.1\",\"longitude\":\"114.6\",\"name\":\"市民中心\"}");
        // With no map app installed, a tip asks for one.
        assertTrue(texts(a.getWindow().getDecorView()).contains("请安装地图之后"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // With only the Gaode package installed, the chooser shows its row and hides Baidu's.
        shadowOf(app.getPackageManager()).installPackage(amap);
        js(a, "getNavigationLongitudeAndLatitudeAndName", "{\"latitude\":\"38.1\",\"longitude\":\"114.6\",\"name\":\"市民中心\"}");
        Dialog maps = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, maps.findViewById(R.id.tvBaiDu).getVisibility());
        maps.findViewById(R.id.tvGaoDe).performClick();
        Intent nav = next(a);
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The navigation intent targets that package and carries the page's coordinates.
        assertTrue(nav.getDataString().contains("lat=38.1&lon=114.6"));
    }

    /** With only network positioning on, its fix answers getLocation; where the phone's geocoder has no address for it, a tip shows and the page is still answered. */
    @Test
    public void networkFixWithoutAddress() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MineToWebActivity a = open("http://h5.example/", "t");
        // The request comes before any fix exists, so the answer only arrives once
        // simulateLocation delivers a network fix.
        List<String> answer = js(a, "getLocation", "");
        Location fix = fix(38.04, 114.51);
        fix.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(lm).simulateLocation(fix);
        waitUntil(() -> !answer.isEmpty());
        // showedToast finds any toast shown so far, not just the latest.
        assertTrue(ShadowToast.showedToast("位置获取失败，请打开位置信息或定位权限"));
    }

    /** getH5GoBack makes back close the page instead of going back in its history; getGoBack closes it at once. */
    @Test
    public void goBackHandlers() {
        MineToWebActivity a = open("http://h5.example/a", "t");
        WebView web = a.findViewById(R.id.webView);
        // With two history entries, the first back goes back in the page instead of closing it.
        shadowOf(web).pushEntryToHistory("http://h5.example/a");
        shadowOf(web).pushEntryToHistory("http://h5.example/b");
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!a.isFinishing());
        // Pushing b again gives the page a history to go back into, so closing on the next back
        // comes from getH5GoBack alone.
        shadowOf(web).pushEntryToHistory("http://h5.example/b");
        js(a, "getH5GoBack", "");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        MineToWebActivity b = open("http://h5.example/a", "t");
        js(b, "getGoBack", "");
        assertTrue(b.isFinishing());
    }

    /** A password login through the app's service; stores the session as the login screen does. */
    public static void login(String phone, String type) throws IOException {
        // Mode 02 with the fixed password Abc12345, so the phone must already exist on the test
        // server with that password; the body is read without a check.
        GzhReq r = new GzhReq();
        BizPara p = new BizPara();
        p.setPhone(phone);
        p.setType(type);
        p.setLoginMode("02");
        p.setPassword("Abc12345");
        r.setBizPara(p);
        LoginRsp rsp = RetrofitManager.getInstance().getService().doLogin(r).execute().body().data;
        // Only uuid and token are stored, unlike signIn, which also stores the phone.
        loginAs(rsp.getUser().getUuid(), rsp.getToken());
    }

    /** A face picture as the face screen stores it (base64 JPEG). */
    public static String faceJpeg() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40 by 40 bitmap compressed at quality 80; NO_WRAP keeps the base64 on one line.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }

    /** getScan: the scanner reads a QR code from a camera frame; its text goes to the page. */
    @Test
    public void scanAnswersCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MineToWebActivity a = open("http://h5.example/", "t");
        List<String> answers = js(a, "getScan", "");
        Intent scan = next(a);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The text is encoded into a 200 by 200 QR matrix and painted pixel by pixel, black for
        // set modules, into the frame the scanner reads.
        BitMatrix m = new QRCodeWriter().encode("https://h5.example/pay?id=7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) frame.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        assertTrue(capture.onFrame(frame));
        // The capture screen's result code and intent go back to the web screen as the result of
        // the intent it started.
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("[https://h5.example/pay?id=7]", answers.toString());
    }

    /** getFace: a user without real name gets the certification tip; a certified one does the face check, matched by the server. */
    @Test
    public void faceCheckAnswersPage() throws Exception {
        // The first account gets the certification tip instead of the face screen.
        login("13800000001", "01");
        MineToWebActivity a = open("http://h5.example/", "t");
        js(a, "getFace", "{\"name\":\"张明\",\"idCard\":\"\"}");
        assertTrue(dialogTexts().contains("未进行实名认证"));

        login("13800000002", "02");
        // The first stored picture is a fixed string rather than faceJpeg's output, and its
        // expected answer is code 0; the real JPEG's is code 1.
        String[] images = {"bm90IGFuIGltYWdl", faceJpeg()};
        String[] expected = {"[{\"code\":\"0\",\"msg\":\"失败\"}]", "[{\"code\":\"1\",\"msg\":\"成功\"}]"};
        for (int i = 0; i < 2; i++) {
            List<String> answers = js(a, "getFace", "{}");
            ShadowActivity.IntentForResult faceScreen = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(FaceHomeActivity.class.getName(), faceScreen.intent.getComponent().getClassName());
            // The picture must be stored before result 101 is delivered, which is when the page
            // gets its answer.
            SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "BAIDU_FACE", images[i]);
            shadowOf(a).receiveResult(faceScreen.intent, 101, new Intent());
            settle();
            assertEquals(expected[i], answers.toString());
        }
    }

    /** Payments never charge here: Alipay answers the page unpaid; WeChat pay and mini programs need the WeChat app. */
    @Test
    public void paymentsUnpaid() {
        // The WeChat API is set up first so the WeChat handlers can run; with no WeChat app, the
        // not-installed tip shows.
        MyIWXAPI.init(RuntimeEnvironment.getApplication());
        MineToWebActivity a = open("http://h5.example/", "t");
        List<String> answers = js(a, "alipay", "{\"url\":\"app_id=1&biz_content=x\"}");
        waitUntil(() -> !answers.isEmpty());
        // 6001 is the Alipay status for a payment the user cancelled; the page gets it and nothing
        // is paid.
        assertTrue(answers.get(0), answers.get(0).contains("\"resultStatus\":\"6001\""));
        js(a, "wechatPayment", "{\"url\":\"{}\"}");
        assertTrue(texts(a.getWindow().getDecorView()).contains("未安装微信"));
    }

    /** downloadFile: the file is fetched into the app's download folder, the page hears "2000", and it opens through the FileProvider. */
    @Test
    public void downloadFileOpensIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MineToWebActivity a = open("http://h5.example/", "t");
        // The url points at the test server so the fetch can succeed, and type png sets the MIME
        // type of the view intent.
        List<String> answers = js(a, "downloadFile", "{\"url\":\"" + server.baseUrl() + "img/guide.png\",\"type\":\"png\"}");
        runDownloadService();
        waitUntil(() -> !answers.isEmpty());
        assertEquals("[2000]", answers.toString());
        Intent view = next(a);
        // The file opens through a content uri under the app's FileProvider authority, not a file
        // path.
        assertTrue(view.getDataString(), view.getDataString().startsWith("content://cn.elnora.hbzw.szhr.fileprovider/"));
        assertEquals("image/png", view.getType());
    }

    /** Pictures: getCameraRoll answers the picked photo as base64; the page's file chooser gets the photo or the chosen file. */
    @Test
    public void picturesAndFiles() throws Exception {
        MineToWebActivity a = open("http://h5.example/", "t");
        File photo = new File(a.getCacheDir(), "card.jpg");
        // A small real JPEG, so imageToBase64 has a file to read.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(photo));
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        List<String> answers = js(a, "getCameraRoll", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        // The selector's static listener is called directly, as the picker does after the user
        // chooses.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        assertEquals("[{\"imageBase64\":\"" + CommenUtils.imageToBase64(photo.getPath()) + "\"}]", answers.toString());

        WebView web = a.findViewById(R.id.webView);
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add is the file-chooser callback, and each choice appends one Uri array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, chooser("image/*"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        assertEquals(Uri.fromFile(photo), chosen.get(0)[0]);
        // A non-image type goes to a system picker intent instead of the photo dialog.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, chooser("application/pdf"));
        Intent pick = next(a);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/guide.pdf")));
        assertEquals("content://docs/guide.pdf", chosen.get(1)[0].toString());
    }

    /** A video picked through the page's file chooser goes to the page, and no wait spinner stays over it. */
    @Test
    public void videoPickedForPage() throws Exception {
        MineToWebActivity a = open("http://h5.example/", "t");
        File video = new File(a.getCacheDir(), "clip.mp4");
        // An empty file is enough, since only its path goes to the page.
        new FileOutputStream(video).close();
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        WebView web = a.findViewById(R.id.webView);
        List<Uri[]> chosen = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, chooser("video/*"));
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        assertEquals(Uri.fromFile(video), chosen.get(0)[0]);
        settle();
        // The waiting text must vanish from the window after the pick.
        drawUntil(a, () -> !texts(a.getWindow().getDecorView()).contains(a.getString(R.string.waiting)));
    }

    /**
     * Minimal chooser parameters: open mode, one accept type and no capture; createIntent gives a
     * GET_CONTENT intent of that type.
     */
    public static WebChromeClient.FileChooserParams chooser(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(type); }
        };
    }
}
