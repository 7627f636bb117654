/*
 * Tests Probe against the monitor database: work records a requested URL in invoke_info for a
 * project, and beat writes heartbeat rows to invoke_beat. Queries use jOOQ with plain SQL, and
 * each opens and closes its own connection. After every test the project's rows and Probe's ignore
 * list are cleared, so the tests stay independent.
 */
package net.velrelio.service.monitor;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.jooq.CloseableDSLContext;
import org.jooq.Record;
import org.jooq.impl.DSL;
import org.junit.After;
import org.junit.Test;

/**
 * Runs against the monitor database set up as in README: Databases.
 */
public class ProbeTest {
    static final String PROJECT = "probe-test";

    /**
     * Connects as user monitor, with the URL and password taken from system properties; callers
     * close the context through try-with-resources.
     */
    static CloseableDSLContext db() {
        return DSL.using(System.getProperty("monitor.db.url"), "monitor", System.getProperty("monitor.db.password"));
    }

    static List<List<Object>> rows(String sql, Object... params) {
        try (CloseableDSLContext db = db()) {
            // Each record becomes a list of column values, so a result prints as nested lists for
            // comparison as a string.
            return db.fetch(sql, params).map(Record::intoList);
        }
    }

    static List<List<Object>> infoRows() {
        return rows("select host, port, servlet, path from invoke_info where project_name=? order by id", PROJECT);
    }

    @After
    public void deleteRows() {
        try (CloseableDSLContext db = db()) {
            db.execute("delete from invoke_info where project_name=?", PROJECT);
            db.execute("delete from invoke_beat where project_name=?", PROJECT);
        }
        // The ignore list is kept by Probe across calls, so it is cleared for the next test.
        Probe.clearIgnoreRequest();
    }

    @Test
    public void workRecordsHostPortAndServlet() {
        Probe.work("https://host.example/a/b?x=1", PROJECT);
        Probe.work("http://host.example:8080/c", PROJECT);
        assertEquals("[[host.example, 443, /a/b?x=1, https://host.example/a/b?x=1], "
                + "[host.example, 8080, /c, http://host.example:8080/c]]", infoRows().toString());
    }

    @Test
    public void workSkipsIgnoredPathsAndIntranetHosts() {
        // The pattern is padded and capitalised yet still blocks /admin/users, so it must be
        // trimmed and matched without regard to case.
        Probe.addIgnoreRequest(" /Admin ");
        Probe.work("https://host.example/admin/users", PROJECT);
        // Hosts in 10.x and 192.168.x are skipped until allowIntranet(true); a URL without a port
        // is then stored with port 80.
        Probe.work("http://10.1.2.3/a", PROJECT);
        Probe.work("http://192.168.0.5/a", PROJECT);
        assertEquals(0, infoRows().size());

        Probe.allowIntranet(true);
        Probe.work("http://10.1.2.3/a", PROJECT);
        assertEquals("[[10.1.2.3, 80, /a, http://10.1.2.3/a]]", infoRows().toString());
    }

    @Test
    public void beatWritesOneRowPerSlot() {
        // The database clock plus 28800 seconds gives now. If now were 90061, beat_date is 90061 /
        // 86400 = 1 and beat_time is 3661 / 300 = 12; two beats in one slot must leave only one
        // row.
        long now = Long.parseLong(rows("select unix_timestamp(now())").get(0).get(0).toString()) + 28800;
        Probe.beat("beat.example", PROJECT);
        Probe.beat("beat.example", PROJECT);
        assertEquals("[[beat.example, " + now / 86400 + ", " + now % 86400 / 300 + "]]",
                rows("select host, beat_date, beat_time from invoke_beat where project_name=?", PROJECT).toString());
    }
}
