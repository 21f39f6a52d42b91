/*
 * Puts the starting intent's "error" string into the tvError view of the aan layout, so the text
 * is on screen once onCreate returns.
 */
package com.lanvara.independenceday;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the crash report that CrashHandler passes in the "error" extra.
 */
public class AnA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aan);

		TextView errorText = (TextView) findViewById(R.id.tvError);
		// If the extra is missing this is null, and setText shows that as empty text.
		errorText.setText(getIntent().getStringExtra("error"));
	}
}
