package com.lannolin.db.adapter;

import android.util.Log;

import com.lannolin.db.MatchvidSearch;

import java.sql.Date;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  Matchvid groups act as a container for related search results.
 *  Each Group keeps track of it's children, and display text/URLs for it's parent item.
 */
public class MatchvidGroup
{
	/**
	 * Children keep insertion order, which is what getChildAt indexes.
	 */
	private final ArrayList<MatchVidContent.MatchvidItem> children = new ArrayList<MatchVidContent.MatchvidItem>();
	public final String mUrl;
	public final Date mDate;

	public String title;
	
	/**
	 * The constructor blocks on a network request for the title, so it must not run on the UI
	 * thread. VidSearchTask builds groups inside doInBackground.
	 */
	public MatchvidGroup(String url, Date date)
	{
		super();
		this.mUrl = url;
		this.mDate = date;
		
		try {
			title = fetchTitle(mUrl);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing "data" or "title" field, leaves this fallback
			// title.
			title = "No Title - Network Error";
		}
		
		Log.v("Group", title + url);
	}
	
	public static String fetchTitle(String videoId) throws Exception
	{
		// Fetches the video title over the network
		String titleUrl = String.format("http://gdata.youtube.com/feeds/api/videos/%s?v=2&alt=jsonc", videoId);
		JSONObject o = new JSONObject(MatchvidSearch.getJsonFromServer(titleUrl));
		return o.getJSONObject("data").getString("title");
	}
	
	public void addChild(MatchVidContent.MatchvidItem child)
	{
		children.add(child);
	}
	
	public void removeChild(MatchVidContent.MatchvidItem child)
	{
		children.remove(child);
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	public MatchVidContent.MatchvidItem getChildAt(int index)
	{
		return children.get(index);
	}

	public String toString()
	{
		return title;
	}
	
}
