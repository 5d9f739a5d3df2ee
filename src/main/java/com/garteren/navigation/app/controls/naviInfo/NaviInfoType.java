/*
 * Lists the info kinds, each bound to one provider instance created together with the enum
 * constant, plus a numeric id. Because each provider is shared, every caller of getProvider sees
 * the same cached state. The ids are stored in a field of their own rather than taken from
 * ordinal().
 */
package com.garteren.navigation.app.controls.naviInfo;

public enum NaviInfoType
{
	HEIGHT(new HeightInfoProvider(), 0),
	DISTANCE(new DistanceInfoProvider(), 1),
	ETA(new ETAInfoProvider(), 2),
	ETE(new ETEInfoProvider(), 3),
	SPEED(new SpeedInfoProvider(), 4),
	EV_RANGE(new EVRangeInfoProvider(), 5),
	EV_SOC_TARGET(new EVSocTargetInfoProvider(), 6),
	NEXT_DISTANCE(new NextStationDistanceInfoProvider(), 7),
	NEXT_ETA(new NextStationETAInfoProvider(), 8),
	NEXT_ETE(new NextETEInfoProvider(), 9);

	private final NaviInfoProvider provider;

	private final int id;

	private NaviInfoType(NaviInfoProvider provider, int id)
	{
		this.provider = provider;
		this.id = id;
	}

	public NaviInfoProvider getProvider()
	{
		return this.provider;
	}

	public int getId()
	{
		return this.id;
	}
}
