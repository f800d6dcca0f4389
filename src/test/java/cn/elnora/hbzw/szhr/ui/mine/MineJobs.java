package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.GzhService;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

/** Shared steps of the mine-tab job tests. */
public abstract class MineJobs extends AppTest {
    /**
     * Counts logins so each picks a new phone.
     */
    private static int phones;

    /** A new personal user by SMS code through the app's own service; returns its uuid. */
    protected static String login() {
        // Seven fixed digits plus four: ++phones + nanoTime % 5000, e.g. 3 + 1234 gives
        // "13909001237". The suffix stays four digits while the sum is below 10000.
        String phone = "1390900" + String.format("%04d", ++phones + (int) (System.nanoTime() % 5000));
        GzhService api = RetrofitManager.getInstance().getService();
        try {
            BizPara p = new BizPara();
            p.setPhone(phone);
            p.setReqSource("app");
            // "2000" is the success code both calls must return.
            assertEquals("2000", api.sendShortMsg(req(p)).execute().body().code);
            p = new BizPara();
            p.setType("01");
            p.setLoginMode("01");
            p.setPhone(phone);
            // The server records the code it sent, so the send must come before this read.
            p.setCode(server.lastCode(phone));
            BaseRsp<LoginRsp> rsp = api.doLogin(req(p)).execute().body();
            assertEquals("2000", rsp.code);
            // Stores uuid and token where the screens read them.
            loginAs(rsp.data.getUser().getUuid(), rsp.data.getToken());
            return rsp.data.getUser().getUuid();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for a tip with this text to show and then to go. */
    protected static void tipShownAndGone(Activity a, String text) {
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains(text));
        // The tip must first appear and then go; a tip never shown fails the first wait.
        drawUntil(a, () -> !texts(a.getWindow().getDecorView()).contains(text));
    }

    static GzhReq req(BizPara p) {
        GzhReq r = new GzhReq();
        r.setBizPara(p);
        return r;
    }

    /** MainActivity with the mine tab shown (and, for a user, loaded). */
    protected static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.llTabMine).performClick();
        settle();
        // A guest (empty uuid) skips the wait for my apps.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getString(main, "uuid", ""))) {
            waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rvMyApp)).getAdapter().getItemCount() > 0);
        }
        return main;
    }

    /** The info screen as the mine tab's header opens it. */
    protected static UserInfoActivity openInfo(MainActivity main) {
        main.findViewById(R.id.llUserInfo).performClick();
        return start(UserInfoActivity.class, next(main));
    }

    /** The item view at a position, after laying the list out tall enough to hold it. */
    protected static View item(RecyclerView rv, int position) {
        // An exact 1080 by 4000 layout holds the rows asked for; a position that does not fit has
        // no view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickItem(RecyclerView rv, int position) {
        item(rv, position).performClick();
        settle();
    }

    /** A PNG of the given size in the app's cache, as the picker would hand it over. */
    protected static LocalMedia image(int w, int h) {
        try {
            File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // A random colour makes same-sized images differ in bytes, so served can tell them
            // apart.
            g.setColor(new Color((int) (Math.random() * 0xffffff)));
            g.fillRect(0, 0, w, h);
            ImageIO.write(img, "png", f);
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            return m;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The description Robolectric keeps for the bitmap an image view shows ("" for none). */
    protected static String picture(ImageView v) {
        // Only a BitmapDrawable has a description; any other drawable gives "".
        return v.getDrawable() instanceof BitmapDrawable ? Shadows.shadowOf(((BitmapDrawable) v.getDrawable()).getBitmap()).getDescription() : "";
    }

    /** True when the view shows a downloaded picture Glide fitted to it, not the default avatar resource. */
    protected static boolean showsLoaded(ImageView v) {
        return picture(v).startsWith("Bitmap (");
    }

    /** Hands picked media back the way PictureSelector does in callback mode. */
    protected static void deliver(LocalMedia... media) {
        // The listener is static and set when the picker opened, so the add tile must be tapped
        // first.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Arrays.asList(media)));
        settle();
    }

    /** True when the server serves back at url exactly the bytes of the picked file. */
    protected static boolean served(LocalMedia m, String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The whole file must match byte for byte.
            return Arrays.equals(Files.readAllBytes(new File(m.getPath()).toPath()), in.readAllBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Sets the wheels of the shown picker (PickerView stand-in) and confirms it. */
    protected static void pick(int... values) {
        // Values go to the wheels in view-tree order; wheels after the last value keep their
        // current setting.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(d.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Collects NumberPickers depth first, parents before children.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }
}
