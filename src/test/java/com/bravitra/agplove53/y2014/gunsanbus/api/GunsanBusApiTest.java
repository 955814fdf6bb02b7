/*
 * Checks each XML-backed API call against canned replies and the sample database, which supplies
 * stop coordinates and route details. Each test queues replies in request order, calls the API,
 * compares fields across the whole list, and inspects the recorded requests. Most tests end by
 * feeding the gateway's refusal and expecting ErrorException 2004. The last two tests pin down one
 * retry on HTTP failure and none on a bad result code.
 */
package com.bravitra.agplove53.y2014.gunsanbus.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravitra.agplove53.y2014.gunsanbus.error.ErrorException;
import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open API (XML) calls. */
@RunWith(RobolectricTestRunner.class)
public class GunsanBusApiTest extends ApiTestSupport {

    /**
     * Builds one vehicle-position item; its vehicletp decides routeCategory1 in the results.
     */
    private static String vehicle(String stationId, String order, String number, String type) {
        return item("nodeid", stationId, "nodenm", "N", "nodeord", order, "routetp", "일반버스",
                "vehicleno", number, "vehicletp", type);
    }

    /**
     * Builds one arrival item at stop B; stopsLeft and seconds come back unchanged as
     * currentPosition1 and currentArrivalTime1.
     */
    private static String arrival(String routeId, String routeNo, String stopsLeft, String seconds, String type) {
        return item("arrprevstationcnt", stopsLeft, "arrtime", seconds, "nodeid", B, "nodenm", "군산시청",
                "routeid", routeId, "routeno", routeNo, "routetp", "일반버스", "vehicletp", type);
    }

    /** The gateway's own reply for a key it refuses: no header and no result code. */
    private static final String GATEWAY_ERROR = "<OpenAPI_ServiceResponse><cmmMsgHeader><errMsg>SERVICE ERROR</errMsg>"
            + "<returnAuthMsg>SERVICE_KEY_IS_NOT_REGISTERED_ERROR</returnAuthMsg><returnReasonCode>30</returnReasonCode>"
            + "</cmmMsgHeader></OpenAPI_ServiceResponse>";

    /**
     * Queues one body and expects the call to throw ErrorException with message 2004. fail() runs
     * only if nothing was thrown, and its AssertionError is not caught here.
     */
    private void assertReplyFailsWith2004(String body, Callable<?> call) throws Exception {
        reply(body);
        try {
            call.call();
            fail();
        } catch (ErrorException e) {
            assertEquals("2004", e.getMessage());
        }
    }

    @Test
    public void mapViewKeepsLocatedStationsAndMarksTheFirstTurn() throws Exception {
        reply(xml("00", stop(A, "1", "0"), stop(UNKNOWN, "2", "0"), stop(B, "3", "0"), stop(D, "4", "1"),
                stop(E, "5", "0")));

        List<BaseVo> list = GunsanBusApi.gunsanbusGoogleMapViewCommon(context, R11, "", "1");

        // Only stops found in the database are kept, so UNKNOWN drops out and the other four keep
        // their order.
        assertEquals(asList(A, B, D, E), values(list, BaseVo::getStationId));
        // B is the last stop before the code first changes to 1 at D, so only B carries the turn
        // id; E, back on 0, is not marked again.
        assertEquals(asList("", B, "", ""), values(list, BaseVo::getTurnStationId));
        assertEquals(asList("up", "up", "down", "up"), values(list, BaseVo::getUpDown));
        BaseVo first = list.get(0);
        assertEquals(35.9895, first.getLatX(), 1e-9);
        assertEquals(126.7470, first.getLongY(), 1e-9);
        assertEquals("군산시", first.getStationArea());
        assertEquals("N1", first.getStationName());
        assertEquals("1", first.getRouteType());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath().startsWith("/openapi/service/BusRouteInfoInqireService/getRouteAcctoThrghSttnList?"));
        assertTrue(request.getPath().contains("&routeId=" + R11 + "&"));

