package com.garsatro.view;

/**
 * The root child of a stack: told the stack's current key whenever its stack is shown.
 */
public interface IRootChild {
	public void onChangeRoot(int requestCode);
}
