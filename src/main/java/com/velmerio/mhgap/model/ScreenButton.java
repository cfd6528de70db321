/*
 * Holds one button of a screen: its label, colours, icon, target screen and the actions it runs.
 * The query methods scan Actions and treat a null array as having no actions, so they return false
 * or null.
 */
package com.velmerio.mhgap.model;

import java.util.Arrays;

public class ScreenButton {
	public String Title;
	public int Heads_to_screen = 0;
	public String Color1;
	public String Color2;
	public String Fontcolor;
	public ScreenButtonAction[] Actions;
	public String Icon;

	public ScreenButton(String title, int headsToScreen, String color1, String color2, String fontcolor, ScreenButtonAction[] actions, String icon) {
		Title = title;
		Heads_to_screen = headsToScreen;
		Color1 = color1;
		Color2 = color2;
		Fontcolor = fontcolor;
		Actions = actions;
		Icon = icon;
	}

	@Override public String toString() {
		return "ScreenButton{" +
				"Title='" + Title + '\'' +
				", Heads_to_screen=" + Heads_to_screen +
				", Color1='" + Color1 + '\'' +
				", Color2='" + Color2 + '\'' +
				", Fontcolor='" + Fontcolor + '\'' +
				", Actions=" + Arrays.toString(Actions) +
				", Icon='" + Icon + '\'' +
				'}';
	}

	/**
	 * Every action is checked, with no early exit. Given actions of type recording and
	 * save_management, the result is true.
	 */
	public boolean hasRecording() {
		boolean hasRecording = false;

		if (Actions != null) {
			for (ScreenButtonAction action : Actions) {
				if( action.isRecording()) {
					hasRecording = true;
				}
			}
		}

		return hasRecording;
	}

	public boolean hasSave() {
		boolean hasSave = false;

		if (Actions != null) {
			for (ScreenButtonAction action : Actions) {
				// Once hasSave is true, the || skips isSave for the remaining actions, but the
				// loop still runs to the end.
				if( hasSave || action.isSave() ) {
					hasSave = true;
				}
			}
		}

		return hasSave;
	}

	/**
	 * Returns the first action whose type is save_assesment, ignoring case, or null if there is
	 * none. getSaveManagementAction does the same for save_management.
	 */
	public ScreenButtonAction getSaveAssessmentAction() {
		if (Actions != null) {
			for (ScreenButtonAction action : Actions) {
				if( action.isAssessment() ) {
					return action;
				}
			}
		}

		return null;
	}

	public ScreenButtonAction getSaveManagementAction() {
		if (Actions != null) {
			for (ScreenButtonAction action : Actions) {
				if( action.isManagement() ) {
					return action;
				}
			}
		}

		return null;
	}
}
