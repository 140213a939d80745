/*
 * Runs a match-video search off the UI thread. onPreExecute shows a blocking progress dialog.
 * doInBackground builds the query URL from seven positional strings, fetches JSON through
 * MatchvidSearch.getJsonFromServer and hands it to parseData, which groups the rows into
 * MatchvidGroup objects and streams them to the SearchResultListener one at a time. onPostExecute
 * then tells the listener the batch is finished and closes the dialog. The ResultMode fixed at
 * construction picks the dialog title and whether the listener first receives the totals and query
 * parameters.
 */
package com.lannolin.db;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.lannolin.db.adapter.MatchVidContent;
import com.lannolin.db.adapter.MatchvidGroup;

import java.sql.Date;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VidSearchTask extends AsyncTask<String, Void, ArrayList<MatchvidGroup>>
{	
	String[] parameters;
	/**
	 * These are defaults until parseData overwrites them from the group count or from the server's
	 * counts array.
	 */
	int nResults = 10, nGroups = 10;
	
	final SearchResultListener listener;
	ProgressDialog pd;
	
	final ResultMode currentMode;
	
	public VidSearchTask(Context context, SearchResultListener listener, ResultMode mode)
	{
		super();
		this.listener = listener;
		pd = new ProgressDialog(context);
		
		this.currentMode = mode;
	}
	
	@Override
	protected void onPreExecute()
	{
		switch(currentMode)
		{
			case NEW:
				pd.setTitle("Searching..."); break;
			case MORE:
				pd.setTitle("Loading..."); break;
		}
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		pd.show();
	}
	
	@Override
	protected ArrayList<MatchvidGroup> doInBackground(String... params) 
	{
		// Kept so that slowPublish can hand the query back to the listener in NEW mode.
		parameters = params;
		ArrayList<MatchvidGroup> results = null;
		
		try
		{
			Uri.Builder builder = new Uri.Builder()
				.path("//db.fightvids.example/")
				.scheme("http")
				.appendQueryParameter("json", "1");
				
			// Arguments are positional: arcana1, arcana2, character1, character2, player1,
			// player2, page. With fewer than seven, only json=1 is sent.
			if(params.length >= 7)
			{
				builder.appendQueryParameter("arcana1",		params[0])
					   .appendQueryParameter("arcana2",		params[1])
					   .appendQueryParameter("character1",	params[2])
					   .appendQueryParameter("character2",	params[3])
					   .appendQueryParameter("player1",		params[4])
					   .appendQueryParameter("player2",		params[5])
					   .appendQueryParameter("page",		params[6]);
			}
			
			Uri url = builder.build();
			Log.v("Search", "Requesting url " + url.toString());
			
			JSONObject json_result = new JSONObject(MatchvidSearch.getJsonFromServer(url));
			results = parseData(json_result);
		}
		catch(Exception e)
		{
			// Any network or parse failure ends here and leaves results null. onPostExecute still
			// runs and finishes the listener.
			e.printStackTrace();
		}
		
		return results;
	}
	
	private ArrayList<MatchvidGroup> parseData(JSONObject result)
	{
		try
		{
			int currentGroup = -1;
			ArrayList<MatchvidGroup> results = new ArrayList<MatchvidGroup>();
			MatchvidGroup current_parent = null;
			JSONObject jso;
			
			JSONArray ja = result.getJSONArray("data");
			for(int i = 0; i < ja.length(); i++)
			{
				jso = ja.getJSONObject(i);
				MatchVidContent.Player p1Name = new MatchVidContent.Player(jso.getString("p1_name_en"), jso.getString("p1_name_jp"));
				MatchVidContent.Player p2Name = new MatchVidContent.Player(jso.getString("p2_name_en"), jso.getString("p2_name_jp"));
				
				// make ID a substring of the URL
				String id = jso.getString("video");
				// Keeps what follows "v=", so "watch?v=abc" gives "abc". Without "v=", indexOf
				// returns -1 and only the first character is dropped.
				id = id.substring(id.indexOf("v=") + 2);

				// Store current group ID to group results
				int group = jso.getInt("group");
				// Consecutive rows that share a group number go under one MatchvidGroup. A change
				// of number flushes the previous group, so a number that reappears later starts a
				// new group.
				if(group != currentGroup)
				{
					if(current_parent != null) results.add(current_parent);
					// The MatchvidGroup constructor fetches the video title over the network, so
					// this parsing has to stay on the background thread.
					current_parent = new MatchvidGroup(id, Date.valueOf("1999-12-31"));
					currentGroup = group;
				}
				
				Log.v("JSON", "JSON Parse - " + jso.getString("p1_character") + MatchVidContent.Character.fromString(jso.getString("p1_character")));
				current_parent.addChild(new MatchVidContent.MatchvidItem(
					parseTimecode(jso.getString("time")),
					p1Name, p2Name, MatchVidContent.Character.fromString(jso.getString("p1_character")), MatchVidContent.Character.fromString(jso.getString("p2_character")),
					MatchVidContent.Arcana.fromString(jso.getString("p1_arcana")), MatchVidContent.Arcana.fromString(jso.getString("p2_arcana"))
				));
			}
			
			if(current_parent != null) results.add(current_parent);
			// Fallback total when the response has no counts array. If counts is present, it
			// overrides both values.
			nGroups = results.size();
			
			if(result.has("counts"))
			{
				JSONArray jaResults = result.getJSONArray("counts");
				nResults = Integer.parseInt(jaResults.getString(0));
				nGroups = jaResults.getInt(1);
			}
		
			
			// Results reach the listener here, on the worker thread, rather than through the
			// returned list.
			slowPublish(results);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	private int parseTimecode(String str)
	{
		int value = 0;
		Pattern r = Pattern.compile("(\\d+h)?(\\d+m)?(\\d+s)?");
		Matcher m = r.matcher(str);
		
		if(m.matches())
		{
			String ph = m.group(1), pm = m.group(2), ps = m.group(3);
			int hours = 0, minutes = 0, seconds = 0;
			
			if(ph != null)	hours	= Integer.parseInt(ph.substring(0, ph.length() - 1));
			if(pm != null)	minutes	= Integer.parseInt(pm.substring(0, pm.length() - 1));
			if(ps != null)	seconds	= Integer.parseInt(ps.substring(0, ps.length() - 1));
			
			// "1h2m3s" gives ((1*60+2)*60+3)*1000 = 3723000 ms. An empty string matches with all
			// groups null and yields 0, as does any string that does not match.
			value = ((hours * 60 + minutes) * 60 + seconds) * 1000;
		}
		else
			Log.v("Search", "Couldn't parse timecode " + str);
		
		return value;
	}
	
	private void slowPublish(ArrayList<MatchvidGroup> results)
	{
		// Only a NEW search announces totals and parameters; MORE only appends groups.
		if(currentMode == ResultMode.NEW)
			listener.slowNewSearchResults(nResults, nGroups, parameters);
		for(MatchvidGroup newgp : results)
		{
			listener.slowAddSearchResult(newgp);
			// A 200 ms pause between groups makes them arrive gradually, so the total delay grows
			// with the number of groups.
			SystemClock.sleep(200);
		}
	}
	
	@Override
	protected void onPostExecute(ArrayList<MatchvidGroup> results)
	{	
		Log.v("Search", "PostExecute");
		// Runs on the UI thread after doInBackground, even when it returned null.
		listener.slowFinishSearchResults();
		
		if(pd != null) pd.dismiss();
	}
	
	public enum ResultMode
	{
		NEW, MORE;
	}
}
