package com.ralvafen.im.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.im.R;

import java.util.Locale;

import app.util.ToastUtils;

/**
 * Picks the place to send in a chat: the device's last known position and an address the user
 * writes. Returns "lat", "lng" (double), "scale" (int, the map zoom) and "address" (String).
 */
public class LocationActivity extends AbsActivity {

    /**
     * Every result carries the same zoom of 16.
     */
    private static final int SCALE = 16;

    private EditText addressEdit;
    private TextView positionView;
    private Location location;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.im_location_title));
        addressEdit = findViewById(R.id.address);
        positionView = findViewById(R.id.position);
        findViewById(R.id.btn_send_location).setOnClickListener(this);
        // Read once when the screen opens. The position is not updated while it stays open.
        location = lastKnownLocation();
        if (location == null) {
            positionView.setText(R.string.im_get_location_failed);
        } else {
            // Locale.US keeps a dot as the decimal separator on any device, e.g. "12.345678,
            // 98.765432".
            positionView.setText(String.format(Locale.US, "%.6f, %.6f", location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * The newest position any provider knows (the caller asked for the location permission).
     */
    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // No location service gives null, the same as no known position.
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked. The fix with the latest time wins, whichever
            // provider gave it.
            for (String provider : manager.getProviders(true)) {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                    best = candidate;
                }
            }
        } catch (SecurityException e) {
            // A missing permission is treated like having no fix.
            return null;
        }
        return best;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_send_location) {
            return;
        }
        String address = addressEdit.getText().toString().trim();
        // Both a position and a written address are required, and either one missing shows the
        // same message.
        if (location == null || TextUtils.isEmpty(address)) {
            ToastUtils.show(R.string.im_get_location_failed);
            return;
        }
        Intent data = new Intent();
        // lat and lng go out as doubles and scale as an int, and the receiver must read them with
        // those types.
        data.putExtra("lat", location.getLatitude());
        data.putExtra("lng", location.getLongitude());
        data.putExtra("scale", SCALE);
        data.putExtra("address", address);
        setResult(RESULT_OK, data);
        finish();
    }
}
