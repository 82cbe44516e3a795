/*
 * Shows the user's groups in a list and lets them create or join a group through dialogs, each
 * sending a POST through the app-wide Volley queue held by AppSingleton. onCreate builds the
 * views, opens an invite dialog when the launching intent carries a code, and then calls
 * fetchGroups. fetchGroups swaps in a fresh list and adapter before each GET, and
 * fetchGroupListener appends into that pair. The list is filled with created groups first, then
 * with joined groups not already present, and LocationService is started or stopped depending on
 * whether anything was listed. A successful create or join leads back to fetchGroups, so the list
 * is rebuilt rather than patched.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.BasicGroup;
import com.dalvavik.grouptracker.ui.adapters.GroupRVAdapter;
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;
import com.dalvavik.grouptracker.util.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupActivity3 extends AppCompatActivity {

    /**
     * Read once in onCreate; only joinDialog uses it, while the other calls read the user id from
     * AppSingleton again each time.
     */
    private String userID;

    private RecyclerView group2RV1;
    /**
     * Backing list handed to the adapter; fetchGroups replaces both together, so the response
     * listener always appends into the list the visible adapter holds.
     */
    private List<BasicGroup> groups;
    private GroupRVAdapter adapter;

    ConstraintLayout logView;
    TextView logTV;
    private AppBarLayout appbar;

    /**
     * Starts as the intent's "CODE" extra and is overwritten with the code from a successful
     * create response.
     */
    private String groupCode = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userID = AppSingleton.getInstance(this).getUserID();

        setContentView(R.layout.activity_group_3);

        Advertisement.callAd(this);

        // getStringExtra returns null when the extra is absent; the TextUtils.isEmpty check
        // further down treats null and "" alike.
        groupCode = getIntent().getStringExtra("CODE");

        NavigationView nv = findViewById(R.id.mainNV);
        group2RV1 = findViewById(R.id.group2RV1);
        RelativeLayout group2RL1 = findViewById(R.id.group2RL1);
        RelativeLayout group2RL2 = findViewById(R.id.group2RL2);

        Toolbar toolbar = findViewById(R.id.mainTB);

        logView = findViewById(R.id.logView);
        logTV = findViewById(R.id.logTV);

        appbar = findViewById(R.id.appbar);

        // The prompt text is set for every user, but the banner holding it is hidden below for
        // logged-in users.
        logTV.setText(R.string.need_to_log_in_create);

        if (AppSingleton.getInstance(this).isUserLoggedIn()) {
            logView.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.groupTracker));
        toolbar.setLogo(R.drawable.ic_groups_white);

        // Window fade transitions need API 21; excluding the status and navigation bar backgrounds
        // keeps them out of the fade, and the transition name lets the toolbar take part as a
        // shared element.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            toolbar.setTransitionName("IMAGE2");
        }

        // Gives the adapter an empty list to show until the first fetch replaces it.
        groups = new ArrayList<>();

        // Login is checked at click time, not at onCreate time, so a login made after this screen
        // opened is honoured.
        group2RL1.setOnClickListener(v -> {

            if (AppSingleton.getInstance(this).isUserLoggedIn()) {
                createGroupDialog();
            } else {
                Toast.makeText(this, getString(R.string.need_to_log_in_create), Toast.LENGTH_SHORT).show();
            }

        });

        group2RL2.setOnClickListener(v -> {

            if (AppSingleton.getInstance(this).isUserLoggedIn()) {
                joinDialog();
            } else {
                Toast.makeText(this, getString(R.string.need_to_log_in_create), Toast.LENGTH_SHORT).show();
            }

        });

        group2RV1.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        group2RV1.setLayoutManager(llm);

        DividerItemDecoration divider = new DividerItemDecoration(group2RV1.getContext(), DividerItemDecoration.VERTICAL);
        group2RV1.addItemDecoration(divider);

        // Each notifyItemInserted call from the response listener plays this slide-in animation on
        // the new row.
        group2RV1.setItemAnimator(new SlideInUpAnimator());

        adapter = new GroupRVAdapter(this, groups);
        group2RV1.setAdapter(adapter);

        // Show the invite dialog when a group code was passed in
        if (!TextUtils.isEmpty(groupCode)) {
            createInviteDialog(groupCode);
        }

        fetchGroups(AppSingleton.getInstance(this).getUserID());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no items of its own to
        // the options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_back_home:
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are finished instead of a new copy being stacked on top.
                Intent i = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resetting the list and adapter before queuing the request keeps a repeated call (after a
     * create or join) from appending the same groups a second time.
     */
    private void fetchGroups(String userID) {
        String url = "https://api.grouptracker.example/public/api/MyGroups/" + userID;

        groups = new ArrayList<>();
        adapter = new GroupRVAdapter(this, groups);
        group2RV1.setAdapter(adapter);

        StringRequest strReq = new StringRequest(Request.Method.GET, url, fetchGroupListener, errorListener);

        AppSingleton.getInstance(this).addToRequestQueue(strReq);
    }

    /**
     * Log.e throws a NullPointerException when the message is null, which happens when the Volley
     * error carries no message; the catch swallows it so a failed request only goes unlogged.
     */
    Response.ErrorListener errorListener = error -> {
        try {
            Log.e("VOLLEY", error.getMessage());
        } catch (NullPointerException ignored) {
        }
    };

    /**
     * Volley delivers responses on the main thread, so this listener can touch the adapter and
     * start services directly.
     */
    Response.Listener<String> fetchGroupListener = response -> {
        Log.i("VOLLEY", "response: " + response);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // optString yields "" for a missing key, so a response without "result" takes the
        // non-success path and leaves the list empty.
        String result = jsonObj.optString("result");

        if (result.equalsIgnoreCase("success")) {
            int size = 0;

            JSONArray created = jsonObj.optJSONArray("created_group");
            size = created.length();

            JSONArray joined = jsonObj.optJSONArray("joined group");
            int joinedSize = joined.length();

            // Created groups go in first and are flagged as admin, so the duplicate check below
            // always finds them.
            for (int i = 0; i < size; i++) {
                JSONObject object = created.optJSONObject(i);

                BasicGroup group = new BasicGroup();
                group.setAdmin(true);
                group.setId(object.optString("group_id"));
                group.setName(object.optString("group_name"));
                group.setTotalMember(Integer.parseInt(object.optString("total_member")));

                groups.add(group);
                adapter.notifyItemInserted(groups.size() - 1);
            }

            for (int i = 0; i < joinedSize; i++) {
                JSONObject object = joined.optJSONObject(i);

                BasicGroup group = new BasicGroup();
                group.setAdmin(false);
                group.setId(object.optString("group_id"));
                group.setName(object.optString("group_name"));
                group.setTotalMember(Integer.parseInt(object.optString("total_member")));

                // Skip groups that are already listed as created by this user
                boolean listed = false;

                // The scan does not stop at the first match and checks every listed group,
                // including joined ones added earlier in this loop.
                for (int j = 0; j < groups.size(); j++) {
                    BasicGroup grp = groups.get(j);

                    if (grp.getId().equalsIgnoreCase(group.getId())) {
                        listed = true;
                    }
                }

                if (!listed) {
                    groups.add(group);
                    adapter.notifyItemInserted(groups.size() - 1);
                }
            }

        }

        // LocationService runs only while at least one group is listed; a failed or empty response
        // stops it.
        if (groups.size() > 0) {
            startService(new Intent(this, LocationService.class));
        } else {
            stopService(new Intent(this, LocationService.class));
        }
    };

    /**
     * Sends the code as plain text through a system chooser, so the user picks the app that
     * receives it.
     */
    void shareCode(String code) {

        String shareBody = "Come join my group at ZoogleLand: " + code;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(sharingIntent, "Share Group Code"));

    }

    private void createGroup(String name, String id) {

        Log.i("CHECK", "code: " + name);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("group_name", name);
            jsonObject.put("admin_id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous subclass supplies the POST body as form fields through getParams; Volley
        // calls it when the request is sent.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.grouptracker.example/public/api/CreateGroup",
                createGroupListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("group_name", name);
                params.put("admin_id", id);

                return params;
            }
        };

        AppSingleton.getInstance(this).addToRequestQueue(strReq);
    }

    /**
     * Handles the create reply; on success the new code is stored in groupCode and shown in the
     * invite dialog, and otherwise the server's message is shown.
     */
    Response.Listener<String> createGroupListener = response -> {
        Log.i("VOLLEY", "response: " + response);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String result = jsonObj.optString("result");
        String message = jsonObj.optString("message");

        if (result.equalsIgnoreCase("Success")) {

            JSONObject data = jsonObj.optJSONObject("data");
            groupCode = data.optString("group_code");

            createInviteDialog(groupCode);

        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        // The refetch runs on both branches, but only when the reply was valid JSON.
        fetchGroups(AppSingleton.getInstance(this).getUserID());
    };

    private void createGroupDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_create_group, null);

        dialog.setView(view);

        EditText createET1 = view.findViewById(R.id.createET1);
        Button createBt1 = view.findViewById(R.id.createBt1);

        // The dialog is created before the button listener is set so that the lambda can dismiss
        // it.
        final AlertDialog ad = dialog.create();

        createBt1.setOnClickListener(v -> {
            // An empty name keeps the dialog open and shows a toast; only a non-empty name
            // dismisses it and sends the request.
            if (TextUtils.isEmpty(createET1.getText().toString())) {
                Toast.makeText(this, "Name is required", Toast.LENGTH_SHORT).show();
            } else {
                ad.dismiss();
                createGroup(
                        createET1.getText().toString(),
                        AppSingleton.getInstance(this).getUserID());
            }
        });

        ad.show();
    }

    /**
     * Shows the code in an editable field; the share button leaves the dialog open, so the code
     * can be shared more than once.
     */
    private void createInviteDialog(String code) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_share_group, null);

        dialog.setView(view);

        EditText shareET1 = view.findViewById(R.id.shareET1);
        Button shareBt1 = view.findViewById(R.id.shareBt1);

        shareET1.setText(code);

        shareBt1.setOnClickListener(v -> {
            shareCode(code);
        });

        final AlertDialog ad = dialog.create();

        ad.show();
    }

    private void joinGroup(String code, String id) {

        Log.i("CHECK", "code: " + code);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("group_code", code);
            jsonObject.put("visitor_id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same form-POST pattern as createGroup, answered by joinGroupListener.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.grouptracker.example/public/api/JoinGroup",
                joinGroupListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("group_code", code);
                // visitor_id is read from AppSingleton when the request is sent, not taken from
                // the id argument.
                params.put("visitor_id", AppSingleton.getInstance(GroupActivity3.this).getUserID());

                return params;
            }
        };

        AppSingleton.getInstance(this).addToRequestQueue(strReq);
    }

    /**
     * The server message is toasted on both branches; only a success triggers a refetch, so a
     * failed join leaves the current list as it is.
     */
    Response.Listener<String> joinGroupListener = response -> {
        Log.i("VOLLEY", "response: " + response);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String result = jsonObj.optString("result");
        String message = jsonObj.optString("message");

        if (result.equalsIgnoreCase("Success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            fetchGroups(AppSingleton.getInstance(this).getUserID());

        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    };

    private void joinDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_join_group, null);

        dialog.setView(view);

        EditText joinET1 = view.findViewById(R.id.joinET1);
        Button joinBt1 = view.findViewById(R.id.joinBt1);

        final AlertDialog ad = dialog.create();

        joinBt1.setOnClickListener(v -> {
            if (TextUtils.isEmpty(joinET1.getText().toString())) {
                Toast.makeText(this, "Code is required", Toast.LENGTH_SHORT).show();
            } else {
                ad.dismiss();
                // Passes the userID field captured in onCreate, although joinGroup's request body
                // reads the id from AppSingleton instead.
                joinGroup(joinET1.getText().toString(), userID);
            }
        });

        ad.show();
    }

    /**
     * Starts the given intent with a scene transition that shares the app bar under the name
     * "APPBAR2".
     */
    public void gotoGroupDetail(Intent i) {
        ActivityOptionsCompat op = ActivityOptionsCompat
                .makeSceneTransitionAnimation(
                        this,
                        Pair.create(appbar, "APPBAR2")
                );

        ActivityCompat.startActivity(this, i, op.toBundle());
    }


    /*===== BROADCAST RECEIVER FOR LOCATION =====*/

    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows each location broadcast as a toast, with the message in upper case on the
            // first line and the coordinates on the second.
            Bundle bundle = intent.getExtras();

            // getDouble returns 0.0 for a missing key. Example: MSG "arrived", LAT 1.5, LNG 2.0
            // gives a toast reading "ARRIVED" then "1.5, 2.0".
            double lat = bundle.getDouble("LAT");
            double lng = bundle.getDouble("LNG");
            String msg = bundle.getString("MSG").toUpperCase();

            Toast.makeText(context, msg + "\n" + lat + ", " + lng, Toast.LENGTH_SHORT).show();
        }
    };
}
