/*
 * Holds a token and numeric uid; toString prints them on two lines.
 */
package com.torrizo.preferential.data.model;

public class ZhangdanInfo {

    public String token;
    public long uid;

    @Override
    public String toString() {
        return "token:" + token + "\nuid:" + uid;
    }
}
