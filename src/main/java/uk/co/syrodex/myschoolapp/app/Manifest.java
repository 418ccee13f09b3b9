package uk.co.syrodex.myschoolapp.app;

/**
 * Permission names as string constants. Each must match its declared permission name exactly.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="uk.co.syrodex.milefield.permission.MAPS_RECEIVE";
        /**
         * Permission for the gcm messaging - prevent access to send / receive our own messages
         */
        public static final String C2D_MESSAGE = "uk.co.syrodex.milefield.app.permission.C2D_MESSAGE";
    }
}
