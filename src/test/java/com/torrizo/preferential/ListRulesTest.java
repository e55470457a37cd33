package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrizo.preferential.data.model.ShopExtra;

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
        ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class).get();
        ShopDetailActivity.ShopDetailAdapter adapter = activity.new ShopDetailAdapter();
        ShopExtra shop = new ShopExtra();
        shop.tels = new String[] { "1", "2" };
        shop.ticketCount = 5;
        shop.cardCount = 1;
        shop.grouponCount = 2;
        adapter.setShopExtra(shop);
        assertEquals(10, adapter.getCount());
        int[] types = new int[adapter.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertArrayEquals(new int[] { 0, 1, 2, 2, 3, 4, 6, 6, 7, 8 }, types);
    }

    private static PullToRefreshListView results(String action, String key, Object value) {
        Intent intent = new Intent(action);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return (PullToRefreshListView) Robolectric.buildActivity(SearchResultActivity.class, intent)
                .setup().get().findViewById(R.id.refreshable_list);
    }

    @Test
    public void emptyPagesAreKeptOnlyInSearchMode() throws Exception {
        final PullToRefreshListView tag = results("com.torrizo.preferential.VIEW_TAG_RESULT", "type_id", 3001);
        final PullToRefreshListView search = results("com.torrizo.preferential.VIEW_SEARCH_RESULT",
                "keyword", "不存在的店");
        // the tasks run one after another: once the search page is in, the tag page came first
        waitFor(() -> search.getMode() == Mode.BOTH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Mode.DISABLED, tag.getMode());
        assertEquals(1, search.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void noNetworkToast() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
