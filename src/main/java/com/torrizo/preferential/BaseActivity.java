/*
 * Gives subclasses one loading dialog, created on the first showLoading and reused by every later
 * show and dismiss.
 */
package com.torrizo.preferential;

import android.app.Activity;

import com.torrizo.preferential.widget.LoadingDialog;

/**
 * An activity that can show a loading dialog while its data arrives.
 */
public class BaseActivity extends Activity {
    private LoadingDialog mLoadingDialog;

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing if showLoading has never run.
     */
    public void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
