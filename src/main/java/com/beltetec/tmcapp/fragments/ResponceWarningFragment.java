/*
 * Shows the details of a cleared code or ticket passed in as a serialized ClearDecrypt, and lets
 * the user reverse that clearing, move on to a charge screen, or go back.
 * createForDecryptedResponceWarning puts the object into the fragment arguments, and onViewCreated
 * reads it back, stores its VSTID through APICache, fills the voucher and caller views and wires
 * the buttons. After the user confirms, generateUnclearData builds a payload from the device id,
 * GPS position and message token, encrypts it with the session key, and unclear sends it with the
 * stored cookie. unclearCallback decrypts the reply with the same session key and saves the
 * returned message token; on a non-error reply it also deletes the current report and navigates
 * back.
 */
package com.beltetec.tmcapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.Utils.FragmentSwithHelper;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.ClearDecrypt;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Logout;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class ResponceWarningFragment extends Fragment {

    /**
     * Argument key shared by the factory and onViewCreated; both must use this same constant or
     * the ClearDecrypt is not found.
     */
    private static String RESPONCE_KEY_DECRYPTED = "RESPONCE_KEY_DECRYPTED";
    private TextView messge;
    private TextView comment;
    private Activity activity;
    private TextView callerName;
    /**
     * Set only in onViewCreated from the arguments; it stays null when there are none, and the
     * charge button then does nothing.
     */
    private ClearDecrypt clearDecrypt;
    private TextView callerCity;
    private TextView callerEmail;
    private TextView callerAge;
    private TextView callerInitials;
    Button confirm;
    Button unclear;
    Button getCharge;

    /**
     * A non-2xx reply is passed to onFailure wrapped in an HttpException, so both failure kinds
     * end in the same place that stops the loading indicator.
     */
    Callback<Responce> unclearCallback = new Callback<Responce>() {
        @Override
        public void onResponse(Call<Responce> call, retrofit2.Response<Responce> response) {
            if (response.isSuccessful()) {
                // getView returns null once the fragment's view is destroyed, so the indicator is
                // only stopped while a view still exists.
                if (getView() != null)
                    LoadingIndicator.stop(getView());
                Log.d("olol", "asda" + response.body().getDATA());
                // On an error reply, DATA is still decrypted to pick up a fresh message token and
                // the server's TXT is shown as a toast, but the report is kept and the screen
                // stays open.
                if (response.body().getERR() == API.ERROR) {
                    String decryptRespons = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
                    Gson responceGson = new Gson();
                    LoginDecrypted decryptinfo = responceGson.fromJson(decryptRespons, LoginDecrypted.class);
                    if (activity != null) {
                        // Gson returns null for an empty decrypted string, so the token is saved
                        // only when something was parsed.
                        if (decryptinfo != null) APICache.saveMessageToken(activity, decryptinfo.getMsgtoken());

                        Toast.makeText(activity, response.body().getTXT(), Toast.LENGTH_SHORT).show();

                    }
                } else {


                    // Decryption or parsing failures here are only logged, which leaves the report
                    // in place and the screen open.
                    try {
                        String decryptRespons = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
                        Gson responceGson = new Gson();
                        LoginDecrypted decryptinfo = responceGson.fromJson(decryptRespons, LoginDecrypted.class);




                        if (activity != null) {
                            // The token is stored first because generateUnclearData reads it from
                            // APICache for the next request.
                            APICache.saveMessageToken(activity, decryptinfo.getMsgtoken());
                            APICache.deleteReport(activity, APICache.getCurrentReport(activity));
                            // The back navigation runs before the optional dialog, and the dialog
                            // is built on the activity, so it appears over the previous screen.
                            activity.onBackPressed();
                            // The "code cleared" notice is shown only when APICache's
                            // isShowUnclear setting is on.
                            if(APICache.isShowUnclear(activity)) {
                                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                                adb.setCancelable(false)
                                        .setTitle(activity.getString(R.string.code_cleared))
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                adb.create().show();
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "decrypt" + e);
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

    /**
     * The framework recreates fragments through this empty constructor, so data must come in
     * through the arguments set by the factory.
     */
    public ResponceWarningFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_responce_warning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        messge = view.findViewById(R.id.message);
        comment = view.findViewById(R.id.comment);
        callerName = view.findViewById(R.id.caller_name);
        callerCity = view.findViewById(R.id.caller_city);
        callerEmail = view.findViewById(R.id.caller_email);
        callerAge = view.findViewById(R.id.caller_age);
        callerInitials = view.findViewById(R.id.caller_name_letter);

        Bundle bundle = getArguments();

        if (bundle != null) {
            clearDecrypt = (ClearDecrypt) bundle.getSerializable(RESPONCE_KEY_DECRYPTED);
            if (clearDecrypt != null) {
                APICache.saveVstid(getActivity(),clearDecrypt.getState().getVSTID());
                Integer freePersonCount = null;
                // Each nested level is checked for null, and a count of zero is treated like a
                // missing one.
                if (clearDecrypt.getChecked() != null && clearDecrypt.getChecked().getInfo() != null
                        && clearDecrypt.getChecked().getInfo().getCoverage() != null
                        && clearDecrypt.getChecked().getInfo().getCoverage().getFree_Person_Count() != null
                        && clearDecrypt.getChecked().getInfo().getCoverage().getFree_Person_Count() != 0) {
                    freePersonCount = clearDecrypt.getChecked().getInfo().getCoverage().getFree_Person_Count();
                }
                // Example: a count of 3 gives the message "...\nSetName\n3"; a zero or missing
                // count leaves an empty third line.
                String freeCount = freePersonCount == null ? "" : String.valueOf(freePersonCount);
                // The heading depends on the check-clear mode: code_success in that mode,
                // ticket_ok otherwise.
                messge.setText((APICache.isCheckClear(getActivity())? getString(R.string.code_success) : getString(R.string.ticket_ok)) + "\n" + clearDecrypt.getSet().getVoucher_Set_Name() + "\n" + freeCount);
                // An empty comment is replaced by the no_comments text.
                comment.setText(clearDecrypt.getState().getComments().isEmpty() ? getString(R.string.no_comments) : clearDecrypt.getState().getComments());
                callerName.setText(clearDecrypt.getCaller().getFirstName() + " " + clearDecrypt.getCaller().getLastName());
                callerCity.setText(clearDecrypt.getCaller().getCountryCode() + " " + clearDecrypt.getCaller().getCity());
                callerEmail.setText(clearDecrypt.getCaller().getEmail());
                callerAge.setText(clearDecrypt.getCaller().getAge());
                String callerFirstName = clearDecrypt.getCaller().getFirstName();
                String callerLastName = clearDecrypt.getCaller().getLastName();
                // Initials take the first upper-cased letter of each name part, e.g. "anna" and
                // "smith" give "AS", and an empty first name with "smith" gives "S".
                String initials = "";
                if (!callerFirstName.isEmpty()) {
                    initials = String.valueOf(callerFirstName.toUpperCase().charAt(0));
                }
                if (!callerLastName.isEmpty()) {
                    initials += String.valueOf(callerLastName.toUpperCase().charAt(0));
                }
                callerInitials.setText(initials);



            }

            // The back-to-scan button is wired only when arguments were supplied.
            view.findViewById(R.id.back_to_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }

        unclear = view.findViewById(R.id.unclear_btn);
        // The unclear button is shown only in check-clear mode; INVISIBLE keeps its space in the
        // layout.
        unclear.setVisibility(APICache.isCheckClear(getActivity()) ? View.VISIBLE : View.INVISIBLE);
        unclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setCancelable(false)
                        .setTitle(getString(R.string.confirm_unclear))
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The request is sent only after the user picks yes; no just
                                // closes the dialog.
                                generateUnclearData();
                                dialog.dismiss();
                            }
                        });
                adb.create().show();
            }
        });

        getCharge = view.findViewById(R.id.go_charge_btn);
        // Charging is offered only when APICache's isCharge setting is on.
        getCharge.setVisibility(APICache.isCharge(getActivity())? View.VISIBLE : View.INVISIBLE);
        getCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clearDecrypt != null) {
                    FragmentSwithHelper.showNextFragment(ResponceWarningFragment.this, ChargeFragment.createForDecryptedResponceCharge(clearDecrypt));
                }
            }
        });

        confirm = view.findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Builds the fragment with the ClearDecrypt stored under RESPONCE_KEY_DECRYPTED, which
     * onViewCreated later reads.
     */
    public static ResponceWarningFragment createForDecryptedResponceWarning(ClearDecrypt clearDecrypt) {
        ResponceWarningFragment fragment = new ResponceWarningFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RESPONCE_KEY_DECRYPTED, clearDecrypt);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void generateUnclearData() {
        // A Logout object serves as the unclear payload: device id, latitude, longitude and the
        // current message token.
        Logout unclear = new Logout(APICache.getDeviceId(getActivity()), APICache.getGpsLatitude(getActivity())
                , APICache.getGpsLongitude(getActivity()),APICache.getMessageToken(getActivity()));
        try {
            String ecryptUnclear = AESCrypt.encryptWith64(unclear.toJson(), APICache.getSessionKey(getActivity()));
            unclear(ecryptUnclear);
        } catch (JSONException e){
            Log.d(TAG,"jsonEx" + e.getMessage());
        }
    }

    /**
     * Sends the encrypted unclear request; its success path removes the current report.
     */
    private void unclear(String encrypted) {
        // The indicator started here is stopped by unclearCallback on success or failure.
        LoadingIndicator.start(getView());
        ApiInterface apiInterface = API.getClient();
        // The cookie goes with the encrypted body, and the reply is decrypted with the same
        // session key in unclearCallback.
        Call<Responce> call = apiInterface.unclear(APICache.getCookie(getActivity()), encrypted);
        call.enqueue(unclearCallback);
    }
}
