package com.lorvivo.global;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.lorvivo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.fabric.sdk.android.Fabric;

/**
 * Helpers shared by the screens: dialogs, screen changes, dates, list heights, files and facts
 * about the device and the app.
 */
public class Utility {

    // The server's date format.
    public static SimpleDateFormat inputFormate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    // Some failure paths dismiss a dialog that was never shown.
    public static void dismissProgressDialog(ProgressDialog pd) {
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    public static void gotoNext(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    public static void gotoBack(Context context) {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void errDialog(String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.alert)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void crashLytics(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    public static void setStatusColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme));
    }

    public static DisplayImageOptions getProfileImageOptions() {
        return imageOptions(R.drawable.user_fill);
    }

    public static DisplayImageOptions getImageOptions() {
        return imageOptions(R.drawable.placeholder);
    }

    // The placeholder shows while loading, for an empty URL and when loading fails.
    private static DisplayImageOptions imageOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    // "2026-12-17" -> "17 Dec 2026"; a date that cannot be read is returned as it is.
    public static String setDateMainFormate(String date) {
        return reformat(date, "dd MMM yyyy");
    }

    // A server date as "dd-MM", to compare with getCurrentDateMonth.
    public static String dateMonthFormateBirthday(String date) {
        return reformat(date, "dd-MM");
    }

    private static String reformat(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(inputFormate1.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String getCurrentDate() {
        return inputFormate1.format(new Date());
    }

    public static String getCurrentDateTimeServerFormate() {
        return today("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentYear() {
        return today("yyyy");
    }

    public static String getCurrentDateMonth() {
        return today("dd-MM");
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Sets the list's height to that of all its rows, so it shows them all inside a scrolling
     * parent.
     */
    public static void setCommonListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            height += measureHeight(adapter.getView(i, null, listView), width);
        }
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        setHeight(listView, height);
    }

    // The same for a grid of the given number of columns: each row is as tall as its tallest cell.
    public static void setNewGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        int width = (gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight()
                - gridView.getHorizontalSpacing() * (columns - 1)) / columns;
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = 0;
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int i = row * columns; i < Math.min(adapter.getCount(), (row + 1) * columns); i++) {
                rowHeight = Math.max(rowHeight, measureHeight(adapter.getView(i, null, gridView), width));
            }
            height += rowHeight;
        }
        height += gridView.getVerticalSpacing() * Math.max(0, rows - 1);
        setHeight(gridView, height);
    }

    // Before the first layout the width is not known yet, and the row is measured unbounded.
    private static int measureHeight(View item, int width) {
        item.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void setHeight(View view, int contentHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = contentHeight + view.getPaddingTop() + view.getPaddingBottom();
        view.setLayoutParams(params);
    }

    // The app's own external folder, without a trailing slash.
    public static String getAppPath() {
        return GlobalAppConfiguration.app.getExternalFilesDir(null).getPath();
    }

    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    // "a/b.jpg" -> "jpg"
    public static String fileExt(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * Whether files may be written to getAppPath. The app's own folder needs no permission from
     * KitKat on; before that, write access is asked for and false returned until it is granted.
     */
    public static boolean checkAndRequestPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    // "2.1.0" -> 210, comparable with the server's version written the same way.
    public static int getVersionNameInteger(Context context) {
        return Integer.parseInt(packageInfo(context).versionName.replace(".", ""));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // Opens the app's store page in the store app, or in the browser when there is none.
    public static void rateApp(Context context) {
        String id = "details?id=" + context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + id)));
        }
    }
}
