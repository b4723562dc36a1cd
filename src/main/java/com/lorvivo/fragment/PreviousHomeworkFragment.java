/*
 * Shows a month calendar that marks each date with homework in the argument list, and below it
 * lists the homework due on the selected date. initialize reads the list from the arguments.
 * setHomeworkCircle turns it into calendar markers once, while setHomeWork filters it again on
 * every date selection into eventSub. The adapter and the item click handler both read eventSub.
 * Tapping a row opens HomeWorkCoreDetailActivity with that row's Event.
 */
package com.lorvivo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.activity.HomeWorkCoreDetailActivity;
import com.lorvivo.adaptor.HomeworkListAdapter;
import com.lorvivo.api.APIServer;
import com.lorvivo.calendarHelper.CircleDecorator;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Event;
import com.lorvivo.model.HomeworkDetails;
import com.lorvivo.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PreviousHomeworkFragment extends Fragment implements View.OnClickListener {

    View view;
    TextView txt_no_event;
    ListView lstv_hw;
    MaterialCalendarView mtrl_cal;

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    Calendar calendar;

    HomeworkListAdapter homeworkListAdapter;
    /**
     * Holds only the selected date's homework. It is cleared and refilled in place and never
     * reassigned, because the adapter was given this same object and the click handler indexes
     * into it.
     */
    ArrayList<Event> eventSub = new ArrayList<>();
    /**
     * Start dates of every homework item, duplicates included, passed to the single
     * CircleDecorator.
     */
    List<CalendarDay> dtHomework = new ArrayList<>();
    /**
     * Inset in pixels between the outer and inner oval of each marker, read from the _8sdp
     * dimension in initialize.
     */
    int paddingCircle = 0;

    ArrayList<HomeworkDetails> homeworkDetails;

    public PreviousHomeworkFragment() {
    }

    /**
     * The list is kept by reference, in the arguments, so a fragment that the system re-creates
     * with the no-argument constructor gets it back. Marker dates are read from it once in
     * onCreate, while each date selection reads it again.
     */
    public PreviousHomeworkFragment(ArrayList<HomeworkDetails> homeworkDetails) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", homeworkDetails);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_previous_homework, null, false);
        setHasOptionsMenu(true);
        initialize();
        setView(view);
        // initialize reads homeworkDetails and builds the adapter before setView binds it to the
        // list. setData then iterates homeworkDetails in both of its calls.
        setData();
        setLitionar();
        setColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("data");

        calendar = Calendar.getInstance();
        paddingCircle = context.getResources().getDimensionPixelOffset(R.dimen._8sdp);

        homeworkListAdapter = new HomeworkListAdapter(context, eventSub);
    }

    private void setView(View view) {
        mtrl_cal = (MaterialCalendarView) view.findViewById(R.id.mtrl_cal);

        txt_no_event = (TextView) view.findViewById(R.id.txt_no_event);
        lstv_hw = (ListView) view.findViewById(R.id.lstv_hw);
        lstv_hw.setAdapter(homeworkListAdapter);
    }

    private void setData() {
        mtrl_cal.setDynamicHeightEnabled(true);

        // setLitionar has not attached the date listener yet, so selecting today here does not
        // reach setHomeWork. It is called for today explicitly below.
        mtrl_cal.setSelectedDate(CalendarDay.today());

        setHomeworkCircle();
        setHomeWork(CalendarDay.today());
    }

    private void setLitionar() {
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                setHomeWork(date);
            }
        });

        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HomeWorkCoreDetailActivity.class);
                // position indexes eventSub, the rows shown for the selected date, not
                // homeworkDetails. The cast below needs context to be the host Activity, which
                // getContext gives for an attached fragment.
                intent.putExtra("data", eventSub.get(position));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    /**
     * Matches each item whose start CalendarDay equals the selected day. Each match becomes an
     * Event with id, title, description, url and a date string of year-(month+1)-day with no zero
     * padding. For example, getMonth() 0 and getDay() 5 give "<year>-1-5". Appending "" turns each
     * value into a String, so a null title becomes the text "null". The remaining Event fields get
     * empty strings and null.
     */
    private void setHomeWork(CalendarDay date) {
        eventSub.clear();
        for (int i = 0; i < homeworkDetails.size(); i++) {
            if (date.equals(homeworkDetails.get(i).getStart())) {
                eventSub.add(new Event(homeworkDetails.get(i).getId() + "", homeworkDetails.get(i).getTitle() + "",
                        homeworkDetails.get(i).getDescription() + "", homeworkDetails.get(i).getStart().getYear() + "-" +
                        (homeworkDetails.get(i).getStart().getMonth() + 1) + "-" + homeworkDetails.get(i).getStart().getDay()
                        , "", "", "", homeworkDetails.get(i).getUrl() + "", "", null));
                // Visibility is switched on each match. The empty check after the loop handles
                // dates with no match, such as a day with nothing due.
                lstv_hw.setVisibility(View.VISIBLE);
                txt_no_event.setVisibility(View.GONE);
            }
        }

        if (eventSub.isEmpty()) {
            lstv_hw.setVisibility(View.GONE);
            txt_no_event.setVisibility(View.VISIBLE);
        }

        // The adapter is notified before the height helper runs, because the number of rows
        // changes with every date selected.
        homeworkListAdapter.notifyDataSetChanged();
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }

    /**
     * Any exception while collecting dates or adding the decorator is dropped, and the calendar is
     * then shown without markers.
     */
    private void setHomeworkCircle() {
        try {
            for (int i = 0; i < homeworkDetails.size(); i++) {
                dtHomework.add(homeworkDetails.get(i).getStart());
            }
            mtrl_cal.addDecorator(new CircleDecorator(context, dtHomework,
                    generateCircleDrawable(context.getResources().getColor(R.color.homework))));
        } catch (Exception e) {
        }
    }

    /**
     * The transparent outer oval only supplies padding. LayerDrawable insets each later layer by
     * the padding of the earlier ones, so the coloured oval is paddingCircle smaller on every
     * side. With a 100 px cell and paddingCircle of 16 px, the visible circle is 68 px across.
     */
    private Drawable generateCircleDrawable(int color) {
        final ShapeDrawable border = new ShapeDrawable(new OvalShape());
        border.getPaint().setColor(Color.TRANSPARENT);
        border.setPadding(paddingCircle, paddingCircle, paddingCircle, paddingCircle);
        final ShapeDrawable inner = new ShapeDrawable(new OvalShape());
        inner.getPaint().setColor(color);

        return new LayerDrawable(new Drawable[]{border, inner});
    }

    private void setColor() {

    }

    @Override
    public void onClick(View v) {

    }
}
