/*
 * Runs the About screen: it shows the app version and two contact values from the server, opens
 * the introduction, privacy and agreement pages in the in-app web activity, dials the number shown
 * in tvTel, and checks for an update. initView finds the views and makes the activity their click
 * listener, and the base class hands clicks on to singleClick. initData fetches a dictionary whose
 * entries fill the phone and email fields. Tapping the version calls checkUpdate, which asks the
 * server whether a newer build exists and, if one does, opens the update dialog with its download
 * link and release notes.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.PagePara;
import cn.elnora.hbzw.szhr.data.SymBean;
import cn.elnora.hbzw.szhr.data.UpdateEntity;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.download.UpdateFragment;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.ycbjie.ycupdatelib.AppUpdateUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutGzhActivity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llOneMin;
    private LinearLayout llPrivacy;
    private LinearLayout llAgreement;
    private LinearLayout llNewVersion;
    private TextView tvVersion;
    private TextView tvTel;
    private TextView tvEmail;
    private TextView tvOneMinuteTitle;

    @Override
    protected void singleClick(View v) {
        // Clicks arrive through the base class's singleClick; tvVersion asks for an update.
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvVersion:
                checkUpdate();
                break;
            case R.id.llOneMin:
                // The intro page gets a title built from the app name, the same text that initView
                // puts on the row's label.
                Intent oneMinIntent = new Intent(mContext, MineToWebActivity.class);
                oneMinIntent.putExtra("url", "http://www.intro-site.example/introduce/index.html");
                oneMinIntent.putExtra("title", "一分钟玩转" + mContext.getString(R.string.app_name));
                startActivity(oneMinIntent);
                break;
            case R.id.llPrivacy:
            // Both rows share one intent, and only the URL changes with the view that was clicked.
            // No title extra is sent for either page.
            case R.id.llAgreement:
                Intent intent = new Intent(mContext, MineToWebActivity.class);
                intent.putExtra("url", v.getId() == R.id.llPrivacy ? "http://static.app-docs.example/privacy/privacy.html" : "http://static.app-docs.example/privacy/agreement.html");
                startActivity(intent);
                break;
            case R.id.tvTel:
                // An empty tvTel is skipped, so the dialer never opens with a bare "tel:" URI.
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                if (!TextUtils.isEmpty(tvTel.getText())) {
                    Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvTel.getText()));
                    intentTel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentTel);
                }
                break;
        }
    }


    @Override
    protected void initData() {
        // Shows a wait dialog, then requests the dictionary for the symbol YYPT_YHLXXX with an
        // empty page parameter.
        WaitDialog.show(R.string.waiting);
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setSym("YYPT_YHLXXX");

        PagePara pagePara = new PagePara();

        gzhReq.setBizPara(bizPara);
        gzhReq.setPagePara(pagePara);
        RetrofitManager.getInstance().getService().synList(gzhReq).enqueue(new Callback<BaseRsp<SymBean>>() {
            @Override
            public void onResponse(Call<BaseRsp<SymBean>> call, Response<BaseRsp<SymBean>> response) {
                // The wait dialog is dismissed before the reply is checked. A body code other than
                // "2000" changes nothing on screen, while an HTTP error shows an error tip.
                WaitDialog.dismiss();
                if (response.isSuccessful()) {
                    BaseRsp<SymBean> body = response.body();
                    if (body.code.equals("2000")) {
                        SymBean symBean = body.data;
                        // Entries are matched by exact title: one label fills tvEmail and the
                        // other fills tvTel. Entries with other titles are ignored, and if a title
                        // repeats, the last matching entry wins.
                        for (SymBean.DictsBean dct : symBean.getDicts()) {
                            if ("联系邮箱".equals(dct.getTitle())) {
                                if (tvEmail != null)
                                    tvEmail.setText(dct.getValue());
                            } else if ("客服热线".equals(dct.getTitle())) {
                                if (tvTel != null)
                                    tvTel.setText(dct.getValue());
                            }
                        }
                    }
                } else {
                    TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<SymBean>> call, Throwable t) {
                TipDialog.show("请求失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack = findViewById(R.id.ivBack);
        llOneMin = findViewById(R.id.llOneMin);
        llNewVersion = findViewById(R.id.llNewVersion);
        llPrivacy = findViewById(R.id.llPrivacy);
        llAgreement = findViewById(R.id.llAgreement);
        tvVersion = findViewById(R.id.tvVersion);
        tvOneMinuteTitle = findViewById(R.id.tvOneMinuteTitle);
        tvOneMinuteTitle.setText( "一分钟玩转" + mContext.getString(R.string.app_name));

        // The displayed version is a literal here, and checkUpdate sends its own literal version
        // name, so the two are kept in step by hand.
        tvVersion.setText("V3.0.5");
        tvTel = findViewById(R.id.tvTel);
        tvEmail = findViewById(R.id.tvEmail);

        ivBack.setOnClickListener(this);
        llOneMin.setOnClickListener(this);
        tvVersion.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);
        llAgreement.setOnClickListener(this);
        tvTel.setOnClickListener(this);
    }



    /**
     * Sends the platform and the current version name to the update endpoint, and acts on the
     * reply only when the HTTP status is successful.
     */
    private void checkUpdate() {
        GzhReq gzhReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPlatform("Android");
        bizPara.setVersionName("3.0.5");
        gzhReq.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().updateVersion(gzhReq).enqueue(new Callback<BaseRsp<UpdateEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<UpdateEntity>> call, Response<BaseRsp<UpdateEntity>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UpdateEntity> body = response.body();
                    String msg = body != null ? body.msg : null;
                    // A null body, or a code other than "2000", shows the server's msg as an error
                    // tip, or a generic retry text when msg is empty, and then returns.
                    if (body == null || !"2000".equals(body.code)) {
                        TipDialog.show(TextUtils.isEmpty(msg) ? "请求失败，请重试" : msg, WaitDialog.TYPE.ERROR);
                        return;
                    } else {
                        String versionDigits = "";
                        if (body.update) {
                            UpdateEntity updateEntity = body.entity;
                            // An update is offered only when the server sets update, sends an
                            // entity, and gives a version code numerically above the fixed
                            // constant. In every other case with update set, nothing is shown.
                            if (updateEntity != null && Integer.valueOf(updateEntity.getVersionCode()) > 233421361) {
                                String updateContent = updateEntity.getDescr();
                                // The release notes use "%" as a line separator, so "Fix A%Fix B"
                                // becomes two lines.
                                updateContent = updateContent.replaceAll("%", "\n");
                                // The dots are removed from the version name to build the download
                                // name. For example, "3.1.0" splits into 3, 1 and 0, joins to
                                // "310", and gives "gzh310". A name without dots is used as it is.
                                if (updateEntity.getVersionName().contains(".")) {
                                    String[] split = updateEntity.getVersionName().split("\\.");
                                    for (int i = 0; i < split.length; i++) {
                                        versionDigits += split[i];
                                    }
                                    Log.e("gzh", versionDigits);
                                } else {
                                    versionDigits = updateEntity.getVersionName();
                                }

                                // The library's static download path is assigned before
                                // showFragment, so it is already in place when the update dialog
                                // starts.
                                AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

                                // Passes the download URL, the "gzh"-prefixed version name, the
                                // reformatted notes and the package id to the update dialog.
                                UpdateFragment.showFragment(AboutGzhActivity.this, false, updateEntity.getFileUrl(),
                                        "gzh" + versionDigits,
                                        updateContent,
                                        "cn.elnora.hbzw.szhr", null);
                            }
                        } else {
                            // The server reported no newer build, so only a short toast is shown.
                            ToastUtils.show("已经是最新版本");
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UpdateEntity>> call, Throwable t) {

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_gzh;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

}
