/*
 * Reuses UpdateFragment's dialog with autoStart on, so the download starts as soon as the view is
 * built. size serves as the total when the server sends no length.
 */
package cn.elnora.hbzw.szhr.ui.download;

import androidx.fragment.app.FragmentActivity;

/**
 * 文件下载进度弹窗：打开即开始下载；服务端未给出长度时用 size 计算进度
 */
public class DownloadFragment extends UpdateFragment {

    public static void showFragment(FragmentActivity activity, boolean isForce, String url, String name,
                                    String desc, String packageName, String md5, float size) {
        show(activity, new DownloadFragment(), isForce, url, name, desc, packageName, size, true);
    }
}
