package com.dorririo.puc.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorririo.puc.comman.Consts;

/**
 * The launcher: opens the drawer for a stored user, the login screen otherwise.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Consts.isLogin() ? DrawerActivity.class : LoginActivity.class));
        finish();
    }
}
