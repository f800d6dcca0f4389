/*
 * Gives a manual check of how socket message text is parsed. One button fills the input with
 * sample payloads; the other cleans the input, parses it into a SocketMessage with Gson and logs
 * the code and message under the SocketService tag.
 */
package cn.elnora.hbzw.szhr.ui.setting;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.base.BaseActivity;
import cn.elnora.hbzw.szhr.socket.SocketMessage;

import com.google.gson.Gson;

public class TestActivity extends BaseActivity {
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    protected void initData() {
    }

    protected void singleClick(View view) {
    }

    protected void handleMsg(Message msg) {
    }

    private EditText et;
    private int clickCount;
    protected void initView() {
        et = findViewById(R.id.et);
        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates samples: even counts give plain JSON, and odd counts give the same
                // object wrapped as a quoted JSON string with escaped quotes.
                if (clickCount % 2 == 0) {
                    et.setText("{\"msg\":\"您的账号已在其它设备登录！\",\"code\":60060}");
                } else {
                    et.setText("\"{\\\"msg\\\":\\\"您的账号已在其它设备登录！\\\",\\\"code\\\":60061}\"");
                }
                clickCount++;
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String text = et.getText().toString();
                    // Escaped text is unwrapped by deleting every backslash, then one leading and
                    // one trailing quote. For the odd sample this yields the plain object with
                    // code 60061. Text without a backslash is parsed as typed.
                    if (text.contains("\\")) {
                        text = text.replace("\\", "");
                        if (text.startsWith("\"")) {
                            text = text.replaceFirst("\"", "");
                        }
                        if (text.endsWith("\"")) {
                            text = text.substring(0, text.length() - 1);
                        }
                    }
                    Gson gson = new Gson();
                    SocketMessage message = gson.fromJson(text, SocketMessage.class);
                    Log.e("SocketService", message.getCode() + "---" + message.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SocketService", "parse error");
                }
            }
        });
    }
}
