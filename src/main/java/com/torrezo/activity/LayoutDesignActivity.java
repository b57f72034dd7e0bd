/*
 * Lets the user edit one view of a layout on a LayoutDesignView, starting from the layout and view
 * intent extras. The design view posts its menu choices to the handler. The handler writes each
 * change through LayoutUtils and then mirrors it on the on-screen controls, so the stored layout
 * and the drawn one stay alike. Adding a view, deleting one or swiping rebuilds the design view
 * through showView. The Host callbacks decide which control is selected. The layout and view
 * fields are the state that every step reads.
 */
package com.torrezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torrezo.util.LayoutUtils;
import com.torrezo.util.LayoutUtils.ChangeViewId;
import com.torrezo.view.ButtonDesignControl;
import com.torrezo.view.ButtonScreenControl;
import com.torrezo.view.LayoutDesignView;
import com.torrezo.view.ScreenControl;
import com.torrezo.view.TouchPadDesignControl;
import com.torrezo.view.TouchPadScreenControl;

import java.util.List;

/**
 * Designs the views of one layout, starting on the view given by the layout and view extras. The
 * design view posts the choices of its menus here; controls store their own moves and sizes.
 */
public class LayoutDesignActivity extends Activity implements LayoutDesignView.Host {

	@SuppressWarnings("unused")
	private static final String TAG = LayoutDesignActivity.class.getSimpleName();

	private String layout;
	/**
	 * Current view id. Cases 8, 11, 12 and 13 move it, and showView and each LayoutUtils call in
	 * the handler read it.
	 */
	private String view;
	/**
	 * Replaced on each showView, so the handler and select act on the control list of the view now
	 * shown.
	 */
	private LayoutDesignView layoutDesignView;

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LayoutDesignActivity context = LayoutDesignActivity.this;
			// Each case stores its change through LayoutUtils before touching the controls. The
			// invalidate after the switch redraws after every message, handled or not.
			switch (msg.what) {
			case 3:
				startActivity(getPreferencesIntent(ButtonPreferencesActivity.class).putExtra("button", (String) msg.obj));
				break;
			case 4:
				startActivity(getPreferencesIntent(TouchPadPreferencesActivity.class).putExtra("touchPad", (String) msg.obj));
				break;
			case 5:
				startActivity(getPreferencesIntent(ViewPreferencesActivity.class));
				break;
			case 6: {
				// msg.obj carries the point where the add was chosen, and the new entry is stored
				// at that x and y.
				LayoutDesignView.Point point = (LayoutDesignView.Point) msg.obj;
				String button = LayoutUtils.getNextButtonId(context, layout, view);
				LayoutUtils.addViewButton(context, layout, view, button, point.x, point.y);
				// First in the list, so a touch finds it before a touch pad under it.
				layoutDesignView.viewControls.getControls().add(0, new ButtonDesignControl(context, layout, view, button));
				break;
			}
			case 7: {
				LayoutDesignView.Point point = (LayoutDesignView.Point) msg.obj;
				String touchPad = LayoutUtils.getNextTouchPadId(context, layout, view);
				LayoutUtils.addViewTouchPad(context, layout, view, touchPad, point.x, point.y);
				layoutDesignView.viewControls.getControls().add(0, new TouchPadDesignControl(context, layout, view, touchPad));
				break;
			}
			case 8:
				view = LayoutUtils.getNextViewId(context, layout);
				LayoutUtils.addLayoutView(context, layout, view);
				showView();
				break;
			case 9:
				LayoutUtils.deleteButton(context, layout, view, (String) msg.obj);
				// The first argument tells removeControl whether the id names a button (true here)
				// or a touch pad (false in case 10).
				layoutDesignView.viewControls.removeControl(true, (String) msg.obj);
				break;
			case 10:
				LayoutUtils.deleteTouchPad(context, layout, view, (String) msg.obj);
				layoutDesignView.viewControls.removeControl(false, (String) msg.obj);
				break;
			case 11: {
				// After the current view is deleted, the first remaining view is shown. If none
				// remain, the layout itself is deleted and the screen closes rather than show a
				// layout with no views.
				LayoutUtils.deleteView(context, layout, view);
				List<String> views = LayoutUtils.getLayoutViews(context, layout);
				if (views.isEmpty()) {
					LayoutUtils.deleteLayout(context, layout);
					finish();
				} else {
					view = views.get(0);
					showView();
				}
				break;
			}
			case 12:
			case 13:
				// Only the swipe the layout uses to change view does anything. Example: with views
				// [a, b, c] and c shown, (2 + 1) % 3 = 0 wraps to a. A view missing from the list
				// gives index -1, which also leads to a.
				if ((msg.what == 12 ? ChangeViewId.LEFT_TO_RIGHT : ChangeViewId.BOTTOM_TO_TOP) == LayoutUtils.getChangeView(context, layout)) {
					List<String> views = LayoutUtils.getLayoutViews(context, layout);
					view = views.get((views.indexOf(view) + 1) % views.size());
					showView();
				}
				break;
			case 14:
				// The remote control screen then takes the first layout, or makes the default one.
				LayoutUtils.deleteLayout(context, layout);
				finish();
				break;
			}
			layoutDesignView.invalidate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = getIntent().getStringExtra("layout");
		view = getIntent().getStringExtra("view");
		showView();
	}

	private void showView() {
		// A fresh design view drops the controls and selection of the previous one, and
		// setContentView swaps it in.
		layoutDesignView = new LayoutDesignView(this, handler, layout, view);
		for (String button : LayoutUtils.getViewButtons(this, layout, view)) {
			layoutDesignView.viewControls.addControl(new ButtonDesignControl(this, layout, view, button));
		}
		for (String touchPad : LayoutUtils.getViewTouchpads(this, layout, view)) {
			layoutDesignView.viewControls.addControl(new TouchPadDesignControl(this, layout, view, touchPad));
		}
		setContentView(layoutDesignView);
	}

	/**
	 * A properties screen for the current layout and view.
	 */
	private Intent getPreferencesIntent(Class<? extends Activity> activity) {
		return new Intent(this, activity).putExtra("layout", layout).putExtra("view", view);
	}

	@Override
	public void viewUnSelected(LayoutDesignView layoutDesignView) {
		select(null);
	}

	@Override
	public void buttonSelected(LayoutDesignView layoutDesignView, ButtonScreenControl buttonScreenControl) {
		select(buttonScreenControl);
	}

	@Override
	public void touchPadSelected(LayoutDesignView layoutDesignView, TouchPadScreenControl touchPadScreenControl) {
		select(touchPadScreenControl);
	}

	private void select(ScreenControl selected) {
		// Only the control passed in ends up selected. A null, as sent by viewUnSelected, clears
		// every control's flag.
		for (ScreenControl control : layoutDesignView.viewControls.getControls()) {
			control.selected = control == selected;
		}
		layoutDesignView.invalidate();
	}

}
