/*
 * Shows the user's balance and lets them request a payout to a Paytm number or a PayPal email. The
 * balance label first shows the value cached under current_balance, or 0 when the cache is empty.
 * A balance call then replaces both the label and the cache. Each payment button opens one dialog
 * layout in input mode. A valid submit sends the amount, destination and method to the request
 * call, and the server's reply is shown in the same layout switched to result mode.
 */
package com.jalvivik.wallet.app.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;
import add.Native.com.admodule.StoreUserData;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.wallet.app.R;
import com.jalvivik.wallet.app.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static add.Native.com.admodule.Constants.TAG_BALANCE;
import static add.Native.com.admodule.Constants.TAG_MAKE_REQUEST;

public class Redeem_activity extends AppCompatActivity {

    ImageView iv_back, paytm, paypal;
    TextView balance;
    StoreUserData storeUserData;
    ProgressDialog progressDialog;
    LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        // This StoreUserData is imported from add.Native.com.admodule, not the
        // com.jalvivik.wallet.app.util class used by the other screens.
        storeUserData = new StoreUserData(Redeem_activity.this);
        iv_back = findViewById(R.id.iv_back);
        balance = findViewById(R.id.balance);
        paytm = findViewById(R.id.paytm);
        paypal = findViewById(R.id.paypal);
        // Shared by the balance and payout request calls.
        progressDialog = new ProgressDialog(Redeem_activity.this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);
        adView = findViewById(R.id.adView);

        adView.addView(AppUtil.getAdview(this));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // method 0: Paytm, 1: PayPal
        paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentDialog(0, false, "");
            }
        });
        paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentDialog(1, false, "");
            }
        });


        // An empty cached value would leave the label blank, so 0 is shown until the balance call
        // returns.
        if (storeUserData.getString("current_balance").equals("")) {
            balance.setText("0");
        } else {
            balance.setText("" + storeUserData.getString("current_balance"));
        }
        // Runs on every creation, so reopening the screen refreshes the balance from the server.
        callBalanceApi();
    }

    private void callBalanceApi() {
        AddShow addShow = new AddShow();
        addShow.handleCall(this, TAG_BALANCE, new HashMap<String, String>(), new ErrorListner() {
            @Override
            public void onLoaded(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only status 1 updates the label and the cache; any other status shows the
                    // server's msg and keeps the cached value.
                    if (object.getString("status").equals("1")) {
                        JSONObject objdata = object.getJSONObject("data");
                        balance.setText("" + objdata.getString("balance"));
                        storeUserData.setString("current_balance", objdata.getString("balance"));
                    } else {
                        Toast.makeText(Redeem_activity.this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Redeem_activity.this, "Failed to retrieve data.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String s) {
                progressDialog.dismiss();
                Toast.makeText(Redeem_activity.this, "" + s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * isResult sets the dialog's role. False builds the payout form for method 0 or 1. True shows
     * message as the title with only an OK button, and method is not read.
     */
    private void openPaymentDialog(final int method, final boolean isResult, final String message) {
        final Dialog dialog = new Dialog(Redeem_activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the screen behind the dialog by half; the transparent window background leaves only
        // the inflated layout visible.
        dialog.getWindow().getAttributes().dimAmount = 0.5f;
        // Neither Back nor a tap outside closes the dialog, so it ends only through its own
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(Redeem_activity.this).inflate(R.layout.payment_dialog, null);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        final EditText edtNumber = view.findViewById(R.id.edtNumber);
        final EditText edtAmount = view.findViewById(R.id.edtAmount);
        Button btncancel = view.findViewById(R.id.btncancel);
        Button btnsubmit = view.findViewById(R.id.btnsubmit);

        if (!isResult){
            // A method other than 0 or 1 keeps the layout's default title, hint and input type.
            if (method == 0) {
                dialog_title.setText(getResources().getString(R.string.paytm_header));
                edtNumber.setHint("Enter Paytm Mobile Number");
                edtNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (method == 1){
                dialog_title.setText(getResources().getString(R.string.paypal_header));
                edtNumber.setHint("Enter Paypal Email Address");
                // PayPal gets a text keyboard with the email variation, while Paytm gets a numeric
                // one.
                edtNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        } else {
            dialog_title.setText(message);
            edtNumber.setVisibility(View.GONE);
            edtAmount.setVisibility(View.GONE);
            btncancel.setVisibility(View.GONE);
            btnsubmit.setText("OK");
        }


        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isResult) {
                    // The number is checked before the amount, and each is checked only for being
                    // empty after trimming. The untrimmed texts are what get sent.
                    if (edtNumber.getText().toString().trim().isEmpty()) {
                        if (method == 0) {
                            Toast.makeText(Redeem_activity.this, "Please Enter Paytm Mobile Number", Toast.LENGTH_SHORT).show();
                        } else if (method == 1){
                            Toast.makeText(Redeem_activity.this, "Please Enter Paypal Email Address", Toast.LENGTH_SHORT).show();
                        }
                    } else if (edtAmount.getText().toString().trim().isEmpty()) {
                        Toast.makeText(Redeem_activity.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        // The form closes before the call starts, and the reply arrives in a new
                        // dialog.
                        dialog.dismiss();
                        redeemApiCall(edtAmount.getText().toString(), method, edtNumber.getText().toString());
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void redeemApiCall(String amount, int method, String number) {
        progressDialog.show();
        // All values go as strings; for example, method 1 is sent as "1".
        Map<String, String> param = new HashMap<>();
        param.put("amount", amount);
        param.put("number", number);
        param.put("method", "" + method);
        AddShow addShow = new AddShow();
        addShow.handleCall(this, TAG_MAKE_REQUEST, param, new ErrorListner() {
            @Override
            public void onLoaded(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("msg");
                    // Both statuses open the result dialog with the server's msg, so the user sees
                    // the reply either way. Method 0 is passed only because result mode does not
                    // read it.
                    if (object.getString("status").equals("1")) {
                        openPaymentDialog(0, true, message);
                    } else {
                        openPaymentDialog(0, true, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Redeem_activity.this, "Failed to retrieve data.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String s) {
                // Unlike onLoaded, this branch checks that the dialog exists and is showing before
                // dismissing it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Redeem_activity.this, "" + s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
