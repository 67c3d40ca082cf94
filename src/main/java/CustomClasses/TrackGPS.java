/*
 * Looks up a last-known location once, at construction, trying GPS first and network second, and
 * hands out its latitude and longitude. canGetLocation reports whether a fix was found; when none
 * was, showSettingsAlert offers a dialog that opens the system location settings. The fix is never
 * refreshed, so picking up a later one needs a new instance.
 */
package CustomClasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class TrackGPS {
    private final Context mContext;
    private Location location;

    public TrackGPS(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // The null check makes network a fallback, read only when GPS is disabled or had
                // no last fix.
                if (location == null && locationManager.isProviderEnabled(provider))
                    location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // Missing location permission throws here; that provider is skipped, and location
                // stays null if both fail.
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // With no fix this returns 0, the same as a real fix at 0,0, so check canGetLocation
        // first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS Settings")
                .setMessage("Location is off. Open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
