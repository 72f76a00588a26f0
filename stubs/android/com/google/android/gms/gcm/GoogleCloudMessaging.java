package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GCM client (play-services-gcm is not served here, and the
 * push service is not rebuilt). register answers as the real client does when no push service
 * can be reached: with an IOException, so no made-up registration id is ever sent.
 */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        // Always throws; the real client returns a registration id when it can.
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
