/*
 * Checks that AddCardActivity fills two lists from the server: card types issued automatically,
 * each with an apply button, and types added by hand, each with an add button. Tapping the first
 * apply button starts no activity, and back finishes the screen.
 */
package cn.elnora.hbzw.szhr.ui.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import cn.elnora.hbzw.szhr.AppTest;
import cn.elnora.hbzw.szhr.R;

public class AddCardTest extends AppTest {
    /** J43: system card types, those issued automatically and those added by hand, each with its button. */
    @Test
    public void systemCardsAutoAndByHand() {
        AddCardActivity a = start(AddCardActivity.class, null);
        // Waits for the hand-added list to load before reading either list.
        waitUntil(() -> texts(a.findViewById(R.id.add_recycler_view)).contains("护照"));
        assertEquals("添加证件", texts(a.findViewById(R.id.title)).replace("|", ""));
        String auto = texts(a.findViewById(R.id.recycler_view)), hand = texts(a.findViewById(R.id.add_recycler_view));
        assertEquals("居民身份证|申领证件|机动车驾驶证|申领证件|社会保障卡|申领证件|", auto);
        assertEquals("护照|添加证件|结婚证|添加证件|", hand);
        // The first row of the automatic list holds the apply button that is tapped.
        View button = ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.item_card_handle);
        button.performClick();
        // The tap starts no new activity.
        assertEquals(null, next(a));
        a.findViewById(R.id.backView).performClick();
        assertTrue(a.isFinishing());
    }
}
