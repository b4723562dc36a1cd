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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvivo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exam's results, a row per subject. The exam object holds "examname": [{"name"}] (the tab title) and
 * "subjects": [{"subject", "marks", "total_marks"}].
 */
@SuppressLint("ValidFragment")
public class ExamiantionFragment extends Fragment {

    View view;
    LinearLayout ll_subjects;
    LayoutInflater inflater;
    JSONObject exam;

    public ExamiantionFragment() {
    }

    /**
     * title and position are accepted as ResultActivity passes them; the page reads only the exam,
     * kept as text in the arguments so a fragment that the system re-creates with the no-argument
     * constructor gets it back.
     */
    public ExamiantionFragment(String title, int position, JSONObject exam) {
        Bundle arguments = new Bundle();
        arguments.putString("exam", exam.toString());
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_examination, null, false);
        setView(view);
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    private void setView(View view) {
        ll_subjects = (LinearLayout) view.findViewById(R.id.ll_subjects);
    }

    private void setData() {
        try {
            exam = new JSONObject(getArguments().getString("exam"));
            JSONArray subjects = exam.getJSONArray("subjects");
            for (int i = 0; i < subjects.length(); i++) {
                JSONObject subject = subjects.getJSONObject(i);
                View row = inflater.inflate(R.layout.row_examination, ll_subjects, false);
                ((TextView) row.findViewById(R.id.txt_subject)).setText(subject.getString("subject"));
                ((TextView) row.findViewById(R.id.txt_marks)).setText(subject.getString("marks") + " / " + subject.getString("total_marks"));
                ll_subjects.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
