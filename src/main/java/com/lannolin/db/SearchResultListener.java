/*
 * Receives video search results either as whole pages with totals, or streamed one group at a time
 * between a start call and a finish call.
 */
package com.lannolin.db;

import com.lannolin.db.adapter.MatchvidGroup;

import java.util.List;

interface SearchResultListener {
	
	public void newSearchResults(List<MatchvidGroup> result, int nResults, int nGroups, String[] originalParameters);
	public void moreSearchResults(List<MatchvidGroup> result);
	
	public void slowNewSearchResults(int nResults, int nGroups, String[] originalParameters);
	public void slowAddSearchResult(MatchvidGroup result);
	public void slowFinishSearchResults();
}
