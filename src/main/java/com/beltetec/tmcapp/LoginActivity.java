/*
 * Drives sign-in as a two-step encrypted exchange. On start it either asks for an API key through
 * ApiKeyFragment or sends an encrypted hello request made with the stored key. The hello reply,
 * decrypted with the API key, gives a message token and a session key, which are saved in
 * APICache. If credentials are cached, a login request encrypted with the session key follows;
 * otherwise LoginFragment is shown. A successful login replaces this screen with MainActivity.
 * Both requests run through Retrofit callbacks held as fields, with LoadingIndicator started on
 * rootView before each call and stopped in its callbacks.
 */
package com.beltetec.tmcapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.APIUtils;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.Utils.JsonHelper;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.fragments.ApiKeyFragment;
import com.beltetec.tmcapp.fragments.LoginFragment;
import com.beltetec.tmcapp.objects.HelloDecrypted;
import com.beltetec.tmcapp.objects.Login;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends LocationActivity implements FragmentSwithHelper.FragmentHost {

    private FrameLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The client is rebuilt before any request, so every later getClient call uses the
        // environment that APICache.isProd selects.
        API.rebuild(APICache.isProd(this), this);

        rootView = findViewById(R.id.login_cont);

        // The device id is filled once, from the IMEI, only when none is cached; the login payload
        // reads it back later.
        if (APICache.getDeviceId(this).isEmpty())
        APICache.saveDeviceId(this, APIUtils.getDeviceIMEI(this));



        String ApiKeyData = APICache.getAPIKey(this);

            // "default_value" is the marker that helloCallback writes when the server rejects a
            // key, so both an empty key and a rejected key lead back to key entry.
            if (ApiKeyData.isEmpty() || ApiKeyData.equals("default_value")){
                FragmentSwithHelper.showNextFragment(this, new ApiKeyFragment());
            }else {
                genetareRequest(ApiKeyData);
            }

    }

    /**
     * The hello JSON is built from the key but encrypted with APIUtils.getMagicKey, not with the
     * API key; any exception here skips sending.
     */
    private void genetareRequest(String apiKeyData) {
        try {
            String requestData = JsonHelper.getHelloJson(apiKeyData, this);
            String fullEncrypted = AESCrypt.encrypt(requestData,  APIUtils.getMagicKey());
            sendHello(fullEncrypted);
        } catch (Exception e) {
        }
    }

    private void sendHello(String fullEncrypted) {
        LoadingIndicator.start(rootView);
        // enqueue runs the request asynchronously and reports the outcome to helloCallback.
        Call<Responce> hello = ((ApiInterface) API.getClient()).hello(fullEncrypted);
        hello.enqueue(helloCallback);
    }

    Callback<Responce> helloCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            LoadingIndicator.stop(rootView);
            if (response.isSuccessful()) {
                Log.d("olol", "asda"+response.body().getDATA());
                // ERR equal to API.ERROR means the key was refused, so the key is reset to the
                // marker and the next launch also asks for it.
                if (response.body().getERR() == API.ERROR){
                    Toast.makeText(LoginActivity.this, response.body().getTXT(), Toast.LENGTH_LONG).show();
                    APICache.saveAPIKey(LoginActivity.this, "default_value");
                    FragmentSwithHelper.showNextFragment(LoginActivity.this, new ApiKeyFragment());
                }else {
                    Log.d("olol", "asda"+response.body().getDATA());
                    try {
                        // DATA is decrypted with the cached API key; the session key saved below
                        // is what generateloginData encrypts with, so this reply must arrive
                        // before any login request.
                        String decryptString = AESCrypt.decrypt(response.body().getDATA(), APICache.getAPIKey(LoginActivity.this));
                        HelloDecrypted helloResponce = new Gson().fromJson(decryptString, HelloDecrypted.class);
                        APICache.saveMessageToken(LoginActivity.this, helloResponce.getMsgtoken());
                        APICache.saveSessionKey(LoginActivity.this, helloResponce.getApiSessionKey());

                        String username = APICache.getUserName(LoginActivity.this);
                        String password = APICache.getPassword(LoginActivity.this);

                        // The login form appears only when both the username and the password are
                        // empty; if either one is set, both are sent as stored.
                        if(username.isEmpty() && password.isEmpty()){
                            FragmentSwithHelper.showNextFragment(LoginActivity.this, new LoginFragment());
                        }else {
                            generateloginData(username, password);
                        }
                    } catch (Exception e) {
                        // Any failure to decrypt or parse the reply is treated as a bad key.
                        FragmentSwithHelper.showNextFragment(LoginActivity.this, new ApiKeyFragment());
                    }
                }
            } else {
                Log.d("olol", "asda");
            }
            LoadingIndicator.stop(rootView);
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(rootView);
        }
    };

    /**
     * Combines the credentials with the device id, the cached GPS coordinates and the message
     * token from the hello reply, then encrypts the result with encryptWith64 under the session
     * key; a JSONException from toJson skips the request.
     */
    private void generateloginData(String username, String password) {
        Login login = new Login(username, password, APICache.getDeviceId(this), APICache.getGpsLatitude(this), APICache.getGpsLongitude(this), APICache.getMessageToken(this));
        try {
            String fullEncrypted = AESCrypt.encryptWith64(login.toJson(), APICache.getSessionKey(this));
            sendLogin(fullEncrypted);
        } catch (JSONException e) {

        }
    }

    private void sendLogin(String fullEncrypted) {
        LoadingIndicator.start(rootView);
        // The cached cookie is sent alongside the encrypted body.
        Call<Responce> call = ((ApiInterface) API.getClient()).login(APICache.getCookie(this),fullEncrypted);
        call.enqueue(loginCallback);
    }

    Callback<Responce> loginCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            LoadingIndicator.stop(rootView);
            if (response.isSuccessful()) {
                Log.d("olol", "asda"+response.body().getDATA());
                // On a login error the reply is still decrypted so its message token gets saved;
                // the stored credentials are then set to the marker and the login form is shown.
                if (response.body().getERR() == API.ERROR){
                    Toast.makeText(LoginActivity.this, response.body().getTXT(), Toast.LENGTH_LONG).show();
                    try {
                        decryptLoginData(response);
                    } catch (Exception e) {
                    }
                    APICache.saveUserName(LoginActivity.this, "default_value");
                    APICache.savePassword(LoginActivity.this, "default_value");
                    FragmentSwithHelper.showNextFragment(LoginActivity.this, new LoginFragment());
                }else {
                    try {
                        // callProfile runs only if decryptLoginData completes without throwing.
                        decryptLoginData(response);
                        callProfile();
                    } catch (Exception e) {
                    }
                }
            } else {
                Log.d("olol", "asda");
            }
        }
        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(rootView);
        }
    };

    /**
     * Uses decryptWith64 with the session key, mirroring how the request was encrypted, and keeps
     * only the refreshed message token.
     */
    private void decryptLoginData(Response<Responce> loginData) {
        String decryptString = AESCrypt.decryptWith64(loginData.body().getDATA(), APICache.getSessionKey(LoginActivity.this));
        LoginDecrypted loginDecrypted = new Gson().fromJson(decryptString, LoginDecrypted.class);
        APICache.saveMessageToken(LoginActivity.this, loginDecrypted.getMsgtoken());

    }


    public void callProfile() {
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with finish removes this screen, so pressing back in MainActivity
        // does not return here.
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    @Override
    public int getContainerID() {
        return R.id.login_cont;
    }

    @Override
    public void onBackPressed() {
        // With at most one fragment on the back stack, back closes the activity instead of popping
        // to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
