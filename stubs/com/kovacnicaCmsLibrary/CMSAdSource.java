/*
 * Stand-in for the CMS ad library's ad source, which can't be had here. It returns the native
 * ads that the ad server sent: none until a caller (a test, or someone trying the app) adds some
 * to SENT.
 */
package com.kovacnicaCmsLibrary;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;

public class CMSAdSource {

    public static final ArrayList<CMSAd> SENT = new ArrayList<>();

    public static ArrayList<CMSAd> getNativeAds() {
        return new ArrayList<>(SENT);
    }
}
