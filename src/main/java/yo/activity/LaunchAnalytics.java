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
     * Prefers the referrer Uri extra and falls back to parsing the referrer name string; either
     * missing gives null.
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

    /**
     * Only web and Google app referrers are logged, both as external_link_visit with different
     * sources; other schemes log nothing.
     */
    public void trackExternalLink(Intent intent) {
        Uri uri = this.getReferrerUri(intent);
        if (uri == null) {
            return;
        }
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("source", "web");
            Analytics.logEvent("external_link_visit", map);
            return;
        }
        if ("android-app".equals(uri.getScheme())) {
            String pkg = AndroidAppUri.newAndroidAppUri((Uri)uri).getPackageName();
            if ("com.google.android.googlequicksearchbox".equals(pkg)) {
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("source", "Google app");
                Analytics.logEvent("external_link_visit", map2);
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
        if (locationInfo != null) {
            String findProviderId = locationManager.findProviderId(resolveHomeId, "current");
            Map<String, String> map5 = new HashMap<String, String>();
            map5.put("providerId", findProviderId);
            Analytics.logEvent("current_provider", map5);
            String findProviderId2 = locationManager.findProviderId(resolveHomeId, "forecast");
            Map<String, String> map6 = new HashMap<String, String>();
            map6.put("providerId", findProviderId2);
            Analytics.logEvent("forecast_provider", map6);
            if (locationInfo.getStationInfo() != null) {
                Analytics.logEvent("weather_station_selected", (Map) null);
            }
            boolean g = HostSettings.wasLandscapeSelected();
            Map<String, String> map7 = new HashMap<String, String>();
            map7.put("value", Boolean.toString(g));
            Analytics.logEvent("was_landscape_selected", map7);
        }
        // The home landscape is reported by id when known, random or empty; any other id becomes
        // picture_repkasoft if it contains the landscape.yowindow.com host, else picture.
        String resolveId = Host.getInstance().getLandscapeResolver().resolveId("#home");
        boolean b = resolveId.contains("landscape.yowindow.com");
        boolean b2 = Arrays.asList(StringUtils.KNOWN_IDS).indexOf(resolveId) != -1;
        String home = resolveId;
        boolean b3 = false;
        // landscapes outside the known list are reported as pictures
        if (!b2) {
            boolean b4 = "#random".equals(resolveId);
            home = resolveId;
            if (!b4) {
                boolean b5 = rs.lib.util.MiscUtils.equalsNullSafe(resolveId, "");
                home = resolveId;
                b3 = false;
                if (!b5) {
                    if (b) {
                        home = "picture_repkasoft";
                    }
                    else {
                        home = "picture";
                    }
                    b3 = true;
                }
            }
        }
        // Landscape usage is only logged for users past 30 launches; a landscape outside the known
        // list from that host is also logged with its full id and home location.
        if (HostSettings.getLaunchCount() > 30L) {
            Map<String, String> map8 = new HashMap<String, String>();
            map8.put("id", home);
            Analytics.logEvent("landscapes_30_launches", map8);
            if (b3 && b) {
                Map<String, String> map9 = new HashMap<String, String>();
                map9.put("locationId", resolveHomeId);
                map9.put("landscapeId", resolveId);
                Analytics.logEvent("repkasoft_landscapes_30_launches", map9);
            }
        }
        Analytics.setUserProperty("landscape", home);
        boolean b6 = SoundSettings.getVolume() > 0.0f;
        Map<String, String> map10 = new HashMap<String, String>();
        map10.put("on", Boolean.toString(b6));
        Analytics.logEvent("sound_on", map10);
        JSONObject optObject = JsonUtils.optObject(Options.getRead().getJson(), "alarmClock/alarms");
        boolean b7 = false;
        if (optObject != null && optObject.names() != null) {
            JSONArray names = optObject.names();
            // Any single alarm with enabled equal to 1 marks the alarm clock as enabled.
            for (int i = 0, length = names.length(); i < length; ++i) {
                if (JsonUtils.optInt(JsonUtils.optObject(optObject, (String) JsonUtils.getArrayItem(names, i)), "enabled") == 1) {
                    b7 = true;
                }
            }
        }
        Map<String, String> map11 = new HashMap<String, String>();
        map11.put("enabled", Boolean.toString(b7));
        Analytics.logEvent("alarm_clock_enabled", map11);
    }

    public void clear() {
    }
}
