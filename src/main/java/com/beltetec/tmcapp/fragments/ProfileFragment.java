/*
 * Shows the stored user name and offers three actions: server logout, a local clear and a privacy
 * page. Logout sends the encrypted device id, GPS position and message token. On a non-error reply
 * it decrypts the payload, clears APICache and restarts at SplashScreenActivity. The clear button
 * does the same clearing and restart without contacting the server.
 */
package com.beltetec.tmcapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.SplashScreenActivity;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.Logout;
import com.beltetec.tmcapp.objects.LogoutDecryped;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment  extends Fragment {
    private static final String TAG = ProfileFragment.class.getName();

    /**
     * Captured in onViewCreated; reloadApp uses it both to build the intent and to finish the
     * host.
     */
    Activity activity;
    private Button logout;
    private Button clear;
    TextView userName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=getActivity();
        userName=view.findViewById(R.id.user_login);
        userName.setText(APICache.getUserName(getActivity()));
        logout=view.findViewById(R.id.user_logout_btn);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatelogoutData();
            }
        });
        clear=view.findViewById(R.id.clear_btn);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cache locally before restarting, without any server request.
                APICache.clearApi(getActivity());
                reloadApp();
            }
        });

        view.findViewById(R.id.our_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment webViewFragment = WebViewFragment.init(getString(R.string.user_tab));
                FragmentSwithHelper.showNextFragment(ProfileFragment.this,webViewFragment);
            }
        });
    }

    /**
     * If serialization throws a JSONException, nothing is sent and the loading indicator is never
     * started.
     */
    private void generatelogoutData(){
        Logout logout = new Logout(APICache.getDeviceId(getActivity()),APICache.getGpsLatitude(getActivity()),APICache.getGpsLongitude(getActivity()),APICache.getMessageToken(getActivity()));
        try {
            String dat = logout.toJson();
            String encrypted = AESCrypt.encryptWith64(dat,APICache.getSessionKey(getActivity()));
            sendLogout(encrypted);
        } catch (JSONException e) {
            Log.d(TAG,"jsonEx"+e.getMessage());
        }

    }

    private void sendLogout(String encrypted) {
        LoadingIndicator.start(getView());
        ApiInterface apiService =
                API.getClient();
        Call<Responce> call = apiService.logout(APICache.getCookie(getActivity()),encrypted);
        call.enqueue(logoutCallback);
    }

    Callback<Responce> logoutCallback = new Callback<Responce>() {
        @Override
        public void onResponse(@NonNull Call<Responce> call, @NonNull Response<Responce> response) {
            LoadingIndicator.stop(getView());
            if (response.isSuccessful()) {
                Log.d("olol","asda"+response.body().getDATA());
                // Unlike login and charge, an error reply here only shows the server text and does
                // not store a new message token.
                if(response.body().getERR() == API.ERROR){
                    Toast.makeText(activity,  response.body().getTXT(),Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    String dat = response.body().getDATA();
                    // If decrypting or parsing throws, the catch skips both the clearing and the
                    // restart, so the user stays on this screen.
                    String decrypted = AESCrypt.decryptWith64(dat, APICache.getSessionKey(getActivity()));
                    LogoutDecryped logoutDecrypted = new Gson().fromJson(decrypted, LogoutDecryped.class);
                    // The cache is cleared only while an activity was captured, but the restart
                    // below runs in either case.
                    if(activity!=null)
                        APICache.clearApi(activity);

                    reloadApp();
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

    /**
     * Starts SplashScreenActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the current host
     * activity.
     */
    private void reloadApp(){
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        activity.finish();
    }
}
