package com.garteren.navigation.segin;

/**
 * A split screen assistant offered in the drawer of the map: its displayed name,
 * the name of its icon drawable and the value stored as "active_splitscreen_assistant".
 */
public class Assistant {
	private String name;
	private String icon;
	private String value;

	public Assistant(String name, String icon, String value) {
		this.name = name;
		this.icon = icon;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getValue() {
		return value;
	}
}
