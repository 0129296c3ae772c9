/*
 * Holds a state's id and name; selected starts false, and this class has no setter for it.
 */
package com.selvitec.main.model;

public class State {

    private final int stateId;
    private final String stateName;
    private boolean selected;

    public State(int stateId, String stateName) {
        this.stateId = stateId;
        this.stateName = stateName;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public boolean isSelected() {
        return selected;
    }
}
