/*
 * Checks MainActivity's tab switching, its back-twice exit with a two-second window using both the
 * key and onBackPressed, and grey mode driven by the stored "GRAY_FLAG".
 */
package cn.elnora.hbzw.szhr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.home.GzhHomeFragment;
import cn.elnora.hbzw.szhr.ui.home.InfoFragment;
import cn.elnora.hbzw.szhr.ui.mine.MineFragment;
import cn.elnora.hbzw.szhr.ui.scene.LiveFragment;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class MainActivityTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** J3: each tab shows its own fragment only; back twice (key or back press) exits, a press after 2 s starts over. */
    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = start(MainActivity.class, null);
        // The three arrays run in parallel: tab i selects icon i and should show fragment class i.
        int[] tabs = {R.id.llTabCircle, R.id.llTabBlx, R.id.llTabMine, R.id.llTabMessage};
        int[] icons = {R.id.ivTabCircle, R.id.ivTabBlx, R.id.ivTabMine, R.id.ivTabMessage};
        Class<?>[] shown = {LiveFragment.class, InfoFragment.class, MineFragment.class, GzhHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments in the frame container count, and among them only the expected
                // class may be visible.
                if (f.getId() != R.id.frame) continue;
                assertEquals(f.getClass() == shown[i], !f.isHidden());
            }
            // Exactly the clicked tab's icon is selected; every other icon is not.
            for (int icon : icons) assertEquals(icon == icons[i], main.findViewById(icon).isSelected());
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly. The first press only shows the toast and leaves the
        // activity open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        MainActivity other = start(MainActivity.class, null);
        other.onBackPressed();
        // Waiting 2100 ms outlasts the 2 s window, so the next press counts as a first press again
        // and only the third finishes.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        other.onBackPressed();
        assertFalse(other.isFinishing());
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /** J3: GRAY_FLAG draws the window grey on home and through a lighting filter on other tabs; without it no layer. */
    @Test
    public void greyModeFollowsFlag() {
        MainActivity plain = start(MainActivity.class, null);
        // Without the flag the decor view has no layer, so nothing filters the drawing.
        assertEquals(View.LAYER_TYPE_NONE, plain.getWindow().getDecorView().getLayerType());
        SharedPreferencesUtil.putBoolean(app, "GRAY_FLAG", true);
        MainActivity main = start(MainActivity.class, null);
        View decor = main.getWindow().getDecorView();
        assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());
        // View has no public getter for its layer paint, so the private field is read to see which
        // colour filter is set.
        assertTrue(((Paint) ReflectionHelpers.getField(decor, "mLayerPaint")).getColorFilter() instanceof ColorMatrixColorFilter);
        main.findViewById(R.id.llTabCircle).performClick();
        // Switching away from home swaps the filter on the same decor view.
        assertTrue(((Paint) ReflectionHelpers.getField(decor, "mLayerPaint")).getColorFilter() instanceof LightingColorFilter);
    }
}
