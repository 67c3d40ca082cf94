// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

public class Hour {
    private int humidity;

    public int getHumidity() { return humidity; }
}
