/*
 * Shows the settings screen with rows for bank card setup, about, rating and sign-out; setupItem
 * gives each row its icon, its label and this fragment as click handler. onClick dispatches on the
 * clicked row's id, and card setup requires a login, starting one otherwise. The sign-out row is
 * visible only while the stored access token has a valid session. Confirming sign-out clears the
 * stored Weibo data and the token, hides the row, and refreshes the main activity's menu fragment
 * if it exists.
 */
package com.torrizo.preferential;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrizo.preferential.utils.AccessTokenKeeper;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.preferential.utils.WeiboManager;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private ViewGroup mSetupCardView;
    private ViewGroup mAboutView;
    private ViewGroup mRatingView;
    private ViewGroup mSignOutView;

    private WeiboManager mWeiboManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Created before the views, because clicks on them may call its login.
        mWeiboManager = new WeiboManager(getActivity());
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.setting_fragment, container, false);
        findViews(root);
        initViews(root);

        return root;
    }

    private void findViews(ViewGroup parent) {
        mSetupCardView = (ViewGroup) parent.findViewById(R.id.setup_card);
        mAboutView = (ViewGroup) parent.findViewById(R.id.about_us);
        mRatingView = (ViewGroup) parent.findViewById(R.id.rating);
        mSignOutView = (ViewGroup) parent.findViewById(R.id.sign_out);

        // Runs after mSignOutView is assigned above; called earlier, it would act on a null field.
        updateSignOut(getActivity());
    }

    private void initViews(ViewGroup parent) {
        parent.findViewById(R.id.ab_left).setOnClickListener(this);
        ((TextView) parent.findViewById(R.id.ab_title)).setText(R.string.title_setting);
        setupItem(mSetupCardView, R.drawable.setting_mycards, R.string.setup_card);
        setupItem(mAboutView, R.drawable.setting_aboutus, R.string.about_us);
        setupItem(mRatingView, R.drawable.setting_scoremark, R.string.rating_for_us);
        setupItem(mSignOutView, R.drawable.setting_logout, R.string.sign_out);
    }

    /**
     * The row's own id is what onClick switches on, so each row must carry the id that matches its
     * case.
     */
    private void setupItem(ViewGroup parent, int iconRes, int strRes) {
        ((ImageView) parent.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) parent.findViewById(R.id.label)).setText(strRes);
        parent.setOnClickListener(this);
    }

    public void updateSignOut(Context contex) {
        // INVISIBLE hides the row but keeps its space in the layout.
        if (AccessTokenKeeper.readAccessToken(contex).isSessionValid()) {
            mSignOutView.setVisibility(View.VISIBLE);
        } else {
            mSignOutView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_left:
                ((MainActivity) getActivity()).toggle();
                break;
            case R.id.setup_card:
                // Without a login, the Weibo login flow starts instead of the bank screen.
                if (AccessTokenKeeper.hasLogin(getActivity())) {
                    Intent intent = new Intent("com.torrizo.preferential.CONFIG_BANK");
                    startActivity(intent);
                } else {
                    mWeiboManager.login((MainActivity) getActivity());
                }
                break;
            case R.id.about_us:
                Intent intent = new Intent("com.torrizo.preferential.VIEW_ABOUT");
                startActivity(intent);
                break;
            case R.id.sign_out:
                // The cancel button has no listener and only closes the dialog.
                new AlertDialog.Builder(getActivity()).setMessage("确退出登陆吗？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // WeiboKeeper finds its data through the token, so it is
                                // cleared before the token.
                                new WeiboKeeper(getActivity()).clear();
                                AccessTokenKeeper.clear(getActivity());
                                mSignOutView.setVisibility(View.INVISIBLE);
                                MainActivity act = (MainActivity) getActivity();
                                // The menu fragment may not exist yet, so it is checked before its
                                // Weibo status is refreshed.
                                if (act.mMenuFragment != null) {
                                    act.mMenuFragment.updateWeiboStatus();
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
