/*
 * Exercises the feedback form opened from the third tile of the mine tab. It covers picking a
 * question type, entering text and adding album pictures, which are uploaded before the work order
 * is saved. It also covers the required-field tips, the four-picture limit and how failed saves
 * are shown. open logs in, starts the form from the tile's intent and waits until question types
 * are loaded. Saved orders are read back from MineApi.workOrders, and the uploaded files are
 * fetched again to compare bytes.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import backend.MineApi;
import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class FeedBackActivityTest extends MineJobs {
    private static FeedBackActivity open() {
        login();
        MainActivity main = mineTab();
        RecyclerView apps = main.findViewById(R.id.rvMyApp);
        clickItem(apps, 2);
        FeedBackActivity fb = start(FeedBackActivity.class, next(main));
        // Without this wait the type list could still be empty and clickItem would find no row to
        // click.
        waitUntil(() -> ((RecyclerView) fb.findViewById(R.id.rvQuestionType)).getAdapter().getItemCount() > 0);
        return fb;
    }

    /** J29: type, text and two album pictures -> uploadBase64s -> workOrderSave -> closed. */
    @Test
    public void feedbackWithPicturesIsSaved() {
        FeedBackActivity fb = open();
        assertEquals("意见反馈", texts(fb.findViewById(R.id.tvTitle)).replace("|", ""));
        RecyclerView types = fb.findViewById(R.id.rvQuestionType);
        // Type row 1 is saved as questionType 02, as checked below.
        clickItem(types, 1);
        ((EditText) fb.findViewById(R.id.etContent)).setText("首页打不开");
        RecyclerView imgs = fb.findViewById(R.id.rvImg);
        // Position 0 is the add tile while no picture is chosen. Its button opens a dialog whose
        // album entry starts the picker.
        clickChild(imgs, 0, R.id.ivFootAdd);
        dialogView(R.id.tvAlbum).performClick();
        LocalMedia a = image(20, 20), b = image(30, 20);
        deliver(a, b);
        // Two pictures plus the add tile make 3 items.
        assertEquals(3, imgs.getAdapter().getItemCount());
        // The new order lands at index before, so orders saved earlier by other tests do not
        // matter.
        int before = MineApi.workOrders.size();
        fb.findViewById(R.id.tvSave).performClick();
        waitUntil(fb::isFinishing);
        JsonObject order = MineApi.workOrders.get(before);
        assertEquals("02", order.get("questionType").getAsString());
        assertEquals("首页打不开", order.get("questionDesc").getAsString());
        // pictureUrl holds the uploaded URLs joined by commas, in the order the pictures were
        // picked.
        String[] urls = order.get("pictureUrl").getAsString().split(",");
        assertTrue(served(a, urls[0]));
        assertTrue(served(b, urls[1]));
    }

    /** The rules: a type and a text are required; at most four pictures, the add tile returns after a delete. */
    @Test
    public void requiredFieldsAndFourPictureLimit() {
        FeedBackActivity fb = open();
        // With nothing filled in, the type tip comes first; the text tip appears once a type is
        // chosen.
        fb.findViewById(R.id.tvSave).performClick();
        settle();
        assertTrue(texts(fb.getWindow().getDecorView()).contains("请选择问题类型"));
        clickItem(fb.findViewById(R.id.rvQuestionType), 0);
        fb.findViewById(R.id.tvSave).performClick();
        settle();
        assertTrue(texts(fb.getWindow().getDecorView()).contains("请输入问题和意见"));

        RecyclerView imgs = fb.findViewById(R.id.rvImg);
        clickChild(imgs, 0, R.id.ivFootAdd);
        dialogView(R.id.tvAlbum).performClick();
        assertEquals(4, PictureSelectionConfig.getInstance().maxSelectNum);
        // Four pictures fill the limit: the count stays 4 and position 3 is a picture, with no add
        // tile.
        deliver(image(10, 10), image(10, 10), image(10, 10), image(10, 10));
        assertEquals(4, imgs.getAdapter().getItemCount());
        assertNull(item(imgs, 3).findViewById(R.id.ivFootAdd));
        // Deleting the last picture leaves 3 pictures and brings the add tile back at position 3,
        // so the count is 4 again.
        clickChild(imgs, 3, R.id.ivDelete);
        assertEquals(4, imgs.getAdapter().getItemCount());
        assertTrue(item(imgs, 3).findViewById(R.id.ivFootAdd) != null);
    }

    /** A save the server refuses shows its message, one that fails over HTTP shows 反馈失败; the screen stays. */
    @Test
    public void failedSaveIsShown() {
        FeedBackActivity fb = open();
        clickItem(fb.findViewById(R.id.rvQuestionType), 0);
        ((EditText) fb.findViewById(R.id.etContent)).setText("首页打不开");
        // A business error code from the server makes the screen show the server's message text.
        answering("usc/workOrder/save", failing("5001", "工单暂不能提交"), () -> {
            fb.findViewById(R.id.tvSave).performClick();
            waitUntil(() -> texts(fb.getWindow().getDecorView()).contains("工单暂不能提交"));
        });
        // With a null route the save fails at the HTTP level and the screen shows its own failure
        // text; the pause spaces this tap from the previous one.
        answering("usc/workOrder/save", null, () -> {
            try { Thread.sleep(550); } catch (InterruptedException e) { throw new RuntimeException(e); }
            fb.findViewById(R.id.tvSave).performClick();
            waitUntil(() -> texts(fb.getWindow().getDecorView()).contains("反馈失败"));
        });
        assertFalse(fb.isFinishing());
    }

    /**
     * Lays out the list through item, clicks the child view with the given id in that row, then
     * lets pending work finish.
     */
    static void clickChild(RecyclerView rv, int position, int id) {
        item(rv, position).findViewById(id).performClick();
        settle();
    }
}
