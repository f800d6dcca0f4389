/*
 * Shows the account's security email, taken from the "data" extra, or a panel saying none is set.
 * Either button opens SafeMailActivity with request code 99 and passes the current address along.
 * When that screen reports 101, this one returns 101 to its own caller and closes.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class SafeSettingActivity extends BaseActivity {
  private ImageView ivBack;
  private TextView tvConfirm, tvModify, tvMailNum;
  private LinearLayout rlNoMail, llHaveMail;
  /**
   * mail comes from the "data" extra, or "" when absent; it picks the visible panel and is
   * forwarded.
   */
  private String email, mail;

  @Override
  protected void singleClick(View v) {
    switch (v.getId()) {
      case R.id.ivBack:
        // No result is set here, so the caller receives the default RESULT_CANCELED.
        finish();
        break;
      case R.id.tvConfirm:
      // Both buttons open the same screen, whether an email is being added or changed.
      case R.id.tvModify:
        Intent intent = new Intent(mContext, SafeMailActivity.class);
        intent.putExtra("data", mail);
        startActivityForResult(intent, 99);
        break;
      default:
        break;
    }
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
    mail = getIntent().getExtras() != null ? getIntent().getExtras().getString("data", "") : "";

    ivBack = findViewById(R.id.ivBack);
    ivBack.setOnClickListener(this);
    rlNoMail = findViewById(R.id.rlNoMail);
    llHaveMail = findViewById(R.id.llHaveMail);
    tvConfirm = findViewById(R.id.tvConfirm);
    tvModify = findViewById(R.id.tvModify);
    tvMailNum = findViewById(R.id.tvMailNum);

    // Only one panel is made visible; the other keeps its visibility from the layout.
    if (TextUtils.isEmpty(mail)) {
      rlNoMail.setVisibility(View.VISIBLE);
    } else {
      llHaveMail.setVisibility(View.VISIBLE);
      tvMailNum.setText(mail);
    }
    tvConfirm.setOnClickListener(this);
    tvModify.setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_safe_setting;
  }

  @Override
  protected void handleMsg(Message msg) {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A 101 from the mail screen means the email was saved, so it is relayed upward.
    if (requestCode == 99 && resultCode == 101) {
      setResult(resultCode);
      finish();
    }
  }
}
