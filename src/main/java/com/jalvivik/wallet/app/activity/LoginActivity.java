/*
 * Signs the user in with a Google account and registers them with the app's backend. Tapping the
 * button shows a blocking progress dialog and starts a Google sign-in. The activity result is
 * passed back to GoogleUtils, whose listener either dismisses the dialog on failure or collects
 * the account's name, email and id, plus the stored referral code, and posts them to the login
 * call. A successful response stores the returned user fields and replaces this screen with
 * MainActivity.
 */
package com.jalvivik.wallet.app.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.jalvivik.wallet.app.R;
import com.jalvivik.wallet.app.util.GoogleUtils;
import com.jalvivik.wallet.app.util.StoreUserData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static add.Native.com.admodule.Constants.TAG_LOGIN;

public class LoginActivity extends AppCompatActivity {

    ImageView google_signin;
    GoogleUtils googleUtils;
    StoreUserData storeUserData;
    /**
     * Reused across sign-ins; its four keys are overwritten, not cleared, before each login call.
     */
    HashMap<String,String> map;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        storeUserData = new StoreUserData(LoginActivity.this);
        google_signin=findViewById(R.id.google_signin);
        googleUtils = new GoogleUtils(LoginActivity.this);
        dialog = new ProgressDialog(LoginActivity.this);
        dialog.setMessage("Please Wait..");
        // The dialog cannot be cancelled by the user, so it stays up until a listener or the login
        // call dismisses it.
        dialog.setCancelable(false);

        map = new HashMap<>();

        google_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // signOut runs before signIn on each tap, so every attempt starts with a new
                // sign-in request.
                googleUtils.signOut();
                googleUtils.signIn();
            }
        });

        googleUtils.setGoogleListener(new GoogleUtils.GoogleListener() {
            @Override
            public void onConnectionFailed(int i,String s) {

                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }

                Log.d("error","error : "+i+s);
            }

            @Override
            public void onLoginSuccess(GoogleSignInAccount acct) {
                map.put("name",acct.getDisplayName());
                map.put("email",acct.getEmail());
                map.put("social_id",acct.getId());
                // The referral value is sent exactly as it was stored under referral.
                map.put("code",storeUserData.getString("referral"));
                googleUtils.signOut();
                callLoginApi(map);
            }

            @Override
            public void onFailed(Status status) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    private void callLoginApi(HashMap<String, String> map) {
        // The dialog is shown again here because the login call's callbacks are what dismiss it
        // after a Google success.
        dialog.show();
        AddShow addShow = new AddShow();
        addShow.handleCall(this, TAG_LOGIN, map, new ErrorListner() {
            @Override
            public void onLoaded(String response) {
                dialog.dismiss();
                try {
                    JSONObject tempobj = new JSONObject(response);

                    // A missing key in data throws JSONException, which leaves the user on this
                    // screen with a toast. Fields stored before the missing key stay stored; for
                    // example, if email is missing, user_id and name are already saved.
                    JSONObject obj = tempobj.getJSONObject("data");
                    storeUserData.setString("user_id", obj.getString("user_id"));
                    storeUserData.setString("name", obj.getString("name"));
                    storeUserData.setString("email", obj.getString("email"));
                    storeUserData.setString("social_id", obj.getString("social_id"));

                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    // finish removes the login screen, so Back from MainActivity does not return
                    // here.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this,"Failed To Retrieve Data",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String s) {
                dialog.dismiss();
                Toast.makeText(LoginActivity.this,""+s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (GoogleUtils.RC_SIGN_IN == requestCode){
            // Only results for the sign-in request code are forwarded to googleUtils.
            googleUtils.onActivityResult(requestCode,resultCode,data);
        }
    }
}
