/*
 * Holds the model for one search-result row and the tables that turn server strings into display
 * text and drawable resource IDs. VidSearchTask builds each MatchvidItem from a JSON row, makes
 * Player objects from the English and Japanese names, and resolves characters and arcana through
 * Character.fromString and Arcana.fromString. The enums pair each value with a separate left-side
 * and right-side drawable, so each side of a match gets its own image. Character also keeps the
 * short name used in JSON apart from the fuller name used for queries.
 */
package com.lannolin.db.adapter;

import com.lannolin.db.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides data structures for various information necessary to create and display a MatchVid
 * list item. These include:
 * 	- Each video's metadata (i.e. when it happened, who was fighting, etc.)
 * 	- Icons for the facing directions of each character
 *  - Player names in English and Japanese
 *  - Arcana bars
 */
public class MatchVidContent
{
	/**
	 * A class representing one search result.
	 * Extend this as need arises to add more complex metadata and additional results formatting
	 */
	public static class MatchvidItem
	{
		/**
		 * A boolean designed to indicate whether or not this item has already been displayed.
		 */
		public boolean wasDisplayed = false;

		/**
		 * Offset into the video in milliseconds, as produced by VidSearchTask.parseTimecode. It is
		 * 0 when the time string could not be parsed.
		 */
		public final int timecode;
		public final Player p1Name, p2Name;
		/**
		 * May be null, because Character.fromString returns null for names it does not know.
		 */
		public final Character p1Char, p2Char;
		/**
		 * Never null when built by VidSearchTask: Arcana.fromString throws instead, and the
		 * exception escapes parseData's JSONException handler and ends the whole parse in
		 * doInBackground.
		 */
		public final Arcana p1Arcana, p2Arcana;
		
		public MatchvidItem(int timecode, Player p1Name, Player p2Name, Character p1Char, Character p2Char,
														Arcana p1Arcana, Arcana p2Arcana)
		{
			this.timecode = timecode;
			this.p1Name = p1Name;
			this.p2Name = p2Name;
			this.p1Char = p1Char;
			this.p1Arcana = p1Arcana;
			this.p2Char = p2Char;
			this.p2Arcana = p2Arcana;
		}
		
		/**
		 * Relies on Player.toString, so a player with no names reads as "Unknown".
		 */
		public String getItemDescription()
		{
			return String.format("%s vs. %s", p1Name, p2Name);
		}

		/**
		 * With players named A and B, this gives "A - Heart (Love) vs. B - Saki (Fire)", using the
		 * enums' display names.
		 */
		public String toString() 
		{
			return String.format("%s - %s (%s) vs. %s - %s (%s)", 
					p1Name, p1Char, p1Arcana, p2Name, p2Char, p2Arcana);
		}
	}
	
	/**
	 * Represents a player present in a match.
	 */
	public static class Player
	{
		public final String mNameEng;
		/**
		 * Not final, so a Japanese name can be attached after construction.
		 */
		public String mNameJp;
		
		public Player(String eng)
		{
			this.mNameEng = eng;
		}
		
		public Player(String eng, String jp)
		{
			this.mNameEng = eng;
			this.mNameJp = jp;
		}
		
		public String toString()
		{
			// The one-argument constructor leaves mNameJp unset, which counts as empty.
			if(this.mNameJp == null || this.mNameJp.length() == 0)
			{
				// Both names empty yields "Unknown"; an English name alone is returned as is.
				if(this.mNameEng.length() == 0) 		return "Unknown";
				else									return this.mNameEng;
			}
			
			// English "Eng" with Japanese "Jp" gives "Eng (Jp)".
			return String.format("%s (%s)", mNameEng, mNameJp);
		}
	}
	
	// TODO This should be pulled from an i18n source like strings.xml

	/**
	 * An enum to hold both stylized drawable objects and text representing each Arcana
	 */
	public enum Arcana
	{
		/**
		 * ANY uses the blank bar for both sides. Every other arcana has a separate "_r" drawable
		 * for the right side.
		 */
		ANY("---",			R.drawable.arcana_bar_blank,
							R.drawable.arcana_bar_blank),

