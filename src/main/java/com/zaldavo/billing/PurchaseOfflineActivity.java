package com.zaldavo.billing;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base activity of the game: lays the ad and Facebook profile layouts over the engine's view and
 * runs in-app purchases through the billing service. Subclasses get the results through the hooks.
 */
public abstract class PurchaseOfflineActivity extends Cocos2dxActivity {

	// Both sit in a RelativeLayout over the game view, hidden until shown.
	protected LinearLayout mADLayout;
	protected LinearLayout mFBProfileLayout;
	private BillingService mBillingService;
	private String mProductPackName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout overlay = new RelativeLayout(this);
		mADLayout = new LinearLayout(this);
		mFBProfileLayout = new LinearLayout(this);
		mADLayout.setVisibility(View.GONE);
		mFBProfileLayout.setVisibility(View.GONE);
		overlay.addView(mADLayout);
		overlay.addView(mFBProfileLayout);
		addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Connects to the billing service and asks it the price of each SKU of getSkuListForPrice.
	 * pdtpacknm names the products: the one of type typ is the SKU pdtpacknm + "." + typ.
	 */
	protected void initPurchase(String pdtpacknm) {
		mProductPackName = pdtpacknm;
		mBillingService = new BillingService();
		queryInventoryStarted();
		ArrayList<String> skus = getSkuListForPrice();
		if (skus != null) {
			for (String sku : skus) {
				setSkuPrice(sku, mBillingService.getPrice(sku));
			}
		}
		queryInventoryFinished(true);
	}

	// A completed purchase is logged and handed on; a cancelled or failed one calls neither hook.
	protected void buyItemInMainThread(int typ, String orderdesc, String orderpayload) {
		String sku = mProductPackName + "." + typ;
		String orderId = mBillingService.purchase(sku, orderdesc, orderpayload);
		if (orderId != null) {
			logPurchase(sku, orderId);
			buyItemFinished(sku, orderId, orderpayload);
		}
	}

	protected abstract void buyItemFinished(String sku, String orderId, String developerPayload);

	protected abstract ArrayList<String> getSkuListForPrice();

	protected abstract void setSkuPrice(String sku, String priceString);

	protected abstract void logPurchase(String itemId, String orderId);

	protected abstract void queryInventoryStarted();

	protected abstract void queryInventoryFinished(boolean success);
}
