/*
 * Holds one news item's title, id, icon URL and creation time.
 */
package com.tordatia.widget;

public class NewsBean {
	public String Title;
	public String id;
	public String newsIconUrl;
	public String created_at;
}
