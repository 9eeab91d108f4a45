/*
 * Signs a user in against a remote login service, either with the typed ID and password or, once
 * auto login has been saved, through a fingerprint prompt that falls back to stored credentials.
 * onCreate restores the saved fields and, if the Hawk AUTO_LOGIN flag is set, calls
 * checkBiometric, whose prompt success starts LoginAsync; the login button starts the same task
 * after local checks. LoginAsync runs login and loginTask off the main thread, loginTask posts the
 * JSON request and writes the user data into Hawk, and onPostExecute passes the outcome to
 * mHandler as message 0 or 1. The shared loginClick flag blocks a second request while one is
 * running.
 */
package com.garvelia.shinhansmartapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvelia.shinhansmartapp.dto.S0ATHCOB01U001;
import com.garvelia.shinhansmartapp.util.DialogUtil;
import com.garvelia.shinhansmartapp.util.EncDec;
import com.garvelia.shinhansmartapp.util.RecycleUtils;
import com.garvelia.shinhansmartapp.util.SSLConnect;
import com.orhanobut.hawk.Hawk;

import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Private "USERINFO" preferences, only read here to fill the ID and password fields on start.
     */
    SharedPreferences pref;
    private EditText userId;
    private EditText passwd;
    SwitchCompat autoLogin;
    String userIdVal;
    String passwdVal;
    ImageButton loginBtn;
    Button joinBtn;
    TextView findBtn;
    String storeId, storeName;
    String token;
    String ID, PWD;
    CheckBox alarmOn;
    AlertDialog.Builder builder;
    /**
     * Set by the login button before LoginAsync starts and cleared when the task ends, so repeated
     * taps meanwhile only show a toast.
     */
    boolean loginClick = false;
    DialogUtil dialogUtil;
    /**
     * Copy of the persisted AUTO_LOGIN flag; when true, the login path can fall back to the
     * credentials Hawk holds from the last successful login.
     */
    Boolean auto = false;
    private CookieManager cookieManager;

    BiometricManager biometricManager;

    /**
     * Created during construction on the main thread, so runnables posted to it run on that
     * thread.
     */
    private Handler mHandler1 = new Handler();

    // Runs biometric callbacks on the main thread
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mHandler1.post(runnable);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Cookie syncing started here is stopped again in onDestroy.
        CookieSyncManager.createInstance(this);
        cookieManager = CookieManager.getInstance();
        CookieSyncManager.getInstance().startSync();

        biometricManager = BiometricManager.from(getApplicationContext());

        pref = getSharedPreferences("USERINFO", Activity.MODE_PRIVATE);

        builder = new AlertDialog.Builder(this);

        userId = findViewById(R.id.id);
        passwd = findViewById(R.id.pw);
        loginBtn = findViewById(R.id.loginBtn);
        //자동로그인여부 체크버튼
        autoLogin = findViewById(R.id.auto_login_switch);

        // Saved values are kept encrypted and shown only after passing through EncDec.decrypt.
        userId.setText(EncDec.decrypt(this, pref.getString("USERID", "")));
        passwd.setText(EncDec.decrypt(this, pref.getString("PASSWD", "")));

        dialogUtil = new DialogUtil(this);

        // Defaults to false when no flag has been saved; with true, checkBiometric may open the
        // fingerprint prompt straight away.
        auto = Hawk.get("AUTO_LOGIN", false);
        Log.d("TAG", "auto : " + auto);
        checkBiometric(auto);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userIdVal = userId.getText().toString();
                passwdVal = passwd.getText().toString();

                // Checks run in order, so an empty ID is reported before an empty password;
                // whitespace-only input passes here and is caught later in login().
                if (userIdVal.equals("")) {
                    Toast.makeText(getApplicationContext(), "아이디를 입력해주세요..", Toast.LENGTH_SHORT).show();
                } else if (passwdVal.equals("")) {
                    Toast.makeText(getApplicationContext(), "패스워드를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    if (loginClick) {
                        Toast.makeText(getApplicationContext(), "로그인 진행중입니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before the task starts; login() clears it on its fall-through paths and
                    // onPostExecute clears it after every run.
                    loginClick = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog stays up until mHandler dismisses it once the
                            // task has finished.
                            dialogUtil.progressDialog.show();
                        }
                    });
                    new LoginAsync().execute();
                }
            }
        });

