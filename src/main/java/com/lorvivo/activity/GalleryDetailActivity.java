/*
 * Shows the images of one Gallery, received in the Intent under "obj", in a ViewPager, with the
 * gallery title and previous and next arrows. initialize reads the Gallery and builds the pager
 * adapter from its getGallerySubs. setData attaches that adapter. onPageSelected stores the
 * current page in position_m, and the arrow handlers move one page from there.
 */
package com.lorvivo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvivo.R;
import com.lorvivo.adaptor.GalleryPagerAdapter;
import com.lorvivo.api.APIServer;
import com.lorvivo.global.Utility;
import com.lorvivo.model.Gallery;
import com.lorvivo.sharedPrefrence.AppPrefrece;

public class GalleryDetailActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView imgv_back, imgv_next, imgv_prev;
    ViewPager vpgr_img;
    GalleryPagerAdapter galleryPagerAdapter;
    TextView txt_title;
    Gallery gallery;
    AppPrefrece appPrefrece;
    APIServer apiServer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
    }

    private void initialize() {
        context = GalleryDetailActivity.this;
        Utility.crashLytics(context);
        Utility.setStatusColor(GalleryDetailActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        // The caller must put a Gallery under "obj". Without one this is null and the next line
        // throws.
        gallery = (Gallery) getIntent().getSerializableExtra("obj");
        // One pager item per element of getGallerySubs, managed through the support
        // FragmentManager.
        galleryPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), gallery.getGallerySubs());
    }

    private void setView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_next = (ImageView) findViewById(R.id.imgv_next);
        imgv_prev = (ImageView) findViewById(R.id.imgv_prev);
        vpgr_img = (ViewPager) findViewById(R.id.vpgr_img);
    }

    private void setData() {
        txt_title.setText(gallery.getTitle());
        vpgr_img.setAdapter(galleryPagerAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        imgv_next.setOnClickListener(this);
        imgv_prev.setOnClickListener(this);
        vpgr_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The only place position_m is updated. Swipes and arrow taps both end up here.
                position_m = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setColor() {
        // The back and arrow icons are tinted with white_image.
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_prev.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_next.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == imgv_prev) {
            previous();
        } else if (view == imgv_next) {
            next();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Current pager page. It starts at 0, matching the pager's first page.
     */
    int position_m = 0;

    @Override
    public void onBackPressed() {
        // Runs the default back handling and then Utility.gotoBack on this context.
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    private void previous() {
        // On the first page nothing happens, so the pager never goes below 0.
        if (position_m > 0) {
            vpgr_img.setCurrentItem(position_m - 1);
        }
    }

    private void next() {
        if (position_m < galleryPagerAdapter.getCount()) {
            vpgr_img.setCurrentItem(position_m + 1);
        }
    }
}
