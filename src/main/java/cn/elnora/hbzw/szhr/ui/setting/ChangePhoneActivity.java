/*
 * Verifies the stored phone number with an SMS code for the change-phone flow, or for
 * reset-password when the intent carries flag "1". initView reads the flag and the phone from
 * shared preferences. initData then asks the server whether an image captcha is needed, which
 * shows llImgCode and loads the image. Tapping send disables the button and posts the SMS request;
 * success starts a one-second countdown in handleMsg that later re-enables it. Next validates the
 * typed code and opens the next step with request code 99, and a 101 result from that step is
 * passed back as this screen closes.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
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
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Callback;
import retrofit2.Response;

public class ChangePhoneActivity extends BaseActivity{


    private ImageView ivBack,ivImgCode;
    private TextView tvTitle,tvPhone,tvSendCode,tvNext;
    private EditText etImgCode , etVerify;
    /**
     * Seconds left before the send button works again. handleMsg counts it down from 60 and resets
     * it to 60 when it reaches zero.
     */
    private int count = 60;
    private String phone,verifyCode;
    private LinearLayout llImgCode;
    /**
     * Flow selector taken from the intent extra. "1" selects reset-password, which sets the title,
     * request source and next screen; a missing extra or key gives "0" and the change-phone flow.
     */
    private String flag;

    @Override
    protected void singleClick(View view) {
        //单击事件
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvNext:
                verifyCode = etVerify.getText().toString();
                // Whitespace-only input is rejected here, but the untrimmed text is what gets
                // sent.
                if (TextUtils.isEmpty(verifyCode.trim())) {
                    TipDialog.show("请输入验证码");
                    return;
                }

                checkVerifyCode();
                break;
            case  R.id.ivImgCode:
                getImgCode();
                break;
            case R.id.tvSendCode:
                // Clearing the listener blocks repeat taps while a send is in flight. Every
                // failure path in getGenerateCode re-attaches it, while success leaves it off
                // until the countdown ends.
                tvSendCode.setOnClickListener(null);
                getGenerateCode();
                break;
        }
    }

    /**
     * 获取验证码校验
     */
    private void checkVerifyCode(){
        WaitDialog.show(R.string.waiting);
        final GzhReq req = new GzhReq();
        final BizPara para = new BizPara();
        // The server checks the code against the stored uuid and the phone shown on screen.
        para.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        para.setPhone(phone);
        para.setCode(verifyCode);

        req.setBizPara(para);
        RetrofitManager.getInstance().getService().validOriginalPhone(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp result = response.body();
                    if (result != null){
                        if ("2000".equals(result.code)) {
                            WaitDialog.dismiss();
                            Intent intent = null;
                            // Reset-password goes to ResetPwdActivity with flag "1"; otherwise it
                            // goes to the second change-phone step. Both use request code 99,
                            // matching onActivityResult.
                            if ("1".equals(flag)){
                                intent = new Intent(mContext,ResetPwdActivity.class);
                                intent.putExtra("flag","1");
                            }else {
                                intent = new Intent(mContext,ChangePhoneTwoActivity.class);
                            }
                            startActivityForResult(intent,99);
                        } else {
                            // A server message is preferred; an empty one falls back to a generic
                            // failure text.
                            String msg = TextUtils.isEmpty(result.msg)?"验证失败":result.msg;
                            TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show("验证失败",WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("验证失败",WaitDialog.TYPE.ERROR);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<BaseRsp> call, Throwable t) {
                TipDialog.show("验证失败",WaitDialog.TYPE.ERROR);
            }
        });


    }

    @Override
    protected void handleMsg(Message msg) {
        //处理自定义Handler消息
        if (msg.what ==0) {
            // The decrement happens before the test. With count at 60 the first tick shows 59, and
            // the 60th tick reaches 0, so it resets the counter and restores the button instead of
            // showing zero.
            if (--count > 0) {
                if (tvSendCode != null) {
                    tvSendCode.setText("重新获取(" + count + ")");
                }
                // Each tick schedules the next, so the chain keeps running until count reaches
                // zero.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(this);
                    tvSendCode.setText("重新获取");
                }
                // Clears any what==0 tick still queued, ending the countdown chain.
                mHandler.removeMessages(0);
            }

        }

    }

    @Override
    protected void initData() {
        // Relies on flag and phone already holding values from initView, since the request is
        // built from both.
        checkImgCode();//验证码
    }

    /**
     * 是否展示图片验证码
     */
    private void checkImgCode() {
        final GzhReq req = new GzhReq();
        final BizPara para = new BizPara();

        para.setPhone(phone);
        // Uses the same request source and device id that getImgCode and getGenerateCode send,
        // chosen by flag.
        para.setReqSource("1".equals(flag)?"reset_password":"change_phone");
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        req.setBizPara(para);

        RetrofitManager.getInstance().getService().haveSentMsg(req).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> result = response.body();

                    if ("2000".equals(result.code)) {
                        // The server answers with the string "false" when no captcha is needed.
                        // Any other data value shows the captcha row and fetches an image.
                        if ("false".equals(result.data)) {
                            if (llImgCode != null)
                                llImgCode.setVisibility(View.GONE);//不显示了
                        } else {
                            if (llImgCode != null) {
                                llImgCode.setVisibility(View.VISIBLE);//显示了
                                getImgCode();
                            }
                        }

                    } else {
                        String msg = TextUtils.isEmpty(result.msg)?"":result.msg;
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("请求失败，请重试",WaitDialog.TYPE.ERROR);
            }
        });


    }

    /**
     * 获取图片验证码
     */
    private void getImgCode() {
        final GzhReq req = new GzhReq();
        final BizPara para = new BizPara();

        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource("1".equals(flag)?"reset_password":"change_phone");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().getCodeImage(req).enqueue(new Callback<BaseRsp<ImgCodeRsp>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRsp<ImgCodeRsp>> call, Response<BaseRsp<ImgCodeRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ImgCodeRsp> result = response.body();
                    if (result != null) {
                        if ("2000".equals(result.code)) {
                            // The image arrives as Base64 text, which is decoded to bytes and then
                            // to a Bitmap.
                            byte[] decode = Base64.decode(result.data.getImageBase64(), Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length );
                            if (ivImgCode!=null)
                                ivImgCode.setImageBitmap(bitmap);

                        } else {
                            String msg = TextUtils.isEmpty(result.msg)?"获取图片验证码失败":result.msg;
                            TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show("获取图片验证码失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("请求失败，请重试",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRsp<ImgCodeRsp>> call, Throwable t) {
                TipDialog.show("请求失败，请重试",WaitDialog.TYPE.ERROR);
            }
        });



    }

    @Override
    protected void initView() {

        //调整系统状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        flag = getIntent().getExtras()!=null? getIntent().getExtras().getString("flag","0") : "0";

        tvTitle=findViewById(R.id.tvTitle);
        if ("1".equals(flag)){
            tvTitle.setText("重置密码");
        }
        ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivImgCode=findViewById(R.id.ivImgCode);

        tvPhone=findViewById(R.id.tvPhone);
        tvSendCode=findViewById(R.id.tvSendCode);
        tvNext=findViewById(R.id.tvNext);

        etVerify=findViewById(R.id.etVerify);

        llImgCode=findViewById(R.id.llImgCode);
        etImgCode=findViewById(R.id.etImgCode);

        tvNext.setOnClickListener(this);
        ivImgCode.setOnClickListener(this);
        // The phone comes from shared preferences, not from user input. It is displayed here and
        // reused by every request on this screen.
        phone = SharedPreferencesUtil.getString(GzhApplication.applicationContext, "user_phone", "");
        tvPhone.setText(phone);
        tvSendCode.setText("获取验证码");
        tvSendCode.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getGenerateCode() {
        // No request is made when no phone is stored.
        if (TextUtils.isEmpty(phone)) return;

        final GzhReq req = new GzhReq();
        final BizPara para = new BizPara();

        para.setPhone(phone);
        para.setDeviceId(DeviceUtils.getUniqueDeviceId());
        para.setReqSource("1".equals(flag)?"reset_password":"change_phone");

        // isShown is true only when the captcha row and all its parents are visible, so the
        // captcha is required only in that case. The button is re-enabled before the warning so
        // the user can retry.
        if (llImgCode.isShown() && TextUtils.isEmpty(etImgCode.getText().toString())) {
            tvSendCode.setOnClickListener(this);
            TipDialog.show("请输入图形验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        // An empty code is sent when the captcha row is hidden.
        para.setCode(llImgCode.isShown()?etImgCode.getText().toString():"");
        req.setBizPara(para);
        RetrofitManager.getInstance().getService().sendShortMsg(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(retrofit2.Call<BaseRsp> call, Response<BaseRsp> response) {
                BaseRsp result = response.body();
                if (result != null){
                    switch (result.code) {
                        case "2000"://发送成功
                            TipDialog.show(result.msg, WaitDialog.TYPE.SUCCESS);
                            //开启倒计时
                            mHandler.sendEmptyMessageDelayed(0,1000);
                            break;

                        // 3001 falls through, so codes 3001 to 3003 all show the captcha row, load
                        // a fresh image and re-enable the button for another try.
                        case "3001":

                        case "3002":
                        case "3003":
                            if (llImgCode != null)//验证码错误需要显示验证码
                                llImgCode.setVisibility(View.VISIBLE);
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                            }
                            getImgCode();
                            TipDialog.show(result.msg, WaitDialog.TYPE.WARNING);
                            break;
                        // Any other code re-enables the button and shows the server message as an
                        // error.
                        default:
                            if (tvSendCode != null) {
                                tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                            }
                            TipDialog.show(result.msg, WaitDialog.TYPE.ERROR);
                            break;
                    }
                }else {
                    if (tvSendCode != null) {
                        tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                    }
                    TipDialog.show("验证码获取失败",WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseRsp> call, Throwable t) {
                if (tvSendCode != null) {
                    tvSendCode.setOnClickListener(ChangePhoneActivity.this);
                }
                TipDialog.show("验证码获取失败",WaitDialog.TYPE.ERROR);
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 101 from the next step is handed to this screen's caller and this screen closes. When
        // the caller is AccountSafeActivity, that screen then closes as well.
        if (requestCode == 99 && resultCode == 101){
            setResult(resultCode);
            finish();

        }

    }

}
