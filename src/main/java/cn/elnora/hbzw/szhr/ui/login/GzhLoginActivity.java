/*
 * Runs the login screen, where a phone number is entered with either an SMS code or a password,
 * under a personal or legal-person tab, with WeChat authorization and a separate Sanjt login
 * screen as other routes. initView registers most clickable views with this activity, and
 * singleClick sends each click to the tab switch, the SMS/password toggle, a code request or a
 * login call. Typing an 11-character number asks the server whether an image captcha is needed,
 * and the captcha row is shown and filled when it is. A successful login writes the token and user
 * fields to SharedPreferences, starts the socket service, fetches profile details in the
 * background and opens MainActivity once the success tip is dismissed. The field flag, set by
 * changeTab, chooses the type and request-source values that the phone-based requests send.
 */
package cn.elnora.hbzw.szhr.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragmentActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GetUserRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImgCodeRsp;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.MyIWXAPI;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//登录界面
public class GzhLoginActivity extends BaseFragmentActivity {

    /**
     * tvCodeLogin is also the mode toggle: changeUI compares its current text to decide which
     * label to show next.
     */
    private TextView tvCodeLogin, tvRegister, tipText;
    private CheckBox rbAgree;
    private EditText etAccount, etPwd, etImgCode, etCode;
    private ImageView ivPhoneClear, ivImgCode, ivPwdSee, ivCodeClear, ivBack;
    private RelativeLayout rlPhone, rlImgCode, rlPwd, rlCode, rootView;
    private TextView tvAgreement, tvPolicy;
    /**
     * Written only by changeTab. It maps to "01"/"02" for the login type and USER_TYPE, and to
     * "app"/"app_legal_person" for the request source of the SMS and captcha calls.
     */
    private int flag;   //0=个人，1=法人
    private TextView tvPersonal, tvLegal, tvLoginTitle, tvSendCode, tvGzhLogin;
    /**
     * Seconds left before another SMS code may be requested. handleMsg decrements it once per
     * second and puts it back to 60 when it reaches 0.
     */
    private int count = 60; //发送验证码的计时
    private LinearLayout llWechatLogin, llSanjtLogin;
    /**
     * Set to "1" when a code arrives on the bus. onResume clears it to "" before the exchange, so
     * a later resume does not send the same code again.
     */
    private String wechatLoginFlag;
    /**
     * The last WeChat authorization code. It is kept after the exchange because the bind-phone
     * branch of checkUserState passes it on to BindPhoneActivity.
     */
    private String wechatCode;

