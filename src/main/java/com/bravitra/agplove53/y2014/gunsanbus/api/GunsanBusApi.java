/*
 * Fetches bus route, vehicle-position and station-arrival data for one city and turns each reply
 * into a list of BaseVo records. The gunsan* methods read XML open-API services, and the tago*
 * methods read JSON endpoints. Each fetch method follows the same path: one request with one
 * retry, a pass that builds one BaseVo per item, then passes that do some of these steps: copy
 * fields from the local BusDatabase, drop stations without coordinates, mark the turn station,
 * merge vehicle positions, add distances, sort. The methods share no state except TAG. The *Common
 * wrappers use timeouts 2 and 20 and turn any failure into ErrorException("2004").
 */
package com.bravitra.agplove53.y2014.gunsanbus.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.gunsanbus.db.BusDatabase;
import com.bravitra.agplove53.y2014.gunsanbus.error.ErrorException;
import com.bravitra.agplove53.y2014.gunsanbus.location.GeoUtil;
import com.bravitra.agplove53.y2014.gunsanbus.util.ComparatorHolder;
import com.bravitra.agplove53.y2014.gunsanbus.util.LogUtil;
import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and keeps no instance fields. Every request goes through the static
 * HttpApiBase.getOkHttpClient, which returns the whole response body as one String.
 */
public class GunsanBusApi extends HttpApiBase {

    /**
     * Log tag for every LogUtil.i call below. It is public, static and not final, so any code can
     * reassign it, and that changes the tag of all later log lines from this class.
     */
    public static String TAG = "e";

    /**
     * Loads the ordered station list of a route and marks the first change of direction. It keeps
     * only the stations the local database has coordinates for, filled with region, route type,
     * local station fields and coordinates. Throws on fetch failure or a bad or missing result
     * code.
     */
    public static ArrayList<BaseVo> gunsanGoogleMapViewApi(Context context, int connectTimeout, int readTimeout, String routeId, String gpsType, String routeType) throws Exception {
        // gunsanRouteAlightDistanceApi and gunsanRouteRealApi request this same station-list
        // method and parse its reply with an identical loop, so a change to the reply handling
        // here is usually needed in all three.
        String METHOD_NAME = "getRouteAcctoThrghSttnList";
        // Fixed value sent as the cityCode query parameter. The same literal is repeated in every
        // XML method, so changing the city means editing each one.
        String areaCode = "35020";
        // nodeId, nodeNm and nodeOrd are sent empty, so routeId alone selects the stations.
        // routeId is appended exactly as given, with no URL encoding, so it must already be safe
        // inside a query string.
        String apiUrl = "http://openapi.tago.go.kr/openapi/service/BusRouteInfoInqireService/" + METHOD_NAME
                + "?ServiceKey=YOUR_SERVICE_KEY"
                + "&cityCode=" + areaCode + "&nodeId=&nodeNm=&nodeOrd=&routeId=" + routeId;

        // Asks for up to 1000 rows in a single page. No further page is ever requested, so entries
        // past that limit never reach the list.
        apiUrl += "&numOfRows=1000";

        String responseBody;
        // Loop flag for the fetch. It is cleared once the fetch and the parser setup both succeed,
        // and set again after a failure that still has an attempt left.
        boolean iRtry = true;
        int iCnt = 1;
        XmlPullParserFactory factory;
        XmlPullParser xpp = null;
        // Together with iCnt starting at 1, this allows exactly two attempts in total.
        int MaxCnt = 2;
        String xmlTag = "";
        // Code of the field that the current text belongs to. -1 means the text is ignored. It
        // keeps its value between events, so it is recomputed from xmlTag on every TEXT event
        // before it is used.
        int state = 0;
        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        // Values collected for one item. TEXT events inside the item fill them, and they are reset
        // to "" when the item closes, so a field missing from one item does not carry over the
        // previous item's value.
        String nodeid = "";
        String nodenm = "";
        String nodeno = "";
        String nodeord = "";
        String updowncd = "";

        try {
            // retry once after a short pause
            while(iRtry) {
                try {
                    // The whole body arrives as one String before parsing starts. The parser then
                    // reads it from memory through a StringReader.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, apiUrl, null, null, null, null);

                    factory = XmlPullParserFactory.newInstance();
                    // With namespace awareness on, getName returns the local tag name without any
                    // prefix, which is what the string comparisons below expect.
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(responseBody));
                    // Reached only when the fetch and the parser setup both succeeded. Exceptions
                    // thrown later, while walking the events, are outside this retry and end the
                    // call at once.
                    iRtry = false;
                } catch (Exception e) {
                    // Trace: the first failure finds iCnt 1 < 2, raises it to 2, sleeps and loops.
                    // A second failure finds 2 >= 2 and rethrows that second exception, so at most
                    // two requests are sent.
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    // Blocks the calling thread for 500 ms. SystemClock.sleep ignores interrupts,
                    // so a cancelled caller still waits out the pause.
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                // Logs the retry flag and the attempt count after every attempt, whether it
                // succeeded or failed.
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            // xpp is non-null here, because the retry loop ends only after a successful setup or
            // by throwing.
            int eventType = xpp.getEventType();
            // True from an opening header or item tag until the next closing item tag. Text
            // outside that window is skipped, which keeps outer wrapper text out of the item
            // fields.
            boolean isItemTag = false;
            // Set once the header's result code reads "00". A reply without one, such as the
            // gateway's own error for a refused key, fails the call after the loop.
            boolean isResultOk = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        // xmlTag always holds the most recent tag name, opening or closing, and
                        // each TEXT event is matched against it.
                        xmlTag = xpp.getName();

                        if (xmlTag.equals("header")) {
                            isItemTag = true;
                        }
                        if (xmlTag.equals("item")) {
                            isItemTag = true;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        if (isItemTag) {

                            // Maps the current tag name to a state. Any tag not listed falls to
                            // default and gives -1, which the next switch ignores. A default
                            // placed first in a string switch does not change the matching.
                            switch (xmlTag) {
                                default:
                                    state = -1;
                                    break;
                                case "resultCode":
                                    state = 0;
                                    break;
                                case "nodeid":
                                    state = 1;
                                    break;
                                case "nodenm":
                                    state = 2;
                                    break;
                                case "nodeno":
                                    state = 3;
                                    break;
                                case "updowncd":
                                    state = 4;
                                    break;
                                case "nodeord":
                                    state = 5;
                                    break;
                            }

                            switch (state) {
                            case 0:
                                String resultCode = xpp.getText();
                                LogUtil.i(TAG, "resultCode " + resultCode);
                                // Any code other than "00" throws at once. The items parsed so far
                                // are dropped, and the ErrorException leaves through the outer
                                // catch unchanged.
                                if(!"00".equals(resultCode)) {
                                    throw new ErrorException("2004");
                                }
                                isResultOk = true;
                                break;
                            case 1:
                                nodeid = xpp.getText();
                                break;
                            case 2:
                                nodenm = xpp.getText();
                                break;
                            case 3:
                                nodeno = xpp.getText();
                                break;
                            case 4:
                                updowncd = xpp.getText();
                                break;
                            case 5:
                                nodeord = xpp.getText();
                                break;
                            }

                        }

                        break;

                    case XmlPullParser.END_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("item")) {

                            // One record is built for each closing item tag, from the values
                            // collected since that item opened.
                            BaseVo bMapping = new BaseVo();

                            bMapping.setRegion("039");
                            bMapping.setStationId(nodeid);
                            bMapping.setStationName(nodenm);
                            bMapping.setStationQr(nodeno);
                            bMapping.setStationOrder(nodeord);
                            bMapping.setTurnStationId("");
                            bMapping.setSectionId("");
                                // "0" maps to up and "1" maps to down. Any other value, including
                                // "" when the item had no updowncd, falls back to up. So every
                                // record gets a non-null UpDown, which the section pass compares
                                // with equals.
                                if("0".equals(updowncd)) {
                                    bMapping.setUpDown("up");
                                } else if("1".equals(updowncd)) {
                                    bMapping.setUpDown("down");
                                } else {
                                    bMapping.setUpDown("up");
                                }

                            localMappingList.add(bMapping);

                            // Clearing the flag here means text between this item and the next one
                            // is not read into the fields.
                            isItemTag = false;

                            nodeid = "";
                            nodenm = "";
                            nodeno = "";
                            nodeord = "";
                            updowncd = "";
                        }

                        break;
                }

                eventType = xpp.next();
            }   // while (eventType != XmlPullParser.END_DOCUMENT) {
            if(!isResultOk) {
                throw new ErrorException("2004");
            }


            // find Section
            for(int i=1; i< localMappingList.size(); i++) {
                // Walks adjacent pairs and stops at the first change of direction. Only the
                // station just before that change gets its own id as turnStationId; all others
                // keep "". Example: up, up, down, down marks index 1 only. Fewer than two
                // stations, or a single direction throughout, marks nothing.
                BaseVo bPrevious = localMappingList.get(i-1);
                BaseVo bCurrent = localMappingList.get(i);
                if(!bPrevious.getUpDown().equals(bCurrent.getUpDown())) {
                    bPrevious.setTurnStationId(bPrevious.getStationId());
                    break;
                }
            }

            // Station Info
            for (int i2 = localMappingList.size() - 1; i2 >= 0; i2--) {
                // Walks from the end so that remove(i2) only shifts entries already visited.
                // Example: with [A, B, C], removing B at i2 = 1 leaves A at index 0, which is
                // visited next as planned.
                BaseVo bStaA = localMappingList.get(i2);
                bStaA.setRegion("039");
                bStaA.setRouteType(routeType);
                // The station id from the reply is the key for the local station lookup.
                String stationIdPk = bStaA.getStationId();
                String stationIdSub;
                // isEmpty treats null and "" alike, so the lookup always receives a non-null sub
                // id.
                if(TextUtils.isEmpty(bStaA.getStationIdSub())) {
                    stationIdSub = "";
                } else {
                    stationIdSub = bStaA.getStationIdSub();
                }
                // Local Station DB
                BaseVo bSta = BusDatabase.getInstance(context).getStationIdPk(1, "039", stationIdPk, stationIdSub);

                // These local fields are copied before the coordinate check, so they are also
                // written to stations that are removed just below.
                bStaA.setStationIdSub(bSta.getStationIdSub());
                bStaA.setStationArea(bSta.getStationArea());
                bStaA.setStationType(bSta.getStationType());
                bStaA.setStationTemp(bSta.getStationTemp());

                // A latitude or longitude of exactly 0 counts as having no coordinates. Such
                // stations are removed, so the returned list can be shorter than the reply and its
                // stationOrder values can have gaps.
                if(bSta.getLatX() == 0
                        || bSta.getLongY() == 0
                        ) {
                    // Removal by index (the int overload), not by object. The backward walk keeps
                    // the remaining indexes valid.
                    localMappingList.remove(i2);
                    continue;
                }
                // Coordinates are copied only for stations that passed the check, so every record
                // returned here has non-zero LatX and LongY.
                bStaA.setLatX(bSta.getLatX());
                bStaA.setLongY(bSta.getLongY());
            }

        } catch (Exception e) {
            // Rethrows the same exception, so callers of this method still see the original type.
            // Only the *Common wrapper converts it.
            throw e;
        }

