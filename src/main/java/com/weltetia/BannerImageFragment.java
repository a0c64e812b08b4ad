/*
 * Shows one banner image in a pager page. After the activity is created, it reads its item from
 * the arguments, loads the picture through the hosting MainActivity's image fetcher, and shows an
 * animated loading view while loading. A tap opens the item's target page if the banner has not
 * expired and logs the tap. The item is written back to the bundle on save, and pending image work
 * is cancelled on destroy.
 */
package com.weltetia;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltetia.model.response.HomeRecommendResult;
import com.weltetia.utils.BaseFragment;
import com.weltetia.utils.DateTimeUtils;
import com.weltetia.utils.StatisticsUtils;
import com.weltetia.utils.UELogUtils;
import com.weltetia.utils.cache.ImageWorker;
import com.weltetia.utils.inject.From;
import com.weltetia.view.LoadingViewInPicture;
import com.zaltavel.R;

public class BannerImageFragment extends BaseFragment {
    @From(R.id.imageview)
    private ImageView imageView;
    @From(R.id.loading)
    private LoadingViewInPicture loadingView;
    private ImageWorker mImageFetcher;
    private HomeRecommendResult.HomeRecommendItem mImg;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the key image, the same key BannerAdapter writes and onSaveInstanceState writes
        // back.
        mImg = (HomeRecommendResult.HomeRecommendItem) myBundle.getSerializable("image");
        // The host must be MainActivity, otherwise this cast throws.
        mImageFetcher = ((MainActivity) getActivity()).getImageFetcher();
        if (mImg != null) {
            // The loading view is hidden on success; a stopped load leaves it in whatever state it
            // already had.
            mImageFetcher.loadImage(mImg.imgUrl, imageView, true, new ImageWorker.LoadCallback() {
                @Override
                public void onImageLoadSucceeded(Object data) {
                    loadingView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onImageLoadStopped(Object data) {

                }

                @Override
                public void onImageLoadStarted(Object data) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.VISIBLE);
                            ((AnimationDrawable) loadingView.getDrawable()).start();
                        }
                    });
                }
            });
            // The click listener is attached only when an item exists, so onClick can read mImg's
            // fields.
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only while the end time is not before now; a banner that ended yesterday is ignored
        // when tapped.
        if(!DateTimeUtils.getCalendar(mImg.endTime).before(DateTimeUtils.getCurrentDateTime())) {
            // Any exception from opening the page or logging is caught and dropped, so a failure
            // ends the tap silently.
            try {
                qStartActivity(mImg.toUrl, null);
                // Builds a one-field JSON object holding the item id for the statistics event; the
                // UE log line uses the host class's simple name and the pattern
                // Banner_id_position.
                JSONObject jsonObject = new JSONObject(1);
                jsonObject.put("id", mImg.id);

                UELogUtils.UElog(getContext().getClass().getSimpleName(), "Banner_" + mImg.id + "_" + mImg.position);
                StatisticsUtils.getInstance().sendStatisticsRequest(204, JSON.toJSONString(jsonObject));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        myBundle.putSerializable("image", mImg);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_banner, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            // Cancels any load still bound to this view and clears its drawable, so a finished
            // load cannot reach the destroyed page.
            ImageWorker.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }

}
