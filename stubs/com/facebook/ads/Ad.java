// Plain stand-in for Facebook Audience Network: the common type of its ads (the app calls no member).
package com.facebook.ads;

public interface Ad {
}
