/*
 * Holds the values one payment is made from, as public fields filled by the constructor in
 * argument order: the dealer's id and name, the card number in four parts, the expiry month and
 * year, the instalment plan's name and value, and a memo.
 */
package com.garvelia.shinhansmartapp.dto;

/**
 * What the pay screen collects for one payment.
 */
public class Customer {

    public String dealerId;
    public String dealerName;
    public String card1, card2, card3, card4;
    public String mon;
    public String year;
    public String installmentName;
    public String mInstallmentVal;
    public String memo;

    public Customer(String dealerId, String dealerName, String card1, String card2, String card3,
                    String card4, String mon, String year, String installmentName,
                    String mInstallmentVal, String memo) {
        this.dealerId = dealerId;
        this.dealerName = dealerName;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.mon = mon;
        this.year = year;
        this.installmentName = installmentName;
        this.mInstallmentVal = mInstallmentVal;
        this.memo = memo;
    }
}
