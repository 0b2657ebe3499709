/*
 * Contact screen with localized headings, a button and card that open a website, a language picker
 * dialog and a list of contacts from the backend. onCreate first renders from the stored
 * "language" preference, saving Myanmar on first run. It then asks the backend for the language
 * saved for this device's ANDROID_ID. A code of en, uni or zh overwrites the preference,
 * re-renders the texts and fetches contacts again. Each render path enqueues getContact and turns
 * the rows into ServiceRequest items for a new UserListAdapter. Granting call permission for
 * request code 1 dials the stored "phone" number.
 */
package seltavia.com.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.model.DeviceUser;
import app.model.LanguageResponse;
import app.model.ServiceListResponse;
import app.model.ServiceRequest;
import app.network.ApiClientProvider;
import app.network.ApiService;
import app.pager.UserListAdapter;
import app.theme.ThemeUtils;
import app.ui.LanguageFragment;

import java.util.ArrayList;

import seltavia.com.R;

public class ContactUsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Replaced by a new UserListAdapter on every successful contact response, so whichever
     * response arrives last decides the rows shown.
     */
    public UserListAdapter adapter;
    public LinearLayout visitButton;
    public TextView mainTitle;
    public TextView secondTitle;
    public TextView linkText;
    public ImageView backButton;
    CardView cardView;
    /**
     * Assigned in onCreate before any listener or callback can read it; the permission handler
     * reads "phone" from the same default preferences file that holds "language".
     */
    SharedPreferences preferences;
    /**
     * Mirrors the stored "language" name: English, Myanmar or Chinese. On a first run it stays
     * empty after the Myanmar default is saved, unless the device lookup later sets it.
     */
    String language;
    ImageView languageButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout takes its attributes;
        // ThemeUtils picks the light style when AppConfig.isDebug is true and the default style
        // otherwise.
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_main2);
        setSupportActionBar(toolbar);

        // The status bar always gets the primaryDark colour resource, whichever theme was applied
        // above.
        getWindow().setStatusBarColor(ContextCompat.getColor(ContactUsActivity.this, R.color.primaryDark));

        recyclerView = findViewById(R.id.recyclerView);
        mainTitle = findViewById(R.id.maintitle);
        secondTitle = findViewById(R.id.secondtitle);
        linkText = findViewById(R.id.tvclick);
        visitButton = findViewById(R.id.visitbutton);
        backButton = findViewById(R.id.back);
        // Going back starts MainActivity explicitly and finishes this activity, so this screen
        // does not stay on the back stack beneath it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(ContactUsActivity.this,MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        // The visit button and the card below open the same site through ACTION_VIEW, which hands
        // the link to whatever app handles it, usually a browser.
        visitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-service.example"));
                startActivity(intent);
            }
        });

        cardView = findViewById(R.id.cardview);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-service.example"));
                startActivity(intent);
            }
        });

        // A RecyclerView with no layout manager shows nothing, so the manager is set here before
        // any adapter arrives from a callback.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        languageButton = findViewById(R.id.language);
        // Shows LanguageFragment as a dialog through the support fragment manager; the tag lets
        // that manager find the dialog again.
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                LanguageFragment languageFragment = LanguageFragment.newInstance("Some Title");
                languageFragment.show(fm, "fragment_edit_name");



            }
        });


        // ANDROID_ID is sent as device_id so the backend can return the language recorded for this
        // device.
        String android_id = Settings.Secure.getString(ContactUsActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("id", android_id);
        // Retrofit delivers its Android callbacks on the main thread, so this response is handled
        // only after onCreate returns. That is after the preference-based render further down,
        // which this result then overrides.
        ApiClientProvider.getRetrofit().create(ApiService.class).getDeviceId(android_id).enqueue(new Callback<LanguageResponse>() {
            @Override
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                LanguageResponse body = response.body();
                // When data is null (an error status has no body), preferences and texts are left
                // untouched.
                DeviceUser data = body == null ? null : body.getLanguage();

                // The checks below map backend codes: en to English, uni to Myanmar and zh to
                // Chinese. The codes are distinct, so at most one branch runs; any other string
                // changes nothing but the log line.
                if (data != null) {
                    if (data.getLanguage().equals("en")) {
                        Log.d("hello1", data.getLanguage());
                        // commit writes synchronously, so the getString right after reads back
                        // English and the field stays in step with storage.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("language", "English");
                        editor.commit();
                        language = preferences.getString("language", "");
                        languageButton.setImageResource(R.drawable.en);
                        mainTitle.setText("If you're having trouble using the app");
                        secondTitle.setText("please visit the following link in your browser to continue to play");
                        linkText.setText("Visit Now");

                        // Contacts are requested again even though the preference-based render
                        // already requested them; both responses replace the adapter, so the later
                        // one wins.
                        ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                            @Override
                            public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                                final ServiceListResponse body = response.body();
                                // An error status has no body; the rows shown before stay.
                                if (body == null) {
                                    return;
                                }
                                ArrayList<ServiceRequest> list = new ArrayList<>();

                                // Each response row is mapped by index: type becomes the name,
                                // uniType the address, chType the description, and the phone
                                // numbers the services.
                                for (int i = 0; i < body.getData().size(); i++) {
                                    ServiceRequest serviceRequest = new ServiceRequest();
                                    serviceRequest.setName(body.getData().get(i).getType());
                                    serviceRequest.setAddress(body.getData().get(i).getUniType());
                                    serviceRequest.setDescription(body.getData().get(i).getChType());
                                    // Only index 0 gets a non-null (empty) note; with three rows
                                    // the notes run "", null, null.
                                    if (i == 0) {
                                        serviceRequest.setNote("");
                                    } else {
                                        serviceRequest.setNote(null);
                                    }
                                    serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                                    list.add(serviceRequest);
                                }
                                // A fresh adapter built from the whole list replaces the previous
                                // one instead of updating it in place.
                                adapter = new UserListAdapter(list, ContactUsActivity.this);
                                recyclerView.setAdapter(adapter);

                            }

                            // A failed contact request is ignored, leaving whatever rows were
                            // shown before, or an empty list.
                            @Override
                            public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                            }
                        });

                    }
                    // uni is stored as Myanmar and shows the mm flag with the Myanmar texts. It
                    // also re-reads the field after a synchronous commit, as in the English
                    // branch.
                    if (data.getLanguage().equals("uni")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("language", "Myanmar");
                        editor.commit();
                        language = preferences.getString("language", "");
                        languageButton.setImageResource(R.drawable.mm);
                        mainTitle.setText("App \u1010\u103d\u1004\u103a\u1000\u1005\u102c\u1038\u104d\u1019\u101b\u1015\u102b\u1000");
                        secondTitle.setText("Chrome (\u101e\u102d\u102f\u1037\u1019\u101f\u102f\u1010\u103a) Browser \u1011\u1032\u101e\u102d\u102f\u1037 \u1021\u1031\u102c\u1000\u103a\u1015\u102b\u101c\u1004\u1037\u103a \u1016\u103c\u1004\u1037\u103a\u1000\u1005\u102c\u1038\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                        linkText.setText("\u1000\u1005\u102c\u1038\u1019\u100a\u103a");

                        // Same contact request and row mapping as the English branch, including
                        // the empty note on the first row only.
                        ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                            @Override
                            public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                                final ServiceListResponse body = response.body();
                                if (body == null) {
                                    return;
                                }
                                ArrayList<ServiceRequest> list = new ArrayList<>();

                                for (int i = 0; i < body.getData().size(); i++) {
                                    ServiceRequest serviceRequest = new ServiceRequest();
                                    serviceRequest.setName(body.getData().get(i).getType());
                                    serviceRequest.setAddress(body.getData().get(i).getUniType());
                                    serviceRequest.setDescription(body.getData().get(i).getChType());
                                    if (i == 0) {
                                        serviceRequest.setNote("");
                                    } else {
                                        serviceRequest.setNote(null);
                                    }
                                    serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                                    list.add(serviceRequest);
                                }
                                adapter = new UserListAdapter(list, ContactUsActivity.this);
                                recyclerView.setAdapter(adapter);

                            }

                            @Override
                            public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                            }
                        });

                    }
                    // zh is stored as Chinese and shows the cn flag and the Chinese texts before
                    // triggering the same contact fetch.
                    if (data.getLanguage().equals("zh")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("language", "Chinese");
                        editor.commit();
                        language = preferences.getString("language", "");
                        languageButton.setImageResource(R.drawable.cn);
                        mainTitle.setText("如果APP异常或 不顺畅");
                        secondTitle.setText("可以到游览器输入以下链接 以使用网页版");
                        linkText.setText("进入网页版");

                        ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                            @Override
                            public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                                final ServiceListResponse body = response.body();
                                if (body == null) {
                                    return;
                                }
                                ArrayList<ServiceRequest> list = new ArrayList<>();

                                for (int i = 0; i < body.getData().size(); i++) {
                                    ServiceRequest serviceRequest = new ServiceRequest();
                                    serviceRequest.setName(body.getData().get(i).getType());
                                    serviceRequest.setAddress(body.getData().get(i).getUniType());
                                    serviceRequest.setDescription(body.getData().get(i).getChType());
                                    if (i == 0) {
                                        serviceRequest.setNote("");
                                    } else {
                                        serviceRequest.setNote(null);
                                    }
                                    serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                                    list.add(serviceRequest);
                                }
                                adapter = new UserListAdapter(list, ContactUsActivity.this);
                                recyclerView.setAdapter(adapter);

                            }

                            @Override
                            public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                            }
                        });

                    }
                }
                // Logged after the branches, so every non-null answer, even an unmatched code,
                // leaves a log entry.
                if (data != null) {
                    Log.d("hello", data.getLanguage());
                }
            }

            // If the device lookup fails, nothing changes and the screen keeps what the stored
            // preference rendered.
            @Override
            public void onFailure(Call<LanguageResponse> call, Throwable t) {

            }
        });

        // Runs synchronously within onCreate, before either network callback can run, so the first
        // drawing of the screen always comes from what was stored last time.
        language = preferences.getString("language", "");
        // First run, with nothing stored yet: Myanmar is saved and rendered. The field keeps the
        // empty value read above, so none of the three name checks below matches, and only this
        // one contact fetch starts from the preference path.
        if (language.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language","Myanmar");
            editor.commit();
            languageButton.setImageResource(R.drawable.mm);
            mainTitle.setText("App \u1010\u103d\u1004\u103a\u1000\u1005\u102c\u1038\u104d\u1019\u101b\u1015\u102b\u1000");
            secondTitle.setText("Chrome (\u101e\u102d\u102f\u1037\u1019\u101f\u102f\u1010\u103a) Browser \u1011\u1032\u101e\u102d\u102f\u1037 \u1021\u1031\u102c\u1000\u103a\u1015\u102b\u101c\u1004\u1037\u103a \u1016\u103c\u1004\u1037\u103a\u1000\u1005\u102c\u1038\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
            linkText.setText("\u1000\u1005\u102c\u1038\u1019\u100a\u103a");

            // This fetch maps rows the same way as the callbacks above, and its result can be
            // replaced by a later fetch triggered by the device lookup.
            ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                @Override
                public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                    final ServiceListResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    ArrayList<ServiceRequest> list = new ArrayList<>();

                    for (int i = 0; i < body.getData().size(); i++) {
                        ServiceRequest serviceRequest = new ServiceRequest();
                        serviceRequest.setName(body.getData().get(i).getType());
                        serviceRequest.setAddress(body.getData().get(i).getUniType());
                        serviceRequest.setDescription(body.getData().get(i).getChType());
                        if (i == 0) {
                            serviceRequest.setNote("");
                        } else {
                            serviceRequest.setNote(null);
                        }
                        serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                        list.add(serviceRequest);
                    }
                    adapter = new UserListAdapter(list, ContactUsActivity.this);
                    recyclerView.setAdapter(adapter);

                }

                @Override
                public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                }
            });
        }else {
            // A non-empty name is stored here, so that name is returned (for example Myanmar after
            // a first run) and is matched against the three branches below.
            language = preferences.getString("language", "no lang");
        }

        // Each known name sets its flag and texts and starts its own contact fetch. An unknown
        // stored name matches no branch, leaving the layout's own texts and an empty list until
        // the device lookup answers.
        if (language.equals("English")) {
            languageButton.setImageResource(R.drawable.en);
            mainTitle.setText("If you're having trouble using the app");
            secondTitle.setText("please visit the following link in your browser to continue to play");
            linkText.setText("Visit Now");

            ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                @Override
                public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                    final ServiceListResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    ArrayList<ServiceRequest> list = new ArrayList<>();

                    for (int i = 0; i < body.getData().size(); i++) {
                        ServiceRequest serviceRequest = new ServiceRequest();
                        serviceRequest.setName(body.getData().get(i).getType());
                        serviceRequest.setAddress(body.getData().get(i).getUniType());
                        serviceRequest.setDescription(body.getData().get(i).getChType());
                        if (i == 0) {
                            serviceRequest.setNote("");
                        } else {
                            serviceRequest.setNote(null);
                        }
                        serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                        list.add(serviceRequest);
                    }
                    adapter = new UserListAdapter(list, ContactUsActivity.this);
                    recyclerView.setAdapter(adapter);

                }

                @Override
                public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                }
            });
        }

        // Reached only from a previously stored Myanmar, because the first-run path above leaves
        // the field empty.
        if (language.equals("Myanmar")) {
            languageButton.setImageResource(R.drawable.mm);
            mainTitle.setText("App \u1010\u103d\u1004\u103a\u1000\u1005\u102c\u1038\u104d\u1019\u101b\u1015\u102b\u1000");
            secondTitle.setText("Chrome (\u101e\u102d\u102f\u1037\u1019\u101f\u102f\u1010\u103a) Browser \u1011\u1032\u101e\u102d\u102f\u1037 \u1021\u1031\u102c\u1000\u103a\u1015\u102b\u101c\u1004\u1037\u103a \u1016\u103c\u1004\u1037\u103a\u1000\u1005\u102c\u1038\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
            linkText.setText("\u1000\u1005\u102c\u1038\u1019\u100a\u103a");

            ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                @Override
                public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                    final ServiceListResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    ArrayList<ServiceRequest> list = new ArrayList<>();

                    for (int i = 0; i < body.getData().size(); i++) {
                        ServiceRequest serviceRequest = new ServiceRequest();
                        serviceRequest.setName(body.getData().get(i).getType());
                        serviceRequest.setAddress(body.getData().get(i).getUniType());
                        serviceRequest.setDescription(body.getData().get(i).getChType());
                        if (i == 0) {
                            serviceRequest.setNote("");
                        } else {
                            serviceRequest.setNote(null);
                        }
                        serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                        list.add(serviceRequest);
                    }
                    adapter = new UserListAdapter(list, ContactUsActivity.this);
                    recyclerView.setAdapter(adapter);

                }

                @Override
                public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                }
            });
        }

        // Chinese shows the cn flag and Chinese texts and, like the other branches, starts its own
        // contact request.
        if (language.equals("Chinese")) {
            languageButton.setImageResource(R.drawable.cn);
            mainTitle.setText("如果APP异常或 不顺畅");
            secondTitle.setText("可以到游览器输入以下链接 以使用网页版");
            linkText.setText("进入网页版");

            ApiClientProvider.getRetrofit().create(ApiService.class).getContact().enqueue(new Callback<ServiceListResponse>() {
                @Override
                public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {
                    final ServiceListResponse body = response.body();
                    if (body == null) {
                        return;
                    }
                    ArrayList<ServiceRequest> list = new ArrayList<>();

                    for (int i = 0; i < body.getData().size(); i++) {
                        ServiceRequest serviceRequest = new ServiceRequest();
                        serviceRequest.setName(body.getData().get(i).getType());
                        serviceRequest.setAddress(body.getData().get(i).getUniType());
                        serviceRequest.setDescription(body.getData().get(i).getChType());
                        if (i == 0) {
                            serviceRequest.setNote("");
                        } else {
                            serviceRequest.setNote(null);
                        }
                        serviceRequest.setServices(body.getData().get(i).getPhoneNumbers());
                        list.add(serviceRequest);
                    }
                    adapter = new UserListAdapter(list, ContactUsActivity.this);
                    recyclerView.setAdapter(adapter);

                }

                @Override
                public void onFailure(Call<ServiceListResponse> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Handles only request code 1. When the first permission is granted it dials the stored
     * "phone" number directly with ACTION_CALL. A denial, or an empty result array such as on
     * cancellation, shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    String number = preferences.getString("phone","");
                    // With phone stored as 12345 the URI becomes tel:12345; with nothing stored it
                    // is just tel:.
                    String dial = "tel:"+number;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(dial));
                    startActivity(intent);
                } else {
                    // Permission denied
                    Toast.makeText(this, "Need to Open Permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Only defers to the superclass, so texts and contacts are not refreshed when the screen comes
     * back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

}
