/*
 * Holds comparators that sort BaseVo lists by station order or by route number, comparing the text
 * with String.compareTo.
 */
package com.bravitra.agplove53.y2014.gunsanbus.util;

import com.bravitra.agplove53.y2014.gunsanbus.vo.BaseVo;

import java.util.Comparator;

/**
 * The orders the API calls sort their entries in, each on the text of one field.
 */
public class ComparatorHolder {

    public static class StationOrderComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo a, BaseVo b) {
            // This is text order, so "10" sorts before "2". An entry with a null order makes
            // compare throw NullPointerException.
            return a.getStationOrder().compareTo(b.getStationOrder());
        }
    }

    public static class RouteNameComparator implements Comparator<BaseVo> {
        @Override
        public int compare(BaseVo a, BaseVo b) {
            return a.getRouteNumber().compareTo(b.getRouteNumber());
        }
    }
}
