/*
 * Shows events as dots on a calendar and lists the events that start on the selected day.
 * setEventCircle fetches every event into events and collects the start days for one decorator. It
 * then filters for today. setEventDetail copies the events whose start day equals the chosen
 * CalendarDay into eventSub, the list the adapter was built with, and refreshes the adapter.
 * Picking a date reruns that filter, and tapping a row opens EventDetailActivity with that Event.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.EventAdapter;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.calendarHelper.CircleDecorator;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Event;
import com.lorvivo.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgv_back;
    Context context;
    MaterialCalendarView mtrl_cal;
    ListView lstv_event;
    Calendar calendar;
    /**
     * Start day of each event parsed, in fetch order, passed to the decorator. Nothing in this
     * class clears it.
     */
    List<CalendarDay> dtEvent = new ArrayList<>();
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    APIServer apiServer;
    TextView txt_no_event;
    /**
     * Every event parsed from the response, the source setEventDetail filters. Nothing in this
     * class clears it, so a second fetch appends to it.
     */
    ArrayList<Event> events = new ArrayList<>();
    /**
     * The events for the selected day. setEventDetail empties and refills this same list, then
     * notifies the adapter that was given it in initialize.
     */
    ArrayList<Event> eventSub = new ArrayList<>();
    EventAdapter eventAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = EventsActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(EventsActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        calendar = Calendar.getInstance();
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);
        // Created here so that setView can attach it to the ListView.
        eventAdapter = new EventAdapter(context, eventSub);
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        mtrl_cal = (MaterialCalendarView) findViewById(R.id.mtrl_cal);
        lstv_event = (ListView) findViewById(R.id.lstv_event);
        lstv_event.setAdapter(eventAdapter);
        txt_no_event = (TextView) findViewById(R.id.txt_no_event);
    }

    private void setData() {
        // Both the list and the "no event" text stay hidden until the first filter after the fetch
        // picks one of them.
        lstv_event.setVisibility(View.GONE);
        txt_no_event.setVisibility(View.GONE);
        mtrl_cal.setDynamicHeightEnabled(true);
        mtrl_cal.setSelectedDate(CalendarDay.today());
        if (Utility.isNetworkAvailable(context)) {
            // Despite its name, this starts the event request. The list is filled once the request
            // returns.
            setEventCircle();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Shows the events for the newly selected day. Only the day is compared, not the
                // time.
                setEventDetail(date);
            }
        });
        lstv_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context,EventDetailActivity.class);
                // Sends the tapped row's Event, read back from the adapter, under the key "event".
                intent.putExtra("event",(Event) lstv_event.getAdapter().getItem(i));
                context.startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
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
        context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    private void setEventCircle() {
        pd = Utility.showProgressDialog(context);
        apiServer.getEvents(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray jsonArray) {
                // Each element has its own try, so one bad element is skipped. Its day is dotted
                // only once its Event is built, so no day is dotted without an event.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject data = jsonArray.getJSONObject(i);
                        // The start date is parsed first and kept in calendar. If it fails,
                        // nothing from this element is added.
                        calendar.setTime(Utility.inputFormate1.parse(data.getString("event_startdate")));
                        // The dates kept for display are reformatted by setDateMainFormate. The
                        // CalendarDay from the parsed start date is what setEventDetail matches
                        // against.
                        events.add(new Event(data.getString("id"), data.getString("title"), data.getString("description"), Utility.setDateMainFormate(data.getString("event_startdate")), data.getString("event_starttime"), Utility.setDateMainFormate(data.getString("event_enddate")), data.getString("event_endtime"), data.getString("event_photo"), data.getString("createdBy"), CalendarDay.from(calendar)));
                        dtEvent.add(CalendarDay.from(calendar));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // One decorator covers every event day, drawn in the homework colour. A day with
                // several events gets one dot.
                mtrl_cal.addDecorator(new CircleDecorator(context, dtEvent, generateCircleDrawable(context.getResources().getColor(R.color.homework))));
                try {
                    // Today comes from parsing getCurrentDate with inputFormate1, so the list
                    // opens on today's events. If that parse fails, both views stay hidden.
                    calendar.setTime(Utility.inputFormate1.parse(Utility.getCurrentDate()));
                    setEventDetail(CalendarDay.from(calendar));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailureArray(String response) {
                Utility.dismissProgressDialog(pd);
                // Server failure, so the dialog shows the server message. Try again calls
                // setEventCircle again.
                errDialogTryAgain(0, false);
            }
        });
    }

    /**
     * Pixel inset for the dots, read from _8sdp in initialize before any drawable is built.
     */
    int paddingCircle = 0;

    /**
     * Returns a LayerDrawable whose padded, transparent first oval insets the coloured second oval
     * by paddingCircle on each side.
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

    /**
     * Compares each event's start day with equals. Every match is added, and the list is shown
     * each time one is found.
     */
    private void setEventDetail(CalendarDay calendarDay) {
        eventSub.clear();
        for (int i = 0; i < events.size(); i++) {
            if (calendarDay.equals(events.get(i).getStartDay())) {
                eventSub.add(events.get(i));
                lstv_event.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }
        // No match, so the list is hidden and the "no event" text shown instead.
        if (eventSub.isEmpty()) {
            lstv_event.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);
        }
        eventAdapter.notifyDataSetChanged();
        // Called after notifyDataSetChanged, so Utility sees the new rows.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_event);
    }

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
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    // Refetches into the same events and dtEvent lists and adds one more
                    // decorator.
                    setEventCircle();
                } else {
                    errDialogTryAgain(i, true);
                }
            }
        });
        alertDialogBuilder.show();
    }
}
