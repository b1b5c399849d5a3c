/*
 * Lists food products for one category, or for all categories, and keeps the basket screen in step
 * with BelvovioActivity.food_basket. start fetches the same food rows as the category screen and
 * filters them on column 4. Each shown row has an add button that parses the displayed price and
 * adds the product to the basket. After each add, and again at the end of start, both
 * running-total bars are refreshed. food_basket_refresh redraws the basket list, enables or
 * disables the send button by basket size, and rebuilds itself after each removal.
 */
package com.belvovio.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.util.ArrayList;

public class Food2 {
	
	int mGalleryItemBackground;
	final Activity activity = BelvovioActivity.activity;     
	/**
	 * Shared by every add handler; it holds only the price from the most recent add.
	 */
	static Double selected_price = 0.0;
	
	/**
	 * Passing an empty group turns the filter off, so every product row is listed.
	 */
	public static void start(){
		
		start("");
		
	}	
		
	/**
	 * selected_group must be non-null, since equals is called on it for every row.
	 */
	public static void start(final String selected_group){
		
		Activity activity = BelvovioActivity.activity;
		String url = BelvovioActivity.server_url+ "index.php?h="+BelvovioActivity.hotel_id+"&uuid="+ BelvovioActivity.device_id +"&roomservice=data&category=food&lng=" + BelvovioActivity.lng;
		
		Log.v("xxxx",url);
		
		final LayoutInflater inflater = BelvovioActivity.activity.getLayoutInflater();
		// As on the category screen, inflate returns the flipper, so the foodbox lookup searches
		// the whole flipper.
		final View listView = inflater.inflate(R.layout.reception_food2,BelvovioActivity.flipper);
		
		final LinearLayout box_total1 = ((LinearLayout) activity.findViewById(R.id.linearLayout_food_total1));
		final TextView total1 = ((TextView) activity.findViewById(R.id.textView_food_total1));
		
		final LinearLayout box_total2 = ((LinearLayout) activity.findViewById(R.id.linearLayout_food_total2));
		final TextView total2 = ((TextView) activity.findViewById(R.id.textView_food_total2));
		
		Log.v("aaaa","elotte");
		
		final LinearLayout layout = (LinearLayout) listView.findViewById(R.id.LinearLayout_foodbox2);	
		
		Log.v("aaaa","layout: "+layout);
		
		ArrayList<ArrayList<String>> data = Xml2array.XMLReader(url,BelvovioActivity.activity.getApplicationContext());

		
		Log.v("aaaa","selected_group: "+selected_group);

		
		/* ------------ szűrjük a kategoriakat ------------ */ 
		for(int i=1; i<=data.size() - 1 ; i++ )
			if ( selected_group.equals(data.get(i).get(4)) | selected_group.equals("") ){        				
				
				// Rows whose column 4 matches the group, or every row when the group is empty, get
				// a row showing column 0 as the name and column 1 plus " Ft" as the price.
				final View itemView	= inflater.inflate(R.layout.reception_shop_item, null);
				
				final TextView tv1 = (TextView) itemView.findViewById(R.id.textView_shopitem_name);
				final TextView tv2 = (TextView) itemView.findViewById(R.id.textView_shopitem_price);
				final Button add = (Button) itemView.findViewById(R.id.button_shopitem_add);  
				
				
				/* -------- termék -------*/
				tv1.setText(data.get(i).get(0));  //termék neve
				
				/* ------------simán ------------ */
				tv1.setTag("nothing"); 												//tag
				tv2.setText(data.get(i).get(1)+" Ft");  //termék ára
				add.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.v("food","ADD!");
						
						// The price is read back from the displayed text, so column 1 must parse
						// as a decimal. "1200" is shown as "1200 Ft" and yields 1200.0, while a
						// non-numeric value makes Double.valueOf throw.
						selected_price = Double.valueOf(tv2.getText().toString().replace(" Ft", ""));

						// Each tap adds the product with a deal of 1 at the parsed price.
						BelvovioActivity.food_basket.addItem(tv1.getText().toString(), 1, selected_price);
						// activity here is the local variable from the top of start, captured by
						// the handler.
						Toast.makeText(activity.getApplicationContext(), "add.", Toast.LENGTH_SHORT).show();
						Log.v("food", BelvovioActivity.food_basket.toString());
						Log.v("food", "item number: "+ BelvovioActivity.food_basket.itemNumber());
						Log.v("food", "total price: "+ BelvovioActivity.food_basket.totalPrice());
						
						
						// Both totals bars are refreshed and expanded on every add, so the count
						// and sum they show match the basket at once.
						total1.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");					
						box_total1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						box_total1.setVisibility(View.VISIBLE);
						
						total2.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");					
						box_total2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));					
						box_total2.setVisibility(View.VISIBLE);
					}
		      	});	
				layout.addView(itemView);
			}
			
			
			Log.v("aaaa","utana");
			
			/* ---------------------- nullázás ------------------------ */
			if(BelvovioActivity.food_basket.itemNumber() > 0){
				
				// Same rule as after an add: with items, both bars show "<count> items, <total>
				// Ft."; otherwise they are collapsed to zero height and hidden.
				total1.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");					
				box_total1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));					
				box_total1.setVisibility(View.VISIBLE);
				
				total2.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");					
				box_total2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));					
				box_total2.setVisibility(View.VISIBLE);
				
			} else{
				
				box_total1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
				box_total1.setVisibility(View.INVISIBLE);				
				
				box_total2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
				box_total2.setVisibility(View.INVISIBLE);				
				
			}
			
	}

	
	
	
	
	
	@SuppressLint("CutPasteId")
	public static void food_basket_refresh(final LayoutInflater inflater, final LinearLayout layout) {
		
		layout.removeAllViews();
		
		// The send button gets the disabled state and greyed drawable when the basket is empty,
		// and is enabled otherwise. Erase handlers call back into this method, so removing the
		// last item disables sending. The button must exist in the activity.
		if(BelvovioActivity.food_basket.getItem().size() == 0){
			Button sendbutton2 = (Button) BelvovioActivity.activity.findViewById(R.id.button_basket_send); 
			sendbutton2.setEnabled(false);
			sendbutton2.setBackgroundDrawable(BelvovioActivity.activity.getResources().getDrawable(R.drawable.button_order_disabled));
		}else{
			Button sendbutton2 = (Button) BelvovioActivity.activity.findViewById(R.id.button_basket_send); 
			sendbutton2.setEnabled(true);
			sendbutton2.setBackgroundDrawable(BelvovioActivity.activity.getResources().getDrawable(R.drawable.button_order));
		}	
			
		for(int i=0; i< BelvovioActivity.food_basket.getItem().size(); i++){
	
			// Position captured for this row's erase handler; it stays valid because each removal
			// rebuilds the whole list and renumbers the rows.
			final int n = i;
			
			final View itemView	= inflater.inflate(R.layout.basket_item, null);
			final TextView tv0 = (TextView) itemView.findViewById(R.id.textView_basket_item_product);
			tv0.setText(BelvovioActivity.food_basket.getProduct(i));
			final TextView tv1 = (TextView) itemView.findViewById(R.id.textView_basket_item_deal);
			tv1.setText(BelvovioActivity.food_basket.getDeal(i).toString());
			final TextView tv2 = (TextView) itemView.findViewById(R.id.textView_basket_item_price);
			tv2.setText(BelvovioActivity.food_basket.getPrice(i).toString());
			
			layout.addView(itemView);
			
			final ImageView erase = (ImageView) itemView.findViewById(R.id.imageView_basket_item_erase);

			erase.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
					// Removes by position and redraws, so the remaining rows get fresh positions:
					// after erasing row 0 of two, the old row 1 becomes row 0.
					BelvovioActivity.food_basket.getItem().remove(n);
					itemView.setVisibility(View.INVISIBLE);
					food_basket_refresh(inflater, layout);
			}
	      	});	
		}
		
		/* ---------------------- SUM --------------------- */	
		TextView total1 = ((TextView) BelvovioActivity.activity.findViewById(R.id.textView_food_total1));
		TextView total2 = ((TextView) BelvovioActivity.activity.findViewById(R.id.textView_food_total2));
		
		// Unlike the send button, either totals text may be absent from the current screen, so
		// each is updated only if it is found.
		if(total1 != null) total1.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");
		if(total2 != null) total2.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");
		
		// Adds a TOTAL line in the basket item layout, with the deal and separator blanked and the
		// erase icon hidden so it cannot be removed.
		final View itemView	= inflater.inflate(R.layout.basket_item, null);
		final TextView tv0 = (TextView) itemView.findViewById(R.id.textView_basket_item_product);
		tv0.setText("TOTAL:");
		final TextView tv1 = (TextView) itemView.findViewById(R.id.textView_basket_item_deal);
		tv1.setText("");
		final TextView tv10 = (TextView) itemView.findViewById(R.id.textView_basket_item_x);
		tv10.setText("");
		((ImageView) itemView.findViewById(R.id.imageView_basket_item_erase)).setVisibility(View.INVISIBLE);
		final TextView tv2 = (TextView) itemView.findViewById(R.id.textView_basket_item_price);
		tv2.setText(BelvovioActivity.food_basket.totalPrice().toString());
			
		layout.addView(itemView);
		
	}



}
