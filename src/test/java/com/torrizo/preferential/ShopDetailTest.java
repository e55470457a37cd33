/*
 * Exercises ShopDetailActivity and PickErrorActivity against the server from TestSupport. It
 * covers the sections a shop detail shows, what the menu buttons start or toast, sharing,
 * favourites tied to login, and error reports. open builds a detail for a shop id and returns only
 * after its list has rows, so tests can read views at once. mServer is kept so reportError can
 * count the reports the server received; other state is checked through the app's own classes or
 * the intents Robolectric records.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = server();
    }

    /**
     * Used by the tests that need a loaded detail. Waiting for a nonzero count means the detail
     * request has answered; a shop that never fills the list fails the test at waitFor's limit.
     */
    private ShopDetailActivity open(String shopId) throws Exception {
        Intent intent = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL");
        intent.putExtra("shop_id", shopId);
        final ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The detail of a shop carries its header, name, price and every section.
    @Test
    public void shopDetailSections() throws Exception {
        ShopDetailActivity activity = open("s1");
        ListView list = (ListView) activity.findViewById(R.id.list);
        // header, address, 2 phones, ticket, card, promotion, groupon, Sina, Dianping
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("外婆家", text(activity, R.id.main_title));
        assertEquals("(湖滨店)", text(activity, R.id.sub_title));
        assertEquals("外婆家(湖滨店)", text(activity, R.id.shop_name));
        assertEquals("60元", text(activity, R.id.price));
        // Row 3 is the second of the two phone rows, so it holds the number that menu_call's item
        // 1 dials below.
        TextView phone = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.text_content);
        assertEquals("0571-87000002", phone.getText().toString());

        // the title stays opaque once the header's bottom is above the title bar
        list.setSelectionFromTop(0, -180);
        shadowOf(Looper.getMainLooper()).idle();
        // 0xFFFFFFFF is white with full alpha, so any partial fade would lower the top byte and
        // fail this check.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.main_title)).getCurrentTextColor());
    }

    // A detail that fails to load ends the loading dialog, and its menu waits for a detail.
    @Test
    public void failedDetailLeavesMenuIdle() throws Exception {
        Intent intent = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL");
        intent.putExtra("shop_id", "no-such-shop");
        final ShopDetailActivity activity = Robolectric.buildActivity(ShopDetailActivity.class, intent)
                .setup().get();
        // The loading dialog must have been shown and then hidden after the failure;
        // getLatestDialog is expected to be non-null here.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no detail loaded, the error report has no shop to name, so nothing is started.
        activity.findViewById(R.id.menu_error).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the login started from the favourite button, then a tap while logged in
        activity.findViewById(R.id.menu_fav).performClick();
        waitFor(() -> new WeiboKeeper(activity).hasLogin());
        // The pause and idle let any work queued after the login finish before the second tap, so
        // the toast checked below comes from that tap.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.menu_fav).performClick();
        // Without a loaded shop, a logged-in favourite tap must not report success.
        assertNotEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    // Call, branch, send, favourite and error report from the menu.
    @Test
    public void detailActions() throws Exception {
        ShopDetailActivity activity = open("s1");

        activity.findViewById(R.id.menu_call).performClick();
        // Item 1 of the call dialog is the second phone, matching row 3 read in
        // shopDetailSections.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-87000002", dial.getDataString());

        activity.findViewById(R.id.menu_error).performClick();
        Intent error = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.torrizo.preferential.PICK_ERROR", error.getAction());
        assertEquals("s1", error.getStringExtra("shop_id"));

        activity.findViewById(R.id.menu_fav).performClick();
        waitFor(() -> new WeiboKeeper(activity).hasLogin());
        // The uid comes from the login that the favourite tap started, so it is read only after
        // hasLogin is true.
        final String user = new WeiboKeeper(activity).readYouhuiUid();
        final JsonParser parser = new JsonParser(activity);
        // the login from the favourite button saves the shop once it completes
        waitFor(() -> parser.inflateShopExtra(new RequestGenerator().getShopExtraRequest("s1", user)).isFav());
        // A second tap on a saved shop unsaves it; the server is asked again and must report isFav
        // false.
        activity.findViewById(R.id.menu_fav).performClick();
        assertFalse(parser.inflateShopExtra(new RequestGenerator().getShopExtraRequest("s1", user)).isFav());

        activity.findViewById(R.id.menu_branch).performClick();
        // Item 0 of the branch dialog loads another branch, whose name replaces shop_name once its
        // detail arrives.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> text(activity, R.id.shop_name).equals("外婆家(西湖店)"));

        // Shop s4 has no phones and no branches, so both buttons answer with a toast instead of a
        // dialog.
        ShopDetailActivity noPhone = open("s4");
        noPhone.findViewById(R.id.menu_call).performClick();
        assertEquals("没有电话", ShadowToast.getTextOfLatestToast());
        noPhone.findViewById(R.id.menu_branch).performClick();
        assertEquals("没有分店", ShadowToast.getTextOfLatestToast());
    }

    // Sharing a shop by SMS and by WeChat.
    @Test
    public void share() throws Exception {
        ShopDetailActivity activity = open("s1");
        activity.findViewById(R.id.menu_send).performClick();
        // Item 0 is SMS, and the body must include the shop's address.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("延安路100号"));

        activity.findViewById(R.id.menu_send).performClick();
        // Item 1 shares through WXAPIFactory; the recorded title joins the name and the branch
        // without brackets, adds a fixed suffix, and must come with a thumbnail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("外婆家湖滨店-51优惠", WXAPIFactory.lastRequest.message.title);
        assertTrue(WXAPIFactory.lastRequest.message.thumbData.length > 0);
    }

    // A picked and confirmed error reaches the server.
    @Test
    public void reportError() throws Exception {
        Intent intent = new Intent("com.torrizo.preferential.PICK_ERROR");
        intent.putExtra("shop_id", "s3");
        PickErrorActivity activity = Robolectric.buildActivity(PickErrorActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Counting from the size before the click keeps the check valid whatever reports the
        // server already holds.
        int before = mServer.reports.size();
        // Row 2 is expected to map to report type "3"; the positive button confirms before
        // anything is sent.
        clickRow(list, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> mServer.reports.size() == before + 1);
        org.json.JSONObject report = mServer.reports.get(before);
        assertEquals("s3", report.getString("shopId"));
        assertEquals("3", report.getString("type"));
    }
}
