/*
 * Shows five filter groups on a settings screen, each with a checkbox, a status line and an icon,
 * and keeps their on/off state in two places: the app's private shared preferences and the
 * signed-in user's settings node in Firebase Realtime Database. onCreateView binds the views and
 * paints them once from preferences through loadalldata, and only after that attaches the checkbox
 * listeners, so the first paint writes nothing back. Each toggle then writes the preference keys,
 * repaints all groups and pushes the new flag to the database. Card and icon taps open other
 * screens, some after setting a static field that carries the choice to the next screen.
 */
package com.lemon.instawizard.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.lemon.instawizard.R;
import com.lemon.instawizard.databinding.FragmentSettingsBinding;
import com.lemon.instawizard.transparent_adjust;
import com.lemon.instawizard.transparent_cities;
import com.lemon.instawizard.transparent_settingsShow;
import com.lemon.instawizard.transparent_showinfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SettingsFragment extends Fragment {

    /**
     * Binding for the inflated layout, created in onCreateView and released in onDestroyView.
     */
    private FragmentSettingsBinding binding;
    private SettingsViewModel dashboardViewModel;
    View root;

    /**
     * Root of the default database; every write in this class is a multi-path updateChildren call
     * whose keys start with "BATCH/".
     */
    public DatabaseReference mDatabase;
    public FirebaseAuth mAuth;
    /**
     * Preferences file named after the app's package; the filter_N booleans drive the UI, while
     * filter_intN hold the same state as 1 or 0.
     */
    SharedPreferences sharedPreferences;


    /**
     * Status line for each group; index N matches checkbox N, icon N and the preference keys
     * filter_N and filter_intN.
     */
    TextView textView_new_1;
    TextView textView_new_2;
    TextView textView_new_3;
    TextView textView_new_4;
    TextView textView_new_5;

    ImageView filterimg_1;
    ImageView filterimg_2;
    ImageView filterimg_3;
    ImageView filterimg_4;
    ImageView filterimg_5;

    CheckBox checkbox1;
    CheckBox checkbox2;
    CheckBox checkbox3;
    CheckBox checkbox4;
    CheckBox checkbox5;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment through ViewModelProvider, so the same instance is returned
        // across configuration changes.
        dashboardViewModel =
                new ViewModelProvider(this).get(SettingsViewModel.class);

        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        root = binding.getRoot();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        // Because the file name is the package name, any other code that opens preferences the
        // same way sees these filter keys.
        sharedPreferences = root.getContext().getSharedPreferences(root.getContext().getPackageName(), Context.MODE_PRIVATE);

        checkbox1 = root.findViewById(R.id.checkBox_new_1);
        checkbox2 = root.findViewById(R.id.checkBox_new_2);
        checkbox3 = root.findViewById(R.id.checkBox_new_3);
        checkbox4 = root.findViewById(R.id.checkBox_new_4);
        checkbox5 = root.findViewById(R.id.checkBox_new_5);

        textView_new_1 = root.findViewById(R.id.textView_new_1);
        textView_new_2 = root.findViewById(R.id.textView_new_2);
        textView_new_3 = root.findViewById(R.id.textView_new_3);
        textView_new_4 = root.findViewById(R.id.textView_new_4);
        textView_new_5 = root.findViewById(R.id.textView_new_5);

        filterimg_1 = root.findViewById(R.id.filterimg_1);
        filterimg_2 = root.findViewById(R.id.filterimg_2);
        filterimg_3 = root.findViewById(R.id.filterimg_3);
        filterimg_4 = root.findViewById(R.id.filterimg_4);
        filterimg_5 = root.findViewById(R.id.filterimg_5);

        // Paints from stored state before any listener exists, so the setChecked calls inside fire
        // nothing and opening the screen never rewrites preferences or the database.
        loadalldata();

        // Listener for group 1; the other four repeat it with their own index. Ticking box 3, for
        // example, stores filter_3=true and filter_int3=1, then sets
        // BATCH/BATCH_KING_USER_SETTINGS/<uid>/GROUP_SETTING_3/group_enabled to true.
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // apply() saves to disk asynchronously but updates the in-memory values at once,
                // so the loadalldata call below already reads the new value.
                sharedPreferences.edit().putBoolean("filter_1", b).apply();
                if (b == true) {
                    sharedPreferences.edit().putInt("filter_int1", 1).apply();
                } else {
                    sharedPreferences.edit().putInt("filter_int1", 0).apply();
                }

                // The repaint calls setChecked(b) on this same box; its state already equals b, so
                // the listener is not entered again.
                loadalldata();

                // getCurrentUser() returns null when nobody is signed in; the resulting
                // NullPointerException falls into the empty catch, so the local preference changes
                // but the database does not.
                try {
                    Map<String, Object> childUpdates = new HashMap<>();
                    // updateChildren writes only the listed path, so sibling values under
                    // GROUP_SETTING_1 stay as they are.
                    childUpdates.put("BATCH/" + "BATCH_KING_USER_SETTINGS/" + mAuth.getCurrentUser().getUid() + "/" + "GROUP_SETTING_1" + "/" + "group_enabled", b);
                    // The write completes asynchronously; the catch only sees exceptions thrown
                    // while building or queuing the update.
                    mDatabase.updateChildren(childUpdates);
                } catch (Exception ex) {

                }


            }
        });

        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sharedPreferences.edit().putBoolean("filter_2", b).apply();

                // Here the repaint comes before the int key is written; loadalldata reads only the
                // filter_N booleans, so the order of these two steps has no effect.
                loadalldata();


                if (b == true) {
                    sharedPreferences.edit().putInt("filter_int2", 1).apply();
                } else {
                    sharedPreferences.edit().putInt("filter_int2", 0).apply();
                }


                try {
                    Map<String, Object> childUpdates = new HashMap<>();
                    // Same path shape as group 1, with GROUP_SETTING_2 as the group node.
                    childUpdates.put("BATCH/" + "BATCH_KING_USER_SETTINGS/" + mAuth.getCurrentUser().getUid() + "/" + "GROUP_SETTING_2" + "/" + "group_enabled", b);
                    mDatabase.updateChildren(childUpdates);
                } catch (Exception ex) {

                }




            }
        });

        checkbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Group 3 follows the group 2 order: boolean, repaint, int key, then the remote
                // flag under GROUP_SETTING_3.
                sharedPreferences.edit().putBoolean("filter_3", b).apply();

                loadalldata();

                if (b == true) {
                    sharedPreferences.edit().putInt("filter_int3", 1).apply();
                } else {
                    sharedPreferences.edit().putInt("filter_int3", 0).apply();
                }


                try {
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("BATCH/" + "BATCH_KING_USER_SETTINGS/" + mAuth.getCurrentUser().getUid() + "/" + "GROUP_SETTING_3" + "/" + "group_enabled", b);
                    mDatabase.updateChildren(childUpdates);
                } catch (Exception ex) {

                }



            }
        });

        checkbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Group 4 uses keys filter_4 and filter_int4 and the node GROUP_SETTING_4.
                sharedPreferences.edit().putBoolean("filter_4", b).apply();

                loadalldata();


                if (b == true) {
                    sharedPreferences.edit().putInt("filter_int4", 1).apply();
                } else {
                    sharedPreferences.edit().putInt("filter_int4", 0).apply();
                }

                try {
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("BATCH/" + "BATCH_KING_USER_SETTINGS/" + mAuth.getCurrentUser().getUid() + "/" + "GROUP_SETTING_4" + "/" + "group_enabled", b);
                    mDatabase.updateChildren(childUpdates);
                } catch (Exception ex) {

                }




            }
        });

        checkbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Group 5 uses keys filter_5 and filter_int5 and the node GROUP_SETTING_5.
                sharedPreferences.edit().putBoolean("filter_5", b).apply();

                loadalldata();

                if (b == true) {
                    sharedPreferences.edit().putInt("filter_int5", 1).apply();
                } else {
                    sharedPreferences.edit().putInt("filter_int5", 0).apply();
                }

                try {
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("BATCH/" + "BATCH_KING_USER_SETTINGS/" + mAuth.getCurrentUser().getUid() + "/" + "GROUP_SETTING_5" + "/" + "group_enabled", b);
                    mDatabase.updateChildren(childUpdates);
                } catch (Exception ex) {

                }



            }
        });

        // Each card passes its profile number only through the static
        // transparent_settingsShow.whichProfileSelected, not as an intent extra, so the field must
        // be set before startActivity.
        CardView filter_1 = root.findViewById(R.id.filterCard_1);
        filter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparent_settingsShow.whichProfileSelected = 1;
                Intent intent = new Intent(root.getContext(), transparent_settingsShow.class);
                startActivity(intent);
            }
        });

        // Every click overwrites the static value, so a number left from an earlier tap on another
        // card never carries over.
        CardView filter_2 = root.findViewById(R.id.filterCard_2);
        filter_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparent_settingsShow.whichProfileSelected = 2;
                Intent intent = new Intent(root.getContext(), transparent_settingsShow.class);
                startActivity(intent);
            }
        });

        CardView filter_3 = root.findViewById(R.id.filterCard_3);
        filter_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparent_settingsShow.whichProfileSelected = 3;
                Intent intent = new Intent(root.getContext(), transparent_settingsShow.class);
                startActivity(intent);
            }
        });

        CardView filter_4 = root.findViewById(R.id.filterCard_4);
        filter_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparent_settingsShow.whichProfileSelected = 4;
                Intent intent = new Intent(root.getContext(), transparent_settingsShow.class);
                startActivity(intent);
            }
        });

        CardView filter_5 = root.findViewById(R.id.filterCard_5);
        filter_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transparent_settingsShow.whichProfileSelected = 5;
                Intent intent = new Intent(root.getContext(), transparent_settingsShow.class);
                startActivity(intent);
            }
        });


        ImageView imageView54 = root.findViewById(R.id.imageView54);
        imageView54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the cards: the static infoid is set to 0 before the screen is
                // launched.
                transparent_showinfo.infoid = 0;
                Intent intent = new Intent(root.getContext(), transparent_showinfo.class);
                startActivity(intent);

            }
        });


        ImageView imageView3 = root.findViewById(R.id.imageView3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cities screen with a plain intent and no extras.
                Intent intent = new Intent(root.getContext(), transparent_cities.class);
                startActivity(intent);

            }
        });

        ImageView imageView51 = root.findViewById(R.id.imageView51);
        imageView51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Arguments after the key and video id: start at 0 ms, autoplay off, lightbox
                    // mode on. Any exception from building or starting the intent, such as no
                    // activity to handle it, shows a toast instead of crashing.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", "l9rjwsgL8E8", 0, false, true);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(root.getContext(), "Cannot start the video! please try again.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        ImageView imageView50 = root.findViewById(R.id.imageView50);
        imageView50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the adjust screen with a plain intent and no extras.
                Intent intent = new Intent(root.getContext(), transparent_adjust.class);
                startActivity(intent);

            }
        });


        // Records on each view creation that the signed-in user is on the settings screen.
        if (mAuth.getCurrentUser() != null) {
            HashMap<String, Object> data = new HashMap<>();
            // Overwrites the user's location value with a fixed string; nothing is written when
            // nobody is signed in.
            data.put("BATCH/" + "BATCH_KING_USERS/" + mAuth.getCurrentUser().getUid() + "/" + "location", "settings_fragment");
            mDatabase.updateChildren(data);
        }

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding once the view is gone; the view fields set in onCreateView are
        // replaced the next time the view is created.
        binding = null;
    }

    /**
     * Repaints all five groups from the filter_N booleans; a missing key counts as false, so with
     * no saved preferences every group shows as disabled. Each group gets its checkbox label and
     * check state, the green #73DA31 or the #F89375 colour on checkbox and status line, and the on
     * or off settings icon. It needs the views and preferences assigned in onCreateView, so it
     * must not run before them.
     */
    public void loadalldata() {


        boolean check1 = sharedPreferences.getBoolean("filter_1", false);
        boolean check2 = sharedPreferences.getBoolean("filter_2", false);
        boolean check3 = sharedPreferences.getBoolean("filter_3", false);
        boolean check4 = sharedPreferences.getBoolean("filter_4", false);
        boolean check5 = sharedPreferences.getBoolean("filter_5", false);

        if (check1 == true) {
            checkbox1.setText("Untick to disable the filter");
            // setChecked notifies the listener only when the state changes; in a listener call the
            // state already matches, and at creation no listener is attached yet.
            checkbox1.setChecked(true);
            checkbox1.setTextColor(Color.parseColor("#73DA31"));

            textView_new_1.setTextColor(Color.parseColor("#73DA31"));
            textView_new_1.setText("Filter 1 is enabled, this mean that all filters which is specified within the filter will be applied within Instacart.");

            filterimg_1.setImageResource(R.drawable.settings_new);

        } else {
            // The disabled branch sets every element the enabled branch sets, so a repaint after
            // unticking fully replaces the enabled look.
            checkbox1.setText("Tick to enable the filter");
            checkbox1.setChecked(false);
            checkbox1.setTextColor(Color.parseColor("#F89375"));

            filterimg_1.setImageResource(R.drawable.settings_new_off);

            textView_new_1.setTextColor(Color.parseColor("#F89375"));
            textView_new_1.setText("Filter 1 is disabled, this means that all filters which is defined within this filter won't be applied when searching for batches.");

        }


        // Groups 2 to 5 repeat the same two branches; only the order of statements differs, which
        // has no visible effect.
        if (check2 == true) {
            filterimg_2.setImageResource(R.drawable.settings_new);

            checkbox2.setText("Untick to disable the filter");
            checkbox2.setChecked(true);
            checkbox2.setTextColor(Color.parseColor("#73DA31"));

            textView_new_2.setTextColor(Color.parseColor("#73DA31"));
            textView_new_2.setText("Filter 2 is enabled, this mean that all filters which is specified within the filter will be applied within Instacart.");

        } else {
            checkbox2.setText("Tick to enable the filter");
            checkbox2.setChecked(false);
            checkbox2.setTextColor(Color.parseColor("#F89375"));

            filterimg_2.setImageResource(R.drawable.settings_new_off);

            textView_new_2.setTextColor(Color.parseColor("#F89375"));
            textView_new_2.setText("Filter 2 is disabled, this means that all filters which is defined within this filter won't be applied when searching for batches.");

        }
        if (check3 == true) {
            filterimg_3.setImageResource(R.drawable.settings_new);

            checkbox3.setText("Untick to disable the filter");
            checkbox3.setChecked(true);
            checkbox3.setTextColor(Color.parseColor("#73DA31"));

            textView_new_3.setText("Filter 3 is enabled, this mean that all filters which is specified within the filter will be applied within Instacart.");
            textView_new_3.setTextColor(Color.parseColor("#73DA31"));

        } else {
            checkbox3.setText("Tick to enable the filter");
            checkbox3.setChecked(false);
            checkbox3.setTextColor(Color.parseColor("#F89375"));

            filterimg_3.setImageResource(R.drawable.settings_new_off);

            textView_new_3.setTextColor(Color.parseColor("#F89375"));
            textView_new_3.setText("Filter 3 is disabled, this means that all filters which is defined within this filter won't be applied when searching for batches.");

        }
        if (check4 == true) {
            filterimg_4.setImageResource(R.drawable.settings_new);

            checkbox4.setText("Untick to disable the filter");
            checkbox4.setChecked(true);
            checkbox4.setTextColor(Color.parseColor("#73DA31"));

            textView_new_4.setText("Filter 4 is enabled, this mean that all filters which is specified within the filter will be applied within Instacart.");
            textView_new_4.setTextColor(Color.parseColor("#73DA31"));

        } else {
            checkbox4.setText("Tick to enable the filter");
            checkbox4.setChecked(false);
            checkbox4.setTextColor(Color.parseColor("#F89375"));

            filterimg_4.setImageResource(R.drawable.settings_new_off);

            textView_new_4.setTextColor(Color.parseColor("#F89375"));
            textView_new_4.setText("Filter 4 is disabled, this means that all filters which is defined within this filter won't be applied when searching for batches.");

        }


        if (check5 == true) {
            filterimg_5.setImageResource(R.drawable.settings_new);

            checkbox5.setText("Untick to disable the filter");
            checkbox5.setChecked(true);
            checkbox5.setTextColor(Color.parseColor("#73DA31"));

            textView_new_5.setText("Filter 5 is enabled, this mean that all filters which is specified within the filter will be applied within Instacart.");
            textView_new_5.setTextColor(Color.parseColor("#73DA31"));

        } else {
            checkbox5.setText("Tick to enable the filter");
            checkbox5.setChecked(false);
            checkbox5.setTextColor(Color.parseColor("#F89375"));

            filterimg_5.setImageResource(R.drawable.settings_new_off);

            textView_new_5.setTextColor(Color.parseColor("#F89375"));
            textView_new_5.setText("Filter 5 is disabled, this means that all filters which is defined within this filter won't be applied when searching for batches.");

        }

    }

        /**
         * Reads BATCH/BATCH_KING_USERS once and prints up to five matching user nodes to standard
         * output, each line tagged with a fixed prefix.
         */
        private void loadBestOptions(){
            // Prints up to five users with a given screen height
            DatabaseReference postsRef = mDatabase.child("BATCH/BATCH_KING_USERS");
            // equalTo with a double matches only numeric SCREEN_HEIGHT values, so a child storing
            // "2176" as a string is skipped; among equal values ties break by key, so
            // limitToLast(5) keeps the five matches with the greatest keys.
            Query queryRef = postsRef.orderByChild("SCREEN_HEIGHT").equalTo(2176.0).limitToLast(5);

            // get() fetches once instead of attaching a live listener, so later changes in the
            // database do not call this back.
            queryRef.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                @Override
                public void onComplete(Task<DataSnapshot> task) {
                    if (task.isSuccessful()) {
                        System.out.println("NEVIX_SCREEN success");
                        // The children arrive in the query's order; each is one user node.
                        Iterator <DataSnapshot> nodeIterator = task.getResult().getChildren().iterator();
                        while(nodeIterator.hasNext()){
                            DataSnapshot batchContainer = nodeIterator.next();

                            // For an object node getValue() returns a Map, whose toString prints
                            // the node's fields as key=value pairs.
                            String data = batchContainer.getValue().toString();
                            System.out.println("NEVIX_SCREEN "+data);

                        }


                    } else {
                        // The exception message is appended straight after "failed" with no
                        // separator.
                        System.out.println("NEVIX_SCREEN failed"+task.getException().getMessage());

                    }
                }
            });

        }

}
