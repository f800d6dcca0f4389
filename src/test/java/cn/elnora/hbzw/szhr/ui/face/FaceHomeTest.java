/*
 * Checks under Robolectric how FaceHomeActivity handles refused camera and storage permissions. It
 * requests them with code 99 at start and stays open while it waits. When every permission is
 * denied it shows a toast and finishes.
 */
package cn.elnora.hbzw.szhr.ui.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.elnora.hbzw.szhr.AppTest;

public class FaceHomeTest extends AppTest {
    /** Permissions refused: FaceHomeActivity asks again, then tells the user and leaves without reaching the SDK. */
    @Test
    public void refusedPermissionsEndTheCheck() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        FaceHomeActivity a = start(FaceHomeActivity.class, null);
        assertEquals(99, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(!a.isFinishing());
        int d = PackageManager.PERMISSION_DENIED;
        // The test answers the request itself, with the same code 99 and one denial per requested
        // permission, so the activity takes its refusal path.
        a.onRequestPermissionsResult(99, perms, new int[]{d, d, d});
        assertEquals("请打开权限再进行操作", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
