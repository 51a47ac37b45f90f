/*
 * Drives the report screen under Robolectric against the test backend, checking validation, the
 * chain of file uploads followed by the report itself, and the retry after a refused upload. Tile
 * 0 adds pictures, tile 1 adds a video and tile 2 records sound. Helpers fake a recording by
 * sizing the recorder's output file and fake a video chosen from a document provider. The server's
 * "uploads" and "reports" arrays show what was sent and in what order.
 */
package com.alvatix.HeFeiGongAn.reprot;

import static com.alvatix.TestSupport.clickText;
import static com.alvatix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;

import com.alvatix.HeFeiGongAn.MainActivity;
import com.alvatix.HeFeiGongAn.R;
import com.alvatix.TestSupport;
import com.alvatix.backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The login puts the user's name and phone into preferences, and the form fills its name
        // field from them.
        TestSupport.login(app);
    }

    static View tile(ReportActivity r, int i) {
        return ((ViewGroup) r.findViewById(R.id.ll_item)).getChildAt(i);
    }

    /** 点"录音"，录下 bytes 个字节后点一下结束 */
    static void record(ReportActivity r, int bytes) throws Exception {
        // Tile 2 starts the recorder. The file is then resized to bytes, so the upload's size is
        // exactly that count. Tapping the popup's content stops the recording.
        tile(r, 2).performClick();
        assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
        try (RandomAccessFile f = new RandomAccessFile(r.mAudioFile, "rw")) {
            f.setLength(bytes);
        }
        r.popRecorder.getContentView().performClick();
        assertEquals("结束录音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReportShowsItsMessage() {
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        clickText(r, "提交");
        // The message comes straight from the click, and nothing is sent: both arrays stay empty
        // even after the looper is idled.
        assertEquals("举报内容、图片、视频、录音为至少一个必填", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.db().getAsJsonArray("uploads").size());
        assertEquals(0, server.db().getAsJsonArray("reports").size());
    }

    @Test
    public void aFullReportUploadsEachFileThenSendsItsIdsAndPosition() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This last known GPS fix becomes the report's position, "31.82|117.23|0|100".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.82);
        fix.setLongitude(117.23);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestSupport.picture("clue.jpg", System.currentTimeMillis());

        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals("张三", ((EditText) r.findViewById(R.id.ed_name)).getText().toString());
        ((EditText) r.findViewById(R.id.ed_content)).setText("路口有人撬车锁");
        tile(r, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The section tagged 10 holds the picture table. Its first row has one cell after the
        // single stored picture was picked.
        View images = r.findViewById(R.id.ll_info).findViewWithTag(10);
        assertEquals(1, ((ViewGroup) ((TableLayout) images.findViewById(R.id.tablelayout)).getChildAt(0)).getChildCount());
        record(r, 2000);

        clickText(r, "提交");
        JsonArray reports = server.db().getAsJsonArray("reports");
        // The report is stored only after each file upload finishes, so it counts as the end of
        // the chain.
        waitFor("the report", () -> reports.size() == 1);
        JsonArray uploads = server.db().getAsJsonArray("uploads");
        assertEquals(2, uploads.size());
        JsonObject image = uploads.get(0).getAsJsonObject(), sound = uploads.get(1).getAsJsonObject();
        // The picture is uploaded first, then the recording with action "video" and its 2000
        // bytes. The report refers to each by its upload id, and the video list stays empty.
        assertEquals("image filename.jpg", image.get("action").getAsString() + " " + image.get("name").getAsString());
        assertEquals("video filename.amr 2000", sound.get("action").getAsString() + " "
                + sound.get("name").getAsString() + " " + sound.get("size").getAsString());
        JsonObject report = reports.get(0).getAsJsonObject();
        assertEquals("路口有人撬车锁", report.get("content").getAsString());
        assertEquals(TestSupport.PHONE, report.get("phone").getAsString());
        assertEquals(image.get("id").getAsString(), report.get("imageIds").getAsString());
        assertEquals(sound.get("id").getAsString(), report.get("soundId").getAsString());
        assertEquals("", report.get("videoIds").getAsString());
        assertEquals("31.82|117.23|0|100", report.get("position").getAsString());
        assertEquals("1", report.get("type").getAsString());
        assertEquals("", report.get("caseId").getAsString());

        waitFor("the return home", () -> "信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the screen returns home, with CLEAR_TOP set on the intent.
        Intent home = shadowOf(r).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aRefusedUploadStopsTheChainWithItsMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // A 6 * 1024 * 1024 = 6291456 byte recording is refused, so neither a file nor the report
        // is stored.
        record(r, 6 * 1024 * 1024);
        clickText(r, "提交");
        waitFor("the refusal", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.db().getAsJsonArray("uploads").size());
        assertEquals(0, server.db().getAsJsonArray("reports").size());
    }

    @Test
    public void aRetryAfterAFailureUploadsThePhotosNowPicked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first attempt uploads a.jpg, and then the big recording is refused.
        TestSupport.picture("a.jpg", 1_000_000);
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        tile(r, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        record(r, 6 * 1024 * 1024);
        clickText(r, "提交");
        waitFor("the refusal", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.picture("b.jpg", 2_000_000);
        tile(r, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first delete button in the picture section removes a.jpg, leaving b.jpg. The retry
        // uploads b.jpg and the 2000-byte recording, making three uploads with a.jpg's first one.
        // imageIds then names only b.jpg's upload, uploads[1].
        r.findViewById(R.id.ll_info).findViewWithTag(10).findViewById(R.id.image_del).performClick();
        record(r, 2000);
        clickText(r, "提交");
        JsonArray reports = server.db().getAsJsonArray("reports");
        waitFor("the report", () -> reports.size() == 1);
        JsonArray uploads = server.db().getAsJsonArray("uploads");
        assertEquals(3, uploads.size());
        assertEquals(uploads.get(1).getAsJsonObject().get("id").getAsString(),
                reports.get(0).getAsJsonObject().get("imageIds").getAsString());
    }

    /** 文档、网盘提供者：没有 _data 列 */
    public static class Docs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name"});
            c.addRow(new Object[]{"clip.mp4"});
            return c;
        }
        public String getType(Uri u) { return "video/mp4"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** 点"视频"、"从本地文件中选择"，从文档提供者选一段 bytes 字节的视频 */
    public static void pickDocVideo(Activity r, View videoTile, int bytes) {
        Uri uri = Uri.parse("content://docs.test/video/1");
        // The provider answers queries for the docs.test authority, and the registered stream
        // supplies bytes zero bytes for the uri.
        Robolectric.setupContentProvider(Docs.class, "docs.test");
        shadowOf(r.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[bytes]));
        videoTile.performClick();
        clickText(TestSupport.latestWindow(r), "从本地文件中选择");
        // The chooser's started intent is answered with RESULT_OK and the uri, as a file picker
        // would.
        ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
        shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aVideoFromADocumentProviderIsUploaded() {
        ReportActivity r = Robolectric.buildActivity(ReportActivity.class).setup().get();
        pickDocVideo(r, tile(r, 1), 3000);
        clickText(r, "提交");
        JsonArray reports = server.db().getAsJsonArray("reports");
        waitFor("the report", () -> reports.size() == 1);
        JsonObject video = server.db().getAsJsonArray("uploads").get(0).getAsJsonObject();
        // The video is sent as filename.mp4 with its 3000 bytes, and its id becomes the report's
        // videoIds.
        assertEquals("video filename.mp4 3000", video.get("action").getAsString() + " "
                + video.get("name").getAsString() + " " + video.get("size").getAsString());
        assertEquals(video.get("id").getAsString(), reports.get(0).getAsJsonObject().get("videoIds").getAsString());
    }
}
