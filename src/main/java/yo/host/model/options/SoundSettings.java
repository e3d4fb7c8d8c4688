package yo.host.model.options;

/** The app's sound volume, 0 (off) to 1, kept with the host settings; full volume until set. */
public class SoundSettings {
    private static final String VOLUME = "soundVolume";

    public static float getVolume() {
        // Stored in the host settings' file, so it also needs the context that prefs() requires.
        return HostSettings.prefs().getFloat(VOLUME, 1f);
    }

    public static void setVolume(float volume) {
        // Out-of-range volumes throw rather than being clamped; 0 and 1 are allowed.
        if (volume < 0f || volume > 1f) throw new IllegalArgumentException("volume " + volume);
        HostSettings.prefs().edit().putFloat(VOLUME, volume).apply();
    }
}
