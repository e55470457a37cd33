/*
 * Base class for screens that show one page. Subclasses supply a title and an address. onCreate
 * reads them once, title first, to set the title bar and then start loading the web view. The back
 * button finishes the screen.
 */
package com.torrizo.preferential;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * A title bar over a web view that loads getUrl().
 */
public abstract class WebActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        ((TextView) findViewById(R.id.title)).setText(getFrameTitle());
        findViewById(R.id.back).setOnClickListener(this);
        ((WebView) findViewById(R.id.web)).loadUrl(getUrl());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    protected abstract String getFrameTitle();

    protected abstract String getUrl();
}
