/*
 * Shows a two-page swipeable pager whose adapter supplies the login fragment at page 0 and the
 * registration fragment at page 1.
 */
package com.dorririo.puc.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorririo.puc.R;
import com.dorririo.puc.fragment.FragmentLogin;
import com.dorririo.puc.fragment.FragmentRegistration;

public class LoginActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public RelativeLayout relativeLayout;
    public MyPagerAdapter adapterViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeview();
    }

    private void initializeview() {
        viewPager = findViewById(R.id.ViewPager);
        relativeLayout = findViewById(R.id.Relative_main);
        // The adapter works through this activity's fragment manager, so the pager's fragments are
        // attached to this activity.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapterViewPager);
    }

    public static class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixes the pager at two pages, so getItem is only asked for positions 0 and 1.
            return 2;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: // Login page
                    return FragmentLogin.newInstance();
                case 1: // Registration page
                    return FragmentRegistration.newInstance();
                default:
                    return null;
            }
        }

        // Returns the page title
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are built from the index: "Page 0" for login and "Page 1" for registration.
            return "Page " + position;
        }

    }
}
