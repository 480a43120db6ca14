// Stand-in for the cross-promotion ad library: no network; the exit promo is a dialog with the icon it was
// given, whose exit button calls the activity's exitGame().
package com.game.featured;

import android.app.Activity;
import android.app.AlertDialog;

public class FeaturedHelper {
    private static final FeaturedHelper instance = new FeaturedHelper();
    private int iconRes;

    public static FeaturedHelper getInstance() {
        return instance;
    }

    public void retrieveFeaturedInfo(Activity activity, int iconRes) {
        this.iconRes = iconRes;
    }

    public void showFeaturedDialogAtUIThread(int type, final Activity activity) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setIcon(iconRes).setTitle("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> ((ExitGameInterface) activity).exitGame())
                .setNegativeButton("Cancel", null).show());
    }
}
