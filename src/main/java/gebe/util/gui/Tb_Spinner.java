/*
 * Spinner that steps a SpinnerNumberModel with the mouse wheel, keeps the result within the
 * model's bounds, and tints the editor with the shared edited colour that GTextField also uses.
 * Integer, Double and Float values are stepped by the model's step size; values of other types are
 * left unchanged.
 */
package gebe.util.gui;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class Tb_Spinner extends JSpinner implements MouseWheelListener
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Light yellow that marks a field as edited and not yet committed.
	 */
	public static final Color Tb_TextFields_Edited_BackgroundColor = new Color(255, 254, 224);
	
	public Tb_Spinner()
	{
		super();
		__construct();
	}
	
	public Tb_Spinner(SpinnerModel model)
	{
		super(model);
		__construct();
	}
	
	private void __construct()
	{
		addMouseWheelListener(this);
	}
	
	/**
	 * After this the spinner ignores the wheel until a listener is added again.
	 */
	public void dispose()
	{
		removeMouseWheelListener(this);
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent mwe)
	{
		// Block scrolls and disabled spinners are ignored, so neither the colour nor the value
		// changes.
		if (mwe.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL) return;
		if (!isEnabled()) return;
		
		((JSpinner) mwe.getSource()).getEditor().setBackground(Tb_TextFields_Edited_BackgroundColor);
		
		// The casts assume a SpinnerNumberModel; any other model makes them throw
		// ClassCastException.
		if (getValue() instanceof Integer)
		{
			int value = (Integer) getValue();
			// Rotation is negative when the wheel turns away from the user, so subtracting raises
			// the value: rotation -1, step 5, value 10 gives 15.
			value -= mwe.getWheelRotation() * ((SpinnerNumberModel)getModel()).getStepSize().intValue();
			setValue(inBounds(value));
		}
		else
			if (getValue() instanceof Double)
			{
				double value = (Double) getValue();
				value -= mwe.getWheelRotation() * ((SpinnerNumberModel)getModel()).getStepSize().doubleValue();
				setValue(inBounds(value));
			}
			else
				if (getValue() instanceof Float)
				{
					float value = (Float) getValue();
					value -= mwe.getWheelRotation() * ((SpinnerNumberModel)getModel()).getStepSize().floatValue();
					setValue(inBounds(value));
				}
	}
	
	/** the value, or the bound of the number model that it passes */
	private Object inBounds(Number value)
	{
		SpinnerNumberModel model = (SpinnerNumberModel) getModel();
		// Compares as double so mixed Number types work: a minimum of Integer 0 and a value of -5
		// returns that minimum object, and a null bound means no limit on that side.
		if (model.getMinimum() != null && ((Number) model.getMinimum()).doubleValue() > value.doubleValue())
			return model.getMinimum();
		if (model.getMaximum() != null && ((Number) model.getMaximum()).doubleValue() < value.doubleValue())
			return model.getMaximum();
		return value;
	}
	
	public Object getValue()
	{
		Object value = super.getValue();
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		} else {
			if (value instanceof Float) {
				return ((Float) value).floatValue();
			} else {
				if (value instanceof Double) {
					return ((Double) value).doubleValue();
				} else {
					return value;
				}
			}
		}
	}
	
	public int getValue_Integer()
	{
		// Throws ClassCastException when the model holds a value that is not an Integer.
		return ((Integer)getValue()).intValue();
	}
	
	public float getValue_Float()
	{
		// Reads the model's number directly, so any Number value converts; Integer 3 gives 3.0f.
		return ((SpinnerNumberModel) getModel()).getNumber().floatValue();
	}

}
