/*
 * Tests the help centre opened from the second tile of the mine tab. It covers the question list,
 * the solved and unsolved answer on a question's detail, and paging of the list, including a
 * refresh that fails. The answer is checked by text colour: the chosen option turns the colour
 * returned by blue. Reopening the same question from the same intent shows what was last recorded.
 * The list has 13 questions, so paging gives 10 and then 3.
 */
package cn.elnora.hbzw.szhr.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

import cn.elnora.hbzw.szhr.R;
import cn.elnora.hbzw.szhr.ui.MainActivity;

public class HelpActivityTest extends MineJobs {
    /**
     * Returns the colour the detail screen gives the chosen answer; comparing text colours with it
     * tells which answer is recorded.
     */
    private static int blue(android.app.Activity a) {
        return ContextCompat.getColor(a, R.color.color_079CFB);
    }

    /** J30: the help list -> a question -> "solved" recorded, shown again on reopening; then "unsolved". */
    @Test
    public void answerIsRecordedAndShownAgain() {
        login();
        MainActivity main = mineTab();
        RecyclerView apps = main.findViewById(R.id.rvMyApp);
        clickItem(apps, 1);
        HelpActivity help = start(HelpActivity.class, next(main));
        RecyclerView list = help.findViewById(R.id.recycle);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Row 3 is the avatar question; the intent it starts is reused below to open the same
        // question twice more.
        clickItem(list, 3);
        Intent toDetail = next(help);
        QuestionDetailActivity q = start(QuestionDetailActivity.class, toDetail);
        TextView solve = q.findViewById(R.id.tvSolve), unsolve = q.findViewById(R.id.tvUnSolve);
        assertEquals("如何修改头像？", ((TextView) q.findViewById(R.id.tvQuestionName)).getText().toString());
        // Before any answer, neither option is in the highlight colour.
        assertTrue(solve.getCurrentTextColor() != blue(q) && unsolve.getCurrentTextColor() != blue(q));
        q.findViewById(R.id.rlSolve).performClick();
        waitUntil(() -> solve.getCurrentTextColor() == blue(q));

        // A fresh detail screen for the same question shows solved, so the answer outlives the
        // screen that recorded it.
        QuestionDetailActivity again = start(QuestionDetailActivity.class, toDetail);
        TextView solve2 = again.findViewById(R.id.tvSolve);
        waitUntil(() -> solve2.getCurrentTextColor() == blue(again));
        again.findViewById(R.id.rlUnsolve).performClick();
        waitUntil(() -> ((TextView) again.findViewById(R.id.tvUnSolve)).getCurrentTextColor() == blue(again));

        QuestionDetailActivity third = start(QuestionDetailActivity.class, toDetail);
        TextView unsolve3 = third.findViewById(R.id.tvUnSolve);
        waitUntil(() -> unsolve3.getCurrentTextColor() == blue(third));
        // After switching to unsolved, solved is no longer highlighted, so a new answer replaces
        // the old one.
        assertTrue(((TextView) third.findViewById(R.id.tvSolve)).getCurrentTextColor() != blue(third));
    }

    /** Paging: 10 a page, load-more appends the rest and then there is no more data. */
    @Test
    public void pagingEnds() {
        login();
        HelpActivity help = start(HelpActivity.class, null);
        RecyclerView list = help.findViewById(R.id.recycle);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        SmartRefreshLayout refresh = help.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // autoLoadMore is refused while a load is running, so the layout must return to None
        // before a refusal can mean the end of the list.
        waitUntil(() -> refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());
        assertEquals(13, list.getAdapter().getItemCount());
    }

    /** A refresh that fails keeps the page count: load-more then appends page 2, not page 1 again. */
    @Test
    public void failedRefreshKeepsPaging() {
        login();
        HelpActivity help = start(HelpActivity.class, null);
        RecyclerView list = help.findViewById(R.id.recycle);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        SmartRefreshLayout refresh = help.findViewById(R.id.refreshLayout);
        // A one-element array lets the lambda count calls, since a captured local variable must be
        // effectively final.
        int[] calls = {0};
        answering("ams/problem/list", (body, x) -> {
            calls[0]++;
            return DROPPED.handle(body, x);
        }, () -> {
            refresh.autoRefresh();
            // Both conditions are needed: the layout is already in None before the refresh starts,
            // so checking the state alone could pass before any request was made.
            waitUntil(() -> calls[0] > 0 && refresh.getState() == RefreshState.None);
        });
        refresh.autoLoadMore();
        // 13 rows means page 2 with its 3 rows was added. Had the failed refresh sent load-more
        // back to page 1, another 10 rows would make 20.
        waitUntil(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
