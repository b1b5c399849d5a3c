/*
 * Drives a cleaning-request screen with two mutually exclusive toggles: one for cleaning now and
 * one for a chosen date and time. The constructor binds the screen's widgets into static fields,
 * loads the intro text from the server and installs listeners. FormUpdate recomputes the date-time
 * panel's visibility and whether the send button is enabled, and it runs after every toggle click
 * and every date or time pick. The pickers write into a shared Calendar and then into the button
 * labels, and sending reads those labels. The constructor must run before FormUpdate or the picker
 * listeners, because they read the static widget fields it fills.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Cleanmyroom{
	
	/**
	 * Static so the static FormUpdate, the picker listeners and the click handlers share the same
	 * widgets; they stay null until the constructor runs.
	 */
	static ToggleButton toggle1;
	static ToggleButton toggle2;
	static Button sendbutton;
	static View datetimepanel;
	static Button date;
	static Button time; 
	// the activity of the screen opened last
	static Activity activity = BelvovioActivity.activity;
	
	public Cleanmyroom(Context context){
		// The static initializer captured the activity only once, at class load, so it is
		// refreshed here to point at the screen being built now.
		activity = BelvovioActivity.activity;
		Log.v("cleanmyroom", "hej, ez itt az uj osztaly! "); 
		
	toggle1=(ToggleButton)activity.findViewById(R.id.toggleButton_cmr_now);
	toggle2=(ToggleButton)activity.findViewById(R.id.ToggleButton_cmr_other);
	sendbutton=(Button)activity.findViewById(R.id.button_dnd_send);
	datetimepanel=activity.findViewById(R.id.RelativeLayout_dnd_time);
	date=(Button)activity.findViewById(R.id.button_cmr_date);
	time=(Button)activity.findViewById(R.id.button_cmr_time);
	TextView content=(TextView)activity.findViewById(R.id.textView_cmr_content);
	
	// Runs before the listeners are attached, so the initial panel and button state match the
	// toggles' checked state from the layout.
	FormUpdate();
	
	
	// The query carries the hotel id, the device id, the content key and the language; whatever
	// Url2string.URLReader returns for it becomes the intro text.
	String url=BelvovioActivity.server_url+"index.php?h="+BelvovioActivity.hotel_id+"&uuid="+BelvovioActivity.device_id+"&information=cleanmyroom_content&lng="+BelvovioActivity.lng;
	content.setText(Url2string.URLReader(url,BelvovioActivity.activity));//itt lehetseges a bevezeto szoveg betoltes
	
	
	
	//set date
	date.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	
    		// Replaces the shared calendar with the current moment so the dialog opens on today;
    		// the message sent later reads the button labels, not this calendar.
    		dateAndTime = Calendar.getInstance();
    		new DatePickerDialog(BelvovioActivity.activity, dateSetListener,
    		dateAndTime.get(Calendar.YEAR),
    		dateAndTime.get(Calendar.MONTH),
    		dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    		Log.v("cleanmyroom", "date dialog");
	    }
	  });
	
	//set time
	time.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	dateAndTime = Calendar.getInstance();
			// The final true selects 24-hour mode.
			new TimePickerDialog(BelvovioActivity.activity, timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
			Log.v("cleanmyroom", "time dialog");
	    }
	  });
	
	toggle1.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Unchecks the other toggle so at most one is checked; the clicked toggle may itself
	    	// have just been unchecked, leaving neither checked and send disabled.
	    	toggle2.setChecked(false);
	    	Cleanmyroom.FormUpdate();
	    }
	  });
	
	toggle2.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	toggle1.setChecked(false);
	    	Cleanmyroom.FormUpdate();
	    }
	  });
	
	sendbutton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
	    	
	    	Log.v("cleanmyroom", "SEND!");
	    	// FormUpdate and the toggle listeners keep at most one toggle checked, so one click
	    	// sends at most one message, and both branches use the same kind "c".
	    	if(toggle1.isChecked()){
	    		BelvovioActivity.send(activity.getResources().getString(R.string.message_clean_my_room)+" NOW","c");
	    		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
	    	}
	    	
	    	if(toggle2.isChecked()){
	    		// Appends the date and time button labels as displayed, e.g. the message text,
	    		// then the formatted date, a space and the formatted time.
	    		BelvovioActivity.send(activity.getResources().getString(R.string.message_clean_my_room)+date.getText().toString()+" "+time.getText().toString(),"c");
	    		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
	    	}

	    }
	  });
	
}
	/**
	 * Derives the UI from the toggles: "now" hides the panel and enables send, "other" shows the
	 * panel and enables send only once both a date and a time are chosen, and neither hides the
	 * panel and disables send.
	 */
	private static void FormUpdate(){
		if(toggle1==null)Log.e("cleanmyroom", "ez meg hogy lehet???");
	    
		if(toggle1.isChecked()){
			datetimepanel.setVisibility(View.INVISIBLE);
			toggle2.setChecked(false);
			sendbutton.setEnabled(true);
			sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order));
		}
		
	    if(toggle2.isChecked()){
	    	datetimepanel.setVisibility(View.VISIBLE);
	    	toggle1.setChecked(false);
	    	Boolean datetime=true;
	    	// A date or time counts as chosen once its label no longer equals the placeholder
	    	// string, which DateTimeLabelUpdate replaces.
	    	datetime = datetime & !date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date));
	    	datetime = datetime & !time.getText().toString().equals(activity.getResources().getString(R.string.and_time));
	    	
			if(datetime){
				sendbutton.setEnabled(true);
				sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order));
			}else{
				sendbutton.setEnabled(false);
				sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled));
			}
	    }
	    
	    if(!toggle1.isChecked() & !toggle2.isChecked()){
	    	sendbutton.setEnabled(false);
			sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled));
			datetimepanel.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * Shared by both picker listeners; each one sets only its own fields, and the label is
	 * formatted from the whole calendar.
	 */
	static Calendar dateAndTime=Calendar.getInstance();
	  
    static DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		        public void onDateSet(DatePicker view, int year,
		                                  int monthOfYear, int dayOfMonth) {
		            // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored
		            // unchanged.
		            dateAndTime.set(Calendar.YEAR, year);
		            dateAndTime.set(Calendar.MONTH, monthOfYear);
		            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		            DateTimeLabelUpdate(0,date);
		        }
		 };
		
	static TimePickerDialog.OnTimeSetListener timeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
			        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			            dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			            dateAndTime.set(Calendar.MINUTE, minute);
			            DateTimeLabelUpdate(1,time);
			        }
			 };
			 
	/**
	 * Mode 0 writes the calendar's date in the default locale's default date style, mode 1 writes
	 * a short time, and any other mode only refreshes the form; FormUpdate then re-checks whether
	 * send can be enabled.
	 */
	private static void DateTimeLabelUpdate(int mode,Button t) {
		if (mode ==0){
			DateFormat fmtDateAndTime=DateFormat.getDateInstance(); //SHORT, MEDIUM, FULL, LONG
			t.setText(fmtDateAndTime.format(dateAndTime.getTime()));
		}
		if (mode ==1){
			DateFormat fmtDateAndTime=DateFormat.getTimeInstance(DateFormat.SHORT); //SHORT, MEDIUM, FULL, LONG
			t.setText(fmtDateAndTime.format(dateAndTime.getTime()));
		}
		FormUpdate();
    }

}
