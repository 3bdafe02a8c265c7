package eu.dalmelor.lyngo.share;

/**
 * One share target: its name as passed to the callback, its label and its icon.
 */
final class ShareItem
{
	private final String name;
	private final int label;
	private final int iconResource;

	/**
	 * All three values are fixed here; the item never changes afterwards.
	 */
	ShareItem(String name, int label, int iconResource)
	{
		this.name = name;
		this.label = label;
		this.iconResource = iconResource;
	}

	String getName()
	{
		return name;
	}

	int getLabel()
	{
		return label;
	}

	int getIconResource()
	{
		return iconResource;
	}

}
