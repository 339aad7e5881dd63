package com.fenvivia.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.server.CampusServer;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.PreferenceManage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: starts the server replacement on a free loopback port, points the app
 * at it through campus.server, and follows the screens the app starts.
 */
public abstract class CampusTest {
	protected static CampusServer server;

	@BeforeClass
	public static void startServer() {
		server = CampusServer.start(0);
		System.setProperty("campus.server", server.url());
	}

	/** A test's background work ends, and its answers reach its screens, before the next test starts. */
	@After
	public void finishBackgroundWork() {
		waitUntil(CampusTest::backgroundDone, 20000);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("campus.server");
	}

	/**
	 * Registers a user on the server through the app's services (code, check, register) at the
	 * given point and returns the logged-in user.
	 */
	protected static User register(String phone, int gender, double lat, double lon) {
		BaseService.getPhoneService().getRegistCode(phone);
		BaseService.getPhoneService().check(phone, server.lastCode(phone));
		BaseService.getCustomService().regist(phone, 1, gender, 946684800, 2020, 1, lat, lon);
		return BaseService.getCustomService().login(phone, "1.3");
	}

	/** Stores the session as the login screen does after a successful login. */
	protected static void signIn(String phone, User user, int verifyState) throws Exception {
		PreferenceManage.setFirstOpenApp(false);
		PreferenceManage.setAutoLogin(true);
		PreferenceManage.setUser(phone);
		PreferenceManage.setUserId(user.getId());
		PreferenceManage.setUserVerifyState(verifyState);
		LocaleService.getUserInfoDao().saveUserInfo(user);
	}

	/** Runs the main looper and the app's background work until the app starts another screen. */
	protected static Intent waitForStart(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/** Whether the app's background work has ended (a task has handled its answer, not only sent it). */
	protected static boolean backgroundDone() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ApplicationSetting.getThreadPool();
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Runs the main looper and the app's background work until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Opens the screen the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
