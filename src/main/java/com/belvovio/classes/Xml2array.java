/*
 * Provides three URL fetchers that share one pattern: open an HTTP stream through
 * Functions.OpenHttpConnection, parse it, then hide the activity's offline box on success or show
 * it when any exception occurs. XMLReader flattens each <array> element into a list of its direct
 * <string> texts. XML2Document returns the parsed DOM, and JSONReader returns the parsed object.
 * On failure XMLReader returns what it has collected so far, and the other two return null.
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
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Xml2array
{	
	public static ArrayList<ArrayList<String>> XMLReader(String url, Context context)
	{
		Document doc = null;
		
		ArrayList<ArrayList<String>> tomb = new ArrayList<ArrayList<String>>();

	    try
    	{
    		Log.v("xml2array", "xml olvasasa... ("+ url +")");
            InputStream in = Functions.OpenHttpConnection( url );
            
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // external entities and DTDs are never fetched
            try
            {
                // These features turn off external entities and external DTD loading. A parser
                // that rejects a feature throws, and that is ignored, so parsing continues with
                // its defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException ignored)
            {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(in);
            in.close();

            // Finds every <array> element in document order, nested ones included, and each
            // becomes one inner list.
            NodeList itemNodes = doc.getElementsByTagName("array");
            Log.v("xml2array", "csomopontok szama : "+itemNodes.getLength() );

        	String nodeName;
        	String nodeValue;
            
            for (int i=0;i<=itemNodes.getLength()-1;i++)
            {
            	ArrayList<String> tomb2 = new ArrayList<String>();
            	
				NodeList elemek = itemNodes.item(i).getChildNodes();
				
				// Only direct children are visited. Whitespace text nodes are named #text, so the
				// string check below filters them out.
				for (int j=0;j<elemek.getLength();j++)
				{
					nodeName = elemek.item(j).getNodeName();
					
					nodeValue = "";
					// An empty <string/> has no children and is stored as an empty string. So
					// <array><string>A</string><string/></array> yields [A, ""].
					if ( elemek.item(j).hasChildNodes() ==true )
					{
						nodeValue = elemek.item(j).getFirstChild().getNodeValue();
					}

					if (nodeName.equals("string"))
					{
						tomb2.add(nodeValue);
						Log.v("xxxx", "csomopont : "+i + " | node value : " + nodeValue);
					}
				}
				// An <array> with no <string> children still adds an empty list, which keeps list
				// indexes aligned with the array elements.
				tomb.add(tomb2);
            }
            

			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.GONE);
    		


    	}
    	catch (Exception e)
    	{
			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.VISIBLE);

    		Log.e( "xml2array", "Oh no! " + e.toString() );
    	}
    	
        // When the fetch or the parse fails this is an empty list, and callers check its size
        // before indexing.
        return tomb;
        
	}

	public static Document XML2Document(String url, Context context)
	{
		Document doc = null;
		
	    try
    	{
    		Log.v("xml2document", "xml olvasasa... ("+ url +")");
            InputStream in = Functions.OpenHttpConnection( url );

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // external entities and DTDs are never fetched
            try
            {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException ignored)
            {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(in);
            in.close();

			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.GONE);

    	}
    	catch (Exception e)
    	{
			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.VISIBLE);

    		Log.e( "xml2document", "Oh no! " + e.toString() );
    	}
    	

        // Null when fetching or parsing threw.
        return doc;
        
	}

	public static JSONObject JSONReader(String url, Context context)
	{
	    JSONObject json = null;

	    try
		{
            Log.v("xml2array", "xml olvasasa... ("+ url +")");
            InputStream in = Functions.OpenHttpConnection( url );
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are concatenated without separators before being parsed as one JSON text.
            while ((line = reader.readLine()) != null) 
            {
            	sb.append(line);
            }
			in.close();
            json = new JSONObject(sb.toString());
            

            // This log needs an "array" key holding an array whose element 1 is itself an array.
            // Otherwise the exception shows the offline box, but json was already assigned above
            // and is still returned.
            Log.v("myevents", ((JSONArray) ((JSONArray) json.get("array")).get(1)).toString() );
            
            

			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.GONE);

    	}
    	catch (Exception e)
    	{
			LinearLayout offlinebox = (LinearLayout) BelvovioActivity.activity.findViewById(R.id.LinearLayout_offlinebox);
    		offlinebox.setVisibility(View.VISIBLE);

    		Log.e( "xml2array", "Oh no! " + e.toString() );
    	}
    	

        return json;
        
	}
}
