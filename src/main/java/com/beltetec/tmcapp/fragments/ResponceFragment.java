/*
 * Shows the result of a check: either an encrypted server reply (Responce) or an already decrypted
 * ClearDecrypt. Which one depends on the factory method that built the fragment, and so on the
 * argument key that is set. onViewCreated wires the buttons and then fills the error or success
 * panel from whichever argument is present. In check-clear mode an unclear button, after a yes/no
 * dialog, builds a Logout payload, encrypts it with the session key and sends it to the API. The
 * callback stores the returned message token, and on a non-error reply it deletes the current
 * cached report and goes back.
 */
package com.beltetec.tmcapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.ClearDecrypt;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Logout;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import java.util.Calendar;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ResponceFragment extends Fragment {
    /**
     * Argument keys; each factory method sets exactly one of them.
     */
    private static String RESPONCE_KEY = "RESPONCE_KEY";
    private static String RESPONCE_KEY_DECRYPTED = "RESPONCE_KEY_DECRYPTED";
    /**
     * Captured in onViewCreated and used by unclearCallback for saving the token, the toast,
     * navigation and the dialog.
     */
    private Activity activity;
    private RelativeLayout containerError;
    private RelativeLayout containerSuccess;
    private TextView time;
    private TextView textSuccess;
    private TextView text_error;
    private Button unclear;
    private Button backToScan;
    private Button confirm;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_responce, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        containerError = view.findViewById(R.id.responce_error_cont);
        containerSuccess = view.findViewById(R.id.responce_success_cont);
        time = view.findViewById(R.id.timestamp);
        textSuccess = view.findViewById(R.id.message_success);
        text_error = view.findViewById(R.id.message_error);

        unclear = view.findViewById(R.id.responce_unclear_btn);
        // Unclear and confirm are both visible only in check-clear mode; readData may hide or
        // relabel buttons afterwards.
        unclear.setVisibility(APICache.isCheckClear(getActivity()) ? View.VISIBLE : View.INVISIBLE);
        unclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false)
                        .setTitle(getString(R.string.confirm_unclear))
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The success path of the callback deletes the current report.
                                generateUnclearData();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        confirm = view.findViewById(R.id.responce_confirm_btn);
        confirm.setVisibility(!APICache.isCheckClear(getActivity()) ? View.INVISIBLE : View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and back both just go back through the activity.
                getActivity().onBackPressed();
            }
        });

        backToScan = view.findViewById(R.id.responce_back_btn);
        backToScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Without arguments the panels keep their layout defaults. A Responce argument is read
        // first, and the ClearDecrypt one only when it is absent.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        Responce response = (Responce) arguments.getSerializable(RESPONCE_KEY);
        if (response != null) {
            readData(response);
        } else {
            ClearDecrypt clearDecrypt = (ClearDecrypt) arguments.getSerializable(RESPONCE_KEY_DECRYPTED);
            if (clearDecrypt != null) {
                readData(clearDecrypt);
            }
        }
    }

    /**
     * Only API.ERROR and API.ACCESS change the view; any other ERR code returns and leaves the
     * panels as laid out.
     */
    private void readData(Responce response) {
        int color;
        switch (response.getERR()) {
            case API.ERROR: {
                String encodeData = response.getDATA();
                // DATA is decrypted with the session key before JSON parsing; a reply without
                // DATA has no timestamp.
                String decodeData = encodeData == null ? null : AESCrypt.decryptWith64(encodeData, APICache.getSessionKey(getActivity()));
                // Gson returns null for null input, so a missing DATA falls through to the
                // local-time branch below.
                LoginDecrypted loginDecrypted = new Gson().fromJson(decodeData, LoginDecrypted.class);
                if (loginDecrypted != null) {
                    // Keeps the first 19 characters and replaces T with a space, so
                    // yyyy-MM-ddTHH:mm:ss... becomes yyyy-MM-dd HH:mm:ss, the same shape as the
                    // local fallback.
                    time.setText(loginDecrypted.getMsgtimestamp().substring(0, 19).replace("T", " "));
                } else {
                    CharSequence format = DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime());
                    time.setText(format.toString());
                }
                containerError.setVisibility(View.VISIBLE);
                text_error.setText(response.getTXT());
                unclear.setVisibility(View.GONE);
                backToScan.setText(getString(R.string.back_to_scan));
                backToScan.setVisibility(View.VISIBLE);
                break;
            }
            // On access only the back button changes: it is labelled OK and shown only outside
            // check-clear mode.
            case API.ACCESS:
                color = ContextCompat.getColor(getActivity(), R.color.responceSuccess);
                backToScan.setText("OK");
                backToScan.setVisibility(APICache.isCheckClear(getActivity()) ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                return;
        }
    }

    /**
     * Shows the success panel from a decrypted reply, with the timestamp cut and reformatted as in
     * the error branch.
     */
    private void readData(ClearDecrypt response) {
        int color = ContextCompat.getColor(getActivity(),
                response.getCaller() != null ? R.color.responceWarning : R.color.responceSuccess);
        String time = response.getMsgtimestamp().substring(0, 19).replace("T", " ");
        this.time.setText(time);

        containerSuccess.setVisibility(View.VISIBLE);
        Integer free_person_count = null;
        // The free-person count appears only when every link of the chain is present and the count
        // is non-zero; a count of 0 or a missing coverage leaves the third line empty.
        if (response.getChecked() != null
                && response.getChecked().getInfo() != null
                && response.getChecked().getInfo().getCoverage() != null
                && response.getChecked().getInfo().getCoverage().getFree_Person_Count() != null) {
            if (response.getChecked().getInfo().getCoverage().getFree_Person_Count() != 0) {
                free_person_count = response.getChecked().getInfo().getCoverage().getFree_Person_Count();
            }
        }
        String free = "";
        if (free_person_count != null) {
            free = String.valueOf(free_person_count);
        }
        // Three lines: the mode-dependent success message, the voucher set name, and the free
        // count, which may be empty.
        textSuccess.setText((APICache.isCheckClear(getActivity()) ? getString(R.string.code_success) : getString(R.string.ticket_ok))
                + "\n" + response.getSet().getVoucher_Set_Name()
                + "\n" + free);

        // In check-clear mode the back button reads confirm; otherwise it reads OK.
        backToScan.setText(APICache.isCheckClear(getActivity()) ? getString(R.string.confirm) : "OK");
        backToScan.setVisibility(View.VISIBLE);
    }

    /**
     * Factory for an undecrypted server reply, which readData(Responce) reads.
     */
    public static ResponceFragment createForResponce(Responce response) {
        ResponceFragment fragment = new ResponceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RESPONCE_KEY, response);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for an already decrypted reply, which readData(ClearDecrypt) reads.
     */
    public static ResponceFragment createForDecryptedResponce(ClearDecrypt clearDecrypt) {
        ResponceFragment fragment = new ResponceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RESPONCE_KEY_DECRYPTED, clearDecrypt);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the unclear request body from the cached device id, GPS position and message token.
     * If toJson throws JSONException, the error is only logged, no request is sent and no loading
     * indicator starts.
     */
    private void generateUnclearData() {
        Logout logout = new Logout(APICache.getDeviceId(getActivity()),
                APICache.getGpsLatitude(getActivity()),
                APICache.getGpsLongitude(getActivity()),
                APICache.getMessageToken(getActivity()));

        try {
            String encryptedJsonLogin = AESCrypt.encryptWith64(logout.toJson(), APICache.getSessionKey(getActivity()));
            unclear(encryptedJsonLogin);
        } catch (JSONException e) {
            Log.d("ContentValues", "jsonEx" + e.getMessage());
        }

    }

    /**
     * Shows the loading indicator, then sends the cached cookie and the encrypted body
     * asynchronously; unclearCallback stops the indicator.
     */
    private void unclear(String encryptedJsonLogin) {
        LoadingIndicator.start(getView());
        ApiInterface apiService = API.getClient();
        Call<Responce> call = apiService.unclear(
                APICache.getCookie(getActivity()),
                encryptedJsonLogin);

        call.enqueue(unclearCallback);
    }

    /**
     * Callback for the unclear request. A non-2xx HTTP reply is passed to onFailure wrapped in
     * HttpException, and onFailure only logs and stops the indicator.
     */
    Callback<Responce> unclearCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, Response<Responce> response) {
            if (response.isSuccessful()) {
                // The reply can arrive after the fragment's view is gone, so the indicator is
                // stopped only when a view still exists.
                if (getView() != null) {
                    LoadingIndicator.stop(getView());
                }
                String answers;
                Log.d("olol", "asda" + response.body().getDATA());
                // ERR equal to API.ERROR: the reply still carries encrypted DATA, whose message
                // token is saved when it parses. TXT is shown as a toast, and the report stays.
                if (response.body().getERR() == API.ERROR) {
                    String encodeData = response.body().getDATA();
                    answers = AESCrypt.decryptWith64(encodeData, APICache.getSessionKey(getActivity()));
                    Gson gson = new Gson();
                    LoginDecrypted loginDecrypted = gson.fromJson(answers, LoginDecrypted.class);


                    if (activity != null) {
                        if (loginDecrypted != null) APICache.saveMessageToken(activity, loginDecrypted.getMsgtoken());
                        Toast.makeText(activity, response.body().getTXT(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Any other ERR counts as cleared: the token is saved, the current cached
                    // report is deleted and the activity goes back. Any exception in this block,
                    // such as a parse that yields null, is logged and skips the remaining steps.
                    try {
                        String encodeData = response.body().getDATA();
                        answers = AESCrypt.decryptWith64(encodeData, APICache.getSessionKey(getActivity()));

                        Gson gson = new Gson();
                        LoginDecrypted loginDecrypted = gson.fromJson(answers, LoginDecrypted.class);
                        if (activity != null) {
                            APICache.saveMessageToken(activity, loginDecrypted.getMsgtoken());
                            APICache.deleteReport(activity, APICache.getCurrentReport(activity));
                            activity.onBackPressed();
                            // The confirmation dialog is built on the activity, not on this
                            // fragment, so it can show after going back; it appears only when
                            // isShowUnclear is set.
                            if (APICache.isShowUnclear(activity)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setCancelable(false)
                                        .setTitle(activity.getString(R.string.code_cleared))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("ContentValues", "decrypt" + e);
                    }
                }
            } else {
                onFailure(call, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<Responce> call, Throwable t) {
            Log.d("olol", "asda");
            LoadingIndicator.stop(getView());
        }

    };

    private void update(String color, String message, int captionId) {
    }

}
