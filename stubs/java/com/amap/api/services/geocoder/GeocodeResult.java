// Stand-in for AMap search SDK's GeocodeResult (address to point; the stand-in does not answer such queries).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
