/*
 * Tests of the car position history map. open builds CarHistoryActvity with the car id as the id
 * extra. pick sets a date through the real DatePickerDialog and returns what the label then shows.
 * search taps the query button and returns the latest toast. The tests cover a range with
 * positions (one marker each, camera on the last), an empty range and an unknown car. They also
 * cover the date-order rules and the last known location shown through the map.
 */
package com.alvatix.HeFeiGongAn.myintegral;

import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.TestSupport;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarHistoryActvityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static CarHistoryActvity open(String carId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarHistoryActvity.class).putExtra("id", carId);
        return Robolectric.buildActivity(CarHistoryActvity.class, intent).setup().get();
    }

    /** Taps the date label and picks the date in its DatePickerDialog (month 1-12). */
    private static String pick(CarHistoryActvity a, int label, int year, int month, int day) {
        a.findViewById(label).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, so the 1-12 month given here is reduced by one; 3
        // becomes 2 for March.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the date listener has updated the label before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(label)).getText().toString();
    }

    private static String search(CarHistoryActvity a) {
        a.findViewById(R.id.btn).performClick();
        // Returns the latest toast, which is still the previous one if the tap showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aSearchPutsAMarkerPerPositionAndLooksAtTheLast() {
        CarHistoryActvity a = open("C1001");
        assertEquals("2018-03-01", pick(a, R.id.tv_start, 2018, 3, 1));
        assertEquals("2018-03-03", pick(a, R.id.tv_end, 2018, 3, 3));
        a.findViewById(R.id.btn).performClick();
        MapView map = a.findViewById(R.id.map);
        // Three positions between 2018-03-01 and 03-03 give three child views on the map, one per
        // position.
        waitFor("the markers", () -> map.getChildCount() == 3);
        // The camera target must match the last position's coordinates to within 1e-9.
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(31.8312, target.latitude, 1e-9);
        assertEquals(117.2105, target.longitude, 1e-9);
    }

    @Test
    public void anEmptyRangeOrAnUnknownCarShowsAMessage() {
        CarHistoryActvity a = open("C1001");
        pick(a, R.id.tv_start, 2018, 4, 1);
        pick(a, R.id.tv_end, 2018, 4, 30);
        a.findViewById(R.id.btn).performClick();
        // April 2018 has no positions for C1001, so the empty-range message is shown.
        waitFor("the empty answer", () -> "该时间段内没有车辆位置".equals(ShadowToast.getTextOfLatestToast()));
        CarHistoryActvity b = open("C9999");
        pick(b, R.id.tv_start, 2018, 3, 1);
        pick(b, R.id.tv_end, 2018, 3, 1);
        b.findViewById(R.id.btn).performClick();
        waitFor("the error", () -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
        // For an unknown car nothing is added to the map, so it has no child views.
        assertEquals(0, ((MapView) b.findViewById(R.id.map)).getChildCount());
    }

    @Test
    public void bothDatesAreNeededInOrder() {
        CarHistoryActvity a = open("C1001");
        assertEquals("请选择开始时间", search(a));
        pick(a, R.id.tv_start, 2018, 3, 5);
        assertEquals("请选择结束时间", search(a));
        // An end of 03-01 before the start of 03-05 is rejected: the label stays empty, the toast
        // asks for a new end date, and a search still reports a missing end.
        assertEquals("", pick(a, R.id.tv_end, 2018, 3, 1));
        assertEquals("结束时间应当在开始时间之后，请重新选择结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择结束时间", search(a));
        pick(a, R.id.tv_end, 2018, 3, 6);
        // Moving the start to 03-07, after the end of 03-06, is also rejected. The label keeps
        // 2018-03-05, yet the next search asks for a start date, so a rejected start clears the
        // chosen start value.
        assertEquals("2018-03-05", pick(a, R.id.tv_start, 2018, 3, 7));
        assertEquals("结束时间应当在开始时间之后，请重新选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择开始时间", search(a));
    }

    @Test
    public void theLocationSourceShowsTheLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the GPS last known location are set before the activity is built, so
        // the map's location source finds them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(31.82);
        last.setLongitude(117.22);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        CarHistoryActvity a = open("C1001");
        shadowOf(Looper.getMainLooper()).idle();
        MapView map = a.findViewById(R.id.map);
        assertEquals(31.82, map.getMap().getMyLocation().getLatitude(), 1e-9);
        assertEquals(117.22, map.getMap().getMyLocation().getLongitude(), 1e-9);
        // With no search run, the map holds a single child view.
        assertEquals(1, map.getChildCount());
    }
}
