/*
 * Holds the page stack for SCTFragmentManager and runs each page's lifecycle callbacks as pages
 * are pushed, popped or jumped to. The main fragment sits at the bottom, outside the list. Above
 * it, memoryTagList orders the tags with index 0 as the top page, and memoryTask maps each tag to
 * its fragment; every method here changes the two together. A transition pauses the outgoing page
 * before it resumes the incoming one, then stops the outgoing page, and a page that leaves the
 * stack is destroyed. A popped page can hand a back code and bundle to the page below it through
 * onBackResume.
 */
package com.huawei.unistart.fragment_jar;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCTFragmentQueue {
	private Map<String, SCTFragment> memoryTask = new HashMap<String, SCTFragment>(5);
	/**
	 * Tags in stack order: index 0 is the top page and the last index is the page just above main.
	 */
	private List<String> memoryTagList = new ArrayList<String>();
	private SCTFragment mainFragment;

	public SCTFragmentQueue() {

	}

	public List<String> getMemoryTagList() {
		return memoryTagList;
	}

	/**
	 * Counts the main fragment plus the pages above it, so 1 main and 2 pages gives 3; it reports
	 * 0 whenever there is no main fragment, even if pages are listed.
	 */
	public int getCount() {
		if (mainFragment == null) {
			return 0;
		} else {
			return memoryTask.size() + 1;
		}
	}

	public SCTFragment getMainFragment() {
		return mainFragment;
	}

	/**
	 * Setting a fragment runs its onCreate with its own arguments; null just clears the main slot.
	 */
	public void setMainFragment(SCTFragment mainFragment) {
		if (mainFragment != null) {
			this.mainFragment = mainFragment;
			Bundle arg = mainFragment.getArguments();
			mainFragment.onCreate(arg);
		} else {
			this.mainFragment = null;
		}
	}

	public SCTFragment getTopFragment() {
		if (memoryTagList.size() > 0) {
			return memoryTask.get(memoryTagList.get(0));
		} else {
			return null;
		}
	}

	public SCTFragment findFragmentWithTag(String tag) {
		SCTFragment fragment = memoryTask.get(tag);
		return fragment;
	}

	/**
	 * Runs after a push. With two or more pages, the old top (now at index 1) hands over to the
	 * new top; with one page, main hands over. The order is pause old, resume new, stop old, start
	 * new, and the old page is kept so it can be returned to.
	 */
	public void toNextFragment() {
		if (memoryTagList.size() >= 2) {
			String currentTag = memoryTagList.get(1);
			String nextTag = memoryTagList.get(0);
			SCTFragment currentFragment = memoryTask.get(currentTag);
			SCTFragment nextFragment = memoryTask.get(nextTag);
			currentFragment.onPause();
			nextFragment.onResume();
			currentFragment.onStop();
			nextFragment.onStart();
		} else if (memoryTagList.size() == 1) {
			String nextTag = memoryTagList.get(0);
			SCTFragment nextFragment = memoryTask.get(nextTag);
			if (mainFragment != null) {
				mainFragment.onPause();
				nextFragment.onResume();
				mainFragment.onStop();
				nextFragment.onStart();
			}

		}

	}

	/**
	 * Works like toNextFragment, but the old top is removed and destroyed after the switch. With a
	 * single page nothing happens, so main is not paused.
	 */
	public void toNextFragmentNoCach() {
		if (memoryTagList.size() > 1) {
			String currentTag = memoryTagList.remove(1);
			String nextTag = memoryTagList.get(0);
			SCTFragment currentFragment = memoryTask.remove(currentTag);
			SCTFragment nextFragment = memoryTask.get(nextTag);
			currentFragment.onPause();
			nextFragment.onResume();
			currentFragment.onStop();
			nextFragment.onStart();
			currentFragment.onDestroy();
		}

	}

	/**
	 * Pops the top page, which is paused, stopped and destroyed. The page below then gets
	 * onBackResume with the back code and bundle if the popped page set a bundle, or onResume
	 * otherwise, and after that onRestart. Returns false when the list is empty, or when one page
	 * sits above a missing main fragment.
	 */
	public boolean fowordFragment() {
		boolean back = true;
		if (memoryTagList.size() > 1) {
			String currentFragmentTag = memoryTagList.remove(0);
			String fowordFragmentTag = memoryTagList.get(0);
			SCTFragment currentFragment = memoryTask.remove(currentFragmentTag);
			SCTFragment fowordFragment = memoryTask.get(fowordFragmentTag);
			currentFragment.onPause();
			currentFragment.onStop();
			currentFragment.onDestroy();
			if (currentFragment.getBackBundle() != null) {
				Log.e("Philia", "fowordFragment.onBackResume()");
				fowordFragment.onBackResume(currentFragment.getBackCode(), currentFragment.getBackBundle());
			} else {
				Log.e("Philia", "fowordFragment.onResume()");
				fowordFragment.onResume();
			}
			fowordFragment.onRestart();
		} else if (memoryTagList.size() == 1) {
			if (mainFragment == null) {
				back = false;
				return back;
			}
			String currentFragmentTag = memoryTagList.remove(0);
			SCTFragment currentFragment = memoryTask.remove(currentFragmentTag);
			currentFragment.onPause();
			currentFragment.onStop();
			currentFragment.onDestroy();
			if (currentFragment.getBackBundle() != null) {
				mainFragment.onBackResume(currentFragment.getBackCode(), currentFragment.getBackBundle());
			} else {
				mainFragment.onResume();
			}
			mainFragment.onRestart();
		} else {
			back = false;
		}
		return back;
	}

	/**
	 * The new fragment becomes the only page. The old top is destroyed after the switch, while the
	 * other pages are dropped by clearAll without callbacks. The list must not be empty, because
	 * remove(0) runs first.
	 */
	public void replaceNoCathe(SCTFragment fragment, String newTag) {
		fragment.setTag(newTag);
		SCTFragment currentFragment = memoryTask.remove(memoryTagList.remove(0));
		clearAll();
		memoryTagList.add(newTag);
		memoryTask.put(newTag, fragment);
		currentFragment.onPause();
		fragment.onResume();
		currentFragment.onStop();
		fragment.onStart();
		currentFragment.onDestroy();
	}

	public void replaceToTop(SCTFragment fragment, String newTag) {
		// With one page, a fragment whose tag differs from the top replaces it: the new one is
		// created, the old one destroyed, then the new one is started and resumed. The same tag
		// changes nothing.
		if (memoryTagList.size() == 1) {
			if (!fragment.getTag().equals(memoryTagList.get(0))) {
				Bundle bundle = fragment.getArguments();
				fragment.onCreate(bundle);
				String tag = memoryTagList.remove(0);
				SCTFragment oldFragment = memoryTask.remove(tag);
				memoryTagList.add(newTag);
				memoryTask.put(newTag, fragment);
				oldFragment.onPause();
				oldFragment.onStop();
				oldFragment.onDestroy();
				fragment.onStart();
				fragment.onResume();
			}
		} else if (memoryTagList.size() == 0) {
			Bundle bundle = fragment.getArguments();
			fragment.onCreate(bundle);
			memoryTagList.add(newTag);
			memoryTask.put(newTag, fragment);
			toNextFragment();
		} else if (isInQueue(newTag)) {
			String maxTag = memoryTagList.get(memoryTagList.size() - 1);
			clearFragmentBeforeTheTag(maxTag);
			fowordFragment();
		} else {
			String maxTag = memoryTagList.remove(0);
			SCTFragment maxFragment = memoryTask.remove(maxTag);
			int count = memoryTagList.size();
			for (int i = 0; i < count; i++) {
				String removedTag = memoryTagList.remove(0);
				SCTFragment removedFragment = memoryTask.remove(removedTag);
				removedFragment.replaceToTop = true;
				removedFragment.onDestroy();
			}
			memoryTagList.add(newTag);
			memoryTask.put(newTag, fragment);
			Bundle arg = fragment.getArguments();
			fragment.onCreate(arg);
			memoryTagList.add(0, maxTag);
			memoryTask.put(maxTag, maxFragment);
			fowordFragment();
		}
	}

	/**
	 * Pages under the top are destroyed first. The top then gives way to main: pause top, resume
	 * main, stop top, restart main, destroy top. Nothing happens when the list is empty or there
	 * is no main fragment.
	 */
	public void replaceToMain() {
		if (memoryTagList.size() != 0) {
			if (mainFragment != null) {
				int count = memoryTagList.size();
				for (int i = 1; i < count; i++) {
					String removedTag = memoryTagList.remove(1);
					SCTFragment removedFragment = memoryTask.remove(removedTag);
					removedFragment.replaceToTop = true;
					removedFragment.onDestroy();
				}
				String currentFragmentTag = memoryTagList.remove(0);
				SCTFragment currentFragment = memoryTask.remove(currentFragmentTag);
				currentFragment.onPause();
				mainFragment.onResume();
				currentFragment.onStop();
				mainFragment.onRestart();
				currentFragment.onDestroy();
			}
		}
	}

	/**
	 * Needs at least three pages. The pages between the top and fowordTag are destroyed and the
	 * top is popped, so [D, C, B, A] with B gives [D, B, A] and then [B, A]. An unknown tag clears
	 * every page below the top before the pop, which returns to main.
	 */
	public void replaceByTag(String fowordTag) {
		if (memoryTagList.size() >= 3) {
			clearFragmentBeforeTheTag(fowordTag);
			fowordFragment();
		}
	}

	/**
	 * Always looks at index 1, because each removal shifts the next page into that slot. It stops
	 * at the first match and keeps the top, and each removed page is marked with replaceToTop
	 * before onDestroy.
	 */
	public void clearFragmentBeforeTheTag(String tag) {
		int count = memoryTagList.size();
		for (int i = 1; i < count; i++) {
			String removedTag = memoryTagList.get(1);
			if (removedTag.equals(tag)) {
				break;
			} else {
				memoryTagList.remove(1);
				SCTFragment removedFragment = memoryTask.remove(removedTag);
				removedFragment.replaceToTop = true;
				removedFragment.onDestroy();
			}
		}
	}

	/**
	 * Pushes the page, then hands over from the previous top, or from main, to the new page.
	 */
	public synchronized void replaceFragment(SCTFragment fragment, String tag) {
		addFragmentToTask(fragment, tag);
		toNextFragment();
	}

	public synchronized void replaceFragmentNoCach(SCTFragment fragment, String tag) {
		addFragmentToTask(fragment, tag);
		toNextFragmentNoCach();
	}

	/**
	 * A tag already in the list is ignored, so the given fragment is neither stored nor created. A
	 * new tag goes on top, and its onCreate runs after it is stored.
	 */
	public synchronized void addFragmentToTask(SCTFragment fragment, String tag) {
		if (!isInQueue(tag)) {
			fragment.setTag(tag);
			Bundle arg = fragment.getArguments();
			memoryTask.put(tag, fragment);
			memoryTagList.add(0, tag);
			fragment.onCreate(arg);
		}
	}

	/**
	 * Scans the tag list in order; a null tag is never found.
	 */
	public boolean isInQueue(String tag) {
		boolean isInQueue = false;
		if (tag != null) {
			for (String string : memoryTagList) {
				if (tag.equals(string)) {
					isInQueue = true;
					break;
				}
			}
		}
		return isInQueue;
	}

	/**
	 * Empties both collections without any lifecycle callbacks and leaves the main fragment in
	 * place.
	 */
	public void clearAll() {
		memoryTask.clear();
		memoryTagList.clear();

	}
}
