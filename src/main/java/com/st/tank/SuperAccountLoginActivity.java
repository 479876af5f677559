/*
 * Displays the activity_super_account_login layout and adds no behaviour of its own.
 */
package com.st.tank;

import android.app.Activity;
import android.os.Bundle;

import kr.co.alsalin.bsg.R;

public class SuperAccountLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_account_login);
    }
}