    @Override
    protected void initView() {
        // 沉浸状态栏
        View statusbar = findViewById(R.id.statusbar);
        // Pushes the statusbar placeholder view below the transparent system status bar, so the
        // layout can draw full screen without hiding the title under it.
        ImmersionBar.with(this).titleBarMarginTop(statusbar).transparentStatusBar().fullScreen(true).statusBarDarkFont(false).init();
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

        tvLoginTitle = findViewById(R.id.tvLoginTitle);
        tvLoginTitle.setText("欢迎来到" + mContext.getString(R.string.app_name) + "APP");
        etAccount = findViewById(R.id.etAccount);
        ivPhoneClear = findViewById(R.id.ivPhoneClear);

        // Besides toggling the clear icon, this asks about the captcha only when the text is
        // exactly 11 characters long. Every edit that leaves 11 characters sends a new check, and
        // shorter or longer input sends none.
        etAccount.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ivPhoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                String phone = s.toString();
                if (phone.length() == 11) {
                    checkImgCode(phone);
                }
            }
        });
        ivPhoneClear.setOnClickListener(this);

        etImgCode = findViewById(R.id.etImgCode);
        ivImgCode = findViewById(R.id.ivImgCode);
        etImgCode.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);

        etPwd = findViewById(R.id.etPwd);
        ivPwdSee = findViewById(R.id.ivPwdSee);
        ivPwdSee.setOnClickListener(this);
        // The screen starts in SMS-code mode, with the password row hidden here and the code row
        // shown below. changeUI relies on this, because it reads the code row's visibility to know
        // the current mode.
        rlPwd.setVisibility(View.GONE);


        etCode = findViewById(R.id.etCode);
        ivCodeClear = findViewById(R.id.ivCodeClear);

        etCode.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivCodeClear != null) {
                    ivCodeClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        rlCode.setVisibility(View.VISIBLE);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvSendCode.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        tvGzhLogin = findViewById(R.id.tvGzhLogin);
        tvGzhLogin.setOnClickListener(this);

        rbAgree = findViewById(R.id.rbAgree);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvPolicy = findViewById(R.id.tvPolicy);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);


        tvRegister = findViewById(R.id.tvRegister);
        tvCodeLogin = findViewById(R.id.tvCodeLogin);

        tvRegister.setOnClickListener(this);
        tvCodeLogin.setOnClickListener(this);

        llWechatLogin = findViewById(R.id.llWechatLogin);
        llSanjtLogin = findViewById(R.id.llSanjtLogin);

        tipText = findViewById(R.id.tips);
        tipText.setText("注：未注册的手机号验证后自动创建"+mContext.getString(R.string.app_name)+"账号");

        llWechatLogin.setOnClickListener(this);
        llSanjtLogin.setOnClickListener(this);

        // Called last because changeTab sets tvRegister's visibility, and tvRegister is only found
        // a few lines earlier. Neither tab is selected yet, so the isSelected guard does not
        // return early and the personal tab is marked.
        changeTab(R.id.tvPersonal);
    }

    @Override
    protected void initData() {
        // A first check with an empty phone, so the server can decide from the device id and
        // request source whether the captcha row starts visible.
        checkImgCode("");
        // A true value on "sjtlogin" closes this screen. The observer is bound to this activity's
        // lifecycle, so it stops when the activity is destroyed.
        LiveDataBus.get().with("sjtlogin", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    finish();
                }
            }
        });
        // Only stores the code and raises the flag. onResume needs both to be set before it calls
        // checkUserState.
        LiveDataBus.get().with("wechat_login_code", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                wechatCode = s;
                wechatLoginFlag = "1";
            }
        });

    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 0 is one countdown tick, and each tick posts the next one 1 s later. Starting
        // from 60, the first tick shows 59 and the 59th shows 1. The 60th brings count to 0,
        // resets it to 60, puts back the click listener and shows the retry text.
        if (msg.what == 0) {
            count--;
            if (count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText(count + "秒重新获取");
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Drops any tick still in the queue, so no second chain keeps counting after the
                // reset.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gzh_login;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }


    @Override
    protected void singleClick(View v) {
        // Every view registered with this as its listener arrives here and is told apart by id.
        switch (v.getId()) {
            case R.id.tvAgreement://点击用户协议
            case R.id.tvPolicy://点击隐私政策
                Intent webIntent = new Intent(this, MineToWebActivity.class);
                // The agreement and policy links share one branch, and the id picks which page URL
                // is passed to the web screen.
                webIntent.putExtra("url", v.getId() == R.id.tvAgreement ? "http://static.portal.example/privacy/agreement.html" : "http://static.portal.example/privacy/privacy.html");
                startActivity(webIntent);
                break;
            case R.id.ivBack://关闭
                finish();
                break;
            case R.id.tvRegister://注册
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                registerIntent.putExtra("flag", 0);
                startActivity(registerIntent);
                break;
            case R.id.tvCodeLogin://验证码登录切换
                changeUI();
                break;
            case R.id.ivPhoneClear://清空手机号输入框
                etAccount.getText().clear();
                break;
            case R.id.ivCodeClear://清空验证码输入框
                etCode.getText().clear();
                break;
            case R.id.ivPwdSee://密码显示/隐藏切换
                if (etPwd != null) {
                    // Only the variation bits of the input type are compared. If the password is
                    // currently visible, it is switched back to hidden with the closed-eye icon,
                    // and otherwise it is made visible with the open-eye icon. The input type and
                    // the transformation method are both changed so the field's state and what it
                    // displays agree.
                    int inputType = etPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                    ivPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? R.mipmap.icon_gzh_login_eye_close : R.mipmap.icon_gzh_login_eye_open);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                    etPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == inputType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    if (etPwd.getText().toString().length() > 0) {
                        // Puts the cursor back at the end after the type change, so typing goes on
                        // after the last character.
                        etPwd.setSelection(etPwd.getText().toString().length());
                    }
                }
                break;
            case R.id.ivImgCode://图片验证码
                getImgCode();
                break;
            case R.id.tvSendCode://发送验证码
                // The listener is removed so repeated taps cannot send more requests. Each failure
                // path in getGenerateCode puts it back, and on success handleMsg puts it back when
                // the countdown ends.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvGzhLogin://登录
                doLogin();
                break;
            case R.id.tvPersonal://个人
            case R.id.tvLegal://法人
                changeTab(v.getId());
                break;
            case R.id.llWechatLogin://微信登录
                loginByWechat();
                break;
            case R.id.llSanjtLogin://三江通登录
                startActivity(new Intent(mContext, LoginBySanjtActivity.class));
                break;
        }
    }

    //tab选中切换
    private void changeTab(int checkId) {
        // flag is assigned before the early return, so it matches the tapped tab even when that
        // tab is already selected. The register link shows only on the legal-person tab.
        if (checkId == R.id.tvPersonal) {
            flag = 0;
            if (tvPersonal.isSelected()) return;
            tvPersonal.setSelected(true);
            tvLegal.setSelected(false);
            tvRegister.setVisibility(View.GONE);
        } else {
            flag = 1;
            if (tvLegal.isSelected()) return;
            tvLegal.setSelected(true);
            tvPersonal.setSelected(false);
            tvRegister.setVisibility(View.VISIBLE);
        }
    }

    //验证码登录切换
    private void changeUI() {
        // The label always names the other mode, so it swaps between the two texts on every
        // toggle.
        tvCodeLogin.setText("短信验证码登录".equals(tvCodeLogin.getText()) ? "账号密码登录" : "短信验证码登录");
        // The code row's visibility tells the current mode, and the code and password rows are
        // then swapped. The captcha row is hidden in both directions. It is checked again for the
        // current phone only when switching into SMS mode.
        boolean isShow = rlCode.isShown();
        rlCode.setVisibility(isShow ? View.GONE : View.VISIBLE);
        rlPwd.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rlImgCode.setVisibility(View.GONE);
        if (!isShow) {
            checkImgCode(etAccount.getText().toString());
        }
        // On every switch the password field goes back to hidden with the closed-eye icon,
        // whatever state it had before.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivPwdSee.setImageResource(R.mipmap.icon_gzh_login_eye_close);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    //登录
    private void doLogin() {
        // Checks run in this order: the phone is not empty, the phone format is valid (personal
        // tab only), the visible password or code is not empty, and the agreement box is ticked.
        // The first failure shows a tip and returns before any request is sent.
        String phone = etAccount.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号");
            return;
        }


        if (flag == 0 && !CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }

        String pwd = "";
        if (rlPwd.isShown()) {
            pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                TipDialog.show("密码不能为空");
                return;
            }
        }


        String code = "";
        if (rlCode.isShown()) {
            code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                TipDialog.show("验证码不能为空");
                return;
            }
        }

        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }


        // The wait dialog appears only after every check has passed.
        WaitDialog.show(R.string.waiting);

        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        // Only the credential for the visible mode is filled, and the other is sent as "".
        // loginMode is "01" for an SMS code and "02" for a password, and equipmentId is the push
        // client id.
        if (rlCode.isShown()) {
            bizPara.setCode(code);
            bizPara.setPassword("");
        } else {
            bizPara.setPassword(pwd);
            bizPara.setCode("");
        }
        bizPara.setType(flag == 0 ? "01" : "02");
        bizPara.setEquipmentId(PushManager.getInstance().getClientid(mContext));
        bizPara.setLoginMode(rlCode.isShown() ? "01" : "02");
        req.setBizPara(bizPara);
        req.setPagePara(new Object());
        RetrofitManager.getInstance().getService().doLogin(req).enqueue(new Callback<BaseRsp<LoginRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LoginRsp>> call, Response<BaseRsp<LoginRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<LoginRsp> body = response.body();
                    String msg = body.msg;
                    // "2000" counts as success only when data and its user are both present. Any
                    // missing text field is stored as "" rather than null.
                    if ("2000".equals(body.code)) {
                        UserInfo user = body.data != null ? body.data.getUser() : null;
                        if (body.data != null && user != null) {
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_TYPE", flag == 0 ? "01" : "02");
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "token", TextUtils.isEmpty(body.data.getToken()) ? "" : body.data.getToken());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "uuid", TextUtils.isEmpty(user.getUuid()) ? "" : user.getUuid());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "account", TextUtils.isEmpty(user.getAccount()) ? "" : user.getAccount());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "nickName", TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());



                            // getUserDetail reads the uuid from preferences, so it has to run
                            // after the uuid is written just above.
                            GzhApplication.getInstance().startSocketService();
                            getUserDetail();

                            // The USCC value is stored only for a legal-person login.
                            if (flag != 0) {
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_USCC", !TextUtils.isEmpty(user.getUscc()) ? user.getUscc() : "");
                            }


                            // MainActivity starts when the success tip is dismissed. This path
                            // does not call finish on the login screen.
                            TipDialog.show(TextUtils.isEmpty(msg) ? "登录成功" : msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // The server's message is shown when present, and the generic failure
                            // text is used otherwise.
                            TipDialog.show(TextUtils.isEmpty(msg) ? "登陆失败" : msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show(TextUtils.isEmpty(msg) ? "登陆失败" : msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // An HTTP-level failure, with no body read.
                    TipDialog.show("登陆失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<LoginRsp>> call, Throwable t) {
                TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    //获取验证码
    private void getGenerateCode() {
        // Each early return below re-registers the send-code listener, because singleClick removed
        // it before calling here.
        WaitDialog.show(R.string.waiting);
        String phone = etAccount.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }
        if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }



        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        // The same request source is used by getImgCode and checkImgCode.
        bizPara.setReqSource(flag == 0 ? "app" : "app_legal_person");

        // An image captcha is required only while its row is visible. An empty captcha stops the
        // request before it is sent.
        if (rlImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        // The captcha text goes in the code field, and "" is sent when the row is hidden.
        bizPara.setCode(rlImgCode.isShown() ? etImgCode.getText().toString() : "");

        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                WaitDialog.dismiss();
                BaseRsp body = response.body();
                if (body != null) {
                    switch (body.code) {
                        // Posting the first tick starts the 60-second countdown. The send button
                        // stays without a listener until the countdown ends.
                        case "2000":
                            TipDialog.show(body.msg, WaitDialog.TYPE.SUCCESS);
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        // These three codes all show the captcha row, load a fresh image and turn
                        // the button back on, so the user can retry with a captcha.
                        case "3001":
                        case "3002":
                        case "3003":
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                            }
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(GzhLoginActivity.this);
                            }
                            getImgCode();
                            TipDialog.show(body.msg, WaitDialog.TYPE.WARNING);
                            break;
                        // Any other code only turns the button back on and shows the server
                        // message.
                        default:
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(GzhLoginActivity.this);
                            }
                            TipDialog.show(body.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                } else {
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(GzhLoginActivity.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(GzhLoginActivity.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    //获取图片验证码
    private void getImgCode() {
        // No phone is sent. The device id and request source are the only request fields set here.
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        bizPara.setReqSource(flag == 0 ? "app" : "app_legal_person");
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        // The Base64 text is decoded with DEFAULT flags and turned into a bitmap.
                        // decodeByteArray returns null for bytes it cannot decode, and that null
                        // then clears the image view.
                        byte[] decode = Base64.decode(body.data.getImageBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (ivImgCode != null) {
                            ivImgCode.setImageBitmap(bitmap);
                        }
                    } else {
                        TipDialog.show(TextUtils.isEmpty(body.msg) ? "获取图片验证码失败" : body.msg, WaitDialog.TYPE.ERROR);
                    }

                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ImgCodeRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    //查询是否需要图片验证码
    private void checkImgCode(String phone) {
        // The server answers with a string. Exactly "false" hides the captcha row. Any other
        // value, including null, shows the row and fetches a new image.
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setPhone(phone);
        bizPara.setReqSource(flag == 0 ? "app" : "app_legal_person");
        bizPara.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        if ("false".equals(body.data)) {
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.GONE);
                            }
                        } else {
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                                getImgCode();
                            }
                        }
                    } else {
                        // An empty text is shown when the body is missing or has no message.
                        TipDialog.show(body == null || TextUtils.isEmpty(body.msg) ? "" : body.msg, WaitDialog.TYPE.ERROR);
                    }

                } else {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Loads the profile for the uuid stored by a login handler and saves level, name, id card and
     * phone. Failures are ignored, so earlier values of those keys stay. The call runs alongside
     * the success tip, so MainActivity can open before these keys are written.
     */
    private void getUserDetail() {
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext,"uuid",""));
        req.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().getUser(req).enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GetUserRsp> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        GetUserRsp data = body.data;
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_level",data.getUscUser().getLevel());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_name",data.getUscUser().getName());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_idcard",data.getUscUser().getIdCard());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext,"user_phone",data.getUscUser().getPhone());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {

            }
        });
    }

    //微信登录
    private void loginByWechat() {
        // Uses the same agreement check as doLogin, so WeChat authorization also needs the box
        // ticked.
        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }

        if (MyIWXAPI.getInstance().isWXAppInstalled()) {
            // Asks for the user-info scope with a fixed state value. The resulting code reaches
            // this screen through the "wechat_login_code" observer, not through a return value
            // here.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "123";
            MyIWXAPI.getInstance().sendReq(req);
            Log.e("blx", getPackageName());
        } else {
            TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
        }
    }

    /**
     * Exchanges a WeChat code for a session. On success it writes the same preference keys as
     * doLogin, with USER_TYPE taken from the tab selected at that moment.
     */
    private void checkUserState(String wechatCode) {
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        bizPara.setCode(wechatCode);
        bizPara.setEquipmentId(PushManager.getInstance().getClientid(mContext));
        req.setBizPara(bizPara);

        RetrofitManager.getInstance().getService().loginByWxcode(req).enqueue(new Callback<BaseRsp<LoginRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LoginRsp>> call, Response<BaseRsp<LoginRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<LoginRsp> body = response.body();
                    if ("2000".equals(body.code)) {
                        UserInfo user = body.data != null ? body.data.getUser() : null;
                        if (body.data != null && user != null) {
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_TYPE", flag == 0 ? "01" : "02");
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "token", TextUtils.isEmpty(body.data.getToken()) ? "" : body.data.getToken());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "uuid", TextUtils.isEmpty(user.getUuid()) ? "" : user.getUuid());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "account", TextUtils.isEmpty(user.getAccount()) ? "" : user.getAccount());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "nickName", TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());

                            // This runs after the uuid is written above, because getUserDetail
                            // reads the uuid back from preferences.
                            getUserDetail();

                            if (flag != 0) {
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_USCC", !TextUtils.isEmpty(user.getUscc()) ? user.getUscc() : "");
                            }

                            GzhApplication.getInstance().startSocketService();

                            TipDialog.show(TextUtils.isEmpty(body.msg) ? "登录成功" : body.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    // Any running MainActivity is closed before a new one starts,
                                    // and this screen finishes too, so back navigation does not
                                    // return to login.
                                    GzhApplication.mLifecycleCallbacks.finishTarget(MainActivity.class);
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                        }
                    } else if ("2001".equals(body.code)) {//未绑定手机号
                        // After the tip is dismissed, BindPhoneActivity opens with the same WeChat
                        // code, using request code 99.
                        TipDialog.show("请绑定手机号", WaitDialog.TYPE.WARNING).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                Intent intent = new Intent(GzhLoginActivity.this, BindPhoneActivity.class);
                                intent.putExtra("code", GzhLoginActivity.this.wechatCode);
                                startActivityForResult(intent, 99);
                            }
                        });
                    } else {
                        TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<LoginRsp>> call, Throwable t) {
                TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat login code arrives on the "wechat_login_code" bus while this screen is in the
        // background, and the exchange runs here once the activity is visible again.
        if ("1".equals(wechatLoginFlag) && !TextUtils.isEmpty(wechatCode)) {
            wechatLoginFlag = "";
            checkUserState(wechatCode);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN, when a text field has focus and the touch lands outside it.
        // The event still goes on to super in every case, so the touched view gets it as well.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                boolean hidden = hideKeyboard(v.getWindowToken());
                if (hidden) {
                    return super.dispatchTouchEvent(event);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v     当前得到焦点的View
     * @param event 点击事件
     * @return 是否隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The focused view's window position is compared with the touch point, and the strict
        // inequalities count a touch on the edge as outside. For example, a field at (40,300)
        // sized 600x120 keeps the keyboard for a touch at (100,350) and hides it for one at
        // (100,500). A missing focused view or one that is not an EditText returns false.
        if (v != null && (v instanceof EditText)) {
            int[] location = {
                    0, 0
            };
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param token 窗口令牌
     * @return 是否关闭成功
     */
    private boolean hideKeyboard(IBinder token) {
        // A null token returns false without calling the input method manager. HIDE_NOT_ALWAYS
        // leaves the keyboard open if it was opened explicitly, and not by the field taking focus.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }
}
