// Stand-in for the Audience Network SDK, which no registry here serves: test devices are accepted
// and dropped, since no ad is ever fetched.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
