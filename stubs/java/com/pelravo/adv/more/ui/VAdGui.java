// Stand-in for the maker's ad service "more" screen: lists AdCache.items, so it is empty without ads.
package com.pelravo.adv.more.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class VAdGui extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, AdCache.items));
		setContentView(list);
	}
}
