/*
 * Tests of the profile screen after a login. open builds MyIntegralActivity and waits until
 * str_arr_info is set, which marks that the unit list has been handled. user() reads the first
 * record of the backend users array; the tests assert on it and edit it directly before reopening
 * the screen. The tests check the displayed profile and unit, saving name and phone, and a refused
 * save that reloads the profile. They also check choosing a unit by wheel and keeping it across a
 * reopen, and the card row that opens MineCarActivity for the entered phone.
 */
package com.alvatix.HeFeiGongAn.myintegral;

import static com.alvatix.TestSupport.dp;
import static com.alvatix.TestSupport.drag;
import static com.alvatix.TestSupport.latestWindow;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.alvatix.hycom.MySharedPreference;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyIntegralActivityTest {

    /**
     * Kept from setUp so tests can read and change the backend's stored data.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication());
    }

    /** The screen once the profile and the unit list have been handled. */
    private MyIntegralActivity open() {
        MyIntegralActivity a = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        // A non-null str_arr_info marks that the unit list has arrived; fields read before then
        // may still show their defaults.
        waitFor("the unit list", () -> a.str_arr_info != null);
        return a;
    }

    private static String text(MyIntegralActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject user() {
        return server.db().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void showsTheProfileAndTheUnitTitle() {
        MyIntegralActivity a = open();
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        // The header height keeps a 369:620 ratio to the screen width with integer division. For
        // example, a 720-pixel width gives 720*369/620 = 428.
        assertEquals(width * 369 / 620, a.findViewById(R.id.rl_top).getLayoutParams().height);
        assertEquals("张三", text(a, R.id.ed_name));
        assertEquals("老张", text(a, R.id.tv_user_name));
        // Score, amount and count are shown with their unit characters appended.
        assertEquals("120分", text(a, R.id.tv_1));
        assertEquals("36元", text(a, R.id.tv_2));
        assertEquals("8位", text(a, R.id.tv_3));
        assertEquals("13800000001", text(a, R.id.ed_phone));
        assertEquals("蜀山分局", text(a, R.id.ed_choose));
        // a unit missing from the list leaves unit and department
        user().addProperty("unitId", "99");
        assertEquals("合肥市公安局蜀山分局", text(open(), R.id.ed_choose));
    }

    @Test
    public void savingSendsTheNameAndPhone() {
        MyIntegralActivity a = open();
        ((TextView) a.findViewById(R.id.ed_name)).setText("李四");
        ((TextView) a.findViewById(R.id.ed_phone)).setText("13900000002");
        save(a);
        waitFor("the save", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", user().get("name").getAsString());
        // The backend records the edited phone under profilePhone, and the name is also written to
        // the local g_user_name.
        assertEquals("13900000002", user().get("profilePhone").getAsString());
        assertEquals("李四", MySharedPreference.getString("g_user_name", a));
    }

    @Test
    public void aRefusedSaveReloadsTheProfile() {
        MyIntegralActivity a = open();
        ((TextView) a.findViewById(R.id.ed_name)).setText("");
        // An empty name makes the server answer 操作失败. The screen then fetches the profile again,
        // restoring the stored name, and the backend keeps the old name.
        save(a);
        waitFor("the refusal", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the reload", () -> text(a, R.id.ed_name).equals("张三"));
        assertEquals("张三", user().get("name").getAsString());
    }

    @Test
    public void theChosenUnitIsSavedAndShownAgain() {
        MyIntegralActivity a = open();
        a.findViewById(R.id.ed_choose).performClick();
        View popup = latestWindow(a);
        // An 80dp upward drag on the first wheel lands on 三里庵派出所, which the backend then stores as
        // unitId 3.
        drag(popup.findViewById(R.id.wheel1), -dp(a, 80));
        popup.findViewById(R.id.yes).performClick();
        assertEquals("三里庵派出所", text(a, R.id.ed_choose));
        save(a);
        waitFor("the save", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", user().get("unitId").getAsString());
        // Reopening must show the saved unit, and saving again without touching the picker must
        // keep unitId 3.
        MyIntegralActivity again = open();
        assertEquals("三里庵派出所", text(again, R.id.ed_choose));
        // Reset so the first save's success toast cannot satisfy the second wait.
        ShadowToast.reset();
        save(again);
        waitFor("the second save", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", user().get("unitId").getAsString());
    }

    /**
     * Finds the save control by its visible text 保存 and taps the first match. If no view has that
     * text, get(0) throws IndexOutOfBoundsException.
     */
    private static void save(MyIntegralActivity a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "保存", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void theCardRowListsThePhonesCarsAndACarOpensItsMap() {
        MyIntegralActivity a = open();
        a.findViewById(R.id.ed_card_id).performClick();
        // The card row starts MineCarActivity with the phone currently in ed_phone as the phone
        // extra.
        Intent cars = shadowOf(a).getNextStartedActivity();
        assertEquals("13800000001", cars.getStringExtra("phone"));
        MineCarActivity m = Robolectric.buildActivity(MineCarActivity.class, cars).setup().get();
        ListView list = m.findViewById(R.id.listview);
        // The adapter is set only once the car list arrives, so its presence marks that the load
        // has finished.
        waitFor("the cars", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("皖A12345", ((TextView) row.findViewById(R.id.tv_car)).getText().toString());
        assertEquals("大众(白色)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // Tapping the first car opens CarHistoryActvity with that car's id, C1001, as the id
        // extra.
        Intent map = shadowOf(m).getNextStartedActivity();
        assertEquals(CarHistoryActvity.class.getName(), map.getComponent().getClassName());
        assertEquals("C1001", map.getStringExtra("id"));

        ((TextView) a.findViewById(R.id.ed_phone)).setText("13900000009");
        a.findViewById(R.id.ed_card_id).performClick();
        Robolectric.buildActivity(MineCarActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        waitFor("the message", () -> "未查询到车辆信息".equals(ShadowToast.getTextOfLatestToast()));
    }
}
