/*
 * Drives clsdfs through Robolectric's activity lifecycle and checks what reaches the native side
 * as a text log, one line per call, read with calls() after each action. Each test starts from a
 * freshly set-up activity whose startup calls are captured in started, so later reads begin with
 * what the test itself causes. Facebook, Tapjoy and billing answers come from classes whose static
 * fields the tests set directly, and unpaid() resets the purchase flag after every test.
 */
package com.zaldavo.billing;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.widget.RelativeLayout.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.android.vending.billing.BillingService;
import com.facebook.Request;
import com.tapjoy.TapjoyConnect;
import com.zaldavo.game.clsdfs.clsdfs;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import nativegame.NativeGame;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

// Each feature through clsdfs as Robolectric launches it, reading back what reached the native game stand-in.
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private static final String STORE = "market://details?id=";
    private ActivityController<clsdfs> controller;
    private clsdfs game;
    /**
     * Native calls logged during setup, kept so one test can check the startup order while every
     * test's first own read starts without them.
     */
    private String started;

    @Before
    public void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the activity is running
        // before any test acts on it.
        controller = Robolectric.buildActivity(clsdfs.class).setup();
        game = controller.get();
        started = calls();
    }

    @After
    public void unpaid() {
        // paid is static, so without this reset a test that sets it true would make purchases in
        // later tests complete.
        BillingService.paid = false;
    }

    // Waits for the main thread, then for the GL thread, and returns the native calls made since the last read.
    private static String calls() throws InterruptedException {
        // Idling the main looper first runs posted work such as Facebook request callbacks and
        // dialog clicks, which may in turn queue events onto the GL thread.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // The GL thread runs queued events in order, so once this marker has counted down, every
        // event queued before it has run.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        // Fails the test instead of hanging if the GL thread does not reach the marker within five
        // seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return NativeGame.calls();
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the most recently shown AlertDialog, so the helpers below act on
        // whichever dialog the last call under test opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String click(int button) throws InterruptedException {
        dialog().getButton(button).performClick();
        return calls();
    }

    private String storePage() {
        // getNextStartedActivity removes the intent it returns, so each store open needs its own
        // read, and null means nothing was started since the last read.
        return shadowOf(game).getNextStartedActivity().getDataString();
    }

    @Test
    public void startCallsNativeInOrderKeepsScreenOnAndKeepsLoginAcrossRecreation() throws Exception {
        assertEquals("envInit\ngetTJaid\ngetTJask\n", started);
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        game.loginFB();
        assertEquals("switchFBLoginState 1\n", calls());
        // Pause, save and recreate build a new clsdfs whose startup calls appear again in the next
        // read; the logout afterwards still reports state 0, so the session opened before
        // recreation keeps reporting to the game.
        controller.pause().saveInstanceState(new Bundle()).resume().recreate();
        game = controller.get();
        game.logoutFB();
        assertEquals("envInit\ngetTJaid\ngetTJask\nswitchFBLoginState 0\n", calls());
        controller.pause().stop().destroy();
    }

    @Test
    public void deviceIdentityJoinsAndroidIdImeiAndBuildSkippingAFailedLookup() {
        // chkDevice concatenates Android id, IMEI and six Build fields with no separator;
        // chkDeviceName joins only the two ids with @.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("imei");
        String build = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.MANUFACTURER + Build.MODEL;
        assertEquals("aidimei" + build, game.chkDevice());
        assertEquals("aid@imei", game.chkDeviceName());
        // Without the phone-state permission the IMEI lookup fails and its piece is dropped:
        // chkDevice loses it and chkDeviceName keeps the @ with nothing after it.
        phone.setReadPhoneStatePermission(false);
        assertEquals("aid" + build, game.chkDevice());
        assertEquals("aid@", game.chkDeviceName());
    }

    @Test
    public void rateGameReportsEachButtonAndOpensTheStorePage() throws Exception {
        // Positive and negative both report hasRated 1 and neutral reports 0; the null after the
        // negative click shows neither neutral nor negative started an activity, since the
        // positive click's intent was already consumed.
        String page = STORE + "com.zaldavo.game.clsdfs";
        game.rateGame();
        assertEquals("hasRated 1\n", click(BUTTON_POSITIVE));
        assertEquals(page, storePage());
        game.rateGame();
        assertEquals("hasRated 0\n", click(BUTTON_NEUTRAL));
        game.rateGame();
        assertEquals("hasRated 1\n", click(BUTTON_NEGATIVE));
        assertNull(shadowOf(game).getNextStartedActivity());
        // rateGameNow needs no dialog and opens the store page at once.
        game.rateGameNow();
        assertEquals(page, storePage());
    }

    @Test
    public void selectLanguageChecksTheGivenOneAndSwitchesOnTap() throws Exception {
        // The argument is the index shown as checked among four entries; tapping an entry reports
        // its index to native and closes the dialog.
        game.selectLanguage(2);
        AlertDialog languages = dialog();
        ListView list = languages.getListView();
        assertEquals(4, list.getCount());
        assertEquals("한국어", list.getItemAtPosition(3));
        assertEquals(2, list.getCheckedItemPosition());
        shadowOf(languages).clickOnItem(3);
        assertEquals("switchLanguage 3\n", calls());
        assertFalse(languages.isShowing());
    }

    /**
     * Opens the name dialog, types into its edit box, confirms, and returns what native received.
     */
    private String typePlayerName(String text) throws InterruptedException {
        game.setPlayerName();
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        return click(BUTTON_POSITIVE);
    }

    @Test
    public void playerNameIsFilteredCappedAndBlankIgnored() throws Exception {
        // Hyphen and space are dropped, so a-b c becomes abc, and the result is cut to ten
        // characters, so thirteen letters give abcdefghij; whitespace-only input makes no native
        // call.
        assertEquals("playerNameSet abc\n", typePlayerName("a-b c"));
        assertEquals("playerNameSet abcdefghij\n", typePlayerName("abcdefghijklm"));
        assertEquals("", typePlayerName(" \t "));
    }

    @Test
    public void saveRecoveryRecoversOnOkOnly() throws Exception {
        // Cancel makes no native call; OK asks native to restore from the backup, and the
        // automatic prompt's OK does the same.
        game.promptRecoverSaves();
        assertEquals("", click(BUTTON_NEGATIVE));
        game.promptRecoverSaves();
        assertEquals("tryRecoverSaveFromBackup\n", click(BUTTON_POSITIVE));
        game.promptAutoRecoverSaves();
        assertEquals("tryRecoverSaveFromBackup\n", click(BUTTON_POSITIVE));
    }

    @Test
    public void fullVersionRecoveryReportsTheChoice() throws Exception {
        // Unlike save recovery, both answers reach native here, as 0 for cancel and 1 for OK.
        game.promptRecoverFU();
        assertEquals("tryRecoverSaveFromFU 0\n", click(BUTTON_NEGATIVE));
        game.promptRecoverFU();
        assertEquals("tryRecoverSaveFromFU 1\n", click(BUTTON_POSITIVE));
        game.promptAutoRecoverFU();
        assertEquals("tryRecoverSaveFromFU 1\n", click(BUTTON_POSITIVE));
    }

    @Test
    public void fullVersionInMarketOpensItsPageThenTellsNative() throws Exception {
        // OK reports tryDownloadFU and opens the market page of the package passed in rather than
        // the game's own.
        game.showFUInMarket("com.example.full");
        assertEquals("tryDownloadFU\n", click(BUTTON_POSITIVE));
        assertEquals(STORE + "com.example.full", storePage());
    }

    @Test
    public void facebookLoginAndLogoutReachNative() throws Exception {
        game.loginFB();
        assertEquals("switchFBLoginState 1\n", calls());
        game.logoutFB();
        assertEquals("switchFBLoginState 0\n", calls());
    }

    @Test
    public void facebookProfileShowsThePlayerOnlyWhileLoggedIn() throws Exception {
        // Logged out, showFBUserProfile returns before any request, so the layout stays GONE;
        // after login the me request's callback runs on the main looper, which calls() idles, and
        // adds picture then name, so child 1 holds the name.
        game.logoutFB();
        game.showFBUserProfile();
        calls();
        assertEquals(View.GONE, game.mFBProfileLayout.getVisibility());
        game.loginFB();
        game.showFBUserProfile();
        calls();
        assertEquals(View.VISIBLE, game.mFBProfileLayout.getVisibility());
        assertEquals("Stand-in Player", ((TextView) game.mFBProfileLayout.getChildAt(1)).getText().toString());
        game.hideFBUserProfile();
        assertEquals(View.GONE, game.mFBProfileLayout.getVisibility());
    }

    @Test
    public void facebookShareGameWhileLoggedOutLogsInThenPosts() throws Exception {
        // The earlier read clears the logout's report; sharing while logged out stores the action
        // and logs in, and the login callback then posts it, so the login state is logged before
        // the share result and the message is the last item published.
        game.logoutFB();
        calls();
        game.shareFBGame("come play");
        assertEquals("switchFBLoginState 1\nshareFBGameOK\n", calls());
        assertEquals("come play", Request.published.get(Request.published.size() - 1));
    }

    @Test
    public void facebookShareScoreUploadsTheFileAndNotAMissingOne() throws Exception {
        game.loginFB();
        calls();
        File photo = File.createTempFile("score", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // An existing file is uploaded and reported; for a path with no file newUploadPhotoRequest
        // throws, performFBPublish catches it, and native hears nothing.
        game.shareFBScore(photo.getPath());
        assertEquals("shareFBScoreOK\n", calls());
        assertEquals(photo, Request.published.get(Request.published.size() - 1));
        game.shareFBScore(photo.getPath() + ".missing");
        assertEquals("", calls());
    }

    @Test
    public void exitPromoExitButtonExitsTheGame() throws Exception {
        game.prepareDHADExitPromo();
        game.showDHADExitPromo();
        // The exit promo's dialog is built through runOnUiThread, so the looper is idled before
        // there is a dialog to click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exitGameNow\n", click(BUTTON_POSITIVE));
    }

    @Test
    public void bannerIsAddedOncePlacedByPositionAndHidden() {
        game.initADBanner("unit-1");
        game.initADBanner("unit-2");
        // A second initADBanner adds no second view.
        assertEquals(1, game.mADLayout.getChildCount());
        // Expected rule pair for positions 0 to 7; the last row is checked with position 42, which
        // gets the same bottom-left placement as 5.
        int[][] rules = {{CENTER_HORIZONTAL, CENTER_VERTICAL}, {CENTER_HORIZONTAL, ALIGN_PARENT_TOP},
                {ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP}, {ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP},
                {CENTER_HORIZONTAL, ALIGN_PARENT_BOTTOM}, {ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT},
                {ALIGN_PARENT_BOTTOM, ALIGN_PARENT_RIGHT}, {ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT}};
        for (int position = 0; position < rules.length; position++) {
            game.showADBanner(position == 7 ? 42 : position);
            LayoutParams params = (LayoutParams) game.mADLayout.getLayoutParams();
            int set = 0;
            for (int rule : params.getRules()) {
                set += rule != 0 ? 1 : 0;
            }
            // Exactly two rules are set each time, so a new position replaces the previous one's
            // rules rather than adding to them.
            assertEquals(2, set);
            assertNotEquals(0, params.getRule(rules[position][0]));
            assertNotEquals(0, params.getRule(rules[position][1]));
        }
        assertEquals(View.VISIBLE, game.mADLayout.getVisibility());
        game.hideADBanner();
        assertEquals(View.GONE, game.mADLayout.getVisibility());
    }

    /**
     * Loads and shows an interstitial for unitId and returns the dialog Robolectric saw last.
     */
    private Dialog showInterstitial(String unitId) {
        game.initADInterstitial(unitId);
        game.showADInterstitial();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void interstitialIsShownAndAClosedOrFailedOneIsLoadedAnew() {
        Dialog first = showInterstitial("unit-1");
        assertTrue(first.isShowing());
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = showInterstitial("unit-2");
        // A different dialog after the dismissal shows a closed ad is replaced by a fresh one; the
        // empty id below covers the failed-load case, after which a new ad still shows.
        assertNotSame(first, second);
        second.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        game.initADInterstitial("");
        Dialog third = showInterstitial("unit-3");
        assertNotSame(second, third);
        assertTrue(third.isShowing());
    }

    @Test
    public void crossPromoInterstitialShowsAnAd() {
        game.initDHADInterstitial("a", "b");
        game.showDHADInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog names the ad it shows, and the first shown is a.
        assertEquals("a", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void offerWallClosingAndPointsReachNativeInOrder() throws Exception {
        // Closing the wall reports tjWait, then the balance; spending 30 of 100 leaves 70 after
        // the update, while a spend of 30 against 10 leaves the balance at 10.
        TapjoyConnect.balance = 100;
        game.tjOfferWall();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().dismiss();
        assertEquals("tjWait\ntjNotify 100\n", calls());
        game.tjspd(30);
        game.tjupt();
        assertEquals("tjNotify 70\n", calls());
        TapjoyConnect.balance = 10;
        game.tjspd(30);
        game.tjupt();
        assertEquals("tjNotify 10\n", calls());
    }

    @Test
    public void purchaseReachesNativeOnlyWhenPaid() throws Exception {
        // Unpaid, the purchase reaches neither hook and native hears nothing; once paid, SKU
        // coins.1, the order id from the billing service and the payload pass to gpNotify.
        game.gpInit("coins");
        game.gpRequest(1, "100 coins", "p-1");
        assertEquals("", calls());
        BillingService.paid = true;
        game.gpRequest(1, "100 coins", "p-1");
        assertTrue(calls().matches("gpNotify coins\\.1 order-\\d+ p-1\n"));
    }

    /**
     * Records each billing hook in the order it is called; buyItemFinished is not overridden, so
     * clsdfs's own handling still runs.
     */
    public static class PricedGame extends clsdfs {
        final List<String> hooks = new ArrayList<>();

        @Override
        protected ArrayList<String> getSkuListForPrice() {
            return new ArrayList<>(Arrays.asList("coins.1", "coins.2"));
        }

        @Override
        protected void setSkuPrice(String sku, String priceString) {
            hooks.add(sku + "=" + priceString);
        }

        @Override
        protected void logPurchase(String itemId, String orderId) {
            hooks.add("log " + itemId);
        }

        @Override
        protected void queryInventoryStarted() {
            hooks.add("started");
        }

        @Override
        protected void queryInventoryFinished(boolean success) {
            hooks.add("finished " + success);
        }
    }

    @Test
    public void purchaseInitQueriesPricesInOrderAndLogsACompletedPurchase() {
        // Only coins.1 has a catalogue price, so coins.2 gets null, passed to setSkuPrice
        // unchanged; prices come between started and finished, and the paid purchase of type 2
        // logs coins.2.
        BillingService.catalogue.put("coins.1", "$0.99");
        PricedGame priced = Robolectric.buildActivity(PricedGame.class).setup().get();
        priced.gpInit("coins");
        BillingService.paid = true;
        priced.gpRequest(2, "200 coins", "p-2");
        assertEquals(Arrays.asList("started", "coins.1=$0.99", "coins.2=null", "finished true", "log coins.2"), priced.hooks);
    }
}
