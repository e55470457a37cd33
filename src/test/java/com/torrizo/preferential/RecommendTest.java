/*
 * Drives the recommend screen of MainActivity and RecommendDetailActivity against the server
 * started in setUp. It checks tag filtering, the promotion rows, the intents they start, and the
 * login that gates the bank button and favourites. Each test builds its activity with Robolectric,
 * then polls with waitFor so background loads and main-looper posts can finish before counts or
 * texts are read. State the server keeps, such as a favourite, is checked by asking the server
 * again through JsonParser and WeiboKeeper rather than by reading the screen.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.preferential.data.model.PromotionExtra;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.preferential.widget.PromDialogContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so any request made during setup()
        // has something to answer it.
        server();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // The city's promotions, a bank tag, a row and the bank button behind the login.
    @Test
    public void recommendedPromotions() throws Exception {
        mMain.switchToRecommend();
        // Runs what switchToRecommend posted to the main looper, so the content frame holds the
        // recommend list before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView list = list(mMain.findViewById(R.id.content_frame));
        final ViewGroup bar = (ViewGroup) mMain.findViewById(R.id.bar);
        // Six rows and seven bar children make up the full load; the tag text is read only once
        // both have arrived.
        waitFor(() -> list.getAdapter().getCount() == 6 && bar.getChildCount() == 7);
        assertEquals("全部", ((TextView) bar.getChildAt(1)).getText().toString());

        // Bar child 3 is a tag that narrows the list; the wait for two rows shows the filter
        // reached the adapter.
        bar.getChildAt(3).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        TextView description = (TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.description);
        assertEquals("[工行]工行每日购物9折", description.getText().toString());
        // Row 1 is the promotion whose id p2 must travel in the prom_id extra of the detail
        // intent.
        clickRow(list, 1);
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.VIEW_RECOMMEND_DETAIL", intent.getAction());
        assertEquals("p2", intent.getStringExtra("prom_id"));

        // With no login, the first tap on ab_right starts the login flow and opens no screen,
        // hence the null; once hasLogin is true, the same tap opens bank configuration.
        mMain.findViewById(R.id.ab_right).performClick();
        waitFor(() -> new WeiboKeeper(mMain).hasLogin());
        assertNull(shadowOf(mMain).getNextStartedActivity());
        mMain.findViewById(R.id.ab_right).performClick();
        assertEquals("com.torrizo.preferential.CONFIG_BANK",
                shadowOf(mMain).getNextStartedActivity().getAction());
    }

    // A promotion's detail, its shops, a shop's promotion dialog, phone and favourite.
    @Test
    public void promotionDetail() throws Exception {
        // Logging in first gives the favourite tap below a uid to save under.
        login(mMain);
        Intent intent = new Intent("com.torrizo.preferential.VIEW_RECOMMEND_DETAIL");
        intent.putExtra("prom_id", "p1");
        final RecommendDetailActivity activity = Robolectric.buildActivity(
                RecommendDetailActivity.class, intent).setup().get();
        final ListView list = list(activity.findViewById(android.R.id.content));
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("[中行]周六美食5折", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // Row 4 opens a dialog whose content is inflated later, so the wait checks both that a
        // dialog exists and that its des view is there.
        clickRow(list, 4);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .findViewById(R.id.des) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sms).getParent().getParent()
                instanceof PromDialogContentView);

        activity.findViewById(R.id.menu_tel).performClick();
        // Item 0 of the phone choice dialog dials the promotion's number.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("tel:95566", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.menu_fav).performClick();
        // Reads the promotion's extra back from the server for the logged-in uid, so the assertion
        // proves the favourite was stored and not just shown.
        PromotionExtra saved = new JsonParser(activity).inflatePromotionExtra(new JsonParser(activity)
                .parseShop(new RequestGenerator().getPromotionExtraRequest(
                        new PositionProvider().getPosition(), "p1", 1,
                        new WeiboKeeper(activity).readYouhuiUid())));
        assertTrue(saved.isFav());
    }

    // A promotion that fails to load ends the loading dialog and the refresh.
    @Test
    public void failedPromotionEndsTheWait() throws Exception {
        Intent intent = new Intent("com.torrizo.preferential.VIEW_RECOMMEND_DETAIL");
        intent.putExtra("prom_id", "no-such-prom");
        RecommendDetailActivity activity = Robolectric.buildActivity(
                RecommendDetailActivity.class, intent).setup().get();
        final PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.refreshable_list);
        // Both must turn false: an unknown id still has to hide the loading dialog and stop the
        // pull-to-refresh spinner, or the wait times out.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && !pull.isRefreshing());
    }
}
