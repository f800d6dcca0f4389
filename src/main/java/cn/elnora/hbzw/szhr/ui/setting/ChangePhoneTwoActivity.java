/*
 * Second step of changing the phone number. Typing an 11-digit number asks the server whether an
 * image code is required. Sending the SMS validates the number and, when the image row is visible,
 * its code, then starts a 60-second countdown on mHandler. Confirm sends the uuid, phone and SMS
 * code, stores the new phone, posts true on "modifyPhone" and finishes with 101. The send button's
 * listener is removed while a request runs and restored on each failure or when the countdown
 * ends.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.ImgCodeRsp;
import cn.elnora.hbzw.szhr.livedatas.LiveDataBus;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.utils.CommenUtils;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改手机号第二步：输入新手机号和短信验证码，成功后通知 "modifyPhone" 并返回 101
 */
public class ChangePhoneTwoActivity extends BaseActivity {
    /**
     * The same source tag goes into the image-code check, the image fetch and the SMS request.
     */
    private static final String REQ_SOURCE = "change_phone_new";

    private ImageView ivBack, ivImgCode;
    private TextView tvSendCode, tvConfirm;
    private EditText etPhone, etImgCode, etVerify;
    private LinearLayout llImgCode;
    /**
     * Seconds left on the resend countdown. It is reset to 60 when the countdown ends.
     */
    private int count = 60;

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivImgCode:
                getImgCode();
                break;
            case R.id.tvSendCode:
                // Removing the listener blocks repeated taps. getGenerateCode and its callbacks
                // restore it on every failure path, and on success the countdown restores it when
                // it ends.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
            case R.id.tvConfirm:
                updatePhone();
                break;
        }
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivImgCode = findViewById(R.id.ivImgCode);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvConfirm = findViewById(R.id.tvConfirm);
        etPhone = findViewById(R.id.etPhone);
        etImgCode = findViewById(R.id.etImgCode);
        etVerify = findViewById(R.id.etVerify);
        llImgCode = findViewById(R.id.llImgCode);
        ivBack.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etPhone.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs each time the length becomes exactly 11, so editing back to 11 digits
                // checks again.
                if (s.length() == 11) {
                    checkImgCode(s.toString());
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_two;
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == 0) {
            // Counts down from 60: the first tick shows 59, and the tick after the one showing 1
            // resets the button. About 60 seconds in all.
            if (--count > 0) {
                tvSendCode.setText("重新获取(" + count + ")");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                tvSendCode.setOnClickListener(this);
                tvSendCode.setText("重新获取");
                // Clears any tick still queued, so a finished countdown cannot keep going.
                mHandler.removeMessages(0);
            }
        }
    }

    /**
     * 是否需要图片验证码
     */
    private void checkImgCode(String phone) {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        para.setReqSource(REQ_SOURCE);
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                BaseRsp<String> result = response.body();
                if (result == null) {
                    TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
                } else if ("2000".equals(result.code)) {
                    // Only the exact string "false" hides the image row. Any other data, including
                    // null, shows it and fetches a new image.
                    if ("false".equals(result.data)) {
                        llImgCode.setVisibility(View.GONE);
                    } else {
                        llImgCode.setVisibility(View.VISIBLE);
                        getImgCode();
                    }
                } else {
                    TipDialog.show(TextUtils.isEmpty(result.msg) ? "" : result.msg, WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 获取图片验证码
     */
    private void getImgCode() {
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource(REQ_SOURCE);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                BaseRsp<ImgCodeRsp> result = response.body();
                if (result != null && "2000".equals(result.code)) {
                    // The image arrives as Base64 text in the response and is decoded into a
                    // bitmap for the view.
                    byte[] decode = Base64.decode(result.data.getImageBase64(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    ivImgCode.setImageBitmap(bitmap);
                } else {
                    TipDialog.show(result == null || TextUtils.isEmpty(result.msg) ? "获取图片验证码失败" : result.msg, WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ImgCodeRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 给新手机号发送短信验证码
     */
    private void getGenerateCode() {
        String phone = etPhone.getText().toString();
        // A bad number restores the listener right away, because no request will run.
        if (!CommenUtils.isMobile(phone)) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("手机号格式不正确", WaitDialog.TYPE.WARNING);
            return;
        }
        // isShown is true only when the row and all its ancestors are visible, so a hidden image
        // row skips this check.
        if (llImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        para.setPhone(phone);
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource(REQ_SOURCE);
        // An empty code is sent when the image row is hidden.
        para.setCode(llImgCode.isShown() ? etImgCode.getText().toString() : "");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp result = response.body();
                if (result == null) {
                    tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                    TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
                    return;
                }
                switch (result.code) {
                    case "2000":
                        TipDialog.show(result.msg, WaitDialog.TYPE.SUCCESS);
                        // Starts the countdown. The listener stays removed until the countdown
                        // restores it.
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                        break;
                    case "3001":
                    case "3002":
                    case "3003":
                        // These three codes make the image code required: the row is shown, a new
                        // image is fetched and sending is allowed again.
                        llImgCode.setVisibility(View.VISIBLE);
                        tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                        getImgCode();
                        TipDialog.show(result.msg, WaitDialog.TYPE.WARNING);
                        break;
                    default:
                        tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                        TipDialog.show(result.msg, WaitDialog.TYPE.ERROR);
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                tvSendCode.setOnClickListener(ChangePhoneTwoActivity.this);
                TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 提交新手机号
     */
    private void updatePhone() {
        String phone = etPhone.getText().toString();
        String code = etVerify.getText().toString();
        if (!CommenUtils.isMobile(phone)) {
            TipDialog.show("手机号格式不正确");
            return;
        }
        // Only a blank check is done here, and the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(code.trim())) {
            TipDialog.show("请输入验证码");
            return;
        }
        WaitDialog.show(R.string.waiting);
        GzhReq req = new GzhReq();
        BizPara para = new BizPara();
        // The stored uuid ties the change to the logged-in user. An empty string is sent if none
        // is stored.
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        para.setPhone(phone);
        para.setCode(code);
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().updatePhone(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp result = response.body();
                if (result != null && "2000".equals(result.code)) {
                    // The new phone is saved locally before the bus event, so observers that read
                    // "user_phone" see the new value.
                    SharedPreferencesUtil.putString(GzhApplication.applicationContext, "user_phone", phone);
                    // postValue is safe from any thread. Only observers already subscribed to
                    // "modifyPhone" receive it, since LiveDataBus skips the replay for later
                    // subscribers.
                    LiveDataBus.get().with("modifyPhone", Boolean.class).postValue(true);
                    TipDialog.show(TextUtils.isEmpty(result.msg) ? "修改成功" : result.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            // Result 101 and finish wait until the success tip has been dismissed.
                            setResult(101);
                            finish();
                        }
                    });
                } else {
                    TipDialog.show(result == null || TextUtils.isEmpty(result.msg) ? "修改失败" : result.msg, WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
