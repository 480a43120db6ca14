// Stand-in for the Facebook SDK's ProfilePictureView (sign-in service): no network; the picture is a plain
// blue square.
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ProfilePictureView extends View {
    private String profileId;

    public ProfilePictureView(Context context) {
        super(context);
        setBackgroundColor(Color.BLUE);
        setMinimumWidth(64);
        setMinimumHeight(64);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
