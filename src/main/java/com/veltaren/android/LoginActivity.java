/*
 * Collects an e-mail and password, refuses to send either one empty, and posts them through the
 * injected API client. On success, the returned token and the typed e-mail go to the private
 * UserInfo preferences, and control returns to SplashActivity, which routes again. On failure, the
 * only effect is an error on the password field.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veltaren.android.client.UdemyAPI;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores the bearer token and e-mail of a successful login, then hands back to SplashActivity.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Fills apiClient from the application's object graph; onClick would fail on a null client
        // without this step.
        UdemyApplication.getObjectGraph().inject(this);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String emailText = email.getText().toString();
        String passwordText = password.getText().toString();
        // Only the first empty field gets an error, so with both fields empty one message shows,
        // and no request is sent until both are filled.
        if (emailText.isEmpty()) {
            email.setError(getString(R.string.required));
        } else if (passwordText.isEmpty()) {
            password.setError(getString(R.string.required));
        } else {
            apiClient.login(emailText, passwordText, new Callback<String>() {
                @Override
                public void success(String bearerToken, Response response) {
                    // commit writes the values before returning, so they are stored before the
                    // next screen starts.
                    getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                            .putString("com.veltaren.android.sa.freePrepForHtml5Game.user.bearer_token", bearerToken)
                            .putString("com.veltaren.android.sa.freePrepForHtml5Game.user.logged_in_user_email", emailText)
                            .commit();
                    startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    password.setError(getString(R.string.login_failed));
                }
            });
        }
    }
}
