/*
 * Collects a username and password, stores both in APICache and sends them with device id, GPS
 * position and the current message token as an encrypted login request. Both error and success
 * replies carry an encrypted payload from which the new message token is saved. Only a success
 * reply then asks the hosting LoginActivity to load the profile. A help link opens a
 * WebViewFragment with a help string resource.
 */
package com.beltetec.tmcapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.LoginActivity;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.Login;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    private static final String TAG = LoginFragment.class.getName();
    private EditText loginEd;
    private EditText pwdEd;
    private Button nextBtn;
    /**
     * Captured in onViewCreated and used when showing toasts and saving the message token.
     */
    Activity activity;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=getActivity();
        loginEd=view.findViewById(R.id.user_edit);
        // Prefills the name saved by the last login attempt.
        loginEd.setText(APICache.getUserName(getActivity()));
        pwdEd=view.findViewById(R.id.password_edit);
        TextView apiKeyTitle = view.findViewById(R.id.api_key_title);
        nextBtn=view.findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateloginData();
            }
        });
        view.findViewById(R.id.need_help_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment webViewFragment = WebViewFragment.init(getString(R.string.help_cred));
                FragmentSwithHelper.showNextFragment(LoginFragment.this,webViewFragment);
            }
        });
    }

    /**
     * The credentials are saved before the request is built, so they stay stored even if
     * serialization or the request fails.
     */
    private void generateloginData(){
        APICache.saveUserName(getActivity(),loginEd.getText().toString());
        APICache.savePassword(getActivity(),pwdEd.getText().toString());
        Login login = new Login(loginEd.getText().toString(),pwdEd.getText().toString(),APICache.getDeviceId(getActivity()),APICache.getGpsLatitude(getActivity()),APICache.getGpsLongitude(getActivity()),APICache.getMessageToken(getActivity()));
        try {
            // If serialization throws a JSONException, nothing is sent and no loading indicator is
            // started.
            String dat = login.toJson();
            String encrypted = AESCrypt.encryptWith64(dat,APICache.getSessionKey(getActivity()));
            sendLogin(encrypted);
        } catch (JSONException e) {
            Log.d(TAG,"jsonEx"+e.getMessage());
        }

    }

    private void sendLogin(String encrypted) {
        LoadingIndicator.start(getView());
        ApiInterface apiService =
                API.getClient();
        Call<Responce> call = apiService.login(APICache.getCookie(getActivity()),encrypted);
        call.enqueue(loginCallback);
    }

    Callback<Responce> loginCallback = new Callback<Responce>() {
        @Override
        public void onResponse(@NonNull Call<Responce> call, @NonNull Response<Responce> response) {
            LoadingIndicator.stop(getView());
            if (response.isSuccessful()) {
                Log.d("olol","asda"+response.body().getDATA());
                // On an error reply the server text is shown, then the message token is still read
                // from the payload so the next attempt sends the current one.
                if(response.body().getERR() == API.ERROR){
                    Toast.makeText(activity,  response.body().getTXT(),Toast.LENGTH_LONG).show();
                    try {
                        decryptLoginData(response);
                    } catch (Exception e) {
                        Log.d(TAG, "decrypt" + e);
                    }
                    return;
                }
                try {
                    // callProfile runs only if decrypting and parsing did not throw.
                    decryptLoginData(response);
                    callProfile();
                } catch (Exception e) {
                    Log.d(TAG, "decrypt" + e);
                }
            } else {
                Log.d("olol","asda");
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol","asda");
            LoadingIndicator.stop(getView());
        }
    };
    private void callProfile(){
        // getActivity is null once the fragment is detached, and then the profile call is skipped.
        // The cast assumes the host is a LoginActivity.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        if(loginActivity !=null)
            loginActivity.callProfile();
    }

    /**
     * The payload is decrypted with the cached session key and parsed as LoginDecrypted. The token
     * is saved only while the fragment is attached.
     */
    private void decryptLoginData(Response<Responce> response) {
        String dat = response.body().getDATA();
        String decrypted = AESCrypt.decryptWith64(dat, APICache.getSessionKey(getActivity()));
        LoginDecrypted loginDecr = new Gson().fromJson(decrypted, LoginDecrypted.class);
        if(getActivity()!=null)
            APICache.saveMessageToken(activity, loginDecr.getMsgtoken());
    }
}
