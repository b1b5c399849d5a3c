/*
 * Runs a do-not-disturb screen where the guest picks a duration, switches the mode on or off, and
 * sees a countdown of the minutes left. The remaining seconds (dnd) and the absolute end time
 * (dnd_timestamp) are static, so an active period and its timer outlive the screen and set the
 * toggle when the screen is rebuilt. Sending either starts a java.util.Timer that posts a tick to
 * the UI thread every 5 seconds, or stops it. The tick recomputes dnd from the end time and
 * refreshes the countdown, and when dnd reaches zero it stops the timer and resets the form.
 * FormUpdate looks the views up each time because the tick may fire while another screen is shown.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.util.Timer;
import java.util.TimerTask;

public class Donotdisturb{
	
	/**
	 * Remaining seconds of the active period; zero or below means the mode is off.
	 */
	public static Integer dnd=0;
	/**
	 * Wall-clock end of the period in milliseconds, used by each tick to recompute dnd.
	 */
	public static long dnd_timestamp;
	public static Timer dndTimer;
	
	public Donotdisturb(Context context){
		final Activity a = BelvovioActivity.activity;
		Log.v("donotdisturb", "hej, ez itt az uj osztaly! "+dnd);
		
		// Parallel arrays: values holds minutes for the label at the same index, and index 0 is an
		// empty placeholder worth 0.
		final String[] items = {"","30 min","60 min","90 min","2 hours","3 hours","4 hours","5 hours","6 hours","7 hours","8 hours","9 hours","10 hours"};
		final int[]values ={0,30,60,90,120,180,240,300,360,420,480,540,600};
		
		final ToggleButton toggle=(ToggleButton)a.findViewById(R.id.toggleButton_dnd);
		final Button sendbutton=(Button)a.findViewById(R.id.button_dnd_send);
		final Spinner spinner = (Spinner) a.findViewById(R.id.spinner_dnd_time);
		final TextView spinnerText=(TextView)a.findViewById(R.id.textView_dnd_time);
		TextView content=(TextView)a.findViewById(R.id.textView_dnd_content);
		
		// A running period shows the toggle as on.
		if(dnd<=0)toggle.setChecked(false);else toggle.setChecked(true);
		FormUpdate();
		
		String url=BelvovioActivity.server_url+"index.php?h="+BelvovioActivity.hotel_id+"&uuid="+BelvovioActivity.device_id+"&information=disturb_content&lng="+BelvovioActivity.lng;
		content.setText(Url2string.URLReader(url,BelvovioActivity.activity));//itt lehetseges a bevezeto szoveg betoltes
		
		toggle.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	FormUpdate();
		    }
		  });
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        public void onItemSelected (AdapterView<?> adapter, View v, int i, long lng) {
	                
	            // Position 0 is the empty placeholder, so the hint text stays visible; any real
	            // pick recolors the spinner's displayed view and hides the hint.
	            if (i ==0) spinnerText.setVisibility(View.VISIBLE);
	            
	            else{
	            ((TextView)adapter.getChildAt(0)).setTextColor(a.getResources().getColor(R.color.textcolor));               
	            spinnerText.setVisibility(View.INVISIBLE);
	            }
	            FormUpdate();
	        }
	        
	        public void onNothingSelected (AdapterView<?> arg0) {
	        }
	    });
		
		sendbutton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	
		    	Log.v("donotdisturb", "SEND!");
		    	
		    	// When no period is running, a click switches the mode on; otherwise it switches
		    	// it off.
		    	if(dnd<=0){
		    		// The first tick fires at once on the timer thread but is posted to the UI
		    		// thread, so it runs only after this handler has set dnd_timestamp below.
		    		DndTimerStart();
		    		// ArrayAdapter item ids equal positions, so the id indexes both arrays; e.g.
		    		// "90 min" at index 3 gives 90*60 = 5400 seconds.
		    		BelvovioActivity.send(a.getResources().getString(R.string.message_do_not_disturb_ON)+" "+items[(int) spinner.getSelectedItemId()]+"!","o","dnd="+values[(int) spinner.getSelectedItemId()]*60);
		    		Toast.makeText(a.getApplicationContext(), a.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
		    		dnd=values[(int) spinner.getSelectedItemId()]*60;
		    		// For 5400 seconds the end time is now plus 5,400,000 ms; the largest choice,
		    		// 600 minutes, gives 36,000,000 ms.
		    		dnd_timestamp = System.currentTimeMillis()+dnd*1000;
		    	}else{
		    		DndTimerStop();
		    		BelvovioActivity.send(a.getResources().getString(R.string.message_do_not_disturb_OFF),"o","dnd=-1");
		    		Toast.makeText(a.getApplicationContext(), a.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
		    		dnd=0;
		    		}
		    	FormUpdate();
		    }
		  });
		
		 //Akkor itt van az arrayadapter,ami (kotelezoen) csak olyan stringekbol allhat, amiket text formaban tarolunk
		ArrayAdapter<String> aa = new ArrayAdapter<String>(a, android.R.layout.simple_spinner_item, items);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);
		
	}
	
	private static void FormUpdate(){
		final Activity a = BelvovioActivity.activity;
		LinearLayout dnd_time=(LinearLayout)a.findViewById(R.id.linearLayout_dnd_time);
		ToggleButton toggle=(ToggleButton)a.findViewById(R.id.toggleButton_dnd);
		Button sendbutton=(Button)a.findViewById(R.id.button_dnd_send);
		Spinner spinner = (Spinner) a.findViewById(R.id.spinner_dnd_time);
		TextView countdownText=(TextView)a.findViewById(R.id.textView_dnd_countdown);
		
		// Four states: off and toggle unchecked disables send; off and checked shows the duration
		// row and enables send only for a real duration; running hides the row, shows the
		// countdown and enables send only once the toggle is unchecked, as a way to switch the
		// mode off.
		if(dnd<=0){
			if(toggle.isChecked()){
				dnd_time.setVisibility(View.VISIBLE);
				if(spinner.getSelectedItemId()!=0){
					sendbutton.setEnabled(true);
					sendbutton.setBackgroundDrawable(a.getResources().getDrawable(R.drawable.button_order));
				}else{
					sendbutton.setEnabled(false);
					sendbutton.setBackgroundDrawable(a.getResources().getDrawable(R.drawable.button_order_disabled));
				}
			}else{
				dnd_time.setVisibility(View.INVISIBLE);
				sendbutton.setEnabled(false);
				sendbutton.setBackgroundDrawable(a.getResources().getDrawable(R.drawable.button_order_disabled));
			}
			countdownText.setVisibility(View.INVISIBLE);
		}else{
			dnd_time.setVisibility(View.INVISIBLE);
			countdownText.setVisibility(View.VISIBLE);
			countdownText.setText(CountDownText(dnd));
			
			if(toggle.isChecked()){
				sendbutton.setEnabled(false);
				sendbutton.setBackgroundDrawable(a.getResources().getDrawable(R.drawable.button_order_disabled));
			}
			else{
				sendbutton.setEnabled(true);
				sendbutton.setBackgroundDrawable(a.getResources().getDrawable(R.drawable.button_order));
			}
		}
	}
	
	public static void DndTimerStart() {
		// Cancels any earlier timer so only one keeps ticking.
		if(dndTimer!=null)dndTimer.cancel();
		Log.v("donotdisturb", "start");
		dndTimer = new Timer();
		dndTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				DndTimerMethod();
			}
		},0,5000);
	 }
	 public static void DndTimerStop() {
		 if(dndTimer!=null)dndTimer.cancel();
	 }
	 
	 private static void DndTimerMethod(){
		 // The timer thread must not touch views, so each tick is handed to the activity's UI
		 // thread.
		 BelvovioActivity.activity.runOnUiThread(DndTimer_Tick);
	 }
	private static Runnable DndTimer_Tick = new Runnable() {
		@Override
		public void run() {
			// The long difference is cast to int before dividing, e.g. 5,400,000 ms left gives
			// 5400 seconds; past the end time it becomes zero or negative.
			dnd = ((int)(dnd_timestamp - System.currentTimeMillis())/1000);
			Log.v("donotdisturb", "....dnd "+dnd);
			Activity a = BelvovioActivity.activity;
			if(dnd<=0){
				DndTimerStop();
				// Refreshes the form only when the do-not-disturb layout is on screen, since the
				// activity may show another screen.
				if (a.findViewById(R.id.linearLayout_dnd_time)!=null)FormUpdate();
			}else  if (a.findViewById(R.id.textView_dnd_countdown)!=null){
				TextView countdownText=(TextView)a.findViewById(R.id.textView_dnd_countdown);
				String s = CountDownText(dnd);
				// The text changes only once per minute, so most 5-second ticks skip the update.
				if(!s.equals(countdownText.getText())){
					countdownText.setText(s);
					Log.v("donotdisturb", "countDownText refresh: "+s);
				}
			}
		}
	};
	// remaining seconds rounded up to whole minutes
	private static String CountDownText(Integer sec){
		// For example, 5400 seconds gives 90 min, 5401 gives 91 min and 59 gives 1 min.
		Integer i = sec/60;
		if(sec%60!=0)i= i+1;
		String s = i.toString()+" min";
		return(s);
	}
}
