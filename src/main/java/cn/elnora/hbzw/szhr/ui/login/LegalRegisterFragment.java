/*
 * Runs a legal-person registration form: it loads the selectable legal types, checks the fields
 * one by one, and posts a single register request whose enterprise block carries the organisation
 * data. Beside it runs an SMS-code flow. The send button unhooks its click listener on tap, every
 * rejected or failed attempt hooks it back, and a success starts a handler countdown on count that
 * restores it when the count runs out. An image-code row is shown or hidden by the server's
 * haveSentMsg answer, which is checked at start and whenever the phone text reaches 11 characters,
 * and by three send-SMS reply codes. The host activity shows the type picker and hands the chosen
 * type back through setLegayType, and doRegister needs that choice.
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

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseFragment;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImgCodeRsp;
import cn.elnora.hbzw.szhr.data.LegalTypeItem;
import cn.elnora.hbzw.szhr.data.LegalTypeRsp;
import cn.elnora.hbzw.szhr.data.UscUserEnterprise;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.A2BigA;
import cn.elnora.hbzw.szhr.utils.CommenUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  @description : 法人注册
 */
public class LegalRegisterFragment extends BaseFragment {

    /**
     * The send-code label doubles as the countdown display, and whether it has a click listener is
     * how the code blocks repeated sends.
     */
    private TextView tvLegalType;
    private TextView tvRegister;
    private TextView tvSendCode;

    private EditText etOrg;
    private EditText etUscc;
    private EditText etManager;
    private EditText etIdcard;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPwd;

    /**
     * Each clear icon is shown only while its field has text, and ivPwdSee switches password
     * visibility.
     */
    private ImageView ivOrgClear;
    private ImageView ivUsccClear;
    private ImageView ivManagerClear;
    private ImageView ivIdcardClear;
    private ImageView ivPhoneClear;
    private ImageView ivCodeClear;
    private ImageView ivPwdSee;

    private CheckBox rbAgree;
    private TextView tvAgreement;
    private TextView tvPolicy;

    /**
     * Filled asynchronously by initData, so it stays empty until the type request succeeds;
     * getLeaglType passes this same list object to the host.
     */
    private List<LegalTypeItem> legalTypes;
    /**
     * Set only through setLegayType; doRegister refuses to submit while it is null.
     */
    private LegalTypeItem legalTypeItem;

    /**
     * Row holding the image code; while it is shown, its input must be filled before an SMS
     * request is sent.
     */
    private RelativeLayout rlImgCode;
    private ImageView ivImgCode;
    private EditText etImgCode;

