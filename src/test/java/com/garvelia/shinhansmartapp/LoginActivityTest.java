package com.garvelia.shinhansmartapp;

import static com.garvelia.shinhansmartapp.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signsInAndOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(login, R.id.id));
        assertEquals("", text(login, R.id.pw));

        type(login, R.id.id, "store01");
        type(login, R.id.pw, "pass1234");
        click(login, R.id.loginBtn);
        AlertDialog done = awaitDialog();
        assertEquals("로그인 되었습니다", message(done));
        assertEquals("store01", Hawk.get("STORE_ID"));
        assertEquals("한빛모터스", Hawk.get("STORE_NAME"));
        assertEquals("HB001", Hawk.get("USR_ORCD"));
        press(done, DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
