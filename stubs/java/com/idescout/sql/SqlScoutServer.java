/*
 * Stand-in for SqlScout's database-inspection server, which serves a desktop tool and no registry
 * serves. It starts nothing.
 */
package com.idescout.sql;

import android.content.Context;

public class SqlScoutServer {

    public static SqlScoutServer create(Context context, String packageName) {
        return new SqlScoutServer();
    }
}
