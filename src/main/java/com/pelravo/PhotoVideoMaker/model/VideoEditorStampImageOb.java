package com.pelravo.PhotoVideoMaker.model;

import unnamed.Constants;

// A group or tool row: icon and title, with the group or edit mode it opens.
public class VideoEditorStampImageOb {

	private int icon;
	private String title;
	private Constants.GroupType mGroup;
	private Constants.EditMode mGroupName;

	public VideoEditorStampImageOb(int icon, String title, Constants.GroupType group) {
		this.icon = icon;
		this.title = title;
		this.mGroup = group;
	}

	public VideoEditorStampImageOb(int icon, String title, Constants.EditMode mode) {
		this.icon = icon;
		this.title = title;
		this.mGroupName = mode;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public Constants.GroupType getmGroup() {
		return mGroup;
	}

	public Constants.EditMode getmGroupName() {
		return mGroupName;
	}
}
