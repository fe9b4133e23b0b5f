/*
 * Feeds a ViewPager with one VenueMultipleImagesFragment per ImageBean. Each fragment is built
 * with arguments holding its image URL, its index and the whole image list, and the
 * FragmentStatePagerAdapter base saves and restores pages as the pager moves.
 */
package com.bellania.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bellania.VenueMultipleImagesFragment;
import com.bellania.dataobjects.ImageBean;

import java.util.ArrayList;

public class ImagesPagerAdapter extends FragmentStatePagerAdapter {


    private ArrayList<ImageBean> imagesArrayList;

    public ImagesPagerAdapter(FragmentManager fragmentManager, ArrayList<ImageBean> imagesArrayList) {
        super(fragmentManager);
        this.imagesArrayList = imagesArrayList;

    }

    /**
     * Each page receives the full list as a Serializable argument along with its own index and
     * mobile image URL.
     */
    public Fragment getItem(int position) {
        Fragment fragment = new VenueMultipleImagesFragment();
        Bundle args = new Bundle();
        args.putString("image_url", imagesArrayList.get(position).getImgMobileImage());
        args.putInt("image_pos", position);
        args.putSerializable("images_array", imagesArrayList);

        fragment.setArguments(args);
        return fragment;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public int getCount() {
        return imagesArrayList.size();
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as gone when notifyDataSetChanged is
     * called. All pages are then rebuilt from the current list instead of being kept.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
