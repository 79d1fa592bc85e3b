// Stand-in for the Baidu maps SDK's route line base class (com.baidu.mapapi.search.core.RouteLine).
package com.baidu.mapapi.search.core;

public class RouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;

    protected RouteLine(RouteNode starting, RouteNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }
}
