/*
 * Exercises GunsanBusApi's JSON web calls against a mock web server. Each test queues canned reply
 * bodies, built from rows made by the station, position and arrival helpers, then calls one API
 * method. It checks the mapped BaseVo list and the requests the server recorded. A test that
 * queues two bodies expects the method to make two requests, either two calls in sequence or a
 * retry.
 */
package com.bravitra.agplove53.y2014.gunsanbus.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web endpoint (JSON) calls. */
@RunWith(RobolectricTestRunner.class)
public class GunsanBusWebTest extends ApiTestSupport {

    /**
     * Builds one selectRouteStation.do row with the GUB prefix stripped from the id. The name is
     * made from the sequence, so sequence 3 gives N3.
     */
    private static String station(String id, String sequence) {
        return obj("ADMIN_ID", "311", "STATION_ID", id.replace("GUB", ""), "SEQUENCE", sequence, "STATION_KNM", "N" + sequence);
    }

    /**
     * Builds one getRouteStationList.do row. The tests pass empty carRegNo and busType for a stop
     * with no vehicle, as in position(B, "", ""), which leaves drivingYn null at B.
     */
    private static String position(String stationId, String carRegNo, String busType) {
        return obj("BUS_TP", busType, "CAR_REG_NO", carRegNo, "STATION_ID", stationId.replace("GUB", ""), "STAT_TP", "0");
    }

    /**
     * Builds one getStationRouteList.do row. arrInfo and statusPos are free text that the API
     * turns into seconds and a stop count.
     */
    private static String arrival(String routeId, String routeName, String arrInfo, String statusPos, String destination) {
        return obj("ROUTE_ID", routeId.replace("GUB", ""), "ROUTE_NM", routeName, "ARR_INFO", arrInfo,
                "STATUS_POS", statusPos, "DESTINATION", destination);
    }

    @Test
    public void mapViewHomepagePrefixesIdsAndDropsUnlocatedStations() throws Exception {
        // UNKNOWN at sequence 2 is the station that must be dropped. The kept stations keep their
        // reply sequences 1 and 3; they are not renumbered.
        reply(array(station(A, "1"), station(UNKNOWN, "2"), station(B, "3")));

        List<BaseVo> list = GunsanBusApi.tagoGoogleMapViewHomepage(context, 2, 20, R11, "", "1");

        assertEquals(asList(A, B), values(list, BaseVo::getStationId));
        assertEquals(asList("1", "3"), values(list, BaseVo::getStationOrder));
        assertEquals(asList("N1", "N3"), values(list, BaseVo::getStationName));
        // The reply carries no coordinates, so the values for B come from outside it.
        assertEquals(35.9677, list.get(1).getLatX(), 1e-9);
        assertEquals(126.7366, list.get(1).getLongY(), 1e-9);
        assertEquals("", list.get(1).getTurnStationId());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/bis/route/selectRouteStation.do", request.getPath());
        // The route id goes out without its GUB prefix, and admin_id is always 311 even though no
        // argument carries it.
        assertEquals("routeId=305000011&admin_id=311", request.getBody().readUtf8());
    }

    @Test
    public void alightDistanceMobileSumsHopsAroundTheDestination() throws Exception {
        // Six rows, of which UNKNOWN is dropped. C, passed as the destination, is the point the
        // summed distances are measured around.
        reply(array(station(A, "1"), station(UNKNOWN, "2"), station(B, "3"), station(C, "4"), station(D, "5"),
                station(E, "6")));

        List<BaseVo> list = GunsanBusApi.tagoRouteAlightDistanceMobile(context, 2, 20, R11, "", "1", C, "", "");

        assertEquals(asList(A, B, C, D, E), values(list, BaseVo::getStationId));
        assertEquals(DISTANCES_AROUND_C, values(list, BaseVo::getSectDistanceAdd));
    }

