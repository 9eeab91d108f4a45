/*
 * Holds the search criteria for a paged list of payment transactions. The criteria are page
 * position and size, user, a two-date range, online or offline, approval or cancel, an amount
 * search, a merchant and purchase state. Every field starts non-null, with empty strings for the
 * optional criteria. The fields are package-private and reached from outside the package through
 * getters and setters.
 */
package com.garvelia.shinhansmartapp.dto;

public class S0PGIPTS01I001Data {

    /**
     * Holds the literal text "NaN" rather than a digit until setLast_inq_pag replaces it. Paging
     * past the first page means setting a real page value here.
     */
    String last_inq_pag = "NaN";  // 페이지 번호	packet(X) - 1 페이지인 경우 에러 방지를 위함.
    String pag_per_inq_cnt = "20"; // 페이지 당 조회개수	"010<null>"
    String usr_id = ""; // 사용자 아이디	관리자만 타 사용자 조회 가능
    /**
     * tr_dt_1 and tr_dt_2 are stored exactly as given. Nothing checks that they are eight digits
     * or that the first date is not after the second.
     */
    String tr_dt_1 = ""; // 1번째 거래일자	YYYYMMDD
    String tr_dt_2 = ""; // 2번째 거래일자	YYYYMMDD
    String on_off_sele = "";  // on_off 선택	오프라인, 온라인
    String aprv_dscd = "";  // 승인구분코드	I:승인,C:취소,<nul>:전체
    /**
     * Preset to "0", so by default the value in srh_val is applied to the total amount.
     */
    String srh_sele = "0"; // 검색선택	0(총액),1(현금)
    String srh_val = ""; // 검색 값
    String shop_id = ""; // 가맹점 ID
    /**
     * Preset to "3", matching the org_id preset in S0PGICOB09I001Data.
     */
    String org_id = "3"; // id
    String purc_sele = ""; // 매입선택	매입:1, 미매입:0



    public String getLast_inq_pag() {
        return last_inq_pag;
    }
    public void setLast_inq_pag(String last_inq_pag) {
        this.last_inq_pag = last_inq_pag;
    }
    public String getPag_per_inq_cnt() {
        return pag_per_inq_cnt;
    }
    public void setPag_per_inq_cnt(String pag_per_inq_cnt) {
        this.pag_per_inq_cnt = pag_per_inq_cnt;
    }
    public String getUsr_id() {
        return usr_id;
    }
    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }
    public String getTr_dt_1() {
        return tr_dt_1;
    }
    public void setTr_dt_1(String tr_dt_1) {
        this.tr_dt_1 = tr_dt_1;
    }
    public String getTr_dt_2() {
        return tr_dt_2;
    }
    public void setTr_dt_2(String tr_dt_2) {
        this.tr_dt_2 = tr_dt_2;
    }
    public String getOn_off_sele() {
        return on_off_sele;
    }
    public void setOn_off_sele(String on_off_sele) {
        this.on_off_sele = on_off_sele;
    }
    public String getAprv_dscd() {
        return aprv_dscd;
    }
    public void setAprv_dscd(String aprv_dscd) {
        this.aprv_dscd = aprv_dscd;
    }
    public String getSrh_sele() {
        return srh_sele;
    }
    public void setSrh_sele(String srh_sele) {
        this.srh_sele = srh_sele;
    }
    public String getSrh_val() {
        return srh_val;
    }
    public void setSrh_val(String srh_val) {
        this.srh_val = srh_val;
    }
    public String getShop_id() {
        return shop_id;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
    public String getOrg_id() {
        return org_id;
    }
    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }
    public String getPurc_sele() {
        return purc_sele;
    }
    public void setPurc_sele(String purc_sele) {
        this.purc_sele = purc_sele;
    }




}
