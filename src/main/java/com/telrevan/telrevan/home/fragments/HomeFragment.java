/*
 * Builds the home screen: an auto-advancing banner carousel, category tiles whose clicks go to a
 * host listener, and a rate-the-app popup. Banner URLs are read from the local database for the
 * HOME section; when the banners table is empty, a network request fetches them, stores them and
 * redraws the carousel. One Handler and one Runnable drive the carousel: onResume restarts it and
 * onPause removes it. The popup is driven by a text flag in shared preferences. The flag is
 * cleared when the popup is shown and restored if the view is destroyed while the popup is still
 * open.
 */
package com.telrevan.telrevan.home.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.home.entities.Banner;
import com.telrevan.telrevan.home.interfacesRetrofit.IBanners;
import com.telrevan.telrevan.utils.JsonParseUtils;
import com.telrevan.telrevan.utils.Utils;
import com.telrevan.telrevan.utils.circlePagerIndicator.CirclePageIndicator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    /**
     * Delay in milliseconds between automatic page changes, used both for the first post and for
     * each repost.
     */
    private static final int SEGUNDOS_PAGER = 3000;

    private ViewPager vpgrBanner;
    private CirclePageIndicator cpiHome;
    private CardView crdMisProductos;
    private CardView crdContactanos;

    private LinearLayout vehiculo;
    private LinearLayout salud;

    /**
     * Set by the host through setOnHomeButtonPressed and may stay null, so every click handler
     * checks it before calling.
     */
    private OnHomeButtonPressedListener onHomeButtonPressedListener;

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment;
     * the carousel steps change views, so they must run there.
     */
    private Handler handler = new Handler();
    /**
     * Current carousel step. It is replaced each time dibujarBanner runs, after any pending post
     * of the old one is removed, so only one chain of posts stays live.
     */
    private Runnable runnable;
    /**
     * Page count that decides when to wrap to page 0 and whether auto-advance runs at all; it
     * starts at 1 and is set from the URL list in consumirUrlsBanner.
     */
    private int numeroBanners = 1;

    /**
     * Started in onActivityCreated and stopped in onDetach; it stays null if creation failed.
     */
    private Trace myTrace;

    /**
     * Kept so that onDestroyView can close a popup that is still on screen.
     */
    private Dialog dialogCalifica;

    /**
     * Callbacks the host implements; both category methods receive the literal "productos".
     */
    public interface OnHomeButtonPressedListener {
        void onVehiculosSelected(String tipoServicio);
        void onSaludSelected(String tipoServicio);
        void onContactanosPressed();
        void calificatuapp();
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        crdContactanos = view.findViewById(R.id.crd_contactanos);
        vpgrBanner = view.findViewById(R.id.vpgr_banner);
        cpiHome = view.findViewById(R.id.cpi_home);

        salud = view.findViewById(R.id.layout_salud);
        vehiculo = view.findViewById(R.id.layout_vehiculo);

        SharedPreferences prefss = getContext().getSharedPreferences("preferenciasNotif",Context.MODE_PRIVATE);
        prefss.edit().putString("calificaoff","false").apply();

        Log.d("califica","entro a home valor not "+prefss.getString("keyHayNotifCalifica","false"));
        // keyHayNotifCalifica is a one-shot flag stored as the text "true" or "false". It is
        // cleared before the popup opens and set again if the view is destroyed while it shows.
        if (prefss.getString("keyHayNotifCalifica","false").equalsIgnoreCase("true")){
            Log.d("califica","entro a home");
            SharedPreferences.Editor editor = prefss.edit();
            editor.putString("keyHayNotifCalifica","false");
            editor.apply();
            showPopUpCalifica(getContext());

        }
    }

    /**
     * The dialog cannot be cancelled, so back presses and taps outside it do nothing; only its two
     * buttons close it. Both buttons dismiss it, but only the rate button notifies the listener.
     */
    private void showPopUpCalifica(final Context context){
        final Dialog dialog;
        dialog = new Dialog(context);
        dialogCalifica = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_califica_app);
        // The transparent window background lets the popup layout draw its own shape;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //views
        Button btn_califica = dialog.findViewById(R.id.btn_califica);
        Button btn_no = dialog.findViewById(R.id.btn_no);

        //setOnlistener
        btn_califica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeButtonPressedListener!=null){
                    onHomeButtonPressedListener.calificatuapp();
                }
                dialog.dismiss();

            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Performance tracing is optional: a failure to create or start it is only printed and the
        // screen still loads, and onDetach catches the resulting null trace the same way.
        try {
            myTrace = FirebasePerformance.getInstance().newTrace(TAG);
            myTrace.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        vehiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeButtonPressedListener != null) {
                    onHomeButtonPressedListener.onVehiculosSelected("productos");
                }
            }
        });

        salud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeButtonPressedListener != null) {
                    onHomeButtonPressedListener.onSaludSelected("productos");
                }
            }
        });

        crdContactanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeButtonPressedListener != null)
                    onHomeButtonPressedListener.onContactanosPressed();
            }
        });

        crdContactanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHomeButtonPressedListener != null)
                    onHomeButtonPressedListener.onContactanosPressed();
            }
        });

        // Draws the stored banners at once, or a single empty-URL page when there are none; if the
        // table is empty, the request below redraws the carousel once data arrives.
        consumirUrlsBanner();

        if (DatabaseUtils.isBannersTableEmpty()) {
            consumirBanners();
        }
    }

    /**
     * Requests banners for the ID number read from preferences. The "data" value may be an array
     * or a single object, and either one becomes a list that is saved and then redrawn through
     * consumirUrlsBanner. An empty array, or a data value of any other type, still saves an empty
     * list and redraws. A false success flag, missing data, an unsuccessful response, a null body
     * or a parse error is only logged.
     */
    private void consumirBanners() {
        // Guards the preferences read; the response callback does not recheck, but dibujarBanner
        // does before touching views.
        if (getActivity() == null)
            return;
        final String ced = Utils.getCedulaFromPreferences(getActivity());
        Retrofit retrofit = TelrevanApplication.getApplication().getRestAdapter();
        IBanners iBanners = retrofit.create(IBanners.class);
        iBanners.getBanners(ced).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // string() reads the whole body in one go, and the body cannot be read
                            // again after this call.
                            String sResponseBanners = responseBody.string();
                            JSONObject jsonresBanners = new JSONObject(sResponseBanners);
                            // getBoolean throws JSONException when "success" is missing or cannot
                            // be read as a boolean, which lands in the catch below.
                            if (jsonresBanners.getBoolean("success")) {
                                if (jsonresBanners.has("data")) {
                                    List<Banner> listBanners = new ArrayList<>();
                                    Object objData = jsonresBanners.get("data");
                                    if (objData instanceof JSONArray) {
                                        JSONArray jsonArrayBanners = (JSONArray) objData;
                                        if (jsonArrayBanners.length() > 0) {
                                            for (int i = 0; i < jsonArrayBanners.length(); i++) {
                                                JSONObject jsonBanner = jsonArrayBanners.getJSONObject(i);
                                                Banner banner = JsonParseUtils.bannerFromJsonObject(jsonBanner);
                                                listBanners.add(banner);
                                            }
                                        } else
                                            Log.e(TAG, "jsonArrayBanners es empty");
                                    } else if (objData instanceof JSONObject) {
                                        listBanners.add(JsonParseUtils.bannerFromJsonObject((JSONObject) objData));
                                    }
                                    // Saved before the redraw because consumirUrlsBanner reads
                                    // only from the database and must see the new rows.
                                    DatabaseUtils.saveBanners(listBanners);
                                    consumirUrlsBanner();
                                } else
                                    Log.e(TAG, "jsonresbanners data es null");
                            } else
                                Log.e(TAG, "jsonresBanners not success");
                        } catch (IOException e) {
                            Log.e(TAG, "sResponseBanners iocatch");
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Log.e(TAG, "sResponseBanners jscatch");
                            e.printStackTrace();
                        }
                    } else
                        Log.e(TAG, "responsebodybanners es null");
                } else
                    Log.e(TAG, "responsebanners not successful");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Turns the stored HOME banners into a URL list for the pager. With no rows, one empty string
     * is added so the pager always has at least one page. Example: 3 rows give numeroBanners 3 and
     * auto-advance, while 0 rows give 1 page and no auto-advance.
     */
    private void consumirUrlsBanner() {
        List<Banner> listBanners = DatabaseUtils.getBannersPorSeccion("HOME");
        List<String> listUrlsBanner = new ArrayList<>();

        if (listBanners.size() > 0) {
            for (Banner banner : listBanners) {
                listUrlsBanner.add(banner.getUrlbanner());
            }
        } else {
            listUrlsBanner.add("");
        }
        // Must be set before dibujarBanner, because both the runnable and the start check there
        // read it.
        numeroBanners = listUrlsBanner.size();
        dibujarBanner(listUrlsBanner);
    }

    /**
     * Replaces the pager adapter with one built from the given URLs, rebinds the indicator to it
     * and rebuilds the step runnable. The child fragment manager is used because the pages live
     * inside this fragment.
     */
    private void dibujarBanner(List<String> urlImagesBanner) {
        if (getActivity() == null)
            return;
        BannerAdapter bannerAdapter = new BannerAdapter(getChildFragmentManager(), urlImagesBanner);
        vpgrBanner.setAdapter(bannerAdapter);

        cpiHome.setViewPager(vpgrBanner);
        // Drops any pending post of the previous runnable before the field is overwritten;
        // otherwise the old chain would keep advancing pages alongside the new one.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (vpgrBanner != null) {
                        int currentItem = vpgrBanner.getCurrentItem();
                        // Example with 3 banners: items go 0 to 1 to 2, and at item 2 the test 2 <
                        // 2 fails, so the pager wraps back to 0.
                        if (vpgrBanner.getCurrentItem() < numeroBanners - 1) {
                            vpgrBanner.setCurrentItem(currentItem + 1);
                        } else
                            vpgrBanner.setCurrentItem(0);
                    }
                    // Reposts itself only for multi-page carousels; removing first keeps at most
                    // one copy pending.
                    if (numeroBanners > 1) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(this, SEGUNDOS_PAGER);
                    }
                } else {
                    // Once the fragment is detached, the chain stops instead of rescheduling.
                    handler.removeCallbacks(runnable);
                    Log.e("HomeAdapter", "context es null pager");
                }
            }
        };

        // A single page never starts the chain here.
        if (numeroBanners > 1) {
            moverPager();
        }
    }

    public void setOnHomeButtonPressed(OnHomeButtonPressedListener listener) {
        this.onHomeButtonPressedListener = listener;
    }

    /**
     * Restarts the countdown by dropping any pending step and posting a new one after
     * SEGUNDOS_PAGER. onResume calls it even with one banner; the step then fires once, sets item
     * 0 and does not repost.
     */
    private void moverPager() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, SEGUNDOS_PAGER);
    }

    @Override
    public void onPause() {
        // Stops auto-advance while the screen is not visible; onResume restarts it.
        if (handler != null) {
            Log.e(TAG, "remove Banner Callback");
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Reports the screen to analytics; any failure is only printed so that resuming continues.
        if (getActivity() != null) {
            try {
                FirebaseAnalytics fa = FirebaseAnalytics.getInstance(getActivity());
                fa.setCurrentScreen(getActivity(), TAG, getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        moverPager();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Closing the popup here keeps the dialog from outliving the view it was opened from, and
        // the restored flag makes the next onViewCreated show it again.
        if (dialogCalifica != null && dialogCalifica.isShowing()) {
            dialogCalifica.dismiss();
            dialogCalifica.getContext().getSharedPreferences("preferenciasNotif", Context.MODE_PRIVATE)
                    .edit().putString("keyHayNotifCalifica", "true").apply();
        }
        dialogCalifica = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // When trace creation failed, myTrace is null and the resulting exception is caught
            // and printed.
            myTrace.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each page is a new BannerFragment holding one URL; this adapter type may destroy off-screen
     * page fragments and keep only their saved state.
     */
    private class BannerAdapter extends FragmentStatePagerAdapter {

        private List<String> urlImagesBanner;

        BannerAdapter(FragmentManager fm) {
            super(fm);
        }

        BannerAdapter(FragmentManager fm, List<String> urlImagesBanner) {
            super(fm);
            this.urlImagesBanner = urlImagesBanner;
        }

        @Override
        public Fragment getItem(int position) {
            // The position maps directly to a list index, and getCount bounds it to the list size.
            return BannerFragment.newInstance(urlImagesBanner.get(position));
        }

        @Override
        public int getCount() {
            return urlImagesBanner.size();
        }
    }
}
