/*
 * Shows the signed-in user's profile screen: account tier, credits, renewal state and app version,
 * plus buttons that open other activities or sign out. onCreateView draws the renewal row from the
 * static status, cancel_at_period_end and endsOn, wires the click handlers, and then calls
 * initText. initText fills the labels from HomeFragment.status and ends by calling
 * addCreditsListener. That listener watches the user's node under BATCH/BATCH_KING_USERS in
 * Firebase, copies credits, status and referral numbers into static fields, and refreshes the
 * credits text here and in FloatingService's overlay when that service runs. onDestroyView removes
 * the listener, so the subscription lasts only as long as the view.
 */
package com.lemon.instawizard.ui.profile;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lemon.instawizard.CheckoutActivity;
import com.lemon.instawizard.FloatingService;
import com.lemon.instawizard.UniqueFunctions;
import com.lemon.instawizard.R;
import com.lemon.instawizard.databinding.FragmentProfileBinding;
import com.lemon.instawizard.login.signinclass;
import com.lemon.instawizard.logs;
import com.lemon.instawizard.stripe_webview_subscription;
import com.lemon.instawizard.transparent_deleteall;
import com.lemon.instawizard.transparent_showprofile;
import com.lemon.instawizard.ui.charts.ChartsViewModel;
import com.lemon.instawizard.ui.home.HomeFragment;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so billing results arrive through onPurchasesUpdated.
 */
public class profileFragment extends Fragment implements PurchasesUpdatedListener {

    private ChartsViewModel chartsViewModel;
    private FragmentProfileBinding binding;

    private FirebaseAuth mAuth;
    private DatabaseReference mReference;

    BillingClient billingClient;

    View root;
    TextView textView59,creditsText;
    TextView textViewAccount;

    public static int myCredits;
    /**
     * Static, so the value outlives this fragment; the credits listener writes it, and
     * onCreateView reads it with cancel_at_period_end and endsOn to draw the renewal row.
     */
    public static int status;
    public static boolean cancel_at_period_end;
    public static String endsOn = "";
    public static boolean subActive;

    TextView myEmailLogin;



    /**
     * Points at the user's node once addCreditsListener has run; onDestroyView detaches
     * postListener from it.
     */
    public DatabaseReference mPostReference;
    /**
     * At most one listener is attached here at a time, because addCreditsListener removes the
     * previous one before it creates a new one.
     */
    ValueEventListener postListener;


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();
        mReference = FirebaseDatabase.getInstance().getReference();

        mPostReference = FirebaseDatabase.getInstance().getReference();

        chartsViewModel = new ViewModelProvider(this).get(ChartsViewModel.class);
        binding = FragmentProfileBinding.inflate(inflater, container, false);

        root = binding.getRoot();




        Log.i("NEVIX_PROF", endsOn);
        TextView dateRenewal = root.findViewById(R.id.dateRenewal);
        TextView renewal = root.findViewById(R.id.renewal);

        // Reads the static value left by an earlier listener delivery. The listener never redraws
        // this row, so a later status change shows here only after the view is created again.
        if(status == 0){
            renewal.setText("-");
            dateRenewal.setText("-");
            renewal.setTextColor(Color.parseColor("#FFFFFF"));


        }else{
            dateRenewal.setText(endsOn);

            // When cancel_at_period_end is true renewal shows OFF, otherwise ON; dateRenewal shows
            // endsOn in both cases.
            if(cancel_at_period_end){
                renewal.setText("OFF");
                renewal.setTextColor(Color.parseColor("#FF7700"));
            }else{
                renewal.setText("ON");
                renewal.setTextColor(Color.parseColor("#3CCC14"));

            }



        }



