/*
 * Robolectric tests of the main screen on a fully set-up MainActivity: the start state with both
 * menus, the nearby shop list with paging and categories, refreshes that end on an empty page,
 * paging after a screen round trip, and the left menu's navigation. List loads are asynchronous,
 * so each check polls with waitFor. A pull from 100 to 300 drags the list down, and one from 300
 * to 100 drags it up.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.preferential.data.AppConfig;
import com.torrizo.preferential.utils.PositionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        server();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The list is looked up again on every call, so it is the current one after a screen switch.
     */
    private ListView shopList() {
        return list(mActivity.findViewById(R.id.content_frame));
    }

    /**
     * Builds a fresh row from the adapter instead of reading an on-screen child, so rows that are
     * off screen can be read too.
     */
    private String rowName(int position) {
        View row = shopList().getAdapter().getView(position, null, shopList());
        return ((TextView) row.findViewById(R.id.shop_name)).getText().toString();
    }

    // The app starts on the shop list with both menus, its config and a location fix.
    @Test
    public void startsOnShopListWithMenus() throws Exception {
        // Waits for the location fix before the config and fragment checks.
        waitFor(() -> new PositionProvider().hasLoadedPosition());
        assertEquals("official", AppConfig.channelName);
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof ShopListFragment);
        assertNotNull(mActivity.mMenuFragment.getView());
        assertNotNull(mActivity.findViewById(R.id.left_content));

        View menu = mActivity.findViewById(R.id.menu_frame);
        View tags = mActivity.findViewById(R.id.secondary_menu_frame);
        mActivity.findViewById(R.id.ab_left).performClick();
        // ab_left shows the main menu, and ab_right then hides it and shows the tag menu.
        assertEquals(View.VISIBLE, menu.getVisibility());
        mActivity.findViewById(R.id.ab_right).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, tags.getVisibility());
    }

    // Nearest shops in order, the address line, a category, paging and a row tap.
    @Test
    public void nearbyShopList() throws Exception {
        final ViewGroup bar = (ViewGroup) mActivity.findViewById(R.id.bar);
        // Waits for eleven rows, seven category buttons and a city name; shop names are read from
        // position 1 onwards.
        waitFor(() -> shopList().getAdapter().getCount() == 11 && bar.getChildCount() == 7
                && ((TextView) mActivity.findViewById(R.id.ab_city)).length() > 0);
        assertEquals("外婆家(湖滨店)", rowName(1));
        assertEquals("银泰百货", rowName(2));
        View first = shopList().getAdapter().getView(1, null, shopList());
        // The nearest shop's distance is shown in metres, as the row formats it.
        assertEquals("62 m", ((TextView) first.findViewById(R.id.distance)).getText().toString());
        assertEquals("杭州", ((TextView) mActivity.findViewById(R.id.ab_city)).getText().toString());
        assertEquals("延安路", ((TextView) mActivity.findViewById(R.id.ab_street)).getText().toString());

        PullToRefreshListView pull = (PullToRefreshListView) mActivity.findViewById(R.id.refreshable_list);
        // pull down reloads page 1
        pull(pull, 100, 300);
        // The pull-down must start a refresh at once and end with the same eleven rows.
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing() && shopList().getAdapter().getCount() == 11);

        // pull up: page 2 continues the list
        shopList().setSelection(10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(pull, 300, 100);
        // Page 2 adds two rows to the end of the list.
        waitFor(() -> shopList().getAdapter().getCount() == 13);
        assertEquals("路边小吃", rowName(12));

        // category 购物 narrows the list
        bar.getChildAt(3).performClick();
        // The category at bar index 3 leaves three rows.
        waitFor(() -> shopList().getAdapter().getCount() == 3);
        assertEquals("银泰百货", rowName(1));
        assertEquals("华润万家", rowName(2));

        clickRow(shopList(), 2);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.VIEW_SHOP_DETAIL", intent.getAction());
        assertEquals("s6", intent.getStringExtra("shop_id"));
    }

    // A pull-up past a short category's last page ends the refresh, and pull-down works again.
    @Test
    public void emptyPageEndsTheRefresh() throws Exception {
        final ViewGroup bar = (ViewGroup) mActivity.findViewById(R.id.bar);
        waitFor(() -> shopList().getAdapter().getCount() == 11 && bar.getChildCount() == 7);
        final PullToRefreshListView pull = (PullToRefreshListView) mActivity.findViewById(R.id.refreshable_list);
        bar.getChildAt(3).performClick();
        // Both conditions are awaited so the pull-up starts only after the category's refresh has
        // ended.
        waitFor(() -> !pull.isRefreshing() && shopList().getAdapter().getCount() == 3);
        pull(pull, 300, 100);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        // The empty page leaves the three rows as they were.
        assertEquals(3, shopList().getAdapter().getCount());
        pull(pull, 100, 300);
        assertTrue(pull.isRefreshing());
    }

    // After the menu's round trip through the recommendations, the kept list still pages.
    @Test
    public void pullUpAfterMenuRoundTrip() throws Exception {
        final ViewGroup bar = (ViewGroup) mActivity.findViewById(R.id.bar);
        waitFor(() -> shopList().getAdapter().getCount() == 11 && bar.getChildCount() == 7);
        mActivity.switchToRecommend();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        mActivity.switchToShopList();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This is the same last-row selection and pull-up as in nearbyShopList, now made on the
        // list kept through the switch.
        shopList().setSelection(10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull((PullToRefreshListView) mActivity.findViewById(R.id.refreshable_list), 300, 100);
        waitFor(() -> shopList().getAdapter().getCount() == 13);
    }

    // The left menu switches screens and asks for a login before the favourites.
    @Test
    public void leftMenu() throws Exception {
        ListView menu = (ListView) mActivity.mMenuFragment.getView().findViewById(android.R.id.list);
        // Menu row 2 shows the recommendations. The first tap on row 3 only leads to a login and
        // leaves the recommendations in place, and a second tap, once logged in, shows the
        // favourites. Row 1 goes back to the shop list.
        clickRow(menu, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof RecommendFragment);
        clickRow(menu, 3);
        waitFor(() -> new com.torrizo.preferential.utils.WeiboKeeper(mActivity).hasLogin());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof RecommendFragment);
        clickRow(menu, 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof FavoriteFragment);
        clickRow(menu, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof ShopListFragment);
    }
}
