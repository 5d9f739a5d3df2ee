package com.garteren.navigation.app.dialog;

import android.content.DialogInterface;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.ShopDetailActivity;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.model.ShopItemLicense;
import com.garteren.navigation.download.model.ShopItemProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when the user requested a product which he already bought.
 * It shows the already owned licenses and whether he should continue.
 */
public class ShopItemAlreadyBoughtWarningDialog extends BaseAlertDialog {
    /** Activity creating this dialog */
    private ShopDetailActivity activity;
    /** Item already bought */
    ShopItem item;

    /**
     * Constructor
     * @param ctx       Context
     * @param item      Item already bought
     */
    public ShopItemAlreadyBoughtWarningDialog(final ShopDetailActivity ctx, ShopItem item) {
        super(ctx);

        // set up dialog
        this.activity = ctx;
        this.item = item;

        // initialize dialog content
        View contentView = getLayoutInflater().inflate(R.layout.dialog_shopitem_already_bought_warning, (ViewGroup) getCurrentFocus());
        setView(contentView);
        setTitle(R.string.dialog_shopitem_already_bought_warning_title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // fill the list with the already bought licenses
        ListView licensesLv = (ListView) contentView.findViewById(R.id.dialog_shopitem_already_bought_warning_listview);
        List<String> licensesStringList = getLicensesList(item);
        ArrayAdapter<String> licensesStringLvAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, licensesStringList);
        licensesLv.setAdapter(licensesStringLvAdapter);

        // set buttons
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.dialog_shopitem_already_bought_warning_positive), getOnClickListener());
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.dialog_shopitem_already_bought_warning_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });
    }

    /**
     * Returns a List that contains strings that describe the already purchased licenses.
     * Licenses that are not registered yet are grouped by duration.
     * @param item          Item to create list from
     * @return              The list of strings
     */
    private List<String> getLicensesList(ShopItem item) {

        List<String> list = new ArrayList<String>();
        SparseIntArray amounts = new SparseIntArray();

        // count license amounts by kind
        for (ShopItemLicense lic : item.getProduct().getLicenses()) {
            if (lic.isRegistered()) {
                // list already activated licenses directly
                list.add(makeLicenseName(item.getProduct(), lic));
            } else {
                // collect open licenses into buckets by duration (-1 for unlimited)
                int key = lic.getDuration() == null ? -1 : lic.getDuration();
                amounts.append(key, amounts.get(key, 0) + lic.getAmount());
            }
        }

        // add licenses that are not activated, but already owned
        for (int i = 0; i < amounts.size(); i++) {
            int duration = amounts.keyAt(i);
            int amount = amounts.get(duration);
            ShopItemLicense openLicense = new ShopItemLicense(1, amount, duration == -1 ? null : duration);
            list.add(makeLicenseName(item.getProduct(), openLicense));
        }

        return list;
    }

    /**
     * Creates the license name for an itemlicense
     * @param product   The product this license is about
     * @param license   The item license
     * @return          The license name
     */
    private String makeLicenseName(ShopItemProduct product, ShopItemLicense license) {
        // pick time span and activation status
        String interval;
        if (license.getDuration() == null) {
            interval = activity.getResources().getString(R.string.dlg_download_unlimited);
        } else {
            interval = String.format(activity.getResources().getString(R.string.dlg_download_numdays), license.getDuration());
        }
        String activationText;
        if (!license.isRegistered()) {
            activationText = activity.getResources().getString(R.string.dlg_download_new_license);
        } else {
            activationText = activity.getResources().getString(R.string.dlg_download_already_licensed);
        }

        // finally build the complete name
        return license.getAmount() + "x " + product.getName() + " (" + interval + ", " + activationText + ")";
    }

    /**
     * Returns an onClickListener for the continue button
     * @return  Positive button's onClickListener
     */
    protected DialogInterface.OnClickListener getOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                activity.startPurchase();
            }
        };
    }
}
