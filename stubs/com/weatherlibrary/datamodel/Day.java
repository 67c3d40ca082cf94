// Stand-in for apixu's data model (not served): what UI.Weather reads, named as apixu's JSON.
package com.weatherlibrary.datamodel;

public class Day {
    private double maxtemp_c;
    private double mintemp_c;
    private double avgtemp_c;
    private double maxwind_kph;
    private Condition condition;

    public double getMaxtempC() { return maxtemp_c; }
    public double getMintempC() { return mintemp_c; }
    public double getAvgtempC() { return avgtemp_c; }
    public double getMaxwindKph() { return maxwind_kph; }
    public Condition getCondition() { return condition; }
}
