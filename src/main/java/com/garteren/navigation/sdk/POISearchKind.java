package com.garteren.navigation.sdk;

public enum POISearchKind {
    ERROR(-1),
    /**
     * Searches nearest POIs to the given area center.<br>
     * Fill at least in request variable the name or nameLike of the wanted POIs/Streets etc.
     */
    NEAREST(1),
    /**
     * Search in the given area circuit<br>
     * Uses the circuit center and the radius for determining the area
     */
    CIRCUIT(2),
    /**
     * Searches for nearest POI matching the given name<br>
     * An area or centre position does not need to be specified
     */
    NAME(3),
    /**
     * Searches for POI in the whole map
     */
    GLOBAL(4),;

    private int id;

    private POISearchKind(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
