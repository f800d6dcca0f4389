package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.elnora.hbzw.szhr.R;

public class SetAvatarActivityTest extends MineJobs {
    /** J27 in SetAvatarActivity (started directly: nothing in the app starts it): camera -> upload -> saved -> closed. */
    @Test
    public void avatarFromCamera() {
        String uuid = login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SetAvatarActivity.class).putExtra("data", "");
        SetAvatarActivity a = start(SetAvatarActivity.class, i);
        a.findViewById(R.id.tvPickPic).performClick();
        dialogView(R.id.tvCamera).performClick();
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), next(a).getComponent().getClassName());
        LocalMedia img = image(60, 40);
        deliver(img);
        drawUntil(a, a::isFinishing);
        assertTrue(picture(a.findViewById(R.id.ivAvatar)).contains(img.getPath()));
        String url = server.store.users.get(uuid).detail.get("imgUrl").getAsString();
        assertTrue(served(img, url));
    }
}
