package cn.elnora.hbzw.szhr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.introduce.IntroduceActivity;

public class LaunchTest extends AppTest {
    /** J1: first launch shows the agreement; accepting runs the countdown, then the introduce pages. */
    @Test
    public void firstLaunchAgreementThenIntroduce() {
        SplashActivity splash = start(SplashActivity.class, null);
        assertTrue(dialogTexts().contains("同意"));
        splash.clickOnView(R.id.tvYes);
        waitUntil(splash::isFinishing);
        assertEquals(IntroduceActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
