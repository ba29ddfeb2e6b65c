/*
 * Checks the data side of the map through static entry points: DataManager reading an index file
 * and package files, CityPackage validating packages and counting its flow, StorageManager
 * switching folders, and the data engine version. Each test writes small key=value text files into
 * a JUnit temporary folder and passes their paths, so no real map data is needed. Robolectric
 * supplies an Activity where a MapView is required.
 */
package com.evrovan.map.mobile.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evrovan.map.mobile.data.citypkg.CityPackage;
import com.evrovan.map.mobile.data.citypkg.CityPackageInfo;
import com.evrovan.map.mobile.data.engine.DataEngineVersionInfo;
import com.evrovan.map.mobile.data.engine.StorageManager;
import com.evrovan.map.mobile.engine.core.DataManager;
import com.evrovan.map.mobile.engine.core.MapView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDataTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text into the temporary folder and returns the path string that the static
     * readers take; Files.writeString needs Java 11 or later.
     */
    private String write(String name, String text) throws IOException {
        return Files.writeString(tmp.getRoot().toPath().resolve(name), text).toString();
    }

    /**
     * One package file in key=value lines; the package info test expects version and subversion to
     * read back as "3" and "b", which join to "3b".
     */
    private static final String BEIJING = "id=110000\nuniqueName=beijing\nname=Beijing\nversion=3\nsubversion=b\n";

    /** refresh reads the data index, and the map lists its packages until it is destroyed. */
    @Test
    public void refreshListsThePackagesOfTheIndex() throws IOException {
        MapView map = new MapView(Robolectric.buildActivity(Activity.class).setup().get());
        // The index gives comma-separated names per key, and the asserts expect the names back in
        // the order of the file.
        assertTrue(DataManager.refresh(write("index", "supported=beijing,shanghai\nunsupported=tianjin\n")));
        assertArrayEquals(new String[] {"beijing", "shanghai"}, map.getDataManager().getSupportedMapPackages());
        assertArrayEquals(new String[] {"tianjin"}, map.getDataManager().getUnSupportedMapPackages());
        // The two-argument refresh is expected to report false for a path that does not exist.
        assertFalse(DataManager.refresh(tmp.getRoot() + "/missing", ""));
        map.getMapConfig().changeStyle("night");
        // After destory, the map's DataManager is expected to list no supported packages, even
        // though refresh itself is static.
        map.destory();
        assertEquals(0, map.getDataManager().getSupportedMapPackages().length);
    }

    /** A package file fills a CityPackageInfo; a missing one is reported. */
    @Test
    public void mapPackageInfo() throws IOException {
        CityPackageInfo info = new CityPackageInfo();
        // getMapPackageInfo returns 0 on success and 1 for a missing file, as the last assert
        // expects.
        assertEquals(0, DataManager.getMapPackageInfo(write("bj", BEIJING), info));
        assertEquals("110000 beijing Beijing 3b", info.getId() + " " + info.getUniqueName() + " "
                + info.getName() + " " + info.getVersion() + info.getSubversion());
        assertEquals(1, DataManager.getMapPackageInfo(tmp.getRoot() + "/missing", info));
    }

    /** A city package is valid with a unique name; reading packages counts toward the offline flow. */
    @Test
    public void cityPackage() throws IOException {
        String pkg = write("bj", BEIJING);
        // The flow counter is static and may still hold counts from other tests, so it is reset
        // before the test checks that reading makes it positive.
        CityPackage.resetThriftFlow();
        assertTrue(CityPackage.isValid(pkg));
        // A file with a name but no uniqueName is expected to be invalid.
        assertFalse(CityPackage.isValid(write("bad", "name=nowhere\n")));
        CityPackageInfo info = new CityPackageInfo();
        assertTrue(CityPackage.getPackageInfo(info, pkg));
        assertEquals("Beijing", info.getName());
        assertTrue(CityPackage.getThriftFlow() > 0);
        CityPackage.resetThriftFlow();
        assertEquals(0, CityPackage.getThriftFlow(), 0);
    }

    /** The storage moves only to a folder that exists; the data engine tells its version. */
    @Test
    public void storageAndVersion() {
        // switchStorageDir is expected to accept an existing folder and refuse a missing one.
        assertTrue(StorageManager.switchStorageDir(tmp.getRoot().getPath()));
        assertFalse(StorageManager.switchStorageDir(tmp.getRoot() + "/missing"));
        assertFalse(DataEngineVersionInfo.getDataEngineVersionDesc().isEmpty());
    }
}
