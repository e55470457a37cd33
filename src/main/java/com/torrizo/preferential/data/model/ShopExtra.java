/*
 * Shop record extended with two extra ids, lists of related cards, shops, promotions, groupons and
 * tickets, and a ticket counter keyed by string. Each list and the map start empty, so a fresh
 * instance never holds null collections. Equality extends Shop's comparison with dianpingId, tels
 * and workTime. toString appends dianpingId on a new line after Shop's own text.
 */
package com.torrizo.preferential.data.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopExtra extends Shop {
    /**
     * 点评id
     */
    public String dianpingId;

    /**
     * 微博id
     */
    public String weiboId;

    /**
     * Fields are public and mutable, so any code holding the object can replace or fill these
     * collections directly.
     */
    public List<Card> cardList = new ArrayList<Card>();
    public List<Shop> shopList = new ArrayList<Shop>();
    public List<Promotion> promList = new ArrayList<Promotion>();
    public List<Groupon> grouponList = new ArrayList<Groupon>();

    public List<Ticket> ticketList = new ArrayList<Ticket>();

    public Map<String, Integer> ticketCounter = new HashMap<String, Integer>();

    public Map<String, Integer> mergeCard() {
        return null;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShopExtra)) return false;

        ShopExtra card = (ShopExtra) o;
        // Equality covers dianpingId, the phone numbers and workTime, then whatever
        // Shop.equals compares. weiboId, the lists and the counter are not part of it.
        if (dianpingId != null ? !dianpingId.equals(card.dianpingId) : card.dianpingId != null) return false;
        if (!Arrays.equals(tels, card.tels)) return false;
        if (workTime != null ? !workTime.equals(card.workTime) : card.workTime != null) return false;
        return super.equals(o);
    }

    public String toString() {
        // Shop's text comes first, then dianpingId on its own line.
        StringBuffer buf = new StringBuffer(super.toString());
        buf.append("\n");
        buf.append("dianpingId :" + dianpingId + " \n ");
        return buf.toString();
    }
}
