/*
 * Holds one reroute notification: a kind plus time and distance differences. The kind comes either
 * as a Type or as an integer code that fromInt translates, and the no-argument constructor yields
 * UNINITIALIZED with zero differences.
 */
package com.garteren.navigation.segin;

public class RerouteEvent {
    public enum Type {
        UNINITIALIZED(-1),
        REROUTE_TO_ROUTE(1),
        REROUTE_TO_TARGET(2),
        ENQUIRE_REROUTE(3),
        AUTOMATIC_REROUTE(4),
        ENQUIRED_REROUTE_ACCEPTED(5);

        private int id;

        private Type(int id) {
            this.id = id;
        }

        /**
         * Codes 1 to 5 map to their constants; any other code, -1 included, falls back to
         * REROUTE_TO_ROUTE, so UNINITIALIZED is never produced here. For example, fromInt(4) gives
         * AUTOMATIC_REROUTE.
         */
        public static Type fromInt(int type) {
            switch(type) {
                case 1:
                    return REROUTE_TO_ROUTE;
                case 2:
                    return REROUTE_TO_TARGET;
                case 3:
                    return ENQUIRE_REROUTE;
                case 4:
                    return AUTOMATIC_REROUTE;
                case 5:
                    return ENQUIRED_REROUTE_ACCEPTED;
                default:
                    return REROUTE_TO_ROUTE;
            }
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Package-private, so classes in this package can set these directly.
     */
    Type type;
    int timeDiff;
    int distDiff;

    public RerouteEvent() {
        type = Type.UNINITIALIZED;
        timeDiff = 0;
        distDiff = 0;
    }

    public RerouteEvent(Type type, int timeDiff, int distDiff) {
        this.type = type;
        this.timeDiff = timeDiff;
        this.distDiff = distDiff;
    }

    /**
     * An unknown code yields a REROUTE_TO_ROUTE event through fromInt.
     */
    public RerouteEvent(int type, int timeDiff, int distDiff) {
        this(Type.fromInt(type), timeDiff, distDiff);
    }

    public Type getType() {
        return type;
    }

    public int getTimeDiff() {
        return timeDiff;
    }

    public int getDistDiff() {
        return distDiff;
    }

}
