/*
 * Shows the profile stored in preferences as grouped label and value rows in an expandable list,
 * and the is_general argument chooses which groups appear. initialize reads the flag and the
 * profile JSON and builds the adapter over parentData. setData then fills either three groups
 * (student, class teacher, parents) or one address group and notifies the adapter. Values are read
 * with JSONObject.getString, so a missing key, apart from the teacher's mobile, stops the filling
 * at that point.
 */
package com.lorvivo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorvivo.R;
import com.lorvivo.adaptor.ProfileGeneralAdaptor;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.ProfileGeneralChildData;
import com.lorvivo.model.ProfileGeneralParentData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    View view;
    /**
     * true shows the general groups and false the address group. It is read from the arguments in
     * initialize.
     */
    boolean is_general;
    ExpandableListView expnd_lstv;


    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    /**
     * When the stored profile cannot be parsed, this falls back to an empty object. The first
     * getString in either data method then throws, and no group is added.
     */
    JSONObject profile;

    ProfileGeneralAdaptor profileGeneralAdaptor;

    /**
     * Scratch list for one group's rows. It is cleared before each group is filled and then handed
     * to that group's ProfileGeneralParentData.
     */
    ArrayList<ProfileGeneralChildData> childData = new ArrayList<>();
    /**
     * The group list the adapter was built over. It is only appended to, once per setData call,
     * and setData runs only from onCreate.
     */
    ArrayList<ProfileGeneralParentData> parentData = new ArrayList<>();

    public ProfileFragment() {
    }

    /**
     * is_general is kept in the arguments, so a fragment that the system re-creates with the
     * no-argument constructor shows the same tab.
     */
    public ProfileFragment(boolean is_general) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_general", is_general);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_profile, null, false);
        setHasOptionsMenu(true);
        initialize();
        setView(view);
        // setView binds the adapter to expnd_lstv before setData adds groups, so
        // notifyDataSetChanged reaches a list that is already showing.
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
        // If the Bundle lacks the key, getBoolean returns false and the address group is shown.
        is_general = getArguments().getBoolean("is_general");

        profileGeneralAdaptor = new ProfileGeneralAdaptor(context, parentData);

        try {
            profile = appPrefrece.getProfile();
        } catch (JSONException e) {
            profile = new JSONObject();
        }
    }

    private void setView(View view) {
        expnd_lstv = (ExpandableListView) view.findViewById(R.id.expnd_lstv);

        expnd_lstv.setAdapter(profileGeneralAdaptor);
    }

    private void setData() {
        if (is_general) {
            generalDataSet();
        } else {
            addressDataSet();

        }
    }

    /**
     * Builds three groups in order: an untitled student group, the class teacher group, then the
     * parent group. The first student row pairs the GR number with the roll number, and later rows
     * leave the second label and value empty. The full name joins surname, name and father_name
     * with single spaces, so "A", "B" and "C" give "A B C". The parent mobile gets the "+91 - "
     * prefix.
     */
    private void generalDataSet() {
        try {

            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.gnrl_reg_nmbr), profile.getString("gr_number"),
                    context.getResources().getString(R.string.roll_no), profile.getString("roll_number"), R.drawable.film));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.full_name), profile.getString("surname") + " " + profile.getString("name") + " " + profile.getString("father_name"),
                    "", "", R.drawable.user_line));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.CLASS), profile.getString("standard"),
                    "", "", R.drawable.open_book_line));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.DIVISION), profile.getString("division"),
                    "", "", R.drawable.archive));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.dob), profile.getString("date_of_birth"),
                    "", "", R.drawable.calendar_empty_line));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.GENDER), profile.getString("gender"),
                    "", "", R.drawable.reuse));
            parentData.add(new ProfileGeneralParentData("", childData));


            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.name), profile.getString("teacher_name"),
                    "", "", R.drawable.user_fill));
            // Only teacher_mobile is optional: a missing value shows "-", and the parent group is
            // still built.
            try {
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("teacher_mobile"),
                        "", "", R.drawable.phone_call));
            } catch (Exception e) {
                childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), "-",
                        "", "", R.drawable.phone_call));
            }
            parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.cls_tchr_dtls), childData));


            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.father_name), profile.getString("father_name"),
                    "", "", R.drawable.user_fill));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mother_name), profile.getString("mother_name"),
                    "", "", R.drawable.woman));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), "+91 - " + profile.getString("mobile"),
                    "", "", R.drawable.phone_call));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.email), profile.getString("email"),
                    "", "", R.drawable.mail));
            parentData.add(new ProfileGeneralParentData(context.getResources().getString(R.string.parent_details), childData));
            profileGeneralAdaptor.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one untitled group with the address and the mobile number as stored, without the "+91
     * - " prefix used in the general tab. The address row passes single spaces for its second
     * label and value, where the other rows pass empty strings.
     */
    private void addressDataSet() {
        try {

            childData.clear();
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.address), profile.getString("address"),
                    " ", " ", R.drawable.placeholder));
            childData.add(new ProfileGeneralChildData(context.getResources().getString(R.string.mobile_no), profile.getString("mobile"),
                    "", "", R.drawable.phone_call));
            parentData.add(new ProfileGeneralParentData("", childData));
            profileGeneralAdaptor.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setLitionar() {
    }

    private void setColor() {
    }

    @Override
    public void onClick(View v) {
    }
}
