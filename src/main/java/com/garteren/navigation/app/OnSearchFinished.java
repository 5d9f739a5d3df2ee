/*
 * Callback used when a search finishes, giving a populate flag, the item count and the search
 * type.
 */
package com.garteren.navigation.app;

public interface OnSearchFinished {
	void onSearchFinished(boolean populate, int itemsCount, 
			int searchType);
}
