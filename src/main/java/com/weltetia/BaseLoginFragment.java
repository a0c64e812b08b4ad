/*
 * Abstract base for the fragments shown inside UCLoginActivity. onCreateView inflates a shared
 * shell with title bar, back and close buttons, and a scroll view, then puts the subclass layout
 * returned by setContentView inside it. When isCanFlip is set, the shell slides in from the right
 * on creation. The back button slides it out and pops the back stack only when the animation ends.
 * Close or a tap on the spacer finishes the whole activity. startFragment stacks the next step on
 * the same container, and both slides use a duration derived from the screen width.
 */
package com.weltetia;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.listener.QOnClickListener;
import com.weltetia.utils.BaseFragment;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

public abstract class BaseLoginFragment extends BaseFragment {

    // Quintic ease-out curve for the slide animations
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Example: at t = 0.5, (-0.5)^5 + 1 = 0.96875, so the slide is almost finished halfway
            // through its time.
            return ((t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) * (t - 1.0f) + 1.0f);
        }
    };
    @From(R.id.iv_close)
    private ImageView ivClose;
    @From(R.id.iv_back)
    protected ImageView ivBack;
    @From(R.id.space_view)
    private View spaceView;
    @From(R.id.ll_title)
    private LinearLayout llTitle;

    /**
     * Host activity, set in onCreate by a cast, so these fragments must live in UCLoginActivity.
     */
    public UCLoginActivity mActivity;

    private LinearLayout llRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UCLoginActivity) getActivity();
        // Flipping defaults to true when the key is absent, e.g. on a first launch without that
        // argument.
        isCanFlip = myBundle.getBoolean("isCanFlip", true);
        try {
            float density = getContext().getResources().getDisplayMetrics().density;
            // The duration equals the screen width in dp, e.g. 1080 px at density 3.0 gives 360
            // ms; any failure falls back to 200 ms.
            durationMillis = (long) (getResources().getDisplayMetrics().widthPixels / density);
        } catch (Exception e) {
            durationMillis = 200L;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uc_base_login_fragment, container, false);
        llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        scContent = (ScrollView) view.findViewById(R.id.sc_content);
        // The scroll view is emptied and then holds only the subclass layout; inflating with a
        // null root means that layout's own root layout params are not applied.
        scContent.removeAllViews();
        scContent.addView(inflater.inflate(setContentView(), null, false));
        return view;
    }

    /**
     * Subclasses return the layout resource to place in the scroll view; it is read once per
     * onCreateView.
     */
    public abstract int setContentView();


    /**
     * Replaces any title content with a single centred black 18 dp text.
     */
    public void setTitleText(String str) {
        llTitle.removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setText(str);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setGravity(Gravity.CENTER);
        llTitle.addView(tv);
    }

    /**
     * Replaces the title content with the given view; a view that already has a parent makes
     * addView throw.
     */
    public void setTitle(View title) {
        llTitle.removeAllViews();
        llTitle.addView(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The slide-in plays only when flipping is enabled, using the same curve and duration as
        // the slide-out in onBackPress.
        if (isCanFlip) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            animation.setInterpolator(sInterpolator);
            animation.setDuration(durationMillis);
            llRoot.startAnimation(animation);
        }

        spaceView.setOnClickListener(new QOnClickListener(this));
        ivBack.setOnClickListener(new QOnClickListener(this));
        ivClose.setOnClickListener(new QOnClickListener(this));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the flag in myBundle so onCreate reads it back after recreation.
        myBundle.putBoolean("isCanFlip", isCanFlip);
        super.onSaveInstanceState(outState);
    }

    public void setCanFlip(boolean isCanFlip) {
        this.isCanFlip = isCanFlip;
    }

    public boolean isCanFlip() {
        return isCanFlip;
    }

    protected boolean isCanFlip;

    private long durationMillis;

    private ScrollView scContent;

    protected void startFragment(BaseFragment fragment) {
        // Hides the keyboard first, then adds rather than replaces the fragment, so this one stays
        // beneath it; the back-stack entry is what popBackStack in onBackPress removes.
        mActivity.hideSoftInput();
        getFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Back acts only while the back icon is visible, so hiding it disables back through this
        // button.
        if (view == ivBack && ivBack.getVisibility() == View.VISIBLE) {
            onBackPress();
        } else if (view == ivClose || view == spaceView) {
            // Close and the spacer both end the whole activity, with no enter animation and a
            // slide-down exit.
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.slide_top_to_bottom);
        }
    }

    public void onBackPress() {
        // Plays the slide-out and pops the back stack only when it ends, so the view stays on
        // screen for the whole animation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
        animation.setInterpolator(sInterpolator);
        animation.setDuration(durationMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getFragmentManager().popBackStack();
            }
        });
        llRoot.startAnimation(animation);
    }

}
