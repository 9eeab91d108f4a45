/*
 * Tests the transaction list and its detail screen against payments made through the pay screen or
 * posted straight to the gateway with SSLConnect. A search or page change installs a new adapter
 * on the RecyclerView, so ask waits for a new adapter instance as the sign that the answer is on
 * screen. row lays the list out so that its view holders exist. The tests cover how a row and the
 * detail show a payment, cancelling a deal once and then again, an unknown deal, the period radio
 * buttons, and paging in pages of 20 rows.
 */
package com.garvelia.shinhansmartapp;

import static com.garvelia.shinhansmartapp.PayActivityTest.pay;
import static com.garvelia.shinhansmartapp.PayActivityTest.plan;
import static com.garvelia.shinhansmartapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvelia.shinhansmartapp.dto.S0PGICOB09I001;
import com.garvelia.shinhansmartapp.dto.SelectResData;
import com.garvelia.shinhansmartapp.util.SSLConnect;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    /** Presses one of the list's buttons and waits until the answer shows. */
    static void ask(SelectActivity list, int button) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The comparison is by identity, so the wait ends even when the new answer holds the same
        // rows.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        click(list, button);
        await(() -> rows.getAdapter() != before);
    }

    /** Opens the list and asks for today's transactions. */
    static SelectActivity search() throws InterruptedException {
        SelectActivity list = Robolectric.buildActivity(SelectActivity.class).setup().get();
        ask(list, R.id.get_btn);
        return list;
    }

    /** The list's row at the position, as it shows. */
    static View row(SelectActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out. 1080 by 4000
        // pixels is tall enough for row 19, the last row of a page.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, and this
        // line then throws.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the detail screen from the list's first row, as a tap on it does. */
    static SelectDetailActivity openFirst(SelectActivity list) {
        // A tap on a row starts the detail screen with that row's data, and the started intent is
        // then run as a real activity.
        row(list, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(SelectDetailActivity.class, detail).setup().get();
    }

    @Test
    public void listsTodaysPaymentsNewestFirstAndShowsOne() throws Exception {
        signIn("store01");
        // Spinner position 2 is three months, which the list reports as allo_mont_numb 03.
        pay(plan("1", 1500000), 2);
        SelectActivity list = search();
        View first = row(list, 0);
        // An approved row shows its state in blue and the amount as plain digits without commas.
        assertEquals("승인", text(first, R.id.state_txt));
        assertEquals(list.getResources().getColor(R.color.colorBlue),
                ((TextView) first.findViewById(R.id.state_txt)).getCurrentTextColor());
        assertEquals("1500000", text(first, R.id.amt_txt));
        assertEquals("김딜러", text(first, R.id.ordName_txt));
        assertFalse(text(first, R.id.number_txt).isEmpty());
        // The approval time begins with today's ISO date.
        assertTrue(text(first, R.id.approdate_txt).startsWith(LocalDate.now().toString()));
        assertEquals("03", list.arr.get(0).allo_mont_numb);

        SelectDetailActivity detail = openFirst(list);
        assertEquals("store01", Screens.text(detail, R.id.storeId_txt));
        assertEquals("한빛모터스", Screens.text(detail, R.id.storeName_txt));
        assertEquals("VISA", Screens.text(detail, R.id.comName_txt));
        // The card is shown with its first six and last four digits, and the order number is the
        // dealer code and name joined by a single backslash.
        assertEquals("411111******1111", Screens.text(detail, R.id.cardNo_txt));
        assertEquals("1500000", Screens.text(detail, R.id.amt_txt));
        assertEquals(text(first, R.id.approdate_txt), Screens.text(detail, R.id.approdate_txt));
        // An approved payment has no cancel date.
        assertEquals("", Screens.text(detail, R.id.canceldate_txt));
        assertEquals("A1\\김딜러", Screens.text(detail, R.id.ordNo_txt));
        assertEquals("김딜러", Screens.text(detail, R.id.ordName_txt));
        // The memo typed on the pay screen comes back unchanged.
        assertEquals("P-100%", Screens.text(detail, R.id.memo_txt));
    }

    @Test
    public void cancelsOnceThenFindsItCancelledAndFailsForAnUnknownDeal() throws Exception {
        signIn("store01");
        pay(plan("2", 2000000), 0);
        SelectActivity list = search();
        // For plan 2's single instalment entry, the list reports allo_mont_numb 95.
        assertEquals("95", list.arr.get(0).allo_mont_numb);
        SelectDetailActivity detail = openFirst(list);
        // The first cancel succeeds, and its positive button closes the detail screen.
        click(detail, R.id.cancel_btn);
        android.app.AlertDialog answer = awaitDialog();
        assertEquals("거래취소완료", title(answer));
        press(answer, DialogInterface.BUTTON_POSITIVE);
        assertTrue(detail.isFinishing());

        // The list still holds the old row, so the detail opens again and the gateway answers that
        // the deal was already cancelled.
        detail = openFirst(list);
        click(detail, R.id.cancel_btn);
        assertEquals("이미 취소된 거래내역", title(awaitDialog()));

        // A fresh search shows the row as cancelled, in red.
        View first = row(search(), 0);
        assertEquals("취소", text(first, R.id.state_txt));
        assertEquals(list.getResources().getColor(R.color.colorRed),
                ((TextView) first.findViewById(R.id.state_txt)).getCurrentTextColor());

        // A deal number the gateway does not know makes the cancel fail.
        SelectResData unknown = new SelectResData();
        unknown.pg_deal_numb = "000000";
        Intent intent = new Intent(list, SelectDetailActivity.class).putExtra("resData", unknown);
        detail = Robolectric.buildActivity(SelectDetailActivity.class, intent).setup().get();
        click(detail, R.id.cancel_btn);
        assertEquals("거래취소 실패", title(awaitDialog()));
    }

    @Test
    public void aRowWithoutApprovalDateShowsItsCancelDate() {
        // The row is built by hand, without a search. With no approval date set, the date column
        // shows canc_date.
        SelectActivity list = Robolectric.buildActivity(SelectActivity.class).setup().get();
        SelectResData cancelled = new SelectResData();
        cancelled.auth_type = "취소";
        cancelled.canc_date = "2026-12-01 10:00:00";
        list.arr.add(cancelled);
        ((RecyclerView) list.findViewById(R.id.recyclerView)).setAdapter(list.new SelectAdapter(list.arr));
        assertEquals("2026-12-01 10:00:00", text(row(list, 0), R.id.approdate_txt));
    }

    @Test
    public void thePeriodSetsTheStartDay() {
        SelectActivity list = Robolectric.buildActivity(SelectActivity.class).setup().get();
        int[] buttons = {R.id.radio_btn2, R.id.radio_btn3, R.id.radio_btn4, R.id.radio_btn1};
        // Pairs each radio button with the days it reaches back, ending with radio_btn1 at today.
        // startDay is compared in yyyyMMdd form.
        int[] daysBack = {7, 15, 30, 0};
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) list.findViewById(buttons[i])).setChecked(true);
            assertEquals(LocalDate.now().minusDays(daysBack[i]).format(DateTimeFormatter.BASIC_ISO_DATE), list.startDay);
        }
    }

    /** Payments the merchant store02 took elsewhere: straight to the gateway, as the pay screen sends them. */
    static void paid(int count) throws Exception {
        S0PGICOB09I001 payment = new S0PGICOB09I001();
        // Only the track data, amount and merchant are set. The track is the card number, "=",
        // then the expiry as year followed by month.
        payment.getRqs_data().setTrackII("4111111111111111=" + PayActivityTest.VALID_YEAR + "12");
        payment.getRqs_data().setAmount("10000");
        payment.getRqs_data().setPg_mrst_id("store02");
        for (int i = 0; i < count; i++) {
            // Each post adds one more payment for store02 without the pay screen, and the reply is
            // not read.
            new SSLConnect().postHttpsWithJSON("https://payment.example/svcrf/S0PGICOB09I001", new Gson().toJson(payment));
        }
    }

    @Test
    public void pagesFollowTheCountAndAnEmptyListSaysSo() throws Exception {
        signIn("store02");
        // store02 has no payments yet, so the search answers with the empty-list toast.
        SelectActivity list = search();
        assertEquals("조회 결과가 없습니다.", toast());

        // Twenty payments fill exactly one page, so both page buttons only warn.
        paid(20);
        ask(list, R.id.get_btn);
        assertEquals(1, list.maxPage);
        click(list, R.id.prev_btn);
        assertEquals("첫 페이지입니다.", toast());
        click(list, R.id.next_btn);
        assertEquals("마지막 페이지입니다.", toast());

        // Twenty-one more make 41, which is pages of 20, 20 and 1, so maxPage is 3.
        paid(21);
        ask(list, R.id.get_btn);
        assertEquals(3, list.maxPage);
        // While the next page is on its way, and after it arrives but before it shows (one task at a
        // time), the rows shown stay as they are and a tap opens the row shown.
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        // Reads the number of the last row on the first page before the next page is requested.
        String last = text(row(list, 19), R.id.number_txt);
        click(list, R.id.next_btn);
        ArrayList<SelectResData> shownRows = ((SelectActivity.SelectAdapter) shown).list;
        // Runs the looper one task at a time until arr is replaced by the arriving page. This
        // catches the moment when the data has changed but the shown adapter has not.
        for (int i = 0; i < 1000 && list.arr == shownRows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The old adapter keeps its own list, so row 19, and a tap on it, still refer to the deal
        // on screen, not to the new page.
        assertEquals(last, shownRows.get(19).pg_deal_numb);
        row(list, 19).performClick();
        SelectResData opened = (SelectResData) shadowOf(list).getNextStartedActivity().getSerializableExtra("resData");
        assertEquals(last, opened.pg_deal_numb);
        // The new page's adapter then replaces the old one.
        await(() -> rows.getAdapter() != shown);
        // The third page holds the one remaining payment, and next refuses to go further.
        ask(list, R.id.next_btn);
        assertEquals(1, list.arr.size());
        click(list, R.id.next_btn);
        assertEquals("마지막 페이지입니다.", toast());
        ask(list, R.id.prev_btn);
        // page is 1 after stepping back from the third page, so page counts from 0 while maxPage
        // counts pages. The second page holds 20 rows.
        assertEquals(1, list.page);
        assertEquals(20, list.arr.size());
    }
}
