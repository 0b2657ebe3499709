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

import h.b_2;
import h.d_2;
import h.l;

import app.core.api.ApiClient;
import app.core.api.ApiService;

import seltavia.com.R;
import seltavia.com.activity.ContactUsActivity;

/**
 * Language picker: each card stores a display name under "language" in the default preferences,
 * sends a short code with the Android ID through updateLanguage, then opens ContactUsActivity.
 */
public class LanguageFragment extends androidx.fragment.app.c_2 {

    SharedPreferences preferences;

    public static LanguageFragment newInstance(String title) {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);

        fragment.n1(args);
        return fragment;
    }

    @Override
    public void G0(View view, Bundle savedInstanceState) {
        super.G0(view, savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(o());
        CardView cardEnglish = view.findViewById(R.id.card_en);
        CardView cardMyanmar = view.findViewById(R.id.card_mm);
        CardView cardChinese = view.findViewById(R.id.card_cn);
        LinearLayout close = view.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                B1();
            }
        });

        cardEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor preferencesEdit = preferences.edit();
                preferencesEdit.putString("language", "English");
                // commit writes synchronously, so the choice is saved before the request starts
                // and stays saved if the request fails.
                preferencesEdit.commit();
                // The server identifies the device by its Android ID, the same value
                // WebViewFragment appends to page URLs.
                String android_id = Settings.Secure.getString(o().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                ApiService apiService = ApiClient.getClient().d(ApiService.class);
                // The stored name and the sent code differ: "English" goes out as "en", "Myanmar"
                // as "uni" and "Chinese" as "zh".
                b_2<Object> call = apiService.updateLanguage(android_id,"en");
                call.K(new d_2<Object>() {
                    // The response callback opens ContactUsActivity without checking the status;
                    // the Throwable callback only logs, so the user stays on this screen.
                    @Override
                    public void a(b_2<Object> call, l<Object> response) {
                        Intent intent = new Intent(o(), ContactUsActivity.class);
                        w1(intent);
                        o().finish();
                    }
                    @Override
                    public void b(b_2<Object> call, Throwable t) {
                        Log.d("language_respnse",t+"");
                    }
                });
            }
        });
        cardMyanmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the English card; only the stored name and the code differ.
                SharedPreferences.Editor preferencesEdit = preferences.edit();
                preferencesEdit.putString("language", "Myanmar");
                preferencesEdit.commit();
                String android_id = Settings.Secure.getString(o().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                ApiService apiService = ApiClient.getClient().d(ApiService.class);
                b_2<Object> call = apiService.updateLanguage(android_id,"uni");
                call.K(new d_2<Object>() {
                    @Override
                    public void a(b_2<Object> call, l<Object> response) {
                        Intent intent = new Intent(o(), ContactUsActivity.class);
                        w1(intent);
                        o().finish();
                    }
                    @Override
                    public void b(b_2<Object> call, Throwable t) {
                        Log.d("language_respnse",t+"");
                    }
                });
            }
        });
        cardChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow again, for Chinese.
                SharedPreferences.Editor preferencesEdit = preferences.edit();
                preferencesEdit.putString("language", "Chinese");
                preferencesEdit.commit();
                String android_id = Settings.Secure.getString(o().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                ApiService apiService = ApiClient.getClient().d(ApiService.class);
                b_2<Object> call = apiService.updateLanguage(android_id,"zh");
                call.K(new d_2<Object>() {
                    @Override
                    public void a(b_2<Object> call, l<Object> response) {
                        Intent intent = new Intent(o(), ContactUsActivity.class);
                        w1(intent);
                        o().finish();
                    }
                    @Override
                    public void b(b_2<Object> call, Throwable t) {
                        Log.d("language_respnse",t+"");
                    }
                });
            }
        });
    }

    @Override
    public View l0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        e.a.a.a_2.e.a(o());
        view = inflater.inflate(R.layout.lanuguage_layout,container);
        return view;
    }

}
