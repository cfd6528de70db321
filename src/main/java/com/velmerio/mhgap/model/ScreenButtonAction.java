/*
 * Describes one action that a screen button triggers. Type decides its kind through the is...
 * tests, and getLink picks the screen it leads to. The timestamp stays 0 until touch records the
 * current time in milliseconds.
 */
package com.velmerio.mhgap.model;

public class ScreenButtonAction {
	public static final String RECORDING = "recording";
	public static final String SAVE_ASSESSMENT = "save_assesment";
	public static final String SAVE_MANAGEMENT = "save_management";

	public String Type;
	public String Content;
	public String Icon;
	public String Selectable;
	public int Save_Heads_To;
	public int Screen;
	public int Module;
	public String Button;
	private long timestamp;

	public ScreenButtonAction(String type, String content, String icon, String selectable, int saveHeadsTo, int screen, int module, String button) {
		Type = type;
		Content = content;
		Icon = icon;
		Selectable = selectable;
		Save_Heads_To = saveHeadsTo;
		Screen = screen;
		Module = module;
		Button = button;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void touch() {
		timestamp = System.currentTimeMillis();
	}

	@Override public String toString() {
		return "ScreenButtonAction{" +
				"Type='" + Type + '\'' +
				", Content='" + Content + '\'' +
				", Icon='" + Icon + '\'' +
				", Selectable='" + Selectable + '\'' +
				", SaveHeadsTo='" + Save_Heads_To + '\'' +
				", Module='" + Module + '\'' +
				", Screen='" + Screen + '\'' +
				", Button='" + Button + '\'' +
				", Ts='" + timestamp + '\'' +
				'}';
	}

	/**
	 * Joins the screen and the button, so screen 12 with button "b2" gives "12 - b2".
	 */
	public String uniqueIdentifier() {
		return Screen + " - " + Button;
	}

	/**
	 * The type tests ignore case and give false for a null Type, because equalsIgnoreCase returns
	 * false for null.
	 */
	public boolean isRecording() {
		return RECORDING.equalsIgnoreCase(Type);
	}

	public boolean isSave() {
		return SAVE_ASSESSMENT.equalsIgnoreCase(Type) || SAVE_MANAGEMENT.equalsIgnoreCase(Type);
	}

	public boolean isAssessment() {
		return SAVE_ASSESSMENT.equalsIgnoreCase(Type);
	}

	public boolean isManagement() {
		return SAVE_MANAGEMENT.equalsIgnoreCase(Type);
	}

	public boolean isSelectable() {
		// Only the exact text "1" counts as selectable; null or any other value gives false.
		return "1".equalsIgnoreCase(Selectable);
	}

	public int getLink() {
		// A Save_Heads_To of 0 falls back to Screen. With Save_Heads_To 0 and Screen 7 the result
		// is 7, while Save_Heads_To 9 gives 9.
		return Save_Heads_To == 0 ? Screen : Save_Heads_To;
	}
}
