/*
 * Each test logs into the Office server's Gate channel, turns on archive mode and waits for the
 * canvas's FrameTime text. It then drives the archive controls and reads the position back by
 * parsing FrameTime, so a position is a count of milliseconds and one-second steps differ by 1000.
 * click runs doClick later on the event thread, which is why every check after a click polls with
 * waitFor and does not assert at once.
 */
package clientclasses;

import static clientclasses.ClientFixture.click;
import static clientclasses.ClientFixture.get;
import static clientclasses.ClientFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 7, 8 and 9: the archive, its navigation and positioning by date and time. */
public class ArchiveTest {

	private static final SimpleDateFormat FRAME_TIME = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	private ClientFixture f;
	private SSA_MainCanvas canvas;

	@Before
	public void open() throws Exception {
		f = ClientFixture.loggedIn("server=Office", "sender=Gate");
		canvas = f.canvas();
		// The same toggle switches back to live video in the first test.
		click(f.button("toggleBtnSwitchVideoMode"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return canvas.FrameTime != null;
			}
		});
	}

	@After
	public void close() throws Exception {
		f.close();
	}

	@Test
	public void archiveModeShowsFrameTimesAndSwitchesButtons() throws Exception {
		SSA_ReadThread reader = get(f.vc, "ArchReader", SSA_ReadThread.class);
		f.waitFrame(reader);
		assertTrue(get(f.vc, "navDescriptor", int[].class)[0] > 0);
		assertFalse(f.button("toggleBtnEnablePTZ").isEnabled());
		assertFalse(f.button("toggleBtnEnablePTZZoom").isEnabled());
		assertTrue(f.button("toggleBtnArchiveNavigation").isEnabled());
		assertTrue(f.button("btnChangeArchiveTime").isEnabled());
		// The first archive frame must be 3000 to 3700 seconds behind the clock, that is 50
		// minutes to just over an hour.
		long behind = System.currentTimeMillis() - FRAME_TIME.parse(canvas.FrameTime).getTime();
		assertTrue(behind > 3000 * 1000 && behind < 3700 * 1000);

		click(f.button("toggleBtnSwitchVideoMode"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return canvas.FrameTime == null;
			}
		});
		// Back in live mode the video reader must decode a new frame, and the archive reader must
		// have stopped.
		f.waitFrame(f.videoReader());
		assertTrue(reader.getStopped());
		assertTrue(f.button("toggleBtnEnablePTZ").isEnabled());
		assertFalse(f.button("btnChangeArchiveTime").isEnabled());
	}

	@Test
	public void navigationButtonsPlayStopStepAndWind() throws Exception {
		click(f.button("toggleBtnArchiveNavigation"));
		SSA_wndArchiveNavigation wnd = f.showing("wndArchiveNavigation", SSA_wndArchiveNavigation.class);
		// After Stop and a 1.5 s wait, two readings taken 1.3 s apart must be equal, which shows
		// the position holds still.
		press(wnd, "btnArchiveStop");
		Thread.sleep(1500);
		long stopped = time();
		Thread.sleep(1300);
		assertEquals(stopped, time());

		press(wnd, "btnArchiveNext");
		// Next must land exactly one second after the stopped position, and Previous exactly back
		// on it.
		waitForTime(stopped + 1000, 0, 3000);
		press(wnd, "btnArchivePrevious");
		waitForTime(stopped, 0, 3000);
		press(wnd, "btnArchivePlay");
		// Play must reach at least 3 s past the stopped time within 5 s. PlayRev must then reach
		// at least 3 s before it within 10 s.
		waitForTime(stopped + 3000, 1, 5000);
		press(wnd, "btnArchivePlayRev");
		waitForTime(stopped - 3000, -1, 10000);
		// winding moves many seconds a frame: 60 s away in 3 s, where playing takes 15 s
		long t = time();
		press(wnd, "btnArchiveFastForward");
		waitForTime(t + 60000, 1, 3000);
		t = time();
		press(wnd, "btnArchiveFastRew");
		waitForTime(t - 60000, -1, 3000);
	}

	@Test
	public void dateAndTimeSetTheArchivePosition() throws Exception {
		click(f.button("btnChangeArchiveTime"));
		final SSA_wndArchDateTimePicker wnd = f.showing("wndArchDateTimePicker", SSA_wndArchDateTimePicker.class);
		final Calendar position = Calendar.getInstance();
		position.add(Calendar.DAY_OF_MONTH, -2);
		position.set(Calendar.HOUR_OF_DAY, 8);
		position.set(Calendar.MINUTE, 30);
		position.set(Calendar.SECOND, 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				wnd.dateChooser.setDate(position.getTime());
				get(wnd, "spinnerTime", JSpinner.class).setValue(position.getTime());
			}
		});
		click(get(wnd, "btnApply", AbstractButton.class));
		// The first 16 characters, "dd.MM.yyyy HH:mm", compare the position only to the minute, so
		// any second within 08:30 passes.
		final String minute = FRAME_TIME.format(position.getTime()).substring(0, 16);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return canvas.FrameTime.startsWith(minute);
			}
		});
		// Apply keeps the picker open, and only OK closes it.
		assertTrue(wnd.isShowing());
		click(get(wnd, "btnOK", AbstractButton.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !wnd.isShowing();
			}
		});
	}

	private void press(SSA_wndArchiveNavigation wnd, String button) {
		click(get(wnd, button, AbstractButton.class));
	}

	private long time() throws Exception {
		return FRAME_TIME.parse(canvas.FrameTime).getTime();
	}

	/** Waits for a frame time at the target, or past it in the direction given. */
	private void waitForTime(final long target, final int direction, long millis) throws Exception {
		// Direction 0 needs the exact time. Direction 1 passes once signum(t - target) is not -1,
		// that is t >= target, and direction -1 once t <= target. For example, with target 4000, t
		// 4200 and direction 1, the signum is 1, so the wait ends.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				long t = time();
				return direction == 0 ? t == target : Long.signum(t - target) != -direction;
			}
		}, millis);
	}
}
