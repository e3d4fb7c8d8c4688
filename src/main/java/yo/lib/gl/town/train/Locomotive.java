package yo.lib.gl.town.train;

import m.b0.d.k_2;

import s.a.j0.o.a;

import yo.lib.gl.stage.landscape.LandscapeView;

/**
 * A locomotive is a van with no extra behaviour and is attached to a train like any other van.
 */
public class Locomotive extends Van {
    public Locomotive(LandscapeView landscapeView, a dob) {
        k_2.b(landscapeView, "landscapeView");
        k_2.b(dob, "dob");
        super(landscapeView, dob);
    }
}
