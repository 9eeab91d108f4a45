/*
 * Collects a card payment for an installment purchase and sends it to a payment server. onCreate
 * fills the screen from intent extras and Hawk storage, picks one of two installment plans from
 * whichever amount extra is positive, and wires the confirm button. The click handler checks the
 * fields, stores a Customer and the plain amount in fields, then starts PayAsync, whose pay()
 * reads those fields off the UI thread, posts a JSON request over HTTPS and judges the reply.
 * onPostExecute dismisses the progress dialog and then either signals mHandler to show the
 * completion dialog or toasts the failure text.
 */
package com.garvelia.shinhansmartapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvelia.shinhansmartapp.dto.Customer;
import com.garvelia.shinhansmartapp.dto.S0PGICOB09I001;
import com.garvelia.shinhansmartapp.util.DialogUtil;
import com.garvelia.shinhansmartapp.util.EdittextChange;
import com.garvelia.shinhansmartapp.util.IPAdress;
import com.garvelia.shinhansmartapp.util.SSLConnect;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for entering card number, expiry, installment term and amount, and submitting the
 * payment.
 */
public class PayActivity extends AppCompatActivity {

    private TextView installmentTxt;
    private EditText totlaPriceInput;
    private EditText cardNum1, cardNum2, cardNum3, cardNum4;
    private Spinner spinner;
    private ArrayAdapter arrayAdapter;
    private EditText year_input;
    private EditText mon_input;
    private ImageButton confirmBtn;

    private TextView storeIdTxt,storeNameTxt, userNameTxt;

    private List<String> monArr;
    private List<String> yearArr;

    private EditText memo_input;
    Customer customer;

    DialogUtil dialogUtil;

    /**
     * Spinner entries; each one starts with a two-character term code, and the click handler
     * depends on that.
     */
    private List<String> installmentArr;  // 할부 종류 리스트

    String dealerCode;
    String dealerName;
    /**
     * Passed through unchanged into the request's interest type field.
     */
    String interestType;

    /**
     * Kept as a field so the comma formatting watcher stays attached to the amount input.
     */
    EdittextChange ec;

    /**
     * Plain integer amount, set by the click handler just before PayAsync starts and read by pay()
     * on the background thread.
     */
    int mAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        installmentTxt = findViewById(R.id.txtInstallmentName);
        confirmBtn = findViewById(R.id.confirm_btn);   //등록버튼
        spinner = findViewById(R.id.spinner2);   //할부 종류 리스트
        totlaPriceInput = findViewById(R.id.totlaPrice_input);   //결제 금액

        cardNum1 = findViewById(R.id.cardNum1); //카드
        cardNum2 = findViewById(R.id.cardNum2); //카드
        cardNum3 = findViewById(R.id.cardNum3); //카드
        cardNum4 = findViewById(R.id.cardNum4); //카드

        storeIdTxt = findViewById(R.id.storeId_txt); //storeId
        storeNameTxt = findViewById(R.id.storeName_txt); //storeName

        userNameTxt = findViewById(R.id.userName_txt); //dealerName

        memo_input = findViewById(R.id.memo_input);  //상품코드

        mon_input = findViewById(R.id.valid_mon);
        year_input = findViewById(R.id.valid_year);

        Intent intent = getIntent();
        dealerCode = intent.getStringExtra("dealerCode");
        dealerName = intent.getStringExtra("dealerName");

        interestType=intent.getStringExtra("interestType");

        // Store id and name come from Hawk storage, presumably written by an earlier screen, and
        // are only displayed here.
        String storeId = Hawk.get("STORE_ID");
        String storeName = Hawk.get("STORE_NAME");
        storeIdTxt.setText(storeId);  //등록화면 하단에 정보
        storeNameTxt.setText(storeName);

        userNameTxt.setText(dealerName);//등록화면 하단에 정보

        installmentArr = new ArrayList<>();

        // Both extras default to 0, so a missing extra counts as "no amount" in the plan choice
        // below.
        int approvalVal = intent.getIntExtra("approvalVal", 0);  //신한스마트할부 결제 금액
        int paymentVal = intent.getIntExtra("paymentVal", 0); //마이오토라이프교원 결제 금액
        dialogUtil = new DialogUtil(this);
        ec = new EdittextChange(PayActivity.this, totlaPriceInput); //3자리마다 컴마넣기
        ec.currencyChange();


        // When a dealer code is present it becomes "code\name", e.g. "D01" and "ABC" give
        // "D01\ABC"; this combined text is later sent as the order number.
        if (!dealerCode.equals("")) {
            dealerCode = new StringBuffer(dealerCode).append("\\").append(dealerName).toString();
        }

        // Month labels are a placeholder followed by zero-padded "01" through "12".
        monArr = new ArrayList<>();  //유효기간 월 목록
        monArr.add("월");
        for (int i = 1; i <= 12; i++) {
            StringBuffer monBuf = new StringBuffer(Integer.toString(i));
            if (monBuf.length() == 1) {
                monBuf.insert(0, "0");
            }
            monArr.add(monBuf.toString());

        }

