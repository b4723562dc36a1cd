/*
 * Shows a list of remarks handed in through the constructor, with a "no data" text in place of the
 * list when it is empty, and opens a detail screen when a row is tapped. The layout is inflated
 * once in onCreate and the same view is returned from onCreateView. onCreate then runs initialize,
 * setView, setData and setLitionar in that order, because each step uses fields the step before it
 * filled. The adapter and the click handler read the same remarksData list, so a clicked position
 * always refers to the row that was shown.
 */
package com.lorvivo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.lorvivo.activity.RemarksDetailActivity;
import com.lorvivo.adaptor.TeacherRemarksAdapter;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.CricularData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

/**
 * The list arrives through the constructor, which keeps it in the arguments, so a fragment that
 * the system re-creates with the no-argument constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class TeacherRemarksFragment extends Fragment implements View.OnClickListener {

    View view;
    ListView lstv_remark;
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    TeacherRemarksAdapter teacherRemarksAdapter;
    /**
     * The adapter is given this exact list object, so it is cleared and refilled in place rather
     * than replaced; a new list would not reach the adapter.
     */
    ArrayList<CricularData> remarksData = new ArrayList<>();
    boolean is_apprivation = false;
    TextView txt_no_hw;

    public TeacherRemarksFragment() {
    }

    public TeacherRemarksFragment(ArrayList<CricularData> data, boolean is_apprivation) {
        Bundle arguments = new Bundle();
        // The list is copied into the arguments, so items the caller later adds or removes do not
        // change them; a null list fails here with a NullPointerException.
        arguments.putSerializable("data", new ArrayList<>(data));
        arguments.putBoolean("is_apprivation", is_apprivation);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here rather than in onCreateView so that the setup calls below can
        // find child views; inflating with no parent means no container layout params are applied.
        view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_teacher_remarks, null, false);

        setHasOptionsMenu(true);
        // The order matters: initialize creates the adapter that setView attaches, and setView
        // finds the views that setData and setLitionar touch, so any other order would hit null
        // fields.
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
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // This needs arguments set by the two-argument constructor or restored by the system;
        // getArguments() is null otherwise, and this line would throw.
        is_apprivation = getArguments().getBoolean("is_apprivation");
        remarksData.clear();
        remarksData.addAll((ArrayList<CricularData>) getArguments().getSerializable("data"));
        teacherRemarksAdapter = new TeacherRemarksAdapter(context, remarksData, is_apprivation);
    }

    private void setView(View view) {
        lstv_remark = (ListView) view.findViewById(R.id.lstv_remark);
        txt_no_hw = (TextView) view.findViewById(R.id.txt_no_hw);

        lstv_remark.setAdapter(teacherRemarksAdapter);
    }

    private void setData() {
        // For example, an empty argument list shows txt_no_hw and removes the list from the layout
        // with GONE; one or more remarks reverse this.
        if (remarksData.isEmpty()) {
            txt_no_hw.setVisibility(View.VISIBLE);
            lstv_remark.setVisibility(View.GONE);
        } else {
            lstv_remark.setVisibility(View.VISIBLE);
            txt_no_hw.setVisibility(View.GONE);
        }

        // Both branches only refresh the adapter; the flag's real effect on display is passed to
        // the adapter in initialize and to the detail screen on click.
        if (is_apprivation) {
            apprivationDataSet();
        } else {
            complainDataSet();
        }
    }

    private void apprivationDataSet() {
        teacherRemarksAdapter.notifyDataSetChanged();
    }

    private void complainDataSet() {
        teacherRemarksAdapter.notifyDataSetChanged();
    }

    private void setLitionar() {
        lstv_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, RemarksDetailActivity.class);
                intent.putExtra("is_apprivation", is_apprivation);
                // Position i indexes remarksData directly, which is valid because the adapter was
                // built over that same list.
                intent.putExtra("remark", remarksData.get(i));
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
}
