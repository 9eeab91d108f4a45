package com.garvelia.shinhansmartapp.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign-in values kept in the "USERINFO" preferences are stored encrypted: Base64 of a 12-byte
 * IV followed by the AES/GCM cipher text, under a 128-bit key made from the SHA-256 of the app's
 * package name.
 */
public class EncDec {

    public static String decrypt(Context context, String stored) {
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"),
                    new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A value that does not decrypt counts as nothing saved.
            return "";
        }
    }
}
