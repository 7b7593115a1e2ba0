/*
 * One list row: a URL and its display title, with title_en keeping the original title for
 * re-translation.
 */
package com.mirino.help;

public class ItemData {
	ItemData(String u, String t)
	{
		url = u;
		title = t;
		title_en = t;
	}
	
	String url;
	String title;
	String title_en;
}
