package com.zennozo.gt.calendario;

/**
 * One row of tbl_event. Gson hands the fields to the page by these names; url_image holds the
 * event's colour and icon the name of its icon's image.
 */
public class EventCal {

	private String id;
	private String title;
	private String evtype;
	private String repeat_type;
	private String notif;
	private String duedate;
	private String url_image;
	private String icon;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getEvtype() { return evtype; }
	public void setEvtype(String evtype) { this.evtype = evtype; }

	public String getRepeat_type() { return repeat_type; }
	public void setRepeat_type(String repeat_type) { this.repeat_type = repeat_type; }

	public String getNotif() { return notif; }
	public void setNotif(String notif) { this.notif = notif; }

	public String getDuedate() { return duedate; }
	public void setDuedate(String duedate) { this.duedate = duedate; }

	public String getUrl_image() { return url_image; }
	public void setUrl_image(String url_image) { this.url_image = url_image; }

	public void setIcon(String icon) { this.icon = icon; }
}