        ImageView imageViewproflie = root.findViewById(R.id.imageViewproflie);
        imageViewproflie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is passed through a static field of transparent_showprofile, set
                // before the activity is started.
                transparent_showprofile.userGuid = mAuth.getUid();
                Intent intent = new Intent(root.getContext(), transparent_showprofile.class);
                startActivity(intent);
            }
        });

        ImageView removeAllData = root.findViewById(R.id.removeAllData);

        removeAllData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(root.getContext(), transparent_deleteall.class);
                startActivity(intent);

            }
        });



        CardView cardViewBuyCredits = root.findViewById(R.id.cardPressedProfile_1);
        cardViewBuyCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(root.getContext(), stripe_webview_subscription.class);

                startActivity(intent);

                // Stores the hosting activity in a static field of CheckoutActivity after the web
                // view activity has been started.
                CheckoutActivity.compAct = getActivity();

            }
        });


        // LOGS
        CardView cardviewLogs = root.findViewById(R.id.cardPressedProfile_2);
        cardviewLogs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(root.getContext(), logs.class);
                startActivity(intent);
            }
        });


        //REFERRAL
        CardView referralCard = root.findViewById(R.id.cardPressedProfile_3);
        // The handler is empty, so tapping the referral card does nothing.
        referralCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });




        // Same view as creditsText, which initText looks up again by the same id.
        textView59 = root.findViewById(R.id.textView59);

        ImageView SignOutImageID = root.findViewById(R.id.SignOutImageID);

        SignOutImageID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(root.getContext());
                builder.setMessage("Are you sure you want to log out?!")
                        .setTitle("Sign out")
                        .setIcon(R.drawable.main_icon_6)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Signs out first, then finishes the host activity and opens the
                                // sign-in screen using root's context.
                                mAuth.signOut();

                                getActivity().finish();

                                Intent intent = new Intent(root.getContext(), signinclass.class);
                                startActivity(intent);




                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // User cancelled the dialog
                            }
                        });
                builder.show();

            }
        });




        // Must run after root is set. It also starts the credits listener, which writes to
        // creditsText, the view that initText looks up.
        initText();





        //CHANGE STATUS
        if (mAuth.getCurrentUser() != null) {
            HashMap<String, Object> postValues = new HashMap<>();
            // A path key makes updateChildren write only the location leaf, for example
            // BATCH/BATCH_KING_USERS/u1/location for uid u1, and leave the user's other fields as
            // they are.
            postValues.put("BATCH/BATCH_KING_USERS/" + mAuth.getCurrentUser().getUid() + "/" + "location", "profile_fragment");
            mReference.updateChildren(postValues);
        }



        return root;
    }


    private void initText(){

        creditsText = root.findViewById(R.id.textView59);
        textViewAccount = root.findViewById(R.id.textViewAccount);

        if(mAuth.getCurrentUser() != null){
        // Keeps the part before the first '@', so name@host shows as name; an email without '@' is
        // shown whole.
        String[] separated = mAuth.getCurrentUser().getEmail().split("@");
         myEmailLogin = root.findViewById(R.id.profileTextViewName);
        myEmailLogin.setText(separated[0]);}




        // Tier mapping: 0 Free, 1 Subscriber, 2 Moderator, 3 or more Administrator. A negative
        // status matches no branch and leaves the label unchanged.
        if(HomeFragment.status == 0){

            textViewAccount.setText("Free account");



        }
        if(HomeFragment.status == 1){

            textViewAccount.setText("Subscriber");

            // The "∞" set in these branches is replaced by ".." in addCreditsListener right away,
            // and then by the listener's first result.
            creditsText.setText("∞");

        }

        if(HomeFragment.status == 2){

            textViewAccount.setText("Moderator");

            creditsText.setText("∞");

        }

        if(HomeFragment.status >= 3){

            textViewAccount.setText("Administrator");

            creditsText.setText("∞");


        }



        //get version name of the app

        TextView textView67= root.findViewById(R.id.textView67);

        try {
            // Reads versionName from the app's own package info. If the lookup fails, only the
            // stack trace is printed and textView67 keeps its layout text.
            PackageInfo pInfo = root.getContext().getPackageManager().getPackageInfo(root.getContext().getPackageName(), 0);
            String version = pInfo.versionName;
            textView67.setText("Version "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }






        //STATUS BUTTON
        CardView cardView26 = root.findViewById(R.id. cardPressedProfile_4);

        cardView26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card only ever shows a warning toast.
                FancyToast.makeText(root.getContext(),"This service not available anymore!",FancyToast.LENGTH_LONG,FancyToast.WARNING,false).show();


            }
        });



        // Called last, after creditsText has been found, because the listener writes to it.
        addCreditsListener();


    }





    /**
     * Creates the LOGS table in the private USER_DATA database if needed and inserts one row.
     * caughIT is concatenated into the SQL, so it is stored as the text true or false.
     */
    public void addLogs(boolean caughIT){


        // Fixed sample values; only the timestamp from UniqueFunctions.getDstamp() changes between
        // calls.
        String globalVariables_1 = "$44.2";
         String globalVariables_2 = "3 service orders";
         String globalVariables_3 = "3.2 miles";
         String globalVariables_4 = "44 items (60 units)";
         String globalVariables_5 = "Seattle Costco";
         String globalVariables_6 = UniqueFunctions.getDstamp();


        try {

        // Creation and connection to DB

            SQLiteDatabase myDatabase = root.getContext().openOrCreateDatabase("USER_DATA", Context.MODE_PRIVATE, null);

        //CREATE A TABLE
        // id is INTEGER PRIMARY KEY AUTOINCREMENT - each new row gets the next id


            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS LOGS(id INTEGER PRIMARY KEY AUTOINCREMENT,PRICE varchar,SERVICE_ORDER varchar,DISTANCE varchar,ITEMS varchar,LOCATION varchar,TIMEOFRECORD varchar,GOT_IT boolean)");




        //INSTERT INTO TABLE:
        myDatabase.execSQL("INSERT INTO LOGS (PRICE,SERVICE_ORDER,DISTANCE,ITEMS,LOCATION,TIMEOFRECORD,GOT_IT) VALUES ('" + globalVariables_1 + "','" + globalVariables_2 + "','" + globalVariables_3 +"','" + globalVariables_4 + "','" + globalVariables_5 + "','" + globalVariables_6 + "'," + caughIT +")");


        // close connection:
        if (myDatabase.isOpen())
            myDatabase.close();

        } catch (Exception e) {

        }

    }

    void addCreditsListener() {


        try {
            // Detaches any earlier listener. On the first call postListener is still null, and any
            // exception from the removal is ignored.
            mReference.child("BATCH/BATCH_KING_USERS/" + mAuth.getUid() + "/").removeEventListener(postListener);
        } catch (Exception e) {

        }


        // Placeholder shown until the first snapshot arrives.
        creditsText.setText("..");

        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                // A null value means the user's node does not exist.
                if (dataSnapshot.getValue() != null) {
                    int totalCredits = 0;
                    int myref = 0;
                    int iAmreferredBy = 0;

                    // Scans the direct children and matches them by key. Keys that are missing
                    // keep 0, so {credits: 5, status: 0} gives 5 credits and referral fields of 0.
                    for (DataSnapshot gg : dataSnapshot.getChildren()) {
                        if (gg.getKey().equals("credits")) {
                            // parseInt throws NumberFormatException on text that is not an
                            // integer, and nothing in this listener catches it.
                            totalCredits = Integer.parseInt(gg.getValue().toString());
                        }

                        if (gg.getKey().equals("status")) {
                            // Both statics hold the status: the tier checks read HomeFragment's.
                            status = HomeFragment.status = Integer.parseInt(gg.getValue().toString());
                        }


                        if (gg.getKey().equals("REFERRED_BY")) {
                            iAmreferredBy = Integer.parseInt(gg.getValue().toString());
                        }

                        if (gg.getKey().equals("MY_REFERRAL_CODE")) {
                            myref = Integer.parseInt(gg.getValue().toString());
                        }

                    }


                    //SET STATIC VALUES
                    HomeFragment.myCredits = totalCredits;
                    // Written on every delivery, so a missing key resets these fields to 0.
                    HomeFragment.iAmRefferedBy = iAmreferredBy;
                    HomeFragment.myReferralCode = myref;





                    // Free accounts show their credits; any other tier is unlimited.
                    if (HomeFragment.status == 0) {
                        // For example, status 0 with 5 credits shows "5".
                        creditsText.setText(String.valueOf(HomeFragment.myCredits));

                    } else {
                        creditsText.setText("∞");
                    }


// SHOW CREDITS ON DIFFERENT SCREENS...

                    // TEST FOR FLOATING SERVICE

                    if (isMyServiceRunning(FloatingService.class)) {

                        // The count is written first, so the last branch keeps it, for example "0"
                        // on the second card color.
                        FloatingService.credittextview.setText(String.valueOf(HomeFragment.myCredits));

                        if(status > 0){
                            FloatingService.credittextview.setText("∞");
                            FloatingService.creditsCardView.setCardBackgroundColor(Color.parseColor("#35A663"));

                        }else if(HomeFragment.myCredits > 0){
                            FloatingService.credittextview.setText(String.valueOf(HomeFragment.myCredits));
                            FloatingService.creditsCardView.setCardBackgroundColor(Color.parseColor("#35A663"));


                        } else {
                            FloatingService.creditsCardView.setCardBackgroundColor(Color.parseColor("#D14747"));

                        }




                    }


                } else {

                    // The node is missing: a positive status still shows unlimited, otherwise a
                    // dash.
                    if (status > 0) {
                        creditsText.setText("∞");
                    }else{
                    creditsText.setText("-");}

                }
            }

            // Errors are ignored, so the credits text stays "..".
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        };
        // Kept in mPostReference, where onDestroyView removes it again (also after a sign-out).
        mPostReference = mReference.child("BATCH/BATCH_KING_USERS/" + mAuth.getUid() + "/");
        // Firebase delivers the current value once and then again on each change, until
        // onDestroyView removes the listener.
        mPostReference.addValueEventListener(postListener);

    }



//Utility method
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) root.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names of the running services and returns true on the
        // first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // OK with a purchase list and USER_CANCELED both do nothing; any other response code is
        // only printed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else {
            // Handle any other error codes.
            System.out.println("NEVIX677 RESPONSE CODE NOW:" + billingResult.getResponseCode());

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the binding reference and the credits listener so the destroyed view hierarchy is
        // not kept alive or written to.
        binding = null;
        mPostReference.removeEventListener(postListener);
    }
}
