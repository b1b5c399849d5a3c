/*
 * Sets up the settings screen. It fills the language spinner from a resource array and fetches
 * this device's settings from the server as rows of strings. The second row sets the two
 * email-notification checkboxes, and the saved language preference picks the spinner position. The
 * checkboxes stay disabled unless the response has at least two rows.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.util.ArrayList;

public class Settings2 {
	
	/**
	 * Captured when the class loads; the constructor reads it again so it uses the activity that
	 * is current when the screen is built.
	 */
	static Activity activity = BelvovioActivity.activity;

	public Settings2(Context ctx) {
		activity = BelvovioActivity.activity;
		
		Spinner s 		= (Spinner) activity.findViewById(R.id.spinner_settings_language);
		CheckBox emailnoti1 	= (CheckBox) activity.findViewById(R.id.CheckBox_settings_email1);
		CheckBox emailnoti2 	= (CheckBox) activity.findViewById(R.id.CheckBox_settings_email2);
		
		// Disabled until server data arrives, so the user cannot toggle a box whose real value is
		// unknown.
		emailnoti1.setEnabled(false);
		emailnoti2.setEnabled(false);
		
		Log.v("xxxx","HELLO TOM SETTINGS");

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
		            activity,R.array.language_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			
		s.setAdapter(adapter);

		String params = "index.android.php?h=" + BelvovioActivity.hotel_id + "&uuid=" + BelvovioActivity.device_id + "&getsettings";
		ArrayList<ArrayList<String>> data = Xml2array.XMLReader(BelvovioActivity.server_url + params, BelvovioActivity.activity.getApplicationContext());

		int i=0;
		// Row 0 is skipped; row 1 holds the settings flags, one per column.
		if (1<data.size()) {
			for (i=0;i<=data.get(1).size()-1;i++) {
				Log.v("aaaa","settings: " + data.get(1).get(i));
				// Column 0 drives emailnoti2 and column 1 drives emailnoti1; "1" ticks the box and
				// any other value unticks it, but both cases enable it. Columns from 2 on are only
				// logged.
				if (i==0) if (data.get(1).get(i).equals("1")) { emailnoti2.setEnabled(true); emailnoti2.setChecked(true); } else { emailnoti2.setEnabled(true); emailnoti2.setChecked(false); } 
				if (i==1) if (data.get(1).get(i).equals("1")) { emailnoti1.setEnabled(true); emailnoti1.setChecked(true); } else { emailnoti1.setEnabled(true); emailnoti1.setChecked(false); }
			};
		}

	    SharedPreferences prefs =  activity.getSharedPreferences(BelvovioActivity.PREFSFILE, Context.MODE_PRIVATE);
	    // The empty default and any other code match neither test, so the spinner keeps position
	    // 0.
	    String j = prefs.getString("language", "");
	    if (j.equals("en"))	{s.setSelection(1);}
		if (j.equals("hu"))	{s.setSelection(2);}
	    
	    // Both callbacks are empty, so choosing a language here neither saves nor applies it.
	    s.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
	}

}
