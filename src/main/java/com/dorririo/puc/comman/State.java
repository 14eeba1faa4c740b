package com.dorririo.puc.comman;

/**
 * A state with the code that starts its vehicle numbers.
 */
public class State {

    private String id, name, code;

    public State(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
