/*
 * Dialog offering three language cards. The handlers share the same steps and differ only in the
 * stored name and the code sent: English/en, Myanmar/uni and Chinese/zh. Preferences are fetched
 * in onViewCreated, so every click handler relies on that method having run first.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import me.myatminsoe.mdetect.MDetect;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.network.ApiClient;
import app.network.ApiService;

import seltavia.com.R;
import seltavia.com.activity.ContactUsActivity;

/**
 * Language picker: each card stores a display name under "language" in the default preferences,
 * sends a short code with the Android ID through addDeviceId, then opens ContactUsActivity.
 */
public class LanguageFragment extends DialogFragment {

    /**
     * Default shared preferences of the host activity, assigned in onViewCreated before any click
     * handler can run.
     */
    SharedPreferences preferences;

    /**
     * Builds the dialog with the given title stored under "title" in its arguments bundle.
     */
    public static LanguageFragment newInstance(String title) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        CardView cardEnglish = view.findViewById(R.id.card_en);
        CardView cardMyanmar = view.findViewById(R.id.card_mm);
        CardView cardChinese = view.findViewById(R.id.card_cn);
        LinearLayout close = view.findViewById(R.id.close);

        // The close control dismisses the dialog without storing a language or contacting the
        // server.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cardEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor preferencesEdit = preferences.edit();
                preferencesEdit.putString("language", "English");
                // commit writes synchronously, so the choice is saved before the request is
                // queued.
                preferencesEdit.commit();
                // The Android ID is read fresh on every click and passed as the first argument of
                // addDeviceId.
                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // A new service proxy is created on each click from the Retrofit instance that
                // ApiClient returns.
                ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
                Call<Object> call = apiService.addDeviceId(android_id,"en");
                // enqueue runs the call in the background and delivers the callbacks on the main
                // thread, so the UI work inside them is allowed there.
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.d("language_respnse",t+"");
                    }
                });
            }
        });
        // Same flow as the English card; only the stored name and the code sent differ.
        cardMyanmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor preferencesEdit = preferences.edit();
                preferencesEdit.putString("language", "Myanmar");
                preferencesEdit.commit();
                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
                // Myanmar sends "uni" rather than a language tag, and the server receives exactly
                // this string.
                Call<Object> call = apiService.addDeviceId(android_id,"uni");
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.d("language_respnse",t+"");
                    }
                });
            }
        });
        cardChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor preferencesEdit = preferences.edit();
                preferencesEdit.putString("language", "Chinese");
                preferencesEdit.commit();
                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
                // Same steps as the English card, with the code "zh" and the stored name
                // "Chinese".
                Call<Object> call = apiService.addDeviceId(android_id,"zh");
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.d("language_respnse",t+"");
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MDetect is initialised with the host activity before the layout is inflated.
        MDetect.INSTANCE.init(getActivity());
        return inflater.inflate(R.layout.lanuguage_layout,container);
    }

}
