package com.garteren.navigation.sdk;

/**
 * Enumerator which represents direction and relative angle for maneuvering.
 * <ul>
 * <li>{@link #None} for non maneuvering</li>
 * <li>{@link #Left} for left maneuvering</li>
 * <li>{@link #Right} for right maneuvering</li>
 * <li>{@link #FowardLeft} for foward left maneuvering</li>
 * <li>{@link #FowardRight} for foward right maneuvering</li>
 * <li>{@link #UTurnLeft} for left u-turn maneuvering</li>
 * <li>{@link #UTurnRight} for right u-turn maneuvering</li>
 * <li>{@link #WeakLeft} for weak left maneuvering</li>
 * <li>{@link #WeakRight} for weak right maneuvering</li>
 * <li>{@link #RoundaboutRight045} for a right roundabout turn of 45 degrees</li>
 * <li>{@link #RoundaboutRight090} for a right roundabout turn of 90 degrees</li>
 * <li>{@link #RoundaboutRight135} for a right roundabout turn of 135 degrees</li>
 * <li>{@link #RoundaboutRight180} for a right roundabout turn of 180 degrees</li>
 * <li>{@link #RoundaboutRight225} for a right roundabout turn of 225 degrees</li>
 * <li>{@link #RoundaboutRight270} for a right roundabout turn of 270 degrees</li>
 * <li>{@link #RoundaboutRight315} for a right roundabout turn of 315 degrees</li>
 * <li>{@link #RoundaboutLeft045} for a left roundabout turn of 45 degrees</li>
 * <li>{@link #RoundaboutLeft090} for a left roundabout turn of 90 degrees</li>
 * <li>{@link #RoundaboutLeft135} for a left roundabout turn of 135 degrees</li>
 * <li>{@link #RoundaboutLeft180} for a left roundabout turn of 180 degrees</li>
 * <li>{@link #RoundaboutLeft225} for a left roundabout turn of 225 degrees</li>
 * <li>{@link #RoundaboutLeft270} for a left roundabout turn of 270 degrees</li>
 * <li>{@link #RoundaboutLeft315} for a left roundabout turn of 315 degrees</li>
 * <li>{@link #Foward} for maneuvering foward</li>
 * <li>{@link #Destination} for the displaying of destination pin</li>
 * <li>{@link #LeaveMotorWayLeft} for the motorway off-ramp to the left</li>
 * <li>{@link #LeaveMotorWayRight} for the motorway off-ramp to the right</li>
 * </ul>
 */
public enum ManeuverArrow
{
    None(0),
    Left(1),
    Right(2),
    FowardLeft(3),
    FowardRight(4),
    UTurnLeft(5),
    UTurnRight(6),
    WeakLeft(7),
    WeakRight(8),
    RoundaboutRight045(9),
    RoundaboutRight090(10),
    RoundaboutRight135(11),
    RoundaboutRight180(12),
    RoundaboutRight225(13),
    RoundaboutRight270(14),
    RoundaboutRight315(15),
    RoundaboutLeft045(16),
    RoundaboutLeft090(17),
    RoundaboutLeft135(18),
    RoundaboutLeft180(19),
    RoundaboutLeft225(20),
    RoundaboutLeft270(21),
    RoundaboutLeft315(22),
    Foward(23),
    LeaveMotorWayLeft(24),
    LeaveMotorWayRight(25),
    Destination(26);

    int id = 0;
    ManeuverArrow(int id)
    {
        this.id = id;
    }
    public int getId()
    {
        return id;
    }

    /**
     * Method for getting {@link ManeuverArrow} according to input integer value.
     * @param arrow Integer value.
     * @return {@link ManeuverArrow} according to input integer value, or {@link #None} if no value matches.
     */
    public static ManeuverArrow fromInt(int arrow)
    {
        ManeuverArrow maneuverArrow = ManeuverArrow.None;
        for(int i=0; i<ManeuverArrow.values().length; i++)
        {
            if(arrow == ManeuverArrow.values()[i].getId())
            {
                maneuverArrow = ManeuverArrow.values()[i];
                break;
            }
        }

        return maneuverArrow;
    }
}
