/*
 * Shows one transaction handed over from the list screen and lets the user cancel it by POSTing an
 * S0PGICOB06I001 request with the stored USER_ID and the transaction's pg_deal_numb. CancelAsync
 * runs the request off the UI thread and reduces the reply to 1 for cancelled, 2 for already
 * cancelled, or 0 for anything else. onPostExecute maps that to message code 1, 2 or 3 for
 * mHandler. Whatever the outcome, mHandler shows a dialog whose only button closes this screen.
 */
package com.garvelia.shinhansmartapp;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvelia.shinhansmartapp.dto.S0PGICOB06I001;
import com.garvelia.shinhansmartapp.dto.SelectResData;
import com.garvelia.shinhansmartapp.util.DialogUtil;
import com.garvelia.shinhansmartapp.util.SSLConnect;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

public class SelectDetailActivity extends AppCompatActivity {
    private TextView storeIdTxt, storeNameTxt, comNameTxt, cardNoTxt;
    private TextView amtTxt, approTxt, cancelTxt, ordNoTxt, ordNameTxt, memoTxt;
    private Button cancelBtn;

    /**
     * Deserialized from the resData extra put by SelectActivity; read in onCreate for display and
     * again by CancelData for the deal number.
     */
    SelectResData resData;
    DialogUtil dialogUtil;
    // 핸들러
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dialogUtil.progressDialog.dismiss();

            // Codes 1 and 2 get their own titles; 3 and any other value show the failure title.
            if(msg.what == 1)
                dialogUtil.ab.setTitle("거래취소완료");
            else if(msg.what == 2)
                dialogUtil.ab.setTitle("이미 취소된 거래내역");
            else
                dialogUtil.ab.setTitle("거래취소 실패");

            dialogUtil.ab.setMessage("이전 화면으로 돌아갑니다.");
            // Every outcome leads back to the previous screen through finish().
            dialogUtil.ab.setPositiveButton("이동", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialogUtil.ab.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_detail);

        // id 매칭
        storeIdTxt = findViewById(R.id.storeId_txt);
        storeNameTxt = findViewById(R.id.storeName_txt);
        comNameTxt = findViewById(R.id.comName_txt);
        cardNoTxt = findViewById(R.id.cardNo_txt);
        amtTxt = findViewById(R.id.amt_txt);
        approTxt = findViewById(R.id.approdate_txt);
        cancelTxt = findViewById(R.id.canceldate_txt);
        ordNoTxt = findViewById(R.id.ordNo_txt);
        ordNameTxt = findViewById(R.id.ordName_txt);
        memoTxt = findViewById(R.id.memo_txt);
        cancelBtn = findViewById(R.id.cancel_btn);

        resData = (SelectResData) getIntent().getSerializableExtra("resData");

        dialogUtil = new DialogUtil(this);

        // Store id and name come from Hawk rather than from the transaction.
        storeIdTxt.setText(Hawk.get("STORE_ID"));
        storeNameTxt.setText(Hawk.get("STORE_NAME"));
        comNameTxt.setText(resData.purc_name);
        cardNoTxt.setText(resData.card_numb);
        amtTxt.setText(resData.real_amt);
        approTxt.setText(resData.appr_date);
        cancelTxt.setText(resData.canc_date);
        ordNoTxt.setText(resData.order_numb);
        ordNameTxt.setText(resData.order_pers_name);
        memoTxt.setText(resData.order_prod_code);

        // resData 전달 받아오기 확인
        if(resData != null){
            Log.d("detail","resData : " + resData.pg_deal_numb);
        }

        // 거래취소 버튼 클릭 리스너
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a new task; the dialog stays up until mHandler dismisses it.
                dialogUtil.progressDialog.show(); // 프로그래스 다이얼로그 show
                new CancelAsync().execute();
            }
        });
    }

    // 거래취소 비동기
    public class CancelAsync extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return CancelData();
        }

        @Override
        protected void onPostExecute(Integer result) {
            Message msg = mHandler.obtainMessage();

            // Any code other than 1 or 2, including the 0 returned after an exception, becomes
            // message 3.
            if (result == 1) {
                // 성공
                msg.what=1;
                mHandler.sendMessage(msg);
            } else if(result == 2) {
                // 이미 취소된 내역
                msg.what=2;
                mHandler.sendMessage(msg);
            } else
            {
                // 실패
                msg.what=3;
                mHandler.sendMessage(msg);
            }
        }

        private Integer CancelData() {
            try {
                // 요청 객체생성 및 Header객체 set
                S0PGICOB06I001 request = new S0PGICOB06I001();
                request.getRqs_hdr().setTr_cd(request.getClass().getSimpleName());
                request.getRqs_hdr().setScrn_id("0000000000");
                request.getRqs_hdr().setNocer_tr_yn("N");
                request.getRqs_hdr().setRqs_trm_dscd("S");

                StringBuffer sb_message = new StringBuffer();

                // 요청 객체생성 및 Data객체 set
                request.getRqs_data().setPg_mrst_id(Hawk.get("USER_ID"));
                // The merchant id sent is the same USER_ID value that the list query used.
                request.getRqs_data().setPg_deal_numb(resData.pg_deal_numb);

                // rqs 객체 Json변환
                Gson gson = new GsonBuilder().serializeNulls().create();
                String requestJson = gson.toJson(request);
                Log.d("TAG", requestJson);

                // 거래취소 요청(Url post)
                SSLConnect ssl = new SSLConnect();
                String responseString = ssl.postHttpsWithJSON("https://pay-gateway.example/svcrf/" + request.getClass().getSimpleName(), requestJson);

                // 응답 JSON형식 String Json객체로 생성
                JSONObject jObject = new JSONObject(responseString);

                // 응답 data, header 가져오기
                JSONObject responseData = jObject.getJSONObject("rspd_data"); // response Data
                JSONObject responseHeader = jObject.getJSONObject("rspd_hdr"); // response Header

                Log.d("json","responseHeader : " + responseHeader.toString());
                Log.d("json","responseData : " + responseData.toString());

                // The outcome is decided from the leading text of message_2, not from the header's
                // rc.
                sb_message = new StringBuffer(responseData.getString("message_2"));
                Log.d("json", "sb_message.substring(0, 4) : " + sb_message.substring(0, 4));

                 // 취소 성공
                if (sb_message.substring(0, 4).equals("취소OK")) {
                    return 1;
                }
                else if (sb_message.substring(0, 5).equals("기취소거래")) {  // 이미 취소된 거래
                    return 2;
                } else {  // 취소 실패
                    return 0;
                }

            } catch (Exception e) {
                // Network, JSON and substring errors all end as 0, which shows the failure dialog.
                e.printStackTrace();
            }
            return 0;
        }
    }
}
