/*
 * Drives the login screen on Robolectric through typing and clicks, using the Screens helpers to
 * wait for answers that arrive from other threads. The tests cover restoring a sign-in saved
 * encrypted in the USERINFO preferences, a successful sign-in and what it leaves in Hawk, the
 * refusals of an empty, wrong or repeated sign-in, the auto-login switch under each biometric
 * state, auto-login at start-up, and what back and destroy do to the app and the view tree.
 */
package com.garvelia.shinhansmartapp;

import static com.garvelia.shinhansmartapp.Screens.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowProcess;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its views
     * can be clicked at once.
     */
    static LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** What a saved sign-in looks like in the "USERINFO" preferences. */
    static String saved(String text) throws Exception {
        // Uses the same key EncDec.decrypt derives, the first 16 bytes of the SHA-256 of the
        // package name, with the package name written out here.
        byte[] key = MessageDigest.getInstance("SHA-256").digest("com.garvelia.shinhansmartapp".getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A fresh 12-byte array serves as the IV. decrypt takes whatever 12 bytes lead the stored
        // value as its IV.
        byte[] iv = new byte[12];
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(UTF_8));
        // Lays out the IV followed by the cipher text, which ends in the 16-byte GCM tag. copyOf
        // pads the IV with zeros to the full length and arraycopy fills the tail. For "store01"
        // that is 12 + 7 + 16 = 35 bytes before Base64.
        byte[] stored = Arrays.copyOf(iv, 12 + sealed.length);
        System.arraycopy(sealed, 0, stored, 12, sealed.length);
        return Base64.getEncoder().encodeToString(stored);
    }

    @Test
    public void startsOnTheLoginScreenWithTheSavedSignInIfAny() throws Exception {
        // With nothing saved, both fields start empty.
        LoginActivity login = start();
        assertEquals("", text(login, R.id.id));
        assertEquals("", text(login, R.id.pw));

        // commit writes synchronously, so the screen started next reads both values.
        RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
                .putString("USERID", saved("store01")).putString("PASSWD", saved("pass1234")).commit();
        login = start();
        assertEquals("store01", text(login, R.id.id));
        assertEquals("pass1234", text(login, R.id.pw));
    }

    @Test
    public void signsInAndOpensTheMainScreen() throws Exception {
        LoginActivity login = start();
        type(login, R.id.id, "store01");
        type(login, R.id.pw, "pass1234");
        // The sign-in request runs off the main thread, and awaitDialog idles the looper until the
        // answer's dialog shows.
        click(login, R.id.loginBtn);
        AlertDialog done = awaitDialog();
        assertEquals("로그인 되었습니다", message(done));
        // The checks that follow cover what a successful sign-in stores in Hawk for later screens:
        // store id and name, the typed id and password, and four account values. AUTO_LOGIN stays
        // unset because the switch was never turned on.
        assertEquals("store01", Hawk.get("STORE_ID"));
        assertEquals("한빛모터스", Hawk.get("STORE_NAME"));
        assertEquals("store01", Hawk.get("USER_ID"));
        assertEquals("pass1234", Hawk.get("USER_PW"));
        assertEquals("0", Hawk.get("ID_LCK"));
        assertEquals("N", Hawk.get("TMP_PWD"));
        assertEquals("HB001", Hawk.get("USR_ORCD"));
        assertEquals("01", Hawk.get("USR_TPCD"));
        assertFalse(Hawk.contains("AUTO_LOGIN"));
        // The main screen starts, and login finishes, when the dialog's positive button is
        // pressed.
        press(done, DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAnIncompleteOrWrongSignInAndASecondClick() throws Exception {
        LoginActivity login = start();
        // The empty id is reported before the empty password, each with its own toast.
        click(login, R.id.loginBtn);
        assertEquals("아이디를 입력해주세요..", toast());
        type(login, R.id.id, "store01");
        click(login, R.id.loginBtn);
        assertEquals("패스워드를 입력해주세요.", toast());

        type(login, R.id.pw, "wrong");
        // The second click comes while the first request is still running and gets the in-progress
        // toast. The wrong password then fails and leaves no USER_ID in Hawk.
        click(login, R.id.loginBtn);
        click(login, R.id.loginBtn);
        assertEquals("로그인 진행중입니다.", toast());
        awaitToast("로그인에 실패했습니다.\n다시 시도해주시기 바랍니다.");
        assertFalse(Hawk.contains("USER_ID"));
    }

    @Test
    public void theAutoLoginSwitchChecksTheBiometrics() throws Exception {
        LoginActivity login = start();
        SwitchCompat autoLogin = login.findViewById(R.id.auto_login_switch);
        ShadowBiometricManager biometrics = Shadow.extract(login.getSystemService(BiometricManager.class));

        // With no biometrics enrolled, turning the switch on offers a dialog whose positive button
        // opens the system settings.
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        autoLogin.setChecked(true);
        AlertDialog offer = awaitDialog();
        assertEquals("자동로그인", title(offer));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        // Turning the switch off and on again offers the dialog anew, and its negative button
        // turns the switch back off.
        autoLogin.setChecked(false);
        autoLogin.setChecked(true);
        press(awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(autoLogin.isChecked());

        // 0 is BiometricManager.BIOMETRIC_SUCCESS, so turning the switch on only asks, with a
        // toast, for a fingerprint.
        biometrics.setAuthenticatorType(0);
        autoLogin.setChecked(true);
        awaitToast("자동로그인 기능 사용시 지문인식을 해야합니다.");

        autoLogin.setChecked(false);
        // When the device cannot authenticate, turning the switch on shows no new dialog and no
        // further toast. The latest dialog stays the same object and the toast count stays at 1.
        biometrics.setCanAuthenticate(false);
        AlertDialog before = dialog();
        autoLogin.setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(before, dialog());
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void autoLoginAsksForBiometricsAtStartAndSignsIn() throws Exception {
        // With auto-login on and credentials in Hawk, start-up opens a biometric prompt, and a
        // successful prompt signs in with the stored id and password.
        Hawk.put("AUTO_LOGIN", true);
        Hawk.put("USER_ID", "store01");
        Hawk.put("USER_PW", "pass1234");
        start();
        await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("로그인 되었습니다", message(awaitDialog()));
        assertEquals("store01", Hawk.get("STORE_ID"));
    }

    @Test
    public void aBiometricErrorTurnsAutoLoginOff() throws Exception {
        Hawk.put("AUTO_LOGIN", true);
        start();
        await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A lockout error from the prompt shows a failure toast and stores false under AUTO_LOGIN.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        awaitToast("지문인증에 실패했습니다.");
        assertEquals(false, Hawk.get("AUTO_LOGIN"));
    }

    @Test
    public void backEndsTheAppAndLeavingReleasesTheScreen() {
        // The button is looked up before destroy, because destroy empties the view tree.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        View loginBtn = controller.get().findViewById(R.id.loginBtn);
        // Back kills the app's process instead of only finishing the activity.
        controller.get().onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // After destroy, the button has lost its click listener and background and the decor view
        // has no children, as the following checks require.
        controller.pause().stop().destroy();
        assertFalse(loginBtn.hasOnClickListeners());
        assertNull(loginBtn.getBackground());
        assertEquals(0, ((ViewGroup) controller.get().getWindow().getDecorView()).getChildCount());
    }
}
