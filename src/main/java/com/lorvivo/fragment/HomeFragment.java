/*
 * Builds the home dashboard: a fixed grid of fifteen tiles that open feature screens, a menu icon
 * that opens the host's drawer, and a switch that stores a language flag and applies it through
 * MainActivity. The layout is inflated once in onCreate and wired there, and onCreateView hands
 * back the same view unchanged. Logout is a chain of steps: a network check, a confirmation
 * dialog, a deleteDevice call, then a deleteMobileDevice call. After that the stored preferences
 * are cleared and LoginActivity replaces MainActivity. One progress dialog field spans both calls,
 * and the count passed to errDialogTryAgain picks which call a retry starts from.
 */
package com.lorvivo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvivo.R;
import com.lorvivo.activity.CircularsActivity;
import com.lorvivo.activity.ClassTimetableActivity;
import com.lorvivo.activity.CourseListActivity;
import com.lorvivo.activity.DailyAttendanceActivity;
import com.lorvivo.activity.DailyQuotesActivity;
import com.lorvivo.activity.EventsActivity;
import com.lorvivo.activity.GalleryActivity;
import com.lorvivo.activity.HomeworkActivity;
import com.lorvivo.activity.LoginActivity;
import com.lorvivo.activity.MainActivity;
import com.lorvivo.activity.MyProfileActivity;
import com.lorvivo.activity.NoteListActivity;
import com.lorvivo.activity.ResultActivity;
import com.lorvivo.activity.SocialActivity;
import com.lorvivo.activity.TeacherRemarkActivity;
import com.lorvivo.activity.TransportationActivity;
import com.lorvivo.adaptor.DashboardBottomAdapter;
import com.lorvivo.api.APIResponse;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.MenuData;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate and returned as is by every onCreateView call, so the widgets and
     * listeners are bound only once per fragment instance.
     */
    View view;
    ImageView imgv_menu;
    TextView txt_title;
    LinearLayout ll_attendance, ll_homework, ll_notes, ll_remark;
    GridView grdv_bottom;
    SwitchCompat switch_compat;

    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    DashboardBottomAdapter dashboardBottomAdapter;
    DisplayImageOptions displayImageOptions;
    ImageLoader imageLoader;

    /**
     * Shared by both logout requests: it is opened in apiCallingLogout and stays up through
     * callDeleteMobileDevice. Every outcome of either request dismisses it.
     */
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent and attachToRoot false, so its root view's XML
        // layout params are not resolved against a container here.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_home, null, false);
        setHasOptionsMenu(true);
        // initialize must run first, because it sets the context and the preference store that
        // setData and setColor use. setView must find the widgets before setData fills them and
        // setLitionar attaches listeners to them.
        initialize();
        setView(view);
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

        // getInstance returns the library's shared loader, which is set up here with the library's
        // default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // The same page_bag drawable is used for an empty URI, while loading and on failure.
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
        // alpha.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.page_bag)
                .showImageOnLoading(R.drawable.page_bag)
                .showImageOnFail(R.drawable.page_bag)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setView(View view) {
        imgv_menu = (ImageView) view.findViewById(R.id.imgv_menu);
        txt_title = (TextView) view.findViewById(R.id.txt_title);

        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);
        ll_homework = (LinearLayout) view.findViewById(R.id.ll_homework);
        ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
        ll_notes = (LinearLayout) view.findViewById(R.id.ll_notes);

        grdv_bottom = (GridView) view.findViewById(R.id.grdv_bottom);
        switch_compat = (SwitchCompat) view.findViewById(R.id.switch_compat);
    }

    private void setData() {
        // The tiles follow the position checks in setLitionar: 0 is the profile, 14 is logout.
        ArrayList<MenuData> tiles = new ArrayList<>();
        tiles.add(new MenuData(context.getResources().getString(R.string.my_profile), R.drawable.user_fill, context.getResources().getColor(R.color.theme)));
        tiles.add(new MenuData(context.getResources().getString(R.string.Attendance), R.drawable.attandance_color, context.getResources().getColor(R.color.color_attendance)));
        tiles.add(new MenuData(context.getResources().getString(R.string.circular_title), R.drawable.menu_circular, context.getResources().getColor(R.color.notice)));
        tiles.add(new MenuData(context.getResources().getString(R.string.Homework), R.drawable.homework_color, context.getResources().getColor(R.color.notice)));
        tiles.add(new MenuData(context.getResources().getString(R.string.AcademicCourse), R.drawable.menu_academic_course, context.getResources().getColor(R.color.theme)));
        tiles.add(new MenuData(context.getResources().getString(R.string.transportation_title), R.drawable.menu_transportation, context.getResources().getColor(R.color.transportation)));
        tiles.add(new MenuData(context.getResources().getString(R.string.DailyEvents), R.drawable.menu_events, context.getResources().getColor(R.color.events)));
        tiles.add(new MenuData(context.getResources().getString(R.string.Remarks), R.drawable.remarks_color, context.getResources().getColor(R.color.notice)));
        tiles.add(new MenuData(context.getResources().getString(R.string.class_timetable_title), R.drawable.menu_timetable, context.getResources().getColor(R.color.Timetable)));
        tiles.add(new MenuData(context.getResources().getString(R.string.Notes), R.drawable.notes_color, context.getResources().getColor(R.color.notice)));
        tiles.add(new MenuData(context.getResources().getString(R.string.examination_title), R.drawable.menu_exam, context.getResources().getColor(R.color.Results)));
        tiles.add(new MenuData(context.getResources().getString(R.string.gallery), R.drawable.menu_galary, context.getResources().getColor(R.color.Gallery)));
        tiles.add(new MenuData(context.getResources().getString(R.string.DailyQuotes), R.drawable.menu_daily_quotes, context.getResources().getColor(R.color.theme)));
        tiles.add(new MenuData(context.getResources().getString(R.string.social_title), R.drawable.menu_social, context.getResources().getColor(R.color.Media)));
        tiles.add(new MenuData(context.getResources().getString(R.string.logout), R.drawable.logout, context.getResources().getColor(R.color.Logout)));
        dashboardBottomAdapter = new DashboardBottomAdapter(context, tiles);
        grdv_bottom.setAdapter(dashboardBottomAdapter);
        // The switch is set from the stored flag before setLitionar attaches its change listener,
        // so this initial setChecked neither writes the flag back nor calls setLanguageMy.
        if (appPrefrece.getIsGujrati()){
            switch_compat.setChecked(true);
        }else {
            switch_compat.setChecked(false);
        }
    }

    private void setLitionar() {
        imgv_menu.setOnClickListener(this);

        ll_attendance.setOnClickListener(this);
        ll_homework.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        ll_notes.setOnClickListener(this);

        // Each position from 0 to 13 opens one screen through Utility.gotoNext. Only 14 needs a
        // connection before it goes on, and any position without a branch does nothing.
        grdv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Utility.gotoNext(context, MyProfileActivity.class);
                }else if (position == 1) {
                    Utility.gotoNext(context, DailyAttendanceActivity.class);
                }else if (position == 2) {
                    Utility.gotoNext(context, CircularsActivity.class);
                }else if (position == 3) {
                    Utility.gotoNext(context, HomeworkActivity.class);
                }else if (position == 4) {
                    Utility.gotoNext(context, CourseListActivity.class);
                }else if (position == 5) {
                    Utility.gotoNext(context, TransportationActivity.class);
                }else if (position == 6) {
                    Utility.gotoNext(context, EventsActivity.class);
                }else if (position == 7) {
                    Utility.gotoNext(context, TeacherRemarkActivity.class);
                }else if (position == 8) {
                    Utility.gotoNext(context, ClassTimetableActivity.class);
                }else if (position == 9) {
                    Utility.gotoNext(context, NoteListActivity.class);
                }else if (position == 10) {
                    Utility.gotoNext(context, ResultActivity.class);
                }else if (position == 11) {
                    Utility.gotoNext(context, GalleryActivity.class);
                }else if (position == 12) {
                    Utility.gotoNext(context, DailyQuotesActivity.class);
                }else if (position == 13) {
                    Utility.gotoNext(context, SocialActivity.class);
                }else if (position == 14) {
                    // The connection is checked before the confirmation dialog appears. Without
                    // one, only the network error dialog is shown and no request is started.
                    if (Utility.isNetworkAvailable(context)) {
                        setLogut();
                    } else {
                        Utility.errDialog(context.getResources().getString(R.string.network), context);
                    }
                }
            }
        });

        // The new state is stored before setLanguageMy runs, because that method reads the flag
        // back from appPrefrece rather than taking the boolean.
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appPrefrece.setIsGujrati(b);
                setLanguageMy();
            }
        });
    }

    /**
     * Shows a confirmation dialog. Yes starts apiCallingLogout and then closes the dialog; No only
     * closes it. It needs the context set in initialize.
     */
    public void setLogut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        builder.setMessage(context.getResources().getString(R.string.logout_permission));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                apiCallingLogout();
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * First logout step. It sends the stored student id and the saved token to deleteDevice. Only
     * a response whose type matches the expected word, ignoring case, moves on to
     * callDeleteMobileDevice. Any other type, or a response without a type field, only closes the
     * progress dialog and shows no message. A transport failure offers a retry from this step with
     * count 0.
     */
    private void apiCallingLogout() {
        pd = Utility.showProgressDialog(context);
        // The token is read from the private "ah_firebase" preferences under "regId". If nothing
        // was stored there, an empty string is sent.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("regId", "");
        apiServer.deleteDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getString throws JSONException when "type" is missing. The catch below then
                    // dismisses the progress dialog as well.
                    if (response.getString("type").equalsIgnoreCase("sucess")) {
                        callDeleteMobileDevice();
                    } else {
                        Utility.dismissProgressDialog(pd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(0, false);
            }
        }, appPrefrece.getMultiStudId(), token);

    }

    /**
     * Second logout step, keyed by the device id from Utility. Any success response ends the
     * logout, whatever its body holds. A failure offers a retry with count 1, which restarts here
     * and does not repeat deleteDevice.
     */
    private void callDeleteMobileDevice() {
        apiServer.deleteMobileDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                // Preferences are cleared before LoginActivity starts. MainActivity is then
                // finished through its shared instance, so Back cannot return to the signed-in
                // screens.
                appPrefrece.remove();
                Utility.gotoNext(context, LoginActivity.class);
                MainActivity.getInstance().finish();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(1, false);
            }
        }, Utility.getDeviceId(context));
    }

    /**
     * Tints the menu icon with white_image. It needs imgv_menu from setView and the context from
     * initialize.
     */
    private void setColor() {
        imgv_menu.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        // This is a reference comparison with the stored field, so only the menu icon itself
        // matches.
        if (v == imgv_menu) {
            MainActivity.getInstance().setDrawer();
        }
    }

    /**
     * Turns the stored flag into a language code, "gu" when it is set and "en" otherwise, and
     * passes it to MainActivity's shared instance.
     */
    public void setLanguageMy() {
        if (appPrefrece.getIsGujrati()) {
            MainActivity.getInstance().setLanguage("gu");
        } else {
            MainActivity.getInstance().setLanguage("en");
        }
    }

    /**
     * count picks the retry step: 0 repeats apiCallingLogout and any other value repeats
     * callDeleteMobileDevice. isNetwork only switches the message between the network text and the
     * server text. The dialog is not cancelable, so the user must choose OK, which only closes it,
     * or Try again.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The connection is checked again before any retry, so a retry never starts a
                // request while offline.
                if (Utility.isNetworkAvailable(context)) {
                    if (count == 0) {
                        apiCallingLogout();
                    } else {
                        callDeleteMobileDevice();
                    }
                } else {
                    // With no network the dialog is shown again with the network message; the
                    // retry target is kept.
                    errDialogTryAgain(count, true);
                }
            }
        });
        builder.show();
    }
}