		LOVE("Love",		R.drawable.arcana_bar_love,
							R.drawable.arcana_bar_love_r),
		THUNDER("Thunder",	R.drawable.arcana_bar_lightning,
							R.drawable.arcana_bar_lightning_r),
		TIME("Time",		R.drawable.arcana_bar_time,
							R.drawable.arcana_bar_time_r),
		PLANT("Plant",		R.drawable.arcana_bar_plant,
							R.drawable.arcana_bar_plant_r),
		EARTH("Earth",		R.drawable.arcana_bar_earth,
							R.drawable.arcana_bar_earth_r),
		FIRE("Fire",		R.drawable.arcana_bar_fire,
							R.drawable.arcana_bar_fire_r),
		WIND("Wind",		R.drawable.arcana_bar_wind,
							R.drawable.arcana_bar_wind_r),
		DARK("Dark",		R.drawable.arcana_bar_dark,
							R.drawable.arcana_bar_dark_r),
		EVIL("Evil",		R.drawable.arcana_bar_evil,
							R.drawable.arcana_bar_evil_r),
		WATER("Water",		R.drawable.arcana_bar_water,
							R.drawable.arcana_bar_water_r),
		METAL("Metal",		R.drawable.arcana_bar_metal,
							R.drawable.arcana_bar_metal_r),
		SACRED("Sacred",	R.drawable.arcana_bar_sacred,
							R.drawable.arcana_bar_sacred_r),
		ICE("Ice",			R.drawable.arcana_bar_ice,
							R.drawable.arcana_bar_ice_r),
		HALO("Halo",		R.drawable.arcana_bar_halo,
							R.drawable.arcana_bar_halo_r),
		PUNISHMENT("Punishment", R.drawable.arcana_bar_punishment,
							R.drawable.arcana_bar_punishment_r),
		SIN("Sin",			R.drawable.arcana_bar_sin,
							R.drawable.arcana_bar_sin_r),
		MAGNETISM("Magnetism",	R.drawable.arcana_bar_magnet,
								R.drawable.arcana_bar_magnet_r),
		MIRROR("Mirror",	R.drawable.arcana_bar_mirror,
							R.drawable.arcana_bar_mirror_r),
		TONE("Tone",		R.drawable.arcana_bar_tone,
							R.drawable.arcana_bar_tone_r),
		FLOWER("Flower",	R.drawable.arcana_bar_flower,
							R.drawable.arcana_bar_flower_r),
		FENRIR("Fenrir",	R.drawable.arcana_bar_fenrir,
							R.drawable.arcana_bar_fenrir_r),
		LUCK("Luck",		R.drawable.arcana_bar_luck,
							R.drawable.arcana_bar_luck_r),
		TYR("Tyr",			R.drawable.arcana_bar_tyr,
							R.drawable.arcana_bar_tyr_r);

		
		/**
		 * Display text returned by toString, which differs from the constant name that fromString
		 * matches.
		 */
		private final String name;
		public final int leftbar, rightbar;
		
		Arcana(String name, int res_l, int res_r)
		{
			this.name = name;
			this.leftbar = res_l;
			this.rightbar = res_r;
		}

		/**
		 * fromString below matches the constant name, not this text. "thunder" upper-cases to
		 * THUNDER, while "---" or any unknown name throws IllegalArgumentException. Locale.US
		 * keeps the upper-casing the same in locales such as Turkish.
		 */
		public String toString() 
		{
			return this.name;
		}
		
		// Note: throws IllegalArgumentException
		public static Arcana fromString(String str)
		{ return valueOf(str.toUpperCase(Locale.US)); }
	}

	/**
	 * An enum detailing the characters in the game and providing specific drawables for both
	 * sides to represent each.
	 */
	public enum Character 
	{
		/**
		 * Three-argument entries use one name for both JSON and queries. Four-argument entries
		 * give a short JSON name and a full query name: CATHERINE matches "Cathy" in JSON and
		 * queries as "Catherine Kyohbashi".
		 */
		ANY         ("---", 	    	    	R.drawable.char_blank,			R.drawable.char_blank),

