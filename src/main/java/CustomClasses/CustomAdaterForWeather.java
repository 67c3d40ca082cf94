/*
 * Feeds a forecast list with one row per day from six parallel string lists held as columns;
 * getView puts each column's value at the row's position into the matching TextView of a
 * row_weather layout.
 */
package CustomClasses;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvotec.android.R;

import java.util.Arrays;
import java.util.List;

public class CustomAdaterForWeather extends ArrayAdapter<String> {
    /**
     * The order matches the columns built in the constructor: the view at IDS[i] shows
     * columns.get(i).
     */
    private static final int[] IDS = {R.id.dateTextView, R.id.statusTextView, R.id.minTextView,
            R.id.maxTextView, R.id.humidityTextView, R.id.windTextView};
    private final List<List<String>> columns;

    public CustomAdaterForWeather(Activity context, List<String> date, List<String> status, List<String> min,
                                  List<String> max, List<String> humidity, List<String> wind) {
        // Only date goes to ArrayAdapter, so the row count is date's size, and every other list
        // must be at least as long.
        super(context, R.layout.row_weather, date);
        columns = Arrays.asList(date, status, min, max, humidity, wind);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_weather, parent, false);
        for (int i = 0; i < IDS.length; i++)
            ((TextView) view.findViewById(IDS[i])).setText(columns.get(i).get(position));
        return view;
    }
}
