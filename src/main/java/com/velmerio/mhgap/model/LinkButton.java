/*
 * Holds the title, colours and target link id of one button. It is Serializable, so it can be
 * stored in a Bundle or an Intent extra.
 */
package com.velmerio.mhgap.model;

public class LinkButton implements java.io.Serializable {
	public String Title;
	public String TitleColor;
	public String BgColor;
	public String BgColor2;
	public int LinkId;

	/**
	 * The second background colour comes last, after the link id.
	 */
	public LinkButton(String title, String titleColor, String bgColor, int linkId, String bgColor2) {
		Title = title;
		TitleColor = titleColor;
		BgColor = bgColor;
		LinkId = linkId;
		BgColor2 = bgColor2;
	}

	@Override public String toString() {
		return "LinkButton{" +
				"Title='" + Title + '\'' +
				", TitleColor='" + TitleColor + '\'' +
				", BgColor='" + BgColor + '\'' +
				", BgColor2='" + BgColor2 + '\'' +
				", Link=" + LinkId +
				'}';
	}
}
