/*
 * Fetches the albums, each with its list of image URLs, and shows them in a grid through the inner
 * adapter. The activity and the adapter share the galleries list. The callback rebuilds that list
 * and notifies the adapter, and a tap uses the same index to open the detail screen. Request
 * failures open a retry dialog that checks the network again before fetching.
 */
package com.lorvivo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.api.APIResponseArray;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Gallery;
import com.lorvivo.model.GallerySub;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's albums, each shown with its first picture. A tap opens GalleryDetailActivity with
 * the Gallery as "obj".
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    APIServer apiServer;
    ProgressDialog pd;
    ImageView imgv_back;
    TextView txt_title;
    GridView grdv_gallery;
    GalleryAdapter galleryAdapter;
    /**
     * Read directly by GalleryAdapter and by the item click listener, so a grid position always
     * points into this list.
     */
    ArrayList<Gallery> galleries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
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
        apiServer = new APIServer(context);
        galleryAdapter = new GalleryAdapter();
    }

    private void setView() {
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        grdv_gallery = (GridView) findViewById(R.id.grdv_gallery);
    }

    private void setData() {
        txt_title.setText(context.getResources().getString(R.string.gallery));
        grdv_gallery.setAdapter(galleryAdapter);
        if (Utility.isNetworkAvailable(context)) {
            getGallery();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        grdv_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, GalleryDetailActivity.class);
                // i is the grid position, which matches the galleries index because the adapter
                // reports galleries.size() as its count. The whole Gallery, including its image
                // list, goes into the extra.
                intent.putExtra("obj", galleries.get(i));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    private void getGallery() {
        pd = Utility.showProgressDialog(context);
        apiServer.getGallery(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                Utility.dismissProgressDialog(pd);
                // Cleared before parsing, so a retry does not repeat albums.
                galleries.clear();
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject album = array.getJSONObject(i);
                        // Each album must have an "images" array. For example, an album with
                        // entries whose URLs are a and b becomes a Gallery holding [a, b], and a
                        // is shown as its cell image.
                        JSONArray images = album.getJSONArray("images");
                        ArrayList<GallerySub> gallerySubs = new ArrayList<>();
                        for (int j = 0; j < images.length(); j++) {
                            gallerySubs.add(new GallerySub(images.getJSONObject(j).getString("url")));
                        }
                        galleries.add(new Gallery(album.getString("title"), gallerySubs));
                    }
                } catch (JSONException e) {
                    // A bad album ends the loop. Albums parsed before it are kept and shown.
                    e.printStackTrace();
                }
                // There is no empty-view text on this screen, so an empty reply just leaves the
                // grid blank.
                galleryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                // A server failure shows the try_again_server message, and Try again calls
                // getGallery again.
                errDialogTryAgain(0, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the screen below and then calls Utility.gotoBack, instead of restarting
        // the dashboard.
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * OK closes the dialog. Try again checks the network again, then either fetches or opens a new
     * dialog with the network message.
     */
    public void errDialogTryAgain(final int count, final boolean isNetwork) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNetwork)
            builder.setMessage(context.getResources().getString(R.string.network));
        else
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    getGallery();
                } else
                    errDialogTryAgain(count, true);
            }
        });
        builder.show();
    }

    /**
     * One cell an album: its first picture and its title.
     */
    class GalleryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return galleries.size();
        }

        @Override
        public Object getItem(int position) {
            return galleries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since albums carry no id here.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused, and both its title and its image are set again below, so
            // it never keeps a previous album's content.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_gallery, parent, false);
            }
            ArrayList<GallerySub> gallerySubs = galleries.get(position).getGallerySubs();
            ((TextView) view.findViewById(R.id.txt_title)).setText(galleries.get(position).getTitle());
            // An album without pictures gets the options' image for an empty URI.
            ImageLoader.getInstance().displayImage(gallerySubs.isEmpty() ? null : gallerySubs.get(0).getUrl(),
                    (ImageView) view.findViewById(R.id.imgv_image), Utility.getImageOptions());
            // The same view is returned whether it was inflated or recycled.
            return view;
        }
    }
}
