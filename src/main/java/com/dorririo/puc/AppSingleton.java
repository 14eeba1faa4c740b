/*
 * Keeps the running Application in a static field so any code can reach one lazily built Volley
 * queue and a shared state list. onCreate stores the instance and initialises the
 * shared-preference helper that the fragments read the user id from, so getInstance returns null
 * until onCreate has run.
 */
package com.dorririo.puc;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.comman.State;

import java.util.List;

/**
 * The Application: holds the one Volley queue every screen sends through, and the state list that
 * DrawerActivity fetches at start.
 */
public class AppSingleton extends Application {
    private static AppSingleton mInstance;
    private RequestQueue mRequestQueue;
    private List<State> stateList;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SharedPreferenceUtil.init(this);
    }

    public static synchronized AppSingleton getInstance() {
        return mInstance;
    }

    /**
     * Builds the queue on first use and returns the same one afterwards; the null check has no
     * locking, so it relies on being called from one thread.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * The tag lets a caller later cancel all requests with the same tag through the queue's
     * cancelAll.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public List<State> getStateList() {
        return stateList;
    }

    public void setStateList(List<State> stateList) {
        this.stateList = stateList;
    }
}
