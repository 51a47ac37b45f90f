/*
 * Tests of patrol tasks across three screens: the list in MyPatrolActivity, the details in
 * PatrolDetail and the report form in PatrolReport. All three load from the tasks array of the
 * test backend. detail() opens a task and waits for its report button. openReport starts the form
 * through startActivityForResult with request code 1, and submitAndReturn submits it and hands the
 * result back to the detail, which must then finish. task() finds a backend record by TaskId;
 * tests also edit these records so the screens load chosen content. The tests cover normal and
 * abnormal reports, photo and video uploads, rich task text, unknown tasks and location work after
 * the form is destroyed.
 */
package com.alvatix.HeFeiGongAn.patrol;

import static com.alvatix.TestSupport.dp;
import static com.alvatix.TestSupport.drag;
import static com.alvatix.TestSupport.latestWindow;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.reprot.ReportActivityTest;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 巡逻任务：列表、详情、上报。 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * Color.parseColor gives opaque ARGB ints, comparable with getCurrentTextColor. Red marks
     * unfinished tasks and abnormal reports, blue finished tasks.
     */
    static final int RED = Color.parseColor("#d60707"), BLUE = Color.parseColor("#3779d0");
    BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    JsonObject task(String id) {
        for (JsonElement e : server.db().getAsJsonArray("tasks")) {
            if (e.getAsJsonObject().get("TaskId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        // Fails at once with the requested id as the message when no task has that TaskId.
        throw new AssertionError(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent intent(String id, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), PatrolReport.class).putExtra("id", id).putExtra("title", title);
    }

    /** 列表第 i 行（跳过下拉头） */
    static View row(MyPatrolActivity list, int i) {
        // Reads laid-out children, so the list must have been laid out first, which the tests
        // ensure by idling the main looper. getHeaderViewsCount is added to skip the pull-down
        // header.
        return list.listview.getChildAt(i + list.listview.getHeaderViewsCount());
    }

    static int statusColour(MyPatrolActivity list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_status)).getCurrentTextColor();
    }

    static String status(MyPatrolActivity list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_status)).getText().toString();
    }

    PatrolDetail detail(Intent intent) {
        PatrolDetail d = Robolectric.buildActivity(PatrolDetail.class, intent).setup().get();
        // tv_ok becomes visible only after the task has loaded; for an unknown task it stays gone,
        // so this helper is not used there.
        waitFor("the task", () -> d.tv_ok.getVisibility() == View.VISIBLE);
        return d;
    }

    /** 从详情页点上报，打开上报页 */
    PatrolReport openReport(PatrolDetail d) {
        d.tv_ok.performClick();
        ShadowActivity.IntentForResult next = shadowOf(d).getNextStartedActivityForResult();
        // The detail must start the form with request code 1; the result is later handed back to
        // it with receiveResult.
        assertEquals(1, next.requestCode);
        PatrolReport r = Robolectric.buildActivity(PatrolReport.class, next.intent).setup().get();
        // Runs queued main-looper work so that anything the form posts during creation has
        // happened before the test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    void submitAndReturn(PatrolDetail d, PatrolReport r, String taskId) {
        clickSubmit(r);
        // Finishing marks a successful report; the backend record's TaskStatus then reads 1.
        waitFor("the report", () -> r.isFinishing());
        assertEquals("1", task(taskId).get("TaskStatus").getAsString());
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver activity results by itself, so the report's own intent and
        // result code are passed back by hand; the detail must finish on receiving them.
        shadowOf(d).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), null);
        assertTrue(d.isFinishing());
    }

    /** 点“提交” */
    static void clickSubmit(PatrolReport r) {
        ArrayList<View> found = new ArrayList<>();
        r.getWindow().getDecorView().findViewsWithText(found, "提交", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void normalReportFromTheListClosesDetailsAndMarksTheTaskDone() {
        // The controller is kept so the list can be paused and resumed later in the test.
        ActivityController<MyPatrolActivity> c = Robolectric.buildActivity(MyPatrolActivity.class).setup();
        MyPatrolActivity list = c.get();
        // The backend holds three tasks. After the adapter fills, idling lets the ListView lay out
        // its rows so row() can find them.
        waitFor("the tasks", () -> list.adapter.getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小区夜间巡逻", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("稻香村小区夜间巡逻两小时", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("未完成", status(list, 0));
        assertEquals(RED, statusColour(list, 0));
        assertEquals("已完成", status(list, 2));
        assertEquals(BLUE, statusColour(list, 2));

        row(list, 0).performClick();
        PatrolDetail d = detail(shadowOf(list).getNextStartedActivity());
        assertEquals("小区夜间巡逻", text(d, R.id.tv_title22));
        assertEquals("发布时间：2018-03-20 19:00", text(d, R.id.tv_time));
        assertEquals("巡逻稻香村小区各出入口，注意可疑人员。", text(d, R.id.richText).trim());
        // An unreported task hides the report section lay1.
        assertEquals(View.GONE, d.lay1.getVisibility());

        PatrolReport r = openReport(d);
        assertEquals("小区夜间巡逻", text(r, R.id.tv_title11));
        ((TextView) r.findViewById(R.id.ed_content)).setText("一切正常");
        submitAndReturn(d, r, "T001");
        assertEquals(1, task("T001").get("ReportType").getAsInt());
        assertEquals("一切正常", task("T001").get("ReportContent").getAsString());

        // Pausing and resuming makes the list load again, after which row 0 turns blue and shows
        // 已完成.
        c.pause().resume();
        waitFor("the list again", () -> statusColour(list, 0) == BLUE);
        assertEquals("已完成", status(list, 0));
        row(list, 0).performClick();
        d = detail(shadowOf(list).getNextStartedActivity());
        // A normal report shows lay1 but hides lay11, and lists its content under the remark
        // label.
        assertEquals(View.VISIBLE, d.lay1.getVisibility());
        assertEquals(View.GONE, d.lay11.getVisibility());
        assertEquals("正常", text(d, R.id.tv_status));
        assertEquals("备注内容", text(d, R.id.tv_01));
        assertEquals("一切正常", text(d, R.id.tv_1));
    }

    @Test
    public void abnormalReportUploadsThePhotoThenSendsTheRemark() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Places a picture named scene.jpg with the current time, for the photo item tapped below.
        TestSupport.picture("scene.jpg", System.currentTimeMillis());
        PatrolDetail d = detail(intent("T002", "校园周边安全巡查"));
        PatrolReport r = openReport(d);

        r.tv_type.performClick();
        View popup = latestWindow(r);
        // Dragging the type wheel selects 异常, which reveals lay_error and changes the content hint
        // to ask for details.
        drag(popup.findViewById(R.id.wheel1), -dp(r, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals("异常", text(r, R.id.tv_type));
        assertEquals(View.VISIBLE, r.lay_error.getVisibility());
        assertEquals("输入具体情况", r.ed_content.getHint().toString());

        r.ed_content.setText("校门口有流动摊贩");
        r.ed_content2.setText("已劝离");
        // The first item of ll_item adds a photo; after idling, exactly one preview appears in
        // ll_info.
        r.ll_item.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, r.ll_info.getChildCount());
        submitAndReturn(d, r, "T002");

        // The photo is uploaded as an image action before the report is sent. The report's
        // ReportImage holds the id of that upload, and ReportType 2 marks an abnormal report.
        JsonObject upload = server.db().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals("image", upload.get("action").getAsString());
        JsonObject report = task("T002").getAsJsonObject("report");
        assertEquals("2", report.get("ReportType").getAsString());
        assertEquals("校门口有流动摊贩", report.get("ReportContent").getAsString());
        assertEquals("已劝离", report.get("ReportRemark").getAsString());
        assertEquals(upload.get("id").getAsString(), report.get("ReportImage").getAsString());
    }

    @Test
    public void reportedTaskShowsItsAbnormalReport() {
        // T003 already has an abnormal report in the backend, so lay11 is shown in red with its
        // content and remark.
        PatrolDetail d = detail(intent("T003", "商业街消防隐患排查"));
        assertEquals(View.VISIBLE, d.lay11.getVisibility());
        assertEquals("异常", text(d, R.id.tv_status));
        assertEquals(RED, d.tv_status.getCurrentTextColor());
        assertEquals("具体情况", text(d, R.id.tv_01));
        assertEquals("发现两处消防通道被堵塞", text(d, R.id.tv_1));
        assertEquals("已通知物业清理", text(d, R.id.tv_2));
    }

    @Test
    public void unknownTaskShowsTheServerMessage() {
        // Built directly rather than through detail(), because for T999 tv_ok stays hidden and
        // only the server message appears.
        PatrolDetail d = Robolectric.buildActivity(PatrolDetail.class, intent("T999", "无")).setup().get();
        waitFor("the message", () -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, d.tv_ok.getVisibility());

        PatrolReport r = Robolectric.buildActivity(PatrolReport.class, intent("T999", "无")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset after the form has loaded so that only the submit's toast is checked; on failure
        // the form must stay open.
        ShadowToast.reset();
        clickSubmit(r);
        waitFor("the message", () -> "任务不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
    }

    @Test
    public void taskContentKeepsItsFormatting() {
        // HTML in TaskContent is rendered as styled text: the single bold tag gives exactly one
        // StyleSpan in richText.
        task("T001").addProperty("TaskContent", "<p>注意<b>可疑人员</b></p>");
        PatrolDetail d = detail(intent("T001", "小区夜间巡逻"));
        CharSequence shown = d.richText.getText();
        assertTrue(shown instanceof Spanned);
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), StyleSpan.class).length);
    }

    @Test
    public void aVideoWithoutAFilePathIsUploadedWithTheReport() {
        PatrolReport r = Robolectric.buildActivity(PatrolReport.class, intent("T001", "小区夜间巡逻")).setup().get();
        // The second item of ll_item picks a 3000-byte video through a document with no file path.
        // The upload keeps that size, and its id becomes ReportVideo.
        ReportActivityTest.pickDocVideo(r, r.ll_item.getChildAt(1), 3000);
        clickSubmit(r);
        waitFor("the report", () -> r.isFinishing());
        JsonObject video = server.db().getAsJsonArray("uploads").get(0).getAsJsonObject();
        assertEquals(3000, video.get("size").getAsInt());
        assertEquals(video.get("id").getAsString(), task("T001").getAsJsonObject("report").get("ReportVideo").getAsString());
    }

    @Test
    public void leavingAfterAddressTapsLeavesNoLocationClientRunning() {
        ActivityController<PatrolReport> c = Robolectric.buildActivity(PatrolReport.class, intent("T001", "小区夜间巡逻")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        // The fourth item is tapped twice, and the activity is then paused, stopped and destroyed.
        // After a final idle no toast may appear, so nothing started by the taps reports back once
        // the screen is gone.
        c.get().ll_item.getChildAt(3).performClick();
        c.get().ll_item.getChildAt(3).performClick();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
