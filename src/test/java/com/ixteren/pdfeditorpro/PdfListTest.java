/*
 * Robolectric tests of the PDF list in ChoosePDFActivity and FavouriteActivity, built on three
 * PDFs in Docs. Lists load asynchronously, so each check waits through waitForRows or waitUntil
 * before reading rows, and rows are read by binding fresh view holders rather than from the
 * screen. The tests cover order, the grid switch kept across activity instances, pull to refresh,
 * opening a copy in EditActivity, the row menu's share, delete, properties and rename, and the
 * favourite star as seen in the favourites screen.
 */
package com.ixteren.pdfeditorpro;

import static com.ixteren.pdfeditorpro.TestSupport.clickMenuItem;
import static com.ixteren.pdfeditorpro.TestSupport.clickRowNamed;
import static com.ixteren.pdfeditorpro.TestSupport.positionOf;
import static com.ixteren.pdfeditorpro.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixteren.pdfeditorpro.ChoosePDF.ChoosePDFActivity;
import com.ixteren.pdfeditorpro.Edit.EditActivity;
import com.ixteren.pdfeditorpro.Favourite.FavDB;
import com.ixteren.pdfeditorpro.Favourite.FavouriteActivity;
import com.ixteren.pdfeditorpro.Utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PdfListTest {
    private File docs;

    @Before
    public void setUp() throws Exception {
        docs = new File(TestSupport.device(), "Docs");
        // The third arguments rise from old to middle to new, and the list is expected newest
        // first: new, middle, old.
        TestSupport.pdf(docs, "old.pdf", 1_000_000_000_000L, "old");
        TestSupport.pdf(docs, "new.pdf", 1_600_000_000_000L, "new");
        TestSupport.pdf(docs, "middle.pdf", 1_300_000_000_000L, "middle");
    }

    /**
     * Each call builds a new activity, which is how the tests see whether the grid choice outlives
     * one.
     */
    private static ChoosePDFActivity openList(int rows) {
        ChoosePDFActivity activity = Robolectric.buildActivity(ChoosePDFActivity.class).setup().get();
        waitForRows(activity, rows);
        return activity;
    }

    /**
     * Loading counts as done only when the adapter exists, holds exactly rows items and the
     * refresh spinner has stopped.
     */
    private static void waitForRows(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.rcvList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && !((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rcvList);
    }

    /**
     * Binds a fresh holder to position, so the name is read whether or not that row is on screen.
     */
    private static String nameAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvPdfName)).getText().toString();
    }

    /** The word shown over an image control. */
    private static String wordOn(View control) {
        // Expects the label to be the second child of the control's parent.
        return ((TextView) ((ViewGroup) control.getParent()).getChildAt(1)).getText().toString();
    }

    /**
     * Taps the row's more icon and runs the main looper so its popup menu is shown before an item
     * is clicked.
     */
    private static void openMenu(Activity activity, String name) {
        clickRowNamed(list(activity), name, R.id.ivMore);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsNewestFirstAndRemembersTheGridSwitch() {
        ChoosePDFActivity activity = openList(3);
        RecyclerView list = list(activity);
        assertArrayEquals(new String[]{"new.pdf", "middle.pdf", "old.pdf"},
                new String[]{nameAt(list, 0), nameAt(list, 1), nameAt(list, 2)});
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("View", wordOn(activity.findViewById(R.id.ivChangeGrid)));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        assertEquals("More", wordOn(row.itemView.findViewById(R.id.ivMore)));

        // Switching to grid must be remembered: a new activity starts in grid with the grid icon,
        // and switching back is remembered too.
        activity.findViewById(R.id.ivChangeGrid).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        ChoosePDFActivity again = openList(3);
        assertTrue(list(again).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_grid_view,
                shadowOf(((ImageView) again.findViewById(R.id.ivChangeGrid)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.ivChangeGrid).performClick();
        assertTrue(openList(3).<RecyclerView>findViewById(R.id.rcvList).getLayoutManager() instanceof LinearLayoutManager);
    }

    @Test
    public void pullToRefreshFindsANewFile() throws Exception {
        ChoosePDFActivity activity = openList(3);
        TestSupport.pdf(docs, "latest.pdf", 0, "latest");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // Calls SwipeRefreshLayout's private mListener through reflection, as a pull gesture
        // would; this depends on that field's name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForRows(activity, 4);
        // The file added after the first load is listed first once the list is refreshed.
        assertEquals("latest.pdf", nameAt(list(activity), 0));
    }

    @Test
    public void pickingOpensAStampedCopyInTheEditorAndComingBackReloads() throws Exception {
        ChoosePDFActivity activity = openList(3);
        clickRowNamed(list(activity), "middle.pdf", R.id.rlMain);
        // The start may come after the click returns, so this polls for it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        File copy = new File(intent.getStringExtra("filePath"));
        assertEquals(new File(Utility.mediaStorageDir), copy.getParentFile());
        // The copy is the base name plus five two-digit groups joined by underscores, for example
        // middle01_02_03_04_05.pdf, with bytes equal to the picked file.
        assertTrue(copy.getName().matches("middle\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.pdf"));
        assertArrayEquals(Files.readAllBytes(new File(docs, "middle.pdf").toPath()), Files.readAllBytes(copy.toPath()));

        // The editor is built from the same intent and shows the copy's name; its back icon
        // finishes it.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals(copy.getName(), ((TextView) editor.findViewById(R.id.tvFileName)).getText().toString());
        editor.findViewById(R.id.ivBack).performClick();
        assertTrue(editor.isFinishing());

        // Returning RESULT_OK makes the list reload, and the copy now shows first among four rows.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        waitForRows(activity, 4);
        assertEquals(copy.getName(), nameAt(list(activity), 0));
    }

    @Test
    public void shareStartsAChooserWithAContentUri() {
        ChoosePDFActivity activity = openList(3);
        openMenu(activity, "old.pdf");
        clickMenuItem(R.id.item_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a provider content URI whose path follows the file's place under
        // external storage.
        assertEquals(Uri.parse("content://com.ixteren.pdfeditorpro.provider/external/Docs/old.pdf"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesTheFile() {
        ChoosePDFActivity activity = openList(3);
        openMenu(activity, "old.pdf");
        clickMenuItem(R.id.item_delete);
        // Cancelling keeps the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(docs, "old.pdf").exists());

        openMenu(activity, "old.pdf");
        clickMenuItem(R.id.item_delete);
        // Confirming deletes it and the list drops to two rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(activity, 2);
        assertFalse(new File(docs, "old.pdf").exists());
    }

    @Test
    public void propertiesShowTheFileDetails() {
        ChoosePDFActivity activity = openList(3);
        openMenu(activity, "old.pdf");
        clickMenuItem(R.id.item_properties);
        // The properties dialog's message must hold the name, the absolute path and a size line.
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(details.contains("old.pdf"));
        assertTrue(details.contains(new File(docs, "old.pdf").getAbsolutePath()));
        assertTrue(details.contains("Size: "));
    }

    @Test
    public void renameKeepsTheFavouriteStar() {
        ChoosePDFActivity activity = openList(3);
        // Starred before renaming, so the favourite must follow the file to its new name.
        clickRowNamed(list(activity), "old.pdf", R.id.ivFav);
        openMenu(activity, "old.pdf");
        clickMenuItem(R.id.item_rename);
        TestSupport.typeName("renamed");
        assertTrue(new File(docs, "renamed.pdf").exists());
        assertFalse(new File(docs, "old.pdf").exists());

        FavDB favDB = new FavDB(activity);
        // The favourite store is polled until its single entry carries the new name.
        waitUntil(() -> favDB.getAllFavPDF().size() == 1 && favDB.getAllFavPDF().get(0).getPdfname().equals("renamed.pdf"));
        // Lets delayed main-thread work due within three seconds run before the list is checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForRows(activity, 3);
        RecyclerView list = list(activity);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, positionOf(list, "renamed.pdf"));
        // The renamed row still shows the star selected.
        assertTrue(holder.itemView.findViewById(R.id.ivFav).isSelected());
    }

    @Test
    public void starAddsAFavouriteThatTheFavouritesScreenListsAndRemoves() {
        ChoosePDFActivity activity = openList(3);
        clickRowNamed(list(activity), "middle.pdf", R.id.ivFav);
        RecyclerView list = list(activity);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, positionOf(list, "middle.pdf"));
        // The star shows selected at once in a freshly bound row.
        assertTrue(holder.itemView.findViewById(R.id.ivFav).isSelected());

        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        waitForRows(favourites, 1);
        assertEquals("middle.pdf", nameAt(list(favourites), 0));
        // With one favourite, the empty view is hidden.
        assertEquals(View.GONE, favourites.findViewById(R.id.llEmptyView).getVisibility());

        openMenu(favourites, "middle.pdf");
        ListView menu = TestSupport.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // The favourites menu has three items, the second titled UnFavourite.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("UnFavourite", ((android.view.MenuItem) menu.getAdapter().getItem(1)).getTitle().toString());
        // item_delete here removes only the favourite: the empty view returns and the file stays
        // in Docs.
        clickMenuItem(R.id.item_delete);
        waitForRows(favourites, 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.llEmptyView).getVisibility());
        assertTrue(new File(docs, "middle.pdf").exists());
    }

    @Test
    public void favouritePickOpensTheEditorEachTime() {
        ChoosePDFActivity activity = openList(3);
        clickRowNamed(list(activity), "new.pdf", R.id.ivFav);
        // The controller is kept so the activity can be paused and resumed as after a visit to the
        // editor.
        org.robolectric.android.controller.ActivityController<FavouriteActivity> screen =
                Robolectric.buildActivity(FavouriteActivity.class).setup();
        FavouriteActivity favourites = screen.get();
        waitForRows(favourites, 1);
        for (int visit = 0; visit < 2; visit++) {
            clickRowNamed(list(favourites), "new.pdf", R.id.rlMain);
            waitUntil(() -> shadowOf(favourites).peekNextStartedActivity() != null);
            Intent intent = shadowOf(favourites).getNextStartedActivity();
            assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
            // Each visit starts EditActivity with a path to an existing file.
            assertTrue(new File(intent.getStringExtra("filePath")).exists());
            // The user comes back from the editor.
            screen.pause().stop().restart().start().resume();
        }

        // The file went away after the list was shown: nothing is opened and no copy is left.
        int copies = TestSupport.files(Utility.mediaStorageDir).length;
        new File(docs, "new.pdf").delete();
        clickRowNamed(list(favourites), "new.pdf", R.id.rlMain);
        // The failed pick shows up only as this toast.
        waitUntil(() -> "Something went wrong!!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(favourites).peekNextStartedActivity());
        // The count taken before the failed pick must not change.
        assertEquals(copies, TestSupport.files(Utility.mediaStorageDir).length);
    }
}
