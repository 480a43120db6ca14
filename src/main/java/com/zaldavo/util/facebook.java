package com.zaldavo.util;

import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;
import com.zaldavo.game.clsdfs.clsdfs;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Static helpers that connect the clsdfs activity to Facebook: login, the player's profile and
 * sharing. Results go back to the activity through its callback methods.
 */
public class facebook {
    public enum FBPendingAction {
        FB_SHARE_GAME,
        FB_SHARE_SCORE,
    }

    private static clsdfs activity;
    private static LinearLayout profileLayout;
    private static UiLifecycleHelper uiHelper;
    // A share asked for while logged out waits here until the login opens the session.
    private static FBPendingAction pendingAction;
    private static String pendingPhotoPath;
    private static String pendingMessage;

    // Every change of login state reaches the activity: 1 logged in, 0 logged out.
    private static final Session.StatusCallback callback = new Session.StatusCallback() {
        public void call(Session session, SessionState state, Exception exception) {
            activity.FBLoginStateChanged(session.isOpened() ? 1 : 0);
            if (session.isOpened() && pendingAction != null) {
                FBPendingAction action = pendingAction;
                pendingAction = null;
                performFBPublish(action, pendingPhotoPath, pendingMessage);
            }
        }
    };

    public static void
    init(final clsdfs activity, Bundle savedInstanceState, LinearLayout fbProfileLayout)
    {
        facebook.activity = activity;
        profileLayout = fbProfileLayout;
        uiHelper = new UiLifecycleHelper(activity, callback);
        uiHelper.onCreate(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) { uiHelper.onSaveInstanceState(outState); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) { uiHelper.onActivityResult(requestCode, resultCode, data); }

    public static void onPause() { uiHelper.onPause(); }

    public static void onResume() { uiHelper.onResume(); }

    public static void onDestroy() { uiHelper.onDestroy(); }

    private static Session openSession()
    {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened() ? session : null;
    }

    public static void
    loginFB()
    {
        Session.openActiveSession(activity, true, callback);
    }

    public static void
    logoutFB()
    {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    // Shows the logged-in player's picture and name; nothing while logged out.
    public static void
    showFBUserProfile()
    {
        Session session = openSession();
        if (session == null) {
            return;
        }
        Request.newMeRequest(session, new Request.GraphUserCallback() {
            public void onCompleted(GraphUser user, Response response) {
                if (user == null) {
                    return;
                }
                ProfilePictureView picture = new ProfilePictureView(activity);
                picture.setProfileId(user.getId());
                TextView name = new TextView(activity);
                name.setText(user.getName());
                profileLayout.removeAllViews();
                profileLayout.addView(picture);
                profileLayout.addView(name);
                profileLayout.setVisibility(View.VISIBLE);
            }
        }).executeAsync();
    }

    public static void
    hideFBUserProfile()
    {
        profileLayout.setVisibility(View.GONE);
    }

    /**
     * Posts message to the player's feed (FB_SHARE_GAME) or uploads the image at photoPath
     * (FB_SHARE_SCORE). While logged out it logs in first and shares once the session opens. Only
     * a post that succeeds is reported; a photo file that cannot be read is not.
     */
    public static void
    performFBPublish(FBPendingAction action, String photoPath, String message)
    {
        Session session = openSession();
        if (session == null) {
            pendingAction = action;
            pendingPhotoPath = photoPath;
            pendingMessage = message;
            loginFB();
            return;
        }
        if (action == FBPendingAction.FB_SHARE_GAME) {
            Request.newStatusUpdateRequest(session, message, new Request.Callback() {
                public void onCompleted(Response response) {
                    if (response.getError() == null) {
                        activity.shareFBGameSuccess();
                    }
                }
            }).executeAsync();
            return;
        }
        try {
            Request.newUploadPhotoRequest(session, new File(photoPath), new Request.Callback() {
                public void onCompleted(Response response) {
                    if (response.getError() == null) {
                        activity.shareFBScoreSuccess();
                    }
                }
            }).executeAsync();
        } catch (FileNotFoundException e) {
        }
    }
}
