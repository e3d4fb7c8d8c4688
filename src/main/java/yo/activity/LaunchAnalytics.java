/*
 * Sends launch-time analytics events. trackExternalLink looks only at the launch intent's referrer
 * to tell web links from links opened by the search app. trackLaunchStats takes a snapshot of geo
 * location, weather providers, home landscape, sound volume and alarm clock state from the host
 * model, settings and stored options. That means the host singleton and its model must be ready
 * first. Neither the constructor nor clear keeps any state.
 */
package yo.activity;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;

import com.google.android.gms.appindexing.AndroidAppUri;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.core.json.JsonUtils;
import shared.core.util.Analytics;

import platform.content.landscape.util.StringUtils;

import rs.lib.util.MiscUtils;

import yo.host.Host;
import yo.host.model.options.HostSettings;
import yo.host.model.options.SoundSettings;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.repository.Options;

public class LaunchAnalytics {
    public LaunchAnalytics(HostFragment fragment) {
    }

    /**
     * Prefers the parcelable referrer extra, then tries to parse the referrer name string. It
     * returns null when neither extra is present or parsing throws.
     */
    private Uri getReferrerUri(Intent intent) {
        Uri referrer = intent.getParcelableExtra("android.intent.extra.REFERRER");
        if (referrer != null) {
            return referrer;
        }
        String referrerName = intent.getStringExtra("android.intent.extra.REFERRER_NAME");
        if (referrerName == null) {
            return null;
        }
        try {
            return Uri.parse(referrerName);
        } catch (ParseException e) {
            return null;
        }
    }

    public void trackExternalLink(Intent intent) {
        Uri uri = this.getReferrerUri(intent);
        if (uri == null) {
            return;
        }
        // Web referrers log source "web". android-app referrers log an event only for the search
        // app package, and any other scheme or package logs nothing.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("source", "web");
            Analytics.logEvent("external_link_visit", map);
            return;
        }
        if ("android-app".equals(uri.getScheme())) {
            String pkg = AndroidAppUri.newAndroidAppUri(uri).getPackageName();
            if ("com.google.android.googlequicksearchbox".equals(pkg)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("source", "Google app");
                Analytics.logEvent("external_link_visit", map);
                return;
            }
            "com.google.appcrawler".equals(pkg);
        }
    }

    public void trackLaunchStats() {
        LocationManager locationManager = Host.getInstance().getModel().getLocationManager();
        boolean enabled = locationManager.isGeoLocationEnabled();
        Map<String, String> map = new HashMap<String, String>();
        map.put("value", Boolean.toString(enabled));
        Analytics.logEvent("geo_location", map);
        String resolveHomeId = locationManager.resolveHomeId();
        LocationInfo locationInfo = LocationInfoCollection.geti().get(resolveHomeId);
        // Provider, station and landscape-selected events are logged only when the resolved home
        // id has an entry in the location info collection.
        if (locationInfo != null) {
            String findProviderId = locationManager.findProviderId(resolveHomeId, "current");
            Map<String, String> currentMap = new HashMap<String, String>();
            currentMap.put("providerId", findProviderId);
            Analytics.logEvent("current_provider", currentMap);
            String forecastProviderId = locationManager.findProviderId(resolveHomeId, "forecast");
            Map<String, String> forecastMap = new HashMap<String, String>();
            forecastMap.put("providerId", forecastProviderId);
            Analytics.logEvent("forecast_provider", forecastMap);
            if (locationInfo.getStationInfo() != null) {
                Analytics.logEvent("weather_station_selected", null);
            }
            boolean landscapeSelected = HostSettings.wasLandscapeSelected();
            Map<String, String> selectedMap = new HashMap<String, String>();
            selectedMap.put("value", Boolean.toString(landscapeSelected));
            Analytics.logEvent("was_landscape_selected", selectedMap);
        }
        // The home landscape is resolved from the "#home" alias; the raw id is kept in resolveId
        // for the site-specific event below.
        String resolveId = Host.getInstance().getLandscapeResolver().resolveId("#home");
        boolean fromLandscapeSite = resolveId.contains("landscape.yowindow.com");
        boolean known = Arrays.asList(StringUtils.KNOWN_IDS).indexOf(resolveId) != -1;
        String home = resolveId;
        boolean picture = false;
        // landscapes outside the known list are reported as pictures
        if (!known) {
            // Tracing the unknown-id branch: "#random" and an empty id keep their own value with
            // picture false. Any other id gets a picture label, the site-specific one when the id
            // contains the landscape site host, and picture becomes true.
            boolean random = "#random".equals(resolveId);
            home = resolveId;
            if (!random) {
                boolean empty = MiscUtils.equalsNullSafe(resolveId, "");
                home = resolveId;
                picture = false;
                if (!empty) {
                    if (fromLandscapeSite) {
                        home = "picture_repkasoft";
                    }
                    else {
                        home = "picture";
                    }
                    picture = true;
                }
            }
        }
        // Landscape events start only above 30 launches, i.e. from the 31st. The extra event adds
        // the home location id and raw landscape id, and only for site pictures.
        if (HostSettings.getLaunchCount() > 30L) {
            Map<String, String> landscapeMap = new HashMap<String, String>();
            landscapeMap.put("id", home);
            Analytics.logEvent("landscapes_30_launches", landscapeMap);
            if (picture && fromLandscapeSite) {
                Map<String, String> pictureMap = new HashMap<String, String>();
                pictureMap.put("locationId", resolveHomeId);
                pictureMap.put("landscapeId", resolveId);
                Analytics.logEvent("repkasoft_landscapes_30_launches", pictureMap);
            }
        }
        // The user property is set on every launch, whatever the launch count.
        Analytics.setUserProperty("landscape", home);
        // Any volume above zero counts as sound on; exactly 0 counts as off.
        boolean soundOn = SoundSettings.getVolume() > 0.0f;
        Map<String, String> soundMap = new HashMap<String, String>();
        soundMap.put("on", Boolean.toString(soundOn));
        Analytics.logEvent("sound_on", soundMap);
        // Alarms sit in one object keyed by alarm name. A missing object or one with no names
        // leaves alarmEnabled false.
        JSONObject alarms = JsonUtils.optObject(Options.getRead().getJson(), "alarmClock/alarms");
        boolean alarmEnabled = false;
        if (alarms != null && alarms.names() != null) {
            JSONArray names = alarms.names();
            // The loop goes through every alarm; one alarm whose "enabled" value is 1 is enough to
            // report true.
            for (int i = 0, length = names.length(); i < length; ++i) {
                if (JsonUtils.optInt(JsonUtils.optObject(alarms, (String) JsonUtils.getArrayItem(names, i)), "enabled") == 1) {
                    alarmEnabled = true;
                }
            }
        }
        Map<String, String> alarmMap = new HashMap<String, String>();
        alarmMap.put("enabled", Boolean.toString(alarmEnabled));
        Analytics.logEvent("alarm_clock_enabled", alarmMap);
    }

    public void clear() {
    }
}
