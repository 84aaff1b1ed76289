/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
