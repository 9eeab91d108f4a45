package com.garvelia.shinhansmartapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the tests do on a screen as its user would, and wait for. */
final class Screens {

    /** Runs the main looper until the condition holds; the app's requests run on their own threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** What a sign-in as the merchant leaves in Hawk for the other screens. */
    static void signIn(String merchant) {
        Hawk.put("USER_ID", merchant);
        Hawk.put("STORE_ID", merchant);
        Hawk.put("STORE_NAME", "한빛모터스");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the given toast. */
    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(toast()));
    }

    /** Waits for an alert dialog other than the progress dialog, and returns it. */
    static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        return dialog();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses one of the dialog's buttons (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
