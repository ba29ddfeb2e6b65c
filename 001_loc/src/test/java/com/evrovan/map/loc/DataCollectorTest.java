/*
 * Robolectric tests of the collection path. Simulated GPS fixes become encrypted records in
 * DataCollector's type-300 buffer. A full buffer is written to a numbered file, and a wifi
 * connection uploads that file to a LocServer stub and deletes it. Other tests call
 * saveDataIntoMemory directly against files prepared by name and size, checking which file is
 * reused, created or deleted, and check that an upload with no server keeps its file. setUp points
 * Consts at a temporary folder and at the stub's URL.
 */
package com.evrovan.map.loc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evrovan.map.stub.LocServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private LocServer server;

    @Before
    public void setUp() throws Exception {
        // Code that checks for external storage finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = tmp.getRoot();
        // SdcardLogger writes log.txt into this folder's parent, so the folder lists only the
        // collector's files.
        Consts.fileDirPath = dir.getPath() + "/";
        server = LocServer.start(0);
        // The collector's uploads go to the stub instead of the configured server.
        Consts.collectUrl = server.url() + "pv.gif";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A GPS fix with wifi and cell data becomes three records of type 300, uploaded once wifi connects. */
    @Test
    public void fixesAreCollectedIntoAFileAndUploaded() throws Exception {
        // These are the permissions the scanner, the location listener and the cell reader read
        // under.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // A single access point, so the first wifi record's scan list has one entry.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2]", -50, 2412)));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4101, 20442);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCellLocation(cell);
        // The cell record's mcc comes from the first three digits of this operator code, which the
        // test later checks as "460".
        shadowOf(tm).setNetworkOperator("46000");

        // Only onCreate runs; the service is never bound here.
        ServiceController<SGLocService> service = Robolectric.buildService(SGLocService.class).create();
        // The collector is a private field of the service, read by reflection to watch its buffer.
        DataCollector collector = ReflectionHelpers.getField(service.get(), "collector");
        // The scan broadcast goes out first, so the scanner holds results before the first fix
        // arrives.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 8; i++) { // 8 fixes of 3 records fill the 24 that a file write takes
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9 + i * 0.001);
            fix.setLongitude(116.3);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // This is the buffer size expected after fix i: 3, 6 … 21. After the eighth fix it is
            // 24 % 24 = 0, because those 24 lines were flushed to a file.
            int lines = (i + 1) * 3 % 24;
            // The collect task runs on a pool thread, so the test polls up to 500 idles instead of
            // checking once.
            for (int t = 0; t < 500 && collector.data300.size() != lines; t++) {
                idle();
            }
            assertEquals(lines, collector.data300.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the listener asks for 5 s apart
        }
        File[] files = dir.listFiles();
        // Exactly one file: the 24 lines went out in a single write.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("300_\\d+\\.txt"));
        List<String> types = new ArrayList<String>();
        int chars = 0;
        for (String line : FileUtil.readLines(files[0])) {
            JSONObject record = new JSONObject(FileUtil.decrypt(line));
            chars += line.length();
            types.add(record.getString("type"));
            if (types.size() == 1) {
                // The first record is from fix 0, whose latitude is 39.9 + 0 × 0.001.
                assertEquals(39.9, record.getDouble("latitude"), 1e-9);
            } else if (types.size() == 2) {
                // The JSON key is spelled "bbsid" as the record writes it.
                assertEquals("00:11:22:33:44:55", record.getJSONArray("scanWifis").getJSONObject(0).getString("bbsid"));
            } else if (types.size() == 3) {
                assertEquals("460", record.getString("mcc"));
            }
        }
        assertEquals(24, types.size());
        // The last three records come from the eighth fix, in CollectTask's order of fix, wifi,
        // cell.
        assertEquals(Arrays.asList("gps", "wifi", "cell"), types.subList(21, 24));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network is what triggers the upload after the connectivity broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The upload deletes the file on success, so its disappearance marks completion.
        for (int t = 0; t < 500 && files[0].exists(); t++) {
            idle();
        }
        assertFalse(files[0].exists());
        List<Map<String, String>> uploads = server.uploads();
        assertEquals(1, uploads.size());
        assertEquals("1", uploads.get(0).get("pd"));
        assertTrue(uploads.get(0).get("info").length() > chars); // all records, in a form the key leaves lossy
        service.destroy();
    }

    /** buildFileName: reuse under 64 KB, else a new file; at 20 files the eldest lower type goes, or none is written. */
    @Test
    public void recordsGoToTheFileThatTheNamingRulesPick() throws Exception {
        // The collector is built on its own, with nulls for the parts the naming rules do not
        // touch.
        DataCollector collector = new DataCollector(new ServiceHolder(app), null, null, null, null);
        // An empty type-200 file is under 64 KB, so the save appends to it: one file holding 24
        // lines.
        File small = touch("200_1000.txt", 0);
        save(collector, 200);
        assertEquals(1, dir.list().length);
        assertEquals(24, FileUtil.readLines(small).size());
        // A file of 65536 bytes is at the limit, so a new type-100 file appears: 3 files, with the
        // full one untouched.
        File full = touch("100_1000.txt", 65536);
        save(collector, 100);
        assertEquals(3, dir.list().length);
        assertEquals(65536, full.length());

        for (File f : dir.listFiles()) {
            f.delete();
        }
        // There are 2 type-100 files, 1 type-200 file and 17 type-300 files, which makes 20.
        // Saving type 300 deletes 100_5, the lowest-numbered lower-type file, even though it is
        // empty, and writes a new 300 file because all 17 are full. The count stays 20.
        File eldest = touch("100_5.txt", 0);
        File other = touch("100_6.txt", 65536);
        touch("200_7.txt", 0);
        for (int i = 0; i < 17; i++) {
            touch("300_" + (10 + i) + ".txt", 65536);
        }
        save(collector, 300);
        assertFalse(eldest.exists());
        assertEquals(20, dir.list().length);
        File[] before = dir.listFiles();
        // Type 100 has no lower type and 100_6 is full, so nothing is deleted or written.
        save(collector, 100); // no lower type to delete
        assertEquals(new HashSet<File>(Arrays.asList(before)), new HashSet<File>(Arrays.asList(dir.listFiles())));
        assertEquals(65536, other.length());
    }

    /** An upload that reaches no server keeps its file for the next pass. */
    @Test
    public void failedUploadLeavesItsFile() throws Exception {
        File file = touch("300_1000.txt", 0);
        // One valid encrypted line, so the file is not skipped for being empty.
        FileUtil.writeLines(file, Arrays.asList(FileUtil.encrypt("{\"type\":\"gps\"}")));
        server.stop();
        new DataUploader(new ServiceHolder(app)).sendCollected();
        assertTrue(file.exists());
    }

    /**
     * Sets only the length, which gives a file of that size without writing content.
     */
    private File touch(String name, int size) throws Exception {
        File f = new File(dir, name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        raf.setLength(size);
        raf.close();
        return f;
    }

    /**
     * 24 lines, the count a file write takes in the first test.
     */
    private static void save(DataCollector collector, int type) {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            lines.add(FileUtil.encrypt("{\"n\":" + i + "}"));
        }
        collector.saveDataIntoMemory(type, lines);
    }

    /**
     * Runs pending main-looper work, then gives the pool threads time to progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
