/*
 * Runs a whole app inside one host activity: each child screen is a ChildActivity started through
 * the LocalActivityManager, and its window's decor view is shown inside a ViewFlipper. Each
 * flipper, registered by view id with setRoot, owns one stack of children, and only one stack
 * (mRootKey) is active at a time. Subclasses call init, then setRoot for each stack and optionally
 * the set...Config methods; onResume then opens the global root stack. addDecorView, redirect,
 * goBack and goStatckRoot keep the stack, the flipper's child views, mActivityList and mCurrentKey
 * in step, so that a flipper child index always equals a stack index.
 */
package com.garsatro.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseActivityGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

/**
 * 
 * @description
 * <li>继承本Activity后，整个应用只有一个Activity</>
 * 
 */
public abstract class ParentActivity extends BaseActivityGroup {

	/**
	 * Index of the root child in every stack. Stack index, flipper child index and mCurrentKey
	 * all count from here.
	 */
	public static final int ROOT_KEY = 0;

	/**
	 * Prefix of every child tag; getActivityTag appends the active stack id and the stack index.
	 */
	public static final String LABEL = "child";

	/**
	 * Starts and destroys children by tag; onQuit sets it to null, after which addDecorView
	 * returns at once.
	 */
	private LocalActivityManager mActivityManager;

	private MenuBuilder mMenu;

	private TipsBuilder mTips;

	private FrameLayout mMainFrame;

	private DialogBuilder mDialog;

	private ToastBuilder mToast;

	/**
	 * The add pair animates addDecorView, redirect and a first showRoot, and the del pair animates
	 * goBack; they stay null until setFlipperAnimation is called, and then no animation is set.
	 */
	private Animation mAnimatAddIn;

	private Animation mAnimatAddOut;

	private Animation mAnimatDelIn;

	private Animation mAnimatDelOut;

	/**
	 * Stack state is static, so all instances share it. Only one stack (mRootKey) is active at a
	 * time, and mCurrentKey is the index of its top child.
	 */
	private static int mGlobalRootKey;

	private static int mRootKey;

	private static int mCurrentKey;

	private static int mScreenWidth;

	private static int mScreenHeight;

	private static float mDensity;

	/**
	 * Set only through onResume's showRoot call with setRoot true, and cleared by onQuit; while it
	 * is null, addDecorView, goBack, redirect and goStatckRoot skip onDisplayChild and onDisplay.
	 */
	private static IRootChild mRootActivity;

	/**
	 * Flippers, stacks and root classes are all keyed by the flipper's view id passed to setRoot.
	 */
	private static LinkedHashMap<Integer, ViewFlipper> mViewFlipper;

	private static LinkedHashMap<Integer, Stack<ChildActivity>> mActivityStack;

	private static LinkedHashMap<Integer, Class<? extends ChildActivity>> mRootClassList;

