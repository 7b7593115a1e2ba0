/*
 * ListView adapter for the help list, over ItemData rows. The rows are either the fixed static
 * topic cache or results scraped from a community search page. With search text, initTask fetches
 * and parses the page off the UI thread and translates the titles if needed. Back on the UI thread
 * it appends the results, loads the first one into the shared WebView and refreshes the list.
 * reset re-translates the current titles from their English originals. The list shows one extra
 * trailing "Other..." row.
 */
package com.mirino.help;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirino.utils2.Misc;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DataAdapter extends BaseAdapter{
	
    String	 					searchTerm;
    String						m_target;
    Context	 					m_context;
    Activity					m_activity;
    List<ItemData> 				m_lid;
    WebView						m_web;
    /**
     * Index of the highlighted row. initTask sets it to 0 after loading, and a value matching no
     * row highlights nothing.
     */
    int							m_selected;
    String						TAG = G.TAG + getClass().getSimpleName();
    
    /**
     * Every adapter built without search text points m_lid at this same list, so titles rewritten
     * by translateTask stay changed for later adapters.
     */
    static List<ItemData> 		cache = new ArrayList<ItemData>();
    static {
    	cache.add(new ItemData(G.HELP2,  "how do i set up google market"));
    	cache.add(new ItemData(G.HELP2,  "how do i use accelerometer"));
    	cache.add(new ItemData(G.HELP2,  "why some apps come up small"));
    	cache.add(new ItemData(G.HELP2,  "what are featured downloads"));
    	cache.add(new ItemData(G.HELP2,  "what is cloud connect"));
    }
    
    DataAdapter(Activity activity, String searchText, WebView web, String target)
    {
    	m_activity = activity;
    	m_context = activity.getApplicationContext();
    	m_lid = new ArrayList<ItemData>();
    	searchTerm = searchText;
    	m_web = web;
    	m_target = target;
    	// With no search text the cached topics show at once. Otherwise the list starts empty and
    	// fills when initTask finishes.
    	if(searchText != null)
    		new initTask().execute(searchText);
    	else
    		m_lid = cache;
    }
    
    /**
     * A task that searches the community site and fills the list with the results
     */
    private class initTask extends AsyncTask<String, Void, String>
    {
    		// Results are gathered here and handed to the list on the UI thread, as a ListView
    		// needs.
    		List<ItemData> found = new ArrayList<ItemData>();
    
		    @Override
		    protected String doInBackground(String... queries) {
		    	// The search text is appended as given; HelpActivity_ passes it already
		    	// URL-encoded.
		    	String url = "http://community.example/support/searches.new_topic?query=" + queries[0];

		    	try{
		    		Document doc = Jsoup.connect(url).get();
		    		Log.d(TAG, doc.toString());
			    	Elements links = doc.select("li");
			        for (Element element : links) {
			        	Elements d = element.select("a");
			        	// Backslashes and double quotes are stripped from the link and its text.
			        	// The href is treated as site-relative and prefixed with the community
			        	// host.
			        	String u = d.attr("href").replace("\\", "").replace("\"","");			
			        	String t = d.html().replace("\\", "").replace("\"", "");			
			        	u = "http://community.example" + u;
			        	ItemData id = new ItemData(u, t);
			    		  found.add(id);
			  		   	// Titles are translated only when the target code lacks "en", and a failed
			  		   	// translation keeps the English title. A failed fetch or parse leaves
			  		   	// found with the rows added before the error.
			  		   	if(!m_target.contains("en")){
			  		   		try{
				  		   		id.title = Misc.GoogleTranlate(id.title, m_target);
				  			}
				  			catch(Exception e)
				  			{
				  				Log.d(TAG, "Translation Error:" + e.toString());
				  			}
			  		   	}
			        }
		    	}catch(Exception e){
		    		Log.d(TAG, "Search Error:" + e.toString());
		    	}
		    	
		      return null;
		    }
		
		    @Override
		    protected void onPostExecute(String result)
		    {  		    	
		    	// The list is changed here rather than in doInBackground, because onPostExecute
		    	// runs on the UI thread that the ListView reads from.
		    	m_lid.addAll(found);
		    	if(m_lid.size() > 0)
		    	{
		    		String url = m_lid.get(0).url;
		    		// For a non-English target the first result opens through the translate page.
		    		// For example, target "de" gives translate?u=<encoded url>&tl=de.
		    		if(!m_target.contains("en")){
		    			url = "http://translate.google.com/translate?u=" + URLEncoder.encode(url) + "&tl=" + m_target;
			   		}
		    		m_web.loadUrl(url);
		    	}
		    	
		    	m_selected = 0;
		    	notifyDataSetChanged();
		    }
    }
    
    private class translateTask extends AsyncTask<String, Void, String>
    {
	    @Override
	    protected String doInBackground(String... params) {
	    	for(ItemData id : m_lid)
	    	{
	    		// Each translation starts from title_en, so repeated language switches translate
	    		// the original text rather than an earlier translation.
	    		id.title = Misc.GoogleTranlate(id.title_en, m_target);
	    	}
	    	return null;
	    }
	
	    @Override
	    protected void onPostExecute(String result)
	    {   
	    	notifyDataSetChanged();
	    }
    }
    
    public void reset(String target)
    {
    	m_target = target;
    	new translateTask().execute("");
    }
    
    @Override
    public int getCount() {
      // One more than the item count, for the trailing "Other..." row; 0 only when m_lid is null.
      return m_lid == null?0:m_lid.size() + 1;
    }
   
    @Override
    public Object getItem(int position) {
      return m_lid.get(position);
    }
   
    @Override
    public long getItemId(int position) {
      return 0;
    }
   
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View v = convertView;

      if (v == null) {
        LayoutInflater vi = (LayoutInflater)m_activity.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.list_view, null);
      }
      TextView tv = (TextView)v;        
      // A recycled view may still be greyed from another row.
      v.setBackgroundColor(0xFFFFFFFF);
      // The position equal to the item count is the extra "Other..." row.
      if(position == m_lid.size())
      {
    	  tv.setText("Other...");
      }
      else
      {
    	  ItemData id = m_lid.get(position);
          tv.setText(id.title);
          if(m_selected == position)
          {
        	  v.setBackgroundColor(0xFFAAAAAA);
        	  // The highlighted view is kept as the parent's tag, so HelpActivity_'s click handler
        	  // can whiten it when another row is chosen.
        	  parent.setTag(v);
          }
      }
      return v;
    }
    
    public ItemData getItemData(int position)
    {
    	return m_lid.get(position);
    }
    
    public void setSelectedItem(int position)
    {
    	m_selected = position;
    }
    
    public void setLanguage(String target)
    {
    	m_target = target;
    }
}
