/*
 * Runs the payment-entry screen: on creation it clears WebView cookies, shows a store id and name
 * read from Hawk storage, and wires two buttons that switch between two payment panels. The first
 * panel forwards a typed approval amount, stripped of commas, to PayActivity with the dealer code
 * and name as interest type "1". The second forwards a fixed amount picked by two toggle buttons
 * as interest type "2". Each panel requires its own agreement checkbox, and the screen is left
 * only by two back presses within two seconds.
 */
package com.garvelia.shinhansmartapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvelia.shinhansmartapp.util.DialogUtil;
import com.garvelia.shinhansmartapp.util.EdittextChange;
import com.orhanobut.hawk.Hawk;

public class MainActivity extends AppCompatActivity {

    private ImageButton selectBtn, btn1, btn2;
    private CheckBox generalCk, autoLifeCk;
    private EditText dealerCode_input, dealerName_input, approvalVal;
    private Button confirm_btn1, confirm_btn2, payment_btn1, payment_btn2;
    private TextView storeId_input, storeName_input;

    private LinearLayout payment_layout, payment2_layout;

    /**
     * Holds the amount for the second panel; it starts at 1000000 to match payment_btn1, which is
     * the first choice shown, and each payment toggle button overwrites it.
     */
    int mPaymentVal = 1000000;
    String mDealerCode;
    String mDealerName;
    /**
     * Set only when the first panel is confirmed, from the parsed approval text.
     */
    int mApprovalVal = 0;
    String mStoreId, mStoreName;

    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity; dialog() relies on this to build its dialog on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * True only during the two seconds after a first back press; onBackPressed sets it and a
     * delayed task clears it.
     */
    boolean doubleBackToExitPressedOnce = false;

    DialogUtil dialogUtil;

    EdittextChange ec;

    Boolean dealerCodeConfirm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both cookie stores are cleared on every creation of this screen, so no WebView session
        // from an earlier run carries over; a null callback means the result is not reported.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        selectBtn = findViewById(R.id.select_btn);

        payment_layout = findViewById(R.id.payment_layout);
        payment2_layout = findViewById(R.id.payment2_layout);
        storeId_input = findViewById(R.id.storeId_input);
        storeName_input = findViewById(R.id.storeName_input);
        dealerCode_input = findViewById(R.id.txtCode_input);
        dealerName_input = findViewById(R.id.txtCodeName_input);
        approvalVal = findViewById(R.id.approval1_input);
        generalCk = findViewById(R.id.checkbox1);
        autoLifeCk = findViewById(R.id.checkbox2);
        confirm_btn1 = findViewById(R.id.confirm_btn1);
        confirm_btn2 = findViewById(R.id.confirm_btn2);
        payment_btn1 = findViewById(R.id.payment1_btn);
        payment_btn2 = findViewById(R.id.payment2_btn);


        // Hawk returns the values saved under these keys elsewhere; if none were saved, the two
        // labels receive whatever Hawk returns for a missing key.
        mStoreId = Hawk.get("STORE_ID");
        mStoreName = Hawk.get("STORE_NAME");

        storeId_input.setText(mStoreId);
        storeName_input.setText(mStoreName);


        dialogUtil = new DialogUtil(MainActivity.this);

        //원단위 값 처리클래스
        ec = new EdittextChange(this, approvalVal);
        // Attaches amount formatting to the approval field, which is why the confirm handler below
        // has to strip commas before parsing.
        ec.currencyChange();


