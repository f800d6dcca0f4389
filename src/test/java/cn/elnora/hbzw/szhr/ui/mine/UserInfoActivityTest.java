/*
 * Exercises profile editing reached from the mine tab. The info screen launches the edit screen,
 * the pickers fill the fields, and leaving returns result codes that the info screen acts on. Each
 * test starts EditUserInfoActivity from the intent the info screen launched, so the edit screen
 * gets the same extras it gets in the app. Server state in server.store is read back by the login
 * id to check what was or was not sent.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import java.util.Arrays;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.view.EditClearItemView;

public class UserInfoActivityTest extends MineJobs {
    /** J26: nickname, gender, area and age through the pickers, save -> result 101; the mine tab and the info screen show them. */
    @Test
    public void editProfileThenInfoShowsIt() {
        login();
        MainActivity main = mineTab();
        UserInfoActivity info = openInfo(main);
        info.findViewById(R.id.tvEdit).performClick();
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, next(info));
        ((EditClearItemView) edit.findViewById(R.id.edit_nickname)).setText("阿明");
        edit.findViewById(R.id.turn_sex).performClick();
        // pick takes one index per wheel; gender index 1 ends as 女 in the final check.
        pick(1);
        edit.findViewById(R.id.turn_habitation).performClick();
        // The area takes three wheels, and indices 0, 1, 1 end as 河北省-保定市-莲池区 below.
        pick(0, 1, 1);
        edit.findViewById(R.id.turn_age).performClick();
        // Age index 2 ends as 26-35岁.
        pick(2);
        edit.findViewById(R.id.tvSave).performClick();
        drawUntil(edit, edit::isFinishing);
        assertEquals(101, shadowOf(edit).getResultCode());
        // The info screen is closed by now, so the saved values are read from a new one opened
        // below.
        assertTrue(info.isFinishing());
        waitUntil(() -> "阿明".contentEquals(((TextView) main.findViewById(R.id.tvUserName)).getText()));
        String shown = texts(openInfo(main).getWindow().getDecorView());
        // The whole shown text is the failure message, so a missing value prints what was on
        // screen.
        for (String v : Arrays.asList("阿明", "女", "河北省-保定市-莲池区", "26-35岁")) assertTrue(shown, shown.contains(v));
    }

    /** Nickname is required: an empty one is refused before anything is sent. */
    @Test
    public void emptyNicknameIsRefused() {
        String uuid = login();
        UserInfoActivity info = openInfo(mineTab());
        info.findViewById(R.id.tvEdit).performClick();
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, next(info));
        // The nickname is kept before the save so the last check can show the server copy did not
        // change.
        String before = server.store.users.get(uuid).nickName;
        ((EditClearItemView) edit.findViewById(R.id.edit_nickname)).setText("");
        edit.findViewById(R.id.tvSave).performClick();
        // The checks wait for settle, so nothing still pending can change the store afterwards.
        settle();
        assertTrue(texts(edit.getWindow().getDecorView()).contains("请输入昵称"));
        assertFalse(edit.isFinishing());
        assertEquals(before, server.store.users.get(uuid).nickName);
    }

    /** J27: avatar from the album -> uploadBase64 -> updateAvatar -> shown on the edit, info and mine screens. */
    @Test
    public void avatarFromAlbum() {
        String uuid = login();
        MainActivity main = mineTab();
        UserInfoActivity info = openInfo(main);
        info.findViewById(R.id.tvEdit).performClick();
        // The intent is kept because handing the edit result back to the info screen needs it
        // again.
        Intent toEdit = next(info);
        EditUserInfoActivity edit = start(EditUserInfoActivity.class, toEdit);
        // Neither avatar shows a loaded picture before the change, so the waits at the end show
        // that the new one arrived.
        assertFalse(showsLoaded(edit.findViewById(R.id.ivCircleHead)) || showsLoaded(main.findViewById(R.id.ivCircle)));
        edit.findViewById(R.id.llChangeHead).performClick();
        dialogView(R.id.tvAlbum).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), next(edit).getComponent().getClassName());
        LocalMedia img = image(40, 30);
        deliver(img);
        // The success tip must appear and then go away before the store is read.
        tipShownAndGone(edit, "操作成功");
        String url = server.store.users.get(uuid).detail.get("imgUrl").getAsString();
        assertTrue(served(img, url));
        edit.findViewById(R.id.ivBack).performClick();
        // Going back after an avatar change finishes with 102 and the new URL in the url extra,
        // not with the 101 of a profile save.
        assertEquals(102, shadowOf(edit).getResultCode());
        assertEquals(url, shadowOf(edit).getResultIntent().getStringExtra("url"));
        // The result is passed to the info screen by hand, because Robolectric does not carry
        // results between activities itself.
        shadowOf(info).receiveResult(toEdit, 102, shadowOf(edit).getResultIntent());
        waitUntil(() -> showsLoaded(info.findViewById(R.id.ivCircle)) && showsLoaded(edit.findViewById(R.id.ivCircleHead)));
        // No result is passed to the main screen here, yet its avatar must load too.
        waitUntil(() -> showsLoaded(main.findViewById(R.id.ivCircle)));
    }
}
