/*
 * Builds the request bodies and URLs the app sends to its servers. Nearly every method creates a
 * CommonRequest with a command code, puts named fields into it and returns its toJSONObject()
 * result, while two methods return URL strings instead. The methods share no state and can be
 * called in any order. Only getKeywordRequest reads the device position itself, through
 * PositionProvider; the others take a Position, city or user id from the caller.
 */
package com.torrizo.preferential.utils;

import android.util.Log;

import com.torrizo.preferential.data.model.CommonRequest;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.RequestJson;
import com.torrizo.preferential.data.model.WeiboInfo;
import com.torrizo.preferential.data.model.ZhangdanInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so a fresh instance behaves the same as a shared one.
 */
public class RequestGenerator {

    /**
     * Log tag, used when the keyword request finds no position.
     */
    public static final String TAG = "RequestGenerator";
    /**
     * Generate page request json.
     * A typeId of 1 sends no type, a typeId of -1 also sends today's date.
     */
    public JSONObject getPageRequest(Position pos, int pageNo, int typeId, String youhuiId) {
        // Stays null when pos is null, so callers get null instead of a request and must check for
        // it.
        JSONObject ret = null;
        if (pos != null) {
            CommonRequest commReq = new CommonRequest(RequestJson.CMD_QUERY);
            commReq.put("pageNo", pageNo);
            commReq.putYouhuiUid(youhuiId);
            // A typeId of 1 leaves the field out entirely, and any other value goes as a string;
            // for example, typeId 5 sends "5".
            if (typeId != 1) {
                commReq.put("typeId", String.valueOf(typeId));
            }
            // -1 also passes the check above, so it sends typeId "-1" plus today's date from
            // DateUtils.getToday().
            if (typeId == -1) {
                commReq.put("day", DateUtils.getToday());
            }
            // Coordinates come from the caller's Position here, unlike getKeywordRequest, which
            // fetches them itself.
            commReq.putPosition(pos);
            ret = commReq.toJSONObject();
        }
        return ret;
    }

    /**
     * Generate keyword search request json around the current position.
     */
    public JSONObject getKeywordRequest(String keyword, int pageNo) {
        JSONObject ret = null;
        // Starts as an empty Position that inflateCurPosition fills; its boolean result says
        // whether a position was available.
        Position pos = new Position();
        PositionProvider posProvider = new PositionProvider();
        if (posProvider.inflateCurPosition(pos)) {
            CommonRequest commReq = new CommonRequest(RequestJson.CMD_QUERY);
            commReq.put("keyword", keyword);
            commReq.put("pageNo", pageNo);
            commReq.putPosition(pos);
            ret = commReq.toJSONObject();
        } else {
            // Without a position there is no request: the method returns null and only logs, so
            // the caller must handle null.
            Log.d(TAG, "Position data hasn't been loaded.");
        }
        return ret;
    }

    /**
     * Follows the same type rule as getPageRequest (typeId 1 omitted, others sent as strings) but
     * always asks for page 1 and sends no user id or date; pos is not null-checked here.
     */
    public JSONObject getPositionRequest(Position pos, int typeId) {
        CommonRequest commReq = new CommonRequest(RequestJson.CMD_QUERY);
        if (typeId != 1) {
            commReq.put("typeId", String.valueOf(typeId));
        }
        commReq.put("pageNo", 1);
        commReq.putPosition(pos);
        return commReq.toJSONObject();
    }

    /**
     * Generate activity request for all promotion.
     */
    public JSONObject getPromotionListRequest(String youhuiId, String city, int page, String tag) {
        // Filters by city and tag for one user; every argument goes in as given, with no null
        // checks.
        CommonRequest commReq = new CommonRequest(RequestJson.CMD_BANK);
        commReq.put("pageNo", page);
        commReq.put("city", city);
        commReq.put("userId", youhuiId);
        commReq.put("tag", tag);
        return commReq.toJSONObject();
    }

    /**
     * Generate activity request for today promotions.
     */
    public JSONObject getTodayPromotionListRequest(String youhuiId, String city, int page) {
        CommonRequest commReq = new CommonRequest(RequestJson.CMD_BANK);
        commReq.put("pageNo", page);
        commReq.put("city", city);
        commReq.put("userId", youhuiId);
        // Differs from the all-promotions form in two ways: it sends no tag, and today's date
        // limits the list.
        commReq.put("day", DateUtils.getToday());
        return commReq.toJSONObject();
    }

    /**
     * Generate activity request.
     */
    public JSONObject getPromotionListRequest(Position pos, int page) {
        // This overload searches by coordinates instead of by city and user.
        CommonRequest commReq = new CommonRequest(RequestJson.CMD_BANK);
        commReq.put("pageNo", page);
        commReq.putPosition(pos);
        return commReq.toJSONObject();
    }

