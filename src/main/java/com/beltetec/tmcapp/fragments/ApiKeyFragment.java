/*
 * Runs the start-up handshake for LoginActivity: it takes an API key, sends an encrypted hello,
 * then logs in with the cached credentials or moves on to LoginFragment. When a message token and
 * session key are already cached, it pings the server instead and falls back to the API key check
 * if the server reports an error. Each request is built as JSON, encrypted (hello with the key
 * from APIUtils, login and ping with the session key), sent through the shared API client and
 * handled in a callback. The callback decrypts the reply, stores the new message token in APICache
 * and, on success, asks the activity to load the profile. A long press on the change-server view
 * switches the client between stage and production.
 */
package com.beltetec.tmcapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.LoginActivity;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.APIUtils;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.Utils.JsonHelper;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.HelloDecrypted;
import com.beltetec.tmcapp.objects.Login;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Logout;
import com.beltetec.tmcapp.objects.PingDecrypted;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ApiKeyFragment extends Fragment {

    private static final String TAG = ApiKeyFragment.class.getName();
    private AppCompatEditText editText;
    private Button nestBtn;
    private Activity activity;
    /**
     * This key is used to build the hello request and also to decrypt its reply in helloCallback;
     * it is set from the edit text or from APICache.
     */
    private String apiKey;
    /**
     * This is how long, in milliseconds, the change-server view must stay pressed before the
     * server dialog opens.
     */
    private int longClickDuration = 3000;
    /**
     * This flag is set on ACTION_DOWN and cleared on release; the delayed runnable checks it, so a
     * press released early does nothing.
     */
    private boolean isLongPress = false;
    /**
     * The pending long-press runnable is posted here so that release can remove it.
     */
    private Handler longPressHandler = new Handler();


    public ApiKeyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.api_key_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        editText = view.findViewById(R.id.api_key_edit);
        editText.setText(APICache.getAPIKey(getActivity()));
        TextView title = view.findViewById(R.id.api_key_title);
        // A long press on this view opens the server selection dialog
        view.findViewById(R.id.change_api).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN schedules changeServer after longClickDuration; releasing after 2000
                // ms, for example, reaches the else branch, which clears the flag and removes the
                // runnable before it fires.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isLongPress = true;
                    longPressHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This skips the vibration and dialog when the fragment is no longer
                            // attached to an activity at the moment the delay ends.
                            if(isLongPress && getActivity() != null){
                                Vibrator vibr = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                vibr.vibrate(200);
                                changeServer();
                            }
                        }
                    }, longClickDuration);
                }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    isLongPress = false;
                    longPressHandler.removeCallbacksAndMessages(null);
                }
                // Consuming every event keeps the up and cancel events of the same gesture coming
                // to this listener.
                return true;
            }
        });
        nestBtn = view.findViewById(R.id.next_btn);
        nestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is saved before sending, and genetareRequest reads it from the field
                // rather than from the edit text.
                apiKey = editText.getText().toString();
                APICache.saveAPIKey(getActivity(), apiKey);
                genetareRequest();
            }
        });
        String messageToken = APICache.getMessageToken(activity);
        String sessionKey = APICache.getSessionKey(activity);
        // Both getters must return non-null strings here, since isEmpty is called on them
        // directly.
        if(messageToken.isEmpty() || sessionKey.isEmpty()){
            CheckApiKey();
        }else generatePingData();

        view.findViewById(R.id.need_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSwithHelper.showNextFragment(ApiKeyFragment.this,
                        WebViewFragment.init(getString(R.string.help_apiKey)));
            }
        });
        view.findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSwithHelper.showNextFragment(ApiKeyFragment.this,
                        WebViewFragment.init(getString(R.string.terms_help)));
            }
        });
    }

    /**
     * The title shows the current environment; the positive button selects stage and the negative
     * one production. Each button rebuilds the client through API.rebuild, which adds the cookie
     * interceptor and token authenticator, and then persists the choice with APICache.setProd.
     */
    private void changeServer(){
        boolean isProd = APICache.isProd(getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true)
               .setTitle(isProd ? "PROD" : "STAGE")
                .setPositiveButton("Stage", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        API.rebuild(false, getActivity());
                        APICache.setProd(getActivity(), false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Prod", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        API.rebuild(true, getActivity());
                        APICache.setProd(getActivity(), true);
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This resends the hello with the stored key; with an empty stored key it does nothing, and
     * the user has to enter a key and press next.
     */
    private void CheckApiKey() {
        apiKey = APICache.getAPIKey(activity);
        if(!apiKey.isEmpty()){
            genetareRequest();
        }
    }

    /**
     * The hello JSON is encrypted with APIUtils.getMagicKey rather than with the API key. Any
     * exception while building or encrypting is only logged, so no request goes out and the
     * indicator is never shown.
     */
    private void genetareRequest(){
        try{
            String requestJSON = JsonHelper.getHelloJson(apiKey, getActivity());
            String encrypted = AESCrypt.encrypt(requestJSON, APIUtils.getMagicKey());
            sendHello(encrypted);
        }catch (Exception ex){
            Log.d(TAG,"" + ex);
        }
    }

    private void sendHello(String data){
        LoadingIndicator.start(getView());
        // getClient reuses whichever client was last built or rebuilt, and creates a production
        // client without the interceptor only when none exists.
        Call<Responce> responceCall = ((ApiInterface) API.getClient()).hello(data);
        responceCall.enqueue(helloCallback);
    }

    /**
     * With ERR equal to API.ERROR, this callback overwrites the stored key with a fixed string and
     * shows the server's TXT. Otherwise it decrypts DATA, stores the message token, session key
     * and key, then opens LoginFragment or logs in with the cached credentials.
     */
    Callback<Responce> helloCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            LoadingIndicator.stop(getView());
            if (response.isSuccessful()) {
                Log.d("olol", "asda" + response.body().getDATA());
                if(response.body().getERR() == API.ERROR){
                    if(activity != null)APICache.saveAPIKey(activity, "default_value");
                    Toast.makeText(activity,response.body().getTXT() , Toast.LENGTH_LONG).show();
                }else{
                    Log.d("olol", "asda" + response.body().getDATA());
                    try {
                        // The reply is decrypted with the API key itself, while the request was
                        // encrypted with the key from APIUtils.
                        String decrypted = AESCrypt.decrypt(response.body().getDATA(), apiKey);
                        HelloDecrypted responseData = new Gson().fromJson(decrypted, HelloDecrypted.class);
                        if(activity != null){
                            APICache.saveMessageToken(activity, responseData.getMsgtoken());
                            APICache.saveSessionKey(activity, responseData.getApiSessionKey());
                            APICache.saveAPIKey(activity,apiKey);
                            String userName = APICache.getUserName(activity);
                            String password = APICache.getPassword(activity);
                            // The user goes to LoginFragment only when both values are empty; if
                            // just one is cached, login is attempted with the other one empty.
                            if (userName.isEmpty() && password.isEmpty()) {
                                FragmentSwithHelper.showNextFragment(ApiKeyFragment.this,
                                        new LoginFragment());
                            } else generateloginData(userName, password);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "decrypt" + e);
                    }
                }
            }else Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }
    };

    /**
     * Packs the credentials, device id, GPS coordinates and current message token into a Login,
     * encrypts its JSON with the session key and sends it. A JSONException from toJson is only
     * logged, and no request is sent.
     */
    private void generateloginData(String userName, String password) {
        Login loginData = new Login(
                userName,
                password,
                APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity())
        );
        try {
            sendLogin(AESCrypt.encryptWith64(loginData.toJson(), APICache.getSessionKey(getActivity())));
        } catch (JSONException e) {
            Log.d(TAG,"jsonEx" + e.getMessage());
        }
    }

    private void sendLogin(String data) {
        LoadingIndicator.start(getView());
        // The cookie captured by Interceptor is sent explicitly as a header, alongside the
        // session-key-encrypted body.
        Call<Responce> loginCall = ((ApiInterface) API.getClient()).login(APICache.getCookie(getActivity()), data);
        loginCall.enqueue(loginCallback);
    }

    /**
     * The indicator is stopped first, whatever the outcome. With ERR equal to API.ERROR, the
     * callback shows TXT and still decrypts DATA to keep the returned message token, but goes no
     * further. Otherwise it stores the token and calls callProfile. A non-successful HTTP status
     * is only logged.
     */
    Callback<Responce> loginCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            LoadingIndicator.stop(getView());
            if (response.isSuccessful()) {
                Log.d("olol", "asda" + response.body().getDATA());
                if(response.body().getERR() == API.ERROR){
                    Toast.makeText(activity,response.body().getTXT() , Toast.LENGTH_LONG).show();
                    try {
                        decryptLoginData(response);
                    } catch (Exception e) {
                        Log.d(TAG, "decrypt" + e);
                    }
                }else{
                    try {
                        decryptLoginData(response);
                        callProfile();
                    } catch (Exception e) {
                        Log.d(TAG, "decrypt" + e);
                    }
                }
            }else Log.d("olol", "asda");
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }
    };

    /**
     * Decrypts DATA with the cached session key and stores the returned message token, so the next
     * request carries the newest token. Exceptions from decrypting or parsing reach the caller's
     * catch block, and nothing is stored.
     */
    private void decryptLoginData(Response<Responce> response){
        String decrypted = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
        LoginDecrypted responseData = new Gson().fromJson(decrypted, LoginDecrypted.class);
        if(getActivity() != null){
            APICache.saveMessageToken(activity, responseData.getMsgtoken());
        }
    }

    /**
     * The ping body reuses the Logout payload of device id, coordinates and message token,
     * encrypted with the cached session key like the login request.
     */
    private void generatePingData() {
        Logout logoutData = new Logout(
                APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity())
        );
        try {
            ping(AESCrypt.encryptWith64(logoutData.toJson(), APICache.getSessionKey(getActivity())));
        } catch (JSONException e) {
            Log.d(TAG,"jsonEx" + e.getMessage());
        }
    }

    private void ping(String data) {
        LoadingIndicator.start(getView());
        Call<Responce> pingCall = ((ApiInterface) API.getClient()).ping(APICache.getCookie(getActivity()), data);
        pingCall.enqueue(pingCallback);
    }

    /**
     * On ERR equal to API.ERROR, this callback shows TXT and falls back to CheckApiKey, which
     * restarts the hello with the stored key. Otherwise it decrypts DATA with the session key,
     * stores the new message token and continues to the profile.
     */
    Callback<Responce> pingCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            if (response.isSuccessful()) {
                if(getView() != null) LoadingIndicator.stop(getView());
                Log.d("olol", "asda" + response.body().getDATA());
                if(response.body().getERR() == API.ERROR){
                    Toast.makeText(activity,response.body().getTXT() , Toast.LENGTH_LONG).show();
                    CheckApiKey();
                }else{
                    try {
                        String decrypted = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
                        PingDecrypted responseData = new Gson().fromJson(decrypted, PingDecrypted.class);
                        if(activity != null)APICache.saveMessageToken(activity, responseData.getMsgtoken());
                        callProfile();
                    } catch (Exception e) {
                        Log.d(TAG, "decrypt" + e);
                    }
                }
            }else onFailure(call, new HttpException(response));
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }
    };

    /**
     * The host activity is cast to LoginActivity, so this fragment must be attached only to that
     * activity; when it is detached, nothing happens.
     */
    private void callProfile(){
        LoginActivity activity = (LoginActivity) getActivity();
        if(activity != null)activity.callProfile();
    }

}
