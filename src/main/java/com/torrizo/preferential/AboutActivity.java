/*
 * Fills the about screen from the build values held in AppConfig. The fixed title comes first,
 * then the version and channel names, each formatted into its own string resource. The back button
 * is the only click handled here, and it finishes the screen.
 */
package com.torrizo.preferential;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrizo.preferential.data.AppConfig;

/**
 * Shows the version and channel of this build.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.title)).setText(R.string.about_us);
		((TextView) findViewById(R.id.version)).setText(getString(R.string.version,
				AppConfig.versionName));
		((TextView) findViewById(R.id.channel)).setText(getString(R.string.channel,
				AppConfig.channelName));
		findViewById(R.id.back).setOnClickListener(this);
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
