/*
 * Drives the volunteer sign-up form through Robolectric against the test backend, checking each
 * refusal message, the two pickers, photo handling and the submitted record. Every test starts
 * from a form opened the way a user would open it: from the recruit tabs, the sign-up screen and
 * its "立即报名" button. Helpers share the form and server fields and idle the main looper, so posted
 * work has run before anything is read. The photos go to the server's "uploads" array and the
 * sign-up goes to its "signups" array. Both are read back through server.db().
 */
package com.alvatix.HeFeiGongAn.recruit;

import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.dp;
import static com.alvatix.TestSupport.drag;
import static com.alvatix.TestSupport.latestWindow;
import static com.alvatix.TestSupport.picture;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.alvatix.hycom.MySharedPreference;
import com.alvatix.hycom.widget.WheelView;
import com.alvatix.hycom.widget.adapters.WheelViewAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecruitSignDetailsActivityTest {

    /**
     * Test backend whose db() holds the stored uploads and signups; set afresh for each test.
     */
    BackendServer server;
    RecruitSignDetailsActivity form;

    @Before
    public void setUp() {
        // The backend is set up before the login, which saves the credentials that submissions
        // send. The camera permission lets the photo cells open the picker without a prompt.
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 从招募页的“我要报名”标签进入报名表
        RecruitTab tab = Robolectric.buildActivity(RecruitTab.class).setup().get();
        // The second tab button switches to the sign-up screen, and current() builds that screen
        // from the tab's intent.
        tab.layout_2.performClick();
        RecruitSignActivity sign = RecruitTabTest.current(tab, RecruitSignActivity.class);
        clickText(sign, "立即报名");
        idle();
        // The form is built from the intent the button actually started, so it gets whatever
        // extras the sign-up screen passes.
        Intent next = shadowOf(sign).getNextStartedActivity();
        form = Robolectric.buildActivity(RecruitSignDetailsActivity.class, next).setup().get();
    }

    /**
     * Runs every task queued on the main looper, so work posted by clicks or callbacks is finished
     * before the test reads state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the latest toast of the whole run, so a submit that shows no toast returns the one
     * left over from earlier.
     */
    String submit() {
        clickText(form, "提交");
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    void tap(int number) {
        cell(number).performClick();
        idle();
    }

    View cell(int number) {
        // Idling first lets the recycler lay out after adapter changes. A position that is not
        // laid out gives no holder, and the next call then fails.
        idle();
        return form.recylerView.findViewHolderForAdapterPosition(number).itemView;
    }

    List<String> paths() {
        List<String> paths = new ArrayList<>();
        // Keeps arrayList order, which is the order the cells show and the order the photos are
        // uploaded.
        for (PhotoInfo info : form.arrayList) {
            paths.add(info.getPhotoPath());
        }
        return paths;
    }

    void position(int number) {
        // Each tap toggles the position at that child index of the grid, so tapping it twice
        // leaves it unchosen.
        form.gridview.getChildAt(number).performClick();
    }

    /** Opens a picker by its field and confirms the wheel moved down by steps rows. */
    List<String> pick(EditText field, int steps) {
        // Reads every offered label before scrolling, so the list shows the adapter's full content
        // whatever the selection is. A drag of minus 40dp per step moves the selection down one
        // row per step, and steps 0 confirms the first row.
        field.performClick();
        View popup = latestWindow(form);
        WheelView wheel = popup.findViewById(R.id.wheel1);
        WheelViewAdapter adapter = wheel.getViewAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            offered.add(((TextView) adapter.getItem(i, null, wheel)).getText().toString());
        }
        if (steps > 0) {
            drag(wheel, -dp(form, 40) * steps);
        }
        popup.findViewById(R.id.yes).performClick();
        return offered;
    }

    void fillAll() throws Exception {
        String[] words = {"李四", "340104199001011234", "13900000002", "摄影", "安徽大学 法学", "本科", "周末", "合肥市蜀山区长江西路1号"};
        EditText[] fields = {form.ed_name, form.ed_card_id, form.ed_phone, form.ed_specialty, form.ed_school, form.ed_degree,
                form.ed_workdate, form.ed_address};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(words[i]);
        }
        // The toggles go 0 on, 5 on, 6 on, 0 off. That leaves positions 5 and 6 chosen, which the
        // full-form test expects as "交通管理岗位|其他待定岗位".
        position(0);
        position(5);
        position(6);
        position(0);
        pick(form.ed_choose, 0);
        // The station list arrives from the backend asynchronously, and its picker only opens once
        // it is there. One step down picks the second station, "稻香村派出所".
        waitFor("the police stations", () -> form.str_arr_police_station != null);
        pick(form.ed_police_station, 1);
        // Tapping the trailing add cell twice brings in these two pictures, b.jpg first, then
        // a.jpg.
        picture("a.jpg", 1_000_000);
        picture("b.jpg", 2_000_000);
        tap(0);
        tap(1);
    }

    @Test
    public void firstEmptyFieldIsNamedInTheCodesOrder() throws Exception {
        // The null entry stands for the positions grid. The form checks it between the phone and
        // the specialty, and the array follows that order.
        EditText[] fields = {form.ed_name, form.ed_card_id, form.ed_phone, null, form.ed_specialty, form.ed_school,
                form.ed_degree, form.ed_choose, form.ed_workdate, form.ed_address, form.ed_police_station};
        String[] messages = {"请输入您的姓名", "请输入您的身份证", "请输入您的电话号码", "请选择您想要参与的岗位", "请输入您的专长",
                "请输入您的毕业院校及专业", "请输入您的学历", "请输入您的政治面貌", "请输入您可以参加的活动时间", "请输入您的家庭住址",
                "请选择您居住地所属派出所"};
        // Each round submits, expects the message for the first field still empty, then fills that
        // field. The next submit must therefore move on to the next message.
        for (int i = 0; i < fields.length; i++) {
            assertEquals(messages[i], submit());
            if (fields[i] != null) {
                fields[i].setText("有");
            } else {
                // 选了又取消，等于没选
                position(2);
                position(2);
                assertEquals(messages[i], submit());
                // A third tap leaves position 2 chosen, so the next round gets past the positions
                // check.
                position(2);
            }
        }
        // 单位可以不填；照片少于两张不提交
        assertEquals("最近照片至少要上传两张", submit());
        // One picture and one tap give a single photo, which is still under the two the form
        // requires.
        picture("a.jpg", 1_000_000);
        tap(0);
        assertEquals(1, form.arrayList.size());
        assertEquals("最近照片至少要上传两张", submit());
        // The photo count is checked before anything is sent, so the refusals leave the server
        // with no uploads.
        assertEquals(0, server.db().getAsJsonArray("uploads").size());
    }

    @Test
    public void policeStationPickerOffersOnlyStations() {
        // Two steps select the third row, and each picker's text field then shows the selected
        // label.
        waitFor("the police stations", () -> form.str_arr_police_station != null);
        assertEquals(Arrays.asList("三里庵派出所", "稻香村派出所", "芜湖路派出所"), pick(form.ed_police_station, 2));
        assertEquals("芜湖路派出所", form.ed_police_station.getText().toString());
        assertEquals(Arrays.asList("中共党员", "共青团员", "群众", "其他"), pick(form.ed_choose, 2));
        assertEquals("群众", form.ed_choose.getText().toString());
    }

    @Test
    public void stationsLoadedAfterAnEarlyTapAreOffered() {
        // The lock on the server object is held while a fresh form is built and tapped. Inside the
        // block the tap must toast that the list has not loaded yet. After the block, the same
        // form is expected to receive the list and offer it.
        synchronized (server) {
            // 派出所列表还没到就点开
            form = Robolectric.buildActivity(RecruitSignDetailsActivity.class).setup().get();
            form.ed_police_station.performClick();
            assertEquals("派出所列表尚未加载，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        waitFor("the police stations", () -> form.str_arr_police_station != null);
        assertEquals(Arrays.asList("三里庵派出所", "稻香村派出所", "芜湖路派出所"), pick(form.ed_police_station, 1));
        assertEquals("稻香村派出所", form.ed_police_station.getText().toString());
    }

    ImageView logo(int number) {
        return cell(number).findViewById(R.id.image_logo);
    }

    /**
     * The resource id the cell's drawable was built from, which tells the add icon apart from a
     * loaded thumbnail.
     */
    int shown(int number) {
        return shadowOf(logo(number).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void photosArePickedPreviewedAndDeleted() throws Exception {
        // No picture exists yet, so tapping the add cell only toasts "操作失败".
        tap(0);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // Three pictures are stored, but only two taps are made, so c.jpg is never added. b.jpg
        // and a.jpg come in, and b.jpg is listed first.
        String older = picture("a.jpg", 1_000_000), newer = picture("b.jpg", 2_000_000);
        picture("c.jpg", 500_000);
        tap(0);
        tap(1);
        assertEquals(Arrays.asList(newer, older), paths());
        // Three cells: the two photos plus the trailing add cell, which alone has no delete
        // button.
        assertEquals(3, form.adapterRecruit.getItemCount());
        assertEquals(R.drawable.yijianfankuai_tianjia, shown(2));
        waitFor("the thumbnails", () -> logo(0).getDrawable() != null && logo(1).getDrawable() != null);
        assertTrue(shown(0) != R.drawable.yijianfankuai_tianjia);
        assertEquals(View.GONE, cell(2).findViewById(R.id.image_del).getVisibility());
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.image_del).getVisibility());

        // Tapping a photo cell opens the preview at that index. The preview's title counts from
        // one, so index 1 of two photos reads "2/2".
        cell(1).performClick();
        Intent preview = shadowOf(form).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("photo_number", -1));
        DangtuPhotoPreviewActivity shows = Robolectric.buildActivity(DangtuPhotoPreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) shows.findViewById(R.id.tv_top_title)).getText().toString());
        ImageView image = shows.findViewById(R.id.image_photo);
        waitFor("the photo", () -> image.getDrawable() != null);

        // Deleting the first photo drops it from arrayList. The adapter shrinks to one photo plus
        // the add cell, which moves to position 1.
        cell(0).findViewById(R.id.image_del).performClick();
        assertEquals(Arrays.asList(older), paths());
        assertEquals(2, form.adapterRecruit.getItemCount());
        assertEquals(R.drawable.yijianfankuai_tianjia, shown(1));
    }

    @Test
    public void fullFormWithTwoPhotosIsSent() throws Exception {
        fillAll();
        assertEquals("中共党员", form.ed_choose.getText().toString());
        assertEquals("稻香村派出所", form.ed_police_station.getText().toString());
        submit();
        waitFor("the sign-up", () -> form.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonArray uploads = server.db().getAsJsonArray("uploads");
        assertEquals(2, uploads.size());
        JsonObject s = server.db().getAsJsonArray("signups").get(0).getAsJsonObject();
        // The company field is optional and never filled, so it is sent as "". photoIds joins the
        // upload ids in arrayList order with "|".
        String[] expected = {"李四", "340104199001011234", "13900000002", "", "交通管理岗位|其他待定岗位", "摄影", "安徽大学 法学",
                "本科", "中共党员", "周末", "合肥市蜀山区长江西路1号", "稻香村派出所",
                uploads.get(0).getAsJsonObject().get("id").getAsString() + "|" + uploads.get(1).getAsJsonObject().get("id").getAsString()};
        String[] names = {"name", "cardId", "phone", "company", "positions", "specialty", "school", "degree", "political",
                "workDate", "address", "station", "photoIds"};
        // Each field name comes before its expected value, so the failing field is named in the
        // assertion message.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], s.get(names[i]).getAsString());
        }
        assertEquals(TestSupport.KEY, s.get("userKey").getAsString());
    }

    /** The photos are uploaded, then the sign-up itself is refused. */
    void fillAllAndSubmitWithAnExpiredLogin() throws Exception {
        fillAll();
        // The stored g_id is replaced, so the photos still upload but the server then refuses the
        // sign-up.
        MySharedPreference.save("g_id", "expired", form);
        submit();
        waitFor("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedSignUpIsSentAgainWithoutUploadingAgain() throws Exception {
        fillAllAndSubmitWithAnExpiredLogin();
        // The two upload ids are kept after the refusal. The second submit sends the sign-up again
        // without uploading the photos again, so uploads stays at 2 and one signup is stored.
        assertEquals(2, form.arrayLogoID.size());
        assertFalse(form.isFinishing());
        TestSupport.login(form);
        submit();
        waitFor("the sign-up", () -> form.isFinishing());
        assertEquals(2, server.db().getAsJsonArray("uploads").size());
        assertEquals(1, server.db().getAsJsonArray("signups").size());
    }

    @Test
    public void aPhotoDeletedAfterARefusalTakesItsIdAlong() throws Exception {
        fillAllAndSubmitWithAnExpiredLogin();
        // Cell 0 holds b.jpg, so deleting it leaves a.jpg. d.jpg is then added through the add
        // cell, now at position 1. Only d.jpg needs a new upload, making three in all. The sign-up
        // then carries a.jpg's id (uploads[1]) and d.jpg's id (uploads[2]), while b.jpg's id
        // (uploads[0]) is dropped.
        cell(0).findViewById(R.id.image_del).performClick();
        picture("d.jpg", 3_000_000);
        tap(1);
        TestSupport.login(form);
        submit();
        waitFor("the sign-up", () -> form.isFinishing());
        JsonArray uploads = server.db().getAsJsonArray("uploads");
        assertEquals(3, uploads.size());
        assertEquals(uploads.get(1).getAsJsonObject().get("id").getAsString() + "|" + uploads.get(2).getAsJsonObject().get("id").getAsString(),
                server.db().getAsJsonArray("signups").get(0).getAsJsonObject().get("photoIds").getAsString());
    }

    @Test
    public void positionsAreJoinedWithoutEmptyOnes() {
        // Empty entries are skipped, so no leading, doubled or trailing separators appear.
        assertEquals("治安巡逻岗位|便民服务岗位",
                RecruitSignDetailsActivity.join("|", new String[]{"", "治安巡逻岗位", "", "便民服务岗位", "", ""}));
    }
}
