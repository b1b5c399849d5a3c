/*
 * Drives a taxi booking form whose views, chosen pickup moment and earliest allowed moment live in
 * static fields shared by every listener. The constructor must run first: it looks up the views
 * from the main activity, sets both calendars to fifteen minutes after construction, fills the two
 * spinners from array resources, prefills the pickup location from a server XML reply and attaches
 * all listeners. The date and time dialogs write into dateAndTime only when the choice is not
 * earlier than dateAndTimeMinimum. Every input change runs FormUpdate, which enables the send
 * button once the form is complete. Pressing send builds a multi-line text from the labels and
 * selections and hands it to BelvovioActivity.send.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Taxi
{
    /**
     * These view fields are null until a Taxi has been constructed, so FormUpdate and the
     * listeners must not run before the constructor.
     */
    static Button sendbutton, date, time;
    static EditText loca, wheretogo;
    static Spinner spinner, spinner2;
    static TextView spinnerText, spinner2Text;
    static ImageView taximap;

    /**
     * The pickup moment being built. Its date part comes from the date dialog, its hour and minute
     * from the time dialog, and its values also seed both dialogs. The reference is final, but its
     * contents change.
     */
    static final Calendar dateAndTime = Calendar.getInstance();
    /**
     * The earliest moment a pickup may be booked. The constructor sets it to fifteen minutes after
     * construction, and nothing here moves it later while the form stays open.
     */
    static final Calendar dateAndTimeMinimum = Calendar.getInstance();
    /**
     * Set when the class is loaded and assigned again in the constructor, so it refers to whatever
     * BelvovioActivity.activity holds when the form is built.
     */
    static Activity activity = BelvovioActivity.activity; // visszahivas a fo activity-re!

    static DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() // A datum kivalasztasa utan ez fut le
    {
        // Looks up the two buttons again by id instead of using the static fields. It accepts a
        // day unless the whole day ends before the minimum. After any pick, accepted or rejected,
        // it clears the time label.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {

            Button date = (Button) activity.findViewById(R.id.button_taxi_date);
            Button time = (Button) activity.findViewById(R.id.button_taxi_time);

            Calendar tempDate = Calendar.getInstance();

            tempDate.set(Calendar.YEAR,year);
            tempDate.set(Calendar.MONTH,monthOfYear);
            tempDate.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            // The chosen day is tested at 23:59:59. With a minimum of today 10:15, picking today
            // passes because its end is later, while picking yesterday fails.
            tempDate.set(Calendar.HOUR_OF_DAY, 23);
        	tempDate.set(Calendar.MINUTE, 59);
        	tempDate.set(Calendar.SECOND, 59);

            if (dateAndTimeMinimum.getTimeInMillis() > tempDate.getTimeInMillis())
            {
                Functions.alert("", activity.getResources().getString(R.string.date_must_15min), activity);
            }
            else
            {
                // Only year, month and day change here, so dateAndTime keeps the hour and minute
                // it had before.
                dateAndTime.set(Calendar.YEAR,year);
                dateAndTime.set(Calendar.MONTH,monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                DateTimeLabelUpdate(0, date); // 0=date 1=time
            }
            // The time goes back to its placeholder, so FormUpdate disables sending until a time
            // is picked again for the new day.
            time.setText(activity.getResources().getString(R.string.and_time));
            FormUpdate();

        }
    };

    static TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        // Validates the picked hour and minute against the minimum on the currently chosen day,
        // then stores them and shows them on the time button.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            Button time = (Button) activity.findViewById(R.id.button_taxi_time);

            boolean nyitva = false;
            // The time is packed as HHMM, so 14:30 gives 1430. Each weekday line tests that value
            // against the same 0 to 2400 window.
            nyitva  = nyitva | (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)) & (((hourOfDay*100)+minute<=2400));
            nyitva  = nyitva | (((hourOfDay*100)+minute<=2400)) & (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY));
            nyitva  = nyitva | (((hourOfDay*100)+minute<=2400)) & (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY));
            nyitva  = nyitva | (((hourOfDay*100)+minute<=2400)) & (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY));
            nyitva  = nyitva | (((hourOfDay*100)+minute<=2400)) & (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY));
            nyitva  = nyitva | (((hourOfDay*100)+minute<=2400)) & (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY));
            nyitva  = nyitva | (((hourOfDay*100)+minute<=2400)) & (((hourOfDay*100)+minute>=0)) & ((dateAndTime.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY));

            if (nyitva)
            {

                // A clone is used so that dateAndTime changes only when the time is accepted.
                Calendar tempDate = (Calendar) dateAndTime.clone();
                tempDate.set(Calendar.HOUR_OF_DAY,hourOfDay);
                tempDate.set(Calendar.MINUTE,minute);
            	// Seconds are set to 59 so that the minimum's own minute passes. With a minimum of
            	// 10:15:20, a pick of 10:15 becomes 10:15:59 and is accepted, while 10:14 becomes
            	// 10:14:59 and is rejected.
            	tempDate.set(Calendar.SECOND, 59);

                if (dateAndTimeMinimum.getTimeInMillis() > tempDate.getTimeInMillis())
                {
                    Functions.alert("", activity.getResources().getString(R.string.date_must_15min), activity);
                }
                else
                {
                    dateAndTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
                    dateAndTime.set(Calendar.MINUTE,minute);

                    // DateTimeLabelUpdate also runs FormUpdate, so no separate refresh is needed
                    // on this path. A rejected time leaves the label and the button state as they
                    // were.
                    DateTimeLabelUpdate(1, time); // 0=date 1=time
                }
            }
        }
    };

    /**
     * Enables the send button and swaps its background only when every rule below holds. Any one
     * failing rule disables it.
     */
    private static void FormUpdate()
    {
        boolean ok = true;

        // With the ArrayAdapter used here the item id equals the position. Position 0 is the entry
        // for which the spinner listeners show the hint text.
        if (spinner.getSelectedItemId() == 0)
        {
            ok = false;
        }
        // The labels are compared with the placeholder strings, so a date or time counts as chosen
        // only once its button shows something else.
        if (date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date)) || time.getText().toString().equals(activity.getResources().getString(R.string.and_time)))
        {
            ok = false;
        }

        // For the pickup spinner, positions 0 and 5 require the typed location to be non-empty.
        if ( spinner2.getSelectedItemId()==0 && loca.getText().toString().equals(""))
        {
            ok = false;
        }

        if ( spinner2.getSelectedItemId()==5 && loca.getText().toString().equals(""))
        {
            ok = false;
        }

        // Destination position 5 is the choice that shows the free-text field, and then that field
        // must not be empty.
        if ( spinner.getSelectedItemId()==5 && wheretogo.getText().toString().equals(""))
        {
            ok = false;
        }

        if (ok==true)
        {
            sendbutton.setEnabled(true);
            sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order));
        }
        else
        {
            sendbutton.setEnabled(false);
            sendbutton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_order_disabled));
        }

    }

    /**
     * Mode 0 writes the date in the default date format and mode 1 writes a short time. Any other
     * mode only refreshes the form state.
     */
    private static void DateTimeLabelUpdate(int mode ,Button button)
    {
        if (mode==0)
        {
            DateFormat fmtDateAndTime = DateFormat.getDateInstance();
            button.setText(fmtDateAndTime.format(dateAndTime.getTime()));
        }

        if (mode==1)
        {
            DateFormat fmtDateAndTime = DateFormat.getTimeInstance(DateFormat.SHORT);
            button.setText(fmtDateAndTime.format(dateAndTime.getTime()));
        }

        FormUpdate();
    }



    /**
     * Must run before any other use of the class, because it fills the static view fields that all
     * other code reads. Each new instance rebinds those fields and resets both calendars.
     */
    public Taxi(Context context) // konstruktor!
    {
        Log.v("taxi", "hej, ez itt az uj osztaly! ");
        activity = BelvovioActivity.activity;

        //
        // holvannak a parameterek...
        //

        sendbutton = (Button) Taxi.activity.findViewById(R.id.button_taxi_send);
        date = (Button) Taxi.activity.findViewById(R.id.button_taxi_date);
        time = (Button) Taxi.activity.findViewById(R.id.button_taxi_time);
        loca = (EditText) Taxi.activity.findViewById(R.id.editText_taxi_location);
        wheretogo = (EditText) Taxi.activity.findViewById(R.id.editText_taxi_wheretogo);
        spinner = (Spinner) Taxi.activity.findViewById(R.id.spinner_taxi_wheretogo);
        spinnerText = (TextView) Taxi.activity.findViewById(R.id.textView_taxi_wheretogo);
        spinner2 = (Spinner) Taxi.activity.findViewById(R.id.spinner_taxi_from);
        spinner2Text = (TextView) Taxi.activity.findViewById(R.id.textView_taxi_from);
        taximap = (ImageView) Taxi.activity.findViewById(R.id.imageView_taxi_map);

        // Both calendars start fifteen minutes ahead, so the dialogs open at the earliest allowed
        // moment.
        dateAndTimeMinimum.setTimeInMillis(System.currentTimeMillis());
        dateAndTimeMinimum.add(Calendar.MINUTE, 15);
        dateAndTime.setTimeInMillis(System.currentTimeMillis());
        dateAndTime.add(Calendar.MINUTE, 15);

        ///////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////
        ///////////////////    LOGIKA  ////////////////////////////
        ///////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                Taxi.activity, R.array.taxi_wheretogo, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                Taxi.activity, R.array.taxi_from, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);

        // Runs once before any user input, so the send button starts in the state that matches the
        // initial selections and labels.
        FormUpdate(); // form helyes-e?

        //XML from Server (hotel real position)
        String url = BelvovioActivity.server_url+"index.php?address="+BelvovioActivity.latlng;
        // XMLReader returns an empty list on failure. The size check below then leaves the
        // location field as it is.
        ArrayList<ArrayList<String>> data = Xml2array.XMLReader(url, Taxi.activity.getApplicationContext());
        Log.v("xxxx", data.toString());

        // Uses the first string of the second array element in the reply as the prefilled pickup
        // location.
        if (data.size() > 1) loca.setText(data.get(1).get(0));

        date.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) // dátum beállítása
            {
                // The dialog opens at the currently stored date and reports the result to
                // dateSetListener.
                new DatePickerDialog(BelvovioActivity.activity, dateSetListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
                Log.v("taxi", "date dialog");
            }
        });

        time.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) // idő beállítása
            {
                // The time dialog opens only after a date has replaced the placeholder label.
                if (!date.getText().toString().equals(activity.getResources().getString(R.string.please_select_date)))
                {
                    // The true argument asks for a 24-hour picker, seeded with the stored hour and
                    // minute.
                    new TimePickerDialog(BelvovioActivity.activity, timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();
                    Log.v("taxi", "time dialog");
                }
            }
        });

        wheretogo.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Recomputes the form state on every keystroke in the free-text destination.
                FormUpdate();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng)
            {
                // Position 0 shows the hint text. Any other position recolors the spinner's
                // displayed item and hides the hint.
                if (i==0) spinnerText.setVisibility(View.VISIBLE);
                else
                {
                    ((TextView) adapter.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.textcolor));
                    spinnerText.setVisibility(View.INVISIBLE);
                }

                // Only position 5 shows the free-text destination. Moving away clears it first,
                // and that clearing also fires the text watcher.
                if (i==5)
                {
                    wheretogo.setVisibility(View.VISIBLE);
                    wheretogo.requestFocus();
                }
                else {
                    wheretogo.setText("");
                    wheretogo.setVisibility(View.GONE);
                }

                FormUpdate();
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng)
            {
                // Same hint and recolor handling as the destination spinner, without a free-text
                // field.
                if (i==0) spinner2Text.setVisibility(View.VISIBLE);
                else
                {
                    ((TextView) adapter.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.textcolor));
                    spinner2Text.setVisibility(View.INVISIBLE);
                }
                FormUpdate();
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

        loca.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Typing a location can complete the rule for pickup positions 0 and 5.
                FormUpdate();
            }
        });

        taximap.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) // térkép mutatása a hotelről
            {
                Log.v("xxxx", "SHOW MAP???");

                // Locale.US keeps a dot as the decimal separator whatever the device locale. For
                // example, 12.5 and 3.25 format as geo:12.500000,3.250000.
                String uri = String.format(Locale.US, "geo:%f,%f", BelvovioActivity.location_lat, BelvovioActivity.location_lng);
                Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
                activity.startActivity(it);
            }
        });

        sendbutton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Log.v("taxi", "SEND!");
                String toSend;

                // Builds one line each for the header, date and time, position and destination,
                // then the pickup choice without a trailing newline.
                toSend = activity.getResources().getString(R.string.message_taxi)+"\n";
                toSend += activity.getResources().getString(R.string.message_the_following_time) + date.getText().toString() + " " + time.getText().toString()+"\n";
                toSend += activity.getResources().getString(R.string.message_position) + loca.getText().toString() + "\n";
                // The selected item id serves as an index into the same array resource the adapter
                // was built from, so it picks the displayed text.
                toSend += activity.getResources().getString(R.string.wheretogo)+ " : " + activity.getResources().getStringArray(R.array.taxi_wheretogo)[(int) spinner.getSelectedItemId()];
                toSend += " " + wheretogo.getText().toString()+"\n";
                toSend += activity.getResources().getString(R.string.from)+" : "+ activity.getResources().getStringArray(R.array.taxi_from)[(int) spinner2.getSelectedItemId()];

                // The assembled text goes to BelvovioActivity.send, and a short toast then reports
                // that sending has started.
                BelvovioActivity.send(toSend, "o");

                Toast.makeText( activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();

            }
        });

    }

}
