/*
 * Stand-in for 37wan's SQwan SDK, a sign-in and billing service that can't be had here: the ids
 * the SDK was set up with.
 */
package com.sqwan.msdk.api;

public class SQAppConfig {
    private String gameid;
    private String partner;
    private String refer;

    public SQAppConfig(String gameid, String partner, String refer) {
        this.gameid = gameid;
        this.partner = partner;
        this.refer = refer;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPartner() {
        return partner;
    }

    public String getRefer() {
        return refer;
    }
}
