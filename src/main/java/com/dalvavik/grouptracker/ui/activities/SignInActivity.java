/*
 * Login screen that checks the email and password fields, posts them as a JSON body to the login
 * endpoint, and stores the returned user_id under "USERID" in the default shared preferences on
 * success. The sign-in button runs allFilled() and then login(), which disables the controls until
 * loginListener answers. Other controls open registration or toast their own text. Both Back and
 * the toolbar's up arrow start MainActivity.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.AppSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener{

    private Button signBt1, signBt2;
    private TextView signTV3,signTV4;
    private EditText signET1, signET2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        Toolbar toolbar = findViewById(R.id.mainTB);

        signBt1 = findViewById(R.id.signBt1);
        signBt2 = findViewById(R.id.signBt2);
        signET1 = findViewById(R.id.signET1);
        signET2 = findViewById(R.id.signET2);
        signTV3 = findViewById(R.id.signTV3);
        signTV4 = findViewById(R.id.signTV4);

        // This activity is the single click listener for all four views, and onClick tells them
        // apart by view ID.
        signBt1.setOnClickListener(this);
        signBt2.setOnClickListener(this);
        signTV3.setOnClickListener(this);
        signTV4.setOnClickListener(this);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.sign_in));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            // Up goes through onBackPressed, so it starts MainActivity just as the system Back key
            // does.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.signBt1:

                // Sends nothing unless both fields hold more than whitespace; the text sent is not
                // trimmed.
                if (allFilled()){
                    login(signET1.getText().toString(),signET2.getText().toString());
                }

                break;
            case R.id.signBt2:

                startRegistrationActivity();

                break;

            case R.id.signTV3:

                // Both text links only echo their own label in a toast.
                Toast.makeText(this,((TextView)view).getText(),Toast.LENGTH_SHORT).show();

                break;

            case R.id.signTV4:

                Toast.makeText(this,((TextView)view).getText(),Toast.LENGTH_SHORT).show();

                break;
        }

    }

    private void startRegistrationActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // false tells RegisterActivity it was not opened from the main screen; this activity is
        // not finished, so it stays on the back stack.
        intent.putExtra("MAIN",false);
        startActivity(intent);
    }

    Response.ErrorListener errorListener = error -> {
        if (error != null && error.getMessage() != null){
            Log.e("ERROR",error.getMessage());
        }
        // A timeout, an error status or a reply that is not JSON re-enables what login() disabled.
        setEnable(true);
    };

    /**
     * JsonObjectRequest hands over an already-parsed object; "result" decides the branch, and a
     * missing key gives an empty string, which takes the failure path.
     */
    Response.Listener<JSONObject> loginListener = reply -> {

        Log.i("VOLLEY",reply.toString());

        String result = reply.optString("result");

        if (result.equalsIgnoreCase("success")){

            //Login Success

            String userId = reply.optString("user_id");
            // Saves the returned user_id under the same "USERID" key that SettingsActivity edits.
            // optString gives an empty string when the key is missing, so that is what gets stored
            // then.
            PreferenceManager.getDefaultSharedPreferences(this).
                    edit().putString("USERID",userId).apply();

            onBackPressed();

        } else {

            // Re-enables the controls disabled in login(); the same result string is what the
            // toast shows.
            setEnable(true);

            //Failed Login
            Toast.makeText(this,result,Toast.LENGTH_SHORT).show();

        }

    };

    /**
     * Unlike registration, the credentials go as a JSON body built from this object, with the
     * email field's text sent under the "email" key.
     */
    private void login(String email, String password){

        JSONObject parameters = new JSONObject();

        try {
            parameters.put("email",email);
            parameters.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setEnable(false);

        JsonObjectRequest postRequest = new JsonObjectRequest(
                Request.Method.POST,
                APIEndpoint.LOG_IN_NORMAL,
                parameters,
                loginListener,
                errorListener
        );

        AppSingleton.getInstance(this).addToRequestQueue(postRequest);

    }

    /**
     * Checks email before password and returns at the first empty one, so only one field error
     * shows per tap.
     */
    private boolean allFilled(){

        if (signET1.getText().toString().trim().equalsIgnoreCase("")){
            signET1.setError("Email cannot be empty");
            return false;
        }
        if (signET2.getText().toString().trim().equalsIgnoreCase("")){
            signET2.setError("Password cannot be empty");
            return false;
        }

        return true;
    }

    /**
     * Covers both buttons and both text links, so nothing on the screen can start a second request
     * while one is pending.
     */
    private void setEnable(boolean value){

        signET1.setEnabled(value);
        signET2.setEnabled(value);
        signBt1.setEnabled(value);
        signBt2.setEnabled(value);
        signTV3.setEnabled(value);
        signTV4.setEnabled(value);

    }

    /**
     * Starts MainActivity without finishing, so this screen stays on the back stack under it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,MainActivity.class));
    }
}
