package com.lemon.instawizard.ui.home;

import androidx.fragment.app.Fragment;

/**
 * Holds the signed-in user's account values that the profile listener fills in and its screens read.
 */
public class HomeFragment extends Fragment {
    public static int status;
    public static int myCredits;
    public static int iAmRefferedBy;
    public static int myReferralCode;
}
