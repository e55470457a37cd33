/*
 * Hosts a ShopListFragment whose mode comes from the launching intent's action. A tag result
 * passes its extras to the fragment and titles the screen with the type name, and a search result
 * passes the extras carrying the keyword. The back view closes the screen.
 */
package com.torrizo.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

public class SearchResultActivity extends FragmentActivity implements View.OnClickListener {
    private View mBackView;
    private ShopListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("com.torrizo.preferential.VIEW_TAG_RESULT".equals(action)) {
            mFragment = new ShopListFragment(ShopListFragment.MODE_TAG);
            Bundle data = intent.getExtras();
            // Without extras the tag-mode fragment gets no data and the title is not set.
            if (data != null) {
                mFragment.setModeData(data);
                String typeName = data.getString("type_name");
                TextView title = (TextView) findViewById(R.id.title);
                title.setText(getString(R.string.title_type, typeName));
            }
        } else if ("com.torrizo.preferential.VIEW_SEARCH_RESULT".equals(action)) {
            mFragment = new ShopListFragment(ShopListFragment.MODE_SEARCH);
            mFragment.setModeData(intent.getExtras());
        }
        // The fragment replaces whatever is in the content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment).commit();
        findViews();
        initViews();
    }

    private void findViews() {
        mBackView = findViewById(R.id.back);
    }

    private void initViews() {
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
