// Stand-in for the DragonBones runtime: an armature's animation state (playing, time scale,
// time advanced in seconds).
package dragonBones;

public class Animation {
    private boolean playing;
    private float timeScale = 1f;
    private float time;

    /**
     * The clip name is ignored in this stub, unlike DragonBones, which starts the named animation.
     */
    public void gotoAndPlay(String name) {
        playing = true;
        time = 0f;
    }

    public void gotoAndStop(String name) {
        playing = false;
        time = 0f;
    }

    public void stop() { playing = false; }
    public void play() { playing = true; }

    void advance(float seconds) {
        if (playing) time += seconds * timeScale;
    }

    public float getTimeScale() { return timeScale; }
    public void setTimeScale(float timeScale) { this.timeScale = timeScale; }
    public float getTime() { return time; }
}
