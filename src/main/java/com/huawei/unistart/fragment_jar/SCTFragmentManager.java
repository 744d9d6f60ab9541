/*
 * Drives a stack of SCTFragment pages inside an SCTFragmentActivity and acts as their load
 * listener. Each push, replace or jump attaches the fragment to the activity, sets this manager as
 * its listener, and passes the stack change to an SCTFragmentQueue, which runs the lifecycle
 * callbacks. When a fragment's view is ready, onLoadViewOver gives it a white background if it has
 * none and may add it to the activity; onFragmentDisdroy removes it again. Navigation calls also
 * ask the IFragmentBack callback to dismiss any open popup.
 */
package com.huawei.unistart.fragment_jar;

import android.graphics.Color;
import android.view.View;

import com.huawei.unistart.fragment_jar.interf.IFragmentBack;

public class SCTFragmentManager implements SCTFragmentLoadListener {

	private SCTFragmentActivity context;
	private SCTFragmentQueue queue;
	private IFragmentBack onFragmentBack;
	private View curentView;
	/**
	 * One-shot flag: while it is set, the next back() returns false without popping and clears the
	 * flag.
	 */
	private boolean noNeedBack2Main = false;

	public void setNoNeedBack2Main(boolean noNeedBack2Main) {
		this.noNeedBack2Main = noNeedBack2Main;
	}

	public SCTFragmentManager(SCTFragmentActivity context) {
		this.context = context;
		queue = new SCTFragmentQueue();

	}

	public void setOnFragmentBack(IFragmentBack onFragmentBack) {
		this.onFragmentBack = onFragmentBack;
	}

	/**
	 * The fragment is attached and pushed only on the main thread; from any other thread the same
	 * steps are posted to the activity's UI handler, while the popup is still dismissed at once on
	 * the calling thread.
	 */
	public void replace(SCTFragment fragment, String tag) {
		long threadid = Thread.currentThread().getId();
		long mainThreadId = context.getMainLooper().getThread().getId();
		System.out.println("-------------------------------" + threadid + ":" + mainThreadId);
		if (threadid == mainThreadId) {
			fragment.setLoadListener(this);
			fragment.onAttach(context);
			queue.replaceFragment(fragment, tag);
		} else {
			UIRunnable uiRunnable = new UIRunnable(fragment, tag, context, this);
			context.getUiHandler().post(uiRunnable);
		}
		disMissOPenPop();
	}

	/**
	 * Does nothing unless pages sit above the main fragment; in that case the new fragment takes
	 * the place of the previous top, which is destroyed.
	 */
	public void replaceNoCach(SCTFragment fragment, String tag) {
		if (queue.getCount() > 1) {
			fragment.setLoadListener(this);
			fragment.onAttach(context);
			queue.replaceFragmentNoCach(fragment, tag);
			disMissOPenPop();
		}
	}

	/**
	 * A count above 1 means pages sit above the main one, so the queue's top is current; a count
	 * of 1 means only the main fragment; a count of 0 gives null.
	 */
	public SCTFragment getCurrentFragment() {
		if (queue.getCount() > 1) {
			return queue.getTopFragment();
		} else if (queue.getCount() == 1) {
			return queue.getMainFragment();
		}
		return null;
	}

	public SCTFragment getMainFragment() {
		return queue.getMainFragment();
	}

	public int getQueueCount() {
		return queue.getCount();
	}

	/**
	 * Returns true when a page was popped, and only then is IFragmentBack told.
	 */
	public boolean back() {
		if (noNeedBack2Main) {
			noNeedBack2Main = false;
			return false;
		} else {
			boolean back = queue.fowordFragment();
			if (back && onFragmentBack != null) {
				onFragmentBack.onFragmentBack(back);
			}
			return back;
		}

	}

	/**
	 * Returns true without popping when there is no current fragment or it refuses back moves;
	 * otherwise it behaves as back().
	 */
	public boolean backForMove() {
		if (getCurrentFragment() != null && getCurrentFragment().isCanMoveBack()) {
			return back();
		} else {
			return true;
		}
	}

	/**
	 * Empties the stack without lifecycle callbacks and drops the main fragment, so getQueueCount
	 * returns 0 afterwards.
	 */
	public void finish() {
		queue.clearAll();
		queue.setMainFragment(null);
	}

	/**
	 * The first fragment added to an empty manager becomes the main one and gets onCreate. Later
	 * fragments are pushed on top with onCreate, but with no start or resume callbacks.
	 */
	public void add(SCTFragment fragment, String tag) {
		fragment.setLoadListener(this);
		fragment.onAttach(context);
		if (queue.getCount() == 0) {
			fragment.setTag(tag);
			queue.setMainFragment(fragment);
		} else {
			queue.addFragmentToTask(fragment, tag);
		}
	}

	/**
	 * A null fragment only dismisses the popup. The tag is set here, before the queue compares it
	 * with the current top.
	 */
	public void replaceToTop(SCTFragment fragment, String tag) {
		if (fragment != null) {
			fragment.setLoadListener(this);
			fragment.setTag(tag);
			fragment.onAttach(context);
			queue.replaceToTop(fragment, tag);
		}
		disMissOPenPop();
	}

	public void replaceToMain() {
		queue.replaceToMain();
		disMissOPenPop();
	}

	public boolean isFragmentInQuene(String tag) {
		return queue.isInQueue(tag);
	}

	public void replaceByTag(String tag) {
		queue.replaceByTag(tag);
		disMissOPenPop();
	}

	/**
	 * isReplace decides whether the view is added to the activity; in either case it becomes
	 * curentView.
	 */
	@Override
	public void onLoadViewOver(String tag, View view, boolean isReplace) {
		if (view.getBackground() == null) {
			view.setBackgroundColor(Color.WHITE);
		}
		curentView = view;
		if (isReplace) {
			context.addCurrentView(curentView);
		}
	}

	@Override
	public void onFragmentStart(String tag) {

	}

	/**
	 * The view is removed from the parent only while the queue still holds pages above the main
	 * fragment.
	 */
	@Override
	public void onFragmentDisdroy(String tag, View view) {
		if (queue.getMemoryTagList().size() != 0) {
			context.getFragmentParentView().removeView(view);
		}

	}

	private void disMissOPenPop() {
		if (onFragmentBack != null) {
			onFragmentBack.disMissOpenPop();
		}
	}

	/**
	 * Carries a replace over to the UI thread; run() repeats the main-thread branch of replace on
	 * the outer manager's queue.
	 */
	private class UIRunnable implements Runnable {

		private SCTFragment fragment;
		private String tag;
		private SCTFragmentActivity context;
		private SCTFragmentLoadListener loadListener;

		public UIRunnable(SCTFragment fragment, String tag, SCTFragmentActivity context,
				SCTFragmentLoadListener loadListener) {
			this.fragment = fragment;
			this.tag = tag;
			this.context = context;
			this.loadListener = loadListener;
		}

		@Override
		public void run() {
			fragment.setLoadListener(loadListener);
			fragment.onAttach(context);
			queue.replaceFragment(fragment, tag);
		}

	}

	enum ReplaceType {
		replace, replaceToMain, replaceToTop
	}

}
