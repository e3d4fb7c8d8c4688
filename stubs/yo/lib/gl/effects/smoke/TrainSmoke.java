// Stand-in for the maker's drawing engine: a smoke or steam puff emitter. It keeps the emitter's
// settings (wind, temperature, alpha phases, spawn and scale ranges, generating, play) and the
// puff container its puffs go to; no puffs are animated.
package yo.lib.gl.effects.smoke;

import java.util.List;

import rs.lib.FloatRange;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;

public class TrainSmoke extends DisplayObjectContainer {
    public float temperature;
    public float windSpeed;
    public boolean generating = true;
    public float topAlpha = 1f;
    public int topAlphaPhaseMs = 1000;
    public int fadeAlphaPhaseMs = 1000;
    public FloatRange spawnIntervalRange = new FloatRange(100f, 200f);
    public FloatRange startScaleRange = new FloatRange(0.5f, 1f);
    public float scaleSpeed = 0.1f;
    public float emitterDx;
    public float emitterDy;
    private boolean play;
    private boolean disposed;
    private final List<DisplayObject> textures;
    private final DisplayObjectContainer puffContainer;

    public TrainSmoke(List<DisplayObject> textures, DisplayObjectContainer puffContainer) {
        this.textures = textures;
        this.puffContainer = puffContainer;
        setName("smoke");
    }

    public List<DisplayObject> getTextures() { return textures; }
    public boolean getPlay() { return play; }
    public void setPlay(boolean play) { this.play = play; }
    public boolean isDisposed() { return disposed; }

    /** The container the puffs are drawn in (shared by the emitters of one layer). */
    public DisplayObjectContainer resolvePuffContainer() {
        return puffContainer;
    }

    /** Fills the emitter with the puffs of its settings at once (no puffs in the stand-in). */
    public void saturate() {
    }

    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        super.dispose();
    }
}
