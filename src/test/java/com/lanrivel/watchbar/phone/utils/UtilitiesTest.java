/*
 * Exercises utility classes under Robolectric: media store queries and app lists in
 * ResourceManager, USB drive scanning, bitmap and canvas rotation, weather XML parsing, region XML
 * lookup by position, the permission check with its request activity, and the ORMLite table for
 * start ads. Media store rows come from the Media provider, filled through rows before each query;
 * the files those rows point at are made under a temporary folder by file, either as a copy of the
 * built apk or as two bytes. Static state in ResourceManager, XmlParseUtil, Media and
 * TurningCamera outlives a single test, so the tests that rely on it reset it first.
 */
package com.lanrivel.watchbar.phone.utils;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.*;
import com.j256.ormlite.table.TableUtils;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.bean.*;
import com.lanrivel.watchbar.phone.common.permission.*;
import com.lanrivel.watchbar.phone.common.startAd.bean.StartAd;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Root for the files the tests create; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stands in for the media store: each query answers the rows put under its uri path. */
    public static class Media extends ContentProvider {
        /**
         * Cursors keyed by uri path; static because Robolectric, not the test, creates the
         * provider instance.
         */
        static final Map<String, MatrixCursor> rows = new HashMap<>();
        static String sort;
        public boolean onCreate() { return true; }
        /**
         * Records the sort order passed in and removes the cursor, so each put answers one query
         * and a repeat query of the same path gets null until rows is called again.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String sortOrder) { sort = sortOrder; return rows.remove(uri.getPath()); }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void rows(String path, String[] columns, Object... values) {
        MatrixCursor c = new MatrixCursor(columns);
        // Values are row-major: each run of columns.length values is one row, so 3 columns and 6
        // values make 2 rows.
        for (int i = 0; i < values.length; i += columns.length) c.addRow(Arrays.copyOfRange(values, i, i + columns.length));
        Media.rows.put(path, c);
    }

    private ResourceManager resources() {
        ReflectionHelpers.setStaticField(ResourceManager.class, "mContext", app); // kept from the first test otherwise
        // Dropping the singleton makes getInstance build a new manager with the context just set.
        ReflectionHelpers.setStaticField(ResourceManager.class, "mManager", null);
        return ResourceManager.getInstance();
    }

    /** A copy of the app's own apk (made by the build), or two bytes. */
    private String file(String name, boolean apk) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // mkdirs lets names carry subfolders such as usb/d/e/app.APK.
        f.getParentFile().mkdirs();
        if (apk) Files.copy(new File("target/res.apk").toPath(), f.toPath()); else Files.write(f.toPath(), new byte[]{1, 2});
        return f.getPath();
    }

    @Test
    public void mediaStoreGivesPicturesVideosAndApks() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        ResourceManager rm = resources();
        String jpg = file("a.jpg", false), mp4 = file("v.mp4", false), apk = file("b.APK", true);
        String[] cols = {"_id", "_data", "_size"};
        // Two rows: one points at an existing file, the other at a path that does not exist.
        rows("/external/images/media", cols, 1, jpg, 10, 2, "/gone.jpg", 5);
        List<Picture> page = rm.getImagesFromMedia(2);
        // Only the existing file comes back, its path as name and its size 10 as a long.
        assertEquals(1, page.size());
        assertEquals(Arrays.asList(jpg, 10L), Arrays.asList(page.get(0).getName(), page.get(0).getSize()));
        // Page 2 asks for 40 rows from offset 80, that is page × 40.
        assertEquals("datetaken DESC limit 40 offset 80", Media.sort);
        // The previous query took the cursor, so the rows are put again; getPicturesFromMedia
        // keeps the missing file too, as a file uri at index 1.
        rows("/external/images/media", cols, 1, jpg, 10, 2, "/gone.jpg", 5);
        assertEquals("file:///gone.jpg", rm.getPicturesFromMedia().get(1).getPath());

        // Three video rows: an existing mp4, an existing jpg and a missing file; only the mp4
        // comes back.
        rows("/external/video/media", new String[]{"_id", "_data", "_display_name", "resolution", "_size", "duration", "date_modified"},
                7, mp4, "v", "640x480", 2, 3000, 9, 8, jpg, "a", "", 1, 1, 1, 9, "/gone.mp4", "g", "", 1, 1, 1);
        List<Video> videos = rm.getVideosFromMedia();
        assertEquals(1, videos.size());
        Video v = videos.get(0);
        assertEquals(Arrays.asList(7, mp4, "640x480", 3000L), Arrays.asList(v.getId(), v.getPath(), v.getResolution(), v.getDuration()));
        assertEquals("title", Media.sort);

        // Of an existing apk, a missing apk and a jpg, only the first yields a package.
        rows("/external/file", cols, 1, apk, 9, 2, "/gone.apk", 9, 3, jpg, 2);
        List<SimplePackgeInfo> apks = rm.getApks(app);
        assertEquals(1, apks.size());
        SimplePackgeInfo a = apks.get(0);
        // Upper-case APK is accepted, and package name and version code are read from the archive
        // itself.
        assertEquals(Arrays.asList(apk, "com.lanrivel.watchbar.phone", 1), Arrays.asList(a.getPath(), a.getPackageName(), a.getVersionCode()));
    }

    @Test
    public void appsAndUsbDriveApks() throws Exception {
        ResourceManager rm = resources();
        // A package flagged FLAG_SYSTEM, installed beside the app under test.
        PackageInfo sys = new PackageInfo();
        sys.packageName = "com.android.sys";
        sys.applicationInfo = new ApplicationInfo();
        sys.applicationInfo.packageName = sys.packageName;
        sys.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(sys);
        // The flag splits the lists: this package is the only system app, the app under test the
        // only custom one, and getAllApps joins both.
        assertEquals(Arrays.asList(1, "com.android.sys"), Arrays.asList(ResourceManager.getSystemApps().size(), ResourceManager.getSystemApps().get(0).packageName));
        assertEquals(Arrays.asList(1, app.getPackageName()), Arrays.asList(ResourceManager.getCustomApps().size(), ResourceManager.getCustomApps().get(0).packageName));
        assertEquals(2, rm.getAllApps().size());

        StorageManager sm = app.getSystemService(StorageManager.class);
        // Two mounted volumes, named internal and usb after their folders.
        shadowOf(sm).resetStorageVolumeList();
        for (File root : new File[]{tmp.newFolder("internal"), tmp.newFolder("usb")}) {
            shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(root.getName(), root, "", Process.myUserHandle(), "mounted").build());
        }
        assertNull(ResourceManager.getUSBPath(app)); // an empty drive counts as none
        // An apk two folders deep, a two-byte file named .apk, and a text file.
        String apk = file("usb/d/e/app.APK", true), bad = file("usb/bad.apk", false);
        file("usb/d/notes.txt", false);
        String usb = ResourceManager.getUSBPath(app);
        // Once it holds files, the usb folder is reported as the drive.
        assertEquals(new File(tmp.getRoot(), "usb").getPath(), usb);
        // Files are found in subfolders and by extension regardless of case; notes.txt is left
        // out, and order is not checked.
        assertEquals(new HashSet<>(Arrays.asList(apk, bad)), new HashSet<>(ResourceManager.getAllAppFilesOfUSB(new File(usb))));
        // One entry per apk file found, null where the archive cannot be read.
        List<SimplePackgeInfo> infos = rm.getUSBPackageInfo(app);
        assertEquals(2, infos.size());
        assertTrue(infos.remove(null)); // the broken archive
        assertEquals("com.lanrivel.watchbar.phone", infos.get(0).getPackageName());
    }

    /** Robolectric leaves android.graphics.Camera empty; this one keeps the angles and turns about z. */
    @Implements(Camera.class)
    public static class TurningCamera {
        /**
         * Every rotate call in order; tests clear it before use.
         */
        static final List<Float> angles = new ArrayList<>();
        private float z;
        @Implementation public void rotateX(float d) { angles.add(d); }
        @Implementation public void rotateY(float d) { angles.add(d); }
        @Implementation public void rotateZ(float d) { angles.add(d); z = d; }
        /**
         * Only the z angle reaches the matrix, so the bitmap turns in its plane and its new size
         * can be checked.
         */
        @Implementation public void getMatrix(Matrix m) { m.setRotate(z); }
    }

    @Test
    @Config(shadows = TurningCamera.class)
    public void rotationNudgesRightAnglesByOneDegree() {
        TurningCamera.angles.clear();
        Bitmap b = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // The x, y, z angles 0, 45, 90 reach the camera as 0, 45, 91: the right angle moves one
        // degree, 0 and 45 stay.
        Bitmap turned = RotateUtil.getRotateBitmap(b, 0, 45, 90);
        assertEquals(Arrays.asList(0f, 45f, 91f), TurningCamera.angles);
        // Turning 100 × 40 by 91° gives width ≈ 100·|cos 91°| + 40·sin 91° ≈ 1.7 + 40 and height ≈
        // 100·sin 91° + 40·|cos 91°| ≈ 100 + 0.7, hence the tolerance of 2.
        assertEquals(42, turned.getWidth(), 2); // a 100 x 40 bitmap stands up
        assertEquals(100, turned.getHeight(), 2);
        assertNull(RotateUtil.getRotateBitmap(null, 0, 0, 90));

        TurningCamera.angles.clear();
        Canvas canvas = new Canvas(b);
        // rotateView returns the canvas it was given; 180 and 270 move to 181 and 271, while 0
        // again stays.
        assertSame(canvas, RotateUtil.rotateView(canvas, 180, 0, 270));
        assertEquals(Arrays.asList(181f, 0f, 271f), TurningCamera.angles);
        assertNull(RotateUtil.rotateView(null, 0, 0, 90));
    }

    @Test
    public void weatherXmlGivesCityTimeTemperatureAndQuality() {
        // City, update time and temperature are children of the root; quality sits inside
        // environment.
        String xml = "<resp><city>杭州</city><updatetime>10:20</updatetime><wendu>25</wendu><environment><quality>良</quality></environment></resp>";
        WeatherInfo w = WeatherUtil.handleWeatherResponse(new ByteArrayInputStream(xml.getBytes()));
        assertEquals(Arrays.asList("杭州", "10:20", "25", "良"), Arrays.asList(w.getCity(), w.getUpdateTime(), w.getTemperature(), w.getQuality()));
        // A document cut off inside wendu still gives the fields read before the cut, with
        // temperature null.
        w = WeatherUtil.handleWeatherResponse(new ByteArrayInputStream("<resp><city>北京</city><wendu>".getBytes()));
        assertEquals("北京", w.getCity());
        assertNull(w.getTemperature());
    }

    /**
     * Keeps the list each callback last delivered; a null field means that callback has not come
     * yet.
     */
    static class Regions implements XmlParseUtil.QueryCallBack {
        List<Region> provinces, cities, counties, streets;
        public void provincesData(List<Region> r) { provinces = r; }
        public void cityData(List<Region> r) { cities = r; }
        public void countyData(List<Region> r) { counties = r; }
        public void streetData(List<Region> r) { streets = r; }
    }

    @Test
    public void regionsComeByPositionEvenBeforeTheProvincesParseEachWithItsOwnCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Regions r = new Regions();
        // Clearing the cached province nodes forces a fresh parse, so the city lookup starts
        // before any province data exists.
        ReflectionHelpers.setStaticField(XmlParseUtil.class, "nodes_provice", null);
        XmlParseUtil.getCityOfProvices(activity, 2, r); // before the provinces' parse has run
        // Lookups deliver on another thread, so the test polls for each result.
        TestSupport.until(() -> r.cities != null);
        // The provinces arrive before getAllProvices returns, as the assertions right after show.
        XmlParseUtil.getAllProvices(activity, r);
        assertEquals(34, r.provinces.size());
        // Lookups go by position: province 2, its city 11, that city's county 0 and its street 0.
        assertEquals("江苏省", r.provinces.get(2).getName());
        assertEquals(13, r.cities.size());
        assertEquals("泰州市", r.cities.get(11).getName());
        XmlParseUtil.getCountyOfCity(activity, 2, 11, r);
        TestSupport.until(() -> r.counties != null);
        assertEquals("海陵区", r.counties.get(0).getName());
        XmlParseUtil.getStreetOfCounty(activity, 2, 11, 0, r);
        TestSupport.until(() -> r.streets != null);
        assertEquals("321202001", r.streets.get(0).getId());

        // Cleared so the waits below see the new lists rather than those for province 2.
        r.cities = r.counties = null;
        XmlParseUtil.getCityOfProvices(activity, 21, r);
        TestSupport.until(() -> r.cities != null);
        assertEquals(3, r.cities.size());
        // Province 21 with city 1 and province 2 with city 11 both read 211 as bare digits; the
        // county check shows each pair keeps its own list.
        XmlParseUtil.getCountyOfCity(activity, 21, 1, r);
        TestSupport.until(() -> r.counties != null);
        assertEquals("独山子区", r.counties.get(0).getName()); // "2_11" and "21_1" are apart
    }

    @Test
    public void permissionsAreCheckedAndAskedForThroughPermissionsActivity() {
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // With both granted the check passes and nothing is started.
        assertTrue(PermissionsCheckerUtil.chechPermission(caller, wanted));
        assertNull(shadowOf(caller).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        // One denied permission fails the check and starts PermissionsActivity for a result.
        assertFalse(PermissionsCheckerUtil.chechPermission(caller, wanted));
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());

        // Any denial gives PERMISSIONS_DENIED, all granted gives PERMISSIONS_GRANTED, and an empty
        // result array also counts as denied.
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, answer(asked, wanted, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, answer(asked, wanted, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, answer(asked, wanted)); // an interrupted request
    }

    private static int answer(Intent asked, String[] wanted, int... results) {
        // Built from the intent the check started, so it reads the permissions that intent
        // carries.
        PermissionsActivity a = Robolectric.buildActivity(PermissionsActivity.class, asked).setup().get();
        assertArrayEquals(wanted, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Request code 0 is passed; the activity must finish and leave the result code returned
        // below.
        a.onRequestPermissionsResult(0, wanted, results);
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultCode();
    }

    @Test
    public void startAdRowsAreStoredInTbAd() throws Exception {
        // A null path gives an in-memory database that disappears on close.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        AndroidConnectionSource source = new AndroidConnectionSource(db);
        // The table is created from StartAd's annotations.
        TableUtils.createTable(source, StartAd.class);
        Dao<StartAd, Integer> dao = DaoManager.createDao(source, StartAd.class);
        // Id 0 is passed in; create works through the dao set next and assigns a generated id,
        // which must be positive.
        StartAd ad = new StartAd(0, "ad.png", "2030-01-01", "2", "开屏", "3", "http://h5/1", "1");
        ad.setDao(dao);
        ad.create();
        assertTrue(ad.getId() > 0);
        StartAd back = dao.queryForId(ad.getId());
        assertEquals(Arrays.asList("ad.png", "2030-01-01", "2", "开屏", "3", "http://h5/1", "1"),
                Arrays.asList(back.getAndroidImg(), back.getEnd(), back.getRank(), back.getTitle(), back.getTypeId(), back.getJumpUrl(), back.getFlag()));
        // The table must be named tb_ad, as looked up in sqlite_master.
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT count(*) FROM sqlite_master WHERE name = 'tb_ad'", null));
        source.close();
    }
}