    /**
     * Seconds left in the resend countdown; handleMsg lowers it once per tick and puts it back to
     * 60 when it reaches zero.
     */
    private int count = 60;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_legal_register;
    }

    @Override
    protected void initData() {
        // The list is created before the request is queued, so the callback's addAll always has a
        // target.
        legalTypes = new ArrayList<>();
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setSym("FRLX");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getLegalType(req).enqueue(new Callback<BaseRsp<LegalTypeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<LegalTypeRsp>> call, Response<BaseRsp<LegalTypeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<LegalTypeRsp> rsp = response.body();
                    // The code treats reply code 2000 as success; any other code leaves the list
                    // empty.
                    if (rsp != null && "2000".equals(rsp.code)) {
                        LegalTypeRsp data = rsp.data;
                        legalTypes.addAll(data.getDicts());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<LegalTypeRsp>> call, Throwable t) {

            }
        });
        // With an empty phone, this asks at start-up whether the image-code row should be visible
        // before any number is typed.
        checkImgCode("");
    }

    @Override
    protected void initView() {
        tvLegalType = rootView.findViewById(R.id.tvLegalType);
        tvRegister = rootView.findViewById(R.id.tvRegister);
        tvSendCode = rootView.findViewById(R.id.tvSendCode);

        etOrg = rootView.findViewById(R.id.etOrg);
        etUscc = rootView.findViewById(R.id.etUscc);
        etManager = rootView.findViewById(R.id.etManager);
        etIdcard = rootView.findViewById(R.id.etIdcard);
        etPhone = rootView.findViewById(R.id.etPhone);
        etCode = rootView.findViewById(R.id.etCode);
        etPwd = rootView.findViewById(R.id.etPwd);

        ivOrgClear = rootView.findViewById(R.id.ivOrgClear);
        ivUsccClear = rootView.findViewById(R.id.ivUsccClear);
        ivManagerClear = rootView.findViewById(R.id.ivManagerClear);
        ivIdcardClear = rootView.findViewById(R.id.ivIdcardClear);
        ivPhoneClear = rootView.findViewById(R.id.ivPhoneClear);
        ivCodeClear = rootView.findViewById(R.id.ivCodeClear);
        ivPwdSee = rootView.findViewById(R.id.ivPwdSee);

        rbAgree = rootView.findViewById(R.id.rbAgree);
        // The agreement box always starts unchecked, so doRegister blocks until the user ticks it.
        rbAgree.setChecked(false);
        tvAgreement = rootView.findViewById(R.id.tvAgreement);
        tvPolicy = rootView.findViewById(R.id.tvPolicy);

        rlImgCode = rootView.findViewById(R.id.rlImgCode);
        ivImgCode = rootView.findViewById(R.id.ivImgCode);
        etImgCode = rootView.findViewById(R.id.etImgCode);

        etOrg.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivOrgClear != null) {
                    ivOrgClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        etUscc.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivUsccClear != null) {
                    ivUsccClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        etManager.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivManagerClear != null) {
                    ivManagerClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Only the display is transformed, so doRegister upper-cases the ID text itself before
        // sending it.
        etIdcard.setTransformationMethod(new A2BigA());
        etIdcard.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivIdcardClear != null) {
                    ivIdcardClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        etPhone.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (ivPhoneClear != null) {
                    ivPhoneClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // Typing or pasting to exactly 11 characters asks the server again whether this
                // number needs an image code; going past 11 and back to 11 sends another check.
                String phone = s.toString();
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

        // All of these route to singleClick, which picks the action by view id.
        tvLegalType.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        ivOrgClear.setOnClickListener(this);
        ivUsccClear.setOnClickListener(this);
        ivManagerClear.setOnClickListener(this);
        ivIdcardClear.setOnClickListener(this);
        ivPhoneClear.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);
        ivPwdSee.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);
    }

    @Override
    protected void handleMsg(Message msg) {
        // Message 0 is the countdown tick, first posted one second after a successful SMS send.
        if (msg.what == 0) {
            // Example: the first tick turns 60 into 59 and shows 59; the tick that turns 1 into 0
            // takes the else branch, so the label counts 59 down to 1 over about 59 seconds.
            count = count - 1;
            if (count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText(count + "秒重新获取");
                }
                // Each tick schedules the next one, so the countdown continues only while count
                // stays above zero.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    // Hooking the listener back is what makes the button clickable again after the
                    // countdown.
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.tvLegalType:
                getLeaglType();
                break;
            case R.id.tvRegister:
                doRegister();
                break;
            case R.id.tvSendCode:
                // Unhooking first stops a second tap from sending another request while this one
                // is pending; getGenerateCode or its callbacks hook it back unless the send
                // succeeds.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.ivOrgClear:
                if (etOrg != null) {
                    etOrg.setText("");
                }
                break;
            case R.id.ivUsccClear:
                if (etUscc != null) {
                    etUscc.setText("");
                }
                break;
            case R.id.ivManagerClear:
                if (etManager != null) {
                    etManager.setText("");
                }
                break;
            case R.id.ivIdcardClear:
                if (etIdcard != null) {
                    etIdcard.setText("");
                }
                break;
            case R.id.ivPhoneClear:
                if (etPhone != null) {
                    etPhone.setText("");
                }
                break;
            case R.id.ivCodeClear:
                if (etCode != null) {
                    etCode.setText("");
                }
                break;
            case R.id.ivPwdSee:
                if (etPwd != null) {
                    // Only the variation bits are compared, so other flags in the input type do
                    // not affect which state is detected.
                    int type = etPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
                    // Each tap swaps between the visible and hidden password variations, and the
                    // eye icon and transformation method follow the same state.
                    ivPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? R.mipmap.icon_eye_close2 : R.mipmap.icon_eye_open2);
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
                    etPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the input type and
                    // transformation change.
                    if (etPwd.getText().toString().length() > 0) {
                        etPwd.setSelection(etPwd.getText().toString().length());
                    }
                }
                break;
            case R.id.tvAgreement:
            case R.id.tvPolicy:
                // Both links open the same web activity; only the URL passed in the url extra
                // differs.
                Intent intent = new Intent(getContext(), MineToWebActivity.class);
                String url = view.getId() == R.id.tvAgreement ? "http://static.portal.example/privacy/agreement.html" : "http://static.portal.example/privacy/privacy.html";
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.rbAgree:
                rbAgree.setChecked(!rbAgree.isChecked());
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
        }
    }

    /**
     * The host is cast to RegisterActivity and shows whatever types have loaded so far.
     */
    private void getLeaglType() {
        RegisterActivity activity = ((RegisterActivity) getActivity());
        activity.showLegalList(legalTypes);
    }

    private void doRegister() {
        // The label is checked as well as legalTypeItem, so the prompt text still counts as no
        // choice.
        String legalTypeText = tvLegalType.getText().toString();
        if (legalTypeItem == null || TextUtils.isEmpty(legalTypeText) || "请选择法人类型".equals(legalTypeText)) {
            TipDialog.show("请选择法人类型");
            return;
        }
        String org = etOrg.getText().toString();
        if (TextUtils.isEmpty(org)) {
            TipDialog.show("请输入单位/机构/企业名称");
            return;
        }
        String uscc = etUscc.getText().toString();
        if (TextUtils.isEmpty(uscc)) {
            TipDialog.show("请输入社会统一信用代码");
            return;
        }
        String manager = etManager.getText().toString();
        if (TextUtils.isEmpty(manager)) {
            TipDialog.show("请输入单位/机构/企业负责人姓名");
            return;
        }

        // Upper-casing makes the value sent match the displayed form; for example, a final
        // lowercase x is sent as X.
        String idcard = etIdcard.getText().toString().toUpperCase();
        if (TextUtils.isEmpty(idcard)) {
            TipDialog.show("请输入负责人身份证号");
            return;
        }

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号");
            return;
        } else if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            TipDialog.show("请输入短信验证码");
            return;
        }
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            TipDialog.show("请输入登录密码");
            return;
        }
        if (!rbAgree.isChecked()) {
            TipDialog.show("请同意服务条例");
            return;
        }

        // The wait dialog stays up until a TipDialog from the callback replaces it.
        WaitDialog.show(R.string.waiting);

        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        para.setType("02");
        // The device's push client id goes out as the equipment id together with the account data.
        para.setEquipmentId(PushManager.getInstance().getClientid(getContext()));
        para.setPwd(pwd);
        para.setCode(code);
        UscUserEnterprise enterprise = new UscUserEnterprise();
        // The type value sent comes from the chosen LegalTypeItem, not from the label text.
        enterprise.setType(legalTypeItem.getValue());
        enterprise.setName(org);
        enterprise.setUscc(uscc);
        enterprise.setLegalRepresentative(manager);
        enterprise.setIdCardNo(idcard);
        para.setUscUserEnterprise(enterprise);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().doRegister(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> body = response.body();
                    String msg = "注册失败";
                    // A non-empty server message always wins. With no message, code 2000 gives the
                    // success text and any other code keeps the failure default.
                    if (TextUtils.isEmpty(body.msg)) {
                        if ("2000".equals(body.code)) {
                            msg = "注册成功";
                        }
                    } else {
                        msg = body.msg;
                    }
                    // The dialog style follows only the reply code, so a 2000 reply that carries a
                    // message still shows as success.
                    TipDialog.show(msg, "2000".equals(body.code) ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            // The activity closes only after the success tip is dismissed, so the
                            // user sees the result first.
                            if ("2000".equals(body.code)) {
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    // A non-2xx HTTP status gets a fixed failure tip.
                    TipDialog.show("注册失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                // replaces the waiting dialog so it does not stay open
                TipDialog.show("注册失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Every early return here hooks the send button back, because singleClick unhooked it before
     * calling.
     */
    private void getGenerateCode() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        } else if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            if (tvSendCode != null) {
                tvSendCode.setOnClickListener(this);
            }
            return;
        }
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        // The device id and request source match those sent by checkImgCode and getImgCode, so all
        // three calls identify the same client.
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource("app_legal_person_reg");
        // isShown is true only when the row and its parents are visible, so a hidden row skips the
        // image-code check.
        if (rlImgCode.isShown()) {
            if (TextUtils.isEmpty(etImgCode.getText().toString())) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                }
                TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
                return;
            }
        }
        // When the row is hidden, an empty code is sent in place of the typed image code.
        para.setCode(rlImgCode.isShown() ? etImgCode.getText().toString() : "");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp body = response.body();
                if (body != null) {
                    String code = body.code;
                    switch (code) {
                        // Only on success is the button left unhooked; the first countdown tick
                        // arrives one second later.
                        case "2000":
                            TipDialog.show(body.msg, WaitDialog.TYPE.SUCCESS);
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                            break;
                        // These three codes show the image-code row and load a fresh image, so the
                        // next attempt must include the typed image code.
                        case "3001":
                        case "3002":
                        case "3003":
                            if (rlImgCode != null) {
                                rlImgCode.setVisibility(View.VISIBLE);
                            }
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                            }
                            getImgCode();
                            TipDialog.show(body.msg, WaitDialog.TYPE.WARNING);
                            break;
                        // Any other code, including one the switch does not list, hooks the button
                        // back and shows the server message as an error.
                        default:
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                            }
                            TipDialog.show(body.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                } else {
                    // An empty body also hooks the button back, so the user can retry.
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                    }
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(LegalRegisterFragment.this);
                }
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Called from the host after a pick; it stores the item for doRegister and shows its title in
     * the type label.
     */
    public void setLegayType(LegalTypeItem legalTypeItem) {
        this.legalTypeItem = legalTypeItem;
        tvLegalType.setText(legalTypeItem.getTitle());
    }

    /**
     * Takes the phone to check, which may be empty at start-up. The reply decides whether the
     * image-code row is shown.
     */
    private void checkImgCode(String phone) {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        para.setReqSource("app_legal_person_reg");
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null && "2000".equals(rsp.code)) {
                        // Only the exact string false hides the row; any other data value shows it
                        // and loads a new image.
                        if ("false".equals(rsp.data)) {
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
                        // A non-2000 code or an empty body shows the server message, or an empty
                        // tip when the server sends none.
                        TipDialog.show(rsp == null || TextUtils.isEmpty(rsp.msg) ? "" : rsp.msg, WaitDialog.TYPE.ERROR);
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
     * Needs no phone; the image is tied to the request by the device id and request source.
     */
    private void getImgCode() {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource("app_legal_person_reg");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> rsp = response.body();
                    if (rsp != null && "2000".equals(rsp.code)) {
                        ImgCodeRsp imgCodeRsp = rsp.data;
                        // The reply carries the image as a Base64 string, which is decoded into
                        // bytes and then into a bitmap for the code view.
                        byte[] imageData = Base64.decode(imgCodeRsp.getImageBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        if (ivImgCode != null) {
                            ivImgCode.setImageBitmap(bitmap);
                        }
                    } else {
                        // A non-2000 reply or an empty body shows the server message, or a default
                        // failure text when it is empty.
                        TipDialog.show(rsp == null || TextUtils.isEmpty(rsp.msg) ? "获取图片验证码失败" : rsp.msg, WaitDialog.TYPE.ERROR);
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
}
