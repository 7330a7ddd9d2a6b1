/*
 * Robolectric tests of FavDB: a model with id 0 is refused with a toast and nothing is stored, and
 * favourites whose files were deleted are left out of getAllFavPDF, while the stored modification
 * Date comes back equal under a non-default time zone.
 */
package com.ixteren.pdfeditorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixteren.pdfeditorpro.Favourite.FavDB;
import com.ixteren.pdfeditorpro.Model.PDFModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FavDBTest {
    /**
     * Captured when the test instance is built, so restoreTimeZone can undo the JVM-wide change
     * made by the second test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Every field is fixed except id and file, so the tests differ only in those.
     */
    private static PDFModel model(int id, File file) {
        PDFModel model = new PDFModel();
        model.setId(id);
        model.setPdffile(file);
        model.setPdfname(file.getName());
        model.setDate("01/01/2026 10:00 AM");
        model.setDateModify(new Date(1_700_000_000_000L));
        model.setSize("1 kB");
        return model;
    }

    @Test
    public void aFileWithoutAMediaStoreIdIsNotAFavourite() throws Exception {
        File file = TestSupport.pdf(TestSupport.device(), "a.pdf", 0, "a");
        FavDB favDB = new FavDB(RuntimeEnvironment.getApplication());
        assertFalse(favDB.setPdfFavourite(model(0, file)));
        assertEquals("Failed to set favourite", ShadowToast.getTextOfLatestToast());
        assertTrue(favDB.getAllFavPDF().isEmpty());
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void favouritesOfDeletedFilesAreLeftOutAndDatesComeBackInAnyTimeZone() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        File sdcard = TestSupport.device();
        File kept = TestSupport.pdf(sdcard, "kept.pdf", 0, "kept");
        File gone = TestSupport.pdf(sdcard, "gone.pdf", 0, "gone");
        FavDB favDB = new FavDB(RuntimeEnvironment.getApplication());
        assertTrue(favDB.setPdfFavourite(model(7, kept)));
        assertTrue(favDB.setPdfFavourite(model(8, gone)));
        // Deleted after both are stored, so only the read side can drop it.
        gone.delete();

        assertEquals(1, favDB.getAllFavPDF().size());
        PDFModel back = favDB.getAllFavPDF().get(0);
        assertEquals(7, back.getId());
        // Date equality compares milliseconds, so any zone shift in storing or reading would fail
        // here.
        assertEquals(new Date(1_700_000_000_000L), back.getDateModify());
        // The test expects 1 as the count for the single favourite removed under id 7.
        assertEquals(1, (int) favDB.setPdfUnFav("7"));
        assertFalse(favDB.checkPdfIsFav("7"));
    }
}
