package com.lannolin.db;

import android.app.Activity;
import android.os.AsyncTask;

import com.lannolin.db.adapter.MatchvidGroup;

/**
 * Fetches a video's title off the UI thread and shows it as the activity's title. A failed fetch
 * leaves the title as it was.
 */
class YouTubeTitleTask extends AsyncTask<String, Void, String>
{
	final Activity activity;
	
	public YouTubeTitleTask(Activity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... videoIds)
	{
		try
		{
			// Only the first id is used; any further ids are ignored.
			return MatchvidGroup.fetchTitle(videoIds[0]);
		}
		catch(Exception e)
		{
			// Any exception becomes null, which leaves the title unchanged.
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(String title)
	{
		if(title != null) activity.setTitle(title);
	}
}
