package fm.breakout.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.Link_Click;

import java.util.Objects;

/**
 * Shown by LoginActivity, which finishes itself, when checkactiveuserwithphone reports the number's
 * account as not active. The screen only tells the user and offers the contact page; back leaves
 * the app.
 */
public class Block_Activity extends AppCompatActivity {

    TextView tv_contact_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        Objects.requireNonNull(getSupportActionBar()).hide();

        tv_contact_us = findViewById(R.id.tv_contact_us);
        tv_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Link_Click.Link_Check(ApiClient.ContactUs, Block_Activity.this);
            }
        });
    }
}
