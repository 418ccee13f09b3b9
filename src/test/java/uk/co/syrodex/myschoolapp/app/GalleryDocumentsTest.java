/*
 * Drives the signed-in app through menu taps and swipes, then reads back a text dump of the
 * screen, checking list order by where titles fall in that dump. Each test starts from signIn()
 * and chains steps on the shared app driver, so the order of steps is the order of user actions.
 * Document tests answer the storage permission prompt with allow or deny, and the intents the app
 * fires are read from the dump rather than followed.
 */
package uk.co.syrodex.myschoolapp.app;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The image gallery (albums with sort, the album grid and the image pager) and the
 * documents (folders, files: PDF, doc and web link), against the stub server's seed data.
 */
public class GalleryDocumentsTest extends AppTestBase {

    /**
     * Three upward swipes scroll the menu list far enough for the Documents row to be tapped;
     * every document test starts from this path.
     */
    private static final String[] TO_DOCUMENTS = {"tap Menu", "swipe menu_list up", "swipe menu_list up",
            "swipe menu_list up", "tap Documents"};

    @Test
    public void albumsShowNewestFirstAndSortAtoZ() throws Exception {
        signIn().steps("tap Menu", "tap Gallery");
        String screen = app.screen();
        assertShows(screen, "fragment: GalleryAlbumListFragment", "Sort");
        // By default the newer album comes first, so its title must sit earlier in the dump than
        // the older one; the A to Z sort must reverse that pair.
        assertTrue(screen, screen.indexOf("Year 1 nativity play") < screen.indexOf("Autumn walk"));

        app.steps("tap Sort", "tap A to Z");
        screen = app.screen();
        assertTrue(screen, screen.indexOf("Autumn walk") < screen.indexOf("Year 1 nativity play"));
    }

    @Test
    public void gridTapOpensPagerAtThatImageAndSwipes() throws Exception {
        signIn().steps("tap Menu", "tap Gallery", "tap Year 1 nativity play");
        RecyclerView grid = (RecyclerView) app.find("gallery_recycler");
        // The album grid shows four images to a row, and this album holds three images.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        app.step("tap gallery_recycler #2");
        String screen = app.screen();
        assertShows(screen, "fragment: GalleryDetailPagerFragment", "The shepherds' song");
        // The pager must open on the tapped image only, with neither neighbouring image in the
        // dump.
        assertFalse(screen, screen.contains("Mary and Joseph") || screen.contains("Curtain call"));

        app.step("swipe gallery_detail_pager left");
        assertShows(app.screen(), "Curtain call");

        // Rotating recreates the screen; after the wait the pager must still show the image
        // reached by the swipe, not the one first tapped.
        app.steps("rotate", "wait 500");
        assertShows(app.screen(), "fragment: GalleryDetailPagerFragment", "Curtain call");
    }

    @Test
    public void documentsOpenPdfDocAndLink() throws Exception {
        signIn().steps(TO_DOCUMENTS);
        assertShows(app.screen(), "Letters home", "Policies");

        app.steps("tap Letters home", "tap Term dates 2026-27", "allow");
        assertShows(app.screen(), "activity: PdfActivity", "Term dates 2026-27", "term_dates_2026_27.pdf 1 page");
        // View must hand the file to another app as a content URI with the PDF type, and send
        // attaches the same URI as the stream.
        app.steps("tap share", "tap View");
        assertShows(app.screen(), "intent: android.intent.action.VIEW content://uk.co.syrodex.milefield.app/files/term_dates_2026_27.pdf type=application/pdf");
        app.step("tap send");
        assertShows(app.screen(), "intent: android.intent.action.SEND", "stream=content://uk.co.syrodex.milefield.app/files/term_dates_2026_27.pdf");

        app.steps("back", "tap Uniform order form");
        assertShows(app.screen(), "intent: android.intent.action.VIEW content://uk.co.syrodex.milefield.app/files/uniform_order_form.doc type=application/msword");

        // This entry is a web link, yet it opens in the same viewer activity, shown as a web page.
        app.steps("back", "tap Policies", "tap Safeguarding information");
        assertShows(app.screen(), "activity: PdfActivity", "web: https://oakfield.example/safeguarding");
    }

    @Test
    public void backArrowReturnsAndSecondTapOpensTheDocumentAgain() throws Exception {
        signIn().steps(TO_DOCUMENTS);
        app.steps("tap Letters home", "tap December newsletter", "allow", "tap back0");
        assertShows(app.screen(), "fragment: DocumentFilesFragment");

        app.step("tap December newsletter");
        assertShows(app.screen(), "activity: PdfActivity", "newsletter_december.pdf 1 page");
    }

    @Test
    public void refusedStoragePermissionOpensNothingAndIsExplainedOnTheNextTap() throws Exception {
        signIn().steps(TO_DOCUMENTS);
        // Denying leaves the file list in place with nothing opened; the next tap shows the
        // explanation dialog, and OK leads back to the prompt, where allowing opens the file.
        app.steps("tap Letters home", "tap Term dates 2026-27", "deny");
        assertShows(app.screen(), "fragment: DocumentFilesFragment");

        app.step("tap Term dates 2026-27");
        assertShows(app.screen(), "dialog:", "Permission needed");
        app.steps("tap OK", "allow");
        assertShows(app.screen(), "activity: PdfActivity", "term_dates_2026_27.pdf 1 page");
    }
}
