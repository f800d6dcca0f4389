/*
 * Drives the avatar screen through its picture-picking dialog against the test server. One run
 * checks that a camera shot is stored under the user's imgUrl and shown. The other checks that a
 * file whose bytes fail to decode leaves both the server record and the screen as they were. Both
 * tests keep the id that login returns, because the server store is read back by that id.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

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
        // Choosing the camera must start the picture library's camera activity. The image is then
        // handed back with deliver.
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), next(a).getComponent().getClassName());
        LocalMedia img = image(60, 40);
        deliver(img);
        // The activity finishing marks the end of the save, and the checks after it read the
        // server store.
        drawUntil(a, a::isFinishing);
        assertTrue(picture(a.findViewById(R.id.ivAvatar)).contains(img.getPath()));
        // served compares the URL the server kept for this user with the picked image.
        String url = server.store.users.get(uuid).detail.get("imgUrl").getAsString();
        assertTrue(served(img, url));
    }

    /** A picked file that does not decode as a picture ends with a tip; nothing is uploaded and the screen stays. */
    @Test
    public void undecodablePickIsRefused() throws IOException {
        String uuid = login();
        // With invalid data allowed, Robolectric's bitmap decoding accepts any bytes, and the text
        // file below would pass as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SetAvatarActivity a = start(SetAvatarActivity.class, new Intent().putExtra("data", ""));
        a.findViewById(R.id.tvPickPic).performClick();
        dialogView(R.id.tvAlbum).performClick();
        LocalMedia notImage = image(10, 10);
        // The 10x10 image file is overwritten with plain text, so its path exists but its content
        // is not a picture.
        Files.write(Paths.get(notImage.getPath()), "not a picture".getBytes());
        deliver(notImage);
        waitUntil(() -> texts(a.getWindow().getDecorView()).contains("图片读取失败"));
        // One assertion covers both outcomes: the screen is still open, and the user's detail has
        // no imgUrl key.
        assertFalse(a.isFinishing() || server.store.users.get(uuid).detail.has("imgUrl"));
    }
}
