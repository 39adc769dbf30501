/*
 * Scans photo1 and checks its five action buttons, the tap reports sent to Start.studio, the
 * history those taps write, the cache size and clearing on the settings page, and saving the video
 * under Pictures/JAML. scanPhoto1 is the shared entry path. Tests then tap views directly or
 * through Start.step and read opened intents from the lines Start.screen returns with the "opened:
 * " prefix. The two download tests differ in whether the media cache folder can still be written.
 */
package com.bradefen.liveportrait.views;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradefen.liveportrait.R;
import com.bradefen.liveportrait.Start;
import com.bradefen.liveportrait.control.history.HistoryEntry;
import com.bradefen.liveportrait.control.history.HistoryManager;
import com.bradefen.liveportrait.control.mediainfo.Button;
import com.bradefen.liveportrait.control.mediainfo.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Action buttons, history and the video download on photo1 of the studio stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ScannedPhotoTest {

    /**
     * photo1's title as it appears in history rows.
     */
    private static final String TITLE = "Anna & Ben, summer 2019";
    /**
     * The screen line expected both for button 1 and for the history row that repeats it.
     */
    private static final String URL = "opened: android.intent.action.VIEW https://portrait.example/anna-ben";

    private FragmentActivity scanPhoto1() throws Exception {
        FragmentActivity activity = Start.launch();
        Start.step(activity, "start_scan_btn");
        Start.step(activity, "see:photo1");
        Start.screen(activity);
        return activity;
    }

    @Test
    public void buttonTapsAreReportedRunAndListedInHistory() throws Exception {
        FragmentActivity activity = scanPhoto1();
        ViewGroup buttons = (ViewGroup) Start.find(activity, "action_buttons");
        // There are five buttons; the fifth is checked only for having a drawable.
        assertEquals(5, buttons.getChildCount());
        assertNotNull(((ImageView) buttons.getChildAt(4)).getDrawable());

        // The current size of the studio's tap list is taken as an offset, so only the taps made
        // in this test are compared.
        int taps = Start.studio.taps().size();
        List<String> opened = new ArrayList<>();
        // Indexes 0, 1 and 4 are buttons b1, b2 and b5, which open a link, a mail and a map
        // intent.
        for (int i : new int[] {0, 1, 4}) {
            Start.tap(buttons.getChildAt(i));
            Start.pass(activity, 200);
            opened.addAll(opened(activity));
        }
        // subList(taps, taps + 3) takes exactly the three new reports, in tap order.
        assertEquals(List.of("photo1/b1", "photo1/b2", "photo1/b5"), Start.studio.taps().subList(taps, taps + 3));
        assertEquals(List.of(URL,
                "opened: android.intent.action.SENDTO mailto:hello%40portrait.example",
                "opened: android.intent.action.VIEW geo:0,0?q=Harbour Street 5"), opened);

        // Read back as after a restart, newest first.
        HistoryManager.INSTANCE.init(activity);
        List<HistoryEntry> history = HistoryManager.INSTANCE.getHistory();
        // Newest first: b5, tapped last, is at index 0, and b1, tapped first, is at index 2.
        assertEquals("b5", history.get(0).button.id);
        assertEquals("b1", history.get(2).button.id);

        Start.step(activity, "button_menu");
        Start.step(activity, "button_history");
        RecyclerView rows = (RecyclerView) Start.find(activity, "recyclerView");
        assertEquals(3, rows.getChildCount());
        assertEquals(TITLE, ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The row's date is the entry date in the locale's SHORT date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(history.get(0).date),
                ((TextView) rows.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.icon)).getDrawable());

        // Row 2 is the oldest entry, for b1, and tapping it opens b1's link again.
        Start.tap(rows.getChildAt(2));
        Start.pass(activity, 100);
        assertEquals(List.of(URL), opened(activity));
    }

    @Test
    public void emptyHistoryThenClearingEmptiesCacheAndHistory() throws Exception {
        FragmentActivity activity = Start.launch();
        Start.step(activity, "start_scan_btn");
        Start.step(activity, "button_menu");
        Start.step(activity, "button_history");
        assertTrue(Start.screen(activity).contains("text: Your history is empty"));
        Start.step(activity, "back");

        // An empty MediaInfo and Button are enough to add the one entry that the clear must
        // remove.
        HistoryManager.INSTANCE.addHistoryEntry(activity, new MediaInfo(), new Button());
        File folder = new File(activity.getCacheDir(), "media");
        folder.mkdirs();
        try (RandomAccessFile media = new RandomAccessFile(new File(folder, "video.mp4"), "rw")) {
            // 3 * 1024 * 1024 / 2 = 1572864 bytes, which settings shows as "1.5 Mb", so the size
            // is divided by 1024 * 1024 and shown with one decimal.
            media.setLength(3 * 1024 * 1024 / 2);
        }
        Start.step(activity, "button_settings");
        assertTrue(Start.screen(activity).contains("text: 1.5 Mb"));

        Start.step(activity, "button_clear_history");
        // Confirming the dialog empties the cache, which now shows 0.0 Mb, and the history, which
        // is checked again after a reload.
        Start.step(activity, "button1");
        assertTrue(Start.screen(activity).contains("text: 0.0 Mb"));
        HistoryManager.INSTANCE.init(activity);
        assertTrue(HistoryManager.INSTANCE.getHistory().isEmpty());
    }

    @Test
    public void downloadSavesTheVideoUnderPicturesJaml() throws Exception {
        FragmentActivity activity = scanPhoto1();
        // The first tap only asks for storage, which the runner allows.
        Start.step(activity, "button_download");
        assertEquals(PackageManager.PERMISSION_GRANTED, activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(Start.screen(activity).contains("text: Video saved"));
        Start.step(activity, "button_download");
        assertTrue(Start.screen(activity).contains("text: Video saved"));
        // Only one dialog is still showing, so the wait dialog closed when the save finished.
        assertEquals(1, showingDialogs());

        // Reads the row the save added to MediaStore. Per the projection, DATA is column 0 and
        // MIME_TYPE is column 1.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            File saved = new File(row.getString(0));
            assertTrue(saved.getParent().endsWith("/" + Environment.DIRECTORY_PICTURES + "/JAML"));
            // The name must be VID_, eight digits, an underscore, six digits, any suffix and .mp4.
            assertTrue(saved.getName().matches("VID_\\d{8}_\\d{6}.*\\.mp4"));
            // 2243 bytes, the same size as the cached download of photo1's video.
            assertEquals(2243, saved.length());
            assertEquals("video/mp4", row.getString(1));
        }
    }

    @Test
    public void failedDownloadClosesTheWaitAndShowsTheError() throws Exception {
        FragmentActivity activity = scanPhoto1();
        // Storage is granted first, so the first download tap goes straight to saving.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media cache can no longer be written: a file stands where its folder was.
        File folder = new File(activity.getCacheDir(), "media");
        for (File file : folder.listFiles())
            file.delete();
        folder.delete();
        // createNewFile puts a plain file at the folder's path, so the cache cannot recreate the
        // directory there.
        folder.createNewFile();

        Start.step(activity, "button_download");
        assertTrue(Start.screen(activity).contains("text: Could not save the video"));
        // The error is shown and the wait dialog is gone, leaving one showing dialog.
        assertEquals(1, showingDialogs());
    }

    /**
     * ShadowDialog keeps every dialog that was shown, so only those still showing are counted.
     */
    private long showingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    /**
     * Keeps only the lines starting "opened: ", in screen order.
     */
    private List<String> opened(FragmentActivity activity) {
        return Start.screen(activity).stream().filter(line -> line.startsWith("opened: ")).collect(Collectors.toList());
    }
}
