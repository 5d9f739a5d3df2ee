package com.garteren.navigation.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garteren.navigation.segin.Log;

import java.lang.reflect.Method;

/**
 * Layout container that is shown only while a condition of its activity holds.
 * The condition is the name of a public boolean method without arguments of the
 * activity (e.g. "conditionMultiStation" of MainActivity), given as android:tag
 * of the Conditional in the layout. {@link #evaluate()} calls that method and
 * shows (VISIBLE) or hides (GONE) the container accordingly.
 */
public class Conditional extends FrameLayout {

	public Conditional(Context context) {
		super(context);
	}

	public Conditional(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Conditional(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @return name of the condition method, null if none is set
	 */
	public String getCondition() {
		Object tag = getTag();
		return (tag == null) ? null : tag.toString();
	}

	/**
	 * Evaluates the condition on the activity and shows or hides this view.
	 * @return the result of the condition
	 */
	public boolean evaluate() {
		boolean result = true;
		String condition = getCondition();
		if (condition != null && condition.length() > 0) {
			try {
				Method method = getContext().getClass().getMethod(condition);
				result = Boolean.TRUE.equals(method.invoke(getContext()));
			} catch (Exception e) {
				Log.e("Conditional", "Unable to evaluate condition " + condition, e);
				result = false;
			}
		}
		setVisibility(result ? View.VISIBLE : View.GONE);
		return result;
	}
}
