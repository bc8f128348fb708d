/*
 * Opens the temperature screen from Home's second card and checks that tapping the first article
 * and the first "more" tile each starts BrowserActivity with the expected URL. For the tile it
 * also checks that the WebView actually loaded that URL.
 */
package com.calroza.LYWristband.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calroza.LYWristband.R;
import com.calroza.LYWristband.ui.activity.BrowserActivity;
import com.calroza.LYWristband.ui.activity.MainActivity;
import com.calroza.LYWristband.ui.activity.temp.TempActivity;

import org.junit.Test;

/** The articles and "more" tiles under a chart screen open in the plain web screen. */
public class ArticleTest extends HealthTestCase {

    @Test
    public void articleAndTileOpenTheirPages() {
        person();
        MainActivity main = home();
        tapCard(main, 1);
        TempActivity temp = next(TempActivity.class);
        RecyclerView articles = temp.findViewById(R.id.rv_article);
        // Both lists fill asynchronously, so their first view holder is null until their data
        // arrives.
        waitUntil(() -> articles.findViewHolderForAdapterPosition(0) != null);
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        BrowserActivity article = next(BrowserActivity.class);
        assertTrue(article.getIntent().getStringExtra("url"), article.getIntent().getStringExtra("url").endsWith("article/4-0"));

        RecyclerView tiles = temp.findViewById(R.id.rv_more);
        waitUntil(() -> tiles.findViewHolderForAdapterPosition(0) != null);
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        BrowserActivity tile = next(BrowserActivity.class);
        assertTrue(tile.getIntent().getStringExtra("url").endsWith("article/tile-0"));
        // The URL passed in the intent must be the one the browser WebView last loaded.
        assertEquals(tile.getIntent().getStringExtra("url"), org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) tile.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
    }
}
