/*
 * Collects sign-up details and posts them to the server's signup endpoint as form fields, then
 * reacts to the JSON reply. A click on the register button runs allFilled() and, only when it
 * passes, reads the text fields (registerET2 is the name field throughout), the gender kept
 * by the radio buttons and the formatted date from the picker, then hands them to register().
 * register() disables the inputs and queues a Volley request on the shared queue from
 * AppSingleton. registerListener either leaves for MainActivity on success or re-enables the form
 * and shows the server's per-field messages as errors. Every exit from this screen starts
 * MainActivity and finishes this one.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.AppSingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    private Button registerBt1;
    private EditText registerET1,registerET2,registerET3,registerET4,registerET5;
    private RadioButton registerRB1,registerRB2;
    private DatePicker registerDP;
    private RadioGroup registerRG;

    /**
     * Hold the email and password of the submission in flight: register() sets them before sending
     * and a failed reply clears them back to empty.
     */
    String email ="";
    String password="";

    /**
     * Set from the "MAIN" extra; SignInActivity opens this screen with false, and any caller that
     * leaves the extra out gets true.
     */
    private boolean isFromMain = true;

    /**
     * Starts as "male" to match the radio button checked in onCreate, because RadioGroup.check
     * does not fire the buttons' click listeners.
     */
    String gender = "male";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        isFromMain = getIntent().getBooleanExtra("MAIN",true);

        Toolbar toolbar = findViewById(R.id.mainTB);

        registerBt1 = findViewById(R.id.registerBt1);
        registerET1 = findViewById(R.id.registerET1);
        registerET2 = findViewById(R.id.registerET2);
        registerET3 = findViewById(R.id.registerET3);
        registerET4 = findViewById(R.id.registerET4);
        registerET5 = findViewById(R.id.registerET5);
        registerRB1 = findViewById(R.id.registerRB1);
        registerRB2 = findViewById(R.id.registerRB2);
        registerDP = findViewById(R.id.registerDP);
        registerRG = findViewById(R.id.registerRG);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.register));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        registerBt1.setOnClickListener(this);
        // Only a user's click on a radio button changes gender, so gender always names the last
        // button clicked, or "male" if none was clicked.
        registerRB1.setOnClickListener(view -> gender="male");
        registerRB2.setOnClickListener(view -> gender="female");
        registerRG.check(registerRB1.getId());
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity and finishes instead of popping the back stack, so Back lands on
        // MainActivity even when SignInActivity opened this screen.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            startActivity(new Intent(this,MainActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.registerBt1:

                // Sends only when allFilled() passes: registerET2 as the name, registerET3 as the
                // email, registerET4 as the password and registerET5 as the confirmation.
                if (allFilled()) register(registerET2.getText().toString(),
                        registerET3.getText().toString(),
                        registerET4.getText().toString(),
                        registerET5.getText().toString(),
                        gender,getDate());

                break;

        }

    }

    /**
     * Logs the failure and turns the form back on, as the failed-reply branch of registerListener
     * does, so the user can send again.
     */
    Response.ErrorListener errorListener = error -> {
        if (error != null && error.getMessage() != null){
            Log.e("ERROR",error.getMessage());
        }
        setEnable(true);
    };

    /**
     * Runs on the main thread with the raw reply text, parses it as JSON and branches on its
     * "result" field.
     */
    Response.Listener<String> registerListener = response -> {

        JSONObject result = null;

        Log.i("VOLLEY",response);

        try{

            result = new JSONObject(response);

        } catch (JSONException e){
            e.printStackTrace();
            // A reply that is not JSON (an error page) is a failure: the form comes back on.
            setEnable(true);
            return;
        }

        // Matching ignores case, so "Success" and "SUCCESS" also count; any other value, or a
        // missing field, takes the failure path.
        if (result.optString("result").equalsIgnoreCase("success")){

            //Registration Success
            Toast.makeText(this,result.optString("message"),Toast.LENGTH_SHORT).show();

            // Both branches end on MainActivity: a caller that sent MAIN=false goes through
            // onBackPressed, which starts MainActivity and finishes.
            if (isFromMain){
                startActivity(new Intent(this,MainActivity.class));
                finish();
            } else {
                onBackPressed();
            }

        } else {

            //Failed Registration
            email = "";
            password ="";

            // Turns the fields and button back on, undoing the setEnable(false) in register() so
            // the user can correct input and submit again.
            setEnable(true);

            // The failure "message" is read as an object holding one array of messages per field,
            // keyed by the same names sent in the request; only the first message of each array is
            // shown.
            JSONObject message = result.optJSONObject("message");
            JSONArray msg = null;

            msg = message.optJSONArray("name");
            if (msg != null && msg.length() >0){
                registerET2.setError(msg.optString(0));
            }
            msg = message.optJSONArray("email");
            if (msg != null && msg.length() >0){
                registerET3.setError(msg.optString(0));
            }
            msg = message.optJSONArray("password");
            if (msg != null && msg.length() >0){
                registerET4.setError(msg.optString(0));
            }
            msg = message.optJSONArray("c_password");
            if (msg != null && msg.length() > 0){
                registerET5.setError(msg.optString(0));
            }
        }

    };

    /**
     * Stores the submitted email and password, disables the form so it cannot be sent twice while
     * waiting, and queues a POST whose reply goes to registerListener or errorListener.
     */
    private void register(String username, final String email, final String password,
                          final String confirm_pass, final String gender, final String dob){

        JSONObject parameters = new JSONObject();

        try {
            parameters.put("name",username);
            parameters.put("email",email);
            parameters.put("password",password);
            parameters.put("c_password",confirm_pass);
            parameters.put("gender",gender);
            parameters.put("date_of_birth",dob);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.email = email;
        this.password = password;

        setEnable(false);

        // StringRequest sends the map from getParams as a form-encoded body, so these six keys are
        // what the server receives.
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                APIEndpoint.REGISTER,
                registerListener,
                errorListener
        ) {
            //passing parameters
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", username);
                params.put("email", email);
                params.put("password", password);
                params.put("c_password", confirm_pass);
                params.put("gender", gender);
                params.put("date_of_birth", dob);

                return params;
            }
        };

        // The request runs on AppSingleton's queue; the listeners fire after the network call
        // finishes, so register() returns before any reply arrives.
        AppSingleton.getInstance(this).addToRequestQueue(postRequest);

    }

    /**
     * Checks the fields in order and stops at the first failure, so at most one error shows per
     * call; whitespace-only text counts as empty, and the confirmation must match the password
     * after trimming, ignoring case.
     */
    private boolean allFilled(){

        if (registerET2.getText().toString().trim().equalsIgnoreCase("")){
            registerET2.setError("Username cannot be empty");
            return false;
        }
        if (registerET3.getText().toString().trim().equalsIgnoreCase("")){
            registerET3.setError("Email Address cannot be empty");
            return false;
        }
        if (registerET4.getText().toString().trim().equalsIgnoreCase("")){
            registerET4.setError("Password cannot be empty");
            return false;
        }
        if (!registerET5.getText().toString().trim().equalsIgnoreCase(registerET4.getText().toString().trim())){
            registerET5.setError("Does not match with password");
            return false;
        }

        return true;
    }

    /**
     * Toggles every text field and the register button together; the radio buttons and date picker
     * stay enabled.
     */
    private void setEnable(boolean value){

        registerET1.setEnabled(value);
        registerET2.setEnabled(value);
        registerET3.setEnabled(value);
        registerET4.setEnabled(value);
        registerET5.setEnabled(value);
        registerBt1.setEnabled(value);

    }

    /**
     * Copies the picker's year, month and day into a Calendar; both use zero-based months, so
     * month index 0 comes out as "01" in the result.
     */
    private String getDate(){

        Calendar calendar = Calendar.getInstance();
        calendar.set(registerDP.getYear(),registerDP.getMonth(),registerDP.getDayOfMonth());

        // Locale.US keeps the digits ASCII whatever the device language, so the server always gets
        // the fixed yyyy-MM-dd pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

        return formatter.format(calendar.getTime());

    }
}
