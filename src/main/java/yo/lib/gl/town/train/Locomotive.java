/*
 * A Van subclass that adds no state or behavior; its constructor only passes its arguments to Van.
 */
package yo.lib.gl.town.train;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.gl.stage.landscape.LandscapeView;

public class Locomotive extends Van {
    public Locomotive(LandscapeView landscapeView, DisplayObject dob) {
        super(landscapeView, dob);
    }
}
