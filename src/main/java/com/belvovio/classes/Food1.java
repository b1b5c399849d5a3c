/*
 * Builds the food-category screen and manages the shared food basket. start fetches the
 * room-service food rows, collects the distinct category names from column 4 and shows one
 * name-only row per category. It then shows or collapses the running-total bar, depending on
 * whether the basket already has items. food_basket_refresh redraws the basket list from
 * BelvovioActivity.food_basket and rebuilds itself after each removal, and SendOrder turns the
 * same basket into a text message and empties it.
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

public class Food1 {
	
	int mGalleryItemBackground;
	/**
	 * Set when the class loads and set again at the top of start, so SendOrder uses whichever
	 * activity was current at the later of those two points.
	 */
	static Activity activity = BelvovioActivity.activity;     
	static Double selected_price = 0.0;
	
	public static void start(){
		
		activity = BelvovioActivity.activity;
		String url = BelvovioActivity.server_url+ "index.php?h="+BelvovioActivity.hotel_id+"&uuid="+ BelvovioActivity.device_id +"&roomservice=data&category=food&lng=" + BelvovioActivity.lng;
		
		Log.v("xxxx",url);
		
		final LayoutInflater inflater = BelvovioActivity.activity.getLayoutInflater();
		// With a non-null root, inflate attaches the layout to the flipper and returns the flipper
		// itself, so listView is the flipper and later lookups search all of its children.
		final View listView = inflater.inflate(R.layout.reception_food1,BelvovioActivity.flipper);	
		
		final LinearLayout box_total1 = ((LinearLayout) activity.findViewById(R.id.linearLayout_food_total1));
		final TextView total1 = ((TextView) activity.findViewById(R.id.textView_food_total1));
		
		Log.v("aaaa","elotte");
		
		final LinearLayout layout = (LinearLayout) listView.findViewById(R.id.LinearLayout_foodbox1);	
		
		Log.v("aaaa","layout: "+layout);
		
		// Each inner list is one row of the reply; the loops treat row 0 as a header and start at
		// 1.
		ArrayList<ArrayList<String>> data = Xml2array.XMLReader(url,BelvovioActivity.activity.getApplicationContext());

		ArrayList<String> groups = new ArrayList<String>();
		
		/* ------------ kiszedjuk a kategoriakat ------------ */
		for(int i=1; i<=data.size()-1 ; i++){
			// Keeps categories unique in first-seen order: column 4 values Soup, Main, Soup give
			// groups [Soup, Main]. With zero or one row the loop body never runs and no category
			// rows appear.
			if( groups.indexOf(data.get(i).get(4)) == -1)
				groups.add(data.get(i).get(4));
			
			Log.v("aaaa","csoport: "+data.get(i).get(4)+" | indexOf: "+groups.indexOf( data.get(i).get(4) ) );
		}	
		
			
			// Each category uses the shop-item row layout with the price, add button and price box
			// hidden, so only the name is left.
			for(int i=0; i<= groups.size() - 1;i++ ){
			
				final View itemView	= inflater.inflate(R.layout.reception_shop_item, null);
				
				final TextView tv1 = (TextView) itemView.findViewById(R.id.textView_shopitem_name);
				final TextView tv2 = (TextView) itemView.findViewById(R.id.textView_shopitem_price);
				final LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.LinearLayout_shopitem_add_price);
				
				final Button add = (Button) itemView.findViewById(R.id.button_shopitem_add);
				
				tv1.setText(groups.get(i));
				tv2.setText("");
				
				add.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				
				tv1.setTag("menu_reception_food_next2");
				
				layout.addView(itemView);
				
			}
			
			
			Log.v("aaaa","utana");
			
			
			
			
			/* ---------------------- nullázás ------------------------ */
			if(BelvovioActivity.food_basket.itemNumber() > 0){
				
				// Restores the totals bar when the basket already holds items from an earlier
				// visit, with text of the form "<count> items, <total> Ft.".
				total1.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");
				box_total1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));					
				box_total1.setVisibility(View.VISIBLE);
				
			} else{
				
				// Zero height plus INVISIBLE collapses the bar so it takes no space, since
				// INVISIBLE alone would keep its area.
				box_total1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
				box_total1.setVisibility(View.INVISIBLE);				
				
			}
		
	}	
	
	
	
	
	
	/**
	 * Builds one line per basket entry as " product deal x price" and then a " TOTAL : " line. For
	 * example, product Soup with deal 2 and price 1200.0 gives " Soup 2 x 1200.0". The text is
	 * sent under the message_food heading with type "r".
	 */
	public static void SendOrder(){
		
		String foods_in_basket = "";
		String comment_str = "";
		
		Log.v("tablereservation", "SEND!");
	
		for(int i=0; i< BelvovioActivity.food_basket.getItem().size(); i++)
			foods_in_basket=foods_in_basket +" "+BelvovioActivity.food_basket.getProduct(i) +" "+ BelvovioActivity.food_basket.getDeal(i).toString() +" x "+BelvovioActivity.food_basket.getPrice(i).toString()+"\n";
		
		foods_in_basket=foods_in_basket +" TOTAL : "+BelvovioActivity.food_basket.totalPrice().toString()+"\n";
		
		BelvovioActivity.send(activity.getResources().getString(R.string.message_food)+"\n"+
							  foods_in_basket +"\n"+
							  comment_str, "r");
		
		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
		// The basket is emptied right after send is called, whatever send did with the text.
		BelvovioActivity.food_basket.getItem().clear();
	}
	
	
	
	
	@SuppressLint("CutPasteId")
	public static void food_basket_refresh(final LayoutInflater inflater, final LinearLayout layout) {
		
		layout.removeAllViews();
		for(int i=0; i< BelvovioActivity.food_basket.getItem().size(); i++){
	
			// Captures this row's position for its erase handler; it stays correct only because
			// every removal rebuilds the whole list and renumbers the rows.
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
				
					// Removes by position, then redraws. Erasing row 1 of three moves the old row
					// 2 to position 1, and the rebuild gives it a handler with n equal to 1.
					BelvovioActivity.food_basket.getItem().remove(n);
					itemView.setVisibility(View.INVISIBLE);
					food_basket_refresh(inflater, layout);
			}
	      	});	
		}
		
		/* ---------------------- SUM --------------------- */	
		TextView total1 = ((TextView) BelvovioActivity.activity.findViewById(R.id.textView_food_total1));
		total1.setText(BelvovioActivity.food_basket.itemNumber()+" items, "+BelvovioActivity.food_basket.totalPrice()+" Ft.");
		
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
