package com.valdenor.android.thereader;

/**
 * One article of a feed, as RSSHandler reads it and AplicacionBD stores it. The text fields start
 * empty, so the readers can cut and join them without checking for null.
 */
public class RSSItem {

	public String title = "";
	public String description = "";
	public String link = "";
	public String pubDate = "";
	public String image = "";
	public String category = "";

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public String getLink() {
		return this.link;
	}

	public String getPubDate() {
		return this.pubDate;
	}

	public String getImage() {
		return this.image;
	}

	public void setTitle(String s) {
		this.title = s;
	}

	public void setDescription(String s) {
		this.description = s;
	}

	public void setLink(String s) {
		this.link = s;
	}

	public void setPubDate(String s) {
		this.pubDate = s;
	}

	public void setImage(String s) {
		this.image = s;
	}

	public void setCategory(String s) {
		this.category = s;
	}
}
