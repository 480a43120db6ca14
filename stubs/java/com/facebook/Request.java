// Stand-in for the Facebook SDK's Request (sign-in service): no network. Status updates and photo uploads
// are kept in `published` for a run to read back; a request on a session that is not open fails.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import com.facebook.model.GraphUser;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /**
     * A me request on an open session answers with this fixed user, while the SDK returns the
     * logged-in account from Facebook.
     */
    private static final GraphUser PLAYER = new GraphUser() {
        public String getId() {
            return "1";
        }

        public String getName() {
            return "Stand-in Player";
        }
    };
    public static final List<Object> published = new ArrayList<>();
    private final Session session;
    private final Object content;
    private final Callback callback;

    private Request(Session session, Object content, Callback callback) {
        this.session = session;
        this.content = content;
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(session, message, callback);
    }

    public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
            throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        return new Request(session, file, callback);
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, null,
                response -> callback.onCompleted(response.getError() == null ? PLAYER : null, response));
    }

    public void executeAsync() {
        // Nothing is sent; the callback runs later on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookRequestError error = session.isOpened() ? null : new FacebookRequestError("session not open");
            if (error == null && content != null) {
                published.add(content);
            }
            callback.onCompleted(new Response(error));
        });
    }
}
