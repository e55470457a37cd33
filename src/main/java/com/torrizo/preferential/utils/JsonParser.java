/*
 * Turns the JSON replies of the promotion service into app model objects. The shop, sys and user
 * helpers send a request object through parse, and parseUrl fetches a plain URL. Both return null
 * when there is no connection or when reading or parsing fails. The inflate methods then walk the
 * reply, usually its "result" object and its "items" array, and fill Shop, Promotion, Bank, tag
 * and ticket models. inflateSingleShop and inflateSinglePromotion are shared by every list,
 * missing fields fall back to org.json opt defaults, and most list methods return an empty list
 * rather than null.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.util.Log;

import com.torrizo.preferential.data.model.Bank;
import com.torrizo.preferential.data.model.Card;
import com.torrizo.preferential.data.model.Groupon;
import com.torrizo.preferential.data.model.IconTag;
import com.torrizo.preferential.data.model.MenuTag;
import com.torrizo.preferential.data.model.Position;
import com.torrizo.preferential.data.model.Promotion;
import com.torrizo.preferential.data.model.PromotionExtra;
import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.data.model.ShopExtra;
import com.torrizo.preferential.data.model.Tag;
import com.torrizo.preferential.data.model.Ticket;
import com.torrizo.preferential.data.model.ZhangdanInfo;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Used only to check connectivity before each request.
	 */
	private Context mContext;
	public static final String TAG = "JsonParser";
	public static final boolean DEBUG_VERBOSE = true;

	/**
	 * Builds the request bodies for parseBankList, sendErrorMessage and parseRecommendMenuTags.
	 */
	private RequestGenerator mRequestGenerator = new RequestGenerator();

	public JsonParser(Context context) {
		mContext = context;
	}

	@SuppressWarnings("unused")
	private JSONObject dirtyGetRequest() {
		JSONObject jo = null;
		try {
			String request = "{\"cmd\":2101,\"request\":{\"lat\":\"30.28132\",\"lng\":\"120.121636\"}}";
			jo = new JSONObject(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Sends jo to url and joins every response line into one string before parsing, so line breaks
	 * are dropped, which JSON tolerates between tokens. Returns null when there is no connection,
	 * when NetUtils gives no reader, or when reading or parsing throws. The reader is closed in
	 * finally whichever way the method ends.
	 */
	private JSONObject parse(JSONObject jo, String url) {
		JSONObject result = null;
		if (NetUtils.isNetworkConnected(mContext)) {
			BufferedReader br = null;
			try {
				String s = "";
				br = NetUtils.getResponseReader(url, jo);
				if (br != null) {
					String line;
					while ((line = br.readLine()) != null) {
						s += line;
					}
					result = new JSONObject(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same read-and-parse steps as parse but without a request body; callers pass a complete
	 * request URL.
	 */
	public JSONObject parseUrl(String url) {
		JSONObject result = null;
		if (NetUtils.isNetworkConnected(mContext)) {
			BufferedReader br = null;
			try {
				String s = "";
				br = NetUtils.getResponseReader(url);
				if (br != null) {
					String line;
					while ((line = br.readLine()) != null) {
						s += line;
					}
					result = new JSONObject(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;

	}

	/**
	 * Reads UserId from the reply's "sui" object. A null reply or a missing "sui" throws inside
	 * the try, is printed, and leaves uid at 0, so 0 stands for failure.
	 */
	public long parseZhangdanUid(String req) {
		long uid = 0;
		JSONObject resp = null;
		try {
			resp = parseUrl(req);
			JSONObject loginUserInfo = resp.optJSONObject("sui");
			uid = loginUserInfo.optLong("UserId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}

	/**
	 * Like parseZhangdanUid but also keeps Token. On failure the returned ZhangdanInfo is still
	 * non-null and keeps default fields, since a missing "sui" throws before either field is set.
	 */
	public ZhangdanInfo parseZhangdanInfo(String req) {
		ZhangdanInfo info = new ZhangdanInfo();
		JSONObject resp = null;
		try {
			resp = parseUrl(req);
			JSONObject loginUserInfo = resp.optJSONObject("sui");
			info.uid = loginUserInfo.optLong("UserId");
			info.token = loginUserInfo.optString("Token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * The three endpoint helpers differ only in path, and all pass on parse's null on failure.
	 */
	public JSONObject parseShop(JSONObject jo) {
		return parse(jo, "http://promo.example/http/shop/js.do");
	}

	public JSONObject parseSys(JSONObject jo) {
		return parse(jo, "http://promo.example/http/sys/js.do");
	}

	public JSONObject parseUser(JSONObject jo) {
		return parse(jo, "http://promo.example/http/user/js.do");
	}

	public JSONObject parseBankList() {
		return parseSys(mRequestGenerator.getBankListRequest());
	}

	/**
	 * Each item becomes one Promotion in reply order. A failed request or a missing result or
	 * items key gives an empty list.
	 */
	public List<Promotion> inflatePromotionList(JSONObject jo) {
		List<Promotion> proms = new ArrayList<Promotion>();
		JSONObject resp = parseShop(jo);
		if (resp != null) {
			JSONObject result = resp.optJSONObject("result");
			if (result != null) {
				JSONArray items = result.optJSONArray("items");
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						Promotion p = new Promotion();
						JSONObject pj = items.optJSONObject(i);
						inflateSinglePromotion(p, pj);
						proms.add(p);
					}
				}
			}
		}
		return proms;
	}

	private JSONArray getResultItems(JSONObject jo) throws JSONException {
		// getJSONObject throws JSONException when result is absent, so callers see an exception
		// here rather than a null return.
		JSONObject result = jo.getJSONObject("result");
		if (result == null) {
			return null;
		}
		return result.getJSONArray("items");
	}

	/**
	 * A missing result or items key throws out of getResultItems and is logged. The list is then
	 * returned with the shops added before the throw, which is none when the key is missing.
	 */
	public List<Shop> inflateShops(JSONObject jo) {
		List<Shop> shopList = new ArrayList<Shop>();
		if (jo != null) {
			try {
				JSONArray items = getResultItems(jo);
				if (items != null) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject sj = items.getJSONObject(i);
						Shop s = new Shop();
						inflateSingleShop(s, sj);
						shopList.add(s);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "Can't parse to shop.");
				e.printStackTrace();
			}
		}
		return shopList;

	}

	/**
	 * Copies one shop object's fields into s and is shared by shop lists, favourite shops,
	 * ShopExtra and PromotionExtra. Absent keys become "" or 0, and the four int flags pass
	 * through setters whose conversion is in Shop.
	 */
	public void inflateSingleShop(Shop s, JSONObject jo) {
		s.id = jo.optString("shopid");
		s.name = jo.optString("name");
		s.brandName = jo.optString("brandName");
		s.imageUrl = jo.optString("image");
		s.price = jo.optInt("price");
		s.rate = jo.optInt("rate");
		s.tags = parseTags(jo.optJSONArray("tags"));
		s.pos = parseLoc(jo.optJSONObject("loc"));
		s.address = jo.optString("addr");
		s.promotionCount = jo.optInt("countActivity");
		s.grouponCount = jo.optInt("countGroup");
		s.cardCount = jo.optInt("countCard");
		s.ticketCount = jo.optInt("countTicket");
		s.workTime = jo.optString("workTime");
		s.category = jo.optInt("category");
		s.distance = jo.optString("distance");
		s.discountWeeks = jo.optString("discountWeeks");
		s.setIsFav(jo.optInt("isAttention"));
		s.setIsMine(jo.optInt("myBank"));
		s.setIsToday(jo.optInt("isToday"));
		s.setTels(jo.optString("tels"));
	}

	/**
	 * Keeps at most the first three tags, so an array of five yields a three-element array and a
	 * missing array yields an empty one.
	 */
	private String[] parseTags(JSONArray tags) {
		if (tags == null) {
			return new String[0];
		}
		List<String> tagList = new ArrayList<String>();
		for (int i = 0; i < tags.length() && tagList.size() < 3; i++) {
			String tag = tags.optString(i);
			if (tag != null) {
				tagList.add(tag);
			}
		}
		return tagList.toArray(new String[0]);
	}

	/**
	 * Fetches a shop detail whose result object holds both the base shop fields and the extra
	 * lists. Returns null when the request fails. It also returns null when result is absent,
	 * because getJSONObject throws before se is created.
	 */
	public ShopExtra inflateShopExtra(JSONObject jo) {
		ShopExtra se = null;
		JSONObject resp = parseShop(jo);
		if (resp == null) {
			return null;
		}
		try {
			JSONObject result = resp.getJSONObject("result");
			se = new ShopExtra();
			inflateSingleShop(se, result);
			addExtra(result, se);
		} catch (JSONException e) {
			Log.e(TAG, "Can't parse to shop.");
			e.printStackTrace();
		}
		return se;
	}

	/**
	 * Each add step assigns its field only when the matching array exists, so an absent array
	 * leaves that field as ShopExtra set it. workTime is read again here, from the same key
	 * inflateSingleShop already copied.
	 */
	public void addExtra(JSONObject result, ShopExtra se) {
		se.dianpingId = result.optString("dianpingid");
		se.weiboId = result.optString("weibopoiid");
		se.workTime = result.optString("workTime");
		addCardList(result, se);
		addShopList(result, se);
		addPromList(result, se);
		addGrouponList(result, se);
		addTicketCounter(result, se);
		addTicketList(result, se);
	}

	private void addCardList(JSONObject result, ShopExtra se) {
		List<Card> cList = new ArrayList<Card>();
		JSONArray items = result.optJSONArray("cardList");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				Card c = new Card();
				c.title = jo.optString("title");
				c.endTime = jo.optString("endTime");
				c.id = jo.optString("id");
				c.discount = jo.optInt("discount");
				c.bankId = jo.optLong("bankId");
				c.bankName = jo.optString("bankName");
				c.description = jo.optString("describ");
				cList.add(c);
			}
			se.cardList = cList;
		}
	}

	/**
	 * Nested shops reuse inflateSingleShop, so each one gets the same three-tag cap and position
	 * handling.
	 */
	private void addShopList(JSONObject result, ShopExtra se) {
		List<Shop> sList = new ArrayList<Shop>();
		JSONArray items = result.optJSONArray("shopList");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				Shop s = new Shop();
				inflateSingleShop(s, jo);
				sList.add(s);
			}
			se.shopList = sList;
		}
	}

	private void addPromList(JSONObject result, ShopExtra se) {
		List<Promotion> pList = new ArrayList<Promotion>();
		JSONArray items = result.optJSONArray("activityList");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				Promotion p = new Promotion();
				inflateSinglePromotion(p, jo);
				pList.add(p);
			}
			se.promList = pList;
		}
	}

	/**
	 * Expects a reply the caller has already fetched and reads its result object as a single
	 * promotion.
	 */
	public Promotion inflatePromotion(JSONObject resp) {
		JSONObject result = getResult(resp);
		Promotion p = new Promotion();
		inflateSinglePromotion(p, result);
		return p;
	}

	/**
	 * Promotion counterpart of inflateSingleShop. The id comes from actId and shopId comes from
	 * actShopId.
	 */
	private void inflateSinglePromotion(Promotion p, JSONObject jo) {
		p.id = jo.optString("actId");
		p.shopId = jo.optString("actShopId");
		p.bankId = jo.optLong("bankId");
		p.bankName = jo.optString("bankName");
		p.bankSimpleName = jo.optString("bankSimpleName");
		p.discountWeeks = jo.optString("discountWeeks");
		p.remark = jo.optString("remark");
		p.startTime = jo.optString("startTime");
		p.endTime = jo.optString("endTime");
		p.imageUrl = jo.optString("image");
		p.title = jo.optString("title");
		p.discountRule = jo.optString("discountRule");
		p.tels = jo.optString("tel");
		p.rate = jo.optInt("rate");
		p.setIsFav(jo.optInt("isAttention"));
	}

	/**
	 * Returns null for a null reply or a missing result. Otherwise shopList is always set, and it
	 * is empty when "shopes" is absent.
	 */
	public PromotionExtra inflatePromotionExtra(JSONObject resp) {
		PromotionExtra pe = null;
		if (resp == null) {
			return null;
		}
		JSONObject result = resp.optJSONObject("result");
		if (result != null) {
			pe = new PromotionExtra();
			inflateSinglePromotion(pe, result);
			List<Shop> shopList = new ArrayList<Shop>();

			JSONArray items = result.optJSONArray("shopes");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject jo = items.optJSONObject(i);
					Shop s = new Shop();
					inflateSingleShop(s, jo);
					shopList.add(s);
				}
			}
			pe.shopList = shopList;
		}
		return pe;
	}

	private void addGrouponList(JSONObject result, ShopExtra se) {
		List<Groupon> gList = new ArrayList<Groupon>();
		JSONArray items = result.optJSONArray("tuanList");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				Groupon g = new Groupon();
				g.endTime = jo.optString("endTime");
				g.id = jo.optString("id");
				g.imageUrl = jo.optString("image");
				g.sourceUrl = jo.optString("sourceUrl");
				g.title = jo.optString("title");
				g.orgPrice = jo.optDouble("orgPrice");
				g.price = jo.optDouble("price");
				g.discount = jo.optLong("discount");

				gList.add(g);
			}
			se.grouponList = gList;
		}
	}

	/**
	 * Maps siteIcon to count. If two entries share a siteIcon, the later count replaces the
	 * earlier one.
	 */
	private void addTicketCounter(JSONObject result, ShopExtra se) {
		JSONArray items = result.optJSONArray("ticketCounter");
		if (items != null) {
			Map<String, Integer> ticketCounter = new HashMap<String, Integer>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				String siteIcon = jo.optString("siteIcon");
				int count = jo.optInt("count");
				ticketCounter.put(siteIcon, count);
			}
			se.ticketCounter = ticketCounter;
		}
	}

	private void addTicketList(JSONObject result, ShopExtra se) {
		List<Ticket> tList = new ArrayList<Ticket>();
		JSONArray items = result.optJSONArray("ticketList");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject jo = items.optJSONObject(i);
				Ticket t = new Ticket();
				t.endTime = jo.optString("endTime");
				t.id = jo.optString("id");
				t.url = jo.optString("url");
				t.title = jo.optString("title");
				t.siteIcon = jo.optString("siteIcon");

				tList.add(t);
			}
			se.ticketList = tList;
		}
	}

	private Position parseLoc(JSONObject loc) {
		Position pos = new Position();
		// A shop without a location keeps a blank position.
		if (loc == null) {
			return pos;
		}
		// optDouble returns NaN for a missing or non-numeric key, so a loc without lat gives NaN,
		// not 0.
		pos.lat = loc.optDouble("lat");
		pos.lng = loc.optDouble("lng");
		return pos;
	}

	/**
	 * The bank array sits directly under result here, unlike inflateMyBankList, where it is
	 * result.banks. Both map each item through inflateSingleBank.
	 */
	public List<Bank> inflateBankList(JSONObject result) {
		List<Bank> banks = new ArrayList<Bank>();
		if (result == null) {
			return banks;
		}
		JSONArray ar = result.optJSONArray("result");
		if (ar != null) {
			for (int i = 0; i < ar.length(); i++) {
				JSONObject item = ar.optJSONObject(i);
				banks.add(inflateSingleBank(item));
			}
		}
		return banks;
	}

	public List<Bank> inflateMyBankList(JSONObject root) {
		List<Bank> banks = new ArrayList<Bank>();
		JSONObject result = getResult(root);
		if (result == null) {
			return banks;
		}
		JSONArray ar = result.optJSONArray("banks");
		if (ar != null) {
			for (int i = 0; i < ar.length(); i++) {
				JSONObject item = ar.optJSONObject(i);
				banks.add(inflateSingleBank(item));
			}
		}
		return banks;
	}

	private Bank inflateSingleBank(JSONObject item) {
		Bank bank = new Bank();
		bank.id = item.optLong("bankId");
		bank.mark = item.optString("mark");
		bank.name = item.optString("name");
		bank.simpleName = item.optString("simpleName");
		return bank;
	}

	/**
	 * Reads result.addressComponent.city and removes the first 市 from it, so a value such as X市
	 * becomes X. If result or addressComponent is missing, the chained call throws, the failure is
	 * logged and null is returned.
	 */
	public String inflateCity(JSONObject resp) {
		String result = null;
		try {
			if (resp == null) {
				return result;
			}
			result = resp.optJSONObject("result")
					.optJSONObject("addressComponent").optString("city");
			if (result != null) {
				result = result.replaceFirst("市", "");
			}
		} catch (Exception e) {
			Log.d(TAG, "Can't get city.");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Follows the same path as inflateCity but reads the street without trimming. Any missing
	 * level leads to null.
	 */
	public String inflateStreet(JSONObject response) {
		String result = null;
		try {
			if (response != null) {
				result = response.optJSONObject("result")
						.optJSONObject("addressComponent").optString("street");
			}
		} catch (Exception e) {
			Log.d(TAG, "Can't get address.");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a two-level tree in which each result entry becomes an IconTag and its childs array
	 * becomes subTags. subTags is an empty list rather than null when childs is absent.
	 */
	public List<IconTag> inflateTags(JSONObject resp) {
		List<IconTag> iconTags = new ArrayList<IconTag>();
		if (resp == null) {
			return iconTags;
		}
		JSONArray result = resp.optJSONArray("result");
		for (int i = 0; result != null && i < result.length(); i++) {
			JSONObject item = result.optJSONObject(i);
			IconTag it = new IconTag();
			it.icon = item.optString("icon");
			it.name = item.optString("name");
			it.typeId = item.optInt("id");
			it.sequence = item.optInt("sequence");
			JSONArray childs = item.optJSONArray("childs");
			List<Tag> tags = new ArrayList<Tag>();
			for (int j = 0; childs != null && j < childs.length(); j++) {
				JSONObject child = childs.optJSONObject(j);
				Tag t = new Tag();
				t.typeId = child.optInt("id");
				t.name = child.optString("name");
				t.sequence = child.optInt("sequence");
				tags.add(t);
			}
			it.subTags = tags;
			iconTags.add(it);
		}
		return iconTags;
	}

	/**
	 * Reads a single flat level: the name, id and sequence of each result entry, with no icon or
	 * children.
	 */
	public List<MenuTag> inflateMenuTags(JSONObject resp) {
		List<MenuTag> tags = new ArrayList<MenuTag>();
		if (resp == null) {
			return tags;
		}
		JSONArray result = resp.optJSONArray("result");
		if (result == null) {
			return tags;
		}
		for (int i = 0; i < result.length(); i++) {
			JSONObject item = result.optJSONObject(i);
			MenuTag it = new MenuTag();
			it.name = item.optString("name");
			it.typeId = item.optInt("id");
			it.sequence = item.optInt("sequence");
			tags.add(it);
		}
		return tags;
	}

	/**
	 * Favourite shops and favourite promotions share the result.items layout and differ only in
	 * the model that is filled.
	 */
	public List<Shop> inflateFavShops(JSONObject resp) {
		List<Shop> shops = new ArrayList<Shop>();
		JSONObject result = getResult(resp);
		if (result != null) {
			JSONArray items = getItems(result);
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					Shop shop = new Shop();
					JSONObject sj = items.optJSONObject(i);
					inflateSingleShop(shop, sj);
					shops.add(shop);
				}
			}
		}
		return shops;
	}

	public List<Promotion> inflateFavProms(JSONObject resp) {
		List<Promotion> proms = new ArrayList<Promotion>();
		JSONObject result = getResult(resp);
		if (result != null) {
			JSONArray items = getItems(result);
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					Promotion prom = new Promotion();
					JSONObject sj = items.optJSONObject(i);
					inflateSinglePromotion(prom, sj);
					proms.add(prom);
				}
			}
		}
		return proms;
	}

	/**
	 * These helpers accept null, so callers can chain them on a reply that may be null.
	 */
	private JSONObject getResult(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		return jo.optJSONObject("result");
	}

	private JSONArray getItems(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		return jo.optJSONArray("items");
	}

	/**
	 * Returns result.userId. A null reply or a missing result throws inside the try and leaves the
	 * empty string.
	 */
	public String parseYouhuiUid(JSONObject resp) {
		String result = "";
		try {
			result = getResult(resp).optString("userId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the error report to the user endpoint and discards the reply, so the caller gets no
	 * signal of success.
	 */
	public void sendErrorMessage(String shopId, int errorId, String youhuiUid) {
		parseUser(mRequestGenerator.getPickErrorRequest(shopId, errorId,
				youhuiUid));
	}

	/**
	 * Here result is an array of plain strings, so each MenuTag gets only a name and keeps its
	 * default id and sequence.
	 */
	public List<MenuTag> parseRecommendMenuTags() {
		JSONObject resp = parseShop(mRequestGenerator.getBankTagsRequest());
		List<MenuTag> tags = new ArrayList<MenuTag>();
		if (resp != null) {
			JSONArray result = resp.optJSONArray("result");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					MenuTag tag = new MenuTag();
					String name = result.optString(i);
					tag.name = name;
					tags.add(tag);
				}
			}
		}
		return tags;
	}
}
