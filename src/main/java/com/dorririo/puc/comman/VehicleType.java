package com.dorririo.puc.comman;

/**
 * A vehicle list entry: an id and a name.
 */
public class VehicleType extends Vehicles {

    public VehicleType(String id, String name) {
        super(id, name);
    }
}
