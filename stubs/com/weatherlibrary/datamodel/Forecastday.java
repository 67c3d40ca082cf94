// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

import java.util.List;

public class Forecastday {
    private String date;
    private Day day;
    private Astro astro;
    private List<Hour> hour;

    public String getDate() { return date; }
    public Day getDay() { return day; }
    public Astro getAstro() { return astro; }
    public List<Hour> getHour() { return hour; }
}
