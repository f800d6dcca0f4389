/*
 * Login screen that signs a user in either by phone number plus SMS code or by account plus
 * password plus image code, under a personal or a legal tab. It fetches an image captcha on start,
 * and keeps the captcha id that the SMS and password requests send back to the server. Sending an
 * SMS code detaches the send button's click listener and starts a 60-step countdown on the base
 * class's handler. A successful login writes the token and user fields to SharedPreferences,
 * starts the socket service and fetches the user profile. A success dialog then opens MainActivity
 * when it is dismissed.
 */
package cn.elnora.hbzw.szhr.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GetUserRsp;
import cn.elnora.hbzw.szhr.data.GzhImgRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginBySanjtActivity extends BaseActivity {

    private ImageView ivBack, ivImgCode, ivCodeClear, ivPwdSee, ivPhoneClear;
    private TextView tvPersonal, tvLegal, tvSendCode, tvCodeLogin, tvAgreement, tvPolicy, tvGzhLogin, tvSJTLoginTitle, tips;
    private RelativeLayout rlPhone, rlImgCode, rlCode, rlPwd;
    private EditText etAccount, etCode, etImgCode, etPwd;
    private CheckBox rbAgree;
    /**
     * flag records the selected tab: 0x00 for personal and 0x01 for legal; it picks the account
     * type sent at login and the USER_TYPE stored afterwards. count is the countdown for the SMS
     * resend button; it starts at 60 and is reset to 60 when a countdown ends.
     */
    private int flag, count =  60;
    /**
     * Captcha id from the last successful image-code response; the SMS-code and password-login
     * requests send it with the typed image code, so it must match the image on screen.
     */
    private String vovcodeId;

    @Override
    protected void initData() {
        // The wait dialog shown here is only dismissed by a successful image-code response; every
        // failure path replaces it with an error tip instead.
        WaitDialog.show(R.string.waiting);
        getImgCode();

        // The screen closes itself only when true arrives on the "sjtlogin" LiveDataBus channel; a
        // false value is ignored. The successful login in this class starts MainActivity without
        // finishing this activity.
        LiveDataBus.get().with("sjtlogin", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag) {
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sanjntong_login;
    }

    @Override
    protected void initView() {
        View status = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .titleBarMarginTop(status)
                .transparentStatusBar() //透明状态栏
                .fullScreen(true)
                .statusBarDarkFont(false)
                .init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        tvPersonal = findViewById(R.id.tvPersonal);
        tvLegal = findViewById(R.id.tvLegal);
        tvPersonal.setOnClickListener(this);
        tvLegal.setOnClickListener(this);

        rlPhone = findViewById(R.id.rlPhone);
        rlImgCode = findViewById(R.id.rlImgCode);
        rlPwd = findViewById(R.id.rlPwd);
        rlCode = findViewById(R.id.rlCode);

        etAccount = findViewById(R.id.etAccount);
        ivPhoneClear = findViewById(R.id.ivPhoneClear);
        etAccount.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ivPhoneClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ivPhoneClear.setOnClickListener(this);

        etImgCode = findViewById(R.id.etImgCode);
        ivImgCode = findViewById(R.id.ivImgCode);
        ivImgCode.setOnClickListener(this);

        etPwd = findViewById(R.id.etPwd);
        ivPwdSee = findViewById(R.id.ivPwdSee);
        ivPwdSee.setOnClickListener(this);
        // The screen starts in SMS mode: the password row is hidden and the SMS row is shown.
        // changeUI later toggles between the two modes.
        rlPwd.setVisibility(View.GONE);

        etCode = findViewById(R.id.etCode);
        ivCodeClear = findViewById(R.id.ivCodeClear);
        etCode.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ivCodeClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        tvSendCode = findViewById(R.id.tvSendCode);
        ivCodeClear.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        rlCode.setVisibility(View.VISIBLE);
        tvCodeLogin = findViewById(R.id.tvCodeLogin);
        tvCodeLogin.setOnClickListener(this);

        rbAgree = findViewById(R.id.rbAgree);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvPolicy = findViewById(R.id.tvPolicy);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        tvGzhLogin = findViewById(R.id.tvGzhLogin);
        tvSJTLoginTitle = findViewById(R.id.tvSJTLoginTitle);
        // The title and tip text are built at runtime so they include the app name string
        // resource.
        tvSJTLoginTitle.setText("欢迎来到"+ mContext.getString(R.string.app_name)+"APP");
        tips = findViewById(R.id.tips);
        tips.setText("注：未注册的手机号验证后自动创建" + mContext.getString(R.string.app_name) + "账号");
        tvGzhLogin.setOnClickListener(this);
        // Selects the personal tab on start, which also sets flag to 0x00 before any login can be
        // sent.
        changeTab(R.id.tvPersonal);
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 0 drives the resend countdown, one tick per second. Starting from 60, each tick
        // decrements first, so ticks 1 to 59 show 59 down to 1. Tick 60 reaches 0: it restores the
        // default label, re-attaches the click listener that was removed when the code was sent,
        // and resets count to 60.
        switch (msg.what) {
            case 0:
                count--;
                if (count > 0) {
                    if (tvSendCode!=null) {
                        tvSendCode.setText(count + "秒重新获取");
                    }
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    count =  60;
                    if (tvSendCode!=null) {
                        tvSendCode.setOnClickListener(this);
                        tvSendCode.setText("重新获取");
                    }
                    // Removes any queued tick so that no stray message restarts the countdown
                    // after the reset.
                    mHandler.removeMessages(0);
                }
                break;
        }
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvPersonal:
            case R.id.tvLegal:
                changeTab(view.getId());
                break;
            case R.id.ivPhoneClear:
                etAccount.getText().clear();
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
            case R.id.ivPwdSee:
                if (etPwd != null) {
                    // Reads only the variation bits of the input type so the test does not depend
                    // on the class flags. The branch flips between visible-password and
                    // hidden-password, and switches the eye icon and transformation method to
                    // match.
                    int type = etPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                    ivPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? R.mipmap.icon_gzh_login_eye_close : R.mipmap.icon_gzh_login_eye_open);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                    etPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    // Changing the input type and transformation method can move the cursor, so it
                    // is put back at the end of any existing text.
                    if (etPwd.getText().toString().length() > 0)
                        etPwd.setSelection(etPwd.getText().toString().length());
                }
                break;
            case R.id.ivCodeClear:
                etCode.getText().clear();
                break;
            case R.id.tvSendCode:
                // Detaches the listener first so repeated taps cannot send several SMS requests.
                // Each failure path in getGenerateCode re-attaches it, and a success leaves it
                // detached until the countdown ends.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvCodeLogin:
                changeUI();
                break;
            case R.id.tvGzhLogin:
                //登录
                dologin();
                break;
            case R.id.tvAgreement:
            case R.id.tvPolicy:
                Intent intent = new Intent(LoginBySanjtActivity.this, MineToWebActivity.class);
                // Both links open the same in-app web activity; only the page address passed under
                // the "url" extra differs.
                intent.putExtra("url", view.getId() == R.id.tvAgreement ? "http://docs.example/privacy/agreement.html" : "http://docs.example/privacy/privacy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * flag is assigned before the early return, so it stays correct even when the tapped tab is
     * already selected. The return only skips redundant selection changes.
     */
    private void changeTab(int id) {
        if (id == R.id.tvPersonal) {
            flag = 0x00;
            if (tvPersonal.isSelected()) {
                return;
            }
            tvPersonal.setSelected(true);
            tvLegal.setSelected(false);
        } else {
            flag = 0x01;
            if (tvLegal.isSelected()) {
                return;
            }
            tvLegal.setSelected(true);
            tvPersonal.setSelected(false);
        }
    }

    private void changeUI() {
        // The mode label is toggled by comparing its current text, so it must stay in step with
        // the SMS row's visibility.
        tvCodeLogin.setText("短信验证码登录".equals(tvCodeLogin.getText()) ? "账号密码登录" : "短信验证码登录");
        // isShown is true only if the view and all of its ancestors are visible. Here it tells
        // whether the screen is currently in SMS mode before the rows are swapped.
        boolean isCodeLogin = rlCode.isShown();
        rlCode.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
        rlPwd.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
        etAccount.setHint(isCodeLogin ? "请输入账号" : "请输入手机号");
        // Every mode switch resets the password field to hidden input with a closed-eye icon,
        // whatever the eye toggle was set to before.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ivPwdSee.setImageResource(R.mipmap.icon_gzh_login_eye_close);
    }

    /**
     * Requests a new captcha with an empty BizPara. It runs at start and again on each tap of the
     * captcha image, and each success replaces both the bitmap and vovcodeId.
     */
    private void getImgCode() {
        //获取图形验证码
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        req.setBizPara(para);


        RetrofitManager.getInstance().getService().getSjtImgCode(req).enqueue(new Callback<BaseRsp<GzhImgRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GzhImgRsp>> call, Response<BaseRsp<GzhImgRsp>> response) {
                String msg;
                if (response.isSuccessful()) {
                    BaseRsp<GzhImgRsp> rsp = response.body();
                    msg = rsp != null ? rsp.msg : null;
                    // Only body code "2000" counts as success; a missing body or any other code
                    // shows the server's msg, or a generic retry text when msg is empty.
                    if (rsp == null || !"2000".equals(rsp.code)) {
                        TipDialog.show(TextUtils.isEmpty(msg) ? "请求失败，请重试" : msg, WaitDialog.TYPE.ERROR);
                        return;
                    }
                    WaitDialog.dismiss();
                    // The result field is a Base64 image; it is decoded to bytes and then to a
                    // Bitmap for the captcha view.
                    byte[] bytes = Base64.decode(rsp.data.getResult(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (ivImgCode != null) {
                        ivImgCode.setImageBitmap(bitmap);
                    }
                    // Stored only after the image is shown, so the id always belongs to the
                    // displayed captcha.
                    vovcodeId = rsp.data.getVcodeId();
                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GzhImgRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Checks the phone number and image code locally before sending the SMS request. Each early
     * return shows a warning and re-attaches the send button's listener, because the tap that led
     * here detached it.
     */
    private void getGenerateCode() {
        String phone = etAccount.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            if (tvSendCode!=null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }
        // CommenUtils.isMobile decides the accepted phone format; an empty string is caught by the
        // check above it first.
        if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            if (tvSendCode!=null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }

        String imgCode = etImgCode.getText().toString();
        if (TextUtils.isEmpty(imgCode)) {
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            if (tvSendCode!=null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }

        //获取短信验证码
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUserMobile(phone);
        // Sends the captcha id and typed image code with the phone number, so a fresh image must
        // have been loaded for this request to match.
        para.setVcodeId(vovcodeId);
        para.setVcode(imgCode);
        req.setBizPara(para);


        RetrofitManager.getInstance().getService().getSjtMsgCode(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp rsp = response.body();
                if (rsp != null) {
                    // On code "2000" the first countdown tick is scheduled one second later, and
                    // the button stays without a listener until handleMsg restores it. Any other
                    // code, a null body or a network failure re-attaches the listener right away
                    // so the user can retry.
                    switch (rsp.code) {
                        case "2000":
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.SUCCESS);
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        default:
                            if (tvSendCode!=null) {
                                tvSendCode.setOnClickListener(LoginBySanjtActivity.this);
                            }
                            TipDialog.show(rsp.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                } else {
                    if (tvSendCode!=null) {
                        tvSendCode.setOnClickListener(LoginBySanjtActivity.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode!=null) {
                    tvSendCode.setOnClickListener(LoginBySanjtActivity.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Only the account is checked up front. After that, SMS mode requires the message code, and
     * password mode requires both the password and the image code. The agreement is checked last.
     */
    private void dologin() {
        //三金通账号登录
        String account = etAccount.getText().toString();
        // Only emptiness is checked here; unlike the SMS-code request, the login does not run the
        // phone-format check on the account.
        if (TextUtils.isEmpty(account)) {
            TipDialog.show("请输入手机号");
            return;
        }

        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        String msgCode, pwd, imgCode;
        // Login mode "01" is SMS-code login and "02" is password login. Both are chosen from
        // whether the SMS row is currently shown, the same test that picks which fields are
        // checked and sent.
        para.setLoginMode(rlCode.isShown() ? "01" : "02");
        if (rlCode.isShown()) {
            //短信验证码登录
            msgCode = etCode.getText().toString();
            if (TextUtils.isEmpty(msgCode)) {
                TipDialog.show("请输入短信验证码");
                return;
            }
            para.setUserMobile(account);
            para.setMsgCode(msgCode);
        } else {
            pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                TipDialog.show("请输入密码");
                return;
            }
            imgCode = etImgCode.getText().toString();
            if (TextUtils.isEmpty(imgCode)) {
                TipDialog.show("请输入图形验证码");
                return;
            }
            // In password mode the account goes into the login number field rather than the mobile
            // field, along with the password and the current captcha id and image code.
            para.setLoginNo(account);
            para.setLoginPassword(pwd);
            para.setVcodeId(vovcodeId);
            para.setVcode(imgCode);
        }

        // The agreement box is checked only after the field checks, so a user missing both a field
        // and the agreement sees the field warning first.
        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }

        para.setDeviceId("");
        // The device id is sent empty; the equipment id is the push client id from PushManager for
        // this context.
        para.setEquipmentId(PushManager.getInstance().getClientid(mContext));
        // Account type "10" goes with the personal tab (flag 0x00) and "20" with any other flag
        // value.
        para.setAcctType(0x00 == flag ? "10" : "20");
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().doSanJinTongLogin(req).enqueue(new Callback<BaseRsp<LoginRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LoginRsp>> call, Response<BaseRsp<LoginRsp>> response) {
                String msg = "登录失败";
                if (response.isSuccessful()) {
                    BaseRsp<LoginRsp> rsp = response.body();
                    msg = rsp != null ? rsp.msg : null;
                    // A success response needs code "2000" and a non-null data object with a user.
                    // Otherwise the server msg is shown, or "登录失败" when msg is empty.
                    if (rsp == null || !"2000".equals(rsp.code)) {
                        if (TextUtils.isEmpty(msg))
                            msg = "登录失败";
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                        return;
                    }
                    UserInfo userInfo = rsp.data != null ? rsp.data.getUser() : null;
                    if (rsp.data == null || userInfo == null) {
                        if (TextUtils.isEmpty(msg))
                            msg = "登录失败";
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                        return;
                    }

                    // USER_TYPE is stored as "01" for the personal tab and "02" otherwise, the
                    // same split as the account type sent in the request.
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_TYPE",0 == flag ?"01":"02");

                    // Empty or null values are stored as empty strings, so later reads never get
                    // null from these keys.
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "token", TextUtils.isEmpty(rsp.data.getToken()) ? "" : rsp.data.getToken());
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "uuid", TextUtils.isEmpty(userInfo.getUuid()) ? "" : userInfo.getUuid());
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "account", TextUtils.isEmpty(userInfo.getAccount()) ? "" : userInfo.getAccount());
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "nickName", TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo        .getNickName());

                    GzhApplication.getInstance().startSocketService();

                    // getUserInfo reads uuid back from SharedPreferences, so it must run after the
                    // uuid write above.
                    getUserInfo();

                    // The legal-entity code is stored only for a login made from the legal tab; a
                    // personal login leaves any earlier USER_USCC value as it was.
                    if (0x01 == flag) {
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_USCC", TextUtils.isEmpty(userInfo.getUscc()) ? "" : userInfo.getUscc());
                    }


                    // MainActivity starts only when the success tip is dismissed, which delays
                    // navigation until the tip closes.
                    TipDialog.show(TextUtils.isEmpty(msg)?"登录成功":msg, WaitDialog.TYPE.SUCCESS)
                            .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                } else {
                    msg = "登录失败";
                    TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<LoginRsp>> call, Throwable t) {
                TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Fetches the profile for the stored uuid and saves level, name, ID card and phone to
     * SharedPreferences. Any failed or non-"2000" response is ignored, so login goes ahead without
     * these fields.
     */
    private void getUserInfo() {
        //获取用户信息
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getUser(req).enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GetUserRsp> rsp = response.body();
                    if (rsp == null || !"2000".equals(rsp.code))
                        return;
                    GetUserRsp getUserRsp = rsp.data;
                    // All four fields come from the nested uscUser object of the response data.
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_level", getUserRsp.getUscUser().getLevel());
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_name", getUserRsp.getUscUser().getName());
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_idcard", getUserRsp.getUscUser().getIdCard());
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_phone", getUserRsp.getUscUser().getPhone());
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {

            }
        });
    }

}
