/*
 * Robolectric tests of list and layout rules: the shop detail adapter's row types, refreshes that
 * end on an empty page, category switches while offline, the divider frame's line and the offline
 * toast. Going offline is done by giving the shadow ConnectivityManager a null active network.
 * categorySwitchDropsTheOldRows keeps the original network so it can put it back.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.widget.DividerFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void shopDetailRows() {
        // The activity is only built, not set up, so no lifecycle step runs; the adapter is an
        // inner class, which is why it is created with activity.new.
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class).get();
        ShopDetailActivity.ShopDetailAdapter adapter = activity.new ShopDetailAdapter();
        ShopExtra shop = new ShopExtra();
        shop.tels = new String[] { "1", "2" };
        shop.ticketCount = 5;
        shop.cardCount = 1;
        shop.grouponCount = 2;
        adapter.setShopExtra(shop);
        // Two phone numbers and the given ticket, card and groupon counts make ten rows, and the
        // asserted view types pin their order, with type 5 absent.
        assertEquals(10, adapter.getCount());
        int[] types = new int[adapter.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertArrayEquals(new int[] { 0, 1, 2, 2, 3, 4, 6, 6, 7, 8 }, types);
    }

    // Recommendations: a pull-up past the last promotion ends the refresh and keeps the rows.
    @Test
    public void emptyPromotionPageEndsTheRefresh() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchToRecommend();
        shadowOf(Looper.getMainLooper()).idle();
        final PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.refreshable_list);
        // Waits until both pull directions are enabled and six rows are shown.
        waitFor(() -> pull.getMode() == Mode.BOTH && pull.getRefreshableView().getCount() == 6);
        // Selecting the last row puts the list at its end before the pull, and idling the looper
        // applies the selection.
        pull.getRefreshableView().setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        // A drag from 300 to 100 is the pull-up, the reverse of the pull-down from 100 to 300 in
        // MainScreenTest.
        pull(pull, 300, 100);
        assertTrue(pull.isRefreshing());
        waitFor(() -> !pull.isRefreshing());
        // The refresh ended with all six rows kept.
        assertEquals(6, pull.getRefreshableView().getCount());
    }

    // A category whose page fails to load shows no rows of the category before it.
    @Test
    public void categorySwitchDropsTheOldRows() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        final ViewGroup shopBar = (ViewGroup) main.findViewById(R.id.bar);
        final ListView shops = list(main.findViewById(R.id.content_frame));
        // Eleven rows and seven category buttons must be in place before the network goes away.
        waitFor(() -> shops.getCount() == 11 && shopBar.getChildCount() == 7);
        shadowOf(cm).setActiveNetworkInfo(null);
        shopBar.getChildAt(3).performClick();
        // The list shrinks to a single row instead of keeping the eleven.
        waitFor(() -> shops.getCount() == 1);

        // The network comes back first so the recommendations can load before the same check is
        // repeated on them.
        shadowOf(cm).setActiveNetworkInfo(network);
        main.switchToRecommend();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView proms = list(main.findViewById(R.id.content_frame));
        final ViewGroup bar = (ViewGroup) main.findViewById(R.id.bar);
        waitFor(() -> proms.getCount() == 6 && bar.getChildCount() == 7);
        shadowOf(cm).setActiveNetworkInfo(null);
        bar.getChildAt(3).performClick();
        waitFor(() -> proms.getCount() == 1);
    }

    // The divider frame draws its line inside a parent.
    @Test
    public void dividerFrameDrawsItsLine() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        DividerFrameView frame = new DividerFrameView(context, null);
        parent.addView(frame);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 20);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        int color = context.getResources().getColor(R.color.divider_color);
        int lineWidth = (int) context.getResources().getDimension(R.dimen.divider_width);
        int weight = context.getResources().getInteger(R.integer.weight_of_left_part);
        // The left part takes weight percent of the 200 px width, and x is half of that width less
        // the line width, plus half the line width in integer division. A weight of 50 and a 2 px
        // line give (100 - 2) / 2 + 1 = 50.
        int x = (int) ((200 * weight / 100.0 - lineWidth) / 2.0 + lineWidth / 2);
        // Row 10 is the mid-height of the 20 px frame.
        assertEquals(color, bitmap.getPixel(x, 10));
    }

    @Test
    public void noNetworkToast() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The toast appears during setup when no network is active.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
