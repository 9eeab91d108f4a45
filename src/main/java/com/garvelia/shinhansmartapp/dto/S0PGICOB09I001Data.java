/*
 * Holds the body of a card payment approval request. It carries card track data, the amount,
 * installment, card password digits, an id number, merchant and order details, and a set of preset
 * codes. The fields are public and also have getters and setters, so callers can read or write
 * them either way. Fields with a preset value start non-null. TrackII, Installment, Amount,
 * Passwd, IdNum, AuthType, the two MPI fields and the five order fields start null, so the caller
 * has to set any of them the request needs.
 */
package com.garvelia.shinhansmartapp.dto;

public class S0PGICOB09I001Data {

    /**
     * The fields marked as defaults keep their preset strings unless the matching setter replaces
     * them.
     */
    public String  ApprovalType = "1000"; //디폴트 값
    public String InterestType = "";    //디폴트 값
    public String TrackII;  //카드정보 정보
    public String Installment;  //할부
    public String Amount;   //금액
    /**
     * No length or format check is made here. setPasswd and setIdNum store whatever string they
     * get, so cutting the input to the prefix lengths noted on these two fields is left to the
     * caller.
     */
    public String Passwd;   //카드번호 비밀번호 (앞 2자리)
    public String IdNum;    //주민번호 ( 앞 6자) or 사업자번호 (앞 10 자)
    public String CurrencyType = "0"; //디폴트 값
    public String BatchUseType = "0"; //디폴트 값
    public String CardSendType = "2";  //디폴트 값
    public String VisaAuthYn = "7";    //디폴트 값
    public String Domain = "";  //디폴트 값
    /**
     * Starts with a non-empty preset, so a new instance never holds the empty form the note warns
     * about. setIpAddr accepts any string.
     */
    public String IpAddr = "203.0.113.10";  //공백인 상태로 사용하면 발생함.
    public String BusinessNumber = ""; //공백인 상태로 사용하면 발생함.
    public String AuthType; //디폴트.. 혹시 인증결제인 경우는 요 값에만 넣어서 요청 - 0:적격증빙(default), 1:소득공제, 2:지출증빙
    /**
     * Both 3D Secure fields start null, and nothing in this class sets them.
     */
    public String MPIPositionType;  // 3DSECURE 거래 구분코드
    public String MPIReUseType; // 3DSECURE 거래 구분코드
    /**
     * Preset to "3", the same preset that org_id has in S0PGIPTS01I001Data.
     */
    public String org_id = "3";


    /// setter getter
    public String getApprovalType() {
        return this.ApprovalType;
    }
    public void setApprovalType(String ApprovalType) {
        this.ApprovalType = ApprovalType;
    }
    public String getInterestType() {
        return this.InterestType;
    }
    public void setInterestType(String InterestType) {
        this.InterestType = InterestType;
    }
    public String getTrackII() {
        return this.TrackII;
    }
    public void setTrackII(String TrackII) {
        this.TrackII = TrackII;
    }
    public String getInstallment() {
        return this.Installment;
    }
    public void setInstallment(String Installment) {
        this.Installment = Installment;
    }
    public String getAmount() {
        return this.Amount;
    }
    public void setAmount(String Amount) {
        this.Amount = Amount;
    }
    public String getPasswd() {
        return this.Passwd;
    }
    public void setPasswd(String Passwd) {
        this.Passwd = Passwd;
    }
    public String getIdNum() {
        return this.IdNum;
    }
    public void setIdNum(String IdNum) {
        this.IdNum = IdNum;
    }
    public String getCurrencyType() {
        return this.CurrencyType;
    }
    public void setCurrencyType(String CurrencyType) {
        this.CurrencyType = CurrencyType;
    }
    public String getBatchUseType() {
        return this.BatchUseType;
    }
    public void setBatchUseType(String BatchUseType) {
        this.BatchUseType = BatchUseType;
    }
    public String getCardSendType() {
        return this.CardSendType;
    }
    public void setCardSendType(String CardSendType) {
        this.CardSendType = CardSendType;
    }
    public String getVisaAuthYn() {
        return this.VisaAuthYn;
    }
    public void setVisaAuthYn(String VisaAuthYn) {
        this.VisaAuthYn = VisaAuthYn;
    }
    public String getDomain() {
        return this.Domain;
    }
    public void setDomain(String Domain) {
        this.Domain = Domain;
    }
    public String getIpAddr() {
        return this.IpAddr;
    }
    public void setIpAddr(String IpAddr) {
        this.IpAddr = IpAddr;
    }
    public String getBusinessNumber() {
        return this.BusinessNumber;
    }
    public void setBusinessNumber(String BusinessNumber) {
        this.BusinessNumber = BusinessNumber;
    }
    public String getAuthType() {
        return this.AuthType;
    }
    public void setAuthType(String AuthType) {
        this.AuthType = AuthType;
    }
    public String getMPIPositionType() {
        return this.MPIPositionType;
    }
    public void setMPIPositionType(String MPIPositionType) {
        this.MPIPositionType = MPIPositionType;
    }
    public String getMPIReUseType() {
        return this.MPIReUseType;
    }
    public void setMPIReUseType(String MPIReUseType) {
        this.MPIReUseType = MPIReUseType;
    }
    public String getOrg_id() {
        return org_id;
    }
    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }
    /**
     * These accessors use fields declared at the end of the class, which Java allows inside method
     * bodies.
     */
    public String getPg_mrst_id() {
        return pg_mrst_id;
    }
    public void setPg_mrst_id(String pg_mrst_id) {
        this.pg_mrst_id = pg_mrst_id;
    }
    public String getOrd_no() {
        return ord_no;
    }
    public void setOrd_no(String ord_no) {
        this.ord_no = ord_no;
    }
    public String getOrd_ps_nm() {
        return ord_ps_nm;
    }
    public void setOrd_ps_nm(String ord_ps_nm) {
        this.ord_ps_nm = ord_ps_nm;
    }
    public String getOrd_prd_code() {
        return ord_prd_code;
    }
    public void setOrd_prd_code(String ord_prd_code) {
        this.ord_prd_code = ord_prd_code;
    }
    public String getEml() {
        return eml;
    }
    public void setEml(String eml) {
        this.eml = eml;
    }

    /**
     * The order fields start null. Unlike pg_mrst_id in S0PGICOB06I001Data, which defaults to an
     * empty string, this pg_mrst_id has no default.
     */
    public String pg_mrst_id; // pg_mrst_id
    public String ord_no;  // ord_no
    public String ord_ps_nm;  // ord_ps_nm
    public String ord_prd_code;  // ord_prd_code
    public String eml;

}
