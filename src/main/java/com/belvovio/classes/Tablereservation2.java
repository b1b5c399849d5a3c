/*
 * Runs the table-booking form. The user picks a date and then a time through dialogs and types the
 * number of people; the send button is enabled only when all three are set. Everything is shared
 * through static fields: dateAndTime holds the choice, dateAndTimeMinimum holds the earliest slot
 * allowed (120 minutes after the constructor runs), and the view references are stored once. The
 * constructor must run before any listener or FormUpdate because they read those fields. Sending
 * builds one localized message string, passes it to BelvovioActivity.send with "o", and then
 * disables the button.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Tablereservation2 {

	/**
	 * Chosen date and time; the date and time listeners change it only after their checks pass, so
	 * a rejected pick leaves it unchanged.
	 */
	static final Calendar dateAndTime = Calendar.getInstance();
	static final Calendar dateAndTimeMinimum = Calendar.getInstance(); //minimum
	static Activity activity = BelvovioActivity.activity;
	static View datetimepanel;
	static Button date;
	static Button time;
	static Button sendbutton;
	static EditText people;
	static EditText baby;

	public Tablereservation2(Context ctx) {

		Log.v("tablereservation", "hej, ez itt az uj osztaly! ");
		activity = BelvovioActivity.activity;

		sendbutton = (Button) activity.findViewById(R.id.button_tablereserv_send);
		datetimepanel = activity.findViewById(R.id.RelativeLayout_tablereserv_time);
		date = (Button) activity.findViewById(R.id.button_tablereserv_date);
		time = (Button) activity.findViewById(R.id.button_tablereserv_time);
		final TextView name 	= (TextView) 	activity.findViewById(R.id.textView_tablereserv_name);
		final TextView selected = (TextView) 	activity.findViewById(R.id.textView_tablereserv_selected);
		people = (EditText) activity.findViewById(R.id.editText_tablereserv_people);
		baby = (EditText) activity.findViewById(R.id.editText_tablereserv_baby);
		
		// Both calendars start two hours ahead, e.g. opening the form at 18:30 makes 20:30 the
		// earliest bookable time and the default in the dialogs.
		dateAndTimeMinimum.setTimeInMillis(System.currentTimeMillis());
		dateAndTimeMinimum.add(Calendar.MINUTE, +120); //minimum
		dateAndTime.setTimeInMillis(System.currentTimeMillis());
		dateAndTime.add(Calendar.MINUTE, +120);
		// Copies the name shown on the picture screen into the summary, and the sent message uses
		// this text.
		selected.setText(name.getText());
		// The buttons still show their placeholder labels here, so the send button starts
		// disabled.
		FormUpdate();
		
		date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog opens on the currently chosen date.
            	DatePickerDialog dpd = new DatePickerDialog(BelvovioActivity.activity, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
            	    dpd.show();
            	Log.v("tablereservation","date dialog");
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A date counts as chosen once the date button no longer shows its placeholder
            	// text; until then tapping the time button does nothing. The time dialog uses
            	// 24-hour mode.
            	if (!date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date))) {
            		new TimePickerDialog(BelvovioActivity.activity, timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
            		Log.v("tablereservation","time dialog");
            	}
            }
        });
        
        
        // Only the people field is watched, so editing the baby count never changes whether send
        // is enabled.
        people.addTextChangedListener(new TextWatcher() {
        	
			@Override
			public void afterTextChanged(Editable s) {
				FormUpdate();
			}          
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}      
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
			}
			
		});

        
        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.v("tablereservation","SEND!");
            	// The message joins the localized phrases with the restaurant name, the date and
            	// time labels exactly as displayed, and both counts. The baby count is sent even
            	// if empty.
            	BelvovioActivity.send(activity.getResources().getString(R.string.message_tablereserv) + " "  + selected.getText().toString() + ". " + activity.getResources().getString(R.string.message_the_following_time) + date.getText().toString() + " "  + time.getText().toString() + ", "  + activity.getResources().getString(R.string.how_many_people) + " "  + people.getText().toString() + ", "  + activity.getResources().getString(R.string.how_many_baby) + " "  + baby.getText().toString(), "o");
            	Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
            	// This stays disabled only until FormUpdate runs again and finds the form
            	// complete, e.g. after an edit to the people field.
            	sendbutton.setEnabled(false);
            	sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled));
            }
        });
        
	}

	/**
	 * Send is enabled only when the date and time buttons both differ from their placeholder texts
	 * and the people text is neither empty nor exactly "0". Every operand is a plain boolean, so
	 * using & instead of && changes nothing.
	 */
	private static void FormUpdate() {
		boolean datevisible   = (!date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date)));
		boolean timevisible   = (!time.getText().toString().equals(activity.getResources().getString(R.string.and_time)));
		boolean peoplevisible = (!people.getText().toString().equals(""));
		boolean ordervisible = (datevisible & timevisible & peoplevisible);
		if (!people.getText().toString().equals("0") & ordervisible) {
			Log.v("xxxx","people equal : " + people.getText());
			ordervisible = true;
		} else {
			ordervisible = false;
		}
		if (ordervisible) {
			sendbutton.setEnabled(true);
			sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order));
		} else {
			sendbutton.setEnabled(false);
			sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled));
		}
	}
	
	static DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
        	
        	Button date = (Button) activity.findViewById(R.id.button_tablereserv_date);
        	Button time = (Button) activity.findViewById(R.id.button_tablereserv_time);
        	
        	 // The picked day is tested at its last second, so any day whose 23:59:59 is not
        	 // before the minimum is accepted. E.g. a minimum of today 23:30 accepts today; at
        	 // 22:30 the minimum is tomorrow 00:30, so today is rejected.
        	 final Calendar tempDate = Calendar.getInstance();
             tempDate.set(Calendar.YEAR, year);
             tempDate.set(Calendar.MONTH, monthOfYear);
             tempDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
             tempDate.set(Calendar.HOUR_OF_DAY, 23);
             tempDate.set(Calendar.MINUTE, 59);
             tempDate.set(Calendar.SECOND, 59);
            
            if (dateAndTimeMinimum.getTimeInMillis()>tempDate.getTimeInMillis()) {
            	Functions.alert("", activity.getResources().getString(R.string.date_must_2h),activity);
            } else {
	            dateAndTime.set(Calendar.YEAR, year);
	            dateAndTime.set(Calendar.MONTH, monthOfYear);
	            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	
	            DateTimeLabelUpdate(0,date);
            }
            
            // The time label is reset after every date pick, accepted or not, which disables send
            // until a time is picked again.
            time.setText(activity.getResources().getString(R.string.and_time));
            FormUpdate();
        }
        
    };

    static TimePickerDialog.OnTimeSetListener timeSetListener =new TimePickerDialog.OnTimeSetListener() {
  
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Times are packed as hour*100+minute, e.g. 18:45 gives 1845. The allowed range is 600
            // to 2200 inclusive, so 22:00 passes but 22:01 (2201) and 05:59 (559) fail. All seven
            // day checks use the same window.
            boolean v1 = (dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY & ((hourOfDay*100+minute)>=600 & (hourOfDay*100+minute)<=2200)); //hetfo
        	boolean v2 = (dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY & ((hourOfDay*100+minute)>=600 & (hourOfDay*100+minute)<=2200)); //kedd
            boolean v3 = (dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY & ((hourOfDay*100+minute)>=600 & (hourOfDay*100+minute)<=2200)); //szerda
            boolean v4 = (dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY & ((hourOfDay*100+minute)>=600 & (hourOfDay*100+minute)<=2200)); //csutortok
            boolean v5 = (dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY & ((hourOfDay*100+minute)>=600 & (hourOfDay*100+minute)<=2200)); //pentek
            boolean v6 = (dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY & ((hourOfDay*100+minute)>=600 & (hourOfDay*100+minute)<=2200)); //szombat
            
            boolean v8 = ((hourOfDay*100+minute)>=600 & dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY & (hourOfDay*100+minute)<=2200); //vasarnap
            
            if (v1|v2|v3|v4|v5|v6|v8) {
	           
	            Button time = (Button) activity.findViewById(R.id.button_tablereserv_time);
            	
            	 // The time is checked on a clone so a rejected pick does not change dateAndTime.
            	 final Calendar tempDate = (Calendar) dateAndTime.clone();
                 tempDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                 tempDate.set(Calendar.MINUTE, minute);
                 tempDate.set(Calendar.SECOND, 59);
                 
                // E.g. with a minimum of 20:30 today, picking 20:15 today is rejected, and picking
                // the same clock time on a later date passes.
                if (dateAndTimeMinimum.getTimeInMillis()>tempDate.getTimeInMillis()) {
                	Functions.alert("", activity.getResources().getString(R.string.date_must_2h),activity);
                } else {
	            	dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		            dateAndTime.set(Calendar.MINUTE, minute);
		           
		            DateTimeLabelUpdate(1,time);
            	}
            } else {
            	Functions.alert("", activity.getResources().getString(R.string.the_service_06_22),activity);
            }
        }
    };
    
    /**
     * id 0 writes the chosen date in the default locale's date format and id 1 writes the time in
     * the short format. Any other id changes no label but still re-checks the form.
     */
    private static void DateTimeLabelUpdate(int id, Button field) {
    	if (id==0) {
    		final DateFormat fmtDateAndTime = DateFormat.getDateInstance();
        	field.setText(fmtDateAndTime.format(dateAndTime.getTime()));
    	}
    	if (id==1) {
    		final DateFormat fmtDateAndTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        	field.setText(fmtDateAndTime.format(dateAndTime.getTime()));
    	}
    	FormUpdate();
    }

}
