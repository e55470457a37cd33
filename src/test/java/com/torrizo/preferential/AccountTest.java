/*
 * Robolectric tests of the account flows on a fully set-up MainActivity: the Weibo login from the
 * menu header, saved favourites, the settings rows with sign out, the user's bank choices and the
 * about page. Screens load asynchronously, so each step polls a condition with waitFor instead of
 * asserting at once. The uid the login should produce is chosen by setting a system property
 * before the login starts. The saved Weibo info is then checked through WeiboKeeper.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrizo.preferential.data.model.Bank;
import com.torrizo.preferential.utils.AccessTokenKeeper;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        server();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Calls toggle on the main activity and runs the main looper so the menu fragment's list is
     * laid out. It then returns the list's first visible child, which is the header while the list
     * is at its top.
     */
    private View menuHeader() {
        mMain.toggle();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) mMain.mMenuFragment.getView().findViewById(android.R.id.list)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The header's portrait starts the Weibo login; the header then shows the user.
    @Test
    public void weiboLoginAndProfile() throws Exception {
        assertEquals("用新浪微博登录", text(menuHeader(), R.id.weibo_name));
        // The property is set before the click, so the login that follows uses this uid, and the
        // asserts below expect it in the saved Weibo info.
        System.setProperty("stub.weibo.uid", "424242");
        menuHeader().findViewById(R.id.weibo_portrait).performClick();
        waitFor(() -> "微博用户".equals(text(menuHeader(), R.id.weibo_name)));
        WeiboKeeper keeper = new WeiboKeeper(mMain);
        assertEquals(424242, keeper.readWeiboInfo().sinaUid);
        assertEquals("http://img.example/avatar/424242.png", keeper.readWeiboInfo().portraitUrl);
        // The app's own user id is stored as well, and only its prefix is pinned.
        assertTrue(keeper.readYouhuiUid().startsWith("u"));
    }

    // Saved shops and promotions are listed, and a row opens its detail.
    @Test
    public void favourites() throws Exception {
        login(mMain);
        Intent shop = new Intent("com.torrizo.preferential.VIEW_SHOP_DETAIL").putExtra("shop_id", "s3");
        final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, shop).setup().get();
        // Each favourite tap waits until its detail screen has loaded rows.
        waitFor(() -> ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount() > 0);
        detail.findViewById(R.id.menu_fav).performClick();
        Intent prom = new Intent("com.torrizo.preferential.VIEW_RECOMMEND_DETAIL").putExtra("prom_id", "p2");
        final RecommendDetailActivity promDetail = Robolectric.buildActivity(RecommendDetailActivity.class,
                prom).setup().get();
        waitFor(() -> list(promDetail.findViewById(android.R.id.content)).getAdapter().getCount() > 3);
        promDetail.findViewById(R.id.menu_fav).performClick();

        mMain.switchToFavorite();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) mMain.findViewById(R.id.content_frame)
                .findViewById(android.R.id.list);
        // There are four rows, with the shop at position 1 and the promotion at position 3, each
        // read through a fresh view from the adapter.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("海底捞(银泰店)", text(list.getAdapter().getView(1, null, list), R.id.shop_name));
        // A promotion row is a plain TextView holding the bracketed bank short name followed by
        // the title, the format that Promotion.getFullTitle produces.
        assertEquals("[工行]工行每日购物9折", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
        clickRow(list, 1);
        // Each tap starts the matching detail screen with its id extra.
        assertEquals("s3", shadowOf(mMain).getNextStartedActivity().getStringExtra("shop_id"));
        clickRow(list, 3);
        assertEquals("p2", shadowOf(mMain).getNextStartedActivity().getStringExtra("prom_id"));
    }

    // The settings rows: my cards behind the login, about, and sign out.
    @Test
    public void settings() throws Exception {
        mMain.switchToSetting();
        shadowOf(Looper.getMainLooper()).idle();
        View signOut = mMain.findViewById(R.id.sign_out);
        // Sign out stays hidden while nobody is logged in.
        assertEquals(View.INVISIBLE, signOut.getVisibility());
        mMain.findViewById(R.id.about_us).performClick();
        assertEquals("com.torrizo.preferential.VIEW_ABOUT", shadowOf(mMain).getNextStartedActivity().getAction());

        System.setProperty("stub.weibo.uid", "515151");
        // The first tap, made while logged out, only leads to the login, and the second, once
        // logged in, opens the bank configuration, so the order of these two taps matters.
        mMain.findViewById(R.id.setup_card).performClick();
        waitFor(() -> new WeiboKeeper(mMain).hasLogin());
        assertEquals(View.VISIBLE, signOut.getVisibility());
        mMain.findViewById(R.id.setup_card).performClick();
        assertEquals("com.torrizo.preferential.CONFIG_BANK", shadowOf(mMain).getNextStartedActivity().getAction());

        // Sign out asks for confirmation: the positive button of the latest dialog confirms it,
        // and idling the looper lets the screen update.
        signOut.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccessTokenKeeper.hasLogin(mMain));
        assertEquals(View.INVISIBLE, signOut.getVisibility());
        assertEquals("用新浪微博登录", text(menuHeader(), R.id.weibo_name));
        // the Weibo info went with the token: the same token again finds none
        AccessTokenKeeper.keepAccessToken(mMain, new Oauth2AccessToken("stub-weibo-token", "3600"));
        assertFalse(new WeiboKeeper(mMain).hasLogin());
    }

    // The user's banks are ticked, and a save changes what the server keeps.
    @Test
    public void myBanks() throws Exception {
        login(mMain);
        BankConfigActivity banks = Robolectric.buildActivity(BankConfigActivity.class,
                new Intent("com.torrizo.preferential.CONFIG_BANK")).setup().get();
        final ListView list = (ListView) banks.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Four banks are listed, and none is checked before a choice is saved.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(0, list.getCheckedItemCount());
        list.setItemChecked(1, true);
        // Saving finishes the activity, which is what the wait below detects.
        banks.findViewById(R.id.save).performClick();
        waitFor(banks::isFinishing);
        // Reads the user's banks through the same request builder and parser the app uses, so the
        // check sees what the server keeps rather than the list on screen.
        List<Bank> mine = new JsonParser(mMain).inflateMyBankList(new JsonParser(mMain).parseUser(
                new RequestGenerator().getMyBankRequest(new WeiboKeeper(mMain).readYouhuiUid())));
        assertEquals(1, mine.size());
        assertEquals("工商银行", mine.get(0).name);

        // A second screen, built without an intent, must tick the saved bank again.
        BankConfigActivity again = Robolectric.buildActivity(BankConfigActivity.class).setup().get();
        final ListView list2 = (ListView) again.findViewById(android.R.id.list);
        waitFor(() -> list2.getAdapter() != null);
        assertTrue(list2.isItemChecked(1));
        assertFalse(list2.isItemChecked(0));
    }

    // The about page shows the version and channel.
    @Test
    public void about() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The channel shown matches the AppConfig.channelName checked in MainScreenTest.
        assertEquals("版本：1.0", text(about.getWindow().getDecorView(), R.id.version));
        assertEquals("渠道：official", text(about.getWindow().getDecorView(), R.id.channel));
    }
}
