/*
 * Hosts the app's screens in a content frame, with two menu frames that are shown or hidden by
 * their visibility. The left frame holds MenuFragment and the right holds TagFragment; both are
 * added once in onCreate. The switchTo methods swap the content. They keep the shop list,
 * recommend and setting fragments for reuse, but build a new favorites fragment on every switch.
 * At most one menu is visible at a time, and any content switch closes both. Activity results go
 * to mSsoHandler for Weibo sign-on whenever it is set.
 */
package com.torrizo.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weibo.sdk.android.sso.SsoHandler;

/**
 * The launcher: a content area with a left menu (MenuFragment) and a right menu (TagFragment)
 * that slide over it.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Never assigned in this class; onActivityResult passes results to it only while it is
     * non-null.
     */
    public SsoHandler mSsoHandler;
    public MenuFragment mMenuFragment;
    public SettingFragment mSettingFragment;

    private ShopListFragment mShopListFragment;
    private RecommendFragment mRecommendFragment;
    private View mMenuFrame;
    private View mSecondaryMenuFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mMenuFrame = findViewById(R.id.menu_frame);
        mSecondaryMenuFrame = findViewById(R.id.secondary_menu_frame);

        mMenuFragment = new MenuFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, mMenuFragment)
                .replace(R.id.secondary_menu_frame, new TagFragment())
                .commit();
        switchToShopList();
    }

    /**
     * Opens the left menu, or closes it when it is open.
     */
    public void toggle() {
        // The left frame's state is read before anything is hidden, and the right frame is always
        // hidden, so opening the left menu also closes the right one.
        boolean open = mMenuFrame.getVisibility() == View.VISIBLE;
        mSecondaryMenuFrame.setVisibility(View.GONE);
        mMenuFrame.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    public void showSecondaryMenu() {
        mMenuFrame.setVisibility(View.GONE);
        mSecondaryMenuFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the fragment in the content area and closes both menus.
     */
    public void switchContent(Fragment fragment) {
        // A fragment that is already added is left in place and only the menus close; for example,
        // switching to the shop list while it is showing commits nothing.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();
        }
        mMenuFrame.setVisibility(View.GONE);
        mSecondaryMenuFrame.setVisibility(View.GONE);
    }

    public void switchToShopList() {
        if (mShopListFragment == null) {
            mShopListFragment = new ShopListFragment(ShopListFragment.MODE_MAIN);
        }
        switchContent(mShopListFragment);
    }

    public void switchToRecommend() {
        if (mRecommendFragment == null) {
            mRecommendFragment = new RecommendFragment();
        }
        switchContent(mRecommendFragment);
    }

    public void switchToFavorite() {
        // A new FavoriteFragment every time, so the favorites load again on each visit.
        switchContent(new FavoriteFragment());
    }

    public void switchToSetting() {
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment();
        }
        switchContent(mSettingFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
