package com.app.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.extra.CashCollection;
import com.app.library.HostUrl;
import com.app.wallethistroy.WalletHistroy;

import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * The customer's wallet: the balance kept in the stored "user-login", the wallet history, and a
 * cash pick-up request for the amount entered.
 */
public class Wallet extends AppCompatActivity {
    SharedPreferences prefs;
    String customerEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Wallet");

        prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
        TextView balanceView = (TextView) findViewById(R.id.wallet_balance);
        try {
            JSONObject user = new JSONObject(prefs.getString("user-login", ""));
            balanceView.setText("\u20B9 " + new DecimalFormat("#,##0.##").format(user.getDouble("wallet_amount")));
            customerEmail = user.optString("customer_email", "");
        } catch (Exception e) {
            balanceView.setText("\u20B9 0");
            e.printStackTrace();
        }

        final EditText amountView = (EditText) findViewById(R.id.amount);
        ((Button) findViewById(R.id.cash_pickup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountView.getText().toString().trim();
                if (amount.isEmpty()) {
                    amountView.setError("Enter an amount");
                    return;
                }
                Intent cash = new Intent(Wallet.this, CashCollection.class);
                cash.putExtra("email", customerEmail);
                cash.putExtra("amount", amount);
                startActivity(cash);
            }
        });
        ((Button) findViewById(R.id.wallet_history)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Wallet.this, WalletHistroy.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
