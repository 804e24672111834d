// Stand-in for the maker's ad service: the ad-load listener type (no ads are loaded).
package com.pelravo.adv.more.ui;

public interface AdListener {
}
