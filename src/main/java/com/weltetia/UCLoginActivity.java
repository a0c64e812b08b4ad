/*
 * Launches the login screen and hosts its fragment. Each startActivityForResult overload funnels
 * into the one that stores a UCLoginRequest in a Bundle under "UCLoginRequest". onCreate reads
 * that request back and finishes at once if it is absent. Otherwise it copies the request's values
 * into public fields that the hosted fragment reads through its activity reference. Back presses
 * either go to the current fragment or close the screen with a slide-down animation.
 */
package com.weltetia;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.weltetia.model.param.UCLoginRequest;
import com.weltetia.utils.BaseActivity;
import com.weltetia.utils.IBaseActFrag;
import com.weltetia.utils.inject.From;
import com.zaltavel.R;

public class UCLoginActivity extends BaseActivity {
    public static void startActivityForResult(IBaseActFrag context, UCLoginRequest ucLoginRequest, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UCLoginRequest", ucLoginRequest);
        context.qStartActivityForResult(UCLoginActivity.class, bundle, requestCode);
    }

    public static void startActivityForResult(IBaseActFrag context, int loginT, String paramJson, int requestCode) {
        UCLoginRequest ucLoginRequest = new UCLoginRequest();
        ucLoginRequest.loginT = loginT;
        ucLoginRequest.paramJson = paramJson;
        startActivityForResult(context, ucLoginRequest, requestCode);
    }

    /**
     * Passes a null paramJson, so the request carries only the login type.
     */
    public static void startActivityForResult(IBaseActFrag context, int loginT, int requestCode) {
        startActivityForResult(context, loginT, null, requestCode);
    }

    public int loginT;
    public String paramJson;
    public String phone;
    public boolean isRegistered;
    public String activity, tips;

    @From(R.id.fragmentContainer)
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        frameLayout.setBackgroundResource(android.R.color.transparent);

        UCLoginRequest ucLoginRequest = (UCLoginRequest) myBundle.getSerializable("UCLoginRequest");
        if (ucLoginRequest == null) {
            finish();
        } else {
            loginT = ucLoginRequest.loginT;
            paramJson = ucLoginRequest.paramJson;
            phone = ucLoginRequest.phone;
            isRegistered = ucLoginRequest.isRegistered;
            activity = ucLoginRequest.activityTip;
            tips = ucLoginRequest.rules;
            // On recreation the fragment manager restores the fragment itself, so adding it again
            // would stack a duplicate.
            if (savedInstanceState == null) {
                // The fragment is put on the back stack, so while it alone is showing the entry
                // count is 1.
                getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new UCLoginFragment(), UCLoginFragment.TAG).addToBackStack(null).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            BaseLoginFragment curFragment = (BaseLoginFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            // With exactly one entry, or a current fragment whose isCanFlip is false, the screen
            // finishes; only deeper, flippable fragments handle back themselves, and with zero
            // entries nothing happens.
            if (backStackEntryCount != 1 && (curFragment == null || curFragment.isCanFlip)) {
                if (curFragment != null) {
                    curFragment.onBackPress();
                }
            } else {
                finish();
                overridePendingTransition(0, R.anim.slide_top_to_bottom);
            }
        }
    }
}
