/*
 * Holds the body of a cancellation request, keyed by a PG merchant id and a PG transaction number.
 * All six fields start non-null, and the identifiers and partial values default to empty strings.
 * The fields are package-private, so code outside the package reaches them only through the
 * getters and setters.
 */
package com.garvelia.shinhansmartapp.dto;

public class S0PGICOB06I001Data {

    String pg_mrst_id = "";
    String pg_deal_numb = "";   // PG거래번호(TID)
    String tsk_dscd = "01";     //자격 > 고정값
    /**
     * Because the default is "0", a new instance asks for the whole transaction to be cancelled
     * unless setCncl_dscd is called.
     */
    String cncl_dscd = "0";     //0<nul> 전체 , 1 부분취소
    String part_cncl_amt = "";  //부분취소금액
    String part_cncl_cnt = "";  //부분세금금액

    public String getPg_mrst_id() {
        return pg_mrst_id;
    }

    public void setPg_mrst_id(String pg_mrst_id) {
        this.pg_mrst_id = pg_mrst_id;
    }

    public String getPg_deal_numb() {
        return pg_deal_numb;
    }

    public void setPg_deal_numb(String pg_deal_numb) {
        this.pg_deal_numb = pg_deal_numb;
    }

    public String getTsk_dscd() {
        return tsk_dscd;
    }

    public void setTsk_dscd(String tsk_dscd) {
        this.tsk_dscd = tsk_dscd;
    }

    public String getCncl_dscd() {
        return cncl_dscd;
    }

    public void setCncl_dscd(String cncl_dscd) {
        this.cncl_dscd = cncl_dscd;
    }

    public String getPart_cncl_amt() {
        return part_cncl_amt;
    }

    public void setPart_cncl_amt(String part_cncl_amt) {
        this.part_cncl_amt = part_cncl_amt;
    }

    public String getPart_cncl_cnt() {
        return part_cncl_cnt;
    }

    public void setPart_cncl_cnt(String part_cncl_cnt) {
        this.part_cncl_cnt = part_cncl_cnt;
    }
}
