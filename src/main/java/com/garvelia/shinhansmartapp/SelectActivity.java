/*
 * Shows a paged list of payment transactions between a chosen start day and the day the screen was
 * created, fetched by POSTing a JSON request built from S0PGIPTS01I001. The radio group only moves
 * startDay. A request is sent by the query button, which resets to page 0, or by next/prev, which
 * step page within maxPage. Each GetAsync reads startDay, today, page and the stored USER_ID on a
 * worker thread, fills its own row list and sets maxPage, then on the UI thread swaps arr and
 * signals mHandler, which builds a fresh SelectAdapter. Tapping a row passes that row's
 * SelectResData to SelectDetailActivity.
 */
package com.garvelia.shinhansmartapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvelia.shinhansmartapp.dto.S0PGIPTS01I001;
import com.garvelia.shinhansmartapp.dto.SelectResData;
import com.garvelia.shinhansmartapp.util.DialogUtil;
import com.garvelia.shinhansmartapp.util.SSLConnect;
import com.orhanobut.hawk.Hawk;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists transactions from startDay to today, 20 rows per page. arr holds the current page and is
 * shared with the adapter; the row click handler reads the adapter's list.
 */
public class SelectActivity extends AppCompatActivity {

    /**
     * Reset to the creation moment on each radio change before the offset is applied, so offsets
     * from repeated clicks never add up.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf;
    /**
     * Both hold yyyyMMdd strings and start equal, so until a radio change the query covers a
     * single day.
     */
    String today = "";
    String startDay = "";
    /**
     * Zero-based page index sent as last_inq_pag. maxPage stays 0 before the first successful
     * parse, so the next button then reports the last page.
     */
    int page = 0;
    int maxPage = 0;

    private ImageButton getBtn;
    private RecyclerView rv;
    private SelectAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private RadioGroup rg;
    private RadioButton radioBtn1, radioBtn2, radioBtn3, radioBtn4;
    private Button nextBtn, prevBtn;

    /**
     * Replaced on the UI thread by each GetAsync's own list once its request ends. The adapter
     * built in mHandler wraps the list current at that time.
     */
    ArrayList<SelectResData> arr = new ArrayList<>();

