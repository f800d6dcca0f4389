/*
 * Binds a security email in two steps: the user requests a code for the typed address (sendEmail),
 * then submits the address and code with the stored uuid (setSecurityEmail). The send-code button
 * is guarded by removing its click listener while the request is in flight and during a 60-second
 * countdown driven by message 0 on mHandler and handled in handleMsg. The listener is restored on
 * empty input, on a failed request, or when the countdown ends. A confirmed save returns result
 * 101 once its tip is dismissed; back returns 100.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.GzhApplication;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.data.BizPara;
import cn.elnora.hbzw.szhr.data.GzhReq;
import cn.elnora.hbzw.szhr.data.SmsEmail;
import cn.elnora.hbzw.szhr.net.BaseRsp;
import cn.elnora.hbzw.szhr.net.RetrofitManager;
import cn.elnora.hbzw.szhr.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SafeMailActivity extends BaseActivity {
  private ImageView ivBack, ivMailClear;
  private EditText etMail, etVerify;
  private TextView tvSendCode, tvConfirm;
  /**
   * Seconds left before another code can be requested; handleMsg decrements it once per tick and
   * puts it back to 60 when it reaches 0.
   */
  private int count = 60;

  @Override
  protected void singleClick(View v) {
    switch (v.getId()) {
      case R.id.ivBack:
        setResult(100);
        finish();
        break;
      case R.id.ivMailClear:
        if (etMail != null) {
          etMail.setText("");
        }
        break;
      case R.id.tvConfirm:
        checkMail();
        break;
      case R.id.tvSendCode:
        // Detaching the listener first blocks repeated taps; sendMail and handleMsg reattach it on
        // every path that ends the wait.
        tvSendCode.setOnClickListener(null);
        sendMail();
        break;
      default:
        break;
    }
  }

  /**
   * 验证邮箱
   */
  private void checkMail() {
    // Only emptiness is checked here, not the address format.
    String mail = etMail.getText().toString();
    if (TextUtils.isEmpty(mail)) {
      TipDialog.show("请输入邮箱");
      return;
    }
    String verify = etVerify.getText().toString();
    if (TextUtils.isEmpty(verify)) {
      TipDialog.show("请输入验证码");
      return;
    }
    WaitDialog.show(R.string.waiting);
    GzhReq gzhReq = new GzhReq();
    BizPara bizPara = new BizPara();
    bizPara.setUserUuid(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "uuid", ""));
    bizPara.setEmail(mail);
    bizPara.setCode(verify);
    gzhReq.setBizPara(bizPara);
    // Success requires an HTTP 2xx and body code "2000"; a null body or any other code shows the
    // server msg or the generic failure text.
    RetrofitManager.getInstance().getService().setSecurityEmail(gzhReq).enqueue(new Callback<BaseRsp>() {
      @Override
      public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
        if (!response.isSuccessful()) {
          TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
          return;
        }
        BaseRsp baseRsp = response.body();
        if (baseRsp != null && "2000".equals(baseRsp.code)) {
          // The result and finish wait for the success tip to be dismissed.
          TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "修改成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
            @Override
            public void onDismiss(WaitDialog dialog) {
              super.onDismiss(dialog);
              setResult(101);
              finish();
            }
          });
        } else {
          String msg = "修改失败";
          if (baseRsp != null && !TextUtils.isEmpty(baseRsp.msg)) {
            msg = baseRsp.msg;
          }
          TipDialog.show(msg, WaitDialog.TYPE.ERROR);
        }
      }

      @Override
      public void onFailure(Call<BaseRsp> call, Throwable t) {
        TipDialog.show("修改失败", WaitDialog.TYPE.ERROR);
      }
    });
  }

  @Override
  public void onBackPressed() {
    setResult(100);
    finish();
  }

  /**
   * 发送邮箱验证码
   */
  private void sendMail() {
    // Because singleClick already removed the listener, it must be restored here or the button
    // would stay dead.
    String mail = etMail.getText().toString();
    if (TextUtils.isEmpty(mail)) {
      if (tvSendCode != null) {
        tvSendCode.setOnClickListener(this);
      }
      TipDialog.show("请输入邮箱");
      return;
    }
    // The server makes the code and the mail's subject and text; the app sends the recipient and the sender's nickname.
    GzhReq gzhReq = new GzhReq();
    BizPara bizPara = new BizPara();
    SmsEmail smsEmail = new SmsEmail();
    smsEmail.setReceiveMailAccount(mail);// 收件人邮箱
    // Falls back to "" when no nickname is stored.
    smsEmail.setSenderNick(SharedPreferencesUtil.getString(GzhApplication.applicationContext, "nickName", ""));// 发件人昵称
    bizPara.setSmsEmail(smsEmail);
    gzhReq.setBizPara(bizPara);
    RetrofitManager.getInstance().getService().sendEmail(gzhReq).enqueue(new Callback<BaseRsp>() {
      @Override
      public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
        // There is no isSuccessful check; for a non-2xx response Retrofit's body() is null, so
        // that case also lands in the failure branch.
        BaseRsp baseRsp = response.body();
        if (baseRsp != null && "2000".equals(baseRsp.code)) {
          TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "验证码获取成功" : baseRsp.msg, WaitDialog.TYPE.SUCCESS);
          // Starts the countdown; the first tick arrives one second later and shows 59.
          mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
          if (tvSendCode != null) {
            tvSendCode.setOnClickListener(SafeMailActivity.this);
          }
          TipDialog.show(baseRsp == null || TextUtils.isEmpty(baseRsp.msg) ? "验证码获取失败" : baseRsp.msg, WaitDialog.TYPE.ERROR);
        }
      }

      @Override
      public void onFailure(Call<BaseRsp> call, Throwable t) {
        if (tvSendCode != null) {
          tvSendCode.setOnClickListener(SafeMailActivity.this);
        }
        TipDialog.show("验证码获取失败", WaitDialog.TYPE.ERROR);
      }
    });
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    // 白色状态栏，深色字体
    View statusbar = findViewById(R.id.statusbar);
    ImmersionBar.with(this)
        .statusBarView(statusbar)
        .statusBarColor(R.color.color_ffffff)
        .statusBarDarkFont(true)
        .init();
    ivBack = findViewById(R.id.ivBack);
    ivBack.setOnClickListener(this);
    ivMailClear = findViewById(R.id.ivMailClear);
    ivMailClear.setOnClickListener(this);
    etMail = findViewById(R.id.etMail);
    etVerify = findViewById(R.id.etVerify);
    tvConfirm = findViewById(R.id.tvConfirm);
    tvSendCode = findViewById(R.id.tvSendCode);

    tvConfirm.setOnClickListener(this);
    tvSendCode.setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_safe_mail;
  }

  @Override
  protected void handleMsg(Message msg) {
    switch (msg.what) {
      case 0:
        // Traced: 60 becomes 59 and shows "重新获取(59)", and so on each second; the tick that takes 1
        // to 0 resets to 60, restores the label and listener and stops.
        count = count - 1;
        if (count > 0) {
          if (tvSendCode != null) {
            tvSendCode.setText("重新获取(" + count + ")");
          }
          mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
          count = 60;
          if (tvSendCode != null) {
            tvSendCode.setText("重新获取");
            tvSendCode.setOnClickListener(SafeMailActivity.this);
          }
          // Clears any tick still queued so the countdown cannot run twice.
          mHandler.removeMessages(0);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When a child started with request code 99 reports 101, that result is passed up and this
    // screen closes too.
    if (requestCode == 99 && resultCode == 101) {
      setResult(resultCode);
      finish();
    }
  }
}