        return localMappingList;
    }

    /**
     * Calls gunsanGoogleMapViewApi with connect timeout 2 and read timeout 20. Any exception,
     * including an ErrorException for a bad result code, is printed and replaced by a new
     * ErrorException("2004"), so callers see a single code and lose the cause.
     */
    public static ArrayList<BaseVo> gunsanbusGoogleMapViewCommon(Context context, String routeId, String gpsType, String routeType) throws Exception {
        ArrayList<BaseVo> thisMappingList = null;
        try {
            thisMappingList = GunsanBusApi.gunsanGoogleMapViewApi(context, 2, 20, routeId, gpsType, routeType);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrorException("2004");
        }
        return thisMappingList;
    }

    public static ArrayList<BaseVo> gunsanRouteAlightDistanceApi(Context context, int connectTimeout, int readTimeout,
                                                                 String routeId, String gpsType, String routeType, String stationId, String getLongX, String getLatY) throws Exception {

        // Same request as gunsanGoogleMapViewApi. The list built from it is then used for the
        // distance passes.
        String METHOD_NAME = "getRouteAcctoThrghSttnList";
        String areaCode = "35020";
        String apiUrl = "http://openapi.tago.go.kr/openapi/service/BusRouteInfoInqireService/" + METHOD_NAME
                + "?ServiceKey=YOUR_SERVICE_KEY"
                + "&cityCode=" + areaCode + "&nodeId=&nodeNm=&nodeOrd=&routeId=" + routeId;

        // One page of up to 1000 rows; a longer route is cut off before any distance is computed.
        apiUrl += "&numOfRows=1000";

        String responseBody;
        // Same two-attempt retry as gunsanGoogleMapViewApi: one 500 ms pause, then the second
        // failure is rethrown.
        boolean iRtry = true;
        int iCnt = 1;
        XmlPullParserFactory factory;
        XmlPullParser xpp = null;
        int MaxCnt = 2;
        String xmlTag = "";
        int state = 0;
        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        String nodeid = "";
        String nodenm = "";
        String nodeno = "";
        String nodeord = "";
        String updowncd = "";

        try {
            // retry once after a short pause
            while(iRtry) {
                try {
                    // The body is held in full before the parser is set up on it.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, apiUrl, null, null, null, null);

                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(responseBody));
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            // From here on, a parse error is not retried and goes straight to the outer catch.
            int eventType = xpp.getEventType();
            boolean isItemTag = false;
            // Set once the header's result code reads "00". A reply without one, such as the
            // gateway's own error for a refused key, fails the call after the loop.
            boolean isResultOk = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        // As in the map variant, both header and item open the window in which
                        // text is read, so resultCode in the header is seen.
                        xmlTag = xpp.getName();

                        if (xmlTag.equals("header")) {
                            isItemTag = true;
                        }
                        if (xmlTag.equals("item")) {
                            isItemTag = true;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        // Text is read only between an opening header or item tag and the next
                        // closing item tag.
                        if (isItemTag) {

                            switch (xmlTag) {
                                default:
                                    state = -1;
                                    break;
                                case "resultCode":
                                    state = 0;
                                    break;
                                case "nodeid":
                                    state = 1;
                                    break;
                                case "nodenm":
                                    state = 2;
                                    break;
                                case "nodeno":
                                    state = 3;
                                    break;
                                case "updowncd":
                                    state = 4;
                                    break;
                                case "nodeord":
                                    state = 5;
                                    break;
                            }

                            switch (state) {
                                case 0:
                                    String resultCode = xpp.getText();
                                    LogUtil.i(TAG, "resultCode " + resultCode);
                                    // A code other than "00" aborts the call before any distance
                                    // is computed.
                                    if(!"00".equals(resultCode)) {
                                        throw new ErrorException("2004");
                                    }
                                    isResultOk = true;
                                    break;
                                case 1:
                                    nodeid = xpp.getText();
                                    break;
                                case 2:
                                    nodenm = xpp.getText();
                                    break;
                                case 3:
                                    nodeno = xpp.getText();
                                    break;
                                case 4:
                                    updowncd = xpp.getText();
                                    break;
                                case 5:
                                    nodeord = xpp.getText();
                                    break;
                            }

                        }

                        break;

                    case XmlPullParser.END_TAG:

                        xmlTag = xpp.getName();

                        // Each closing item adds one station in reply order. That order is what
                        // the distance passes treat as the driving sequence.
                        if (xmlTag.equals("item")) {

                            BaseVo bMapping = new BaseVo();

                            bMapping.setRegion("039");
                            bMapping.setStationId(nodeid);
                            bMapping.setStationName(nodenm);
                            bMapping.setStationQr(nodeno);
                            bMapping.setStationOrder(nodeord);
                            bMapping.setTurnStationId("");
                            bMapping.setSectionId("");
                            // Same mapping as above: "1" gives down, and everything else gives up.
                            if("0".equals(updowncd)) {
                                bMapping.setUpDown("up");
                            } else if("1".equals(updowncd)) {
                                bMapping.setUpDown("down");
                            } else {
                                bMapping.setUpDown("up");
                            }

                            localMappingList.add(bMapping);

                            isItemTag = false;

                            // Reset after each item, so a station without one of these tags gets
                            // "" for it.
                            nodeid = "";
                            nodenm = "";
                            nodeno = "";
                            nodeord = "";
                            updowncd = "";
                        }

                        break;
                }

                eventType = xpp.next();
            }   // while (eventType != XmlPullParser.END_DOCUMENT) {
            if(!isResultOk) {
                throw new ErrorException("2004");
            }


            // find Section
            for(int i=1; i< localMappingList.size(); i++) {
                // Only the first change of direction is marked. The distance passes below do not
                // read turnStationId.
                BaseVo bPrevious = localMappingList.get(i-1);
                BaseVo bCurrent = localMappingList.get(i);
                if(!bPrevious.getUpDown().equals(bCurrent.getUpDown())) {
                    bPrevious.setTurnStationId(bPrevious.getStationId());
                    break;
                }
            }

            // Station Info
            for (int i2 = localMappingList.size() - 1; i2 >= 0; i2--) {
                // Backward walk so that removals do not skip entries. This filter must run before
                // the distance passes, because they pair each station with its list neighbour.
                BaseVo bStaA = localMappingList.get(i2);
                bStaA.setRegion("039");
                bStaA.setRouteType(routeType);
                String stationIdPk = bStaA.getStationId();
                String stationIdSub;
                // null and "" both become "" for the lookup.
                if(TextUtils.isEmpty(bStaA.getStationIdSub())) {
                    stationIdSub = "";
                } else {
                    stationIdSub = bStaA.getStationIdSub();
                }
                // Local Station DB
                BaseVo bSta = BusDatabase.getInstance(context).getStationIdPk(1, "039", stationIdPk, stationIdSub);

                // The local fields are copied even onto a station that is removed a few lines
                // later.
                bStaA.setStationIdSub(bSta.getStationIdSub());
                bStaA.setStationArea(bSta.getStationArea());
                bStaA.setStationType(bSta.getStationType());
                bStaA.setStationTemp(bSta.getStationTemp());

                // A zero latitude or longitude removes the station. The next kept station then
                // measures its gap from the kept station before it, not from the removed one.
                if(bSta.getLatX() == 0
                        || bSta.getLongY() == 0
                        ) {
                    localMappingList.remove(i2);
                    continue;
                }
                bStaA.setLatX(bSta.getLatX());
                bStaA.setLongY(bSta.getLongY());
            }

            // call distance
            // Station Info
            double m = 0d;
            // Each station from index 1 on gets the straight-line gap in metres from the station
            // before it. Index 0 gets none. The value is turned into text and parsed back with
            // Double.parseDouble in the passes below.
            for (int i2 = 1; i2 < localMappingList.size(); i2++) {
                try {
                    String sectDistance = "" + GeoUtil.distanceNew(
                            localMappingList.get(i2-1).getLatX(), localMappingList.get(i2-1).getLongY(),
                            localMappingList.get(i2).getLatX(), localMappingList.get(i2).getLongY(), "meter");

                    // A station's sectDistance describes the segment that ends at that station.
                    localMappingList.get(i2).setSectDistance(sectDistance);
                } catch(Exception e) {
                    // A failed segment is only printed. That station keeps whatever sectDistance
                    // it had before, and the loop goes on.
                    e.printStackTrace();
                }
            }

            // Becomes 1 once the backward walk reaches the destination. From then on, each earlier
            // station gets a running total toward it.
            int istartpoint = 0;
            // cumulative distance to the destination for the stations before it
            for (int i2 = localMappingList.size() - 1; i2 >= 0; i2--) {


                try {
                    // Example with A, B, C(dest), D where B=100, C=200, D=300: the walk from D
                    // sees no match, C sets the flag, B adds C's 200 and gets "200", A adds B's
                    // 100 and gets "300". If stationId never matches, no station gets a total.
                    BaseVo bStaA = localMappingList.get(i2);
                    // 목적지 정류소를 찾는다.
                    if(stationId.equals(bStaA.getStationId())) {
                        // A later match further back sets the flag again but does not reset m, so
                        // totals keep growing past a second visit to the same stop.
                        istartpoint = 1;
                    }
                    else if(istartpoint == 1) {
                        // Walking backwards, the gap between this station and the next one is
                        // stored on the next one, hence i2 + 1. That index is always valid,
                        // because the flag can only be set on a later index, which was already
                        // visited.
                        double ml = Double.parseDouble(localMappingList.get(i2+1).getSectDistance());
                        m += ml;
                        // The cast truncates rather than rounds: 299.7 m is stored as "299".
                        bStaA.setSectDistanceAdd("" + (int) m);
                        // The minute field is cleared for every station that gets a distance
                        // total.
                        bStaA.setSectDistanceMinute("");

                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Forward-pass flag, set at the destination. The total is reset so this pass counts
            // only from the destination onward.
            int endpoint = 0;
            m = 0d;
            // cumulative distance from the destination for the stations after it
            for (int i2 = 0; i2 < localMappingList.size(); i2++) {

                try {
                    BaseVo bStaA = localMappingList.get(i2);


                    if(stationId.equals(bStaA.getStationId())) {
                        endpoint = 1;
                    }
                    else if(endpoint == 1) {
                        // Walking forwards, the station's own sectDistance is the gap from the
                        // station before it. Continuing the example with D=300 and E=400 after
                        // C(dest): D gets "300" and E gets "700".
                        double ml = Double.parseDouble(bStaA.getSectDistance());
                        m += ml;
                        // Stations before the destination keep their totals from the backward
                        // pass. Only stations after the destination are written here, unless
                        // stationId occurs more than once.
                        bStaA.setSectDistanceAdd("" + (int) m);
                        bStaA.setSectDistanceMinute("");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            throw e;
        }

        // The returned list holds only stations with coordinates. Stations near the destination
        // may lack a total if a segment failed.
        return localMappingList;
    }

    /**
     * Calls gunsanRouteAlightDistanceApi with timeouts 2 and 20. Any exception is printed and
     * replaced by ErrorException("2004").
     */
    public static ArrayList<BaseVo> gunsanbusRouteAlightDistanceCommon(Context context, String routeId, String gpsType, String routeType, String stationId, String getLongX, String getLatY) throws Exception {
        ArrayList<BaseVo> thisMappingList = null;
        try {
            thisMappingList = GunsanBusApi.gunsanRouteAlightDistanceApi(context, 2, 20, routeId, gpsType, routeType, stationId, getLongX, getLatY);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrorException("2004");
        }
        return thisMappingList;
    }

    /**
     * Builds the same station list as gunsanGoogleMapViewApi and marks the first change of
     * direction. It then lays live vehicles from gunsanRouteRealPositionApi onto the stations by
     * stationOrder. Unlike the map variant, it keeps stations without coordinates and copies only
     * the local station fields, not the coordinates.
     */
    public static ArrayList<BaseVo> gunsanRouteRealApi(Context context, int connectTimeout, int readTimeout, String routeId, String gpsType, String routeType) throws Exception {

        String METHOD_NAME = "getRouteAcctoThrghSttnList";
        String areaCode = "35020";
        String apiUrl = "http://openapi.tago.go.kr/openapi/service/BusRouteInfoInqireService/" + METHOD_NAME
                + "?ServiceKey=YOUR_SERVICE_KEY"
                + "&cityCode=" + areaCode + "&nodeId=&nodeNm=&nodeOrd=&routeId=" + routeId;

        // The same one-page, 1000-row request as the other station-list methods.
        apiUrl += "&numOfRows=1000";

        String responseBody;
        boolean iRtry = true;
        int iCnt = 1;
        XmlPullParserFactory factory;
        XmlPullParser xpp = null;
        int MaxCnt = 2;
        String xmlTag = "";
        int state = 0;
        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        String nodeid = "";
        String nodenm = "";
        String nodeno = "";
        String nodeord = "";
        String updowncd = "";

        try {
            // retry once after a short pause
            while(iRtry) {
                try {
                    // Two attempts at most, as in the other XML methods.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, apiUrl, null, null, null, null);

                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(responseBody));
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            // Parse errors from here on are not retried.
            int eventType = xpp.getEventType();
            boolean isItemTag = false;
            // Set once the header's result code reads "00". A reply without one, such as the
            // gateway's own error for a refused key, fails the call after the loop.
            boolean isResultOk = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("header")) {
                            isItemTag = true;
                        }
                        if (xmlTag.equals("item")) {
                            isItemTag = true;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        if (isItemTag) {

                            switch (xmlTag) {
                                default:
                                    state = -1;
                                    break;
                                case "resultCode":
                                    state = 0;
                                    break;
                                case "nodeid":
                                    state = 1;
                                    break;
                                case "nodenm":
                                    state = 2;
                                    break;
                                case "nodeno":
                                    state = 3;
                                    break;
                                case "updowncd":
                                    state = 4;
                                    break;
                                case "nodeord":
                                    state = 5;
                                    break;
                            }

                            switch (state) {
                                case 0:
                                    String resultCode = xpp.getText();
                                    LogUtil.i(TAG, "resultCode " + resultCode);
                                    // A result code other than "00" fails the call before the
                                    // position service is asked.
                                    if(!"00".equals(resultCode)) {
                                        throw new ErrorException("2004");
                                    }
                                    isResultOk = true;
                                    break;
                                case 1:
                                    nodeid = xpp.getText();
                                    break;
                                case 2:
                                    nodenm = xpp.getText();
                                    break;
                                case 3:
                                    nodeno = xpp.getText();
                                    break;
                                case 4:
                                    updowncd = xpp.getText();
                                    break;
                                case 5:
                                    nodeord = xpp.getText();
                                    break;
                            }

                        }

                        break;

                    case XmlPullParser.END_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("item")) {

                            // Records are added in reply order, and their stationOrder text is the
                            // key for merging vehicle positions below.
                            BaseVo bMapping = new BaseVo();

                            bMapping.setRegion("039");
                            bMapping.setStationId(nodeid);
                            bMapping.setStationName(nodenm);
                            bMapping.setStationQr(nodeno);
                            bMapping.setStationOrder(nodeord);
                            bMapping.setTurnStationId("");
                            bMapping.setSectionId("");
                            // "1" gives down; anything else gives up.
                            if("0".equals(updowncd)) {
                                bMapping.setUpDown("up");
                            } else if("1".equals(updowncd)) {
                                bMapping.setUpDown("down");
                            } else {
                                bMapping.setUpDown("up");
                            }

                            localMappingList.add(bMapping);

                            isItemTag = false;

                            nodeid = "";
                            nodenm = "";
                            nodeno = "";
                            nodeord = "";
                            updowncd = "";
                        }

                        break;
                }

                eventType = xpp.next();
            }   // while (eventType != XmlPullParser.END_DOCUMENT) {
            if(!isResultOk) {
                throw new ErrorException("2004");
            }


            // find Section
            for(int i=1; i< localMappingList.size(); i++) {
                // Marks only the last station before the first change of direction.
                BaseVo bPrevious = localMappingList.get(i-1);
                BaseVo bCurrent = localMappingList.get(i);
                if(!bPrevious.getUpDown().equals(bCurrent.getUpDown())) {
                    bPrevious.setTurnStationId(bPrevious.getStationId());
                    break;
                }
            }

            // The position call uses the same timeouts. It catches every exception itself and
            // returns what it parsed, possibly nothing, so a failed position fetch leaves no
            // vehicle marked instead of failing this call.
            ArrayList<BaseVo> localPosition;
            // check driving status
            localPosition = gunsanRouteRealPositionApi(context, connectTimeout, readTimeout, routeId);
            // Compares stationOrder strings with equals, so "5" and "05" do not match. Each match
            // copies the vehicle fields and sets routeRealCount to 1, so when several positions
            // share one order, the last one in localPosition wins.
            for(BaseVo b : localMappingList) {
                for(BaseVo bo : localPosition) {
                    if(b.getStationOrder().equals(bo.getStationOrder())) {

                        // DrivingYn is the text "true", not a boolean, and it is set only on
                        // stations with a matching vehicle.
                        b.setDrivingYn("true");
                        b.setVehicleNumber1(bo.getVehicleNumber1());
                        b.setRouteCategory1(bo.getRouteCategory1());
                        b.setIsLast1(bo.getIsLast1());
                        b.setStopFlag1(bo.getStopFlag1());
                        b.setCurrentArrivalTime1(bo.getCurrentArrivalTime1());
                        b.setRemainSeatCnt1(bo.getRemainSeatCnt1());
                        b.setRouteRealCount(1);
                    }
                }
            }

            // Station Info
            for (BaseVo bStaA : localMappingList) {
                // A forward walk is enough here, because no station is removed.
                bStaA.setRegion("039");
                bStaA.setRouteType(routeType);
                String stationIdPk = bStaA.getStationId();
                String stationIdSub;
                if(TextUtils.isEmpty(bStaA.getStationIdSub())) {
                    stationIdSub = "";
                } else {
                    stationIdSub = bStaA.getStationIdSub();
                }
                // Local Station DB
                BaseVo bSta = BusDatabase.getInstance(context).getStationIdPk(1, "039", stationIdPk, stationIdSub);

                // Only the local text fields are copied; stations whose record lacks coordinates
                // stay in the list.
                bStaA.setStationIdSub(bSta.getStationIdSub());
                bStaA.setStationArea(bSta.getStationArea());
                bStaA.setStationType(bSta.getStationType());
                bStaA.setStationTemp(bSta.getStationTemp());
            }

        } catch (Exception e) {
            throw e;
        }

        // The list keeps every station from the reply, in reply order, with vehicle fields only
        // where a position matched.
        return localMappingList;
    }

    /**
     * Calls gunsanRouteRealApi with timeouts 2 and 20. Any exception is printed and replaced by
     * ErrorException("2004").
     */
    public static ArrayList<BaseVo> gunsanbusRouteRealCommon(Context context, String routeId, String gpsType, String routeType) throws Exception {
        ArrayList<BaseVo> thisMappingList = null;
        try {
            thisMappingList = GunsanBusApi.gunsanRouteRealApi(context, 2, 20, routeId, gpsType, routeType);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrorException("2004");
        }
        return thisMappingList;
    }

    /**
     * Fetches the vehicles now on the route. It returns one BaseVo per item, holding stationId,
     * stationOrder, the vehicle number and a low-floor flag in routeCategory1, with the other
     * vehicle fields set to "". Every exception inside, whether from a fetch that failed twice or
     * from a result code other than "00", is printed and swallowed, so the caller receives the
     * records parsed so far.
     */
    public static ArrayList<BaseVo> gunsanRouteRealPositionApi(Context context, int connectTimeout, int readTimeout, String routeId) throws Exception {

        String METHOD_NAME = "getRouteAcctoBusLcList";
        String areaCode = "35020";
        String apiUrl = "http://openapi.tago.go.kr/openapi/service/BusLcInfoInqireService/" + METHOD_NAME
                + "?serviceKey=YOUR_SERVICE_KEY"
                + "&cityCode=" + areaCode + "&routeId=" + routeId;

        // At most 50 items per reply; vehicles past that limit are not included.
        apiUrl += "&numOfRows=50";

        String responseBody;
        boolean iRtry = true;
        int iCnt = 1;
        XmlPullParserFactory factory;
        XmlPullParser xpp = null;
        int MaxCnt = 2;
        String xmlTag = "";
        int state = 0;
        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        // vehicletp is reset after each item and vehicletpval is not, but only vehicletp reaches
        // the record.
        String nodeid = "";
        String nodeord = "";
        String vehicleno = "";
        String vehicletp = "";
        String vehicletpval = "";

        try {
            // retry once after a short pause
            while(iRtry) {
                try {
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, apiUrl, null, null, null, null);

                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(responseBody));
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            int eventType = xpp.getEventType();
            boolean isItemTag = false;
            // No flag records a good result code here, so a reply without any resultCode parses to
            // an empty or partial list instead of failing.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("header")) {
                            isItemTag = true;
                        }
                        if (xmlTag.equals("item")) {
                            isItemTag = true;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        if (isItemTag) {
                            switch (xmlTag) {
                                default:
                                    state = -1;
                                    break;
                                case "resultCode":
                                    state = 0;
                                    break;
                                case "nodeid":
                                    state = 1;
                                    break;
                                case "nodenm":
                                    state = 2;
                                    break;
                                case "nodeord":
                                    state = 3;
                                    break;
                                case "routetp":
                                    state = 4;
                                    break;
                                case "vehicleno":
                                    state = 5;
                                    break;
                                case "vehicletp":
                                    state = 6;
                                    break;
                            }

                            // States 2 and 4 (nodenm and routetp) read their text and discard it,
                            // so those tags change nothing in the record.
                            switch (state) {
                            case 0:
                                String resultCode = xpp.getText();
                                LogUtil.i(TAG, "resultCode " + resultCode);
                                // The throw here is caught by the method's own catch below, so the
                                // caller gets the records built before the header, normally none.
                                if(!"00".equals(resultCode)) {
                                    throw new ErrorException("2004");
                                }
                                break;
                            case 1:
                                nodeid = xpp.getText();
                                break;
                            case 2:
                                xpp.getText();
                                break;
                            case 3:
                                nodeord = xpp.getText();
                                break;
                            case 4:
                                xpp.getText();
                                break;
                            case 5:
                                vehicleno = xpp.getText();
                                break;
                            case 6:
                                // Text containing the marker word gives "1"; any other text gives
                                // "". Only that flag is stored in routeCategory1.
                                vehicletpval = xpp.getText();
                                // low-floor bus
                                if(vehicletpval.contains("저상")) {
                                    vehicletp = "1";
                                } else {
                                    vehicletp = "";
                                }
                                break;
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("item")) {

                            // One record per vehicle. Several vehicles may share the same
                            // stationOrder, and the merge in gunsanRouteRealApi then keeps the
                            // last.
                            BaseVo bMapping = new BaseVo();

                            bMapping.setRegion("039");
                            bMapping.setStationId(nodeid);
                            bMapping.setVehicleNumber1(vehicleno);
                            bMapping.setRouteCategory1(vehicletp);
                            bMapping.setIsLast1("");
                            bMapping.setStopFlag1("");
                            bMapping.setCurrentArrivalTime1("");
                            bMapping.setRemainSeatCnt1("");
                            // stationOrder is the key that gunsanRouteRealApi matches against its
                            // station list.
                            bMapping.setStationOrder(nodeord);

                            localMappingList.add(bMapping);

                            isItemTag = false;

                            nodeid = "";
                            nodeord = "";
                            vehicleno = "";
                            vehicletp = "";
                        }

                        break;
                }

                eventType = xpp.next();
            }   // while (eventType != XmlPullParser.END_DOCUMENT) {

        } catch (Exception e) {
            // Swallowing the error here is what lets gunsanRouteRealApi return a station list even
            // when positions cannot be fetched.
            e.printStackTrace();
        }

        return localMappingList;
    }

    /**
     * Fetches arrival predictions for one stop, nodeId, and returns one BaseVo per arriving route,
     * with arrtime in currentArrivalTime1, arrprevstationcnt in currentPosition1 and
     * currentStatus1 "OK". Most other fields are set to "". Route fields then come from the local
     * database, and the list is sorted.
     */
    public static ArrayList<BaseVo> gunsanStationRealApi(Context context, int connectTimeout, int readTimeout, String nodeId, String gpsType) throws Exception {

        String METHOD_NAME = "getSttnAcctoArvlPrearngeInfoList";
        String areaCode = "35020";
        String apiUrl = "http://openapi.tago.go.kr/openapi/service/ArvlInfoInqireService/" + METHOD_NAME
                + "?ServiceKey=YOUR_SERVICE_KEY"
                + "&cityCode=" + areaCode + "&nodeId=" + nodeId;

        // Up to 50 arrivals in one page.
        apiUrl += "&numOfRows=50";

        String responseBody;
        boolean iRtry = true;
        int iCnt = 1;
        XmlPullParserFactory factory;
        XmlPullParser xpp = null;
        int MaxCnt = 2;
        String xmlTag = "";
        int state = 0;
        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        // Per-item values, reset to "" when each item closes, except vehicletpval, which only
        // feeds vehicletp.
        String arrprevstationcnt = "";
        String arrtime = "";
        String routeid = "";
        String routeno = "";
        String vehicletp = "";
        String vehicletpval = "";

        try {
            // retry once after a short pause
            while(iRtry) {
                try {
                    // Two attempts at most, with a 500 ms pause between them.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, apiUrl, null, null, null, null);

                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(responseBody));
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            // Errors from here on are not retried.
            int eventType = xpp.getEventType();
            boolean isItemTag = false;
            // Set once the header's result code reads "00". A reply without one, such as the
            // gateway's own error for a refused key, fails the call after the loop.
            boolean isResultOk = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("header")) {
                            isItemTag = true;
                        }
                        if (xmlTag.equals("item")) {
                            isItemTag = true;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        if (isItemTag) {
                            switch (xmlTag) {
                                default:
                                    state = -1;
                                    break;
                                case "resultCode":
                                    state = 0;
                                    break;
                                case "arrprevstationcnt":
                                    state = 1;
                                    break;
                                case "arrtime":
                                    state = 2;
                                    break;
                                case "nodeid":
                                    state = 3;
                                    break;
                                case "nodenm":
                                    state = 4;
                                    break;
                                case "routeid":
                                    state = 5;
                                    break;
                                case "routeno":
                                    state = 6;
                                    break;
                                case "routetp":
                                    state = 7;
                                    break;
                                case "vehicletp":
                                    state = 8;
                                    break;
                            }

                            switch (state) {
                            case 0:
                                String resultCode = xpp.getText();
                                LogUtil.i(TAG, "resultCode " + resultCode);
                                // Any code other than "00" ends the call, discarding arrivals
                                // already parsed.
                                if(!"00".equals(resultCode)) {
                                    throw new ErrorException("2004");
                                }
                                isResultOk = true;
                                break;
                            case 1:
                                arrprevstationcnt = xpp.getText();
                                break;
                            case 2:
                                arrtime = xpp.getText();
                                break;
                            // nodeid, nodenm and routetp (states 3, 4 and 7) are read and then
                            // discarded.
                            case 3:
                                xpp.getText();
                                break;
                            case 4:
                                xpp.getText();
                                break;
                            case 5:
                                routeid = xpp.getText();
                                break;
                            case 6:
                                routeno = xpp.getText();
                                break;
                            case 7:
                                xpp.getText();
                                break;
                            case 8:
                                // "1" when the text contains the marker word, otherwise "". The
                                // result goes to routeCategory1.
                                vehicletpval = xpp.getText();
                                // low-floor bus
                                if(vehicletpval.contains("저상")) {
                                    vehicletp = "1";
                                } else {
                                    vehicletp = "";
                                }
                                break;
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("item")) {

                            // real info
                            BaseVo bMapping = new BaseVo();

                            // Only the first slot (suffix 1) gets reply data; every second-slot
                            // field is blank.
                            bMapping.setRegion("039");
                            bMapping.setRouteId(routeid);
                            bMapping.setRouteIdSub("");
                            bMapping.setRouteNumber(routeno);
                            bMapping.setRouteNumberSub("");
                            bMapping.setRouteClass("");
                            bMapping.setRouteDirection("");
                            bMapping.setRouteType("");
                            bMapping.setRouteCategory1(vehicletp);
                            bMapping.setRouteCategory2("");
                            bMapping.setIsLast1("");
                            bMapping.setIsLast2("");
                            bMapping.setStopFlag1("");
                            bMapping.setStopFlag2("");
                            bMapping.setCurrentStatus1("OK");
                            bMapping.setCurrentStatus2("");
                            bMapping.setCurrentStationName1("");
                            bMapping.setCurrentStationName2("");
                            // arrtime is stored as received, with no unit conversion, while
                            // tagoStationRealHomepage stores a value it multiplies by 60.
                            bMapping.setCurrentArrivalTime1(arrtime);
                            bMapping.setCurrentArrivalTime2("");
                            // The count from arrprevstationcnt is stored as text in
                            // currentPosition1.
                            bMapping.setCurrentPosition1(arrprevstationcnt);
                            bMapping.setCurrentPosition2("");
                            bMapping.setRemainSeatCnt1("");
                            bMapping.setRemainSeatCnt2("");
                            bMapping.setRouteTemp("");
                            bMapping.setRouteDestName("");
                            // stationOrder is "" on every record here, so the station-order sort
                            // below has no order text to go on.
                            bMapping.setStationOrder("");
                            bMapping.setVehicleId1("");
                            bMapping.setVehicleId2("");
                            bMapping.setVehicleNumber1("");
                            bMapping.setVehicleNumber2("");

                            localMappingList.add(bMapping);

                            isItemTag = false;

                            arrprevstationcnt = "";
                            arrtime = "";
                            routeid = "";
                            routeno = "";
                            vehicletp = "";
                        }

                        break;
                }

                eventType = xpp.next();
            }   // while (eventType != XmlPullParser.END_DOCUMENT) {
            if(!isResultOk) {
                throw new ErrorException("2004");
            }

            // pass 2
            // static info
            for (BaseVo bRol : localMappingList) {
                // routeIdSub is the "" set above, so each lookup is by routeId alone within the
                // fixed region.
                String routeId = bRol.getRouteId();
                String routeIdSub = bRol.getRouteIdSub();

                BaseVo bRn = BusDatabase.getInstance(context).getRouteIdPk("039", routeId, routeIdSub);

                // When the database field is empty, the defaults are "0" for weekInterval, "9" for
                // routeType and "" for the rest, so none of these fields stays null.
                bRol.setWeekInterval(TextUtils.isEmpty(bRn.getWeekInterval())?"0":bRn.getWeekInterval());
                bRol.setStartStation(TextUtils.isEmpty(bRn.getStartStation())?"":bRn.getStartStation());
                bRol.setLastStation(TextUtils.isEmpty(bRn.getLastStation())?"":bRn.getLastStation());
                bRol.setRouteArea(TextUtils.isEmpty(bRn.getRouteArea())?"":bRn.getRouteArea());
                bRol.setRouteType(TextUtils.isEmpty(bRn.getRouteType())?"9":bRn.getRouteType());
            }

            // pass 3 sort
            Collections.sort(localMappingList, new ComparatorHolder.StationOrderComparator());
            // Collections.sort is stable, so this sort by route name sets the final order, and the
            // preceding sort only orders records whose route names tie.
            Collections.sort(localMappingList, new ComparatorHolder.RouteNameComparator());

        } catch (Exception e) {
            // Rethrown unchanged; the wrapper does the conversion to ErrorException("2004").
            throw e;
        }

        return localMappingList;
    }

    /**
     * Passes nodeId and gpsType with timeouts 2 and 20. Any exception is printed and replaced by
     * ErrorException("2004").
     */
    public static ArrayList<BaseVo> gunsanbusStationRealCommon(Context context, String nodeId, String gpsType, String routeType) throws Exception {
        ArrayList<BaseVo> thisMappingList = null;
        try {
            thisMappingList = GunsanBusApi.gunsanStationRealApi(context, 2, 20, nodeId, gpsType);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrorException("2004");
        }
        return thisMappingList;
    }

    /**
     * Same flow as gunsanStationRealApi, but the request names a route as well as the stop, so the
     * reply holds arrivals of busRouteId only. No row limit is sent, and the list gets only the
     * station-order sort.
     */
    public static ArrayList<BaseVo> gunsanStationRealOnlyApi(Context context, int connectTimeout, int readTimeout, String nodeId, String busRouteId, String mapGpsX,
                                                             String mapGpsY) throws Exception {

        String METHOD_NAME = "getSttnAcctoSpcifyRouteBusArvlPrearngeInfoList";
        String areaCode = "35020";
        // The request sends no numOfRows, so the service decides how many rows come back.
        String apiUrl = "http://openapi.tago.go.kr/openapi/service/ArvlInfoInqireService/" + METHOD_NAME
                + "?ServiceKey=YOUR_SERVICE_KEY"
                + "&cityCode=" + areaCode + "&nodeId=" + nodeId + "&routeId=" + busRouteId;

        String responseBody;
        boolean iRtry = true;
        int iCnt = 1;
        XmlPullParserFactory factory;
        XmlPullParser xpp = null;
        int MaxCnt = 2;
        String xmlTag = "";
        int state = 0;
        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        String arrprevstationcnt = "";
        String arrtime = "";
        String routeid = "";
        String routeno = "";
        String vehicletp = "";
        String vehicletpval = "";

        try {
            // retry once after a short pause
            while(iRtry) {
                try {
                    // Two attempts at most; the second failure is rethrown.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, apiUrl, null, null, null, null);

                    factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(new StringReader(responseBody));
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            int eventType = xpp.getEventType();
            // Items are read as in gunsanStationRealApi. Only the header and item windows feed the
            // fields.
            boolean isItemTag = false;
            // Set once the header's result code reads "00". A reply without one, such as the
            // gateway's own error for a refused key, fails the call after the loop.
            boolean isResultOk = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("header")) {
                            isItemTag = true;
                        }
                        if (xmlTag.equals("item")) {
                            isItemTag = true;
                        }
                        break;

                    case XmlPullParser.TEXT:

                        if (isItemTag) {
                            switch (xmlTag) {
                                default:
                                    state = -1;
                                    break;
                                case "resultCode":
                                    state = 0;
                                    break;
                                case "arrprevstationcnt":
                                    state = 1;
                                    break;
                                case "arrtime":
                                    state = 2;
                                    break;
                                case "nodeid":
                                    state = 3;
                                    break;
                                case "nodenm":
                                    state = 4;
                                    break;
                                case "routeid":
                                    state = 5;
                                    break;
                                case "routeno":
                                    state = 6;
                                    break;
                                case "routetp":
                                    state = 7;
                                    break;
                                case "vehicletp":
                                    state = 8;
                                    break;
                            }

                            switch (state) {
                                case 0:
                                    String resultCode = xpp.getText();
                                    LogUtil.i(TAG, "resultCode " + resultCode);
                                    // A code other than "00" throws at once.
                                    if(!"00".equals(resultCode)) {
                                        throw new ErrorException("2004");
                                    }
                                    isResultOk = true;
                                    break;
                                case 1:
                                    arrprevstationcnt = xpp.getText();
                                    break;
                                case 2:
                                    arrtime = xpp.getText();
                                    break;
                                case 3:
                                    xpp.getText();
                                    break;
                                case 4:
                                    xpp.getText();
                                    break;
                                case 5:
                                    routeid = xpp.getText();
                                    break;
                                case 6:
                                    routeno = xpp.getText();
                                    break;
                                case 7:
                                    xpp.getText();
                                    break;
                                case 8:
                                    vehicletpval = xpp.getText();
                                    // low-floor bus
                                    if(vehicletpval.contains("저상")) {
                                        vehicletp = "1";
                                    } else {
                                        vehicletp = "";
                                    }
                                    break;
                            }
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        xmlTag = xpp.getName();

                        if (xmlTag.equals("item")) {

                            // real info
                            BaseVo bMapping = new BaseVo();

                            // Same record layout as gunsanStationRealApi: first slot filled,
                            // second slot blank.
                            bMapping.setRegion("039");
                            bMapping.setRouteId(routeid);
                            bMapping.setRouteIdSub("");
                            bMapping.setRouteNumber(routeno);
                            bMapping.setRouteNumberSub("");
                            bMapping.setRouteClass("");
                            bMapping.setRouteDirection("");
                            bMapping.setRouteType("");
                            bMapping.setRouteCategory1(vehicletp);
                            bMapping.setRouteCategory2("");
                            bMapping.setIsLast1("");
                            bMapping.setIsLast2("");
                            bMapping.setStopFlag1("");
                            bMapping.setStopFlag2("");
                            bMapping.setCurrentStatus1("OK");
                            bMapping.setCurrentStatus2("");
                            bMapping.setCurrentStationName1("");
                            bMapping.setCurrentStationName2("");
                            bMapping.setCurrentArrivalTime1(arrtime);
                            bMapping.setCurrentArrivalTime2("");
                            bMapping.setCurrentPosition1(arrprevstationcnt);
                            bMapping.setCurrentPosition2("");
                            bMapping.setRemainSeatCnt1("");
                            bMapping.setRemainSeatCnt2("");
                            bMapping.setRouteTemp("");
                            bMapping.setRouteDestName("");
                            bMapping.setStationOrder("");
                            bMapping.setVehicleId1("");
                            bMapping.setVehicleId2("");
                            bMapping.setVehicleNumber1("");
                            bMapping.setVehicleNumber2("");

                            localMappingList.add(bMapping);

                            isItemTag = false;

                            arrprevstationcnt = "";
                            arrtime = "";
                            routeid = "";
                            routeno = "";
                            vehicletp = "";
                        }

                        break;
                }

                eventType = xpp.next();
            }   // while (eventType != XmlPullParser.END_DOCUMENT) {
            if(!isResultOk) {
                throw new ErrorException("2004");
            }

            // pass 2
            // static info
            for (BaseVo bRol : localMappingList) {
                // Each record's routeId, with an empty sub id, is the key for the database lookup.
                String routeId = bRol.getRouteId();
                String routeIdSub = bRol.getRouteIdSub();

                BaseVo bRn = BusDatabase.getInstance(context).getRouteIdPk("039", routeId, routeIdSub);

                // Empty database fields get the same defaults as in gunsanStationRealApi: "0", "",
                // "", "" and "9".
                bRol.setWeekInterval(TextUtils.isEmpty(bRn.getWeekInterval())?"0":bRn.getWeekInterval());
                bRol.setStartStation(TextUtils.isEmpty(bRn.getStartStation())?"":bRn.getStartStation());
                bRol.setLastStation(TextUtils.isEmpty(bRn.getLastStation())?"":bRn.getLastStation());
                bRol.setRouteArea(TextUtils.isEmpty(bRn.getRouteArea())?"":bRn.getRouteArea());
                bRol.setRouteType(TextUtils.isEmpty(bRn.getRouteType())?"9":bRn.getRouteType());
            }

            // pass 3 sort
            Collections.sort(localMappingList, new ComparatorHolder.StationOrderComparator());

        } catch (Exception e) {
            // Rethrown; gunsanbusStationRealOnlyCommon converts it.
            throw e;
        }

        return localMappingList;
    }

    /**
     * Calls gunsanStationRealOnlyApi with timeouts 2 and 20. Any exception is printed and replaced
     * by ErrorException("2004").
     */
    public static ArrayList<BaseVo> gunsanbusStationRealOnlyCommon(Context context, String nodeId, String gpsType, String busRouteId, String mapGpsX, String mapGpsY) throws Exception {
        ArrayList<BaseVo> thisMappingList = null;
        try {
            thisMappingList = GunsanBusApi.gunsanStationRealOnlyApi(context, 2, 20, nodeId, busRouteId, mapGpsX, mapGpsY);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrorException("2004");
        }
        return thisMappingList;
    }

    /**
     * Returns null for every input, so callers must handle a null list.
     */
    public static ArrayList<BaseVo> gunsanbusRouteTimeTableCommon(Context context, String s, String s1, String s2, String s3) {
        return null;
    }

    /**
     * JSON counterpart of gunsanGoogleMapViewApi. It sends routeId without its "GUB" text, plus a
     * fixed admin_id, to the route-station endpoint, and builds one BaseVo per array element with
     * "GUB"-prefixed station ids. It then fills the local station fields and drops stations
     * without coordinates. upDown stays "" and no turn station is marked.
     */
    public static ArrayList<BaseVo> tagoGoogleMapViewHomepage(Context context, int connectTimeout, int readTimeout, String routeId, String gpsType, String routeType) throws Exception {

        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        try {
            // id process
            String serviceId = "311";
            // String.replace removes every occurrence, not just a leading one: "GUB123" becomes
            // "123".
            String bareRouteId = routeId.replace("GUB", "");

            String responseBody;
            boolean iRtry = true;
            int iCnt = 1;
            int MaxCnt = 2;
            JSONArray responseJson = new JSONArray();

            JSONObject routeInfo;
            // The parameters go to getOkHttpClient as a separate argument, not in the URL.
            String requestParam = "routeId=" + bareRouteId + "&admin_id=" + serviceId;
            // retry once after a short pause
            while(iRtry) {
                try {
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, "http://tago.go.kr:9081/bis/route/selectRouteStation.do", requestParam, null, null, null);
                    // Parsing happens inside the retry, so a body that is not a JSON array counts
                    // as a failed attempt and is retried once.
                    responseJson = new JSONArray(responseBody);
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            String stationId;
            String gpsOrder;
            String stationName;
            BaseVo bMapping;

            // convert organize dto

            for (int k = 0; k < responseJson.length(); k++) {

                // getJSONObject throws if an element is not an object. That exception goes through
                // the outer catch and ends the whole call.
                routeInfo =responseJson.getJSONObject(k);

                // isNull is true both for a missing key and for JSON null; either case gives "".
                // Otherwise the id gets the same "GUB" prefix that was stripped from routeId.
                if (routeInfo.isNull("STATION_ID")) {
                    stationId = "";
                } else {
                    stationId = "GUB" + routeInfo.getString("STATION_ID");
                }

                if (routeInfo.isNull("SEQUENCE")) {
                    gpsOrder = "";
                } else {
                    // getString also turns a numeric SEQUENCE into text, so the order is always
                    // stored as a string.
                    gpsOrder = routeInfo.getString("SEQUENCE");
                }


                if (routeInfo.isNull("STATION_KNM")) {
                    stationName = "";
                } else {
                    stationName = routeInfo.getString("STATION_KNM");
                }

                bMapping = new BaseVo();

                bMapping.setRegion("039");
                bMapping.setStationId(stationId);
                bMapping.setStationName(stationName);
                bMapping.setStationQr("");
                bMapping.setStationOrder(gpsOrder);
                bMapping.setTurnStationId("");
                bMapping.setSectionId("");
                bMapping.setStationArea("");
                // upDown is "" on every record, so no turn station can be derived from this list.
                bMapping.setUpDown("");

                localMappingList.add(bMapping);
            }

            // Station Info
            for (int i2 = localMappingList.size() - 1; i2 >= 0; i2--) {
                // Backward walk for safe removal, as in the XML map variant.
                BaseVo bStaA = localMappingList.get(i2);
                bStaA.setRegion("039");
                bStaA.setRouteType(routeType);
                String stationIdPk = bStaA.getStationId();
                String stationIdSub;
                if(TextUtils.isEmpty(bStaA.getStationIdSub())) {
                    stationIdSub = "";
                } else {
                    stationIdSub = bStaA.getStationIdSub();
                }
                // Local Station DB
                BaseVo bSta = BusDatabase.getInstance(context).getStationIdPk(1, "039", stationIdPk, stationIdSub);

                bStaA.setStationIdSub(bSta.getStationIdSub());
                bStaA.setStationArea(bSta.getStationArea());
                bStaA.setStationType(bSta.getStationType());
                bStaA.setStationTemp(bSta.getStationTemp());

                // A zero latitude or longitude removes the station, so the returned list can be
                // shorter than the reply.
                if(bSta.getLatX() == 0
                        || bSta.getLongY() == 0
                        ) {
                    localMappingList.remove(i2);
                    continue;
                }
                bStaA.setLatX(bSta.getLatX());
                bStaA.setLongY(bSta.getLongY());
            }

        } catch (Exception e) {
            throw e;
        }

        // Returns the stations that have coordinates, in reply order.
        return localMappingList;
    }

    /**
     * JSON counterpart of gunsanRouteAlightDistanceApi. It builds the list as
     * tagoGoogleMapViewHomepage does, then runs the same sectDistance and cumulative
     * sectDistanceAdd passes around stationId. List ids carry the "GUB" prefix, so stationId must
     * carry it too, or nothing matches and no totals are set.
     */
    public static ArrayList<BaseVo> tagoRouteAlightDistanceMobile(Context context, int connectTimeout, int readTimeout,
                                                                  String routeId, String gpsType, String routeType, String stationId, String getLongX, String getLatY) throws Exception {

        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        try {
            // id process
            String serviceId = "311";
            // Every "GUB" in routeId is removed before it is sent.
            String bareRouteId = routeId.replace("GUB", "");

            String responseBody;
            boolean iRtry = true;
            int iCnt = 1;
            int MaxCnt = 2;
            JSONArray responseJson = new JSONArray();

            JSONObject routeInfo;
            String requestParam = "routeId=" + bareRouteId + "&admin_id=" + serviceId;
            // retry once after a short pause
            while(iRtry) {
                try {
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, "http://tago.go.kr:9081/bis/route/selectRouteStation.do", requestParam, null, null, null);
                    // A body that is not a JSON array fails this attempt and triggers the single
                    // retry.
                    responseJson = new JSONArray(responseBody);
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            // A separate name for each parsed id, because the parameter stationId, the
            // destination, is still needed in the distance passes.
            String stationId2;
            String gpsOrder;
            String stationName;
            BaseVo bMapping;

            // convert organize dto

            for (int k = 0; k < responseJson.length(); k++) {

                routeInfo =responseJson.getJSONObject(k);

                if (routeInfo.isNull("STATION_ID")) {
                    stationId2 = "";
                } else {
                    // Prefixing with "GUB" keeps these ids in the same form as the destination
                    // stationId they are compared with.
                    stationId2 = "GUB" + routeInfo.getString("STATION_ID");
                }

                if (routeInfo.isNull("SEQUENCE")) {
                    gpsOrder = "";
                } else {
                    gpsOrder = routeInfo.getString("SEQUENCE");
                }


                if (routeInfo.isNull("STATION_KNM")) {
                    stationName = "";
                } else {
                    stationName = routeInfo.getString("STATION_KNM");
                }

                bMapping = new BaseVo();

                bMapping.setRegion("039");
                bMapping.setStationId(stationId2);
                bMapping.setStationName(stationName);
                bMapping.setStationQr("");
                bMapping.setStationOrder(gpsOrder);
                bMapping.setTurnStationId("");
                bMapping.setSectionId("");
                bMapping.setStationArea("");
                bMapping.setUpDown("");

                localMappingList.add(bMapping);
            }

            // Station Info
            for (int i2 = localMappingList.size() - 1; i2 >= 0; i2--) {
                // Coordinate filter first, so the distance passes only pair stations that have
                // real coordinates.
                BaseVo bStaA = localMappingList.get(i2);
                bStaA.setRegion("039");
                bStaA.setRouteType(routeType);
                String stationIdPk = bStaA.getStationId();
                String stationIdSub;
                if(TextUtils.isEmpty(bStaA.getStationIdSub())) {
                    stationIdSub = "";
                } else {
                    stationIdSub = bStaA.getStationIdSub();
                }
                // Local Station DB
                BaseVo bSta = BusDatabase.getInstance(context).getStationIdPk(1, "039", stationIdPk, stationIdSub);

                bStaA.setStationIdSub(bSta.getStationIdSub());
                bStaA.setStationArea(bSta.getStationArea());
                bStaA.setStationType(bSta.getStationType());
                bStaA.setStationTemp(bSta.getStationTemp());

                // Stations with a zero coordinate are removed, and the next kept station measures
                // from the one before the gap.
                if(bSta.getLatX() == 0
                        || bSta.getLongY() == 0
                        ) {
                    localMappingList.remove(i2);
                    continue;
                }
                bStaA.setLatX(bSta.getLatX());
                bStaA.setLongY(bSta.getLongY());
            }

            // call distance
            // Station Info
            double m = 0d;
            // Each station from index 1 on gets the metres from its list predecessor. Index 0 gets
            // nothing.
            for (int i2 = 1; i2 < localMappingList.size(); i2++) {
                try {
                    String sectDistance = "" + GeoUtil.distanceNew(
                            localMappingList.get(i2-1).getLatX(), localMappingList.get(i2-1).getLongY(),
                            localMappingList.get(i2).getLatX(), localMappingList.get(i2).getLongY(), "meter");

                    localMappingList.get(i2).setSectDistance(sectDistance);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Backward pass: from the destination back to the start, each station gets the running
            // total of the segments between it and the destination.
            int istartpoint = 0;
            // cumulative distance to the destination for the stations before it
            for (int i2 = localMappingList.size() - 1; i2 >= 0; i2--) {


                try {
                    BaseVo bStaA = localMappingList.get(i2);
                    // 목적지 정류소를 찾는다.
                    if(stationId.equals(bStaA.getStationId())) {
                        istartpoint = 1;
                    }
                    else if(istartpoint == 1) {
                        // The segment from this station onward is stored on the next station.
                        // Example: with B=100 and C(dest)=200, B gets "200", and A, before B, gets
                        // "300".
                        double ml = Double.parseDouble(localMappingList.get(i2+1).getSectDistance());
                        m += ml;
                        // The cast drops the fraction: 450.9 is stored as "450".
                        bStaA.setSectDistanceAdd("" + (int) m);
                        bStaA.setSectDistanceMinute("");

                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Forward pass with a fresh total: each station after the destination adds its own
            // segment. Example: D=300 and E=400 give "300" and "700".
            int endpoint = 0;
            m = 0d;
            // cumulative distance from the destination for the stations after it
            for (int i2 = 0; i2 < localMappingList.size(); i2++) {

                try {
                    BaseVo bStaA = localMappingList.get(i2);


                    if(stationId.equals(bStaA.getStationId())) {
                        endpoint = 1;
                    }
                    else if(endpoint == 1) {
                        // A station without a parsable sectDistance is printed and skipped, and
                        // the total continues unchanged.
                        double ml = Double.parseDouble(bStaA.getSectDistance());
                        m += ml;
                        bStaA.setSectDistanceAdd("" + (int) m);
                        bStaA.setSectDistanceMinute("");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            throw e;
        }

        return localMappingList;
    }

    /**
     * Builds the route's station list from the JSON endpoint, merges live vehicles from
     * tagoRouteRealPositionHomepage by stationId, then fills the local station fields. Unlike
     * gunsanRouteRealApi, it combines several vehicles at one station and matches by id rather
     * than by order. Stations without coordinates are kept, and no coordinates are copied.
     */
    public static ArrayList<BaseVo> tagoRouteRealHomepage(Context context, int connectTimeout,
                                                          int readTimeout, String routeId, String gpsType, String routeType) throws Exception {

        ArrayList<BaseVo> localMappingList = new ArrayList<BaseVo>();

        try {
            // id process
            String serviceId = "311";
            String bareRouteId = routeId.replace("GUB", "");

            String responseBody;
            boolean iRtry = true;
            int iCnt = 1;
            int MaxCnt = 2;
            JSONArray responseJson = new JSONArray();

            JSONObject routeInfo;
            String requestParam = "routeId=" + bareRouteId + "&admin_id=" + serviceId;
            // retry once after a short pause
            while(iRtry) {
                try {
                    // Two attempts at most. A body that is not a JSON array counts as a failure.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, "http://tago.go.kr:9081/bis/route/selectRouteStation.do", requestParam, null, null, null);
                    responseJson = new JSONArray(responseBody);
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            String stationId;
            String gpsOrder;
            String stationName;
            BaseVo bMapping;

            // convert organize dto

            for (int k = 0; k < responseJson.length(); k++) {

                routeInfo =responseJson.getJSONObject(k);

                if (routeInfo.isNull("STATION_ID")) {
                    stationId = "";
                } else {
                    // Prefixed ids are what the position records carry too, so the equals match
                    // below can succeed.
                    stationId = "GUB" + routeInfo.getString("STATION_ID");
                }

                if (routeInfo.isNull("SEQUENCE")) {
                    gpsOrder = "";
                } else {
                    gpsOrder = routeInfo.getString("SEQUENCE");
                }


                if (routeInfo.isNull("STATION_KNM")) {
                    stationName = "";
                } else {
                    stationName = routeInfo.getString("STATION_KNM");
                }

                bMapping = new BaseVo();

                bMapping.setRegion("039");
                bMapping.setStationId(stationId);
                bMapping.setStationName(stationName);
                bMapping.setStationQr("");
                bMapping.setStationOrder(gpsOrder);
                bMapping.setTurnStationId("");
                bMapping.setSectionId("");
                bMapping.setStationArea("");
                bMapping.setUpDown("");

                localMappingList.add(bMapping);
            }

            BaseVo b2;
            ArrayList<BaseVo> localPosition;
            // routeId is passed with its prefix, and the callee strips it. The callee catches
            // every exception itself, so a failed position fetch leaves no station marked rather
            // than failing this call.
            localPosition = tagoRouteRealPositionHomepage(context, connectTimeout, readTimeout, routeId, gpsType);
            // The size is read once; localPosition is not changed inside the loop.
            int realpos_size = localPosition.size();
            for(BaseVo b : localMappingList) {
                b.setRegion("039");
                b.setRouteType(routeType);
                for(int i = 0; i < realpos_size; i++) {
                    b2 = localPosition.get(i);
                    if(b.getStationId().equals(b2.getStationId())) {
                        // The first match for a station fills the vehicle fields while drivingYn
                        // is still empty (null or ""). Later matches take the append branch,
                        // because drivingYn is then "true".
                        if(TextUtils.isEmpty(b.getDrivingYn())) {
                            b.setDrivingYn("true");
                            b.setVehicleNumber1(b2.getVehicleNumber1());
                            b.setRouteCategory1(b2.getRouteCategory1());
                            b.setIsLast1(b2.getIsLast1());
                            b.setStopFlag1(b2.getStopFlag1());
                            b.setCurrentArrivalTime1(b2.getCurrentArrivalTime1());
                            b.setRemainSeatCnt1(b2.getRemainSeatCnt1());
                            b.setRouteRealCount(1);
                        } else {
                            // Later vehicles are appended. Example: vehicles "A" (category "1")
                            // then "B" (category "") give vehicleNumber1 "A\nB", routeCategory1
                            // "1^" and routeRealCount 2.
                            b.setVehicleNumber1( b.getVehicleNumber1() + "\n" + b2.getVehicleNumber1());
                            b.setRouteCategory1( b.getRouteCategory1() + "^" + b2.getRouteCategory1());
                            b.setRouteRealCount(b.getRouteRealCount()+1);
                        }
                    }
                }
            }

            // Station Info
            for (BaseVo bStaA : localMappingList) {
                bStaA.setRegion("039");
                bStaA.setRouteType(routeType);
                String stationIdPk = bStaA.getStationId();
                String stationIdSub;
                if(TextUtils.isEmpty(bStaA.getStationIdSub())) {
                    stationIdSub = "";
                } else {
                    stationIdSub = bStaA.getStationIdSub();
                }
                // Local Station DB
                BaseVo bSta = BusDatabase.getInstance(context).getStationIdPk(1, "039", stationIdPk, stationIdSub);

                // Only the local text fields are taken from the database record; coordinates are
                // not copied and no station is removed.
                bStaA.setStationIdSub(bSta.getStationIdSub());
                bStaA.setStationArea(bSta.getStationArea()
                );
                bStaA.setStationType(bSta.getStationType());
                bStaA.setStationTemp(bSta.getStationTemp());


            }

        } catch (Exception e) {
            throw e;
        }

        // Every station from the reply is returned in reply order, with vehicle data only where a
        // position matched.
        return localMappingList;
    }

    /**
     * Fetches vehicle positions for a route from the JSON endpoint and returns one BaseVo per
     * element that has a vehicle number, keyed by a "GUB"-prefixed stationId. It never throws:
     * fetch, parse and element errors are printed, and the records built so far are returned.
     */
    public static ArrayList<BaseVo> tagoRouteRealPositionHomepage(Context context,
                                                                 int connectTimeout, int readTimeout, String routeId, String gpsType) {
        // Every "GUB" is removed from routeId. admin_id and dvsn_not are sent with fixed values.
        String requestParam = "routeId=" + routeId.replace("GUB", "") + "&dvsn_not=check&admin_id=311";
        ArrayList<BaseVo> localMappingList = new ArrayList<>();

        try {
            int iCnt = 1;
            int MaxCnt = 2;
            boolean iRtry = true;
            String responseBody;
            JSONArray responseJson = new JSONArray();
            // retry once after a short pause
            while(iRtry) {
                try {
                    // The single retry also covers a body that does not parse as a JSON array.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, "http://tago.go.kr:9081/bis/route/getRouteStationList.do", requestParam, null, null, null);
                    responseJson = new JSONArray(responseBody);
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            JSONObject routeInfo;
            String stationId;
            String busType;
            String carRegNo;
            BaseVo bMapping;

            // convert organize dto
            for (int k = 0; k < responseJson.length(); k++) {

                routeInfo =responseJson.getJSONObject(k);

                if (routeInfo.isNull("BUS_TP")) {
                    busType = "";
                } else {
                    busType = routeInfo.getString("BUS_TP");
                }

                if (routeInfo.isNull("CAR_REG_NO")) {
                    carRegNo = "";
                } else {
                    carRegNo = routeInfo.getString("CAR_REG_NO");
                }

                if (routeInfo.isNull("STATION_ID")) {
                    stationId = "";
                } else {
                    // Same "GUB" prefix as the station list, so tagoRouteRealHomepage can match
                    // the two by equals.
                    stationId = "GUB" + routeInfo.getString("STATION_ID");
                }


                // skip entries without a vehicle
                if(TextUtils.isEmpty(carRegNo)) {
                    // continue loop
                } else {
                    // Only "1" survives; any other BUS_TP becomes "". That is the same
                    // "1"-or-empty form that routeCategory1 takes in the XML parsers.
                    busType = "1".equals(busType) ? "1" : "";

                    bMapping = new BaseVo();

                    bMapping.setRegion("039");
                    // stationOrder is "", so these records can only be matched by stationId.
                    bMapping.setStationOrder("");
                    bMapping.setStationId(stationId);
                    bMapping.setVehicleNumber1(carRegNo);
                    bMapping.setRouteCategory1(busType);
                    bMapping.setIsLast1("");
                    bMapping.setStopFlag1("");
                    bMapping.setCurrentArrivalTime1("");
                    bMapping.setRemainSeatCnt1("");

                    localMappingList.add(bMapping);
                }
            }
        } catch (Exception e) {
            // An exception midway keeps the records added before it and returns them.
            e.printStackTrace();
        }

        return localMappingList;
    }

    /**
     * Fetches the arrivals at one stop from the JSON endpoint and returns one BaseVo per route.
     * The arrival text becomes seconds in currentArrivalTime1, the last number of STATUS_POS goes
     * to currentPosition1, and DESTINATION goes to routeDestName. Route fields then come from the
     * local database, and the list is sorted.
     */
    public static ArrayList<BaseVo> tagoStationRealHomepage(Context context, int connectTimeout, int readTimeout, String nodeId, String gpsType, String routeType) throws Exception {
        // Every "GUB" is removed from nodeId before it is sent with the fixed admin_id.
        String requestParam = "admin_id=311&station_id=" + nodeId.replace("GUB", "");
        ArrayList<BaseVo> localMappingList = new ArrayList<>();

        try {
            int iCnt = 1;
            int MaxCnt = 2;
            boolean iRtry = true;
            String responseBody;
            JSONArray responseJson = new JSONArray();
            // retry once after a short pause
            while(iRtry) {
                try {
                    // Two attempts at most. A body that is not a JSON array fails the attempt.
                    responseBody = HttpApiBase.getOkHttpClient(connectTimeout, readTimeout, "http://tago.go.kr:9081/bis/station/getStationRouteList.do", requestParam, null, null, null);
                    responseJson = new JSONArray(responseBody);
                    iRtry = false;
                } catch (Exception e) {
                    if(iCnt >= MaxCnt) {
                        throw e;
                    }
                    iCnt++;
                    SystemClock.sleep(500);
                    iRtry = true;
                }
                LogUtil.i(TAG, iRtry + "  iCnt   " + iCnt);
            }

            JSONObject routeInfo;
            String routeId;
            String routeNumber;
            String arrInfo;
            String leftDis;
            String destination;
            String minuteString;
            BaseVo bMapping;

            // convert organize dto
            for (int k = 0; k < responseJson.length(); k++) {

                routeInfo =responseJson.getJSONObject(k);

                if (routeInfo.isNull("ROUTE_ID")) {
                    routeId = "";
                } else {
                    // The prefixed routeId is the key that getRouteIdPk receives below.
                    routeId = "GUB" + routeInfo.getString("ROUTE_ID");
                }

                if (routeInfo.isNull("ROUTE_NM")) {
                    routeNumber = "";
                } else {
                    routeNumber = routeInfo.getString("ROUTE_NM");
                }

                if (routeInfo.isNull("ARR_INFO")) {
                    arrInfo = "";
                } else {
                    // The text is trimmed before the checks below.
                    arrInfo = routeInfo.getString("ARR_INFO").trim();
                }

                if (routeInfo.isNull("STATUS_POS")) {
                    leftDis = "";
                } else {
                    leftDis = routeInfo.getString("STATUS_POS");
                }

                if (routeInfo.isNull("DESTINATION")) {
                    destination = "";
                } else {
                    destination = routeInfo.getString("DESTINATION");
                }

                // arriving now counts as one minute, else the last number in the text
                int arrivalMinute;
                // Start value for the minute text. Examples: text containing "12" then "3" gives
                // "3"; text with no digits keeps "1"; text with the arriving marker keeps "1"
                // without being scanned.
                minuteString = "1";
                if(!arrInfo.contains("진입중")) {
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(arrInfo);
                    // Each find moves to the next run of digits, so after the loop minuteString
                    // holds the last one.
                    while (matcher.find()) {
                        minuteString = matcher.group();
                    }
                }
                // minutes to seconds
                try {
                    // Example: "7" becomes 420. A run too long for an int makes parseInt throw,
                    // and the value falls back to 60.
                    arrivalMinute = Integer.parseInt(minuteString);
                    arrivalMinute *= 60;
                } catch (Exception e) {
                    arrivalMinute = 60;
                    e.printStackTrace();
                }

                // Takes the last run of digits and hyphens, so a leading minus sign is kept.
                // Example: "x 2 y 5" gives "5"; text without digits or hyphens gives "".
                Matcher matcher = Pattern.compile("[0-9-]+").matcher(leftDis);
                String pos = "";
                while (matcher.find()) {
                    pos = matcher.group();
                }
                leftDis = pos;

                bMapping = new BaseVo();

                bMapping.setRegion("039");
                bMapping.setRouteId(routeId);
                bMapping.setRouteIdSub("");
                bMapping.setRouteNumber(routeNumber);
                bMapping.setRouteNumberSub("");
                bMapping.setRouteClass("");
                bMapping.setRouteDirection("");
                // The fixed "13" is overwritten in the static pass below, either by the database
                // route type or by "9".
                bMapping.setRouteType("13");
                bMapping.setRouteCategory1("");
                bMapping.setRouteCategory2("");
                bMapping.setIsLast1("");
                bMapping.setIsLast2("");
                bMapping.setStopFlag1("");
                bMapping.setStopFlag2("");
                bMapping.setCurrentStatus1("OK");
                bMapping.setCurrentStatus2("");
                bMapping.setCurrentStationName1("");
                bMapping.setCurrentStationName2("");
                // The value stored here is already in seconds, despite the variable name.
                bMapping.setCurrentArrivalTime1(""+arrivalMinute);
                bMapping.setCurrentArrivalTime2("");
                bMapping.setCurrentPosition1(leftDis);
                bMapping.setCurrentPosition2("");
                bMapping.setRemainSeatCnt1("");
                bMapping.setRemainSeatCnt2("");
                bMapping.setRouteTemp("");
                // DESTINATION is the only reply field besides route id, number and arrival that
                // reaches the record.
                bMapping.setRouteDestName(destination);
                bMapping.setStationOrder("");
                bMapping.setVehicleId1("");
                bMapping.setVehicleId2("");
                bMapping.setVehicleNumber1("");
                bMapping.setVehicleNumber2("");

                localMappingList.add(bMapping);
            }

            // static info
            for (BaseVo bRol : localMappingList) {
                String rolRouteId = bRol.getRouteId();
                String routeIdSub = bRol.getRouteIdSub();

                // The lookup uses the prefixed routeId and the empty sub id set above.
                BaseVo bRn = BusDatabase.getInstance(context).getRouteIdPk("039", rolRouteId, routeIdSub);

                bRol.setWeekInterval(TextUtils.isEmpty(bRn.getWeekInterval())?"0":bRn.getWeekInterval());
                bRol.setStartStation(TextUtils.isEmpty(bRn.getStartStation())?"":bRn.getStartStation());
                bRol.setLastStation(TextUtils.isEmpty(bRn.getLastStation())?"":bRn.getLastStation());
                bRol.setRouteArea(TextUtils.isEmpty(bRn.getRouteArea())?"":bRn.getRouteArea());
                // An empty database routeType gives "9", which replaces the "13" set earlier.
                bRol.setRouteType(TextUtils.isEmpty(bRn.getRouteType())?"9":bRn.getRouteType());
            }

            // sort
            Collections.sort(localMappingList, new ComparatorHolder.StationOrderComparator());
            // Collections.sort is stable, so route name decides the final order and the
            // station-order sort only orders records that tie.
            Collections.sort(localMappingList, new ComparatorHolder.RouteNameComparator());
        } catch (Exception e) {
            // Rethrown unchanged; this method has no *Common wrapper here that converts the error.
            throw e;
        }

        return localMappingList;
    }

}
