/*
 * Feeds a view pager with one BannerImageFragment per recommendation item, passing the item as the
 * serializable argument image; the state adapter lets pages that leave the screen be destroyed and
 * their state restored later.
 */
package com.weltetia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.weltetia.model.response.HomeRecommendResult;

import java.util.ArrayList;

public class BannerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<HomeRecommendResult.HomeRecommendItem> mRecList;

    public BannerAdapter(FragmentManager fm, ArrayList<HomeRecommendResult.HomeRecommendItem> recList) {
        super(fm);
        mRecList = recList;
    }

    @Override
    public Fragment getItem(int position) {
        BannerImageFragment imageFragment = new BannerImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("image",mRecList.get(position));
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is never asked to read it.
        return mRecList == null ? 0 : mRecList.size();
    }
}
