// Stand-in for the selecttimelib date picker popup: shows an android.app.DatePickerDialog on
// today's date and reports the chosen date with month 1-12, hour and minute 0.
package location.hykj.com.selecttimelib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class SelectTimeWheelPopW {

    /**
     * a, b, parent and c are not used (the caller passes 0, -1, the clicked view, 0; their
     * meaning in the original popup is unknown).
     */
    public void showPopw(Activity activity, int a, int b, View parent, int c,
                         final SelectTimeWheelPopWOnClick onClick) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                onClick.sureOnClick(year, month + 1, dayOfMonth, 0, 0);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // 取消按钮和返回键都会 cancel()
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                onClick.cancleOnClick();
            }
        });
        dialog.show();
    }
}
