package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class AboutGzhActivityTest extends MineJobs {
    /** J28: contacts from synList, the one-minute/privacy/agreement pages and dialling the hotline. */
    @Test
    public void aboutShowsContactsPagesAndDials() {
        login();
        MainActivity main = mineTab();
        main.findViewById(R.id.rlAbout).performClick();
        AboutGzhActivity about = start(AboutGzhActivity.class, next(main));
        TextView tel = about.findViewById(R.id.tvTel);
        waitUntil(() -> tel.getText().length() > 0);
        assertEquals("0311-12345678", tel.getText().toString());
        assertEquals("service@city-portal.example", ((TextView) about.findViewById(R.id.tvEmail)).getText().toString());
        about.findViewById(R.id.llOneMin).performClick();
        assertEquals("http://www.intro-site.example/introduce/index.html", next(about).getStringExtra("url"));
        about.findViewById(R.id.llPrivacy).performClick();
        assertEquals("http://static.app-docs.example/privacy/privacy.html", next(about).getStringExtra("url"));
        about.findViewById(R.id.llAgreement).performClick();
        assertEquals("http://static.app-docs.example/privacy/agreement.html", next(about).getStringExtra("url"));
        tel.performClick();
        Intent dial = next(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0311-12345678", dial.getData().toString());
    }
}
