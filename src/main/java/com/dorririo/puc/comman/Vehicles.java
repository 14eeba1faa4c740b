package com.dorririo.puc.comman;

/**
 * An id and a name, as the server's vehicle, type and company lists give them.
 */
public class Vehicles {

    private String id, name;

    public Vehicles(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
