// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

public class Current {
    private String last_updated;
    private double temp_c;
    private double feelslike_c;
    private double precip_mm;
    private double pressure_mb;
    private int humidity;
    private int cloud;
    private double wind_kph;
    private Condition condition;

    public String getLastUpdated() { return last_updated; }
    public double getTempC() { return temp_c; }
    public double getFeelslikeC() { return feelslike_c; }
    public double getPrecipMm() { return precip_mm; }
    public double getPressureMb() { return pressure_mb; }
    public int getHumidity() { return humidity; }
    public int getCloud() { return cloud; }
    public double getWindKph() { return wind_kph; }
    public Condition getCondition() { return condition; }
}
