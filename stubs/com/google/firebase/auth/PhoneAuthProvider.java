// Stand-in for Firebase phone auth (a sign-in service): what VerifyCode calls.
package com.google.firebase.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    static final Map<String, String> SENT_CODES = new ConcurrentHashMap<>();

    /** What the service does when it texts smsCode for verificationId. */
    public static void codeSent(String verificationId, String smsCode) {
        SENT_CODES.put(verificationId, smsCode);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }
}