    DialogUtil dialogUtil;
    // 핸들러
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismissed on every result, including next/prev requests that never showed it.
            dialogUtil.progressDialog.dismiss();
            rv.setVisibility(View.VISIBLE);
            // 성공
            if(msg.what==0){
                // A new adapter is built per result instead of notifying the old one, because arr
                // now refers to a different list object.
                mAdapter = new SelectAdapter(arr);
            }
            // 실패
            else{
                // arr is the finished task's own list at this point, so clearing it drops any rows
                // parsed before the failure.
                arr.clear();
                mAdapter = new SelectAdapter(arr);
                Toast.makeText(getApplicationContext(), "조회 결과가 없습니다.", Toast.LENGTH_SHORT).show();
            }
            rv.setAdapter(mAdapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        // id 매칭
        getBtn = findViewById(R.id.get_btn);
        rv = findViewById(R.id.recyclerView);
        rg = findViewById(R.id.radioGr);
        nextBtn = findViewById(R.id.next_btn);
        prevBtn = findViewById(R.id.prev_btn);
        radioBtn1 = findViewById(R.id.radio_btn1);

        // 리싸이클러뷰 레이아웃 매니저
        layoutManager = new LinearLayoutManager(this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);

        // 그룹핑된 라디오버튼 기본 체크값 설정
        radioBtn1.setChecked(true);

        dialogUtil = new DialogUtil(this);

        // mDate is captured once here. Every later range counts back from this moment and today
        // never advances while the screen stays open.
        long now = System.currentTimeMillis();
        Date mDate = new Date(now);
        // SimpleDateFormat built from a pattern alone formats in the device's default locale and
        // time zone.
        sdf = new SimpleDateFormat("yyyyMMdd");
        today = sdf.format(mDate);
        startDay = sdf.format(mDate);
        Log.d("date","todayDate : " + today);
        Log.d("date","startDay : " + startDay);

        // 그룹핑된 라디오버튼 클릭 리스너
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Resetting first makes each option a fixed offset from mDate: radio_btn2 is 7
                // days back, radio_btn3 15, and any other checked id 30.
                calendar.setTime(mDate);
                Log.d("date","today : " + today);
                if(checkedId == R.id.radio_btn1){
                    calendar.add(Calendar.DATE, 0);
                }
                else if(checkedId == R.id.radio_btn2){
                    calendar.add(Calendar.DATE, -7);
                }
                else if(checkedId == R.id.radio_btn3){
                    calendar.add(Calendar.DATE, -15);
                }
                else{
                    calendar.add(Calendar.DATE, -30);
                }

                // Only startDay changes; nothing is fetched until the query button is pressed.
                startDay = sdf.format(calendar.getTime());
                Log.d("date","startDay : " + startDay);
            }
        });

        // 다음페이지 클릭 리스너
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With whl_cnt 45, maxPage is 3, so page stays within 0..2. page is incremented
                // before the task starts, so GetData sends the new value.
                if(page >= maxPage-1 ){
                    Toast.makeText(getApplicationContext(), "마지막 페이지입니다.", Toast.LENGTH_SHORT).show();
                }
                else{
                    page++;
                    new GetAsync().execute();
                }
                Log.d("page","page : " + page);
            }
        });

        // 이전페이지 클릭 리스너
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page is decremented before the task starts, and paging shows no progress dialog.
                if(page <= 0){
                    Toast.makeText(getApplicationContext(), "첫 페이지입니다.", Toast.LENGTH_SHORT).show();
                }
                else{
                    page--;
                    new GetAsync().execute();
                }
                Log.d("page","page : " + page);
            }
        });

        // 조회 버튼 클릭 리스너
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.progressDialog.show(); // 프로그래스 다이얼로그 show
                // Each new query returns to the first page. maxPage is then recomputed from the
                // response.
                page = 0;
                new GetAsync().execute();
            }
        });
    }

    // 리싸이클러뷰 아이템 뷰 홀더 클래스
    class SelectViewHolder extends RecyclerView.ViewHolder{
        private TextView stateTxt, numberTxt, ordNameTxt,amtTxt, approdateTxt;
        public SelectViewHolder(View view) {
            super(view);
            stateTxt = view.findViewById(R.id.state_txt);
            numberTxt = view.findViewById(R.id.number_txt);
            ordNameTxt = view.findViewById(R.id.ordName_txt);
            amtTxt = view.findViewById(R.id.amt_txt);
            approdateTxt = view.findViewById(R.id.approdate_txt);

            // 아이템 눌렀을때
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position indexes the list shown, which arr may already have replaced.
                    int pos = getAdapterPosition();
                    // NO_POSITION occurs while the adapter is being replaced; the click is ignored
                    // then.
                    if (pos == RecyclerView.NO_POSITION) return;
                        // SelectDetailActivity 화면으로 이동
                        Intent intent = new Intent(getApplicationContext(), SelectDetailActivity.class);
                        Bundle bundle = new Bundle();  // SelectResData객체 번들에 담아서 넘기기
                        // Reads the adapter's own list rather than arr, so the row matches what
                        // was drawn. The object travels as a Serializable under the key resData,
                        // which SelectDetailActivity reads back.
                        bundle.putSerializable("resData", mAdapter.list.get(pos));
                        intent.putExtras(bundle);
                        startActivity(intent);
                }
            });
        }
    }

    // 리싸이클러뷰 어댑터 클래스
    class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {
        /**
         * Held by reference. mHandler's failure branch clears this same list object after it is
         * wrapped.
         */
        public ArrayList<SelectResData> list;

        public SelectAdapter(ArrayList<SelectResData> list) {
            this.list = list;
        }

        @Override
        public SelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_view, viewGroup, false);
            return new SelectViewHolder(view);
        }

        // 리스트 사이즈 반환
        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public void onBindViewHolder(SelectViewHolder viewHolder, int pos) {
            String stateStr = list.get(pos).auth_type;
            viewHolder.stateTxt.setText(stateStr);

            // Only the exact string 승인 is drawn blue; any other auth_type is red.
            if(stateStr.equals("승인"))
                viewHolder.stateTxt.setTextColor(getResources().getColor(R.color.colorBlue));
            else
                viewHolder.stateTxt.setTextColor(getResources().getColor(R.color.colorRed));

            viewHolder.numberTxt.setText(list.get(pos).pg_deal_numb); // 거래번호
            viewHolder.ordNameTxt.setText(list.get(pos).order_pers_name); // 주문자명
            viewHolder.amtTxt.setText(list.get(pos).real_amt); // 거래금액

            // 승인 시간 없으면 취소 시간
            if(list.get(pos).appr_date.equals(""))
                viewHolder.approdateTxt.setText(list.get(pos).canc_date); // 취소 시간
            else
                viewHolder.approdateTxt.setText(list.get(pos).appr_date); // 승인 시간
        }
    }

    // 거래내역 조회 요청 비동기
    public class GetAsync extends AsyncTask<Void, Void, Boolean> {
        // This request's rows, filled off the UI thread so the list shown is never touched there.
        ArrayList<SelectResData> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 백그라운드
        @Override
        protected Boolean doInBackground(Void... voids) {
            // Runs off the UI thread. It writes rows and maxPage, which the UI thread reads
            // afterwards.
            return GetData();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Message msg = mHandler.obtainMessage();
            // arr is replaced even on failure, so the handler's failure branch clears this task's
            // list and not a list filled by another task.
            arr = rows;

            if (result) {
                // 성공
                msg.what=0;
                mHandler.sendMessage(msg);
            } else {
                // 실패
                msg.what=1;
                mHandler.sendMessage(msg);
            }
        }

        // 거래내역 조회 요청
        public Boolean GetData(){
            try {
                // 요청 객체생성 및 Hearder객체 set
                S0PGIPTS01I001 request = new S0PGIPTS01I001();
                // tr_cd and the request URL both use the DTO's simple class name, so the class
                // name decides the endpoint.
                request.getRqs_hdr().setTr_cd(request.getClass().getSimpleName());
                request.getRqs_hdr().setScrn_id("pgipts01m0");
                request.getRqs_hdr().setNocer_tr_yn("N");
                request.getRqs_hdr().setRqs_trm_dscd("S");

                // 요청 객체생성 및 Data객체 set
                request.getRqs_data().setUsr_id(Hawk.get("USER_ID"));
                request.getRqs_data().setTr_dt_1(startDay);
                request.getRqs_data().setTr_dt_2(today);
                request.getRqs_data().setLast_inq_pag(Integer.toString(page));

                // 요청 객체 Json변환
                Gson gson = new GsonBuilder().serializeNulls().create();
                String requestJson = gson.toJson(request);
                Log.d("TAG", requestJson);

                // 거래내역 조회 요청 Url post
                SSLConnect ssl = new SSLConnect();
                // The returned string is parsed directly as a JSON object below, so a non-JSON
                // body throws and GetData returns false.
                String responseString = ssl.postHttpsWithJSON("https://pay-gateway.example/svcrf/" + request.getClass().getSimpleName(), requestJson);

                // 리턴 받은 응답 JSON형식 String Json객체로 생성
                JSONObject jObject = new JSONObject(responseString);
                Log.d("TAG",jObject.toString());

                // 응답 header, data 가져오기
                JSONObject responseData = jObject.getJSONObject("rspd_data"); // response Data
                Log.d("TAG", "responseData : " + responseData);
                JSONObject responseHeader = jObject.getJSONObject("rspd_hdr"); // response Header
                Log.d("TAG", "responseHeader : " + responseHeader);

                JSONArray jsonArr = responseData.getJSONArray("sub01"); // sub01 배열
                // whl_cnt arrives as a string and counts rows across all pages. A non-numeric
                // value throws and yields false.
                int wholeCount = Integer.parseInt(responseData.getString("whl_cnt")); // 전체 건수 받아오기
                // Reading index 0 throws for an empty sub01, so a query with no rows ends in the
                // catch below and reaches mHandler as a failure with the no-results toast.
                Log.d("TAG","name : " + jsonArr.get(0));

                // 페이징 처리 (페이지당 20건)
                if (wholeCount < 20)
                    maxPage = 1;
                else {
                    if (wholeCount / 20 != 0) {
                        maxPage = wholeCount / 20;
                        if (wholeCount % 20 != 0)
                            maxPage += 1;

                    } else {
                        maxPage = wholeCount / 20;
                    }
                }
                // maxPage is set before rc is checked, so a response with a non-zero rc still
                // changes it.
                Log.d("page","maxPage : " + maxPage);

                // 배열 변수 arr로 값 받아오기
                Log.d("arr", "jsonArr : " + jsonArr.toString());
                Log.d("arr", "jsonArr.get(0) : " + jsonArr.get(0).toString());
                // rows is created per task, so this clear only matters if GetData runs twice on
                // one instance.
                rows.clear();
                for (int i = 0; i < jsonArr.length(); i++) {
                    // getString throws when a key is missing, which fails the whole page rather
                    // than skipping the row.
                    JSONObject object = (JSONObject) jsonArr.get(i);
                    SelectResData data = new SelectResData();
                    data.pg_deal_numb = object.getString("pg_deal_numb");
                    data.on_off_sele = object.getString("on_off_sele");
                    data.appr_date = object.getString("appr_date");
                    data.canc_date = object.getString("canc_date");
                    data.inte_sele = object.getString("inte_sele");
                    data.allo_mont_numb = object.getString("allo_mont_numb");
                    data.card_numb = object.getString("card_numb");
                    data.real_amt = object.getString("real_amt");
                    data.purc_name = object.getString("purc_name");
                    data.make_name = object.getString("make_name");
                    data.m_money_code = object.getString("m_money_code");
                    data.order_numb = object.getString("order_numb");
                    data.order_pers_name = object.getString("order_pers_name");
                    data.order_prod_code = object.getString("order_prod_code");
                    data.auth_type = object.getString("auth_type");

                    rows.add(data);
                }
                Log.d("arr", "arr.size : " + rows.size());
                Log.d("arr", "arr.get(0).order_prod_code : " + rows.get(0).order_prod_code);
                Log.d("arr", "arr.get(0).order_numb : " + rows.get(0).order_numb);
                Log.d("arr", "arr.get(0).order_pers_name : " + rows.get(0).order_pers_name);
                // Fields may arrive URL-encoded. Decoding happens only for logging, and the
                // adapter shows the raw values. A malformed escape is logged and the page kept.
                try {
                    Log.d("arr", "arr.get(0).order_prod_code : " + URLDecoder.decode(rows.get(0).order_prod_code, "UTF-8"));
                    Log.d("arr", "arr.get(0).order_numb : " + URLDecoder.decode(rows.get(0).order_numb, "UTF-8"));
                    Log.d("arr", "arr.get(0).order_pers_name : " + URLDecoder.decode(rows.get(0).order_pers_name, "UTF-8"));
                } catch (IllegalArgumentException e) {
                    Log.d("arr", "not URL-encoded : " + e.getMessage());
                }

                // 응답 결과 코드
                String rc = responseHeader.getString("rc");
                // rc "0"이면 성공
                if (rc.equals("0")) {
                    return true;
                } else{ // rc "0"이 아니면 실패
                    // rows is already refilled at this point. The failure path in mHandler clears
                    // it once it is arr.
                    return false;
                }
            } catch (Exception e) {
                // Network, JSON, parse and index errors all land here and fall through to false.
                e.printStackTrace();
            }
            return false;
        }
    }
}
