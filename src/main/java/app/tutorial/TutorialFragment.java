/*
 * Abstract base for tutorial screens: a support Fragment that also implements PositionListener.
 */
package app.tutorial;

import android.support.v4.app.Fragment;

import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;

public abstract class TutorialFragment extends Fragment implements PositionListener {
}