        // btn1 and btn2 act as one toggle: exactly one of them is visible, and it reveals the
        // panel the other one hides.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                payment_layout.setVisibility(View.VISIBLE);
                payment2_layout.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.VISIBLE);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                payment_layout.setVisibility(View.GONE);
                payment2_layout.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
            }
        });



        // The two payment buttons form a two-way choice: each sets mPaymentVal and restyles both
        // buttons, so the bold blue one always marks the amount that confirm_btn2 will send.
        payment_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentVal = 1000000;
                payment_btn1.setBackgroundResource(R.drawable.payment_border_on);
                payment_btn1.setTypeface(Typeface.DEFAULT_BOLD);
                payment_btn1.setTextColor(Color.parseColor("#0d78F7"));

                payment_btn2.setBackgroundResource(R.drawable.payment_border);
                payment_btn2.setTypeface(Typeface.DEFAULT);
                payment_btn2.setTextColor(Color.parseColor("#000000"));

            }
        });

        payment_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPaymentVal = 2000000;
                payment_btn1.setBackgroundResource(R.drawable.payment_border);
                payment_btn1.setTypeface(Typeface.DEFAULT);
                payment_btn1.setTextColor(Color.parseColor("#000000"));

                payment_btn2.setBackgroundResource(R.drawable.payment_border_on);
                payment_btn2.setTypeface(Typeface.DEFAULT_BOLD);
                payment_btn2.setTextColor(Color.parseColor("#0d78F7"));
            }
        });

        confirm_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG","generalCk : "+generalCk.isChecked());
                mDealerCode = dealerCode_input.getText().toString();
                mDealerName = dealerName_input.getText().toString();
                // Checks run in order, so a missing agreement is reported before an empty amount,
                // and no intent is built until both pass.
                if(!generalCk.isChecked()){
                    Toast.makeText(getApplicationContext(),"동의란에 체크해주세요.",Toast.LENGTH_SHORT).show();
                }else if(approvalVal.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"승인 금액을 입력해주세요.",Toast.LENGTH_SHORT).show();
                }
                else{
                    //금액변환
                    StringBuffer apprSb = new StringBuffer(approvalVal.getText().toString());
                    // Removes commas added by the formatter, for example "1,500,000" becomes
                    // "1500000", which Integer.parseInt can read.
                    for(int i=0; i<apprSb.length(); i++){
                        if(apprSb.charAt(i) == ','){
                            apprSb.deleteCharAt(i);
                        }
                    }

                    Log.d("data","apprSb : "+apprSb);

                    mApprovalVal = Integer.parseInt(apprSb.toString());

                    // Dealer code and name are sent as typed and may be empty; only the agreement
                    // and the amount are checked here.
                    Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                    intent.putExtra("dealerCode",mDealerCode);
                    intent.putExtra("dealerName",mDealerName);
                    intent.putExtra("approvalVal",mApprovalVal);
                    // The string "1" tells PayActivity that the extra to read is "approvalVal"
                    // rather than "paymentVal".
                    intent.putExtra("interestType","1");

                    startActivity(intent);

                }

            }
        });


        confirm_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDealerCode = dealerCode_input.getText().toString();
                mDealerName = dealerName_input.getText().toString();
                // Unlike the first panel, this path needs no typed amount, since mPaymentVal
                // always holds one of the two preset values.
                if(!autoLifeCk.isChecked()){
                    Toast.makeText(getApplicationContext(),"동의란에 체크해주세요.",Toast.LENGTH_SHORT).show();
                }else{

                    Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                    Log.d("TAG","mDealerName : "+mDealerName);
                    Log.d("TAG","mDealerCode : "+mDealerCode);
                    intent.putExtra("dealerCode",mDealerCode);
                    intent.putExtra("dealerName",mDealerName);
                    intent.putExtra("paymentVal",mPaymentVal);
                    // Interest type "2" pairs with the "paymentVal" extra set just above.
                    intent.putExtra("interestType","2");
                    startActivity(intent);
                }
            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Takes an intent ready to start and starts it only if the user confirms in the alert.
     */
    public void dialog(final Intent intent) {
        new Thread(new Runnable() {
            public void run() {
                // The new thread does nothing but hand the work to mHandler, so all dialog
                // building and showing runs on the handler's thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        //제목셋팅
                        dialogUtil.ab.setTitle("알림");

                        //AlertDialog 셋팅
                        dialogUtil.ab.setMessage("딜러코드 없이 결제를 진행하시겠습니까?");

                        //확인 버튼 설정
                        dialogUtil.ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(intent);
                            }
                        });

                        // The close button's listener builds a new dialog from the builder and
                        // cancels that one.
                        dialogUtil.ab.setNegativeButton("닫기",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogUtil.ab.create().cancel();
                            }
                        });

                        //메시지 출력
                        dialogUtil.ab.show();
                    }

                });
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set falls through to the default back behaviour,
        // which finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "버튼을 한 번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so a first press at t=0 and a second at t=1.5s exits,
        // while a second at t=2.5s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }


    /**
     * 포커스가 있으면 키보드 내림
     */
    public void hideKeyboard() {
        // Uses the focused view's window token to close the keyboard; with nothing focused there
        // is no token, so the method does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
