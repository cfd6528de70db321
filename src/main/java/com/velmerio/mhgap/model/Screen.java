/*
 * Holds one screen's data: ids, titles, type, section, code, content blocks and buttons. File and
 * Buttons are filled in after construction.
 */
package com.velmerio.mhgap.model;

import java.util.Arrays;

public class Screen {
	public String General_css;
	public String Title;
	public String Subtitle;
	public int Id;
	public int Module;
	public String Screen_type;
	public String Content;
	public String Content2;
	public String Section;
	public String Code;
	public String File;
	public ScreenButton[] Buttons;

	/**
	 * The content2 argument comes last. File and Buttons are not set here, so they stay null until
	 * assigned.
	 */
	public Screen(String general_css, String title, String subtitle, int id, int module, String screenType, String content, String section, String code, String content2) {
		General_css = general_css;
		Title = title;
		Subtitle = subtitle;
		Id = id;
		Module = module;
		Screen_type = screenType;
		Content = content;
		Content2 = content2;
		Section = section;
		Code = code;
	}

	/**
	 * The CSS and both content fields print as "..." to keep log lines short. Arrays.toString
	 * prints "null" while Buttons has not been assigned.
	 */
	@Override public String toString() {
		return "Screen{" +
				"General_css='" + "..." + '\'' +
				", Title='" + Title + '\'' +
				", Subtitle='" + Subtitle + '\'' +
				", Id=" + Id +
				", Module=" + Module +
				", Screen_type='" + Screen_type + '\'' +
				", Content='" + "..." + '\'' +
				", Content2='" + "..." + '\'' +
				", Section='" + Section + '\'' +
				", Code='" + Code + '\'' +
				", File='" + File + '\'' +
				", Buttons='" + Arrays.toString(Buttons) + '\'' +
				'}';
	}
}
