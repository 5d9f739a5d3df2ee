package com.garteren.navigation.sdk;

/**
 * This enum type specifies all error codes of this SDK.
 */
public enum SDKErrorCode {
    /**
     * Unknown error.
     */
    Unknown(2),

    /**
     * Notice error.
     */
    Notice(1),

    /**
     * OK.
     */
    Ok(0),

    /**
     * SDK is not initialized.
     */
    UnInitialize(-1),

    /**
     * Type mismatch detected.
     */
    BasicTypeMismatch(-2),

    /**
     * Version of the data and the SDK are not compatible.
     */
    VersionMismatch(-3),

    /**
     * Functionality not implemented.
     */
    NotImplemented(-4),

    /**
     * Invalid parameter found.
     */
    InvalidParameter(-5),

    /**
     * No memory.
     */
    NoMem(-6),

    /**
     * No position data found.
     */
    NoPositionData(-7),

    /**
     * GPS Course is Invalid.
     */
    InvalidGPSCourse(-8),

    /**
     * GPS Position invalid.
     */
    InvalidGPSPos(-9),

    /**
     * Route not found during calculation.
     */
    NoRouteFound(-10),

    /**
     * No direction found.
     */
    NoDirection(-11),

    /**
     * Start and destination are equal.
     */
    IdenticalStartnEnd(-12),

    /**
     * Internal error.
     */
    InternalError(-13),

    /**
     * No more resources.
     */
    OutOfResources(-14),

    /**
     * SDK is already initialized.
     */
    AlreadyInitialized(-15),

    /**
     * Invalid path found during initialization.
     */
    InvalidPath(-16),

    /**
     * No result found.
     */
    NoResultFound(-17),

    /**
     * No GPS device found.
     */
    NoGPSDevice(-18),

    /**
     * No GPS data found.
     */
    GPSNoData(-19),

    /**
     * No TMC device found.
     */
    NoTMCDevice(-20),

    /**
     * A necessary component does not exist.
     */
    MissingComponent(-21),

    /**
     * No data alignment.
     */
    MisalignedData(-22),

    /**
     * Distance is too long.
     */
    DistanceTooLong(-23),

    /**
     * Position is outside the map.
     */
    PositionOutOfMap(-24),

    /**
     * No map found.
     */
    NoMap(-25),

    /**
     * Position is out of town or street.
     */
    OutOfTown(-26),

    /**
     * No border map found.
     */
    NoCrossBorderMap(-27),

    /**
     * No valid data.
     */
    InvalidData(-28),

    /**
     * GPS data is invalid.
     */
    InvalidGPSData(-29),

    /**
     * GPS time was not accepted.
     */
    InvalidGPSTimeDate(-30),

    /**
     * Map is not synchron with EDF.
     */
    MapOutOfSync(-31),

    /**
     * Station could not be linked.
     */
    StationLinkError(-32),

    /**
     * No destination given.
     */
    NoDestination(-34),

    /**
     * Given coordinates are not on the loaded continent.
     */
    ContinentError(-35),

    /**
     * Source is the same as the target.
     */
    SamePosition(-36),

    /**
     * No virtual memory.
     */
    NoVirtualMemory(-40),

    /**
     * Threading error.
     */
    Threading(-50),

    /**
     * No border crossing route.
     */
    NoCrossBorderRouteFound(-51),

    /**
     * Route not initialized.
     */
    TourUnInitialized(-52),

    /**
     * No license for this function found.
     */
    NoLicense(-53),

    /**
     * Profile or preference faulty.
     */
    PROFILE_FAULTY(-54),

    /**
     * The position on the start of the route is not linkable.
     */
    StartStationLinkError(-80),

    /**
     * The position on the target of the route is not linkable.
     */
    TargetStationLinkError(-81),

    /**
     * The position on the start and the target of the route is not linkable.
     */
    StartAndTargetStationLinkError(-82),

    /**
     * The position on the start of the route is not valid.
     */
    StartStationNotValid(-83),

    /**
     * The position on the target of the route is not valid.
     */
    TargetStationNotValid(-84),
    UserBreak(-500),
    Critical_IOFailure(-1000),
    Critical_InternalFailure(-1010);

    private int id;

    private SDKErrorCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static SDKErrorCode fromErrorCode(int errorCode) {
        SDKErrorCode ret = Unknown;
        for (int i = 0; i < SDKErrorCode.values().length; i++) {
            if (errorCode == SDKErrorCode.values()[i].getId()) {
                ret = SDKErrorCode.values()[i];
                break;
            }
        }

        return ret;
    }
}
