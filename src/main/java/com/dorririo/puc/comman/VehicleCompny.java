package com.dorririo.puc.comman;

/**
 * A vehicle list entry: an id and a name.
 */
public class VehicleCompny extends Vehicles {

    public VehicleCompny(String id, String name) {
        super(id, name);
    }
}
