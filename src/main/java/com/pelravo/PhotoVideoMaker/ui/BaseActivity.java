package com.pelravo.PhotoVideoMaker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelravo.adv.more.ui.AdListener;

import unnamed.AdLog;

public class BaseActivity extends Activity {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	// The ad hook: ads are not part of this build, so nothing is loaded.
	public void addToolbarLoader(AdListener listener) {
		AdLog.logDebug(getClass().getSimpleName(), "addToolbarLoader: no ad loaded");
	}
}
