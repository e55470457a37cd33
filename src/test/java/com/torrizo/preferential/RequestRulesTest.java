/*
 * Checks the JSON and URLs that RequestGenerator builds, with no network involved. It covers which
 * keys a page request carries for each type id, the command number and field shapes of user
 * requests, and how URL parameters are encoded.
 */
package com.torrizo.preferential;

import static org.junit.Assert.*;

import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.utils.RequestGenerator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private final RequestGenerator mGenerator = new RequestGenerator();

    private static Position position() {
        Position pos = new Position();
        pos.lat = 30.5;
        pos.lng = 120.25;
        return pos;
    }

    /**
     * Requests wrap their fields in a request object; optJSONObject returns null rather than
     * throwing when it is absent.
     */
    private static JSONObject body(JSONObject request) {
        return request.optJSONObject("request");
    }

    @Test
    public void pageRequestTypeRules() throws Exception {
        // Type id 1 with an empty user id gives a bare page request with no typeId, day or userId
        // keys.
        JSONObject all = body(mGenerator.getPageRequest(position(), 2, 1, ""));
        assertFalse(all.has("typeId"));
        assertFalse(all.has("day"));
        assertFalse(all.has("userId"));
        assertEquals(2, all.getInt("pageNo"));
        assertEquals(30.5, all.getDouble("lat"), 0);

        // Type -1 adds the day as the ISO day of week, Monday 1 to Sunday 7, so a Wednesday run
        // expects 3; it also adds the user id.
        JSONObject today = body(mGenerator.getPageRequest(position(), 1, -1, "u1"));
        assertEquals("-1", today.get("typeId"));
        assertEquals(LocalDate.now().getDayOfWeek().getValue(), today.getInt("day"));
        assertEquals("u1", today.getString("userId"));

        // Other type ids are sent as strings, so 20 becomes "20"; a null position yields no
        // request at all.
        assertEquals("20", body(mGenerator.getPageRequest(position(), 1, 20, null)).get("typeId"));
        assertNull(mGenerator.getPageRequest(null, 1, 20, "u1"));
        assertFalse(body(mGenerator.getPositionRequest(position(), 1)).has("typeId"));
    }

    @Test
    public void userRequestShapes() throws Exception {
        JSONObject error = mGenerator.getPickErrorRequest("s1", 3, "u1");
        assertEquals(9201, error.getInt("cmd"));
        // The int type 3 comes back as the string "3" inside items.
        assertEquals("3", body(error).getJSONObject("items").get("type"));

        JSONObject banks = body(mGenerator.getSaveBankRequest("u1", Arrays.asList(4L, 1L)));
        // Bank ids keep the caller's order, 4 then 1, and are not sorted.
        assertEquals("[4,1]", banks.getJSONArray("bankIds").toString());

        assertEquals("Activity", body(mGenerator.getSavePromRequest("u1", "p1")).getString("type"));
        JSONObject unsave = body(mGenerator.getUnsavePromRequest("u1", "p1"));
        // Unsaving drops type and sends set 0, whereas saving a shop sends set 1.
        assertFalse(unsave.has("type"));
        assertEquals(0, unsave.getInt("set"));
        assertEquals(1, body(mGenerator.getSaveShopRequest("u1", "s1")).getInt("set"));
    }

    @Test
    public void urlRequests() {
        // The comma between lat and lng stays literal, while the space after it becomes %20.
        assertEquals("http://api.map.baidu.com/geocoder?output=json&location=30.5,%20120.25"
                + "&key=YOUR_BAIDU_MAP_KEY", mGenerator.getCityRequestUrl(position()));
        // The token is form-encoded: the space becomes + and & becomes %26, so a b&c turns into
        // a+b%26c.
        assertEquals("https://www.accounts.example/service/user/sinalogin.ashx?access_token=a+b%26c",
                mGenerator.getZhangdanLoginRequest("a b&c"));
    }
}
