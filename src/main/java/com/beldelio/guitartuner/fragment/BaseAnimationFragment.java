/*
 * Abstract fragment base requiring every subclass to supply a preTransition hook.
 */
package com.beldelio.guitartuner.fragment;

import android.app.Fragment;

public abstract class BaseAnimationFragment extends Fragment{
	abstract public void preTransition();
}
