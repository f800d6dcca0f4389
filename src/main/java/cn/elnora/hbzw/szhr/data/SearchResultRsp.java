package cn.elnora.hbzw.szhr.data;

import cn.elnora.hbzw.szhr.net.GzhListRsp;

/**
 * Answer of ams/basis/unionList: service apps and government affairs, each a GzhListRsp.
 */
public class SearchResultRsp {
    /**
     * code and msg are public with no getters. Either list wrapper is null when its key is
     * missing.
     */
    public String code;
    public String msg;
    private GzhListRsp<GzhAppItem> govAffairs;
    private GzhListRsp<GzhAppItem> serviceApps;

    public GzhListRsp<GzhAppItem> getGovAffairs() {
        return govAffairs;
    }

    public GzhListRsp<GzhAppItem> getServiceApps() {
        return serviceApps;
    }
}