    @Test
    public void routeRealHomepageJoinsVehiclesAtOneStation() throws Exception {
        // Two bodies are queued: the station list is answered first and the vehicle positions
        // second.
        reply(array(station(A, "1"), station(UNKNOWN, "2"), station(B, "3")),
                array(position(UNKNOWN, "전북70자1101", "1"), position(UNKNOWN, "전북70자1102", "0"),
                        position(B, "", "")));

        List<BaseVo> list = GunsanBusApi.tagoRouteRealHomepage(context, 2, 20, R11, "", "1");

        // Unlike the map view, UNKNOWN is kept here because both vehicles stand at it.
        assertEquals(asList(A, UNKNOWN, B), values(list, BaseVo::getStationId));
        assertEquals(asList(null, "true", null), values(list, BaseVo::getDrivingYn));
        BaseVo at = list.get(1);
        // Several vehicles at one station share one BaseVo. Their numbers are joined by a newline,
        // and routeRealCount counts them: 2 here.
        assertEquals("전북70자1101\n전북70자1102", at.getVehicleNumber1());
        assertEquals("1^", at.getRouteCategory1());
        assertEquals(2, at.getRouteRealCount());
        assertEquals("군산시", list.get(0).getStationArea());
        // The first request, for the station list, is skipped. Only the position request's path
        // and form body are checked.
        server.takeRequest();
        RecordedRequest positions = server.takeRequest();
        assertEquals("/bis/route/getRouteStationList.do", positions.getPath());
        assertEquals("routeId=305000011&dvsn_not=check&admin_id=311", positions.getBody().readUtf8());
    }

    @Test
    public void routeRealPositionHomepageKeepsVehiclesAndNeverThrows() throws Exception {
        reply(array(position(A, "전북70자1101", "1"), position(B, "", ""), position(C, "전북70자1102", "0")));

        List<BaseVo> list = GunsanBusApi.tagoRouteRealPositionHomepage(context, 2, 20, R11, "");

        assertEquals(asList(A, C), values(list, BaseVo::getStationId));
        assertEquals(asList("전북70자1101", "전북70자1102"), values(list, BaseVo::getVehicleNumber1));
        assertEquals(asList("1", ""), values(list, BaseVo::getRouteCategory1));

        // Neither a 500 status nor an HTML body makes this method throw; either way it gives an
        // empty list.
        failWith(500);
        reply("<html></html>");
        assertTrue(GunsanBusApi.tagoRouteRealPositionHomepage(context, 2, 20, R11, "").isEmpty());
    }

    @Test
    public void stationRealHomepageTurnsTextIntoSecondsAndPositions() throws Exception {
        reply(array(arrival(R9, "9", "곧 도착", "5정류장 중 3번째 전", "나운동"),
                arrival(R12, "12", "진입중 (2)", "1번째 전", "수송동"),
                arrival(R11, "11", "3정거장 12분", "2번째 전", "은파호수공원")));

        // The expected order 11, 12, 9 is neither the reply's order (9, 12, 11) nor numeric order.
        List<BaseVo> list = GunsanBusApi.tagoStationRealHomepage(context, 2, 20, B, "", "");

        assertEquals(asList("11", "12", "9"), values(list, BaseVo::getRouteNumber));
        // 3정거장 12분 gives 12 × 60 = 720 seconds, and both 곧 도착 and 진입중 (2) give 60. The position is
        // the count before 번째 전, so 5정류장 중 3번째 전 gives 3, not 5.
        assertEquals(asList("720", "60", "60"), values(list, BaseVo::getCurrentArrivalTime1));
        assertEquals(asList("2", "1", "3"), values(list, BaseVo::getCurrentPosition1));
        BaseVo r11 = list.get(0);
        assertEquals(R11, r11.getRouteId());
        assertEquals("은파호수공원", r11.getRouteDestName());
        // Neither weekInterval nor routeType appears in the reply, so both are filled in from
        // elsewhere.
        assertEquals("15", r11.getWeekInterval());
        assertEquals("1", r11.getRouteType());
        // The station id B is sent without its GUB prefix.
        assertEquals("admin_id=311&station_id=305001002", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void aReplyThatIsNotAnArrayIsRetriedOnce() throws Exception {
        // A JSON object where an array is expected causes one more request, and the second body's
        // array is used.
        reply("{\"error\":\"busy\"}", array(station(A, "1")));
        assertEquals(asList(A), values(GunsanBusApi.tagoGoogleMapViewHomepage(context, 2, 20, R11, "", "1"),
                BaseVo::getStationId));

        // When both bodies are non-JSON, the retry fails too and the JSONException reaches the
        // caller. The count of 4 is the two requests above plus the two here.
        reply("busy", "busy");
        try {
            GunsanBusApi.tagoGoogleMapViewHomepage(context, 2, 20, R11, "", "1");
            fail();
        } catch (JSONException expected) {
            assertEquals(4, server.getRequestCount());
        }
    }
}