    /**
     * Generate bank list request.
     */
    public JSONObject getBankListRequest() {
        CommonRequest commReq = new CommonRequest(RequestJson.CMD_BANK_LIST);
        // The fixed "name" value selects the bank list, so the request needs no arguments.
        commReq.put("name", "bank");
        return commReq.toJSONObject();
    }

    /**
     * Generate activity request for promotion detail page.
     */
    public JSONObject getPromotionRequest(String shopId, String promId) {
        // Command code 3203 identifies one promotion by its shop id and activity id.
        CommonRequest commReq = new CommonRequest(3203);
        commReq.put("shopId", shopId);
        commReq.put("activityId", promId);
        return commReq.toJSONObject();
    }

    /**
     * Generate extra activity request.
     */
    public JSONObject getPromotionExtraRequest(Position pos, String id, int page) {
        CommonRequest commReq = new CommonRequest(
                3202);
        // Both extra-request overloads share code 3202; this one leaves out userId.
        commReq.put("id", id);
        commReq.put("pageNo", page);
        commReq.putPosition(pos);
        return commReq.toJSONObject();
    }

    /**
     * Generate extra activity request with user id.
     */
    public JSONObject getPromotionExtraRequest(Position pos, String id, int page, String youhuiId) {
        CommonRequest commReq = new CommonRequest(
                3202);
        commReq.put("id", id);
        commReq.put("pageNo", page);
        // The userId field is the only difference from the overload above.
        commReq.put("userId", youhuiId);
        commReq.putPosition(pos);
        return commReq.toJSONObject();
    }

    /**
     * Generate request for tag.
     */
    public JSONObject getTagRequest(String city) {
        CommonRequest commReq = new CommonRequest(RequestJson.CMD_TAGS);
        commReq.put("name", "tag");
        // Tags are requested per city, with the fixed name "tag".
        commReq.put("city", city);
        return commReq.toJSONObject();
    }

    /**
     * Generate request url for city map response.
     */
    public String getCityRequestUrl(Position pos) {
        // Returns a plain URL string, not JSON; lat and lng are joined straight into the query,
        // latitude first, separated by a comma and an encoded space.
        return "http://api.map.baidu.com/geocoder?output=json&location="
                + pos.lat + ",%20" + pos.lng
                + "&key=YOUR_BAIDU_MAP_KEY";
    }

    /**
     * Generate request json for menu request.
     */
    public JSONObject getMenuTagRequest() {
        CommonRequest commReq = new CommonRequest(
                RequestJson.CMD_MENU_TAGS);
        // Has the same shape as the bank and tag requests, with the fixed name "topic".
        commReq.put("name", "topic");
        return commReq.toJSONObject();
    }

    /**
     * Generate shop extra request without user id.
     */
    public JSONObject getShopExtraRequest(String shopId) {
        // Both shop-extra overloads use code 2102; the other one adds userId.
        CommonRequest commReq = new CommonRequest(2102);
        commReq.put("id", shopId);
        return commReq.toJSONObject();
    }

    /**
     * Generate shop extra request with user id.
     */
    public JSONObject getShopExtraRequest(String shopId, String youhuiId) {
        CommonRequest commReq = new CommonRequest(2102);
        commReq.put("id", shopId);
        commReq.put("userId", youhuiId);
        return commReq.toJSONObject();
    }

