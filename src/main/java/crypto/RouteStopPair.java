package crypto;

/**
 * A stops row by its route and stop: what TransportDatabaseHelper carries a favorite across a
 * database replacement by.
 */
public class RouteStopPair {
    private final int routeId;
    private final int stopId;

    public RouteStopPair(int routeId, int stopId) {
        this.routeId = routeId;
        this.stopId = stopId;
    }

    public int getRouteId() { return routeId; }

    public int getStopId() { return stopId; }
}
