/*
 * Pins down rules of the app's stateful helpers without building any screen. It covers
 * SearchHistoryManager's limit and its handling of repeats, PositionProvider's one-shot listeners
 * and distance text, and how WeiboKeeper ties stored user info to the saved access token. It also
 * covers how JsonParser and WeiboManager answer when a response is missing or the network is gone.
 * Every helper is built on the Robolectric application context in mApp.
 */
package com.torrizo.preferential;

import static org.junit.Assert.*;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.data.model.WeiboInfo;
import com.torrizo.preferential.utils.AccessTokenKeeper;
import com.torrizo.preferential.utils.JsonParser;
import com.torrizo.preferential.utils.PositionProvider;
import com.torrizo.preferential.utils.RequestGenerator;
import com.torrizo.preferential.utils.SearchHistoryManager;
import com.torrizo.preferential.utils.WeiboKeeper;
import com.torrizo.preferential.utils.WeiboManager;
import com.weibo.sdk.android.Oauth2AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StateRulesTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void searchHistory() {
        SearchHistoryManager history = new SearchHistoryManager(mApp);
        // Eleven pushes, k0 to k10, go past the limit of 10, so k0, the oldest, is dropped.
        for (int i = 0; i < 11; i++) {
            history.push("k" + i);
        }
        // Pushing k5 again leaves it where it was instead of moving it to the front: the
        // newest-first order stays k10 down to k1, with k5 still at index 5.
        history.push("k5");
        String[] kept = history.getHistory();
        assertEquals(10, kept.length);
        assertEquals("k10", kept[0]);
        assertEquals("k5", kept[5]);
        assertEquals("k1", kept[9]);
    }

    @Test
    public void positionListenersAndDistances() {
        // Parses the lat,lng pair that LocationClient exposes as its default, so shop offsets are
        // measured from it.
        String[] fix = LocationClient.DEFAULT_LOCATION.split(",");
        Position here = new Position();
        here.lat = Double.parseDouble(fix[0]);
        here.lng = Double.parseDouble(fix[1]);
        final PositionProvider provider = new PositionProvider();
        final AtomicInteger calls = new AtomicInteger();
        provider.setPositionListener(calls::incrementAndGet);
        provider.setPosition(here);
        provider.setPosition(here);
        // The listener fires once and is then dropped: two updates give one call.
        assertEquals(1, calls.get());
        // a listener may register again when it is called
        final AtomicInteger again = new AtomicInteger();
        provider.setPositionListener(new PositionProvider.PositionListener() {
            @Override
            public void onPositionUpdated() {
                if (again.incrementAndGet() == 1) {
                    provider.setPositionListener(this);
                }
            }
        });
        // On the first update the listener counts 1 and registers itself again; on the second it
        // counts 2 and does not, so a third update would not reach it.
        provider.setPosition(here);
        provider.setPosition(here);
        assertEquals(2, again.get());

        Shop shop = new Shop();
        shop.pos.lng = here.lng;
        shop.pos.lat = here.lat + 0.005;
        // A degree of latitude is about 111.2 km, so 0.005 is about 556 m, which is under 1 km and
        // shown in metres. 0.0139 gives about 1546 m and 0.01395 about 1551 m, which round to one
        // decimal as 1.5 km and 1.6 km.
        assertEquals("556 m", provider.getReadableDistance(shop));
        shop.pos.lat = here.lat + 0.0139;
        assertEquals("1.5 km", provider.getReadableDistance(shop));
        shop.pos.lat = here.lat + 0.01395;
        assertEquals("1.6 km", provider.getReadableDistance(shop));
    }

    @Test
    public void loginState() {
        // Nothing is stored yet, so there is no valid token and no login.
        assertFalse(AccessTokenKeeper.readAccessToken(mApp).isSessionValid());
        WeiboKeeper keeper = new WeiboKeeper(mApp);
        assertFalse(keeper.hasLogin());

        AccessTokenKeeper.keepAccessToken(mApp, new Oauth2AccessToken("token-a", "3600"));
        WeiboInfo info = new WeiboInfo();
        info.youhuiUid = "u9";
        assertTrue(keeper.keepWeiboInfo(info));
        assertTrue(keeper.hasLogin());
        // Swapping in another token ends the login even though the info is still stored. Restoring
        // token-a brings the uid back, so the info counts only with the token it was kept under.
        AccessTokenKeeper.keepAccessToken(mApp, new Oauth2AccessToken("token-b", "3600"));
        assertFalse(keeper.hasLogin());
        AccessTokenKeeper.keepAccessToken(mApp, new Oauth2AccessToken("token-a", "3600"));
        assertEquals("u9", keeper.readYouhuiUid());

        // A token whose expiry is one millisecond in the past counts as logged out, and
        // readWeiboInfo then returns null.
        Oauth2AccessToken expired = new Oauth2AccessToken("token-a", "3600");
        expired.setExpiresTime(System.currentTimeMillis() - 1);
        AccessTokenKeeper.keepAccessToken(mApp, expired);
        assertFalse(AccessTokenKeeper.hasLogin(mApp));
        assertNull(keeper.readWeiboInfo());
    }

    @Test
    public void parserOnMissingResponses() throws Exception {
        // The server answers known ids; the unknown ones below must give null rather than throw.
        TestSupport.server();
        JsonParser parser = new JsonParser(mApp);
        RequestGenerator generator = new RequestGenerator();
        assertNull(parser.inflateShopExtra(generator.getShopExtraRequest("no-such-shop")));
        assertNull(parser.inflatePromotionExtra(parser.parseShop(
                generator.getPromotionExtraRequest(null, "no-such-prom", 1))));

        // Clearing the active network makes every later request go without a response; each parser
        // method then falls back to null or an empty list, as asserted.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) mApp
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(parser.parseSys(generator.getMenuTagRequest()));
        assertTrue(parser.inflateShops(parser.parseShop(generator.getKeywordRequest("外婆家", 1))).isEmpty());
        assertNull(parser.inflateShopExtra(generator.getShopExtraRequest("s1")));
        assertNull(parser.inflateCity(parser.parseUrl(generator.getCityRequestUrl(new Position()))));
        assertTrue(parser.inflateBankList(parser.parseBankList()).isEmpty());

        // a favourite that gets no answer is not reported saved
        AccessTokenKeeper.keepAccessToken(mApp, new Oauth2AccessToken("token-n", "3600"));
        WeiboInfo info = new WeiboInfo();
        info.youhuiUid = "u9";
        new WeiboKeeper(mApp).keepWeiboInfo(info);
        // A token and uid are stored first so WeiboManager attempts the save; with no network it
        // must still return false.
        assertFalse(new WeiboManager(mApp).markShopFav("s1"));

        // answers without results, sub tags or a shop's location
        assertTrue(parser.inflateTags(new JSONObject("{}")).isEmpty());
        assertTrue(parser.inflateTags(new JSONObject("{\"result\":[{\"name\":\"美食\"}]}")).get(0)
                .subTags.isEmpty());
        // A shop item with only shopid still parses, and its id is kept.
        assertEquals("s9", parser.inflateShops(new JSONObject(
                "{\"result\":{\"items\":[{\"shopid\":\"s9\"}]}}")).get(0).id);
    }
}
