package com.zennemex.blockfighterauthorization;

import android.app.Activity;
import android.os.Bundle;

public class UserAgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Same system UI visibility flags as the consent screen, for a matching look.
        getWindow().getDecorView().setSystemUiVisibility(0x1406);
    }
}
