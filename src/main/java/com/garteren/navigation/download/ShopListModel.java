/*
 * Loads the shop item list through a web service task and keeps a filtered, sorted copy that
 * callers read by position. refresh shows the progress bar and starts the task. Both its success
 * and error paths go through setShopItems, which hides the bar, rebuilds the shared list and
 * passes it to the caller's callback. Until a refresh finishes, the list holds the previous result
 * or is empty.
 */
package com.garteren.navigation.download;

import android.content.Context;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.ShopListActivity;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.webInterface.FetchShopListTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ShopListModel {

	private Context context;
	private Account account;
	private DownloadMessageHandler.DownloadProgressCallBack downloadCallback;
	private String iso_639_1;
	private Collator germanCollator;

	private ArrayList<ShopItem> shopItems = new ArrayList<ShopItem>();

	public ShopListModel(Context context, Account account, String iso_639_1) {
		this.account = account;
		this.context = context;
		this.iso_639_1 = iso_639_1;
		this.germanCollator = Collator.getInstance(Locale.GERMAN);;
	}

	public void refresh(
			final WebServiceCallback<List<ShopItem>> callback) {

		setLoadingProgressBarVisibility(View.VISIBLE);

		new FetchShopListTask(context, account, iso_639_1, new WebServiceCallback<List<ShopItem>>() {

			@Override
			public void onSuccess(Object caller, List<ShopItem> shopItems) {
				ShopListModel.this.setShopItems(callback, caller, shopItems);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				// On error the task's caller is passed on with an empty list, so the outer
				// callback receives onSuccess with no items rather than onError.
				ShopListModel.this.setShopItems(callback, exception.getCaller(), new ArrayList<ShopItem>());
			}
		}).execute();
	}

	private void setShopItems(WebServiceCallback<List<ShopItem>> callback, Object caller, List<ShopItem> shopItems) {
		setLoadingProgressBarVisibility(View.GONE);

		try {
			// The list is cleared and refilled in place, so the callback always receives this same
			// list object. Items whose token is upgrade_to_full are left out.
			this.shopItems.clear();
			for (ShopItem item : shopItems) {
				if (!item.getToken().equals("upgrade_to_full"))
					this.shopItems.add(item);
			}

			Collections.sort(this.shopItems, new Comparator<ShopItem>() {
				@Override
				public int compare(ShopItem lhs, ShopItem rhs) {
					// Items without a name sort before named ones. Named items follow German
					// collation, so accented letters sort next to their base letters rather than
					// by code point.
					if(lhs.getName() == null){
						return -1;
					}

					if(rhs.getName() == null){
						return 1;
					}

					return germanCollator.compare(lhs.getName(), rhs.getName());
				}
			});

			callback.onSuccess(caller, this.shopItems);
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}

	public int getCount() {
		return shopItems.size();
	}

	public ShopItem getItem(int index) {
		// An index at or past the end yields a new ShopItem instead of throwing.
		return index < shopItems.size() ? shopItems.get(index) : new ShopItem();
	}

	private void setLoadingProgressBarVisibility(int visibility) {
		// Only a ShopListActivity context has the progress bar, so any other context leaves
		// visibility unchanged.
		if (context instanceof ShopListActivity) {
			View view = ((ShopListActivity) context).findViewById(R.id.list_progressBar);
			if (view != null)
				view.setVisibility(visibility);
		}
	}
}
