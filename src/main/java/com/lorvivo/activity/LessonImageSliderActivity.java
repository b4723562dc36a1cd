/*
 * Pages through the GallerySub list passed as "obj", opening at the index in the "position" extra.
 * The title shows the current page in "[current/total]" form. position_m follows the pager through
 * onPageSelected, and the prev and next buttons move the pager one page relative to it.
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
import com.lorvivo.model.GallerySub;
import com.lorvivo.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

public class LessonImageSliderActivity extends BaseActivity implements View.OnClickListener{
    Context context;
    APIServer apiServer;
    AppPrefrece appPrefrece;

    /**
     * Zero-based index of the page shown, changed only by onPageSelected.
     */
    int position_m=0;


    // UI
    TextView txt_title;
    ImageView imgv_next,imgv_prev,imgv_back;
    ViewPager vpgr_img;


    GalleryPagerAdapter galleryPagerAdapter;


   ArrayList<GallerySub> gallerySubs=new ArrayList<>();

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
        context=this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer=new APIServer(context);
        appPrefrece=new AppPrefrece(context);
        // The adapter below is built over this same list, so the title total and the page count
        // come from one source.
        gallerySubs= (ArrayList<GallerySub>) getIntent().getSerializableExtra("obj");

        galleryPagerAdapter=new GalleryPagerAdapter(getSupportFragmentManager(),gallerySubs);
    }

    private void setView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        imgv_next = (ImageView) findViewById(R.id.imgv_next);
        imgv_prev = (ImageView) findViewById(R.id.imgv_prev);
        vpgr_img = (ViewPager) findViewById(R.id.vpgr_img);

    }

    private void setData() {

        // One-based for display: opening at position 2 of 5 images gives "[3/5]".
        txt_title.setText("["+(getIntent().getIntExtra("position",0)+1)+"/"+gallerySubs.size()+"]");


        vpgr_img.setAdapter(galleryPagerAdapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        imgv_next.setOnClickListener(this);
        imgv_prev.setOnClickListener(this);


        vpgr_img.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                position_m=position;
                txt_title.setText("["+(position_m+1)+"/"+gallerySubs.size()+"]");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is registered before this jump, so opening at position 3 sets position_m to
        // 3 and the title to "[4/N]"; at position 0 the page does not change and position_m keeps
        // its value of 0.
        vpgr_img.setCurrentItem(getIntent().getIntExtra("position",0));

    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_prev.setColorFilter(context.getResources().getColor(R.color.white_image));
        imgv_next.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {

        if (v == imgv_back) {
            onBackPressed();
        }else if(v==imgv_prev){
            previous();
        }else if(v==imgv_next){
           next();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    private void previous() {
        // On the first page there is nothing before it, so the click does nothing.
        if(position_m>0){
         vpgr_img.setCurrentItem(position_m-1);
        }
    }

    private void next() {
        // ViewPager clamps an index past the last page, so on the last page this call leaves the
        // pager where it is.
        if(position_m<galleryPagerAdapter.getCount()){
            vpgr_img.setCurrentItem(position_m+1);
        }
    }


}
