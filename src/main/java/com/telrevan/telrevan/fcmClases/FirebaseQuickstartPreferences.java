/*
 * Holds two public string constants that other classes share by static reference.
 */
package com.telrevan.telrevan.fcmClases;

public class FirebaseQuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
