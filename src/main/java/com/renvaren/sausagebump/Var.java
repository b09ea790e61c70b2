/*
 * Holds the app-wide ad, analytics and billing key constants, with IsValid to test whether a key
 * string has been filled in.
 */
package com.renvaren.sausagebump;

public class Var {
    public final static String UnityAdsID = "YOUR_UNITY_ADS_GAME_ID";
    public static final String AdmobVideoId = "YOUR_ADMOB_VIDEO_UNIT_ID";
    public static final String FacebookVideoId = "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID";
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";


    public static String base64EncodedPublicKey = "XXXXXXXXXXXXXX";
    public static final String ADMOB_Banner = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String[] FBInterstitials = {
            "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_1",
            "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_2",
            "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID_3",
    };
    public static final String[] AdmobInterstitials = {
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1",
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2",
            "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3"
    };

    /**
     * Returns false for null, an empty string or the exact literal that base64EncodedPublicKey
     * starts with. Any other value counts as valid, including the other constants here.
     */
    public static boolean IsValid(String test){
        return !(test==null || test.equals("") || test.equals("XXXXXXXXXXXXXX") );
    }
}
