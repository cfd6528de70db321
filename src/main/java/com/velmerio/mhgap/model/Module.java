/*
 * Holds a module's id, full and short titles and two colours, and toString prints every field for
 * logging.
 */
package com.velmerio.mhgap.model;

public class Module {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public int Id;
	public String Title;
	public String ShortTitle;
	public String Color;
	public String Color2;

	/**
	 * The short title follows the full title, and the two colours come last.
	 */
	public Module(int id, String title, String shortTitle, String color, String color2) {
		Id = id;
		Title = title;
		ShortTitle = shortTitle;
		Color = color;
		Color2 = color2;
	}

	@Override public String toString() {
		return "Module{" +
				"Id=" + Id +
				", Title='" + Title + '\'' +
				", ShortTitle='" + ShortTitle + '\'' +
				", Color='" + Color + '\'' +
				", Color2='" + Color2 + '\'' +
				'}';
	}
}
