/*
 * Drives the landscape card activity, launched with the bundle from buildArgs (location name, geo
 * flag, item). The tests check the title, the download count, the views that depend on the
 * manifest, the result returned by Open and the location binding dialog. Manifests are loaded off
 * the main thread, so awaitManifest keeps pumping the main looper until the collection holds a
 * loaded manifest, and only then are the night and author views checked.
 */
package yo.host.ui.landscape.card;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import yo.app.R;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.lib.android.view.PropertyView;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandscapeCardActivityTest {
    /**
     * The zips written here are named by their file path, and that path is used as the landscape
     * id.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private Context context;

    @Before
    public void setUp() {
        // Sets the context, starts the host's initialisation and makes sure a Picasso singleton
        // exists.
        context = CardFixtures.setUp();
    }

    private LandscapeCardActivity launch(LandscapeItem item, boolean geo) {
        Intent intent = new Intent(context, LandscapeCardActivity.class)
                .putExtras(LandscapeCardScreenFragment.Companion.buildArgs("Paris", geo, item));
        return Robolectric.buildActivity(LandscapeCardActivity.class, intent).setup().get();
    }

    /**
     * Returns false while the id is still missing from the collection or its manifest has not
     * loaded yet.
     */
    private static void awaitManifest(String id) throws InterruptedException {
        CardFixtures.waitFor(() -> {
            LandscapeInfo info = LandscapeInfoCollection.geti().get(id);
            return info != null && info.hasManifest();
        });
    }

    @Test
    public void showsItsTitleAndReturnsTheLandscapeOnOpen() throws Exception {
        LandscapeItem item = new LandscapeItem("station");
        item.title = "Harbour";
        item.hasTitle = true;
        item.hasDownloads = true;
        // 1234 downloads are shown below as "1.2K", that is, thousands with one decimal.
        item.downloadCount = 1234;
        LandscapeCardActivity activity = launch(item, false);
        // hasTitle is true, so the item's own title becomes the action bar title.
        assertEquals("Harbour", activity.getSupportActionBar().getTitle());
        assertEquals("1.2K", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        Button open = activity.findViewById(R.id.button);
        assertEquals("Open", open.getText().toString());
        // The app's own landscape: its manifest (assets) has a night view and no author.
        awaitManifest("station");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.night).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.author).getVisibility());
        // The binding row stays hidden because the card was launched with geo false; the binding
        // test launches with true and sees it.
        assertEquals(View.GONE, activity.findViewById(R.id.landscape_binding).getVisibility());

        open.performClick();
        ShadowActivity result = shadowOf(activity);
        // Open finishes the activity with RESULT_OK. The result's data and its parcelled item both
        // carry the landscape id, and bindingPropItem is absent because no binding was chosen.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("station", result.getResultIntent().getDataString());
        assertEquals("station", ((LandscapeItem) result.getResultIntent().getParcelableExtra("item")).landscapeId);
        assertEquals("Paris", result.getResultIntent().getStringExtra("locationName"));
        assertFalse(result.getResultIntent().hasExtra("bindingPropItem"));
    }

    @Test
    public void authorLinksToThePhotoPageAndTheNameOfALoadedManifestIsTheTitle() throws Exception {
        // The manifest has a photo author and a photo URL but only a day view, which is why the
        // night view stays gone below.
        String manifest = "{\"name\": \"Old Mill\", \"defaultView\": {\"photoAuthor\": \"Jane Roe\","
                + " \"photoUrl\": \"https://example.org/mill\"}, \"views\": [{\"id\": \"day\"}]}";
        // The landscape id is the zip's path on disk.
        String id = CardFixtures.zip(new File(temp.getRoot(), "mill.zip"), "manifest.json", manifest.getBytes()).getPath();
        LandscapeCardActivity activity = launch(new LandscapeItem(id), false);
        // Until the manifest loads, and without hasTitle, the title is the generic "Landscape".
        assertEquals("Landscape", activity.getSupportActionBar().getTitle());
        awaitManifest(id);
        TextView author = activity.findViewById(R.id.author);
        assertEquals(View.VISIBLE, author.getVisibility());
        assertEquals("Jane Roe", author.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.night).getVisibility());
        ((Spanned) author.getText()).getSpans(0, author.length(), ClickableSpan.class)[0].onClick(author);
        // Clicking the author span starts an ACTION_VIEW intent for the photo URL.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/mill", opened.getDataString());

        // Opened again, the card finds the manifest loaded and shows its name.
        assertEquals("Old Mill", launch(new LandscapeItem(id), false).getSupportActionBar().getTitle());
    }

    @Test
    public void aBindingChosenInTheDialogGoesWithTheResult() throws Exception {
        LandscapeCardActivity activity = launch(new LandscapeItem("station"), true);
        PropertyView property = activity.findViewById(R.id.landscape_binding);
        assertEquals(View.VISIBLE, property.getVisibility());
        property.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Position 1 is the second choice, "Current location"; the positive button confirms it,
        // and the dialog closes asynchronously, so the test waits for that.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CardFixtures.waitFor(() -> !dialog.isShowing());
        assertEquals("Current location", ((TextView) property.getChildAt(1)).getText().toString());

        // Clicking the card itself also returns RESULT_OK, and the chosen binding is passed as
        // "geoLocation".
        activity.findViewById(R.id.card_fragment).performClick();
        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("geoLocation", result.getResultIntent().getStringExtra("bindingPropItem"));
    }
}