    /**
     * Build the url that checks the weibo token at the account server.
     * Returns null if the parameters can't be encoded.
     */
    public String getZhangdanLoginRequest(String token) {
        String url = null;
        try {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("access_token", token));

            // UrlEncodedFormEntity form-encodes the pair in UTF-8 as access_token=<encoded token>,
            // and EntityUtils.toString reads that body back as the query string to append.
            String param = EntityUtils.toString(new UrlEncodedFormEntity(list, "UTF-8"));
            url = "https://www.accounts.example/service/user/sinalogin.ashx?" + param;
        } catch (Exception e) {
            // Any failure during encoding is printed and url stays null, so callers get null
            // rather than an exception.
            e.printStackTrace();
        } 
        return url;
    }

    /**
     * Login youhui by local server.
     */
    public JSONObject getYouhuiLoginRequest(String weiboToken, WeiboInfo weiboInfo,
            ZhangdanInfo zhangdanInfo) {
        // Combines both logins: the uid and token from ZhangdanInfo, and the weiboToken plus uid
        // and name from WeiboInfo. Neither info object is null-checked.
        CommonRequest commReq = new CommonRequest(9001);
        // Both uid values are sent as Long, so they appear as JSON numbers rather than strings.
        commReq.put("uid", Long.valueOf(zhangdanInfo.uid));
        commReq.put("token", zhangdanInfo.token);
        commReq.put("sinaToken", weiboToken);
        commReq.put("sinaUid", Long.valueOf(weiboInfo.sinaUid));
        commReq.put("userName", weiboInfo.name);
        return commReq.toJSONObject();
    }

    /**
     * Request for get user favorite banks.
     */
    public JSONObject getMyBankRequest(String youhuiId) {
        CommonRequest commReq = new CommonRequest(9106);
        commReq.put("userId", youhuiId);
        return commReq.toJSONObject();
    }

    /**
     * Request for set favorite banks.
     */
    public JSONObject getSaveBankRequest(String youhuiId, List<Long> ids) {
        JSONArray array = new JSONArray();
        // Copies the ids into a JSONArray in list order. An empty list sends an empty array, and a
        // null list throws NullPointerException from the loop.
        for (Long bankId : ids) {
            array.put(bankId);
        }
        CommonRequest commReq = new CommonRequest(9105);
        commReq.put("userId", youhuiId);
        commReq.put("bankIds", array);
        return commReq.toJSONObject();
    }

    /**
     * Request for saving a shop.
     */
    public JSONObject getSaveShopRequest(String youhuiId, String shopId) {
        // Save and unsave share code 9103; only the set field differs, 1 here and 0 in
        // getUnsaveShopRequest.
        CommonRequest commReq = new CommonRequest(
                9103);
        commReq.put("userId", youhuiId);
        commReq.put("shopId", shopId);
        commReq.put("set", Long.valueOf(1L));
        return commReq.toJSONObject();
    }

    /**
     * Request for cancel saving a shop.
     */
    public JSONObject getUnsaveShopRequest(String youhuiId, String shopId) {
        CommonRequest commReq = new CommonRequest(
                9103);
        commReq.put("userId", youhuiId);
        commReq.put("shopId", shopId);
        commReq.put("set", Long.valueOf(0L));
        return commReq.toJSONObject();
    }

    /**
     * Request for saving a promotion.
     */
    public JSONObject getSavePromRequest(String youhuiId, String promId) {
        // Promotion save and unsave share code 9101 with set 1 or 0; this one also sends type
        // "Activity".
        CommonRequest commReq = new CommonRequest(9101);
        commReq.put("userId", youhuiId);
        commReq.put("discountId", promId);
        commReq.put("type", "Activity");
        commReq.put("set", Long.valueOf(1L));
        return commReq.toJSONObject();
    }

    /**
     * Request for cancel saving a promotion.
     */
    public JSONObject getUnsavePromRequest(String youhuiId, String promId) {
        // Setting set to 0 cancels the save for the same userId and discountId.
        CommonRequest commReq = new CommonRequest(9101);
        commReq.put("userId", youhuiId);
        commReq.put("discountId", promId);
        commReq.put("set", Long.valueOf(0L));
        return commReq.toJSONObject();
    }

    /**
     * Request for saved shop list.
     */
    public JSONObject getSavedShopRequest(String youhuiId) {
        // Lists saved shops by user id only.
        CommonRequest commReq = new CommonRequest(9104);
        commReq.put("userId", youhuiId);
        return commReq.toJSONObject();
    }

    /**
     * Request for saved promotion list.
     */
    public JSONObject getSavedPromRequest(String youhuiId) {
        CommonRequest commReq = new CommonRequest(9102);
        commReq.put("userId", youhuiId);
        // Saved promotions are listed with type "Activity".
        commReq.put("type", "Activity");
        return commReq.toJSONObject();
    }

    /**
     * Request for pick error.
     */
    public JSONObject getPickErrorRequest(String shopId, int pickErrorId, String youhuiUid) {
        CommonRequest commReq = new CommonRequest(9201);
        commReq.put("userId", youhuiUid);
        commReq.put("shopId", shopId);
        try {
            // The error kind travels as a string inside a nested object under items; for example,
            // pickErrorId 2 gives {"type":"2"}.
            JSONObject item = new JSONObject();
            item.put("type", String.valueOf(pickErrorId));
            commReq.put("items", item);
        } catch (JSONException e) {
            // On a JSON error the items field is skipped, but the request is still returned with
            // userId and shopId.
            e.printStackTrace();
        }
        return commReq.toJSONObject();
    }

    /**
     * Generate request json for bank tags request.
     */
    public JSONObject getBankTagsRequest() {
        // Uses code 3101 with the fixed name "activityTags".
        CommonRequest commReq = new CommonRequest(
                3101);
        commReq.put("name", "activityTags");
        return commReq.toJSONObject();
    }
}
