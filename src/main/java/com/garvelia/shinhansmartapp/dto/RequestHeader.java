/*
 * A plain holder for the header fields that every request wrapper in this package creates for
 * itself. The code fields rqs_tpcd, rqs_trm_dscd and nocer_tr_yn are preset, so a new header
 * already carries them.
 */
package com.garvelia.shinhansmartapp.dto;

public class RequestHeader {

    /**
     * tr_cd and scrn_id have no initializer and stay null until their setters are called.
     */
    private String tr_cd;
    private String scrn_id;
    private String rqs_tpcd = "1";
    private String rqs_trm_dscd = "M";
    private String nocer_tr_yn = "Y";

    public String getTr_cd() {
        return tr_cd;
    }

    public void setTr_cd(String tr_cd) {
        this.tr_cd = tr_cd;
    }

    public String getScrn_id() {
        return scrn_id;
    }

    public void setScrn_id(String scrn_id) {
        this.scrn_id = scrn_id;
    }

    public String getRqs_tpcd() {
        return rqs_tpcd;
    }

    public void setRqs_tpcd(String rqs_tpcd) {
        this.rqs_tpcd = rqs_tpcd;
    }

    public String getRqs_trm_dscd() {
        return rqs_trm_dscd;
    }

    public void setRqs_trm_dscd(String rqs_trm_dscd) {
        this.rqs_trm_dscd = rqs_trm_dscd;
    }

    public String getNocer_tr_yn() {
        return nocer_tr_yn;
    }

    public void setNocer_tr_yn(String nocer_tr_yn) {
        this.nocer_tr_yn = nocer_tr_yn;
    }
}
