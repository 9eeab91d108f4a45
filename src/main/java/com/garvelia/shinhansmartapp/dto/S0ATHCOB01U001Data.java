/*
 * Holds the body of a request that carries a user id and password along with a few code and flag
 * fields. Only usr_id and usr_pwd start null. Every other field has a preset value, and the
 * optional ones are empty strings rather than null, so a caller usually sets just those two.
 */
package com.garvelia.shinhansmartapp.dto;

public class S0ATHCOB01U001Data {

    /**
     * Preset to "1" and changed only through setLgn_tpcd.
     */
    private String lgn_tpcd = "1";  // 로그인 구분 코드
    private String usr_id;  // 사용자 아이디
    private String usr_pwd; // 사용자 비밀번호
    private String ksta_lgn_ecyk_vl = "";   // KSTA로그인암호화값
    /**
     * Starts as "N", so it stays off unless setMnu_inq_yn is called.
     */
    private String mnu_inq_yn = "N";    // 메뉴조회여부
    private String usr_splm_inf_10_vl_1 = "";   // 사용자추가정보10값1


    public String getLgn_tpcd() {
        return lgn_tpcd;
    }

    public void setLgn_tpcd(String lgn_tpcd) {
        this.lgn_tpcd = lgn_tpcd;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsr_pwd() {
        return usr_pwd;
    }

    public void setUsr_pwd(String usr_pwd) {
        this.usr_pwd = usr_pwd;
    }

    public String getKsta_lgn_ecyk_vl() {
        return ksta_lgn_ecyk_vl;
    }

    public void setKsta_lgn_ecyk_vl(String ksta_lgn_ecyk_vl) {
        this.ksta_lgn_ecyk_vl = ksta_lgn_ecyk_vl;
    }

    public String getMnu_inq_yn() {
        return mnu_inq_yn;
    }

    public void setMnu_inq_yn(String mnu_inq_yn) {
        this.mnu_inq_yn = mnu_inq_yn;
    }

    public String getUsr_splm_inf_10_vl_1() {
        return usr_splm_inf_10_vl_1;
    }

    public void setUsr_splm_inf_10_vl_1(String usr_splm_inf_10_vl_1) {
        this.usr_splm_inf_10_vl_1 = usr_splm_inf_10_vl_1;
    }
}
