/*
 * Backs a shop list screen: on construction it asks the ShopListModel to refresh from a web
 * service, and on success requests billing details for each returned item before telling the list
 * to redraw. Count and items are read from the model, not from the ArrayAdapter's own storage, so
 * the model alone decides which rows exist. Rows are inflated once and reused through a ViewHolder
 * kept in the row's tag, and alterView fills each row and attaches a click listener that hands the
 * item to the shop detail state through the Kernel.
 */
package com.garteren.navigation.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AndroidException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.ShopListActivity;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.InAppBilling;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.view.FallBackBitmap;
import com.garteren.navigation.view.FileBitmapCache;
import com.garteren.navigation.view.HierarchicalBitmapCache;
import com.garteren.navigation.view.ImageDownloader;
import com.garteren.navigation.view.MemoryBitmapCache;

import java.util.List;

public class ShopListAdapter extends ArrayAdapter<ShopItem> {

    /**
     * Holds the four child views of one inflated row so a recycled row skips repeated findViewById
     * lookups; the price text is shown in the view with id shopItemButton.
     */
    private static class ViewHolder {
        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.shopItemName);
            price = (TextView) view.findViewById(R.id.shopItemButton);
            icon = (ImageView) view.findViewById(R.id.shopItemIcon);
            layout = (LinearLayout) view.findViewById(R.id.shopItem);
        }

        public ImageView icon;
        public TextView name, price;

        public LinearLayout layout;
    }

    /**
     * Built from a memory cache layered over a file cache in the download/cache folder on the SD
     * card path, with a fallback bitmap made from the given resource id.
     */
    private final ImageDownloader imageDownloader;
    private InAppBilling inAppBillingManager;
    private ShopListModel model;

    private final ShopListActivity context;

    /**
     * The textViewResourceId goes only to the superclass, since rows are inflated from
     * shop_list_item. The refresh starts inside the constructor, so the model must be usable
     * before this adapter is created.
     */
    public ShopListAdapter(ShopListActivity context, int textViewResourceId,
            ShopListModel model, int fallBackId, InAppBilling inAppBillingManager) {
        super(context, textViewResourceId);
        this.context = context;
        this.model = model;

        String imageCacheFolder = Kernel.getInstance().getSdCardPath()
                + "/download/cache/";
        HierarchicalBitmapCache cache = new HierarchicalBitmapCache(
                new MemoryBitmapCache(), new FileBitmapCache(imageCacheFolder));
        FallBackBitmap fallBackBitmap = new FallBackBitmap(
                context.getResources(), fallBackId, imageCacheFolder);
        this.imageDownloader = new ImageDownloader(cache, fallBackBitmap);
        this.inAppBillingManager = inAppBillingManager;

        fetchContent();
    }

    private void fetchContent() {
        model.refresh(new WebServiceCallback<List<ShopItem>>() {
            @Override
            public void onSuccess(Object caller, List<ShopItem> responses) {
                // Billing details are requested item by item; an AndroidException for one item is
                // printed and the loop continues, so one failure does not block the other items or
                // the redraw.
                for (ShopItem response : responses) {
                    try {
                        inAppBillingManager.getDetails(response);
                    } catch (AndroidException e) {
                        e.printStackTrace();
                    }
                }
                // Needed because the adapter keeps no copy of the rows: getCount and getItem read
                // the model, which now holds the new items.
                notifyDataSetChanged();
            }

            @Override
            public void onError(WebServiceTaskException exception) {
                Log.e("ShopListAdapter", "An error occured in the fetchContent() method: " + exception.getMessage(), exception);

                Kernel kernel = Kernel.getInstance();
                Activity currentActivity = kernel.getCurrentActivity();

                // The dialog is built on the Kernel's current activity, which need not be this
                // adapter's context, and is skipped while that activity is paused; the finishing
                // check below uses the adapter's own context.
                if (!kernel.isCurrentActivityPaused()) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(currentActivity);
                    dlgAlert.setMessage(exception.getUserHint(currentActivity));

                    dlgAlert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    // With cancel disabled, the OK button is the only way to close the dialog.
                    dlgAlert.setCancelable(false);

                    // Only show the dialog if the activity is not finishing
                    if (!context.isFinishing()) {
                        dlgAlert.create().show();
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return model.getCount();
    }

    @Override
    public ShopItem getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // With an empty model no row is built and null is returned.
        if (model.getCount() >= 1) {
            ViewHolder holder;

            // A null convertView means no row is available for reuse; the new row stores its
            // holder in its tag so the else branch can read it back later.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.shop_list_item, null, true);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShopItem item = model.getItem(position);
            String name = item.getName();
            // A missing name is shown as empty text.
            if (name == null)
                name = "";

            String description = item.getDescription();
            if (description == null) {
                String hint = context.getResources().getString(
                        R.string.dlg_download_no_description);
            }

            holder.name.setText(name);

            this.alterView(holder, position);

            view = convertView;
        }

        return view;
    }

    /**
     * The icon is always set to the same add-on drawable.
     */
    public void alterView(ViewHolder holder, int position) {
        ShopItem item = model.getItem(position);
        holder.icon.setImageResource(R.drawable.menue_download_shop_addon);

        // Rows are recycled, so the listener bound to the item previously shown in this row is
        // cleared and replaced with one for the current item, and the row is made clickable and
        // enabled again.
        holder.layout.setOnClickListener(null);
        holder.layout.setClickable(true);
        holder.layout.setEnabled(true);
        holder.layout.setOnClickListener(getOnClickLister(item, position));
        holder.price.setText(item.getPrice());
    }

    /**
     * The position argument is not read; the listener captures only the item.
     */
    private View.OnClickListener getOnClickLister(final ShopItem shopItem,
            int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item is passed as a Parcelable under the key "ShopItem" in the bundle sent
                // with the StateShopDetail request.
                bundle.putParcelable("ShopItem", shopItem);

                Kernel.getInstance().RequestAction(
                        StateID.StateShopDetail, context, bundle);
            }
        };
    }
}
