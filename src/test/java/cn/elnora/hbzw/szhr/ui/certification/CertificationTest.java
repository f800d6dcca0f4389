/*
 * Drives the real-name and face-verification screens against the test server. Activity controllers
 * pass results from child to parent as a device would. Before each test a new user is stored with
 * a distinct phone number and logged in, and the camera and storage permissions are granted. The
 * helpers open a child while pausing its parent, hand the child's result back, play the camera and
 * picture picker, write small solid-colour photos, and find views. The tests then check the user
 * fields on the server store as well as the screens.
 */
package cn.elnora.hbzw.szhr.ui.certification;

import static backend.GzhServer.biz;
import static backend.GzhServer.obj;
import static backend.GzhServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import backend.Store.User;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.camera.CameraActivity;
import cn.elnora.hbzw.szhr.data.IDCardOCRRsp;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.face.NativeFaceVerifyActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

public class CertificationTest extends AppTest {
    /**
     * The counter is static, so phone numbers stay distinct across every test in the JVM; "%04d"
     * turns 1 into 0001.
     */
    static int phones;
    User user;

    @Before
    public void newUser() {
        // User type "01" plus the padded counter; the login token is stored together with the uuid
        // as the session.
        user = server.store.add("01", String.format("1370000%04d", ++phones));
        loginAs(user.uuid, server.store.login(user));
        // Granted up front; uploadRules later denies the camera to reach the permission tip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String decor(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static CertificationActivity cert() {
        CertificationActivity a = open(null, CertificationActivity.class, null).get();
        // The phone row reading certified is the sign that the user fetch has answered.
        waitUntil(() -> "已认证".equals(text(a, R.id.tvPhoneStatus)));
        return a;
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static void tapDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        settle();
    }

