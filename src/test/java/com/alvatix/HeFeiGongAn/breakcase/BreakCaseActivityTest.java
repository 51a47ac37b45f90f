/*
 * Robolectric tests of the case list, its detail page and reporting from it, run against the
 * TestSupport backend server with a logged-in user. open starts the list in a mode and waits for
 * the first page; row, text and more read list rows and the footer's load-more text. The tests
 * page through the list by tapping the footer, refresh by dragging down, and open a case from
 * either half of a row. They also check the report the server stores.
 */
package com.alvatix.HeFeiGongAn.breakcase;

import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.reprot.ReportActivity;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BreakCaseActivityTest {

    BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    static BreakCaseActivity open(String mode) {
        // The mode goes in as the "info" extra; the tests use "1" and "2".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreakCaseActivity.class).putExtra("info", mode);
        BreakCaseActivity a = Robolectric.buildActivity(BreakCaseActivity.class, intent).setup().get();
        // Loading is asynchronous, so the helper waits until the first page has arrived.
        waitFor("page 1", () -> a.arrayInfo.size() > 0);
        return a;
    }

    static View row(BreakCaseActivity a, int position) {
        // Builds a fresh view for the row at this position straight from the activity's adapter,
        // outside the list's header and footer.
        return a.adapter.getView(position, null, a.listview_case);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** 列表底部的"查看更多" */
    static TextView more(BreakCaseActivity a) {
        // The list wraps its adapter for header and footer, so the last position is the footer
        // container, whose first child is the load-more text.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) a.listview_case.getAdapter();
        return (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, a.listview_case)).getChildAt(0);
    }

    @Test
    public void listShowsPage1ThenLoadsMoreUpToTheTotalAndRefreshStartsAgain() {
        BreakCaseActivity a = open("1");
        assertEquals("我来破案", text(a.getWindow().getDecorView(), R.id.tv_top_title));
        // The server reports 13 cases, and the first page brings 10, shown two per row as 5 rows.
        assertEquals(13, a.allCount);
        assertEquals(5, a.adapter.getCount());
        // 第一行前面多了总数，两格都要对得上
        assertEquals("蜀山区电动车连环盗窃案[悬赏]", text(row(a, 0), R.id.tv_title_1));
        assertEquals("三里庵商场手机被盗案[悬赏]", text(row(a, 0), R.id.tv_title_2));
        assertEquals(View.VISIBLE, more(a).getVisibility());

        more(a).performClick();
        // Tapping the footer loads the remaining 3 cases. 13 cases fill 7 rows, the last with one
        // case, so its right half is invisible and the footer hides once all are loaded.
        waitFor("page 2", () -> a.arrayInfo.size() == 13);
        assertEquals(7, a.adapter.getCount());
        View last = row(a, 6);
        assertEquals("夜市摊位纵火案[悬赏]", text(last, R.id.tv_title_1));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.rl_2).getVisibility());
        assertEquals(View.GONE, more(a).getVisibility());

        // Dragging down 150 dp pulls the header past its refresh height, which reloads page 1
        // alone and shows the footer again.
        TestSupport.drag(a.listview_case, TestSupport.dp(a, 150));
        waitFor("page 1 again", () -> a.arrayInfo.size() == 10);
        assertEquals(View.VISIBLE, more(a).getVisibility());

        // 下拉刷新时已无案件：列表随之清空（只剩头尾）
        server.db().add("cases", new JsonArray());
        TestSupport.drag(a.listview_case, TestSupport.dp(a, 150));
        waitFor("an empty page 1", () -> a.arrayInfo.isEmpty());
        // A count of 2 is the header and footer alone.
        assertEquals(2, a.listview_case.getCount());
    }

    @Test
    public void tappingACaseOpensItsDetails() {
        BreakCaseActivity a = open("1");
        // Each row holds two cases: the right half opens the second case (1002), the left half the
        // first (1001).
        row(a, 0).findViewById(R.id.rl_2).performClick();
        assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("postid"));
        row(a, 0).findViewById(R.id.rl_1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1001", intent.getStringExtra("postid"));

        // The intent from the left half starts the detail page, which loads case 1001
        // asynchronously.
        BreakCaseDeailsActivity d = Robolectric.buildActivity(BreakCaseDeailsActivity.class, intent).setup().get();
        View page = d.getWindow().getDecorView();
        waitFor("case 1001", () -> text(page, R.id.textview_title).length() > 0);
        assertEquals("蜀山区电动车连环盗窃案[悬赏]", text(page, R.id.textview_title));
        assertEquals("类型：盗窃案", text(page, R.id.textview_type));
        assertEquals("发布时间：2017-05-12 09:30", text(page, R.id.textview_time));
        // The body text is trimmed before comparing, so surrounding whitespace is allowed.
        assertEquals("近期蜀山区多个小区发生电动车被盗案件，请知情群众提供线索。", text(page, R.id.textview_info).trim());
    }

    @Test
    public void reportingFromTheDetailsSendsTheTypeAndTheCaseId() {
        // Each entry is the list mode, the first case's id in that mode, and the report type the
        // server must record for it.
        String[][] modes = {{"1", "1001", "2"}, {"2", "2001", "3"}};
        // The same array object is read again after each submit, so the test relies on the server
        // appending reports to it.
        JsonArray reports = server.db().getAsJsonArray("reports");
        for (String[] m : modes) {
            BreakCaseActivity a = open(m[0]);
            row(a, 0).findViewById(R.id.rl_1).performClick();
            BreakCaseDeailsActivity d = Robolectric.buildActivity(BreakCaseDeailsActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            clickText(d, "我要举报");
            Intent intent = shadowOf(d).getNextStartedActivity();
            assertTrue(intent.getComponent().getClassName().endsWith("ReportActivity"));
            ReportActivity r = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
            ((EditText) r.findViewById(R.id.ed_content)).setText("见过此人");
            // The new report's index is the array size before submitting.
            int before = reports.size();
            clickText(r, "提交");
            waitFor("the report", () -> reports.size() > before);
            JsonObject report = reports.get(before).getAsJsonObject();
            assertEquals(m[2], report.get("type").getAsString());
            assertEquals(m[1], report.get("caseId").getAsString());
        }
    }
}
