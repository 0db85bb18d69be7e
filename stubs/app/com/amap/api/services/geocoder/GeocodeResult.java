package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's search SDK (see services.core.Places): the reply to an address lookup. The
 * code only reverse-geocodes, so no lookup ever makes one.
 */
public class GeocodeResult {
}
