/*
 * Lets the user either change the password (flag "0": old and new password required) or reset it
 * (flag "1": old-password row hidden, only a new one required). initView reads the flag from the
 * launching intent, wires the views and sets up the show/hide and clear-button behaviour.
 * changePwd validates the fields, builds a GzhReq around a BizPara filled from stored preferences,
 * picks one of two service calls by flag and sends it asynchronously. Only server code "2000"
 * counts as success: the success tip's dismissal returns result 101, while both back routes return
 * 100.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.ui.view.NewTextWatcher;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPwdActivity extends BaseActivity {
  /**
   * Set once in initView from the "flag" extra, defaulting to "0" when the extra or the extras
   * bundle is absent; changePwd compares by string equality, so any value other than "0" takes its
   * reset branch.
   */
  private String flag;// 0修改密码 1重置密码
  private ImageView ivBack, ivOldPwdClear, ivOldPwdSee, ivNewPwdClear, ivNewPwdSee;
  private TextView tvConfirm, tvTitle;
  private LinearLayout llOld, llNew;
  private EditText etOldPwd, etNewPwd;

  @Override
  protected void singleClick(View v) {
    // The back icon returns 100, the same code as onBackPressed, so the caller cannot tell the two
    // cancel routes apart; only a confirmed success returns 101. The eye icons are not handled
    // here because they get their own listeners in initView.
    switch (v.getId()) {
      case R.id.ivBack:
        setResult(100);
        finish();
        break;
      case R.id.ivOldPwdClear:
        if (etOldPwd != null) {
          etOldPwd.setText("");
        }
        break;
      case R.id.ivNewPwdClear:
        if (etNewPwd != null) {
          etNewPwd.setText("");
        }
        break;
      case R.id.tvConfirm:
        changePwd();
        break;
      default:
        break;
    }
  }

  /**
   * 修改密码
   */
  private void changePwd() {
    // Both fields are read even in reset mode; the hidden old-password text is simply not checked
    // or sent there.
    String oldPwd = etOldPwd.getText().toString();
    String newPwd = etNewPwd.getText().toString();
    if ("0".equals(flag)) {
      if (TextUtils.isEmpty(oldPwd)) {
        TipDialog.show("请输入旧密码");
        return;
      }
    }
    if (TextUtils.isEmpty(newPwd)) {
      TipDialog.show("请输入新密码");
      return;
    }
    // The wait dialog appears only after validation passes, and every callback path below ends by
    // showing a TipDialog.
    WaitDialog.show(R.string.waiting);
    GzhReq gzhReq = new GzhReq();
    BizPara bizPara = new BizPara();
    Call<BaseRsp> call;
    // The change branch sends uuid, old and new password; the other branch sends the stored phone,
    // uuid, an empty email and the new password as passWord. Stored values fall back to "" when
    // the preference is missing.
    if ("0".equals(flag)) {
      bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
      bizPara.setNewPwd(newPwd);
      bizPara.setOldPwd(oldPwd);
      gzhReq.setBizPara(bizPara);
      call = RetrofitManager.getInstance().getService().resetPwd(gzhReq);
    } else {
      bizPara.setPhone(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "user_phone", ""));
      bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
      bizPara.setEmail("");
      bizPara.setPassWord(newPwd);
      gzhReq.setBizPara(bizPara);
      call = RetrofitManager.getInstance().getService().updatePassWord(gzhReq);
    }
    call.enqueue(new Callback<BaseRsp>() {
      @Override
      public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
        // A non-2xx HTTP status is reported as a generic failure without reading any body.
        if (!response.isSuccessful()) {
          TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
          return;
        }
        BaseRsp baseRsp = response.body();
        // A null body or any code other than "2000" goes to the failure branch; e.g. code "2000"
        // with an empty msg shows "修改成功".
        if (baseRsp != null && "2000".equals(baseRsp.code)) {
          // The result and finish run only when the success tip is dismissed, so the screen stays
          // up until then.
          TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "修改成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
            @Override
            public void onDismiss(WaitDialog dialog) {
              super.onDismiss(dialog);
              setResult(101);
              finish();
            }
          });
        } else {
          // The server's msg replaces the generic text only when the body exists and msg is
          // non-empty.
          String msg = "修改失败";
          if (baseRsp != null && !TextUtils.isEmpty(baseRsp.msg)) {
            msg = baseRsp.msg;
          }
          TipDialog.show(msg, WaitDialog.TYPE.ERROR);
        }
      }

      @Override
      public void onFailure(Call<BaseRsp> call, Throwable t) {
        // Network or conversion errors land here with the same generic text as an HTTP error.
        TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
      }
    });
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    // 白色状态栏，深色字体
    ImmersionBar.with(this)
        .statusBarColor(R.color.color_ffffff)
        .statusBarDarkFont(true)
        .init();
    flag = getIntent().getExtras() != null ? getIntent().getExtras().getString("flag", "0") : "0";

    ivBack = findViewById(R.id.ivBack);
    ivBack.setOnClickListener(this);
    tvConfirm = findViewById(R.id.tvConfirm);
    llOld = findViewById(R.id.llOld);
    llNew = findViewById(R.id.llNew);
    tvTitle = findViewById(R.id.tvTitle);
    etOldPwd = findViewById(R.id.etOldPwd);
    etNewPwd = findViewById(R.id.etNewPwd);
    ivOldPwdClear = findViewById(R.id.ivOldPwdClear);
    ivOldPwdSee = findViewById(R.id.ivOldPwdSee);
    ivNewPwdClear = findViewById(R.id.ivNewPwdClear);
    ivNewPwdSee = findViewById(R.id.ivNewPwdSee);

    // Only "1" retitles the screen and hides the old-password row; every other flag keeps the
    // layout's defaults.
    if ("1".equals(flag)) {
      tvTitle.setText("重置密码");
      llOld.setVisibility(View.GONE);
    }

    ivOldPwdClear.setOnClickListener(this);
    ivNewPwdClear.setOnClickListener(this);
    tvConfirm.setOnClickListener(this);
    ivOldPwdSee.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Masking with TYPE_MASK_VARIATION (0xff0) isolates the variation bits: a hidden field of
        // TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD (0x81) gives 0x80, which is not
        // VISIBLE_PASSWORD (0x90), so the field switches to visible, gets the open-eye icon and
        // uses HideReturnsTransformationMethod; a visible field switches back the other way.
        int type = etOldPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
        ivOldPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? R.mipmap.icon_eye_close_blue : R.mipmap.icon_eye_blue);
        etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        etOldPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());  // 切换密码显示
        if (etOldPwd.getText().toString().length() > 0) {
          etOldPwd.setSelection(etOldPwd.getText().toString().length());
        }// 输入光标移动到内容末尾
      }
    });
    ivNewPwdSee.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same toggle as the old-password eye, applied to the new-password field and its icon.
        int type = etNewPwd.getInputType() & InputType.TYPE_MASK_VARIATION;
        ivNewPwdSee.setImageResource(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? R.mipmap.icon_eye_close_blue : R.mipmap.icon_eye_blue);
        etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        etNewPwd.setTransformationMethod(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD == type ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());  // 切换密码显示
        if (etNewPwd.getText().toString().length() > 0) {
          etNewPwd.setSelection(etNewPwd.getText().toString().length());
        }// 输入光标移动到内容末尾
      }
    });
    // The clear icon is shown only while the field has text and is GONE when it is empty, so it
    // takes no space.
    etOldPwd.addTextChangedListener(new NewTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (ivOldPwdClear != null) {
          ivOldPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
      }
    });
    etNewPwd.addTextChangedListener(new NewTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (ivNewPwdClear != null) {
          ivNewPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Matches the back icon's result code 100.
    setResult(100);
    finish();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_reset_pwd;
  }

  /**
   * No messages are posted in this screen, so there is nothing to handle.
   */
  @Override
  protected void handleMsg(Message msg) {

  }
}
