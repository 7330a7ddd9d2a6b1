/*
 * Robolectric tests of MainActivity's home screen: the listed controls are shown with words, the
 * rate, share, privacy and more icons start the expected intents, the list buttons open their
 * screens, and Back opens a rating dialog whose stars light up to the tapped one. setUp builds a
 * fresh activity for each test. shadowOf(activity).getNextStartedActivity consumes each started
 * intent, so every check reads the one started by the click just before it.
 */
package com.ixteren.pdfeditorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteren.pdfeditorpro.ChoosePDF.ChoosePDFActivity;
import com.ixteren.pdfeditorpro.Favourite.FavouriteActivity;
import com.ixteren.pdfeditorpro.TextToPdf.TextToPdfSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Expected data of the intent started by the rate icon and by a four-star rating.
     */
    private static final String STORE = "market://details?id=com.ixteren.pdfeditorpro";
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.device();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsEveryControlWithAWord() {
        // Each id must resolve to a TextView, the image-named ones included, or the cast in the
        // loop throws.
        int[] ids = {R.id.ivRate, R.id.ivShare, R.id.ivPrivacy, R.id.ivMore, R.id.btnEditPdf, R.id.btnFav,
                R.id.addPassToPdf, R.id.removePass, R.id.compressFile, R.id.btnPdfToText, R.id.btnTextToPDF,
                R.id.btnMergePDF, R.id.btnInvertPDF, R.id.btnExcelToPdf, R.id.btnRotatePdfPages,
                R.id.btnRemoveDuplicatePages, R.id.btnExtractImages};
        for (int id : ids) {
            TextView control = activity.findViewById(id);
            assertTrue(control.isShown());
            assertFalse(control.getText().toString().isEmpty());
        }
    }

    @Test
    public void topIconsStartStoreShareAndBrowser() {
        activity.findViewById(R.id.ivRate).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share click starts a chooser; the ACTION_SEND intent it wraps sits in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixteren.pdfeditorpro"));

        activity.findViewById(R.id.ivPrivacy).performClick();
        assertEquals(activity.getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals(activity.getString(R.string.more_apps_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        // Only this web URL gets a resolving activity; with checkActivities on, starting the store
        // URI finds none and fails, so the click must fall back to the web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixteren.pdfeditorpro"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.ivRate).performClick();

        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listButtonsOpenTheirScreens() {
        activity.findViewById(R.id.btnEditPdf).performClick();
        assertEquals(ChoosePDFActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnFav).performClick();
        assertEquals(FavouriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnTextToPDF).performClick();
        assertEquals(TextToPdfSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheRateDialog() {
        activity.onBackPressed();
        Dialog dialog = TestSupport.latestDialog();
        assertTrue(dialog.isShowing());

        // A two-star rating lights stars one and two and starts nothing.
        dialog.findViewById(R.id.smile_2).performClick();
        assertStars(dialog, R.drawable.enable, R.drawable.enable, R.drawable.disable, R.drawable.disable, R.drawable.disable);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Four stars light the first four and open the store.
        dialog.findViewById(R.id.smile_4).performClick();
        assertStars(dialog, R.drawable.enable, R.drawable.enable, R.drawable.enable, R.drawable.enable, R.drawable.disable);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        // Close dismisses the dialog but leaves the activity running.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The dialog is looked up again after this Back; its exit button finishes the activity.
        activity.onBackPressed();
        TestSupport.latestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingWithoutAStoreAppSaysSo() {
        // No activity resolves the store intent here, so a five-star tap ends in the toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onBackPressed();
        TestSupport.latestDialog().findViewById(R.id.smile_5).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * drawables lists the expected resource for stars one to five in order; each star's drawable
     * is matched by the resource it was created from.
     */
    private static void assertStars(Dialog dialog, int... drawables) {
        int[] stars = {R.id.smile_1, R.id.smile_2, R.id.smile_3, R.id.smile_4, R.id.smile_5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = dialog.findViewById(stars[i]);
            assertEquals(drawables[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }
}
