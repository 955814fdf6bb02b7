/*
 * Prints three live views through the public API against whichever server the host property names:
 * arrivals at one stop, vehicles along one route, and that route's stops with coordinates. It
 * asserts nothing, so it passes whenever the calls return without throwing.
 */
package com.bravitra.agplove53.y2014.gunsanbus;

import android.content.Context;

import com.bravitra.agplove53.y2014.gunsanbus.api.GunsanBusApi;
import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: Robolectric plays the host app and hands in a Context; the rest is the
 * library's own calls, against the server that -Dgunsanbus.api.host names (stubs/TagoServer.java).
 * The stop and the route come from -Dgunsanbus.stop and -Dgunsanbus.route. Run it by name:
 * mvn -B test -Dtest=GunsanBusExample -Dgunsanbus.api.host=http://127.0.0.1:8089
 */
@RunWith(RobolectricTestRunner.class)
public class GunsanBusExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These defaults apply only when the properties are unset; they are the same ids the API
        // tests call B and R11.
        String stop = System.getProperty("gunsanbus.stop", "GUB305001002");
        String route = System.getProperty("gunsanbus.route", "GUB305000011");

        System.out.println("== arrivals at " + stop);
        for (BaseVo b : GunsanBusApi.gunsanbusStationRealCommon(context, stop, "", "")) {
            // "1".equals tolerates a null category, which then prints with no tag.
            System.out.println(b.getRouteNumber() + "\t" + b.getCurrentArrivalTime1() + " s\t"
                    + b.getCurrentPosition1() + " stops away\t" + b.getStartStation() + " - " + b.getLastStation()
                    + "\tevery " + b.getWeekInterval() + " min" + ("1".equals(b.getRouteCategory1()) ? "\tlow-floor" : ""));
        }

        System.out.println("== live route " + route);
        for (BaseVo b : GunsanBusApi.gunsanbusRouteRealCommon(context, route, "", "")) {
            // A stop is marked as the turn when its own id equals turnStationId. drivingYn is
            // checked with "true".equals because it is null on stops without a bus.
            System.out.println(b.getStationOrder() + "\t" + b.getStationName() + "\t" + b.getUpDown()
                    + (b.getStationId().equals(b.getTurnStationId()) ? "\t(turn)" : "")
                    + ("true".equals(b.getDrivingYn()) ? "\tbus " + b.getVehicleNumber1() : ""));
        }

        System.out.println("== map stops of " + route);
        for (BaseVo b : GunsanBusApi.gunsanbusGoogleMapViewCommon(context, route, "", "")) {
            System.out.println(b.getStationOrder() + "\t" + b.getStationName() + "\t" + b.getLatX() + ", " + b.getLongY());
        }
    }
}
