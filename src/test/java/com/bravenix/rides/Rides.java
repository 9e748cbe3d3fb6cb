package com.bravenix.rides;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import com.bravenix.RiderRun;
import com.bravenix.SpaxiApp;
import com.bravenix.apihandler.ApiHandler;
import com.bravenix.bean.ResponseBean;
import com.bravenix.utils.Constant;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Dialog answers and the car list the rides' screens are opened with. */
public final class Rides {
    private Rides() {
    }

    /** Presses a button of the latest dialog (platform or support) and returns its message text, or null when none shows. */
    public static String answer(int which) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        android.widget.TextView message = d.findViewById(android.R.id.message);
        String text = message == null ? null : String.valueOf(message.getText());
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        return text;
    }

    /** Waits for a shown dialog whose message contains the text, then presses its positive button. */
    public static boolean confirm(String text) throws Exception {
        boolean shown = RiderRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            android.widget.TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m != null && String.valueOf(m.getText()).contains(text);
        }, 15000);
        if (shown) answer(android.content.DialogInterface.BUTTON_POSITIVE);
        return shown;
    }

    /** Picks the day in the date dialog on top, which then opens the time dialog, and the time there: the given minutes from now. */
    public static void pickWhen(int minutes) throws Exception {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MINUTE, minutes);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RiderRun.idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RiderRun.idle(100);
    }

    /** The car types as HomeFragment loads them and hands them on (INTENT_DATA) to the drawer's screens. */
    public static ResponseBean carTypes() throws Exception {
        Constant c = SpaxiApp.getApp().getConstant();
        Map<String, String> map = new HashMap<>();
        map.put(c.KEY_USER_ORGANIZATION_KEY, "DEMO");
        map.put(c.KEY_USER_TYPE, "1");
        return ApiHandler.getApiService(RiderRun.app()).getCarTypeAPI(map).execute().body();
    }
}
