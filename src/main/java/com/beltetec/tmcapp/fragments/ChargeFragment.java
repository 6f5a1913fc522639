/*
 * Shows the state passed in as a serialized ClearDecrypt argument (total value, charges, remaining
 * clearings, comment), lets the user enter a new charge amount and comment, and sends them to the
 * server as Gson JSON encrypted with the cached session key. Text watchers on both fields decide
 * when the charge button is enabled. The reply callback either decrypts an error payload just to
 * store the new message token and shows the server text, or decrypts a ChargeDecrypt to refresh
 * the stored message token and Vstid and the shown values before resetting the input. Each request
 * reads the message token and Vstid saved from the previous reply.
 */
package com.beltetec.tmcapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.beltetec.tmcapp.Utils.AESCrypt;
import com.beltetec.tmcapp.Utils.APICache;
import com.beltetec.tmcapp.View.LoadingIndicator;
import com.beltetec.tmcapp.api.API;
import com.beltetec.tmcapp.api.ApiInterface;
import com.beltetec.tmcapp.objects.Charge;
import com.beltetec.tmcapp.objects.ChargeDecrypt;
import com.beltetec.tmcapp.objects.ClearDecrypt;
import com.beltetec.tmcapp.objects.LoginDecrypted;
import com.beltetec.tmcapp.objects.Responce;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChargeFragment  extends Fragment {
    private static final String TAG = ChargeFragment.class.getName();
    /**
     * Key shared by the factory method, which stores the ClearDecrypt under it, and onViewCreated,
     * which reads it back.
     */
    private static String RESPONCE_KEY_DECRYPTED = "RESPONCE_KEY_DECRYPTED";

    private EditText comment;
    /**
     * Set by any comment change and reset after setup and after a successful charge; while true,
     * clearing the amount field leaves the button enabled.
     */
    private boolean isCommentEdit = false;
    private EditText newCharge;
    private Button chargeButton;
    private TextView totalValue;
    private TextView remainingValue;
    private TextView chargesValue;
    /**
     * Captured in onViewCreated; the callbacks check it for null before writing to APICache.
     */
    private Activity activity;
    private ClearDecrypt clearDecrypt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=getActivity();
        comment=view.findViewById(R.id.commect_edit);
        // The comment watcher is attached before the comment text is filled in below, so that fill
        // fires it, sets isCommentEdit and enables the button; the two resets after the arguments
        // block undo this.
        comment.addTextChangedListener(textWatcherComment);
        newCharge=view.findViewById(R.id.edit_charge);
        newCharge.setHint("0");
        totalValue = view.findViewById(R.id.total_value);
        remainingValue = view.findViewById(R.id.remaining_value);
        chargesValue = view.findViewById(R.id.charges_value);
        chargeButton = view.findViewById(R.id.charge_btn);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateChargeData();
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            clearDecrypt = (ClearDecrypt) arguments.getSerializable(RESPONCE_KEY_DECRYPTED);
            if(clearDecrypt!=null){
                float charge = clearDecrypt.getState().getCharges() ;
                float total = clearDecrypt.getState().getValue();
                // The clearings count is cut to an int and then widened to float, so a count of 3
                // is shown as "3.0".
                float clearings = clearDecrypt.getState().getVSTIDClearings().intValue();
                String commentstr = clearDecrypt.getState().getComments();
                totalValue.setText(String.valueOf(total));
                chargesValue.setText(String.valueOf(charge));
                remainingValue.setText(String.valueOf(clearings));
                comment.setText(commentstr);
            }
        }

        // Starts disabled even if filling the comment enabled the button.
        enableCharge(false);
        isCommentEdit=false;
        // The amount watcher is attached only now, once setup no longer changes the amount field.
        newCharge.addTextChangedListener(textWatcher);

    }
    /**
     * The amount and comment go out as raw strings with no parsing. If only the comment enabled
     * the button, the amount is sent as an empty string.
     */
    private void generateChargeData(){
        Charge charge = new Charge(APICache.getDeviceId(getActivity()),APICache.getGpsLatitude(getActivity()),APICache.getGpsLongitude(getActivity()),APICache.getMessageToken(getActivity()),APICache.getVstid(getActivity()), newCharge.getText().toString(),comment.getText().toString());

        String encrypted = AESCrypt.encryptWith64((new Gson().toJson(charge)),APICache.getSessionKey(getActivity()));
        charge(encrypted);

    }

    /**
     * A disabled button is drawn at half opacity.
     */
    private void enableCharge(boolean value) {
        chargeButton.setEnabled(value);
        chargeButton.setAlpha(value ? 1.f : 0.5f);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Typing "5" gives length 1 and enables the button. Deleting it gives length 0, which
            // disables it only if the comment was not changed since the last reset.
            if (charSequence.length() > 0)
                enableCharge(true);
            else
            if(!isCommentEdit){
                enableCharge(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    TextWatcher textWatcherComment = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any change enables the button, including text set by code rather than typed.
            isCommentEdit=true;
            enableCharge(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * The request is sent asynchronously with the cached cookie. The loading indicator stays up
     * until one of the callbacks stops it.
     */
    private void charge(String encrypted) {
        LoadingIndicator.start(getView());
        ApiInterface apiService =
                API.getClient();
        Call<Responce> call = apiService.charge(APICache.getCookie(getActivity()), encrypted);
        call.enqueue(chargeCallback);
    }

    Callback<Responce> chargeCallback = new Callback<Responce>() {
        @Override
        public void onResponse(@NonNull Call<Responce> call, @NonNull Response<Responce> response) {
            LoadingIndicator.stop(getView());
            if (response.isSuccessful()) {
                Log.d("olol","asda"+response.body().getDATA());
                // Error replies still carry an encrypted payload holding a new message token,
                // which is stored before the server text is shown.
                if(response.body().getERR() == API.ERROR){
                    decryptError(response.body().getDATA());
                    Toast.makeText(activity,response.body().getTXT(),Toast.LENGTH_SHORT).show();
                    return;
                }
                if(activity==null)return;
                try {
                    String decrypt = AESCrypt.decryptWith64(response.body().getDATA(), APICache.getSessionKey(getActivity()));
                    ChargeDecrypt chargeDecrypt = new Gson().fromJson(decrypt, ChargeDecrypt.class);
                    if(activity==null||chargeDecrypt==null) {
                        return;
                    }

                    APICache.saveMessageToken(activity, chargeDecrypt.getMsgtoken());
                    totalValue.setText(String.valueOf(chargeDecrypt.getValue()));
                    // Setting the comment fires the comment watcher. That sets isCommentEdit, so
                    // clearing the amount two lines later does not disable the button; the
                    // explicit disable and reset below are therefore needed.
                    comment.setText(chargeDecrypt.getComments());
                    chargesValue.setText(String.valueOf(chargeDecrypt.getCharges()));
                    // The saved Vstid is the one the next Charge request sends.
                    APICache.saveVstid(activity,chargeDecrypt.getvSTID());
                    newCharge.setText("");
                    newCharge.setHint("0");
                    enableCharge(false);
                    isCommentEdit=false;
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
     * The error payload is read as a LoginDecrypted only to get its message token.
     */
    private void decryptError(String dat){
        if(activity==null) {
            return;
        }
        String decrypted = AESCrypt.decryptWith64(dat, APICache.getSessionKey(getActivity()));
        LoginDecrypted loginDecr = new Gson().fromJson(decrypted, LoginDecrypted.class);
        if(activity==null||loginDecr==null)return;
        APICache.saveMessageToken(activity, loginDecr.getMsgtoken());
    }

    /**
     * Creates the fragment with the ClearDecrypt stored in its arguments, where onViewCreated
     * reads it back to fill the fields.
     */
    public static ChargeFragment createForDecryptedResponceCharge(ClearDecrypt clearDecrypt){
        ChargeFragment chargeFragment = new ChargeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(RESPONCE_KEY_DECRYPTED,clearDecrypt);
        chargeFragment.setArguments(bundle);
        return chargeFragment;
    }
}
