// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

public class Astro {
    private String sunrise;
    private String sunset;

    public String getSunrise() { return sunrise; }
    public String getSunset() { return sunset; }
}
