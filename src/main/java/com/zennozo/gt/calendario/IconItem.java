package com.zennozo.gt.calendario;

/** An event icon: its type id, its label, its drawable and the name of its image on the page. */
public class IconItem {

	private final String id;
	private final String name;
	private final int imageResource;
	private final String imageName;

	public IconItem(String id, String name, int imageResource, String imageName) {
		this.id = id;
		this.name = name;
		this.imageResource = imageResource;
		this.imageName = imageName;
	}

	public String getId() { return id; }

	public String getName() { return name; }

	public int getImageResource() { return imageResource; }

	public String getImageName() { return imageName; }
}
