package com.dalvavik.grouptracker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue and the signed-in user's state, shared by every screen. When the default
 * SharedPreferences hold a "SERVER" base such as http://127.0.0.1:8080, every request's scheme and
 * host are replaced by it; without it, URLs go out as written.
 */
public class AppSingleton
{
    private static AppSingleton instance;

    private final SharedPreferences preferences;
    private final RequestQueue requestQueue;

    private AppSingleton(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        requestQueue = Volley.newRequestQueue(context, new HurlStack(url ->
        {
            String server = preferences.getString("SERVER", null);
            return TextUtils.isEmpty(server) ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", server);
        }));
    }

    public static synchronized AppSingleton getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppSingleton(context.getApplicationContext());
        }
        return instance;
    }

    public String getUserID()
    {
        return preferences.getString("USERID", "-1");
    }

    public boolean isUserLoggedIn()
    {
        return !getUserID().equals("-1");
    }

    public boolean isUserPremium()
    {
        return preferences.getBoolean("PREMIUM", false);
    }

    public <T> void addToRequestQueue(Request<T> request)
    {
        requestQueue.add(request);
    }
}
