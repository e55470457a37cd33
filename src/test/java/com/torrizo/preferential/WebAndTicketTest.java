/*
 * Follows shop detail sections into the web and ticket screens. setUp opens shop s1 and waits for
 * its ten sections. clickSection taps a child view of a freshly built row and returns the intent
 * that tap recorded; loaded builds the target screen from that intent and returns the URL its
 * WebView loaded. The tests compare that URL, or the ticket intent's url extra, with what the
 * server gave for the shop.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebAndTicketTest {
    private ShopDetailActivity mDetail;
    private ListView mSections;

    @Before
    public void setUp() throws Exception {
        server();
        openShop("s1", 10);
    }

    private void openShop(String shopId, int sections) throws Exception {
        Intent intent = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL");
        intent.putExtra("shop_id", shopId);
        mDetail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        mSections = (ListView) mDetail.findViewById(R.id.list);
        // The wait is for an exact count, so a shop with a different number of sections fails here
        // instead of letting a test read the wrong rows.
        waitFor(() -> mSections.getAdapter().getCount() == sections);
    }

    /**
     * Clicks the section at position (its clickable part) and opens the started screen.
     */
    private Intent clickSection(int position, int clickableId) {
        // The row view is built by getView, so this relies on the adapter attaching its click
        // handlers there.
        mSections.getAdapter().getView(position, null, mSections).findViewById(clickableId).performClick();
        return shadowOf(mDetail).getNextStartedActivity();
    }

    private static String loaded(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A non-empty title shows the screen got its data from the intent before the URL is read.
        assertTrue(((TextView) activity.findViewById(R.id.title)).length() > 0);
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    // The Sina, groupon, Dianping and single ticket pages load the URL they were given.
    @Test
    public void webPages() throws Exception {
        // In s1's order of header, address, two phones, ticket, card, promotion, groupon, Sina and
        // Dianping rows, section 8 is Sina, 7 is groupon and 9 is Dianping.
        Intent sina = clickSection(8, R.id.text_container);
        assertEquals("http://m.weibo.cn/pages/100101B2094757D069A7FF4799?luicode=20000002",
                loaded(SinaActivity.class, sina));
        Intent groupon = clickSection(7, R.id.right_part);
        assertEquals("http://tuan.example/g1", loaded(GrouponActivity.class, groupon));
        Intent dianping = clickSection(9, R.id.text_container);
        assertEquals("http://m.dianping.com/shop/500001", loaded(DianpingActivity.class, dianping));
        // The single-ticket screen takes its URL straight from the url extra.
        Intent ticket = new Intent("com.torrizo.preferential.ACTION_VEW_SINGLE_TICKET");
        ticket.putExtra("url", "http://ticket.example/t1");
        assertEquals("http://ticket.example/t1", loaded(TicketActivity.class, ticket));
    }

    // A site with a single ticket opens that ticket, not the site's icon.
    @Test
    public void singleTicketOpensTheTicket() throws Exception {
        // s3 has seven sections, so its ticket row sits at 3; with only one ticket, the tap opens
        // that ticket directly.
        openShop("s3", 7);
        Intent single = clickSection(3, R.id.dingding);
        assertEquals("com.torrizo.preferential.ACTION_VEW_SINGLE_TICKET", single.getAction());
        assertEquals("http://ticket.example/t3", single.getStringExtra("url"));
    }

    // The shop's tickets are listed and a ticket opens its page.
    @Test
    public void shopTickets() throws Exception {
        // s1's ticket row is at 4, and because s1 has several tickets the tap starts the list
        // screen.
        Intent intent = clickSection(4, R.id.dingding);
        assertEquals("com.torrizo.preferential.VEW_MULTIBLE_TICKETS", intent.getAction());
        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class, intent)
                .setup().get();
        final ListView list = (ListView) tickets.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Each list item is two lines of text joined by a newline.
        assertEquals("50元代金券\n2027-03-31", list.getAdapter().getItem(0));
        // Row 1 is the second ticket, and its page t2 goes out in the url extra.
        clickRow(list, 1);
        Intent single = shadowOf(tickets).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.ACTION_VEW_SINGLE_TICKET", single.getAction());
        assertEquals("http://ticket.example/t2", single.getStringExtra("url"));
    }
}
