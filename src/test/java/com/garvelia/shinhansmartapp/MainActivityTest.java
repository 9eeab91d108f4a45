/*
 * Tests the main screen after Screens.signIn: the store it shows and the switch between the
 * instalment panel and the preset panel. It also covers the live comma formatting of amounts, the
 * consent and amount checks that guard the pay screen, and the extras each plan hands to it. The
 * last test checks the list button, the double back press that ends the screen, and the question
 * asked before an intent is started.
 */
package com.garvelia.shinhansmartapp;

import static com.garvelia.shinhansmartapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * signIn runs before the activity is built, so the Hawk values it stores are in place when the
     * screen shows the store.
     */
    static MainActivity start() {
        signIn("store01");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the view with that id.
     */
    static int shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheStoreSwitchesPanelsAndPicksAPreset() {
        MainActivity main = start();
        assertEquals("store01", text(main, R.id.storeId_input));
        assertEquals("한빛모터스", text(main, R.id.storeName_input));
        // At start the first panel shows, and btn2 offers the second.
        assertEquals(View.VISIBLE, shown(main, R.id.payment_layout));
        assertEquals(View.GONE, shown(main, R.id.payment2_layout));
        assertEquals(View.VISIBLE, shown(main, R.id.btn2));

        // btn2 swaps the panels and hides itself in favour of btn1.
        click(main, R.id.btn2);
        assertEquals(View.GONE, shown(main, R.id.payment_layout));
        assertEquals(View.VISIBLE, shown(main, R.id.payment2_layout));
        assertEquals(View.VISIBLE, shown(main, R.id.btn1));
        assertEquals(View.GONE, shown(main, R.id.btn2));

        Button million = main.findViewById(R.id.payment1_btn);
        Button twoMillion = main.findViewById(R.id.payment2_btn);
        // The first preset starts picked. Picking the second moves the blue text and the "on"
        // border to it, and gives the first black text and the plain border.
        assertEquals(Color.parseColor("#0d78F7"), million.getCurrentTextColor());
        click(main, R.id.payment2_btn);
        assertEquals(Color.parseColor("#0d78F7"), twoMillion.getCurrentTextColor());
        assertEquals(Color.BLACK, million.getCurrentTextColor());
        assertEquals(R.drawable.payment_border_on, shadowOf(twoMillion.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.payment_border, shadowOf(million.getBackground()).getCreatedFromResId());

        // btn1 brings the first panel back.
        click(main, R.id.btn1);
        assertEquals(View.VISIBLE, shown(main, R.id.payment_layout));
        assertEquals(View.GONE, shown(main, R.id.payment2_layout));
    }

    @Test
    public void amountsShowAsWonWithCommasAsTheyAreTyped() {
        EditText amount = start().findViewById(R.id.approval1_input);
        // Each edit is reformatted at once. Appending 5 to 1,500,000 gives the digits 15000005,
        // shown as 15,000,005, and clearing the field leaves it empty rather than showing 0.
        amount.setText("1500000");
        assertEquals("1,500,000", amount.getText().toString());
        amount.append("5");
        assertEquals("15,000,005", amount.getText().toString());
        amount.setText("");
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void theInstalmentPlanNeedsConsentAndAnAmount() {
        MainActivity main = start();
        // Consent is checked before the amount, and neither refusal starts the pay screen.
        click(main, R.id.confirm_btn1);
        assertEquals("동의란에 체크해주세요.", toast());
        ((CheckBox) main.findViewById(R.id.checkbox1)).setChecked(true);
        click(main, R.id.confirm_btn1);
        assertEquals("승인 금액을 입력해주세요.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The amount is typed without commas, and the extra sent is the plain integer 1500000 even
        // though the field shows commas.
        type(main, R.id.txtCode_input, "A1");
        type(main, R.id.txtCodeName_input, "김딜러");
        type(main, R.id.approval1_input, "1500000");
        click(main, R.id.confirm_btn1);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The instalment plan sends approvalVal with interestType 1 and leaves out paymentVal. The
        // preset plan below does the reverse with interestType 2.
        assertEquals(1500000, pay.getIntExtra("approvalVal", 0));
        assertFalse(pay.hasExtra("paymentVal"));
        assertEquals("1", pay.getStringExtra("interestType"));
        assertEquals("A1", pay.getStringExtra("dealerCode"));
        assertEquals("김딜러", pay.getStringExtra("dealerName"));
    }

    @Test
    public void thePresetPlanNeedsConsentAndSendsThePickedAmount() {
        MainActivity main = start();
        // The preset panel needs only consent, because the picked preset supplies the amount.
        click(main, R.id.confirm_btn2);
        assertEquals("동의란에 체크해주세요.", toast());
        ((CheckBox) main.findViewById(R.id.checkbox2)).setChecked(true);
        click(main, R.id.confirm_btn2);
        Intent pay = shadowOf(main).getNextStartedActivity();
        // The 1,000,000 preset is the one picked at start.
        assertEquals(1000000, pay.getIntExtra("paymentVal", 0));
        assertFalse(pay.hasExtra("approvalVal"));
        assertEquals("2", pay.getStringExtra("interestType"));

        // The picked preset decides the amount of every later confirm, whichever way the choice
        // moves.
        click(main, R.id.payment2_btn);
        click(main, R.id.confirm_btn2);
        assertEquals(2000000, shadowOf(main).getNextStartedActivity().getIntExtra("paymentVal", 0));
        click(main, R.id.payment1_btn);
        click(main, R.id.confirm_btn2);
        assertEquals(1000000, shadowOf(main).getNextStartedActivity().getIntExtra("paymentVal", 0));
    }

    @Test
    public void opensTheListLeavesOnASecondBackAndAsksBeforeAnIntent() throws Exception {
        MainActivity main = start();
        click(main, R.id.select_btn);
        assertEquals(SelectActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows a toast. After 2001 ms that press no longer counts, so
        // the next press only warns again, and a press right after it finishes the screen.
        main.onBackPressed();
        assertEquals("버튼을 한 번 더 누르면 종료됩니다.", toast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // dialog(intent) asks before starting the given intent, and its positive button starts
        // that same Intent object.
        Intent pay = new Intent(main, PayActivity.class);
        main.dialog(pay);
        android.app.AlertDialog ask = awaitDialog();
        assertEquals("딜러코드 없이 결제를 진행하시겠습니까?", message(ask));
        // Nothing starts while the question is open.
        assertNull(shadowOf(main).getNextStartedActivity());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertSame(pay, shadowOf(main).getNextStartedActivity());
    }
}
