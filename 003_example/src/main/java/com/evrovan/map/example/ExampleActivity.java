/*
 * Builds a vertical layout with a status TextView above a MapView, then starts a location request
 * from onCreate. The location listener centres and zooms the map, adds a red marker and writes the
 * place and projected coordinates into the text; the error listener writes the code and message
 * there instead. text and map are package-private, and the launcher reads both. onDestroy releases
 * the location client before the map.
 */
package com.evrovan.map.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.loc.SGLocation;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.OverPoint;
import com.evrovan.map.mobile.engine.core.Pixel;

/**
 * An example caller of both libraries: asks SGLocClient for one location and shows it on a MapView
 * (centre, zoom and a marker) and in a TextView.
 */
public class ExampleActivity extends Activity {
    static final String KEY = "example-key";

    TextView text;
    MapView map;
    private SGLocClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setText("Locating...");
        map = new MapView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        // Height 0 with weight 1 gives the map all the space below the text.
        layout.addView(map, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        client = new SGLocClient(this);
        client.setKey(KEY);
        client.setExtra(SGLocClient.Extra_Region);
        client.addLocListener(this::show);
        client.addErrorListener((code, message) -> text.setText("No location: " + code + " " + message));
        // The request is sent from onCreate, so anything the client depends on must be ready
        // before the Activity is created.
        client.requestLocation();
    }

    // With the client's default coordinate type the location is in the map's own projection (metres)
    private void show(SGLocation loc) {
        // The longitude goes into x and the latitude into y, used as given with no projection step
        // here.
        Coordinate at = new Coordinate(loc.getLongitude(), loc.getLatitude());
        map.setCenter(at.x, at.y);
        map.setZoom(16);
        Bitmap dot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.RED);
        // Pixel(8,8) is the middle of the 16x16 dot.
        map.getOverlayLayer().addOverlay(1, new OverPoint(at, new Pixel(8, 8), dot));
        // %.1f prints the map coordinates to a tenth, and %.0f rounds the accuracy to whole
        // metres.
        text.setText(String.format("%s %s, %s (x %.1f, y %.1f, within %.0f m)", loc.getCity(), loc.getCounty(),
                loc.getAddress(), at.x, at.y, loc.getAccuracy()));
    }

    @Override
    protected void onDestroy() {
        client.destroy();
        // The map is released through its method named destory.
        map.destory();
        super.onDestroy();
    }
}
