/*
 * Lets the user pick a character and an arcana for each of two players and runs a video search for
 * that matchup. Each spinner change redraws all four preview images from the spinners' current
 * positions. The search button packs the choices into a seven-element parameter array and hands it
 * to a new VidSearchTask in NEW mode, whose results go to the list fragment. A static helper
 * fetches a URL's response text.
 */
package com.lannolin.db;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lannolin.db.adapter.MatchVidContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class MatchvidSearch extends Fragment implements
		AdapterView.OnItemSelectedListener {
	Spinner p1char, p2char, p1arcana, p2arcana;
	ImageView p1char_img, p1arcana_img, p2arcana_img, p2char_img;
	
	VidSearchTask searcher;
	
	public MatchvidSearch() {
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_search, root, false);

		p1char = (Spinner) v.findViewById(R.id.spinner_player_1_character);
		p2char = (Spinner) v.findViewById(R.id.spinner_player_2_character);
		p1arcana = (Spinner) v.findViewById(R.id.spinner_player_1_arcana);
		p2arcana = (Spinner) v.findViewById(R.id.spinner_player_2_arcana);
		p1char_img = (ImageView) v.findViewById(R.id.player_one_character);
		p2char_img = (ImageView) v.findViewById(R.id.player_two_character);
		p1arcana_img = (ImageView) v.findViewById(R.id.player_one_arcana);
		p2arcana_img = (ImageView) v.findViewById(R.id.player_two_arcana);
        
		p1char.setOnItemSelectedListener(this);
		p2char.setOnItemSelectedListener(this);
		p1arcana.setOnItemSelectedListener(this);
		p2arcana.setOnItemSelectedListener(this);

		// Consume touches so they don't reach the views underneath the search panel.
		v.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Button button = (Button) v.findViewById(R.id.search_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target is whatever fragment sits at the list id, cast to
				// SearchResultListener; MatchvidListFragment implements it and resets its paging
				// on NEW results.
				new VidSearchTask(getActivity(), (SearchResultListener)getActivity().getSupportFragmentManager().findFragmentById(R.id.matchvid_list), VidSearchTask.ResultMode.NEW).execute(getQueryParams());
				// Without the detail pane the panel is stacked over the list, so the back press
				// pops it to show the results; in two-pane layout it stays beside them.
				if (getActivity().findViewById(R.id.matchvid_detail_container) == null) {
					getActivity().onBackPressed();
				}
			}
		});
		
		return v;
	}
	
	public static String getJsonFromServer(Uri uri) throws IOException {
		return getJsonFromServer(uri.toString());
	}
	
	/**
	 * Only the first line of the response is returned, so the body must be single-line JSON, and
	 * readLine gives null for an empty body. Connecting and reading each time out after 5000 ms
	 * with an IOException.
	 */
	public static String getJsonFromServer(String url) throws IOException {
    	URL jsonUrl = new URL(url);
        URLConnection connection = jsonUrl.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateSelections();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Spinner positions are used as enum ordinals, so each spinner must list the enum values in
	 * the same order; a longer spinner list would throw ArrayIndexOutOfBoundsException.
	 */
	private void updateSelections() {
		int p1index, p2index;
		p1index = p1char.getSelectedItemPosition();
		p1char_img.setImageResource(MatchVidContent.Character.values()[p1index].getLeftPort());
		p2index = p2char.getSelectedItemPosition();
		p2char_img.setImageResource(MatchVidContent.Character.values()[p2index].getRightPort());
		

		p1index = p1arcana.getSelectedItemPosition();
		p1arcana_img.setImageResource(MatchVidContent.Arcana.values()[p1index].leftbar);
		p2index = p2arcana.getSelectedItemPosition();
		p2arcana_img.setImageResource(MatchVidContent.Arcana.values()[p2index].rightbar);
		
	}
	
	/**
	 * Slots 0 and 1 hold arcana names, 2 and 3 character query names, 4 and 5 stay empty, and 6 is
	 * the page; the list fragment pages any array of seven or more, e.g. rewriting slot 6 from "1"
	 * to "2" when scrolled to the end.
	 */
	public String[] getQueryParams() {
		String[] result = new String[7];
		int p1index, p2index;

		p1index = p1arcana.getSelectedItemPosition();
		p2index = p2arcana.getSelectedItemPosition();
		result[0] = MatchVidContent.Arcana.values()[p1index].toString();
		result[1] = MatchVidContent.Arcana.values()[p2index].toString();

		p1index = this.p1char.getSelectedItemPosition();
		p2index = this.p2char.getSelectedItemPosition();
		result[2] = MatchVidContent.Character.values()[p1index].getQueryName();
		result[3] = MatchVidContent.Character.values()[p2index].getQueryName();

		result[4] = "";
		result[5] = "";
		result[6] = "1";
		return result;
	}
}
