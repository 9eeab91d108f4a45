/*
 * Tests the pay screen from the intent the main screen sends. It checks the plan name, amount and
 * month choices the screen shows, focus moving on when a field is full, the order of the input
 * checks, and the gateway's answers to approved and refused cards. The helpers plan, fill and pay
 * build that intent, type a card in four groups, and submit the payment; SelectActivityTest reuses
 * them to create payments.
 */
package com.garvelia.shinhansmartapp;

import static com.garvelia.shinhansmartapp.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Year;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /**
     * A two-digit expiry year two years past the current one, so a year ending in 25 gives 27 and
     * the expiry stays valid as time passes.
     */
    static final String VALID_YEAR = String.valueOf(Year.now().getValue() % 100 + 2);

    /** What the main screen hands the pay screen for a plan, dealer A1 (김딜러). */
    static Intent plan(String type, int amount) {
        // The amount goes under approvalVal for plan 1 and under paymentVal for any other plan,
        // matching the extras MainActivityTest expects.
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("dealerCode", "A1").putExtra("dealerName", "김딜러").putExtra("interestType", type)
                .putExtra(type.equals("1") ? "approvalVal" : "paymentVal", amount);
    }

    /** Opens the pay screen and fills in the card, expiry and product code. */
    static PayActivity fill(Intent plan, String card, String month, String year) {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, plan).setup().get();
        // card needs at least 12 characters. The fourth group takes the rest, so a 15-digit number
        // leaves three digits there.
        type(pay, R.id.cardNum1, card.substring(0, 4));
        type(pay, R.id.cardNum2, card.substring(4, 8));
        type(pay, R.id.cardNum3, card.substring(8, 12));
        type(pay, R.id.cardNum4, card.substring(12));
        type(pay, R.id.valid_mon, month);
        type(pay, R.id.valid_year, year);
        // The memo contains a percent sign, and the detail screen later shows it unchanged.
        type(pay, R.id.memo_input, "P-100%");
        return pay;
    }

    /** Pays for the signed-in merchant with a card the gateway approves; returns the screen once answered. */
    static PayActivity pay(Intent plan, int instalment) throws InterruptedException {
        PayActivity pay = fill(plan, "4111111111111111", "12", VALID_YEAR);
        ((Spinner) pay.findViewById(R.id.spinner2)).setSelection(instalment);
        click(pay, R.id.confirm_btn);
        // Returns once any alert other than the progress dialog shows, whatever the answer.
        awaitDialog();
        return pay;
    }

    @Test
    public void showsThePlanAndMovesOnWhenAFieldIsFull() {
        signIn("store01");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, plan("1", 1234567)).setup().get();
        assertEquals("신한스마트할부", text(pay, R.id.txtInstallmentName));
        // The amount is shown with thousands commas.
        assertEquals("1,234,567", text(pay, R.id.totlaPrice_input));
        assertEquals("store01", text(pay, R.id.storeId_txt));
        assertEquals("한빛모터스", text(pay, R.id.storeName_txt));
        assertEquals("김딜러", text(pay, R.id.userName_txt));
        Spinner months = pay.findViewById(R.id.spinner2);
        // Plan 1 offers 24 entries: a single payment, then 2 to 24 months.
        assertEquals(24, months.getCount());
        assertEquals("일시불", months.getItemAtPosition(0));
        assertEquals("02개월", months.getItemAtPosition(1));
        assertEquals("24개월", months.getItemAtPosition(23));

        // A full group of four moves focus to the next field, and a full two-digit month moves it
        // to the year.
        type(pay, R.id.cardNum1, "4111");
        assertTrue(pay.findViewById(R.id.cardNum2).isFocused());
        type(pay, R.id.cardNum4, "1111");
        assertTrue(pay.findViewById(R.id.valid_mon).isFocused());
        type(pay, R.id.valid_mon, "12");
        assertTrue(pay.findViewById(R.id.valid_year).isFocused());

        pay = Robolectric.buildActivity(PayActivity.class, plan("2", 2000000)).setup().get();
        assertEquals("마이오토라이프교원", text(pay, R.id.txtInstallmentName));
        assertEquals("2,000,000", text(pay, R.id.totlaPrice_input));
        months = pay.findViewById(R.id.spinner2);
        // Plan 2 offers only one entry, 48 months.
        assertEquals(1, months.getCount());
        assertEquals("48개월", months.getItemAtPosition(0));
    }

    @Test
    public void checksTheCardNumberExpiryAndAmountFirst() {
        // Starts with blank expiry fields and a short card number. The checks run in the order
        // card number, month, year, amount, and each click stops at the first failure with its own
        // toast.
        PayActivity pay = fill(plan("1", 100000), "411111111111111", "", "");
        type(pay, R.id.cardNum3, "111");
        click(pay, R.id.confirm_btn);
        assertEquals("카드번호를 입력해주세요.", toast());
        type(pay, R.id.cardNum3, "1111");
        click(pay, R.id.confirm_btn);
        assertEquals("카드 유효기간(월)을 정확히 입력해주세요.", toast());
        type(pay, R.id.valid_mon, "12");
        click(pay, R.id.confirm_btn);
        assertEquals("카드 유효기간(년)을 정확히 입력해주세요.", toast());
        type(pay, R.id.valid_year, VALID_YEAR);
        // Clearing the amount field makes the last check fail even though the plan supplied an
        // amount.
        type(pay, R.id.totlaPrice_input, "");
        click(pay, R.id.confirm_btn);
        assertEquals("결제 금액을 입력해주세요.", toast());
    }

    @Test
    public void anApprovedPaymentSaysSoAndClosesTheScreen() throws Exception {
        signIn("store01");
        // Pays as a single payment. The approval dialog's positive button closes the screen.
        PayActivity pay = pay(plan("1", 500000), 0);
        AlertDialog done = dialog();
        assertEquals("결제완료", title(done));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aDeclineShowsTheGatewaysMessage() throws Exception {
        signIn("store01");
        // Year 20 fails the gateway's expiry check. The second card differs from the approved one
        // in its last digit and is refused as a bad number. Each refusal text arrives as a toast.
        click(fill(plan("1", 500000), "4111111111111111", "12", "20"), R.id.confirm_btn);
        awaitToast("카드 유효기간이 올바르지 않습니다.");
        click(fill(plan("1", 500000), "4111111111111112", "12", VALID_YEAR), R.id.confirm_btn);
        awaitToast("카드번호가 올바르지 않습니다.");
    }
}
