/*
 * Name, portraitUrl and two ids. Equality compares sinaUid, name and portraitUrl; youhuiUid takes
 * no part in it.
 */
package com.torrizo.preferential.data.model;

public class WeiboInfo {
    public String name;
    public String portraitUrl;
    public String youhuiUid;
    public long sinaUid;

    public boolean equals(Object o) {
        if(o==null)return false;

        WeiboInfo another=(WeiboInfo)o;
        if(sinaUid!=another.sinaUid)return false;
        if(!name.equals(another.name))return false;
        if(!portraitUrl.equals(another.portraitUrl))return false;

        return true;
    }
}
