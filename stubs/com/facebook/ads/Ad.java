// Stand-in for the Audience Network SDK: an ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
