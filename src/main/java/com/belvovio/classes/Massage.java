/*
 * Drives the massage booking form. The constructor loads the massage types into a spinner, wires
 * the date and time pickers and sends the booking. The picker listeners write into the shared
 * static dateAndTime and label the date or time button through DateTimeLabelUpdate, which then
 * calls FormUpdate. FormUpdate enables sending only once a type, a date and a time have all been
 * chosen, judged from the spinner and the button texts.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Massage {
	
	
	/**
	 * Shared by both picker listeners; each click handler resets it to the current moment before
	 * opening its dialog, so the dialog opens at now.
	 */
	static Calendar dateAndTime = Calendar.getInstance();
	
	static Activity activity = BelvovioActivity.activity;     
	
	
	static DatePickerDialog.OnDateSetListener dateSetListener =
	      new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	          Button date = ((Button) activity.findViewById(R.id.button_massage_date));
		      dateAndTime.set(Calendar.YEAR, year);
	          dateAndTime.set(Calendar.MONTH, monthOfYear);
	          dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	          DateTimeLabelUpdate(0,date);
	        }
	      };
	      
	static TimePickerDialog.OnTimeSetListener timeSetListener =
	      new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	          Button time = ((Button) activity.findViewById(R.id.button_massage_time));
	          dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
	          dateAndTime.set(Calendar.MINUTE, minute);
	          DateTimeLabelUpdate(1,time);
	        }
	      };      
	      
	      
	private static void FormUpdate(){
		
		Button date = ((Button) activity.findViewById(R.id.button_massage_date));
		Button time = ((Button) activity.findViewById(R.id.button_massage_time));
		Button sendbutton = ((Button) activity.findViewById(R.id.button_massage_send));
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_massage_type);
				
					
	  	boolean a, b, c;
       
        // ArrayAdapter item ids equal positions, so id 0 is the empty placeholder the constructor
        // inserts.
        a = spinner.getSelectedItemId() != 0;
        b = !date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date));
        c =	!time.getText().toString().equals(activity.getResources().getString(R.string.and_time));    
	       	        
	    // All three must hold: a chosen type and date, with the time button still showing its
	    // prompt, keeps the button disabled.
	    if (a & b & c){        	
	                           
	        sendbutton.setEnabled(true);
	        sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order));   
	    }else{
	        
	      	sendbutton.setEnabled(false);
	        sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled));
	    }	
	}
	        
	
    /**
     * Mode 0 writes the date in the default date format, mode 1 writes the time in short style,
     * and any other mode only re-runs FormUpdate.
     */
    private static void DateTimeLabelUpdate(int mode, Button button) {
    		    	
    	if (mode == 0){    	    	
	     	DateFormat fmtDateAndTime=DateFormat.getDateInstance();
	      	button.setText(fmtDateAndTime.format(dateAndTime.getTime()));      	
    	}
    	
    	if (mode == 1){    	    	
	     	DateFormat fmtDateAndTime=DateFormat.getTimeInstance(DateFormat.SHORT);
	     	button.setText(fmtDateAndTime.format(dateAndTime.getTime()));      	
    	}
      
      // Runs after every label change so the send button follows the new text.
      FormUpdate();
    }    

	
 
	public Massage(final Context context) {
		
		super();
		activity = BelvovioActivity.activity;
		
		Log.v("massage","hej, ez itt az uj osztaly! ");
			
		final Button date = ((Button) activity.findViewById(R.id.button_massage_date));
		final Button time = ((Button) activity.findViewById(R.id.button_massage_time));
		final Button sendbutton = ((Button) activity.findViewById(R.id.button_massage_send));
		final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_massage_type);
		final TextView spinnerText = (TextView) activity.findViewById(R.id.textView_massage_type);
		
		
		// Only the first row of the reply is used, as the list of type names.
		ArrayList<ArrayList<String>> data = Xml2array.XMLReader(BelvovioActivity.server_url+ "index.php?h="+BelvovioActivity.hotel_id+"&massagetype&lng=" + BelvovioActivity.lng,activity.getApplicationContext());
		
		// An empty reply gets one empty row, so the placeholder can still be inserted and the
		// spinner shows just that entry.
		if (data.isEmpty()) data.add(new ArrayList<String>());
		// The empty entry at position 0 means no type is chosen; FormUpdate and the spinner
		// listener both rely on it.
		data.get(0).add(0, "");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, data.get(0));
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);		    
	 

	    
		// Sets the initial state of the send button before any user input.
		FormUpdate();
	    
		
		date.setOnClickListener(new View.OnClickListener() {
					
		public void onClick(View v) {
			    
		        dateAndTime = Calendar.getInstance();	
		        new DatePickerDialog(BelvovioActivity.activity, dateSetListener,
		        		dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
		              	dateAndTime.get(Calendar.DAY_OF_MONTH)).show();	    			    	
				Log.v("massage", "date dialog");
			}
		});
		
		
		time.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				    
			        // Resetting here also replaces any date stored by an earlier pick, but the
			        // message is built from the button texts, not from this calendar.
			        dateAndTime = Calendar.getInstance();	
					
		        // The final true selects a 24-hour picker.
		        new TimePickerDialog(BelvovioActivity.activity, timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
					Log.v("massage", "time dialog");
			}
		});
		
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			  public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
				
				  // Position 0 shows the hint text; any real choice hides it and recolors the
				  // spinner's first child, which is the shown selection.
				  if(i == 0)
					  spinnerText.setVisibility(View.VISIBLE);
				  else{
					  ((TextView) adapter.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.textcolor)); 
					  spinnerText.setVisibility(View.INVISIBLE);
				  }
				  
				  		
				  FormUpdate();
			  }
			
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
		});
		
		
		sendbutton.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
					Log.v("massage","SEND!");
					// The message joins the heading, the type name found by the selected id in the
					// first data row, and the two button labels, and is sent with type "o".
					BelvovioActivity.send(activity.getResources().getString(R.string.message_massage)+ data.get(0).get((int) spinner.getSelectedItemId())+ ". " + activity.getResources().getString(R.string.message_the_following_time)+ date.getText().toString() + " " + time.getText().toString() ,"o");
					Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
			}
		});
		
		

		 
	}
}
