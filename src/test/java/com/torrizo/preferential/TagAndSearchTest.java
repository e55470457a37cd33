/*
 * Walks the tag menu and the keyword search from the first tap to the result list. browseTags
 * opens MainActivity's secondary menu, picks a main tag and a sub tag, and feeds the recorded
 * VIEW_TAG_RESULT intent into a SearchResultActivity. keywordSearch does the same with the intent
 * that SearchActivity starts. Both rely on the server from setUp for the tag tree and shop lists,
 * and on waitFor for the loads to land.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.utils.SearchHistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagAndSearchTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    /**
     * Builds row position through getView and reads its shop_name, so it sees what the adapter
     * would show even if the row is not on screen.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.shop_name)).getText().toString();
    }

    // The city's tag tree in the right menu, a sub tag's shops, and the search entry.
    @Test
    public void browseTags() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showSecondaryMenu();
        final ListView main = (ListView) activity.findViewById(R.id.left_content);
        final ListView sub = (ListView) activity.findViewById(R.id.right_content);
        // The main list starts with five tags and the sub list with three.
        waitFor(() -> main.getAdapter().getCount() == 5 && sub.getAdapter().getCount() == 3);
        clickRow(main, 1);
        // Clicking main row 1 replaces the sub list with that tag's two sub tags.
        waitFor(() -> sub.getAdapter().getCount() == 2);
        clickRow(sub, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.VIEW_TAG_RESULT", intent.getAction());
        // Sub row 0 carries type id 2001; the 0 passed here is only returned if the extra is
        // missing.
        assertEquals(2001, intent.getIntExtra("type_id", 0));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent)
                .setup().get();
        final ListView shops = list(result.findViewById(R.id.content));
        waitFor(() -> shops.getAdapter().getCount() == 2);
        // Row 1 is the second shop, and the wait for two rows guarantees it exists.
        assertEquals("银泰百货", text(shops, 1));
        assertEquals("百货", ((TextView) result.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.search).performClick();
        assertEquals("com.torrizo.preferential.OPEN_SEARCH",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    // A typed keyword is searched and kept in the history.
    @Test
    public void keywordSearch() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.two_state_button);
        // With an empty field the two-state button offers cancel; typing switches it to ok, which
        // submits the search.
        assertEquals(activity.getString(android.R.string.cancel), button.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_field)).setText("海底捞");
        assertEquals(activity.getString(android.R.string.ok), button.getText().toString());
        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.VIEW_SEARCH_RESULT", intent.getAction());
        // The submitted keyword goes into the history at index 0, newest first.
        assertEquals("海底捞", new SearchHistoryManager(activity).getHistory()[0]);

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent)
                .setup().get();
        final ListView shops = list(result.findViewById(R.id.content));
        waitFor(() -> shops.getAdapter().getCount() == 2);
        assertEquals("海底捞(银泰店)", text(shops, 1));
    }
}
