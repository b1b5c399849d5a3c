/*
 * Fills a Gallery of flower images from server data and keeps the displayed name, price and basket
 * totals in step with it. start downloads rows through Xml2array, skips the first row, and loads
 * each row's image into a Flower2 adapter. It then attaches selection and add handlers, which
 * share the price through the static selected_price. flower_basket_refresh rebuilds a list of
 * basket rows with erase buttons plus a total row. Both the add handler and the refresh end by
 * calling Flower.FormUpdate, so Flower must already have been constructed.
 */
package com.belvovio.classes;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.util.ArrayList;

public class Flower2 extends BaseAdapter {
    
	final Activity activity = BelvovioActivity.activity;
	int mGalleryItemBackground;
    /**
     * One drawable per gallery position, in the order addItem was called.
     */
    ArrayList<Drawable> mImageIds = new ArrayList<Drawable>();     
    /**
     * Price of the item last selected in the gallery; static, so it persists between calls to
     * start and is 0.0 before any selection.
     */
    static Double selected_price = 0.0;
    
    public void addItem(String url)
    {
    	// Loads the image through Functions.loadImage when the item is added, not when it is
    	// shown.
    	mImageIds.add(Functions.loadImage(url));    	
    }
    
    public int getCount() {
        return mImageIds.size();
    }

