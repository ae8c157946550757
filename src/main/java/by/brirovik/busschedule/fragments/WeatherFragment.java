/*
 * Shows current weather for a fixed city in three text views, served from a private preferences
 * cache or fetched from the OpenWeatherMap current-weather endpoint. refresh() is the entry point:
 * it checks the app-wide weather setting and the cache age, then either redraws from the cache or
 * starts a background fetch. The fetch runs on a worker thread, and its result is parsed, drawn
 * and written back to the cache on the main thread. The views must exist from onCreateView before
 * refresh() runs, because every path writes to them.
 */
package by.brirovik.busschedule.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.brirovik.busschedule.R;

import crypto.AppSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFragment extends Fragment {
    /**
     * The "Weather" file holds the cache: when the last successful fetch happened, the formatted
     * texts, the condition code, and sunrise and sunset in milliseconds.
     */
    private SharedPreferences prefs;
    private TextView iconView;
    private TextView temperatureView;
    private TextView otherView;
    private LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("Weather", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weather, container);

        iconView = v.findViewById(R.id.weather_img);
        temperatureView = v.findViewById(R.id.weather_temperature);
        otherView = v.findViewById(R.id.weather_other);
        // Icon strings set later in showWeatherIcon are drawn in the typeface loaded from this
        // asset.
        iconView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "weather.ttf"));
        layout = v.findViewById(R.id.weather_layout);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {

    }

    public void refresh() {
        AppSettings settings = AppSettings.getInstance();
        settings.init(getActivity());
        if (settings.isWeatherEnabled()) {
            long time = prefs.getLong("weather_time", 0);
            // The cache lives one hour. When weather_time is absent, the default 0 keeps the sum
            // far below now, so the first refresh always fetches. A fetch at 10:00 is reused until
            // just before 11:00.
            if (time + (1 * 60 * 60 * 1000) > System.currentTimeMillis())
                showCachedWeather();
            else try {
                fetchWeather();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With weather disabled, all three texts are blanked and the cache is left intact.
            iconView.setText("");
            temperatureView.setText("");
            otherView.setText("");
        }
    }

    private void showCachedWeather() {
        // Defaults cover an empty cache: "?" for the temperature, the no-data text, and icon code
        // 0, which matches no case in showWeatherIcon and leaves the icon blank.
        temperatureView.setText(prefs.getString("weather_temp", "?"));
        otherView.setText(prefs.getString("weather_other",
                getResources().getString(R.string.weather_no_data)));
        showWeatherIcon(prefs.getInt("weather_icon", 0),
                prefs.getLong("weather_sunrise", 0),
                prefs.getLong("weather_sunset", 0));
    }

    private JSONObject requestWeatherJson() {
        final String location = "Baranavichy";
        JSONObject jobj;
        final String format = "http://api.openweathermap.org/data/2.5/weather?q=%s&units=metric&lang=%s";
        BufferedReader reader = null;
        URL url;
        URLConnection conn;
        String lang = "en";

        // Only the exact default locale ru_RU asks for Russian descriptions; any other locale,
        // ru_BY included, gets English.
        if ("ru_RU".equals(Locale.getDefault().toString())) lang = "ru";
        try {
            url = new URL(String.format(format, location, lang));
            conn = url.openConnection();
            // The app id is sent as a request header, read from a string resource.
            conn.addRequestProperty("x-api-key", iconView.getContext().getString(R.string.open_weather_maps_app_id));
            // For an HTTP error status getInputStream throws, which lands in the IOException
            // branch and yields null.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder buf = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing does not need.
                buf.append(line);
                Log.d("LOG_TAG", "doInBackground: " + line);
            }
            jobj = new JSONObject(buf.toString());
            // The body's "cod" field must equal 200. A missing or non-numeric cod throws
            // JSONException and also yields null.
            if (jobj.getInt("cod") != HttpURLConnection.HTTP_OK) return null;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            // Every failure returns null. onPostExecute passes the null on, and saveAndShow then
            // falls back to the cache.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jobj;
    }

    private void fetchWeather() {
        // doInBackground runs on a worker thread; onPostExecute runs on the main thread, where the
        // views may be touched.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                return requestWeatherJson();
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                saveAndShow(jsonObject);
            }

            protected void saveAndShow(JSONObject jobj) {

                try {
                    /*save data*/
                    SharedPreferences.Editor editor = prefs.edit();
                    // The puts take effect only at the apply at the end of the try, so any failure
                    // leaves the previous cache, timestamp included, unchanged.
                    editor.putLong("weather_time", System.currentTimeMillis());

                    // A null result from requestWeatherJson throws here, as does any missing
                    // field, and both are caught below.
                    JSONObject detail = jobj.getJSONArray("weather").getJSONObject(0);
                    JSONObject main = jobj.getJSONObject("main");
                    JSONObject wind = jobj.getJSONObject("wind");
                    // Builds three lines. For example, humidity 81, speed 3.6 and description
                    // "light rain" give the humidity label with 81%, the wind label with 4 and the
                    // m/s label, then "Light rain". %.0f rounds the speed, and an empty
                    // description throws.
                    String weather = String.format(Locale.getDefault(), "%s %s%%\n" +
                            "%s %.0f %s\n" +
                            "%s%s\n",
                            getActivity().getString(R.string.weather_humidity), main.getString("humidity"),
                            getActivity().getString(R.string.weather_wind), wind.getDouble("speed"),
                            getActivity().getString(R.string.weather_speed_ms),
                            detail.getString("description").substring(0, 1).toUpperCase(),
                            detail.getString("description").substring(1)
                    );
                    otherView.setText(weather);
                    // Rounded to whole degrees, e.g. 12.6 becomes "13º".
                    String temperature = String.format(Locale.getDefault(), "%.0f", main.getDouble("temp")) + "º";
                    temperatureView.setText(temperature);
                    editor.putString("weather_other", weather);
                    editor.putString("weather_temp", temperature);

                    int icon = detail.getInt("id");
                    // The response gives epoch seconds; multiplying by 1000 matches the
                    // millisecond clock that showWeatherIcon compares against.
                    long sunrise = jobj.getJSONObject("sys").getLong("sunrise") * 1000; // detect if Day or Night
                    long sunset = jobj.getJSONObject("sys").getLong("sunset") * 1000;
                    editor.putInt("weather_icon", icon);
                    editor.putLong("weather_sunrise", sunrise);
                    editor.putLong("weather_sunset", sunset);
                    showWeatherIcon(icon, sunrise, sunset);
                    editor.apply();
                } catch (Exception ee) {
                    try {
                        // On any failure the last cached values are redrawn, and if that also
                        // fails the error is only logged.
                        showCachedWeather();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    /**
     * Picks the glyph from the hundreds digit of the condition code, and sets the night background
     * by comparing whole hours.
     */
    private void showWeatherIcon(int code, long sunrise, long sunset) {
        String icon = "";
        // For example, 501 gives 5 (rainy) and 804 gives 8 (cloudy). Any digit other than 2, 3, 5,
        // 6, 7 or 8 leaves the icon blank.
        int icon_code = code / 100;

        // One Calendar is reused in the default time zone, reading the hour first for now, then
        // for sunrise, then for sunset.
        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        rightNow.setTimeInMillis(sunrise);
        int hour_sunrise = rightNow.get(Calendar.HOUR_OF_DAY);
        rightNow.setTimeInMillis(sunset);
        int hour_sunset = rightNow.get(Calendar.HOUR_OF_DAY);

        // Hours are compared whole. With sunrise at 05:40 and sunset at 21:10, 21:50 still counts
        // as day (21 is not above 21), and 22:05 counts as night.
        if (hour < hour_sunrise || hour > hour_sunset) {
            try {
                layout.setBackgroundResource(R.drawable.menu_header_night);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only code 800 gets a day or night glyph, chosen by comparing the exact current time with
        // the sunrise–sunset window; the instant of sunset itself counts as night.
        if (code == 800) {
            long time = new Date().getTime();
            if (time >= sunrise && time < sunset) {
                icon = getActivity().getString(R.string.weather_sunny);
            } else {
                icon = getActivity().getString(R.string.weather_clear_night);
            }
        } else {
            switch (icon_code) {
                case 7:
                    icon = getActivity().getString(R.string.weather_foggy);
                    break;
                case 8:
                    icon = getActivity().getString(R.string.weather_cloudy);
                    break;
                case 6:
                    icon = getActivity().getString(R.string.weather_snowy);
                    break;
                case 5:
                    icon = getActivity().getString(R.string.weather_rainy);
                    break;
                case 3:
                    icon = getActivity().getString(R.string.weather_drizzle);
                    break;
                case 2:
                    icon = getActivity().getString(R.string.weather_thunder);
                    break;
            }
        }
        iconView.setText(icon);
    }
}
