/*
 * Feeds a ViewPager with one GalleryPageFragment per GallerySub. getItem builds a new fragment
 * whose arguments carry the picture URL, and the fragment's onCreateView inflates a single
 * ImageView and asks the shared ImageLoader to fill it. FragmentStatePagerAdapter destroys pages
 * that are out of use and keeps their saved state, so pages are created again as the user swipes
 * back to them.
 */
package com.lorvivo.adaptor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvivo.R;
import com.lorvivo.global.Utility;
import com.lorvivo.model.GallerySub;

import java.util.ArrayList;

/**
 * One page per picture; each page loads its picture by URL.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<GallerySub> list;

    public GalleryPagerAdapter(FragmentManager fm, ArrayList<GallerySub> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The URL goes in the arguments, so a page rebuilt by the pager still knows its picture.
        Bundle bundle = new Bundle();
        bundle.putString("url", list.get(position).getUrl());
        GalleryPageFragment fragment = new GalleryPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Public and static, so the system can re-create it from its class name with the no-argument
     * constructor.
     */
    public static class GalleryPageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout's root must be the ImageView itself, since it is cast directly;
            // attachToRoot false leaves adding it to the pager.
            ImageView imgv_image = (ImageView) inflater.inflate(R.layout.fragment_gallery_page, container, false);
            ImageLoader.getInstance().displayImage(getArguments().getString("url"), imgv_image, Utility.getImageOptions());
            return imgv_image;
        }
    }
}
