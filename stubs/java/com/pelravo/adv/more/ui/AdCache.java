// Stand-in for the maker's ad service: the cache of loaded ads, always empty (no ads).
package com.pelravo.adv.more.ui;

import java.util.ArrayList;
import java.util.List;

public class AdCache {
	public static List items = new ArrayList();
}
