/*
 * Debug settings screen that writes a user ID string under "USERID" and an integer radius under
 * "RADIUS" into the default shared preferences, and shows the current ID from AppSingleton. Each
 * button writes its value only when its field is not empty. Back always returns to a new
 * MainActivity.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.AppSingleton;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        EditText etSet = findViewById(R.id.testET1);
        Button btSet1 = findViewById(R.id.testBt1);

        EditText etSet2 = findViewById(R.id.testET2);
        Button btSet2 = findViewById(R.id.testBt2);

        TextView txt1 = findViewById(R.id.testTV1);

        // Shows the ID as AppSingleton reports it when the screen opens; the first button's
        // handler refreshes this label after saving.
        txt1.setText("ID: " + AppSingleton.getInstance(this).getUserID() );

        btSet1.setOnClickListener(view -> {

            if (!TextUtils.isEmpty(etSet.getText().toString())){

                // Uses the same "USERID" key that SignInActivity writes after a successful login.
                // apply() updates the in-memory preferences at once, so the label refresh two
                // lines down reads after the write.
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit().putString("USERID",etSet.getText().toString()).apply();

                Toast.makeText(this,"New ID: " + etSet.getText().toString(),Toast.LENGTH_SHORT).show();
                txt1.setText("ID: " + AppSingleton.getInstance(this).getUserID() );

            }

        });

        btSet2.setOnClickListener(view ->{

            if (!TextUtils.isEmpty(etSet2.getText().toString())){

                // The text is parsed with Integer.parseInt and stored as an int, so whatever reads
                // "RADIUS" must read it with getInt. A number that is no int is flagged, not stored.
                try {
                    PreferenceManager.getDefaultSharedPreferences(this)
                            .edit().putInt("RADIUS",Integer.parseInt(etSet2.getText().toString())).apply();

                    Toast.makeText(this,"New Radius: " + etSet2.getText().toString(),Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    etSet2.setError("Radius must be a whole number of metres");
                }

            }

        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

}
