/*
 * JUnit checks, with no Android runtime, of how MatchVidContent turns JSON names into characters
 * and arcana, and how a player prints.
 */
package com.lannolin.db.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MatchVidContentTest {
	
	@Test
	public void charactersComeByTheirJsonNames() {
		assertEquals(MatchVidContent.Character.CATHERINE, MatchVidContent.Character.fromString("Cathy"));
		assertEquals(MatchVidContent.Character.MEIFANG, MatchVidContent.Character.fromString("Mei-Fang"));
		// Lookups go by the JSON spelling only; the query name gives null.
		assertNull(MatchVidContent.Character.fromString("Catherine"));
		assertEquals("Catherine Kyohbashi", MatchVidContent.Character.CATHERINE.getQueryName());
	}
	
	@Test
	public void arcanaComeByNameInAnyCase() {
		assertEquals(MatchVidContent.Arcana.THUNDER, MatchVidContent.Arcana.fromString("thunder"));
		assertEquals(MatchVidContent.Arcana.MAGNETISM, MatchVidContent.Arcana.fromString("Magnetism"));
	}
	
	/**
	 * Unlike characters, an unknown arcana throws rather than giving null.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void unknownArcanaThrows() {
		MatchVidContent.Arcana.fromString("Lightning");
	}
	
	@Test
	public void playersShowTheNamesTheyHave() {
		// The Japanese name shows in parentheses only when nonempty; both names empty print
		// "Unknown".
		assertEquals("Kestrel (ケストレル)", new MatchVidContent.Player("Kestrel", "ケストレル").toString());
		assertEquals("Moth", new MatchVidContent.Player("Moth", "").toString());
		assertEquals("Moth", new MatchVidContent.Player("Moth").toString());
		assertEquals("Unknown", new MatchVidContent.Player("", "").toString());
	}
}
