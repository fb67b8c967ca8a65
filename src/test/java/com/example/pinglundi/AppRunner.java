/*
 * Drives the app under Robolectric with a hand-kept list of activity controllers, the last one
 * being the front page, and at most one MainService controller. The constructor clears
 * MainActivity's static configuration and database, starts StubServer with the sample data and
 * writes its ports to the preferences before anything launches. launch queues the launcher intent
 * and pump does the rest: it idles the main looper, delivers queued service starts and stops,
 * hands queued activity intents to start, tears down finishing activities, and repeats while new
 * service starts appear. The helpers act on top() and then pump; screen and png read the front
 * page.
 */
package com.example.pinglundi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.example.sock.SockThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Test helper: runs the app under Robolectric the way a device would. It starts the server stand-in
 * (stubs/server) on a free port with the sample data and points the server setting at it
 * (SERVER_HOST/SERVER_PORT, and UPLOAD_PORT/HTTP_PORT for uploads and downloads, in the package-named
 * preferences that MainActivity.mSpConfig opens).
 * pump() hands every service start to the one MainService and every activity start, in the order of
 * the starts, to the activity it names: created when new, brought to the front when it runs already
 * (the launcher's intent only brings a running app forward); a finishing activity gives the front
 * back to the one below it.
 */
public class AppRunner {
	public static final String ACCOUNT = "13800000001";		// sample-data.json, userid 10001
	public static final String PASSWORD = "123456";

	public final Application app = RuntimeEnvironment.getApplication();
	public final StubServer server;
	public String started = null;								// simple name of the activity started last
	public final List<Intent> outside = new ArrayList<Intent>();	// started intents for other apps (a file viewer)
	/**
	 * Controllers in start order; start and pump move and remove entries so the last one is always
	 * the page in front.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private ServiceController<MainService> service = null;
	/**
	 * Incremented before each startCommand, so start ids run 1, 2, 3 over the runner's life, even
	 * across a destroyed and rebuilt service.
	 */
	private int nStartId = 0;

	public AppRunner() throws Exception {
		// the statics outlive a test; each test opens its own configuration and database
		MainActivity.mSpConfig = null;
		MainActivity.mDBase = null;
		// Each runner gets a new upload folder; the three ports read back from the server go into
		// the preferences so the app talks to this instance.
		server = StubServer.start(0, "stubs/server/sample-data.json", Files.createTempDirectory("up").toString());
		// commit writes synchronously, so the values are stored before launch creates the first
		// activity.
		app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("SERVER_HOST", "127.0.0.1").putInt("SERVER_PORT", server.getPort())
				.putInt("UPLOAD_PORT", server.getUpPort()).putInt("HTTP_PORT", server.getHttpPort()).commit();
	}

	/** Starts the app as the launcher does. */
	public MainActivity launch() {
		// With an empty stack the launcher intent builds the launch activity; the cast assumes
		// that is MainActivity.
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		pump();
		return (MainActivity) top();
	}

	/** Types the account and password into the login form and presses the login button. */
	public void login(String strAccount, String strPassword) {
		// No pump here: loginHome's waitFor, or the caller, runs whatever the click started.
		Activity act = top();
		((EditText) act.findViewById(R.id.txtaccount)).setText(strAccount);
		((EditText) act.findViewById(R.id.txtpassword)).setText(strPassword);
		act.findViewById(R.id.btnlogin).performClick();
	}

	/** Logs in through the form and waits for Home. */
	public void loginHome(String strAccount, String strPassword) throws InterruptedException {
		login(strAccount, strPassword);
		assertTrue(waitFor(() -> top() instanceof HomeActivity, 10000));
	}

	/** Through the frame's menu (left key) to the page at that row. */
	public Activity menu(int nRow, Class<? extends Activity> cls) throws InterruptedException {
		top().findViewById(R.id.btnheadleft).performClick();
		// nRow is the list position in the menu dialog the left key just opened, taken as the
		// latest dialog shown.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulistview)).performItemClick(nRow);
		assertTrue(waitFor(() -> cls.isInstance(top()), 10000));
		return top();
	}

	public void back() {
		// Only a key-down reaches the front activity; pump then removes it if it finished and
		// resumes the one below.
		top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pump();
	}

	public void click(int nId) {
		top().findViewById(nId).performClick();
		pump();
	}

	public String text(int nId) {
		return ((TextView) top().findViewById(nId)).getText().toString();
	}

	public boolean waitText(int nId, String str) throws InterruptedException {
		return waitFor(() -> text(nId).equals(str), 10000);
	}

	/**
	 * A task's time slot "00:00:00-HH:MM:59" that ends in this minute, given once 6 to 40 of its
	 * seconds have passed (the app runs on meanwhile): read without the last digit of its seconds, it
	 * would have ended already.
	 */
	public String slotEndingThisMinute() throws InterruptedException {
		// Waits, while pumping, for second 6 to 40; the digits and punctuation outside the HH and
		// mm fields print literally, so 14:27:12 gives "00:00:00-14:27:59".
		waitFor(() -> Calendar.getInstance().get(Calendar.SECOND) >= 6 && Calendar.getInstance().get(Calendar.SECOND) <= 40, 60000);
		return new SimpleDateFormat("00:00:00-HH:mm:59").format(Calendar.getInstance().getTime());
	}

	/** The service's connection to the server, which keeps the task lists the server sent. */
	public SockThread sock() {
		try {
			// Reads the private field by reflection; the service must already exist, since
			// service.get() needs a controller.
			Field fld = MainService.class.getDeclaredField("mSockThread");
			fld.setAccessible(true);
			return (SockThread) fld.get(service.get());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The media store: lists the images of arrImages in its _data column (register it as "media"). */
	public static class Media extends ContentProvider {
		/**
		 * Static, so a test sets it before the page queries; query returns these paths whatever
		 * the uri, selection or sort order, and the write methods change nothing.
		 */
		public static String[] arrImages = {};
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor cur = new MatrixCursor(new String[] {"_data"});
			for (String str : arrImages) cur.addRow(new Object[] {str});
			return cur;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String sel, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper and hands on the services and activities the app started, until the pages
	 * it brought up have their load answered (a server reply can reach a page between its creation
	 * and its load; the load's replies come after it).
	 */
	public void pump() {
		// Idling first runs posted work, which is what queues the starts handled below.
		shadowOf(Looper.getMainLooper()).idle();
		Intent it;
		while ((it = shadowOf(app).getNextStartedService()) != null) {
			// One controller is created on the first start and reused; every start, the first
			// included, gets its own startCommand.
			if (service == null) {
				service = Robolectric.buildService(MainService.class, it).create();
			}
			service.withIntent(it).startCommand(0, ++nStartId);
		}
		// A stop destroys the service and clears the field, so the next start builds a fresh one.
		while ((it = shadowOf(app).getNextStoppedService()) != null) {
			if (service != null) {
				service.destroy();
				service = null;
			}
		}
		List<Intent> listStarted = new ArrayList<Intent>();
		while ((it = shadowOf(app).getNextStartedActivity()) != null) {
			listStarted.add(0, it);		// newest first: handed on in the order the app started them
		}
		for (Intent itStarted : listStarted) {
			start(itStarted);
		}
		// Scans from the front down. A finishing entry at the front is paused and the entry
		// beneath it restarted and resumed before the finished one is stopped and destroyed; a
		// finishing entry lower down is just stopped and destroyed. With Main, Home, X and X
		// finishing, Home comes back to the front.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> ctrl = stack.remove(i);
				if (i == stack.size()) {
					ctrl.pause();
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
				}
				ctrl.stop().destroy();
			}
		}
		// Recurses while new service starts are waiting, so the pages shown in each round get
		// their requests served; the final idle runs only in the last round.
		if (shadowOf(app).peekNextStartedService() != null) {
			pump();		// the pages just shown asked for their load: answered before the test looks
			return;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pumps until the condition holds; false after ms milliseconds. */
	public boolean waitFor(BooleanSupplier cond, long ms) throws InterruptedException {
		// Deadline on the wall clock; each round pumps before testing the condition and sleeps 20
		// ms after a miss, so an ms of zero or less returns false without pumping.
		long lEnd = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < lEnd) {
			pump();
			if (cond.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	private void start(Intent it) {
		Class<? extends Activity> cls;
		// Implicit intents name no component and are only recorded.
		if (it.getComponent() == null) {
			outside.add(it);		// another app's activity (a web page, a file viewer, the image picker)
			return;
		}
		// A launcher intent does nothing once any activity runs.
		if ((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && it.hasCategory(Intent.CATEGORY_LAUNCHER) && !stack.isEmpty()) {
			return;		// the launcher's intent only brings the running task forward
		}
		// Recorded before the class is resolved, so it names even a page whose class cannot be
		// found.
		started = it.getComponent().getClassName().substring(it.getComponent().getClassName().lastIndexOf('.') + 1);
		try {
			cls = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return;		// a page that does not compile yet
		}
		ActivityController<? extends Activity> ctrlTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		for (ActivityController<? extends Activity> ctrl : stack) {
			// A running, unfinished instance of the same class is reused: brought from below to
			// the front with the new intent, or, already in front, only handed the intent.
			if (ctrl.get().getClass() == cls && !ctrl.get().isFinishing()) {
				if (ctrl != ctrlTop) {
					// ctrlTop is non-null here because the matched entry is in the stack and is
					// not the top one.
					ctrlTop.pause().stop();
					stack.remove(ctrl);
					stack.add(ctrl);
					ctrl.newIntent(it).restart().resume();
				} else {
					ctrl.newIntent(it);
				}
				return;
			}
		}
		if (ctrlTop != null) {
			ctrlTop.pause().stop();
		}
		// setup drives the new activity through create, start, resume and becoming visible; the
		// old front was paused and stopped first.
		stack.add(Robolectric.buildActivity(cls, it).setup());
	}

	/** The texts the front activity shows (title bar included), one per line. */
	public String screen() {
		StringBuilder strBuff = new StringBuilder();
		screen(top().getWindow().getDecorView(), strBuff);
		return strBuff.toString();
	}

	private void screen(View view, StringBuilder strBuff) {
		// An invisible view drops its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView txt = (TextView) view;
			// An empty EditText contributes its hint instead; buttons and other TextView
			// subclasses count as text, and groups are walked in child order.
			CharSequence str = (txt.getText().length() == 0 && view instanceof EditText) ? txt.getHint() : txt.getText();
			if (str != null && str.length() > 0) {
				strBuff.append(str).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				screen(((ViewGroup) view).getChildAt(i), strBuff);
			}
		}
	}

	/** Draws the front activity, at the size the screen gave it, into a PNG file. */
	public File png(String strPath) throws Exception {
		View decor = top().getWindow().getDecorView();
		// Uses the decor view's laid-out size and creates missing parent folders; the stream is
		// closed even if compress throws.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File file = new File(strPath);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Ends the service (its logout runs in the background), the activities and the server. */
	public void stop() {
		// Destroys the service, then the activities from the front down, then stops the server;
		// MainActivity's statics are left for the next constructor to clear.
		if (service != null) {
			service.destroy();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).pause().stop().destroy();
		}
		server.stop();
	}
}
