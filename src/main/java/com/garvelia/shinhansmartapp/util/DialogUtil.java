package com.garvelia.shinhansmartapp.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The dialogs a screen shares: a progress dialog shown while a request runs, and one builder for
 * its alert dialogs.
 */
public class DialogUtil {

    public ProgressDialog progressDialog;
    public AlertDialog.Builder ab;

    public DialogUtil(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("잠시만 기다려주세요.");
        progressDialog.setCancelable(false);
        ab = new AlertDialog.Builder(context);
    }
}
