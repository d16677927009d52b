/*
 * Shows live GPS data: the current fix position and, on each status event, every reported
 * satellite's PRN, SNR, elevation and azimuth with a count. Both listeners are registered in
 * onResume and removed in onStop, and they write straight into the TextViews set up in onCreate.
 */
package com.talletia.emode;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class GPSTest extends EmodeActivity {

	private LocationManager locationManager;

	private String title = "GPS Test";
	private TextView mtitle;
	private TextView mtext1;
	private TextView mtext2;
	private TextView mtext3;
	private TextView mtext4;
	private GPSlocationlistener mLocationlistener;
	private Svlistener mSvStatusListener;
	private GpsStatus gs;
	private GpsSatellite msatellite;
	private String svStatus = "";
	private Iterator<GpsSatellite> mSatellites;

	@Override
	protected void onCreate(Bundle icicle) {
		Log.d("EMode_GPSTest", "onCreate");
		super.onCreate(icicle);
		setContentView(R.layout.em_gps);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationlistener = new GPSlocationlistener();
		mSvStatusListener = new Svlistener();

		mtitle = findViewById(R.id.m0_title);
		mtitle.setText(title);
		mtext1 = findViewById(R.id.m0_t1);
		mtext2 = findViewById(R.id.m0_t2);
		mtext3 = findViewById(R.id.m0_t3);
		mtext4 = findViewById(R.id.m0_t4);
		mtext1.setText("SvStatus(PRN;SNR;Elevation;Azimuth):");
		mtext2.setText("");
		mtext3.setText("Satellites Count:0");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Zero minimum time and distance ask for every fix the GPS provider produces.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 0, mLocationlistener);
		locationManager.addGpsStatusListener(mSvStatusListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		locationManager.removeUpdates(mLocationlistener);
		locationManager.removeGpsStatusListener(mSvStatusListener);
	}

	class GPSlocationlistener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Shown as "Latitude/Longitude:lat,lon" in mtext4, replacing the previous fix.
			StringBuilder str = new StringBuilder();
			str.append("Latitude/Longitude:");
			str.append(location.getLatitude()).append(',')
					.append(location.getLongitude());
			mtext4.setText(str.toString());
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	class Svlistener implements GpsStatus.Listener {
		@Override
		public void onGpsStatusChanged(int event) {

			// Every event type is handled the same way by re-reading the whole status; passing
			// null makes LocationManager return a new GpsStatus object.
			gs = locationManager.getGpsStatus(null);
			mSatellites = gs.getSatellites().iterator();
			int count = 0;
			// Cleared per event so the text shows only the current satellites, not an
			// accumulation.
			svStatus = "";
			final int maxSatellites = 256;

			// At most 256 satellites are listed, and the iterator's NoSuchElementException marks
			// the end. One satellite with PRN 5, SNR 30.0, elevation 45.0 and azimuth 120.0 adds
			// "(5;30.0;45.0;120.0) ".
			for (int i = 0; i < maxSatellites; i++) {
				try {
					msatellite = mSatellites.next();
					count++;
					svStatus += "(" + msatellite.getPrn() + ";"
							+ msatellite.getSnr() + ";"
							+ msatellite.getElevation() + ";"
							+ msatellite.getAzimuth() + ") ";
				} catch (NoSuchElementException e) {
					break;
				}
			}
			mtext2.setText(svStatus);
			// count equals the number of tuples appended, 0 when no satellites are reported.
			mtext3.setText("Satellites Count:" + count);
		}
	}
}