        // Year labels are a placeholder followed by two-digit "20" through "30".
        yearArr = new ArrayList<>();
        yearArr.add("년");
        for (int i = 20; i <= 30; i++) {
            yearArr.add(Integer.toString(i));
        }

        // approvalVal wins when both amounts are positive; if neither is, installmentArr stays
        // empty and the plan label keeps its layout text.
        if (approvalVal > 0) { //신한스마트할부
            StringBuffer amountBuf = new StringBuffer(Integer.toString(approvalVal));
            // Commas are inserted from the right so earlier insert positions stay valid: 1234567
            // has length 7, insert at 4 gives "1234,567", then at 1 gives "1,234,567"; 100 starts
            // at i=0 and gets no comma.
            for (int i = amountBuf.length() - 3; i >= 1; i -= 3) {        //금액에 세 자리마다 쉼표 삽입
                amountBuf.insert(i, ",");
            }


            installmentTxt.setText("신한스마트할부");
            totlaPriceInput.setText(amountBuf);
            // Lump sum comes first, then "02개월" to "24개월", zero-padded so every entry begins with
            // a two-digit code.
            installmentArr.add("일시불");
            for (int i = 2; i <= 24; i++) {
                StringBuffer installBuf = new StringBuffer(Integer.toString(i));
                if (installBuf.length() == 1) {
                    installBuf.insert(0, "0");
                }
                installmentArr.add(installBuf + "개월");
            }
        } else if (paymentVal > 0) {
            StringBuffer amountBuf =new StringBuffer(Integer.toString(paymentVal));
            for (int i = amountBuf.length() - 3; i >= 1; i -= 3) {
                amountBuf.insert(i, ",");
            }
            totlaPriceInput.setText(amountBuf);
            installmentTxt.setText("마이오토라이프교원");
            // The second plan offers only a single 48-month term, which the click handler maps to
            // code 95.
            installmentArr.add("48개월");
        }

        arrayAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, installmentArr);  //할부 눌렀을 때 나오는것들
        spinner.setAdapter(arrayAdapter);
        // Focus advancing is attached after the amount is prefilled; it only watches the card and
        // month fields.
        edditxtFocus();



        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The last group accepts three digits, so 15-digit card numbers pass; the other
                // three groups need at least four.
                if (!(cardNum1.getText().length() >= 4 && cardNum2.getText().length() >= 4 && cardNum3.getText().length() >= 4 && cardNum4.getText().length() >= 3)) {
                    Toast.makeText(getApplicationContext(), "카드번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A single-digit month such as "7" is rejected; the server receives exactly what
                // was typed.
                if (mon_input.getText().toString().length() < 2) {
                    Toast.makeText(getApplicationContext(), "카드 유효기간(월)을 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (year_input.getText().toString().length() < 2) {
                    Toast.makeText(getApplicationContext(), "카드 유효기간(년)을 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (totlaPriceInput.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "결제 금액을 입력해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog stays up until PayAsync.onPostExecute dismisses it.
                dialogUtil.progressDialog.show();

                String selectedInstallment = spinner.getSelectedItem().toString();

                // Labels that do not start with a number are rewritten into the same "NN개월" shape:
                // lump sum becomes "00", the 48-month plan becomes "95".
                if (selectedInstallment.equals("일시불")) {
                    selectedInstallment = "00개월";
                } else if (selectedInstallment.equals("48개월")) {
                    selectedInstallment = "95개월";
                }
                // "개월"을 잘라내고 두 자리 할부 값만 남김
                StringBuffer cutStr = new StringBuffer(selectedInstallment);
                // delete(2, 4) removes indices 2 and 3, e.g. "07개월" becomes "07" and "95개월"
                // becomes "95".
                StringBuffer installBuf = cutStr.delete(2, 4);
                customer = new Customer(dealerCode, dealerName,
                        cardNum1.getText().toString(),
                        cardNum2.getText().toString(),
                        cardNum3.getText().toString(),
                        cardNum4.getText().toString(),
                        mon_input.getText().toString(),
                        year_input.getText().toString(),
                        installmentTxt.getText().toString(),
                        installBuf.toString(),
                        memo_input.getText().toString());
                Log.d("TAG", "customer : " + customer.mInstallmentVal);

                String amountWon = totlaPriceInput.getText().toString().replace(",", "");
                // Comma-free text is parsed, so "1,234,567" becomes 1234567; text beyond the int
                // range or with other characters makes parseInt throw NumberFormatException.
                mAmount = Integer.parseInt(amountWon);

                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                // formatIpAddress turns the int from WifiManager into dotted-quad text; these
                // address values are only written to the log.
                String ip = Formatter.formatIpAddress(ipAddress);

                String lanAddr = IPAdress.getMACAddress("wlan0");
                String ethAddr = IPAdress.getMACAddress("eth0");

                Log.d("ip", "lanAddr : " + lanAddr);
                Log.d("ip", "ethAddr : " + ethAddr);
                Log.d("ip", "ip : " + ip);

                // customer and mAmount must be set before this call, because pay() reads them from
                // the background thread.
                new PayAsync().execute();
            }
        });

    }

    /**
     * Moves focus to the next field once a field reaches its full length, so the user can type the
     * card number and month without tapping.
     */
    public void edditxtFocus(){

        cardNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edittext","cardNum1 : "+count);

                // Only the exact length triggers the jump, so deleting back below four characters
                // leaves focus where it is.
                if(s.length() == 4) {
                    cardNum2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cardNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edittext","cardNum2 : "+count);
                if(s.length() == 4) {
                    cardNum3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cardNum3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edittext","cardNum3 : "+count);
                if(s.length() == 4) {
                    cardNum4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cardNum4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fourth group also advances at four digits, although three are enough to pass
                // validation.
                if(s.length() == 4) {
                    mon_input.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mon_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After a two-digit month, focus moves to the year; the year field has no watcher,
                // so focus stays there.
                if(s.length() == 2) {
                    year_input.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs on the thread that created the activity; what 0 is the success signal sent by
     * onPostExecute.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dialogUtil.ab.setTitle("결제완료");
                dialogUtil.ab.setMessage("이전 화면으로 돌아갑니다.");
                dialogUtil.ab.setPositiveButton("이동", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closing this dialog ends the activity and returns to the previous
                        // screen.
                        finish();
                    }
                });
                dialogUtil.ab.show();

            } else {
                Toast.makeText(getApplicationContext(), "결제 실패했습니다. 입력정보+를 다시 확인해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs pay() off the UI thread and reports the result back on it.
     */
    public class PayAsync extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set only by pay() on failure and shown by onPostExecute when the result is false.
         */
        private String failMsg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return pay();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The message is taken from mHandler's pool even on failure, where it is never sent.
            Message msg = mHandler.obtainMessage();

            dialogUtil.progressDialog.dismiss();
            if (result) {
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else {
                Toast.makeText(getApplicationContext(), failMsg, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Builds the request from the stored Customer and amount, posts it as JSON and returns
         * true only when the response status is "O"; every other outcome sets failMsg and returns
         * false.
         */
        public Boolean pay() {
            try {
                S0PGICOB09I001 pay = new S0PGICOB09I001();
                // The request class's simple name serves as the transaction code and is also
                // appended to the request URL below.
                pay.getRqs_hdr().setTr_cd(pay.getClass().getSimpleName());
                pay.getRqs_hdr().setScrn_id("pgipms05m0");
                pay.getRqs_hdr().setNocer_tr_yn("N"); //고정값 N
                pay.getRqs_hdr().setRqs_trm_dscd("S");  //고정값 S

                StringBuffer trackBuf = new StringBuffer();

                // Track data is the card digits, "=", then year and month, e.g. groups
                // 1111/2222/3333/4444, year "26" and month "12" give "1111222233334444=2612".
                trackBuf.append(customer.card1).append(customer.card2).append(customer.card3).append(customer.card4).append("=").append(customer.year).append(customer.mon);
                pay.getRqs_data().setTrackII(trackBuf.toString());
                pay.getRqs_data().setInstallment(customer.mInstallmentVal);
                pay.getRqs_data().setInterestType(interestType);
                pay.getRqs_data().setAmount(Integer.toString(mAmount));
                pay.getRqs_data().setPg_mrst_id(Hawk.get("USER_ID")); //로그인 정보
                pay.getRqs_data().setOrd_no(customer.dealerId);
                pay.getRqs_data().setOrd_ps_nm(customer.dealerName);
                pay.getRqs_data().setOrd_prd_code(customer.memo);
                pay.getRqs_data().setPasswd("");
                pay.getRqs_data().setIdNum("");
                pay.getRqs_data().setAuthType("");
                pay.getRqs_data().setMPIPositionType("");
                pay.getRqs_data().setMPIReUseType("");
                pay.getRqs_data().setEml("");


                // serializeNulls keeps fields that were never set in the JSON as null instead of
                // dropping them.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String json = gson.toJson(pay);

                SSLConnect ssl = new SSLConnect();
                JSONObject joResult = new JSONObject(ssl.postHttpsWithJSON("https://payment.example/svcrf/" + pay.getClass().getSimpleName(), json));
                // A missing "rspd_hdr" or "rspd_data" key makes getJSONObject throw, which lands
                // in the catch below as a connection failure.
                JSONObject rspHdr = joResult.getJSONObject("rspd_hdr");
                JSONObject rspData = joResult.getJSONObject("rspd_data");
                Log.d("TAG", "O_Message1 : " + rspData.getString("O_Message1"));
                Log.d("TAG", "O_Status : " + rspData.getString("O_Status"));

                if (rspData.getString("O_Status").equals("O")) {
                    Log.d("TAG", "OK");
                    return true;
                } else {
                    // An empty server message falls back to a generic retry text, so the toast is
                    // never blank.
                    if (rspData.getString("O_Message1").equals("")) {
                        failMsg = "결제 실패했습니다. 다시 시도해주세요.";
                    } else {
                        failMsg = rspData.getString("O_Message1");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from network failure to JSON parsing, is reported with the same
                // connection-failure text.
                failMsg = "서버연결에 실패했습니다.";
            }
            return false;
        }
    }
}
