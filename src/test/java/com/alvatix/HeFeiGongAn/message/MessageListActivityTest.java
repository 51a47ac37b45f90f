/*
 * Tests of the paged message list after a login. setUp waits for the first page of ten rows. row()
 * shifts positions by one to skip the list header, and loadMore taps the first child of the list's
 * last adapter item, the footer. The first test steps through a refused page request, a second
 * page that reaches the total of 13, and a final tap that reports no more. The second test checks
 * that messages open either as text in HtmlActivity or as a URL in WebActivity.
 */
package com.alvatix.HeFeiGongAn.message;

import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.HtmlActivity;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.WebActivity;
import com.alvatix.TestSupport;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.xlistview.XListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    MessageListActivity activity;
    XListView list;

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        list = activity.findViewById(R.id.listview_message);
        waitFor("page 1", () -> activity.adapter.getCount() == 10);
    }

    /** The row as the list shows it (the header comes first). */
    View row(int i) {
        // Position 0 of the list's wrapping adapter is the header, so data row i is at i + 1.
        // getView builds a fresh row instead of reading a laid-out child.
        return list.getAdapter().getView(i + 1, null, list);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void loadMore() {
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    @Test
    public void loadsPagesUntilTheTotalThenSaysNoMore() {
        assertEquals(13, activity.allCount);
        assertEquals("志愿者招募启动", text(row(0), R.id.tv_message_title));
        assertEquals("2017-05-12 09:30", text(row(0), R.id.tv_message_time));
        // An invalid g_id makes the server refuse the next page. The later page == 2 check shows
        // that this refused request did not count as a loaded page.
        MySharedPreference.save("g_id", "expired", activity);
        loadMore();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        TestSupport.login(activity);
        // The main looper is advanced one second before each further tap, so delayed work from the
        // previous request has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loadMore();
        waitFor("page 2", () -> activity.adapter.getCount() == 13);
        assertEquals("新版客户端发布", text(row(12), R.id.tv_message_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loadMore();
        // With 13 of 13 loaded, the tap shows 无更多信息 at once, without waiting for a request, and
        // page stays at 2.
        assertEquals("无更多信息", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.page);
    }

    @Test
    public void opensLocalMessagesAsTextAndUrlMessagesAsPages() {
        // Row 0 holds its content locally and opens HtmlActivity with that text. Row 2 carries a
        // URL, so it opens WebActivity, which loads that URL from the local test server.
        row(0).performClick();
        Intent local = shadowOf(activity).getNextStartedActivity();
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, local).setup().get();
        assertEquals("消息详情", ((TextView) html.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals("2017年度平安志愿者招募正式启动。", ((TextView) html.findViewById(R.id.tv_html)).getText().toString().trim());

        row(2).performClick();
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), url.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, url).setup().get();
        assertEquals("消息详情", ((TextView) web.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals("http://localhost:18080/pages/1.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
