/*
 * Checks under Robolectric that a ButtonDesignControl reflects an action added to its button after
 * construction, labelling the comma action ",".
 */
package com.torrezo.view;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.torrezo.ControlAction;
import com.torrezo.util.LayoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonDesignControlTest {

	@Test
	public void changedActionsKeepTheCommaKeysLabel() {
		Context context = RuntimeEnvironment.getApplication();
		LayoutUtils.addLayout(context, "L");
		LayoutUtils.addViewButton(context, "L", "0", "0", 0, 0);
		ButtonDesignControl control = new ButtonDesignControl(context, "L", "0", "0");

		// Added after the control is built, so the assertion passes only if the control picks up
		// later changes to its button's actions.
		LayoutUtils.addButtonAction(context, "L", "0", "0", Byte.toString(ControlAction.BUTTON_COMMA.code));

		assertArrayEquals(new String[] {","}, control.actionsTexts);
	}
}
