/*
 * Checks the about screen's links and menu. Each link view holds one URL span, and clicking it
 * fires a view intent with the expected address. The menu opens the gallery but not a second about
 * screen. clickLink clicks the span directly and reads the next started activity from the shadow.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static Intent clickLink(AboutActivity activity, int id) {
        TextView view = activity.findViewById(id);
        Spanned text = (Spanned) view.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // There is exactly one link per text view, so links[0] is the only target.
        assertEquals(1, links.length);
        links[0].onClick(view);
        // This returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void siteLinksOpenTheirSites() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent site = clickLink(activity, R.id.damien_web);
        // The link opens as ACTION_VIEW, with the span's address as the intent data.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://cards.example/home#dictionary", site.getDataString());
        assertEquals("http://words.example/", clickLink(activity, R.id.luca_web).getDataString());
    }

    @Test
    public void galleryOpensFromAboutAndAboutOpensNoSecondAbout() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about item is handled, returning true, yet starts nothing while the about screen is
        // already open.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_about)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The gallery item starts GalleryActivity, checked by class name.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_gallery)));
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
