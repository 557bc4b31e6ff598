/*
 * Each test starts a fresh App through its controller in start and tears it down in destroy. The
 * tests then check the stack operations, toasts, menus, dialogs, tips, the progress dialog, async
 * tasks and service residency. They judge these by the flippers' children and visibility and by
 * Robolectric's shadows.
 */
package com.garsatro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garsatro.utils.base.BaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework as an app uses it: a one-activity app with two stacks, both rooted at Home.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFrameworkTest {

	/**
	 * Generated at runtime, so it cannot clash with the ids from the layout resources.
	 */
	static final int SECOND = View.generateViewId();

	public static class App extends ParentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Installs the layout holding root_layout; the rest of onCreate works on the frame it
			// provides.
			init(R.layout.root_layout);
			ViewFlipper second = new ViewFlipper(this);
			// The second stack is a flipper added in code, so setRoot finds it by SECOND just as
			// it finds the one from the layout.
			second.setId(SECOND);
			getMainFrame().addView(second);
			// true for the stack shown at start; SECOND stays hidden until a test shows it.
			setRoot(Home.class, R.id.root_layout, true);
			setRoot(Home.class, SECOND, false);
		}
	}

	/**
	 * Implementing IRootChild lets Home serve as a stack root; it ignores the key it is told.
	 */
	public static class Home extends ChildActivity implements IRootChild {
		@Override
		public void onChangeRoot(int requestCode) {
		}
	}

	public static class Page extends ChildActivity {
	}

	public static class Other extends ChildActivity {
	}

	/**
	 * Each tip shows its key as text, which the tips tests expect to be "TipA" or "TipB", so they
	 * can tell which tip the latest popup holds.
	 */
	public static class TipA extends SimpleTips {
		@Override
		public View getView(Context context) {
			TextView view = new TextView(context);
			view.setText(getKey());
			return view;
		}
	}

	/**
	 * Differs from TipA only by class, which gives the queue a second, distinct tip.
	 */
	public static class TipB extends TipA {
	}

	private ActivityController<App> controller;
	private App app;

	@Before
	public void start() {
		// Registers each child class with the shadow package manager, so the intents that push
		// them resolve.
		for (Class<?> child : new Class<?>[] { Home.class, Page.class, Other.class }) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addActivityIfNotPresent(new ComponentName(RuntimeEnvironment.getApplication(), child));
		}
		// setup runs create, start, post-create, resume and visible, so both stacks exist before a
		// test body runs.
		controller = Robolectric.buildActivity(App.class).setup();
		app = controller.get();
	}

	@After
	public void destroy() {
		// Tests that need a restart call this and start directly.
		controller.pause().stop().destroy();
	}

	private Intent intent(Class<?> child) {
		return new Intent(app, child);
	}

	private ViewFlipper flipper(int id) {
		return app.findViewById(id);
	}

	/**
	 * The most recently shown popup in the application, whichever builder made it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String popupText() {
		return ((TextView) popup().getContentView()).getText().toString();
	}

	@Test
	public void pushRedirectAndGoBack() {
		ChildActivity home = app.getCurrentChild();
		assertTrue(home instanceof Home);
		// Pushing Page twice leaves two children, Home and one Page, with index 1 displayed, so
		// the second push of the same class adds no view.
		app.addDecorView(intent(Page.class));
		app.addDecorView(intent(Page.class));
		assertTrue(app.getCurrentChild() instanceof Page);
		assertEquals(2, flipper(R.id.root_layout).getChildCount());
		assertEquals(1, flipper(R.id.root_layout).getDisplayedChild());
		// redirect swaps the top child for Other and keeps the child count at 2.
		app.redirect(intent(Other.class));
		ChildActivity other = app.getCurrentChild();
		assertTrue(other instanceof Other);
		assertEquals(2, flipper(R.id.root_layout).getChildCount());
		// Going back skips the replaced Page, returns to Home and destroys Other.
		app.goBack();
		assertSame(home, app.getCurrentChild());
		assertTrue(other.isDestroyed());
		app.addDecorView(intent(Page.class));
		// The back key pops the top child the same way goBack does.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(home, app.getCurrentChild());
		assertEquals(1, flipper(R.id.root_layout).getChildCount());
		// The static mActivityList must be back to the root alone once the pushed children are
		// gone.
		assertEquals(List.of(home), ReflectionHelpers.getStaticField(ParentActivity.class, "mActivityList"));
	}

	@Test
	public void stackRootAndBackAtTheRootEndsTheApp() {
		app.addDecorView(intent(Page.class));
		app.addDecorView(intent(Other.class));
		// Drops every child above the root and makes ROOT_KEY current.
		app.goStatckRoot(R.id.root_layout);
		assertEquals(ParentActivity.ROOT_KEY, app.getCurrentKey());
		assertEquals(1, flipper(R.id.root_layout).getChildCount());
		assertEquals(List.of(app.getCurrentChild()), ReflectionHelpers.getStaticField(ParentActivity.class, "mActivityList"));
		// A stack not shown yet is opened at its root.
		app.goStatckRoot(SECOND);
		assertEquals(View.VISIBLE, flipper(SECOND).getVisibility());
		assertEquals(1, flipper(SECOND).getChildCount());
		assertFalse(app.isFinishing());
		// Back with only the root showing finishes the app instead of popping.
		app.goBack();
		assertTrue(app.isFinishing());
	}

	@Test
	public void showRootSwitchesStacksAndKeepsTheirChildren() {
		app.addDecorView(intent(Page.class));
		// Showing one stack sets the other's flipper to GONE but keeps its children.
		app.showRoot(SECOND);
		assertEquals(View.VISIBLE, flipper(SECOND).getVisibility());
		assertEquals(View.GONE, flipper(R.id.root_layout).getVisibility());
		assertTrue(app.getCurrentChild() instanceof Home);
		app.showRoot(R.id.root_layout);
		assertTrue(app.getCurrentChild() instanceof Page);
		// The Page pushed before has key 1, which becomes current again when its stack returns.
		assertEquals(1, app.getCurrentKey());
		assertEquals(View.GONE, flipper(SECOND).getVisibility());
		app.showRoot(SECOND);
		// Showing SECOND again adds no second root.
		assertEquals(1, flipper(SECOND).getChildCount());
	}

	@Test
	public void toastIsPlainUntilConfigured() {
		// Before setToastConfig, toasts use the plain system form; text may be a string or a
		// string resource id.
		app.show(new SimpleToast("plain"));
		assertEquals("plain", ShadowToast.getTextOfLatestToast());
		app.show(new SimpleToast(R.string.app_name));
		assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		// After configuring, the toast's view comes from toast_layout, the text goes into
		// toast_text, and the toast appears at the given gravity.
		app.setToastConfig(Gravity.TOP, R.layout.toast_layout);
		app.show(new SimpleToast("styled", Toast.LENGTH_LONG));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("styled", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
		assertEquals(Gravity.TOP, toast.getGravity());
		// After a restart, a toast must be built on the new activity's context, not on the first
		// one's.
		destroy();
		start();
		app.setToastConfig(Gravity.TOP, R.layout.toast_layout);
		app.show(new SimpleToast("next"));
		assertSame(app, ShadowToast.getLatestToast().getView().getContext());
	}

	@Test
	public void menuShowsAndClosesWhenAChildIsDisplayed() {
		app.setMenuConfig(Gravity.BOTTOM, 0);
		app.show(new SimpleMenu(R.layout.toast_layout));
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		// The content view is the root of the inflated layout, whose id here is toast_text.
		assertEquals(R.id.toast_text, menu.getContentView().getId());
		app.hideMenu();
		assertFalse(menu.isShowing());
		app.show(new SimpleMenu(R.layout.toast_layout));
		assertTrue(popup().isShowing());
		// Displaying another child closes an open menu.
		app.addDecorView(intent(Page.class));
		assertFalse(popup().isShowing());
	}

	@Test
	public void dialogShowsWithMaskAndCallbacks() {
		// The dialog keeps the configured defaults, so the popup measures exactly 200 by 100 and
		// gets a mask.
		app.setDialogConfig(Gravity.CENTER, 200, 100, Color.BLACK, 0);
		final List<String> events = new ArrayList<String>();
		int frameChildren = app.getMainFrame().getChildCount();
		app.show(new SimpleDialog(R.layout.toast_layout) {
			@Override
			public void onShow(PopupWindow dialog) {
				events.add("show");
			}

			@Override
			public void onDismiss(PopupWindow dialog) {
				events.add("dismiss");
			}
		});
		PopupWindow dialog = popup();
		assertTrue(dialog.isShowing());
		assertEquals(200, dialog.getWidth());
		assertEquals(100, dialog.getHeight());
		// While the dialog is open, the mask is one extra child of the main frame.
		assertEquals(frameChildren + 1, app.getMainFrame().getChildCount());
		app.hideDialog();
		assertFalse(dialog.isShowing());
		assertEquals(frameChildren, app.getMainFrame().getChildCount());
		// onShow runs once on showing and onDismiss once on hiding, in that order.
		assertEquals(List.of("show", "dismiss"), events);
		View anchor = app.findViewById(R.id.root_layout);
		// This dialog has an anchor and no mask, so it drops down under root_layout and the
		// frame's child count stays the same.
		app.show(new SimpleDialog(R.layout.toast_layout, 0, true, false, false, 0, anchor, 0, 0));
		// PopupWindow keeps its anchor in a private weak reference, read here by reflection.
		WeakReference<View> shownUnder = ReflectionHelpers.getField(popup(), "mAnchor");
		assertSame(anchor, shownUnder.get());
		assertEquals(frameChildren, app.getMainFrame().getChildCount());
	}

	@Test
	public void tipsShowOnceInOrderAndCloseThemselves() {
		app.setTipsConfig(0);
		app.show(new TipA());
		app.show(new TipB());
		// Queued tips show one after another; two seconds on the idle main looper closes the shown
		// tip and opens the next.
		app.showTips();
		assertEquals("TipA", popupText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("TipB", popupText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(popup().isShowing());
		// A tip already shown is not shown again, so queuing TipA a second time leaves no popup
		// showing.
		app.show(new TipA());
		app.showTips();
		assertFalse(popup().isShowing());
	}

	@Test
	public void hideTipsClearsTheQueueAndTheShownTip() {
		app.setTipsConfig(0);
		app.show(new TipA());
		app.show(new TipB());
		app.showTips();
		PopupWindow first = popup();
		// hideTips closes the tip on screen and drops TipB from the queue, so no newer popup
		// appears.
		app.hideTips();
		assertFalse(first.isShowing());
		assertSame(first, popup());
	}

	@Test
	public void progressDialogShowsOnce() {
		// With 0 the default message is shown; a second show while one is up opens no further
		// dialog.
		SimpleProgressDialog.show(app, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Wait for a moment please", shadowOf((ProgressDialog) dialog).getMessage().toString());
		SimpleProgressDialog.show(app, "again");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		SimpleProgressDialog.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void asyncDeliversResultsAndExceptionsOnTheMainThread() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		ChildActivity child = app.getCurrentChild();
		// The task runs on the group's cached pool, whose default thread names begin with "pool",
		// and its result arrives on the main looper.
		child.async(new SimpleTask() {
			@Override
			public Object onBGThread(Object... params) {
				return params[0] + " from " + Thread.currentThread().getName();
			}

			@Override
			public void onUIThread(Object data, Object... params) {
				seen.add(data);
				seen.add(Looper.myLooper() == Looper.getMainLooper());
			}
		}, "result");
		child.async(new SimpleTask() {
			@Override
			public Object onBGThread(Object... params) throws Exception {
				throw new Exception("background");
			}

			@Override
			public void onException(Exception e, Object... params) {
				seen.add(e.getMessage());
			}
		});
		child.async(new SimpleTask() {
			@Override
			public void onUIThread(Object data, Object... params) throws Exception {
				throw new Exception("ui");
			}

			@Override
			public void onException(Exception e, Object... params) {
				seen.add(e.getMessage());
			}
		});
		// The tasks run on real threads while the main looper is paused. The loop therefore
		// sleeps, then idles the looper to run the posted callbacks, until all four entries arrive
		// or five seconds pass.
		long end = System.currentTimeMillis() + 5000;
		while (seen.size() < 4 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(seen.toString(), seen.get(0).toString().startsWith("result from pool"));
		assertTrue(seen.contains(true));
		assertTrue(seen.contains("background"));
		assertTrue(seen.contains("ui"));
	}

	@Test
	public void serviceStaysResidentUntilFlagZero() {
		SimpleService service = Robolectric.buildService(SimpleService.class).create().get();
		// Flag 1 makes the service resident (START_STICKY) and leaves it running; flag 0 turns
		// that off and the service stops itself.
		assertEquals(Service.START_STICKY, service.onStartCommand(
				new Intent().putExtra(BaseService.TASK_FLAG, 1).putExtra(BaseService.TASK_PARAMS, new Object[] { "x" }), 0, 1));
		assertFalse(shadowOf(service).isStoppedBySelf());
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent().putExtra(BaseService.TASK_FLAG, 0), 0, 2));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
