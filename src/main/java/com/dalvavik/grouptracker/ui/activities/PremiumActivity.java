/*
 * Offers the premium upgrade. Signed-out users are told to log in and the button only toasts
 * that; premium users are told they already are. Otherwise the button buys the premium item
 * through the billing client and, once the purchase comes back, tells the server so and stores
 * the "PREMIUM" flag in the default shared preferences. FeatureRVAdapter finishes MainActivity
 * when it opens this screen, so Back and up start MainActivity and finish this one.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.AppSingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private TextView premiumTV1;
    private Button premiumBt1;

    private BillingClient billingClient;

    Response.ErrorListener errorListener = error -> {
        if (error != null && error.getMessage() != null) {
            Log.e("VOLLEY", error.getMessage());
        }
    };

    /**
     * Only a "success" result marks the user premium; any other reply just shows its message.
     */
    Response.Listener<String> upgradeListener = response -> {
        Log.i("VOLLEY", "response: " + response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = jsonObject.optString("result");
        String message = jsonObject.optString("message");

        if (result.equalsIgnoreCase("success")) {
            // The same key AppSingleton.isUserPremium() reads.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putBoolean("PREMIUM", true).apply();

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            premiumTV1.setText(getString(R.string.premium_done));
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium);

        Toolbar mainTB = (Toolbar) findViewById(R.id.mainTB);
        premiumTV1 = (TextView) findViewById(R.id.premiumTV1);
        premiumBt1 = (Button) findViewById(R.id.premiumBt1);

        setSupportActionBar(mainTB);
        setTitle(getString(R.string.premium));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //For Transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            mainTB.setTransitionName("IMAGE7");
        }

        if (!AppSingleton.getInstance(this).isUserLoggedIn()) {
            premiumTV1.setText(getString(R.string.need_to_log_in_premium));
            premiumBt1.setOnClickListener(view ->
                    Toast.makeText(this, getString(R.string.need_to_log_in_premium), Toast.LENGTH_SHORT).show());
        } else if (AppSingleton.getInstance(this).isUserPremium()) {
            premiumTV1.setText(getString(R.string.premium_done));
        } else {
            premiumTV1.setText(getString(R.string.premium_upgrade));
            premiumBt1.setOnClickListener(view -> upgradePremium());
        }
    }

    private void upgradePremium() {

        billingClient = BillingClient.newBuilder(PremiumActivity.this).setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    purchase(APIEndpoint.PURCHASE_PREMIUM);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void purchase(String sku) {

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.launchBillingFlow(PremiumActivity.this, params);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.d("PURCHASE", "Order ID: " + purchase.getOrderId());
                Log.d("PURCHASE", "SKU: " + purchase.getSku());
            }
            sendUpgrade();
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Toast.makeText(this, getString(R.string.upgrade_cancelled), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendUpgrade() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIEndpoint.UPGRADE_PREMIUM, upgradeListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("visitor_id", AppSingleton.getInstance(PremiumActivity.this).getUserID());
                return params;
            }
        };

        AppSingleton.getInstance(this)
                .addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * MainActivity was finished when this screen opened, so it is started again here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
