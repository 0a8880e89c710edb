package com.valdenor.android.thereader;

import java.util.List;
import java.util.Vector;

/**
 * A feed's channel and its items in the order they were read. maintitle stays null until the first
 * title is read, which is how RSSHandler tells the channel's title from the items' titles.
 */
public class RSSFeed {

	public String maintitle = null;
	public String title = "";
	public String pubDate = "";
	private List<RSSItem> itemlist = new Vector<RSSItem>(0);

	public void addItem(RSSItem item) {
		itemlist.add(item);
	}

	public RSSItem getItem(int location) {
		return itemlist.get(location);
	}

	public List<RSSItem> getAllItems() {
		return itemlist;
	}

	public String getMaintitle() {
		return this.maintitle;
	}

	public void setMaintitle(String s) {
		this.maintitle = s;
	}

	public void setTitle(String s) {
		this.title = s;
	}

	public void setPubDate(String s) {
		this.pubDate = s;
	}
}
