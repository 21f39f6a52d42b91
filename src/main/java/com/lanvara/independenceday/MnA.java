/*
 * Fills a list from the sections string array, and a tap starts the activity at the same index of
 * sectionScreens with a forward slide, while back plays the reverse slide. Each time the screen is
 * created it also installs a CrashHandler as the process-wide default handler for uncaught
 * exceptions.
 */
package com.lanvara.independenceday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Menu screen: lists the app's four sections, the same screens the home buttons open.
 */
public class MnA extends Activity {

	/**
	 * Read with the same index as the sections string array.
	 */
	private Class<?>[] sectionScreens = { HA.class, EA.class, MPA.class, WA.class };

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, so the finishing screen slides out to the right, the reverse of the
		// slide used in onItemClick.
		overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is inflated, so failures from setContentView onward reach the
		// handler; it replaces whatever default handler the JVM had.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.amnu);

		ListView sectionList = (ListView) findViewById(R.id.lvSections);
		sectionList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.sections)));
		sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes sectionScreens directly, so the sections array must keep
				// exactly these four entries in this order.
				startActivity(new Intent(MnA.this, sectionScreens[position]));
				overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
			}
		});
	}
}
