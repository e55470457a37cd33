/*
 * Plain rule checks on models and helpers that need no server: shop names, phones and flags,
 * equality, promotion text, discount formats, weekday labels and map conversions. Robolectric runs
 * them so the Android types they touch work.
 */
package com.torrizo.preferential;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.torrizo.preferential.data.model.Card;
import com.torrizo.preferential.data.model.Groupon;
import com.torrizo.preferential.data.model.IconTag;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.data.model.Tag;
import com.torrizo.preferential.utils.DateUtils;
import com.torrizo.preferential.utils.MapUtils;
import com.torrizo.preferential.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void shopRules() {
        Shop shop = new Shop();
        shop.name = "湖滨店";
        // Without a brand, the name is the main name and there is no sub name; once a brand is
        // set, the brand becomes the main name and the name moves to the sub name.
        assertEquals("湖滨店", shop.getMainName());
        assertFalse(shop.hasSubName());
        shop.brandName = "外婆家";
        assertEquals("外婆家", shop.getMainName());
        assertEquals("湖滨店", shop.getSubName());

        shop.setTels("1,2");
        // An empty string does not replace the phone numbers already set.
        shop.setTels("");
        assertEquals("1,2", shop.getTels());
        // A shop stays temporary until it has tags.
        assertTrue(shop.isTemp());
        shop.tags = new String[] { "a" };
        assertFalse(shop.isTemp());

        shop.rate = 45;
        // A rate of 45 gives 4, so the rating is not rounded up.
        assertEquals(4, shop.getRating());
        shop.setIsFav(2);
        assertFalse(shop.isFav());
        // The same value, 2, reads as not a favourite but as mine.
        shop.setIsMine(2);
        assertTrue(shop.isMine());

        // a row's branch name shows again after a shop without one
        TextView main = new TextView(RuntimeEnvironment.getApplication());
        TextView sub = new TextView(RuntimeEnvironment.getApplication());
        Shop plain = new Shop();
        plain.name = "绿茶餐厅";
        ViewUtils.setupShopNameSeparately(main, sub, plain);
        // The same two views are reused, first for a shop without a sub name and then for one with
        // it, which must make the sub view visible again.
        ViewUtils.setupShopNameSeparately(main, sub, shop);
        assertEquals(View.VISIBLE, sub.getVisibility());
    }

    // Shops and tags compare whole, also without phone numbers or sub tags.
    @Test
    public void equality() {
        // Empty objects are equal, while phone numbers and sub tag names take part in equality.
        assertEquals(new Shop(), new Shop());
        assertEquals(new ShopExtra(), new ShopExtra());
        Shop phone = new Shop();
        phone.setTels("1,2");
        assertNotEquals(phone, new Shop());
        Shop other = new Shop();
        other.setTels("1,3");
        assertNotEquals(phone, other);
        ShopExtra extra = new ShopExtra();
        extra.setTels("1");
        assertNotEquals(new ShopExtra(), extra);

        IconTag tag = new IconTag();
        assertEquals(tag, new IconTag());
        IconTag food = new IconTag();
        food.subTags = Arrays.asList(new Tag(), new Tag());
        food.subTags.get(1).name = "火锅";
        IconTag other2 = new IconTag();
        other2.subTags = Arrays.asList(new Tag(), new Tag());
        assertNotEquals(food, other2);
        assertNotEquals(tag, food);
    }

    @Test
    public void promotionRules() {
        Promotion prom = new Promotion();
        assertEquals("", prom.getDescriptionSpanned().toString());
        prom.endTime = "2027-12-31";
        // The literal string "null" as the start time reads as an open start.
        prom.startTime = "null";
        assertEquals("即日~2027-12-31", prom.getTimeRange());
        prom.startTime = "2026-01-01";
        assertEquals("2026-01-01~2027-12-31", prom.getTimeRange());
        assertNull(prom.getTels());
        prom.tels = "95566,400";
        assertArrayEquals(new String[] { "95566", "400" }, prom.getTels());
        prom.remark = "r";
        assertEquals("r", prom.getDescription());
        prom.discountRule = "d";
        // The remark and the discount rule are joined by a blank line.
        assertEquals("r\n\nd", prom.getDescription());
        prom.bankSimpleName = "中行";
        prom.title = "5折";
        assertEquals("[中行]5折", prom.getFullTitle());
    }

    @Test
    public void discounts() {
        Card card = new Card();
        // No discount shows as *, and 85 shows as 8.5 for a card but as 8 for a groupon.
        assertEquals("*", card.getDiscount());
        card.discount = 85;
        assertEquals("8.5", card.getDiscount());
        card.endTime = "null";
        // An end time of "null" shows as empty.
        assertEquals("", card.getEndTime());
        Groupon groupon = new Groupon();
        groupon.discount = 85;
        assertEquals("8", groupon.getDiscount());
    }

    @Test
    public void weekdays() {
        // Digits 1 to 7 name the weekdays from Monday, all seven together collapse to a single
        // every-day label, and 0 or 9 give an empty string.
        assertArrayEquals(new String[] { "周一", "周三", "周日" }, DateUtils.toReadableDayOfWeeks("137"));
        assertArrayEquals(new String[] { "每日" }, DateUtils.toReadableDayOfWeeks("1234567"));
        assertEquals("", DateUtils.toReadableDayOfWeek('0'));
        assertEquals("", DateUtils.toReadableDayOfWeek('9'));
    }

    @Test
    public void mapConversions() {
        Position pos = new Position();
        pos.lat = 30.2741119;
        pos.lng = -120.1216369;
        GeoPoint point = MapUtils.convertToGeoPoint(pos);
        // Degrees are multiplied by a million and truncated toward zero: 30.2741119 gives
        // 30274111, and -120.1216369 gives -120121636.
        assertEquals(30274111, point.getLatitudeE6());
        assertEquals(-120121636, point.getLongitudeE6());
        // Converting back to degrees returns the six decimals that were kept.
        assertEquals(30.274111, MapUtils.convertToPosition(point).lat, 1e-9);
        assertNull(MapUtils.convertToGeoPoint((Position) null));
        // Type ids pick the marker drawables: 60 gives hotel, and 40 gives other.
        assertEquals(R.drawable.hotel, MapUtils.getPointerRes(60));
        assertEquals(R.drawable.other, MapUtils.getPointerRes(40));
    }
}
