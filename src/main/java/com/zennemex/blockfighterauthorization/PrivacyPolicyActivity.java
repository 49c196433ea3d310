/*
 * Shows the privacy policy layout full screen in immersive sticky mode, with no other logic; Back
 * closes it and returns to the consent screen beneath, which stays open.
 */
package com.zennemex.blockfighterauthorization;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
