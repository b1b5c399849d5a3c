/*
 * Shows table-reservation pictures in a full-screen Gallery and is also the Gallery's adapter.
 * start() downloads rows from the server, skips row 0 and adds each later row's fourth column as
 * an image URL, so adapter position p maps to data row p+1. Selecting an image shows that row's
 * name and detail text and hides the edge arrow at either end. Tapping the detail text or an image
 * toggles whether the detail text is visible.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.util.ArrayList;

public class Tablereservation extends BaseAdapter {
	final Activity activity = BelvovioActivity.activity;

	/**
	 * Nothing shown assigns this, so it stays 0 and getView passes resource id 0 to
	 * setBackgroundResource.
	 */
	int mGalleryItemBackground;
	ArrayList<Drawable> mImageIds = new ArrayList<Drawable>();

	/**
	 * The Drawable is loaded from the URL when added, and the order of calls fixes each image's
	 * gallery position.
	 */
	public void addItem(String url) {
		mImageIds.add(Functions.loadImage(url));
	}

	@Override
	public int getCount() {
		return mImageIds.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Drawable.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call because convertView is not reused. Each view is
		// sized to the full display, so one image fills the screen, and FIT_START scales it
		// against the top-left.
		ImageView i = new ImageView(BelvovioActivity.activity.getApplicationContext());
		Display display = BelvovioActivity.activity.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		int height = display.getHeight();
		i.setImageDrawable(mImageIds.get(position));
		i.setLayoutParams(new Gallery.LayoutParams(width, height));
		i.setScaleType(ImageView.ScaleType.FIT_START);
		i.setBackgroundResource(mGalleryItemBackground);
		return i;
	}

	public static void start() {
		// Uses the default list key.
		start("table_reservation");
	}

	public static void start(String list) {
		
		// The list name becomes the query key, e.g. start("table_reservation") sends
		// "...&table_reservation=data&lng=" plus the current language.
		String params = "index.php?h=" + BelvovioActivity.hotel_id + "&uuid=" + BelvovioActivity.device_id + "&" + list + "=data&lng=" + BelvovioActivity.lng;
		final ArrayList<ArrayList<String>> data = Xml2array.XMLReader(BelvovioActivity.server_url + params, BelvovioActivity.activity.getApplicationContext());
		final Activity activity = BelvovioActivity.activity;
		Gallery g 		= (Gallery) 	activity.findViewById(R.id.gallery_tablereserv);
		final TextView name 	= (TextView) 	activity.findViewById(R.id.textView_tablereserv_name);
		final TextView detail 	= (TextView) 	activity.findViewById(R.id.textView_tablereserv_detail);
	
		Log.v("xxxx","elotte");
		Tablereservation adapter = new Tablereservation();
		// row 0 is skipped; image URL is the fourth column of each row
		for (int i=1;i<data.size();i++) {
			adapter.addItem(data.get(i).get(3));
		}
		
		g.setAdapter(adapter);

		Log.v("xxxx","utana");
		
		// Scrolling lets long detail text be read inside the fixed-size TextView.
		detail.setMovementMethod(new ScrollingMovementMethod());
		detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the text between VISIBLE and INVISIBLE. INVISIBLE keeps its
				// layout space, and the view still gets later taps.
				if (detail.getVisibility()==View.INVISIBLE) {detail.setVisibility(View.VISIBLE);} else {detail.setVisibility(View.INVISIBLE);}
			}
		});
		
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		if (detail.getVisibility()==View.INVISIBLE) {detail.setVisibility(View.VISIBLE);} else {detail.setVisibility(View.INVISIBLE);}

            }
        });
        
        g.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
			}
		});
        
        // Makes selection callbacks fire while a fling is moving, so the name and detail follow
        // each image as it passes.
        g.setCallbackDuringFling(true);
        
		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	
		    	// The +1 skips row 0 of the download, e.g. gallery position 0 reads data row 1.
		    	// Column 0 is the name and column 2 the detail text.
		    	String picture_name = data.get(position+1).get(0);
		    	name.setText(picture_name);
		    	detail.setText(data.get(position+1).get(2));
		    	ImageView arrow_left = (ImageView) activity.findViewById(R.id.imageView_tablereserv_leftarrow);
		    	ImageView arrow_right = (ImageView) activity.findViewById(R.id.imageView_tablereserv_rightarrow);
		    	// The left arrow hides on the first image and the right arrow on the last; with a
		    	// single image both are hidden.
		    	if (position == 0) 				{arrow_left.setVisibility(View.INVISIBLE);} else {arrow_left.setVisibility(View.VISIBLE);}
		    	if (position == parent.getCount()-1)	{arrow_right.setVisibility(View.INVISIBLE);} else {arrow_right.setVisibility(View.VISIBLE);}
		    }
		    
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    
		    }

		});
		
	}
}
