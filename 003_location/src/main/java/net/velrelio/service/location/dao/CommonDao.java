/*
 * Runs raw SQL through jOOQ on a single MySQL JDBC connection. Each public method calls init, runs
 * its statement and then closes the connection, so every call reconnects. The URL comes from the
 * location.db.url system property, with a built-in default, and the password comes from
 * location.db.password. Data-access errors are printed and reported as null, -1 or false instead
 * of being thrown.
 */
package net.velrelio.service.location.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Result;
import org.jooq.SQLDialect;
import org.jooq.exception.DataAccessException;
import org.jooq.impl.DSL;

/**
 * 通用
 */
public class CommonDao {
    /**
     * The country DAO methods use this shared instance; creating it already tries to connect.
     */
    public static CommonDao dao = new CommonDao();

    DSLContext create = null;
    Connection conn = null;

    public CommonDao() {
        init();
    }

    private void init() {
        try {
            // The checks short-circuit left to right, so isClosed and isValid are never called on
            // a null connection. Because close never resets conn, the isClosed test is what makes
            // the next call reconnect.
            if (create == null || conn == null || conn.isClosed() || !conn.isValid(5)) {
                String url = System.getProperty("location.db.url", "jdbc:mysql://203.0.113.10:3306/location?serverTimezone=UTC&characterEncoding=utf-8");
                conn = DriverManager.getConnection(
                        url,
                        "location",
                        System.getProperty("location.db.password")
                );
                create = DSL.using(conn, SQLDialect.MYSQL);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void close() {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Record> getDataList(String sql, Object... params) {
        Result<Record> result = null;
        init();
        if (create != null) {
            try {
                result = create.fetch(sql, params);
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        // The connection closes after every call whether or not the query succeeded.
        close();
        return result;
    }

    public Record getDataRow(String sql, Object... params) {
        init();
        Record record = null;
        if (create != null) {
            try {
                // fetchOne gives null when no row matches; more than one row raises a
                // DataAccessException, so the method then returns null as well.
                record = create.fetchOne(sql, params);
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        close();
        return record;
    }

    public Integer getCount(String sql, Object... params) {
        init();
        Integer count = null;
        if (create != null) {
            try {
                // The first column of the single row is converted to Integer, as for a select
                // count(*).
                count = create.fetchOne(sql, params).into(Integer.class);
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        close();
        return count;
    }

    public Integer executeNonQuery(String sql, Object... params) {
        init();
        // -1 stays the result when there is no DSLContext or the statement fails; otherwise it is
        // the affected-row count.
        Integer ret = -1;
        if (create != null) {
            try {
                ret = create.execute(sql, params);
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        close();
        return ret;
    }

    public boolean delete(String sql, Object... params) {
        init();
        boolean b = false;
        if (create != null) {
            try {
                create.execute(sql, params);
                // true only means the statement ran without error, even if it removed zero rows.
                b = true;
            } catch (DataAccessException e) {
                e.printStackTrace();
            }
        }
        close();
        return b;
    }
}
