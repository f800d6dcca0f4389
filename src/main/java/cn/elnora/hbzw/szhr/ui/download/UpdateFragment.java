/*
 * Shows the update notes in a dialog, downloads the APK with FileDownloader and opens the system
 * installer. Every parameter goes into the fragment arguments, and onCreateView and download read
 * them back. Both the confirm button and autoStart call download. Progress uses the server length
 * or, failing that, the size argument. Completion dismisses the dialog and launches the install
 * intent; an error re-enables the button for a retry.
 */
package cn.elnora.hbzw.szhr.ui.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ycbjie.ycupdatelib.AppUpdateUtils;

import java.io.File;

/**
 * 版本更新弹窗：显示更新说明，确认后下载安装包并打开安装
 */
public class UpdateFragment extends DialogFragment {
    /**
     * Assigned in onCreateView. download and its listener depend on them, so download must not run
     * before the view is created.
     */
    private ProgressBar progressBar;
    private TextView tvConfirm;

    public static void showFragment(FragmentActivity activity, boolean isForce, String url, String apkName,
                                    String desc, String packageName, String md5) {
        show(activity, new UpdateFragment(), isForce, url, apkName, desc, packageName, 0f, false);
    }

    /**
     * Arguments survive fragment recreation. The fragment tag is the class's simple name, so
     * DownloadFragment and UpdateFragment get different tags.
     */
    static void show(FragmentActivity activity, UpdateFragment fragment, boolean isForce, String url, String apkName,
                     String desc, String packageName, float size, boolean autoStart) {
        Bundle args = new Bundle();
        args.putBoolean("isForce", isForce);
        args.putString("url", url);
        args.putString("apkName", apkName);
        args.putString("desc", desc);
        args.putString("packageName", packageName);
        args.putFloat("size", size);
        args.putBoolean("autoStart", autoStart);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_update, container, false);
        Bundle args = requireArguments();
        boolean isForce = args.getBoolean("isForce");
        // A forced update can't be dismissed with back or an outside tap, and its cancel button is
        // hidden, leaving confirm as the only action.
        setCancelable(!isForce);
        ((TextView) root.findViewById(R.id.tvDesc)).setText(args.getString("desc"));
        progressBar = root.findViewById(R.id.progressBar);
        tvConfirm = root.findViewById(R.id.tvConfirm);
        View tvCancel = root.findViewById(R.id.tvCancel);
        tvCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(v -> download());
        // Starts the download straight away, inside onCreateView, after progressBar and tvConfirm
        // are assigned.
        if (args.getBoolean("autoStart")) {
            download();
        }
        return root;
    }

    private void download() {
        Bundle args = requireArguments();
        float size = args.getFloat("size");
        String packageName = args.getString("packageName");
        // The target is <app external files dir>/<update subfolder>/<apkName>.apk. A retry writes
        // to the same path.
        File file = new File(requireContext().getExternalFilesDir(null),
                AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH + File.separator + args.getString("apkName") + ".apk");
        // Disabling confirm keeps a second tap from starting another task while this one runs.
        // error() re-enables it.
        tvConfirm.setEnabled(false);
        tvConfirm.setText(R.string.downloading);
        progressBar.setVisibility(View.VISIBLE);
        // Setup must happen before getImpl().create is used.
        FileDownloader.setup(requireContext().getApplicationContext());
        FileDownloader.getImpl().create(args.getString("url")).setPath(file.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A non-positive server length falls back to size, which must then be in
                        // bytes. Example: 512 of 2048 bytes gives 25. If both are 0, the bar is
                        // not updated.
                        float total = totalBytes > 0 ? totalBytes : size;
                        if (total > 0) {
                            progressBar.setProgress((int) (soFarBytes * 100f / total));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        progressBar.setProgress(100);
                        // Allows state loss because completion can arrive after the activity has
                        // saved its state, where a plain dismiss would throw.
                        dismissAllowingStateLoss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority is packageName + ".fileprovider". FileProvider throws
                        // unless a provider with that authority covers the file's directory. The
                        // view's context is used because the fragment has just been dismissed.
                        Uri uri = FileProvider.getUriForFile(progressBar.getContext(), packageName + ".fileprovider", file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // The read grant lets the installer open the content URI. NEW_TASK allows
                        // the start from a context that may not be an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        progressBar.getContext().startActivity(intent);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToastUtils.show("下载失败，请重试");
                        // Re-enabling lets the user tap again. That calls download, which starts a
                        // new task on the same path.
                        tvConfirm.setEnabled(true);
                        tvConfirm.setText("重试");
                    }
                }).start();
    }
}
