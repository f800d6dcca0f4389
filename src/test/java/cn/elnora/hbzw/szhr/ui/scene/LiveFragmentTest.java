/*
 * Checks the life tab of the main screen for a session set through GzhHomeFragmentTest.session.
 * The list loads two groups of item type 7 with four hot apps, and tapping a hot app brings up the
 * real-name tip. A failed refresh still stops the pull. The tip is tried twice, first cancel and
 * then confirm, and GzhHomeFragmentTest.started tells which activity, if any, a tap launched.
 */
package cn.elnora.hbzw.szhr.ui.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.data.GzhAppGroup;
import cn.elnora.hbzw.szhr.ui.MainActivity;
import cn.elnora.hbzw.szhr.ui.certification.CertificationActivity;
import cn.elnora.hbzw.szhr.ui.home.GzhHomeFragmentTest;

public class LiveFragmentTest extends AppTest {
    /** J11: the life tab loads on first show (4 default apps, groups); cancelling the real-name tip does not open certification. */
    @Test
    public void lifeTabLoadsAndCancelStays() {
        GzhHomeFragmentTest.session("user-0001", "1");
        MainActivity main = start(MainActivity.class, null);
        GzhHomeFragmentTest.click(main, R.id.llTabCircle);
        RecyclerView rv = main.findViewById(R.id.homeLiveRv);
        // The list adapter must hold two entries, each a GzhAppGroup.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        RecyclerView hot = rv.findViewById(R.id.hotAppRecycle);
        assertEquals("水电缴费|快递查询|教育缴费|交通违章|", texts(hot));
        for (Object g : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) assertEquals(7, ((GzhAppGroup) g).getItemType());
        // This result is dropped so the checks after the taps see only what those taps started.
        GzhHomeFragmentTest.started(main);
        // The third hot app, 教育缴费, brings up the real-name tip for this session.
        hot.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(dialogTexts().contains("未进行实名认证"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertNull(GzhHomeFragmentTest.started(main));
        // It is tapped again, this time to check the confirm button.
        hot.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(CertificationActivity.class.getName(), GzhHomeFragmentTest.started(main));

        // The refresh layout is the list's direct parent.
        SmartRefreshLayout srl = (SmartRefreshLayout) rv.getParent();
        answering("ams/basis/indexLife", failing("5000", "服务繁忙"), () -> pull(srl, false)); // a failed refresh ends the header's spin
    }
}
