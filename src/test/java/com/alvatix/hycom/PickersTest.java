/*
 * Opens the wheel pickers over an IntroductionActivity, drags wheels with TestSupport.drag, and
 * confirms, recording what each callback reports in chosen. AREA feeds the three-column area
 * picker and STATIONS the two-column picker. In every expected result, an upward drag of 40 dp
 * moves a wheel to the next entry. The tests also show that changing an upper column resets the
 * lower ones, that a reopened picker starts on the first entries, and that a failed reply leaves
 * blanks.
 */
package com.alvatix.hycom;

import static com.alvatix.TestSupport.dp;
import static com.alvatix.TestSupport.drag;
import static com.alvatix.TestSupport.latestWindow;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.HeFeiGongAn.introduction.IntroductionActivity;
import com.alvatix.hycom.select.SelectAreaPopWOnClick;
import com.alvatix.hycom.select.SelectAreaPopw;
import com.alvatix.hycom.select.SelectTwoWheelPopW;
import com.alvatix.hycom.select.SelectTwoWheelPopWOnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three wheel pickers shown on an activity, dragged and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Two provinces. The first has two cities, and its first city has two regions, so a region
     * drag has a second entry to move to.
     */
    static final String AREA = "{\"result\":\"0\",\"items\":["
            + "{\"id\":\"34\",\"name\":\"安徽省\",\"city\":["
            + "{\"id\":\"3401\",\"name\":\"合肥市\",\"region\":[{\"id\":\"340104\",\"name\":\"蜀山区\"},{\"id\":\"340111\",\"name\":\"包河区\"}]},"
            + "{\"id\":\"3402\",\"name\":\"芜湖市\",\"region\":[{\"id\":\"340202\",\"name\":\"镜湖区\"}]}]},"
            + "{\"id\":\"32\",\"name\":\"江苏省\",\"city\":[{\"id\":\"3201\",\"name\":\"南京市\",\"region\":[{\"id\":\"320102\",\"name\":\"玄武区\"}]}]}]}";

    /**
     * Two parents: the first has two children, the second has one.
     */
    static final String STATIONS = "{\"result\":\"0\",\"items\":["
            + "{\"name\":\"蜀山分局\",\"child\":[{\"name\":\"三里庵派出所\"},{\"name\":\"稻香村派出所\"}]},"
            + "{\"name\":\"包河分局\",\"child\":[{\"name\":\"芜湖路派出所\"}]}]}";

    Activity activity;
    /**
     * Filled by the callbacks. JUnit builds a new test object for each test, so every test starts
     * with an empty list.
     */
    final List<String> chosen = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
    }

    View wheel(View popup, int id) {
        return popup.findViewById(id);
    }

    @Test
    public void chooseWheelPopReportsTheDraggedEntry() {
        // Dragging up one entry selects the second option, which is reported as its text followed
        // by index 1.
        new ChooseWheelPop(new String[]{"正常", "异常"}, activity) {
            @Override
            public void onClickSure(String select_str, int select_value) {
                chosen.add(select_str + select_value);
            }
        }.showPopw(activity.getWindow().getDecorView());
        View popup = latestWindow(activity);
        drag(wheel(popup, R.id.wheel1), -dp(activity, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("异常1"), chosen);
    }

    SelectAreaPopWOnClick areaCallback() {
        return new SelectAreaPopWOnClick() {
            @Override
            public void sureOnClick(String provinceId, String cityId, String regionId, String provinceName, String cityName, String regionName) {
                chosen.addAll(Arrays.asList(provinceId, cityId, regionId, provinceName, cityName, regionName));
            }

            @Override
            public void cancleOnClick() {
            }
        };
    }

    @Test
    public void areaPickerResetsLowerColumnsOnChange() {
        SelectAreaPopw popw = new SelectAreaPopw();
        popw.getInstance(activity, AREA);
        popw.showPopw(activity.getWindow().getDecorView(), areaCallback());
        View popup = latestWindow(activity);
        // The region wheel moves to its second entry first. The city drag that follows must put
        // the region wheel back at index 0.
        drag(wheel(popup, R.id.wheel3), -dp(activity, 40));
        drag(wheel(popup, R.id.wheel2), -dp(activity, 40));
        assertEquals(0, ((com.alvatix.hycom.widget.WheelView) wheel(popup, R.id.wheel3)).getCurrentItem());
        popup.findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("34", "3402", "340202", "安徽省", "芜湖市", "镜湖区"), chosen);

        chosen.clear();
        // Reopened without calling getInstance again. Moving the province to the second one brings
        // its first city and region.
        popw.showPopw(activity.getWindow().getDecorView(), areaCallback());
        popup = latestWindow(activity);
        drag(wheel(popup, R.id.wheel1), -dp(activity, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("32", "3201", "320102", "江苏省", "南京市", "玄武区"), chosen);
    }

    @Test
    public void areaPickerLeftBlankByAFailedReply() {
        SelectAreaPopw popw = new SelectAreaPopw();
        // A reply whose result differs from the one used in AREA gives the columns no entries, so
        // confirming reports six empty strings.
        popw.getInstance(activity, "{\"result\":\"1\",\"msg\":\"暂无数据\"}");
        popw.showPopw(activity.getWindow().getDecorView(), areaCallback());
        latestWindow(activity).findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("", "", "", "", "", ""), chosen);
    }

    SelectTwoWheelPopWOnClick twoWheelCallback() {
        return new SelectTwoWheelPopWOnClick() {
            @Override
            public void sureOnClick(int index, String name1, int index2, String name2) {
                // Index and name are joined for each wheel. For example, "0蜀山分局1稻香村派出所" means
                // parent 0 and child 1.
                chosen.add(index + name1 + index2 + name2);
            }

            @Override
            public void cancleOnClick() {
            }
        };
    }

    @Test
    public void twoWheelPickerReportsIndexesAndNames() {
        SelectTwoWheelPopW popw = new SelectTwoWheelPopW();
        popw.getIntance(activity, STATIONS);
        SelectTwoWheelPopWOnClick callback = twoWheelCallback();
        popw.showPopw(activity, activity.getWindow().getDecorView(), callback);
        View popup = latestWindow(activity);
        drag(wheel(popup, R.id.wheel2), -dp(activity, 40));
        popup.findViewById(R.id.yes).performClick();
        // The first pass moved only the child wheel. This reopen moves the parent, which brings
        // that parent's first child.
        popw.showPopw(activity, activity.getWindow().getDecorView(), callback);
        popup = latestWindow(activity);
        drag(wheel(popup, R.id.wheel1), -dp(activity, 40));
        popup.findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("0蜀山分局1稻香村派出所", "1包河分局0芜湖路派出所"), chosen);
    }

    @Test
    public void areaPickerReopensOnTheFirstProvincesCities() {
        SelectAreaPopw popw = new SelectAreaPopw();
        popw.getInstance(activity, AREA);
        popw.showPopw(activity.getWindow().getDecorView(), areaCallback());
        View popup = latestWindow(activity);
        drag(wheel(popup, R.id.wheel1), -dp(activity, 40));
        popup.findViewById(R.id.yes).performClick();
        chosen.clear();
        popw.showPopw(activity.getWindow().getDecorView(), areaCallback());
        // Confirming with no drag after the reopen reports the first province, city and region, so
        // the last confirmed choice is not kept.
        latestWindow(activity).findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("34", "3401", "340104", "安徽省", "合肥市", "蜀山区"), chosen);
    }

    @Test
    public void twoWheelPickerReopensOnTheFirstParentsChildren() {
        SelectTwoWheelPopW popw = new SelectTwoWheelPopW();
        popw.getIntance(activity, STATIONS);
        SelectTwoWheelPopWOnClick callback = twoWheelCallback();
        popw.showPopw(activity, activity.getWindow().getDecorView(), callback);
        View popup = latestWindow(activity);
        drag(wheel(popup, R.id.wheel1), -dp(activity, 40));
        // Cancels after a parent drag; cancleOnClick records nothing. The reopened picker still
        // starts at the first parent and child.
        popup.findViewById(R.id.no).performClick();
        popw.showPopw(activity, activity.getWindow().getDecorView(), callback);
        latestWindow(activity).findViewById(R.id.yes).performClick();
        assertEquals(Arrays.asList("0蜀山分局0三里庵派出所"), chosen);
    }
}
