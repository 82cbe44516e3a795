/*
 * Holds the server endpoints as string constants, each built by appending a path to one shared
 * base. It also holds three plain strings used for purchases. Callers append IDs or segments:
 * entries ending in "/" take an ID directly. Others, such as ANIMAL_DETAILS and GEOFENCE_ANIMAL,
 * get their "/" from the caller, as DetailFragment1 and DetailFragment2 show.
 */
package com.dalvavik.grouptracker.util;

public class APIEndpoint
{
    private static final String API = "https://api.example/public/api";

    /**
     * The trailing "/" means callers append an ID with no separator of their own.
     */
    public static final String TOTAL_COLLECTED = API + "/totalCollectedAnimals/";
    public static final String GEOFENCE_ANIMAL = API + "/animalList";
    public static final String ANIMAL_DETAILS = API + "/map";
    public static final String MAP_ANIMALS = API + "/Map-Animal";
    public static final String MAP_SERVICES = API + "/map/services";
    public static final String MAP_DINING = API + "/map/dining";
    public static final String ANIMAL_COLLECTION = API + "/AnimalCollection/";
    public static final String VIEW_ANIMAL = API + "/ViewAnimal";
    public static final String COLLECT_ANIMAL = API + "/CollectAnimals";
    public static final String UPGRADE_PREMIUM = API + "/UpgradeVersion";
    public static final String UPDATE_USER_LOCATION = API + "/VisitorPosition";
    public static final String ZOO_NEWS = API + "/news";
    public static final String ANIMAL_NEWS = API + "/adoptedNews/";
    public static final String CREATE_GROUP = API + "/CreateGroup";
    public static final String ADOPT_ANIMAL = API + "/AdoptAnimals";
    public static final String JOIN_GROUP = API + "/JoinGroup";
    public static final String GROUP_DETAILS = API + "/GroupDetails/";
    public static final String MY_GROUPS = API + "/MyGroups/";

    public static final String LOG_IN_NORMAL = API + "/Login";

    public static final String LOG_IN_FB = API + "/Login_fb";

    public static final String REGISTER = API + "/signup";

    public static final String REGISTER_FB = API + "/signup_fb";

    /**
     * The purchase constants are not built on API, so they are plain identifiers, not URLs.
     */
    public static final String PURCHASE_PREMIUM = "premium_01";

    public static final String PURCHASE_SUBSCRIBE_ONE = "adopt_one_";

    public static final String PURCHASE_SUBSCRIBE_SIX = "adopt_six_";
}
