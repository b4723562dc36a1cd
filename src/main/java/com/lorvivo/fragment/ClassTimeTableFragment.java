package com.lorvivo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvivo.R;
import com.lorvivo.adaptor.ClassTimetableAdapter;
import com.lorvivo.model.ClassTimetable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day's periods. Each element of the day's array holds start_time, end_time, subject,
 * class_name and teacher_name.
 */
@SuppressLint("ValidFragment")
public class ClassTimeTableFragment extends Fragment {

    View view;
    ListView lstv_timetable;
    Context context;
    JSONArray periods;
    ArrayList<ClassTimetable> timetables = new ArrayList<>();
    ClassTimetableAdapter classTimetableAdapter;

    public ClassTimeTableFragment() {
    }

    /**
     * The day's array is kept as text in the arguments, so a fragment that the system re-creates
     * with the no-argument constructor gets it back.
     */
    public ClassTimeTableFragment(JSONArray periods) {
        Bundle arguments = new Bundle();
        arguments.putString("periods", periods.toString());
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_class_timetable, null, false);
        initialize();
        setView(view);
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    private void initialize() {
        context = getContext();
        classTimetableAdapter = new ClassTimetableAdapter(context, timetables);
    }

    private void setView(View view) {
        lstv_timetable = (ListView) view.findViewById(R.id.lstv_timetable);
        // A day without periods shows the empty text instead of the list.
        lstv_timetable.setEmptyView(view.findViewById(R.id.txt_no_period));
        lstv_timetable.setAdapter(classTimetableAdapter);
    }

    private void setData() {
        // ClassTimetableActivity hands back this same fragment, so onCreate can run again: start empty.
        timetables.clear();
        try {
            periods = new JSONArray(getArguments().getString("periods"));
            for (int i = 0; i < periods.length(); i++) {
                JSONObject period = periods.getJSONObject(i);
                timetables.add(new ClassTimetable(period.getString("start_time"), period.getString("end_time"),
                        period.getString("subject"), period.getString("class_name"), period.getString("teacher_name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        classTimetableAdapter.notifyDataSetChanged();
    }
}