	/**
	 * Every child still on a stack, in start order; a child leaves it when it is destroyed.
	 * quitAllActivity calls onQuit on each of them on destroy.
	 */
	private static List<ChildActivity> mActivityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display screenDisplay = this.getWindowManager().getDefaultDisplay();
		// Kept in static fields so the static getters below work from anywhere once any instance
		// has been created.
		mScreenWidth = screenDisplay.getWidth();
		mScreenHeight = screenDisplay.getHeight();
		mDensity = getResources().getDisplayMetrics().density;
		mActivityManager = getLocalActivityManager();
		// Each onCreate replaces these maps, so any stack state kept from an earlier instance is
		// dropped.
		mActivityStack = new LinkedHashMap<Integer, Stack<ChildActivity>>();
		mViewFlipper = new LinkedHashMap<Integer, ViewFlipper>();
		mRootClassList = new LinkedHashMap<Integer, Class<? extends ChildActivity>>();
		mActivityList = new ArrayList<ChildActivity>();
	}

	/**
	 * 初始化方法，第一步必须调用
	 * 
	 * @param layout
	 *            FrameLayout视图
	 */
	protected void init(int layout) {
		setContentView(layout);
		// The layout must contain R.id.main_window_frame; the tips, menu and dialog builders
		// attach to this frame, so init has to run before their set...Config calls.
		mMainFrame = findViewById(R.id.main_window_frame);
	}

	/**
	 * 设置ROOT
	 * 
	 * @param tClass
	 * @param flipperID
	 */
	public void setRoot(Class<? extends ChildActivity> tClass, int flipperID, boolean isGlobalRoot) {
		Stack<ChildActivity> tempStack = new Stack<ChildActivity>();
		// Must run after init, because the flipper is looked up in the content view.
		ViewFlipper tempFlipper = findViewById(flipperID);
		mRootClassList.put(flipperID, tClass);
		mActivityStack.put(flipperID, tempStack);
		mViewFlipper.put(flipperID, tempFlipper);
		// Hidden until showRoot or goStatckRoot makes this stack the active one; isGlobalRoot
		// picks the stack that onResume opens.
		tempFlipper.setVisibility(View.GONE);
		if (isGlobalRoot) {
			mGlobalRootKey = flipperID;
		}
	}

	/**
	 * 显示ROOT
	 */
	public void showRoot(int flipperID) {
		showRoot(flipperID, false);
	}

	/**
	 * 显示ROOT
	 */
	private void showRoot(int flipperID, boolean setRoot, Object... params) {
		// An id that was never registered through setRoot is ignored.
		if (mActivityStack.containsKey(flipperID) && mViewFlipper.containsKey(flipperID)) {
			Stack<ChildActivity> tempStack = mActivityStack.get(flipperID);
			ViewFlipper tempFlipper = mViewFlipper.get(flipperID);
			// An already visible stack is left as it is, so showing the active stack again does
			// nothing.
			if (tempFlipper.getVisibility() == View.GONE) {
				// clear
				for (ViewFlipper flipper : mViewFlipper.values()) {
					if (flipper.getVisibility() == View.VISIBLE)
						flipper.setVisibility(View.GONE);
				}
				// Exactly one flipper is visible after this step, because every other one was
				// hidden just above.
				tempFlipper.setVisibility(View.VISIBLE);
				int childCount = tempFlipper.getChildCount();
				// An empty flipper means this stack has never been opened, so its root class is
				// started as stack index 0.
				if (childCount == 0) {
					mRootKey = flipperID;
					mCurrentKey = ROOT_KEY;
					Class<? extends ChildActivity> clazz = mRootClassList.get(flipperID);
					Intent intent = new Intent(this, clazz);
					String activityTag = getActivityTag();
					// The tag is LABEL plus flipper id plus 0, so each stack's root has its own
					// tag.
					Window w = mActivityManager.startActivity(activityTag, intent);
					View view = w.getDecorView();
					ChildActivity child = (ChildActivity) mActivityManager.getActivity(activityTag);
					child.setParentActivity(this);
					child.setThreadPool(getThreadPool());
					tempFlipper.addView(view);
					tempStack.push(child);
					mActivityList.add(child);
					if (setRoot)
						mRootActivity = (IRootChild) child;
					onDisplayChild(child, mRootKey, mCurrentKey);
					String className = getLocalClassName();
					// The host itself is passed as the previous screen, because no child was shown
					// before the root.
					child.onDisplay(className, mCurrentKey, this, params);
					if (mAnimatAddIn != null && mAnimatAddOut != null) {
						tempFlipper.setInAnimation(mAnimatAddIn);
						tempFlipper.setOutAnimation(mAnimatAddOut);
					}
					// The cast after this line needs the root class to implement IRootChild, or it
					// throws ClassCastException.
					tempFlipper.setDisplayedChild(mCurrentKey);
					((IRootChild) child).onChangeRoot(mCurrentKey);
				} else {
					ChildActivity lastChild = getCurrentChild();
					if (U.notNull(lastChild)) {
						mRootKey = flipperID;
						// A reopened stack resumes at its top child: with 3 flipper views,
						// mCurrentKey becomes 2.
						mCurrentKey = childCount - 1;
						ChildActivity child = tempStack.lastElement();
						onDisplayChild(child, mRootKey, mCurrentKey);
						child.onDisplay(lastChild.getLocalClassName(), mCurrentKey, lastChild, params);
						// The root child is told about the switch, and gets the index of the top
						// child as the current index.
						IRootChild rootChild = (IRootChild) tempStack.firstElement();
						rootChild.onChangeRoot(mCurrentKey);
					}
				}
			}
		}
	}

	/**
	 * 返回到STACK ROOT
	 */
	public void goStatckRoot(int flipperID) {
		if (mActivityStack.containsKey(flipperID) && mViewFlipper.containsKey(flipperID)) {
			Stack<ChildActivity> tempStack = mActivityStack.get(flipperID);
			ViewFlipper tempFlipper = mViewFlipper.get(flipperID);
			// A stack whose root has not been shown yet has nothing to pop: it is opened at its root.
			if (tempFlipper.getChildCount() == 0) {
				showRoot(flipperID);
				return;
			}
			mRootKey = flipperID;
			// Starts at the top index and pops downward; the tag below is computed before each
			// decrement, so it names the child being removed.
			mCurrentKey = tempFlipper.getChildCount() - 1;
			while (mCurrentKey != ROOT_KEY) {
				// stack
				String tempActivityTag = getActivityTag();
				mActivityManager.destroyActivity(tempActivityTag, true);
				mActivityList.remove(tempStack.pop());
				// The view index equals the stack index being removed; for example, 3 views give
				// removals at 2 and then 1, leaving the root at 0.
				tempFlipper.removeViewAt(mCurrentKey);
				mCurrentKey--;
			}
			ChildActivity rootChild = tempStack.firstElement();
			if (U.notNull(mRootActivity)) {
				onDisplayChild(rootChild, mRootKey, mCurrentKey);
				String className = getLocalClassName();
				rootChild.onDisplay(className, mCurrentKey, this);
			}
			// clear
			for (ViewFlipper flipper : mViewFlipper.values()) {
				if (flipper.getVisibility() == View.VISIBLE)
					flipper.setVisibility(View.GONE);
			}
			tempFlipper.setVisibility(View.VISIBLE);
			((IRootChild) rootChild).onChangeRoot(mCurrentKey);
		}
	}

	/**
	 * 添加布局
	 * 
	 * @param intent
	 */
	public void addDecorView(Intent intent, Object... params) {
		// Returns quietly when the state has been torn down by onQuit or was never created.
		if (intent == null || !U.notNull(mActivityStack) || !U.notNull(mActivityManager) || !U.notNull(mViewFlipper))
			return;
		// check
		ChildActivity lastChild = getCurrentChild();
		String intentName = intent.getComponent().getClassName();
		String lastName = lastChild.getClass().getName();
		// Starting the same class as the current top child is skipped, so repeated taps do not
		// push duplicate screens.
		if (intentName.equals(lastName))
			return;
		Stack<ChildActivity> tempStack = mActivityStack.get(mRootKey);
		ViewFlipper tempFlipper = mViewFlipper.get(mRootKey);
		// Incremented before the tag is built so the new child gets its own tag: from index 1 in
		// stack 7, the tag is "child72".
		mCurrentKey += 1;
		String tempActivityTag = getActivityTag();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = mActivityManager.startActivity(tempActivityTag, intent);
		View view = w.getDecorView();
		ChildActivity child = (ChildActivity) mActivityManager.getActivity(tempActivityTag);
		child.setParentActivity(this);
		child.setThreadPool(getThreadPool());
		tempFlipper.addView(view);
		tempStack.push(child);
		mActivityList.add(child);
		if (U.notNull(mRootActivity)) {
			onDisplayChild(child, mRootKey, mCurrentKey);
			child.onDisplay(lastChild.getLocalClassName(), mCurrentKey, lastChild, params);
		}
		if (mAnimatAddIn != null && mAnimatAddOut != null) {
			tempFlipper.setInAnimation(mAnimatAddIn);
			tempFlipper.setOutAnimation(mAnimatAddOut);
		}
		// The new view was appended at index mCurrentKey, so this shows it.
		tempFlipper.setDisplayedChild(mCurrentKey);
	}

	/**
	 * 返回上一个Activity
	 */
	public void goBack() {
		goBack((Object[]) null);
	}

	/**
	 * 返回上一个Activity
	 */
	public void goBack(Object... params) {
		// At the root index there is nothing to pop, so the else branch hands over to
		// onKeyBackHome.
		if (mCurrentKey != ROOT_KEY) {
			// stack
			Stack<ChildActivity> tempStack = mActivityStack.get(mRootKey);
			ViewFlipper tempFlipper = mViewFlipper.get(mRootKey);
			ChildActivity lastChild = tempStack.pop();
			mActivityList.remove(lastChild);
			ChildActivity child = tempStack.lastElement();
			// Computed before the decrement, so the tag belongs to the child being popped.
			String activityTag = getActivityTag();
			mActivityManager.destroyActivity(activityTag, true);
			mCurrentKey--;
			if (U.notNull(mRootActivity)) {
				onDisplayChild(child, mRootKey, mCurrentKey);
				child.onDisplay(lastChild.getLocalClassName(), mCurrentKey, lastChild, params);
			}
			if (mAnimatDelIn != null && mAnimatDelOut != null) {
				tempFlipper.setInAnimation(mAnimatDelIn);
				tempFlipper.setOutAnimation(mAnimatDelOut);
			}
			// The previous child is displayed first and the old view is removed afterwards, so the
			// displayed index is valid when the removal happens.
			tempFlipper.setDisplayedChild(mCurrentKey);
			tempFlipper.removeViewAt(mCurrentKey + 1);
		} else {
			onKeyBackHome();
		}
	}

	/**
	 * 重定向
	 * 
	 * @param intent
	 */
	public void redirect(Intent intent, Object... params) {
		// The root child can never be replaced this way.
		if (intent == null || mCurrentKey == ROOT_KEY)
			return;
		// stack
		Stack<ChildActivity> tempStack = mActivityStack.get(mRootKey);
		ViewFlipper tempFlipper = mViewFlipper.get(mRootKey);
		// add activity
		String tempActivityTag = getActivityTag();
		ChildActivity lastChild = tempStack.pop();
		mActivityList.remove(lastChild);
		mActivityManager.destroyActivity(tempActivityTag, true);
		Window w = mActivityManager.startActivity(tempActivityTag, intent);
		View view = w.getDecorView();
		ChildActivity child = (ChildActivity) mActivityManager.getActivity(tempActivityTag);
		child.setParentActivity(this);
		child.setThreadPool(getThreadPool());
		tempFlipper.addView(view);
		tempStack.push(child);
		mActivityList.add(child);
		if (U.notNull(mRootActivity)) {
			onDisplayChild(child, mRootKey, mCurrentKey);
			child.onDisplay(lastChild.getLocalClassName(), mCurrentKey, lastChild, params);
		}
		if (mAnimatAddIn != null && mAnimatAddOut != null) {
			tempFlipper.setInAnimation(mAnimatAddIn);
			tempFlipper.setOutAnimation(mAnimatAddOut);
		}
		// The new view is appended after the old one, shown, and then the old one is removed: at
		// index 2, the new view goes to 3, is shown, and moves to 2 once view 2 is removed.
		tempFlipper.setDisplayedChild(mCurrentKey + 1);
		tempFlipper.removeViewAt(mCurrentKey);
	}

	/**
	 * 标签
	 * 
	 * @return
	 */
	private String getActivityTag() {
		// Plain string concatenation: stack 5 at index 2 gives "child52".
		return LABEL + mRootKey + mCurrentKey;
	}

	/**
	 * 转场动画
	 * 
	 * @param in
	 * @param out
	 * @param inback
	 * @param outback
	 */
	protected void setFlipperAnimation(int in, int out, int inback, int outback) {
		// Each argument is an animation resource id; all four are loaded together.
		mAnimatAddIn = AnimationUtils.loadAnimation(ParentActivity.this, in);
		mAnimatAddOut = AnimationUtils.loadAnimation(ParentActivity.this, out);
		mAnimatDelIn = AnimationUtils.loadAnimation(ParentActivity.this, inback);
		mAnimatDelOut = AnimationUtils.loadAnimation(ParentActivity.this, outback);
	}

	/**
	 * config toast
	 * 
	 * @param gravity
	 * @param layout
	 */
	protected void setToastConfig(int gravity, int layout) {
		// Replaces any earlier toast builder; show(ToastAdapter) uses it from then on.
		mToast = new ToastBuilder(this, layout, gravity);
	}

	/**
	 * config tips
	 * 
	 * @param animation
	 */
	protected void setTipsConfig(int animation) {
		mTips = new TipsBuilder(this, mMainFrame, animation);
	}

	/**
	 * config menu
	 * 
	 * @param gravity
	 * @param animation
	 */
	protected void setMenuConfig(int gravity, int animation) {
		mMenu = new MenuBuilder(this, mMainFrame, gravity, animation);
	}

	/**
	 * config dialog
	 * 
	 * @param gravity
	 */
	protected void setDialogConfig(int gravity, int defaultWidth, int defaultHeight, int background, int animation) {
		mDialog = new DialogBuilder(this, mMainFrame, gravity, defaultWidth, defaultHeight, background, animation);
	}

	/**
	 * show toast
	 * 
	 * @param content
	 */
	public void show(ToastBuilder.ToastAdapter content, Object... params) {
		// With no toast builder configured, the adapter's content text is passed to U.showToast
		// instead.
		if (U.notNull(mToast)) {
			mToast.show(content, params);
		} else if (U.notNull(content)) {
			U.showToast(getActivity(), content.getContent(getActivity(),params));
		}
	}

	/**
	 * show menu
	 * 
	 * @param adapter
	 * @param params
	 */
	public void show(MenuBuilder.MenuAdapter adapter, Object... params) {
		if (U.notNull(mMenu)) {
			mMenu.show(adapter, params);
		}
	}

	/**
	 * hide menu
	 */
	public void hideMenu() {
		if (mMenu != null)
			mMenu.dismiss();
	}

	/**
	 * show dialog
	 * 
	 * @param adapter
	 * @param params
	 */
	public void show(DialogBuilder.DialogAdapter adapter, Object... params) {
		if (U.notNull(mDialog)) {
			mDialog.show(adapter, params);
		}
	}

	/**
	 * hide dialog
	 */
	public void hideDialog() {
		if (U.notNull(mDialog)) {
			mDialog.dismiss();
		}
	}

	/**
	 * add tips
	 * 
	 * @param adapter
	 */
	public void show(TipsBuilder.TipsAdapter adapter) {
		if (U.notNull(mTips)) {
			mTips.addTips(adapter);
		}
	}

	/**
	 * show all tips
	 */
	public void showTips() {
		if (U.notNull(mTips)) {
			mTips.show();
		}
	}

	/**
	 * hide all tips
	 */
	public void hideTips() {
		if (U.notNull(mTips)) {
			mTips.clear();
		}
	}

	/**
	 * 获取主视图
	 * 
	 * @return
	 */
	protected FrameLayout getMainFrame() {
		return mMainFrame;
	}

	/**
	 * 获取当前StackKey
	 * 
	 * @return
	 */
	public int getCurrentKey() {
		return mCurrentKey;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * 获取像素密度
	 * 
	 * @return
	 */
	public static float getDensity() {
		return mDensity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are always consumed; other keys return false without reaching super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			onKeyMenu();
			return true;
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * 回到初始界面事件
	 */
	protected void onKeyBackHome() {
		// Reached when back is pressed at a stack's root; by default this closes the host.
		finish();
	}

	/**
	 * 显示子界面时的事件
	 */
	protected void onDisplayChild(ChildActivity child, int root, int location) {
		// Called before every onDisplay, so open menus, dialogs and tips close on each screen
		// change; overrides that skip super keep them open.
		clearAllWindows();
	}

	/**
	 * 点击菜单键事件
	 */
	protected void onKeyMenu() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only until a root child has been stored, so later resumes do not restart the global
		// root.
		if (U.isNull(mRootActivity)) {
			showRoot(mGlobalRootKey, true);
		}
	}

	/**
	 * 获取当前STACK CHILD
	 * 
	 * @return
	 */
	public ChildActivity getCurrentChild() {
		ChildActivity child = null;
		if (U.notNull(mActivityStack) && mActivityStack.containsKey(mRootKey)) {
			// mCurrentKey must be a valid index into the active stack; the result is null when no
			// stack is registered for mRootKey.
			child = mActivityStack.get(mRootKey).get(mCurrentKey);
		}
		return child;
	}

	@Override
	public void onPause() {
		// Open popups are closed before the host pauses.
		clearAllWindows();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The current child is paused before teardown; after that, popups are closed, every
		// child's onQuit runs, and the shared references are released.
		getCurrentChild().onPause();
		super.onDestroy();
		clearAllWindows();
		quitAllActivity();
		onQuit();
	}

	protected void onQuit() {
		// Releases the shared static references and the builders; mActivityStack and the screen
		// metrics are kept.
		mRootActivity = null;
		mActivityManager = null;
		mActivityList = null;
		mViewFlipper = null;
		mRootClassList = null;
		if (U.notNull(mMenu)) {
			mMenu.clear();
			mMenu = null;
		}
		if (U.notNull(mDialog)) {
			mDialog.clear();
			mDialog = null;
		}
		if (U.notNull(mTips)) {
			mTips.clear();
			mTips = null;
		}
		if (U.notNull(mToast)) {
			mToast.clear();
			mToast = null;
		}
	}

	/**
	 * 退出所有
	 */
	private void quitAllActivity() {
		// Calls onQuit on each child still listed, in start order, and then empties the list.
		if (U.notNull(mActivityList) && !mActivityList.isEmpty()) {
			Iterator<ChildActivity> it = mActivityList.listIterator();
			while (it.hasNext()) {
				ChildActivity child = it.next();
				if (U.notNull(child)) {
					child.onQuit();
				}
			}
			mActivityList.clear();
		}
	}

	/**
	 * 清除所有窗口
	 */
	public void clearAllWindows() {
		// Menu, dialog and tips are each dismissed only when their builder was configured.
		hideMenu();
		hideDialog();
		hideTips();
	}
}
