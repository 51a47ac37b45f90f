/*
 * Tests of the phone registration screen. The first test walks the whole flow: open the screen
 * from LoginActivity, wait for the categories and areas to load, and choose a category, area and
 * police station with wheel pickers. It then requests a code, reads that code from the backend's
 * data and registers, and finally checks the stored user record. The second test checks that a new
 * area replaces the station list, so only that region's stations are offered. Wheel choices are
 * made by dragging a wheel by a dp-scaled distance and then tapping yes.
 */
package com.alvatix.HeFeiGongAn.login;

import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.dp;
import static com.alvatix.TestSupport.drag;
import static com.alvatix.TestSupport.latestWindow;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.request.MD5;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.alvatix.hycom.widget.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewRegistActvityTest {

    /**
     * Used both to fill the form and to find the new record in the backend's users array
     * afterwards.
     */
    static final String NEW_PHONE = "13900000002";

    String text(NewRegistActvity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registersWithThePickersFilledFromTheServer() {
        BackendServer server = TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, "手机注册");
        NewRegistActvity regist = Robolectric.buildActivity(NewRegistActvity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Both lists arrive from the server asynchronously, and the pickers are only usable once
        // TypeArray is set and citydata is non-empty.
        waitFor("categories and areas", () -> regist.TypeArray != null && regist.citydata.length() > 0);

        // An attempt with nothing chosen is refused with 请选择分类, so the category is the first field
        // checked.
        clickText(regist, "注册");
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        regist.tv_type.performClick();
        View popup = latestWindow(regist);
        drag(popup.findViewById(R.id.wheel1), -dp(regist, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals("企业职工", text(regist, R.id.tv_type));
        // Choosing this category makes the station row lay_place visible.
        assertEquals(View.VISIBLE, regist.findViewById(R.id.lay_place).getVisibility());

        regist.tv_city.performClick();
        // Confirming the area picker without a drag keeps its initial selection.
        latestWindow(regist).findViewById(R.id.yes).performClick();
        assertEquals("安徽省合肥市蜀山区", text(regist, R.id.tv_city));
        // Stations for the chosen area load only after it is confirmed, so the station picker is
        // opened once policedata has filled.
        waitFor("the police stations", () -> regist.policedata.length() > 0);
        regist.tv_place.performClick();
        popup = latestWindow(regist);
        drag(popup.findViewById(R.id.wheel2), -dp(regist, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals("蜀山分局稻香村派出所", text(regist, R.id.tv_place));

        ((EditText) regist.findViewById(R.id.tv_phone)).setText(NEW_PHONE);
        ((EditText) regist.findViewById(R.id.tv_name)).setText("李四");
        // tv_send requests a code; the backend keeps it under db().codes keyed by phone, and the
        // test reads it from there rather than from the screen.
        regist.tv_send.performClick();
        waitFor("the code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        clickText(regist, "注册");
        // With the code requested but the code field still empty, registration is refused with
        // 请先发送验证码.
        assertEquals("请先发送验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) regist.findViewById(R.id.tv_code)).setText(server.db().getAsJsonObject("codes").get(NEW_PHONE).getAsString());
        ((EditText) regist.findViewById(R.id.tv_pass)).setText("lisi1234");
        clickText(regist, "注册");
        waitFor("the registration", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(regist.isFinishing());
        // Checks that the final request URI does not contain the MD5 hex of the password.
        assertFalse(server.lastRequestUri().contains(MD5.getStringMd5("lisi1234")));

        JsonObject user = null;
        // Scans every user and keeps the last match; if none matches, user stays null and the next
        // line fails with a NullPointerException rather than an assertion.
        for (JsonElement element : server.db().getAsJsonArray("users")) {
            if (NEW_PHONE.equals(element.getAsJsonObject().get("phone").getAsString())) {
                user = element.getAsJsonObject();
            }
        }
        assertEquals("李四", user.get("name").getAsString());
        // Joined with | so one comparison covers the category text, province, city, region, unit,
        // department and categoryId 2 stored for the choices above.
        assertEquals("企业职工|安徽省|合肥市|蜀山区|蜀山分局|稻香村派出所|2",
                String.join("|", user.get("type").getAsString(), user.get("province").getAsString(),
                        user.get("city").getAsString(), user.get("region").getAsString(), user.get("unit").getAsString(),
                        user.get("department").getAsString(), user.get("categoryId").getAsString()));
    }

    @Test
    public void stationPickerOffersOnlyTheChosenRegionsStations() {
        TestSupport.server();
        NewRegistActvity regist = Robolectric.buildActivity(NewRegistActvity.class).setup().get();
        waitFor("the areas", () -> regist.citydata.length() > 0);
        regist.tv_city.performClick();
        latestWindow(regist).findViewById(R.id.yes).performClick();
        // Waits for the name 蜀山分局 rather than just non-empty data, so the station list is known to
        // belong to the first region.
        waitFor("蜀山区's stations", () -> regist.policedata.contains("蜀山分局"));
        regist.tv_place.performClick();
        // The station picker is closed with no, leaving no station chosen.
        latestWindow(regist).findViewById(R.id.no).performClick();

        regist.tv_city.performClick();
        View popup = latestWindow(regist);
        // Dragging only the third wheel changes the region from 蜀山区 to 包河区 and keeps province and
        // city.
        drag(popup.findViewById(R.id.wheel3), -dp(regist, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals("安徽省合肥市包河区", text(regist, R.id.tv_city));
        // Waiting for 包河分局 confirms that the station data was replaced for the new region.
        waitFor("包河区's stations", () -> regist.policedata.contains("包河分局"));
        regist.tv_place.performClick();
        popup = latestWindow(regist);
        // The second wheel offers exactly two stations, so none of the earlier region's stations
        // remain.
        assertEquals(2, ((WheelView) popup.findViewById(R.id.wheel2)).getViewAdapter().getItemsCount());
        popup.findViewById(R.id.yes).performClick();
        assertEquals("包河分局芜湖路派出所", text(regist, R.id.tv_place));
    }
}
