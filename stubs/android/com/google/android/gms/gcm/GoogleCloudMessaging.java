// Stand-in for Google Cloud Messaging's client: only its token scope is used (tokens come from the InstanceID stand-in).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
