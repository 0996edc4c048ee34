/*
 * Launches the tuning fork activity through the package's launcher intent under Robolectric, then
 * checks its layout, options menu, and how the toggle, sliders and note buttons drive the shared
 * CsoundObj. Each test gets fresh launch, activity and table fields from the setup method. Because
 * CsoundObj performs on its own thread, tests observe it through its log lines under the
 * "CsoundObj" tag, "start <path>", each score line followed by the channel map, then "stop
 * <path>", polled by awaitLog.
 */
package com.velvinia.tuningfork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TuningForkActivityTest {

	private Intent launch;
	private TuningForkActivity activity;
	private TableLayout table;

	@Before
	public void startFromLauncher() {
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velvinia.tuningfork");
		activity = Robolectric.buildActivity(TuningForkActivity.class, launch).setup().get();
		table = activity.findViewById(R.id.tableLayout1);
	}

	// The note rows follow the eight views of the layout.
	private Button note(int row, int column) {
		// For example note(5, 3) is table child 13, its fourth button.
		return (Button) ((TableRow) table.getChildAt(8 + row)).getChildAt(column);
	}

	// The performance's log line that starts with the prefix, waiting up to two seconds for it.
	private String awaitLog(String prefix) throws InterruptedException {
		// The sleep sits in the update clause, so it runs only after a scan finds no match; each
		// scan rereads the whole tag log from the start.
		for (int tries = 0; tries < 200; tries++, Thread.sleep(10)) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CsoundObj")) {
				if (item.msg.startsWith(prefix)) return item.msg;
			}
		}
		// Null after the timeout is what the stop test treats as no note played.
		return null;
	}

	private String playFirstNote() throws InterruptedException {
		note(0, 0).performClick();
		return awaitLog("i 1");
	}

	@Test
	public void startShowsToggleSlidersAndSixRowsOfFourNotes() {
		assertEquals(TuningForkActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(activity.getActionBar().isShowing());
		assertEquals("Tuning Fork", activity.getTitle().toString());
		assertFalse(activity.startStopButton.isChecked());
		assertTrue(table.getParent() instanceof ScrollView);
		// Eight layout views plus six note rows.
		assertEquals(8 + 6, table.getChildCount());
		assertEquals("1 - 880.0", note(0, 0).getText());
		assertEquals("24 - 337.5", note(5, 3).getText());
		assertTrue(note(5, 3).getRight() <= table.getWidth());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(R.id.menu_settings, menu.getItem(0).getItemId());
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void toggleOnPerformsTheScoreFromATempFile() throws Exception {
		activity.startStopButton.performClick();
		// Drops the "start " prefix, leaving the .csd path the performance was given.
		File csd = new File(awaitLog("start ").substring(6));
		assertEquals(activity.getCacheDir(), csd.getParentFile());
		assertTrue(Files.readString(csd.toPath()).contains("chnget \"amp\""));
	}

	@Test
	public void noteWhileOnPlaysItsFrequencyForOneSecond() throws Exception {
		// German formats decimals with a comma, so the expected "1.000000" checks that the score
		// line uses a dot regardless of default locale.
		Locale.setDefault(Locale.GERMANY);
		activity.startStopButton.performClick();
		assertTrue(playFirstNote().startsWith("i 1 0 1.000000 880.000000"));
	}

	@Test
	public void durationSliderSetsTheNextNoteLength() throws Exception {
		activity.durSlider.setProgress(100);
		activity.startStopButton.performClick();
		assertTrue(playFirstNote().startsWith("i 1 0 1.500000 "));
	}

	@Test
	public void amplitudeSliderDrivesTheAmpChannel() throws Exception {
		activity.startStopButton.performClick();
		activity.ampSlider.setProgress(25);
		// Each period refreshes slider channels before logging queued lines, so the logged map
		// carries the amp value set just before the click.
		assertTrue(playFirstNote().endsWith("{amp=0.25}"));
	}

	@Test
	public void toggleOffStopsThePerformanceAndSendsNoNotes() throws Exception {
		activity.startStopButton.performClick();
		activity.startStopButton.performClick();
		assertTrue(awaitLog("stop ") != null);
		// sendScore drops lines while no performance runs, so the wait times out.
		assertNull(playFirstNote());
	}

	@Test
	public void performanceEndSetsTheToggleOff() throws Exception {
		activity.startStopButton.performClick();
		activity.csoundObj.stopCsound();
		// perform logs "stop " after the completion listeners return, so they have run; idling
		// then executes any work they queued on the main looper.
		awaitLog("stop ");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.startStopButton.isChecked());
	}
}
