package com.pelravo.PhotoVideoMaker.model;

import unnamed.Constants;

// A group or tool row: icon and title, with the group or edit mode it opens.
public class VideoEditorStampImageOb {

	private int icon;
	private String title;
	private Constants.GroupType group;
	private Constants.EditMode editMode;

	public VideoEditorStampImageOb(int icon, String title, Constants.GroupType group) {
		this.icon = icon;
		this.title = title;
		this.group = group;
	}

	public VideoEditorStampImageOb(int icon, String title, Constants.EditMode mode) {
		this.icon = icon;
		this.title = title;
		this.editMode = mode;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public Constants.GroupType getGroup() {
		return group;
	}

	public Constants.EditMode getEditMode() {
		return editMode;
	}
}
