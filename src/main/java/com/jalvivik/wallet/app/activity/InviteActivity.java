/*
 * Shows the signed-in user's referral code and lets them share or copy an invite. On creation it
 * reads the stored user_id and shows it as the code. It then builds a store link for this package
 * with that id as a referrer query parameter, and composes a share message that holds both. The
 * copy and invite buttons then use the link and message built here.
 */
package com.jalvivik.wallet.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivik.wallet.app.R;
import com.jalvivik.wallet.app.util.AppUtil;
import com.jalvivik.wallet.app.util.StoreUserData;

public class InviteActivity extends AppCompatActivity {

    ImageView iv_back,copy;
    Button btnInvite;
    StoreUserData storeUserData;
    TextView referral_code;
    LinearLayout adView;
    /**
     * Both are set once in onCreate, before the click listeners that read them can fire.
     */
    String longurl,msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        storeUserData = new StoreUserData(InviteActivity.this);
        iv_back=findViewById(R.id.iv_back);
        referral_code=findViewById(R.id.referral_code);
        copy=findViewById(R.id.copy);
        btnInvite=findViewById(R.id.btnInvite);
        adView=findViewById(R.id.adView);

        adView.addView(AppUtil.getAdview(this));

        referral_code.setText(storeUserData.getString("user_id"));

        // appendQueryParameter encodes the value, so an id containing spaces or ampersands still
        // yields a single referrer parameter.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())
                .buildUpon()
                .appendQueryParameter("referrer",storeUserData.getString("user_id"))
                .build();
        longurl = uri.toString();

        msg = "I have started earning money from "+getString(R.string.app_name)+". It is totally free. I am earning Every day, Just install app and start earning. Use my referral code to earn more :"+storeUserData.getString("user_id")+"\nThis link download app \n"+longurl;

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) InviteActivity.this.getSystemService(CLIPBOARD_SERVICE);
                // Only the link goes to the clipboard, not the full share message.
                ClipData clip = ClipData.newPlainText("copied data",longurl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(InviteActivity.this,"Referral Code Copied Successfully",Toast.LENGTH_SHORT).show();
            }
        });
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with a text/plain type lets the system offer any app that accepts
                // shared text; the message carries both the code and the link.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }
}