//비밀번호 가리기
        passwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //생체인식
        autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch on is handled; turning it off leaves the saved
                // AUTO_LOGIN flag unchanged.
                if (isChecked) {
                    int biometricCheck = biometricManager.canAuthenticate();
                    // Devices without biometric hardware skip all prompting and the switch simply
                    // stays on.
                    if (biometricCheck != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int biometricCheck = biometricManager.canAuthenticate();
                                // With hardware but no enrolled fingerprint, the dialog offers to
                                // open system settings, and declining unchecks the switch again.
                                if (biometricCheck == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                                    dialogUtil.ab.setTitle("자동로그인");
                                    dialogUtil.ab.setMessage("자동로그인 설정 시, 지문인증을해야합니다. " +
                                            "설정창으로 이동하시겠습니까?");
                                    dialogUtil.ab.setPositiveButton("이동", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                            startActivityForResult(intent, 0);
                                        }
                                    });
                                    dialogUtil.ab.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            autoLogin.setChecked(false);
                                            dialogUtil.ab.create().cancel();
                                        }
                                    });
                                    dialogUtil.ab.show();
                                } else if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                                    Toast.makeText(getApplicationContext(), "자동로그인 기능 사용시 지문인식을 해야합니다.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The process is killed before the default back handling, so pressing back here exits the
        // whole app rather than only closing this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        if (CookieSyncManager.getInstance() != null) {
            CookieSyncManager.getInstance().stopSync();
        }
        // Dismissing here keeps a still-showing progress dialog from outliving the activity when
        // it is destroyed during a login.
        if (dialogUtil.progressDialog != null) {
            dialogUtil.progressDialog.dismiss();
        }
    }

    /**
     * Performs the network login off the main thread and hands a success flag to onPostExecute.
     */
    private class LoginAsync extends AsyncTask<Void, Void, Boolean> {

        public LoginAsync() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            userIdVal = userId.getText().toString();
            passwdVal = passwd.getText().toString();

            // With auto login on, the stored credentials replace the typed ones here; login() then
            // makes its own choice from the fields again.
            if (auto) {
                userIdVal = Hawk.get("USER_ID");
                passwdVal = Hawk.get("USER_PW");
            }
            Log.d("TAG", "userIdVal : " + userIdVal);
            return login();
        }

        /**
         * Returns loginTask's result whenever a request is sent; every other path falls through to
         * the end, clears loginClick and returns false.
         */
        public Boolean login() {
            // Blocks the request when the switch is on and the device has biometric hardware that
            // is not ready, for example with no fingerprint enrolled.
            if (autoLogin.isChecked()
                    && biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    && biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "지문을 등록해주세요", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    userIdVal = userId.getText().toString();
                    passwdVal = passwd.getText().toString();

                    // Example: ID "abc" with password "   " counts as blank, so with auto off only
                    // a toast appears and nothing is sent, while with auto on the Hawk credentials
                    // are sent instead.
                    if (userIdVal.trim().equals("") || passwdVal.trim().equals("")) {
                        if (auto) {
                            userIdVal = Hawk.get("USER_ID");
                            passwdVal = Hawk.get("USER_PW");
                            return loginTask(userIdVal, passwdVal);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("TAG", "login check id, pwd");
                                    Toast.makeText(getApplicationContext(), "아이디 비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        return loginTask(userIdVal, passwdVal);
                    }
                } catch (Exception e) {
                    // Any exception from this block shows the server-failure dialog, and
                    // confirming it finishes the activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("TAG", "check server");
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle("확인");
                            builder.setMessage("서버연결에 실패했습니다.");
                            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    });
                }
            }
            loginClick = false;
            Log.d("TAG", "loginClick: " + loginClick);
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // Message 0 means success and 1 failure; mHandler handles it on the main thread and
            // dismisses the progress dialog in both cases.
            Message msg = mHandler.obtainMessage();
            if (result) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            mHandler.sendMessage(msg);
            // Reset after every task, which also covers the paths where login() returned
            // loginTask's result without clearing the flag.
            loginClick = false;
        }
    }
    /**
     * Sends one login request and returns true only when the response header's rc is "0"; a
     * network error, a non-JSON reply or a missing key is caught, logged, and gives false.
     */
    private boolean loginTask(String userID, String passwd) {
        try {
            S0ATHCOB01U001 dto = new S0ATHCOB01U001();
            // Both the transaction code and the endpoint path come from the DTO's simple class
            // name, so renaming that class changes what is sent and where.
            dto.getRqs_hdr().setTr_cd(dto.getClass().getSimpleName());
            dto.getRqs_hdr().setScrn_id("athcob01m0");
            dto.getRqs_data().setUsr_id(userID);
            dto.getRqs_data().setUsr_pwd(passwd);

            //gson
            Gson gson = new GsonBuilder().serializeNulls().create();
            String Jsondata = gson.toJson(dto);

            String url = "https://login.example/svcrf/" + dto.getClass().getSimpleName();
            SSLConnect sslConnect = new SSLConnect();
            // The reply must be a JSON object string; anything else throws and ends in the catch
            // below.
            JSONObject jObject = new JSONObject(sslConnect.postHttpsWithJSON(url, Jsondata));
            Log.d("TAG", jObject.toString());

            JSONObject responseData = jObject.getJSONObject("rspd_data");
            JSONObject responseHeader = jObject.getJSONObject("rspd_hdr");
            Log.d("TAG", "responseHeader" + responseHeader.toString());
            Log.d("TAG", "responseData" + responseData.toString());
            storeId = responseData.getString("usr_id");
            storeName = responseData.getString("usr_nm"); //merchantname
            // Store ID and name are saved before rc is checked, so a reply carrying an error code
            // still overwrites them when these keys are present.
            Hawk.put("STORE_ID", storeId);
            Hawk.put("STORE_NAME", storeName);

            if (responseHeader.getString("rc").equals("0")) {
                // Credentials are saved only after a successful login, and the auto-login paths
                // read them back from here.
                Hawk.put("USER_ID", userID);
                Hawk.put("USER_PW", passwd);
                // This is the only place AUTO_LOGIN becomes true; only a fingerprint error in
                // showBiometricPrompt turns it off again.
                if (autoLogin.isChecked() || auto) {
                    Hawk.put("AUTO_LOGIN", true);
                }
                Hawk.put("USR_NM",  responseData.getString("usr_nm"));
                if (responseData.getString("usr_id_lck_dscd") != null) {
                    Hawk.put("ID_LCK", responseData.getString("usr_id_lck_dscd").trim());
                }
                if (responseData.getString("tmp_pwd_us_yn") != null) {
                    Hawk.put("TMP_PWD", responseData.getString("tmp_pwd_us_yn").trim());
                }
                // Only the first sub02 entry whose kfm_sys_cd is KST01 is used and the loop stops
                // there; without such an entry USR_ORCD and USR_TPCD keep their earlier values.
                JSONArray usr_sysay = responseData.getJSONArray("sub02");
                for (int j = 0; j < usr_sysay.length(); j++) {
                    JSONObject object = usr_sysay.getJSONObject(j);
                    String vKfm_sys_cd = object.getString("kfm_sys_cd");

                    if (vKfm_sys_cd.equals("KST01")) {
                        // A blank usr_orcd_1 is skipped, so a previously saved USR_ORCD is not
                        // replaced with an empty value.
                        if (object.getString("usr_orcd_1") != null && object.getString("usr_orcd_1").trim().length() > 0) {
                            Hawk.put("USR_ORCD", object.getString("usr_orcd_1"));
                        }
                        if (object.getString("usr_tpcd") != null) {
                            Hawk.put("USR_TPCD", object.getString("usr_tpcd").trim());
                        }
                        break;
                    }
                }

                return true;

            }

        } catch (Exception e) {
            Log.e(getClass().getName(), e.toString());
        }
        return false;
    }

    /**
     * Receives the task result on the main thread; on success MainActivity opens only after the
     * user confirms the dialog, and this activity then finishes.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogUtil.progressDialog.dismiss();
            if (msg.what == 0) {
                Log.d("TAG", "Login success!");
                dialogUtil.ab.setTitle("확인");
                dialogUtil.ab.setMessage("로그인 되었습니다");
                dialogUtil.ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                });
                dialogUtil.ab.show();
            } else {
                Toast.makeText(getApplicationContext(), "로그인에 실패했습니다.\n다시 시도해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Does nothing unless setFlag is true; only BIOMETRIC_SUCCESS opens the prompt, the listed
     * error codes just log, and the user then has to log in by hand.
     */
    public void checkBiometric(Boolean setFlag) {
        if(setFlag){
            BiometricManager biometricManager = BiometricManager.from(this);
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log.d("BiometricManager", "App can authenticate using biometrics.");
                    showBiometricPrompt();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Log.e("BiometricManager", "No biometric features available on this device.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Log.e("BiometricManager", "Biometric features are currently unavailable.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Log.e("BiometricManager", "The user hasn't associated any biometric credentials with their account.");
                    break;
            }
        }
    }

    /**
     * Builds the fingerprint prompt, whose callbacks run through executor on the main thread, and
     * shows it immediately with authenticate.
     */
    private void showBiometricPrompt() {
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("예시앱\n" + "지문인식")
                .setNegativeButtonText("취소")
                .build();

        BiometricPrompt biometricPrompt = new BiometricPrompt(this,
                executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                Toast.makeText(getApplicationContext(), "지문인증에 실패했습니다.", Toast.LENGTH_SHORT).show();
                Hawk.put("AUTO_LOGIN",false);
                auto = Hawk.get("AUTO_LOGIN");
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // On success LoginAsync starts with auto still true, so blank fields fall back to
                // the stored credentials.
                new LoginAsync().execute();
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching fingerprint only shows a toast; the prompt stays open for another
                // try.
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(), "다시 시도해주시기바랍니다.", Toast.LENGTH_SHORT).show();
            }
        });
        biometricPrompt.authenticate(promptInfo);
    }
}
