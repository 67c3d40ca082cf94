// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

public class Location {
    private String name;
    private String region;
    private String country;
    private String localtime;

    public String getName() { return name; }
    public String getRegion() { return region; }
    public String getCountry() { return country; }
    public String getLocaltime() { return localtime; }
}
