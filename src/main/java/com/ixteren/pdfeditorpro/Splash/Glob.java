package com.ixteren.pdfeditorpro.Splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ixteren.pdfeditorpro.R;

/**
 * The home screen's top links: the store page, sharing the app, the privacy policy and the
 * developer's other apps. The addresses are string resources.
 */
public class Glob {

    /**
     * Opens the store app on this package's page, or the store's web page where no store app is
     * installed.
     */
    public static void gotoStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            open(activity, activity.getString(R.string.store_market_url) + packageName);
        } catch (ActivityNotFoundException e) {
            open(activity, activity.getString(R.string.store_web_url) + packageName);
        }
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text)
                + activity.getString(R.string.store_web_url) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void goToPrivacyPolicy(Activity activity) {
        open(activity, activity.getString(R.string.privacy_policy_url));
    }

    public static void moreApps(Activity activity) {
        open(activity, activity.getString(R.string.more_apps_url));
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
