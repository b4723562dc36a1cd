/*
 * Shows the bus recorded in the stored profile as two groups, bus details and driver details, in
 * an ExpandableListView with every group opened. setData reads the profile JSON from AppPrefrece,
 * builds ProfileGeneralChildData rows for each group, wraps them in ProfileGeneralParentData and
 * hands parentData to TransportationAdaptor. The order in onCreate matters: initialize creates
 * appPrefrece before setData reads it, and setView finds the list before setData fills it.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.TransportationAdaptor;
import com.lorvivo.global.Utility;
import com.lorvivo.model.ProfileGeneralChildData;
import com.lorvivo.model.ProfileGeneralParentData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored profile's school bus: the bus and its driver, as two open groups.
 */
public class TransportationActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    AppPrefrece appPrefrece;
    ImageView imgv_back;
    TextView txt_title;
    ExpandableListView expnd_lstv;
    /**
     * The groups in display order, bus details first and then driver details; filled only in
     * setData.
     */
    ArrayList<ProfileGeneralParentData> parentData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transportation);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        expnd_lstv = (ExpandableListView) findViewById(R.id.expnd_lstv);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.transportation_title));
        try {
            // Each getString below throws JSONException when its key is missing, which ends the
            // try block at that point. Groups already added stay and the rest are dropped; for
            // example, a profile without "driver_name" keeps only the bus group.
            JSONObject profile = appPrefrece.getProfile();
            // Paired rows use the second title/value pair; the adaptor hides the icon, so none is
            // given. ProfileGeneralParentData copies the rows, so the list is reused.
            ArrayList<ProfileGeneralChildData> childData = new ArrayList<>();
            childData.add(new ProfileGeneralChildData(getString(R.string.vehicle_no), profile.getString("vehicle_no"),
                    getString(R.string.registration_no), profile.getString("registration_no"), 0));
            // Route has no second pair, so its second title and value are empty strings.
            childData.add(new ProfileGeneralChildData(getString(R.string.route), profile.getString("route"), "", "", 0));
            childData.add(new ProfileGeneralChildData(getString(R.string.pickup_time), profile.getString("pickup_time"),
                    getString(R.string.drop_time), profile.getString("drop_time"), 0));
            parentData.add(new ProfileGeneralParentData(getString(R.string.bus_details), childData));

            childData.clear();
            // The driver rows use the profile keys "driver_name" and "driver_mobilenumber".
            childData.add(new ProfileGeneralChildData(getString(R.string.name), profile.getString("driver_name"), "", "", 0));
            childData.add(new ProfileGeneralChildData(getString(R.string.mobile_no), profile.getString("driver_mobilenumber"), "", "", 0));
            parentData.add(new ProfileGeneralParentData(getString(R.string.driver_details), childData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set even after a parse failure, so the screen shows a partial or empty
        // list rather than failing.
        expnd_lstv.setAdapter(new TransportationAdaptor(context, parentData));
        // Groups exist only once the adapter is attached, so expanding comes after setAdapter; the
        // loop opens both groups, or fewer after a parse failure.
        for (int i = 0; i < parentData.size(); i++) {
            expnd_lstv.expandGroup(i);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }
}