		HEART       ("Heart", 	"Heart Aino", 		R.drawable.char_heart_left,			R.drawable.char_heart),
		SAKI        ("Saki", 	"Saki Tsuzura", 	R.drawable.char_saki_left,			R.drawable.char_saki),
		KAMUI       ("Kamui",	"Kamui Tokinomiya",	R.drawable.char_kamui_left,			R.drawable.char_kamui),
		KONOHA      ("Konoha",                      R.drawable.char_konoha_left,		R.drawable.char_konoha),
		MAORI       ("Maori",	"Maori Kasuga",		R.drawable.char_maori_left,			R.drawable.char_maori),
		MEIFANG     ("Mei-Fang",                    R.drawable.char_mei_fang_left,		R.drawable.char_mei_fang),
		LILICA      ("Lilica",	"Lilica Felchenerow", R.drawable.char_lilica_left,		R.drawable.char_lilica),
		LIESELOTTE  ("Lieselotte", "Lieselotte Achenbach",	R.drawable.char_lieselotte_left,    R.drawable.char_lieselotte),
		YORIKO      ("Yoriko",  "Yoriko Yasuzumi",	R.drawable.char_yoriko_left,		R.drawable.char_yoriko),
		KIRA        ("Kira",    "Kira Daidohji",    R.drawable.char_kira_left,			R.drawable.char_kira),
		FIONA       ("Fiona",   "Fiona Mayfield",	R.drawable.char_fiona_left,			R.drawable.char_fiona),
		PETRA       ("Petra",   "Petra Johanna Lagerkvist",	R.drawable.char_petra_left,			R.drawable.char_petra),
		ZENIA       ("Zenia",  "Zenia Valov",		R.drawable.char_zenia_left,		R.drawable.char_zenia),
		ANGELIA     ("Angelia", "Angelia Avallone", R.drawable.char_angelia_left,	    R.drawable.char_angelia),
		ELSA        ("Elsa",	"Elsa La Conti",	R.drawable.char_elsa_left,			R.drawable.char_elsa),
		CLARICE     ("Clarice",	"Clarice Di Lanza",	R.drawable.char_clarice_left,	    R.drawable.char_clarice),
		CATHERINE   ("Cathy", 	"Catherine Kyohbashi", R.drawable.char_catherine_left,  R.drawable.char_catherine),
		DOROTHY     ("Dorothy", "Dorothy Albright",	R.drawable.char_dorothy_left,	    R.drawable.char_dorothy),
		AKANE       ("Akane",	"Akane Inuwaka", 	R.drawable.char_akane_left,			R.drawable.char_akane),
		NAZUNA      ("Nazuna",	"Nazuna Inuwaka",	R.drawable.char_nazuna_left,	    R.drawable.char_nazuna),
		SCHARLACHROT("Scharlachrot",                R.drawable.char_scharlachrot_left,  R.drawable.char_scharlachrot),
		EKO         ("Eko",                         R.drawable.char_eko_left,			R.drawable.char_eko),
		/**
		 * The JSON name contains ß, so the lookup needs "Weiß" exactly; "Weiss" returns null.
		 */
		WEISS       ("Weiß",                        R.drawable.char_weiss_left,			R.drawable.char_weiss);
		
		/**
		 * Built during class initialisation after every constant exists, keyed by the JSON name.
		 * It is wrapped as unmodifiable, so later code cannot alter the lookups.
		 */
		private final static Map<String, Character> lookup = Collections.unmodifiableMap(MatchVidContent.Character.initializeMapping());
		/**
		 * Left and right portrait drawable IDs, read through getLeftPort and getRightPort.
		 */
		private final int leftPort, rightPort;
		private final String queryname, jsonname;
		
		Character(String name, int resLPortrait, int resRPortrait)
		{
			this(name, name, resLPortrait, resRPortrait);
		}
		Character(String jsonname, String queryname, int resLPortrait, int resRPortrait)
		{
			this.jsonname = jsonname;
			this.queryname = queryname;
			leftPort = resLPortrait;
			rightPort = resRPortrait;
		}
		
