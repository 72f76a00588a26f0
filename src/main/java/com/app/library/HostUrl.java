/*
 * Holds the server base URL and the preferences file name as static fields, set once when the
 * class is first loaded.
 */
package com.app.library;

import com.Pelviza.BuildConfig;

/**
 * Where the app's server is and which preferences file it keeps its state in. The system
 * property "hostUrl" points apiUrl3 at another server (the replacement in stubs/ on this
 * machine, for runs and tests); without it the build's host is used. Paths are appended
 * directly, so the value ends with "/".
 */
public class HostUrl {
    /**
     * Setting the property after HostUrl is first used has no effect on apiUrl3.
     */
    public static String apiUrl3 = System.getProperty("hostUrl", BuildConfig.hostUrl);
    public static String prefName = BuildConfig.prefName;
}
