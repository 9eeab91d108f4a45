package com.garvelia.shinhansmartapp.dto;

import java.io.Serializable;

public class SelectResData implements Serializable {
    public String  pg_deal_numb;   // PG거래번호
    public String on_off_sele;    //온라인 오프라인 구분
    public String appr_date;   //결제 시간
    public String canc_date;   //취소 시간

    public String inte_sele;   //인터넷코드
    public String allo_mont_numb;   //할부개월수
    public String card_numb;   //카드번호
    /**
     * Amounts are strings, so they keep whatever text the source gave, with no numeric parsing.
     */
    public String real_amt;   //실제금액
    public String purc_name;    //매입사 명

    public String make_name;   // 발급사 이름
    public String m_money_code;   // pg 투명성코드
    public String order_numb;   // 주문번호
    public String order_pers_name;   // 주문자 이름
    public String order_prod_code;   // 상품코드


    public String auth_type;


    /**
     * Every field is set to the empty string, so a fresh instance never holds null; because the
     * fields are public, they can still be set to null later.
     */
    public SelectResData() {
        pg_deal_numb = "";
        on_off_sele = "";
        appr_date = "";
        canc_date = "";

        inte_sele = "";
        allo_mont_numb = "";
        card_numb = "";
        real_amt = "";
        purc_name = "";

        make_name = "";
        m_money_code = "";
        order_numb = "";
        order_pers_name = "";
        order_prod_code = "";

        auth_type = "";

    }


}
