/*
 * Takes a homework list from the arguments and keeps only the entries whose start date equals
 * today. Each kept entry becomes an Event that is shown in a list, or an empty-state text appears
 * when none match. onCreate inflates the view and calls initialize, setView, setData and
 * setLitionar in that order, each relying on fields set before it. The filtered eventSub list is
 * shared by the adapter and the click handler: setHomeWork clears and refills it, then notifies
 * the adapter.
 */
package com.lorvivo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.lorvivo.global.Utility;
import com.lorvivo.model.Event;
import com.lorvivo.model.HomeworkDetails;
import com.lorvivo.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class TodayHomeworkFragment extends Fragment implements View.OnClickListener {

    View view;
    ListView lstv_hw;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog mProgressDialog;
    Calendar calendar;
    HomeworkDetails homework;
    HomeworkListAdapter homeworkListAdapter;
    TextView txt_no_hw;
    ArrayList<HomeworkDetails> homeworkDetails;
    /**
     * This is the list the adapter displays and the click handler indexes; it is only cleared and
     * refilled, never replaced, so the adapter stays bound to it.
     */
    ArrayList<Event> eventSub = new ArrayList<>();

    public TodayHomeworkFragment() {
    }

    /**
     * Keeps the caller's list itself, not a copy, in the arguments, so a fragment that the system
     * re-creates with the no-argument constructor gets it back; setHomeWork iterates it, so it
     * must not be null.
     */
    public TodayHomeworkFragment(ArrayList<HomeworkDetails> data) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", data);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_today_homework, null, false);

        setHasOptionsMenu(true);
        initialize();
        setView(view);
        setData();
        setLitionar();
        setColor();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        Utility.crashLytics(context);
        calendar = Calendar.getInstance();
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        homeworkDetails = (ArrayList<HomeworkDetails>) getArguments().getSerializable("data");
        // The adapter starts over the still-empty eventSub; it gets rows only when setData runs
        // setHomeWork.
        homeworkListAdapter = new HomeworkListAdapter(context, eventSub);
    }

    private void setView(View view) {
        lstv_hw = (ListView) view.findViewById(R.id.lstv_hw);
        lstv_hw.setAdapter(homeworkListAdapter);
        txt_no_hw = (TextView) view.findViewById(R.id.txt_no_hw);
    }

    private void setData() {

        // CalendarDay.today() is the current local date, so only homework whose start falls on
        // this calendar day is kept.
        setHomeWork(CalendarDay.today());
    }

    private void setLitionar() {
        lstv_hw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(context, HomeWorkCoreDetailActivity.class);
                // The position indexes eventSub, the filtered list the adapter shows, not the full
                // homeworkDetails list.
                intent.putExtra("data", eventSub.get(position));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

            }
        });
    }

    private void setColor() {

    }

    @Override
    public void onClick(View view) {
    }

    private void setHomeWork(CalendarDay date) {
        // Clearing first means a repeat call for another date replaces the rows instead of adding
        // to them.
        eventSub.clear();
        for (int i = 0; i < homeworkDetails.size(); i++) {
            if (date.equals(homeworkDetails.get(i).getStart())) {
                // The date string is year, then month plus one, then day, joined by hyphens with
                // no zero padding, so a start month of 0 and day 5 ends in "-1-5"; each "" + value
                // turns a null field into the text "null".
                Event event = new Event("" + homeworkDetails.get(i).getId(), "" + homeworkDetails.get(i).getTitle(),
                        "" + homeworkDetails.get(i).getDescription(), homeworkDetails.get(i).getStart().getYear()
                        + "-" + (homeworkDetails.get(i).getStart().getMonth() + 1) + "-" +
                        homeworkDetails.get(i).getStart().getDay(), "", "", "", "" + homeworkDetails.get(i).getUrl(), "",
                        null);
                eventSub.add(event);
            }
            // This runs for every entry, matched or not, so any non-empty input first shows the
            // list; the check below hides it again when nothing matched. With an empty input the
            // loop never runs, eventSub stays empty, and the text is shown.
            lstv_hw.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }
        if (eventSub.isEmpty()) {
            lstv_hw.setVisibility(View.GONE);
            txt_no_hw.setVisibility(View.VISIBLE);
        }
        homeworkListAdapter.notifyDataSetChanged();
        // This runs after notifyDataSetChanged so that it works from the refilled adapter.
        Utility.setCommonListViewHeightBasedOnChildren(lstv_hw);
    }
}
