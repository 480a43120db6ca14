/*
 * Hosts a native game inside an Android activity and bridges it to platform dialogs, ads,
 * offer-wall points, social sharing and in-app billing. Work that touches Android views is posted
 * to the UI thread with runOnUiThread. Results headed back into native code are queued onto the GL
 * thread through the surface view's queueEvent, so native callbacks run where the engine renders.
 * onCreate wires analytics, the native environment, the Tapjoy connection and the Facebook helper
 * in that order. The banner and interstitial fields and the show counter are touched only inside
 * UI-thread runnables, so they need no locking.
 */
package com.zaldavo.game.clsdfs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.game.featured.ExitGameInterface;
import com.game.featured.FeaturedHelper;
import com.game.featured.Interstitial;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldavo.billing.PurchaseOfflineActivity;
import com.zaldavo.util.facebook;
import com.zaldavo.util.util;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class clsdfs extends PurchaseOfflineActivity implements ExitGameInterface {

	static {
		 	System.loadLibrary("clsdfs");
	 }

	/**
	 * Engine surface whose queueEvent runs work on the GL thread; every native callback below is
	 * routed through it, so it must be set before any of them fire.
	 */
	private Cocos2dxGLSurfaceView glSurfaceView;
	private boolean mADBannerInitialized = false;
	private AdView mADBanner = null;
	private InterstitialAd mADInterstitial = null;
	/**
	 * With an interval of 1, every call to showADInterstitial passes the modulo test; a value of 3
	 * would allow a show on every third call.
	 */
	private final int ADINTERSTITIAL_INTERVAL = 1;
	/**
	 * Counts showADInterstitial calls since the last show attempt and is reset to 0 whenever the
	 * interval is reached.
	 */
	private int mADInterstitialCount = 0;
	private ExecutorService _executorService = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetched only after super.onCreate has run.
		glSurfaceView = Cocos2dxGLSurfaceView.getInstance();

		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		MobClickCppHelper.init(this);

		// Native setup runs before getTJaid and getTJask below, which are also native and supply
		// the connect credentials.
		envInit();

		String appId = getTJaid();
		String secretKey = getTJask();
		// Connect results go to tjOnConnectSuccess or tjOnConnectFail; the point methods further
		// down call getTapjoyConnectInstance and rely on this request having been made.
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), appId, secretKey, null, new TapjoyConnectNotifier(){
        	public void connectSuccess(){
                	clsdfs.this.tjOnConnectSuccess();
                }
                public void connectFail(){
                	clsdfs.this.tjOnConnectFail();
                }
        });

		// Passes the saved state and the profile layout, which is inherited from the superclass.
		facebook.init(this, savedInstanceState, mFBProfileLayout);

	}

	/**
	 * This and the lifecycle overrides below call the superclass first and then the same-named
	 * facebook helper method.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        facebook.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebook.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    public void onPause() {
        super.onPause();
        facebook.onPause();
    }

	@Override
	protected void onResume(){
		super.onResume();
		facebook.onResume();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebook.onDestroy();
    }

	/**
	 * Concatenates the Android ID, the IMEI and six Build fields with no separators. A lookup that
	 * throws is swallowed and leaves its part out, while a null result is appended as the text
	 * "null"; e.g. ID "ab", a throwing IMEI lookup and board "b1" start the result as "abb1".
	 */
	public String chkDevice(){
		String deviceId = "";
		try{
			deviceId = deviceId + Settings.Secure.getString(this.getContentResolver(),
	                Settings.Secure.ANDROID_ID);

		}catch(Exception e){

		}
				try{
					// A null manager or a throwing getDeviceId lands in the empty catch, so the
					// IMEI part is simply skipped.
					TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
					String imei = tm.getDeviceId();

					deviceId = deviceId + imei;

				}catch( Exception e){

				}
				deviceId = deviceId + Build.BOARD;
				deviceId = deviceId + Build.BRAND;
				deviceId = deviceId + Build.CPU_ABI;
				deviceId = deviceId + Build.DEVICE;
				deviceId = deviceId + Build.MANUFACTURER;
				deviceId = deviceId + Build.MODEL;

		return deviceId;
	}

	/**
	 * Returns the Android ID and IMEI joined by "@"; e.g. ID "a1" with a failed IMEI lookup gives
	 * "a1@", and the "@" is present even when both lookups fail.
	 */
	public String chkDeviceName(){
		String androidIdPart = "";
		String imeiPart = "";
		String name = "";
		try{
			String aid = Secure.getString(this.getContentResolver(), Secure.ANDROID_ID);
			androidIdPart = androidIdPart + aid;
		}catch(Exception e){

		}
				try{
					TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
					String imei = tm.getDeviceId();

					imeiPart = imeiPart + imei;

				}catch( Exception e){

				}
				name = androidIdPart + "@" + imeiPart;

		return name;
	}

	/**
	 * Dialogs must be shown on the UI thread, so this and the other prompt methods below post to
	 * it with runOnUiThread.
	 */
	public void rateGameNow() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.rateMEImmediately(activity, getPackageName());
			}
			});
	}

	public void rateGame() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.rateME(activity, getPackageName());
			}
			});
	}

	/**
	 * Unlike the other bridges, calls native hasRated straight away on the caller's thread with no
	 * queueEvent.
	 */
	public void rate(final int option) {
		hasRated(option);
	}

	public void selectLanguage(final int defaultIdx) {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.selectLanguage(activity, defaultIdx);
			}
			});
	}

	/**
	 * Queued so switchLanguage runs on the GL thread; every queueEvent callback below follows the
	 * same pattern for native calls.
	 */
	public void changeLanguage(final int index) {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				switchLanguage(index);
			}
			});
	}

	public void setPlayerName() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.setPlayerName(activity);
			}
			});
	}

	/**
	 * Carries the name chosen in the util dialog back to native code.
	 */
	public void playerNameUpdated(final String playerName) {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				playerNameSet(playerName);
			}
			});
	}

	public void promptRecoverSaves() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.promptRecoverSaves(activity);
			}
			});
	}

	public void promptAutoRecoverSaves() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.promptAutoRecoverSaves(activity);
			}
			});
	}

	/**
	 * Pairs with the recover prompts above: the dialog runs on the UI thread, and the answer comes
	 * back here to run on the GL thread.
	 */
	public void tryRecoverSave() {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				tryRecoverSaveFromBackup();
			}
			});
	}

	public void promptRecoverFU() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.promptRecoverFU(activity);
			}
			});
	}

	public void promptAutoRecoverFU() {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.promptAutoRecoverFU(activity);
			}
			});
	}

	/**
	 * The recover value is handed to tryRecoverSaveFromFU unchanged.
	 */
	public void tryRecoverFU(final int recover) {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				tryRecoverSaveFromFU(recover);
			}
			});
		}

	public void showFUInMarket(final String fupkgname) {
		final clsdfs activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.showFUInMarket(activity, fupkgname);
			}
			});
	}

	public void openedFUInMarket() {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				tryDownloadFU();
			}
			});
	}

	/**
	 * Reports the helper's new login state to native code on the GL thread.
	 */
	public void FBLoginStateChanged(final int newstate) {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				switchFBLoginState(newstate);
			}
			});
	}

	public void loginFB() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                facebook.loginFB();
            }
        });
    }

	public void logoutFB() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                facebook.logoutFB();
            }
        });
    }

	public void showFBUserProfile() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.showFBUserProfile();
			}
		});
	}

	public void hideFBUserProfile() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.hideFBUserProfile();
			}
		});
	}

	/**
	 * The game share sends no photo path and a message; shareFBScore sends a photo path and no
	 * message. Success returns through shareFBGameSuccess or shareFBScoreSuccess, which queue the
	 * native OK callbacks.
	 */
	public void shareFBGame(final String inviteMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.performFBPublish(facebook.FBPendingAction.FB_SHARE_GAME, null, inviteMessage);
			}
		});
	}

	public void shareFBGameSuccess() {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				shareFBGameOK();
			}
			});
	}

	public void shareFBScore(final String photoPath) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.performFBPublish(facebook.FBPendingAction.FB_SHARE_SCORE, photoPath, null);
			}
		});
	}

	public void shareFBScoreSuccess() {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				shareFBScoreOK();
			}
		});
	}


	/**
	 * Implements ExitGameInterface by running exitGameNow on the GL thread.
	 */
	@Override
	public void exitGame() {
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				exitGameNow();
			}
			});
	}


	/**
	 * Creates the banner once, inside the inherited mADLayout. If that layout is null nothing is
	 * built and the field stays null, so a later call can try again; once a banner exists, later
	 * calls do nothing even with a different ID.
	 */
	public void initADBanner(final String ADBannerID) {
		final Activity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mADLayout != null && mADBanner == null) {
					mADBanner = new AdView(activity);
					mADBanner.setAdUnitId(ADBannerID);
					mADBanner.setAdSize(AdSize.BANNER);
					mADLayout.addView(mADBanner);
					AdRequest adRequest = new AdRequest.Builder().build();
					mADBanner.loadAd(adRequest);
				}
			}
		});
	}

	/**
	 * Positions the layout: 0 centred, 1 top centre, 2 top left, 3 top right, 4 bottom centre, 5
	 * bottom left, 6 bottom right; any other value falls back to bottom left, the same as 5.
	 */
	public void showADBanner(final int ADPos) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mADLayout != null) {
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					switch (ADPos) {
						case 0:
							rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
							rlp.addRule(RelativeLayout.CENTER_VERTICAL);
							break;
						case 1:
							rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							break;
						case 2:
							rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							break;
						case 3:
							rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							break;
						case 4:
							rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							break;
						case 5:
							rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							break;
						case 6:
							rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							break;
						default:
							rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							break;
					}
					
					// The params are replaced whole, so rules from an earlier call never carry
					// over.
					mADLayout.setLayoutParams(rlp);
					mADLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideADBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mADLayout != null) {
					// GONE hides the layout but leaves the banner attached; showADBanner makes it
					// visible again.
					mADLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds and loads only while the field is null; because the listener clears the field after a
	 * close or a failed load, calling this again is how the next ad gets loaded.
	 */
	public void initADInterstitial(final String ADInterstitialID) {
		final Activity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mADInterstitial == null) {
					mADInterstitial = new InterstitialAd(activity);
					mADInterstitial.setAdUnitId(ADInterstitialID);
					mADInterstitial.setAdListener(new InterstitialAdListener());
					AdRequest adRequest = new AdRequest.Builder().build();
					mADInterstitial.loadAd(adRequest);
				}
			}
		});
	}

	public void showADInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With interval 1: count 0 becomes 1, 1 % 1 == 0, count resets to 0. If no ad is
				// loaded, the call consumes the slot and shows nothing.
				mADInterstitialCount = mADInterstitialCount + 1;
				if (mADInterstitialCount % ADINTERSTITIAL_INTERVAL == 0) {
					mADInterstitialCount = 0;
					if (mADInterstitial != null && mADInterstitial.isLoaded()) {
						mADInterstitial.show();
					}
				}
			}
		});
	}

	/**
	 * Clears the interstitial on close or on load failure, posted to the UI thread like every
	 * other access, so the next initADInterstitial builds a fresh one.
	 */
	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mADInterstitial = null;
				}
			});
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mADInterstitial = null;
				}
			});
		}
	}

	/**
	 * Initialises with the main ID and registers the second ID under the key "mm".
	 */
	public void initDHADInterstitial(final String ADInterstitialID, final String ADInterstitialMMID) {
		final Activity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Interstitial.init(activity, ADInterstitialID);
				Interstitial.addAd("mm", ADInterstitialMMID);
			}
		});
	}

	/**
	 * Called directly, without runOnUiThread; showDHADExitPromo below does the same.
	 */
	public void showDHADInterstitial() {
		Interstitial.showInterstitial();
	}

	/**
	 * Fetches featured info on the UI thread, passing the app's self drawable resource.
	 */
	public void prepareDHADExitPromo() {
		final Activity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FeaturedHelper.getInstance().retrieveFeaturedInfo(activity, R.drawable.self);

			}
		});
	}

	public void showDHADExitPromo() {
		FeaturedHelper.getInstance().showFeaturedDialogAtUIThread(0, this);
	}

	/**
	 * The will/did-open callbacks are empty; on view close tjWait is queued, then the point total
	 * is fetched and forwarded through tjNotify. A failed fetch is ignored.
	 */
	public void tjOnConnectSuccess(){
		TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier(){
		public void viewWillOpen(int viewType) {}
		public void viewWillClose(int viewType) {}
		public void viewDidOpen(int viewType){}
        public void viewDidClose(int viewType) {
            glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				tjWait();
			}
			});

		    // This fetch starts after tjWait has been queued, so on the GL thread tjWait always
		    // runs before the tjNotify posted from its result.
		    TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){
		        public void getUpdatePointsFailed(String result){}
		        public void getUpdatePoints(String currencyName, final int pointTotal){
		            glSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						tjNotify(pointTotal);
					}
					});
		        }
		    });
                }
		});
	}

	public void tjOnConnectFail(){
	}
	/**
	 * Both response callbacks are empty, so the game hears nothing from this call; balance changes
	 * arrive through the view-close notifier.
	 */
	public void tjOfferWall(){
		TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier(){
        public void getOffersResponse(){
        }
        public void getOffersResponseFailed(String error){
        }
		});
	}

	/**
	 * Both spend callbacks are empty; the game learns the new balance only through a later tjupt
	 * or view close.
	 */
	public void tjspd(final int spent){
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(spent, new TapjoySpendPointsNotifier(){
		        public void getSpendPointsResponseFailed(String error) {
	        	}
		        public void getSpendPointsResponse(String currencyName, final int pointTotal) {
		        }
		});
	}

	/**
	 * Queries the current balance and hands it to native tjNotify on the GL thread; failures are
	 * ignored.
	 */
	public void tjupt(){
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){
		        public void getUpdatePointsFailed(String result){	}
		        public void getUpdatePoints(String currencyName, final int pointTotal){
		        	glSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					tjNotify(pointTotal);
				}
				});
		        }
		    });
	}

	/**
	 * Starts the purchase on the UI thread; the result returns through buyItemFinished.
	 */
	public void gpRequest(final int typ, final String orderdesc, final String orderpayload) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buyItemInMainThread(typ, orderdesc, orderpayload);
			}});
	}

	/**
	 * Calls initPurchase directly on the caller's thread.
	 */
	public void gpInit(String pdtpacknm){
		initPurchase(pdtpacknm);
	}

	/**
	 * Superclass hook: sku, orderId and developerPayload become gpNotify's itemId, requestId and
	 * reqString, run on the GL thread.
	 */
	@Override
	protected void buyItemFinished(final String sku, final String orderId, final String developerPayload){
		glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				gpNotify(sku, orderId, developerPayload);
			}});
	}

	/**
	 * Returns null, so no SKU list is supplied; the price, logging and inventory hooks below have
	 * empty bodies.
	 */
	@Override
	protected ArrayList<String> getSkuListForPrice() {
		return null;
	}

	@Override
	protected void setSkuPrice(String sku, String priceString) {
	}

	@Override
	protected void logPurchase(String itemId, String orderId) {
	}

	@Override
	protected void queryInventoryStarted() {
	}

	@Override
	protected void queryInventoryFinished(boolean success) {
	}

	/**
	 * Implemented in the library loaded above. Apart from envInit, getTJaid and getTJask (called
	 * from onCreate) and hasRated (called on rate's thread), each is invoked from a queueEvent
	 * runnable on the GL thread.
	 */
	private native void envInit();

	private native void switchLanguage(int index);

	private native void hasRated(int option);

	private native void playerNameSet(String playerName);

	private native void tryRecoverSaveFromBackup();

	private native void tryRecoverSaveFromFU(int recover);

	private native void tryDownloadFU();

	private native void switchFBLoginState(int newstate);

	private native void shareFBGameOK();

	private native void shareFBScoreOK();

	private native void tjNotify(int balance);

	private native void tjWait();

	private native void gpNotify(String itemId, String requestId, String reqString);

	private native String getTJaid();

	private native String getTJask();

	private native void exitGameNow();

}