    /**
     * Returns the position itself rather than the drawable; the code here only works with
     * positions.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new ImageView on every call without reusing convertView, sized to the full display
     * width and height and drawn from the top-left by FIT_START.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(BelvovioActivity.activity.getApplicationContext());
        Display display = BelvovioActivity.activity.getWindowManager().getDefaultDisplay(); 
        int width = display.getWidth(); 
        int height = display.getHeight();
            
        imageView.setImageDrawable(mImageIds.get(position));
        imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setBackgroundResource(mGalleryItemBackground);

        return imageView;
    }
    
    
    public static void start()
    {
		// Rows are lists of strings; the columns used here are 0 for the name, 1 for the price and
		// 3 for the image URL.
		final ArrayList<ArrayList<String>> data = Xml2array.XMLReader(BelvovioActivity.server_url+"index.php?h="+BelvovioActivity.hotel_id+"&uuid="+BelvovioActivity.device_id+"&flower=data", BelvovioActivity.activity.getApplicationContext());
   		final Activity activity = BelvovioActivity.activity;
		
		
		Gallery flowers = (Gallery) activity.findViewById(R.id.gallery_flower);
		final TextView name = (TextView) activity.findViewById(R.id.textView_flower_name);
		final TextView price = (TextView) activity.findViewById(R.id.textView_flower_price);
		final Button addbutton = (Button) activity.findViewById(R.id.button_flower_add); 
		final LinearLayout box_total1 = (LinearLayout) activity.findViewById(R.id.linearLayout_flower_total1);
		final TextView total1 = (TextView) activity.findViewById(R.id.textView_flower_total1);
		
		Log.v("xxxx","elotte");
		Flower2 adapter = new Flower2();
		// Starts at 1, skipping row 0, so gallery position p corresponds to data row p+1; the
		// selection handler repeats this offset.
		for(int i=1;i<data.size();i++)
		{
			adapter.addItem(data.get(i).get(3));
		}
		flowers.setAdapter(adapter);		
		
		
		
		Log.v("xxxx","utana");
		// Shows the running total box only when the basket already has items.
		if( BelvovioActivity.flower_basket.itemNumber() > 0 )
		{ total1.setText(BelvovioActivity.flower_basket.itemNumber()+" items, "+BelvovioActivity.flower_basket.totalPrice()+" Ft."); box_total1.setVisibility(View.VISIBLE); }
		else
		{ box_total1.setVisibility(View.INVISIBLE); }
		
		flowers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				
			}
		});		
		
		
		// Makes selection callbacks fire during a fling, so name and price update as images pass
		// by.
		flowers.setCallbackDuringFling(true);
		flowers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				
				
					name.setText(data.get(position+1).get(0));
					price.setText(data.get(position+1).get(1)+" Ft");
					// Parsed with Double.valueOf, which throws NumberFormatException if the price
					// column is not numeric.
					selected_price = Double.valueOf(data.get(position+1).get(1));
					
					final ImageView left = (ImageView) activity.findViewById(R.id.imageView_flower_leftarrow);
					final ImageView right = (ImageView) activity.findViewById(R.id.imageView_flower_rightarrow);
		
					// With three images, position 0 hides the left arrow, position 2 hides the
					// right arrow, and position 1 shows both.
					if (position == 0) { left.setVisibility(View.INVISIBLE);
					} else { left.setVisibility(View.VISIBLE); }
		
					if (position == arg0.getCount()-1) {right.setVisibility(View.INVISIBLE); 
					} else { right.setVisibility(View.VISIBLE); }
		
			}

				
				@Override	
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		});
		
		
		

		addbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Log.v("flower","ADD!");
							
				// Adds the name currently shown with deal value 1 and the stored price, both set
				// by the last selection in the gallery.
				BelvovioActivity.flower_basket.addItem(name.getText().toString(), 1, selected_price);
				Toast.makeText(activity.getApplicationContext(), "add.", Toast.LENGTH_SHORT).show();
				
				Log.v("flower",BelvovioActivity.flower_basket.toString());
				Log.v("flower","item number: "+BelvovioActivity.flower_basket.itemNumber());
				Log.v("flower","total price: "+BelvovioActivity.flower_basket.totalPrice());
				
				
				total1.setText(BelvovioActivity.flower_basket.itemNumber()+" items, "+BelvovioActivity.flower_basket.totalPrice()+" Ft.");
				box_total1.setVisibility(View.VISIBLE);
				
				Flower.FormUpdate();
			
			
			}
		});
		

    }

    public static void flower_basket_refresh(LayoutInflater inflater,LinearLayout layout)
    {
    	
    	// Clears the layout first so each call rebuilds all rows from the basket's current
    	// contents.
    	layout.removeAllViews();
		for(int i =0;i<BelvovioActivity.flower_basket.getItem().size();i++)
		{
			final View itemView = inflater.inflate(R.layout.basket_item,null);
			TextView product = (TextView) itemView.findViewById(R.id.textView_basket_item_product);
			product.setText(BelvovioActivity.flower_basket.getProduct(i));
			TextView deal = (TextView) itemView.findViewById(R.id.textView_basket_item_deal);
			deal.setText(BelvovioActivity.flower_basket.getDeal(i).toString());
			TextView price = (TextView) itemView.findViewById(R.id.textView_basket_item_price);
			price.setText(BelvovioActivity.flower_basket.getPrice(i).toString());
			layout.addView(itemView);

			ImageView erase = (ImageView) itemView.findViewById(R.id.imageView_basket_item_erase);
			// Captures this row's index; because each erase rebuilds the whole list, the new rows'
			// indices again match the basket after the removal.
			final int index = i;
			erase.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { 
					
					BelvovioActivity.flower_basket.getItem().remove(index);
					itemView.setVisibility(View.INVISIBLE);
					flower_basket_refresh(inflater, layout);
				}
			});			
			
			
			
			
		}
		
		TextView total1 = (TextView) BelvovioActivity.activity.findViewById(R.id.textView_flower_total1);
		total1.setText(BelvovioActivity.flower_basket.itemNumber()+" items, "+BelvovioActivity.flower_basket.totalPrice()+" Ft.");
		
		
		
		// Appends a total row that reuses the item layout, blanking the deal and "x" fields and
		// hiding its erase icon so it cannot be removed.
		final View itemView = inflater.inflate(R.layout.basket_item,null);
		TextView sum = (TextView) itemView.findViewById(R.id.textView_basket_item_product);
		sum.setText("TOTAL:");
		TextView sum_deal = (TextView) itemView.findViewById(R.id.textView_basket_item_deal);
		sum_deal.setText("");
		TextView sum_x = (TextView) itemView.findViewById(R.id.textView_basket_item_x);
		sum_x.setText("");
		ImageView sum_imm = (ImageView) itemView.findViewById(R.id.imageView_basket_item_erase);
		sum_imm.setVisibility(View.INVISIBLE);
		TextView price = (TextView) itemView.findViewById(R.id.textView_basket_item_price);
		price.setText(BelvovioActivity.flower_basket.totalPrice().toString());
		layout.addView(itemView);
        // Refreshes the order form so its blocks and send button follow the changed basket.
        Flower.FormUpdate();

    }
    
}
