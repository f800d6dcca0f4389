/*
 * Login screen that signs a user in either by phone plus SMS code or by account plus password, in
 * one of two variants chosen by the flag argument. Every server call goes through
 * RetrofitManager's service with a GzhReq wrapping a BizPara, and only the response code "2000"
 * counts as success. Before an SMS code is requested, checkImgCode asks the server whether a
 * picture code is needed and, if so, getImgCode loads it into ivImgCode. getGenerateCode then
 * sends the SMS and starts a one-second countdown run by handleMsg. doLogin checks the visible
 * fields, stores the returned session in SharedPreferences, fetches the profile with getUser and
 * restarts MainActivity.
 */
package cn.elnora.hbzw.szhr.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GetUserRsp;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImgCodeRsp;
import cn.elnora.hbzw.szhr.data.LoginRsp;
import cn.elnora.hbzw.szhr.data.UserInfo;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelfLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 0 selects the personal-user variant: phone input type, request type "01" and source "app".
     * Any other value selects type "02" with free-text account input, a register link and source
     * "app_legal_person". It is read once in initView.
     */
    private int flag;
    private EditText etPhone, etPwd, etCode, etImgCode;
    private ImageView ivPhoneClear, ivPwdSee, ivCodeClear, ivImgCode;
    private TextView tvLogin, tvRegister, tvSendCode, tvCodeLogin, tvAgreement, tvPolicy, tvSelftTips, tvFindPwd;
    private CheckBox rbAgree;

    /**
     * Seconds left on the SMS resend countdown. It is reset to 60 when the countdown ends.
     */
    private int count = 60;         //验证码等待时间
    private RelativeLayout rlPwd, rlCode, rlImgCode;
    private LinearLayout llCode;
    private Bundle bundle;
    private boolean isTokenFlag;

    @Override
    protected void handleMsg(Message msg) {
        // what 0 is the countdown tick posted to mHandler after an SMS is sent. From 60, the first
        // tick shows "59秒重新获取", and the tick that takes count to 0 resets it, so the label counts
        // 59 down to 1.
        if (msg.what == 0) {
            if(--count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText(count + "秒重新获取");
                }
                // Each tick schedules the next one, so the countdown continues until count reaches
                // 0.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    // Restores the listener that was removed when the button was tapped, so a new
                    // code can be requested only after the countdown.
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Drops any tick still queued, so a stray message cannot start a second countdown.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_login;
    }

    @Override
    protected void initData() {
        // The first check runs with an empty phone. It runs again once a full number is typed.
        checkImgCode("");
    }

    @Override
    protected void initView() {
        bundle = getArguments();
        // The fragment must be created with arguments: a null bundle throws here. A missing "flag"
        // key gives 0, the personal variant.
        flag = bundle.getInt("flag");

        etPhone = rootView.findViewById(R.id.etPhone);
        etPwd = rootView.findViewById(R.id.etPwd);
        etCode = rootView.findViewById(R.id.etCode);
        ivPhoneClear = rootView.findViewById(R.id.ivPhoneClear);
        ivPwdSee = rootView.findViewById(R.id.ivPwdSee);
        ivCodeClear = rootView.findViewById(R.id.ivCodeClear);
        tvLogin = rootView.findViewById(R.id.tvLogin);
        tvRegister = rootView.findViewById(R.id.tvRegister);
        tvSendCode = rootView.findViewById(R.id.tvSendCode);
        rlPwd = rootView.findViewById(R.id.rlPwd);
        rlCode = rootView.findViewById(R.id.rlCode);
        llCode = rootView.findViewById(R.id.llCode);
        tvCodeLogin = rootView.findViewById(R.id.tvCodeLogin);
        tvSelftTips = rootView.findViewById(R.id.tvSelftTips);
        tvSelftTips.setText("注：未注册的手机号验证后自动创建" + getContext().getString(R.string.app_name) + "账号");
        tvAgreement = rootView.findViewById(R.id.tvAgreement);
        tvPolicy = rootView.findViewById(R.id.tvPolicy);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        rbAgree = rootView.findViewById(R.id.rbAgree);

        rlImgCode = rootView.findViewById(R.id.rlImgCode);
        etImgCode = rootView.findViewById(R.id.etImgCode);
        ivImgCode = rootView.findViewById(R.id.ivImgCode);

        // Starts unchecked each time the view is built, and doLogin refuses to log in until it is
        // ticked.
        rbAgree.setChecked(false);
        etPhone.setHint("请输入手机号码");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both variants open in SMS code mode with the password and picture-code rows hidden.
        // tvCodeLogin shows the name of the other mode.
        if (flag == 0) { // 个人用户
            etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            rlPwd.setVisibility(View.GONE);
            tvRegister.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
            tvSelftTips.setVisibility(View.VISIBLE);
        } else {
            // Free text, because this variant signs in with an account that need not be a phone
            // number.
            etPhone.setInputType(InputType.TYPE_CLASS_TEXT);
            rlPwd.setVisibility(View.GONE);
            tvRegister.setVisibility(View.VISIBLE);
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
            tvSelftTips.setVisibility(View.INVISIBLE);
        }
        etPhone.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 当手机号输入框有数据时显示清除图标
                if (ivPhoneClear != null) {
                    ivPhoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // 当手机号输入11位时，执行下一步操作（校验是否需要输入图片验证码）
                String phone = s.toString();
                // Only a length of exactly 11 triggers a check. Editing away and back to 11
                // characters sends a fresh request each time.
                if (phone.length() == 11) {
                    checkImgCode(phone);
                }
            }
        });
        etCode.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivCodeClear != null) {
                    ivCodeClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        ivPhoneClear.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        ivPwdSee.setOnClickListener(this);
        tvCodeLogin.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoneClear:
                // 清除手机号输入框数据
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.ivPwdSee:
                // 密码可见
                if (etPwd != null) {
                    // Keeps only the variation bits. For example, TYPE_CLASS_TEXT |
                    // TYPE_TEXT_VARIATION_PASSWORD gives TYPE_TEXT_VARIATION_PASSWORD here.
                    int pwdType = etPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                    // Any variation other than the visible password is treated as hidden, so the
                    // first tap reveals the text.
                    ivPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == pwdType ? R.mipmap.icon_eye_close2 : R.mipmap.icon_eye_open2);
                    // The class bits are rebuilt as TYPE_CLASS_TEXT and only the variation is
                    // flipped between visible and hidden password.
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == pwdType ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                    // The transformation method decides what is drawn, so it is switched along
                    // with the input type. HideReturnsTransformationMethod shows the plain
                    // characters.
                    etPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == pwdType ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    // 设置光标位置在后，方便输入数据
                    if (etPwd.getText().toString().length() > 0) {
                        // Changing the input type can move the cursor, so it is put back at the
                        // end of any existing text.
                        etPwd.setSelection(etPwd.getText().toString().length());
                    }
                }
                break;
            case R.id.ivCodeClear:
                // 清除验证码输入框数据
                if (etCode != null) {
                    etCode.setText("");
                }
                break;
            case R.id.tvLogin:
                // 登录
                doLogin();
                break;
            case R.id.tvSendCode:
                // 获取短信验证码
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvCodeLogin:
                // Switch between account password login and SMS verification code login
                changeUI();
                break;
            case R.id.tvRegister:
                Intent intent = new Intent(getContext(), RegisterActivity.class);
                // RegisterActivity is always opened with flag 0, whichever variant this fragment
                // shows.
                intent.putExtra("flag", 0);
                startActivity(intent);
                // 这里需要清除EditText的数据
                if (etCode != null) {
                    etCode.getText().clear();
                }
                if (etPhone != null) {
                    etPhone.getText().clear();
                }
                if (etPwd != null) {
                    etPwd.getText().clear();
                }
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
            case R.id.tvAgreement:
            case R.id.tvPolicy:
                intent = new Intent(getContext(), MineToWebActivity.class);
                // Both links share this case, and the tapped view's id chooses which page the web
                // screen opens.
                intent.putExtra("url", v.getId() == R.id.tvAgreement
                        ? "http://static.login-portal.example/privacy/agreement.html"
                        : "http://static.login-portal.example/privacy/privacy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks run in this order: phone present, phone format for personal users only, password if
     * its row shows, code if its row shows, then terms ticked. The first failure shows a tip and
     * returns without a request.
     */
    private void doLogin() {
        String phone = etPhone.getText().toString();
        String pwd = "";
        String code = "";
        // 检测手机号
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号");
            return;
        }
        // 个人用户手机号需符合规则
        if (flag == 0 && !CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }
        // 检测密码是否输入
        if (rlPwd.isShown()) {
            pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                TipDialog.show("密码不能为空");
                return;
            }
        }
        // 检测验证码是否输入
        if (llCode.isShown()) {
            code = etCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                TipDialog.show("验证码不能为空");
                return;
            }
        }
        // 确认服务条款
        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }

        // A wait dialog stays up while the request runs, and every outcome below ends with a
        // TipDialog.
        WaitDialog.show(R.string.waiting);

        GzhReq req = new GzhReq();
        BizPara biz = new BizPara();
        biz.setPhone(phone);
        // Exactly one credential is sent. The other is an empty string, so the server can tell the
        // modes apart alongside loginMode.
        if (llCode.isShown()) {
            biz.setCode(code);
            biz.setPassword("");
        } else {
            biz.setPassword(pwd);
            biz.setCode("");
        }
        biz.setType(flag == 0 ? "01" : "02");
        // The push SDK's client id for this install is sent as the equipment id.
        biz.setEquipmentId(PushManager.getInstance().getClientid(getContext()));
        // "01" means SMS code login and "02" means password login, read from which row is showing.
        biz.setLoginMode(!llCode.isShown() ? "02" : "01");
        req.setBizPara(biz);
        // The request always carries an empty paging object, even though login does not page.
        req.setPagePara(new Object());

        RetrofitManager.getInstance().getService().doLogin(req).enqueue(new Callback<BaseRsp<LoginRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LoginRsp>> call, Response<BaseRsp<LoginRsp>> response) {
                if(response.isSuccessful()) {
                    BaseRsp<LoginRsp> rs = response.body();
                     String msg =  rs.msg;
                    if ("2000".equals(rs.code)) {
                        UserInfo user = rs.data != null ? rs.data.getUser() : null;
                        // A "2000" response still counts as a failure unless both data and its
                        // user are present.
                        if(rs.data != null && user != null) {       //登陆成功
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_TYPE", flag == 0 ? "01" : "02");
                            // Null or empty values are stored as "", so later reads with a default
                            // never see null.
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "token", TextUtils.isEmpty(rs.data.getToken()) ? "" : rs.data.getToken());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "uuid", TextUtils.isEmpty(user.getUuid()) ? "" : user.getUuid());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "account", TextUtils.isEmpty(user.getAccount()) ? "" : user.getAccount());
                            SharedPreferencesUtil.putString(GzhApplication.applicationContext, "nickName", TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());
                            // getUser reads "uuid" back from preferences, so it must run after the
                            // uuid is stored above. It is asynchronous and may finish after
                            // navigation.
                            getUser();
                            if (flag != 0) {
                                // The USCC is stored only for the non-personal variant.
                                SharedPreferencesUtil.putString(GzhApplication.applicationContext, "USER_USCC", TextUtils.isEmpty(user.getUscc()) ? "" : user.getUscc());
                            }
                            // Navigation waits until the success tip is dismissed, so the user
                            // sees the message first.
                            TipDialog.show(TextUtils.isEmpty(msg) ? "登陆成功" : msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    // 关闭已打开的主页面
                                    GzhApplication.getInstance().getLifecycleCallbacks().finishTarget(MainActivity.class);
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    startActivity(intent);
                                    // 关闭登录界面
                                    getActivity().finish();
                                }
                            });
                        } else {        // 登陆失败
                            TipDialog.show(!TextUtils.isEmpty(msg) ? msg : "登录失败", WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        // The server answered with a code other than "2000". Its message is shown
                        // when there is one.
                        TipDialog.show(!TextUtils.isEmpty(msg) ? msg : "登录失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // A non-2xx HTTP status ends here with a generic failure tip.
                    TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                }
            }
            @Override
            public void onFailure(Call<BaseRsp<LoginRsp>> call, Throwable t) {
                TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /** 获取用户信息 */
    private void getUser() {
        GzhReq req = new GzhReq();
        BizPara biz = new BizPara();
        // The uuid comes from preferences, not from a field, so this depends on doLogin having
        // stored it.
        biz.setUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        req.setBizPara(biz);
        RetrofitManager.getInstance().getService().getUser(req).enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                if(response.isSuccessful()) {
                    BaseRsp<GetUserRsp> rs = response.body();
                    // Failures are ignored without a message, and the login flow does not wait for
                    // or depend on this call.
                    if (rs != null && "2000".equals(rs.code)) {
                        GetUserRsp user = rs.data;
                        // The level, name, ID card and phone all come from the nested uscUser
                        // object.
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_level", user.getUscUser().getLevel());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_name", user.getUscUser().getName());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_idcard", user.getUscUser().getIdCard());
                        SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_phone", user.getUscUser().getPhone());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) { }
        });
    }

    private void changeUI() {
        // The label flips between its two texts and always names the mode the user can switch to.
        tvCodeLogin.setText("短信验证码登录".equals(tvCodeLogin.getText()) ? "账号密码登录" : "短信验证码登录");
        // This is read before any visibility changes. True means the screen is in code mode now
        // and is switching to password mode.
        boolean isCodeLogin = llCode.isShown();
        llCode.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
        rlPwd.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
        // The picture-code row is hidden on every switch. It reappears only if the check below,
        // run on entering code mode, asks for it.
        rlImgCode.setVisibility(View.GONE);
        if (!isCodeLogin) {
            // 切换到验证码登录页面时，检测手机号是否需要图片验证码
            checkImgCode(etPhone.getText().toString());
        }
        if (flag == 0) {
            // Only the personal variant's tip toggles, keeping it visible in code mode and
            // invisible in password mode.
            tvSelftTips.setVisibility(tvSelftTips.isShown() ? View.INVISIBLE : View.VISIBLE);
        }
        etCode.setText("");
        // This resets the field to hidden so the next eye tap reveals it, but the eye icon is not
        // reset here.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // If a countdown is still running, its next tick in handleMsg overwrites this label.
        tvSendCode.setText("获取验证码");
    }

    /** 初始化页面 */
    public void initUI() {
        // Public reset back to the starting code-mode layout. Clearing etPhone leaves length 0, so
        // the text watcher does not start a check.
        etPhone.setText("");
        etCode.setText("");
        etPwd.setText("");
        ivPwdSee.setImageResource(R.mipmap.icon_eye_close);
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (flag == 0) {
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            rlPwd.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
            tvSelftTips.setVisibility(View.VISIBLE);
        } else {
            etPhone.setHint("请输入手机号码");
            rlPwd.setVisibility(View.GONE);
            llCode.setVisibility(View.VISIBLE);
            rlImgCode.setVisibility(View.GONE);
            tvCodeLogin.setText("账号密码登录");
        }
        // Ends with a fresh check using an empty phone, the same as when the screen first loads.
        checkImgCode("");
    }

    /** 校验是否需要输入图片验证码  */
    private void checkImgCode(String phone) {
        GzhReq req = new GzhReq();
        BizPara biz = new BizPara();
        biz.setPhone(phone);
        // The source and device id match those sent by getImgCode and getGenerateCode, so all
        // three requests describe the same client.
        biz.setReqSource(flag == 0 ? "app" : "app_legal_person");
        biz.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(biz);
        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if(response.isSuccessful()) {
                    BaseRsp rs = response.body();
                    if(rs != null && "2000".equals(rs.code)) {
                        // Only the exact string "false" hides the row. Any other data, including
                        // null, shows it and loads a picture.
                        if ("false".equals(rs.data)) {
                            //不需要输入图片验证码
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
                        // When the server gives no message, the error tip shows an empty text.
                        TipDialog.show(rs == null || TextUtils.isEmpty(rs.msg) ? "" : rs.msg, WaitDialog.TYPE.ERROR);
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

    /** 获取图形验证码 */
    private void getImgCode() {
        GzhReq req = new GzhReq();
        BizPara biz = new BizPara();
        biz.setDeviceId(DeviceUtils.getUniqueDeviceId());
        biz.setReqSource(flag == 0 ? "app" : "app_legal_person");
        req.setBizPara(biz);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if(response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> rs = response.body();
                    if (rs != null && "2000".equals(rs.code)) {
                        // The image arrives as Base64 text and is decoded to bytes, then to a
                        // Bitmap for ivImgCode.
                        byte[] decode = Base64.decode(rs.data.getImageBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (ivImgCode != null) {
                            ivImgCode.setImageBitmap(bitmap);
                        }
                    } else {
                        TipDialog.show(rs == null || TextUtils.isEmpty(rs.msg) ? "获取图片验证码失败" : rs.msg, WaitDialog.TYPE.ERROR);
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

    /** 获取验证码 */
    private void getGenerateCode() {
        String phone = etPhone.getText().toString();
        // 检测手机号
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }
        // Here the format check applies to both variants, unlike in doLogin.
        if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }

        GzhReq req = new GzhReq();
        BizPara biz = new BizPara();
        biz.setPhone(phone);
        biz.setDeviceId(DeviceUtils.getUniqueDeviceId());
        biz.setReqSource(flag == 0 ? "app" : "app_legal_person");

        // When the picture-code row is showing, an empty picture code stops the request before
        // anything is sent.
        if (rlImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            // 如果要求输入图片验证码，必须输入
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        // The picture code is sent only when its row is visible. Otherwise an empty code is sent.
        biz.setCode(rlImgCode.isShown() ? etImgCode.getText().toString() : "");
        req.setBizPara(biz);

        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // Retrofit gives a null body for non-2xx responses, so those fall through to the
                // failure branch below.
                BaseRsp rs = response.body();
                if (rs != null) {
                    switch (rs.code) {
                        case "2000":
                            // 发送成功
                            TipDialog.show(rs.msg, WaitDialog.TYPE.SUCCESS);
                            // Starts the countdown. The send button stays without a listener until
                            // handleMsg reaches zero.
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        case "3001":
                        // These three codes mean the server now wants a picture code: the row is
                        // shown, a new picture is loaded, and the button is re-enabled for another
                        // try.
                        case "3002":
                        case "3003":
                            // 需要图形验证码
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                            }
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(SelfLoginFragment.this);
                            }
                            getImgCode();
                            TipDialog.show(rs.msg, WaitDialog.TYPE.WARNING);
                            break;
                        default:
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(SelfLoginFragment.this);
                            }
                            TipDialog.show(rs.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                } else {
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(SelfLoginFragment.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(SelfLoginFragment.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /** 验证码登录页面显示时，重新检测是否需要图形验证码 */
    public void refreshImgCodeUi() {
        // Acts only in code mode. It hides the picture-code row until the server says again
        // whether it is needed.
        if (llCode.isShown()) {
            rlImgCode.setVisibility(View.GONE);
            checkImgCode(etPhone.getText().toString());
        }
    }

}
