/*
 * Covers the scene screen, which builds categories on the left and their apps on the right from
 * the scenes in server.store.apps and from server.store.groups. The first test walks through
 * choosing a category, an app tap as a guest, the unverified tip with cancel and confirm, and a
 * manual refresh that must pick up a category added to the store. The second logs in a level-3
 * user with a stored face picture and taps a face-checked app. It then recreates the activity
 * while the face screen is pending and delivers the face result to the new instance.
 */
package cn.elnora.hbzw.szhr.ui.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.GzhServer;
import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.home.GzhHomeFragmentTest;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivityTest;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

public class SceneActivityTest extends AppTest {
    /** J12: categories left with the keyed one selected, its apps right; another category; app taps (guest, real-name tip cancel/confirm); refresh. */
    @Test
    public void sceneSelectsKeyedGroupAndOpensApps() {
        SceneActivity s = start(SceneActivity.class, new Intent().putExtra("key", "医疗卫生"));
        RecyclerView left = s.findViewById(R.id.rvLeft), right = s.findViewById(R.id.rvRight);
        // There are six categories at start, and the right list must also be filled before the
        // text check.
        waitUntil(() -> left.getAdapter().getItemCount() == 6 && right.getAdapter().getItemCount() > 0);
        // The right list starts with the keyed category's title row, then its apps.
        assertTrue(texts(right).startsWith("医疗卫生|医院挂号|公积金查询|社保查询|"));
        left.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // Left position 0 is 热门服务, whose apps then lead the right list.
        assertTrue(texts(right).startsWith("热门服务|社保查询|公积金查询|"));
        // Right position 2 is 公积金查询, because the header row takes position 0.
        right.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llItem).performClick();
        // With no session yet, the tap goes to the login screen.
        assertEquals("cn.elnora.hbzw.szhr.ui.login.GzhLoginActivity", GzhHomeFragmentTest.started(s));
        // Once a session is set, the same tap shows the real-name tip instead.
        GzhHomeFragmentTest.session("user-0001", "1");
        right.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llItem).performClick();
        assertTrue(dialogTexts().contains("未进行实名认证"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertNull(GzhHomeFragmentTest.started(s));
        right.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(CertificationActivity.class.getName(), GzhHomeFragmentTest.started(s));

        JsonArray scenes = server.store.apps.getAsJsonArray("scenes");
        // A new group with one app is put in the store and appended to the scenes, so a refresh
        // should show a seventh category.
        server.store.groups.put("grp-new", GzhServer.GSON.fromJson("{\"uuid\":\"grp-new\",\"typeName\":\"新增服务\",\"apps\":[\"app-kdcx\"]}", JsonObject.class));
        scenes.add("grp-new");
        try {
            View refresh = s.findViewById(R.id.ivRefresh);
            assertTrue(refresh.isShown());
            refresh.performClick();
            waitUntil(() -> left.getAdapter().getItemCount() == 7);
        } finally {
            // Index 6 is the grp-new entry added above, because the scenes held six before it.
            scenes.remove(6);
            server.store.groups.remove("grp-new");
        }
    }

    /** Recreated during the face check: one scene list stays, and the tapped face app opens after the match. */
    @Test
    public void recreationKeepsOneSceneAndFaceApp() throws Exception {
        MineToWebActivityTest.login("13800000002", "02");
        // Level 3 and a stored face picture make the app go to the face check.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_level", "3");
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "BAIDU_FACE", MineToWebActivityTest.faceJpeg());
        // A controller is used instead of start because the test needs recreate on this activity.
        ActivityController<SceneActivity> c = Robolectric.buildActivity(SceneActivity.class, new Intent().putExtra("key", "医疗卫生")).setup();
        RecyclerView right = c.get().findViewById(R.id.rvRight);
        waitUntil(() -> right.findViewHolderForAdapterPosition(1) != null);
        right.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llItem).performClick(); // 医院挂号 needs the face check
        // The request code is kept before recreation, because the result must reach the new
        // instance under the same code.
        int request = shadowOf(c.get()).getNextStartedActivityForResult().requestCode;
        assertEquals(FaceHomeActivity.class.getName(), next(c.get()).getComponent().getClassName());
        c.recreate();
        settle();
        // One child in frameLayout after recreate means the scene content was not added a second
        // time.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.frameLayout)).getChildCount());
        // Result 101 with an empty intent is delivered as the face match.
        shadowOf(c.get()).callOnActivityResult(request, 101, new Intent());
        waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        Intent web = next(c.get());
        assertEquals("医院挂号", web.getStringExtra("title"));
        // The opened URL must use https and carry the app's client_id.
        assertTrue(web.getStringExtra("url").startsWith("https://") && web.getStringExtra("url").contains("client_id=cli-yygh"));
    }
}
