/*
 * Tests the caring-mode home screen. The first test sets up a GPS fix, the caring flag and a level
 * 1 session. It opens the main screen, waits until the area resolved from the fix is stored, and
 * then enters CaringActivity through the home tab's switch icon. It checks the weather, the
 * recommended apps and three groups, the real-name prompt from a tile, and the scene a group title
 * opens. The second test gives indexCare a reply with one group that has no layout code and checks
 * that the group is still listed.
 */
package cn.elnora.hbzw.szhr.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.GzhServer;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.scene.SceneActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class CaringActivityTest extends AppTest {
    /** J8: from home, where the app has stored the phone's place: weather for it, recommended and grouped apps; tiles go through the tile rule, titles to the scene. */
    @Test
    @Config(shadows = AppTest.CityGeocoder.class)
    public void caringShowsWeatherAndOpensApps() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix at latitude 37.07 and longitude 114.50 is set as the GPS provider's last known
        // location, which the app reads.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(37.07, 114.50));
        SharedPreferencesUtil.putBoolean(app, "CARING_MODE_FLAG", true); // as the splash stores the server's flag
        // Level 1 is below real-name status, so a tile that needs it raises the prompt checked
        // further on.
        GzhHomeFragmentTest.session("user-0001", "1");
        MainActivity main = GzhHomeFragmentTest.home();
        // The caring screen needs the stored area, so the test waits until the home screen has
        // written it.
        waitUntil(() -> !SharedPreferencesUtil.getString(app, "area", "").isEmpty());
        GzhHomeFragmentTest.tap(main, R.id.iv_change);
        // The intent started by the switch icon is used to launch CaringActivity, so it carries
        // the same extras.
        CaringActivity c = start(CaringActivity.class, next(main));
        RecyclerView top = c.findViewById(R.id.top_recycler_view), groups = c.findViewById(R.id.recycler_view);
        // Weather and groups arrive separately, so the wait covers both a filled temperature and
        // exactly three groups.
        waitUntil(() -> ((TextView) c.findViewById(R.id.tv_temp)).length() > 0 && groups.getAdapter().getItemCount() == 3);
        assertEquals("示例市 城东区", ((TextView) c.findViewById(R.id.tv_location)).getText().toString());
        assertTrue(((TextView) c.findViewById(R.id.tv_humidity)).getText().toString().matches("湿度:\\d+%"));
        assertNotNull(((ImageView) c.findViewById(R.id.iv_temp)).getDrawable());
        assertEquals("社保查询|医院挂号|公积金查询|水电缴费|", texts(top));
        // Position 2 is 公积金查询 in the order just checked, and at level 1 it is refused with the
        // real-name dialog.
        top.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(dialogTexts().contains("未进行实名认证"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(CertificationActivity.class.getName(), next(c).getComponent().getClassName());
        // The click goes to the group's title view and not to the row, because the title opens the
        // scene for the group name, here 便民缴费.
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ct_title).performClick();
        Intent scene = next(c);
        assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("便民缴费", scene.getStringExtra("key"));
    }

    /** A group the server sends without a layout code is listed as a plain list. */
    @Test
    public void groupWithoutLayoutCode() {
        // Here indexCare is answered with one group, 其他服务, which has an empty app list and no
        // setlayout field.
        answering("ams/basis/indexCare", (b, x) -> GzhServer.GSON.fromJson("{\"recommendApps\":[],\"typeApps\":[{\"typeName\":\"其他服务\",\"list\":[]}]}", JsonObject.class), () -> {
            CaringActivity c = start(CaringActivity.class, null);
            waitUntil(() -> texts(c.findViewById(R.id.recycler_view)).contains("其他服务"));
        });
    }
}