        assertReplyFailsWith2004(GATEWAY_ERROR, () -> GunsanBusApi.gunsanbusGoogleMapViewCommon(context, R11, "", "1"));
    }

    @Test
    public void alightDistanceSumsHopsTowardAndFromTheDestination() throws Exception {
        // Six stops with the destination C fourth; UNKNOWN is absent from the database and is
        // expected to drop out.
        reply(xml("00", stop(A, "1", "0"), stop(UNKNOWN, "2", "0"), stop(B, "3", "0"), stop(C, "4", "0"),
                stop(D, "5", "0"), stop(E, "6", "0")));

        List<BaseVo> list = GunsanBusApi.gunsanbusRouteAlightDistanceCommon(context, R11, "", "1", C, "", "");

        assertEquals(asList(A, B, C, D, E), values(list, BaseVo::getStationId));
        assertNull(list.get(0).getSectDistance());
        // B's hop from A is about 2598.4 m; A has no stop before it, so its value stays null.
        assertEquals(2598.4, Double.parseDouble(list.get(1).getSectDistance()), 0.1);
        // Totals grow away from C in both directions: B has 1680, and A adds its 2598.4 hop to
        // reach 4278. On the other side, E's 4197 is D's 1214 plus the D–E hop.
        assertEquals(DISTANCES_AROUND_C, values(list, BaseVo::getSectDistanceAdd));

        assertReplyFailsWith2004(GATEWAY_ERROR,
                () -> GunsanBusApi.gunsanbusRouteAlightDistanceCommon(context, R11, "", "1", C, "", ""));
    }

    @Test
    public void routeRealPutsVehiclesOnStationsByOrderAndKeepsUnknownStops() throws Exception {
        // Two replies in request order, first the stop list and then the vehicle positions. B has
        // code 1, so the turn falls on UNKNOWN.
        reply(xml("00", stop(A, "1", "0"), stop(UNKNOWN, "2", "0"), stop(B, "3", "1")),
                xml("00", vehicle(UNKNOWN, "2", "전북70자1101", "저상버스")));

        List<BaseVo> list = GunsanBusApi.gunsanbusRouteRealCommon(context, R11, "", "1");

        // Unlike the map view, this list keeps a stop that is missing from the database.
        assertEquals(asList(A, UNKNOWN, B), values(list, BaseVo::getStationId));
        // Only the stop holding a vehicle gets drivingYn "true"; the others stay null.
        assertEquals(asList(null, "true", null), values(list, BaseVo::getDrivingYn));
        BaseVo at = list.get(1);
        assertEquals("전북70자1101", at.getVehicleNumber1());
        assertEquals("1", at.getRouteCategory1());
        assertEquals(1, at.getRouteRealCount());
        assertEquals(UNKNOWN, at.getTurnStationId());
        assertEquals("군산시", list.get(0).getStationArea());
        server.takeRequest();
        assertTrue(server.takeRequest().getPath()
                .startsWith("/openapi/service/BusLcInfoInqireService/getRouteAcctoBusLcList?serviceKey="));

        assertReplyFailsWith2004(GATEWAY_ERROR, () -> GunsanBusApi.gunsanbusRouteRealCommon(context, R11, "", "1"));
    }

    @Test
    public void routeRealPositionReadsVehiclesAndGivesAnEmptyListOnFailure() throws Exception {
        reply(xml("00", vehicle(C, "3", "전북70자1101", "저상버스"), vehicle(E, "5", "전북70자1102", "일반차량")));

        // Unlike the wrappers, this call is expected to return an empty list rather than throw, on
        // a bad result code or on repeated HTTP failure.
        List<BaseVo> list = GunsanBusApi.gunsanRouteRealPositionApi(context, 2, 20, R11);

        assertEquals(asList("전북70자1101", "전북70자1102"), values(list, BaseVo::getVehicleNumber1));
        assertEquals(asList("1", ""), values(list, BaseVo::getRouteCategory1));
        assertEquals(asList("3", "5"), values(list, BaseVo::getStationOrder));
        assertEquals(asList(C, E), values(list, BaseVo::getStationId));

        reply(xml("22"));
        assertTrue(GunsanBusApi.gunsanRouteRealPositionApi(context, 2, 20, R11).isEmpty());
        // Two 500 replies are needed because a failed attempt is retried once, and both must fail
        // before the call gives up.
        failWith(500);
        failWith(500);
        assertTrue(GunsanBusApi.gunsanRouteRealPositionApi(context, 2, 20, R11).isEmpty());
    }

    @Test
    public void stationRealFillsRouteDataAndSortsByRouteName() throws Exception {
        // The routes are 9, 12, UNKNOWN_ROUTE and 11 in that order, with numbers that sort
        // differently as text and as numbers.
        reply(xml("00", arrival(R9, "9", "5", "600", "일반차량"), arrival(R12, "12", "2", "240", "저상버스"),
                arrival(UNKNOWN_ROUTE, "10", "1", "60", "일반차량"), arrival(R11, "11", "1", "120", "저상버스")));

        List<BaseVo> list = GunsanBusApi.gunsanbusStationRealCommon(context, B, "", "");

        // Text order puts "10", "11" and "12" before "9", so the route the database lacks, number
        // 10, comes first.
        assertEquals(asList("10", "11", "12", "9"), values(list, BaseVo::getRouteNumber));
        BaseVo r12 = list.get(2);
        assertEquals(R12, r12.getRouteId());
        assertEquals("240", r12.getCurrentArrivalTime1());
        assertEquals("2", r12.getCurrentPosition1());
        assertEquals("1", r12.getRouteCategory1());
        // The interval, end stops, area and type come from the sample database's row for R12, not
        // from the reply.
        assertEquals("20", r12.getWeekInterval());
        assertEquals("근대역사박물관", r12.getStartStation());
        assertEquals("수송동", r12.getLastStation());
        assertEquals("군산시", r12.getRouteArea());
        assertEquals("1", r12.getRouteType());
        BaseVo unknown = list.get(0);
        // For a route the database lacks, the tests expect interval "0", type "9" and empty end
        // stops rather than nulls.
        assertEquals("0", unknown.getWeekInterval());
        assertEquals("9", unknown.getRouteType());
        assertEquals("", unknown.getStartStation());
        assertTrue(server.takeRequest().getPath().contains("/getSttnAcctoArvlPrearngeInfoList?"));

        assertReplyFailsWith2004(GATEWAY_ERROR, () -> GunsanBusApi.gunsanbusStationRealCommon(context, B, "", ""));
    }

    @Test
    public void stationRealOnlyReadsOneRoute() throws Exception {
        reply(xml("00", arrival(R9, "9", "3", "360", "일반차량")));

        List<BaseVo> list = GunsanBusApi.gunsanbusStationRealOnlyCommon(context, B, "", R9, "", "");

        assertEquals(1, list.size());
        BaseVo r9 = list.get(0);
        assertEquals("360", r9.getCurrentArrivalTime1());
        assertEquals("3", r9.getCurrentPosition1());
        assertEquals("", r9.getRouteCategory1());
        assertEquals("30", r9.getWeekInterval());
        assertEquals("2", r9.getRouteType());
        String path = server.takeRequest().getPath();
        assertTrue(path.contains("/getSttnAcctoSpcifyRouteBusArvlPrearngeInfoList?"));
        // The stop and route ids end the query, in that order.
        assertTrue(path.endsWith("&nodeId=" + B + "&routeId=" + R9));

        assertReplyFailsWith2004(GATEWAY_ERROR,
                () -> GunsanBusApi.gunsanbusStationRealOnlyCommon(context, B, "", R9, "", ""));
    }

    @Test
    public void aBadResultCodeFailsTheWrapperWith2004WithoutRetry() throws Exception {
        // A reply that arrives but carries result code 22 fails at once.
        assertReplyFailsWith2004(xml("22"), () -> GunsanBusApi.gunsanbusStationRealCommon(context, B, "", ""));
        // There is only one request: a bad result code is not retried, unlike an HTTP failure.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aFailedAttemptIsRetriedOnceAndTheStatusOfTwoFailuresIsThrown() throws Exception {
        // The first attempt gets 500 and the retry gets the good reply, so the call succeeds.
        failWith(500);
        reply(xml("00", arrival(R11, "11", "1", "120", "저상버스")));
        assertEquals("120", GunsanBusApi.gunsanStationRealApi(context, 2, 20, B, "").get(0).getCurrentArrivalTime1());

        failWith(503);
        failWith(503);
        try {
            GunsanBusApi.gunsanStationRealApi(context, 2, 20, B, "");
            fail();
        } catch (ErrorException e) {
            // The message is the status of the second failure.
            assertEquals("503", e.getMessage());
        }
        // Two requests come from the recovered call and two from the failed one.
        assertEquals(4, server.getRequestCount());
    }
}
