/*
 * Shows a consent screen before launching the Unity player activity, and skips it when consent is
 * already stored. onCreate builds a Record and checks it, then wires the checkbox and four
 * buttons. The checkbox sets authorized, and the agree button reads it to either store consent and
 * start Unity, or shake the checkbox. Record reads consent from two preference stores and writes
 * to one.
 */
package com.zennemex.blockfighterauthorization;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.File;
import java.net.URLEncoder;

public class AuthorizationActivity extends Activity {
    /**
     * Mirrors the checkbox; set by its change listener, which also hears the tick that a
     * recreated screen (after a rotation) restores, and read by the agree button.
     */
    private boolean authorized = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Record record = new Record(this);
        // A 1 in either store bypasses the screen: the Unity activity starts and this one
        // finishes, so Back does not land here.
        if (record.getAuthorization()) {
            Intent intent = new Intent();
            // setClassName resolves the name inside this app's own package at run time, so the
            // Unity activity must be declared in this app.
            intent.setClassName(this, "com.unity3d.player.UnityPlayerActivity");
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_authorization);
        // Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
        // before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        CheckBox toggle = findViewById(R.id.authorization_activity_toggle);
        Button privacyPolicyButton = findViewById(R.id.authorization_activity_privacy_policy_button);
        Button userAgreementButton = findViewById(R.id.authorization_activity_user_agreement_button);
        Button refuseButton = findViewById(R.id.authorization_activity_refuse_button);
        Button agreeButton = findViewById(R.id.authorization_activity_agree_button);
        toggle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On focus the background fades over 200 ms from transparent to opaque light
                    // grey (0xDC per channel).
                    ObjectAnimator objectAnimator = ObjectAnimator.ofArgb(toggle, "backgroundColor", Color.argb(0x00, 0xFF, 0xFF, 0xFF), Color.argb(0xFF, 0xDC, 0xDC, 0xDC));
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
                else {
                    // The reverse fade keeps the grey RGB and only drops alpha from 0xFF to 0, so
                    // the colour does not drift toward white.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofArgb(toggle, "backgroundColor", Color.argb(0xFF, 0xDC, 0xDC, 0xDC), Color.argb(0x00, 0xDC, 0xDC, 0xDC));
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            }
        });
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                authorized = isChecked;
            }
        });
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy screen opens on top without finishing this one, so Back returns here
                // with the checkbox state kept.
                Intent intent = new Intent(AuthorizationActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthorizationActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing writes nothing, so the consent screen shows again on the next launch.
                finish();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authorized) {
                    // Consent is written before leaving, so the next onCreate takes the early skip
                    // at its top.
                    record.setAuthorization(true);
                    Intent intent = new Intent();
                    intent.setClassName(AuthorizationActivity.this, "com.unity3d.player.UnityPlayerActivity");
                    startActivity(intent);
                    finish();
                }
                else {
                    // When unticked, the checkbox shakes 10 px each way through eight keyframes
                    // ending at 0; 500 ms over seven segments is about 71 ms per swing.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(toggle, "translationX", 0, -10, 10, -10, 10, -10, 10, 0);
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }
            }
        });
    }
    
    /**
     * Stores consent as an int where 1 means given; the constructor picks the write store once, so
     * a v2 file created later goes unseen by an existing Record.
     */
    public static class Record {
        private String key = "AIQI_Authorization_Record";
        private final SharedPreferences playerPrefs;
        /** The package's own store, which keeps consent given before the v2 file existed. */
        private final SharedPreferences packagePrefs;

        public Record(Activity activity) {
            Context context = activity.getApplicationContext();
            packagePrefs = context.getSharedPreferences(context.getPackageName(), 0);
            // The v2 file is looked for directly on disk; its preference name is the file name
            // without .xml.
            String prefsPath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + context.getPackageName() + ".v2.playerprefs.xml";
            if (new File(prefsPath).exists()) {
                playerPrefs = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", 0);
                try {
                    // With only letters and underscores the key comes out unchanged; if encoding
                    // throws, the error is logged under the Unity tag and the plain key is kept.
                    key = URLEncoder.encode(key, "utf-8");
                }
                catch (Exception e) {
                    Log.e("Unity", e.toString());
                }
            }
            else {
                // Without the v2 file both fields use the package store, so reads check the same
                // store twice.
                playerPrefs = context.getSharedPreferences(context.getPackageName(), 0);
            }
        }
    
        public void setAuthorization(boolean value) {
            // apply() updates memory at once and writes to disk in the background; only
            // playerPrefs is written, so a 1 in the package store still reads as consent after
            // writing false.
            playerPrefs.edit().putInt(key, value ? 1 : 0).apply();
        }
    
        public boolean getAuthorization() {
            // A missing key or any value other than 1 counts as no consent; a 1 in either store is
            // enough.
            return playerPrefs.getInt(key, 0) == 1 || packagePrefs.getInt(key, 0) == 1;
        }
    }
}
