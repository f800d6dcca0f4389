/*
 * Shows an app's icon, name and auth description, then on tap sends the user to that app's OAuth
 * code page, with or without a face check first. The app item comes from the serializable intent
 * extra "data". It is read once in initView, and every later step uses that field. Tapping the
 * auth text either builds the authorization URL at once or starts face capture. A successful
 * server face match then builds the same URL, and opening the web page also closes this screen.
 */
package cn.elnora.hbzw.szhr.ui.home;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhAppItem;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.dialog.CertifateTipDialog;
import cn.elnora.hbzw.szhr.ui.dialog.TypePwdDialog;
import cn.elnora.hbzw.szhr.ui.face.FaceHomeActivity;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the password-dialog listener, so dialog results come back through getString.
 */
public class AppAuthActivity extends BaseActivity implements TypePwdDialog.TypePwdDialogListener {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAuth,tvBottom;
    private ImageView ivBack;
    /**
     * App item taken from the launching intent. The views and the final URL all read it, so a
     * missing extra makes initView fail with a NullPointerException.
     */
    private GzhAppItem data;

    private CertifateTipDialog commenTipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_auth;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        View statusView = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusView)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        // Must run before the Glide and text calls below, because they all dereference it.
        data = (GzhAppItem) getIntent().getSerializableExtra("data");
        ivIcon = findViewById(R.id.ivIcon);
        tvTitle = findViewById(R.id.tvTitle);
        tvAuth = findViewById(R.id.tvAuth);
        ivBack = findViewById(R.id.ivBack);
        Glide.with(mContext)
                .load(data.getIcon())
                .into(ivIcon);
        tvTitle.setText(data.getName());
        ivBack.setOnClickListener(this);
        tvAuth.setOnClickListener(this);
        tvBottom=findViewById(R.id.tvBottom);
        // Puts a bullet dot before the description. If the description is null or empty, only the
        // dot is shown.
        tvBottom.setText("·"+ (TextUtils.isEmpty(data.getAuthDescr())?"" :data.getAuthDescr()));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvAuth:
                checkAndAuth();
                break;
        }
    }

    /**
     * 校验并授权
     */
    private void checkAndAuth() {
        // Auth way "01" goes straight to the web page. Otherwise, auth model "02" requires face
        // capture first. Any other value pair makes the tap do nothing.
        if("01".equals(data.getAuthWay())){
            getNewUrl();
        }else if("02".equals(data.getAuthModel())){
            turnFace();
        }
    }

    /**
     * 打开人脸对比界面
     */
    private void turnFace() {
        Intent intent = new Intent(mContext, FaceHomeActivity.class);
        // Request code 99 routes the result to the face branch in onActivityResult.
        startActivityForResult(intent, 99);
    }

    private void getNewUrl(){
        // The query carries the stored login token (empty if none is saved), the app's client id
        // and secret, and the app URL form-encoded as the redirect, e.g. a redirect of a?b=c
        // becomes a%3Fb%3Dc.
        String finalresult  ="https://oauth2.portal.example/oauth2/auth4page/code4H5?user_token="
                + SharedPreferencesUtil.getString(GzhApplication.applicationContext,"token","")
                + "&client_id="+data.getClientId()
                +"&client_secret="+data.getClientSecret()
                +"&redirect_uri="+ URLEncoder.encode(data.getUrl());


        Intent intent = new Intent(mContext, MineToWebActivity.class);
        intent.putExtra("title", data.getName());
        intent.putExtra("url", finalresult);
        startActivity(intent);
        // Finishing removes this screen, so backing out of the web page skips the auth prompt.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Capture counts as done only with result 101. The image is then read from preferences,
        // not from the result intent. Request 98 with result 101 just closes this screen.
        if (requestCode == 99 && resultCode == 101) {
            //人脸
            String faceBase64 = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "BAIDU_FACE", "");
            if(!TextUtils.isEmpty(faceBase64)){
                updateFace(faceBase64);
            }else{
                TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
            }
        }else if(requestCode == 98 && resultCode == 101){
            finish();
        }
    }

    /**
     * 上传人脸
     */
    private void updateFace(String faceBase64) {
        // Sends the stored user uuid and the face image to the face-match service. Each callback
        // branch shows a tip dialog, whatever the outcome.
        WaitDialog.show(R.string.waiting);
        GzhReq baseReq = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        bizPara.setFaceImage(faceBase64);
        baseReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().faceMatch(baseReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    // Only code "2000" goes on to the match check. Any other code shows the server
                    // message as an error.
                    if ("2000".equals(baseRsp.code)) {
                        boolean isSuccess=false;
                        String mess,mess2;

                        // A match needs data to equal "SUCCESS" exactly. A non-empty server msg
                        // replaces the default label, e.g. SUCCESS with an empty msg shows the
                        // success label.
                        if("SUCCESS".equals(baseRsp.data)){
                            isSuccess=true;
                            mess2="认证成功";
                        }else{
                            mess2="认证失败";
                        }

                        mess=TextUtils.isEmpty(baseRsp.msg)?mess2:baseRsp.msg;
                        TipDialog.show(mess,isSuccess? WaitDialog.TYPE.SUCCESS: WaitDialog.TYPE.ERROR);
                        if(isSuccess){//对比成功
                            // On a match, builds the same URL as the direct branch, which also
                            // finishes this screen.
                            getNewUrl();
                        }
                    }else{
                        TipDialog.show(baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    public void getString(String str) {
        // Only "a" opens certification. Any other string is ignored.
        if ("a".equals(str)) {
            Intent intent = new Intent(mContext, CertificationActivity.class);
            startActivity(intent);
        }
    }
}
