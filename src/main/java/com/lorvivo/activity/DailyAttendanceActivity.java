/*
 * Shows one user's attendance on a calendar. It fetches per-month data for the stored user id,
 * dots each present, absent and leave day in its own colour, and shows the counts for the month
 * being viewed. setData starts the fetch, or opens a retry dialog when offline. A successful
 * response is parsed into attadanceData. setTotalData reads that list each time the calendar
 * pages, and setAttendanceCircle flattens it into the three day lists for the decorators. Any
 * failure goes to errDialogTryAgain, whose Try again button repeats the fetch.
 */
package com.lorvivo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.calendarHelper.CircleDecorator;
import com.lorvivo.global.Utility;
import com.lorvivo.model.AttadanceData;
import com.lorvivo.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyAttendanceActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back;
    TextView txt_present, txt_absent, txt_leave, txt_tot_day, txt_till_per;
    /**
     * One entry per month object in the last successful response. getAttadance clears it and
     * refills it, and setTotalData and setAttendanceCircle read it.
     */
    ArrayList<AttadanceData> attadanceData = new ArrayList<>();
    MaterialCalendarView mtrl_cal;
    /**
     * One scratch Calendar shared by every date parse in getAttadance. Each parsed date is set on
     * it and read straight into a CalendarDay before the next date is parsed.
     */
    Calendar calendar;
    /**
     * Absent days from all months flattened into one list, which setAttendanceCircle hands to a
     * decorator. dtLeave and dtPresent below work the same way for their statuses.
     */
    List<CalendarDay> dtAbsent = new ArrayList<>();
    List<CalendarDay> dtLeave = new ArrayList<>();
    List<CalendarDay> dtPresent = new ArrayList<>();
    /**
     * Progress dialog for the attendance request. It is dismissed in onSuccess, on a
     * ParseException and in onFailure.
     */
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    APIServer apiServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attendance);
        // Order matters here: setData and setLitionar use the context set in initialize and the
        // views found in setView.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = DailyAttendanceActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(DailyAttendanceActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        calendar = Calendar.getInstance();

        // Must be set before any call to generateCircleDrawable, because the padding is read when
        // each drawable is built.
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
    }

    private void setView() {
        mtrl_cal = (MaterialCalendarView) findViewById(R.id.mtrl_cal);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);

        txt_present = (TextView) findViewById(R.id.txt_present);
        txt_absent = (TextView) findViewById(R.id.txt_absent);
        txt_leave = (TextView) findViewById(R.id.txt_leave);
        txt_tot_day = (TextView) findViewById(R.id.txt_tot_day);
        txt_till_per = (TextView) findViewById(R.id.txt_till_per);
    }

    private void setData() {
        mtrl_cal.setDynamicHeightEnabled(true);
        // Marks today as selected before the data arrives. The first counts shown are also for
        // today's month.
        mtrl_cal.setSelectedDate(CalendarDay.today());
        if (Utility.isNetworkAvailable(context)) {
            getAttadance();
        } else {
            // Offline at start, so no request is made and the dialog shows the network message.
            // The 0 is only passed along on retries.
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        // Paging the calendar only refreshes the three counts. The dots for every month were
        // already added by setAttendanceCircle.
        mtrl_cal.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Runs with the newly shown month. If no key matches that month, all three counts
                // end up at 0.
                setTotalData(date);
            }
        });
    }

    private void setColor() {
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Reopens MainActivity with CLEAR_TOP, which drops activities stacked above an existing
        // MainActivity. It then finishes this screen and plays the slide-left animation in place
        // of the default back handling.
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Appends every month's present, absent and leave days to dtPresent, dtAbsent and dtLeave,
     * then adds one CircleDecorator per status. Any exception inside leaves the calendar without
     * these dots, with no message.
     */
    public void setAttendanceCircle() {
        try {
            for (int i = 0; i < attadanceData.size(); i++) {
                for (int p = 0; p < attadanceData.get(i).getPresent().size(); p++) {
                    dtPresent.add(attadanceData.get(i).getPresent().get(p));
                }
                for (int p = 0; p < attadanceData.get(i).getAbsent().size(); p++) {
                    dtAbsent.add(attadanceData.get(i).getAbsent().get(p));
                }

                for (int p = 0; p < attadanceData.get(i).getLeave().size(); p++) {
                    dtLeave.add(attadanceData.get(i).getLeave().get(p));
                }
            }
            // The colours are online_font for present, red_back for absent and theme for leave.
            // All three decorators go in one addDecorators call.
            mtrl_cal.addDecorators(new CircleDecorator(context, dtPresent, generateCircleDrawable(context.getResources().getColor(R.color.online_font))), new CircleDecorator(context, dtAbsent, generateCircleDrawable(context.getResources().getColor(R.color.red_back))), new CircleDecorator(context, dtLeave, generateCircleDrawable(context.getResources().getColor(R.color.theme))));
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the counts for the month entry whose key equals "<month name>,<year>", compared
     * case-insensitively. getMonths() is indexed from January = 0 and gives the English names the
     * server's keys use, whatever the device's language, so for the sixth month the key is
     * "June," plus the four-digit year.
     */
    public void setTotalData(CalendarDay date) {
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        String[] months = dfs.getMonths();
        String monthName = months[date.getMonth()];
        Log.e("Tag -> ", "month -> " + monthName + "," + date.getYear());
        // The counts are reset first, so a month with no entry shows zeros rather than the
        // previous month's numbers.
        txt_present.setText("0");
        txt_absent.setText("0");
        txt_leave.setText("0");
        for (int i = 0; i < attadanceData.size(); i++) {
            // The key is the month name, a comma and the year, with no space, and case is ignored.
            // A key spelled in all capitals with the same year still matches.
            if (attadanceData.get(i).getMonth().equalsIgnoreCase(monthName + "," + date.getYear())) {
                txt_present.setText("" + attadanceData.get(i).getPresent().size());
                txt_absent.setText("" + attadanceData.get(i).getAbsent().size());
                txt_leave.setText("" + attadanceData.get(i).getLeave().size());
                // The first matching key wins. Any later entry with the same key is never shown.
                break;
            }
        }
    }

    /**
     * Pixel inset for the dots, taken from _8sdp in initialize. It is 0 until then.
     */
    int paddingCircle = 0;

    /**
     * Builds a dot from two ovals in a LayerDrawable. The first oval is transparent and padded. By
     * LayerDrawable's default nesting, that padding insets the coloured second oval by
     * paddingCircle on every side, so the dot sits inside the day cell.
     */
    private Drawable generateCircleDrawable(int colr) {
        final ShapeDrawable borderDrawable = new ShapeDrawable(new OvalShape());
        Paint paint = borderDrawable.getPaint();
        paint.setColor(Color.TRANSPARENT);
        borderDrawable.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);
        final ShapeDrawable defaultDrawable = new ShapeDrawable(new OvalShape());
        Paint paintDefault = defaultDrawable.getPaint();
        paintDefault.setColor(colr);

        Drawable[] layers = {
                borderDrawable,
                defaultDrawable
        };
        return new LayerDrawable(layers);

    }

    private void getAttadance() {
        pd = Utility.showProgressDialog(context);
        // The request is made for the user id stored in AppPrefrece. The callback below runs with
        // the parsed JSON object.
        apiServer.getAttadance(new APIResponse() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    try {
                        // Both summary fields share one try, so a missing total_working_days also
                        // skips annual_percentage. Parsing of the months still continues.
                        txt_tot_day.setText(jsonObject.getString("total_working_days"));
                        txt_till_per.setText(jsonObject.getString("annual_percentage") + "%");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the month list is cleared; dtPresent, dtAbsent and dtLeave keep
                    // whatever setAttendanceCircle added before.
                    attadanceData.clear();
                    // Every top-level key is tried as a month. A key whose value is not a JSON
                    // object, such as the summary fields, makes getJSONObject throw, leaves
                    // jsonData null, and is skipped.
                    Iterator<String> keysItr = jsonObject.keys();
                    while (keysItr.hasNext()) {
                        String key = keysItr.next();
                        JSONObject jsonData = null;
                        try {
                            jsonData = jsonObject.getJSONObject(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonData!=null) {
                            ArrayList<CalendarDay> presentDays = new ArrayList<>();
                            try {
                                // Each status list has its own try. A missing "present" array
                                // leaves presentDays empty, while absent and leave days still
                                // parse. A JSONException partway through keeps the days read
                                // before it.
                                for (int i = 0; i < jsonData.getJSONArray("present").length(); i++) {
                                    // A date that inputFormate1 cannot parse throws
                                    // ParseException. This inner try does not catch it, so it ends
                                    // parsing of the whole response.
                                    calendar.setTime(Utility.inputFormate1.parse(jsonData.getJSONArray("present").getString(i)));
                                    presentDays.add(CalendarDay.from(calendar));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ArrayList<CalendarDay> absentDays = new ArrayList<>();
                            try {
                                for (int i = 0; i < jsonData.getJSONArray("absent").length(); i++) {
                                    calendar.setTime(Utility.inputFormate1.parse(jsonData.getJSONArray("absent").getString(i)));
                                    absentDays.add(CalendarDay.from(calendar));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ArrayList<CalendarDay> leaveDays = new ArrayList<>();
                            try {
                                for (int i = 0; i < jsonData.getJSONArray("leave").length(); i++) {
                                    calendar.setTime(Utility.inputFormate1.parse(jsonData.getJSONArray("leave").getString(i)));
                                    leaveDays.add(CalendarDay.from(calendar));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The raw key becomes the month label that setTotalData compares
                            // against.
                            attadanceData.add(new AttadanceData(key, presentDays, absentDays, leaveDays));
                        }
                    }
                    // Counts are shown for today's month whatever month the calendar shows, and
                    // the dots are added after that. The dialog closes only once both are done.
                    setTotalData(CalendarDay.today());
                    setAttendanceCircle();
                    Utility.dismissProgressDialog(pd);
                } catch (ParseException e) {
                    Utility.dismissProgressDialog(pd);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {
                Utility.dismissProgressDialog(pd);
                // The request itself failed, so the dialog shows the server message rather than
                // the network one.
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getUserId());
    }

    /**
     * Not cancelable, so the user must pick OK, which only closes, or Try again. Try again
     * refetches if online; otherwise it reopens this dialog with the network message.
     */
    public void errDialogTryAgain(final int i, final boolean isNetwork) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.network));
        } else {
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // This dialog is closed before retrying. While still offline, the recursive call
                // opens a fresh one with the same i.
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getAttadance();
                } else {
                    errDialogTryAgain(i, true);
                }
            }
        });
        alertDialogBuilder.show();
    }
}
