// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

import java.util.List;

public class Forecast {
    private List<Forecastday> forecastday;

    public List<Forecastday> getForecastday() { return forecastday; }
}