		public int getLeftPort()
		{
			return this.leftPort;
		}
		public int getRightPort()
		{
			return this.rightPort;
		}
		/**
		 * Returns the fuller name, such as "Kamui Tokinomiya" for KAMUI. For three-argument
		 * entries it is the same as toString.
		 */
		public String getQueryName()
		{
			return this.queryname;
		}
		
		/**
		 * Returns the JSON name, which is also the lookup key, so changing it changes what
		 * fromString accepts.
		 */
		public String toString() {
			return jsonname;
		}

		/**
		 * Each constant's JSON name becomes a key; if two constants shared a name, only the later
		 * one would be kept.
		 */
		private static HashMap<String, Character> initializeMapping()
		{
			HashMap<String, Character> map = new HashMap<String, Character>();

			for (Character e : Character.values())
				map.put(e.toString(), e);

			return map;
		}

		/**
		 * Exact, case-sensitive match on the JSON name that returns null instead of throwing,
		 * unlike Arcana.fromString. "Cathy" gives CATHERINE, "Catherine" gives null and "---"
		 * gives ANY.
		 */
		public static Character fromString(String str)
		{ return lookup.get(str); }
	}
	
	/** Holds basic left and right icons for each character */
	public enum Icon
	{
		/**
		 * Matches Character only by constant name, since nothing in this file converts between the
		 * two. ANY stores -1 in both fields instead of a drawable ID.
		 */
		ANY(-1, -1),
		HEART(R.drawable.ic_heart_l, R.drawable.ic_heart_r),
		SAKI(R.drawable.ic_saki_l, R.drawable.ic_saki_r),
		KAMUI(R.drawable.ic_kamui_l, R.drawable.ic_kamui_r),
		KONOHA(R.drawable.ic_konoha_l, R.drawable.ic_konoha_r),
		MAORI(R.drawable.ic_maori_l, R.drawable.ic_maori_r),
		MEIFANG(R.drawable.ic_meifang_l, R.drawable.ic_meifang_r),
		LILICA(R.drawable.ic_lilica_l, R.drawable.ic_lilica_r),
		LIESELOTTE(R.drawable.ic_lieselotte_l, R.drawable.ic_lieselotte_r),
		YORIKO(R.drawable.ic_yoriko_l, R.drawable.ic_yoriko_r),
		KIRA(R.drawable.ic_kira_l, R.drawable.ic_kira_r),
		FIONA(R.drawable.ic_fiona_l, R.drawable.ic_fiona_r),
		PETRA(R.drawable.ic_petra_l, R.drawable.ic_petra_r),
		ZENIA(R.drawable.ic_zenia_l, R.drawable.ic_zenia_r),
		ANGELIA(R.drawable.ic_angelia_l, R.drawable.ic_angelia_r),
		ELSA(R.drawable.ic_elsa_l, R.drawable.ic_elsa_r),
		CLARICE(R.drawable.ic_clarice_l, R.drawable.ic_clarice_r),
		CATHERINE(R.drawable.ic_catherine_l, R.drawable.ic_catherine_r),
		DOROTHY(R.drawable.ic_dorothy_l, R.drawable.ic_dorothy_r),
		AKANE(R.drawable.ic_akane_l, R.drawable.ic_akane_r),
		NAZUNA(R.drawable.ic_nazuna_l, R.drawable.ic_nazuna_r),
		SCHARLACHROT(R.drawable.ic_scharlachrot_l, R.drawable.ic_scharlachrot_r),
		EKO(R.drawable.ic_eko_l, R.drawable.ic_eko_r),
		WEISS(R.drawable.ic_weiss_l, R.drawable.ic_weiss_r);
		
		public final int res_icon_left, res_icon_right;
		Icon(int res_icon_left, int res_icon_right)
		{
			this.res_icon_left = res_icon_left;
			this.res_icon_right = res_icon_right;
		}
	}
}
