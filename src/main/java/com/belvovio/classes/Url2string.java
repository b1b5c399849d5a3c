/*
 * Fetches a URL as text with every <...> tag removed, showing the activity's offline box on any
 * failure and hiding it on success. It returns an empty string when the fetch fails.
 */
package com.belvovio.classes;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.belvovio.sheratonhotel.BelvovioActivity;
import com.belvovio.sheratonhotel.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Url2string
{
    public static String URLReader(String url, Context context)
    {
    	
    	String s = new String();
    	
    	try
    	{
    		Log.v("url2string", "xml olvasasa... ("+ url +")");
            InputStream in = Functions.OpenHttpConnection( url );
            
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            String line;
            // Lines are joined without separators, so the line breaks from the server are lost.
            while ((line = r.readLine()) != null)
            {
                total.append(line);
            }
            r.close();

        	// The lazy pattern removes each tag on its own, so <b>Hi</b> becomes Hi.
        	s = total.toString().replaceAll("\\<.*?>", "");

			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.GONE);

    	}
    	catch (Exception e)
    	{
			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.VISIBLE);

    		Log.e( "url2string", "Oh no! " + e.toString() );
    	}
    	
        return s;
        
    }
    
}
