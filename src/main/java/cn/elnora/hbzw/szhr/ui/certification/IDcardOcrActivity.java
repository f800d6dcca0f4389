/*
 * Shows the identity card fields read by OCR, lets the user correct them, and submits them as a
 * real-name update for the stored user. The launching Intent supplies the OCR result as "data" and
 * the two image URLs. initView binds the views and listeners, and initData then fills those same
 * views, so it needs initView to have run first. Clicks go through singleClick to the web pages,
 * the two pickers, the clear buttons or updaeUserInfo. updaeUserInfo validates the fields, builds
 * a GzhReq and enqueues a Retrofit call; when the server returns code "2000" it sets result 101
 * and finishes.
 */
package cn.elnora.hbzw.szhr.ui.certification;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.IDCardOCRRsp;
import cn.elnora.hbzw.szhr.data.JsonBean;
import cn.elnora.hbzw.szhr.data.UpdateUser;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.ui.web.MineToWebActivity;
import cn.elnora.hbzw.szhr.utils.A2BigA;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;
import cn.elnora.hbzw.szhr.utils.TimeUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 身份证解析后跳转的认证页面
 */
public class IDcardOcrActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etName;
    private TextView tvGender;
    private TextView tvCardType;
    private EditText etCardNum;
    private TextView tvEndData;
    private ImageView ivNameClear;
    private ImageView ivIdnumClear;
    private TextView tvConfirm;
    private RadioButton cbAgree;
    private TextView tvAgreement;
    private TextView tvPolicy;
    /**
     * OCR result from the Intent. Besides prefilling the form, it supplies ethnicity, birth date,
     * address, issuing authority and validity state, which go into the request unchanged because
     * the screen has no fields for them.
     */
    private IDCardOCRRsp data;
    private OptionsPickerView pvGender;
    /**
     * Gender options filled in initData. The picker's selected index is read from this list, so
     * list order defines index order.
     */
    private List<JsonBean> genderItem = new ArrayList<>();
    /**
     * Built on the first open in showTimePicker and reused afterwards.
     */
    private TimePickerView timePickerView;
    /**
     * Uploaded card image URLs, sent together as "front,back" in the request.
     */
    private String frontUrl;
    private String backUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idcard_ocr;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        // Each view given this listener in initView arrives here. Ids with no case fall through
        // and do nothing.
        switch (v.getId()) {
            case R.id.tvAgreement:
                // Both links open the in-app web activity and pass the page address in the "url"
                // extra.
                Intent intent = new Intent(mContext, MineToWebActivity.class);
                intent.putExtra("url", "http://static.app-site.example/privacy/realname.html");
                startActivity(intent);
                break;

            case R.id.tvPolicy:
                Intent intentPolicy = new Intent(mContext, MineToWebActivity.class);
                intentPolicy.putExtra("url", "http://static.app-site.example/privacy/privacy.html");
                startActivity(intentPolicy);
                break;
            case R.id.tvGender:
                showGenderPicker();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvConfirm:
                // Only the confirm button submits; no other path calls the request.
                updaeUserInfo();
                break;
            case R.id.ivNameClear:
                etName.getText().clear();
                break;
            case R.id.ivIdnumClear:
                etCardNum.getText().clear();
                break;
            case R.id.tvEndData:
                showTimePicker();
                break;
        }
    }

    @Override
    protected void initData() {
        // The launcher must supply the "data" extra, because the getters below dereference it
        // directly.
        data = (IDCardOCRRsp) getIntent().getSerializableExtra("data");
        etName.setText(data.getCertificateName());
        // OCR gender text is shown as it came; choosing in the picker replaces it with one of the
        // two listed options.
        tvGender.setText(data.getCertificateSex());
        etCardNum.setText(data.getCertificateNo());
        // OCR end date is shown as it came; picking a date replaces it with yyyy-MM-dd text.
        tvEndData.setText(data.getValidityEnd());
        frontUrl = getIntent().getStringExtra("frontUrl");
        backUrl = getIntent().getStringExtra("backUrl");

        // Index 0 is male and index 1 is female; the gender picker's callback depends on this
        // order.
        genderItem.add(new JsonBean("男"));
        genderItem.add(new JsonBean("女"));
    }

    @Override
    protected void initView() {
        //修改状态栏颜色和字体颜色
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        // The name EditText and the card number EditText carry the layout ids tvName and
        // tvCardNum.
        etName = findViewById(R.id.tvName);
        tvGender = findViewById(R.id.tvGender);
        tvCardType = findViewById(R.id.tvCardType);
        etCardNum = findViewById(R.id.tvCardNum);
        tvEndData = findViewById(R.id.tvEndData);
        ivNameClear = findViewById(R.id.ivNameClear);
        ivIdnumClear = findViewById(R.id.ivIdnumClear);
        tvConfirm = findViewById(R.id.tvConfirm);
        cbAgree = findViewById(R.id.cbAgree);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvPolicy = findViewById(R.id.tvPolicy);

        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        ivIdnumClear.setOnClickListener(this);
        tvGender.setOnClickListener(this);
        tvEndData.setOnClickListener(this);

        // The clear icon is shown only while the field has text and is hidden again when the field
        // becomes empty.
        etName.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != ivNameClear) {
                    ivNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        etCardNum.addTextChangedListener(new NewTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != ivIdnumClear) {
                    ivIdnumClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // A transformation method changes only how the text is drawn. getText() still returns the
        // characters exactly as they were typed or prefilled, so the number is upper-cased on submit.
        etCardNum.setTransformationMethod(new A2BigA());

    }

    /**
     * 提交用户身份信息认证
     */
    private void updaeUserInfo() {
        // Checks run in a fixed order. The first one that fails shows a warning and returns, so no
        // request is sent and no wait dialog appears.
        if (!cbAgree.isChecked()) {
            TipDialog.show("请同意服务条例",  WaitDialog.TYPE.WARNING);
            return;
        }
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            TipDialog.show("请输入姓名",  WaitDialog.TYPE.WARNING);
            return;
        }
        String gender = tvGender.getText().toString();
        if (TextUtils.isEmpty(gender)) {
            TipDialog.show("请选择性别",  WaitDialog.TYPE.WARNING);
            return;
        }
        // For example, a number typed ending in "x" is submitted ending in "X".
        String idCardNum = etCardNum.getText().toString().toUpperCase();
        if (TextUtils.isEmpty(idCardNum)) {
            TipDialog.show("请输入身份证号",  WaitDialog.TYPE.WARNING);
            return;
        }
        String date = tvEndData.getText().toString();
        if (TextUtils.isEmpty(date)) {
            TipDialog.show("请选择证件有效期",  WaitDialog.TYPE.WARNING);
            return;
        }
        // The wait dialog is dismissed directly only on success; each failure branch shows a
        // TipDialog instead.
        WaitDialog.show(R.string.waiting);

        GzhReq req = new GzhReq();
        BizPara bizPara = new BizPara();
        // User uuid saved in shared preferences; an empty string is sent if none is stored.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
        UpdateUser user = new UpdateUser();
        user.setName(name);
        user.setSex(gender);
        user.setIdCard(idCardNum);
        // Combines the OCR validity state with the end date the user may have edited, for example
        // state text plus "," plus "2030-05-01".
        user.setIdCardDate(data.getValidityState() + "," + date);
        user.setIdCardEthnic(data.getCertificateEthnic());
        user.setIdCardBirth(data.getCertificateBirth());
        user.setIdCardAddress(data.getCertificateAddress());
        user.setIdCardAuthority(data.getAuthority());
        // Two URLs such as "a.jpg" and "b.jpg" become the single string "a.jpg,b.jpg".
        user.setIdCardImageUrl(frontUrl + "," + backUrl);
        bizPara.setUser(user);
        req.setBizPara(bizPara);

        // The call is asynchronous. Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch dialogs and finish the activity.
        RetrofitManager.getInstance().getService().identificationUpdateUserInfo(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp body = response.body();
                    // Only business code "2000" counts as success. Putting the constant first
                    // means a null code compares false instead of throwing.
                    if ("2000".equals(body.code)) {
                        WaitDialog.dismiss();
                        // Result code 101 tells the launching screen that verification was
                        // submitted successfully.
                        setResult(101);
                        finish();
                    } else {
                        // The server's message is shown when present, otherwise the generic
                        // failure text.
                        TipDialog.show( TextUtils.isEmpty(body.msg) ? "认证失败" : body.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // The HTTP status was not successful, so no body is read.
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                // Covers network errors and responses that could not be converted to BaseRsp.
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * 选择性别
     */
    private void showGenderPicker() {
        // A new picker is built on every open, unlike the date picker. options1 is the chosen row
        // index into genderItem, and an empty list yields an empty gender string.
        pvGender = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            String gender = "";
            if (genderItem.size() > 0) {
                gender = genderItem.get(options1).getPickerViewText();
            }
            tvGender.setText(gender);
        }).setTitleSize(20)
                .setOutSideCancelable(true)
                .setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))
                .setCancelColor(mContext.getResources().getColor(R.color.color_333333))
                .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(false)
                .build();

        // The picker takes its row labels from each JsonBean's getPickerViewText.
        pvGender.setPicker(genderItem);
        pvGender.show();
    }

    /**
     * @desc 选择日期
     */
    private void showTimePicker() {
        if (null == timePickerView) {
            // The type array shows only year, month and day wheels. The selection is formatted as
            // yyyy-MM-dd, so the 5th of March 2031 becomes "2031-03-05".
            timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String endDate = TimeUtils.date2String(date, "yyyy-MM-dd");
                    tvEndData.setText(endDate);
                }
            })
                    .setTitleText("选择日期")
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确认")
                    .setContentTextSize(18)
                    .setTitleSize(20)
                    .setOutSideCancelable(true)
                    .isCyclic(true)
                    .setSubmitColor(mContext.getResources().getColor(R.color.color_079CFB))
                    .setCancelColor(mContext.getResources().getColor(R.color.color_333333))
                    .setTitleBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setBgColor(mContext.getResources().getColor(R.color.color_ffffff))
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(true)
                    .isDialog(false)
                    .build();
        }
        // Because the picker is reused, a later open uses the same picker instance that was built
        // the first time.
        timePickerView.show();
    }

}
