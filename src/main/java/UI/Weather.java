/*
 * Shows current weather and a multi-day forecast for the device's position in a fragment built
 * around one list. onCreateView gets a location from TrackGPS, builds the request URL from it and,
 * when a network is connected, starts DetailService; it then binds the list and adds a header row
 * of summary views. DetailService downloads the JSON off the main thread and fills the header
 * through runOnUiThread from the location, current and first forecast-day sections. It appends
 * each later day to parallel string lists, which onPostExecute hands to CustomAdaterForWeather
 * after closing the progress dialog.
 */
package UI;

import CustomClasses.CustomAdaterForWeather;
import CustomClasses.HttpHandlerForWeather;
import CustomClasses.TrackGPS;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvotec.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weatherlibrary.datamodel.Current;
import com.weatherlibrary.datamodel.Forecast;
import com.weatherlibrary.datamodel.Forecastday;
import com.weatherlibrary.datamodel.Hour;
import com.weatherlibrary.datamodel.Location;
import com.weatherlibrary.datamodel.WeatherModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance; GettingCurrentLocation sets it before
     * DetailService reads it in doInBackground.
     */
    private static String url;
    private WeatherModel weatherModel;
    private Gson gson = new GsonBuilder().create();
    TextView hmaxByMin,hLocation,hLocalTime,hLastUpdated,hCurrentTemp, hFeellike, hPrecip, hPressure,hVisibility,hHumidity,hWind,hCurrentWeather,hCloud,hSunRise,hSunSet,hAvgTemp;
    ListView weather;
    /**
     * Parallel lists filled in the same loop, so index i in each refers to the same forecast day.
     */
    List<String> date,status,min,max,humidity,wind,avg;
    CustomAdaterForWeather adapter;
    ProgressDialog pDialog;

    private String mParam1;
    private String mParam2;

    TrackGPS gps;
    double longitude,latitude;
    public Weather() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static Weather newInstance(String param1, String param2) {
        Weather fragment = new Weather();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        // Location lookup and the possible start of the download come before the list and header
        // views are bound, and those views are what the download later fills.
        GettingCurrentLocation();
        Intialization(view);

        return view;
    }

    /**
     * Creates the empty day lists that DetailService appends to and that the adapter later wraps,
     * then attaches the header.
     */
    private void Intialization(View view) {
        weather = view.findViewById(R.id.weatherListView);
        humidity = new ArrayList<>();
        max =new ArrayList<>();
        min = new ArrayList<>();
        avg = new ArrayList<>();
        wind = new ArrayList<>();
        date = new ArrayList<>();
        status = new ArrayList<>();
        setHeader();

    }

    /**
     * The header is added with null data and isSelectable false, so it scrolls with the list but
     * cannot be tapped as a row.
     */
    private void setHeader() {
        LayoutInflater myinflater = getActivity().getLayoutInflater();
        ViewGroup myHeader = (ViewGroup)myinflater.inflate(R.layout.header_of_weather_list, weather, false);
        hLocation   = myHeader.findViewById(R.id.currentLocationTextView);
        hLastUpdated   = myHeader.findViewById(R.id.lastUpdatedTimeTextView);
        hLocalTime   = myHeader.findViewById(R.id.localTimeTextView);
        hCurrentTemp   = myHeader.findViewById(R.id.currentTempTextView);
        hCurrentWeather   = myHeader.findViewById(R.id.currentWeatherCond);
        hFeellike   = myHeader.findViewById(R.id.feelLikeTextView);
        hPrecip   = myHeader.findViewById(R.id.precipTextView);
        hPressure  = myHeader.findViewById(R.id.pressureTextView);
        hVisibility  = myHeader.findViewById(R.id.visibilityTextView);
        hHumidity  = myHeader.findViewById(R.id.currentHumidityTextView);
        hWind  = myHeader.findViewById(R.id.currentWindSpeedTextView);
        hCloud  = myHeader.findViewById(R.id.cloudTextView);
        hmaxByMin= myHeader.findViewById(R.id.macByMinTextView);
        hSunRise= myHeader.findViewById(R.id.sunRiseTimeText);
        hSunSet= myHeader.findViewById(R.id.sunSetTimeText);
        hAvgTemp= myHeader.findViewById(R.id.averageTempTextView);
        weather.addHeaderView(myHeader, null, false);
    }

    /**
     * On API 23 and later this asks for fine and coarse location with request code 1 but does not
     * wait for the answer; the check below runs on whatever TrackGPS reports right away.
     */
    private void GettingCurrentLocation() {
        gps = new TrackGPS(getContext());

        // if GPS Enabled get lat/long using gps services

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            requestPermissions(new String[] {  Manifest.permission.ACCESS_FINE_LOCATION,  Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
        }
        // A reading of exactly 0,0 counts as no fix, so the URL is only built and the task only
        // started when at least one coordinate is non-zero.
        if(gps.canGetLocation() && (gps.getLatitude() != 0 || gps.getLongitude() != 0)){

            longitude = gps.getLongitude();
            latitude = gps.getLatitude();
            // The query is latitude then longitude, comma-separated, with days=10; the
            // weather.server system property can replace the default host.
            url = System.getProperty("weather.server", "https://api.apixu.com") + "/v1/forecast.json?key=YOUR_API_KEY&q="+ latitude +","+longitude+"&days=10";
            if (isNetworkAvailable())
            new DetailService().execute();
            else
                Toast.makeText(getContext(), "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
        // The coordinate fields start at 0, so when no fix was taken above this branch runs: the
        // fragment removes itself and TrackGPS shows its settings prompt.
        if(latitude == 0 && longitude == 0)
        {
           getFragmentManager().beginTransaction().remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
            gps.showSettingsAlert();
        }
    }

    /**
     * No active network gives a null NetworkInfo, which is reported as false, as is a network that
     * exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class DetailService extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            // Indeterminate and not cancelable, so the user cannot dismiss it; only onPostExecute
            // closes it.
            pDialog = ProgressDialog.show(getContext(),"Getting Weather Info...", "Please Wait", true,false);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0)
        {

            HttpHandlerForWeather sh = new HttpHandlerForWeather();
            // A null or empty body skips all parsing and shows the server-error toast instead.
            String jsonStr = sh.makeServiceCall(url);
            if (!TextUtils.isEmpty(jsonStr))
            {
                try
                {
                    JSONObject jObj = new JSONObject(jsonStr);
                    // The full response is also mapped into weatherModel, but the views below are
                    // filled from each JSON section parsed on its own.
                    weatherModel = gson.fromJson(jObj.toString(), WeatherModel.class);
                    System.out.println("weatherModel==============>" + weatherModel);

                    if (jObj.has("location")){
                        JSONObject locObj = jObj.getJSONObject("location");
                        final Location location = gson.fromJson(locObj.toString(), Location.class);

                        // doInBackground runs off the main thread, so every view update is posted
                        // to the UI thread.
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // When the place has no name, only region and country are
                                        // shown, so the text never starts with "null, ".
                                        if (location.getName() !=null)
                                            hLocation.setText(location.getName()+ ", "+ location.getRegion()+", "+ location.getCountry());
                                        else
                                            hLocation.setText(location.getRegion()+", "+ location.getCountry());
                                        // Keeps the local-time text from index 11 onward, so the
                                        // value must be at least 11 characters long.
                                        hLocalTime.setText(location.getLocaltime().substring(11));

                                    }
                                }
                        );
                    }
                    if (jObj.has("current")) {
                        JSONObject curObj = jObj.getJSONObject("current");
                        final Current current = gson.fromJson(curObj.toString(), Current.class);

                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hLastUpdated.setText(current.getLastUpdated());
                                        hCurrentTemp.setText(String.valueOf(current.getTempC() ));
                                        hHumidity.setText(current.getHumidity()+"%");
                                        hCloud.setText(current.getCloud() +"%");
                                        hFeellike.setText(current.getFeelslikeC()+"");
                                        hPrecip.setText(current.getPrecipMm()+" mm");
                                        hPressure.setText(current.getPressureMb()+" mb");
                                        hWind.setText(current.getWindKph()+" km/h");
                                        hCurrentWeather.setText(current.getCondition().getText());

                                    }
                                }
                        );
                    }
                    // Day 0 of the forecast fills the header (average, max/min, sunrise, sunset);
                    // later days go to the list.
                    if (jObj.has("forecast")){

                        JSONObject forecastObj = jObj.getJSONObject("forecast");
                        final Forecast forecast = gson.fromJson(forecastObj.toString(), Forecast.class);
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hAvgTemp.setText((forecast.getForecastday().get(0).getDay().getAvgtempC())+"");
                                        hmaxByMin.setText(forecast.getForecastday().get(0).getDay().getMaxtempC()+"/"+forecast.getForecastday().get(0).getDay().getMintempC());
                                        hSunRise.setText(forecast.getForecastday().get(0).getAstro().getSunrise() + "");
                                        hSunSet.setText(forecast.getForecastday().get(0).getAstro().getSunset() + "");

                                    }
                                }
                        );
                        // Starts at 1 because day 0 is already in the header; with 10 days
                        // returned the list gets 9 rows.
                        for (int i = 1; i < forecast.getForecastday().size(); i++) {
                            max.add(forecast.getForecastday().get(i).getDay().getMaxtempC()+"");
                            min.add(forecast.getForecastday().get(i).getDay().getMintempC()+"");
                            status.add(forecast.getForecastday().get(i).getDay().getCondition().getText());
                            date.add(forecast.getForecastday().get(i).getDate()+"");
                            wind.add(forecast.getForecastday().get(i).getDay().getMaxwindKph()+" km/h");
                            // Humidity for a day comes from its hourly entry at index 12, so each
                            // forecast day must carry at least 13 hours.
                            humidity.add(forecast.getForecastday().get(i).getHour().get(12).getHumidity()+"%");
                        }
                    }

                }catch (JSONException e) {
                    // A parse failure is only logged; onPostExecute still runs, so the list shows
                    // whatever days were appended before the failure.
                    e.printStackTrace();
                }
            }
            else
            {
                getActivity().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Server Error! Please Come Back Later.", Toast.LENGTH_LONG).show();
                            }
                        }
                );
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            pDialog.dismiss();
            // The adapter is rebuilt from the filled lists after the background work ends, which
            // puts the list change on the main thread.
            adapter =  new CustomAdaterForWeather(getActivity(), date, status, min, max, humidity, wind);
            weather.setAdapter(adapter);
        }
    }
}
