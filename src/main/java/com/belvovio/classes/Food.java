/*
 * Drives the food-order form like Flower, but against BelvovioActivity.food_basket and with times
 * from 11:00 to 22:00. The constructor binds static views and wires the date, time and send
 * buttons. The pickers write into a shared calendar, DateTimeLabelUpdate updates the button label,
 * and FormUpdate recomputes visibility and whether sending is allowed. SendOrder sends the same
 * basket message without the date and time, then clears the basket without refreshing the form.
 * Methods that read the static views need the constructor to have run first.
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
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.text.DateFormat;
import java.util.Calendar;

public class Food {
	/**
	 * Captured at class load and reassigned in the constructor so later calls use the activity
	 * current at construction.
	 */
	static Activity activity = BelvovioActivity.activity;
	static EditText comment;
	static Button date;
	static Button time;
	static Button sendbutton;
	static Button sendbutton2;
	static View block1;
	static View block2;
	static Button total0;
	/**
	 * Shared by both pickers and replaced with a new instance on each button click, so each dialog
	 * opens at the current date or time.
	 */
	static Calendar dateAndTime = Calendar.getInstance();
	
	/**
	 * An empty basket shows block1 with the choose-food prompt; otherwise block2 shows item count
	 * and total price. The send button is then enabled only when neither date nor time button
	 * shows its placeholder string and the basket has items.
	 */
	static void FormUpdate()
	{
		if(BelvovioActivity.food_basket.itemNumber() == 0) { block1.setVisibility(View.VISIBLE);block2.setVisibility(View.INVISIBLE); total0.setText(activity.getResources().getString(R.string.choose_food)); } else
		{ block1.setVisibility(View.INVISIBLE);block2.setVisibility(View.VISIBLE); total0.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft."); }
    	
		
		// Stays 1 only if none of the three checks ANDs in a 0.
		int orderready = 1;
		if(date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date))) {orderready = orderready & 0;} else {orderready = orderready & 1;}
    	if(time.getText().toString().equals(activity.getResources().getString(R.string.and_time))) {orderready = orderready & 0;} else {orderready = orderready & 1;}
    	if(BelvovioActivity.food_basket.itemNumber()>0) {orderready = orderready & 1;} else {orderready = orderready & 0;}
    	if(orderready == 1) 
    	{ sendbutton.setEnabled(true);sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order)); } else 
    	{ sendbutton.setEnabled(false);sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled)); }
    	
    	
	}
	
	 static DatePickerDialog.OnDateSetListener dateSetListener =
             new DatePickerDialog.OnDateSetListener() {
                 public void onDateSet(DatePicker view, int year, int monthOfYear,
                         int dayOfMonth) {
                     dateAndTime.set(Calendar.YEAR, year);
                     dateAndTime.set(Calendar.MONTH, monthOfYear);
                     dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                     DateTimeLabelUpdate(0, date);
                 }
             };			
             
        static TimePickerDialog.OnTimeSetListener timeSetListener =
         		new TimePickerDialog.OnTimeSetListener() {   			
            			

				@Override
				public void onTimeSet(TimePicker view, int hour, int minutes) {
					Log.v("xxxx", "HOUR:"+hour+" MIN:"+minutes+"SUM:"+hour*100+minutes);
					// hour*100+minutes makes the time one comparable number: 21:30 gives 2130 and
					// 22:00 gives 2200, both accepted, while 22:15 gives 2215 and is rejected with
					// an alert, leaving the label's previous text in place.
					if( ((hour*100+minutes)<=2200) & ((hour*100+minutes)>=1100) )
					{
	                     dateAndTime.set(Calendar.HOUR_OF_DAY, hour);
	                     dateAndTime.set(Calendar.MINUTE, minutes);
	                     DateTimeLabelUpdate(1, time);
				     }
					
					else
					{
			 			Functions.alert("", activity.getResources().getString(R.string.the_service_11_22), activity);						
					} 
					
					 
				}             
             };			
             
             
        /**
         * Type 0 formats the date with the default date format and type 1 the time with the short
         * time format; FormUpdate then re-checks the send conditions that depend on these labels.
         */
        private static void DateTimeLabelUpdate(int type, Button b) {
        	if(type==0) { DateFormat fmtDateAndTime = DateFormat.getDateInstance();
        	b.setText(fmtDateAndTime.format(dateAndTime.getTime()));
        	}
        	if(type==1) { DateFormat fmtDateAndTime = DateFormat.getTimeInstance(DateFormat.SHORT);
        	b.setText(fmtDateAndTime.format(dateAndTime.getTime()));
        	}

        	FormUpdate();
         }             
	
        /**
         * Composes the basket message and sends it with "r" as send's second argument. Unlike the
         * send button handler it appends no date or time and does not call FormUpdate, so the
         * form's views keep their pre-clear state until something else refreshes them.
         */
        public static void SendOrder()
        {
            String foods_in_basket = "";
			// The comment prefix here is the literal "Comment: ", not a resource string.
			String comment_str = ""; if(comment.getText().toString().equals("") == false) { comment_str = "Comment: "+comment.getText().toString()+"\n"; };
			Log.v("tablereservation","SEND!");
			for(int i =0;i<BelvovioActivity.food_basket.getItem().size();i++)
			{
				// Each line holds product, deal value and price, e.g. " Soup 2 x 1200.0" plus a
				// newline.
				foods_in_basket += " "+BelvovioActivity.food_basket.getProduct(i)+" "+BelvovioActivity.food_basket.getDeal(i).toString()+" x "+BelvovioActivity.food_basket.getPrice(i).toString()+"\n";					
			}
			foods_in_basket += " TOTAL : "+BelvovioActivity.food_basket.totalPrice().toString()+"\n";
			
			BelvovioActivity.send(activity.getResources().getString(R.string.message_food)+"\n"+foods_in_basket+"\n"+comment_str, "r");
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
		
			BelvovioActivity.food_basket.getItem().clear();        	
        }
	
	public Food(Context context) {
		activity = BelvovioActivity.activity;
		
		
		Log.v("tablereservation","hej, ez itt az uj osztaly! ");
		
		
		sendbutton = (Button) activity.findViewById(R.id.button_food_send);
		block1 = activity.findViewById(R.id.linearLayout_food_block1);
		block2 = activity.findViewById(R.id.linearLayout_food_block2);
		// The same date and time button ids that Flower looks up.
		date = (Button) activity.findViewById(R.id.button_tablereserv_date);
		time = (Button) activity.findViewById(R.id.button_tablereserv_time);
		comment = (EditText) activity.findViewById(R.id.editText_food_comment);
		total0 = (Button) activity.findViewById(R.id.button_food_choose);
		
		
		// Initializes visibility and send button state before any user action.
		FormUpdate();

		date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dateAndTime = Calendar.getInstance();
				new DatePickerDialog(BelvovioActivity.activity, dateSetListener,
	                       dateAndTime.get(Calendar.YEAR),
	                       dateAndTime.get(Calendar.MONTH),
	                       dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
				
				Log.v("tablereservation","date dialog");
			}
		});	
		
		time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reset to now so the picker opens at the current time; the chosen date is kept
				// only in the date button label.
				dateAndTime = Calendar.getInstance();
				new TimePickerDialog(BelvovioActivity.activity, timeSetListener,
	                       dateAndTime.get(Calendar.HOUR_OF_DAY),
	                       dateAndTime.get(Calendar.MINUTE),true).show();
				Log.v("tablereservation","time dialog");
				
			}
		});				
		
		sendbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String foods_in_basket = "";
				String comment_str = ""; if(comment.getText().toString().equals("") == false) { comment_str = "Comment: "+comment.getText().toString()+"\n"; };
				Log.v("tablereservation","SEND!");
				for(int i =0;i<BelvovioActivity.food_basket.getItem().size();i++)
				{
					foods_in_basket += " "+BelvovioActivity.food_basket.getProduct(i)+" "+BelvovioActivity.food_basket.getDeal(i).toString()+" x "+BelvovioActivity.food_basket.getPrice(i).toString()+"\n";					
				}
				foods_in_basket += " TOTAL : "+BelvovioActivity.food_basket.totalPrice().toString()+"\n";
				
				// The same message as SendOrder plus the localized time phrase and the two button
				// labels, e.g. the date label, a space and "19:30".
				BelvovioActivity.send(activity.getResources().getString(R.string.message_food)+"\n"+foods_in_basket+"\n"+comment_str+activity.getResources().getString(R.string.message_the_following_time)+date.getText().toString()+" "+time.getText().toString(), "r");
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
			
				// Clearing before FormUpdate lets the form be redrawn from the emptied basket.
				BelvovioActivity.food_basket.getItem().clear();
				FormUpdate();
				}
			});				
		
		
		
		
	};
	
};
