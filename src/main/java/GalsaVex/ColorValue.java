/*
 * Holds a ColorData whose scale is forced to 1. Changed colors are made by copying its value into
 * a new ColorData, so the held instance is never altered.
 */
package GalsaVex;

/**
 * ColorValue is an immutable wrapper over {@link ColorData}.
 */
public class ColorValue {
	private ColorData value;

	/**
	 * Sets the scale on the passed ColorData itself before keeping it.
	 */
	private ColorValue(ColorData value) {
		value.setScale(1);
		this.value = value;
	}

	private static ColorValue wrap(ColorData impl) {
		return new ColorValue(impl);
	}

	public static ColorValue fromRgb(int red, int green, int blue) {
		return wrap(new ColorData(red, green, blue));
	}

	public static ColorValue createDefault() {
		return wrap(ColorData.createDefault());
	}

	public int getRed() {
		return value.getRed();
	}

	public int getGreen() {
		return value.getGreen();
	}

	public int getBlue() {
		return value.getBlue();
	}

	public ColorValue withHue(int hue) {
		ColorData updated = new ColorData(value.getValue());
		updated.setHue(hue);
		return wrap(updated);
	}

	/**
	 * Both equals and hashCode use only the local date of the wrapped value, so the two stay
	 * consistent with each other.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof ColorValue && ((ColorValue) o).value.getValue().toLocalDate().equals(value.getValue().toLocalDate());
	}

	@Override
	public int hashCode() {
		return value.getValue().toLocalDate().hashCode();
	}

	public ColorValue withSaturation(int saturation) {
		ColorData updated = new ColorData(value.getValue());
		updated.setSaturation(saturation);
		return wrap(updated);
	}
}
