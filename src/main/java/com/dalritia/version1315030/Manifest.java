/*
 * Exposes this package's C2D_MESSAGE permission name as a constant.
 */
package com.dalritia.version1315030;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalritia.version1315030.permission.C2D_MESSAGE";
    }
}