    static void confirmPicker() {
        // Gender and date pickers open as AlertDialogs, and their positive button applies the
        // choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first search that returns the first view of the class, or null when none is found.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    static File photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64×40 PNG of one colour in the cache dir. Different colours keep the front and back
        // files distinct.
        Bitmap b = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static <T extends Activity> ActivityController<T> open(ActivityController<?> parent, Class<T> cls, Intent i) {
        // Pausing the parent first mirrors a child coming to the front.
        if (parent != null) parent.pause();
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        settle();
        return c;
    }

    /** The child finishes: its result reaches the parent, which comes back to the front. */
    static void back(ActivityController<?> child, ActivityController<?> parent, Intent started) {
        child.pause();
        // The parent receives the child's result code and intent, keyed by the intent it started,
        // which carries the request code.
        shadowOf(parent.get()).receiveResult(started, shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        parent.resume();
        // The child is stopped and destroyed only after the parent has resumed, in the order a
        // device uses.
        child.stop().destroy();
        settle();
    }

    /** Plays the camera: CameraActivity hands off to the system camera app, which writes the photo and answers OK. */
    static void shoot(ActivityController<UploadIDCardActivity> upload, int color) throws Exception {
        IntentForResult toCamera = shadowOf(upload.get()).getNextStartedActivityForResult();
        // CameraActivity opens with the intent the upload screen started for result.
        ActivityController<CameraActivity> camera = open(upload, CameraActivity.class, toCamera.intent);
        IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        android.net.Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written in the cache dir under the output Uri's last path segment, standing
        // in for the system camera's file.
        photo(out.getLastPathSegment(), color);
        shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Once the capture answers OK, CameraActivity sets its own result code 101.
        assertEquals(101, shadowOf(camera.get()).getResultCode());
        back(camera, upload, toCamera.intent);
    }

    /** J41: status -> consent -> front by camera, back from the album -> OCR -> edit -> saved -> certified. */
    @Test
    public void realNameFromPhotosToCertified() throws Exception {
        ActivityController<CertificationActivity> certC = open(null, CertificationActivity.class, null);
        CertificationActivity cert = certC.get();
        waitUntil(() -> "已认证".equals(text(cert, R.id.tvPhoneStatus)));
        assertEquals("未认证", text(cert, R.id.tvNameStatus));
        tap(cert, R.id.rlRealName);
        IntentForResult toUpload = shadowOf(cert).getNextStartedActivityForResult();
        // 98 is the request code for upload; OCR and face checks use 99.
        assertEquals(98, toUpload.requestCode);
        ActivityController<UploadIDCardActivity> uploadC = open(certC, UploadIDCardActivity.class, toUpload.intent);
        UploadIDCardActivity upload = uploadC.get();
        assertTrue(dialogTexts().contains("是否同意"));
        tapDialog(R.id.tvConfirm);
        // Agreeing keeps the upload screen open.
        assertTrue(!upload.isFinishing());

        tap(upload, R.id.rlUploadFront);
        tapDialog(R.id.tvCamera);
        shoot(uploadC, Color.BLUE);
        waitUntil(() -> decor(upload).contains("上传成功"));

        tap(upload, R.id.rlUploadBack);
        tapDialog(R.id.tvAlbum);
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(photo("album.png", Color.RED).getPath());
        // The picker's static listener is called directly with one picture, instead of running the
        // picker screen.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        settle();

        tap(upload, R.id.tvNext);
        // Next starts OCR only after the server answers, so the test waits for the start.
        waitUntil(() -> shadowOf(upload).peekNextStartedActivityForResult() != null);
        IntentForResult toOcr = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(99, toOcr.requestCode);
        String front = toOcr.intent.getStringExtra("frontUrl"), back = toOcr.intent.getStringExtra("backUrl");
        // Both images are stored and served by the test server, under different URLs.
        assertTrue(front.startsWith(server.baseUrl()) && back.startsWith(server.baseUrl()) && !front.equals(back));

        ActivityController<IDcardOcrActivity> ocrC = open(uploadC, IDcardOcrActivity.class, toOcr.intent);
        IDcardOcrActivity ocr = ocrC.get();
        assertTrue(text(ocr, R.id.tvName).startsWith("证件持有人"));
        // The pattern is 130102, then 11 digits, then a digit or X: 18 characters in all.
        assertTrue(text(ocr, R.id.tvCardNum).matches("130102\\d{11}[\\dX]"));
        ((EditText) ocr.findViewById(R.id.tvName)).setText("王小明");
        tap(ocr, R.id.tvGender);
        // Picker value 1 gives "女" in the assertion below.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class).setValue(1);
        confirmPicker();
        tap(ocr, R.id.tvEndData);
        // DatePicker months are zero-based, so 4 is May and the field reads 2035-05-01.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2035, 4, 1);
        confirmPicker();
        assertEquals("女", text(ocr, R.id.tvGender));
        assertEquals("2035-05-01", text(ocr, R.id.tvEndData));
        ((RadioButton) ocr.findViewById(R.id.cbAgree)).setChecked(true);
        tap(ocr, R.id.tvConfirm);
        waitUntil(ocr::isFinishing);
        // On success OCR returns 101, and the server user holds the edited name, level "2", both
        // image URLs joined by a comma, and "normal," plus the end date.
        assertEquals(101, shadowOf(ocr).getResultCode());
        assertEquals("王小明", user.name);
        assertEquals("2", user.level);
        assertEquals(front + "," + back, user.idCardImageUrl);
        assertEquals("normal,2035-05-01", user.detail.get("idCardDate").getAsString());

        back(ocrC, uploadC, toOcr.intent);
        // The upload screen finishes itself once OCR's result arrives.
        assertTrue(upload.isFinishing());
        back(uploadC, certC, toUpload.intent);
        waitUntil(() -> "已认证".equals(text(cert, R.id.tvNameStatus)));
        assertEquals("未认证", text(cert, R.id.tvFaceStatus));
    }

    /** J42: face row -> FaceHomeActivity (licence refused) ; behind the check: NativeFaceVerifyActivity -> faceMatch2 -> level "3". */
    @Test
    public void faceCheckRefusedLicenceThenMatch() {
        // Level "2" with both images already set skips real-name certification.
        user.level = "2";
        user.idCardImageUrl = server.baseUrl() + "upload/f.png," + server.baseUrl() + "upload/b.png";
        ActivityController<CertificationActivity> certC = open(null, CertificationActivity.class, null);
        CertificationActivity cert = certC.get();
        waitUntil(() -> "已认证".equals(text(cert, R.id.tvPhoneStatus)));
        assertEquals("已认证", text(cert, R.id.tvNameStatus));
        tap(cert, R.id.rlFace);
        IntentForResult toFace = shadowOf(cert).getNextStartedActivityForResult();
        assertEquals(99, toFace.requestCode);
        ActivityController<FaceHomeActivity> faceC = open(certC, FaceHomeActivity.class, toFace.intent);
        // Without a licence FaceHomeActivity shows the failure, finishes with 99 and starts
        // nothing.
        assertTrue(decor(faceC.get()).contains("启动人脸识别失败"));
        assertTrue(faceC.get().isFinishing());
        assertEquals(99, shadowOf(faceC.get()).getResultCode());
        assertEquals(null, shadowOf(faceC.get()).getNextStartedActivityForResult());
        back(faceC, certC, toFace.intent);
        assertEquals("未认证", text(cert, R.id.tvFaceStatus));

        // The verify screen is opened directly. It stores a face picture under BAIDU_FACE and
        // answers 101.
        ActivityController<NativeFaceVerifyActivity> verifyC = open(certC, NativeFaceVerifyActivity.class, null);
        assertEquals(101, shadowOf(verifyC.get()).getResultCode());
        assertTrue(!SharedPreferencesUtil.getString(cert, "BAIDU_FACE", "").isEmpty());
        // The result is delivered under the face request's intent, so the certification screen
        // sends the match and the level becomes "3".
        back(verifyC, certC, toFace.intent);
        waitUntil(() -> "已认证".equals(text(cert, R.id.tvFaceStatus)));
        assertTrue(decor(cert).contains("人脸认证成功"));
        assertEquals("3", user.level);
    }

    /** The status rows and the face row's answer follow the user's level and ID-card image. */
    @Test
    public void statusRowsFollowLevel() {
        CertificationActivity a = cert();
        tap(a, R.id.rlFace);
        // A new user has level "1", so the face row only shows a toast.
        assertEquals("请先进行实名认证", ShadowToast.getTextOfLatestToast());
        user.level = "2";
        a = cert();
        // Level "2" without ID-card images asks the user to complete the information.
        assertEquals("完善信息", text(a, R.id.tvNameStatus));
        tap(a, R.id.rlFace);
        assertEquals("请完善实名认证信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
        user.level = "3";
        user.idCardImageUrl = "f,b";
        a = cert();
        assertEquals("已认证|已认证", text(a, R.id.tvNameStatus) + "|" + text(a, R.id.tvFaceStatus));
        // At level "3" both rows lose their click listeners.
        assertTrue(!a.findViewById(R.id.rlRealName).hasOnClickListeners() && !a.findViewById(R.id.rlFace).hasOnClickListeners());
    }

    /** The user fetch answers an HTTP error with no body: the failure tip shows and the screen stays. */
    @Test
    public void userFetchHttpErrorTips() {
        // A null route makes the server answer HTTP 404 with no body.
        answering("usc/get", null, () -> {
            CertificationActivity a = open(null, CertificationActivity.class, null).get();
            waitUntil(() -> decor(a).contains("请求失败"));
            assertTrue(!a.isFinishing());
        });
    }

    /** Upload: refusing consent leaves; OCR needs both sides; without camera permission the tip shows instead of the camera. */
    @Test
    public void uploadRules() throws Exception {
        UploadIDCardActivity a = open(null, UploadIDCardActivity.class, null).get();
        // Refusing consent finishes the screen at once.
        tapDialog(R.id.tvCancel);
        assertTrue(a.isFinishing());
        a = open(null, UploadIDCardActivity.class, null).get();
        tapDialog(R.id.tvConfirm);
        tap(a, R.id.tvNext);
        assertTrue(decor(a).contains("请上传人像面图片"));
        tap(a, R.id.rlUploadFront);
        tapDialog(R.id.tvAlbum);
        LocalMedia media = new LocalMedia();
        media.setPath(photo("front.png", Color.GREEN).getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        UploadIDCardActivity u = a;
        waitUntil(() -> decor(u).contains("上传成功"));
        tap(a, R.id.tvNext);
        assertTrue(decor(a).contains("请上传国徽面图片"));
        // Once the camera is denied, choosing the camera shows the permission dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(a, R.id.rlUploadBack);
        tapDialog(R.id.tvCamera);
        assertTrue(dialogTexts().contains("访问摄像头/读取存储卡"));
        // The picture picker is started for the result instead of the camera.
        assertEquals(PictureSelectorActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // recognition answers 2000 with no data: the wait ends in the failure tip
        media.setPath(photo("back.png", Color.RED).getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // backUrl is read through reflection; String.valueOf turns a null into "null", so the wait
        // goes on until the upload has stored a server URL.
        waitUntil(() -> String.valueOf((Object) ReflectionHelpers.getField(u, "backUrl")).startsWith(server.baseUrl()));
        answering("outergateway/baiduOCR/idCard", (b, x) -> null, () -> {
            tap(u, R.id.tvNext);
            // drawUntil is used because the failure tip appears only after the wait spinner has
            // been drawn through.
            drawUntil(u, () -> decor(u).contains("识别失败，请重新上传"));
        });
    }

    /** Confirm form: agreement, then name; the server refuses a malformed ID number and the screen stays. */
    @Test
    public void ocrFormRules() throws Exception {
        IDCardOCRRsp data = new IDCardOCRRsp();
        data.setCertificateName("赵六");
        data.setCertificateSex("男");
        // A five-digit number that only the server rejects.
        data.setCertificateNo("12345");
        data.setValidityEnd("2031-01-01");
        Intent i = new Intent().putExtra("data", data).putExtra("frontUrl", "f").putExtra("backUrl", "b");
        IDcardOcrActivity a = open(null, IDcardOcrActivity.class, i).get();
        tap(a, R.id.tvConfirm);
        assertTrue(decor(a).contains("请同意服务条例"));
        ((RadioButton) a.findViewById(R.id.cbAgree)).setChecked(true);
        // The clear button empties the name field, so the next confirm trips the name check.
        tap(a, R.id.ivNameClear);
        tap(a, R.id.tvConfirm);
        assertTrue(decor(a).contains("请输入姓名"));
        ((EditText) a.findViewById(R.id.tvName)).setText("赵六");
        Thread.sleep(600); // BaseActivity drops a second tap on the same view within 500 ms (wall clock)
        tap(a, R.id.tvConfirm);
        waitUntil(() -> decor(a).contains("身份证号格式不正确"));
        assertTrue(!a.isFinishing());
        // The server's refusal leaves the user at level "1".
        assertEquals("1", user.level);
        // a lowercase check letter, shown upper-case, is sent upper-case
        ((EditText) a.findViewById(R.id.tvCardNum)).setText("13010219900101123x");
        String[] sent = new String[1];
        Thread.sleep(600);
        // The route records the idCard field sent inside bizPara's user, so the exact value sent
        // can be checked.
        answering("usc/userInfo/identificationUpdateUserInfo", (b, x) -> sent[0] = str(obj(biz(b), "user"), "idCard"), () -> {
            tap(a, R.id.tvConfirm);
            waitUntil(a::isFinishing);
        });
        assertEquals("13010219900101123X", sent[0]);
    }

    /** Face result: nothing stored under BAIDU_FACE fails locally; a picture that is no image is refused by the match. */
    @Test
    public void faceResultRules() {
        user.level = "2";
        user.idCardImageUrl = "f,b";
        CertificationActivity a = cert();
        tap(a, R.id.rlFace);
        Intent toFace = shadowOf(a).getNextStartedActivityForResult().intent;
        // An empty BAIDU_FACE fails locally, and the user keeps level "2".
        SharedPreferencesUtil.putString(a, "BAIDU_FACE", "");
        shadowOf(a).receiveResult(toFace, 101, null);
        assertTrue(decor(a).contains("识别失败"));
        // A value that is not an image reaches the match, which answers that no face was found;
        // the level stays "2".
        SharedPreferencesUtil.putString(a, "BAIDU_FACE", "bm90IGFuIGltYWdl");
        shadowOf(a).receiveResult(toFace, 101, null);
        waitUntil(() -> decor(a).contains("未检测到人脸"));
        assertEquals("2", user.level);
    }
}
