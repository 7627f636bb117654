/*
 * Holds one static JDBC connection and jOOQ context shared by every caller and rebuilds them
 * lazily. Each statement first calls init, which discards a closed or unresponsive connection and
 * reconnects. The inserts run through executeNonQuery, which prints failures and returns -1.
 * CurTime reads a scalar through fetchScalar, whose errors are not caught.
 */
package net.velrelio.service.monitor.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.velrelio.service.monitor.api.InvokeBeat;
import net.velrelio.service.monitor.api.InvokeInfo;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;

public class ProbeDao {
    static DSLContext create = null;//连接mysql数据库
    static  Connection conn=null;
    static void init() {
        try {
            // Drop a null, closed or stale connection (5-second validity check), closing it first, so
            // the block below reconnects.
            if(conn==null||conn.isClosed()||!conn.isValid(5)) {
                if (conn != null) {
                    conn.close();
                }
                create = null;
                conn = null;
            }
            if (create == null) {
                try {
                    // Both the URL and the password come from system properties; only the URL has
                    // a default, so a missing password passes null to the driver.
                    String url = System.getProperty("monitor.db.url", "jdbc:mysql://203.0.113.10:8499/monitor?serverTimezone=UTC&characterEncoding=utf-8");
                    conn =
                            DriverManager.getConnection(url, "monitor", System.getProperty("monitor.db.password"));
                    create = DSL.using(conn, SQLDialect.MYSQL);
                } catch (Exception e) {
                    System.out.println("初始化失败: " + e.getMessage());
                }
            }
        }catch (SQLException e){
            System.out.println("初始化失败: " + e.getMessage());
        }
    }

    static Integer executeNonQuery(String sql, Object... params) {
        init();
        if (create != null) {
            try {
                // Returns the affected row count; -1 means there was no connection or the
                // statement failed.
                return create.execute(sql, params);
            } catch (Exception ex) {
                System.out.println("执行插入失败:" + ex.getMessage());
            }
        }
        return -1;
    }

    static Object fetchScalar(String sql, Object... params) {
        //使用JOOQ执行SQL
        init();
        if (null != create) {
            Record record = create.fetchOne(sql, params);
            if (record != null) {
                // fetchOne yields at most one record, and the value in its first column is
                // returned.
                return record.getValue(0);
            }
        }
        return null;
    }

    public static void InsertInvokeInfo(InvokeInfo invokeInfo) {
        String sql = "insert into invoke_info (project_name,host,port,servlet,path) values (?,?,?,?,?)";
        executeNonQuery(sql,
                invokeInfo.getProjectName(), invokeInfo.getHost(), invokeInfo.getPort(), invokeInfo.getServlet(), invokeInfo.getPath());
    }

    public static void InsertInvokeBeat(InvokeBeat invokeBeat) {
        // MySQL's insert ignore skips a row that conflicts with a unique key instead of raising an
        // error.
        String sql = "insert ignore into invoke_beat(host, project_name, beat_date, beat_time) values (?,?,?,?)";

        executeNonQuery(sql, invokeBeat.getHost(), invokeBeat.getProjectName(), invokeBeat.getBeatDate(), invokeBeat.getBeatTime());
    }

    public static Long CurTime() {
        String sql = "select concat('',unix_timestamp(now()));";
        Object o = fetchScalar(sql);
        if (o != null) {
            // concat makes the query return the timestamp as text, so it is parsed from its string
            // form before 28800 seconds are added.
            Long v = Long.parseLong(o.toString());
            v = v + 28800;
            return v;
        }
        return null;
    }
}
